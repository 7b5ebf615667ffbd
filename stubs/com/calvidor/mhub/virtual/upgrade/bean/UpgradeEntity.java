package com.calvidor.mhub.virtual.upgrade.bean;

/**
 * Stand-in for the maker's upgrade library (not available): one upgrade package as the check answers it (the
 * columns of mb_update), with FilePath the local file it is downloaded to. Filled by fastjson through the setters.
 */
public class UpgradeEntity {

	private int deviceType;
	private int businessType;
	private String version;
	private String url;
	private String guid;
	private String fileID;
	private String filePath;
	private long fileSize;
	private String md5;
	private String desc;
	private String enforceupgrade;

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getMD5() {
		return md5;
	}

	public void setMD5(String md5) {
		this.md5 = md5;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/** "1" when the upgrade is enforced. */
	public String getEnforceupgrade() {
		return enforceupgrade;
	}

	public void setEnforceupgrade(String enforceupgrade) {
		this.enforceupgrade = enforceupgrade;
	}
}
