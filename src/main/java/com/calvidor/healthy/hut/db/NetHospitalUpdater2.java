/*
 * Step to version 2: it chains to NetHospitalUpdater1, adds the QCode column to UserInfo and
 * reports version 2.
 */
package com.calvidor.healthy.hut.db;

import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater2 extends SQLiteUpdater {
	
	public NetHospitalUpdater2() {
		super(new NetHospitalUpdater1());
	}

	@Override
	public int getVersion() {
		return 2;
	}

	@Override
	public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER TABLE UserInfo ADD QCode TEXT");
		return getVersion();
	}
}
