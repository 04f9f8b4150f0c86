/*
 * Collects XmlCase entries and wraps their XML, concatenated in insertion order, in one xmlCase
 * element. With no entries the result is <xmlCase></xmlCase>.
 */
package com.dalnetix.assistance.core.webservice.kyros.util;

import java.util.ArrayList;
import java.util.List;

public class MultiXmlCase {

	private List<XmlCase> list = new ArrayList<XmlCase>();

	public void addLanguage(XmlCase xmlCase) {
		list.add(xmlCase);
	}

	public String getXML() {
		StringBuilder xml = new StringBuilder();
		xml.append("<xmlCase>");
		
		int cont = list.size();
		for (int i = 0; i < cont; i++) {
			xml.append(list.get(i).getXML());
		}
		
		xml.append("</xmlCase>");
		
		return xml.toString();
	}

}
