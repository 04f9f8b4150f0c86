package com.dalnetix.assistance.core.xml.utility;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.xml.parser.Answer;

/**
 * Checks the required answers of a generated form. Each element is a LinearLayout: child 0 is the
 * question TextView and child 1 is the answer widget. The tags R.string.requiredField and
 * R.string.TypeElement decide whether it is checked and how.
 */
public class FormLayoutValidator {

	protected Activity mActivity;
	/**
	 * A check method sets this only when it returns false. validateScreen reads it for the toast,
	 * so it must be written before the check returns.
	 */
	protected String mErrormessage;
	
	public FormLayoutValidator(Activity pactivity){
		mActivity = pactivity;
	}
	
	/**
	 * 
	 * Method for validate all the form
	 * 
	 * @param pFormLayout: The view with all the elements
	 * @return true or false the pages is well load or not
	 */
	public boolean validationView(View pFormLayout){
		
		//Will always return true or false (Pass the filters or not)
		boolean ret = true;
		
		//Check first that the form is not null
		if (pFormLayout != null){
			
			//Get the first linear layout and from here will contain all the elements
			LinearLayout mLinearRoot;
			
			//Check if the type is ScrollView or LinearLayout in case we are using a ScrollLayout
			if (pFormLayout instanceof ScrollView)
				mLinearRoot = (LinearLayout) ((ScrollView)pFormLayout).getChildAt(0);
			else
				mLinearRoot = (LinearLayout) ((LinearLayout)pFormLayout).getChildAt(0);
			
			//Check if it's not null
			if (mLinearRoot != null){

				// The form must be a ScrollView or LinearLayout whose first child is the
				// LinearLayout of elements. A null form or a missing first child fails here with
				// no toast.
				ret = validateScreen(ret, mLinearRoot);
			}else
				ret = false;
		}else
			ret = false;
		
		//Return the result of every iteration
		return ret;
	}
	
	/**
	 * Walks the elements in order and skips optional ones. It stops at the first required element
	 * that fails, so at most one message shows per call. The result is false only when that break
	 * happens.
	 */
	private boolean validateScreen(boolean pRet, LinearLayout mLinearRoot){
		
		boolean ret = pRet;
		
		//Let's go through all the element for check if is required or not
		for (int i = 0; i < mLinearRoot.getChildCount(); i++){
			
			//Assign the value to the linearlayout
			LinearLayout mLinearElement = (LinearLayout) mLinearRoot.getChildAt(i);
			
			//Check if the view is required field
			Boolean responseRequired = (Boolean) mLinearElement.getTag(R.string.requiredField);
			//Check if is a required field
			if (responseRequired){
				//Check type of the element
				Answer.AnswerType mAt = (com.dalnetix.assistance.core.xml.parser.Answer.AnswerType)mLinearElement.getTag(R.string.TypeElement);

				
				// Telephone shares the text box rule: any non-empty text passes and there is no
				// format check. Time, Date, DateTime, DropdownList and Photo always pass. A type
				// not listed here leaves ret unchanged.
				switch (mAt){
					//-----------------------------
					case TextBox:
							//Check if something is written into the edittext
							ret = checkTextBoxAnswer(mLinearElement);
							break;
					case Number:
							//Check if something is written into the edittext
							ret = checkNumberAnswer(mLinearElement);
							break;
					case DateTime:
							//return if date time is written
							ret = checkDateTimeAnswer(mLinearElement);
							break;
					case Date:
							//return if date is written
							ret = checkDateAnswer(mLinearElement);
							break;
					case Checkbox:
							//Return if checkbox is checked
							ret = checkCheckBoxAnswer(mLinearElement);
							break;
					case CheckBoxList:
							//return if the checkbox list is selected any check
							ret = checkCheckBoxList(mLinearElement);
							break;
					case DropdownList:
							//the element is checked always has one value selected
							ret = checkDropdownlistAnswer(mLinearElement);
							break;
					case RadioButtonList:
							//the element has the radio button selected
							ret = checkRadioButtonListAnswer(mLinearElement);
							break;
					case Photo:
							//The photo is always valid
							ret = checkPhotoAnswer(mLinearElement);
							break;
					case Time:
							//Return if time is written
							ret = checkTimeAnswer(mLinearElement);
							break;
					case Telephone:
							//Check if something is written into the edittext
							ret = checkTextBoxAnswer(mLinearElement);
							break;
					case WheelScheme:
							//Check if the wheel scheme has a report
							ret = checkWheelSchemeAnswer(mLinearElement);
							break;
				}
				
				// The failing check has just set mErrormessage, so the toast shows that element's
				// message.
				if (!ret){
					Toast.makeText(mActivity, mErrormessage, Toast.LENGTH_SHORT).show();
					break;
				}
					
			}
		}
		
		return ret;
	}
	
