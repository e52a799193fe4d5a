/*
 * Opens and closes sdk.db through DBOpenHelper; the handle is static, so all instances share it.
 */
package com.fenrevo.paysdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class BaseDBAdapter {
	public static Context context;

	protected static SQLiteDatabase db;
	private DBOpenHelper dbOpenHelper;

	/**
	 * Set context first; if opening for writing fails, this falls back to a readable handle.
	 */
	public void open() throws SQLiteException {
		dbOpenHelper = new DBOpenHelper(context, "sdk.db", null, 1);
		try {
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = dbOpenHelper.getReadableDatabase();
		}
	}

	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	public void create() {

	}

	public static void print(String obj, String msg) {
		Log.i("DBAdapter", obj + msg);
	}
}
