/*
 * Collects the questions answered under one reference id and turns them into a flat list of case
 * fields or into one XML document. getXML and getXMLold both pass the assembled markup through
 * normalizeXML, so callers receive entity-escaped text rather than raw elements. deleteQuestion
 * swaps in a new list, so a list obtained earlier from getmQuestions keeps its old contents.
 */
package com.dalnetix.assistance.core.xml.response;

import com.dalnetix.assistance.core.webservice.kyros.util.CaseField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ResponseQuestions {
	private ArrayList<Question>mQuestions;
	private String mReferenceID;
	
	public ResponseQuestions() {
		super();
		mQuestions =new ArrayList<Question>();
	}
	
	
	public String getmReferenceID() {
		return mReferenceID;
	}
	public void setmReferenceID(String mReferenceID) {
		this.mReferenceID = mReferenceID;
	}
	public ArrayList<Question> getmQuestions() {
		return mQuestions;
	}
	public void setmQuestions(ArrayList<Question> mQuestions) {
		this.mQuestions = mQuestions;
	}
	
	/**
	 * Adds one entry per answer, and all answers of question i share index i. A choice answer
	 * contributes its text in the requested language, and any other answer contributes its raw
	 * value; every question needs a non-null answer list and text.
	 */
	public List<CaseField> getCaseFields(String isoCode){
		ArrayList<ResponseAnswer> responses;
		ArrayList<CaseField> list;
		Question mq;
		String value;
		int count = mQuestions.size();
		list = new ArrayList<CaseField>();
		for(int i=0;i<count;i++){
			mq = mQuestions.get(i);
			responses = mq.getmAnswers();
			for (ResponseAnswer mRa : responses){
				if (mRa.getmAnswerQuestion() == null) value = mRa.getmValue();
				else value = mRa.getmAnswerQuestion().getLanguage(isoCode);
				list.add(new CaseField(mq.getmTextQuestion().getLanguage(isoCode), i, value));
			}
		}
		
		return list;
	}

	public String getXML(){
		StringBuilder xml = new StringBuilder();
		
		xml.append("<ResponseQuestions>");
		xml.append("<Questions>");
		
		for (Question mq : mQuestions){
			xml.append(mq.getXML());
		}
		xml.append("</Questions>");
		xml.append("<ReferenceId>");
		xml.append(getmReferenceID());
		xml.append("</ReferenceId>");
		xml.append("</ResponseQuestions>");
		// The returned document is escaped text: for example, "<Order>" becomes "&lt;Order&gt;".
		return normalizeXML(xml.toString());
		
	}
	public String getXMLold(){
		StringBuilder xml = new StringBuilder();
		
		// In the older format the reference id goes into an attribute, and it is written as "null"
		// when unset.
		xml.append("<ResponseQuestions reference_id=\""+getmReferenceID()+"\">");
		
		for (Question mq : mQuestions){
			xml.append(mq.getXMLold());
		}
		
		xml.append("</ResponseQuestions>");
		return normalizeXML(xml.toString());
		
	}
	
	/**
	 * Questions whose screen id equals the given one are dropped. Objects.equals lets a null
	 * argument match the questions whose screen id was never set.
	 */
	public void deleteQuestion(Integer mFormLayoutID){
		ArrayList<Question>mQs = new ArrayList<Question>();
		for (Question mq : mQuestions){
			if (!Objects.equals(mq.getmPantallaId(), mFormLayoutID)) mQs.add(mq);
		}
		mQuestions = mQs;
		
	}
	
	/**
	 * replaceAll takes a regex, but "<" and ">" have no special meaning in one, so each is
	 * replaced literally. The euro sign becomes its numeric character reference.
	 */
	private String normalizeXML (String xml){
		String xmlNormalize = xml;
		xmlNormalize = xmlNormalize.replaceAll("<", "&lt;");
		xmlNormalize = xmlNormalize.replaceAll(">", "&gt;");
		xmlNormalize = xmlNormalize.replaceAll("\u20ac", "&#8364;");
		return xmlNormalize;
	}
}
