/*
 * Describes one stored message: the Message table's schema, its content-provider addresses, and
 * conversion of a row between Cursor, JSONObject, Parcel and ContentValues. getCreatedScript
 * builds the table, and the constructors fill the public fields from a source. addRecord,
 * updateRecord and deleteRecord send those fields to CONTENT_URI through the ContentResolver, with
 * getContentValues as the single mapping from fields to columns. Parcel reading and writing share
 * one field order that both sides must keep.
 */
package com.dalnetix.assistance.core.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message.java
 * 
 * clase que es el objeto de datos para los mensajes
 * 
 *
 */
public class Message extends DbTable {


	public static final String TABLE_NAME = "Message";
	public static final String PACKAGE = "axa.assistance.core";
	public static final String AUTHORITY = "com." + PACKAGE;
	/**
	 * Inserts use CONTENT_URI alone, while updates and deletes append "/" and the _id to it; the
	 * table name is the last path segment of the base URI.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + PACKAGE + "." + TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + PACKAGE + "." + TABLE_NAME;
	
	/**
	 * Status codes are stored as text in the status column; MessageService gives every downloaded
	 * message STATUS_NOREAD.
	 */
	public static final String STATUS_NOREAD = "1";
	public static final String STATUS_READ = "2";
	public static final String STATUS_DELETE = "3";
	public static final String STATUS_PEDIENTE = "4";
	
	
	public String identifier;
	public String subject;
	public String text;
	public String creation;
	public String status;
	/**
	 * Stays zero until read from a cursor or parcel; getContentValues leaves it out while it is
	 * not positive, so SQLite assigns the key on insert.
	 */
	public int _id;
	public String created;
	public String modified;

	public static class Columns implements BaseColumns
	{
		private Columns()
		{
		}

		public static final String CREATED = "created";
		public static final String MODIFIED = "modified";

		public static final String IDENTIFIER = "identifier";
		public static final String SUBJECT = "subject";
		public static final String TEXT = "text";
		public static final String CREATION = "creation";
		public static final String STATUS = "status";
		
	}

	@Override
	public boolean validate(Context context) {
		
		return true;
	}



	/**
	 * IF NOT EXISTS means repeated calls leave an existing table and its rows untouched; created
	 * and modified are declared INTEGER while every other column is TEXT.
	 */
	public static final void getCreatedScript(SQLiteDatabase db, Context ctx)
	{
		StringBuilder sbScript = new StringBuilder("CREATE TABLE IF NOT EXISTS ");

		sbScript.append(TABLE_NAME);
		sbScript.append("(");
		sbScript.append(Columns._ID + " INTEGER PRIMARY KEY");
		sbScript.append(",");
		sbScript.append(Columns.CREATED + " INTEGER");
		sbScript.append(",");
		sbScript.append(Columns.MODIFIED + " INTEGER");
		sbScript.append(", ");
		sbScript.append(Columns.IDENTIFIER + " TEXT");
		sbScript.append(" , ");
		sbScript.append(Columns.SUBJECT + " TEXT");
		sbScript.append(" , ");
		sbScript.append(Columns.TEXT + " TEXT");
		sbScript.append(" , ");
		sbScript.append(Columns.CREATION + " TEXT");
		sbScript.append(" , ");
		sbScript.append(Columns.STATUS + " TEXT");
		sbScript.append(" );");

		db.execSQL(sbScript.toString());

	}




	public Message() {

		identifier = "";
		subject = "";
		text = "";
		creation = "";
		status = "";

	}

	/**
	 * Reads the row the cursor currently points at, so the caller must already have moved it onto
	 * a row; columns are looked up by name, so their order in the query does not matter.
	 */
	public Message(Cursor cursor) {

		_id = cursor.getInt(cursor.getColumnIndex(Columns._ID));
		created = cursor.getString(cursor.getColumnIndex(Columns.CREATED));
		modified = cursor.getString(cursor.getColumnIndex(Columns.MODIFIED));

		identifier = cursor.getString(cursor.getColumnIndex(Columns.IDENTIFIER));
		subject = cursor.getString(cursor.getColumnIndex(Columns.SUBJECT));
		text = cursor.getString(cursor.getColumnIndex(Columns.TEXT));
		creation = cursor.getString(cursor.getColumnIndex(Columns.CREATION));
		status = cursor.getString(cursor.getColumnIndex(Columns.STATUS));
		
	}

