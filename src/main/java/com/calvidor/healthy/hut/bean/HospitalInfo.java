/*
 * Serializable bean for one hospital's record: an id, two names, a set of URL strings, a project
 * code, a service tip and three int settings. It holds state only, through getters, setters and a
 * toString. Its fields match, by name, the columns of tb_hospitalinfo that NetHospitalDBCreator
 * creates.
 */
package com.calvidor.healthy.hut.bean;

import java.io.Serializable;

public class HospitalInfo implements Serializable{
	/**
	 * Field names start with a capital letter and match the tb_hospitalinfo column names one for
	 * one, while the accessors use JavaBean-style names such as getEHospitalName.
	 */
	private int HospitalID;
	private String HospitalName;
	private String EHospitalName;
	private String MobileSiteUrl;
	private String HealthFunUrl;
	private String JyFunUrl;
	private String MessageTypeUrl;
	private String ProjectCode;
	private String DoctorUrl;
	private String ServiceTip;
	/**
	 * With the no-argument constructor the int fields stay 0 and the String fields stay null until
	 * a setter is called.
	 */
	private int ConfigItem;
	private int OrgId;
	private int ShowOrder;
	private String DoctorAppUrl;
	private String HealthHouseAppUrl;

	/**
	 * The DoctorAppUrl and HealthHouseAppUrl accessors sit ahead of the constructors, apart from
	 * the rest, and work the same way as the others.
	 */
	public String getDoctorAppUrl() {
		return DoctorAppUrl;
	}
	public void setDoctorAppUrl(String doctorAppUrl) {
		DoctorAppUrl = doctorAppUrl;
	}
	public String getHealthHouseAppUrl() {
		return HealthHouseAppUrl;
	}
	public void setHealthHouseAppUrl(String healthHouseAppUrl) {
		HealthHouseAppUrl = healthHouseAppUrl;
	}
	/**
	 * Leaves every field at its Java default so the bean can be filled one setter at a time.
	 */
	public HospitalInfo() {
		super();
	}
	/**
	 * Takes all fifteen fields in declaration order; tb_hospitalinfo lists DoctorUrl before
	 * ProjectCode, so code that fills this from a cursor by column position must swap those two.
	 */
	public HospitalInfo(int hospitalID, String hospitalName,
                        String eHospitalName, String mobileSiteUrl, String healthFunUrl,
                        String jyFunUrl, String messageTypeUrl, String projectCode,
                        String doctorUrl, String serviceTip, int configItem, int orgId,
                        int showOrder, String DoctorAppUrl, String HealthHouseAppUrl) {
		super();
		HospitalID = hospitalID;
		HospitalName = hospitalName;
		EHospitalName = eHospitalName;
		MobileSiteUrl = mobileSiteUrl;
		HealthFunUrl = healthFunUrl;
		JyFunUrl = jyFunUrl;
		MessageTypeUrl = messageTypeUrl;
		ProjectCode = projectCode;
		DoctorUrl = doctorUrl;
		ServiceTip = serviceTip;
		ConfigItem = configItem;
		OrgId = orgId;
		ShowOrder = showOrder;
		// These last two parameters have exactly the same names as their fields, so this. is
		// required; without it each assignment would write the parameter to itself and the field
		// would stay null.
		this.DoctorAppUrl = DoctorAppUrl;
		this.HealthHouseAppUrl = HealthHouseAppUrl;
	}
	@Override
	public String toString() {
		// Concatenates every field, printing null fields as the text "null".
		return "HospitalInfo [HospitalID=" + HospitalID + ", HospitalName="
				+ HospitalName + ", EHospitalName=" + EHospitalName
				+ ", MobileSiteUrl=" + MobileSiteUrl + ", HealthFunUrl="
				+ HealthFunUrl + ", JyFunUrl=" + JyFunUrl
				+ ", MessageTypeUrl=" + MessageTypeUrl + ", ProjectCode="
				+ ProjectCode + ", DoctorUrl=" + DoctorUrl + ", ServiceTip="
				+ ServiceTip + ", ConfigItem=" + ConfigItem + ", OrgId="
				+ OrgId + ", ShowOrder=" + ShowOrder + ", DoctorAppUrl="
				+ DoctorAppUrl + ", HealthHouseAppUrl=" + HealthHouseAppUrl
				+ "]";
	}
	/**
	 * HospitalID mirrors the INTEGER PRIMARY KEY column of tb_hospitalinfo.
	 */
	public int getHospitalID() {
		return HospitalID;
	}
	public void setHospitalID(int hospitalID) {
		HospitalID = hospitalID;
	}
	public String getHospitalName() {
		return HospitalName;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
	public String getEHospitalName() {
		return EHospitalName;
	}
	public void setEHospitalName(String eHospitalName) {
		EHospitalName = eHospitalName;
	}
	public String getMobileSiteUrl() {
		return MobileSiteUrl;
	}
	public void setMobileSiteUrl(String mobileSiteUrl) {
		MobileSiteUrl = mobileSiteUrl;
	}
	public String getHealthFunUrl() {
		return HealthFunUrl;
	}
	public void setHealthFunUrl(String healthFunUrl) {
		HealthFunUrl = healthFunUrl;
	}
	public String getJyFunUrl() {
		return JyFunUrl;
	}
	public void setJyFunUrl(String jyFunUrl) {
		JyFunUrl = jyFunUrl;
	}
	public String getMessageTypeUrl() {
		return MessageTypeUrl;
	}
	public void setMessageTypeUrl(String messageTypeUrl) {
		MessageTypeUrl = messageTypeUrl;
	}
	public String getProjectCode() {
		return ProjectCode;
	}
	public void setProjectCode(String projectCode) {
		ProjectCode = projectCode;
	}
	public String getDoctorUrl() {
		return DoctorUrl;
	}
	public void setDoctorUrl(String doctorUrl) {
		DoctorUrl = doctorUrl;
	}
	public String getServiceTip() {
		return ServiceTip;
	}
	public void setServiceTip(String serviceTip) {
		ServiceTip = serviceTip;
	}
	public int getConfigItem() {
		return ConfigItem;
	}
	public void setConfigItem(int configItem) {
		ConfigItem = configItem;
	}
	public int getOrgId() {
		return OrgId;
	}
	public void setOrgId(int orgId) {
		OrgId = orgId;
	}
	public int getShowOrder() {
		return ShowOrder;
	}
	public void setShowOrder(int showOrder) {
		ShowOrder = showOrder;
	}
	
	
}
