/*
 * Callbacks reporting whether leaving a group succeeded or failed.
 */
package com.calvidor.zzq.hxsdkhelperlib;

/** 退出群组
 */
public interface ImpExitGrop {
	public void ExitGroupSuccess(boolean b);
	public void ExitGroupFail(boolean b);
}
