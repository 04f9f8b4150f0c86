/*
 * Turns a rendered form back into answer data: it walks the view tree of one screen and appends a
 * Question, holding ResponseAnswer entries, for each question block to the ResponseQuestions given
 * to the constructor. addToResponseView finds the root LinearLayout and reads the screen id tag,
 * and addToResponseScreen then dispatches each block on its TypeElement tag. Every block keeps its
 * title TextView at index 0 and its input widget at index 1, with tags carrying order, ids, values
 * and per-language texts. The addMulti helpers build those texts from the parallel Languages
 * arrays. mPantallaId must be read before any block is handled, since each Question copies it.
 */
package com.dalnetix.assistance.core.xml.utility;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.xml.NotifyActivity;
import com.dalnetix.assistance.core.xml.parser.Answer;
import com.dalnetix.assistance.core.xml.parser.Answer.AnswerType;
import com.dalnetix.assistance.core.xml.response.AnswerQuestion;
import com.dalnetix.assistance.core.xml.response.Question;
import com.dalnetix.assistance.core.xml.response.ResponseAnswer;
import com.dalnetix.assistance.core.xml.response.ResponseQuestions;
import com.dalnetix.assistance.core.xml.response.TextQuestion;
import com.dalnetix.assistance.core.xml.utils.Languages;

import java.util.ArrayList;

public class AddResponseQuestion {
	private NotifyActivity mActivity;
	/**
	 * Screen id read from the form's ScrollId tag and stamped on every Question; it stays null
	 * until addToResponseView runs.
	 */
	private Integer mPantallaId;
	/**
	 * Shared collector: every add method appends exactly one Question to its list, including
	 * questions that end up with no answers.
	 */
	private ResponseQuestions mResponseQuestions;

	public AddResponseQuestion(NotifyActivity mActivity, ResponseQuestions mResponseQ){
		this.mActivity = mActivity;
		mResponseQuestions = mResponseQ;
	}

	/**
	 * A null form is ignored. A form that is not a ScrollView is cast to LinearLayout, and its
	 * first child must also be a LinearLayout, or the cast throws ClassCastException.
	 */
	public void addToResponseView(View mForm){
		if(mForm != null){
			// The tag is read from the outer form view, not from the inner root, so the id must be
			// set on the ScrollView or LinearLayout itself.
			mPantallaId = (Integer)mForm.getTag(R.string.ScrollId);
			LinearLayout mLinearRoot;
			if(mForm instanceof ScrollView){
				mLinearRoot = (LinearLayout)((ScrollView)mForm).getChildAt(0);
			}
			else{
				mLinearRoot = (LinearLayout) ((LinearLayout)mForm).getChildAt(0);
			}				

			if(mLinearRoot != null){
				addToResponseScreen(mLinearRoot);
			}
		}
	}


	private void addToResponseScreen(LinearLayout mLinearRoot){
		// Each child must be a LinearLayout tagged with an AnswerType; a child with no tag gives a
		// null mAt, and a switch on null throws NullPointerException.
		for(int i=0;i < mLinearRoot.getChildCount(); i++){
			LinearLayout mLinearElement = (LinearLayout)mLinearRoot.getChildAt(i);
			AnswerType mAt = (Answer.AnswerType)mLinearElement.getTag(R.string.TypeElement);
			switch (mAt) {
			case Checkbox:
				addCheckBoxAnswer(mLinearElement);				
				break;
			case CheckBoxList:
				addCheckBoxList(mLinearElement);				
				break;
			case Date:
				addDateAnswer(mLinearElement);				
				break;
			case DateTime:
				addDateTimeAnswer(mLinearElement);
				break;
			case DropdownList:
				addDropdownlistAnswer(mLinearElement);
				break;
			case Number:
				addNumberAnswer(mLinearElement);
				break;
			case RadioButtonList:
				addRadioButtonListAnswer(mLinearElement);
				break;
			case TextBox:
				addTextBoxAnswer(mLinearElement);
				break;
			case Time:
				addTimeAnswer(mLinearElement);
				break;
			// Telephone fields are EditTexts like text boxes, so their raw text is read the same
			// way.
			case Telephone:
				addTextBoxAnswer(mLinearElement);
				break;
			case Photo:
				addPhotoAnswer(mLinearElement);
				break;
			case WheelScheme:
				addWheelSchemeAnswer(mLinearElement);
				break;

			// Any other type adds no Question at all.
			default:
				break;
			}
		}
	}

