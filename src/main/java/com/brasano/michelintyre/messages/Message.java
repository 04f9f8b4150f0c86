/*
 * Holds one message row and converts it between cursor, JSON, Parcel and ContentValues forms,
 * following the dealer table's pattern but adding status codes and a delete operation. addRecord,
 * updateRecord and deleteRecord go through the content resolver at CONTENT_URI, the last two
 * addressing the row by appending _id; each runs validate first and reports 1, 2 or 3. The Parcel
 * constructor and writeToParcel must keep one field order.
 */
package com.brasano.michelintyre.messages;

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

public class Message extends DbTable {

  public static final String PACKAGE = "com.brasano.michelintyre";
  public static final String TABLE_NAME = "Message";
  /**
   * Same authority as Dealers, "com.com.brasano.michelintyre"; only the table path differs.
   */
  public static final String AUTHORITY = "com." + PACKAGE;

  /**
   * Status codes are stored as text in the status column; MessageAdapter.getMessages hides rows
   * whose status equals STATUS_DELETE.
   */
  public static final String STATUS_NOREAD = "1";
  public static final String STATUS_READ = "2";
  public static final String STATUS_DELETE = "3";
  public static final String STATUS_PEDIENTE = "4";
  public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
  public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + PACKAGE + "." + Message.TABLE_NAME;
  public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + PACKAGE + "." + Message.TABLE_NAME;

  public static class Columns implements BaseColumns {
    private Columns() {
    }

    public static final String MODIFIED = "modified";
    public static final String CREATED = "created";

    public static final String IDENTIFIER = "identifier";
    public static final String SUBJECT = "subject";
    public static final String TEXT = "text";
    public static final String CREATION = "creation";
    public static final String STATUS = "status";

  }

  public int _id;

  public String modified;

  public String created;

  public String identifier;

  public String subject;

  public String text;

  /**
   * creation differs from created: it comes with the message data and is what MessageAdapter sorts
   * by, while created and modified are set by addRecord and updateRecord.
   */
  public String creation;

  public String status;

  /**
   * Needs a cursor positioned on a row with all Columns present, as the adapter's null-projection
   * queries provide.
   */
  public Message(Cursor cor) {
    _id = cor.getInt(cor.getColumnIndex(Columns._ID));
    created = cor.getString(cor.getColumnIndex(Columns.CREATED));
    modified = cor.getString(cor.getColumnIndex(Columns.MODIFIED));
    identifier = cor.getString(cor.getColumnIndex(Columns.IDENTIFIER));
    subject = cor.getString(cor.getColumnIndex(Columns.SUBJECT));
    text = cor.getString(cor.getColumnIndex(Columns.TEXT));
    creation = cor.getString(cor.getColumnIndex(Columns.CREATION));
    status = cor.getString(cor.getColumnIndex(Columns.STATUS));
  }


  /**
   * Text fields start empty so getContentValues writes no nulls for them; _id stays 0 and the
   * timestamps stay null until addRecord sets them.
   */
  public Message() {
    identifier = "";
    subject = "";
    text = "";
    creation = "";
    status = "";
  }

