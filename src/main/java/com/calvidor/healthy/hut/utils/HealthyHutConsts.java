/*
 * Shared constants for the app. They cover protocol and business codes for the upgrade service,
 * the server base address and web page path suffixes, and the SQLite database name and version.
 * They also hold table names with their CREATE statements and column lists. The "latest" upgrade
 * tables reuse the main upgrade tables' statements with only the table name swapped.
 */
package com.calvidor.healthy.hut.utils;

public class HealthyHutConsts {
	//数据应用包中的协议号
	public final static int FUNCODE_GETUPDATEINFO = 0x4E27;
	public final static int BIZCODE = 0X00;
	// 操作系统定义
	public static final int OS_ANDROID		= 0X01;

	// 终端设备定义
	public static final int DEVICE_PHONE	= 0X00;
	
	// 子业务定义
	public static final int SUBBIZ_UPDATE_CHECK	= 100; // 检查升级服务名
	/**
	 * These codes also serve as keys for Tools.saveUrl in ParseJosnUtil.parseJosnUpdateApkInfo:
	 * 100 stores UpgradeServerUrl, 101 stores DirServerUrl and 102 stores ProjectCode.
	 */
	public static final int SUBBIZ_UPDATE_DOWNLOAD	= 101; // 下载升级服务名
	public static final int SUBBIZ_ADMIN	= 102; // so升级服务名
	public static final int SUBBIZ_PROJECTCODE = 103; // 获取当前配置的地址

	// 升级业务码定义
	public static final int UPDATEPACKAGEBIZCODE			= 0x05; // 升级包下载业务
	
	/**
	 * Not final, so it can be reassigned while the app runs, unlike the path constants below.
	 * Those paths start with "/" and carry no host.
	 */
	public static String WEB_ADDRESS = "http://mobile.hut-service.example";
	
	public final static String	WEB_ADDRESS_SUFFIX	= "/Services/rpcservice.ashx";
	public final static String TESTMODE = "111";
	
	// 升级服务文件夹定义
	public static final String UPGRADE_DIR_NAME	= "Healthy_Hut.Update";
	
	// 升级信息表定义定义
	public static final String TABLE_UPDATE_INFO = "mb_update";
	/**
	 * The web path constants each include the "fromapp" query flag as part of their text.
	 */
	public static final String WEB_PATIENT_MANAGER = "/PatientManager/PatientList?fromapp";
	/**以下是住户前端web界面地址后缀**/
	//申请屋币
	public static final String WEB_ADDRESS_APPLY_COIN = "/Healthcoin/Apply?fromapp";
	//住户关注仓库微信
	public static final String WEB_ADDRESS_ATTENTIONWECHAT = "/Home/HutSelect?type=1&fromapp";
	//村屋活动
	public static final String WEB_ADDRESS_COTTAGEACTIVITY = "/Home/HutSelect?type=2&fromapp";
	//购买商品
	public static final String WEB_ADDRESS_PURCHASEGOODS = "/Home/HutSelect?type=3&fromapp";
	//健康小屋活动
    public static final String WEB_HEALTHHUT_ACTIVE = "/HouseActivityRecord/HouseActivity?fromapp";
	// 表-配置表定义
	public static final String TABLE_CONFIG = "tb_config";
	/**
	 * Key is the primary key, so the table holds at most one row per key.
	 */
	public static final String CREATE_TABLE_CONFIG =
			"CREATE TABLE IF NOT EXISTS " + TABLE_CONFIG + " (Key VARCHAR(20) PRIMARY KEY, "
					+ "  Value VARCHAR(100) NOT NULL)";

	/**
	 * Columns are declared in the same order that UPDATE_INFO_INDEXES lists them.
	 */
	public static final String CREATE_TABLE_UPDATE_INFO =
	        "CREATE TABLE IF NOT EXISTS " + TABLE_UPDATE_INFO + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
	                + "DeviceType INTEGER NOT NULL, BusinessType INTEGER NOT NULL, Version VARCHAR(15) NOT NULL, "
	                + "Url TEXT NOT NULL, Guid TEXT NOT NULL, FileID TEXT, FilePath TEXT, FileSize INTEGER, "
	                + "DownloadedSize INTEGER, MD5 TEXT NOT NULL, Desc TEXT,enforceupgrade text)";
	// 表信息
	public final static String TABLE_HOSPITALINFO="tb_hospitalinfo";

