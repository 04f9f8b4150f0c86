/*
 * Holds the data for one question: an id, an order number, the question text as a list of Text
 * entries, and its Answer items. Fields are public and also have getters and setters, so both ways
 * of access read and write the same values.
 */
package com.brasano.michelintyre.user;

import java.util.ArrayList;

public class Question {

	public int QuestionId;
	public int Order;
	public ArrayList<Text> TextQuestion;
	public ArrayList<Answer> Answers;

	/**
	 * Leaves both lists null until they are set.
	 */
	public Question()
	{

	}
	/**
	 * Stores the given lists as they are, so changes made to them later show through this object.
	 */
	public Question(int questionId, int order, ArrayList<Text> textQuestion, ArrayList<Answer> answers)
	{
		this.QuestionId = questionId;
		this.Order = order;
		this.TextQuestion = textQuestion;
		this.Answers = answers;
	}
	public int getQuestionId() {
		return QuestionId;
	}    
	public void setQuestionId(int questionId) {
		QuestionId = questionId;
	}
	public int getOrder() {
		return Order;
	}
	public void setOrder(int order) {
		Order = order;
	}
	public ArrayList<Text> getTextQuestion() {
		return TextQuestion;
	}
	public void setTextQuestion(ArrayList<Text> textQuestion) {
		TextQuestion = textQuestion;
	}
	public ArrayList<Answer> getAnswers() {
		return Answers;
	}
	public void setAnswers(ArrayList<Answer> answers) {
		Answers = answers;
	}	

}
