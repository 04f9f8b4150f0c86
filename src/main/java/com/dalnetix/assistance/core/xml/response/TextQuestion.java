/*
 * Holds the question's text in several languages, aligned by index with the codes given at
 * construction, and writes them as the TextQuestion element or in the older Textquestion format.
 */
package com.dalnetix.assistance.core.xml.response;

import com.dalnetix.assistance.core.xml.utils.Languages;

public class TextQuestion {
	private Integer[] listLanguages;
	private String[] mLanguages;

	public TextQuestion(Integer[] listLanguages) {
		super();
		this.listLanguages = listLanguages;
		mLanguages = new String[listLanguages.length];
	}
	
	/**
	 * Each Integer entry is unboxed for ==, so codes compare by value, and a null entry throws.
	 * Duplicate codes resolve to the last match, and an unmatched language yields slot 0.
	 */
	public String getLanguage(String lg){
		int i,cont,pos,position;
		i = pos = 0;
		cont = listLanguages.length;
		position = Languages.getCodeByLanguage(lg);

		for (i=0; i<cont;i++){
			if (listLanguages[i] == position) pos = i;
		}
			
		
		return mLanguages[pos];
	}
	
	/**
	 * pos must be below the number of codes, and the slot is overwritten if it is already set.
	 */
	public void addLanguage(int pos, String lg){
		mLanguages[pos] = lg;
	}

	public String getXML(){
		StringBuilder xml = new StringBuilder();
		int i,cont;
		i=0;
		cont = listLanguages.length;
		xml.append("<TextQuestion>");
		for (i=0;i<cont;i++){
			xml.append("<Text>");
			xml.append("<LanguageCode>"+listLanguages[i]+"</LanguageCode>");
			xml.append("<Message>"+mLanguages[i]+"</Message>");
			xml.append("</Text>");
		}
		xml.append("</TextQuestion>");
		return xml.toString();
	}

	
		
	/**
	 * For example, code 2 with text "Hello" becomes a Language element with id "2" wrapping Hello.
	 */
	public String getXMLold(){
		StringBuilder xml = new StringBuilder();
		int i,cont;
		i=0;
		cont = listLanguages.length;
		xml.append("<Textquestion>");
		for (i=0;i<cont;i++){
			xml.append("<Language id=\""+listLanguages[i]+"\">");
			xml.append(mLanguages[i]);
			xml.append("</Language>");
		}
		xml.append("</Textquestion>");
		return xml.toString();
	}
}
