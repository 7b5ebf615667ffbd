/*
 * Turns a fastjson reply into a HutData list. It returns the parsed ReturnData array only when
 * ReturnMsg.ErrorMsg equals "success" in any letter case, and null otherwise.
 */
package com.calvidor.healthy.hut.utils;

import com.alibaba.fastjson.JSONObject;
import com.calvidor.healthy.hut.bean.HutData;

import java.util.List;

public class ParseTools {

    public static List<HutData> parseListData(String jsonString){

        JSONObject jsonObject = JSONObject.parseObject(jsonString);
        JSONObject mReturnMsgObject = jsonObject.getJSONObject("ReturnMsg");
        String mErrorMsg = mReturnMsgObject.getString("ErrorMsg");
        List<HutData> mListHutData = null;
        if (mErrorMsg.equals("success") || mErrorMsg.equalsIgnoreCase("success")){
            String mReturnData = jsonObject.getString("ReturnData");
            // parseArray maps each array element onto HutData by property name.
            mListHutData = JSONObject.parseArray(mReturnData, HutData.class);
        }
        return mListHutData;
    }
}
