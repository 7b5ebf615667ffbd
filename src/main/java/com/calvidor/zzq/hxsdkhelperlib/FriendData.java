package com.calvidor.zzq.hxsdkhelperlib;

/**
 * 要加入群组的成员信息
 */
public class FriendData
{
	/**
	 * 用户id
	 */
	private String UserId;
	private String UserName;
	/**
	 * 用户类型（0 患者）
	 */
	private int UserType;
	/**
	 * 环信群组id
	 */
	private String GroupId;

	public FriendData(String userId, String userName, int userType, String groupId)
	{
		UserId = userId;
		UserName = userName;
		UserType = userType;
		GroupId = groupId;
	}

	public String getUserId()
	{
		return UserId;
	}

	public String getUserName()
	{
		return UserName;
	}

	public int getUserType()
	{
		return UserType;
	}

	public String getGroupId()
	{
		return GroupId;
	}
}
