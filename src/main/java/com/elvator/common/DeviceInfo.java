/*
 * Decides whether the app must speak through its own TextToSpeech by asking the application
 * Context's PackageManager whether one named package is installed.
 */
package com.elvator.common;

import android.content.pm.PackageManager;

import com.elvator.dmoption.DmOptionApplication;

public class DeviceInfo {

    /** True when the screen reader, which would speak for this app, is not installed. */
    public static boolean needsLocalTts() {
        try {
            // Only whether this throws matters; flag 0 asks for no extra package details.
            DmOptionApplication.getContext().getPackageManager().getPackageInfo("com.elvator.phoneapp.kc", 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
