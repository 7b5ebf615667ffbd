/*
 * Linked chain of schema steps, each with its own target version and an optional predecessor.
 * update runs the chain oldest first by recursing into the predecessor before its own onUpgrade.
 * downgrade goes the other way and runs its own onDowngrade first. The default onDowngrade throws
 * SQLiteException, so a subclass that does not override it refuses every downgrade.
 */
package com.calvidor.healthy.hut.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * 数据库更新接口，读取数据时根据数据库版本号顺序更新库表
 *
 */
public abstract class SQLiteUpdater {
	/**
	 * Null marks the oldest step; the second constructor or setPrevUpdater links it.
	 */
	private SQLiteUpdater mPrevUpdater = null;
	
	public SQLiteUpdater() {
		//empty constructor
	}
	
	public SQLiteUpdater(SQLiteUpdater prevUpdater) {
		mPrevUpdater = prevUpdater;
	}
	
	public void setPrevUpdater(SQLiteUpdater prevUpdater) {
		this.mPrevUpdater = prevUpdater;
	}
	
	/**
	 * 获取当前采用的数据库版本号
	 * @return
	 */
	public abstract int getVersion();
	/**
	 * 更新数据库
	 * @param db 数据库实例
	 * @param oldVersion 原版本号
	 * @param newVersion 新版本号
	 * @return 更新成功后的版本号
	 */
	public abstract int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	/**
	 * 更新数据库，原版本号大于新版本号时抛出异常，必要时递归调用父更新器的相同方法
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public int update(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion > newVersion) {
			throw new IllegalArgumentException("'oldVersion' is greater than 'newVersion'.");
		}
		int version = newVersion;
		// Equal versions skip every step and return newVersion.
		if (oldVersion != newVersion) {
			version = oldVersion;
			if (mPrevUpdater != null) {
				int prevVersion = mPrevUpdater.getVersion();
				// The predecessor runs only when its version is above oldVersion. Example,
				// NetHospitalUpdater3 from 1 to 3: updater 2 (2 > 1) recurses, updater 1 is
				// skipped (1 is not > 1), updater 2 upgrades from 1 and returns 2, then updater 3
				// upgrades from 2 and returns 3.
				if (prevVersion > oldVersion) {
					version = mPrevUpdater.update(db, oldVersion, newVersion);
				}
			}
			// This step runs whenever the versions differ, even if oldVersion is already at or
			// past this step's own version.
			version = onUpgrade(db, version, newVersion);
		}
		return version;
	}
	
	/**
	 * 更新未来版本数据库
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 * @return 更新成功后的版本号
	 */
	public int onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
	}
	
	/**
	 * 更新未来版本数据库，原版本号小于新版本号时抛出异常，必要时递归调用父更新器的相同方法
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 * @return 更新成功后的版本号
	 */
	public int downgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			throw new IllegalArgumentException("'oldVersion' is less than 'newVersion'.");
		}
		int version = oldVersion;
		if (version != newVersion) {
			// This step runs before any predecessor; with the default onDowngrade the exception
			// comes from the first step.
			version = onDowngrade(db, version, newVersion);
			if (mPrevUpdater != null) {
				int prevVersion = mPrevUpdater.getVersion();
				if (prevVersion < version) {
					version = mPrevUpdater.downgrade(db, version, newVersion);
				}
			}
		}
		return version;
	}
}
