/*
 * Fetches the members of one chat group from a server and hands them to a callback as GroupMenbers
 * objects. The constructor reads the token once; getFriendsInfoList sends a GET with a hxGroupId
 * parameter and an Authorization header built from that token. On success, parseResponseJsonObject
 * refills the shared member list and the same list object goes to getSuccess. Both failure paths
 * call getFail(false). Because the list is one instance field that is cleared on each parse, a
 * list handed to an earlier callback changes when a later response on this instance is parsed.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;

import com.android.szxys.common.log.Logcat;
import com.easemob.chatuidemo.domain.GroupMenbers;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HeaderElement;
import cz.msebera.android.httpclient.ParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsInfo {
	
	private static final String TAG = "GetFriendsInfo";
	private Context mContext;
	/**
	 * One list per instance, cleared and refilled on every successful response and passed by
	 * reference to getSuccess, so callers holding it see later refills.
	 */
	private List<GroupMenbers> ListGroupMenber; 
	private ImpGetFriendsInfo mmImpGetFriendsInfo;
	//获得群组中的所有成员的信息
	/*群组中其他成员信息获取接口*/
	private String url; 
	/**
	 * Read only in the constructor, so a token changed after construction is not seen by this
	 * instance.
	 */
	private String token = null;
	
	public GetFriendsInfo(Context context,String url){
		token =TokenManager.newInstance(context).getToken();
		mContext = context;
		this.url = url;
		ListGroupMenber = new ArrayList<GroupMenbers>();
	}
	
	public void getFriendsInfoList(String ImGroupId,final ImpGetFriendsInfo mImpGetFriendsInfo){
	
		mmImpGetFriendsInfo = mImpGetFriendsInfo;
		Header[] headers  = new Header[1];
		Header header = getHeader();
		headers[0] = header;
		RequestParams params = new RequestParams();
		params.put("hxGroupId", ImGroupId);		
		// The handler below runs when the response arrives, after this method has returned.
		HttpUtils.getRequest(mContext,url,headers,params, new JsonHttpResponseHandler(){    
							/**
							 * 成功获取群组信息的处理函数
							 */
							@Override
							public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
								if(response!=null){
									Logcat.i(TAG, "获取群组成 成功statusCode:"+statusCode+" message:"+response.toString());
								}
								// Parsing runs before getSuccess so the list is filled first. A
								// nonzero ErrorCode or a null ReturnData leaves the list empty,
								// and getSuccess still receives that empty list.
								parseResponseJsonObject(response.toString());
								mImpGetFriendsInfo.getSuccess(ListGroupMenber);
								super.onSuccess(statusCode, headers, response);
							}
							
							/**
							 * 获取群组信息 失败的处理函数
							 */
							@Override
							public void onFailure(int statusCode,Header[] headers,Throwable e,JSONObject errorResponse) {  
								if(errorResponse!=null){
									Logcat.i(TAG, "获取群组成 失败statusCode:"+statusCode+" message:"+errorResponse.toString());
								}
								// Both failure overloads report the same getFail(false): this one
								// for a JSON error body, the next for a non-JSON body.
								mImpGetFriendsInfo.getFail(false);
								super.onFailure(statusCode, headers, e, errorResponse);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
								mImpGetFriendsInfo.getFail(false);
								super.onFailure(statusCode, headers, responseString, e);
							}
		});
	}
	/*
	 * 对返回的群组成员进行解析
	 * 
	 * */
	private void parseResponseJsonObject(String jsonData){
		JSONObject jsonObject;
		String HxGroupId;//大群名称
		int    GroupType;//大群种类
		try {
			// Cleared first so each response replaces the previous members. If a JSONException
			// stops the loop, the list keeps only the items parsed before it.
			ListGroupMenber.clear();
			jsonObject = new JSONObject(jsonData);
			//ErrorCode
			int ErrorCode = jsonObject.getInt("ErrorCode");
			if(ErrorCode==0){
				if(!jsonObject.isNull("ReturnData")){
					JSONObject ReturnData=  jsonObject.getJSONObject("ReturnData");
					// The group-level HxGroupId and GroupType are read once and copied into every
					// member below.
					HxGroupId = ReturnData.getString("HxGroupId");
					GroupType = ReturnData.getInt("GroupType");
					JSONArray jsonArray=ReturnData.getJSONArray("Users");
					for(int i=0;i<jsonArray.length();i++){
							GroupMenbers gmbs = new GroupMenbers();
							JSONObject item  = (JSONObject) jsonArray.get(i);
							gmbs.setNikeName(item.getString("NickName"));
							gmbs.setUserName(item.getString("UserName"));
							// RefTypeID is stored as the picture type using getString, which gives
							// text even when the value is numeric.
							gmbs.setPicType(item.getString("RefTypeID"));
							gmbs.setRefPKID(item.getInt("RefPKID"));
							gmbs.setPicturePath(item.getString("PicturePath"));
							gmbs.setHxGroupId(HxGroupId);
							gmbs.setGroupType(GroupType);
							ListGroupMenber.add(gmbs);
					}
			}
		 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 设置token到header信息中
	 * 
	 * */
	private Header getHeader(){
		// Only the name and value are used to send the header. With token "abc" the request
		// carries "Authorization: bearer abc".
		return new Header() {
			
			@Override
			public HeaderElement[] getElements() throws ParseException {
				return null;
			}
			
			@Override
			public String getValue() {
				return "bearer "+token;
			}
			
			@Override
			public String getName() {
				
				return "Authorization";
			}
		};
	}

	
}
