/*
 * Fills a form field with a default value produced by calling a no-argument method of this class
 * whose name is the answer's action string. setDefaultAction chooses the widget cast from the
 * answer type and feeds it the result of invokeMethod, and an empty or missing action leaves the
 * field unchanged. invokeMethod finds the method by reflection and falls back to "".
 */
package com.dalnetix.assistance.core.xml.utility;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.xml.parser.Answer;
import com.dalnetix.assistance.core.xml.parser.Answer.AnswerType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DefaultActionNotify implements IDefaultActionNotify {
	private static final String TAG = "DefaultActionNotify";

	public DefaultActionNotify(Context mContext){
	}

	@Override
	public void setDefaultAction(Answer mAnswer, Object mField) {
		String action = mAnswer.getmAction();
		if(action != null && !action.equals("")){
			if(Utils.DEBUG)
				Log.d(TAG, " Action -> " + action);
			AnswerType mType = mAnswer.getmAnswerType();
			switch (mType) {
			case Date:
				TextView mDate = (TextView)mField;
				mDate.setText((String)invokeMethod(action));
				break;
			case DropdownList:
				Spinner mSpinner = (Spinner)mField;
				String position = (String)invokeMethod(action);
				if(position != null && !position.equals(""))
					mSpinner.setSelection(Integer.parseInt(position));
				break;
			case Number:
				EditText mNumber =  (EditText) mField;
				mNumber.setText((String)invokeMethod(action));
				break;
			case TextBox:
				EditText mTextBox =  (EditText) mField;
				mTextBox.setText((String)invokeMethod(action));
				break;
			case Telephone:
				EditText mTelephone =  (EditText) mField;
				mTelephone.setText((String)invokeMethod(action));
				break;
			default:
				break;
			}
		}
	}

	// Calls the no-argument method of this class with the given name and returns its result as text
	@Override
	public Object invokeMethod( String method ){
		String result ="";
		try {        	
			// getDeclaredMethod searches only the runtime class itself, so a subclass instance
			// finds its own methods but not inherited ones. A checked reflection failure leaves
			// result as "", while a null return from the method throws NullPointerException, which
			// is not caught.
			Method m = this.getClass().getDeclaredMethod(method);
			result = m.invoke(this).toString();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

}
