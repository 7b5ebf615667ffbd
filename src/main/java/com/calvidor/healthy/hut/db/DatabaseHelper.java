/*
 * Process-wide singleton SQLiteOpenHelper for Healthy_Hut.db at version 1. On first creation it
 * builds only the UserInfo table, and on a version change it just logs both versions.
 */
package com.calvidor.healthy.hut.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.szxys.common.log.Logcat;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * helper.
     */
    public static volatile DatabaseHelper Instance = null;

    public static final String DATABASE_NAME = "Healthy_Hut.db";//数据库名
    public static final int DATABASE_VERSION = 1;//数据库版本
    
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The first caller's Context is kept for the helper's whole life; later calls ignore their
	 * argument and get the same instance.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (Instance == null) {
			synchronized (DatabaseHelper.class) {
				if (Instance == null) {
					Instance = new DatabaseHelper(context);
				}
			}
		}
		return Instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logcat.i(TAG, "创建表结构......");
        db.execSQL("CREATE TABLE IF NOT EXISTS UserInfo (UserId INTEGER PRIMARY KEY,Account TEXT,Role INTEGER,RealName TEXT,City TEXT,House TEXT,QCode TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logcat.i(TAG, "oldVersion: " + oldVersion + ",newVersion: " + newVersion);
	}
	
	/**
	 * Removes the file by name through the given Context; it neither closes this helper nor resets
	 * Instance.
	 */
	public boolean deleteDatabase(Context context) {
		return context.deleteDatabase(DATABASE_NAME);
	}
}
