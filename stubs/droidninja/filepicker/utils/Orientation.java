/* Part of the stand-in for droidninja.filepicker, which no registry here serves (see FilePickerBuilder). */
package droidninja.filepicker.utils;

import android.content.pm.ActivityInfo;

public enum Orientation {
	UNSPECIFIED(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

	public final int value;

	Orientation(int value) {
		this.value = value;
	}
}
