/*
 * Creates the user and common-question tables in the SQLite file and rebuilds them when the
 * version changes.
 */
package com.fenrevo.paysdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//数据库帮助工具
public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * @param context
	 *            上下文
	 * @param name
	 *            数据库名字
	 * @param factory
	 * @param version
	 */
	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once when the file is new; a user row must have an account, but its password may be
		// null.
		db.execSQL("create table user("
				+ "_id integer primary key autoincrement, "
				+ "account CHAR not null, " +

				"password CHAR" + ");");

		db.execSQL("create table tb_commonquesstion ("
				+ "key_id integer primary key autoincrement,"
				+ "key_cqid VARCHAR not null," + "key_title VARCHAR ,"
				+ "key_description VARCHAR);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops both tables and recreates them empty, so stored rows are lost;
		// BaseDBAdapter passes version 1.
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS tb_commonquesstion");
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

}
