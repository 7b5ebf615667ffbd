/*
 * Serializable bean for a user's profile: id, account, role code, real name, city, house and a
 * qCode string, with fields that match the UserInfo table columns (qCode is stored as QCode).
 */
package com.calvidor.healthy.hut.bean;

import java.io.Serializable;

public class UserInfo implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible edits;
	 * changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -289882503466091060L;
	private int UserId;
	private String Account;
	private int Role;
	private String RealName;
	private String City;
	private String House;
	private String qCode;
	
	
	public UserInfo() {
		super();
	}
	
	/**
	 * Sets all seven fields; qCode needs this. because the parameter and the field have the same
	 * name.
	 */
	public UserInfo(int userId,String account, int role, String realName, String city, String house,String qCode) {
		UserId = userId;
		Account = account;
		Role = role;
		RealName = realName;
		City = city;
		House = house;
		this.qCode = qCode;
	}

	public String getAccount() {
		return Account;
	}
	public void setAccount(String account) {
		Account = account;
	}
	public int getRole() {
		return Role;
	}
	public void setRole(int role) {
		Role = role;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getHouse() {
		return House;
	}
	public void setHouse(String house) {
		House = house;
	}
	
	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	/**
	 * The accessor names keep the field's lower-case q.
	 */
	public String getqCode() {
		return qCode;
	}
	public void setqCode(String qCode) {
		this.qCode = qCode;
	}
	@Override
	public String toString() {
		return "UserInfo [UserId=" + UserId + ", Account=" + Account
				+ ", Role=" + Role + ", RealName=" + RealName + ", City="
				+ City + ", House=" + House + ", qCode=" + qCode + "]";
	}
	
}
