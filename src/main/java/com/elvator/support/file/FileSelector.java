/*
 * Lets the user browse from a start directory and pick one readable file, which is returned as an
 * absolute path in the "file" extra. onCreate reads the start directory and an optional name
 * suffix from the launching intent, builds fileFilter and opens the first FileBrowser. Each
 * browser holds one sorted listing; clicking a directory lists it with the same filter and pushes
 * a new browser. When the start directory is unusable or empty, the activity finishes at once with
 * RESULT_OK and a message in the "result" extra instead of "file".
 */
package com.elvator.support.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.lib.common.CommonUtil;
import com.lib.common.LogUtil;
import com.lib.common.R;

import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListItem;
import com.elvator.support.ui.CommonListSimpleAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSelector extends CommonListActivity {

	File currentDir;
	private FilenameFilter fileFilter;
	
	private List<File> listSortedFiles(File dir) {
		final List<File> files = Arrays.asList(dir.listFiles(fileFilter));
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				// Directories come before files; within each group names are ordered by
				// String.compareTo, which is case-sensitive.
				if (lhs.isDirectory() && rhs.isFile()) return -1;
				else if (lhs.isFile() && rhs.isDirectory()) return 1;
				else return lhs.getName().compareTo(rhs.getName());
			}
		});
		return files;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageTitle = getString(R.string.select_file_interfa);
		
		final Intent intent = getIntent();
		// Both extras are optional: a missing or empty "dir" falls back to the external storage
		// root, and an empty "suffix" disables name filtering.
		final String dir = intent.getStringExtra("dir");
		final String suffix = intent.getStringExtra("suffix");
		
		String rootDir;
		if (CommonUtil.isEmpty(dir)) {
			rootDir = Environment.getExternalStorageDirectory().getPath();
		} else {
			rootDir = dir;
		}
		
		LogUtil.log(rootDir);

		currentDir = new File(rootDir);
		
		// The start directory must exist, be a directory and be readable; otherwise the error
		// message is returned and onCreate stops before fileFilter is set.
		if (!currentDir.exists() || !currentDir.isDirectory() || !currentDir.canRead()) {
			LogUtil.log(getString(R.string.unable_to_access));
			Intent result = new Intent();
			result.putExtra("result", getString(R.string.unable_to_access) + rootDir + getString(R.string.the_directory_does));
			setResult(RESULT_OK, result);
			finish();
			return;
		}
		
		// fileFilter must be assigned before listSortedFiles runs, because that method reads it.
		// Directories always pass so that deeper files stay reachable; with suffix ".txt", "a.txt"
		// passes while "a.log" and "A.TXT" do not.
		fileFilter = new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				File sel = new File(dir.getAbsolutePath() + File.separator + filename);
				if (sel.isHidden() || !sel.canRead()) return false;
				else if( CommonUtil.isEmpty(suffix) ) return true;
				else if (sel.isDirectory()) return true;
				else return filename.endsWith(suffix);
			}
		};
		// An empty listing ends the activity, so every FileBrowser is built with at least one
		// entry.
		List<File> files = listSortedFiles(currentDir);
		if (CommonUtil.isEmpty(files)) {
			Intent result = new Intent();
			result.putExtra("result", getString(R.string.no_files_in_the_dir));
			setResult(RESULT_OK, result);
			finish();
			return;
		} else {
			enter(new FileBrowser(this, files));
		}
	}
	
	public class FileBrowser extends CommonListSimpleAdapter {
		List<File> files;

		public FileBrowser(CommonListActivity activity, List<File> files) {
			super(activity);
			this.files = files;
		}

		@Override
		public void onCmdItemClicked(CmdListItem item) {
			// item.id is the index given to the row in fillListView, so it selects the matching
			// entry in files.
			final File file = files.get(item.id);
			if ( file.isFile() ) {
				Intent intent = new Intent();
				intent.putExtra("file", file.getAbsolutePath());
				setResult(RESULT_OK, intent);
				FileSelector.this.finish();
			} else {
				// An empty subdirectory shows a message and leaves the current browser in place,
				// which keeps the non-empty-list rule for every FileBrowser.
				List<File> files = listSortedFiles(file);
				if (!CommonUtil.isEmpty(files)) {
					enter(new FileBrowser(activity, files));
				} else {
					CommonUtil.showMessage(getString(R.string.no_files_in_in_the));
				}
			}
		}

		@Override
		public void fillListView(List<ListItem> entryList) {
			for (int i = 0; i < files.size(); i++) {
				final File file = files.get(i);
				entryList.add(new CommonListItem(i, file.getName()));
			}
		}

		@Override
		public String getPromptText() {
			// Uses the first entry's parent as the directory name; this relies on files being
			// non-empty, which both creation paths check.
			return getString(R.string.current_directory) + files.get(0).getParentFile().getName();
		}
		
	}
	
}
