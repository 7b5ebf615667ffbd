/*
 * Callback that receives a whole list of GroupInformation at once.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import java.util.List;

/**
 * 获取群组信息回调接口
 */
public interface GroupInformationListener
{
	public void getGroupInformation(List<GroupInformation> groupInformationList);
}
