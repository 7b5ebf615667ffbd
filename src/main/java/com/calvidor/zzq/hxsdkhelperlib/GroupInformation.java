/*
 * Holds the data of one chat group as seventeen String properties with plain getters and setters.
 * These cover identifiers, the owner, the creator, the member count, status and timestamps. Every
 * value, including counts, ids and times, is kept as text; a caller needing a number must parse
 * it. Setters do no checking, so nulls and any format are accepted. The class is Serializable so
 * instances can be passed or stored as a whole.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import java.io.Serializable;

/**
 * 群信息实体
 */
public class GroupInformation implements Serializable
{

	/**
	 * Fixed so serialized instances stay readable while the class shape is compatible. Changing it
	 * makes earlier serialized forms fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1313686536749197744L;

	private String UserId;

	private String GroupId;

	private String GroupName;

	/**
	 * Kept apart from GroupId; the other classes here send a separate hxGroupId to the server.
	 */
	private String ImGroupId;

	private String GroupDesc;

	private String Owner;

	private String CreateDrId;

	private String CreateDrName;

	private String LastUpdateDrId;

	/**
	 * A count held as text, e.g. "12"; it is not checked against any member list.
	 */
	private String GroupMemberNum;

	private String OwnerRefPKID;

	private String SPRecordID;

	private String StatusID;

	private String OwnerRefType;

	/**
	 * Stored as received; no date format is parsed or enforced here.
	 */
	private String CreateTime;

	private String LastUpdateTime;

	/**
	 * A String here, while GetFriendsInfo reads a GroupType as an int from its own response.
	 */
	private String GroupType;

	public String getLastUpdateTime()
	{
		return LastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime)
	{
		this.LastUpdateTime = lastUpdateTime;
	}

	public String getCreateTime()
	{
		return CreateTime;
	}

	public void setCreateTime(String createTime)
	{
		this.CreateTime = createTime;
	}

	public String getOwnerRefType()
	{
		return OwnerRefType;
	}

	public void setOwnerRefType(String ownerRefType)
	{
		this.OwnerRefType = ownerRefType;
	}

	public String getStatusID()
	{
		return StatusID;
	}

	public void setStatusID(String statusID)
	{
		this.StatusID = statusID;
	}

	public String getSPRecordID()
	{
		return SPRecordID;
	}

	public void setSPRecordID(String sPRecordID)
	{
		this.SPRecordID = sPRecordID;
	}

	public String getOwnerRefPKID()
	{
		return OwnerRefPKID;
	}

	public void setOwnerRefPKID(String ownerRefPKID)
	{
		this.OwnerRefPKID = ownerRefPKID;
	}

	public String getGroupMemberNum()
	{
		return GroupMemberNum;
	}

	public void setGroupMemberNum(String groupMemberNum)
	{
		this.GroupMemberNum = groupMemberNum;
	}

	public String getLastUpdateDrId()
	{
		return LastUpdateDrId;
	}

	public void setLastUpdateDrId(String lastUpdateDrId)
	{
		this.LastUpdateDrId = lastUpdateDrId;
	}

	public String getCreateDrId()
	{
		return CreateDrId;
	}

	public void setCreateDrId(String createDrId)
	{
		this.CreateDrId = createDrId;
	}

	public String getGroupType()
	{
		return GroupType;
	}

	public void setGroupType(String groupType)
	{
		this.GroupType = groupType;
	}

	public String getUserId()
	{
		return UserId;
	}

	public void setUserId(String userId)
	{
		this.UserId = userId;
	}

	public String getGroupId()
	{
		return GroupId;
	}

	public void setGroupId(String groupId)
	{
		this.GroupId = groupId;
	}

	public String getCreateDrName()
	{
		return CreateDrName;
	}

	public void setCreateDrName(String createDrName)
	{
		this.CreateDrName = createDrName;
	}

	public String getOwner()
	{
		return Owner;
	}

	public void setOwner(String owner)
	{
		this.Owner = owner;
	}

	public String getGroupDesc()
	{
		return GroupDesc;
	}

	public void setGroupDesc(String groupDesc)
	{
		this.GroupDesc = groupDesc;
	}

	public String getGroupName()
	{
		return GroupName;
	}

	public void setGroupName(String groupName)
	{
		this.GroupName = groupName;
	}

	public String getImGroupId()
	{
		return ImGroupId;
	}

	public void setImGroupId(String imGroupId)
	{
		this.ImGroupId = imGroupId;
	}

	@Override
	public String toString()
	{
		// Prints all seventeen fields in an order different from their declaration; unset fields
		// appear as "null".
		return "GroupInformation [LastUpdateTime=" + LastUpdateTime
				+ ", CreateTime=" + CreateTime + ", OwnerRefType="
				+ OwnerRefType + ", StatusID=" + StatusID + ", SPRecordID="
				+ SPRecordID + ", OwnerRefPKID=" + OwnerRefPKID
				+ ", GroupMemberNum=" + GroupMemberNum + ", LastUpdateDrId="
				+ LastUpdateDrId + ", CreateDrId=" + CreateDrId
				+ ", GroupType=" + GroupType + ", UserId=" + UserId
				+ ", GroupId=" + GroupId + ", CreateDrName=" + CreateDrName
				+ ", Owner=" + Owner + ", GroupDesc=" + GroupDesc
				+ ", GroupName=" + GroupName + ", ImGroupId=" + ImGroupId + "]";
	}

}
