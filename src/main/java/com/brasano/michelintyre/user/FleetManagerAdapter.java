/*
 * Binds a fleet manager's profile form to a persistent UserProfile and turns the stored profile
 * into data for a case report. loadUserProfile copies stored values into the form's EditTexts.
 * saveUserProfile validates the form with isValid, then rebuilds the profile from nine fields and
 * commits it. getCaseFields turns stored entries into CaseFields numbered by their position in a
 * fixed key list, and getXMLCase wraps them once per configured language in an xmlCase document
 * with the contact phone. The column getters and the no-argument company getters read the one
 * shared userProfile as it currently stands, without recovering it first.
 */
package com.brasano.michelintyre.user;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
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

public class FleetManagerAdapter implements IMichelinUserAdapter {
    public static final String FLEET_MANAGER_PREFERENCES = "fleet_manager_preferences";
    
    public static final String TOKEN = "approver_token";
    /**
     * Profile keys. Save and load pair each one with a single EditText. The nine from name to
     * confidential code also form the key list in getCaseFields, whose order fixes each field's
     * attribute id.
     */
    public static final String USER_PROFILE_NAME = "user.profile.data.name";
    public static final String USER_PROFILE_SURNAME = "user.profile.data.surname";
    public static final String USER_PROFILE_PHONENAME = "user.profile.data.phonename";
    public static final String USER_PROFILE_COMPANYNAME = "user.profile.data.companyname";
    public static final String USER_PROFILE_ADDRESS = "user.profile.data.address";
    public static final String USER_PROFILE_PHONE = "user.profile.data.phone";
    public static final String USER_PROFILE_FAX = "user.profile.data.fax";
    public static final String USER_PROFILE_COMPANYCODE = "user.profile.data.companycode";
    public static final String USER_PROFILE_CONFIDENTIALCODE = "user.profile.data.confidentialcode";
    
    public static final String USER_PROFILE_TRUCKBRAND = "user.profile.data.truckbrand";
    public static final String USER_PROFILE_TRUCKREGISTRATION = "user.profile.data.truckregistration";
    public static final String USER_PROFILE_TRAILERBRAND = "user.profile.data.trailerbrand";
    public static final String USER_PROFILE_TRAILERREGISTRATION = "user.profile.data.trailerregistration";
    public static final String USER_PROFILE_TRUCKBRAND_POSITION = "user.profile.data.truckbrandposition";
    public static final String USER_PROFILE_TRAILERBRAND_POSITION = "user.profile.data.trailerbrandposition";
    
    public static final String USER_PROFILE_MANAGERNAME = "user.profile.data.managername";
    public static final String USER_PROFILE_MANAGERNUMBER = "user.profile.data.managernumber";

    private Context context;
    /**
     * One UserProfile is created with the adapter and shared by the profile methods. recovery,
     * clear, add and commit all change this one object, so getters that skip recovery see whatever
     * the last such call left.
     */
    private UserProfile userProfile;

    public FleetManagerAdapter(Context context) {
        this.context = context;
        userProfile = new UserProfile(context);
    }

    @Override
    public void loadUserProfile(View view) {
        String text = null;
        if (userProfile.recovery()) {
            DebugLog.log("loadUserProfile(): UserProfile recovered");
            EditText editText;
            UserField aux;
            aux = userProfile.getByKey(USER_PROFILE_NAME);
            if (aux!=null){
                text = userProfile.getByKey(USER_PROFILE_NAME).getValue();
                editText = (EditText) view.findViewById(R.id.name_driver);
                editText.setText(text);
            }
            if (userProfile.getByKey(USER_PROFILE_SURNAME)!=null){
                text = userProfile.getByKey(USER_PROFILE_SURNAME).getValue();
                editText = (EditText) view.findViewById(R.id.surname_driver);
                editText.setText(text);
            }
            if (userProfile.getByKey(USER_PROFILE_PHONENAME)!=null){
                text = userProfile.getByKey(USER_PROFILE_PHONENAME).getValue();
                editText = (EditText) view.findViewById(R.id.phone_driver);
                editText.setText(text);
            }
            if (userProfile.getByKey(USER_PROFILE_COMPANYNAME)!=null){
                text = userProfile.getByKey(USER_PROFILE_COMPANYNAME).getValue();
                editText = (EditText) view.findViewById(R.id.name_company);
                editText.setText(text);
            }
            if (userProfile.getByKey(USER_PROFILE_ADDRESS)!=null){
                text = userProfile.getByKey(USER_PROFILE_ADDRESS).getValue();
                editText = (EditText) view.findViewById(R.id.address_company);
                editText.setText(text);
            }
            if (userProfile.getByKey(USER_PROFILE_PHONE)!=null){
                text = userProfile.getByKey(USER_PROFILE_PHONE).getValue();
                editText = (EditText) view.findViewById(R.id.phone_company);
                editText.setText(text);
            }
            if (userProfile.getByKey(USER_PROFILE_FAX)!=null){
                text = userProfile.getByKey(USER_PROFILE_FAX).getValue();
                editText = (EditText) view.findViewById(R.id.fax_company);
                editText.setText(text);
            }
            if (userProfile.getByKey(USER_PROFILE_COMPANYCODE)!=null){
                text = userProfile.getByKey(USER_PROFILE_COMPANYCODE).getValue();
                editText = (EditText) view.findViewById(R.id.code_company);
                editText.setText(text);
            }
            if (userProfile.getByKey(USER_PROFILE_CONFIDENTIALCODE)!=null){
                text = userProfile.getByKey(USER_PROFILE_CONFIDENTIALCODE).getValue();
                editText = (EditText) view.findViewById(R.id.confidential_code_company);
                editText.setText(text);
            }
        } else {
            DebugLog.log("loadUserProfile(): UserProfile NOT recovered");
        }

    }

