/*
 * Carries one answer to a question: its type, its id, optional localized choice text and a raw
 * value, which for photos is a file path. getXML writes the current format, while getXMLold writes
 * the older one using a question id that the enclosing Question passes in.
 */
package com.dalnetix.assistance.core.xml.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.xml.parser.Answer;

import java.io.ByteArrayOutputStream;

public class ResponseAnswer {
	private Answer.AnswerType mAnswerType;
	private Integer mAnswerId;
	private AnswerQuestion mAnswerQuestion;
	/**
	 * For a Photo answer this is the path of the picture file that getXML reads back; for other
	 * types it is the text that is escaped and written out.
	 */
	private String mValue;
	
	public ResponseAnswer(Answer.AnswerType mAnswerType, Integer mAnswerId, AnswerQuestion mAnswerQuestion, String mValue) {
		super();
		this.mAnswerType = mAnswerType;
		this.mAnswerId = mAnswerId;
		this.mAnswerQuestion = mAnswerQuestion;
		this.mValue = mValue;		
	}
	public Answer.AnswerType getmAnswerType() {
		return mAnswerType;
	}
	public void setmAnswerType(Answer.AnswerType mAnswerType) {
		this.mAnswerType = mAnswerType;
	}
	public Integer getmAnswerId() {
		return mAnswerId;
	}
	public void setmAnswerId(Integer mAnswerId) {
		this.mAnswerId = mAnswerId;
	}
	public AnswerQuestion getmAnswerQuestion() {
		return mAnswerQuestion;
	}
	public void setmAnswerQuestion(AnswerQuestion mAnswerQuestion) {
		this.mAnswerQuestion = mAnswerQuestion;
	}
	public String getmValue() {
		return mValue;
	}
	public void setmValue(String mValue) {
		this.mValue = mValue;
	}

	/**
	 * AnswerQuestion is optional. Non-Photo values are escaped; a Photo answer's Value is the
	 * compressed picture in Base64, or empty when the file does not decode as a picture.
	 */
	public String getXML(){
		StringBuilder xml = new StringBuilder();
		
		xml.append("<Answer>");
		xml.append("<AnswerId>");
		xml.append(getmAnswerId());
		xml.append("</AnswerId>");
		
		// Answers without localized choice text skip this block entirely, so no TextAnswer element
		// is written.
		if (mAnswerQuestion!=null){ 
			xml.append(getmAnswerQuestion().getXML());
		}
		xml.append("<Value>");
		
			if (mAnswerType == Answer.AnswerType.Photo) {
			    // BitmapFactory returns null for a missing or unreadable file, and the byte stream
			    // then stays empty.
			    Bitmap bmCamera = BitmapFactory.decodeFile(getmValue());
			    ByteArrayOutputStream bos = new ByteArrayOutputStream();
			    if (bmCamera != null) {
			        // The picture is re-encoded as JPEG at quality 75 on the 0 to 100 scale, and
			        // the null check keeps compress from being called without a bitmap.
			        bmCamera.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			    }
			    // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the Value
			    // element.
			    xml.append(Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
			}else {
				// Escaping keeps markup characters in typed text from ending the Value element
				// early.
				xml.append(Utils.escapeXMLChars(getmValue()));
			}	

		xml.append("</Value>");
		xml.append("</Answer>");
		return xml.toString();
		
	}
	
		
	/**
	 * Here the value is appended as stored, without escaping or photo encoding, and the question
	 * id comes from the caller.
	 */
	public String getXMLold(Integer mQuestionID){
		StringBuilder xml = new StringBuilder();
		xml.append("<QuestionId>");
			xml.append(mQuestionID);
		xml.append("</QuestionId>");
		if (mAnswerQuestion!=null) xml.append(getmAnswerQuestion().getXMLold());
		xml.append("<Value>");
			xml.append(getmValue());
		xml.append("</Value>");
		return xml.toString();
		
	}
}
