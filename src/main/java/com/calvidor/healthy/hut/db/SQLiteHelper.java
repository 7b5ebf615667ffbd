/*
 * SQLiteOpenHelper that takes its file name and version from a SQLiteCreator and passes lifecycle
 * callbacks on: onCreate goes to the creator, onUpgrade and onDowngrade to an optional
 * SQLiteUpdater chain. With a null updater, version changes do nothing here. getReadableDatabase
 * retries with a writable open when the read-only open throws.
 */
package com.calvidor.healthy.hut.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.szxys.common.log.Logcat;

/**
 * 数据库操作助手类
 *
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    /** 日志标签 */
    private static final String TAG = "SQLiteHelper";
    
    private final SQLiteCreator mCreator;
    private final SQLiteUpdater mUpdater;
    
    public SQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory, SQLiteCreator creator, SQLiteUpdater updater) {
    	// creator must be non-null, since its name and version are read before the fields are set.
    	super(context, creator.getName(), factory, creator.getVersion());
    	mCreator = creator;
    	mUpdater = updater;
	}
    
    /**
     * This constructor uses the SQLiteOpenHelper form with a DatabaseErrorHandler, which needs API
     * level 11; the annotation silences lint's NewApi check.
     */
    @SuppressLint("NewApi")
	public SQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, SQLiteCreator creator, SQLiteUpdater updater) {
    	super(context, creator.getName(), factory, creator.getVersion(), errorHandler);
    	mCreator = creator;
    	mUpdater = updater;
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		mCreator.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (mUpdater != null) {
			// The version the chain returns is discarded; SQLiteOpenHelper records newVersion
			// itself once this returns without throwing.
			mUpdater.update(db, oldVersion, newVersion);
		}
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (mUpdater != null) {
			// The shown updaters do not override onDowngrade, so the chain throws SQLiteException
			// and opening a file from a newer version fails.
			mUpdater.downgrade(db, oldVersion, newVersion);
		}
	}
	
	@Override
	public SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase database = null;
		try {
			database = super.getReadableDatabase();
		} catch (SQLiteException e) {
			Logcat.d(TAG, "", e);
			// A second, writable attempt; if it also fails, its exception goes to the caller.
			database = super.getWritableDatabase();
		}
		return database;
	}
	
}
