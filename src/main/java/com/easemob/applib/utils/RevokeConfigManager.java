/*
 * Keeps each role's time limit for revoking a message in SharedPreferences. The constructor writes
 * the role's default value at once, and OnInitConfig later replaces it with the value from the
 * server. The role comes from ClientConfig's app client type: 0 is patient, 1 doctor and 2 hut,
 * and only that role's key is ever written. OnInitConfig sends an asynchronous GET with the
 * headers from the inherited addHeader, parses the JSON with fastjson and reports the result
 * through ImpWebServiceCallBack. Until a request succeeds, and after any failed one, readers of
 * the keys see the default.
 */
package com.easemob.applib.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.szxys.common.log.Logcat;
import com.easemob.chatuidemo.domain.RevokeConfig;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calvidor.zzq.hxsdkhelperlib.ClientConfig;
import com.calvidor.zzq.hxsdkhelperlib.TokenRequest;

import cz.msebera.android.httpclient.Header;

/**
 * Description: 程序初始化通过WEB请求获取不同角色的撤回消息的有效时间的配置管理类，加载有效时间并写入SharedPreferences
 */

public class RevokeConfigManager extends TokenRequest {
    private final String TAG = "RevokeConfigManager";

    /**
     * Preference keys, one per role; each is written only when the app runs as that role.
     */
    public static final String KEY_MENBER = "type_menber";//患者角色key
    public static final String KEY_DOCTOR = "type_doctor";//医生角色key
    public static final String KEY_HUT = "type_hut";//小屋角色key

    /**
     * Defaults stored as strings, so readers get the same type whether the value came from here or
     * from the server.
     */
    public static final String PatientRevoke = "2";//患者端撤回消息有效时间默认值
    public static final String DictorRevoke = "5";//医生端撤回消息的有效时间默认值
    public static final String HouseRevoke = "5";//小屋端撤回消息的有效时间默认值

    private Context mContext;

    /**
     * Writing defaults here means the key is set before the asynchronous request in OnInitConfig
     * has answered.
     */
    public RevokeConfigManager(Context context) {
         mContext = context;
        //预先填充默认值
        setDefaultValue();
    }

    /**
     * A type outside 0 to 2 matches no branch, and nothing is written.
     */
    private void setDefaultValue() {
        int type = ClientConfig.getInstance(mContext).getAppClientType();
        if(type == 0){
            SharedPreferencesUtils.put(mContext, KEY_MENBER, PatientRevoke);
        }else if (type == 1){
            SharedPreferencesUtils.put(mContext, KEY_DOCTOR, DictorRevoke);
        }else if (type == 2){
            SharedPreferencesUtils.put(mContext, KEY_HUT, HouseRevoke);
        }
    }

    /**
     * 根据不同的角色获取不同的撤回消息的有效时间配置
     * @param strWebAddress  请求的WebService地址
     */
    public void OnInitConfig(final String strWebAddress, final ImpWebServiceCallBack callBack){
        // The role is read once, before the request, and the response handler uses this captured
        // value.
        final int type = ClientConfig.getInstance(mContext).getAppClientType();
        //利用Http的异步客户端，发送异步请求获取配置数据
        AsyncHttpClient mycilent = new AsyncHttpClient();
        // Headers are added before get, so they go out with this request.
        addHeader(mycilent, mContext);
        mycilent.get(mContext, strWebAddress,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        //网络操作异常
                        if (null != responseBody) {
                            // The body is logged only when present; a failure with no body, such
                            // as a network error, is still reported below.
                            Logcat.i(TAG, "获取撤回消息的有效时间失败：" + new String(responseBody));
                        }
                        // A failure always reaches the caller with state false and a null
                        // response.
                        callBack.callBack(false, null);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (null != responseBody) {
                            String jsonData = new String(responseBody);
                            Logcat.i(TAG, "获取撤回消息的有效时间成功：" + jsonData);
                            // Expects an object such as {"ErrorCode":0,"ReturnData":"..."}; only
                            // ErrorCode 0 counts as success.
                            JSONObject jsonobj = JSONObject.parseObject(jsonData);
                            int errorCode = jsonobj.getInteger("ErrorCode");
                            if (errorCode == 0) {
                                String reponse = jsonobj.getString("ReturnData");
                                // ReturnData is parsed a second time into RevokeConfig. For type
                                // 1, DictorRevoke is stored under KEY_DOCTOR, replacing the
                                // default "5".
                                RevokeConfig mRevoke = JSONObject.parseObject(reponse, RevokeConfig.class);
                                // A null config leaves the defaults in place, yet the caller below
                                // is still told the call succeeded.
                                if( mRevoke != null ){
                                    if (type == 0) {
                                        SharedPreferencesUtils.put(mContext, KEY_MENBER, mRevoke.getPatientRevoke());
                                    }else if (type == 1){
                                        SharedPreferencesUtils.put(mContext, KEY_DOCTOR, mRevoke.getDictorRevoke());
                                    }else if (type == 2){
                                        SharedPreferencesUtils.put(mContext, KEY_HUT, mRevoke.getHouseRevoke());
                                    }
                                }
                                // The full JSON text is passed back, not just ReturnData.
                                callBack.callBack(true, jsonData);
                            } else {
                                // A non-zero ErrorCode also returns the JSON, so the caller can
                                // read the server's error.
                                callBack.callBack(false, jsonData);
                            }
                        } else {
                            // A success status with an empty body is reported as a failure.
                            callBack.callBack(false, null);
                        }
                    }
                });

    }

}
