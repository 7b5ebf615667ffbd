/*
 * Holds a patient id and name set once by the constructor; there are no setters, so each instance
 * keeps the pair it was built with, and toString prints both.
 */
package com.easemob.chatuidemo.domain;

/**
 * 查找到的用户信息
 */
public class SearchMenberInfo {

	private int PatientID;
	private String PatientName;

	public SearchMenberInfo(int patientID, String patientName) {
		PatientID = patientID;
		PatientName = patientName;
	}

	public int getPatientID() {
		return PatientID;
	}

	public String getPatientName() {
		return PatientName;
	}

	@Override
	public String toString() {
		return "SearchMenberInfo [PatientID=" + PatientID + ", PatientName=" + PatientName + "]";
	}
}
