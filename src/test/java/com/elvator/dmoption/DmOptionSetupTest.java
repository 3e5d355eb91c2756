/*
 * Tests DmOptionSetup and SystemUtil against Robolectric's package manager, settings, package
 * installer and system properties. Helpers register packages and home activities, so a test can
 * show a setup step doing nothing while its target package is absent and acting once it is
 * present. Every assertion reads back the secure or system setting, preferred activity, session
 * callback or property the step should have changed.
 */
package com.elvator.dmoption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DmOptionSetupTest {
    /**
     * TemporaryFolder gives each test an empty directory, deleted afterwards, for the apk files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final PackageManager pm = context.getPackageManager();

    /**
     * A bare PackageInfo is enough for the package to count as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(pm).installPackage(info);
    }

    /**
     * Registers the activity with the MAIN action and the HOME and DEFAULT categories, so it
     * resolves as a launcher.
     */
    private void home(String packageName, String activity) {
        ComponentName component = new ComponentName(packageName, activity);
        shadowOf(pm).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    private List<ComponentName> preferredHome() {
        List<IntentFilter> filters = new ArrayList<>();
        List<ComponentName> components = new ArrayList<>();
        // A null package name asks for the preferred activities of every package; only the
        // components are returned.
        pm.getPreferredActivities(filters, components, null);
        return components;
    }

    @Test
    public void systemSettingsAndAccessibility() {
        // setSystemSettings writes install_non_market_apps 1 to Secure and ipo_setting 0 to
        // System. The -1 default would show a key that was never written.
        DmOptionSetup.setSystemSettings(resolver);
        assertEquals(1, Settings.Secure.getInt(resolver, "install_non_market_apps", -1));
        assertEquals(0, Settings.System.getInt(resolver, "ipo_setting", -1));

        DmOptionSetup.enableElvatorAccessibility(context);
        // Until com.elvator.phoneapp.kc is installed nothing is written. After that, the same
        // service string fills both service lists and both flags become 1.
        assertNull(Settings.Secure.getString(resolver, "enabled_accessibility_services"));
        install("com.elvator.phoneapp.kc");
        DmOptionSetup.enableElvatorAccessibility(context);
        String service = "com.elvator.phoneapp.kc/com.elvator.phoneapp.MyAccessibilityService";
        assertEquals(service, Settings.Secure.getString(resolver, "enabled_accessibility_services"));
        assertEquals(service, Settings.Secure.getString(resolver, "touch_exploration_granted_accessibility_services"));
        assertEquals(1, Settings.Secure.getInt(resolver, "accessibility_enabled", 0));
        assertEquals(1, Settings.Secure.getInt(resolver, "touch_exploration_enabled", 0));
    }

    @Test
    public void desktopBecomesThePreferredHome() {
        home("com.old.launcher", "com.old.launcher.Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        ComponentName old = new ComponentName("com.old.launcher", "com.old.launcher.Home");
        // The old launcher is made the preferred home first; with no Elvator desktop registered,
        // setElvatorDesktopAsHome keeps it.
        pm.addPreferredActivity(filter, 0, new ComponentName[]{old}, old);
        DmOptionSetup.setElvatorDesktopAsHome(context);
        assertEquals(Arrays.asList(old), preferredHome());

        home("com.elvator.desktop.kc", "com.elvator.lockscreen.Desktop");
        // Once the desktop activity exists it replaces the old preference instead of joining it.
        DmOptionSetup.setElvatorDesktopAsHome(context);
        assertEquals(Arrays.asList(new ComponentName("com.elvator.desktop.kc", "com.elvator.lockscreen.Desktop")), preferredHome());
    }

    @Test
    public void inputMethodListIsReplacedOnlyWithoutTheElvatorKeyboard() {
        // Without com.elvator.inputmethod installed, no default input method is written.
        DmOptionSetup.enableElvatorInputMethod(context);
        assertNull(Settings.Secure.getString(resolver, "default_input_method"));
        install("com.elvator.inputmethod");
        Settings.Secure.putString(resolver, "enabled_input_methods", "com.other/.Ime");
        DmOptionSetup.enableElvatorInputMethod(context);
        // A list lacking the Elvator keyboard is replaced by the Latin IME plus the Elvator
        // keyboard, dropping com.other, and the keyboard becomes the default.
        assertEquals("com.android.inputmethod.latin/.LatinIME:com.elvator.inputmethod/.SoftKeyboard",
                Settings.Secure.getString(resolver, "enabled_input_methods"));
        assertEquals("com.elvator.inputmethod/.SoftKeyboard", Settings.Secure.getString(resolver, "default_input_method"));
        String enabled = "com.other/.Ime:com.elvator.inputmethod/.SoftKeyboard";
        Settings.Secure.putString(resolver, "enabled_input_methods", enabled);
        // A list that already holds the keyboard is left exactly as it was.
        DmOptionSetup.enableElvatorInputMethod(context);
        assertEquals(enabled, Settings.Secure.getString(resolver, "enabled_input_methods"));
    }

    @Test
    public void platformCallsRunToTheirEnd() {
        // These steps must finish without throwing under Robolectric. disableLockScreen reports
        // false, and the value passed to setSystemProperty is readable through SystemProperties.
        DmOptionSetup.enableNetworkLocation(context);
        assertFalse(DmOptionSetup.disableLockScreen(context));
        DmOptionSetup.setDefaultSmsApp(context);
        DmOptionSetup.setSystemProperty(context, "persist.dm.option", "on");
        assertEquals("on", SystemProperties.get("persist.dm.option"));
    }

    @Test
    public void installApkStreamsTheFileIntoASession() throws Exception {
        List<String> finished = new ArrayList<>();
        PackageInstaller installer = pm.getPackageInstaller();
        // Records session creation and finish; the other callbacks are required overrides and do
        // nothing.
        installer.registerSessionCallback(new PackageInstaller.SessionCallback() {
            public void onCreated(int id) { finished.add("created"); }
            public void onBadgingChanged(int id) { }
            public void onActiveChanged(int id, boolean active) { }
            public void onProgressChanged(int id, float progress) { }
            public void onFinished(int id, boolean success) { finished.add(success ? "installed" : "abandoned"); }
        });
        File apk = tmp.newFile("app.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        // A written file, a path to no file and a .zip file are tried in turn.
        SystemUtil.installApk(context, apk.getPath());
        SystemUtil.installApk(context, tmp.getRoot() + "/missing.apk");
        SystemUtil.installApk(context, tmp.newFile("app.zip").getPath());
        // Session callbacks arrive through the main looper, so they are only seen after idling.
        ShadowLooper.idleMainLooper();
        // Three calls yield two sessions, the first installed and the second abandoned, so one of
        // the two failing paths opens no session.
        assertEquals(Arrays.asList("created", "installed", "created", "abandoned"), finished);
    }

    @Test
    public void swVersionIsTheIntegerPropertyOrOne() {
        // With ro.sys.swversion unset or not an integer, such as x12, the result is 1; "12" parses
        // to 12.
        assertEquals(1, SystemUtil.getSwVersion());
        ShadowSystemProperties.override("ro.sys.swversion", "x12");
        assertEquals(1, SystemUtil.getSwVersion());
        ShadowSystemProperties.override("ro.sys.swversion", "12");
        assertEquals(12, SystemUtil.getSwVersion());
    }
}