	/**
	 * Only checked rows become answers, whether shown or scrolled away. With no rows the answer
	 * list is not set, but the Question is still added.
	 */
	private void addCheckBoxList(LinearLayout mLinearElement){
		Question mQuestion = createQuestion(mLinearElement);
		ListView mList = (ListView)mLinearElement.getChildAt(1);
		// One answer id, taken from the list, is shared by every answer of this question.
		Integer mAnswerId = (Integer)mList.getTag(R.string.AnswerIdElement); 
		// getCount counts adapter items, not the child views on screen, so every item is checked.
		int mChildCount = mList.getCount();
		if(mChildCount >0){
			mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
			for(int i = 0;i < mChildCount; i++){
				// Rows scrolled out of the list have no child view, so each row is built from the
				// adapter and its checked state read from the list.
				CheckedTextView mCheckTextView = (CheckedTextView) mList.getAdapter().getView(i, null, mList);
				if(mList.isItemChecked(i)){
					ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.CheckBoxList, null, null, null);
					 mResponseAnswer.setmAnswerId(mAnswerId);
					addMultiAnswerQuestion(mCheckTextView, mResponseAnswer);
					// Each row needs a non-null value tag, or toString throws
					// NullPointerException.
					mResponseAnswer.setmValue(mCheckTextView.getTag(R.string.value).toString());
					mQuestion.getmAnswers().add(mResponseAnswer);
				}
			}
		}
		mResponseQuestions.getmQuestions().add(mQuestion);
	}

	/**
	 * Unlike the list types, this reads the Spinner's attached child views via getChildCount
	 * rather than its adapter items, and adds one answer per child without checking selection. No
	 * children leaves the answer list unset.
	 */
	private void addDropdownlistAnswer(LinearLayout mLinearElement) {
		Question mQuestion = createQuestion(mLinearElement);
		Spinner mSpinner = (Spinner)mLinearElement.getChildAt(1);
		Integer mAnswerId = (Integer)mSpinner.getTag(R.string.AnswerIdElement); 
		int mChildCount = mSpinner.getChildCount();
		if(mChildCount >0){
			mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
			for(int i = 0;i < mChildCount; i++){
				 TextView mTextView = (TextView)mSpinner.getChildAt(i);
				 ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.DropdownList, null, null, null);
				 mResponseAnswer.setmAnswerId(mAnswerId);
				 addMultiAnswerQuestion(mTextView, mResponseAnswer);
				 mResponseAnswer.setmValue(mTextView.getTag(R.string.value).toString());
				 mQuestion.getmAnswers().add(mResponseAnswer);
			}
		}
		mResponseQuestions.getmQuestions().add(mQuestion);
	}
	
	/**
	 * Always exactly one answer: its per-language text comes from the first TextView in the wheel
	 * container, and its value is fixed at "0".
	 */
	private void addWheelSchemeAnswer(LinearLayout mLinearElement) {
		Question mQuestion = createQuestion(mLinearElement);
		LinearLayout mLinearLayoutWithWheels = (LinearLayout)mLinearElement.getChildAt(1);
		Integer mAnswerId = (Integer)mLinearLayoutWithWheels.getTag(R.string.AnswerIdElement); 
		TextView mTextWithWheels = (TextView)mLinearLayoutWithWheels.getChildAt(0);
							
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());	 
		ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.WheelScheme, null, null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);
		addMultiAnswerQuestion(mTextWithWheels, mResponseAnswer);
		mResponseAnswer.setmValue("0");
		mQuestion.getmAnswers().add(mResponseAnswer);

		
		mResponseQuestions.getmQuestions().add(mQuestion);
	}

	/**
	 * Same traversal as addCheckBoxList: items come from the adapter, and each item the ListView
	 * reports as checked becomes an answer.
	 */
	private void addRadioButtonListAnswer(LinearLayout mLinearElement){
		Question mQuestion = createQuestion(mLinearElement);
		ListView mList = (ListView)mLinearElement.getChildAt(1);
		Integer mAnswerId = (Integer)mList.getTag(R.string.AnswerIdElement); 
		int mChildCount = mList.getCount();
		if(mChildCount >0){
			mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
			for(int i = 0;i < mChildCount; i++){
				 CheckedTextView mCheckTextView = (CheckedTextView) mList.getAdapter().getView(i, null, mList);
				 if(mList.isItemChecked(i)){
					 ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.RadioButtonList, null, null, null);
					 mResponseAnswer.setmAnswerId(mAnswerId);
					addMultiAnswerQuestion(mCheckTextView, mResponseAnswer);
					 mResponseAnswer.setmValue(mCheckTextView.getTag(R.string.value).toString());
					 mQuestion.getmAnswers().add(mResponseAnswer);
				 }
			}
		}
		mResponseQuestions.getmQuestions().add(mQuestion);
	}

	/**
	 * Builds the Question inline instead of calling createQuestion, so the question id tag only
	 * needs a toString that parses as an int, where createQuestion needs an Integer.
	 */
	private void addCheckBoxAnswer(LinearLayout mLinearElement){
		Question mQuestion = new Question(null, null, null, null);
		TextView mTitle  = (TextView)mLinearElement.getChildAt(0);
		mQuestion.setmOrder((Integer)mTitle.getTag(R.string.QuestionOrder));
		String mQId = mTitle.getTag(R.string.QuestionIdElement).toString();
		mQuestion.setmQuestionId(Integer.parseInt(mQId));
		mQuestion.setmPantallaId(mPantallaId);
		addMultiTextQuestion(mQuestion, mTitle);

		CheckBox mCheckBox = (CheckBox)mLinearElement.getChildAt(1); 

		Integer mAnswerId = (Integer)mCheckBox.getTag(R.string.AnswerIdElement); 
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.Checkbox, null, null, null);
			 mResponseAnswer.setmAnswerId(mAnswerId);

		addMultiAnswerQuestion(mCheckBox, mResponseAnswer);
		// String concatenation with a boolean gives the value "true" or "false".
		mResponseAnswer.setmValue(""+mCheckBox.isChecked());
		mQuestion.getmAnswers().add(mResponseAnswer);
		mResponseQuestions.getmQuestions().add(mQuestion);
	}

	/**
	 * The container at index 1 holds the answer id and its first child shows the text; the value
	 * is that text as shown, with no parsing, and is "" if empty.
	 */
	private void addDateAnswer(LinearLayout mLinearElement) {
		Question mQuestion = createQuestion(mLinearElement); 
		LinearLayout mLinearLayout = (LinearLayout)mLinearElement.getChildAt(1);
		Integer mAnswerId = (Integer)mLinearLayout.getTag(R.string.AnswerIdElement); 
		TextView mDataText = (TextView) mLinearLayout.getChildAt(0);
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());		
		ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.Date, null, null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);
		mResponseAnswer.setmValue(mDataText.getText().toString());
		mQuestion.getmAnswers().add(mResponseAnswer);
		mResponseQuestions.getmQuestions().add(mQuestion);
	}

	private void addDateTimeAnswer(LinearLayout mLinearElement) {
		Question mQuestion = createQuestion(mLinearElement);
		LinearLayout mLinearLayout1 = (LinearLayout)mLinearElement.getChildAt(1);
		LinearLayout mLinearLayout2 = (LinearLayout)mLinearElement.getChildAt(2);
		Integer mAnswerId = (Integer)mLinearLayout1.getTag(R.string.AnswerIdElement);
		TextView mDateText = (TextView) mLinearLayout1.getChildAt(0);
		TextView mTimeText = (TextView) mLinearLayout2.getChildAt(0);
		
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.DateTime, null, null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);
		
		
		// The date and time texts are joined with a literal "T" between them, so texts D and H
		// give "DTH"; two empty fields give just "T".
		mResponseAnswer.setmValue(mDateText.getText().toString() + "T" + mTimeText.getText().toString());
		
		mQuestion.getmAnswers().add(mResponseAnswer);
		mResponseQuestions.getmQuestions().add(mQuestion);
	}
	
	/**
	 * The EditText supplies both the answer id tag and the raw text; an empty field yields "".
	 */
	private void addNumberAnswer(LinearLayout mLinearElement) {
		Question mQuestion = createQuestion(mLinearElement);
		EditText mEditText = (EditText) mLinearElement.getChildAt(1);
		Integer mAnswerId = (Integer)mEditText.getTag(R.string.AnswerIdElement);
		
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.Number, null, null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);
		mResponseAnswer.setmValue(mEditText.getText().toString());
		mQuestion.getmAnswers().add(mResponseAnswer);
		mResponseQuestions.getmQuestions().add(mQuestion);
	}

	/**
	 * Time uses the same block layout as Date, so its value is the shown text.
	 */
	private void addTimeAnswer(LinearLayout mLinearElement) {		
		addDateAnswer(mLinearElement);
	}

	/**
	 * Text boxes and telephone fields use the same EditText layout as numbers.
	 */
	private void addTextBoxAnswer(LinearLayout mLinearElement) {
		addNumberAnswer(mLinearElement);
	}

	/**
	 * Index 1 holds a container whose first child is a row of RelativeLayouts, each holding
	 * RelativeLayouts whose first child is the ImageView. Only images with an ImagePath tag become
	 * answers, so 2 groups of 3 slots with 4 tagged images give 4 answers, and none gives an empty
	 * list.
	 */
	private void addPhotoAnswer(LinearLayout mLinearElement) {
		Question mQuestion = createQuestion(mLinearElement);
		LinearLayout mLinearLayoutParent = (LinearLayout)mLinearElement.getChildAt(1);
		Integer mAnswerId = (Integer)mLinearLayoutParent.getTag(R.string.AnswerIdElement); 
		LinearLayout mLinearLayoutFirstChild = (LinearLayout)mLinearLayoutParent.getChildAt(0);
		int numChilds = mLinearLayoutFirstChild.getChildCount();
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		for(int i=0;i < numChilds; i++){
			RelativeLayout mRela = (RelativeLayout)mLinearLayoutFirstChild.getChildAt(i);
			for(int j=0;j< mRela.getChildCount();j++){
				RelativeLayout mRela2 = (RelativeLayout)mRela.getChildAt(j);
				ImageView mImageView = (ImageView)mRela2.getChildAt(0);				
				ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.Photo, null, null, null);
				mResponseAnswer.setmAnswerId(mAnswerId);
				Object mPath = mImageView.getTag(R.string.ImagePath);
				if(mPath != null){
					mResponseAnswer.setmValue(mPath.toString());
					mQuestion.getmAnswers().add(mResponseAnswer);
				}

			}

		}
		mResponseQuestions.getmQuestions().add(mQuestion);
	}



	/**
	 * The title TextView at index 0 carries the order, the question id, which must be an Integer
	 * here, and the per-language texts.
	 */
	private Question createQuestion(LinearLayout mLinearElement) {
		Question mQuestion = new Question(null, null, null, null);
		TextView mTitle  = (TextView)mLinearElement.getChildAt(0); 
		mQuestion.setmOrder((Integer)mTitle.getTag(R.string.QuestionOrder));
		mQuestion.setmQuestionId((Integer)mTitle.getTag(R.string.QuestionIdElement));
		mQuestion.setmPantallaId(mPantallaId);
		addMultiTextQuestion(mQuestion, mTitle);
		return mQuestion;
	}

	/**
	 * Text i is read from the tag keyed by resource i and paired with language code i; the loop
	 * runs over the code list, so the resource array must be at least as long, and every tag must
	 * be non-null.
	 */
	private void addMultiTextQuestion(Question mQuestion, TextView mTitle) {
		Integer[] listLanguages = Languages.getListCodeLanguages();
		Integer[] stringLanguages = Languages.getLanguagesResource(mActivity);
		int cont = listLanguages.length;
		TextQuestion mTQ  = new TextQuestion(listLanguages);
		for(int i = 0;i < cont; i++){
			String lg = mTitle.getTag(stringLanguages[i]).toString();
			mTQ.addLanguage(i, lg);
		}
		mQuestion.setmTextQuestion(mTQ);
	}
	
	/**
	 * Java picks the most specific overload, so CheckedTextView rows come here and not to the
	 * TextView overload. With no languages the setter never runs and the answer text stays unset.
	 */
	private void addMultiAnswerQuestion(CheckedTextView mCheckTextView, ResponseAnswer mResponseAnswer){
		Integer[] listLanguages = Languages.getListCodeLanguages();
		Integer[] stringLanguages = Languages.getLanguagesResource(mActivity);
		int cont = listLanguages.length;
		AnswerQuestion mAnswerQuestion = new AnswerQuestion(listLanguages);
		for(int i = 0;i < cont; i++){
			String lg = mCheckTextView.getTag(stringLanguages[i]).toString();
			mAnswerQuestion.addLanguage(i, lg);
			mResponseAnswer.setmAnswerQuestion(mAnswerQuestion);
		}
	}
	
	/**
	 * Used for spinner children and the wheel TextView; each language tag must be set on the view.
	 */
	private void addMultiAnswerQuestion(TextView mTextView, ResponseAnswer mResponseAnswer){
		Integer[] listLanguages = Languages.getListCodeLanguages();
		Integer[] stringLanguages = Languages.getLanguagesResource(mActivity);
		int cont = listLanguages.length;
		AnswerQuestion mAnswerQuestion = new AnswerQuestion(listLanguages);
		for(int i = 0;i < cont; i++){
			String lg = mTextView.getTag(stringLanguages[i]).toString();
			mAnswerQuestion.addLanguage(i, lg);
			mResponseAnswer.setmAnswerQuestion(mAnswerQuestion);
		}
	}
	
	// Uses the localized "yes"/"no" string resource of each language as the answer text
	private void addMultiAnswerQuestion(CheckBox mCheckBox, ResponseAnswer mResponseAnswer){
		// ISO codes are indexed in parallel with listLanguages, so this array must be at least as
		// long.
		String [] all = Languages.getISOLanguage();
		Integer[] listLanguages = Languages.getListCodeLanguages();
		
		int cont = listLanguages.length;
		AnswerQuestion mAnswerQuestion = new AnswerQuestion(listLanguages);
		for(int i=0; i<cont;i++){
			String mTitleText;
			if(mCheckBox.isChecked()){			
				// The resource name is built from the trimmed code, so a code such as "en " looks
				// up "layout.checkbox.text.yes_en"; getIdentifier returns 0 when no such string
				// exists, and getString(0) then throws Resources.NotFoundException.
				int res = mActivity.getResources().getIdentifier("layout.checkbox.text.yes_"+ all[i].trim(), "string",mActivity.getPackageName());
				mTitleText = mActivity.getString(res);
			}
			else{
				int res = mActivity.getResources().getIdentifier("layout.checkbox.text.no_"+ all[i].trim(), "string",mActivity.getPackageName());
				mTitleText = mActivity.getString(res);
			}
			mAnswerQuestion.addLanguage(i, mTitleText);
			mResponseAnswer.setmAnswerQuestion(mAnswerQuestion);
		}
	}

}
