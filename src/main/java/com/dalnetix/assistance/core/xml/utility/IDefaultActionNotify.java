package com.dalnetix.assistance.core.xml.utility;

import com.dalnetix.assistance.core.xml.parser.Answer;

/**
 * Lets a generated form fill a view with an answer's default, and run an action chosen by method
 * name, returning its result.
 */
public interface IDefaultActionNotify {

	/**
	 * 
	 * Method for set the default option into the form if it's defined.
	 * 
	 * @param pAnswer: Answer element with the default option
	 * @param pViewContainer: View for set the response
	 */
	public void setDefaultAction(Answer pAnswer, Object pViewContainer);
	
	/**
	 * 
	 * Methof for call one method from the ntofy activity for do one action
	 * 
	 * @param methodName: Name of the method to call
	 * 
	 * @return the result of the called method
	 */
	public Object invokeMethod(String methodName);
}
