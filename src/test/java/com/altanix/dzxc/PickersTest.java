/*
 * Covers the two file pickers the engine opens, photos under request code 233 and music under 234,
 * and the storage permission that gates them. The tests play the picker's part by answering the
 * started intent through receiveResult, with a path list under SELECTED_PHOTOS or SELECTED_DOCS.
 * Without the storage grant, the Activity asks first and, on a denial, starts EasyPermissions'
 * app-settings dialog.
 */
package com.altanix.dzxc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

public class PickersTest extends AppTest {

	static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Takes the next activity started for a result and checks its request code, so the test fails
	 * if the picker was not opened.
	 */
	IntentForResult picker(int requestCode) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	void pickerReturns(IntentForResult started, String key, String... paths) {
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(paths))));
	}

	@Test
	public void pickedPhotosReachTheEngine() {
		grant(STORAGE);
		GL2JNIActivity.openSelectPic(3);
		idle();
		IntentForResult started = picker(233);
		assertEquals(3, started.intent.getIntExtra("max", 0));
		pickerReturns(started, "SELECTED_PHOTOS", "a", "b");
		// Each path is followed by ;_; and the count comes last, so a and b give F8(a;_;b;_;, 2).
		assertTrue(engine().contains("F8(a;_;b;_;, 2)"));

		GL2JNIActivity.openSelectPic(3);
		idle();
		// An empty pick reaches the user as the toast 出错了 (something went wrong).
		pickerReturns(picker(233), "SELECTED_PHOTOS");
		idle();
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickedMusicReachesTheEngineAndLoops() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		grant(STORAGE);
		GL2JNIActivity.SelectMusicPlay();
		idle();
		IntentForResult started = picker(234);
		// Both cases of the ending are passed, so .mp3 and .MP3 files are both listed.
		assertArrayEquals(new String[] { ".mp3", ".MP3" }, started.intent.getStringArrayExtra("suffixes"));
		pickerReturns(started, "SELECTED_DOCS", "/sdcard/歌.mp3");
		assertTrue(engine().contains("FF1(/sdcard/歌.mp3)"));
		// The engine hears of the song first; the next idle then lets the player start it,
		// looping.
		idle();
		MediaPlayer player = ReflectionHelpers.getField(activity, "player");
		assertEquals(DataSource.toDataSource("/sdcard/歌.mp3"), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying() && player.isLooping());
	}

	@Test
	public void storageAnswerOpensPickerOrAppSettings() {
		GL2JNIActivity.openSelectPic(3);
		idle();
		assertEquals(GL2JNIActivity.RC_PHOTO_PICKER_PERM, shadowOf(activity).getLastRequestedPermission().requestCode);
		// A denial here opens the app-settings dialog rather than asking again.
		activity.onRequestPermissionsResult(GL2JNIActivity.RC_PHOTO_PICKER_PERM, new String[] { STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(AppSettingsDialogHolderActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Once storage is granted, the same answer opens the photo picker with the max of 3 kept
		// from the first request.
		grant(STORAGE);
		activity.onRequestPermissionsResult(GL2JNIActivity.RC_PHOTO_PICKER_PERM, new String[] { STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(3, picker(233).intent.getIntExtra("max", 0));
	}
}
