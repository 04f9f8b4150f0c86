package com.dalnetix.assistance.core.xml.parser;

import java.util.ArrayList;

/**
 * A class that represents an XML <code>FormLayout</code> object. These objects
 * are the child nodes of a <code>FormConfiguration</code> object.
 * 
 * @see FormConfiguration
 */

public class FormLayout {
	
	/* Class variables */
	private Integer mFormLayoutId;
	/**
	 * Named after the NextFormLayout attribute, the same name that questions, answers and list
	 * items carry separately.
	 */
	private Integer mNextFormLayout;
	private ArrayList<FormQuestion> mFormQuestionList;
	
	/**
	 * Default constructor for the XML file FormLayout element. Builds a new <code>FormLayout</code> object
	 * using this class's default parameters.
	 * @see NotifyXML#NOTIFY_FORMLAYOUT
	 * @see NotifyXML#NOTIFY_FORMLAYOUT_ID
	 * @see NotifyXML#NOTIFY_FORMLAYOUT_NEXTFORM_DEFAULT
	 */
	public FormLayout() {}

	/**
	 * Builds a new <code>FormLayout</code> object.
	 * 
	 * @param formLayoutId the <code>FormLayout</code> object's id
	 * @param nextFormLayout the <code>FormLayout</code> object's next form layout
	 * @param formQuestionList an <code>ArrayList</code> of questions (<code>FormQuestion</code>
	 * objects) of the <code>FormLayout</code> object
	 * 
	 * @see NotifyXML#NOTIFY_FORMLAYOUT
	 * @see NotifyXML#NOTIFY_FORMLAYOUT_ID
	 * @see NotifyXML#NOTIFY_FORMLAYOUT_NEXTFORM_DEFAULT
	 */
	public FormLayout(Integer formLayoutId, Integer nextFormLayout,
			ArrayList<FormQuestion> formQuestionList) {
		super();
		this.mFormLayoutId = formLayoutId;
		this.mNextFormLayout = nextFormLayout;
		// The question list is kept by reference, not copied.
		this.mFormQuestionList = formQuestionList;
	}

	/** @return the mFormLayoutId */
	public int getmFormLayoutId() {
		// Unboxing to int throws NullPointerException when the id is null, which is the state
		// after the no-argument constructor.
		return mFormLayoutId;
	}

	/** @param formLayoutId the mFormLayoutId to set */
	public void setmFormLayoutId(Integer formLayoutId) {
		this.mFormLayoutId = formLayoutId;
	}

	/** @return the mNextFormLayout */
	public Integer getmNextFormLayout() {
		return mNextFormLayout;
	}

	/** @param nextFormLayout the mNextFormLayout to set */
	public void setmNextFormLayout(Integer nextFormLayout) {
		this.mNextFormLayout = nextFormLayout;
	}

	/** @return the mFormQuestionList */
	public ArrayList<FormQuestion> getmFormQuestionList() {
		return mFormQuestionList;
	}

	/** @param formQuestionList the mFormQuestionList to set */
	public void setmFormQuestionList(ArrayList<FormQuestion> formQuestionList) {
		this.mFormQuestionList = formQuestionList;
	}
	
	/** @return the number of questions of this layout */
	public int getNumFormQuestions() {
		// Throws NullPointerException if the question list was never set. Counts list entries, not
		// distinct question ids.
		return mFormQuestionList.size();
	}
	
	

}
