package com.dalnetix.assistance.core.xml.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.ui.widget.OnWheelChangedListener;
import com.dalnetix.assistance.core.ui.widget.OnWheelScrollListener;
import com.dalnetix.assistance.core.ui.widget.WheelView;
import com.dalnetix.assistance.core.ui.widget.adapters.AbstractWheelTextAdapter;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.xml.utils.Languages;

import java.util.Locale;

/**
 * This class represents a custom activity that should show the wheels of a
 * truck and trailer. It brought the functionality of selecting the brand of
 * the wheel, if the wheel has a rim, if the wheel is a spare, what problem,
 * area and state of the rim, and information on the location of the wheel
 * clicked by the wheel scheme.
 * 
 */
public class WheelSchemeActivity extends SherlockFragmentActivity{
	
	//Constants related to the wheel map identifier.
	public static final int WHEEL_SCHEME_ONLY_TRUCK = 1;
	public static final int WHEEL_SCHEME_ONLY_TRAILER = 2;
	public static final int WHEEL_SCHEME_TRUCK_TRAILER = 3;
	public static final String WHEEL_SCHEME_SELECTED = "wheelScheme";
	
	/** The Constant TAG. */
	private static final String TAG = WheelSchemeActivity.class.getSimpleName();
	
	/** Constant that identifies the selected wheel map intent. */
	public static final int WHEEL_INTENT_CODE = 5;

	/** Prefix of the result extras, followed by the language code. */
	public static final String WHEEL_INTENT_EXTRA = "RESULT_VALUE_";

	/** The Constant NUM_WHEELS. */
	private static final int NUM_WHEELS = 32;

	/** The Constant NUM_WHEEL_MAX. */
	public static final int NUM_WHEEL_MAX = 5;

	/** The Constant START_SEPARATOR_WHEEL_DATA. */
	public static final String START_SEPARATOR_WHEEL_DATA ="<![CDATA[&lt;BR&gt;]]>";

	/** The Constant END_SEPARATOR_WHEEL_DATA. */
	public static final String END_SEPARATOR_WHEEL_DATA="";

	/** The Constant INFO_SEPARATOR. */
	public static final String INFO_SEPARATOR="<![CDATA[&lt;hr&gt;]]>";

	/** The Constant START_BOLD. */
	public static final String START_BOLD="<![CDATA[&lt;b&gt;]]>";

	/** The Constant END_BOLD. */
	public static final String END_BOLD="<![CDATA[&lt;/b&gt;]]>";

	/** The Constant DATA_INDICATOR. */
	public static final String DATA_INDICATOR = " - ";

	/** Constants used when building the menu button action bar. */
	private static final int GROUP_ID = 0;

	/** Constants used when building the menu button action bar. */
	private static final int MENU_SAVE_DATA_ID = 0;

	/** Used to manage the selected or not item of the action bar button. */
	private boolean hackActionBarReset = false;

	/** Holds the string identifier of the name associated to a toggle button by the design. */
	private final String NAME_TOGGLE_ID = "toggleButton";

	/** Holds the prefix of the string resource naming a wheel position. */
	private final String NAME_WHEEL_SCHEME_STRING = "wheel_scheme_";

	/** The m current toggle button. */
	public ToggleButton mCurrentToggleButton;

	/**
	 * Gets the current theme.
	 *
	 * @return the current theme
	 */
	public int getCurrentTheme() {
		// Public so a subclass can supply its own theme for the dialog.
		return R.style.Theme_AxaFramework;
	}

	/**
	 * Gets the layout wheel info custom.
	 *
	 * @return the layout wheel info custom
	 */
	public int getLayoutWheelInfoCustom() {
		// Public so a subclass can supply its own dialog layout.
		return R.layout.layout_wheel_info;
	}

