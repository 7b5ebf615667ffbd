/*
 * Static helpers shared by the screens: toasts, URL joining and login URL building, app version
 * lookup, parsing of the login reply (which stores the user), parsing of server replies into
 * ResponseInfo, request tokens and framing, network checks, and date parsing and formatting.
 * Lookup and parse failures are logged and turned into fallback values ("", -1 or null) instead of
 * being thrown.
 */
package com.calvidor.healthy.hut.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.szxys.common.log.Logcat;
import com.android.szxys.common.utils.RequestTools;
import com.calvidor.healthy.hut.bean.ResponseInfo;
import com.calvidor.healthy.hut.bean.UserInfo;
import com.calvidor.healthy.hut.db.NetHospitalDBHelper;
import com.calvidor.healthy.hut.manager.UserInfoManager;
import com.calvidor.healthy.hut.view.LocalWebViewActivity;
import com.easemob.applib.controller.Base_Activity;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
	private static final String TAG = "Tools";
	/**
	 * Shared by convertToStrDate and convertToDate. A new SimpleDateFormat is made for each call,
	 * because instances must not be shared across threads.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static void displayToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 自定义样式的Toast，ok为true时显示成功样式，否则显示错误样式
	 */
	public static void DisplayToast(Context context, String msg, boolean ok) {
		com.easemob.applib.utils.Tools.DisplayToast(context, msg, ok);
	}

	/**
	 * 拼接站点地址与页面路径，避免出现重复或缺少的"/"
	 */
	public static String changeWebUri(String siteUrl, String path) {
		// Removes at most one trailing slash and adds at most one leading slash. For example,
		// ("site/", "Home/X") gives "site/Home/X", and ("site", "/Home/X") gives the same result.
		String site = siteUrl.endsWith("/") ? siteUrl.substring(0, siteUrl.length() - 1) : siteUrl;
		return site + (path.startsWith("/") ? path : "/" + path);
	}

	/**
	 * 打开本地网页页面
	 */
	public static void skipIntoWebView(Context context, String url) {
		Intent intent = new Intent(context, LocalWebViewActivity.class);
		intent.putExtra("url", url);
		// Outside an Activity, such as in a service or the application context, startActivity
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static String getVersionName(Context context) {
		return getAppVersionName(context);
	}

	/**
	 * 获取应用版本名，取不到时返回""
	 */
	public static String getAppVersionName(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A null versionName becomes "", the same value returned when the lookup throws.
			return versionName == null ? "" : versionName;
		} catch (Exception e) {
			Logcat.e(TAG, "获取版本号失败", e);
			return "";
		}
	}

	/**
	 * 生成登录页面地址，页面通过LoginJsNotify返回登录结果
	 */
	public static String redirect(Context context, String account, String password, String siteUrl, String version) {
		try {
			// Each value is URL-encoded as UTF-8, so characters such as & or = cannot break the
			// query.
			return changeWebUri(siteUrl, "/Services/MobileApi.aspx?action=login&account=" + URLEncoder.encode(account, "UTF-8")
					+ "&password=" + URLEncoder.encode(password, "UTF-8") + "&version=" + URLEncoder.encode(version, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解析登录结果，成功时保存用户信息，返回ErrorCode（0为成功），解析失败返回-1
	 */
	public static int parseJosnUserInfo(Context context, String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// getInt throws when ErrorCode is missing, and that case returns -1. On success, a
			// missing UserId also ends in -1. The other fields use the opt methods and default to
			// 0 or "".
			int errorCode = obj.getInt("ErrorCode");
			if (errorCode == 0) {
				int userId = obj.getInt("UserId");
				int role = obj.optInt("Role");
				UserInfo info = new UserInfo(userId, obj.optString("Account"), role, obj.optString("RealName"),
						obj.optString("City"), obj.optString("House"), obj.optString("QCode"));
				new UserInfoManager(context).saveUserInfo(info);
				SharedPreferencesUtils.put(context, "userid", userId);
				SharedPreferencesUtils.put(context, "NewRole", role);
				SharedPreferencesUtils.put(context, "RoleName", obj.optString("RoleName"));
				SharedPreferencesUtils.put(context, "NickName", obj.optString("NickName"));
				// OrgName is stored from info.getHouse(). HealthHutMainActivity reads OrgName for
				// its title when no hut is passed to it.
				SharedPreferencesUtils.put(context, "City", info.getCity());
				SharedPreferencesUtils.put(context, "OrgName", info.getHouse());
			}
			return errorCode;
		} catch (JSONException e) {
			Logcat.e(TAG, "登录结果解析失败:" + json, e);
			return -1;
		}
	}

	/**
	 * 退出应用：通知所有页面关闭
	 */
	public static void exitApplication(Context context) {
		// Only receivers registered for QUIT_ACTION react. The broadcast itself finishes nothing.
		context.sendBroadcast(new Intent(Base_Activity.QUIT_ACTION));
	}

	public static String getUrl(Context context, int key) {
		// Config entries are keyed by the int written as a decimal string, so 7 becomes "7".
		return NetHospitalDBHelper.readConfig(context, String.valueOf(key));
	}

	public static boolean saveUrl(Context context, int key, String value) {
		return NetHospitalDBHelper.writeConfig(context, String.valueOf(key), value);
	}

	/**
	 * 请求令牌：高32位为用户ID，低32位为当前秒数
	 */
	public static long getToken(int userId) {
		// The mask keeps only the low 32 bits of the seconds count. For example, userId 1 at 100
		// seconds gives (1 << 32) | 100 = 4294967396. A negative userId gives a negative token.
		return ((long) userId << 32) | (System.currentTimeMillis() / 1000 & 0xffffffffL);
	}

	/**
	 * 4字节小端长度 + UTF-8 JSON
	 */
	public static byte[] buildJsonDatabyte(String json) {
		// The JSON text is encoded explicitly as UTF-8, rather than in the platform default,
		// before framing.
		return RequestTools.getRequestBytesForJava(json.getBytes(Charset.forName("UTF-8")));
	}

	/**
	 * 返回回执中的ErrorCode，无数据或解析失败返回-1
	 */
	public static int getConsultation(byte[] recvData) {
		// Delegates to getConsultation2, so its -1 fallbacks apply here as well.
		return getConsultation2(recvData).getErrorCode();
	}

	/**
	 * 解析回执{"ReturnMsg":{"ErrorCode":..,"ErrorMsg":..}}，无数据或解析失败时ErrorCode为-1
	 */
	public static ResponseInfo getConsultation2(byte[] recvData) {
		if (recvData == null) {
			return new ResponseInfo(-1, "服务器无返回数据");
		}
		try {
			JSONObject obj = new JSONObject(new String(recvData, "UTF-8"));
			// getString accepts ReturnMsg either as a nested object, which is turned back into its
			// text, or as a JSON-encoded string. Both forms are then parsed the same way.
			JSONObject msg = new JSONObject(obj.getString("ReturnMsg"));
			// A missing ErrorMsg becomes an empty string. A missing ErrorCode throws, which yields
			// -1.
			return new ResponseInfo(msg.getInt("ErrorCode"), msg.optString("ErrorMsg"));
		} catch (Exception e) {
			Logcat.e(TAG, "回执解析失败", e);
			return new ResponseInfo(-1, "数据解析失败");
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 消息列表显示的时间：今天显示时分，昨天显示"昨天 时分"，更早显示日期
	 */
	public static String getMessageTime(String strDate) {
		Date date = convertToDate(strDate);
		if (date == null) {
			return "";
		}
		// day starts as today's midnight in the device time zone. Any date at or after it counts
		// as today, including future dates.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		if (!date.before(day.getTime())) {
			return new SimpleDateFormat("HH:mm").format(date);
		}
		// Moving back one day gives yesterday's midnight, so a time of 23:50 yesterday shows as
		// "昨天 23:50".
		day.add(Calendar.DAY_OF_MONTH, -1);
		if (!date.before(day.getTime())) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 日期转字符串，date为null时返回null
	 */
	public static String convertToStrDate(Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/**
	 * 字符串转日期（yyyy-MM-dd HH:mm:ss，也接受以T分隔的形式），为空或格式不对时返回null
	 */
	public static Date convertToDate(String strDate) {
		if (TextUtils.isEmpty(strDate)) {
			return null;
		}
		try {
			// Replacing 'T' with a space lets the ISO form, with T between date and time, parse
			// with the same pattern. parse reads from the start and ignores trailing text such as
			// fractional seconds.
			return new SimpleDateFormat(DATE_PATTERN).parse(strDate.replace('T', ' '));
		} catch (ParseException e) {
			Logcat.e(TAG, "日期格式不正确:" + strDate, e);
			return null;
		}
	}

	/**
	 * 解析JSON中的时间，支持"/Date(毫秒数+0800)/"及yyyy-MM-dd HH:mm:ss，为空时返回null
	 */
	public static Date parseJsonStrDate(String strDate) {
		// Only the leading millisecond count is used, so "/Date(1000+0800)/" becomes new
		// Date(1000) and the offset is ignored. Anything else, including null, goes to
		// convertToDate, which returns null for null or empty input.
		Matcher matcher = Pattern.compile("^/Date\\((-?\\d+)").matcher(strDate == null ? "" : strDate);
		return matcher.find() ? new Date(Long.parseLong(matcher.group(1))) : convertToDate(strDate);
	}
}
