/*
 * Holds one named, numbered field and renders it as a single XML field element. The text is
 * escaped through Utils.escapeXMLChars, while the name and attribute id are inserted as given.
 */
package com.dalnetix.assistance.core.webservice.kyros.util;

import com.dalnetix.assistance.core.util.Utils;

public class CaseField {
	
	private String name;
	private int attributeid;
	private String text;
	
	public CaseField(String name, int attributeid, String text) {
		super();
		this.name = name;
		this.attributeid = attributeid;
		this.text = text;
	}
	
	
	
	public String getXML() {
		return "<field name=\"" + name + "\" attributeid=\"" + attributeid + "\">" +getText()+ "</field>";
	}
	
	
	
	public String getName() {
		return name;
	}



	public int getAttributeid() {
		return attributeid;
	}



	/**
	 * Returns the escaped form, not the stored text, so getXML and every other caller see escaped
	 * content.
	 */
	public String getText() {
		return Utils.escapeXMLChars(text);
	}
	
	
	
}
