/*
 * Static helpers that configure a device for a set of companion packages by writing system and
 * secure settings, changing preferred activities and calling hidden platform APIs through
 * reflection. The public methods share no state and can be called independently. The methods that
 * target a package first check it with isPackageInstalled, then log and return early when it is
 * absent. Failed settings writes are logged and the method carries on. Most reflection failures
 * are caught and printed rather than thrown.
 */
package com.elvator.dmoption;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.provider.Telephony;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DmOptionSetup {

	/**
	 * Writes one value to the secure table and one to the system table. A false return from putInt
	 * means the write did not happen; it is only logged, so the second write still runs.
	 */
	public static void setSystemSettings(ContentResolver contentResolver) {
		// 设置：允许安装来源未知的应用
		boolean ret = Settings.Secure.putInt(contentResolver, "install_non_market_apps", 1);
		if (!ret) {
			Log.d("DMO", "安装未知来源应用设置失败");
		}
		// 设置：关闭快速开机
		ret = Settings.System.putInt(contentResolver, "ipo_setting", 0);
		if (!ret) {
			Log.d("DMO", "快速开机设置失败");
		}
	}

	/**
	 * 激活点明安卓
	 */
	public static void enableElvatorAccessibility(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		if (!isPackageInstalled(context, "com.elvator.phoneapp.kc")) {
			Log.e("DMO", "点明安卓没有安装");
			return;
		}
		// Replaces the whole enabled-services list with this single component rather than
		// appending to it, so any other service already listed is dropped. The same component
		// string is then granted touch exploration.
		boolean ret = Settings.Secure.putString(contentResolver, "enabled_accessibility_services", "com.elvator.phoneapp.kc/com.elvator.phoneapp.MyAccessibilityService");
		if (!ret) {
			Log.d("DMO", "点明安卓激活失败");
		}
		ret = Settings.Secure.putString(contentResolver, "touch_exploration_granted_accessibility_services", "com.elvator.phoneapp.kc/com.elvator.phoneapp.MyAccessibilityService");
		if (!ret) {
			Log.d("DMO", "点明安卓激活失败");
		}
		ret = Settings.Secure.putInt(contentResolver, "accessibility_enabled", 1);
		if (!ret) {
			Log.d("DMO", "辅助功能激活失败");
		}
		ret = Settings.Secure.putInt(contentResolver, "touch_exploration_enabled", 1);
		if (!ret) {
			Log.d("DMO", "触摸浏览1激活失败");
		}
		// Writes the same key and value as the step above a second time; only the log message
		// differs.
		ret = Settings.Secure.putInt(contentResolver, "touch_exploration_enabled", 1);
		if (!ret) {
			Log.d("DMO", "触摸浏览2激活失败");
		}
	}

	/**
	 * 通过反射设置系统参数
	 */
	public static void setSystemProperty(Context context, String property,
			String value) {
		try {
			// SystemProperties is reached by name through reflection. Because set is static, the
			// class object passed to invoke as receiver is ignored.
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method set = systemProperties.getMethod("set", String.class, String.class);
			set.invoke(systemProperties, property, value);
		} catch (IllegalArgumentException e) {
			// Only an IllegalArgumentException raised by invoke itself is rethrown. Exceptions
			// thrown inside set arrive wrapped in InvocationTargetException and, like every other
			// failure, are dropped by the empty handler below.
			throw e;
		} catch (Exception e) {
		}
	}

	/**
	 * 判断对应程序是否安装
	 */
	private static boolean isPackageInstalled(Context context,
			String packageName) {
		PackageManager pm = context.getPackageManager();
		// Scans every installed package and compares names ignoring case, returning true on the
		// first match and false when nothing matches or the list is empty.
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			if (packages.get(i).packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置点明桌面为默认Home桌面
	 */
	public static void setElvatorDesktopAsHome(Context context) {

		if (!isPackageInstalled(context, "com.elvator.desktop.kc")) {
			Log.e("DMO", "点明桌面没有安装");
			return;
		}

		PackageManager pm = context.getPackageManager();
		ArrayList<IntentFilter> intentFilterList = new ArrayList<IntentFilter>();
		ArrayList<ComponentName> linkedComponentList = new ArrayList<ComponentName>();
		// getPreferredActivities fills the two lists in step, so filter i belongs to component i.
		// Passing null asks for the preferences of every package.
		pm.getPreferredActivities(intentFilterList, linkedComponentList, null);
		for (int i = 0; i < linkedComponentList.size(); i++) {
			IntentFilter intentFilter = intentFilterList.get(i);
			if (intentFilter.hasAction("android.intent.action.MAIN")
					&& intentFilter
							.hasCategory("android.intent.category.HOME")) {
				ComponentName comp = linkedComponentList.get(i);
				// Clears all preferred activities of that package, not only its home entry, so no
				// earlier home choice remains beside the one added below.
				pm.clearPackagePreferredActivities(comp.getPackageName()); // 清除之前设置的HOME
			}
		}

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> list = null;
		try {
			// Every activity that answers the home intent becomes part of the candidate set handed
			// to addPreferredActivity.
			list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		} catch (Exception e) {
			throw new RuntimeException("Package manager has died", e);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		int size = list.size();
		ComponentName[] components = new ComponentName[size];
		int match = 0;
		for (int i = 0; i < size; i++) {
			ResolveInfo resolveInfo = list.get(i);
			components[i] = new ComponentName(
					resolveInfo.activityInfo.packageName,
					resolveInfo.activityInfo.name);
			// The preference is registered with the best match quality seen among the candidates;
			// for example, candidates matching at 3 and 5 give match 5.
			if (resolveInfo.match > match) {
				match = resolveInfo.match;
			}
		}
		// The new home is a fixed component in the package checked at the top. It is not looked up
		// among the queried candidates.
		ComponentName activity = new ComponentName("com.elvator.desktop.kc", "com.elvator.lockscreen.Desktop");
		try {
			pm.addPreferredActivity(filter, match, components,
					activity);
		} catch (Exception e) {
			throw new RuntimeException("Package manager has died", e);
		}
	}

	/**
	 * 设置默认输入法
	 */
	public static void enableElvatorInputMethod(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		if (!isPackageInstalled(context, "com.elvator.inputmethod")) {
			Log.e("DMO", "点明输入法没有安装");
			return;
		}

		String enabledInputMethods = Settings.Secure.getString(contentResolver, "enabled_input_methods");
		// A missing value, or one lacking "com.elvator.inputmethod", replaces the whole
		// colon-separated list with these two entries.
		if(enabledInputMethods==null||!enabledInputMethods.contains("com.elvator.inputmethod")){
			boolean ret = Settings.Secure.putString(contentResolver, "enabled_input_methods", "com.android.inputmethod.latin/.LatinIME:com.elvator.inputmethod/.SoftKeyboard");
			if (!ret) {
				Log.d("DMO", "添加输入法失败");
			}
		}
		
		// The default is written whether or not the list was replaced above. The step above has
		// already put this keyboard into the enabled list if it was missing.
		boolean ret = Settings.Secure.putString(contentResolver, "default_input_method", "com.elvator.inputmethod/.SoftKeyboard");
		if (!ret) {
			Log.d("DMO", "默认输入法设置失败");
		}
	}

	/**
	 * 设置网络定位功能
	 */
	public static void enableNetworkLocation(Context context) {
		try {
			// A nonzero location_mode_changed value, read as 0 when absent, leaves the network
			// provider untouched. The opt-in row is written in either case.
			int provider = Settings.System.getInt(context.getContentResolver(), "location_mode_changed", 0);
			// 写入网络定位同意标记
			ContentResolver contentResolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("name", "network_location_opt_in");
			values.put("value", 1);
			// Inserts a name/value row into the partner settings provider. If the insert throws,
			// the catch below prints the error and the provider switch is skipped.
			contentResolver.insert(Uri.parse("content://com.google.settings/partner"), values);
			// 定位模式未被改动过时开启网络定位
			if (provider == 0) {
				Settings.Secure.setLocationProviderEnabled(contentResolver,
						LocationManager.NETWORK_PROVIDER, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean disableLockScreen(Context context) {
		try {
			// LockPatternUtils is built reflectively with the context, then
			// setLockScreenDisabled(true) is called on that instance. getDeclaredMethod finds the
			// method only when it is declared on that class itself.
			Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
			Object lockPatternUtils = lockPatternUtilsClass.getConstructor(Context.class).newInstance(context);
			Method setLockScreenDisabled = lockPatternUtilsClass.getDeclaredMethod("setLockScreenDisabled", boolean.class);
			setLockScreenDisabled.invoke(lockPatternUtils, true);
		} catch (Exception ex) {
			Log.e("DMO", "ex:" + ex);
			ex.printStackTrace();
		}
		// Returns false on every path, whether or not the call above succeeded, so the result
		// carries no status.
		return false;
	}

	/**
	 * 通过反射将系统短信应用设为默认短信应用
	 */
	public static void setDefaultSmsApp(Context context) {
		try {
			// setDefaultApplication is static, which is why invoke receives a null target.
			Class<?> smsApplication = Class.forName("com.android.internal.telephony.SmsApplication");
			Method method = smsApplication.getMethod(
					"setDefaultApplication", String.class, Context.class);
			method.setAccessible(true);
			method.invoke(null, "com.android.mms", context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The default SMS package is read back and logged after the attempt. This is the only
		// trace of whether the reflective call took effect, since its failure is only printed.
		String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
		Log.d("DMO", "defaultSmsPackage:" + defaultSmsPackage);
	}

}
