/*
 * Newest step: it chains to NetHospitalUpdater2, so update runs any earlier steps the file still
 * needs first, then creates tb_messageinfo if it is absent and reports version 3.
 */
package com.calvidor.healthy.hut.db;

import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater3  extends SQLiteUpdater {
	
	public NetHospitalUpdater3() {
		super(new NetHospitalUpdater2());
	}

	@Override
	public int getVersion() {
		return 3;
	}

	@Override
	public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_messageinfo (Id BIGINT PRIMARY KEY,UserID INTEGER,HospitalID INTEGER,MessageType INTEGER,IsRead INTEGER,MessageTitle TEXT,Content TEXT,ImageUrl TEXT,MessageUrl TEXT,CreateTime DATETIME)");
		return getVersion();
	}
}
