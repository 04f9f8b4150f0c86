/*
 * Implements IMessageAdapter on the SQLite database from DataProvider.DatabaseHelper directly,
 * without the content resolver that Message.addRecord uses. open must be called before any other
 * method, since all of them use the db field it sets, and close releases it. Deletes and status
 * updates address rows by _id, listings skip deleted messages and cap the count, and single
 * lookups return the Message as a Gson JSON string.
 */
package com.brasano.michelintyre.messages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dalnetix.assistance.core.provider.IMessageAdapter;
import com.google.gson.Gson;

public class MessageAdapter implements IMessageAdapter {

  private final Context context;
  /**
   * Row limit, passed to getMessages as the LIMIT text "15".
   */
  private final int NUM_MESSAGES_VISIBLES = 15;
  private DataProvider.DatabaseHelper dbHelper;
  private SQLiteDatabase db;

  public MessageAdapter(Context _context) {
    this.context = _context;
    dbHelper = new DataProvider.DatabaseHelper(context);
  }

  @Override
  public void close() {
    db.close();
  }

  @Override
  public void open() throws SQLiteException {
    try {
      db = dbHelper.getWritableDatabase();
    } catch (SQLiteException ex) {
      db = dbHelper.getReadableDatabase();
    }
  }


  @Override
  public long insertMessageNotification(
      String identifier,
      String subject,
      String text,
      String creation,
      String status) {

    ContentValues cv = new ContentValues();
    cv.put(Message.Columns.IDENTIFIER, identifier);
    cv.put(Message.Columns.SUBJECT, subject);
    cv.put(Message.Columns.TEXT, text);
    cv.put(Message.Columns.CREATION, creation);
    cv.put(Message.Columns.STATUS, status);


    // Returns the new row id, or -1 when the insert fails; created and modified aren't set on this
    // path.
    return db.insert(Message.TABLE_NAME, null, cv);

  }

  @Override
  public boolean removeMessageNotification(
      long id) {

    int borrados = db.delete(Message.TABLE_NAME,
        Message.Columns._ID + "=?",
        new String[]{id + ""});

    // True when at least one row with that _id was deleted.
    return (borrados > 0);
  }

  @Override
  public boolean updateMessageNotification(
      long id,
      String status) {

    ContentValues cv = new ContentValues();
    cv.put(Message.Columns.STATUS, status);

    String[] params = new String[]{id + ""};

    int modificados = db.update(Message.TABLE_NAME, cv, Message.Columns._ID + "=?", params);

    return (modificados > 0);
  }


  @Override
  public Cursor getMessages() {
    String[] params = {
        Message.STATUS_DELETE,
    };

    // IS NOT, unlike !=, also keeps rows whose status is NULL; creation is TEXT, so the descending
    // sort is string order.
    Cursor result = db.query(Message.TABLE_NAME, null, Message.Columns.STATUS +
        " IS NOT ?", params, null, null,
        Message.Columns.CREATION + " DESC ",
        "" + NUM_MESSAGES_VISIBLES);

    return result;
  }

  @Override
  public String getMessageById(String _id) {
    Gson gson = new Gson();
    Message msg = null;

    String[] params = {
        _id + ""
    };

    Cursor result = db.query(Message.TABLE_NAME, null, Message.Columns._ID + "=?", params, null, null, null);
    result.moveToFirst();
    // _id is the primary key, so at most one row matches; with none, msg stays null and Gson
    // serializes it as "null".
    while (!result.isAfterLast()) {
      msg = new Message(result);
      result.moveToNext();
    }

    result.close();

    return gson.toJson(msg);

  }

  @Override
  public String getLastMessageIdentifier() {
    Message msg = null;
    // Casting to INTEGER sorts "9" before "10", which text order wouldn't; the loop keeps the last
    // row, so the largest numeric identifier comes back, or "0" for an empty table.
    Cursor result = db.query(Message.TABLE_NAME, null, null, null, null, null,
        "CAST(" + Message.Columns.IDENTIFIER + " AS INTEGER) ASC");
    result.moveToFirst();
    while (!result.isAfterLast()) {
      msg = new Message(result);
      result.moveToNext();
    }
    result.close();
    return (msg == null) ? "0" : msg.identifier;
  }


}
