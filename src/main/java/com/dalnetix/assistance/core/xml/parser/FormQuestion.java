package com.dalnetix.assistance.core.xml.parser;

/**
 * A class to represent a FormConfiguration's question. These objects are the child nodes of
 * FormLayout objects.
 * 
 * @see FormConfiguration
 * @see FormLayout
 */
public class FormQuestion {
	
	/* Class atributes */
	private Integer mOrder;
	private Integer mQuestionId;
	private String mText;
	/**
	 * Boxed Boolean that stays null unless set. Testing it directly, as in if
	 * (getmResponseRequired()), then throws NullPointerException.
	 */
	private Boolean mResponseRequired;
	/**
	 * The question keeps its own NextFormLayout besides those on many Answer subclasses and on
	 * ListItem. This class does not combine or prefer any of them.
	 */
	private Integer mNextFormLayout;
	/**
	 * The type-specific fields, such as list items, bounds or format, live on the runtime subclass
	 * of mAnswer. Answer itself holds only type, id, default value and action.
	 */
	private Answer mAnswer;
	
	/**
	 * Default constructor for the XML file FormQuestion element. Builds a new
	 * <code>FormQuestion</code> object using this class's default parameters.
	 * 
	 * @see NotifyXML#NOTIFY_FORMQUESTION
	 * @see NotifyXML#NOTIFY_FORMQUESTION_ID
	 * @see NotifyXML#NOTIFY_FORMQUESTION_NEXTFORMLAYOUT
	 * 
	 */
	public FormQuestion() {}

	/**
	 * Builds a new <code>FormQuestion</code> object.
	 * 
	 * @param order the <code>FormQuestion</code>'s order attribute
	 * @param questionId the <code>FormQuestion</code>'s identification
	 * @param text the <code>FormQuestion</code>'s text that will appear on the screen
	 * @param responseRequired true if an answer to this question is mandatory, and false otherwise
	 * @param nextFormLayout the <code>FormQuestion</code>'s NextFormLayout attribute
	 * @param answer the <code>FormQuestion</code>'s answer <code>Answer</code> object
	 * 
	 * @see NotifyXML#NOTIFY_FORMQUESTION
	 * @see NotifyXML#NOTIFY_FORMQUESTION_ID
	 * @see NotifyXML#NOTIFY_FORMQUESTION_NEXTFORMLAYOUT
	 */
	public FormQuestion(Integer order, Integer questionId, String text,
			Boolean responseRequired, Integer nextFormLayout, Answer answer) {
		super();
		// mOrder is stored separately from the question's position in its layout's list. Nothing
		// here sorts questions by it.
		this.mOrder = order;
		this.mQuestionId = questionId;
		this.mText = text;
		this.mResponseRequired = responseRequired;
		this.mNextFormLayout = nextFormLayout;
		this.mAnswer = answer;
	}
	
	/** @return the mOrder */
	public Integer getmOrder() {
		return mOrder;
	}
	/** @param order the mOrder to set */
	public void setmOrder(Integer order) {
		this.mOrder = order;
	}
	/** @return the mQuestionId */
	public Integer getmQuestionId() {
		return mQuestionId;
	}
	/** @param questionId the mQuestionId to set */
	public void setmQuestionId(Integer questionId) {
		this.mQuestionId = questionId;
	}
	/** @return the mText */
	public String getmText() {
		return mText;
	}
	/** @param text the mText to set */
	public void setmText(String text) {
		this.mText = text;
	}
	/** @return the mResponseRequired */
	public Boolean getmResponseRequired() {
		return mResponseRequired;
	}
	/** @param responseRequired the mResponseRequired to set */
	public void setmResponseRequired(Boolean responseRequired) {
		this.mResponseRequired = responseRequired;
	}
	/** @return the mNextFormLayout */
	public Integer getmNextFormLayout() {
		return mNextFormLayout;
	}
	/** @param nextFormLayout the mNextFormLayout to set */
	public void setmNextFormLayout(Integer nextFormLayout) {
		this.mNextFormLayout = nextFormLayout;
	}
	/** @return the mAnswer */
	public Answer getmAnswer() {
		return mAnswer;
	}
	/** @param answer the mAnswer to set */
	public void setmAnswer(Answer answer) {
		this.mAnswer = answer;
	}

}
