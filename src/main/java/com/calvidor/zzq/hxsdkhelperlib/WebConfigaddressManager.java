/*
 * Fetches web configuration entries for one hospital and stores each one as a key-value pair in
 * preferences. OnInit sends HospitalId and CategoryId 1 through StringRequest under business code
 * 0 and function code 21004, and a non-empty reply goes to parseJsonData. When ReturnMsg.ErrorCode
 * is 0, every Key/Value item in ReturnData is saved. The OAuthAPI entry also becomes the token
 * issuer URL handed to TokenManager.saveTokenUrl. Errors are only logged, and callers get no
 * result back.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;
import android.text.TextUtils;

import com.android.szxys.common.log.Logcat;
import com.android.szxys.common.request.ErrorListener;
import com.android.szxys.common.request.Listener;
import com.android.szxys.common.request.StringRequest;
import com.android.szxys.common.utils.RequestTools;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过接口获取web配置地址信息
 */
public class WebConfigaddressManager {

    /**
     * 日志tag
     */
    private final String TAG="WebConfigaddressManager";
    private Context mContext;

    /**
     * 服务号接口编号
     */
    private final int FUNCODE_GETWEBCOFIG=21004;
    /**
     * 业务编号
     */
    private final int BIZE_CODE=0;

    /**
     * @param context
     */
    public  WebConfigaddressManager(Context context)
    {
        this.mContext=context;
    }

    /**
     * 实例通过httprequest 请求
     * 获取web配置地址信息
     * @param strWebAddress 请求webapi地址
     * @param hospitalId 医院编号
     */
    public void OnInit(String strWebAddress,int hospitalId)
    {
        // This is null if building the JSON fails, and it is passed on as it is.
        byte[] RequestData=getRequestData(hospitalId);

        StringRequest reqeust=StringRequest.getStringRequestInstance();
        reqeust.send(strWebAddress, BIZE_CODE, FUNCODE_GETWEBCOFIG, RequestData, new ErrorListener()
        {
            @Override
            public void onErrorResponse(long errorCode) {
                Logcat.i(TAG,"接入服务器获取toke，WebApi地址失败！"+errorCode);
            }
        }, new Listener<String>() {
            @Override
            public void onResponse(String resultJson) {

                if (!TextUtils.isEmpty(resultJson)) {
                    Logcat.i(TAG, resultJson);
                    parseJsonData(resultJson);
                }
            }
        });
    }

    private  byte[] getRequestData(int hospitalId)
    {
        byte[] requestBytes=null;
        try
        {
            JSONObject jsobject=new JSONObject();
            jsobject.put("HospitalId",hospitalId);
            jsobject.put("CategoryId",1);
            // The request body is the text of an object holding HospitalId and CategoryId 1,
            // passed through RequestTools.getRequestBytesForJava before sending.
            requestBytes=RequestTools.getRequestBytesForJava(jsobject.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
            return  requestBytes;
    }

    /**
     * 解析返回的json 数据，保存配置的键值信息
     * @param jsonData
     */
    private  void parseJsonData(String jsonData)
    {
        try
        {
            JSONObject returnobject = new JSONObject(jsonData.toString());
            JSONObject  msgobject = returnobject.getJSONObject("ReturnMsg");
            int errorcode = msgobject.getInt("ErrorCode");
            if(errorcode == 0)
            {
                //获取jsonArray
                JSONArray jsonarray = returnobject.getJSONArray("ReturnData");
                for(int i = 0; i < jsonarray.length(); i ++)
                {
                    // Entries are saved one at a time, so if a later item lacks Key or Value, the
                    // JSONException stops the loop with the earlier entries already stored.
                    JSONObject itemobject = (JSONObject) jsonarray.get(i);
                    String Key=itemobject.getString("Key");
                    String Value=itemobject.getString("Value");
                    //获取OAuthAPI地址信息，调用TokenManager.saveTokenUrl 方法
                    if(TextUtils.equals(Key,"OAuthAPI"))
                    {
                        // Example: an OAuthAPI value X is saved and handed on as X/Issuer, so
                        // saveTokenUrl stores it and starts a token fetch at once.
                        Value=Value+"/Issuer";
                        Logcat.i(TAG,"接入服务器获取TokeUrl地址："+Value);
                        TokenManager.saveTokenUrl(mContext,Value);
                    }
                    // This runs for every key, including OAuthAPI, so that entry is also stored
                    // under its own key with the /Issuer suffix.
                    SharedPreferencesUtils.put(mContext,Key,Value);
                }
            }
            else
            {
                Logcat.i(TAG,"解析返回的token，webapi 地址 失败......");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
