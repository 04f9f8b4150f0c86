/*
 * Holds one answer text per language, aligned by index with the language codes given at
 * construction. addLanguage fills a slot, getLanguage looks a text up by language name, and the
 * XML methods write every code with its text in array order.
 */
package com.dalnetix.assistance.core.xml.response;

import com.dalnetix.assistance.core.xml.utils.Languages;

public class AnswerQuestion {
	private Integer[] listLanguages;
	private String[] mLanguages;
	
	public AnswerQuestion(Integer[] listLanguages) {
		this.listLanguages = listLanguages;
		mLanguages = new String[listLanguages.length];
	}
	
	/**
	 * The code from Languages is checked against every entry, so with duplicate codes the last
	 * match wins. With no match, slot 0 is returned; for example, codes {3,7} and an unknown
	 * language give the text stored at index 0.
	 */
	public String getLanguage(String lg){
		int i,cont,pos,position;
		i= pos = 0;
		position = Languages.getCodeByLanguage(lg);
		cont = listLanguages.length;
		for (i=0; i<cont;i++){
			if (listLanguages[i].equals(position)) pos = i;
		}
			
		return mLanguages[pos];
	}
	
	/**
	 * pos must lie within the length of the code array, and an existing text in that slot is
	 * overwritten.
	 */
	public void addLanguage(int pos, String lg){
		mLanguages[pos] = lg;
	}

	public String getXML(){
		StringBuilder xml = new StringBuilder();
		int i,cont;
		i=0;
		cont = listLanguages.length;
		xml.append("<TextAnswer>");
		for (i=0;i<cont;i++){
			xml.append("<Text>");
			xml.append("<LanguageCode>"+listLanguages[i]+"</LanguageCode>");
			xml.append("<Message>"+mLanguages[i]+"</Message>");
			xml.append("</Text>");
		}
		xml.append("</TextAnswer>");
		return xml.toString();
	}

	
		
	/**
	 * This is the older format, where each text sits in a Language element whose id attribute
	 * holds the code.
	 */
	public String getXMLold(){
		StringBuilder xml = new StringBuilder();
		int i,cont;
		i=0;
		cont = listLanguages.length;
		xml.append("<Textanswer>");
		for (i=0;i<cont;i++){
			xml.append("<Language id=\""+listLanguages[i]+"\">");
			xml.append(mLanguages[i]);
			xml.append("</Language>");
		}
		xml.append("</Textanswer>");
		return xml.toString();
	}
}
