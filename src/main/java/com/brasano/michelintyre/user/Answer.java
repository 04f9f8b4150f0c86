/*
 * Data holder for an answer: numeric id, list of Text entries and string value, reachable as
 * public fields or through getters and setters.
 */
package com.brasano.michelintyre.user;

import java.util.ArrayList;

public class Answer {
	
	public int AnswerId;
	public ArrayList<Text> TextAnswer;
	public String Value;
	
	public Answer()
	{
		
	}
	
	/**
	 * Keeps the passed list itself, not a copy, so later changes to it show through getTextAnswer.
	 */
	public Answer(int AnswerId, ArrayList<Text> TextAnswer, String Value)
	{
	    this.AnswerId = AnswerId;
	    this.TextAnswer = TextAnswer;
	    this.Value = Value;
	}

	public int getAnswerId() {
		return AnswerId;
	}

	public void setAnswerId(int answerId) {
		AnswerId = answerId;
	}

	public ArrayList<Text> getTextAnswer() {
		return TextAnswer;
	}

	public void setTextAnswer(ArrayList<Text> textAnswer) {
		TextAnswer = textAnswer;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}
	
}
