/*
 * Static access point that stores one creator and one updater, builds a new SQLiteHelper from them
 * on each call, and reads or writes single tb_config entries through it. setNetHospitalDBHelper
 * must run first, because SQLiteHelper's constructor calls creator.getName() on the stored
 * creator.
 */
package com.calvidor.healthy.hut.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.android.szxys.common.log.Logcat;

public class NetHospitalDBHelper {
    private static final String TAG = "NetHospitalDBHelper";
    
    /**
     * Shared by all callers in the process and replaced on each setNetHospitalDBHelper call.
     */
    private static SQLiteCreator mCreator;
    private static SQLiteUpdater mUpdater;
    
    public static void setNetHospitalDBHelper(SQLiteCreator creator, SQLiteUpdater updater) {
    	mCreator = creator;
    	mUpdater = updater;
    }
    
    public static SQLiteHelper getNetHospitalDBHelper(Context context) {
    	// A new helper each call with the default cursor factory; the caller owns it and must
    	// close it.
    	return new SQLiteHelper(context, null, mCreator, mUpdater);
    }
    
    public static boolean writeConfig(Context context, String key, String value) {
    	ContentValues values = new ContentValues();
    	values.put("Key", key);
    	// A null value is stored as an empty string because the Value column is NOT NULL.
    	values.put("Value", value == null ? "" : value);
    	
    	SQLiteHelper sqlHelper = getNetHospitalDBHelper(context);
    	// replace removes any row with the same Key before inserting, so writing a key again keeps
    	// only the latest value.
    	try {
    		SQLiteDatabase db = sqlHelper.getWritableDatabase();
    		//更新配置表
    		db.replace("tb_config", null, values);
    	} catch (SQLException e) {
    		Logcat.e(TAG, "Failed to write config! key:" + key + ", value:" + value, e);
    		// The finally block still closes the helper before false is returned.
    		return false;
    	} finally {
    		sqlHelper.close();
    	}
    	
    	return true;
    }
    
    public static String readConfig(Context context, String key) {
    	SQLiteHelper sqlHelper = getNetHospitalDBHelper(context);
    	// Stays empty when the key is missing, when the query throws, or when the row count is not
    	// exactly one.
    	String value = "";
    	Cursor cur = null;
    	try {
    		SQLiteDatabase db = sqlHelper.getReadableDatabase();
    		cur = db.query("tb_config",
    				new String[]{"Value"},
    				"Key = ?",
    				new String[]{key},
    				null,
    				null,
    				null);
    		
    		// moveToFirst is false for an empty result; the count check then requires a single
    		// row, which the Key primary key normally ensures.
    		if (cur != null && cur.moveToFirst() && cur.getCount() == 1) {
				value = cur.getString(0);
			}
    	} catch (Exception e) {
    		Logcat.e(TAG, "Failed to read config! key:" + key, e);
    	} finally {
    		if (cur != null) {
				cur.close();
			}
    		sqlHelper.close();
    	}
    	return value;
    }
}
