/*
 * Exposes the messages database as a ContentProvider: onCreate() only builds the helper, and each
 * call opens the database through it, so the file is created on the first query or write. Query
 * covers the whole table, while update and delete target the row whose _id is the URI's last
 * segment.
 */
package com.brasano.michelintyre.messages;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Content provider for authority Message.AUTHORITY: inserts into /Message, updates and deletes
 * /Message/&lt;_id&gt;. MessageAdapter reads the same database directly through DatabaseHelper.
 */
public class DataProvider extends ContentProvider {

	private DatabaseHelper dbHelper;

	/**
	 * Opens the database file of the Message table, creating the table on first use.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "michelintyre_messages.db";
		private static final int DATABASE_VERSION = 1;

		private final Context context;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Message.getCreatedScript(db, context);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only version 1 exists.
		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// /Message/5 has the segments Message and 5, so it is one item; /Message alone gets the
		// directory type.
		return uri.getPathSegments().size() > 1 ? Message.CONTENT_ITEM_TYPE : Message.CONTENT_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri is not read; projection, selection and sort order go straight to SQLite on the
		// Message table.
		return dbHelper.getReadableDatabase().query(Message.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(Message.TABLE_NAME, null, values);
		// The new row's id is appended to CONTENT_URI; SQLiteDatabase.insert returns -1 when no
		// row is written.
		return ContentUris.withAppendedId(Message.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Only the _id from the last path segment selects the row; the selection and selectionArgs
		// passed in are not used.
		return dbHelper.getWritableDatabase().update(Message.TABLE_NAME, values, Message.Columns._ID + "=?", new String[] { uri.getLastPathSegment() });
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().delete(Message.TABLE_NAME, Message.Columns._ID + "=?", new String[] { uri.getLastPathSegment() });
	}
}
