/*
 * Holds one user's profile fields in preferences through SharedPreferencesUtils, behind a single
 * shared instance: user name, nick name, picture path, RefPKID, RefTypeID and RefName. onInit
 * writes all six at once. Each getter and setter reads or writes one key, and the getters pass ""
 * or 0 as the default.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

public class UserInfoManager {

    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully built
     * instance.
     */
    private volatile static UserInfoManager instance = null;
    private Context context;

    public static UserInfoManager getInstance(Context context)
    {

        if(instance == null)
        {
            synchronized(UserInfoManager.class){
                if(instance == null)
                {
                    // The context given on the first call is kept for the life of the instance;
                    // contexts passed on later calls are ignored.
                    instance = new UserInfoManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * 初始化函数，外部调用
     * @param UserName
     * @param refPKID
     * @param refTypeID
     * @param nickName
     * @param picturePath
     * @param RefName
     */
    public void onInit(String UserName,int refPKID,int refTypeID,String nickName,String picturePath,String RefName)
    {
        SharedPreferencesUtils.put(context,KEY_USERNAME,UserName);
        SharedPreferencesUtils.put(context,KEY_REFTYPEID,refTypeID);

        // An empty or null nick name falls back to the user name, so the user name is stored as
        // the nick name.
        if(!TextUtils.isEmpty(nickName))
        {
            SharedPreferencesUtils.put(context, KEY_NICKNAME, nickName);
        }
        else
        {
            SharedPreferencesUtils.put(context, KEY_NICKNAME, UserName);
        }
        SharedPreferencesUtils.put(context, KEY_PICTUREPATH, picturePath);
        SharedPreferencesUtils.put(context,KEY_REFPKID,refPKID);
        SharedPreferencesUtils.put(context,KEY_REFNAME,RefName);
    }

    private UserInfoManager(Context context)
    {
        this.context = context;
    }

    public String getUserName()
    {
        return (String)SharedPreferencesUtils.get(context, KEY_USERNAME,"");
    }

    public void setUserName(String userName)
    {
         SharedPreferencesUtils.put(context, KEY_USERNAME,userName);
    }

    public int getRefPKID() {
        // The cast to Integer matches onInit and setRefPKID, which store an int under this key.
        return (Integer) SharedPreferencesUtils.get(context, KEY_REFPKID,0);
    }
    public void setRefPKID(int refpkid)
    {
        SharedPreferencesUtils.put(context,KEY_REFPKID, refpkid);
    }

    public int getRefTypeID() {
        return (Integer)SharedPreferencesUtils.get(context, KEY_REFTYPEID,0);
    }

    public void setRefTypeID(int reftypeid)
    {
        SharedPreferencesUtils.put(context, KEY_REFTYPEID, reftypeid);
    }

    public String getNickName()
    {
        return (String)SharedPreferencesUtils.get(context, KEY_NICKNAME,"");
    }

    public void setNickName(String nickname)
    {
         SharedPreferencesUtils.put(context, KEY_NICKNAME,nickname);
    }


    public String getPicturePath()
    {
         return (String)SharedPreferencesUtils.get(context, KEY_PICTUREPATH,"");
    }
    public void setPicturePath(String picturePath)
    {
        SharedPreferencesUtils.put(context, KEY_PICTUREPATH, picturePath);
    }

    public String getRefName()
    {
        return (String)SharedPreferencesUtils.get(context, KEY_REFNAME,"");
    }
    public void setRefName(String refName)
    {
        SharedPreferencesUtils.put(context, KEY_REFNAME,refName);
    }


    /**
     * These are the key names each field is stored under; renaming one leaves values already saved
     * under the old name unread.
     */
    private final String KEY_USERNAME="UserName";
    private final String KEY_REFPKID="RefPKID";
    private final String KEY_REFTYPEID="RefTypeID";
    private final String KEY_NICKNAME="NickName";
    private final String KEY_PICTUREPATH="PicturePath";
    private final String KEY_REFNAME="RefName";
}
