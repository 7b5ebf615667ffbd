/*
 * Parses server JSON replies and builds the request body for the update-info call.
 * jsonUpdateAPKInfo puts a 4-byte little-endian length in front of the JSON bytes using
 * intToLittleEndianBytes. lBytesToInt reads such a header back. parseJosnHospital maps a
 * ReturnData array to HospitalInfo objects, and parseJosnUpdateApkInfo stores the upgrade
 * addresses through Tools.saveUrl under the SUBBIZ codes.
 */
package com.calvidor.healthy.hut.utils;

import android.content.Context;

import com.android.szxys.common.log.Logcat;
import com.calvidor.healthy.hut.R;
import com.calvidor.healthy.hut.bean.HospitalInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJosnUtil {

	private static final String TAG = "ParseJosnUtil";

	/**
	 * Returns null for null input or for any JSON error, including a required field missing from
	 * any entry; an empty ReturnData array gives an empty list. Required fields run from
	 * HospitalId through DoctorUrl, while the optional ones default to 0 or "".
	 */
	public static List<HospitalInfo> parseJosnHospital(String stringdata) {
		if (stringdata == null)
			return null;
		List<HospitalInfo> listHospitalInfo = new ArrayList<HospitalInfo>();
		try {
			Logcat.i(TAG, stringdata);
			System.out.println();
			JSONObject jsonObject = new JSONObject(stringdata);
			JSONArray array = jsonObject.getJSONArray("ReturnData");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj1 = array.getJSONObject(i);
				int HospitalID = obj1.getInt("HospitalId");
				String HospitalName = obj1.getString("HospitalName");
				String EHospitalName = obj1.getString("EnglishHospitalName");
				String MobileSiteUrl = obj1.getString("MobileSiteUrl");
				String HealthFunUrl = obj1.getString("HealthFunUrl");
				String JyFunUrl = obj1.getString("JyFunUrl");
				String MessageTypeUrl = obj1.getString("MessageTypeUrl");
				String DoctorUrl = obj1.getString("DoctorUrl");
				int ConfigItem = 0;
				String ServiceTip = "";
				int ShowOrder = 0;
				int OrgId = 0;
				if(!obj1.isNull("ConfigItem")){
					ConfigItem = obj1.getInt("ConfigItem");
				}
				if(!obj1.isNull("ServiceTip")){
					ServiceTip = obj1.getString("ServiceTip");
				}
				if(!obj1.isNull("OrgId")){
					OrgId=obj1.getInt("OrgId");
				}
				if(!obj1.isNull("ShowOrder")){
					ShowOrder=obj1.getInt("ShowOrder");
				}
				String ProjectCode = new String();
				// A missing MonitorAppProjectCode is caught here and becomes "", so it alone does
				// not discard the whole list.
				try {
					ProjectCode = obj1.getString("MonitorAppProjectCode");
				} catch (JSONException e) {
					e.printStackTrace();
					ProjectCode = "";
				}
				String DoctorAppUrl = "";
				if (!obj1.isNull("DoctorAppUrl")) {
					DoctorAppUrl = obj1.getString("DoctorAppUrl");
				}
				String HealthHouseAppUrl = "";
				if (!obj1.isNull("HealthHouseAppUrl")) {
					HealthHouseAppUrl = obj1.getString("HealthHouseAppUrl");
				}
				// The constructor takes ProjectCode before DoctorUrl, unlike the order in which
				// the fields are read above.
				listHospitalInfo.add(new HospitalInfo(HospitalID, HospitalName,
						EHospitalName, MobileSiteUrl, HealthFunUrl, JyFunUrl,
						MessageTypeUrl, ProjectCode, DoctorUrl, ServiceTip,
						ConfigItem, OrgId, ShowOrder,DoctorAppUrl,HealthHouseAppUrl));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return listHospitalInfo;
	}

	/**
	 * Reads b[0..3] as a little-endian int. The loop adds b[3], b[2] and b[1] in turn and
	 * multiplies by 256 after each, then b[0] is added last. Negative bytes get 256 added to act
	 * as unsigned, so {1,1,0,0} gives 257 and {-1,0,0,0} gives 255. The array needs at least 4
	 * bytes.
	 */
	public static int lBytesToInt(byte[] b) {
		int s = 0;

		for (int i = 0; i < 3; i++) {
			if (b[3 - i] >= 0)
				s = s + b[3 - i];
			else
				s = s + 256 + b[3 - i];
			s = s * 256;
		}
		if (b[0] >= 0)
			s = s + b[0];
		else
			s = s + 256 + b[0];
		return s;
	}

	public static byte[] jsonUpdateAPKInfo(Context context) {
		JSONObject obj = new JSONObject();
		try {
			// TerminalID is always 200. An exception here is only printed, leaving obj with
			// whatever was put before it.
			obj.put("TerminalID", 200);
			obj.put("TerminalName",
					context.getResources().getString(R.string.terminal_name));

		} catch (Exception e) {
			e.printStackTrace();
		}
		Logcat.i(TAG, obj.toString());
		// getBytes uses the platform default charset, and the header counts bytes rather than
		// characters. For example, 30 bytes of JSON produce a 34-byte array starting 30,0,0,0.
		byte[] tempbuffer = obj.toString().getBytes();
		byte[] data = new byte[tempbuffer.length + 4];
		int length = tempbuffer.length;
		ParseJosnUtil.intToLittleEndianBytes(data, 0, length);
		System.arraycopy(tempbuffer, 0, data, 4, tempbuffer.length);
		return data;
	}

	public static void intToLittleEndianBytes(byte[] buffer, int start, int data) {
		// Java assertions are off unless enabled at run time; without them, a start that leaves
		// fewer than 4 bytes throws ArrayIndexOutOfBoundsException on the writes.
		assert (((start >= 0) && (start < (buffer.length - 3))));

		// Writes the low byte first, so 258 becomes 2,1,0,0.
		buffer[start] = (byte) (data & 0xff);
		buffer[start + 1] = (byte) (data >> 8 & 0xff);
		buffer[start + 2] = (byte) (data >> 16 & 0xff);
		buffer[start + 3] = (byte) (data >> 24 & 0xff);
	}



	/**
	 * Returns -1 for null, for fewer than 4 bytes, or for a failure before ErrorCode is read;
	 * otherwise it returns the server's ErrorCode. The whole array is decoded as UTF-8 JSON from
	 * byte 0.
	 */
	public static int parseJosnUpdateApkInfo(byte[] recvData, Context context) {
		int iReturnTag = -1;
		if (recvData == null) {
			iReturnTag = -1;
		} else {
			if (recvData.length <4  ) {
				iReturnTag = -1;
			} else {
				try {
					String stringdata = new String(recvData, "UTF-8");
					Logcat.i(TAG, stringdata);
					JSONObject obj = new JSONObject(stringdata);
					String strReturnMsg = obj.getString("ReturnMsg");

					// getString returns a nested object as its JSON text, so re-parsing works
					// whether ReturnMsg arrives as an object or as a string.
					JSONObject obj1 = new JSONObject(strReturnMsg);
					iReturnTag = obj1.getInt("ErrorCode");
					String strErrorMsg = obj1.getString("ErrorMsg");
					Logcat.e(TAG, "ErrorMsg:" + strErrorMsg);
					// Addresses are saved only for ErrorCode 0. A parse error after this point
					// still returns the code already read, even if nothing was saved.
					if (iReturnTag == 0) {
						String strReturaData = obj.getString("ReturnData");
						Logcat.e(TAG, "strReturaData:" + strReturaData);
						JSONObject obj2 = new JSONObject(strReturaData);
						String ProjectCode = obj2.getString("ProjectCode");
						String UpgradeServerUrl = obj2
								.getString("UpgradeServerUrl");
						String DirServerUrl = obj2.getString("DirServerUrl");
						// 升级用到的url和默认的项目短名都存到这里
						Tools.saveUrl(context, HealthyHutConsts.SUBBIZ_UPDATE_DOWNLOAD, DirServerUrl);
						Tools.saveUrl(context, HealthyHutConsts.SUBBIZ_UPDATE_CHECK, UpgradeServerUrl);
						Tools.saveUrl(context, HealthyHutConsts.SUBBIZ_ADMIN, ProjectCode);

					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return iReturnTag;
	}

}
