/*
 * Checks SystemUtils helpers and FontAwesomeText under Robolectric. It covers gesture detection
 * from a list of touch points, where ringtone choices are stored, the joined device model string,
 * and icon text chosen by attribute name.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.elvator.dmoption.R;
import com.elvator.support.text.FontAwesomeText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a three-point straight stroke from (200, 300) by dx and dy, with third values 0, 50
     * and 100. The midpoint uses integer halves, so dx -120 gives x values 200, 140 and 80.
     */
    private static int stroke(int dx, int dy) {
        return SystemUtils.detectGesture(Arrays.asList(new TouchPoint(200, 300, 0),
                new TouchPoint(200 + dx / 2, 300 + dy / 2, 50), new TouchPoint(200 + dx, 300 + dy, 100)), null);
    }

    @Test
    public void gesturesNeedALongMostlyHorizontalStroke() {
        // Only the 120-pixel strokes with a 10-pixel rise count, giving 258 leftward and 257
        // rightward. A 60-pixel stroke, a vertical one and a 100-by-80 diagonal all give 0.
        assertEquals(258, stroke(-120, 10));
        assertEquals(257, stroke(120, -10));
        assertEquals(0, stroke(60, 0));
        assertEquals(0, stroke(0, 200));
        assertEquals(0, stroke(100, 80));
    }

    @Test
    public void setRingtoneStoresSmsToneApartFromTheDefaults() {
        // With the last argument true, a notification tone goes only to the Sms_key_ringtone
        // session entry and the system default stays as it was. With false it becomes the system
        // default, and only the ringtone type also records phone_Ringtone.
        Uri notification = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        SystemUtils.setRingtone(context, tone, RingtoneManager.TYPE_NOTIFICATION, true);
        assertEquals(tone.toString(), AppSession.getInstance().getString("Sms_key_ringtone", null));
        assertEquals(notification, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));

        SystemUtils.setRingtone(context, tone, RingtoneManager.TYPE_NOTIFICATION, false);
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
        assertNull(AppSession.getInstance().getString("phone_Ringtone", null));

        SystemUtils.setRingtone(context, tone, RingtoneManager.TYPE_RINGTONE, false);
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        assertEquals(tone.toString(), AppSession.getInstance().getString("phone_Ringtone", null));
    }

    @Test
    public void modelJoinsManufacturerModelAndProduct() {
        // Build fields are overwritten by reflection. The result joins manufacturer, model and
        // product with underscores, keeping the space inside the model.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "SPRD");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "NOAIN F2016");
        ReflectionHelpers.setStaticField(Build.class, "PRODUCT", "sp9830aef_5m_volte_cmcc");
        assertEquals("SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc", SystemUtils.getModel());
    }

    @Test
    public void fontAwesomeTextShowsTheIconOfItsAttribute() {
        // The fa_icon attribute picks the glyph at construction; an unknown name passed to setIcon
        // leaves the text empty.
        FontAwesomeText text = new FontAwesomeText(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.fa_icon, "fa-star").build());
        assertEquals("\uf005", text.getText().toString());
        text.setIcon("fa-no-such-icon");
        assertEquals("", text.getText().toString());
    }
}
