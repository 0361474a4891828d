/*
 * Stand-in for droidninja.filepicker, which no registry here serves: a small working picker.
 * pickPhoto and pickFile start PickerActivity for a result (request codes 233 and 234), which
 * returns the ticked paths as the ArrayList<String> extra SELECTED_PHOTOS or SELECTED_DOCS.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

import java.util.ArrayList;
import java.util.Arrays;

public class FilePickerBuilder {

	static final String EXTRA_MAX = "max";
	static final String EXTRA_SELECTED = "selected";
	static final String EXTRA_SUFFIXES = "suffixes";
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_SORT = "sort";
	static final String EXTRA_FOLDERS = "folders";
	static final String EXTRA_ORIENTATION = "orientation";
	static final String EXTRA_KEY = "key";

	private static final String[] IMAGES = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };
	private static final String[] DOCS = { ".pdf", ".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx", ".txt" };

	private final Bundle extras = new Bundle();
	private final ArrayList<String> suffixes = new ArrayList<>();
	private boolean images;
	private boolean docs;

	public static FilePickerBuilder getInstance() {
		return new FilePickerBuilder();
	}

	public FilePickerBuilder setMaxCount(int maxCount) {
		extras.putInt(EXTRA_MAX, maxCount);
		return this;
	}

	public FilePickerBuilder setSelectedFiles(ArrayList<String> files) {
		extras.putStringArrayList(EXTRA_SELECTED, files);
		return this;
	}

	public FilePickerBuilder showFolderView(boolean show) {
		extras.putBoolean(EXTRA_FOLDERS, show);
		return this;
	}

	public FilePickerBuilder enableImagePicker(boolean enable) {
		images = enable;
		return this;
	}

	public FilePickerBuilder withOrientation(Orientation orientation) {
		extras.putInt(EXTRA_ORIENTATION, orientation.value);
		return this;
	}

	/**
	 * Each call overwrites the single title and adds its endings to one shared list, so several
	 * file types become one list under the last title; the library instead keeps a separate file
	 * type, shown as its own tab, for each call.
	 */
	public FilePickerBuilder addFileSupport(String title, String[] extensions) {
		extras.putString(EXTRA_TITLE, title);
		suffixes.addAll(Arrays.asList(extensions));
		return this;
	}

	public FilePickerBuilder enableDocSupport(boolean enable) {
		docs = enable;
		return this;
	}

	public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
		extras.putBoolean(EXTRA_SORT, type == SortingTypes.name);
		return this;
	}

	public void pickPhoto(Activity activity) {
		pick(activity, 233, "SELECTED_PHOTOS", images ? IMAGES : new String[0]);
	}

	public void pickFile(Activity activity) {
		if (docs) {
			suffixes.addAll(Arrays.asList(DOCS));
		}
		pick(activity, 234, "SELECTED_DOCS", suffixes.toArray(new String[0]));
	}

	private void pick(Activity activity, int requestCode, String key, String[] suffixes) {
		Intent intent = new Intent(activity, PickerActivity.class).putExtras(extras);
		intent.putExtra(EXTRA_KEY, key).putExtra(EXTRA_SUFFIXES, suffixes);
		activity.startActivityForResult(intent, requestCode);
	}
}
