/*
 * Abstract row type that writes itself: subclasses implement validate, addRecord and updateRecord
 * against a Context, plus the Parcelable methods, and use getNowDate for their timestamp columns.
 */
package com.dalnetix.assistance.core.provider;

import android.content.Context;
import android.os.Parcelable;

/**
 * Base of a table row (core and app messages, dealers): saved through the ContentResolver, and parcelable.
 * addRecord and updateRecord return 1 on success, 2 on error, 3 when validate fails.
 */
public abstract class DbTable implements Parcelable {

	public abstract int addRecord(Context context);

	public abstract int updateRecord(Context context);

	public abstract boolean validate(Context context);

	/**
	 * The current time as epoch milliseconds in text, for the INTEGER columns created and modified.
	 */
	protected String getNowDate() {
		// Epoch milliseconds as text, so a stamp taken one second after another is a number 1000
		// larger.
		return String.valueOf(System.currentTimeMillis());
	}
}
