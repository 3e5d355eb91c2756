/*
 * Opens one screen from the command line and prints what it shows. The activity class comes from
 * the screen property and its intent extras from the extras property. After setup it prints the
 * title, then either each list row as Screens.rows renders it or the first TextView under the
 * content view. It ends with a note if the screen finished while starting.
 */
package com.elvator;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the screen named by -Dscreen from its launch intent (extras
 * from -Dextras="Key=value,..."; whole numbers are passed as int, true and false as boolean) and
 * prints its title and rows, or the text it shows when it has no list.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

    @Test
    public void show() throws Exception {
        // Without the screen property the sound settings screen is shown; the named class must be
        // an Activity.
        Class<? extends Activity> screen = Class.forName(System.getProperty("screen",
                "com.elvator.settings.RingAndVolumeSettings")).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (String extra : System.getProperty("extras", "").split(",")) {
            // An unset extras property splits into one empty entry, which is skipped.
            if (extra.isEmpty()) continue;
            // Each entry needs an equals sign, and the limit of two keeps any later signs in the
            // value. For example, "LaunchMode=4" puts int 4 and "enterSetting=S543" puts a String.
            String[] kv = extra.split("=", 2);
            // Digits beyond the int range make parseInt throw.
            if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else if (kv[1].matches("true|false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("== " + activity.getTitle());
        if (activity.findViewById(android.R.id.list) == null) {
            TextView shown = Screens.find(activity.findViewById(android.R.id.content), TextView.class);
            System.out.println("  " + (shown == null ? "" : shown.getText()));
        } else {
            for (String row : Screens.rows(activity)) System.out.println("  " + row);
        }
        if (activity.isFinishing()) System.out.println("(the screen closed)");
    }
}
