/*
 * Callback that hands back a fetched token string.
 */
package com.calvidor.zzq.hxsdkhelperlib;

/**
 * 获得url/Issuer访问后给与的反馈
 */
public interface TokenListener
{
	public void getToken(String token);
}