	// 创建医院信息表
	public static final String CREATE_TABLE_HOSPITALINFO = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_HOSPITALINFO + " (HospitalID INTEGER PRIMARY KEY,"
			+ "HospitalName TEXT," + "EHospitalName TEXT,"+ "MobileSiteUrl TEXT,"+ "HealthFunUrl TEXT,"+ "JyFunUrl TEXT,"+"MessageTypeUrl TEXT," + "DoctorUrl TEXT," + "ProjectCode TEXT," + "ServiceTip TEXT ,"+"ConfigItem INTEGER, OrgId INTEGER, ShowOrder INTEGER ," +
			"DoctorAppUrl text," +
			"HealthHouseAppUrl text)";
	/**
	 * Lists every column of mb_update in declaration order, so it stays in step with
	 * CREATE_TABLE_UPDATE_INFO when either one changes.
	 */
	public static final String	UPDATE_INFO_INDEXES	=
	        "ID, DeviceType, BusinessType, Version, Url, Guid, FileID, FilePath, FileSize, DownloadedSize, MD5, Desc,enforceupgrade";

	// 表-约束信息表定义
	public static final String TABLE_UPDATE_CONSTRAINT_INFO = "mb_update_constraint";
	/**
	 * UpgradeID has no constraint, while ParentID and ChildID are required; the version bounds may
	 * be null.
	 */
	public static final String CREATE_TABLE_UPDATE_CONSTRAINT_INFO =
	        "CREATE TABLE IF NOT EXISTS " + TABLE_UPDATE_CONSTRAINT_INFO + " (UpgradeID INTEGER, "
	                + "ParentID INTEGER NOT NULL, ParentMaxVersion VARCHAR(15), ParentMinVersion VARCHAR(15), "
	                + "ChildID INTEGER NOT NULL, ChildMaxVersion VARCHAR(15), ChildMinVersion VARCHAR(15))";
	/**
	 * Matches the column order of CREATE_TABLE_UPDATE_CONSTRAINT_INFO.
	 */
	public static final String	UPDATE_CONSTRAINT_INFO_INDEXES	=
	        "UpgradeID, ParentID, ParentMaxVersion, ParentMinVersion, ChildID, ChildMaxVersion, ChildMinVersion";


	// 数据库里的临时表
	public static final String	TABLE_UPDATE_CONSTRAINT_LATEST_INFO	= "mb_update_constraint_latest";
	public final static String  TABLE_UPDATE_LATEST_INFO = "mb_update_latest";
	// 与正式表结构相同，仅表名不同
	public static final String CREATE_TABLE_UPDATE_LATEST_INFO =
	        CREATE_TABLE_UPDATE_INFO.replace(TABLE_UPDATE_INFO, TABLE_UPDATE_LATEST_INFO);
	/**
	 * String.replace swaps every occurrence of the old name. Each derived statement therefore
	 * differs from its source only in the table name, as long as no column name contains that
	 * table name.
	 */
	public static final String CREATE_TABLE_UPDATE_CONSTRAINT_LATEST_INFO =
	        CREATE_TABLE_UPDATE_CONSTRAINT_INFO.replace(TABLE_UPDATE_CONSTRAINT_INFO, TABLE_UPDATE_CONSTRAINT_LATEST_INFO);

	// 数据库定义
		public static final String DATABASE_NAME	= "Healthy_Hut.db";
		public static final int DATABASE_VERSION	= 3;

		// 表定义
		public static final String TABLE_USERLOADRECORD = "tb_userloadrecord";
		public static final String CREATE_TABLE_USERLOADRECORD = "CREATE TABLE IF NOT EXISTS " + TABLE_USERLOADRECORD
				+" (Account TEXT,PassWord TEXT,IsSave INTEGER,UserId INTEGER,LoadDate TEXT)";
		public static final String TABLE_MESSAGE="tb_messageinfo";
		/**
		 * Columns match the fields MyPushMessageReceiver sets on MessageInfo. Id is BIGINT to hold
		 * the long Id from the push payload.
		 */
		public static final String CREATE_TABLE_MESSAGEINFO = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE
				+" (Id BIGINT PRIMARY KEY,UserID INTEGER,HospitalID INTEGER,"
				+"MessageType INTEGER,IsRead INTEGER,"
				+"MessageTitle TEXT,Content TEXT,"
				+"ImageUrl TEXT,MessageUrl TEXT,CreateTime DATETIME)";

		/**
		 * The table name "UserInfo" is written inline, with no name constant.
		 */
		public static final String CREATE_TABLE_USER_INFO = "CREATE TABLE IF NOT EXISTS " + "UserInfo"
				+" (UserId INTEGER PRIMARY KEY,Account TEXT,Role INTEGER,RealName TEXT,City TEXT,House TEXT,QCode TEXT)";


}
