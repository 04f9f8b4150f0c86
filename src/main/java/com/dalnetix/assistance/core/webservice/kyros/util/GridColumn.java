/*
 * Represents one numbered grid column and renders it as an XML field element keyed by its column
 * number.
 */
package com.dalnetix.assistance.core.webservice.kyros.util;

public class GridColumn {

	// Constants
	public static final int COLUMN_02_PHONE = 2;
	public static final int COLUMN_03_NAME = 3;
	public static final int COLUMN_04_LASTNAME = 4;
	public static final int COLUMN_05_IDENTIFICATOR = 5;
	public static final int COLUMN_07_TYPE = 7;
	public static final int COLUMN_08_DATE = 8;
	public static final int COLUMN_09_INFO = 9;
	public static final int COLUMN_10_EXTRA_INFO = 10;
	/**
	 * Lists the column numbers in the same order that XmlGrid's eight-value constructor adds them.
	 * Numbers 1 and 6 have no constant and are never produced there.
	 */
	public static final Integer[] COLUMNS = { 
		COLUMN_02_PHONE, COLUMN_03_NAME, COLUMN_04_LASTNAME, COLUMN_05_IDENTIFICATOR,
		COLUMN_07_TYPE, COLUMN_08_DATE, COLUMN_09_INFO, COLUMN_10_EXTRA_INFO };

	
	private int columnum;
	private String text;
	
	public GridColumn(int columnum, String text) {
		super();
		this.columnum = columnum;
		this.text = text;
	}

	public String getXML() {
		// The text goes in exactly as given, without the escaping that CaseField applies. A null
		// text is written as "null" by string concatenation.
		return "<field column=\"" + columnum + "\">" + text + "</field>";
	}
	
	
	
}
