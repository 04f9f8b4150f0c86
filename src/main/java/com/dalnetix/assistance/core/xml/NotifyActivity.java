/*
 * Builds a multi-page questionnaire from XML form resources, one page per form layout, shown in a
 * HorizontalPager, and passes the collected answers to a subclass as XML. After creation, a
 * background task parses the form for the device language plus one copy per supported language.
 * Back on the main thread, init() resets the answers, createFormLayout() builds layout 1 and the
 * screen-switch listener is attached. Next validates the visible page, stores its answers, then
 * either appends the layout named by mNextLayoutID or, when that is null, serialises the answers
 * and calls onSendNotify. Going back drops the page after the new current one and the answers of
 * both pages involved. Per-question data, branch targets and translations travel between methods
 * as view tags.
 */
package com.dalnetix.assistance.core.xml;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.base.AXAActivity;
import com.dalnetix.assistance.core.ui.HorizontalPager;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.webservice.reciver.ResponseListener;
import com.dalnetix.assistance.core.xml.custom.WheelSchemeActivity;
import com.dalnetix.assistance.core.xml.parser.Answer;
import com.dalnetix.assistance.core.xml.parser.Answer.AnswerType;
import com.dalnetix.assistance.core.xml.parser.CheckBox;
import com.dalnetix.assistance.core.xml.parser.CheckBoxList;
import com.dalnetix.assistance.core.xml.parser.Date;
import com.dalnetix.assistance.core.xml.parser.DateTime;
import com.dalnetix.assistance.core.xml.parser.DropdownList;
import com.dalnetix.assistance.core.xml.parser.FormConfiguration;
import com.dalnetix.assistance.core.xml.parser.FormLayout;
import com.dalnetix.assistance.core.xml.parser.FormQuestion;
import com.dalnetix.assistance.core.xml.parser.ListItem;
import com.dalnetix.assistance.core.xml.parser.Photo;
import com.dalnetix.assistance.core.xml.parser.RadioButtonList;
import com.dalnetix.assistance.core.xml.parser.Telephone;
import com.dalnetix.assistance.core.xml.parser.TextBox;
import com.dalnetix.assistance.core.xml.parser.Time;
import com.dalnetix.assistance.core.xml.parser.WheelScheme;
import com.dalnetix.assistance.core.xml.response.ResponseQuestions;
import com.dalnetix.assistance.core.xml.utility.AddResponseQuestion;
import com.dalnetix.assistance.core.xml.utility.FormLayoutValidator;
import com.dalnetix.assistance.core.xml.utility.IDefaultActionNotify;
import com.dalnetix.assistance.core.xml.utility.PhotoLayoutGenerator;
import com.dalnetix.assistance.core.xml.utility.PhotoNotify;
import com.dalnetix.assistance.core.xml.utility.PickerGenerator;
import com.dalnetix.assistance.core.xml.utility.Utility;
import com.dalnetix.assistance.core.xml.utils.AXAParser;
import com.dalnetix.assistance.core.xml.utils.Languages;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class NotifyActivity extends AXAActivity {

	private static final String TAG = "NotifyActivity";
	
	/**
	 * Holds one page per layout visited, in visiting order. The child at the current screen is the
	 * page on display, and each page carries its layout id and next-layout id as tags.
	 */
	protected HorizontalPager		realViewSwitcher 				= null;
	/**
	 * Form parsed for the device language, with English as the fallback; page contents are built
	 * from this one.
	 */
	protected FormConfiguration 	mFormConfiguration 				= null;
	/**
	 * Every supported language's form, keyed by the numeric codes from
	 * Languages.getListCodeLanguages(). It is read only to tag views with translated texts, so
	 * each language's form must mirror the layout ids and question order of mFormConfiguration.
	 */
	protected HashMap<Integer,FormConfiguration>		mFormsConfiguration 	= null;
	/**
	 * Collected answers. Entries are removed per layout id with deleteQuestion, so each page's
	 * answers can be replaced or dropped on their own, and its XML is what onSendNotify receives.
	 */
	protected ResponseQuestions 	mResponseQuestions 				= null;
	/**
	 * Id of the layout on screen. init sets it to 1, actionNextButton sets it to the new layout
	 * before that page is built, and the screen-switch listener restores it from the page tag.
	 * createFormLayout relies on it equalling the layout being built when it looks up
	 * translations.
	 */
	protected Integer 				mActualID 						= null;
	/**
	 * Where Next goes from the current page; null means Next submits the form. It starts as the
	 * layout's own next id and is overridden by list items that carry their own target.
	 */
	protected Integer 				mNextLayoutID 					= null;
	protected FormLayout 			mFormLayout 					= null;
	/**
	 * Intent this activity was started with, handed back with RESULT_CANCELED when the user leaves
	 * from the first page.
	 */
	protected Intent 				mIntent 						= null;
	/**
	 * Subclass hook that applies default behaviour to each created answer widget. It is obtained
	 * in the background load task, so pages cannot be built before that task has run.
	 */
	protected IDefaultActionNotify 	mDefaultAction 					= null;
	
	/**
	 * Page container under construction: a LinearLayout when the layout has exactly one question,
	 * otherwise a ScrollView.
	 */
	protected View 				  	mLayout							= null;
	/**
	 * Vertical column inside mLayout that every create*Answer method appends its question block
	 * to.
	 */
	protected LinearLayout 			mLinearLayout 					= null;
	
	/**
	 * Question count of the layout being built. It is set before the loop in createFormLayout so
	 * getTypeEditorInfo can tell which field is last.
	 */
	protected int 					numQuestionInLayout 			= 0;
	/**
	 * True when the page being built or shown has exactly one question. Such pages do not scroll,
	 * their lists keep the page's space, and a radio choice advances by itself.
	 */
	protected boolean 				isOneQuestion					= false;

	protected HorizontalPager.OnScreenSwitchListener onScreenSwitchListener;

	protected static final int GROUP_ID = 0;
	/**
	 * MENU_CANCEL_ID is handled in onOptionsItemSelected, but onCreateOptionsMenu here adds only
	 * the Next item.
	 */
	protected static final int MENU_CANCEL_ID = 1;
	protected static final int MENU_NEXT_ID = 2;
	
	/**
	 * Photo slot that launched the camera. It is static so that onActivityResult can find the
	 * target ImageView and file path when the result returns, and it must be set before a
	 * CAMERA_RESULT request starts.
	 */
	public static PhotoNotify mPhotoSeleccionadaActualmente;	
	
	/**
	 * Lets a radio-button choice trigger Next through a delayed message instead of from inside the
	 * click callback. Any message delivered here runs actionNextButton on the thread that created
	 * the activity.
	 */
	protected Handler nextButtonHandler = new Handler() {
		public void handleMessage(Message msg) {
			actionNextButton();
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Utils.DEBUG) Log.d(TAG, "onCreate()");
		
		// Only the empty pager is shown at first; pages are added once the background load started
		// in onPostCreate finishes.
		setContentView(generateView());
		
		// Resizing the window for the soft keyboard keeps focused fields on scrolling pages
		// reachable.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(Utils.DEBUG) Log.d(TAG, "onPostCreate()");

		// Parsing runs off the main thread, and everything that builds pages waits for this task's
		// onPostExecute.
		new LoadFormulariesAsyncTask().execute(this);
	}

	/**
	 * Root view: a vertical LinearLayout filled by the HorizontalPager, which is also stored in
	 * realViewSwitcher for all later page handling.
	 */
	public View generateView() {
		LinearLayout ll = new LinearLayout(getApplicationContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ll.setLayoutParams(layoutParams);

		realViewSwitcher = new HorizontalPager(getApplicationContext());
		ViewGroup.LayoutParams HoritParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		realViewSwitcher.setLayoutParams(HoritParams);
		ll.addView(realViewSwitcher);

		return ll;
	}	
	
	protected void onStart() {
		super.onStart();
		if(Utils.DEBUG) Log.d(TAG, "onStart()");			
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(Utils.DEBUG) Log.d(TAG, "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Resets the answer store for this form's reference id and selects layout 1 as the first page.
	 * A form without a layout with id 1 makes it throw.
	 */
	public void init() throws Exception {
		mResponseQuestions = new ResponseQuestions();
		mResponseQuestions.setmReferenceID(mFormConfiguration.getmReferenceId());
		mActualID = 1;

		mIntent = getIntent();

		mFormLayout = mFormConfiguration.getFormLayoutById(mActualID);
		if (mFormLayout == null) {
			throw new Exception("Formulario null", new Throwable(
					"Formulario null"));
		}
	}

  

	/**
	 * Parses the form resource for the device language. The language is the first two letters of
	 * the locale's language, lowercased, and falls back to "en" if reading fails or Languages
	 * rejects it. The resource name is getFormularyName() followed by that code, typed by
	 * getFormularyResourceType(); for a French locale the name ends in "fr". A parse failure is
	 * logged and null is returned.
	 */
	public FormConfiguration getFormConfiguration() {
		String l = "en";
		try {
		    l = getResources().getConfiguration().locale.getLanguage().substring(0, 2).toLowerCase();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		if(Utils.DEBUG) Log.d(TAG, "Current language= "+l);
		
		if(Languages.isValidLanguage(l)){
			if(Utils.DEBUG) Log.d(TAG, "Current language is Valid");
		}else{
			if(Utils.DEBUG) Log.d(TAG, "Current language is NOT Valid");
			l = "en";
		}
		
		// getIdentifier returns 0 when no resource has this name, and openRawResource then throws
		// Resources.NotFoundException.
		int form = getResources().getIdentifier(
				getFormularyName()+l, getFormularyResourceType(),
				getPackageName());
	
		FormConfiguration mFormConfig = null;
		InputStream stream = getResources().openRawResource(form);
		try {
			mFormConfig = AXAParser.parser(stream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The stream is closed whether or not parsing succeeded.
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mFormConfig;
	}
	
	/**
	 * Parses one form per supported language. Languages.getISOLanguage() and
	 * getListCodeLanguages() are read as parallel arrays: the resource for the i-th ISO code,
	 * trimmed, is stored under the i-th numeric code, so the code array must be at least as long.
	 * A language whose parse fails is simply absent from the map.
	 */
	public HashMap<Integer,FormConfiguration> getFormsConfiguration() {
		HashMap<Integer,FormConfiguration> listResponses = new HashMap<Integer, FormConfiguration>();
		String[] all = Languages.getISOLanguage();
		Integer[] codes = Languages.getListCodeLanguages();
		
		int cont = all.length;
		for(int i=0;i<cont;i++){
		int form = getResources().getIdentifier(
				getFormularyName()+all[i].trim(), getFormularyResourceType(),
				getPackageName());
		InputStream myInput = getResources().openRawResource(form);

		try {
			listResponses.put(codes[i], AXAParser.parser(myInput));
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
	 * Style and drawable hooks that subclasses may override to restyle titles, question texts,
	 * list rows and the radio check mark.
	 */
	public int getTitleStyle() {
		return R.style.mTitleLayout;
	}

	public int getChatQuestionStyle() {
		return R.style.mChatQuestion;
	}
	
	public int getRadioButtonStyle() {
		return R.style.mRadioButtonListElement;
	}

	public int getRadioButtonResource() {
		return R.drawable.btn_check;
	}
	
	/**
	 * Installs the listener that keeps mActualID, mNextLayoutID and mFormLayout in step with the
	 * page the pager shows. The same listener trims pages and answers when the user moves back.
	 */
	private void initOnClickListeners() {

		onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {

			@Override
			public void onScreenSwitched(int screen) {


				// Remembered so the answers of the page being left can be dropped.
				Integer oldId = mActualID;
				View mScroll = realViewSwitcher.getChildAt(realViewSwitcher
						.getCurrentScreen());
	
				
				// Page tags set in createFormLayout, and updated by list selections, restore the
				// state of the page now on screen.
				mActualID = (Integer) mScroll.getTag(R.string.ScrollId);
				invalidateOptionsMenu();

				mNextLayoutID = (Integer) mScroll
						.getTag(R.string.nextScrollId);
				mFormLayout = mFormConfiguration.getFormLayoutById(mActualID);
				int totalChilds = realViewSwitcher.getChildCount();
				int currentChild = realViewSwitcher.getCurrentScreen();
				// A current page that is not the last means the user moved back. With pages for
				// layouts 1, 4 and 7 and the pager moving from index 2 to 1, the answers stored
				// for 7 and 4 are deleted and the page for 7 is removed. Next then rebuilds that
				// page fresh and saves page 4's answers again.
				if (currentChild < totalChilds - 1) {
					isOneQuestion = mFormLayout.getNumFormQuestions() == 1;

					mResponseQuestions.deleteQuestion(oldId);
					mResponseQuestions.deleteQuestion(mActualID);

					// Only the page directly after the current one is removed. Going back one page
					// at a time therefore keeps the current page last.
					realViewSwitcher.removeViewAt(currentChild + 1);

				} else if (currentChild == 0) {
					// This branch is reached only when the current screen is both the last and the
					// first, that is, when a single page exists; the form is then cancelled.
					setResult(RESULT_CANCELED, mIntent);
					NotifyActivity.this.finish();

				}
			}
		};

		realViewSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
	}

	/**
	 * Overridable factory; the validator gets this activity and is then given the current page to
	 * check.
	 */
	public FormLayoutValidator getFormLayoutValidator() {
		return new FormLayoutValidator(NotifyActivity.this);
	}

	/**
	 * Handles Next. It validates the visible page and records its answers, then either builds and
	 * scrolls to the following layout or submits when there is none.
	 */
	private void actionNextButton() {
		
		
		FormLayoutValidator mFormVal = getFormLayoutValidator();
		boolean check = mFormVal.validationView(realViewSwitcher
				.getChildAt(realViewSwitcher.getCurrentScreen()));

		if (check) {
			// Answers stored by an earlier Next on this page (a send that was refused) are replaced.
			mResponseQuestions.deleteQuestion(mActualID);
			// Reads the widget values from the current page's view tree into mResponseQuestions.
			AddResponseQuestion mAddResponseQuestion = new AddResponseQuestion(
					NotifyActivity.this, mResponseQuestions);

			mAddResponseQuestion.addToResponseView(realViewSwitcher
					.getChildAt(realViewSwitcher.getCurrentScreen()));

			// A null target means this page ends the form, so the stored answers are sent.
			if (mNextLayoutID == null) {
				sendNotify();	
			} else {
				FormLayout mSearch = mFormConfiguration
						.getFormLayoutById(mNextLayoutID);
				// An id that names no layout shows a toast and leaves the user on the current
				// page. The answers just stored stay in place.
				if (mSearch == null) {
					Toast.makeText(this, "NO next FormLayout", Toast.LENGTH_SHORT)
							.show();
				} else {
					// mActualID must change before createFormLayout, because the translation
					// lookups during the build use it.
					mFormLayout = mSearch;
					mActualID = mFormLayout.getmFormLayoutId();
					invalidateOptionsMenu();

					createFormLayout();
					// The new page was appended as the last child, and the listener keeps the
					// current page last, so current + 1 is its index. If the pager reports this
					// switch, the listener sees the last page and removes nothing.
					int nextChild = realViewSwitcher.getCurrentScreen() + 1;
					realViewSwitcher.setCurrentScreen(nextChild, true);
				}
			}
		}
		
	}

	/**
	 * Serialising happens in SendNotifyCompassTask; the subclass receives the XML in onSendNotify.
	 */
	public void sendNotify() {
		SendNotifyCompassTask mCompassTask = new SendNotifyCompassTask();
		mCompassTask.execute(this);
	}

	/**
	 * Page container for a one-question layout: a plain LinearLayout, so the single question can
	 * fill the screen. Padding is 15 dp on the left, top and right, converted to pixels and
	 * truncated; at density 1.5 that gives 22 px.
	 */
	public View generateLinearLayoutOneQuestion() {
		LinearLayout ll = new LinearLayout(getApplicationContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ll.setLayoutParams(layoutParams);
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15.0f, getResources().getDisplayMetrics());
		ll.setPadding(padding, padding, padding, 0);
		ll.setBackgroundColor(Color.WHITE);
		return ll;
	}

	/**
	 * Page container for layouts with several questions: a ScrollView with the same 15 dp padding
	 * and white background.
	 */
	public View generateLinearLayout() {
		ScrollView ll = new ScrollView(getApplicationContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		ll.setLayoutParams(layoutParams);
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15.0f, getResources().getDisplayMetrics());
		ll.setPadding(padding, padding, padding, 0);
		ll.setBackgroundColor(Color.WHITE);
		return ll;
	}

	/**
	 * Subclass hooks: the default-action applier, the base name and resource type of the form
	 * files, a response listener, and the callback that receives the answers as XML.
	 */
	abstract protected IDefaultActionNotify getDefaultActionNotify();
	abstract protected String getFormularyName();
	abstract protected String getFormularyResourceType();
	abstract protected ResponseListener getResponseListener();
	abstract public void onSendNotify(String answer); 
	
	/**
	 * Create a layout to the current FormLayout view
	 */
	private void createFormLayout() {

		// Both values come from mFormLayout, so it must already point at the layout to build.
		isOneQuestion = mFormLayout.getNumFormQuestions() == 1;
		mNextLayoutID = mFormLayout.getmNextFormLayout();

		// getRootView() returns the view itself here, because the new view has no parent yet.
		if (isOneQuestion) {
			View view = generateLinearLayoutOneQuestion();
			mLayout = (LinearLayout) view.getRootView();
		} else {
			View view = generateLinearLayout();
			mLayout = (ScrollView) view.getRootView();
		}

		// The screen-switch listener reads these tags to restore mActualID and mNextLayoutID when
		// this page comes back on screen. List rows also climb to this view to read ScrollId.
		mLayout.setTag(R.string.ScrollId, mFormLayout.getmFormLayoutId());
		mLayout.setTag(R.string.nextScrollId, mNextLayoutID);

		mLinearLayout = new LinearLayout(this);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(lp);

		// Each question's index is also its position in every language's question list when
		// translations are looked up.
		numQuestionInLayout = mFormLayout.getmFormQuestionList().size();
		for (int i = 0; i < numQuestionInLayout; i++) {

			FormQuestion mFormQuestion = mFormLayout
					.getmFormQuestionList().get(i);

			Answer.AnswerType mType = mFormQuestion
					.getmAnswer().getmAnswerType();
			
			// Each create method appends one question block to mLinearLayout. Answer types without
			// a case add nothing to the page.
			switch (mType) {
			case Checkbox:
				createCheckBoxAnswer(mFormQuestion, i);
				break;
			case CheckBoxList:
				createCheckBoxListAnswer(mFormQuestion, i);
				break;
			case Date:
				createDateAnswer(mFormQuestion, i);
				break;
			case DateTime:
				createDateTimeAnswer(mFormQuestion, i);
				break;
			case DropdownList:
				createDropdownlistAnswer(mFormQuestion, i);
				break;
			case Number:
				createNumberAnswer(mFormQuestion, i);
				break;
			case RadioButtonList:
				createRadioButtonListAnswer(mFormQuestion, i);
				break;
			case TextBox:
				createTextBoxAnswer(mFormQuestion, i);
				break;
			case Time:
				createTimeAnswer(mFormQuestion, i);
				break;
			case Telephone:
				createTelephoneAnswer(mFormQuestion, i);
				break;
			case Title:
				createTitleAnswer(mFormQuestion, i);
				break;
			case Photo:
				createPhotoAnswer(mFormQuestion, i);
				break;
			case WheelScheme:
				createWheelSchemeAnswer(mFormQuestion, i);
				break;
			default:
				break;
			}
		}

		// Subclass hook to add logic across the built questions before the column is attached to
		// the page.
		populateLogicFormLayout(mLinearLayout);

		if (isOneQuestion) {
			((LinearLayout) mLayout).addView(mLinearLayout);
		} else {
			((ScrollView) mLayout).addView(mLinearLayout);
		}
		// The page is appended after any existing pages; scrolling to it is left to the caller.
		realViewSwitcher.addView(mLayout);

	}

	public void populateLogicFormLayout(LinearLayout mCurrentFormLayout){}
	
	/**
	 * Builds a multiple-choice list for a CheckBoxList answer. Each row carries its value, branch
	 * target and position as tags, and the list itself carries the answer id.
	 */
	public void createCheckBoxListAnswer(FormQuestion mFormQuestion,
			final int questionPosition) {
		final CheckBoxList mCheckBoxList = (CheckBoxList) mFormQuestion
				.getmAnswer();

		final LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		ListView mListview = new ListView(NotifyActivity.this);
		mListview.setDivider(null);
		mListview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		ArrayAdapter<ListItem> mCheckBoxListAdapter = new ArrayAdapter<ListItem>(
				this, android.R.layout.simple_list_item_multiple_choice,
				mCheckBoxList.getmListItems()) {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				
				ListItem item = getItem(position);
				CheckedTextView row = (CheckedTextView) super.getView(position,
						convertView, parent);
				
				// Left padding is 25 raw pixels, not dp.
				row.setPadding(25, 0, 0, 0);
				row.setTextAppearance(NotifyActivity.this,
						getRadioButtonStyle());
				row.setText(item.getmText());
				row.setTag(R.string.NextFormLayout, item.getmNextFormLayout());
				row.setTag(R.string.value, item.getmValue());
				row.setTag(R.string.positionOnList, position);

				// The ListView is the row's parent, and three levels above it (content block, page
				// column, page) is the page holding the ScrollId tag. Before the list is attached,
				// its parent is null and translation tags are skipped.
				if (parent.getParent() != null) {
					View mView = (View) parent.getParent().getParent()
							.getParent();
					Integer mFormLayoutId = (Integer) mView
							.getTag(R.string.ScrollId);
					putMultiLanguageListItem(AnswerType.CheckBoxList, row, questionPosition, position, mFormLayoutId);
				}

				return row;
			}
		};

		mListview.setAdapter(mCheckBoxListAdapter);
		mListview.setItemsCanFocus(false);
		mListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Skipped on one-question pages, where the list sits in a plain LinearLayout rather than a
		// ScrollView.
		if (!isOneQuestion)
			Utility.setListViewHeightBasedOnChildrenOneMore(mListview);

		mListview.setTag(R.string.AnswerIdElement, mCheckBoxList.getmAnswerId());

		mListview.setCacheColorHint(Color.TRANSPARENT);

		// Subclass default behaviour is applied after the adapter and choice mode are set.
		mDefaultAction.setDefaultAction(mCheckBoxList, mListview);

		mContentLayout.addView(mListview);
		mLinearLayout.addView(mContentLayout);
	}

	/**
	 * Builds a Spinner for a DropdownList answer. Selecting an item that carries a branch target
	 * redirects Next to that layout.
	 */
	public void createDropdownlistAnswer(FormQuestion mFormQuestion, final int questionPosition) {
		final DropdownList mDropdownlist = (DropdownList) mFormQuestion
				.getmAnswer();
		final LinearLayout mContentLayout = createContentLayout(mFormQuestion);

		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		
		Spinner mSpinner = new Spinner(NotifyActivity.this);
		
		int resource;
		// The row layout for the closed spinner depends on the platform version; the drop-down
		// rows always use simple_spinner_dropdown_item_2_max.
		if (Utils.isIceCreamSandwichOrHigher()) {
			resource = R.layout.simple_spinner_dropdown_item_2_max;
		} else {
			resource = android.R.layout.simple_spinner_item;
		}
		
		ArrayAdapter<ListItem> mDropdownlistAdapter = new ArrayAdapter<ListItem>(
				NotifyActivity.this, resource, mDropdownlist.getmListItems()) {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ListItem item = getItem(position);
				TextView row = (TextView) super.getView(position, convertView, parent);

				row.setText(item.getmText());
				row.setTag(R.string.NextFormLayout, item.getmNextFormLayout());
				row.setTag(R.string.value, item.getmValue());
				row.setTag(R.string.positionOnList, position);

				if (parent.getParent() != null) {
					View mView = (View) parent.getParent().getParent()
							.getParent();
					Integer mFormLayoutId = (Integer) mView
							.getTag(R.string.ScrollId);
					putMultiLanguageListItem(AnswerType.DropdownList, row, questionPosition, position, mFormLayoutId);
				}
		
				return row;
			}

			public View getDropDownView(final int position, View convertView, ViewGroup parent) {
				ListItem item = getItem(position);
				TextView row = (TextView) super.getDropDownView(position, convertView, parent);

				row.setText(item.getmText());
				row.setTag(R.string.NextFormLayout, item.getmNextFormLayout());
				row.setTag(R.string.value, item.getmValue());
				row.setTag(R.string.positionOnList, position);
				
				// Drop-down rows live in a popup, so the page cannot be reached through parents.
				// mActualID, the id of the page on screen while the popup is open, is used
				// instead.
				putMultiLanguageListItem(AnswerType.DropdownList, row, questionPosition, position, mActualID);
				
				return row;
			}
		};

		mDropdownlistAdapter.setDropDownViewResource(
				R.layout.simple_spinner_dropdown_item_2_max);

		mSpinner.setAdapter(mDropdownlistAdapter);

		mSpinner.setTag(R.string.AnswerIdElement,
				mDropdownlist.getmAnswerId());

		mSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						TextView row = (TextView) view;
						Integer nextSelected = (Integer) row.getTag(R.string.NextFormLayout);
						
						// Items without a target leave the earlier target in place. The page tag
						// is updated too, so the choice survives leaving and returning to this
						// page.
						if (nextSelected != null) {
							mNextLayoutID = nextSelected;
							View mScroll = realViewSwitcher
									.getChildAt(realViewSwitcher.getCurrentScreen());
							mScroll.setTag(R.string.nextScrollId, mNextLayoutID);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Preselects items flagged as selected; if several are flagged, the last one wins. With
		// positions 1 and 3 flagged, the spinner shows position 3.
		int count = mDropdownlistAdapter.getCount();

		for (int i = 0; i < count; i++) {
			if (mDropdownlistAdapter.getItem(i).getmSelected() != null &&
					mDropdownlistAdapter.getItem(i).getmSelected()) {
				mSpinner.setSelection(i);
			}
		}

		mDefaultAction.setDefaultAction(mDropdownlist, mSpinner);

		mContentLayout.addView(mSpinner);
		mLinearLayout.addView(mContentLayout);
	}
	
	/**
	 * Hook to restyle each radio row after its text, tags and check mark are set.
	 */
	public void customViewForRadioButtonListAnswer(CheckedTextView row) {}
	
	/**
	 * Builds a single-choice list for a RadioButtonList answer, with branch handling like the
	 * dropdown's.
	 */
	public void createRadioButtonListAnswer(FormQuestion mFormQuestion, final int questionPosition) {
		final RadioButtonList mRadioButtonList = (RadioButtonList) mFormQuestion
				.getmAnswer();
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);

		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		ListView mListview = new ListView(NotifyActivity.this);
		mListview.setDivider(null);
		mListview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		ArrayAdapter<ListItem> mRadioButtonListAdapter = new ArrayAdapter<ListItem>(
				this, android.R.layout.simple_list_item_single_choice,
				mRadioButtonList.getmListItems()) {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ListItem item = getItem(position);
				CheckedTextView row = (CheckedTextView) super.getView(position,
						convertView, parent);

				row.setTextAppearance(NotifyActivity.this,
						getRadioButtonStyle());
				row.setText(item.getmText());
				row.setTag(R.string.NextFormLayout, item.getmNextFormLayout());
				row.setTag(R.string.value, item.getmValue());
				row.setTag(R.string.positionOnList, position);

				if (parent.getParent() != null) {
					View mView = (View) parent.getParent().getParent()
							.getParent();
					Integer mFormLayoutId = (Integer) mView
							.getTag(R.string.ScrollId);
					putMultiLanguageListItem(AnswerType.RadioButtonList, row, questionPosition, position, mFormLayoutId);
				}
				
			    // The check mark comes from getRadioButtonResource, so subclasses can swap it.
			    row.setCheckMarkDrawable(getRadioButtonResource());
			    customViewForRadioButtonListAnswer(row);

				return row;
			}
		};


		mListview.setAdapter(mRadioButtonListAdapter);

		mListview
				.setOnItemClickListener(new ListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						CheckedTextView row = (CheckedTextView) arg1;

						Integer nextSelected = (Integer) row.getTag(R.string.NextFormLayout);
						
						if (nextSelected != null) {
							mNextLayoutID = nextSelected;
							View mScroll = realViewSwitcher
									.getChildAt(realViewSwitcher.getCurrentScreen());
							mScroll.setTag(R.string.nextScrollId, mNextLayoutID);
						}
						// On a one-question page a choice completes the page, so Next is triggered
						// through the handler 100 ms later, and validation then runs as usual.
						if (isOneQuestion){
							Message message = new Message();
							nextButtonHandler.sendMessageDelayed(message, 100);
						}
					}
				});

		mListview.setItemsCanFocus(false);
		mListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if (!isOneQuestion)
			Utility.setListViewHeightBasedOnChildrenOneMore(mListview);

		mListview.setTag(R.string.AnswerIdElement,
				mRadioButtonList.getmAnswerId());
		mListview.setCacheColorHint(Color.TRANSPARENT);
		mDefaultAction.setDefaultAction(mRadioButtonList, mListview);

		mContentLayout.addView(mListview);
		mLinearLayout.addView(mContentLayout);
	}

	/**
	 * Builds a single CheckBox placed to the right of its question text in a horizontal block.
	 */
	public void createCheckBoxAnswer(FormQuestion mFormQuestion, int questionPosition) {
		CheckBox mCheckBox = (CheckBox) mFormQuestion.getmAnswer();

		LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
		mContentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		setQuestionTextCheckBox(mFormQuestion, mContentLayout, questionPosition);

		android.widget.CheckBox mCheckB = new android.widget.CheckBox(this);
		mCheckB.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// The indicator comes from the theme attribute listChoiceIndicatorMultiple, the same one
		// the platform multiple-choice list rows use. The TypedArray is recycled once the drawable
		// is read.
		int[] attrs = { android.R.attr.listChoiceIndicatorMultiple };
		TypedArray ta = this.getApplicationContext().getTheme()
				.obtainStyledAttributes(attrs);
		Drawable indicator = ta.getDrawable(0);
		mCheckB.setButtonDrawable(indicator);
		ta.recycle();
		mCheckB.setTag(R.string.NextFormLayout, mCheckBox.getmNextFormLayout());
		mCheckB.setTag(R.string.AnswerIdElement, mCheckBox.getmAnswerId());
		setDefaultValue(mCheckBox, mCheckB);

		mDefaultAction.setDefaultAction(mCheckBox, mCheckB);

		putMultiLanguageCheckBox(mCheckB, questionPosition);
		
		mContentLayout.addView(mCheckB);
		mLinearLayout.addView(mContentLayout);
	}

	/**
	 * Builds a row with a display TextView at child 0 and a Button at child 1; the date and time
	 * builders fetch them by these indices. The TextView has zero width and weight 8, so it takes
	 * all the width the button leaves.
	 */
	public LinearLayout generateLayoutDate() {
		LinearLayout ll = new LinearLayout(getApplicationContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 10f;
		ll.setLayoutParams(layoutParams);

		TextView txt = new TextView(getApplicationContext());
		LayoutParams textParams = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 8.0f);
		txt.setLayoutParams(textParams);
		txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		ll.addView(txt);

		Button btn = new Button(getApplicationContext());
		LayoutParams btntParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(btntParams);
		ll.addView(btn);

		return ll;
	}

	/**
	 * The row layout, not the TextView, carries the answer id and branch tags. The picker writes
	 * the chosen date into the TextView.
	 */
	public void createDateAnswer(FormQuestion mFormQuestion, int questionPosition) {
		Date mDate = (Date) mFormQuestion.getmAnswer();

		LinearLayout mContentLayout = createContentLayout(mFormQuestion);

		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		LinearLayout mDateLayout = generateLayoutDate();

		
		TextView mDateDisplay = (TextView)mDateLayout.getChildAt(0);
		mDateDisplay.setTextAppearance(this, getRadioButtonStyle());

		Button mDateButton = (Button) mDateLayout.getChildAt(1);
		mDateButton.setBackgroundResource(android.R.drawable.ic_menu_my_calendar);

		final PickerGenerator mPickerDate = new PickerGenerator(this,
				mDateDisplay, null);

		mDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPickerDate.onCreateDialog(PickerGenerator.DATE_DIALOG_ID).show();
			}
		});

		mDateLayout.setTag(R.string.AnswerIdElement, mDate.getmAnswerId());
		mDateLayout.setTag(R.string.NextFormLayout, mDate.getmNextFormLayout());
		// When the answer has any default value, the display shows today's date (see
		// setDefaultValue).
		setDefaultValue(mDate, mDateDisplay);

		mDefaultAction.setDefaultAction(mDate, mDateDisplay);

		mContentLayout.addView(mDateLayout);
		mLinearLayout.addView(mContentLayout);
	}

	/**
	 * Uses two picker rows sharing one PickerGenerator, which fills both the date display and the
	 * time display. Both rows carry the same answer id and branch tags.
	 */
	public void createDateTimeAnswer(FormQuestion mFormQuestion, int questionPosition) {
		DateTime mDateTime = (DateTime) mFormQuestion.getmAnswer();

		LinearLayout mContentLayout = createContentLayout(mFormQuestion);

		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		LinearLayout mDateLayout = generateLayoutDate();

		TextView mDateDisplay = (TextView)mDateLayout.getChildAt(0);

		Button mDateButton = (Button)mDateLayout.getChildAt(1);
		mDateButton.setText("Select Date");


		LinearLayout mTimeLayout = generateLayoutDate();

		
		TextView mTimeDisplay = (TextView)mTimeLayout.getChildAt(0);

		Button mTimeButton = (Button) mTimeLayout.getChildAt(1);
		mTimeButton.setText("Select Time");



		final PickerGenerator mPickerDate = new PickerGenerator(this,
				mDateDisplay, mTimeDisplay);

		mDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPickerDate.onCreateDialog(PickerGenerator.DATE_DIALOG_ID).show();
			}
		});

		mTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPickerDate.onCreateDialog(PickerGenerator.TIME_DIALOG_ID).show();
			}
		});

		mDateLayout.setTag(R.string.AnswerIdElement, mDateTime.getmAnswerId());
		mDateLayout.setTag(R.string.NextFormLayout,
				mDateTime.getmNextFormLayout());
		setDefaultValue(mDateTime, mDateDisplay);
		mContentLayout.addView(mDateLayout);

		mTimeLayout.setTag(R.string.AnswerIdElement, mDateTime.getmAnswerId());
		mTimeLayout.setTag(R.string.NextFormLayout,
				mDateTime.getmNextFormLayout());
		setDefaultValue(mDateTime, mTimeDisplay);
		mContentLayout.addView(mTimeLayout);

		mLinearLayout.addView(mContentLayout);
	}

	/**
	 * Builds a numeric field whose min and max bounds ride along as tags, followed by a hint line
	 * naming the range.
	 */
	public void createNumberAnswer(FormQuestion mFormQuestion, int questionPosition) {
		com.dalnetix.assistance.core.xml.parser.Number mNumber = (com.dalnetix.assistance.core.xml.parser.Number) mFormQuestion
				.getmAnswer();

		LinearLayout mContentLayout = createContentLayout(mFormQuestion);

		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		EditText mEditText = new EditText(this);
		mEditText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		mEditText.setImeOptions(getTypeEditorInfo(questionPosition));
		
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

		mEditText.setTag(R.string.AnswerIdElement, mNumber.getmAnswerId());
		mEditText.setTag(R.string.NextFormLayout, mNumber.getmNextFormLayout());

		mEditText.setTag(R.string.MaxValueNumber, mNumber.getmMaxValue());
		mEditText.setTag(R.string.MinValueNumber, mNumber.getmMinValue());

		setDefaultValue(mNumber, mEditText);

		mDefaultAction.setDefaultAction(mNumber, mEditText);

		mContentLayout.addView(mEditText);

		TextView mTextView = new TextView(this);
		mTextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		// The hint shows both bounds truncated to integers, so both must be present. Bounds 0.5
		// and 120.9 show the "between" text, 0, the "and" text and 120.
		mTextView.setText(getString(R.string.layout_notify_info_number_between)
						+ mNumber.getmMinValue().intValue()
						+ getString(R.string.layout_notify_error_and) + mNumber.getmMaxValue().intValue());

		mContentLayout.addView(mTextView);
		mLinearLayout.addView(mContentLayout);
	}

	public void createTextBoxAnswer(FormQuestion mFormQuestion, int questionPosition) {
		TextBox mTextBox = (TextBox) mFormQuestion.getmAnswer();

		LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		EditText mEditText = new EditText(this);
		mEditText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		mEditText.setImeOptions(getTypeEditorInfo(questionPosition));
		
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT);

		// A max length installs a LengthFilter, replacing any filters the EditText had; without
		// one, input length is unlimited.
		if (mTextBox.getmMaxLength() != null) {
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(
					mTextBox.getmMaxLength());
			mEditText.setFilters(FilterArray);
		}

		mEditText.setTag(R.string.AnswerIdElement, mTextBox.getmAnswerId());
		mEditText.setTag(R.string.NextFormLayout, mTextBox.getmNextFormLayout());

		setDefaultValue(mTextBox, mEditText);

		mDefaultAction.setDefaultAction(mTextBox, mEditText);

		mContentLayout.addView(mEditText);
		mLinearLayout.addView(mContentLayout);
	}

	public void createTimeAnswer(FormQuestion mFormQuestion, int questionPosition) {
		Time mTime = (Time) mFormQuestion.getmAnswer();

		LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		LinearLayout mTimeLayout = generateLayoutDate();

		
		TextView mTimeDisplay = (TextView) mTimeLayout.getChildAt(0);

		Button mTimeButton = (Button)mTimeLayout.getChildAt(1);
		mTimeButton.setText("Select Time");

		final PickerGenerator mPickerDate = new PickerGenerator(this, null,
				mTimeDisplay);

		mTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPickerDate.onCreateDialog(PickerGenerator.TIME_DIALOG_ID)
						.show();
			}
		});

		mTimeLayout.setTag(R.string.AnswerIdElement, mTime.getmAnswerId());
		mTimeLayout.setTag(R.string.NextFormLayout, mTime.getmNextFormLayout());
		setDefaultValue(mTime, mTimeDisplay);
		mDefaultAction.setDefaultAction(mTime, mTimeDisplay);

		mContentLayout.addView(mTimeLayout);
		mLinearLayout.addView(mContentLayout);
	}

	/**
	 * A Title has no input; its block holds only the text in the title style.
	 */
	public void createTitleAnswer(FormQuestion mFormQuestion, int questionPosition) {
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		setQuestionTitle(mFormQuestion, mContentLayout, questionPosition);
		mLinearLayout.addView(mContentLayout);

	}

	public void createTelephoneAnswer(FormQuestion mFormQuestion, int questionPosition) {

		Telephone mTelephone = (Telephone) mFormQuestion.getmAnswer();

		LinearLayout mContentLayout = createContentLayout(mFormQuestion);

		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		EditText mEditText = new EditText(this);
		mEditText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		mEditText.setImeOptions(getTypeEditorInfo(questionPosition));
		
		mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		mEditText.setTag(R.string.AnswerIdElement, mTelephone.getmAnswerId());
		mEditText.setTag(R.string.NextFormLayout,
				mTelephone.getmNextFormLayout());
		setDefaultValue(mTelephone, mEditText);

		mDefaultAction.setDefaultAction(mTelephone, mEditText);

		mContentLayout.addView(mEditText);
		mLinearLayout.addView(mContentLayout);

	}

	/**
	 * The last question gets the keyboard's Done action and the others get Next. With 3 questions,
	 * positions 0 and 1 get Next and position 2 gets Done.
	 */
	protected int getTypeEditorInfo(int questionPosition) {
		return (questionPosition == numQuestionInLayout - 1) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT;
	}
	
	/**
	 * Applies an answer's default only when one is set. Number, TextBox, Telephone and Time copy
	 * the text into the field, and types without a case are left untouched.
	 */
	protected void setDefaultValue(Answer mAnswer, Object mField) {
		String defaultValue;
		if ((defaultValue = mAnswer.getmDefaultValue()) != null) {
			Answer.AnswerType mType = mAnswer.getmAnswerType();
			switch (mType) {
			case Checkbox:
				// parseBoolean is true only for "true" in any letter case; any other text leaves
				// the box unchecked.
				Boolean mDefaultBoolean = Boolean.parseBoolean(defaultValue);
				android.widget.CheckBox mCheckB = (android.widget.CheckBox) mField;
				mCheckB.setChecked(mDefaultBoolean);
				break;
			case Number:
				EditText mNumber = (EditText) mField;
				mNumber.setText(defaultValue);
				break;
			case TextBox:
				EditText mText = (EditText) mField;
				mText.setText(defaultValue);
				break;
			case Telephone:
				EditText mTelephone = (EditText) mField;
				mTelephone.setText(defaultValue);
				break;
			case Date:
				TextView mDateView = (TextView) mField;
				// Date ignores the default text and shows today's date.
				mDateView.setText(Utils.getNowDate());
				break;
			case Time:
				TextView mDateTextView = (TextView) mField;
				mDateTextView.setText(defaultValue);
				break;
			default:
				break;
			}
		}
	}


	/**
	 * Creates the photo slots view for the number of photos the answer allows; camera results
	 * reach the slots through onActivityResult.
	 */
	public void createPhotoAnswer(FormQuestion mFormQuestion, int questionPosition) {
		Photo mPhoto = (Photo) mFormQuestion.getmAnswer();

		LinearLayout mContentLayout = createContentLayout(mFormQuestion);

		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		PhotoLayoutGenerator mPhotoLayoutGenerator = new PhotoLayoutGenerator(
				mPhoto.getmNumPhotos(), this);

		View mPhotoView = mPhotoLayoutGenerator.getView();
		
		mPhotoView.setTag(R.string.AnswerIdElement, mPhoto.getmAnswerId());
		mPhotoView.setTag(R.string.NextFormLayout, mPhoto.getmNextFormLayout());

		mContentLayout.addView(mPhotoView);
		mLinearLayout.addView(mContentLayout);
	}
	
	/**
	 * Shows a text line and a button. The button opens the wheel scheme activity with the answer's
	 * default value under the extra "wheelScheme", and onActivityResult writes the result into the
	 * text line.
	 */
	public void createWheelSchemeAnswer(FormQuestion mFormQuestion, final int questionPosition) {
				
		final WheelScheme mWheelScheme = (WheelScheme) mFormQuestion.getmAnswer();
		final LinearLayout mContentLayout = createContentLayout(mFormQuestion);

		setQuestionText(mFormQuestion, mContentLayout, questionPosition);
			
		LinearLayout mLinearContent = new LinearLayout(this);
		mLinearContent.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		mLinearContent.setOrientation(LinearLayout.VERTICAL);
		
		mLinearContent.setTag(R.string.AnswerIdElement, mWheelScheme.getmAnswerId());
		mLinearContent.setTag(R.string.NextFormLayout, mWheelScheme.getmNextFormLayout());
		
		TextView text = new TextView(this);
		// onActivityResult finds this text view by its fixed id. If several views share the id,
		// findViewById returns the first it meets.
		text.setId(R.id.info_wheel_scheme);
		text.setLayoutParams(new LinearLayout.LayoutParams(	LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		Button button = new Button(this);
		button.setId(R.id.button_wheel_scheme);
		button.setText(R.string.layout_wheel_scheme_question_button_go);
		button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		button.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                    
	            		Intent i = new Intent(getApplicationContext(), getCustomWheelSchemeActivity());
	            		i.putExtra("wheelScheme", mWheelScheme.getmDefaultValue());
	            		NotifyActivity.this.startActivityForResult(i, NotifyActivity.WHEEL_SCHEME_REPORT);
	                    
	            }
	    });
		
		
		mLinearContent.addView(text);		
		mLinearContent.addView(button);

		mContentLayout.addView(mLinearContent);
		mLinearLayout.addView(mContentLayout);	
	}

	/**
	 * Overridable so a subclass can open its own wheel scheme activity.
	 */
	public Class<?> getCustomWheelSchemeActivity(){
		return WheelSchemeActivity.class;
	}
	
	/**
	 * Creates a LinearLayout (vertical) question container and sets its
	 * tag values
	 */
	protected LinearLayout createContentLayout(FormQuestion mFormQuestion) {
		AnswerType mTypeElement = mFormQuestion.getmAnswer()
				.getmAnswerType();

		LinearLayout mContentLayout = new LinearLayout(this);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mContentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// The type and required flag are tagged on the block, where code given the page view can
		// read them.
		mContentLayout.setTag(R.string.TypeElement, mTypeElement);
		mContentLayout.setTag(R.string.requiredField,
				Boolean.valueOf(mFormQuestion.getmResponseRequired().booleanValue()));

		return mContentLayout;
	}

	/**
	 *  Create a TextView and set its tag values
	 */
	protected void setQuestionText(FormQuestion mFormQuestion,
			LinearLayout mContentLayout, int questionPosition) {
		Integer mQuestionID = mFormQuestion.getmQuestionId();
		Integer mOrder = mFormQuestion.getmOrder();

		TextView mTitle = new TextView(this);
		mTitle.setTextAppearance(this, getChatQuestionStyle());
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The 16 px top margin separates consecutive questions on a page.
		params.topMargin = 16;
		mTitle.setLayoutParams(params);
		mTitle.setText(mFormQuestion.getmText());
		mTitle.setTag(R.string.QuestionIdElement, mQuestionID);
		mTitle.setTag(R.string.QuestionOrder, mOrder.intValue());

		putMultiLanguageTitles(mTitle,questionPosition);
		
		mContentLayout.addView(mTitle);
	}

	/**
	 *  Create a TextView and set its tag values
	 */
	protected void setQuestionTitle(FormQuestion mFormQuestion,
			LinearLayout mContentLayout, int questionPosition) {
		Integer mQuestionID = mFormQuestion.getmQuestionId();
		Integer mOrder = mFormQuestion.getmOrder();

		TextView mTitle = new TextView(this);
		mTitle.setTextAppearance(this, getTitleStyle());
		mTitle.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		mTitle.setText(mFormQuestion.getmText());
		mTitle.setTag(R.string.QuestionIdElement, mQuestionID);
		mTitle.setTag(R.string.QuestionOrder, mOrder.intValue());

		putMultiLanguageTitles(mTitle,questionPosition);
		
		mContentLayout.addView(mTitle);
	}

	/**
	 * Create a CheckBoxes' TextView and set its tag values
	 */
	private void setQuestionTextCheckBox(FormQuestion mFormQuestion,
			LinearLayout mContentLayout, int questionPosition) {
		// Unlike setQuestionText and setQuestionTitle, this method stores the question id tag as a
		// String.
		String mQuestionID = mFormQuestion.getmQuestionId().toString();
		Integer mOrder = mFormQuestion.getmOrder();

		TextView mTitle = new TextView(this);
		mTitle.setTextAppearance(this, getChatQuestionStyle());
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Weight 0.9 lets the text take the width the checkbox leaves in the horizontal block.
		params.weight = 0.9f;
		mTitle.setLayoutParams(params);
		mTitle.setText(mFormQuestion.getmText());
		mTitle.setTag(R.string.QuestionIdElement, mQuestionID);
		mTitle.setTag(R.string.QuestionOrder, mOrder.intValue());

		putMultiLanguageTitles(mTitle,questionPosition);
		
		mContentLayout.addView(mTitle);
	}
	
	/**
	 * Tags the title with its text in every supported language, keyed by that language's resource
	 * id from Languages.getLanguagesResource. The text comes from the same layout (mActualID) and
	 * question position in that language's form, so every language must be in the map and contain
	 * that question.
	 */
	private void putMultiLanguageTitles(TextView mTitle, int questionPosition) {
		Integer[] listLanguages = Languages.getListCodeLanguages();
		Integer[] stringLanguages = Languages.getLanguagesResource(this);
		int cont = listLanguages.length;
		for(int i=0;i<cont;i++){
			
			String mTitleText = mFormsConfiguration.get(listLanguages[i]).getFormLayoutById(mActualID).getmFormQuestionList().get(questionPosition).getmText(); 
			mTitle.setTag(stringLanguages[i].intValue(), mTitleText);
		}
		
	}
	
	private void putMultiLanguageCheckBox(android.widget.CheckBox mCheck, int questionPosition) {

	}
	
	/**
	 * Tags a list row with the item text at its position, for the question at questionPosition in
	 * layout formLayoutId, in every language's form. CheckedTextView is a TextView, so either
	 * branch sets the same tag. Types other than the three list types add nothing.
	 */
	@SuppressWarnings({ "unused" })
	protected void putMultiLanguageListItem(AnswerType mType, Object row, int questionPosition, int position,int formLayoutId) {
		Integer[] listLanguages = Languages.getListCodeLanguages();
		Integer[] stringLanguages = Languages.getLanguagesResource(this);
		int cont = listLanguages.length;
		
		switch(mType){
		case CheckBoxList:			
			for(int i=0;i<cont;i++){
				CheckBoxList mCheckBox = ((CheckBoxList)mFormsConfiguration.get(listLanguages[i]).getFormLayoutById(formLayoutId).getmFormQuestionList().get(questionPosition).getmAnswer());
				String mtext = mCheckBox.getmListItems().get(position).getmText();
				
				if(row instanceof CheckedTextView){
					CheckedTextView mCheck = (CheckedTextView)row;
					mCheck.setTag(stringLanguages[i].intValue(), mtext);	
				}else if(row instanceof TextView){
					TextView mText = (TextView)row;
					mText.setTag(stringLanguages[i].intValue(), mtext);	
				}
				
			}
			break;
		case DropdownList:
			for(int i=0;i<cont;i++){
				DropdownList mDropdownlist = ((DropdownList)mFormsConfiguration.get(listLanguages[i]).getFormLayoutById(formLayoutId).getmFormQuestionList().get(questionPosition).getmAnswer());
				String mtext = mDropdownlist.getmListItems().get(position).getmText();
				
				if(row instanceof CheckedTextView){
					CheckedTextView mCheck = (CheckedTextView)row;
					mCheck.setTag(stringLanguages[i].intValue(), mtext);	
				}else if(row instanceof TextView){
					TextView mText = (TextView)row;
					mText.setTag(stringLanguages[i].intValue(), mtext);	
				}
				
			}
			break;
		case RadioButtonList:
			for(int i=0;i<cont;i++){
				RadioButtonList mRadiobuttonlist = ((RadioButtonList)mFormsConfiguration.get(listLanguages[i]).getFormLayoutById(formLayoutId).getmFormQuestionList().get(questionPosition).getmAnswer());
				String mtext = mRadiobuttonlist.getmListItems().get(position).getmText();
				
				if(row instanceof CheckedTextView){
					CheckedTextView mCheck = (CheckedTextView)row;
					mCheck.setTag(stringLanguages[i].intValue(), mtext);	
				}else if(row instanceof TextView){
					TextView mText = (TextView)row;
					mText.setTag(stringLanguages[i].intValue(), mtext);	
				}
				
			}
			break;

		}
	}
	
	/**
	 * A first Back press on page 0 cancels the form with the starting intent. On later pages it
	 * animates to the previous page, where the screen-switch listener trims the page after it and
	 * the answers involved. Repeats of a held Back key and all other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = true;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0) {
					if (realViewSwitcher.getCurrentScreen() == 0) {

						setResult(RESULT_CANCELED, mIntent);
						NotifyActivity.this.finish();

					} else {
						int previusChild = realViewSwitcher.getCurrentScreen() - 1;
						realViewSwitcher.setCurrentScreen(previusChild, true);
					}
				} else
					handled = super.onKeyDown(keyCode, event);
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
			}

		} else
			handled = super.onKeyDown(keyCode, event);

		return handled;
	}
	
	/**
	 * Request code for the wheel scheme activity; the camera uses
	 * PhotoLayoutGenerator.CAMERA_RESULT instead.
	 */
	private static final int WHEEL_SCHEME_REPORT = 5;
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(Utils.DEBUG) Log.d(TAG, "onActivityResult()");
		// A camera result shows the picture, scaled down, in the slot that asked for it, and tags
		// that slot's image with the file path that AddResponseQuestion sends.
		if(requestCode == PhotoLayoutGenerator.CAMERA_RESULT){
			if(resultCode == RESULT_OK){
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of the width and height, a sixteenth of the
				// pixels: a 3264 x 2448 photo becomes 816 x 612.
				options.inSampleSize = 4;
				ImageView image = mPhotoSeleccionadaActualmente.getmImageView();
				image.setImageBitmap(BitmapFactory.decodeFile(mPhotoSeleccionadaActualmente.getmImagenSeleccionada(), options));
				image.setTag(R.string.ImagePath, mPhotoSeleccionadaActualmente.getmImagenSeleccionada());
			}
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// Uses the same language choice as getFormConfiguration, so the lines shown match the
		// form's language.
		String l = "en";
		try {
		    l = getResources().getConfiguration().locale.getLanguage().substring(0, 2).toLowerCase();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		if(Utils.DEBUG) Log.d(TAG, "Current language= "+l);
		
		if(Languages.isValidLanguage(l)){
			if(Utils.DEBUG) Log.d(TAG, "Current language is Valid");
		}else{
			if(Utils.DEBUG) Log.d(TAG, "Current language is NOT Valid");
			l = "en";
		}
		
		// Every request code other than the camera one reaches the switch below, and only the OK
		// branch also checks for WHEEL_SCHEME_REPORT.
		TextView text = (TextView)findViewById(R.id.info_wheel_scheme);
		
		String[] listdataCode = Languages.getISOLanguage();
		Integer[] stringLanguages = Languages.getLanguagesResource(this);
		
		int count = listdataCode.length;
		switch (resultCode) {
		case RESULT_OK:
			if(requestCode == WHEEL_SCHEME_REPORT){

				StringBuilder sb = new StringBuilder();
				sb.append(getString(R.string.layout_notify_wheel_scheme_title_damaged_tyres) + '\n');

				for(int i = 0 ; i < count; i++){
					String code = listdataCode[i].trim();
					// The result carries one text per language under "RESULT_VALUE_" plus the
					// code. The current language's text must be present, because it is split
					// below.
					String textWheel = data.getStringExtra("RESULT_VALUE_"+code);
					
					if(code.equals(l))
					{
						// The current language's text is split at the hr marker into entries. Each
						// entry containing the BR marker adds the part before its first BR marker
						// as one line, and entries without it are skipped. For "A", BR, "x", hr,
						// "B", BR, "y" the lines are A and B.
						String[] list = getSpecialSplit(textWheel, "<![CDATA[&lt;hr&gt;]]>");
						for(int j = 0; j < list.length; j++){
							
							if(list[j].indexOf("<![CDATA[&lt;BR&gt;]]>") != -1){
								sb.append(list[j].substring(0,list[j].indexOf("<![CDATA[&lt;BR&gt;]]>")) + '\n');
							}
						}										
					}
					
					// Every language's full text is kept as a tag on the text view, keyed like the
					// title translations.
					text.setTag(stringLanguages[i].intValue(), textWheel);
				}
				
				// se muestran las marcas de las ruedas deterioradas
				text.setText(sb.toString());
			}
			
			break;
		// A cancelled result clears every language tag. Other result codes show the cancelled text
		// but keep the earlier tags.
		case RESULT_CANCELED:			
			
			for(int i = 0 ; i < count; i++){
				text.setTag(stringLanguages[i].intValue(), null);
			}
			text.setText(R.string.layout_wheel_info_text_report_canceled);
			break;
		default:
			text.setText(R.string.layout_wheel_info_text_report_canceled);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only Next is added; it stays in the action bar with its label shown.
		menu.add(GROUP_ID, MENU_NEXT_ID, 0, R.string.layout_notify_button_next).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// After acting on either id, the default result is returned.
		switch (item.getItemId()) {
		case MENU_CANCEL_ID:

			setResult(RESULT_CANCELED, mIntent);			
			finish();

			break;
		case MENU_NEXT_ID:
			
			actionNextButton();

			break;

		}

		return super.onOptionsItemSelected(item);

	}
	
	/**
	 * Splits on a literal separator and keeps empty pieces, including a trailing one. Splitting
	 * "a|b|" on "|" gives a, b and an empty string, and text without the separator gives one
	 * piece. The separator must be non-empty, since an empty one is found at the same position
	 * forever.
	 */
	public String[] getSpecialSplit(String text, String separator) {
	    ArrayList<String> aux = new ArrayList<String>();
	    int old_posn = 0;
	    int posn = 0;
	    while (posn >= 0){
	        posn = text.indexOf(separator, old_posn);
	        aux.add(posn>=0?text.substring(old_posn,posn):text.substring(old_posn));
	        // After the last piece posn is -1, so this value goes unused and the loop ends.
	        old_posn = posn + separator.length();
	    }
	    String[] ret = new String[aux.size()];
	    for(int i=0;i<aux.size();i++)
	        ret[i] = aux.get(i);
	    return ret;
	}	
	
	/**
	 * Loads the forms: it shows a progress dialog, parses in the background, then builds the first
	 * page on the main thread.
	 */
	private class LoadFormulariesAsyncTask extends AsyncTask<Context, Integer, String> {

		ProgressDialog _dialog = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			_dialog = ProgressDialog.show(NotifyActivity.this, null, getString(R.string.layout_notify_popup_loading), true);
		}
		
		@Override
		protected String doInBackground(Context... params) {
			
			// The subclass hook runs on the background thread.
			mDefaultAction = getDefaultActionNotify();
			
			mFormConfiguration = getFormConfiguration();
			
			mFormsConfiguration = getFormsConfiguration();
		
			return null;

		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// init must run first: it selects layout 1, which createFormLayout builds, and
				// creates the answer store the listener later trims.
				init();
			} catch (Exception e) {
				e.printStackTrace();
			}

			createFormLayout();

			// The listener is attached once the first page exists.
			initOnClickListeners();

			// mActualID is still 1 here.
			mFormLayout = mFormConfiguration.getFormLayoutById(mActualID);

			if (mFormLayout == null) {
				try {
					throw new Exception("Formulario null", new Throwable(
							"Formulario null"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			_dialog.dismiss();
		}
	}

	/**
	 * Turns the collected answers into XML while a progress dialog shows. It then closes the
	 * dialog and hands the XML to onSendNotify on the main thread.
	 */
	private class SendNotifyCompassTask extends AsyncTask<Context, Integer, String> {
		
		private ProgressDialog Dialog = new ProgressDialog(NotifyActivity.this);

		@Override
		protected void onPreExecute() {

			Dialog.setMessage(getString(R.string.layout_notify_popup_collect));
			Dialog.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Context... contexts) {
			
			String xmlBody = mResponseQuestions.getXML();
			
			synchronized (xmlBody) {
				return xmlBody;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Dialog.dismiss();
			onSendNotify(result);	
			
			super.onPostExecute(result);
		}
	}
	
}
