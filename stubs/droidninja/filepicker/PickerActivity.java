/*
 * Part of the stand-in for droidninja.filepicker (see FilePickerBuilder): lists the files on
 * external storage that end in one of the given suffixes, lets the user tick up to the maximum,
 * and returns the ticked paths.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PickerActivity extends Activity {

	private final ArrayList<String> paths = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		setRequestedOrientation(intent.getIntExtra(FilePickerBuilder.EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
		if (intent.hasExtra(FilePickerBuilder.EXTRA_TITLE)) {
			setTitle(intent.getStringExtra(FilePickerBuilder.EXTRA_TITLE));
		}
		File storage = Environment.getExternalStorageDirectory();
		collect(storage, intent.getStringArrayExtra(FilePickerBuilder.EXTRA_SUFFIXES));
		if (intent.getBooleanExtra(FilePickerBuilder.EXTRA_SORT, false)) {
			Collections.sort(paths, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					return new File(a).getName().compareToIgnoreCase(new File(b).getName());
				}
			});
		}
		boolean folders = intent.getBooleanExtra(FilePickerBuilder.EXTRA_FOLDERS, false);
		ArrayList<String> labels = new ArrayList<>();
		for (String path : paths) {
			labels.add(folders ? path.substring(storage.getPath().length() + 1) : new File(path).getName());
		}

		final int max = intent.getIntExtra(FilePickerBuilder.EXTRA_MAX, 1);
		final ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
		ArrayList<String> selected = intent.getStringArrayListExtra(FilePickerBuilder.EXTRA_SELECTED);
		for (int i = 0; selected != null && i < paths.size(); i++) {
			list.setItemChecked(i, selected.contains(paths.get(i)));
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list.getCheckedItemCount() > max) {
					list.setItemChecked(position, false);
				}
			}
		});

		Button done = new Button(this);
		done.setText("确定");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> ticked = new ArrayList<>();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				for (int i = 0; i < paths.size(); i++) {
					if (checked.get(i)) {
						ticked.add(paths.get(i));
					}
				}
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(intent.getStringExtra(FilePickerBuilder.EXTRA_KEY), ticked));
				finish();
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(done);
		setContentView(layout);
	}

	/**
	 * Finds files by walking external storage folder by folder and matching name endings without
	 * regard to case; the library's picker queries the device's media store instead, so the two
	 * can list different files.
	 */
	private void collect(File dir, String[] suffixes) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collect(file, suffixes);
				continue;
			}
			for (String suffix : suffixes) {
				if (file.getName().toLowerCase().endsWith(suffix.toLowerCase())) {
					paths.add(file.getPath());
					break;
				}
			}
		}
	}
}
