/*
 * Static helpers for device checks, ringtone setup, vibration, swipe detection and logging. A
 * ringtone goes from a file path through getMediaUri, which finds or creates the audio's
 * MediaStore row, to setRingtone. setRingtone either stores an SMS tone in the app settings or
 * makes the URI a system default, also copying the phone ringtone into the settings. detectGesture
 * reads only the first and last TouchPoint of a stroke.
 */
package com.elvator.common;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.List;

public class SystemUtils {
    /** Gesture codes of detectGesture. */
    public static final int GESTURE_CONFIRM = 257;
    public static final int GESTURE_BACK = 258;
    /** A stroke shorter than this is no gesture. */
    private static final int GESTURE_MIN_DISTANCE = 80;

    /** Manufacturer, model and product, e.g. "SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc". */
    public static String getModel() {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.PRODUCT;
    }

    /** True when RingtoneManager has the vendor's per-subscription ringtone methods. */
    public static boolean supportsSubIdRingtone() {
        try {
            // getDeclaredMethod finds only methods that RingtoneManager itself declares; both must
            // be present for true.
            RingtoneManager.class.getDeclaredMethod("getActualRingtoneUriBySubId", Context.class, int.class);
            RingtoneManager.class.getDeclaredMethod("setActualRingtoneUriBySubId", Context.class, int.class, Uri.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** True when the platform knows the second card's ringtone type (8). */
    public static boolean hasSecondRingtone() {
        // getDefaultUri gives null for a type the platform does not recognize.
        return RingtoneManager.getDefaultUri(8) != null;
    }

    public static boolean supportsAccessibilityVolume(Context context) {
        Intent intent = new Intent("com.elvator.phoneapp.action.adjustaccessibilityvolume");
        intent.setPackage("com.elvator.phoneapp.kc");
        // True only if an activity in that package answers the action; resolveActivity returns
        // null otherwise.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * An SMS tone is only stored under Sms_key_ringtone; other types become the system default,
     * and the phone ringtone is also stored under phone_Ringtone.
     */
    public static void setRingtone(Context context, Uri uri, int type, boolean sms) {
        if (sms) {
            // uri must not be null, since both branches that store it call toString.
            AppSession.getInstance().putString("Sms_key_ringtone", uri.toString());
            return;
        }
        // type is a RingtoneManager type such as TYPE_RINGTONE, TYPE_NOTIFICATION or TYPE_ALARM.
        RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
        if (type == RingtoneManager.TYPE_RINGTONE) {
            AppSession.getInstance().putString("phone_Ringtone", uri.toString());
        }
    }

    public static void setRingtoneFromFile(Context context, String path, int type, boolean sms) {
        // The file's MediaStore row is found or created before it becomes the tone.
        setRingtone(context, getMediaUri(context, path), type, sms);
    }

    /**
     * The media store row of an audio file, marked as a ringtone. The file is looked up by its
     * path. An existing row only gets is_ringtone set. Otherwise a new row is inserted, titled
     * with the file name.
     */
    public static Uri getMediaUri(Context context, String path) {
        // getContentUriForPath picks the internal or the external audio collection from the path.
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
        // _data holds the file path, so the query matches the exact path string.
        Cursor cursor = context.getContentResolver().query(contentUri, null, "_data=?", new String[]{path}, null);
        ContentValues values = new ContentValues();
        values.put("is_ringtone", true);
        Uri uri;
        // An existing row is reused and only marked as a ringtone, so its other columns stay as
        // they are.
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            // The update matches by path, so every row with that path is marked.
            context.getContentResolver().update(contentUri, values, "_data=?", new String[]{path});
            // The ringtone URI is the collection URI with the row id appended.
            uri = ContentUris.withAppendedId(contentUri, Long.parseLong(id));
        } else {
            // Example: "/sdcard/Ringtones/bell.mp3" is inserted with the title "bell.mp3".
            File file = new File(path);
            values.put("_data", path);
            values.put("title", file.getName());
            values.put("mime_type", "audio/*");
            // insert returns the new row's URI, or null if the provider rejects the row.
            uri = context.getContentResolver().insert(contentUri, values);
        }
        // The cursor is closed on both branches, after the id has been read.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * Vibrates once for 30 ms through the context's Vibrator service.
     */
    public static void vibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
    }

    /**
     * GESTURE_BACK for a mostly horizontal stroke from right to left, GESTURE_CONFIRM for one from
     * left to right, 0 for anything else.
     */
    public static int detectGesture(List<TouchPoint> points, Object unused) {
        // Fewer than two points give no direction.
        if (points.size() < 2) return 0;
        TouchPoint first = points.get(0);
        TouchPoint last = points.get(points.size() - 1);
        int dx = last.x - first.x;
        int dy = last.y - first.y;
        // The stroke must cover at least GESTURE_MIN_DISTANCE horizontally and more than twice its
        // vertical distance. Example: dx -120, dy 40 passes (120 >= 80 and 120 > 80) and gives
        // GESTURE_BACK; dx 100, dy 60 fails because 100 <= 120.
        if (Math.abs(dx) < GESTURE_MIN_DISTANCE || Math.abs(dx) <= 2 * Math.abs(dy)) return 0;
        return dx < 0 ? GESTURE_BACK : GESTURE_CONFIRM;
    }

    public static void log(String tag, String message) {
        // Logged at debug level under the caller's tag.
        Log.d(tag, message);
    }
}
