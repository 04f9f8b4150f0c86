/*
 * Binds a driver profile form to one persisted UserProfile. loadUserProfile copies stored values
 * into EditTexts and two brand Spinners. saveUserProfile validates the form, rebuilds the profile
 * from scratch and commits it. Several query methods call recovery() before they read, while
 * getSentinelKey, getXMLCase's phone lookup and the no-argument getCompanyName read whatever the
 * instance already holds. getCaseFields turns stored fields into CaseFields ordered by a fixed key
 * array. getXMLCase wraps those fields in an XML case document once per language from
 * Languages.getISOLanguage, switching the resources locale for each pass and restoring it at the
 * end.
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

public class DriverWithCentralizedManagementAdapter implements IMichelinUserAdapter {
    /**
     * Storage keys for each form value, all under the "user.profile.dataWITH." prefix; the same
     * constants are used to write in saveUserProfile and to read in loadUserProfile and
     * getCaseFields.
     */
    public static final String USER_PROFILE_NAME = "user.profile.dataWITH.name";
    public static final String USER_PROFILE_SURNAME = "user.profile.dataWITH.surname";
    public static final String USER_PROFILE_PHONENAME = "user.profile.dataWITH.phonename";
    public static final String USER_PROFILE_COMPANYNAME = "user.profile.dataWITH.companyname";
    public static final String USER_PROFILE_ADDRESS = "user.profile.dataWITH.address";
    public static final String USER_PROFILE_PHONE = "user.profile.dataWITH.phone";
    public static final String USER_PROFILE_FAX = "user.profile.dataWITH.fax";
    public static final String USER_PROFILE_COMPANYCODE = "user.profile.dataWITH.companycode";
    public static final String USER_PROFILE_TRUCKREGISTRATION = "user.profile.dataWITH.truckregistration";
    public static final String USER_PROFILE_TRUCKBRAND = "user.profile.dataWITH.truckbrand";
    /**
     * The *_POSITION keys hold the selected spinner index as a decimal string, which
     * loadUserProfile uses to restore the selection; the plain brand keys hold the item's text and
     * are only read by getCaseFields.
     */
    public static final String USER_PROFILE_TRUCKBRAND_POSITION = "user.profile.dataWITH.truckbrandposition";
    public static final String USER_PROFILE_TRAILERREGISTRATION = "user.profile.dataWITH.trailerregistration";
    public static final String USER_PROFILE_TRAILERBRAND = "user.profile.dataWITH.trailerbrand";
    public static final String USER_PROFILE_TRAILERBRAND_POSITION = "user.profile.dataWITH.trailerbrandposition";
    public static final String USER_PROFILE_MANAGERNAME = "user.profile.dataWITH.managername";
    public static final String USER_PROFILE_MANAGERNUMBER = "user.profile.dataWITH.managernumber";

    /**
     * The single profile instance shared by every method: created empty in the constructor,
     * refilled by recovery() and rebuilt by saveUserProfile.
     */
    private UserProfile userProfile;
    private Context context;

    public DriverWithCentralizedManagementAdapter(Context context) {
        this.context = context;
        this.userProfile = new UserProfile(context);
    }

    @Override
    public void loadUserProfile(View view) {

        // recovery() reports whether stored data was loaded; when it fails the form widgets keep
        // whatever they already show.
        if (userProfile.recovery()) {
            UserField aux;

            DebugLog.log("loadUserProfile(): UserProfile recovered");

            String text;
            // Name
            aux = userProfile.getByKey(USER_PROFILE_NAME);
            // Each block fills its widget only when the key exists, so a stored profile that lacks
            // a key leaves that widget unchanged instead of clearing it.
            if (aux != null) {
                text = userProfile.getByKey(USER_PROFILE_NAME).getValue();
                EditText editText = view.findViewById(R.id.name_driver);
                editText.setText(text);
            }

            // Surname
            if (userProfile.getByKey(USER_PROFILE_SURNAME) != null) {
                text = userProfile.getByKey(USER_PROFILE_SURNAME).getValue();
                EditText editText = view.findViewById(R.id.surname_driver);
                editText.setText(text);
            }

            // Phone
            if (userProfile.getByKey(USER_PROFILE_PHONENAME) != null) {
                text = userProfile.getByKey(USER_PROFILE_PHONENAME).getValue();
                EditText editText = view.findViewById(R.id.phone_driver);
                editText.setText(text);
            }

            // Manager name
            if (userProfile.getByKey(USER_PROFILE_MANAGERNAME) != null) {
                text = userProfile.getByKey(USER_PROFILE_MANAGERNAME).getValue();
                EditText editText = view.findViewById(R.id.manager_name_driver);
                editText.setText(text);
            }

            // Manager phone
            if (userProfile.getByKey(USER_PROFILE_MANAGERNUMBER) != null) {
                text = userProfile.getByKey(USER_PROFILE_MANAGERNUMBER).getValue();
                EditText editText = view.findViewById(R.id.manager_number_driver);
                editText.setText(text);
            }

            // Company name
            if (userProfile.getByKey(USER_PROFILE_COMPANYNAME) != null) {
                text = userProfile.getByKey(USER_PROFILE_COMPANYNAME).getValue();
                EditText editText = view.findViewById(R.id.name_company);
                editText.setText(text);
            }

            // Company address
            if (userProfile.getByKey(USER_PROFILE_ADDRESS) != null) {
                text = userProfile.getByKey(USER_PROFILE_ADDRESS).getValue();
                EditText editText = view.findViewById(R.id.address_company);
                editText.setText(text);
            }

            // Company phone number
            if (userProfile.getByKey(USER_PROFILE_PHONE) != null) {
                text = userProfile.getByKey(USER_PROFILE_PHONE).getValue();
                EditText editText = view.findViewById(R.id.phone_company);
                editText.setText(text);
            }

            // Company fax
            if (userProfile.getByKey(USER_PROFILE_FAX) != null) {
                text = userProfile.getByKey(USER_PROFILE_FAX).getValue();
                EditText editText = view.findViewById(R.id.fax_company);
                editText.setText(text);
            }

            // Company Code
            if (userProfile.getByKey(USER_PROFILE_COMPANYCODE) != null) {
                text = userProfile.getByKey(USER_PROFILE_COMPANYCODE).getValue();
                EditText editText = view.findViewById(R.id.code_company);
                editText.setText(text);
            }

            // Truck Registration
            if (userProfile.getByKey(USER_PROFILE_TRUCKREGISTRATION) != null) {
                text = userProfile.getByKey(USER_PROFILE_TRUCKREGISTRATION).getValue();
                EditText editText = view.findViewById(R.id.truck_reg_vehicle);
                editText.setText(text);
            }

            // Truck Brand Position
            if (userProfile.getByKey(USER_PROFILE_TRUCKBRAND_POSITION) != null) {
                // Restored by index, not by brand text. A stored "3" selects the fourth entry, so
                // this relies on the spinner entries keeping the same order as when the profile
                // was saved. A non-numeric value makes Integer.parseInt throw
                // NumberFormatException.
                Spinner truckBrandSpinner = view.findViewById(R.id.spinner_truck_brand_vehicle);
                truckBrandSpinner.setSelection(Integer.parseInt(userProfile.getByKey(USER_PROFILE_TRUCKBRAND_POSITION).getValue()));
            }

            // Trailer Registration
            if (userProfile.getByKey(USER_PROFILE_TRAILERREGISTRATION) != null) {
                text = userProfile.getByKey(USER_PROFILE_TRAILERREGISTRATION).getValue();
                EditText editText = view.findViewById(R.id.trailer_reg_vehicle);
                editText.setText(text);
            }

            // Trailer Brand Position
            if (userProfile.getByKey(USER_PROFILE_TRAILERBRAND_POSITION) != null) {
                // Same index-based restore as the truck brand: a stored "0" selects the first
                // trailer brand.
                Spinner trailerBrandSpinner = view.findViewById(R.id.spinner_trailer_brand_vehicle);
                trailerBrandSpinner.setSelection(Integer.parseInt(userProfile.getByKey(USER_PROFILE_TRAILERBRAND_POSITION).getValue()));
            }

        } else {
            DebugLog.log("loadUserProfile(): UserProfile NOT recovered");
        }
    }

    @Override
    public boolean saveUserProfile(View view) {
        boolean ret = false;

        // Validation runs before anything is cleared, so an invalid form leaves the stored profile
        // as it was.
        if (isValid(view)) {
            // Clearing first means the committed profile holds exactly the fields added below. Any
            // other key, such as the location flag read by isAllowLocation, is dropped unless it
            // is added again here.
            userProfile.clear();
            // The saved flag is reset before the rebuild; isSaved later returns this flag as read
            // back by recovery().
            userProfile.setSaved(false);

            Resources res = context.getResources();
            String aux;

            // Name
            aux = ((EditText) view.findViewById(R.id.name_driver)).getText().toString();
            // Each UserField gets the key, the label's resource entry name (the identifier, not
            // its displayed text) and the raw EditText text.
            userProfile.add(new UserField(USER_PROFILE_NAME, res.getResourceEntryName(R.string.label_myprofile_name), aux));

            // Surname
            aux = ((EditText) view.findViewById(R.id.surname_driver)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_SURNAME, res.getResourceEntryName(R.string.label_myprofile_surname), aux));

            // Phone name
            aux = ((EditText) view.findViewById(R.id.phone_driver)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_PHONENAME, res.getResourceEntryName(R.string.label_myprofile_phonenumber), aux));

            // Manager name
            aux = ((EditText) view.findViewById(R.id.manager_name_driver)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_MANAGERNAME, res.getResourceEntryName(R.string.label_myprofile_managername), aux));

            // Manager phone
            aux = ((EditText) view.findViewById(R.id.manager_number_driver)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_MANAGERNUMBER, res.getResourceEntryName(R.string.label_myprofile_managernumber), aux));

            // Company name
            aux = ((EditText) view.findViewById(R.id.name_company)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_COMPANYNAME, res.getResourceEntryName(R.string.label_myprofile_companyname), aux));

            // Company address
            aux = ((EditText) view.findViewById(R.id.address_company)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_ADDRESS, res.getResourceEntryName(R.string.label_myprofile_companyaddress), aux));

            // Company phone number
            aux = ((EditText) view.findViewById(R.id.phone_company)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_PHONE, res.getResourceEntryName(R.string.label_myprofile_company_phone), aux));

            // Company Fax
            aux = ((EditText) view.findViewById(R.id.fax_company)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_FAX, res.getResourceEntryName(R.string.label_myprofile_companyfax), aux));

            // Company Code
            aux = ((EditText) view.findViewById(R.id.code_company)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_COMPANYCODE, res.getResourceEntryName(R.string.label_myprofile_companycode), aux));

            // Truck Registration
            aux = ((EditText) view.findViewById(R.id.truck_reg_vehicle)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_TRUCKREGISTRATION, res.getResourceEntryName(R.string.label_myprofile_truck_registration), aux));

            // Truck Brand
            aux = ((Spinner) view.findViewById(R.id.spinner_truck_brand_vehicle)).getSelectedItem().toString();
            userProfile.add(new UserField(USER_PROFILE_TRUCKBRAND, res.getResourceEntryName(R.string.label_myprofile_truckbrand), aux));
            // The index is turned into text by string concatenation: selecting the third brand
            // stores "2". The entry shares the brand label with the text field above.
            userProfile.add(new UserField(USER_PROFILE_TRUCKBRAND_POSITION, res.getResourceEntryName(R.string.label_myprofile_truckbrand), "" + ((Spinner) view.findViewById(R.id.spinner_truck_brand_vehicle)).getSelectedItemPosition()));

            // Trailer Registration
            aux = ((EditText) view.findViewById(R.id.trailer_reg_vehicle)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_TRAILERREGISTRATION, res.getResourceEntryName(R.string.label_myprofile_trailerregistration), aux));

            // Trailer Brand
            aux = ((Spinner) view.findViewById(R.id.spinner_trailer_brand_vehicle)).getSelectedItem().toString();
            userProfile.add(new UserField(USER_PROFILE_TRAILERBRAND, res.getResourceEntryName(R.string.label_myprofile_trailerbrand), aux));
            userProfile.add(new UserField(USER_PROFILE_TRAILERBRAND_POSITION, res.getResourceEntryName(R.string.label_myprofile_trailerbrand), "" + ((Spinner) view.findViewById(R.id.spinner_trailer_brand_vehicle)).getSelectedItemPosition()));
            // Nothing reaches storage until commit, after all sixteen fields have been added.
            userProfile.commit();

            ret = true;
        } else {
            // The user gets one generic Toast here, while isValid has already set an error on each
            // empty field.
            Toast.makeText(context, context.getString(R.string.label_myprofile_error_fields_required), Toast.LENGTH_LONG).show();
            DebugLog.log("saveUserProfile(): IS NOT VALID");
        }

        return ret;
    }

    @Override
    public boolean isValid(View view) {
        // Only these eight fields are required; manager name, company address, company phone and
        // fax may be empty. The check is an exact comparison with "", so a value of only spaces
        // passes.
        boolean ret = true;

        // Trailer Registration
        EditText editText = view.findViewById(R.id.trailer_reg_vehicle);
        if (editText.getText().toString().equals("")) {
            editText.setError(context.getString(R.string.myprofile_requiredfield));
            // Fields are checked in the reverse of their order in loadUserProfile, and each empty
            // one calls requestFocus. The last call wins, so focus ends on the empty field that
            // comes first in load order. Example: if surname and truck registration are both
            // empty, truck registration is checked first and surname last, so focus ends on
            // surname.
            editText.requestFocus();
            ret = false;
        }

        // Truck Registration
        editText = view.findViewById(R.id.truck_reg_vehicle);
        if (editText.getText().toString().equals("")) {
            editText.setError(context.getString(R.string.myprofile_requiredfield));
            editText.requestFocus();
            ret = false;
        }

        // Company Code
        editText = view.findViewById(R.id.code_company);
        if (editText.getText().toString().equals("")) {
            editText.setError(context.getString(R.string.myprofile_requiredfield));
            editText.requestFocus();
            ret = false;
        }

        // Company Name
        editText = view.findViewById(R.id.name_company);
        if (editText.getText().toString().equals("")) {
            editText.setError(context.getString(R.string.myprofile_requiredfield));
            editText.requestFocus();
            ret = false;
        }

        // Manager number
        editText = view.findViewById(R.id.manager_number_driver);
        if (editText.getText().toString().equals("")) {
            editText.setError(context.getString(R.string.myprofile_requiredfield));
            editText.requestFocus();
            ret = false;
        }

        // Phone number
        editText = view.findViewById(R.id.phone_driver);
        if (editText.getText().toString().equals("")) {
            editText.setError(context.getString(R.string.myprofile_requiredfield));
            editText.requestFocus();
            ret = false;
        }

        // Surname
        editText = view.findViewById(R.id.surname_driver);
        if (editText.getText().toString().equals("")) {
            editText.setError(context.getString(R.string.myprofile_requiredfield));
            editText.requestFocus();
            ret = false;
        }

        // Name
        editText = view.findViewById(R.id.name_driver);
        if (editText.getText().toString().equals("")) {
            editText.setError(context.getString(R.string.myprofile_requiredfield));
            editText.requestFocus();
            ret = false;
        }
        // Every field is checked even after a failure, so all empty required fields show their
        // error at once.
        return ret;
    }

    @Override
    public boolean isSaved() {
        boolean ret = false;

        // A profile that cannot be recovered counts as not saved.
        if (userProfile.recovery()) {
            DebugLog.log("UserProfile recovered");
            ret = userProfile.isSaved();
        } else {
            DebugLog.log("UserProfile NOT recovered");
        }

        return ret;
    }

    /**
     * Reads the location permission flag from the stored profile; returns false when recovery
     * fails.
     */
    public boolean isAllowLocation() {
        boolean ret = false;

        if (userProfile.recovery()) {
            DebugLog.log("UserProfile recovered");
            // This key is outside the dataWITH namespace used by this form; a missing key reads as
            // false. Boolean.parseBoolean yields true only for "true" in any letter case.
            UserField uFieldAllowLocation = userProfile.getByKey("user.profile.data.allow_location");
            String allow = uFieldAllowLocation == null ? null : uFieldAllowLocation.getValue();
            ret = Boolean.parseBoolean(allow);
        } else {
            DebugLog.log("UserProfile NOT recovered");
        }

        return ret;
    }

    @Override
    public UserProfile getUserProfile() {
        // The instance is returned whether or not recovery succeeded. After a failed recovery it
        // keeps its earlier contents.
        if (userProfile.recovery()) {
            DebugLog.log("UserProfile recovered");
        } else {
            DebugLog.log("UserProfile NOT recovered");
        }

        return userProfile;
    }

    @Override
    public String getSentinelKey() {
        // No recovery() here: the profile must already be loaded and hold the truck registration
        // key, otherwise getByKey's null result makes getValue() throw.
        return userProfile.getByKey(USER_PROFILE_TRUCKREGISTRATION).getValue();
    }

    @Override
    public List<CaseField> getCaseFields(String isoCode) {
        // The array index becomes each CaseField's attributeid: truck registration is 8 and
        // manager number is 13. The two *_POSITION keys are left out. A missing key is skipped but
        // the later indices stay the same, so the ids can have gaps.
        String[] listPreferences = new String[] {USER_PROFILE_NAME, USER_PROFILE_SURNAME, USER_PROFILE_PHONENAME, USER_PROFILE_COMPANYNAME,
                USER_PROFILE_ADDRESS, USER_PROFILE_PHONE, USER_PROFILE_FAX, USER_PROFILE_COMPANYCODE, USER_PROFILE_TRUCKREGISTRATION,
                USER_PROFILE_TRUCKBRAND, USER_PROFILE_TRAILERREGISTRATION, USER_PROFILE_TRAILERBRAND, USER_PROFILE_MANAGERNAME,
                USER_PROFILE_MANAGERNUMBER,
        };

        // The result of recovery() is ignored; if it fails, the list is built from whatever fields
        // the instance already holds.
        userProfile.recovery();

        List<CaseField> list = new ArrayList<>();
        UserField userField;
        for (int i = 0; i < listPreferences.length; i++) {
            userField = userProfile.getByKey(listPreferences[i]);
            if (userField != null) {
                // The field name comes from userField.getRealString(context), so it is resolved
                // through this context under the locale active at call time.
                list.add(new CaseField(userField.getRealString(context), i, userField.getValue()));
            }
        }

        return list;
    }

    @Override
    public String getXMLCase(String xmlResponseQuestion) {
        StringBuilder xml = new StringBuilder();

        // One <language> block is written per entry of this list, in list order.
        String[] listdataCode = Languages.getISOLanguage();
        int count = listdataCode.length;
        xml.append("<xmlCase version=\"1.0\">");
        xml.append("<phone>");
        xml.append("<imei></imei>");
        // The driver phone is read before any recovery() in this method, so the profile must
        // already be loaded and contain that key.
        xml.append("<phonecontact>" + userProfile.getByKey(USER_PROFILE_PHONENAME).getValue() + "</phonecontact>");
        xml.append("</phone>");
        // The caller's question fragment is inserted verbatim between <phone> and
        // <userdescription>.
        xml.append(xmlResponseQuestion);
        xml.append("<userdescription>");
        xml.append("<userdata>");

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The current locale is saved first, because the loop below rewrites the shared resources
        // configuration for every language.
        Locale backup = conf.locale;

        String code;

        // Field labels are resolved once per supported language by switching the resources locale
        for (int i = 0; i < count; i++) {
            // Codes are trimmed before use, so " es" and "es" produce the same <language
            // code="es"> element and the same Locale.
            code = listdataCode[i].trim();

            xml.append("<language code=\"" + code + "\">");

            conf.locale = new Locale(code);
            // updateConfiguration changes the Resources object that getCaseFields reaches through
            // the same context, so labels resolved in this pass follow the locale set here.
            res.updateConfiguration(conf, dm);

            // getCaseFields calls recovery() again on each pass. With three languages, the profile
            // is reloaded three times and its fields are written three times, each time under a
            // different locale.
            List<CaseField> list = getCaseFields(code);
            for (CaseField caseField : list) {
                // getText is escaped for this document, which then travels as text: escaped once more.
                xml.append("<field name=\"" + caseField.getName() + "\" attributeid=\"" +
                        caseField.getAttributeid() + "\">" + Utils.escapeXMLChars(caseField.getText()) + "</field>");
            }

            xml.append("</language>");
        }

        xml.append("</userdata>");
        xml.append("</userdescription>");
        xml.append("</xmlCase>");

        // The original locale is put back only after the last pass, so other code using these
        // resources sees the temporary locales while the loop runs.
        conf.locale = backup;
        res.updateConfiguration(conf, dm);

        return Utils.normalizeXML(xml.toString());
    }

    /**
     * This adapter supplies no values for the column getters; each one returns null.
     */
    @Override
    public String getColumn02() {
        return null;
    }

    @Override
    public String getColumn03() {
        return null;
    }

    @Override
    public String getColumn04() {
        return null;
    }

    @Override
    public String getColumn05() {
        return null;
    }

    @Override
    public String getColumn07() {
        return null;
    }

    @Override
    public String getColumn08() {
        return null;
    }

    @Override
    public String getColumn09() {
        return null;
    }

    @Override
    public String getColumn10() {
        return null;
    }

    @Override
    public String getCompanyName(View view) {
        return ((EditText) view.findViewById(R.id.name_company)).getText().toString();
    }

    @Override
    public String getConfidentialCode(View view) {
        // Reads a confidential code view that saveUserProfile never stores, so the value exists
        // only while the form is on screen.
        return ((EditText) view.findViewById(R.id.confidential_code_company)).getText().toString();
    }

    @Override
    public String getCompanyName() {
        // Like getSentinelKey, this needs an already loaded profile that holds the company name
        // key.
        return userProfile.getByKey(USER_PROFILE_COMPANYNAME).getValue();
    }

    @Override
    public String getConfidentialCode() {
        // Unlike the View overload, this returns an empty string rather than any stored code.
        return "";
    }
}
