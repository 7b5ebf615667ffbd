package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;

import com.easemob.applib.controller.Constant;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

/**
 * 客户端配置：客户端类型（0 患者端，1 医生端，2 健康小屋），当前登录用户，web API地址等，保存在SharedPreferences中
 */
public class ClientConfig {

    private static final String KEY_CLIENT_TYPE = "AppClientType";
    private static final String KEY_USERID = "userid";
    private static final String KEY_HOSPITAL_SITE_URL = "HospitalSiteUrl";

    private static ClientConfig instance;
    private Context mContext;

    /**
     * 每次调用都换用传入的上下文
     */
    public static synchronized ClientConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ClientConfig();
        }
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    /**
     * 客户端类型，未设置时为患者端(0)
     */
    public int getAppClientType() {
        return (Integer) SharedPreferencesUtils.get(mContext, KEY_CLIENT_TYPE, 0);
    }

    /**
     * 由应用在启动时设置客户端类型
     */
    public void setAppClientType(int clientType) {
        SharedPreferencesUtils.put(mContext, KEY_CLIENT_TYPE, clientType);
    }

    /**
     * 当前登录用户的id（登录成功后应用保存在"userid"下）
     */
    public int getUserid() {
        return (Integer) SharedPreferencesUtils.get(mContext, KEY_USERID, 0);
    }

    /**
     * WebConfigaddressManager保存的IMAPI地址
     */
    public String getWebpaiAddress() {
        return (String) SharedPreferencesUtils.get(mContext, Constant.KEY_IMAPI, "");
    }

    public void saveHospitalSiteUrl(String url) {
        SharedPreferencesUtils.put(mContext, KEY_HOSPITAL_SITE_URL, url);
    }
}
