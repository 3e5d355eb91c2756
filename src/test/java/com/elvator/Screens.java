/*
 * Reads and drives list screens in Robolectric tests. rows builds each row's view fresh from the
 * adapter and renders it as its two text lines. click matches those lines by prefix, clicks, and
 * runs the main looper so the screen has reacted before the test goes on. spoken and lastSpoken
 * read what the most recent TextToSpeech instance was asked to say. find walks a view tree for the
 * first view of a type.
 */
package com.elvator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/** Test helpers: what a list screen shows, a click on a row, and what was spoken. */
public final class Screens {

    public static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        // Each row must have text1 and text2 TextViews. A row with empty text2 shows only text1,
        // e.g. "Bell"; otherwise it shows both, e.g. "Silent mode : close".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            CharSequence detail = ((TextView) row.findViewById(android.R.id.text2)).getText();
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText()
                    + (detail.length() > 0 ? " : " + detail : ""));
        }
        return rows;
    }

    /** Clicks the first row whose shown text starts with the given name. */
    public static void click(Activity activity, String name) {
        ListView list = activity.findViewById(android.R.id.list);
        List<String> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(name)) {
                // Prefix matching lets "Phone volume" reach a row shown as "Phone volume (mute
                // mode)"; the earliest match wins.
                list.performItemClick(null, i, i);
                // Runs the work the click posted, such as a new list or a started activity, before
                // returning.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(name + " not in " + rows);
    }

    /** Gives the row focus, as keys or hover do. */
    public static void focus(Activity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        // Calls the list's selection listener directly, so the list must have one set; no view is
        // passed.
        list.getOnItemSelectedListener().onItemSelected(list, null, position, position);
    }

    public static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // With no TextToSpeech created yet the result is an empty list, not null.
        return tts == null ? new ArrayList<>() : shadowOf(tts).getSpokenTextList();
    }

    public static String lastSpoken() {
        List<String> spoken = spoken();
        return spoken.isEmpty() ? null : spoken.get(spoken.size() - 1);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, checking the view itself before its children, so the first match
        // in layout order is returned. Gives null when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
