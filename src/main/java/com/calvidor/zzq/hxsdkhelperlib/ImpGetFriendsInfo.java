/*
 * Callbacks for fetching friends' details: a member list on success, a flag on failure.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import com.easemob.chatuidemo.domain.GroupMenbers;

import java.util.List;

/**
 * 获取USER Friend Groups的好友详细信息
 */

public interface ImpGetFriendsInfo {
    public void getSuccess(List<GroupMenbers>  list);
    public void getFail(boolean isSuccess);
}
