/*
 * Message plus a selected flag; each constructor builds the Message part from nothing, a Parcel, a
 * Cursor or a JSONObject.
 */
package com.brasano.michelintyre.messages;

import android.database.Cursor;
import android.os.Parcel;

import org.json.JSONObject;

public class MessageView extends Message{
	
	public boolean selected;
	
	public MessageView(){
		super();
		selected=false;
	}
	
	public MessageView(Parcel in){
		super(in);
	}
	
	public MessageView(Cursor c){
		super(c);
	}
	
	public MessageView(JSONObject obj){
		super(obj);
	}

}
