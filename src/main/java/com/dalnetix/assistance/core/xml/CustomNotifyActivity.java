/*
 * Abstract activity that shows a form in a paged view. onCreate sets the layout and finds the
 * pager and indicator; onPostCreate then starts a background task. That task asks the subclass for
 * its default action, loads the form for the device language, and loads one form per supported
 * language from resources. Back on the UI thread, it builds a NotifyPagerAdapter from those
 * results, attaches it to the pager and indicator, installs a page listener and closes the
 * progress dialog. Subclasses supply the resource name prefix, the resource type and the default
 * action.
 */
package com.dalnetix.assistance.core.xml;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.WindowManager;

import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.base.AXAActivity;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.xml.parser.FormConfiguration;
import com.dalnetix.assistance.core.xml.response.ResponseQuestions;
import com.dalnetix.assistance.core.xml.utility.IDefaultActionNotify;
import com.dalnetix.assistance.core.xml.utils.AXAParser;
import com.dalnetix.assistance.core.xml.utils.Languages;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public abstract class CustomNotifyActivity extends AXAActivity {
	private static final String TAG = CustomNotifyActivity.class.getSimpleName();

	protected CirclePageIndicator indicator;
	protected ViewPager pager;
	protected Integer mActualID;
	protected static final int GROUP_ID = 0;
	protected static final int MENU_CANCEL_ID = 1;
	protected static final int MENU_NEXT_ID = 2;

	/**
	 * The three loaders run in doInBackground off the UI thread. The fields they set are read in
	 * onPostExecute, which runs on the UI thread only after doInBackground returns.
	 */
	private class LoadFormulariesAsyncTask extends AsyncTask<Context, Integer, String> {

		ProgressDialog _dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// An indeterminate dialog that stays up until onPostExecute dismisses it.
			_dialog = ProgressDialog.show(mActivity, null, getString(R.string.layout_notify_popup_loading), true);
		}

		@Override
		protected String doInBackground(Context... params) {
			//Initialize default action notify
			mDefaultAction = getDefaultActionNotify();

			//Initialize config form
			mFormConfiguration = getFormConfiguration();

			//Initialize map forms
			mFormsConfiguration = getFormsConfiguration();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);            	

			// Any exception while building the adapter is only printed. The listener setup and the
			// dismiss below still run, so the dialog is closed either way.
			try {
				//Initialize pager and setted id.
				mActualID = 1;
				// The adapter gets both the current-language form and the per-language map,
				// starting at ID 1.
				adapter = new NotifyPagerAdapter(mActivity, mActualID, mFormConfiguration, mFormsConfiguration);
				pager.setAdapter(adapter);
				indicator.setViewPager(pager);
			} catch (Exception e) {
				e.printStackTrace();
			}

			//onPageChangeListener
			initOnPageChangeListener(indicator);            	

			_dialog.dismiss();
		};

	};

	protected FormConfiguration mFormConfiguration = null;
	protected HashMap<Integer, FormConfiguration> mFormsConfiguration = null;
	protected ResponseQuestions mResponseQuestions = null;
	protected IDefaultActionNotify mDefaultAction = null;
	protected NotifyPagerAdapter adapter;

	protected Handler nextButtonHandler = new Handler() {

		@Override
		public void handleMessage(Message inputMessage) {}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Utils.DEBUG)
			Log.d(TAG, "onCreate()");

		setContentView(R.layout.layout_main_notify);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		pager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (Utils.DEBUG)
			Log.d(TAG, "onPostCreate()");

		// Started here rather than in onCreate, so the pager and indicator found there are already
		// set when onPostExecute uses them.
		new LoadFormulariesAsyncTask().execute(this);
	}

	@Override
	public void goHome() {}

	/**
	 * Inits the on page change listener.
	 *
	 * @param indicator the indicator
	 */
	private void initOnPageChangeListener(CirclePageIndicator indicator) {
		final CirclePageIndicator mIndicator = indicator;
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int nextPageIndex) {				 
				Log.d(TAG, "onPageSelected");
			}

			@Override
			public void onPageScrolled(int currentPageIndex, float positionOffset, int positionOffsetPixels) {
				Log.d(TAG, "onPageScrolled");
			}

			@Override
			public void onPageScrollStateChanged(int scrollState) {
				Log.d(TAG, "onPageScrollStateChanged");
			}

		});

	}	

	/**
	 * Gets the formulary name.
	 *
	 * @return the formulary name
	 */
	protected abstract String getFormularyName();

	/**
	 * Gets the default language.
	 *
	 * @return the default language
	 */
	public String getDefaultLanguage() {
		// Fallback used when the device language cannot be read or is not supported; subclasses
		// may override it.
		return "en";
	}

	/**
	 * Gets the formulary resource type.
	 *
	 * @return the formulary resource type
	 */
	protected abstract String getFormularyResourceType();

	/**
	 * Gets the form configuration.
	 *
	 * @return the form configuration
	 */
	public FormConfiguration getFormConfiguration(){
		String languageToLoad = getDefaultLanguage();
		try {            
			// Takes the first two letters of the locale's language code, lowercased. Any exception
			// here falls back to the default language.
			languageToLoad  = getResources().getConfiguration().locale.getLanguage().substring(0, 2).toLowerCase();
		} catch(Exception e) {
			e.printStackTrace();
			languageToLoad  = getDefaultLanguage();
		}

		if (Utils.DEBUG)
			Log.d(TAG, "Current language= " + languageToLoad);

		// A language rejected by Languages.isValidLanguage is replaced by the default, so a form
		// name is always built from some language.
		if(Languages.isValidLanguage(languageToLoad)){            	
			if (Utils.DEBUG)
				Log.d(TAG, "Current language is Valid");
		} else {
			if (Utils.DEBUG)
				Log.d(TAG, "Current language is NOT Valid");

			// Fall back to the default language
			languageToLoad = getDefaultLanguage();
		}
		// The resource name is the formulary name with the language appended; for example, a
		// prefix "form_" with "en" gives "form_en", looked up under the subclass's resource type.
		String forumData = getFormularyName() + languageToLoad;
		int resID = getResources().getIdentifier(forumData , getFormularyResourceType(), getPackageName());
		FormConfiguration mFormConfig = null;
		// This call sits outside the try, so an exception from opening the resource reaches the
		// caller.
		InputStream myInput = getResources().openRawResource(resID);
		try {
			// If parsing fails, the method returns null, but the stream is still closed below.
			mFormConfig = AXAParser.parser(myInput);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			myInput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mFormConfig;
	}

	/**
	 * Gets the forms configuration.
	 *
	 * @return the forms configuration
	 */
	public HashMap<Integer, FormConfiguration> getFormsConfiguration(){
		FormConfiguration mFormConfig = null;
		HashMap<Integer, FormConfiguration> listResponses = new HashMap<Integer, FormConfiguration>();
		//Add languages in the right position
		String[] languages = Languages.getISOLanguage();
		// Parallel arrays: the ISO name at index i pairs with the code at the same index. The loop
		// is bounded by the names array, so the codes array must be at least as long.
		Integer[] languageCodes = Languages.getListCodeLanguages();
		int cont = languages.length;

		for (int i = 0; i < cont; i++) {
			String language = languages[i].trim();
			String formName = getFormularyName() + language;
			int id = getResources().getIdentifier(formName , getFormularyResourceType(), getPackageName());
			InputStream myInput = getResources().openRawResource(id);
			try {
				mFormConfig = AXAParser.parser(myInput);
				// Only forms that parse are stored. A language whose parse fails is left out of
				// the map rather than mapped to null.
				listResponses.put(languageCodes[i], mFormConfig);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				myInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return listResponses;
	}

	/**
	 * Gets the default action.
	 *
	 * @return the default action
	 */
	protected abstract IDefaultActionNotify getDefaultActionNotify();

}
