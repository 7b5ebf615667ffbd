/*
 * Serializable bean for a service package, holding an id and a name, each read and written through
 * a plain getter and setter with no checks.
 */
package com.easemob.chatuidemo.domain;

import java.io.Serializable;

/**
 * 服务套餐（收费项目）
 */
public class SrvPack implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 套餐id
	 */
	private int SPInfoID;

	/**
	 * 套餐名称
	 */
	private String Name;

	public int getSPInfoID() {
		return SPInfoID;
	}

	public void setSPInfoID(int sPInfoID) {
		SPInfoID = sPInfoID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
