/*
 * Collects XmlGrid entries and concatenates their XML, in list order, inside one xmlGrid element.
 */
package com.dalnetix.assistance.core.webservice.kyros.util;

import java.util.ArrayList;
import java.util.List;

public class MultiXmlGrid {

	private List<XmlGrid> list;

	public MultiXmlGrid() {
		this.list = new ArrayList<XmlGrid>();
	}
	
	/**
	 * Keeps the caller's list itself, so later addLanguage calls also change that list. A null
	 * list makes addLanguage and getXML throw.
	 */
	public MultiXmlGrid(List<XmlGrid> mList) {
		this.list = mList;
	}
	
	public void addLanguage(XmlGrid xmlGrid) {
		list.add(xmlGrid);
	}

	public String getXML() {
		StringBuilder xml = new StringBuilder();

		xml.append("<xmlGrid>");
		
		int cont = list.size();
		for (int i = 0; i < cont; i++) {
			xml.append(list.get(i).getXML());
		}
		
		xml.append("</xmlGrid>");
		
		return xml.toString();
	}

}
