/*
 * Writes debug messages under one fixed tag.
 */
package com.lib.common;

import android.util.Log;

public class LogUtil {

    public static void log(String message) {
        Log.d("LogUtil", message);
    }
}
