/*
 * Checks what the Activity does at start-up and at its edges with the engine. On start, the engine
 * gets the AssetManager, the DCIM folder exists and the start-up permissions are requested;
 * teardown releases both players. Touches, GL callbacks and screen-off and screen-on broadcasts
 * are checked as engine calls. The stored preference, the working folder and the network type are
 * checked through the static getters.
 */
package com.altanix.dzxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

public class StartTest extends AppTest {

	@Test
	public void startsAndCloses() {
		assertTrue(engine().contains("F5(AssetManager)"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM").isDirectory());
		// Start-up asks for phone state and storage, in that order, under RC_START_PERM.
		assertEquals(GL2JNIActivity.RC_START_PERM, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
				Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

		MediaPlayer player = ReflectionHelpers.getField(activity, "player");
		MediaPlayer player2 = ReflectionHelpers.getField(activity, "player2");
		// A full pause, stop and destroy must release both players, which the shadow reports as
		// END.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player2).getState());
	}

	@Test
	public void touchesAndFramesReachTheEngine() {
		long now = SystemClock.uptimeMillis();
		// ACTION_DOWN is 0, so the engine gets FA(0, 12.0, 34.0); the view returns true for every
		// touch.
		assertTrue(activity.mView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12f, 34f, 0)));
		// The renderer is called by hand with null GL objects, which it never touches because it
		// only forwards to the engine.
		GL2JNIView.Renderer renderer = ReflectionHelpers.getField(activity.mView, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 640, 480);
		renderer.onDrawFrame(null);
		assertTrue(engine().containsAll(Arrays.asList("FA(0, 12.0, 34.0)", "F6()", "F3(640, 480)", "F9()")));
	}

	@Test
	public void screenOffAndOnReachTheEngine() {
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		// Screen off is sent as F2(61) and screen on as F2(62).
		assertTrue(engine().containsAll(Arrays.asList("F2(61)", "F2(62)")));
	}

	@Test
	public void prefsKeepWhatWasStored() {
		// The value stored by this call must come back from the next one.
		GL2JNIActivity.getPref("4711");
		assertEquals("4711", GL2JNIActivity.getPref(""));
	}

	@Test
	public void givesTheFolderAndTheNetwork() {
		// The working folder is DCIM on external storage, with a trailing slash so that file names
		// can be appended.
		assertEquals(Environment.getExternalStorageDirectory().getPath() + "/DCIM/", GL2JNIActivity.geti(0));
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// No active network gives 0, Wi-Fi gives 1 and mobile data gives 2.
		assertEquals(0, GL2JNIActivity.networkState());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, GL2JNIActivity.networkState());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, GL2JNIActivity.networkState());
	}
}
