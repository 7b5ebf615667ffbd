package com.calvidor.healthy.hut.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库创建接口，读取数据时根据数据库版本号顺序创建库表
 *
 */
public abstract class SQLiteCreator {
	/**
	 * 获取数据库名
	 * @return
	 */
	public abstract String getName();
	/**
	 * 获取指定数据库版本号
	 * @return
	 */
	public abstract int getVersion();
	/**
	 * 创建数据库
	 * @param db 数据库实例
	 */
	public abstract void onCreate(SQLiteDatabase db);
	/**
	 * 创建数据库
	 * @param db 数据库实例
	 */
	public final void create(SQLiteDatabase db) {
		// Final, so subclasses customise only onCreate. getName and getVersion are read once, in
		// the SQLiteHelper constructor.
		onCreate(db);
	}
}
