/*
 * Single callback telling whether a group rename succeeded.
 */
package com.calvidor.zzq.hxsdkhelperlib;

/**
 * 修改群名称接口，成功与否都回调
 */
public interface RenameGroupListener
{
	public void rename(boolean renameSuccess);
}
