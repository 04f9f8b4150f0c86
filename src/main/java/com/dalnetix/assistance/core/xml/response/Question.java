/*
 * Models one asked question with its localized text and the answers given to it, and writes it
 * either as the current Question element or in the older per-answer format. Neither constructor
 * sets the screen id, which ResponseQuestions reads when it drops the questions of one screen.
 */
package com.dalnetix.assistance.core.xml.response;

import java.util.ArrayList;

public class Question {
	private Integer mPantallaId;
	private Integer mQuestionId;
	private Integer mOrder;
	private TextQuestion mTextQuestion;
	private ArrayList<ResponseAnswer>mAnswers;
	
	/**
	 * Every field stays null here, so answers and text must be set before either XML method runs,
	 * since both loop over the answers and call into the text.
	 */
	public Question() {
		super();
		this.mQuestionId = null;
		this.mOrder = null;
		this.mTextQuestion = null;
		this.mAnswers = null;
	}
	public Question(Integer mQuestionId, Integer mOrder, TextQuestion mTextQuestion, ArrayList<ResponseAnswer> mAnswers) {
		super();
		this.mQuestionId = mQuestionId;
		this.mOrder = mOrder;
		this.mTextQuestion = mTextQuestion;
		this.mAnswers = mAnswers;
	}
	public Integer getmPantallaId() {
		return mPantallaId;
	}
	public void setmPantallaId(Integer mPantallaId) {
		this.mPantallaId = mPantallaId;
	}
	public Integer getmQuestionId() {
		return mQuestionId;
	}
	public void setmQuestionId(Integer mQuestionId) {
		this.mQuestionId = mQuestionId;
	}
	public Integer getmOrder() {
		return mOrder;
	}
	public void setmOrder(Integer mOrder) {
		this.mOrder = mOrder;
	}
	public TextQuestion getmTextQuestion() {
		return mTextQuestion;
	}
	public void setmTextQuestion(TextQuestion mTextQuestion) {
		this.mTextQuestion = mTextQuestion;
	}
	public ArrayList<ResponseAnswer> getmAnswers() {
		return mAnswers;
	}
	public void setmAnswers(ArrayList<ResponseAnswer> mAnswers) {
		this.mAnswers = mAnswers;
	}
	/**
	 * Elements come out as Answers, Order, QuestionId, then the TextQuestion block, and a null
	 * order or id is written as "null".
	 */
	public String getXML(){
		StringBuilder xml = new StringBuilder();
		
		xml.append("<Question>");
		xml.append("<Answers>");
		for (ResponseAnswer mRa : mAnswers){
			xml.append(mRa.getXML());
		}
		xml.append("</Answers>");
		xml.append("<Order>");
			xml.append(getmOrder());
		xml.append("</Order>");
		xml.append("<QuestionId>");
			xml.append(getmQuestionId());
		xml.append("</QuestionId>");		
			xml.append(mTextQuestion.getXML());	
		xml.append("</Question>");	
		
		return xml.toString();
		
	}
	
		
	/**
	 * The question text is repeated inside one Answer element per answer, so an empty answer list
	 * yields an empty string.
	 */
	public String getXMLold(){
		StringBuilder xml = new StringBuilder();
		
		for (ResponseAnswer mRa : mAnswers){
			xml.append("<Answer>");
			
			xml.append(mTextQuestion.getXMLold());	
			
			xml.append(mRa.getXMLold(getmQuestionId()));
			
			xml.append("</Answer>");	
		}
		return xml.toString();
		
	}
		
	
	
}
