package com.dalnetix.assistance.core.xml.parser;

public class Photo extends Answer {
	
	/* Class variables */
	private Integer mNextFormLayout;
	private Integer mNumPhotos;
	
	/**
	 * Builds a new <code>Photo</code> object.
	 * 
	 * @param mAnswerType the <code>Photo</code> object's type
	 * @param mAnswerId the <code>Photo</code> object's identification
	 * @param mDefaultValue the <code>Photo</code> object's default value
	 * @param action the <code>Photo</code> action code for proper mobile app performance
	 * @param nextFormLayout the <code>Photo</code> object's NextFormLayout attribute
	 * @param numPhotos the <code>Photo</code> number of photos
	 */
	public Photo(AnswerType mAnswerType, Integer mAnswerId,
			String mDefaultValue, String action, Integer nextFormLayout,
			Integer numPhotos) {
		super(mAnswerType, mAnswerId, mDefaultValue, action);
		this.mNextFormLayout = nextFormLayout;
		// mNumPhotos is stored unchecked, so null, zero or negative counts are kept as given.
		this.mNumPhotos = numPhotos;
	}

	/** @return the mNextFormLayout */
	public Integer getmNextFormLayout() {
		return mNextFormLayout;
	}

	/** @param mNextFormLayout the mNextFormLayout to set */
	public void setmNextFormLayout(Integer mNextFormLayout) {
		this.mNextFormLayout = mNextFormLayout;
	}

	/** @return the mNumPhotos */
	public Integer getmNumPhotos() {
		return mNumPhotos;
	}

	/** @param mNumPhotos the mNumPhotos to set */
	public void setmNumPhotos(Integer mNumPhotos) {
		this.mNumPhotos = mNumPhotos;
	}

}
