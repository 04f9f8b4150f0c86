package com.dalnetix.assistance.core.xml.utility;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalnetix.assistance.core.util.Utils;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Class for create the specific dialogs for picking date and time
 * 
 *
 */
public class PickerGenerator {

	// This integer will uniquely define the dialog to be used for displaying date picker.
	public static final int DATE_DIALOG_ID = 1;

	// This integer will uniquely define the dialog to be used for displaying time picker.
	public static final int TIME_DIALOG_ID = 0;

	//TextView with the date
	private TextView mDateDisplay;

	//TextView with the time
	private TextView mTimeDisplay;

	//Activity
	private Activity activity;

	// variables to save user selected date and time
	private int mYear, mMonth, mDay, mHour, mMinute;

	/**
	 * Last button pressed in the date dialog, as a Dialog.BUTTON_* value. It starts at 0, which
	 * the time listener treats like OK.
	 */
	private int mUpdate = 0;

	// the callback methods when the time is set by the user
	private TimePickerDialog.OnTimeSetListener mTimeSetListener;

	/**
	 * 
	 * Constructor of the class for initialize the variables
	 * 
	 * @param pActivity: Current activity
	 * @param pDateDisplay: TextView for displaying the current picked data
	 * @param pTimeDisplay: TextView for displaying the current picked time
	 */
	public PickerGenerator(Activity pActivity, TextView pDateDisplay, TextView pTimeDisplay){

		//Set the activity
		activity = pActivity;
		//Set the textviews
		mDateDisplay = pDateDisplay;
		mTimeDisplay = pTimeDisplay;

		// callback for when the time is set
		mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

				mHour = hourOfDay;
				mMinute = minute;

				// Only the date dialog's buttons write mUpdate, so the time text is skipped only
				// while the last date-dialog button was cancel.
				switch (mUpdate){

				case Dialog.BUTTON_NEUTRAL:
				case Dialog.BUTTON_NEGATIVE: //Time with cancel
						break;
				case Dialog.BUTTON_POSITIVE: //Time with ok
					updateTimeDisplay(mTimeDisplay);
					break;
				default://Normal time
					updateTimeDisplay(mTimeDisplay);
					break;
				}
			}
		};

		// get the current date
		final Calendar c = Calendar.getInstance();
		// Start from the current date and time, so both text views hold parsable values before any
		// dialog opens.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		
		//update the text for the default value
		updateDateDisplay(mDateDisplay);
		updateTimeDisplay(mTimeDisplay);
	}

	/**
	 * 
	 * Method for extends for show the dialogs when the button is pressed
	 * 
	 * @param id: Id of the component
	 */
	public Dialog onCreateDialog(int id){

		Dialog result = null;

		switch (id) {
		case TIME_DIALOG_ID:
			// The picker is in 12-hour mode, but hourOfDay and the display are 24-hour, so 2 PM
			// shows as 14:00.
			result = new TimePickerDialog(activity, mTimeSetListener, mHour, mMinute, false);

			break;
		case DATE_DIALOG_ID:

			// Reads the date back from the text view, so the dialog opens on the date shown rather
			// than the one set at construction.
			retrieveDataFromTextView(mDateDisplay);

			final DatePickerDialog mDateDialog;

			// There is no date-set listener: the OK button below writes the date, and cancel
			// writes nothing.
			mDateDialog = new DatePickerDialog(activity, null, mYear, mMonth, mDay);
			mDateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					mUpdate = Dialog.BUTTON_NEGATIVE;
				}
			});
			mDateDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){

					mUpdate = Dialog.BUTTON_POSITIVE;
					DatePicker dp = null;

					if (Utils.isHoneycombOrHigher()){
						dp = mDateDialog.getDatePicker();
					}else{
						// Older versions do not expose the picker, read it by reflection
						try {
							Field mDatePickerField;

							mDatePickerField = dialog.getClass().getDeclaredField("mDatePicker");

							mDatePickerField.setAccessible(true);
							dp = (DatePicker) mDatePickerField.get(dialog);
						} catch (Exception e) {
							Log.getStackTraceString(e);
						}
					}

					//Establecer la fecha en el date
					updateDateDisplay(dp, mDateDisplay);
					// Keeps the stored date in step with the one shown, for a dialog shown again.
					retrieveDataFromTextView(mDateDisplay);
				}
			});

			result = mDateDialog;
			break;
		}

		return result;
	}


	/**
	 * 
	 * Metodo para recuperar los datos del textview
	 * 
	 * @param dateDisplay
	 */
	private void retrieveDataFromTextView(TextView dateDisplay) {

		// Expects dd/MM/yyyy as written by updateDateDisplay. For example "09/12/yyyy" gives day 9
		// and month 11, since Calendar months start at 0.
		String[] mSplit = dateDisplay.getText().toString().split("/"); //Dividir la fecha de obtencion de datos

		mDay = Integer.parseInt(mSplit[0]);
		mMonth = Integer.parseInt(mSplit[1]) - 1;
		mYear = Integer.parseInt(mSplit[2]);

	}

	/**
	 * 
	 * Method for extends for update the dialogs before they are shown
	 * 
	 * @param id: Id of the component
	 * @param dialog: Current dialog to update
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Resyncs a reused dialog with the stored fields each time it is shown, because
		// Activity-managed dialogs are created only once.
		switch (id) {
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * 
	 * Display the new date in the textview
	 * 
	 * @param dateDisplay: Textview the displays
	 */
	public void updateDateDisplay(TextView dateDisplay) {

		if (dateDisplay != null){

			dateDisplay.setText(new StringBuilder()
			// Month is 0 based so add 1
			.append(pad(mDay)).append("/").append(pad(mMonth + 1)).append("/").append(mYear));
		}
	}

	/**
	 * 
	 * Display the new date in the textview
	 * 
	 * @param dateDisplay: Textview the displays
	 */
	public void updateDateDisplay(DatePicker dp, TextView dateDisplay) {

		if (dateDisplay != null){

			dateDisplay.setText(new StringBuilder()
			// Month is 0 based so add 1
			.append(pad(dp.getDayOfMonth())).append("/").append(pad(dp.getMonth() + 1)).append("/").append(dp.getYear()));
		}
	}

	/**
	 * 
	 * Display the new time in the textview
	 * 
	 * @param timeDisplay: Textview the displays
	 */
	public void updateTimeDisplay(TextView timeDisplay) {

		if (timeDisplay != null){
			timeDisplay.setText(
					new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute)));
		}
	}

	/** Ponerle un cero a los valores menores de 10 **/
	private static String pad(int c) {
		// Pads to two digits: 7 gives "07", and 12 stays "12".
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

}
