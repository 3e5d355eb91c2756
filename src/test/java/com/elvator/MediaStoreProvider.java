/*
 * Serves the media store's audio rows from memory for tests. add builds a ringtone row whose path
 * comes from its title and inserts it on the internal volume. insert numbers ids from 1, so the
 * n-th row added gets id n and its URI ends in n. query filters the rows by volume, by id when the
 * URI names one, and by path when selection arguments are given. It then maps the requested
 * columns onto each row.
 */
package com.elvator;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The media store's audio rows for tests: register it for the "media" authority. */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "title", "is_ringtone"};
    /**
     * Each row is {id, _data, title, 1 for is_ringtone, volume}. The fifth slot is the first path
     * segment of the insert URI and is not a column.
     */
    private final List<Object[]> rows = new ArrayList<>();

    /** Adds an internal ringtone row and gives its URI. */
    public Uri add(String title) {
        return insert(Uri.parse("content://media/internal/audio/media"), values(title));
    }

    private static ContentValues values(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_data", "/system/media/audio/" + title + ".ogg");
        return values;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        String volume = uri.getPathSegments().get(0);
        for (Object[] row : rows) {
            if (!volume.equals(row[4]) || (uri.getPathSegments().size() > 3 && !uri.getLastPathSegment().equals(row[0].toString()))
                    || (args != null && !args[0].equals(row[1]))) continue;
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                int c = java.util.Arrays.asList(COLUMNS).indexOf(columns[i]);
                // Known columns read their own slot and title_key reads the title. Any other
                // column gets the query URI as text.
                values[i] = c >= 0 ? row[c] : columns[i].equals("title_key") ? row[2] : uri.toString();
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows are only appended, so ids are never reused; after two adds the next insert gets id
        // 3.
        long id = rows.size() + 1;
        rows.add(new Object[]{id, values.getAsString("_data"), values.getAsString("title"), 1, uri.getPathSegments().get(0)});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Reports one row changed without touching any row.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/ogg";
    }
}
