/*
 * Serializable holder for one health hut, passed between screens inside a Bundle under the
 * TransferConstant keys. Its toString lists every field so that the whole object can be logged.
 */
package com.calvidor.healthy.hut.bean;

import java.io.Serializable;

/**
 * 健康小屋信息（功能码1531返回的ReturnData项，由fastjson解析）
 */
public class HutData implements Serializable {
	/**
	 * A fixed value, so serialized copies stay compatible as long as the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private int OrgID;
	private String OrgName;
	private String Address;
	private String City;
	private String ImageUrl;

	public int getOrgID() {
		return OrgID;
	}
	public void setOrgID(int orgID) {
		OrgID = orgID;
	}
	public String getOrgName() {
		return OrgName;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	@Override
	public String toString() {
		return "HutData [OrgID=" + OrgID + ", OrgName=" + OrgName + ", Address="
				+ Address + ", City=" + City + ", ImageUrl=" + ImageUrl + "]";
	}
}
