/*
 * Interface for reporting the outcome of an asynchronous web request: a success flag and the raw
 * response text.
 */
package com.easemob.applib.utils;

/**
 * Description:异步请求结果回调
 */

public interface ImpWebServiceCallBack {
    public void callBack(boolean state, String reponse);
}
