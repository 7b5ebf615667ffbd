/*
 * Detects MIUI V6/V7 and Flyme ROMs and turns on their vendor transparent status bar by reflection
 * on hidden framework classes and fields. Detection reads a system property or the build display
 * string. Each setter looks up the vendor flag at runtime, applies it, and then adds the standard
 * translucent-status flag. Any reflection failure is caught and logged, so on other systems the
 * setters only log.
 */
package com.easemob.chatuidemo.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * 识别MIUI、Flyme系统并设置它们的沉浸式状态栏，其他系统判断均为false
 */
public class RomUtil {

	private static final String TAG = "RomUtil";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	/**
	 * 是否为MIUI V6或V7
	 */
	public static boolean isMiuiV6OrV7() {
		String version = getSystemProperty(KEY_MIUI_VERSION_NAME);
		// Exact comparison, so V5, V8 or the empty string from a failed read all give false.
		return "V6".equals(version) || "V7".equals(version);
	}

	/**
	 * 是否为魅族Flyme系统
	 */
	public static boolean isFlyme() {
		// Lowercasing with the English locale keeps locale rules, such as the Turkish dotless i,
		// from changing the match.
		return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.ENGLISH).contains("flyme");
	}

	/**
	 * MIUI透明状态栏
	 */
	public static void setMiuiImmerseStatusBar(Activity activity) {
		Window window = activity.getWindow();
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			int flag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(null);
			window.getClass().getMethod("setExtraFlags", int.class, int.class).invoke(window, flag, flag);
			// Only reached when the MIUI calls succeed, so a failure leaves the window flags
			// untouched.
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} catch (Exception e) {
			Log.i(TAG, "设置MIUI状态栏失败：" + e);
		}
	}

	/**
	 * Flyme透明状态栏
	 * @param dark 状态栏图标、文字是否为深色
	 */
	public static void setFlymeImmerseStatusBar(Window window, boolean dark) {
		try {
			WindowManager.LayoutParams lp = window.getAttributes();
			// These fields exist only in the vendor framework; elsewhere getDeclaredField throws
			// NoSuchFieldException, which the catch logs.
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			// Sets or clears only the dark-icon bit and keeps the other bits. For example, value
			// 0b100 with bit 0b001 gives 0b101 when dark and 0b100 when not.
			meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
			// Writing lp back is what makes the window apply the changed field.
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} catch (Exception e) {
			Log.i(TAG, "设置Flyme状态栏失败：" + e);
		}
	}

	/**
	 * 通过反射读取系统属性，读取不到时为空字符串
	 */
	private static String getSystemProperty(String key) {
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			// SystemProperties is hidden API, so it is reached by reflection; the "" default makes
			// a missing key return an empty string.
			return (String) systemProperties.getMethod("get", String.class, String.class).invoke(null, key, "");
		} catch (Exception e) {
			return "";
		}
	}
}
