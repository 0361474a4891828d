/*
 * Checks the Activity's media work: sound on its two players, opening a link, downloading an image
 * for the engine, and recording from the microphone. The players and the recorder are private
 * fields, read by reflection, and Robolectric's shadows report their sources and states. The
 * download runs off the main thread, so its test waits with awaitEngine instead of a single
 * idle().
 */
package com.altanix.dzxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MediaTest extends AppTest {

	/**
	 * Builds the same DataSource the player gets from an asset descriptor (file, start offset and
	 * length), so equality shows the right asset was set.
	 */
	static DataSource asset(AssetFileDescriptor fd) {
		return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
	}

	@Test
	public void loopsSoundOrPlaysButtonOnce() {
		// The shadow player can only prepare a source it has media info for; this gives every
		// source 1000 ms of length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer player = ReflectionHelpers.getField(activity, "player");
		MediaPlayer player2 = ReflectionHelpers.getField(activity, "player2");
		// Sound 3 should end up on player, looping, while 17 goes to player2 and plays once,
		// leaving 3 still looping.
		GL2JNIActivity.playSound(3);
		idle();
		GL2JNIActivity.playSound(17);
		idle();
		assertEquals(asset(activity.soundfd[3]), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying() && player.isLooping());
		assertEquals(asset(activity.soundfd[17]), shadowOf(player2).getDataSource());
		assertTrue(player2.isPlaying() && !player2.isLooping());
		GL2JNIActivity.stopSound();
		idle();
		assertFalse(player.isPlaying());
	}

	@Test
	public void opensLink() {
		GL2JNIActivity.openUrl("https://example.com/a");
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/a"), view.getData());
	}

	@Test
	public void downloadedImageOrNothingReachesTheEngine() throws Exception {
		// Serves the app's own icon from a local server; port 0 lets the system pick a free port,
		// which is read back through getAddress().
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/icon.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		server.start();
		try {
			GL2JNIActivity.getBitmapByte("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png");
			// Any F7 call with a byte count other than 0 counts as success.
			assertNotEquals("F7(0 bytes)", awaitEngine("F7"));
		} finally {
			server.stop(0);
		}
		// The log is cleared so that awaitEngine cannot return the F7 from the successful
		// download; nothing listens on port 1, so the failed fetch must still report F7(0 bytes).
		ShadowLog.clear();
		GL2JNIActivity.getBitmapByte("http://127.0.0.1:1/none.png");
		assertEquals("F7(0 bytes)", awaitEngine("F7"));
	}

	@Test
	public void recordsFromMicrophoneUntilStopped() {
		GL2JNIActivity.startRecord2();
		idle();
		MediaRecorder recorder = ReflectionHelpers.getField(activity, "mMediaRecorder");
		ShadowMediaRecorder shadow = shadowOf(recorder);
		assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
		// With geti(0) pointing at the DCIM folder, as StartTest checks, the recording goes there
		// as record.amr.
		assertEquals(GL2JNIActivity.geti(0) + "record.amr", shadow.getOutputPath());
		assertEquals(GL2JNIActivity.MAX_LENGTH, shadow.getMaxDuration());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		GL2JNIActivity.stopRecord2();
		idle();
		// Stopping must also release the recorder, not just stop it.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
	}
}
