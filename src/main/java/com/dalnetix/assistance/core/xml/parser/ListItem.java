package com.dalnetix.assistance.core.xml.parser;

/**
 * A class to represent an item of a list of items in a FormConfiguration element.
 * These ListItems belong to objects that inherit from the <code>Answer</code> class.
 * 
 * @see FormConfiguration
 * @see Answer
 */
public class ListItem {
	
	/* Class variables */
	private Integer mNextFormLayout;
	/**
	 * Text is what the application shows. Value is a separate string, and the two need not match.
	 */
	private String mText;
	private String mValue;
	/**
	 * Both flags are boxed Booleans that stay null unless set, so unboxing them throws
	 * NullPointerException.
	 */
	private Boolean mSelected;
	/**
	 * Spelled mCheked, as are its accessors. Selected and Checked are separate attributes, and
	 * neither setter changes the other.
	 */
	private Boolean mCheked;
	
	/**
	 * Default constructor for the XML file ListItem element. Builds a new <code>ListItem</code>
	 * object using this class's default parameters.
	 * 
	 * @see NotifyXML#NOTIFY_LISTITEM
	 * @see NotifyXML#NOTIFY_LISTITEM_NEXTFORM
	 * @see NotifyXML#NOTIFY_LISTITEM_SELECTED
	 * @see NotifyXML#NOTIFY_LISTITEM_CHECKED
	 * @see NotifyXML#NOTIFY_LISTITEM_TEXT
	 * @see NotifyXML#NOTIFY_LISTITEM_VALUE
	 */
	public ListItem() {}

	/**
	 * Builds a new <code>ListItem</code> object.
	 * 
	 * @param nextFormLayout the <code>ListItem</code> next form layout code
	 * @param text the <code>ListItem</code> the text that will be shown on application
	 * @param value the <code>ListItem</code> value
	 * @param selected true if this <code>ListItem</code> is selected
	 * @param checked true if this <code>ListItem</code> is checked
	 * 
	 * @see NotifyXML#NOTIFY_LISTITEM
	 * @see NotifyXML#NOTIFY_LISTITEM_NEXTFORM
	 * @see NotifyXML#NOTIFY_LISTITEM_SELECTED
	 * @see NotifyXML#NOTIFY_LISTITEM_CHECKED
	 * @see NotifyXML#NOTIFY_LISTITEM_TEXT
	 * @see NotifyXML#NOTIFY_LISTITEM_VALUE
	 */
	public ListItem(Integer nextFormLayout, String text, String value,
			Boolean selected, Boolean checked) {
		super();
		// An item's NextFormLayout is independent of the one on its owning answer or question.
		// Null is kept as null.
		this.mNextFormLayout = nextFormLayout;
		this.mText = text;
		this.mValue = value;
		this.mSelected = selected;
		this.mCheked = checked;
	}

	/** @return the mNextFormLayout */
	public Integer getmNextFormLayout() {
		return mNextFormLayout;
	}

	/** @param nextFormLayout the mNextFormLayout to set */
	public void setmNextFormLayout(Integer nextFormLayout) {
		this.mNextFormLayout = nextFormLayout;
	}

	/** @return the mText */
	public String getmText() {
		return mText;
	}

	/** @param text the mText to set */
	public void setmText(String text) {
		this.mText = text;
	}

	/** @return the mValue */
	public String getmValue() {
		return mValue;
	}

	/** @param value the mValue to set */
	public void setmValue(String value) {
		this.mValue = value;
	}

	/** @return the mSelected */
	public Boolean getmSelected() {
		return mSelected;
	}

	/** @param selected the mSelected to set */
	public void setmSelected(Boolean selected) {
		this.mSelected = selected;
	}

	/** @return the mCheked */
	public Boolean getmCheked() {
		return mCheked;
	}

	/** @param cheked the mCheked to set */
	public void setmCheked(Boolean cheked) {
		this.mCheked = cheked;
	}

	
	
}