	//***********************************
	//              WheelScheme
	//***********************************
	/**
	 * 
	 * Check if the wheel scheme answer is selected or not
	 * 
	 * @param pElement: Element including the questions and the responses
	 * @return true or false, the element is answered or not
	 */
	public boolean checkWheelSchemeAnswer(LinearLayout pElement){
		
		// The answer layout keeps the report text in its first child. Empty text, or the
		// canceled-report text, counts as unanswered. Unlike the other checks, this message has no
		// question prefix.
		boolean ret = true;
		
		//Get the answer inside the layout
		LinearLayout laResp = (LinearLayout)pElement.getChildAt(1);
		//Get the textview inside the linearlayout
		TextView mTextView = (TextView) laResp.getChildAt(0);
		//Get the text from the textview
		String text = mTextView.getText().toString();
		//The text default value
		String textCanceled = mActivity.getString(R.string.layout_wheel_info_text_report_canceled);
		
		//Check if is empty or not
		if (text.equals("") || text.equals(textCanceled)){
			ret = false;
			mErrormessage = mActivity.getString(R.string.layout_notify_error_no_empty);
		}
		
		return ret;
	}
	
	//***********************************
	//              Time
	//***********************************
	/**
	 * 
	 * Check if the time answer is selected or not
	 * 
	 * @param pElement: Element including the questions and the responses
	 * @return true or false, the element is answered or not
	 */
	public boolean checkTimeAnswer(LinearLayout pElement){
		
		//The time is always valid
		return true;
	}
	
	//***********************************
	//              TextBox
	//***********************************
	/**
	 * 
	 * Check if the textbox answer is selected or not
	 * 
	 * @param pElement: Element including the questions and the responses
	 * @return true or false, the element is answered or not
	 */
	public boolean checkTextBoxAnswer(LinearLayout pElement){
		//Return value
		boolean ret = true;
		
		//Get the edittext to validate
		EditText mEdittext = (EditText)pElement.getChildAt(1);
		
		//Check if is empty or not
		if (mEdittext.getText().toString().equals("")){
			// Only the empty string fails, so whitespace such as " " passes. The message is the
			// question text, a newline, then the empty-answer text.
			ret = false;
			
			TextView mText = (TextView) pElement.getChildAt(0);
			mErrormessage = mText.getText().toString() + "\n" + mActivity.getString(R.string.layout_notify_error_no_empty);
		}
		
		
		return ret;
	}
	
	//***********************************
	//              Number
	//***********************************
	/**
	 * 
	 * Check if the number answer is selected or not
	 * 
	 * @param pElement: Element including the questions and the responses
	 * @return true or false, the element is answered or not
	 */
	public boolean checkNumberAnswer(LinearLayout pElement){
		//Return value
		boolean ret = true;
		
		//Get the edittext to validate
		EditText mEdittext = (EditText) pElement.getChildAt(1);
		
		//Get the response for compare with the max and min
		String mResponse = mEdittext.getText().toString();
		
		//Check if is empty or not
		if (mResponse.equals("")){
			ret = false;

			TextView mText = (TextView) pElement.getChildAt(0);
			mErrormessage = mText.getText().toString() + "\n" + mActivity.getString(R.string.layout_notify_error_no_empty);
		}else{
			//Get the editext to validate
			Double result;
			try {
				result = Double.parseDouble(mResponse);
			} catch (NumberFormatException e) {
				// A lone "-" or "." is no number: it fails the range check below.
				result = Double.NaN;
			}
			
			//Now get the maximun and minimum
			Double max = (Double) mEdittext.getTag(R.string.MaxValueNumber);
			// The bounds are Double tags on the EditText itself, not on the element. The range is
			// inclusive: with min 1.0 and max 10.0, "10" passes and "10.5" fails. The message
			// prints the bounds as doubles, for example 1.0 and 10.0.
			Double min = (Double) mEdittext.getTag(R.string.MinValueNumber);
			
			//Check if result is included in the 
			if ((min <= result) && (result <= max)){
				//All correct
			}else{
				ret = false;
				
				TextView mText = (TextView) pElement.getChildAt(0);
				mErrormessage = mText.getText().toString() + "\n" + mActivity.getString(R.string.layout_notify_error_must_between) + min + mActivity.getString(R.string.layout_notify_error_and) + max;
			}
		}
		
		return ret;
	}
	