	/**
	 * Every key is required: the first missing one throws JSONException, which is only printed,
	 * leaving that field and all later ones null; _id is never read and stays 0.
	 */
	public Message(JSONObject object) {

		try {
			created = object.getString(Columns.CREATED);
			modified = object.getString(Columns.MODIFIED);
			identifier = object.getString(Columns.IDENTIFIER);
			subject = object.getString(Columns.SUBJECT);
			text = object.getString(Columns.TEXT);
			creation = object.getString(Columns.CREATION);
			status = object.getString(Columns.STATUS);

		} catch (JSONException e) {
			e.printStackTrace();
		}


	}


	public Message(Parcel in) {

		// Must read in exactly the order writeToParcel writes: _id, created, modified, then the
		// five message fields.
		_id = in.readInt();
		created = in.readString();
		modified = in.readString();

		identifier = in.readString();
		subject = in.readString();
		text = in.readString();
		creation = in.readString();
		status = in.readString();

	}

	public ContentValues getContentValues()
	{
		ContentValues contentValues = new ContentValues();
		// Example: a new Message has _id 0, so no _id is put and the insert gets a fresh key; one
		// read from a row with _id 7 puts 7.
		if (_id > 0)
		{
			contentValues.put(Columns._ID, _id);
		}
		contentValues.put(Columns.CREATED, created);
		contentValues.put(Columns.MODIFIED, modified);

		contentValues.put(Columns.IDENTIFIER, identifier);
		contentValues.put(Columns.SUBJECT, subject);
		contentValues.put(Columns.TEXT, text);
		contentValues.put(Columns.CREATION, creation);
		contentValues.put(Columns.STATUS, status);
		
		

		return contentValues;
	}

	public int describeContents() {

		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(_id);
		dest.writeString(created);
		dest.writeString(modified);

		dest.writeString(identifier);
		dest.writeString(subject);
		dest.writeString(text);
		dest.writeString(creation);
		dest.writeString(status);

	}

	public static String[] getStringArray(ContentValues contentValues)
	{
		return new String[]{
				contentValues.getAsString(String.valueOf(Columns._ID)),
				contentValues.getAsString(Columns.CREATED),
				contentValues.getAsString(Columns.MODIFIED),
				contentValues.getAsString(Columns.IDENTIFIER),
				contentValues.getAsString(Columns.SUBJECT),
				contentValues.getAsString(Columns.TEXT),
				contentValues.getAsString(Columns.CREATION),
				contentValues.getAsString(Columns.STATUS)
				
		};
	}

	/**
	 * Returns 1 once the insert call has returned, 3 if validate rejects the record, and 2 for any
	 * exception; created and modified are both set to the same getNowDate() value before the
	 * values are built.
	 */
	@Override
	public int addRecord(Context context) {

		int returnValue = 2;

		try {


			if (validate(context)) {

				created = getNowDate();

				modified = created;

				context.getContentResolver().insert(CONTENT_URI,getContentValues());
				returnValue = 1;
			} else {

				returnValue = 3;
			}

		} catch (Exception e) {


			returnValue = 2;
		}

		return returnValue;
	}



	/**
	 * Only modified is refreshed, but the whole field set, including created, is sent to
	 * CONTENT_URI with the _id appended, so fields left null are sent as nulls.
	 */
	@Override
	public int updateRecord(Context context) {

		int returnValue = 2;

		try {

			if (validate(context)) {
				modified = getNowDate();

				Uri uriRequest = Uri.withAppendedPath(CONTENT_URI, String.valueOf(_id));

				context.getContentResolver().update(uriRequest,getContentValues(), null, null);



				returnValue = 1;


			} else {

				returnValue = 3;
			}

		} catch (Exception e) {

			returnValue = 2;
		}

		return returnValue;
	}

	/**
	 * Regresa el estatus
	 * 1.- Exito
	 * 2.- Error
	 * 3.- Validacion
	 */
	public int deleteRecord(Context context) {

		int returnValue = 2;

		try {

			if (validate(context))
			{


				// The row is chosen by the URI path alone with no selection, so a Message whose
				// _id is still 0 targets the path ending in "/0".
				Uri uriRequest = Uri.withAppendedPath(CONTENT_URI, String.valueOf(_id));
				
				context.getContentResolver().delete(uriRequest, null, null);
				
				returnValue = 1;

			}
			else
			{

				returnValue = 3;
			}

		} catch (Exception e) {
			
			returnValue = 2;
		}

		return returnValue;
	}

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
		public Message createFromParcel(Parcel in) {
			return new Message(in);
		}

		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
