/*
 * Static helpers for the chat client: an upper-case hex MD5 digest, navigation into the chat or
 * group-list screens, voice-file paths under external storage, file and directory creation, a
 * custom toast, account naming and elapsed minutes. The navigation methods read login state from
 * HXLoginStateManager and the joined groups from EMGroupManager, then pass them as intent extras,
 * always putting the login data in a nested Bundle under "bundle". PaseGroupInformations narrows
 * the server's group data to the joined VIP groups, which inintChatActivity uses to decide on a
 * direct chat. Choices that depend on the role read ClientConfig's app client type, 0 to 2.
 */
package com.easemob.applib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.calvidor.zzq.hxsdkhelperlib.ClientConfig;
import com.calvidor.zzq.hxsdkhelperlib.GroupInformation;
import com.calvidor.zzq.hxsdkhelperlib.HXLoginStateManager;
import com.calvidor.zzq.hxsdkhelperlib.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Tools {

	/**
	 * Function：MD5加密
	 * 使用哈希算法从当前数据中生成大写十六进制的摘要
	 *
	 *  @param strMsg
	 * @return
	 */
	public final static String MD5(String strMsg)
	{
		// Index is a nibble value 0 to 15, so the output uses digits and upper-case A to F.
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F'};
		try
		{
			// Uses the platform default charset, so the digest matches other systems only when
			// they encode the text the same way.
			byte[] btInput = strMsg.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			// MD5 gives 16 bytes, and each byte becomes two hex characters, giving 32 characters.
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int, so masking with 0xf after the shift is what
				// keeps only the high nibble: byte 0xAB is int 0xFFFFFFAB, >>>4 gives 0x0FFFFFFA,
				// and &0xf gives A.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a null strMsg, gives null instead of a digest.
			return null;
		}

	}

	/**
	 * The list is cast to Serializable, so at run time it must be a serializable List
	 * implementation, or the cast throws ClassCastException.
	 */
	public static void goIntoGroupsActivity(Context context,String longinMsg,boolean hxloginState, List<GroupInformation> data) {
		Intent it = new Intent(context,GroupsActivity.class);
		//动态传参数
		Bundle bundle = new Bundle();
		bundle.putBoolean("HXLoginState",hxloginState);
		bundle.putSerializable("data", (Serializable) data);
		bundle.putString("loginMsg", longinMsg);
		it.putExtra("bundle", bundle);
		context.startActivity(it);
	}

	/**
	 * 解析服务器返回的群组数据列表，找出VIP群组列表，如果没有VIP群组，则返回null
	 */
	public static List<EMGroup> PaseGroupInformations(List<GroupInformation>data){

		// Stays null when data or the joined-group list is null, or when no entry has group type
		// 1.
		List<EMGroup> groupVip = null;

		if ( data != null){

			List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();

			List<GroupInformation> dataVip = new ArrayList<GroupInformation>();

			// Keeps entries whose group type parses to 1; a non-numeric type throws
			// NumberFormatException.
			for(int i =0,lent = data.size();i<lent;i++){
				GroupInformation information = data.get(i);
				String groupType = information.getGroupType();
				if (groupType != null && Integer.parseInt(groupType) == 1){
					dataVip.add(information);
				}
			}

			/**
			 * 1--VIP群组个数等于1
			 * 2--VIP群组个数大于1
			 * 3--服务器没有VIP群组返回
			 * 4--群组个数为空
			 */
			if (grouplist != null && dataVip != null && dataVip.size() >= 1){
				// Each VIP entry is matched by IM group id against the joined groups, in dataVip
				// order. VIP ids with no joined group are skipped, so the result can be empty
				// rather than null.
				groupVip = new ArrayList<EMGroup>();
				for (int i = 0,lenT = dataVip.size();i<lenT;i++){
					String groupId = dataVip.get(i).getImGroupId();
					for (int j = 0,lent = grouplist.size();j<lent;j++){
						EMGroup emGroup = grouplist.get(j);
						if (emGroup.getGroupId().equals(groupId)){
							groupVip.add(emGroup);
							// Stops at the first joined group with this id, so an id is added once
							// per VIP entry.
							break;
						}
					}
				}
			}
		}

		return groupVip;
	}

	/**
	 * VIP功能页面跳转初始化
	 * @param context
	 */
	public static void inintChatActivity(Context context,List<EMGroup> groupVip){

		/**
		 * 跳转到聊天页面时动态传递一个boolean类型的参数，表示VIP聊天
		 */
		HXLoginStateManager util = new HXLoginStateManager(context);
		String loginMsg = util.getLoginMessage();
		boolean loginState = util.isHXLoginState();
		List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
		// Exactly one joined group opens that chat directly, whatever groupVip holds.
		if (grouplist.size() == 1){
			EMGroup group = grouplist.get(0);
			goIntoChatActivity(context, group.getGroupId(), true, grouplist.size(),loginMsg,loginState);

		}else if ( groupVip != null &&  groupVip.size() == 1){
			//VIP群组：1个，跳转到对应的聊天页面
			EMGroup group = groupVip.get(0);
			// With several joined groups but one VIP group, the VIP chat opens, and the total
			// joined count is still passed as GroupCount.
			goIntoChatActivity(context, group.getGroupId(), true, grouplist.size(),loginMsg,loginState);
		}else{

			//VIP群组：0，别的跳转到GroupsActivity页面
			goIntoGroupsActivity(context, loginState,loginMsg);
		}
	}

	/**
	 * VIP功能页面跳转--第1种
	 * @param context
	 */
	public static void inintChatActivity2(Context context){

		HXLoginStateManager util = new HXLoginStateManager(context);
		String loginMsg = util.getLoginMessage();
		boolean loginState = util.isHXLoginState();
		List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();

		// Only a patient (type 0) with exactly one joined group goes straight to chat. Types 1 and
		// 2 always open the group list, and any other type opens nothing.
		int type = ClientConfig.getInstance(context).getAppClientType();
		if (type == 0){
			if (grouplist.size() == 1){
				EMGroup group = grouplist.get(0);
				goIntoChatActivity(context, group.getGroupId(), true, grouplist.size(), loginMsg,loginState);
			}else{
				goIntoGroupsActivity(context, loginState,loginMsg);
			}
		}else if (type == 1){
			goIntoGroupsActivity(context, loginState, loginMsg);
		}else if (type == 2){
			goIntoGroupsActivity(context, loginState, loginMsg);
		}
	}

	/**
	 * Opens a group chat: chatType is 2, and GroupVip and GroupCount let ChatActivity know how it
	 * was reached.
	 */
	public static void goIntoChatActivity(Context context,String groupId ,boolean GroupVip , int groupCount , String longinMsg, boolean hxloginState) {
		Intent intent = new Intent(context, ChatActivity.class);
		// SINGLE_TOP reuses a ChatActivity already on top of the stack instead of stacking
		// another.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId",groupId);
		intent.putExtra("GroupVip",GroupVip);
		intent.putExtra("GroupCount", groupCount);

		Bundle bundle = new Bundle();
		bundle.putBoolean("HXLoginState",hxloginState);
		bundle.putString("loginMsg", longinMsg);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}

	/**
	 * Same as the four-argument overload, but without the "data" group list and with SINGLE_TOP
	 * added.
	 */
	public static void goIntoGroupsActivity(Context context ,boolean loginState, String loginMsg) {
		Intent it = new Intent(context,GroupsActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		//动态传参数
		Bundle bundle = new Bundle();
		bundle.putBoolean("HXLoginState",loginState);
		bundle.putString("loginMsg", loginMsg);
		it.putExtra("bundle", bundle);
		context.startActivity(it);
	}


	/**
	 * Function：
	 * 自定义显示样式的Toast
	 *
	 * @param context
	 * @param msgTXT
	 */
	public static void DisplayToast(Context context, String msgTXT, boolean falg) {

		View view = null;
		LayoutInflater inflater = LayoutInflater.from(context);

		// true picks the normal toast layout, false the error layout; each layout has its own
		// TextView id.
		if (falg == true){

			view = inflater.inflate(R.layout.page_toast, null);
			TextView myToast = (TextView) view.findViewById(R.id.myToast);
			myToast.setText(msgTXT);

		}else{
			view = inflater.inflate(R.layout.page_toast_error, null);
			TextView myToast = (TextView) view.findViewById(R.id.myToast_error);
			myToast.setText(msgTXT);
		}

		// makeText's own text view is replaced by the inflated view set below, so msgTXT is shown
		// through that view.
		Toast toast = Toast.makeText(context, msgTXT, Toast.LENGTH_LONG);
		toast.setDuration(500); // 设置一个自定的时间长度
		toast.setGravity(Gravity.CENTER, 0, 0); // 设置一个自定的位置，用以附加toast小框体的位置和参数值(单位为像素)
		toast.setView(view); // 设置自定的view
		toast.show();
	}


	public static boolean isFileExist(Context context, String fileName) {

		// Path is external storage root + role directory + fileName, the same layout getAmrPath
		// builds.
		File file = new File(Environment.getExternalStorageDirectory() + Tools.getHXVoicePath(context) + fileName);
		return file.exists();
	}

	public final static boolean createDirectory(String directoryName)
	{
		File file = new File(directoryName);
		return createDirectory(file);
	}

	/**
	 * 创建目录（已存在时直接返回true）
	 *
	 *  @param directoryFile
	 */
	public final static boolean createDirectory(File directoryFile)
	{
		// A null argument returns false without touching the file system.
		boolean bRet = false;

		if (directoryFile == null)
			return bRet;

		// An existing directory counts as success. For a plain file at this path, mkdirs returns
		// false.
		if (directoryFile.isDirectory()) {
			bRet = true;
		} else {
			// mkdirs also creates missing parent directories.
			bRet = directoryFile.mkdirs();
		}

		return bRet;
	}

	/**
	 * 创建文件（不存在时）
	 *
	 *  @param folderName 文件路径
	 * @return
	 */
	public static File createFile(String folderName) {
		File file = new File(folderName);

		// The result of createNewFile and any IOException are ignored, so the returned File may
		// not exist; callers must check.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file;
	}

	/**
	 * 拼接录音文件存储的路径
	 *
	 *  @return
	 */
	public static String getAmrPath(Context context,String fileName) {
		// Example for type 1 and "a.amr": <external root>/NetDoctor.HXVoice/a.amr.
		File file = new File(Environment.getExternalStorageDirectory() + getHXVoicePath(context), fileName);
		return file.getAbsolutePath();
	}


	/**
	 * 不同角色录音文件存放路径
	 * @param context
	 * @return
	 */
	public static String getHXVoicePath(Context context){
		// Role type outside 0 to 2 leaves the path null.
		String hXVoicePath = null;
		int type = ClientConfig.getInstance(context).getAppClientType();

		if (type == 0){
			hXVoicePath = "/NetHospital.HXVoice/";
		}else if (type == 1){
			hXVoicePath = "/NetDoctor.HXVoice/";
		}else if (type == 2){
			hXVoicePath = "/HealthHut.HXVoice/";
		}
		return hXVoicePath;
	}
    /**
     * 根据角色生成登录账号
     * 格式：角色+用户主键ID（例如：pat_12，doc_2）
     * @param str:角色类型（pat_：患者,doc_：医生），其他类型返回null
     * @param userkey:用户ID
     * @return
     */
    public final static String AccountGeneration(String str,int userkey){
        String Account = null;
        // TextUtils.equals is null-safe, so a null prefix simply gives null. Example: "doc_" and 2
        // give "doc_2".
        if( TextUtils.equals(str, "pat_")){
            Account = str+userkey;
        }else if( TextUtils.equals(str, "doc_")){
            Account = str+userkey;
        }
        return Account;
    }

	public static long getTimesDiff(long hqtime){
		long currentTime = System.currentTimeMillis();
		// Date round trip returns hqtime unchanged; hqtime is taken as epoch milliseconds.
		long hstime = new Date(hqtime).getTime();
		// Whole minutes since hqtime, truncated toward zero: 150000 ms ago gives 2, and a time
		// less than a minute in the future gives 0.
		return (currentTime - hstime)/(1000*60);
	}
}
