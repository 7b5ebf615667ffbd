/*
 * Serializable bean for a chat group member: a doctor user key, user name, nickname, picture type
 * and path, group id and group type, with plain getters and setters.
 */
package com.easemob.chatuidemo.domain;

import java.io.Serializable;

/**
 * 创建聊天群 群成员
 *
 */
public class GroupMenbers implements Serializable {

	/**医生用户个人PK*/
	private int RefPKID;
	
	/**医生用户名*/
	private String UserName;
	
	/**昵称*/
	private String NikeName;
	
	/**头像类型*/ 
	private String PicType;
	
	/**头像地址*/
	private String PicturePath;
	
	/**环信群Id*/
	private String HxGroupId;
	
	/**群类型*/
	private int GroupType;
	
	public int getGroupType() {
		return GroupType;
	}

	public void setGroupType(int groupType) {
		GroupType = groupType;
	}

	public int getRefPKID() {
		return RefPKID;
	}

	public void setRefPKID(int refPKID) {
		RefPKID = refPKID;
	}

	public String getHxGroupId() {
		return HxGroupId;
	}

	public void setHxGroupId(String hxGroupId) {
		HxGroupId = hxGroupId;
	}

	public String getPicturePath() {
		return PicturePath;
	}

	public void setPicturePath(String picturePath) {
		PicturePath = picturePath;
	}

	public GroupMenbers(){}
	
	/**
	 * Sets only the nickname and picture type, so the string fields stay null and the int fields
	 * stay 0.
	 */
	public GroupMenbers(String nikeName,String picType){
		NikeName = nikeName;
		PicType = picType;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getNikeName() {
		return NikeName;
	}

	public void setNikeName(String nikeName) {
		NikeName = nikeName;
	}

	public String getPicType() {
		return PicType;
	}

	public void setPicType(String picType) {
		PicType = picType;
	}

	@Override
	public String toString() {
		// Lists all seven fields in the order they are declared.
		return "GroupMenbers [RefPKID=" + RefPKID + ", UserName=" + UserName
				+ ", NikeName=" + NikeName + ", PicType=" + PicType
				+ ", PicturePath=" + PicturePath + ", HxGroupId=" + HxGroupId
				+ ", GroupType=" + GroupType + "]";
	}
	
	
}
