/*
 * Plain holder for one stored push message, with getters and setters only. id has long width,
 * while the user and hospital ids are ints. The read state is kept as an int flag rather than a
 * boolean.
 */
package com.calvidor.healthy.hut.bean;

import java.util.Date;

/**
 * 推送消息，字段对应tb_messageinfo表的列
 */
public class MessageInfo {
	private long id;
	private int UserID;
	private int HospitalID;
	private int MessageType;
	private int IsRead;
	private String MessageTitle;
	private String Content;
	private String ImageUrl;
	private String MessageUrl;
	/**
	 * May be null, because nothing in this class sets a default.
	 */
	private Date CreateTime;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public int getHospitalID() {
		return HospitalID;
	}
	public void setHospitalID(int hospitalID) {
		HospitalID = hospitalID;
	}
	public int getMessageType() {
		return MessageType;
	}
	public void setMessageType(int messageType) {
		MessageType = messageType;
	}
	public int getIsRead() {
		return IsRead;
	}
	public void setIsRead(int isRead) {
		IsRead = isRead;
	}
	public String getMessageTitle() {
		return MessageTitle;
	}
	public void setMessageTitle(String messageTitle) {
		MessageTitle = messageTitle;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getMessageUrl() {
		return MessageUrl;
	}
	public void setMessageUrl(String messageUrl) {
		MessageUrl = messageUrl;
	}
	public Date getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}
}
