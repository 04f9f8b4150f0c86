/*
 * Combines a grid part and a case part into one xmlDisplay document, then escapes the whole markup
 * into text. Both parts must be set, through the constructor or the setters, before getXML is
 * called, because it calls both without a null check.
 */
package com.dalnetix.assistance.core.webservice.kyros.util;

import com.dalnetix.assistance.core.util.Utils;

public class XmlDisplay {

	private MultiXmlGrid multiXmlGrid;
	private MultiXmlCase multiXmlCase;
	
	public XmlDisplay() {}
	
	public XmlDisplay(MultiXmlGrid multiXmlGrid, MultiXmlCase multiXmlCase) {
		super();
		this.multiXmlGrid = multiXmlGrid;
		this.multiXmlCase = multiXmlCase;
	}

	public MultiXmlGrid getMultiXmlGrid() {
		return multiXmlGrid;
	}

	public void setMultiXmlGrid(MultiXmlGrid multiXmlGrid) {
		this.multiXmlGrid = multiXmlGrid;
	}

	public MultiXmlCase getMultiXmlCase() {
		return multiXmlCase;
	}

	public void setMultiXmlCase(MultiXmlCase multiXmlCase) {
		this.multiXmlCase = multiXmlCase;
	}
	
	public String getXML() {
		String xml = "<xmlDisplay version=\"1.0\">" +
		multiXmlGrid.getXML() + multiXmlCase.getXML() +
		"</xmlDisplay>";
		
		xml = normalizeXML(xml);
		
		return xml;
	}
	
	/**
	 * Turns every tag into entity text, so <field column="2"> becomes &lt;field column="2"&gt;,
	 * and writes the euro sign as a numeric reference. Ampersands are left untouched.
	 */
	private String normalizeXML(String xml) {
		String xmlNormalize = xml;
		xmlNormalize = xmlNormalize.replaceAll("<", "&lt;");
		xmlNormalize = xmlNormalize.replaceAll(">", "&gt;");
		xmlNormalize = xmlNormalize.replaceAll("\u20ac", "&#8364;");
		
		// Rewrites the doubly escaped BR and hr sequences into the singly escaped form that the
		// rest of the output uses.
		xmlNormalize = Utils.replace(xmlNormalize, "&amp;lt;BR&amp;gt;", "&lt;BR&gt;");
		xmlNormalize = Utils.replace(xmlNormalize, "&amp;lt;hr&amp;gt;", "&lt;hr&gt;");
		
		return xmlNormalize;
	}
	
}
