package com.altanix.dzxc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as a phone would and reads what reaches the engine (the stand-in's "mylib" log). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	ActivityController<GL2JNIActivity> controller;
	GL2JNIActivity activity;

	@Before
	public void startApp() {
		controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
		activity = controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> engine() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mylib")) {
			calls.add(item.msg);
		}
		return calls;
	}

	void grant(String... permissions) {
		shadowOf(activity.getApplication()).grantPermissions(permissions);
	}

	/** Runs the main looper until the engine gets a call, led to by another thread, that starts so. */
	static String awaitEngine(String prefix) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			for (String call : engine()) {
				if (call.startsWith(prefix)) {
					return call;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError(prefix + " never reached the engine: " + engine());
	}
}
