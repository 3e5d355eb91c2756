/*
 * Lets the user pick a writable directory on one of the device's storage volumes and returns its
 * absolute path as the activity result. onCreate lists the storage roots through StorageRootList.
 * Picking a root opens a DirectoryBrowser, and each subdirectory row opens another browser through
 * enter(), so navigation nests one level per directory. The helper listSubdirectories supplies
 * each browser's rows. Choosing the "select this directory" row in any browser ends the activity
 * with RESULT_OK.
 */
package com.elvator.support.file;

import android.content.Intent;
import android.os.Bundle;

import com.lib.common.CommonUtil;
import com.lib.common.R;
import com.lib.storage.StorageUtil;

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

public class DirectorySelector extends CommonListActivity {
	/**
	 * Accepts only entries that are visible, are directories and are writable, so every row
	 * offered can hold new files; plain files never appear.
	 */
	private final FilenameFilter directoryFilter = new FilenameFilter() {
		
		@Override
		public boolean accept(File dir, String filename) {
			File sel = new File(dir.getAbsolutePath() + File.separator + filename);
			return !sel.isHidden() && sel.isDirectory() && sel.canWrite();
		}
	};

	/**
	 * Returns null when listFiles yields null, for example when dir cannot be listed. Otherwise it
	 * returns the filtered entries sorted in place. Since the filter admits only directories, the
	 * order in practice comes from String.compareTo on names, so "Zeta" sorts before "alpha".
	 */
	private List<File> listSubdirectories(File dir) {
		if (dir.listFiles(directoryFilter) == null) return null;
		final List<File> files = Arrays.asList(dir.listFiles(directoryFilter));
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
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
		pageTitle = getString(R.string.select_directory_in);

		// Each string in absolutePaths becomes a candidate root in StorageRootList, which skips
		// the ones that do not exist.
		String[] absolutePaths = StorageUtil.getStorageDirectories(this, false);
		
		enter(new StorageRootList(this, absolutePaths));
	}

	public class StorageRootList extends CommonListSimpleAdapter {

		final String[] storagePaths;
		
		public StorageRootList(CommonListActivity act, String[] storagePaths) {
			super(act);
			this.storagePaths = storagePaths;
		}

		@Override
		public void fillListView(List<ListItem> entryList) {
			int index = 1;
			for ( final String storagePath : storagePaths ) {
				final File dir = new File(storagePath);
				// Roots that are missing or report a total space of zero or less are skipped
				// before index is used, so the labels stay gapless: with paths A (missing), B and
				// C, B is labelled with suffix 1 and C with suffix 2.
				if (!dir.exists() || dir.getTotalSpace() <= 0) continue;
				entryList.add(new CommonListItem(getString(R.string.memory_card) + index++, new CommonListItem.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(CommonListItem s) {
						enter(new DirectoryBrowser(activity, dir));
					}
					
				}));
			}
		}

		@Override
		public String getSummary() {
			return super.getSummary();
		}


		@Override
		public String getPromptText() {
			return getString(R.string.please_select_an_ex); 
		}
		
	}
	
	public class DirectoryBrowser extends CommonListSimpleAdapter {
		
		final File directory;
		
		public DirectoryBrowser(CommonListActivity act, File directory) {
			super(act);
			this.directory = directory;
		}

		@Override
		public void fillListView(List<ListItem> entryList) {
			final List<File> subdirList = listSubdirectories(directory);
			// This row is always added first, so a directory with no writable subdirectories can
			// still be chosen.
			entryList.add(new CommonListItem(getString(R.string.select_this_directo), new CommonListItem.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(CommonListItem s) {
					Intent intent = new Intent();
					// The caller reads the chosen path from the "FilePathName" extra.
					intent.putExtra("FilePathName", directory.getAbsolutePath());
					setResult(RESULT_OK, intent);
					DirectorySelector.this.finish();
				}
			}));
			
			// Subdirectory rows are only built when the list has entries, and they keep the sorted
			// order from listSubdirectories.
			if (!CommonUtil.isEmpty(subdirList)) {
				for (int i = 0; i < subdirList.size(); i++) {
					final File subdir = subdirList.get(i);
					entryList.add(new CommonListItem(subdir.getName(), new CommonListItem.OnItemSelectedListener() {
						@Override
						public void onItemSelected(CommonListItem s) {
							enter(new DirectoryBrowser(activity, subdir));
						}
					}));

				}
			}
		}

		@Override
		public String getPromptText() {
			return getString(R.string.current_directory) + directory.getName(); 
		}
		
	}
	
}
