/*
 * Finds storage roots by taking each app-specific external files dir and cutting off its
 * Android/data part.
 */
package com.lib.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtil {

    /**
     * The roots of the mounted shared storages (internal first, then cards), read from each
     * one's app folder "<root>/Android/data/<package>/files".
     */
    public static String[] getStorageDirectories(Context context, boolean removableOnly) {
        List<String> roots = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            // getExternalFilesDirs gives null entries for volumes that are not available right
            // now.
            if (dir == null || (removableOnly && !Environment.isExternalStorageRemovable(dir))) continue;
            String path = dir.getAbsolutePath();
            int end = path.indexOf("/Android/data/");
            // Example: "/storage/sdcard1/Android/data/pkg/files" gives "/storage/sdcard1"; a path
            // without the marker is kept whole.
            roots.add(end > 0 ? path.substring(0, end) : path);
        }
        return roots.toArray(new String[0]);
    }
}
