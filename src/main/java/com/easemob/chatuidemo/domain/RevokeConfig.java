/*
 * Serializable holder for three revoke-time values, for patient, Dictor and House, kept as strings
 * with no parsing here.
 */
package com.easemob.chatuidemo.domain;

import java.io.Serializable;

/**
 * 聊天工具配置信息
 */
public class RevokeConfig implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**病人撤回时间*/
	private String PatientRevoke;
	
	/**医生撤回时间*/
	private String DictorRevoke;
	
	/**管家撤回时间*/
	private String HouseRevoke;

	public RevokeConfig(){
		
	}
	
	/**
	 * The arguments are taken in the order patient, Dictor, House.
	 */
	public RevokeConfig(String patient,String dictor,String house){
		PatientRevoke = patient;
		DictorRevoke = dictor;
		HouseRevoke = house;
	}
	
	public String getPatientRevoke() {
		return PatientRevoke;
	}

	public void setPatientRevoke(String patientRevoke) {
		PatientRevoke = patientRevoke;
	}

	public String getDictorRevoke() {
		return DictorRevoke;
	}

	public void setDictorRevoke(String dictorRevoke) {
		DictorRevoke = dictorRevoke;
	}

	public String getHouseRevoke() {
		return HouseRevoke;
	}

	public void setHouseRevoke(String houseRevoke) {
		HouseRevoke = houseRevoke;
	}

	@Override
	public String toString() {
		return "RevokeConfig [PatientRevoke=" + PatientRevoke
				+ ", DictorRevoke=" + DictorRevoke + ", HouseRevoke="
				+ HouseRevoke + "]";
	}
}
