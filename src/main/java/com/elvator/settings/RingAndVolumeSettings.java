/*
 * Builds a spoken, list-based sound settings screen with a main menu of silent-mode, vibration,
 * ringtone and volume rows, nested forms for choosing a ringtone or a vibration rule, and a
 * SelectorWidget activity for setting volumes. The anonymous MenuHandler fills the menu from
 * AudioManager, system settings and AppSession. Its clicks either enter a nested form, where
 * ringtoneRefresher or vibrateRefresher fills listItems and the matching item listener applies the
 * choice, or start a selector whose answer returns through onActivityResult. Shared fields such as
 * ringtoneType, smsMode, streamType and savedVolume are set before a form or selector opens and
 * are read again when the choice or result comes back. Extras on the launch intent can skip the
 * menu and go straight to the media or ring volume selector, or run one menu action directly.
 */
package com.elvator.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import lib.ui.widget.dialog.ConfirmDialog;
import lib.ui.widget.dialog.callback.ConfirmCallback;

import com.elvator.common.AppSession;
import com.elvator.common.CmdListItem;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SystemUtils;
import com.elvator.dmoption.R;
import com.elvator.support.file.FileSelector;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.MenuHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RingAndVolumeSettings extends CommonListActivity {
    /**
     * Values of the "LaunchMode" extra read in handleLaunchIntent. NORMAL is also the default.
     * MEDIA and RING open a volume selector with no menu. Any other value only clears
     * promptOnEnter and opens nothing.
     */
    private static final int LAUNCH_MODE_NORMAL = 1;
    private static final int LAUNCH_MODE_MEDIA = 4;
    private static final int LAUNCH_MODE_RING = 5;
    // ringtone type of the second SIM card
    private static final int TYPE_RINGTONE2 = 8;

    /**
     * The ringtone being previewed. Each path that starts a new preview or leaves the list stops
     * it first and sets it back to null, so at most one preview plays at a time.
     */
    public Ringtone currentRingtone;
    /**
     * Set in several places with different meanings: in fillItems first as "ringer mode is not
     * normal" and then as the session "slientMode" flag, in the vibrate listener from the ringer
     * mode, and in openRingVolumeSelector as "ringer mode is silent". Readers see whichever value
     * was written last.
     */
    public boolean muted = false;
    private AudioManager audioManager;
    private RingtoneManager ringtoneManager;
    /**
     * ringtoneType and smsMode are chosen by the menu click before the ringtone form is entered.
     * ringtoneRefresher, ringtoneItemListener, playRingtone and the file-selector result all read
     * them, so they must be set first.
     */
    private int ringtoneType = RingtoneManager.TYPE_RINGTONE;
    private boolean smsMode = false;
    /**
     * streamType and savedVolume are recorded just before each volume selector starts. If the
     * selector comes back cancelled, onActivityResult writes savedVolume back to streamType.
     * ringerMode caches the last AudioManager reading.
     */
    private int streamType, ringerMode, savedVolume;
    private int launchMode = LAUNCH_MODE_NORMAL;
    /**
     * Becomes true on the first onNewIntent and stays true for the life of the activity. It stops
     * a launch-mode volume result from finishing the activity.
     */
    private boolean fromNewIntent = false;
    /**
     * Main menu handler. fillItems builds the rows and onItemClicked dispatches on the clicked
     * row's string resource id.
     */
    private final MenuHandler menuHelper = new MenuHandler(this) {
        @Override
        public void onItemClicked(CmdListItem el) {
            Intent intent;
            ListTouchFormActivity.Form form;
            switch (el.id) {
                case R.string.vibratemode:
                    AppSession.getInstance().speak(getString(R.string.enter));
                    form = new ListTouchFormActivity.Form(null, vibrateItemListener, vibrateRefresher, vibrateRefresher);
                    form.setTitles(RingAndVolumeSettings.this.getString(R.string.vibratemodeset_w),
                            getString(R.string.vibratemodeset_w));
                    enterForm(RingAndVolumeSettings.this, form);
                    break;
                case R.string.notificationringtone:
                    // While muted, the ringtone rows only announce that they can't be set and
                    // don't open the list, so no preview plays.
                    if (muted) {
                        AppSession.getInstance().speakNow(getString(R.string.unable_to_set_notif));
                    } else {
                        AppSession.getInstance().speak(getString(R.string.enter));
                        // The notification row and the SMS row both list notification sounds. Only
                        // smsMode differs, and SystemUtils.setRingtone receives it when the choice
                        // is applied.
                        ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
                        smsMode = false;
                        form = new ListTouchFormActivity.Form(null, ringtoneItemListener, ringtoneRefresher, ringtoneRefresher);
                        form.setTitles(RingAndVolumeSettings.this.getString(R.string.notificationringtonesel_w),
                                RingAndVolumeSettings.this.getString(R.string.notificationringtonesel_w));
                        enterForm(RingAndVolumeSettings.this, form);
                    }
                    break;
                case R.string.smsringtone:
                    if (muted) {
                        AppSession.getInstance().speakNow(getString(R.string.unable_to_set_sms_r));
                    } else {
                        AppSession.getInstance().speak(getString(R.string.enter));
                        ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
                        smsMode = true;
                        form = new ListTouchFormActivity.Form(null, ringtoneItemListener, ringtoneRefresher, ringtoneRefresher);
                        form.setTitles(RingAndVolumeSettings.this.getString(R.string.smsringtonesel_w),
                                RingAndVolumeSettings.this.getString(R.string.smsringtonesel_w));
                        enterForm(RingAndVolumeSettings.this, form);
                    }
                    break;
                case R.string.phoneringtone_sim1:
                case R.string.phoneringtone_sim2:
                case R.string.phoneringtone:
                    if (muted) {
                        AppSession.getInstance().speakNow(getString(R.string.unable_to_set_ringt));
                    } else {
                        AppSession.getInstance().speak(getString(R.string.enter));
                        // The SIM 2 row maps to TYPE_RINGTONE2 (8). The SIM 1 row and the single
                        // phone-ringtone row both map to TYPE_RINGTONE. The type later decides
                        // whether the per-SIM setter is used.
                        ringtoneType = el.id == R.string.phoneringtone_sim2 ? TYPE_RINGTONE2 : RingtoneManager.TYPE_RINGTONE;
                        smsMode = false;
                        form = new ListTouchFormActivity.Form(null, ringtoneItemListener, ringtoneRefresher, ringtoneRefresher);
                        form.setTitles(RingAndVolumeSettings.this.getString(R.string.phoneringtonesel_w),
                                RingAndVolumeSettings.this.getString(R.string.phoneringtonesel_w));
                        enterForm(RingAndVolumeSettings.this, form);
                    }
                    break;
                case R.string.media_volume:
                    AppSession.getInstance().speak(getString(R.string.enter));
                    openMediaVolumeSelector();
                    break;
                case R.string.volume_recover_to:
                    openRecoverVolumeSelector();
                    break;
                case R.string.phone_volume:
                    if (muted) {
                        AppSession.getInstance().speakNow(getString(R.string.mute_mode_unable_t));
                    } else {
                        AppSession.getInstance().speak(getString(R.string.enter));
                        // Same extras as openRingVolumeSelector, but muted here means any ringer
                        // mode that is not normal, while that method only blocks on silent.
                        streamType = AudioManager.STREAM_RING;
                        savedVolume = audioManager.getStreamVolume(streamType);
                        intent = new Intent(RingAndVolumeSettings.this,
                                SelectorWidget.class);
                        intent.putExtra("NextValueWithLimit", true);
                        intent.putExtra("SpecialForVoiceSize", true);
                        intent.putExtra("Selectors", 1);
                        intent.putExtra("StartValue1", 0);
                        // The selector's range is 0 up to the stream's own maximum, with no
                        // scaling, unlike the media selector.
                        intent.putExtra("EndValue1", audioManager.getStreamMaxVolume(streamType));
                        intent.putExtra("CurrentValue1", savedVolume);
                        intent.putExtra("CounterPrompt1",
                                getString(R.string.please_set_the_ring));
                        intent.putExtra("SpecialForStreamType", streamType);
                        // Every stream selector uses request code 6. onActivityResult tells them
                        // apart only by the streamType stored here.
                        startActivityForResult(intent, 6);
                    }
                    break;
                case R.string.notification_volume:
                    if (muted) {
                        AppSession.getInstance().speakNow(getString(R.string.mute_mode_unable_t_1));
                    } else {
                        AppSession.getInstance().speak(getString(R.string.enter));
                        streamType = AudioManager.STREAM_NOTIFICATION;
                        savedVolume = audioManager.getStreamVolume(streamType);
                        intent = new Intent(RingAndVolumeSettings.this,
                                SelectorWidget.class);
                        intent.putExtra("NextValueWithLimit", true);
                        intent.putExtra("SpecialForVoiceSize", true);
                        intent.putExtra("Selectors", 1);
                        intent.putExtra("StartValue1", 0);
                        intent.putExtra("EndValue1",
                                audioManager.getStreamMaxVolume(streamType));
                        intent.putExtra("CurrentValue1", savedVolume);
                        intent.putExtra("CounterPrompt1",
                                getString(R.string.please_set_the_noti));
                        intent.putExtra("SpecialForStreamType", streamType);
                        startActivityForResult(intent, 6);
                    }
                    break;
                case R.string.alarm_volume:
                    AppSession.getInstance().speak(getString(R.string.enter));
                    openAlarmVolumeSelector();
                    break;
                case R.string.slientmode:
                    // The toggle follows the session "slientMode" flag, not the real ringer mode.
                    // For example, if the flag is false and "vibrate_in_silent" is missing
                    // (default 1), the ringer is set to vibrate and the flag becomes true.
                    boolean isSilentManual = AppSession.getInstance().getBoolean("slientMode", false);
                    try {
                        if (!isSilentManual) {
                            boolean isNonSilentVibrate = 1 == Settings.System.getInt(getContentResolver(), "vibrate_in_silent", 1);
                            audioManager.setRingerMode(isNonSilentVibrate ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
                            AppSession.getInstance().speak(getString(R.string.opened));
                            AppSession.getInstance().putBoolean("slientMode", true);
                        } else {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            AppSession.getInstance().speak(getString(R.string.closed));
                            AppSession.getInstance().putBoolean("slientMode", false);
                        }

                    } catch (Exception ignore) {
                        AppSession.getInstance().speakNow(getString(R.string.system_does_not_all));
                    }
                    // Copies the resulting ringer mode into the "currentAudioProfileId" system
                    // setting, except on the one model string listed.
                    if (!"SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc".equals(SystemUtils.getModel())) {
                        putSystemSetting(RingAndVolumeSettings.this, "currentAudioProfileId", audioManager.getRingerMode());
                    }
                    // At form level 0 the action was started from the "enterSetting" extra without
                    // the menu, so the activity closes once the toggle is done. Otherwise the menu
                    // is refreshed to show the new state.
                    if (formLevel == 0) {
                        finish();
                    } else {
                        refresh();
                    }
                    break;
                case R.string.adjust_stream_ring_with_key:
                    // The explanation dialog is shown only while "adjust_stream_ring_with_key_w"
                    // is still true. Confirming clears it, so later clicks toggle at once, and
                    // declining leaves the setting unchanged.
                    if (AppSession.getInstance().getBoolean("adjust_stream_ring_with_key_w", true)) {
                        ConfirmDialog.show(RingAndVolumeSettings.this, RingAndVolumeSettings.this.getString(R.string.when_enabled_press),
                                new ConfirmCallback() {
                                    @Override
                                    public void onResult(boolean isOK) {
                                        if (isOK) {
                                            AppSession.getInstance().putBoolean("adjust_stream_ring_with_key_w", false);
                                            // Inside the callback, this is the ConfirmCallback, so
                                            // the outer menuHelper is passed explicitly.
                                            toggleSetting("adjust_stream_ring_with_key", false, menuHelper, el);
                                        }
                                    }
                                });
                    } else {
                        // The stored default is false, so the first toggle stores true and the row
                        // then reads "open".
                        toggleSetting("adjust_stream_ring_with_key", false, this, el);
                    }
                    break;
                case R.string.accessibility_volume:
                    // Another package handles the accessibility volume. Its result (request 30)
                    // only triggers a menu refresh.
                    intent = new Intent("com.elvator.phoneapp.action.adjustaccessibilityvolume");
                    intent.setPackage("com.elvator.phoneapp.kc");
                    startActivityForResult(intent, 30);
                    break;
            }
        }

        @Override
        public void fillItems(List<ListItem> list) {
            // The restore volume defaults to 8, and a stored 0 is shown as "close". The value is
            // on the same 0–max or 0–max/10 scale used by openRecoverVolumeSelector.
            int volume = AppSession.getInstance().getInt("volume_recover_to", 8);
            list.add(new CmdListItem(
                    R.string.volume_recover_to,
                    mActivity.getString(R.string.volume_recover_to),
                    volume == 0 ? getString(R.string.close) : String.valueOf(volume)
            ));
            list.add(new CmdListItem(
                    R.string.adjust_stream_ring_with_key,
                    mActivity.getString(R.string.adjust_stream_ring_with_key),
                    AppSession.getInstance().getBoolean("adjust_stream_ring_with_key", false) ? getString(R.string.open) : getString(R.string.close)
            ));
            // This muted value is overwritten by the session flag further down, so only code
            // between here and there sees the ringer-mode meaning.
            ringerMode = audioManager.getRingerMode();
            muted = ringerMode != AudioManager.RINGER_MODE_NORMAL;
            String vibrateInfo = null;
            switch (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)) {
                case AudioManager.VIBRATE_SETTING_OFF:
                    vibrateInfo = getString(R.string.never);
                    break;
                case AudioManager.VIBRATE_SETTING_ON:
                    // The defaults mark failed reads. If "vibrate_in_silent" is missing, both
                    // reads are skipped and the values stay 0 and -1, giving "only vibrate in
                    // non-silent". If only "vibrate_in_normal" is missing and silent is 1, the
                    // text is "always".
                    int silentVibrate = 0, nonSilentVibrate = -1;

                    try {
                        silentVibrate = Settings.System.getInt(getContentResolver(), "vibrate_in_silent");
                        nonSilentVibrate = Settings.System.getInt(getContentResolver(), "vibrate_in_normal");
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }

                    // -1: the settings could not be read
                    if (nonSilentVibrate == -1) {
                        if (silentVibrate != 1) {
                            vibrateInfo = getString(R.string.only_vibrate_in_non);
                        } else {
                            vibrateInfo = getString(R.string.always);
                        }
                    } else {
                        if (silentVibrate == 1 && nonSilentVibrate == 1) {
                            vibrateInfo = getString(R.string.always);
                        } else if (nonSilentVibrate == 1) {
                            vibrateInfo = getString(R.string.only_vibrate_in_non);
                        } else if (silentVibrate == 1) {
                            vibrateInfo = getString(R.string.only_vibrate_in_sil);
                        } else {
                            vibrateInfo = getString(R.string.never);
                        }
                    }
                    break;
                // Starts as "only in silent" and becomes "always" when "vibrate_in_normal" is 1.
                // If that setting is missing, the first text stays.
                case AudioManager.VIBRATE_SETTING_ONLY_SILENT:
                    vibrateInfo = getString(R.string.only_vibrate_in_sil);
                    try {
                        if (1 == Settings.System.getInt(getContentResolver(),
                                "vibrate_in_normal")) {
                            vibrateInfo = getString(R.string.always);
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            list.add(new CmdListItem(
                    R.string.slientmode,
                    getString(R.string.slientmode),
                    muted ? getString(R.string.open)
                            : getString(R.string.close)));
            list.add(new CmdListItem(
                    R.string.vibratemode,
                    getString(R.string.vibratemode),
                    vibrateInfo));
            String model = SystemUtils.getModel();
            Uri phoneRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            String uriInfo = "";
            // On models with this name prefix, a default ringtone URI that resolves to nothing
            // falls back to the URI saved in the session as "phone_Ringtone". If neither resolves,
            // the row reads "ringtone deleted".
            if (model.startsWith("GiONEE_GiONEE GN600_")) {
                String phone_uri = AppSession.getInstance().getString("phone_Ringtone", "");
                Ringtone phoneRt = RingtoneManager.getRingtone(RingAndVolumeSettings.this, phoneRingtoneUri);
                if (phoneRt == null) {
                    phoneRt = RingtoneManager.getRingtone(RingAndVolumeSettings.this, Uri.parse(phone_uri));
                }
                if (phoneRt == null) {
                    uriInfo = getString(R.string.ringtone_deleted);
                } else {
                    uriInfo = phoneRt.getTitle(RingAndVolumeSettings.this);
                }
            } else {
                Ringtone defaultRt = RingtoneManager.getRingtone(RingAndVolumeSettings.this, phoneRingtoneUri);
                if (defaultRt == null) {
                    defaultRt = RingtoneManager.getRingtone(RingAndVolumeSettings.this, phoneRingtoneUri);
                }
                if (defaultRt != null) {
                    uriInfo = defaultRt.getTitle(RingAndVolumeSettings.this);
                }
            }
            // Three layouts: with per-SIM support, two rows are read through the reflection
            // getter; with a second ringtone type, two rows from TYPE_RINGTONE and TYPE_RINGTONE2;
            // otherwise one phone-ringtone row. A null title shows as an empty string.
            if (SystemUtils.supportsSubIdRingtone()) {
                Uri simDefaultRtUri = getSimRingtoneUri(mActivity, 0);
                Ringtone simRt = RingtoneManager.getRingtone(RingAndVolumeSettings.this, simDefaultRtUri);
                String simRingtone = simRt == null ? "" : simRt.getTitle(RingAndVolumeSettings.this);
                list.add(new CmdListItem(
                        R.string.phoneringtone_sim1, getString(R.string.phoneringtone_sim1), simRingtone));

                simDefaultRtUri = getSimRingtoneUri(mActivity, 1);
                simRt = RingtoneManager.getRingtone(RingAndVolumeSettings.this, simDefaultRtUri);
                simRingtone = simRt == null ? "" : simRt.getTitle(RingAndVolumeSettings.this);
                list.add(new CmdListItem(
                        R.string.phoneringtone_sim2, getString(R.string.phoneringtone_sim2), simRingtone));
            } else if (SystemUtils.hasSecondRingtone()) {
                list.add(new CmdListItem(
                        R.string.phoneringtone_sim1, getString(R.string.phoneringtone_sim1), uriInfo));
                // The second row reads the default URI of type 8. An unresolved ringtone gives an
                // empty title.
                phoneRingtoneUri = RingtoneManager.getDefaultUri(TYPE_RINGTONE2);
                Ringtone defaultRt = RingtoneManager.getRingtone(RingAndVolumeSettings.this, phoneRingtoneUri);
                uriInfo = defaultRt == null ? "" : defaultRt.getTitle(RingAndVolumeSettings.this);
                list.add(new CmdListItem(
                        R.string.phoneringtone_sim2, getString(R.string.phoneringtone_sim2), uriInfo));
            } else {
                list.add(new CmdListItem(
                        R.string.phoneringtone, getString(R.string.phoneringtone), uriInfo));
            }

            Uri smsRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The SMS ringtone is kept in the session, not in system settings. The marker
            // "sms_key_ringtone_unset", or a URI that fails isRingtoneValid, is replaced by the
            // default notification URI, and that URI is also saved back.
            String smsRingtone = AppSession.getInstance().getString("Sms_key_ringtone", smsRingtoneUri.toString());
            Ringtone smsRt;
            if (smsRingtone.equals("sms_key_ringtone_unset") || !isRingtoneValid(mActivity, Uri.parse(smsRingtone))) {
                AppSession.getInstance().putString("Sms_key_ringtone", smsRingtoneUri.toString());
                smsRt = RingtoneManager.getRingtone(RingAndVolumeSettings.this, smsRingtoneUri);
            } else {
                smsRt = RingtoneManager.getRingtone(RingAndVolumeSettings.this, Uri.parse(smsRingtone));
            }
            smsRingtone = smsRt == null ? "" : smsRt.getTitle(RingAndVolumeSettings.this);
            list.add(new CmdListItem(
                    R.string.smsringtone, getString(R.string.smsringtone), smsRingtone));

            // The notification row always shows the default notification URI, whatever SMS sound
            // is stored in the session.
            Ringtone defaultRt = RingtoneManager.getRingtone(RingAndVolumeSettings.this, smsRingtoneUri);
            if (defaultRt == null) {
                defaultRt = RingtoneManager
                        .getRingtone(
                                RingAndVolumeSettings.this,
                                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            String defaultRtInfo = "";
            if (defaultRt != null) {
                defaultRtInfo = defaultRt
                        .getTitle(RingAndVolumeSettings.this);
            }
            list.add(new CmdListItem(
                    R.string.notificationringtone, getString(R.string.notificationringtone), defaultRtInfo));
            // From here on, muted means the session silent flag. The ring and notification volume
            // rows then show the "mute mode" suffix instead of a number.
            muted = AppSession.getInstance().getBoolean("slientMode", false);
            int stream_value;
            CmdListItem menuEntry;
            // Rows are added in volumeOptions order, skipping those that the version or device
            // checks below exclude.
            for (int i = 0; i < volumeOptions.length; i++) {
                switch (volumeOptions[i]) {
                    default:
                        break;
                    case R.string.notification_volume:
                        // From Lollipop on, this row is hidden because the notification volume
                        // follows the ring volume.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            break;
                        }
                        menuEntry = null;
                        if (muted) {
                            menuEntry = new CmdListItem(
                                    volumeOptions[i],
                                    getString(volumeOptions[i])
                                            + getString(R.string.mute_mode));
                        } else {
                            stream_value = audioManager
                                    .getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                            menuEntry = new CmdListItem(
                                    volumeOptions[i],
                                    getString(volumeOptions[i]),
                                    String.valueOf(stream_value));
                        }
                        list.add(menuEntry);
                        break;
                    case R.string.phone_volume:
                        menuEntry = null;
                        if (muted) {
                            menuEntry = new CmdListItem(
                                    volumeOptions[i],
                                    getString(volumeOptions[i])
                                            + getString(R.string.mute_mode));
                        } else {
                            stream_value = audioManager
                                    .getStreamVolume(AudioManager.STREAM_RING);
                            menuEntry = new CmdListItem(
                                    volumeOptions[i],
                                    getString(volumeOptions[i]),
                                    String.valueOf(stream_value));
                        }
                        list.add(menuEntry);
                        break;
                    case R.string.media_volume:
                        stream_value = audioManager
                                .getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Shown on the same scale as the media selector. For example, with a
                        // maximum of 150 and a volume of 75, the row shows 7.
                        if (audioManager
                                .getStreamMaxVolume(AudioManager.STREAM_MUSIC) >= 100) {
                            stream_value /= 10;
                        }
                        list.add(new CmdListItem(
                                volumeOptions[i],
                                getString(volumeOptions[i]),
                                String.valueOf(stream_value)));
                        break;
                    case R.string.alarm_volume:
                        list.add(new CmdListItem(
                                volumeOptions[i],
                                getString(volumeOptions[i]),
                                String.valueOf(audioManager
                                        .getStreamVolume(AudioManager.STREAM_ALARM))));
                        break;
                    case R.string.accessibility_volume:
                        // The accessibility row needs Android O or later and device support.
                        // Otherwise no row is added.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !SystemUtils.supportsAccessibilityVolume(RingAndVolumeSettings.this)) {
                            break;
                        }

                        list.add(new CmdListItem(
                                volumeOptions[i],
                                getString(volumeOptions[i]),
                                String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_ACCESSIBILITY))));
                        break;
                }
            }
        }

        @Override
        public String getPromptText() {
            return getString(R.string.soundsetting_w);
        }
    };
    /**
     * Applies a choice from the ringtone form. The last row opens a file picker, and any other
     * position picks the sound at that cursor index.
     */
    private AdapterView.OnItemClickListener ringtoneItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent;
            // The last row is the "more ringtones" item that loadRingtoneList always appends after
            // the cursor rows.
            if (position == listItems.size() - 1) {
                // 自定义铃声
                AppSession.getInstance().speak(getString(R.string.enter));
                intent = new Intent(RingAndVolumeSettings.this,
                        FileSelector.class);
                intent.putExtra("InvokeType", 1);
                startActivityForResult(intent, 26);
            } else {
                Uri uri;
                // With per-SIM support, a ringtone choice is stored through the reflection setter,
                // SIM index 1 for TYPE_RINGTONE2 and 0 otherwise. If the position has no URI, the
                // default ringtone URI is used instead.
                if ((ringtoneType == TYPE_RINGTONE2 || ringtoneType == RingtoneManager.TYPE_RINGTONE) && SystemUtils.supportsSubIdRingtone()) {
                    uri = getRingtoneUri(ringtoneType, position,
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                    int simId = ringtoneType == TYPE_RINGTONE2 ? 1 : 0;
                    setSimRingtoneUri(mActivity, simId, uri);
                } else {
                    try {
                        uri = getRingtoneUri(ringtoneType, position,
                                RingtoneManager.getDefaultUri(ringtoneType));
                        // Other cases go through SystemUtils.setRingtone with the type and
                        // smsMode. Any exception is spoken as a failure and the form is still
                        // refreshed.
                        SystemUtils.setRingtone(RingAndVolumeSettings.this, uri, ringtoneType, smsMode);
                    } catch (Exception e) {
                        AppSession.getInstance().speakNow(getString(R.string.setting_failed_no));
                    }
                }
                // Clears smsMode, stops the preview and refreshes the form after each choice,
                // whether it succeeded or failed.
                stopRingtoneAndRefresh();
            }
        }
    };
    private ListTouchFormActivity.ListRefresher ringtoneRefresher = new ListTouchFormActivity.ListRefresher() {
        @Override
        public void refreshItems() {
            // Clears first because loadRingtoneList only appends, and the "last row" checks depend
            // on the list holding exactly one load.
            listItems.clear();
            loadRingtoneList(ringtoneType);
        }
    };
    /**
     * Order of the rows in the vibration form. vibrateItemListener decodes the chosen row by id,
     * not by position.
     */
    private int[] vibrateOptions = new int[]{R.string.vibrate_always,
            R.string.vibrate_never, R.string.vibrate_only_silent,
            R.string.vibrate_unless};
    private ListTouchFormActivity.ListRefresher vibrateRefresher = new ListTouchFormActivity.ListRefresher() {
        @Override
        public void refreshItems() {
            listItems.clear();
            for (int i = 0; i < vibrateOptions.length; i++) {
                listItems.add(new CmdListItem(vibrateOptions[i], getString(vibrateOptions[i])));
            }
        }
    };
    private int[] volumeOptions = new int[]{R.string.phone_volume,
            R.string.media_volume, R.string.alarm_volume,
            R.string.notification_volume, R.string.accessibility_volume};
    private AdapterView.OnItemClickListener vibrateItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast relies on vibrateRefresher having filled listItems with CmdListItem rows
            // only.
            int opt = ((CmdListItem) listItems.get(position)).id;
            int int_silent = 0;
            int int_normal = 0;
            int vibrate_setting = AudioManager.VIBRATE_SETTING_OFF;
            // The ringer mode is read afresh, as a direct entry reaches here without fillItems.
            ringerMode = audioManager.getRingerMode();
            muted = ringerMode != AudioManager.RINGER_MODE_NORMAL;
            // Maps each choice to the two system flags and the ringer vibrate setting:
            // unless-silent → 0,1,ON; never → 0,0,OFF; only-silent → 1,0,ONLY_SILENT; any other id
            // (vibrate_always) → 1,1,ON. fillItems reverses this mapping when it builds the row
            // text.
            if (opt == R.string.vibrate_unless) {
                int_silent = 0;
                int_normal = 1;
                vibrate_setting = AudioManager.VIBRATE_SETTING_ON;
            } else if (opt == R.string.vibrate_never) {
                int_silent = 0;
                int_normal = 0;
                vibrate_setting = AudioManager.VIBRATE_SETTING_OFF;
            } else if (opt == R.string.vibrate_only_silent) {
                int_silent = 1;
                int_normal = 0;
                vibrate_setting = AudioManager.VIBRATE_SETTING_ONLY_SILENT;
            } else {
                int_silent = 1;
                int_normal = 1;
                vibrate_setting = AudioManager.VIBRATE_SETTING_ON;
            }
            putSystemSetting(RingAndVolumeSettings.this, "vibrate_in_silent", int_silent);
            putSystemSetting(RingAndVolumeSettings.this, "vibrate_in_normal", int_normal);
            // When the ringer is not normal, int_silent is used directly as the ringer mode: 0 is
            // RINGER_MODE_SILENT and 1 is RINGER_MODE_VIBRATE. Choosing a vibrate-in-silent option
            // therefore switches a silent phone to vibrate.
            if (muted) {
                audioManager.setRingerMode(int_silent);
            }
            audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    vibrate_setting);
            AppSession.getInstance().speakNow(getString(opt)
                    + getString(R.string.vibration));
            backToPreviousForm(RingAndVolumeSettings.this);
        }
    };

    /**
     * Reads from the RingtoneManager that loadRingtoneList built, so that method must have run
     * first. A null URI at the index returns alternativeUri, and the type argument is not used.
     */
    private Uri getRingtoneUri(int type, int index, Uri alternativeUri) {
        Uri uri = ringtoneManager.getRingtoneUri(index);
        return uri == null ? alternativeUri : uri;
    }

    /**
     * Returns null on any reflection failure. fillItems then gets a null ringtone and shows an
     * empty title.
     */
    private Uri getSimRingtoneUri(Context context, int index) {
        Uri uri = null;
        try {
            //静态方法调用
            // The SIM ringtone getter is reached by reflection because it is not a public method.
            // Any failure is logged and null is returned.
            Method method = RingtoneManager.class.getDeclaredMethod("getActualRingtoneUriBySubId", Context.class, int.class);
            uri = (Uri) method.invoke(null, context, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Appends one RingtoneItem per sound of the given type and then the "more ringtones" item. A
     * new RingtoneManager is built on each call and kept in the field for later index lookups.
     */
    private void loadRingtoneList(int type) {
        Map<String, String> ringtones = new HashMap<>();
        // Cursor titles equal to one of these keys are replaced by the matching string resource.
        // Any other title is shown as it is.
        ringtones.put("01", getString(R.string.the_voice_of_honor));
        ringtones.put("02", getString(R.string.the_voice_of_respec));
        ringtones.put("03", getString(R.string.accordion_dance));
        ringtones.put("04", getString(R.string.like_a_dream_like));
        ringtones.put("05", getString(R.string.jumping_notes));
        ringtones.put("06", getString(R.string.a_powerful_arpeggio));
        ringtones.put("07", getString(R.string.change));
        ringtones.put("08", getString(R.string.lullaby));
        ringtones.put("09", getString(R.string.a_beautiful_whistle));
        ringtones.put("10", getString(R.string.dong));
        ringtones.put("11", getString(R.string.message));
        ringtones.put("12", getString(R.string.single_note));
        ringtones.put("13", getString(R.string.chord));
        ringtones.put("14", getString(R.string.smart));
        ringtones.put("15", getString(R.string.echo));
        ringtoneManager = new RingtoneManager(this);
        // TYPE_RINGTONE2 is not a RingtoneManager type, so the second SIM's list uses ordinary
        // ringtones.
        int actualType = type == TYPE_RINGTONE2 ? RingtoneManager.TYPE_RINGTONE : type;
        ringtoneManager.setType(actualType);
        Cursor cursor = ringtoneManager.getCursor();
        // style 1, indexed equals to list order
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                // Column 1 of the RingtoneManager cursor is its title column.
                String name = cursor.getString(1);
                if (ringtones.containsKey(name))
                    name = ringtones.get(name);
                listItems.add(new RingtoneItem(i++, name));
            } while (cursor.moveToNext());
        }
        // This item's index equals the number of sounds. For example, 15 sounds give indices 0–14
        // and "more" at 15, which matches listItems.size() - 1 only when the list was cleared
        // before loading.
        listItems.add(new RingtoneItem(i, getString(R.string.more_ringtones)));
    }

    /**
     * Applies a file as a SIM ringtone. The file must first prepare in a MediaPlayer; otherwise
     * the failure is spoken and nothing is changed.
     */
    public static void setAsRingtone(Context context, int simId, String path) {
        FileInputStream stream = null;
        MediaPlayer player = null;
        // only files that the media player can prepare are accepted
        boolean playable;
        // The prepare call is only a playability test. Any exception, such as a missing file or an
        // unsupported format, counts as not playable.
        try {
            player = new MediaPlayer();
            stream = new FileInputStream(path);
            player.setDataSource(stream.getFD());
            player.prepare();
            playable = true;
        } catch (Exception e) {
            playable = false;
        } finally {
            // The player and stream are released whatever the outcome, so the probe holds no file
            // or decoder afterwards.
            if (player != null) {
                player.release();
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!playable) {
            AppSession.getInstance().speak(context.getString(R.string.setup_failed_file));
            return;
        }
        // The path becomes a media URI through SystemUtils and goes to the reflection setter,
        // which speaks the success message.
        Uri uri = SystemUtils.getMediaUri(context, path);
        setSimRingtoneUri(context, simId, uri);
    }

    /**
     * List row for one ringtone. Its index is the cursor position, or the sound count for the
     * "more" row.
     */
    private class RingtoneItem extends ListItem {
        int index;
        String title;

        RingtoneItem(int index, String title) {
            this.title = title;
            this.index = index;
        }

        @Override
        protected String getDescription() {
            return "";
        }

        @Override
        protected String getItemName() {
            return title;
        }

        @Override
        protected String getSpeakString() {
            // Speaking a row also previews it. The "more" row, which is last, only stops any
            // preview, and other rows play their sound through playRingtone.
            if (index == listItems.size() - 1) {
                if (currentRingtone != null) {
                    currentRingtone.stop();
                    currentRingtone = null;
                }
            } else {
                playRingtone(index);
            }
            return title;
        }
    }

    /**
     * Returns the sound at the cursor index from the current ringtoneManager. The type argument is
     * not used.
     */
    private Ringtone getRingtone(int type, int index) {
        return ringtoneManager.getRingtone(index);
    }

    /**
     * Request codes: 26 file picker, 6 stream volume selector, 30 accessibility volume, 31
     * restore-volume selector. Unknown codes return without a refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 26) {
            if (resultCode == RESULT_OK) {
                // The picker returns the chosen path in the "file" extra. A null path changes
                // nothing and doesn't refresh.
                String path = data.getStringExtra("file");
                if (path != null) {
                    // Same split as the list choice: SIM ringtone types with per-SIM support go
                    // through setAsRingtone, and everything else goes through SystemUtils with the
                    // type and smsMode.
                    if ((ringtoneType == TYPE_RINGTONE2 || ringtoneType == RingtoneManager.TYPE_RINGTONE) && SystemUtils.supportsSubIdRingtone()) {
                        setAsRingtone(mActivity, ringtoneType == TYPE_RINGTONE2 ? 1 : 0, path);
                    } else {
                        try {
                            SystemUtils.setRingtoneFromFile(RingAndVolumeSettings.this, path, ringtoneType, smsMode);
                        } catch (Exception e) {
                            AppSession.getInstance().speakNow(getString(R.string.setting_failed_no));
                        }
                    }
                    stopRingtoneAndRefresh();
                }
            }
            return;
        }
        switch (requestCode) {
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    AppSession.getInstance().speak(getString(R.string.set_successfully));
                } else {
                    // On a cancelled selector, the volume read before it opened is written back.
                    // Flag 0 shows no system volume UI.
                    audioManager.setStreamVolume(streamType, savedVolume, 0);
                    AppSession.getInstance().speak(getString(R.string.unset));
                }
                // From Lollipop on, the notification stream is set to the ring volume after each
                // ring change. For example, ring 5 makes notification 5, which matches the hidden
                // notification row.
                if (streamType == AudioManager.STREAM_RING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamVolume(streamType), 0);
                }

                // In media or ring launch mode there is no menu to return to, so the activity
                // closes unless it was reached through onNewIntent.
                if (launchMode == LAUNCH_MODE_MEDIA || launchMode == LAUNCH_MODE_RING) {
                    if (!fromNewIntent) {
                        finish();
                    }
                    return;
                }

                // A cancelled selector in normal mode returns without refreshing, since the volume
                // was restored to its old value.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                break;
            case 30:
                break;
            case 31:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The chosen restore volume is stored as the selector returns it, defaulting to 0
                // if the extra is missing.
                int value = data.getIntExtra("SelectResult1", 0);
                AppSession.getInstance().putInt("volume_recover_to", value);
                break;
            default:
                return;
        }
        // Reached after an accepted volume, an accessibility result or a stored restore volume, so
        // the menu shows the new values.
        menuHelper.refresh();
    }

    @Override
    public void onBackPressed() {
        stopRingtone();
        if (formLevel <= 1) {
            super.onBackPressed();
        } else {
            AppSession.getInstance().speak(getString(R.string.back));
            backToPreviousForm(RingAndVolumeSettings.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // audioManager has to be set before handleLaunchIntent, because the selectors it can open
        // read stream volumes at once.
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("com.elvator.phoneapp.SpeakServiceForApp");
        intent.setPackage("com.elvator.phoneapp.kc");
        this.bindService(intent, speakServiceConnection,
                Context.BIND_AUTO_CREATE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        handleLaunchIntent(getIntent(), true);
    }

    @Override
    protected void onDestroy() {
        stopRingtone();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Marks the activity as reused before handling the intent. In normal mode a new intent
        // does nothing, because firstLaunch is false.
        fromNewIntent = true;
        handleLaunchIntent(intent, false);
    }

    @Override
    public void onRefreshRequested() {
        // Refreshes only when the top form is the main menu, so a ringtone or vibration list isn't
        // rebuilt under the user.
        if (RingAndVolumeSettings.this.formLevel == 1 && getCurrentForm() != null && getCurrentForm().getMenuHandler() == this.menuHelper) {
            this.menuHelper.refresh();
        }
    }

    public void stopRingtone() {
        if (currentRingtone != null) {
            currentRingtone.stop();
            currentRingtone = null;
        }
    }

    /**
     * Returns false for null, true on versions before Honeycomb, and true for URIs under the
     * internal audio store. Other URIs must resolve to a media row with a non-empty DATA path.
     */
    public static boolean isRingtoneValid(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return true;
        }
        if (uri.toString().startsWith(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())) {
            return true;
        }
        // A failed query, no matching row or an exception all leave this false.
        boolean isValid = false;
        try {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor
                        .getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                isValid = data != null && !"".equals(data);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isValid;
    }

    /**
     * When muted, any preview is stopped and nothing is played. Otherwise the old preview stops
     * before the new one starts.
     */
    private void playRingtone(int index) {
        if (muted) {
            if (currentRingtone != null) {
                currentRingtone.stop();
                currentRingtone = null;
            }
            return;
        }
        if (currentRingtone != null) {
            currentRingtone.stop();
            currentRingtone = null;
        }
        currentRingtone = getRingtone(ringtoneType, index);
        if (currentRingtone != null) {
            currentRingtone.play();
        }
    }

    /**
     * Settings.System.putInt can throw, for example when the app is not allowed to write system
     * settings. Such failures are ignored, so callers can't tell whether the write happened.
     */
    private void putSystemSetting(Context context, String name, int value) {
        try {
            Settings.System.putInt(context.getContentResolver(), name, value);
        } catch (Exception ignore) {
        }
    }

    private static void setSimRingtoneUri(Context context, int index, Uri uri) {
        try {
            //静态方法调用
            // The SIM ringtone setter is also reached by reflection. The spoken success message
            // counts SIMs from 1, so index 0 is announced as card 1. On failure nothing is spoken.
            Method method = RingtoneManager.class.getDeclaredMethod("setActualRingtoneUriBySubId", Context.class, int.class, Uri.class);
            method.invoke(null, context, index, uri);
            AppSession.getInstance().speak(context.getString(R.string.card) + (index + 1) + context.getString(R.string.ringing_tone_set_su));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // opens the menu or a volume selector, depending on the launch mode
    private void handleLaunchIntent(Intent intent, boolean firstLaunch) {
        // The launch mode is re-read on every intent, so a later intent can switch a running
        // activity into media or ring mode.
        launchMode = intent.getIntExtra("LaunchMode", LAUNCH_MODE_NORMAL);
        switch (launchMode) {
            case LAUNCH_MODE_NORMAL:
                if (firstLaunch) {
                    // Short codes in "enterSetting" each stand for one menu row. A matching code
                    // runs that row's click action without entering the main menu, and an unknown
                    // or empty code shows the menu.
                    String enter = getIntent().getStringExtra("enterSetting");
                    if (!TextUtils.isEmpty(enter)) {
                        CmdListItem menu = null;
                        if (TextUtils.equals(enter, "S542")) {
                            menu = new CmdListItem(R.string.slientmode, getString(R.string.slientmode));
                        } else if (TextUtils.equals(enter, "S543")) {
                            menu = new CmdListItem(R.string.vibratemode, getString(R.string.vibratemode));
                        } else if (TextUtils.equals(enter, "S544")) {
                            menu = new CmdListItem(R.string.phoneringtone_sim1, getString(R.string.phoneringtone_sim1));
                        } else if (TextUtils.equals(enter, "S5441")) {
                            menu = new CmdListItem(R.string.phoneringtone, getString(R.string.phoneringtone));
                        } else if (TextUtils.equals(enter, "S545")) {
                            menu = new CmdListItem(R.string.phoneringtone_sim2, getString(R.string.phoneringtone_sim2));
                        } else if (TextUtils.equals(enter, "S546")) {
                            menu = new CmdListItem(R.string.smsringtone, getString(R.string.smsringtone));
                        } else if (TextUtils.equals(enter, "S547")) {
                            menu = new CmdListItem(R.string.notificationringtone, getString(R.string.notificationringtone));
                        }

                        if (menu != null) {
                            menuHelper.onItemClicked(menu);
                            break;
                        }
                    }

                    enterMenu(menuHelper);
                }
                break;
            case LAUNCH_MODE_MEDIA:
                promptOnEnter = false;
                openMediaVolumeSelector();
                break;
            case LAUNCH_MODE_RING:
                promptOnEnter = false;
                // Ring launch mode closes the activity at once when the phone is silent, because
                // no selector was started and no result will come back.
                if (!openRingVolumeSelector(true)) {
                    finish();
                }
                break;
            default:
                promptOnEnter = false;
                break;
        }
    }

    /**
     * Flips a boolean session setting, writes the new state into the row's value and announces it.
     * For example, an old value of true stores false and sets the value to "close".
     */
    private void toggleSetting(String key, boolean defaultValue, MenuHandler menuHelper, CmdListItem el) {
        boolean oldValue = AppSession.getInstance().getBoolean(key, defaultValue);
        AppSession.getInstance().putBoolean(key, !oldValue);
        el.value = getString(oldValue ? R.string.close : R.string.open);
        AppSession.getInstance().speak(getString(R.string.already) + el.value);
        menuHelper.notifyChanged();
    }

    private boolean openRingVolumeSelector(boolean fromLaunch) {
        // muted here is true only for RINGER_MODE_SILENT, so vibrate mode still lets the ring
        // volume be set. A launch-time call queues the message with speak, and a menu call
        // interrupts with speakNow.
        ringerMode = audioManager.getRingerMode();
        muted = ringerMode == AudioManager.RINGER_MODE_SILENT;
        if (muted) {
            if (fromLaunch) {
                AppSession.getInstance().speak(getString(R.string.mute_mode_unable_t));
            } else {
                AppSession.getInstance().speakNow(getString(R.string.mute_mode_unable_t));
            }
            return false;
        } else {
            streamType = AudioManager.STREAM_RING;
        }
        savedVolume = audioManager.getStreamVolume(streamType);
        Intent intent = new Intent(RingAndVolumeSettings.this, SelectorWidget.class);
        intent.putExtra("NextValueWithLimit", true);
        intent.putExtra("SpecialForVoiceSize", true);
        intent.putExtra("Selectors", 1);
        intent.putExtra("StartValue1", 0);
        intent.putExtra("EndValue1", audioManager.getStreamMaxVolume(streamType));
        intent.putExtra("CurrentValue1", savedVolume);
        intent.putExtra("CounterPrompt1", getString(R.string.please_set_the_ring));
        intent.putExtra("SpecialForStreamType", streamType);
        startActivityForResult(intent, 6);
        return true;
    }

    private void openAlarmVolumeSelector() {
        // The alarm volume is not blocked in silent mode and uses the stream's full range.
        streamType = AudioManager.STREAM_ALARM;
        savedVolume = audioManager.getStreamVolume(streamType);
        Intent intent = new Intent(RingAndVolumeSettings.this, SelectorWidget.class);
        intent.putExtra("NextValueWithLimit", true);
        intent.putExtra("SpecialForVoiceSize", true);
        intent.putExtra("Selectors", 1);
        intent.putExtra("StartValue1", 0);
        intent.putExtra("EndValue1", audioManager.getStreamMaxVolume(streamType));
        intent.putExtra("CurrentValue1", savedVolume);
        intent.putExtra("CounterPrompt1", getString(R.string.please_set_the_alar));
        intent.putExtra("SpecialForStreamType", streamType);
        startActivityForResult(intent, 6);
    }

    private void openMediaVolumeSelector() {
        streamType = AudioManager.STREAM_MUSIC;
        savedVolume = audioManager.getStreamVolume(streamType);
        Intent intent = new Intent(RingAndVolumeSettings.this, SelectorWidget.class);
        intent.putExtra("NextValueWithLimit", true);
        intent.putExtra("SpecialForVoiceSize", true);
        intent.putExtra("Selectors", 1);
        intent.putExtra("StartValue1", 0);
        //只取0到10
        int maxVolume = audioManager.getStreamMaxVolume(streamType);
        if (maxVolume >= 100) {
            intent.putExtra("EndValue1", maxVolume / 10);
            intent.putExtra("CurrentValue1", savedVolume / 10);
        } else {
            intent.putExtra("EndValue1", maxVolume);
            intent.putExtra("CurrentValue1", savedVolume);
        }
        intent.putExtra("CounterPrompt1", getString(R.string.please_set_media_vo));
        intent.putExtra("SpecialForStreamType", streamType);
        startActivityForResult(intent, 6);
    }

    private void stopRingtoneAndRefresh() {
        // Always leaves smsMode false, so a later notification choice isn't treated as SMS.
        if (smsMode) {
            smsMode = !smsMode;
        }
        if (currentRingtone != null) {
            currentRingtone.stop();
            currentRingtone = null;
        }
        refreshForm();
    }

    private void openRecoverVolumeSelector() {
        Intent intent = new Intent(RingAndVolumeSettings.this, SelectorWidget.class);
        intent.putExtra("NextValueWithLimit", true);
        intent.putExtra("Selectors", 1);
        intent.putExtra("StartValue1", 0);
        // The stored value is passed to the selector unscaled. It is already on the scale chosen
        // below, because it was saved from this same selector's result.
        int recover_value_original = AppSession.getInstance().getInt("volume_recover_to", 8);
        // The limit follows the same divide-by-10 rule as the media selector.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (maxVolume >= 100) {
            intent.putExtra("EndValue1", maxVolume / 10);
        } else {
            intent.putExtra("EndValue1", maxVolume);
        }
        intent.putExtra("CurrentValue1", recover_value_original);
        intent.putExtra("CounterPrompt1", getString(R.string.please_set_the_medi));
        intent.putExtra("recover", true);
        startActivityForResult(intent, 31);
    }
}