	//***********************************
	//              DateTime
	//***********************************
	/**
	 * 
	 * Check if the datetime answer is selected or not
	 * 
	 * @param pElement: Element including the questions and the responses
	 * @return true or false, the element is answered or not
	 */
	public boolean checkDateTimeAnswer(LinearLayout pElement){
		
		//The date time is always valid
		return true;
	}
	
	//***********************************
	//              Date
	//***********************************
	/**
	 * 
	 * Check if the date answer is selected or not
	 * 
	 * @param pElement: Element including the questions and the responses
	 * @return true or false, the element is answered or not
	 */
	public boolean checkDateAnswer(LinearLayout pElement){
		
		//The date is always valid
		return true;
	}
	
	//***********************************
	//              Checkbox
	//***********************************
	/**
	 * 
	 * Check if the Checkbox answer is selected or not
	 * 
	 * @param pElement: Element including the questions and the responses
	 * @return true or false, the element is answered or not
	 */
	public boolean checkCheckBoxAnswer(LinearLayout pElement){
		//Return value
		boolean ret = true;
		
		//Get the check box
		CheckBox mCheckButton = (CheckBox) pElement.getChildAt(1);
		
		//Check if is checked...
		if (mCheckButton.isChecked()){
			
		}else{
			// A required checkbox passes only when it is checked.
			ret = false;
			
			TextView mText = (TextView) pElement.getChildAt(0);
			mErrormessage = mText.getText().toString() + "\n" + mActivity.getString(R.string.layout_notify_error_need_check);
		}
		
		return ret;
	}
	
	//***********************************
	//           Checkbox List
	//***********************************
	/**
	 * 
	 * Check if something is selected in the listview with checkboxs
	 * 
	 * @param pElement: Element including the questions and the responses
	 * @return true or false, the element is answered or not
	 */
	public boolean checkCheckBoxList(LinearLayout pElement){
		//Return value
		boolean ret = true;
		
		//Get the list view with all the checkbox
		ListView mList = (ListView) pElement.getChildAt(1);
		
		//Get one array with all the selected options
		SparseBooleanArray mArray = mList.getCheckedItemPositions();
		
		// Passes when the list reports at least one checked position; an unchecked row keeps its
		// entry set to false. The ListView needs a choice mode, because getCheckedItemPositions
		// returns null without one.
		if (mArray.indexOfValue(true) >= 0){
			
		}else{
			ret = false;

			TextView mText = (TextView) pElement.getChildAt(0);
			mErrormessage = mText.getText().toString() + "\n" + mActivity.getString(R.string.layout_notify_error_need_select_one);
		}
		
		return ret;
	}
	
	//***********************************
	//          Dropdownlist
	//***********************************
	/**
	 * 
	 * Check if the Dropdownlist is selected in the spinner
	 * 
	 * @param pElement: Element including the question and the spinner
	 * @return true or false, the element is selected or not
	 */
	public boolean checkDropdownlistAnswer(LinearLayout pElement){
		//A spinner always has one selected
		
		return true;
	}
	
	//***********************************
	//          RadioButton
	//***********************************
	/**
	 * 
	 * Check if the radiobutton list is selected
	 * 
	 * @param pElement: Element including the question and the radio button list
	 * @return true or false, the element is selected or not
	 */
	public boolean checkRadioButtonListAnswer(LinearLayout pElement){
		//Return value
		boolean ret = true;
		
		//Get the list view with all the checkbox
		ListView mList = (ListView) pElement.getChildAt(1);
		
		//Get one array with all the selected options
		SparseBooleanArray mArray = mList.getCheckedItemPositions();
		
		// Passes only with exactly one entry in the checked positions; zero or several entries
		// fail.
		if (mArray.size() == 1){
			
		}else{
			ret = false;
			
			TextView mText = (TextView) pElement.getChildAt(0);
			mErrormessage = mText.getText().toString() + "\n" + mActivity.getString(R.string.layout_notify_error_need_select);
		}
		return ret;
	}
	
	//***********************************
	//          Photo
	//***********************************
	/**
	 * 
	 * Check if the Photo is added
	 * 
	 * @param pElement: Element including the question and the photos
	 * @return true or false, the element is selected or not
	 */
	public boolean checkPhotoAnswer(LinearLayout pElement){
		//Always true, we are getting the photos....
		return true;
	}
	
}
