package com.selvibex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper{
	public static final String BOOKMARK_TABLE = "bookmarks_info";
	public static final String HISTORY_TABLE = "history_info";
	
	public static final String TABLE_ENTRY_ID = "_id";
	public static final String TABLE_ENTRY_LABEL = "label";
	public static final String TABLE_ENTRY_ADDRESS = "address";
	public static final String TABLE_ENTRY_DATE = "create_date";

	private static final String[] TABLE_NAMES = { BOOKMARK_TABLE, HISTORY_TABLE };

	public static final String[] BOOKMARK_COLUMNS = { TABLE_ENTRY_ID,
			TABLE_ENTRY_LABEL, TABLE_ENTRY_ADDRESS, TABLE_ENTRY_DATE };

	public static final String[] HISTORY_COLUMNS = { TABLE_ENTRY_ID,
			TABLE_ENTRY_LABEL, TABLE_ENTRY_ADDRESS, TABLE_ENTRY_DATE };

	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		super(context, "dvDB", null, 1);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE " + BOOKMARK_TABLE + "("+TABLE_ENTRY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT," + TABLE_ENTRY_LABEL + " TEXT," + TABLE_ENTRY_ADDRESS + " TEXT unique," + TABLE_ENTRY_DATE
				+ " DATETIME DEFAULT CURRENT_TIMESTAMP )");
		database.execSQL("CREATE TABLE " + HISTORY_TABLE + "("+TABLE_ENTRY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT," + TABLE_ENTRY_LABEL + " TEXT," + TABLE_ENTRY_ADDRESS + " TEXT," + TABLE_ENTRY_DATE
				+ " DATETIME DEFAULT CURRENT_TIMESTAMP )");
	}

	public final Cursor queryHistory() {
		Cursor cursor = database.query(true, HISTORY_TABLE, HISTORY_COLUMNS, null, null, null, null,
				TABLE_ENTRY_DATE + " DESC", null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public final Cursor queryBookmarks() {
		Cursor cursor = database.query(true, BOOKMARK_TABLE, BOOKMARK_COLUMNS, null, null, null, null,
				TABLE_ENTRY_DATE + " DESC", null);

		return cursor;
	}

	public final long insertBookmark(String label, String address, String timeStamp) {
		ContentValues args = new ContentValues();
		args.put(TABLE_ENTRY_LABEL, label);
		args.put(TABLE_ENTRY_ADDRESS, address);
		args.put(TABLE_ENTRY_DATE, timeStamp);

		return database.insert(BOOKMARK_TABLE, null, args);
	}

	public final long insertHistory(String label, String address, String timeStamp) {
		ContentValues args = new ContentValues();
		args.put(TABLE_ENTRY_LABEL, label);
		args.put(TABLE_ENTRY_ADDRESS, address);
		args.put(TABLE_ENTRY_DATE, timeStamp);

		return database.insert(HISTORY_TABLE, null, args);
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLE_NAMES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	public final DatabaseHelper open() {
		database = this.getWritableDatabase();
		return this;
	}
}
