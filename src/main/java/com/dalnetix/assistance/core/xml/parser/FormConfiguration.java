package com.dalnetix.assistance.core.xml.parser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A class that stands for the main node of the XML file that must be parsed and returned so
 * the mobile user can fill it.
 */
public class FormConfiguration {
	
	/* Class fields */
	private String mReferenceId;
	private ArrayList<FormLayout> mLayoutsList;

	/**
	 * Default constructor for the XML file main element. Builds a new <code>FormConfiguration</code> object using this
	 * class's default parameters.
	 * @see NotifyXML#NOTIFY_FORMCONFIGURATION
	 * @see NotifyXML#NOTIFY_FORMCONFIGURATION_REFERENCE
	 */
	public FormConfiguration() {}

	/**
	 * Builds a new <code>FormConfiguration</code> object.
	 * 
	 * @param referenceId the <code>FormConfiguration</code> object's id
	 * @param layoutsList the <code>FormConfiguration</code> object's layouts
	 * 
	 * @see NotifyXML#NOTIFY_FORMCONFIGURATION
	 * @see NotifyXML#NOTIFY_FORMCONFIGURATION_REFERENCE
	 */
	public FormConfiguration(String referenceId,
			ArrayList<FormLayout> layoutsList) {
		super();
		this.mReferenceId = referenceId;
		// The list is kept by reference, not copied. The no-argument constructor leaves it null.
		this.mLayoutsList = layoutsList;
	}

	/** @return the mReferenceId */
	public String getmReferenceId() {
		return mReferenceId;
	}

	/**
	 * @param referenceId the mReferenceId to set
	 * @see NotifyXML#NOTIFY_FORMCONFIGURATION
	 * @see NotifyXML#NOTIFY_FORMCONFIGURATION_REFERENCE
	 */
	public void setmReferenceId(String referenceId) {
		this.mReferenceId = referenceId;
	}

	/** @return the mLayoutsList */
	public ArrayList<FormLayout> getmLayoutsList() {
		return mLayoutsList;
	}

	/**
	 * @param layoutsList the mLayoutsList to set
	 * @see NotifyXML#NOTIFY_FORMCONFIGURATION
	 * @see NotifyXML#NOTIFY_FORMCONFIGURATION_REFERENCE
	 */
	public void setmLayoutsList(ArrayList<FormLayout> layoutsList) {
		this.mLayoutsList = layoutsList;
	}
	
	/**
	 * A function to retrive the FormLayout object that has as identification
	 * the id passed.
	 * 
	 * @param id the FormLayout's identification
	 * @return the FormLayout with id <code>id</code>, or null if
	 * doesn't exists.
	 */
	public FormLayout getFormLayoutById(int id) {
		// Throws NullPointerException when mLayoutsList is null, as after the no-argument
		// constructor. It also throws when a layout's id is null, because getmFormLayoutId unboxes
		// it.
		Iterator<FormLayout> iterator = mLayoutsList.iterator();
		while (iterator.hasNext()) {
			FormLayout mFormLayout = iterator.next();
			// Compares int values, not Integer references. With duplicate ids, the first layout in
			// list order is returned.
			if (mFormLayout.getmFormLayoutId() == id)
				return mFormLayout;
		}
		
		// Reached for an empty list as well as for an unknown id.
		return null;
	}
	
	
	

}