    @Override
    public boolean saveUserProfile(View view) {

        boolean ret = false;
        String aux;
        if (isValid(view)) {
            userProfile.clear();
            userProfile.setSaved(false);
            Resources resources = context.getResources();
            
            aux = ((EditText)view.findViewById(R.id.name_driver)).getText().toString();
            // Each field stores the resource entry name of its label string, such as
            // label_myprofile_name, rather than the translated text, so the stored label does not
            // depend on the locale at save time.
            userProfile.add(new UserField(USER_PROFILE_NAME, resources.getResourceEntryName(R.string.label_myprofile_name), aux));
            
            aux = ((EditText)view.findViewById(R.id.surname_driver)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_SURNAME, resources.getResourceEntryName(R.string.label_myprofile_surname), aux));
            
            aux = ((EditText)view.findViewById(R.id.phone_driver)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_PHONENAME, resources.getResourceEntryName(R.string.label_myprofile_phonenumber), aux));
            
            aux = ((EditText)view.findViewById(R.id.name_company)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_COMPANYNAME, resources.getResourceEntryName(R.string.label_myprofile_companyname), aux));
            
            aux = ((EditText)view.findViewById(R.id.address_company)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_ADDRESS, resources.getResourceEntryName(R.string.label_myprofile_companyaddress), aux));
            
            aux = ((EditText)view.findViewById(R.id.phone_company)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_PHONE, resources.getResourceEntryName(R.string.label_myprofile_company_phone), aux));
            
            aux = ((EditText)view.findViewById(R.id.fax_company)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_FAX, resources.getResourceEntryName(R.string.label_myprofile_companyfax), aux));
            
            aux = ((EditText)view.findViewById(R.id.code_company)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_COMPANYCODE, resources.getResourceEntryName(R.string.label_myprofile_companycode), aux));

            aux = ((EditText)view.findViewById(R.id.confidential_code_company)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_CONFIDENTIALCODE, resources.getResourceEntryName(R.string.label_myprofile_confidentialcode), aux));

            // commit() runs only after all nine adds, and true is returned only after it.
            userProfile.commit();
            ret = true;
        } else {
            Toast.makeText(context, context.getString(R.string.label_myprofile_error_fields_required), Toast.LENGTH_LONG).show();
            DebugLog.log("saveUserProfile(): IS NOT VALID");
        }
        return ret;
    }

    @Override
    public boolean isValid(View view) {
        boolean ret = true;
        EditText editText;
        
                editText = (EditText) view.findViewById(R.id.confidential_code_company);
                if (editText.getText().toString().equals("")) {
                    editText.setError(context.getString(R.string.myprofile_requiredfield));
                    editText.requestFocus();
                    ret = false;
                }
                editText = (EditText) view.findViewById(R.id.code_company);
                if (editText.getText().toString().equals("")) {
                    editText.setError(context.getString(R.string.myprofile_requiredfield));
                    editText.requestFocus();
                    ret = false;
                }
                editText = (EditText) view.findViewById(R.id.name_company);
                if (editText.getText().toString().equals("")) {
                    editText.setError(context.getString(R.string.myprofile_requiredfield));
                    editText.requestFocus();
                    ret = false;
                }
                editText = (EditText) view.findViewById(R.id.phone_driver);
                if (editText.getText().toString().equals("")) {
                    editText.setError(context.getString(R.string.myprofile_requiredfield));
                    editText.requestFocus();
                    ret = false;
                }
                editText = (EditText) view.findViewById(R.id.surname_driver);
                if (editText.getText().toString().equals("")) {
                    editText.setError(context.getString(R.string.myprofile_requiredfield));
                    editText.requestFocus();
                    ret = false;
                }
                editText = (EditText) view.findViewById(R.id.name_driver);
                if (editText.getText().toString().equals("")) {
                    editText.setError(context.getString(R.string.myprofile_requiredfield));
                    editText.requestFocus();
                    ret = false;
                }
        
        return ret;
    }

    @Override
    public boolean isSaved() {
        boolean ret = false;
        if (userProfile.recovery()) {
            DebugLog.log("UserProfile recovered");
            ret = userProfile.isSaved();
        } else {
            DebugLog.log("UserProfile NOT recovered");
        }
        return ret;
    }

    @Override
    public UserProfile getUserProfile() {
        if (userProfile.recovery()) {
            DebugLog.log("UserProfile recovered");
        } else {
            DebugLog.log("UserProfile NOT recovered");
        }
        return userProfile;
    }

    @Override
    public String getSentinelKey() {
        return userProfile.getByKey(USER_PROFILE_PHONENAME).getValue();
    }

    @Override
    public List<CaseField> getCaseFields(String isoCode) {
        String[] listPreferences = {USER_PROFILE_NAME, USER_PROFILE_SURNAME, USER_PROFILE_PHONENAME, USER_PROFILE_COMPANYNAME,
        USER_PROFILE_ADDRESS, USER_PROFILE_PHONE, USER_PROFILE_FAX, USER_PROFILE_COMPANYCODE, USER_PROFILE_CONFIDENTIALCODE};
        userProfile.recovery();
        ArrayList<CaseField> list = new ArrayList<CaseField>();
        UserField userField;
        for (int i=0; i<listPreferences.length; i++) {
            userField = userProfile.getByKey(listPreferences[i]);
            if (userField != null) {
                // getXMLCase calls this while the resource locale is switched, so any text
                // resolved from resources here follows that language.
                list.add(new CaseField(userField.getRealString(context), i, userField.getValue()));
            }
        }
        return list;
    }

    @Override
    public String getXMLCase(String xmlResponseQuestion) {
        String[] listdataCode = Languages.getISOLanguage();
        int count = listdataCode.length;
        String code;
        StringBuilder xml = new StringBuilder();

        xml.append("<xmlCase version=\"1.0\">");

        xml.append("<phone>");
        xml.append("<imei></imei>");
        xml.append("<phonecontact>"+userProfile.getByKey(USER_PROFILE_PHONENAME).getValue()+"</phonecontact>");
        xml.append("</phone>");

        xml.append(xmlResponseQuestion);

        xml.append("<userdescription>");
        xml.append("<userdata>");


        //save the default language
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The current locale is kept so it can be put back once all languages are written.
        // updateConfiguration changes the application's Resources, so leaving a temporary locale
        // in place would affect later lookups elsewhere.
        Locale backup = conf.locale;

        //for each language
        for(int i=0; i<count; i++) {
            // Codes are trimmed before use, so an entry such as " es" produces code="es" and
            // Locale es.
            code = listdataCode[i].trim();
            xml.append("<language code=\""+code+"\">");
            //set the language
            conf.locale = new Locale(code);
            res.updateConfiguration(conf,dm);
            //get the data
            List<CaseField> list = getCaseFields(code);
            for (CaseField caseField : list) {
                xml.append("<field name=\""+caseField.getName()+"\" attributeid=\""+caseField.getAttributeid()+"\">");
                // getText is escaped for this document, which then travels as text: escaped once more.
                xml.append(Utils.escapeXMLChars(caseField.getText()));
                xml.append("</field>");
            }
            xml.append("</language>");
        }

        xml.append("</userdata>");
        xml.append("</userdescription>");

        xml.append("</xmlCase>");

        //recover the language
        conf.locale = backup;
        res.updateConfiguration(conf,dm);

        return Utils.normalizeXML(xml.toString());
    }

    /**
     * Columns 02 and 05 both carry the stored driver phone number. Like the other profile-based
     * column getters, they read the profile without recovering it.
     */
    @Override
    public String getColumn02() {
        return userProfile.getByKey(USER_PROFILE_PHONENAME).getValue();
    }

    @Override
    public String getColumn03() {
        return userProfile.getByKey(USER_PROFILE_NAME).getValue();
    }

    @Override
    public String getColumn04() {
        return userProfile.getByKey(USER_PROFILE_SURNAME).getValue();
    }

    @Override
    public String getColumn05() {
        return userProfile.getByKey(USER_PROFILE_PHONENAME).getValue();
    }

    /**
     * Column 07 always returns null.
     */
    @Override
    public String getColumn07() {
        return null;
    }

    @Override
    public String getColumn08() {
        return Utils.getLocaleCreationDate(context);
    }

    /**
     * Columns 09 and 10 describe the device: Build.BRAND is the consumer-visible brand, and
     * Build.VERSION.RELEASE is the user-visible Android version string.
     */
    @Override
    public String getColumn09() {
        return Build.BRAND;
    }

    @Override
    public String getColumn10() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The View overloads read the form's current, possibly unsaved text; the no-argument overloads
     * below read the stored profile.
     */
    @Override
    public String getCompanyName(View view) {
        return ((EditText)view.findViewById(R.id.name_company)).getText().toString();
    }

    @Override
    public String getConfidentialCode(View view) {
        return ((EditText)view.findViewById(R.id.confidential_code_company)).getText().toString();
    }

    /**
     * Reads the stored company name without calling recovery(), so it reflects the last recovery,
     * load or save made through this adapter.
     */
    @Override
    public String getCompanyName() {
        return userProfile.getByKey(USER_PROFILE_COMPANYNAME).getValue();
    }

    @Override
    public String getConfidentialCode() {
        return userProfile.getByKey(USER_PROFILE_CONFIDENTIALCODE).getValue();
    }
}