	/**
	 * Gets the layout truck scheme.
	 *
	 * @return the layout truck scheme
	 */
	public int getLayoutTruckScheme() {
		// Public so a subclass can supply its own scheme layout; its root must be a ScrollView
		// containing linear_layout_wheel.
		return R.layout.layout_wheel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScrollView wheelsMap = (ScrollView) LayoutInflater.from(getApplicationContext()).inflate(getLayoutTruckScheme(), null);
		// The scheme arrives as a string extra. Null or empty means truck and trailer, and a
		// non-numeric value makes parseInt throw.
		String value = getIntent().getStringExtra(WHEEL_SCHEME_SELECTED);
		if (value == null || value.equals("")) {
			value = String.valueOf(WHEEL_SCHEME_TRUCK_TRAILER);
		}
		if (Utils.DEBUG) {
			Log.d(TAG, WHEEL_SCHEME_SELECTED+"=> " + value);
		}
		int option = Integer.parseInt(value);
		((LinearLayout)wheelsMap.findViewById(R.id.linear_layout_wheel)).addView(getSelectedView(option));
		// Setting the click listener to all the wheel buttons.
		for (int i = 1; i <= NUM_WHEELS; i++) {
			// Wheel buttons are named toggleButton01 to toggleButton32; numbers missing from the
			// inflated layout are skipped.
			int toggleId = getResources().getIdentifier(NAME_TOGGLE_ID+normalizeNum(""+i), "id", getPackageName());
			if (wheelsMap.findViewById(toggleId) != null) {
				wheelsMap.findViewById(toggleId).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCurrentToggleButton = (ToggleButton)v;
						// A ToggleButton flips its own state before this listener runs, so the
						// count already includes the wheel just clicked. When the limit is passed
						// the button is forced back to checked, the state of a wheel without data,
						// and no dialog opens.
						if (getSelectedWheelCount() <= NUM_WHEEL_MAX) {
							showTheDialog();
						} else {
							mCurrentToggleButton.setChecked(true);
						}
					}
				});
			}
		}

		setContentView(wheelsMap);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (findViewById(R.id.layout_wheel_all) != null) {
			// Posted so it runs after the first layout pass, when the action bar height is known.
			new Handler().post(new Runnable() {
				@Override
				public void run() {//Runs on the UI thread once the layout is set
					setDimensionWheelScheme(R.id.layout_wheel_all);
				}
			});
		}
		if (findViewById(R.id.layout_wheel_alone) != null) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {//Runs on the UI thread once the layout is set
					setDimensionWheelScheme(R.id.layout_wheel_alone);
				}
			});
		}
	}

	/**
	 * Sets the dimension wheel scheme.
	 *
	 * @param id the new dimension wheel scheme
	 */
	@SuppressLint("NewApi")
	private void setDimensionWheelScheme(int id) {
		int screenWidth = 0;
		int screenHeight = 0;
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
		{
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		} else {
			Point screen = new Point();
			getWindowManager().getDefaultDisplay().getSize(screen);
			screenWidth = screen.x;
			screenHeight = screen.y;
		}
		if (id == R.id.layout_wheel_all) {
			// Both layouts take the screen height minus twice the action bar height; the combined
			// one is then doubled so it can scroll. With 800 px and a 48 px bar: alone gets 704,
			// combined gets 1408.
			screenHeight = (screenHeight - (getSupportActionBar().getHeight()*2))*2;
		} else if (id == R.id.layout_wheel_alone){
			screenHeight = (screenHeight - (getSupportActionBar().getHeight()*2));
		}
		ViewGroup.LayoutParams params = ((LinearLayout)findViewById(id)).getLayoutParams();
		params.height = screenHeight;
		params.width = screenWidth;
		((LinearLayout)findViewById(id)).setLayoutParams(params);
	}

	/**
	 * Gets the selected wheel count.
	 *
	 * @return the selected wheel count
	 */
	private int getSelectedWheelCount() {
		int count = 0;
		for (int j = 1; j <= NUM_WHEELS; j++) {
			int id = getResources().getIdentifier(NAME_TOGGLE_ID+normalizeNum(""+j), "id", getPackageName());
			if (findViewById(id) != null) {
				ToggleButton tb = (ToggleButton) findViewById(id);
				// A wheel counts as filled when its toggle is unchecked: saving the dialog
				// unchecks it and clearing checks it again, so "checked" means no data.
				if(tb != null && !tb.isChecked()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Gets the selected view.
	 *
	 * @param selected the selected
	 * @return the selected view
	 */
	public View getSelectedView(int selected) {
		View mViewSelected;
		// Any unknown option falls back to the truck and trailer layout.
		switch (selected) {
		case WHEEL_SCHEME_ONLY_TRUCK:
			mViewSelected = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_scheme_only_truck, null);
			break;
		case WHEEL_SCHEME_ONLY_TRAILER:
			mViewSelected = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_scheme_only_trailer, null);
			break;
		case WHEEL_SCHEME_TRUCK_TRAILER:
			mViewSelected = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_scheme_truck_trailer, null);
			break;
		default:
			mViewSelected = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_scheme_truck_trailer, null);
			break;
		}
		return mViewSelected;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back discards every entry and returns RESULT_CANCELED without confirmation.
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {

		// The item id is MENU_SAVE_DATA_ID, handled in onOptionsItemSelected together with the
		// home button.
		menu.add(GROUP_ID, MENU_SAVE_DATA_ID, Menu.NONE, (R.string.layout_wheel_scheme_header_button_next)).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | (hackActionBarReset?0:MenuItem.SHOW_AS_ACTION_IF_ROOM));

		return true;
	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			return true;
		case MENU_SAVE_DATA_ID:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.layout_wheel_info_popup_text_title)
				.setMessage(R.string.layout_wheel_info_popup_text_message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Builds the result and finishes the activity; dismissing afterwards only
						// closes the dialog.
						sendWheelSchemeMulti();
						dialog.dismiss();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Send wheel scheme multi.
	 */
	private void sendWheelSchemeMulti() {
		Intent intent = new Intent();
		String resultFinal = "";
		String[] listdataCode = Languages.getISOLanguage();
		int count = listdataCode.length;
		Resources res = getResources(); 
		DisplayMetrics dm = res.getDisplayMetrics(); 
		android.content.res.Configuration conf = res.getConfiguration(); 
		Locale backup = conf.locale;
		for (int j = 0; j < count; j++) {
			String code = listdataCode[j].trim();
			// Switching the resources locale makes every getString and getStringArray below return
			// that language's text, so one pass yields one translated result per language code.
			conf.locale = new Locale(code); 
			res.updateConfiguration(conf, dm);
			StringBuilder result = new StringBuilder();
			for (int i = 1; i <= NUM_WHEELS; i++) {
				int id = getResources().getIdentifier(NAME_TOGGLE_ID+normalizeNum(""+i), "id", getPackageName());
				if (findViewById(id) != null) {
					ToggleButton tb = (ToggleButton) findViewById(id);
					// Only unchecked toggles are written out; a cleared wheel keeps its tags for
					// reopening but is left out of the result.
					if(tb != null && !tb.isChecked()) {
						result.append(getCollectInfoWheel(tb, i));
					}
				}
			}
			resultFinal = result.toString();
			if (Utils.DEBUG) {
				Log.d(TAG, WHEEL_INTENT_EXTRA+code+"=> " + '\n' + resultFinal);
			}
			// Extras are keyed by prefix plus code, e.g. RESULT_VALUE_fr for the code "fr".
			intent.putExtra(WHEEL_INTENT_EXTRA+code, resultFinal);
		}
		// Restores the user's locale after the loop; it must run before finish so the rest of the
		// app keeps its own language.
		conf.locale = backup; 
		res.updateConfiguration(conf, dm);

		// resultFinal holds only the last language's text. It is empty exactly when no wheel is
		// filled or the language list is empty, and then the caller gets RESULT_CANCELED.
		if (resultFinal.equals("")) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Gets the collect info wheel.
	 *
	 * @param tb the tb
	 * @param j the j
	 * @return the collect info wheel
	 */
	public String getCollectInfoWheel(ToggleButton tb, int j) {
		StringBuilder collected = new StringBuilder();
		StringBuilder text = new StringBuilder();
		text.append(getString(getResources().getIdentifier((NAME_WHEEL_SCHEME_STRING+normalizeNum(""+j)), "string", getPackageName())));

		// Expects the tags written by saveInfoCurrentToggleButton; a missing Integer or Boolean
		// tag throws on unboxing. Stored values are spinner positions, so each string array must
		// keep the same order and length in every language for the same index to name the same
		// item.
		Integer mTyreBrand= (Integer) tb.getTag(R.string.tag_wheel_tyre_brand);
		String aux = getResources().getStringArray(R.array.wheel_select_brand)[mTyreBrand];
		text.append(START_SEPARATOR_WHEEL_DATA+ getString(R.string.layout_wheel_info_text_tyre_brand) + DATA_INDICATOR + aux + END_SEPARATOR_WHEEL_DATA);
		
		Boolean mSpareWheel = (Boolean) tb.getTag(R.string.tag_wheel_spare);
		if (mSpareWheel) {
			aux = getString(R.string.layout_wheel_info_text_option_yes);
		} else {
			aux = getString(R.string.layout_wheel_info_text_option_no);			
		}
		text.append(START_SEPARATOR_WHEEL_DATA+ getString(R.string.layout_wheel_info_text_spare_wheel) + DATA_INDICATOR + aux + END_SEPARATOR_WHEEL_DATA);
		
		
		Integer mTypeProblem= (Integer) tb.getTag(R.string.tag_wheel_problem);
		aux = getResources().getStringArray(R.array.wheel_type_problem)[mTypeProblem];
		text.append(START_SEPARATOR_WHEEL_DATA+ getString(R.string.layout_wheel_info_text_type_problem) + DATA_INDICATOR + aux + END_SEPARATOR_WHEEL_DATA);
		
		Integer mNumberBolt= (Integer) tb.getTag(R.string.tag_wheel_bolt);
		aux = getResources().getStringArray(R.array.wheel_number_bolt)[mNumberBolt];
		text.append(START_SEPARATOR_WHEEL_DATA+ getString(R.string.layout_wheel_info_text_number_bolt) + DATA_INDICATOR + aux + END_SEPARATOR_WHEEL_DATA);
		
		Integer mSolution = (Integer) tb.getTag(R.string.tag_wheel_solution);
		aux = getResources().getStringArray(R.array.wheel_solution)[mSolution];
		text.append(START_SEPARATOR_WHEEL_DATA+ getString(R.string.layout_wheel_info_text_solution) + DATA_INDICATOR + aux + END_SEPARATOR_WHEEL_DATA);
		
		Boolean mRimDamaged = (Boolean) tb.getTag(R.string.tag_wheel_rim_damaged);
		if (mRimDamaged) {
			aux = getString(R.string.layout_wheel_info_text_option_yes);
		} else {
			aux = getString(R.string.layout_wheel_info_text_option_no);			
		}
		text.append(START_SEPARATOR_WHEEL_DATA+ getString(R.string.layout_wheel_info_text_rim_damaged) + DATA_INDICATOR + aux + END_SEPARATOR_WHEEL_DATA);
	
		// Rim type is only reported for a damaged rim, though its position is always stored.
		if (mRimDamaged) {
			Integer mTypeRim = (Integer) tb.getTag(R.string.tag_wheel_type_rim);
			aux = getResources().getStringArray(R.array.wheel_rim_damaged)[mTypeRim];
			text.append(START_SEPARATOR_WHEEL_DATA+ getString(R.string.layout_wheel_info_text_type_rim) + DATA_INDICATOR + aux + END_SEPARATOR_WHEEL_DATA);
		}
		
		String mOptionalDimension = (String) tb.getTag(R.string.tag_wheel_optional_dimension);
		// A non-empty optional dimension wins over the value built from the three wheels.
		if (mOptionalDimension == null || mOptionalDimension.equals("")) {
			String mDimensions = (String) tb.getTag(R.string.tag_wheel_dimensions);
			text.append(START_SEPARATOR_WHEEL_DATA+ getString(R.string.layout_wheel_info_text_dimensions) + DATA_INDICATOR + mDimensions + END_SEPARATOR_WHEEL_DATA);
		} else {
			text.append(START_SEPARATOR_WHEEL_DATA+ getString(R.string.layout_wheel_info_text_dimensions) + DATA_INDICATOR + mOptionalDimension + END_SEPARATOR_WHEEL_DATA);
		}
		
		collected.append(text.toString()+INFO_SEPARATOR);
		String result = collected.toString();
		return result;
	}

	/**
	 * Normalize num.
	 *
	 * @param num the num
	 * @return the string
	 */
	public static String normalizeNum(String num) {
		String retorno = num;
		if (num.length()<2){
			retorno = "0"+num;
		}
		return retorno;
	}

	/**
	 * Show the dialog.
	 */
	public void showTheDialog() {
		// Create an instance of the dialog fragment and show it
		WheelInfoFragment newFragment = new WheelInfoFragment();
		// Back and outside touches cannot close the dialog, so it only ends through save or clear,
		// each of which sets the toggle state.
		newFragment.setCancelable(false);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * The class shows the details of a wheel, where the operator can select
	 * parameters on the brand of the pneu, if the pneu is spare, damaged rim
	 * and their types etc.
	 */
	public class WheelInfoFragment extends SherlockDialogFragment {

		/** The m spinner select dimension. */
		private Spinner mSpinnerSelectDimension;

		/** The m button clear. */
		private TextView mButtonClear;

		/** The m button save. */
		private TextView mButtonSave;

		/** The m toggle spare. */
		private ToggleButton mToggleSpare;

		/** The m toggle rim damage. */
		private ToggleButton mToggleRimDamage;

		/** The m spinner brand. */
		private Spinner mSpinnerBrand;

		/** The m spinner problem. */
		private Spinner mSpinnerProblem;

		/** The m spinner bolt. */
		private Spinner mSpinnerBolt;

		/** The m spinner solution. */
		private Spinner mSpinnerSolution;

		/** The m spinner rim. */
		private Spinner mSpinnerRim;

		/** The m edit text dimension. */
		private EditText mEditTextDimension;

		/** The m text dimension preview. */
		private EditText mTextDimensionPreview;

		/** The m linear layout standard dimension. */
		private LinearLayout mLinearLayoutStandardDimension;

		/** Width wheel view that is managed by the dialog. */
		protected WheelView mWheel01;

		/** Aspect wheel view that is managed by the dialog. */
		protected WheelView mWheel02;

		/** Diameter wheel view that is managed by the dialog. */
		protected WheelView mWheel03;

		/** Width adapter of wheel dimensions. */
		LargeurAdapter mLargeurAdapter = null;

		/** Aspect adapter of wheel dimensions. */
		SerieHSAdapter mSerieHSAdapter = null;

		/** Diameter adapter of wheel dimensions. */
		DiametreJanteAdapter mDiametreJanteAdapter = null;

		/** The scrolling01. */
		private boolean scrolling01 = false;

		/** The scrolling02. */
		private boolean scrolling02 = false;

		/** The scrolling03. */
		private boolean scrolling03 = false;

		/* (non-Javadoc)
		 * @see android.support.v4.app.DialogFragment#onCreate(android.os.Bundle)
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The fragment is an inner class, so getWindow, getApplicationContext, getCurrentTheme
			// and mCurrentToggleButton come from the enclosing activity. mCurrentToggleButton must
			// be set before the dialog is shown.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //	Keep the soft keyboard hidden.
			// Adapters are built here because onCreateView attaches them and reads their indexes.
			mLargeurAdapter = new LargeurAdapter(getApplicationContext());
			mSerieHSAdapter = new SerieHSAdapter(getApplicationContext());
			mDiametreJanteAdapter = new DiametreJanteAdapter(getApplicationContext());
			// The style must be set before the dialog is created, which happens after onCreate.
			setStyle(STYLE_NO_TITLE, getCurrentTheme() );
		}

		/* (non-Javadoc)
		 * @see android.support.v4.app.DialogFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
		 */
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(getLayoutWheelInfoCustom(), null);

			mButtonSave = (TextView)v.findViewById(R.id.wheel_data_save);
			mButtonClear = (TextView)v.findViewById(R.id.wheel_data_clear);
			mToggleSpare = (ToggleButton) v.findViewById(R.id.wheel_data_spare);
			mSpinnerBrand = (Spinner) v.findViewById(R.id.wheel_data_tyre_brand);
			mSpinnerProblem = (Spinner) v.findViewById(R.id.wheel_data_type_problem);
			mSpinnerBolt = (Spinner) v.findViewById(R.id.wheel_data_number_bolt);
			mSpinnerSolution = (Spinner) v.findViewById(R.id.wheel_data_solution);
			mToggleRimDamage = (ToggleButton) v.findViewById(R.id.wheel_data_rim_damaged);
			mSpinnerRim = (Spinner) v.findViewById(R.id.wheel_data_type_rim);
			mSpinnerRim.setEnabled(false);
			mToggleRimDamage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The rim spinner's enabled state mirrors the damaged toggle, so it is read
					// instead of the toggle to decide which list to show.
					boolean value = (mSpinnerRim.isEnabled()?false:true);
					if(value) {
						mSpinnerRim.setAdapter(createSpinnerAdapter(R.array.wheel_rim_damaged));
					} else {
						mSpinnerRim.setAdapter(createSpinnerAdapter(R.array.wheel_rim_damaged_TYPE));
					}
					mSpinnerRim.setEnabled(value);
				}
			});
			mEditTextDimension = (EditText) v.findViewById(R.id.wheel_data_dimension_optional);
			mTextDimensionPreview = (EditText) v.findViewById(R.id.wheel_dimension_preview);
			mEditTextDimension.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					updateWheelDimension(mTextDimensionPreview);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});

			mSpinnerSelectDimension = (Spinner) v.findViewById(R.id.wheel_data_select_dimension);
			mLinearLayoutStandardDimension = (LinearLayout) v.findViewById(R.id.wheel_data_dimension_standard);
			mSpinnerSelectDimension.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					case 0: //Standard
						mLinearLayoutStandardDimension.setVisibility(View.VISIBLE);
						mEditTextDimension.setVisibility(View.GONE);
						updateWheelDimension(mTextDimensionPreview);
						break;
					case 1: //Optional
						mLinearLayoutStandardDimension.setVisibility(View.GONE);
						mEditTextDimension.setVisibility(View.VISIBLE);
						// Switching to optional seeds the edit field with the current preview,
						// e.g. "385/65 R 22.5", so the user edits the standard value rather than
						// starting blank.
						mEditTextDimension.setText(mTextDimensionPreview.getText().toString());
						updateWheelDimension(mTextDimensionPreview);
						break;
					default:
						break;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			mWheel01 = (WheelView) v.findViewById(R.id.wheel1);
			mWheel01.setVisibleItems(1);
			mWheel02 = (WheelView) v.findViewById(R.id.wheel2);
			mWheel02.setVisibleItems(1);
			mWheel03 = (WheelView) v.findViewById(R.id.wheel3);
			mWheel03.setVisibleItems(1);
			// The button's plain tag is used as the two-digit suffix of its position string, e.g.
			// "07" for wheel_scheme_07; a button without a tag throws here.
			String NUM_WHEEL = mCurrentToggleButton.getTag().toString();
			String text = getString(getResources().getIdentifier((NAME_WHEEL_SCHEME_STRING+NUM_WHEEL), "string", getPackageName()));
			((TextView)v.findViewById(R.id.wheel_data_position)).setText(text);
			Integer mTyreBrand = (Integer) mCurrentToggleButton.getTag(R.string.tag_wheel_tyre_brand);
			if (mTyreBrand != null ) {
				mSpinnerBrand.setSelection(mTyreBrand);
			}
			Boolean mSpareWheel = (Boolean) mCurrentToggleButton.getTag(R.string.tag_wheel_spare);
			if (mSpareWheel != null ) {
				mToggleSpare.setChecked(mSpareWheel);
			}
			Integer mTypeProblem = (Integer) mCurrentToggleButton.getTag(R.string.tag_wheel_problem);
			if (mTypeProblem != null ) {
				mSpinnerProblem.setSelection(mTypeProblem);
			}
			Integer mNumberBolt = (Integer) mCurrentToggleButton.getTag(R.string.tag_wheel_bolt);
			if (mNumberBolt != null ) {
				mSpinnerBolt.setSelection(mNumberBolt);
			}
			Integer mSolution = (Integer) mCurrentToggleButton.getTag(R.string.tag_wheel_solution);
			if (mSolution != null ) {
				mSpinnerSolution.setSelection(mSolution);
			}
			Boolean mRimDamaged = (Boolean) mCurrentToggleButton.getTag(R.string.tag_wheel_rim_damaged);
			if (mRimDamaged != null ) {
				mToggleRimDamage.setChecked(mRimDamaged);
				if (mRimDamaged) {
					mSpinnerRim.setEnabled(true);
					mSpinnerRim.setAdapter(createSpinnerAdapter(R.array.wheel_rim_damaged));
					Integer mTypeRim = (Integer) mCurrentToggleButton.getTag(R.string.tag_wheel_type_rim);
					if (mTypeRim != null ) {
						mSpinnerRim.setSelection(mTypeRim);
					}
				} else {
					mSpinnerRim.setEnabled(false);
					mSpinnerRim.setAdapter(createSpinnerAdapter(R.array.wheel_rim_damaged_TYPE));
				}
			}
			String mOptionalDimension = (String) mCurrentToggleButton.getTag(R.string.tag_wheel_optional_dimension);
			if (mOptionalDimension != null && !mOptionalDimension.equals("")) {
				mTextDimensionPreview.setText(mOptionalDimension);
				mSpinnerSelectDimension.setSelection(1);
			}

			mWheel01.setViewAdapter(mLargeurAdapter);
			mWheel01.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// While a wheel scrolls, per-item changes are ignored; the preview is
					// refreshed once when scrolling finishes.
					if (!scrolling01) {
						updateWheelDimension(mTextDimensionPreview);
					}
				}
			});

			mWheel01.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					scrolling01 = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					scrolling01 = false;
					updateWheelDimension(mTextDimensionPreview);
				}
			});

			//WHEEL02
			mWheel02.setViewAdapter(mSerieHSAdapter);
			mWheel02.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (!scrolling02) {
						updateWheelDimension(mTextDimensionPreview);
					}
				}
			});

			mWheel02.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					scrolling02 = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					scrolling02 = false;
					updateWheelDimension(mTextDimensionPreview);
				}
			});

			//WHEEL03
			mWheel03.setViewAdapter(mDiametreJanteAdapter);
			mWheel03.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if (!scrolling03) {
						updateWheelDimension(mTextDimensionPreview);
					}
				}
			});

			mWheel03.addScrollingListener(new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					scrolling03 = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					scrolling03 = false;
					updateWheelDimension(mTextDimensionPreview);
				}
			});

			// Saved positions are three comma-separated wheel indexes as written by
			// saveInfoCurrentToggleButton; any other format fails to parse.
			String mDimensions = (String) mCurrentToggleButton.getTag(R.string.tag_wheel_dimensions_position);
			if (mDimensions != null ) {
				String[] splitDimension = mDimensions.split(",");
				mWheel01.setCurrentItem(Integer.parseInt(splitDimension[0]));
				mWheel02.setCurrentItem(Integer.parseInt(splitDimension[1]));
				mWheel03.setCurrentItem(Integer.parseInt(splitDimension[2]));
			} else {
				// Default size 385/65 R 22.5, which resolves to positions 37,6,10. An unknown
				// value falls back to index 0.
				mWheel01.setCurrentItem(mLargeurAdapter.getItemIndex("385"));
				mWheel02.setCurrentItem(mSerieHSAdapter.getItemIndex("65"));
				mWheel03.setCurrentItem(mDiametreJanteAdapter.getItemIndex("22.5"));
			}
			mButtonSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String wheeldimension = mTextDimensionPreview.getText().toString();
					// Position 0 of each of these four spinners counts as no choice. The rim
					// spinner is not checked.
					if (isOptionsCorrect()) {
						if (mLinearLayoutStandardDimension.getVisibility() == View.VISIBLE) {
							// In standard mode the preview text is validated; in optional mode it
							// only has to be non-empty.
							if (Utils.isWheelDimensionOK(wheeldimension)) {
								saveInfoCurrentToggleButton();
								mCurrentToggleButton.setChecked(false);
								dismiss();
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.layout_wheel_info_popup_text_error_dimension) , Toast.LENGTH_LONG).show();
							}
						} else {
							if (wheeldimension != null && !wheeldimension.equals("")) {
								saveInfoCurrentToggleButton();
								mCurrentToggleButton.setChecked(false);
								dismiss();
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.layout_wheel_info_popup_text_error_dimension) , Toast.LENGTH_LONG).show();
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.layout_wheel_info_popup_text_error_errordetail), Toast.LENGTH_LONG).show();
					}
				}
			});

			mButtonClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked means no data, so the wheel drops out of the result, but its tags
					// stay for the next opening.
					mCurrentToggleButton.setChecked(true);
					dismiss();
				}
			});

			return v;
		}

		/**
		 * Update wheel dimension.
		 *
		 * @param field the field
		 */
		private void updateWheelDimension(TextView field) {
			// isShown is false until the view is attached and visible, so calls made while
			// building the view leave the preview untouched.
			if (mLinearLayoutStandardDimension.isShown()) {
				StringBuilder sb = new StringBuilder();
				sb.append(mLargeurAdapter.getItemText(mWheel01.getCurrentItem()));
				// Aspect index 0 is the empty entry, which drops the slash: "385 R 22.5" instead
				// of "385/65 R 22.5".
				if (!mSerieHSAdapter.getItemText(mWheel02.getCurrentItem()).equals("")) {
					sb.append("/");
					sb.append(mSerieHSAdapter.getItemText(mWheel02.getCurrentItem()));
				}
				sb.append(" ");
				sb.append("R");
				sb.append(" ");
				sb.append(mDiametreJanteAdapter.getItemText(mWheel03.getCurrentItem()));
				field.setText(sb.toString());

			} else {
				// An empty optional field leaves the previous preview text in place.
				if (mEditTextDimension != null && !mEditTextDimension.getText().toString().equals("")) {
					field.setText(mEditTextDimension.getText().toString());
				}
			}
		}

		/**
		 * Checks if is options correct.
		 *
		 * @return true, if is options correct
		 */
		public boolean isOptionsCorrect() {
			boolean mCorrect = true;
			if (mSpinnerBrand.getSelectedItemPosition() == 0) {
				mCorrect = false;
			} else if (mSpinnerBolt.getSelectedItemPosition() == 0) {
				mCorrect = false;
			} else if (mSpinnerProblem.getSelectedItemPosition() == 0) {
				mCorrect = false;
			} else if (mSpinnerSolution.getSelectedItemPosition() == 0) {
				mCorrect = false;
			}
			return mCorrect;
		}

		/**
		 * This method block will store the value of the wheel selected at the
		 * wheel point of the truck that was clicked.
		 */
		public void saveInfoCurrentToggleButton() {
			mCurrentToggleButton.setTag(R.string.info_wheel_tag, "");
			mCurrentToggleButton.setTag(R.string.tag_wheel_tyre_brand, mSpinnerBrand.getSelectedItemPosition());
			mCurrentToggleButton.setTag(R.string.tag_wheel_spare, mToggleSpare.isChecked());
			mCurrentToggleButton.setTag(R.string.tag_wheel_problem, mSpinnerProblem.getSelectedItemPosition());
			mCurrentToggleButton.setTag(R.string.tag_wheel_bolt, mSpinnerBolt.getSelectedItemPosition());
			mCurrentToggleButton.setTag(R.string.tag_wheel_solution, mSpinnerSolution.getSelectedItemPosition());
			mCurrentToggleButton.setTag(R.string.tag_wheel_rim_damaged, mToggleRimDamage.isChecked());
			// Stored even when the rim is not damaged; it is read only when the damaged tag is
			// true.
			mCurrentToggleButton.setTag(R.string.tag_wheel_type_rim, mSpinnerRim.getSelectedItemPosition());
			// The optional text is stored only while the optional size is chosen, since
			// getCollectInfoWheel prefers it whenever it is non-empty.
			mCurrentToggleButton.setTag(R.string.tag_wheel_optional_dimension, mLinearLayoutStandardDimension.getVisibility() == View.VISIBLE ? "" : mEditTextDimension.getText().toString());

			StringBuilder sb = new StringBuilder();
			sb.append(mLargeurAdapter.getItemText(mWheel01.getCurrentItem()));
			if (!mSerieHSAdapter.getItemText(mWheel02.getCurrentItem()).equals("")) {
				sb.append("/");
				sb.append(mSerieHSAdapter.getItemText(mWheel02.getCurrentItem()));
			}
			sb.append(" ");
			sb.append("R");
			sb.append(" ");
			sb.append(mDiametreJanteAdapter.getItemText(mWheel03.getCurrentItem()));
			if (Utils.DEBUG) Log.d(TAG, "VALUES = " +sb.toString());
			mCurrentToggleButton.setTag(R.string.tag_wheel_dimensions, sb.toString());
			sb = new StringBuilder();
			sb.append(mWheel01.getCurrentItem());
			sb.append(",");
			sb.append(mWheel02.getCurrentItem());
			sb.append(",");
			sb.append(mWheel03.getCurrentItem());
			if (Utils.DEBUG) Log.d(TAG, "POSITIONS = " +sb.toString());
			// Positions stored as "width,aspect,diameter" indexes, e.g. "37,6,10", so reopening
			// can restore the wheels.
			mCurrentToggleButton.setTag(R.string.tag_wheel_dimensions_position, sb.toString());
		}

		/**
		 * Creates the spinner adapter.
		 *
		 * @param resource the resource
		 * @return the array adapter
		 */
		private ArrayAdapter<CharSequence> createSpinnerAdapter(int resource) {
			String[] mData = getResources().getStringArray(resource);
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getApplicationContext(), android.R.layout.simple_spinner_item, mData) {
				
				@Override
				public View getDropDownView(int position, 
						View convertView, ViewGroup parent) {
					CheckedTextView view = (CheckedTextView) super.getDropDownView(position, convertView, parent);
					// Text is forced to black in both the drop-down and the closed spinner.
					view.setTextColor(getResources().getColor(android.R.color.black));
					return view;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView view = (TextView) super.getView(position, convertView, parent);
					view.setTextColor(getResources().getColor(android.R.color.black));
					return view;
				}
			};
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			return adapter;
		}

		/**
		 * This inner class represents an adapter with the width of a tire dimensions.
		 */
		private class LargeurAdapter extends AbstractWheelTextAdapter {

			/** Constants with the possible values for the width of a tire. **/
			private String mLargeur[] = new String[] {"10", "10.00", "11", "11.00", "12", "12.00", "13", "14.00", "16.00", "24","255", "6.00", "7.00", "7.50", "8", "8.25", "8.5", "9", "9.00", "9.5", "205", "215", "225", "235","245", "255", "265", "275", "285", "295", "305", "315","335", "355", "365", "370", "375", "385", "395", "425","435", "445", "455", "495", "525"};

			/**
			 * Creates the width adapter using the default list item layout.
			 * @param context
			 */
			protected LargeurAdapter(Context context) {
				super(context, android.R.layout.simple_list_item_1, 0);
			}

			@Override
			public View getItem(int index, View cachedView, ViewGroup parent) {
				View view = super.getItem(index, cachedView, parent);

				((TextView)view.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(android.R.color.black));
				((TextView)view.findViewById(android.R.id.text1)).setTypeface(null,Typeface.BOLD);

				((TextView)view.findViewById(android.R.id.text1)).setText(mLargeur[index]);
				return view;
			}

			@Override
			public int getItemsCount() {
				return mLargeur.length;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return mLargeur[index];
			}

			/**
			 * This method return the index of a wheel dimension defined.
			 * @param dimension - the value of dimension of the wheel.
			 * @return the index of a wheel dimension, or 0 if it is not found.
			 */
			public int getItemIndex(String dimension) {
				// Returns the first match; "255" appears twice, so it always resolves to index 10.
				for (int i = 0; i < mLargeur.length; i++) {
					if (mLargeur[i].equals(dimension)) {
						return i;
					}
				}
				return 0;
			}
		}

		/**
		 * This inner class represents an adapter with the aspect of a tire dimensions.
		 */
		private class SerieHSAdapter extends AbstractWheelTextAdapter {

			/** Constants with the possible values for the aspect of a tire. **/
			private String serieHS [] = new String[] {"", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90"};

			/**
			 * Serie Adapter
			 * @param context
			 */
			protected SerieHSAdapter(Context context) {
				super(context, android.R.layout.simple_list_item_1, 0);
			}

			@Override
			public View getItem(int index, View cachedView, ViewGroup parent) {
				View view = super.getItem(index, cachedView, parent);

				((TextView)view.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(android.R.color.black));
				((TextView)view.findViewById(android.R.id.text1)).setTypeface(null,Typeface.BOLD);

				((TextView)view.findViewById(android.R.id.text1)).setText(serieHS[index]);
				return view;
			}

			@Override
			public int getItemsCount() {
				return serieHS.length;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return serieHS[index];
			}

			/**
			 * This method return the index of a wheel dimension defined.
			 * @param dimension - the value of dimension of the wheel.
			 * @return the index of a wheel dimension, or 0 if it is not found.
			 */
			public int getItemIndex(String dimension) {
				for (int i = 0; i < serieHS.length; i++) {
					if (serieHS[i].equals(dimension)) {
						return i;
					}
				}
				return 0;
			}
		}

		/**
		 * This inner class represents an adapter with the rim diameter of a tire dimensions.
		 */
		private class DiametreJanteAdapter extends AbstractWheelTextAdapter {

			/** Constants with the possible values for the rim diameter of a tire. **/
			private String diametreJante [] = new String[] {"2.5", "9", "12", "15", "16", "16C", "17.5", "19.5", "20", "20.5", "22.5", "25"};

			/**
			 * Rim diameter adapter
			 * @param context
			 */
			protected DiametreJanteAdapter(Context context) {
				super(context, android.R.layout.simple_list_item_1, 0);
			}

			@Override
			public View getItem(int index, View cachedView, ViewGroup parent) {
				View view = super.getItem(index, cachedView, parent);

				((TextView)view.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(android.R.color.black));
				((TextView)view.findViewById(android.R.id.text1)).setTypeface(null,Typeface.BOLD);

				((TextView)view.findViewById(android.R.id.text1)).setText(diametreJante[index]);
				return view;
			}

			@Override
			public int getItemsCount() {
				return diametreJante.length;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return diametreJante[index];
			}

			/**
			 * This method return the index of a wheel dimension defined.
			 * @param dimension - the value of dimension of the wheel.
			 * @return the index of a wheel dimension, or 0 if it is not found.
			 */
			public int getItemIndex(String dimension) {
				for (int i = 0; i < diametreJante.length; i++) {
					if (diametreJante[i].equals(dimension)) {
						return i;
					}
				}
				return 0;
			}
		}
	}
}
