/*
 * Reads and writes the Message table directly through a SQLiteDatabase obtained from
 * MessageProvider.DatabaseHelper. open must be called before any other method and close after,
 * since they all use the db field that open sets. Inserts, deletes and status updates match rows
 * by _id. getMessageById serializes a row to JSON with Gson, and getLastMessageIdentifier finds
 * the highest identifier so MessageService can ask for newer messages.
 */
package com.dalnetix.assistance.core.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.gson.Gson;

/**
 * MessageAdapter.java
 * 
 * Clase encargada de realizar la creación
 * del SQLiteDatabase
 * 
 *
 */
public class MessageAdapter implements IMessageAdapter {

    private SQLiteDatabase db;
    private final Context context;
    private MessageProvider.DatabaseHelper dbHelper; //Helper para manejar las inserciones, actualizaciones, etc
    /**
     * Passed to query as the LIMIT text "15".
     */
    private final int NUM_MESSAGES_VISIBLES=15; //Por ahora solo obtendremos este número de mensajes


    /**
     * Constructor recibe como parámetro el contexto de la aplicación
     * el cual será usado para obtener la ruta de la base de datos
     * 
     * @param _context Contexto a utilizar usar el getApplicationContext en clases extendidas de Application
     */
    public MessageAdapter(Context _context)
    {
        context = _context;
        dbHelper = new MessageProvider.DatabaseHelper(context);
    }
    /* (non-Javadoc)
     * @see com.dalnetix.assistance.core.provider.IMessageAdapter#close()
     */
    public void close()
    {
        db.close();
    }
    /* (non-Javadoc)
     * @see com.dalnetix.assistance.core.provider.IMessageAdapter#open()
     */
    public void open() throws SQLiteException
    {
        try {
            // Falls back to a readable database when a writable one cannot be opened; the
            // SQLiteException from the first attempt is swallowed.
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            db = dbHelper.getReadableDatabase();
        }
    }
    /* (non-Javadoc)
     * @see com.dalnetix.assistance.core.provider.IMessageAdapter#insertMessageNotification(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public long insertMessageNotification(String identifier, String subject, String text,String creation,String status) 
    {
        ContentValues cv = new ContentValues();
        cv.put(Message.Columns.IDENTIFIER, identifier);
        cv.put(Message.Columns.SUBJECT, subject);
        cv.put(Message.Columns.TEXT, text);
        cv.put(Message.Columns.CREATION, creation);
        cv.put(Message.Columns.STATUS, status);
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails; created and modified are
        // not set here and stay null.
        long n = db.insert(Message.TABLE_NAME, null, cv);
        return n;
    }
    /* (non-Javadoc)
     * @see com.dalnetix.assistance.core.provider.IMessageAdapter#removeMessageNotification(long)
     */
    public boolean removeMessageNotification(long id) 
    {
        // The id is bound as text through the ?, and the result is true when at least one row was
        // removed.
        String[] args = { id+"" };
        int borrados=db.delete(Message.TABLE_NAME, Message.Columns._ID+ "=?", args);
        return borrados>0;
    }

    /* (non-Javadoc)
     * @see com.dalnetix.assistance.core.provider.IMessageAdapter#updateMessageNotification(long, java.lang.String)
     */
    public boolean updateMessageNotification(long id, String status) 
    {
        ContentValues cv = new ContentValues();
        cv.put(Message.Columns.STATUS, status);
        String[] args = { id+"" };
        int modificados= db.update(Message.TABLE_NAME, cv, Message.Columns._ID+ "=?", args);
        return modificados>0;
    }
    /* (non-Javadoc)
     * @see com.dalnetix.assistance.core.provider.IMessageAdapter#getMessages()
     */
    public Cursor getMessages()
    {
        //Seleccionar todas las NOTIFICACIONES DESCENDENTEMENTE
        //LIMIT 15
        Cursor result=db.query(Message.TABLE_NAME,null,null,null,null,null,Message.Columns.CREATION+" DESC ",NUM_MESSAGES_VISIBLES+"");
        // creation is a TEXT column, so the newest-first order compares the stored strings
        // character by character, and the cursor holds at most NUM_MESSAGES_VISIBLES rows.
        return result;
    }
    /* (non-Javadoc)
     * @see com.dalnetix.assistance.core.provider.IMessageAdapter#getMessageById(java.lang.String)
     */
    public String getMessageById(String id)
    {
        Gson gson = new Gson();
        Message msg=null;
        String[] args = { id+"" };
        // The string is matched against _id, not against identifier; if several rows matched, the
        // loop keeps the last one.
        Cursor result=db.query(Message.TABLE_NAME,null,Message.Columns._ID+ "=?",args,null,null,null);
        result.moveToFirst();
        while (result.isAfterLast() == false) {
            msg=new Message(result);
            result.moveToNext();
        }
        result.close();
        // With no matching row msg stays null, and Gson writes the text "null".
        return gson.toJson(msg);
    }
    /* (non-Javadoc)
     * @see com.dalnetix.assistance.core.provider.IMessageAdapter#getLastMessageIdentifier()
     */
    public String getLastMessageIdentifier() {
        Message msg=null;
        // The cast makes the order numeric: identifiers "9" and "10" sort as 9, 10, so the loop
        // below ends on "10", whereas text order would end on "9".
        Cursor result=db.query(Message.TABLE_NAME,null,null,null,null,null,"CAST("+Message.Columns.IDENTIFIER+" AS INTEGER) ASC");
        result.moveToFirst();
        while (result.isAfterLast() == false) {
            msg=new Message(result);
            result.moveToNext();
        }
        result.close();
        // An empty table yields "0", which MessageService passes on as lastMessageIdentifier.
        return (msg==null? "0":msg.identifier);
    }



}
