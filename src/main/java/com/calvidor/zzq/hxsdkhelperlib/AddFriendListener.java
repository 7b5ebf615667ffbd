package com.calvidor.zzq.hxsdkhelperlib;

/**
 * 添加成员到群组的结果回调
 */
public interface AddFriendListener
{
	public void addSucceed(boolean isSuccess);
	public void addFail(boolean isSuccess);
}
