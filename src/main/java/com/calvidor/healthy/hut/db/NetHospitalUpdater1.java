/*
 * Oldest step of the updater chain: it has no predecessor, changes nothing and reports version 1.
 */
package com.calvidor.healthy.hut.db;

import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater1 extends SQLiteUpdater {
	
	public NetHospitalUpdater1() {
		super();
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		return getVersion();
	}

}
