/*
 * Drives the sound settings screen through its list UI under Robolectric. setUp fills a
 * MediaStoreProvider under the media authority and fixes ring, music and alarm volumes at 5, 9 and
 * 3, so rows and selector extras have known values. Each test starts the screen, clicks rows by
 * their shown text through Screens, and checks the audio manager, system settings, AppSession
 * entries and ringtone defaults the clicks change. Sub-screens such as SelectorWidget and
 * FileSelector never run; their results are fed back with receiveResult.
 */
package com.elvator.settings;

import static com.elvator.Screens.click;
import static com.elvator.Screens.focus;
import static com.elvator.Screens.lastSpoken;
import static com.elvator.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import com.elvator.MediaStoreProvider;
import com.elvator.common.AppSession;
import com.elvator.support.file.FileSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingAndVolumeSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private MediaStoreProvider media;
    /**
     * Listed in the order of the vibrate choice list; index i pairs each choice with WRITTEN[i].
     */
    private static final String[] CHOICES = {"Always vibrate", "Never vibrate", "Only vibrate in silent mode", "Vibrate unless in silent mode"};
    /** vibrate_in_silent and vibrate_in_normal as each vibrate choice writes them. */
    private static final int[][] WRITTEN = {{1, 1}, {0, 0}, {1, 0}, {0, 1}};

    @Before
    public void setUp() {
        // Gives every media source empty media info, so any ringtone the screen plays has info to
        // load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Registers the in-memory store under the media authority, so ringtone lists and added
        // tones read and write its rows.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
    }

    /**
     * A null value starts the plain menu. An Integer goes in as an int, and any other value must
     * be a String since it is cast.
     */
    private RingAndVolumeSettings start(String key, Object value) {
        Intent intent = new Intent(context, RingAndVolumeSettings.class);
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        else if (value != null) intent.putExtra(key, (String) value);
        return Robolectric.buildActivity(RingAndVolumeSettings.class, intent).setup().get();
    }

    private static IntentForResult selector(Activity activity, int requestCode) {
        // Takes the next activity started for a result and fails unless it is SelectorWidget with
        // the given request code. Returns it so the caller can read its extras and answer it.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectorWidget.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void menuListsEntriesWithCurrentValues() {
        // A stored recover volume of 0 is shown as close.
        AppSession.getInstance().putInt("volume_recover_to", 0);
        RingAndVolumeSettings activity = start(null, null);
        assertEquals("Sound settings", activity.getTitle().toString());
        // The ten rows in order; the phone, media and alarm volumes show the 5, 9 and 3 set in
        // setUp.
        assertEquals(Arrays.asList("Volume recover to : close", "Adjust ring volume with keys : close",
                "Silent mode : close", "Vibrate mode : Never", "Phone ringtone : Default (None)",
                "SMS ringtone : Default (None)", "Notification ringtone : Default (None)",
                "Phone volume : 5", "Media volume : 9", "Alarm volume : 3"), rows(activity));

        Intent volumeScreen = new Intent("com.elvator.phoneapp.action.adjustaccessibilityvolume").setPackage("com.elvator.phoneapp.kc");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.elvator.phoneapp.kc";
        info.activityInfo.name = "com.elvator.phoneapp.AccessibilityVolume";
        // Making the phone app's accessibility volume action resolvable, together with LaunchMode
        // 1, adds an eleventh row. That row starts the action for request code 30.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(volumeScreen, info);
        activity = start("LaunchMode", 1);
        assertTrue(rows(activity).get(10).startsWith("Accessibility volume : "));
        click(activity, "Accessibility volume");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(volumeScreen.getAction(), started.intent.getAction());
        assertEquals(30, started.requestCode);
    }

    @Test
    public void silentModeTogglesRingerModeAndBlocksRingVolume() {
        RingAndVolumeSettings activity = start(null, null);
        // Silent mode sets the ringer to vibrate rather than silent and saves slientMode as true.
        click(activity, "Silent mode");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertTrue(AppSession.getInstance().getBoolean("slientMode", false));
        assertEquals("Silent mode : open", rows(activity).get(2));
        // In that mode the phone volume row drops its value and says mute mode. Clicking it opens
        // nothing and only speaks the reason.
        assertEquals("Phone volume (mute mode)", rows(activity).get(7));
        click(activity, "Phone volume");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Mute mode, unable to set the ring volume", lastSpoken());

        click(activity, "Silent mode");
        // A second click returns the ringer to normal and clears the flag.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertFalse(AppSession.getInstance().getBoolean("slientMode", true));
        assertEquals("Silent mode : close", rows(activity).get(2));
    }

    @Test
    public void vibrateChoicesWriteBothSettingsAndReturn() {
        RingAndVolumeSettings activity = start(null, null);
        for (int i = 0; i < CHOICES.length; i++) {
            // Each round opens the four-choice list from the menu. Picking a choice writes both
            // settings and brings the menu back, so the next round starts from the menu again.
            click(activity, "Vibrate mode");
            assertEquals(Arrays.asList(CHOICES), rows(activity));
            click(activity, CHOICES[i]);
            assertEquals(WRITTEN[i][0], Settings.System.getInt(context.getContentResolver(), "vibrate_in_silent", -1));
            assertEquals(WRITTEN[i][1], Settings.System.getInt(context.getContentResolver(), "vibrate_in_normal", -1));
            assertEquals("Sound settings", activity.getTitle().toString());
        }
    }

    @Test
    public void directVibrateEntryLeavesANormalPhoneNormal() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        for (int i = 0; i < CHOICES.length; i++) {
            // Entering straight through S543 and picking any choice leaves a normal ringer normal.
            click(start("enterSetting", "S543"), CHOICES[i]);
            assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
            assertEquals(WRITTEN[i][0], Settings.System.getInt(context.getContentResolver(), "vibrate_in_silent", -1));
            assertEquals(WRITTEN[i][1], Settings.System.getInt(context.getContentResolver(), "vibrate_in_normal", -1));
        }
    }

    @Test
    public void phoneRingtoneFromListOrFile() {
        media.add("01");
        Uri bell = media.add("Bell");
        RingAndVolumeSettings activity = start(null, null);
        click(activity, "Phone ringtone");
        // With media rows 01 and Bell the list has three rows, Bell second and the file option
        // last.
        assertEquals(Arrays.asList("The voice of honor", "Bell", "More ringtones"), rows(activity));
        // Focusing a row previews it: a Ringtone is held and its title is spoken. Clicking it sets
        // the default, and the preview is dropped.
        focus(activity, 1);
        assertNotNull(activity.currentRingtone);
        assertEquals("Bell", lastSpoken());
        click(activity, "Bell");
        assertNull(activity.currentRingtone);
        assertEquals(bell, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));

        click(activity, "More ringtones");
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FileSelector.class.getName(), picker.intent.getComponent().getClassName());
        // A cancelled file pick keeps Bell as the ringtone.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(bell, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));

        // A picked file is inserted into the store as a third row, so its URI ends in 3 and it
        // becomes the phone ringtone.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("file", "/sdcard/Ringtones/song.mp3"));
        Uri song = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        assertEquals("3", song.getLastPathSegment());
        activity.onBackPressed();
        // Back leaves the ringtone list, and the menu row shows the new tone by file name after
        // Default.
        assertEquals("Phone ringtone : Default (song.mp3)", rows(activity).get(4));
    }

    @Test
    public void smsToneIsKeptApartFromTheNotificationTone() {
        Uri ding = media.add("Ding");
        RingAndVolumeSettings activity = start(null, null);
        click(activity, "SMS ringtone");
        // The SMS list has its own title. A pick there is stored under Sms_key_ringtone, and the
        // notification default stays null.
        assertEquals("SMS ringtone selection", activity.getTitle().toString());
        click(activity, "Ding");
        assertEquals(ding.toString(), AppSession.getInstance().getString("Sms_key_ringtone", null));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
        activity.onBackPressed();
        // Back shows the stored SMS tone by its title in row 5.
        assertEquals("SMS ringtone : Ding", rows(activity).get(5));

        click(activity, "Notification ringtone");
        // The same tone picked in the notification list does become the notification default.
        click(activity, "Ding");
        assertEquals(ding, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void smsListLeftWithoutAPickDoesNotTakeTheNextPick() {
        Uri ding = media.add("Ding");
        RingAndVolumeSettings activity = start(null, null);
        click(activity, "SMS ringtone");
        // The SMS list is left without a pick. The later notification pick changes only the
        // notification default, and Sms_key_ringtone holds the default notification URI, not Ding.
        activity.onBackPressed();
        click(activity, "Notification ringtone");
        click(activity, "Ding");
        assertEquals(ding, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString(),
                AppSession.getInstance().getString("Sms_key_ringtone", null));
    }

    @Test
    public void volumeSelectorsKeepOrRestoreTheVolume() {
        RingAndVolumeSettings activity = start(null, null);
        click(activity, "Phone volume");
        // The ring volume selector uses request code 6, a top value of 7 and a starting value of
        // 5.
        IntentForResult ring = selector(activity, 6);
        assertEquals(7, ring.intent.getIntExtra("EndValue1", -1));
        assertEquals(5, ring.intent.getIntExtra("CurrentValue1", -1));
        // The stream is changed as the open selector would change it. The result 2 is then shown
        // in the row and also appears on the notification stream.
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        shadowOf(activity).receiveResult(ring.intent, Activity.RESULT_OK, new Intent().putExtra("SelectResult1", 2));
        assertEquals("Phone volume : 2", rows(activity).get(7));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

        click(activity, "Alarm volume");
        IntentForResult alarm = selector(activity, 6);
        assertEquals(3, alarm.intent.getIntExtra("CurrentValue1", -1));
        // A cancelled alarm selector puts back the 3 the stream had when it opened, undoing the 6
        // set meanwhile.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0);
        shadowOf(activity).receiveResult(alarm.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // With max 150 and volume 87 the selector gets 15 and 8, a tenth of each with the
        // remainder dropped.
        shadowOf(audio).setStreamMaxVolume(150);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 87, 0);
        click(activity, "Media volume");
        IntentForResult music = selector(activity, 6);
        assertEquals(15, music.intent.getIntExtra("EndValue1", -1));
        assertEquals(8, music.intent.getIntExtra("CurrentValue1", -1));
        // An OK result without SelectResult1 keeps the starting value 8 for the row.
        shadowOf(activity).receiveResult(music.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Media volume : 8", rows(activity).get(8));
    }

    @Test
    public void recoverVolumeIsStoredAndReadOnTheNextScreen() {
        RingAndVolumeSettings activity = start(null, null);
        click(activity, "Volume recover to");
        // The recover selector uses request code 31, sets the recover flag, and starts at 8 here.
        IntentForResult recover = selector(activity, 31);
        assertTrue(recover.intent.getBooleanExtra("recover", false));
        assertEquals(8, recover.intent.getIntExtra("CurrentValue1", -1));
        // The pick 5 is saved in AppSession, so a freshly started screen reads it too.
        shadowOf(activity).receiveResult(recover.intent, Activity.RESULT_OK, new Intent().putExtra("SelectResult1", 5));
        assertEquals("Volume recover to : 5", rows(activity).get(0));
        assertEquals("Volume recover to : 5", rows(start(null, null)).get(0));
    }

    @Test
    public void adjustWithKeysAsksOnceThenToggles() {
        RingAndVolumeSettings activity = start(null, null);
        // The first click asks through a dialog; confirming saves the flag and the row shows open.
        click(activity, "Adjust ring volume with keys");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppSession.getInstance().getBoolean("adjust_stream_ring_with_key", false));
        assertEquals("Adjust ring volume with keys : open", rows(activity).get(1));
        // Later clicks toggle without a new dialog, so the latest dialog is still the first one.
        click(activity, "Adjust ring volume with keys");
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(AppSession.getInstance().getBoolean("adjust_stream_ring_with_key", true));
        assertEquals("Adjust ring volume with keys : close", rows(activity).get(1));
    }

    @Test
    public void launchExtrasOpenOneEntryDirectly() {
        // S542 switches silent mode on and finishes at once without showing a list.
        assertTrue(start("enterSetting", "S542").isFinishing());
        assertTrue(AppSession.getInstance().getBoolean("slientMode", false));
        // Resets to a normal ringer so the later entries are not in mute mode.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        List<String> titles = Arrays.asList("Vibrate mode setting", "Phone ringtone selection", "Phone ringtone selection",
                "Phone ringtone selection", "SMS ringtone selection", "Notification ringtone selection");
        // Each code opens one entry with the title at the same index; S544, S5441 and S545 all
        // open the phone ringtone list. Back from a directly opened entry closes the screen rather
        // than returning to the menu.
        String[] codes = {"S543", "S544", "S5441", "S545", "S546", "S547"};
        for (int i = 0; i < codes.length; i++) {
            RingAndVolumeSettings activity = start("enterSetting", codes[i]);
            assertEquals(titles.get(i), activity.getTitle().toString());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }

        // LaunchMode 4 opens only the media selector with its prompt, and an OK result closes the
        // screen.
        RingAndVolumeSettings mediaOnly = start("LaunchMode", 4);
        IntentForResult music = selector(mediaOnly, 6);
        assertEquals("Please set the media volume", music.intent.getStringExtra("CounterPrompt1"));
        shadowOf(mediaOnly).receiveResult(music.intent, Activity.RESULT_OK, new Intent());
        assertTrue(mediaOnly.isFinishing());

        RingAndVolumeSettings ringOnly = start("LaunchMode", 5);
        // LaunchMode 5 opens the ring selector for STREAM_RING. With the ringer silent, the screen
        // instead closes at once and speaks the mute message.
        assertEquals(AudioManager.STREAM_RING, selector(ringOnly, 6).intent.getIntExtra("SpecialForStreamType", -1));
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(start("LaunchMode", 5).isFinishing());
        assertEquals("Mute mode, unable to set the ring volume", lastSpoken());
    }
}
