/*
 * Renders one language block: a language element carrying the code, with each CaseField's XML
 * appended in list order. An empty list gives an empty element.
 */
package com.dalnetix.assistance.core.webservice.kyros.util;

import java.util.List;

public class XmlCase {
	
	private List<CaseField>fields;
	private String code;
	
	public XmlCase(String code, List<CaseField>fields) {
		super();
		this.code = code;
		this.fields = fields;
	}
	
	public String getXML() {
		StringBuilder xml = new StringBuilder();
		xml.append("<language code=\""+code+"\">");
		
		int cont = fields.size();
		for (int i = 0; i < cont; i++) {
			xml.append(fields.get(i).getXML());
		}
		
		xml.append("</language>");
		
		return xml.toString();
	}
		
}
