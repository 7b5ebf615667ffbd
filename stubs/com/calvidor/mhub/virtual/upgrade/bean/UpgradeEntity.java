/*
 * Stand-in for the maker's upgrade library (not available): one upgrade package as the check answers it (the
 * mb_update columns the app reads), with FilePath the local file it is downloaded to. Filled by fastjson through the
 * setters.
 */
package com.calvidor.mhub.virtual.upgrade.bean;

public class UpgradeEntity {

	private String version;
	private String guid;
	private String filePath;
	private String md5;
	private String enforceupgrade;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMD5() {
		return md5;
	}

	public void setMD5(String md5) {
		this.md5 = md5;
	}

	/** "1" when the upgrade is enforced. */
	public String getEnforceupgrade() {
		return enforceupgrade;
	}

	public void setEnforceupgrade(String enforceupgrade) {
		this.enforceupgrade = enforceupgrade;
	}
}
