/*
 * Serializable patient record holding an id, name, image URL and a list of nested HxGroup entries,
 * plus a derived full spelling and first letter. In this class only setFullSpell writes
 * firstLetter, because its setter is private. The two derived values therefore stay consistent as
 * long as the spelling is set through that method.
 */
package com.easemob.chatuidemo.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * 患者信息
 *
 */
public class PatientInfo implements Serializable{

	/**
	 * An explicit serialVersionUID means serialization uses this value instead of one computed
	 * from the class structure.
	 */
	private static final long serialVersionUID = 1011762295567714399L;

	/**
	 * 患者ID
	 */
	private int PatientID;
	
	/**
	 * 群信息
	 */
	private List<HxGroup> HxGroups;
	
	/**
	 * 患者姓名
	 */
	private String PatientName;
	
	/**
	 * 头像
	 */
	private String ImgUrl;
	
	/**
	 * 首写字母
	 */
	private char firstLetter;
	
	/**
	 * 名字的全拼
	 */
	private String fullSpell;
	
	public int getPatientID() {
		return PatientID;
	}
	public void setPatientID(int patientID) {
		PatientID = patientID;
	}
	public List<HxGroup> getHxGroups() {
		return HxGroups;
	}
	public void setHxGroups(List<HxGroup> hxGroups) {
		HxGroups = hxGroups;
	}
	public String getPatientName() {
		return PatientName;
	}
	public void setPatientName(String patientName) {
		PatientName = patientName;
	}

	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public char getFirstLetter() {
		return firstLetter;
	}
	/**
	 * Private, so the first letter can change only through setFullSpell.
	 */
	private void setFirstLetter(char firstLetter) {
		this.firstLetter = firstLetter;
	}
	public String getFullSpell() {
		return fullSpell;
	}
	/**
	 * 当设置全拼时候，设置全拼的首字母
	 * @param fullSpell
	 */
	public void setFullSpell(String fullSpell) {
		this.fullSpell = fullSpell;
		if (fullSpell != null && fullSpell.length() > 0){
			setFirstLetter(fullSpell.toUpperCase(Locale.ENGLISH).charAt(0));
		}
	}
	
	@Override
	public String toString() {
		return "PatientInfo [PatientID=" + PatientID + ", HxGroups="
				+ HxGroups + ", PatientName=" + PatientName
				+ ", ImgUrl=" + ImgUrl 
				+ ", firstLetter="+firstLetter 
				+ ", fullSpell=" + fullSpell + "]";
	}

	/**
	 * A non-static inner class, so each HxGroup holds a reference to its enclosing PatientInfo,
	 * and serializing it also serializes that patient. Its fields are package-private.
	 */
	public class HxGroup implements Serializable{
		
		private static final long serialVersionUID = 801737047941001061L;

		/**
		 * 群名字
		 */
		String GroupName;
		
		/**
		 * 群主键
		 */
		long RefPKID;
		
		/**
		 * 环信所需的群ID
		 */
		String ImGroupId;
		public String getGroupName() {
			return GroupName;
		}
		public void setGroupName(String groupName) {
			GroupName = groupName;
		}
		public long getRefPKID() {
			return RefPKID;
		}
		public void setRefPKID(long refPKID) {
			RefPKID = refPKID;
		}
		public String getImGroupId() {
			return ImGroupId;
		}
		public void setImGroupId(String imGroupId) {
			ImGroupId = imGroupId;
		}
		@Override
		public String toString() {
			return "HxGroup [GroupName=" + GroupName + ", RefPKID=" + RefPKID
					+ ", ImGroupId=" + ImGroupId + "]";
		}
	}
}
