/*
 * Serializable bean for one login record: account, password, the iSave flag, user id and load
 * time. These match the tb_userloadrecord columns, where LoadDate is TEXT, so whoever stores the
 * bean must convert the Date to and from text.
 */
package com.calvidor.healthy.hut.bean;

import java.io.Serializable;
import java.util.Date;

public class UserLoadInfo implements Serializable {
	private String account;
	private String passWord;
	private int iSave;
	private int userId;
	/**
	 * The getter and setter pass the same Date object without copying it, so changing it through
	 * one reference also changes the bean.
	 */
	private Date loadDate;
	
	
	
	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public UserLoadInfo() {
		super();
	}

	public UserLoadInfo(String account, String passWord, int iSave,
                        int userId, Date loadDate) {
		this.account = account;
		this.passWord = passWord;
		this.iSave = iSave;
		this.userId = userId;
		this.loadDate = loadDate;
	}

	@Override
	public String toString() {
		return "UserLoadInfo [account=" + account + ", passWord=" + passWord
				+ ", iSave=" + iSave + ", userId=" + userId + ", loadDate="
				+ loadDate + "]";
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * The accessor names keep the field's lower-case i.
	 */
	public int getiSave() {
		return iSave;
	}

	public void setiSave(int iSave) {
		this.iSave = iSave;
	}

	public Date getLoadDate() {
		return loadDate;
	}

	public void setLoadDate(Date loadDate) {
		this.loadDate = loadDate;
	}
	
	
}
