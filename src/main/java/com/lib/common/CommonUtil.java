/*
 * Static null-safe emptiness checks, and toasts shown with the application Context.
 */
package com.lib.common;

import android.widget.Toast;

import com.elvator.dmoption.DmOptionApplication;

import java.util.Collection;

public class CommonUtil {

    public static boolean isEmpty(String text) {
        // Null and "" both count as empty; a string of spaces does not.
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void showMessage(String message) {
        // Short toast for messages; showError uses the long duration.
        Toast.makeText(DmOptionApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showError(String message) {
        Toast.makeText(DmOptionApplication.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
