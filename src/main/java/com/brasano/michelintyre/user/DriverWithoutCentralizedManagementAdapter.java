/*
 * Connects a driver profile form to a stored UserProfile. loadUserProfile copies stored values
 * into the form's EditTexts and brand Spinners. saveUserProfile first checks the form with
 * isValid, then clears the profile, adds every field again and commits it. The getters,
 * getCaseFields and getXMLCase read those stored values back. getXMLCase switches the resource
 * locale once per language and calls getCaseFields for each. Most readers call
 * userProfile.recovery() first, but getSentinelKey, the column getters and the no-argument company
 * getters read the in-memory profile directly, so they depend on an earlier call having loaded it.
 */
package com.brasano.michelintyre.user;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalnetix.assistance.core.user.UserField;
import com.dalnetix.assistance.core.user.UserProfile;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.webservice.kyros.util.CaseField;
import com.dalnetix.assistance.core.xml.utils.Languages;
import com.brasano.michelintyre.R;
import com.brasano.michelintyre.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DriverWithoutCentralizedManagementAdapter implements IMichelinUserAdapter
{

	/**
	 * Keys under which each value lives in the UserProfile. The same constant is used for loading,
	 * saving, building case fields and the getters, so changing a key's text leaves values already
	 * stored under the old text unreachable.
	 */
	public static final String				USER_PROFILE_PHONE						= "user.profile.dataWITHOUT.phone";
	public static final String				USER_PROFILE_NAME						= "user.profile.dataWITHOUT.name";
	public static final String				USER_PROFILE_SURNAME					= "user.profile.dataWITHOUT.surname";
	public static final String				USER_PROFILE_PHONENAME					= "user.profile.dataWITHOUT.phonename";
	public static final String				USER_PROFILE_COMPANYNAME				= "user.profile.dataWITHOUT.companyname";
	public static final String				USER_PROFILE_ADDRESS					= "user.profile.dataWITHOUT.address";
	public static final String				USER_PROFILE_FAX						= "user.profile.dataWITHOUT.fax";
	public static final String				USER_PROFILE_COMPANYCODE				= "user.profile.dataWITHOUT.companycode";
	public static final String				USER_PROFILE_CONFIDENTIALCODE			= "user.profile.dataWITHOUT.confidentialcode";
	public static final String				USER_PROFILE_TRUCKREGISTRATION			= "user.profile.dataWITHOUT.truckregistration";
	/**
	 * Stores the brand Spinner's selected index as a decimal string, which loadUserProfile parses
	 * back. USER_PROFILE_TRUCKBRAND holds the selected item's text, and only that text goes into
	 * case fields.
	 */
	public static final String				USER_PROFILE_TRUCKBRAND_POSITION		= "user.profile.dataWITHOUT.truckbrandposition";
	public static final String				USER_PROFILE_TRAILERREGISTRATION		= "user.profile.dataWITHOUT.trailerregistration";
	public static final String				USER_PROFILE_TRAILERBRAND_POSITION		= "user.profile.dataWITHOUT.trailerbrandposition";
	public static final String				USER_PROFILE_MANAGERNAME				= "user.profile.dataWITHOUT.managername";
	public static final String				USER_PROFILE_MANAGERNUMBER				= "user.profile.dataWITHOUT.managernumber";
	public static final String				USER_PROFILE_TRUCKBRAND					= "user.profile.dataWITHOUT.truckbrand";
	public static final String				USER_PROFILE_TRAILERBRAND				= "user.profile.dataWITHOUT.trailerbrand";

	/**
	 * Used for resources, localized messages and toasts, and to build the UserProfile.
	 */
	private Context							context;
	/**
	 * Single profile instance shared by every method; recovery() refreshes it in place rather than
	 * replacing it.
	 */
	private UserProfile						userProfile;

	public DriverWithoutCentralizedManagementAdapter(Context context)
	{
		this.context = context;
		userProfile = new UserProfile(context);
	}

	/**
	 * Fills the form only when recovery() returns true. Each widget is set only if its key is
	 * present, so a missing key leaves that widget's current contents unchanged. The casts assume
	 * the view contains every id used here.
	 */
	@Override
	public void loadUserProfile(View view)
	{
		if (userProfile.recovery())
		{
			DebugLog.log("loadUserProfile(): UserProfile recovered");
			String text = null;
			EditText editText = null;
			Spinner fieldModel = null;

			if (userProfile.getByKey(USER_PROFILE_NAME) != null)
			{
				text = userProfile.getByKey(USER_PROFILE_NAME).getValue();
				editText = ((EditText) view.findViewById(R.id.name_driver));
				editText.setText(text);
			}

			if (userProfile.getByKey(USER_PROFILE_SURNAME) != null)
			{
				text = userProfile.getByKey(USER_PROFILE_SURNAME).getValue();
				editText = ((EditText) view.findViewById(R.id.surname_driver));
				editText.setText(text);
			}

			if (userProfile.getByKey(USER_PROFILE_PHONENAME) != null)
			{
				text = userProfile.getByKey(USER_PROFILE_PHONENAME).getValue();
				editText = ((EditText) view.findViewById(R.id.phone_driver));
				editText.setText(text);
			}

			if (userProfile.getByKey(USER_PROFILE_COMPANYNAME) != null)
			{
				text = userProfile.getByKey(USER_PROFILE_COMPANYNAME).getValue();
				editText = ((EditText) view.findViewById(R.id.name_company));
				editText.setText(text);
			}

			if (userProfile.getByKey(USER_PROFILE_ADDRESS) != null)
			{
				text = userProfile.getByKey(USER_PROFILE_ADDRESS).getValue();
				editText = ((EditText) view.findViewById(R.id.address_company));
				editText.setText(text);
			}

			if (userProfile.getByKey(USER_PROFILE_PHONE) != null)
			{
				text = userProfile.getByKey(USER_PROFILE_PHONE).getValue();
				editText = ((EditText) view.findViewById(R.id.phone_company));
				editText.setText(text);
			}

			if (userProfile.getByKey(USER_PROFILE_FAX) != null)
			{
				text = userProfile.getByKey(USER_PROFILE_FAX).getValue();
				editText = ((EditText) view.findViewById(R.id.fax_company));
				editText.setText(text);
			}

			if (userProfile.getByKey(USER_PROFILE_COMPANYCODE) != null)
			{
				text = userProfile.getByKey(USER_PROFILE_COMPANYCODE).getValue();
				editText = ((EditText) view.findViewById(R.id.code_company));
				editText.setText(text);
			}

			if (userProfile.getByKey(USER_PROFILE_CONFIDENTIALCODE) != null)
			{
				text = userProfile.getByKey(USER_PROFILE_CONFIDENTIALCODE).getValue();
				editText = ((EditText) view.findViewById(R.id.confidential_code_company));
				editText.setText(text);
			}

			if (userProfile.getByKey(USER_PROFILE_TRUCKREGISTRATION) != null)
			{
				text = userProfile.getByKey(USER_PROFILE_TRUCKREGISTRATION).getValue();
				editText = ((EditText) view.findViewById(R.id.truck_reg_vehicle));
				editText.setText(text);
			}

			if (userProfile.getByKey(USER_PROFILE_TRUCKBRAND_POSITION) != null)
			{
				fieldModel = ((Spinner) view.findViewById(R.id.spinner_truck_brand_vehicle));
				// The stored value is a Spinner position, e.g. "2" selects the third entry.
				// Integer.parseInt throws NumberFormatException if the stored text is not a
				// number.
				fieldModel.setSelection(Integer.parseInt(userProfile.getByKey(USER_PROFILE_TRUCKBRAND_POSITION).getValue()));
			}

			if (userProfile.getByKey(USER_PROFILE_TRAILERREGISTRATION) != null)
			{
				text = userProfile.getByKey(USER_PROFILE_TRAILERREGISTRATION).getValue();
				editText = ((EditText) view.findViewById(R.id.trailer_reg_vehicle));
				editText.setText(text);
			}

			if (userProfile.getByKey(USER_PROFILE_TRAILERBRAND_POSITION) != null)
			{
				fieldModel = ((Spinner) view.findViewById(R.id.spinner_trailer_brand_vehicle));
				fieldModel.setSelection(Integer.parseInt(userProfile.getByKey(USER_PROFILE_TRAILERBRAND_POSITION).getValue()));
			}
		}
		else
		{
			DebugLog.log("loadUserProfile(): UserProfile NOT recovered");
		}
	}

	/**
	 * Returns true only when isValid passes and the profile has been committed. On failure nothing
	 * is written; a long toast is shown, and isValid has already marked the empty fields.
	 */
	@Override
	public boolean saveUserProfile(View view)
	{
		boolean ret = false;

		if (isValid(view))
		{
			// Emptied before the fields below are added, so the committed profile holds this
			// form's values rather than a merge with an earlier save.
			userProfile.clear();
			userProfile.setSaved(false);
			String value = "";
			Resources res = context.getResources();

			value = ((EditText) view.findViewById(R.id.name_driver)).getText().toString();
			// The label stored is the string resource's entry name from getResourceEntryName, not
			// its translated text, so the saved label does not depend on the locale active at save
			// time.
			userProfile.add(new UserField(USER_PROFILE_NAME, res.getResourceEntryName(R.string.label_myprofile_name), value));

			value = ((EditText) view.findViewById(R.id.surname_driver)).getText().toString();
			userProfile.add(new UserField(USER_PROFILE_SURNAME, res.getResourceEntryName(R.string.label_myprofile_surname), value));

			value = ((EditText) view.findViewById(R.id.phone_driver)).getText().toString();
			userProfile.add(new UserField(USER_PROFILE_PHONENAME, res.getResourceEntryName(R.string.label_myprofile_phonenumber), value));

			value = ((EditText) view.findViewById(R.id.name_company)).getText().toString();
			userProfile.add(new UserField(USER_PROFILE_COMPANYNAME, res.getResourceEntryName(R.string.label_myprofile_companyname), value));

			value = ((EditText) view.findViewById(R.id.address_company)).getText().toString();
			userProfile.add(new UserField(USER_PROFILE_ADDRESS, res.getResourceEntryName(R.string.label_myprofile_companyaddress), value));

			value = ((EditText) view.findViewById(R.id.phone_company)).getText().toString();
			userProfile.add(new UserField(USER_PROFILE_PHONE, res.getResourceEntryName(R.string.label_myprofile_company_phone), value));

			value = ((EditText) view.findViewById(R.id.fax_company)).getText().toString();
			userProfile.add(new UserField(USER_PROFILE_FAX, res.getResourceEntryName(R.string.label_myprofile_companyfax), value));

			value = ((EditText) view.findViewById(R.id.code_company)).getText().toString();
			userProfile.add(new UserField(USER_PROFILE_COMPANYCODE, res.getResourceEntryName(R.string.label_myprofile_companycode), value));

			value = ((EditText) view.findViewById(R.id.confidential_code_company)).getText().toString();
			userProfile.add(new UserField(USER_PROFILE_CONFIDENTIALCODE, res.getResourceEntryName(R.string.label_myprofile_confidentialcode), value));

			value = ((EditText) view.findViewById(R.id.truck_reg_vehicle)).getText().toString();
			userProfile.add(new UserField(USER_PROFILE_TRUCKREGISTRATION, res.getResourceEntryName(R.string.label_myprofile_truck_registration), value));

			// Brand text and brand position go under two keys that share one label: the text is
			// exported by getCaseFields, and the position is what loadUserProfile restores.
			value = ((Spinner) view.findViewById(R.id.spinner_truck_brand_vehicle)).getSelectedItem().toString();
			userProfile.add(new UserField(USER_PROFILE_TRUCKBRAND, res.getResourceEntryName(R.string.label_myprofile_truckbrand), value));
			userProfile.add(new UserField(USER_PROFILE_TRUCKBRAND_POSITION, res.getResourceEntryName(R.string.label_myprofile_truckbrand), "" + ((Spinner) view.findViewById(R.id.spinner_truck_brand_vehicle)).getSelectedItemPosition()));

			value = ((EditText) view.findViewById(R.id.trailer_reg_vehicle)).getText().toString();
			userProfile.add(new UserField(USER_PROFILE_TRAILERREGISTRATION, res.getResourceEntryName(R.string.label_myprofile_trailerregistration), value));

			value = ((Spinner) view.findViewById(R.id.spinner_trailer_brand_vehicle)).getSelectedItem().toString();
			userProfile.add(new UserField(USER_PROFILE_TRAILERBRAND, res.getResourceEntryName(R.string.label_myprofile_trailerbrand), value));
			userProfile.add(new UserField(USER_PROFILE_TRAILERBRAND_POSITION, res.getResourceEntryName(R.string.label_myprofile_trailerbrand), "" + ((Spinner) view.findViewById(R.id.spinner_trailer_brand_vehicle)).getSelectedItemPosition()));

			// Runs only after every field has been added, so the written profile is never missing
			// part of the form.
			userProfile.commit();
			ret = true;
		}
		else
		{
			Toast.makeText(context, context.getString(R.string.label_myprofile_error_fields_required), Toast.LENGTH_LONG).show();
			DebugLog.log("saveUserProfile(): IS NOT VALID");
		}

		return ret;
	}

	/**
	 * Checks eight required text fields. Fax, company address and company phone are optional. Only
	 * the exact empty string counts as missing, so a value of spaces passes. Checking continues
	 * after a failure, so every empty field gets its error. Each failure calls requestFocus, so
	 * the last empty field in this order keeps focus. For example, with the trailer registration
	 * and the driver name both empty, both are flagged and focus ends on name_driver.
	 */
	@Override
	public boolean isValid(View view)
	{
		boolean ret = true;

		EditText editText;
		editText = (EditText) view.findViewById(R.id.trailer_reg_vehicle);
		if (editText.getText().toString().equals(""))
		{
			editText.setError(context.getString(R.string.myprofile_requiredfield));
			editText.requestFocus();
			ret = false;
		}

		editText = (EditText) view.findViewById(R.id.truck_reg_vehicle);
		if (editText.getText().toString().equals(""))
		{
			editText.setError(context.getString(R.string.myprofile_requiredfield));
			editText.requestFocus();
			ret = false;
		}

		editText = (EditText) view.findViewById(R.id.confidential_code_company);
		if (editText.getText().toString().equals(""))
		{
			editText.setError(context.getString(R.string.myprofile_requiredfield));
			editText.requestFocus();
			ret = false;
		}

		editText = (EditText) view.findViewById(R.id.code_company);
		if (editText.getText().toString().equals(""))
		{
			editText.setError(context.getString(R.string.myprofile_requiredfield));
			editText.requestFocus();
			ret = false;
		}

		editText = (EditText) view.findViewById(R.id.name_company);
		if (editText.getText().toString().equals(""))
		{
			editText.setError(context.getString(R.string.myprofile_requiredfield));
			editText.requestFocus();
			ret = false;
		}

		editText = (EditText) view.findViewById(R.id.phone_driver);
		if (editText.getText().toString().equals(""))
		{
			editText.setError(context.getString(R.string.myprofile_requiredfield));
			editText.requestFocus();
			ret = false;
		}

		editText = (EditText) view.findViewById(R.id.surname_driver);
		if (editText.getText().toString().equals(""))
		{
			editText.setError(context.getString(R.string.myprofile_requiredfield));
			editText.requestFocus();
			ret = false;
		}

		editText = (EditText) view.findViewById(R.id.name_driver);
		if (editText.getText().toString().equals(""))
		{
			editText.setError(context.getString(R.string.myprofile_requiredfield));
			editText.requestFocus();
			ret = false;
		}

		return ret;
	}

	/**
	 * Returns false when recovery() fails; otherwise it returns the profile's own saved flag as
	 * just reloaded.
	 */
	@Override
	public boolean isSaved()
	{
		boolean ret = false;

		if (userProfile.recovery())
		{
			DebugLog.log("UserProfile recovered");
			ret = userProfile.isSaved();
		}
		else
			DebugLog.log("UserProfile NOT recovered");

		return ret;
	}

	/**
	 * Returns the shared instance even when recovery() fails, in which case callers get whatever
	 * it held before.
	 */
	@Override
	public UserProfile getUserProfile()
	{
		if (userProfile.recovery())
			DebugLog.log("UserProfile recovered");
		else
			DebugLog.log("UserProfile NOT recovered");

		return userProfile;
	}

	/**
	 * Uses the truck registration, which isValid requires before any save. It reads the in-memory
	 * profile without recovery(), and throws NullPointerException if that key is absent.
	 */
	@Override
	public String getSentinelKey()
	{
		return userProfile.getByKey(USER_PROFILE_TRUCKREGISTRATION).getValue();
	}

	@Override
	public List<CaseField> getCaseFields(String isoCode)
	{
		// The order of this array fixes each case field's attribute id. The two brand-position
		// keys are left out, so only human-readable values are exported.
		String[] listPreferences = new String[] { USER_PROFILE_NAME, USER_PROFILE_SURNAME, USER_PROFILE_PHONENAME, USER_PROFILE_COMPANYNAME, USER_PROFILE_ADDRESS, USER_PROFILE_PHONE, USER_PROFILE_FAX, USER_PROFILE_COMPANYCODE, USER_PROFILE_CONFIDENTIALCODE, USER_PROFILE_TRUCKREGISTRATION,
				USER_PROFILE_TRUCKBRAND, USER_PROFILE_TRAILERREGISTRATION, USER_PROFILE_TRAILERBRAND

		};

		// The result is ignored: if recovery fails, the fields already held in memory are used.
		// getXMLCase calls this method once per language, so the profile is reloaded each time.
		userProfile.recovery();

		UserField field;
		int i;
		ArrayList<CaseField> list = new ArrayList<CaseField>();
		for (i = 0; i < listPreferences.length; i++)
		{
			field = userProfile.getByKey(listPreferences[i]);
			if (field != null)
			{
				// The attribute id is the key's index in listPreferences, not a running count, so
				// absent keys leave gaps. For example, with the fax missing, the company code
				// still gets id 7.
				list.add(new CaseField(field.getRealString(context), i, field.getValue()));
			}
		}

		return list;
	}

	/**
	 * Produces an xmlCase document in this order: a phone block with an empty imei and the
	 * driver's phone, then xmlResponseQuestion inserted as given, then one language element per
	 * ISO code from Languages.getISOLanguage, each holding that language's case fields. The result
	 * is passed through Utils.normalizeXML.
	 */
	@Override
	public String getXMLCase(String xmlResponseQuestion)
	{
		StringBuilder xml = new StringBuilder();

		String[] listdataCode;
		listdataCode = Languages.getISOLanguage();
		int count = listdataCode.length;
		int i;
		String code;

		xml.append("<xmlCase version=\"1.0\">");

		xml.append("<phone>");
		xml.append("<imei>" + "" + "</imei>");
		// Read from the in-memory profile before getCaseFields has called recovery(), so this
		// needs the profile already loaded; an absent key throws NullPointerException.
		xml.append("<phonecontact>" + userProfile.getByKey(USER_PROFILE_PHONENAME).getValue() + "</phonecontact>");
		xml.append("</phone>");

		xml.append(xmlResponseQuestion);

		xml.append("<userdescription>");
		xml.append("<userdata>");

		// Switch the resource locale per language so field labels are localized, then restore it
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Kept so the caller's locale can be put back once every language has been written.
		Locale backup = conf.locale;
		for (i = 0; i < count; i++)
		{
			// Each trimmed code is used both as the language attribute and as the Locale that
			// labels are resolved in.
			code = listdataCode[i].trim();
			xml.append("<language code=\"" + code + "\">");
			// This changes the shared Resources configuration, so other code reading resources
			// while the loop runs sees the temporary locale. If an exception is thrown before the
			// restore below, the last language's locale stays in place.
			conf.locale = new Locale(code);
			res.updateConfiguration(conf, dm);
			List<CaseField> list = getCaseFields(code);
			for (CaseField caseField : list)
			{
				// getText is escaped for this document, which then travels as text: escaped once more.
				xml.append("<field name=\"" + caseField.getName() + "\" attributeid=\"" + caseField.getAttributeid() + "\">" + Utils.escapeXMLChars(caseField.getText()) + "</field>");
			}
			xml.append("</language>");
		}
		xml.append("</userdata>");
		xml.append("</userdescription>");
		xml.append("</xmlCase>");

		// Restored only after the whole document is built, because each getCaseFields call depends
		// on the locale set for its language.
		conf.locale = backup;
		res.updateConfiguration(conf, dm);
		return Utils.normalizeXML(xml.toString());
	}

	/**
	 * Column 02 is the company phone (USER_PROFILE_PHONE), not the driver's phone. Like the other
	 * stored-value getters, it reads the in-memory profile without recovery(), and an absent key
	 * makes getValue throw NullPointerException.
	 */
	@Override
	public String getColumn02()
	{
		return userProfile.getByKey(USER_PROFILE_PHONE).getValue();
	}

	@Override
	public String getColumn03()
	{
		return userProfile.getByKey(USER_PROFILE_NAME).getValue();
	}

	@Override
	public String getColumn04()
	{
		return userProfile.getByKey(USER_PROFILE_SURNAME).getValue();
	}

	@Override
	public String getColumn05()
	{
		return userProfile.getByKey(USER_PROFILE_TRUCKREGISTRATION).getValue();
	}

	@Override
	public String getColumn07()
	{
		return null;
	}

	@Override
	public String getColumn08()
	{
		return Utils.getLocaleCreationDate(context);
	}

	@Override
	public String getColumn09()
	{
		// Device manufacturer brand as reported by the Android build.
		return android.os.Build.BRAND;
	}

	@Override
	public String getColumn10()
	{
		// User-visible Android version string of the device.
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Reads the live form rather than the stored profile, so it reflects edits that have not been
	 * saved yet.
	 */
	@Override
	public String getCompanyName(View view)
	{
		EditText editText = (EditText) view.findViewById(R.id.name_company);

		return editText.getText().toString();
	}

	@Override
	public String getConfidentialCode(View view)
	{
		EditText editText = (EditText) view.findViewById(R.id.confidential_code_company);

		return editText.getText().toString();
	}

	/**
	 * Stored counterpart of the View overload; it returns the last committed value, not the
	 * current form text.
	 */
	@Override
	public String getCompanyName()
	{
		return userProfile.getByKey(USER_PROFILE_COMPANYNAME).getValue();
	}

	@Override
	public String getConfidentialCode()
	{
		return userProfile.getByKey(USER_PROFILE_CONFIDENTIALCODE).getValue();
	}

}
