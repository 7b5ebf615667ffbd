/*
 * Builds the full Healthy_Hut.db schema when SQLiteHelper creates a new file, at the version in
 * HealthyHutConsts.DATABASE_VERSION. It creates the user, login record, hospital, key-value
 * config, update package, update constraint and message tables, plus two tables whose SQL comes
 * from HealthyHutConsts. Because a new file gets the whole schema here, the updater chain only
 * matters for files created at an older version.
 */
package com.calvidor.healthy.hut.db;

import android.database.sqlite.SQLiteDatabase;

import com.android.szxys.common.log.Logcat;
import com.calvidor.healthy.hut.utils.HealthyHutConsts;

public class NetHospitalDBCreator extends SQLiteCreator {

	@Override
	public String getName() {
		// Same file name as DatabaseHelper.DATABASE_NAME, so both helpers open one database file.
		return "Healthy_Hut.db";
	}

	@Override
	public int getVersion() {
		// SQLiteOpenHelper compares this with the version stored in the file to choose between
		// onCreate, onUpgrade and onDowngrade.
		return HealthyHutConsts.DATABASE_VERSION;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        Logcat.i("NetHospitalDBCreator", "创建表结构......");
        // Includes QCode, which NetHospitalUpdater2 adds to older files with ALTER TABLE, so new
        // and upgraded files end up with the same columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS UserInfo (UserId INTEGER PRIMARY KEY,Account TEXT,Role INTEGER,RealName TEXT,City TEXT,House TEXT,QCode TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_userloadrecord (Account TEXT,PassWord TEXT,IsSave INTEGER,UserId INTEGER,LoadDate TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_hospitalinfo (HospitalID INTEGER PRIMARY KEY,HospitalName TEXT,EHospitalName TEXT,MobileSiteUrl TEXT,HealthFunUrl TEXT,JyFunUrl TEXT,MessageTypeUrl TEXT,DoctorUrl TEXT,ProjectCode TEXT,ServiceTip TEXT ,ConfigItem INTEGER, OrgId INTEGER, ShowOrder INTEGER ,DoctorAppUrl text,HealthHouseAppUrl text)");
        // tb_config is the key-value store used by NetHospitalDBHelper; Key as primary key lets
        // replace overwrite an existing entry.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_config (Key VARCHAR(20) PRIMARY KEY,   Value VARCHAR(100) NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS mb_update (ID INTEGER PRIMARY KEY AUTOINCREMENT, DeviceType INTEGER NOT NULL, BusinessType INTEGER NOT NULL, Version VARCHAR(15) NOT NULL, Url TEXT NOT NULL, Guid TEXT NOT NULL, FileID TEXT, FilePath TEXT, FileSize INTEGER, DownloadedSize INTEGER, MD5 TEXT NOT NULL, Desc TEXT,enforceupgrade text)");
        db.execSQL(HealthyHutConsts.CREATE_TABLE_UPDATE_LATEST_INFO);
        db.execSQL("CREATE TABLE IF NOT EXISTS mb_update_constraint (UpgradeID INTEGER, ParentID INTEGER NOT NULL, ParentMaxVersion VARCHAR(15), ParentMinVersion VARCHAR(15), ChildID INTEGER NOT NULL, ChildMaxVersion VARCHAR(15), ChildMinVersion VARCHAR(15))");
        db.execSQL(HealthyHutConsts.CREATE_TABLE_UPDATE_CONSTRAINT_LATEST_INFO);
        // The same statement NetHospitalUpdater3 runs, so new and upgraded files get the same
        // tb_messageinfo.
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_messageinfo (Id BIGINT PRIMARY KEY,UserID INTEGER,HospitalID INTEGER,MessageType INTEGER,IsRead INTEGER,MessageTitle TEXT,Content TEXT,ImageUrl TEXT,MessageUrl TEXT,CreateTime DATETIME)");
	}


}