  /**
   * The first missing key throws; the exception is only printed, so that field and all after it
   * stay null, and _id is never read from JSON.
   */
  public Message(JSONObject json) {
    try {
      created = json.getString("created");
      modified = json.getString("modified");
      identifier = json.getString("identifier");
      subject = json.getString("subject");
      text = json.getString("text");
      creation = json.getString("creation");
      status = json.getString("status");

    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Reads one int then seven strings in the same order writeToParcel writes them; both methods
   * must change together.
   */
  public Message(Parcel in) {
    _id = in.readInt();
    created = in.readString();
    modified = in.readString();
    identifier = in.readString();
    subject = in.readString();
    text = in.readString();
    creation = in.readString();
    status = in.readString();

  }

  public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
    @Override
    public Message createFromParcel(Parcel p) {
      return new Message(p);
    }

    @Override
    public Message[] newArray(int size) {
      return new Message[size];
    }
  };


  /**
   * IF NOT EXISTS leaves an existing table and its columns as they are; the timestamps are
   * declared INTEGER although the class holds strings.
   */
  public static final void getCreatedScript(SQLiteDatabase db, Context ctx) {


				db.execSQL(
						"CREATE TABLE IF NOT EXISTS " + Message.TABLE_NAME + "(" + Columns._ID + " INTEGER PRIMARY KEY," +
								Columns.CREATED + " INTEGER," +
								Columns.MODIFIED + " INTEGER, " +
								Columns.IDENTIFIER + " TEXT , " +
								Columns.SUBJECT + " TEXT , " +
								Columns.TEXT + " TEXT , " +
								Columns.CREATION + " TEXT , " +
								Columns.STATUS + " TEXT " +
								");"
            );

  }


  /**
   * _id goes in only when positive, so a new message inserts without a key and SQLite assigns one.
   */
  public ContentValues getContentValues() {
    ContentValues cv = new ContentValues();
    if (_id > 0) {
      cv.put(Columns._ID, _id);
    }

    cv.put(Columns.CREATED, created);
    cv.put(Columns.MODIFIED, modified);
    cv.put(Columns.IDENTIFIER, identifier);
    cv.put(Columns.SUBJECT, subject);
    cv.put(Columns.TEXT, text);
    cv.put(Columns.CREATION, creation);
    cv.put(Columns.STATUS, status);
    return cv;
  }

  @Override
  public int describeContents() {
    return 0;
  }


  @Override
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

  /**
   * Values come back in table-column order, with null for any key absent from cv, such as _id for
   * a new message.
   */
  public static String[] getStringArray(ContentValues cv) {
    String[] aux = {
        cv.getAsString(String.valueOf(Columns._ID)),
        cv.getAsString(Columns.CREATED),
        cv.getAsString(Columns.MODIFIED),
        cv.getAsString(Columns.IDENTIFIER),
        cv.getAsString(Columns.SUBJECT),
        cv.getAsString(Columns.TEXT),
        cv.getAsString(Columns.CREATION),
        cv.getAsString(Columns.STATUS)
    };
    return aux;
  }

  // Returns 1 on success, 2 on error, 3 when validation fails
  @Override
  public int addRecord(Context ctx) {
    // Starting at 2 means any exception leaves the error code, since the catch discards it;
    // created and modified share one timestamp string.
    int result = 2;

    try {
      if (validate(ctx)) {
        String tempTime = getNowDate();
        modified = tempTime;
        created = tempTime;

        ctx.getContentResolver().insert(Message.CONTENT_URI, getContentValues());
        result = 1;
      } else {
        result = 3;
      }
    } catch (Exception ex) {

    }
    return result;
  }

  /**
   * Refreshes only modified and addresses the row as CONTENT_URI plus _id, so _id must be the
   * stored key.
   */
  @Override
  public int updateRecord(Context ctx) {
    int result = 2;
    try {
      if (validate(ctx)) {
        String tempTime = getNowDate();
        modified = tempTime;
        Uri dUri = Uri.withAppendedPath(Message.CONTENT_URI, String.valueOf(_id));
        ctx.getContentResolver().update(dUri, getContentValues(), null, null);

        result = 1;
      } else {
        result = 3;
      }
    } catch (Exception ex) {

    }

    return result;
  }

  /**
   * Removes the row addressed by CONTENT_URI plus _id through the content resolver; it returns 2
   * if that throws and 3 only when validate rejects, which never happens here.
   */
  public int deleteRecord(Context ctx) {
    int result = 2;
    try {
      if (validate(ctx)) {
        Uri dUri = Uri.withAppendedPath(Message.CONTENT_URI, String.valueOf(_id));
        ctx.getContentResolver().delete(dUri, null, null);
        result = 1;
      } else {
        result = 3;
      }
    } catch (Exception ex) {

    }

    return result;
  }

  /**
   * Accepts every object, so none of the three record methods returns 3.
   */
  @Override
  public boolean validate(Context ctx) {
    return true;

  }


}
