/*
 * Runs the claim form defined by the base NotifyActivity and sends the finished claim. onCreate
 * reads the saved profile to pick a role and user adapter, and takes an optional manual position
 * from the intent extras. populateLogicFormLayout links fields on pages 1 and 6, and
 * createCheckBoxAnswer adds an explanation under one checkbox answer. sendNotify appends company
 * and code questions to mResponseQuestions before handing over to the base class. onSendNotify
 * then sends the form XML through an IntentService on Honeycomb or later, or directly from this
 * activity with the user's role choosing the web service on older versions.
 */
package com.brasano.michelintyre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.webservice.AddIncidentService;
import com.dalnetix.assistance.core.webservice.kyros.AppInfo;
import com.dalnetix.assistance.core.webservice.kyros.InfoHelper;
import com.dalnetix.assistance.core.webservice.kyros.KyrosInfo;
import com.dalnetix.assistance.core.webservice.kyros.ProxyKyrosInfo;
import com.dalnetix.assistance.core.webservice.kyros.UserInfo;
import com.dalnetix.assistance.core.webservice.reciver.ResponseListener;
import com.dalnetix.assistance.core.xml.NotifyActivity;
import com.dalnetix.assistance.core.xml.parser.Answer;
import com.dalnetix.assistance.core.xml.parser.FormQuestion;
import com.dalnetix.assistance.core.xml.response.Question;
import com.dalnetix.assistance.core.xml.response.ResponseAnswer;
import com.dalnetix.assistance.core.xml.response.TextQuestion;
import com.dalnetix.assistance.core.xml.utility.IDefaultActionNotify;
import com.dalnetix.assistance.core.xml.utils.Languages;
import com.google.gson.Gson;
import com.brasano.michelintyre.IntentService.AddIncidentIntentService;
import com.brasano.michelintyre.user.DriverWithCentralizedManagementAdapter;
import com.brasano.michelintyre.user.DriverWithoutCentralizedManagementAdapter;
import com.brasano.michelintyre.user.FleetManagerAdapter;
import com.brasano.michelintyre.utils.DebugLog;

import java.util.ArrayList;
import java.util.Locale;

public class NotifyClaimActivity extends NotifyActivity  {
    
    private static final String TAG = NotifyClaimActivity.class.getSimpleName();

    /**
     * Base name of the form XML resource that the base activity loads, returned by
     * getFormularyName together with RESOURCE_TYPE.
     */
    private final String FORMULARY_NAME = "test_";
    
    /**
     * Page id of the final form page, where onPrepareOptionsMenu relabels the action button from
     * "next" to "send".
     */
    private final int LAST_LAYOUT = 7;

    private final String RESOURCE_TYPE = "raw";

    /**
     * Created in the constructor, so it posts to the thread that builds the activity; the response
     * callbacks use it to show their toasts on that thread.
     */
    private final Handler mHandler;
    
    private IUserAdapter mUserAdapter;
    
    private AddIncidentService mService;
    
    /**
     * True only when onCreate got a non-zero manual latitude or longitude, in which case
     * manualLocation holds that point and replaces the device fix.
     */
    private boolean isManualLocation = false;
    private Location manualLocation;
    
    /**
     * role repeats the profile value (0, 1 or 2) and picks the send path, while
     * profile_type_selected decides whether the confidential code question is added.
     */
    private int role;
    private int profile_type_selected;

    public NotifyClaimActivity() {
        mHandler = new Handler();
    }
    

    @Override
    public Class<?> getCustomWheelSchemeActivity() {
        return MichelinWheelSchemeActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        getSupportActionBar().setTitle(R.string.title_principal);

        // A missing key gives profile 0.
        SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        profile_type_selected = settings.getInt(getString(R.string.driver_profile_type_profile_key), 0);
        
        // Profiles 0 and 2 are drivers without centralized management and fleet managers, and both
        // send with the base service. Profile 1 is drivers with centralized management, which go
        // through the proxy service in the compatibility path.
        switch(profile_type_selected){
        case 0:
            role = 0;
            mUserAdapter = new DriverWithoutCentralizedManagementAdapter(getApplicationContext());
            break;
        case 1:
            role = 1;
            mUserAdapter = new DriverWithCentralizedManagementAdapter(getApplicationContext());
            break;
        case 2:
            role = 2;
            mUserAdapter = new FleetManagerAdapter(getApplicationContext());
            break;
        }

        // This service object is used only by the compatibility path, for roles 0 and 2.
        mService = new AddIncidentService("/addIncident_v1");
        
        // Get the Extras Data form Intent
        Intent intent = getIntent();
        double manual_latitude = intent.getDoubleExtra("manual_latitude", 0d);
        double manual_longitude = intent.getDoubleExtra("manual_longitude", 0d);
        
        // Both extras default to 0, so the exact point (0, 0) counts as no manual location. For
        // example, latitude 0 with longitude 12 still gives a manual location, because only one
        // coordinate has to be non-zero.
        if ( (manual_latitude == 0) && (manual_longitude == 0) ) {
            isManualLocation = false;
            manualLocation = null;
        } else {
            isManualLocation = true;
            manualLocation = new Location("manual_gps");
            manualLocation.setLatitude(manual_latitude);
            manualLocation.setLongitude(manual_longitude);
        }

    }
    
    @Override
    public boolean layoutWithLocation() {
        // The form asks for the device location only when no manual position was passed in.
        return !isManualLocation;
    } 
    
    
    /*
     * Returns the Formulary XML file Name as String.
     */
    @Override
    protected String getFormularyName() {
        return FORMULARY_NAME;
    }


    /*
     * Returns the resource type in which the Formulary XML file is stored.
     */
    @Override
    protected String getFormularyResourceType() {
        return RESOURCE_TYPE;
    }
    
    
    /**
     *  The default action to be performed when 'Ok' button triggered.
     *  
     *  @see NotifyActivity
     */
    @Override
    protected IDefaultActionNotify getDefaultActionNotify() {
          return new AxaMichelinActionNotify(getApplicationContext());
    }


    /**
     *  Shows the result of the form's response to the user.
     *  
     *  @see NotifyActivity
     */
    @Override
    protected ResponseListener getResponseListener() {
        // The base AddIncidentService calls this listener with the raw response. The text between
        // the first <out> and </out> becomes the message, and a response without <out> becomes
        // "fail". The toast is posted through mHandler so that it is shown on the UI thread.
        return new ResponseListener() {

            @Override
            public void onResponseReceived(String response) {
                String descriptionresponse;
                if (response.indexOf("<out>") != -1) {
                    descriptionresponse = response.substring(response.indexOf("<out>") + "<out>".length(),
                            response.indexOf("</out>"));
                } else {
                    descriptionresponse = "fail";
                }

                final String responseEcall = getDescription(descriptionresponse);

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // With no application context the message is only logged, not shown.
                        if(getApplicationContext() == null) {
                            DebugLog.log(" Mensaje que se muestra en pantalla: " + responseEcall);
                        } else {
                            Toast to = Toast.makeText(getApplicationContext(), responseEcall, Toast.LENGTH_LONG);
                            to.setGravity(Gravity.CENTER, 0, 0);
                            to.show();
                        }
                    }
                });
            }
        };
    }


    private String getDescription(String response) {
        // Only the code "0" is turned into the success text. Every other value, such as "fail" or
        // a server error code, is shown to the user unchanged.
        return response != null && response.equals("0") ? getString(R.string.layout_axamichelin_popup_claimToKyrosOK)
                : response;
    }


    /**
     * Adds the listeners that link the fields of the current FormLayout.
     * 
     * @see NotifyActivity
     */
    @Override
    public void populateLogicFormLayout(LinearLayout mCurrentFormLayout) {
        
        DebugLog.log("The current FormLayout is: " + mActualID);
        // mActualID is the id of the page just built. Only pages 1 and 6 have linked fields, and
        // children are found by position, so changing the order of rows in the form XML breaks
        // these casts.
        switch (mActualID) {
        // Selection in the CheckBox will change the selection of the Spinner.
        case 1:
            final int VEHICLE_IMMOBILIZED = 1;
            final int SOLUTION_REQUIRED = 2;
            
            // Each row is a LinearLayout whose child 1 holds the input widget: row 1 holds the
            // immobilized checkbox and row 2 holds the solution spinner.
            final CheckBox mCheckBox = (CheckBox) ((LinearLayout) mCurrentFormLayout.getChildAt(VEHICLE_IMMOBILIZED)).getChildAt(1);
            final Spinner mSpinner = (Spinner) ((LinearLayout) mCurrentFormLayout.getChildAt(SOLUTION_REQUIRED)).getChildAt(1);
            // Checking the box forces the spinner back to item 0. Unchecking the box leaves the
            // spinner as it is.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mSpinner.setSelection(0);
                    }
                }
            });
            
            // The spinner's existing listener is kept and called first inside the new one, so the
            // behaviour the base form gave it still runs.
            final AdapterView.OnItemSelectedListener mListener = mSpinner.getOnItemSelectedListener();
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    mListener.onItemSelected(arg0, arg1, arg2, arg3);
                    // Picking spinner item 1 clears the checkbox, so the two fields cannot
                    // disagree in either direction.
                    if (arg2 == 1) mCheckBox.setChecked(false);
                }


                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    mListener.onNothingSelected(arg0);
                }
            });
            
            break;
        // LinearLayout will disappear or appear when CheckBox is checked or unchecked.
        case 6:
            final int MOTORWAY_LAYOUT = 2;
            final int FROM_LAYOUT = 4;
            final int TO_LAYOUT = 5;
            
            // On page 6, row 2 holds the motorway checkbox in child 1, and rows 4 and 5 are the
            // "from" and "to" rows it controls.
            LinearLayout mMotorwayLayout = (LinearLayout) mCurrentFormLayout.getChildAt(MOTORWAY_LAYOUT);
            final CheckBox mCheckBoxMotorway = (CheckBox) mMotorwayLayout.getChildAt(1);
            final LinearLayout mLinearLayoutFROM = (LinearLayout) mCurrentFormLayout.getChildAt(FROM_LAYOUT);
            final LinearLayout mLinearLayoutTO = (LinearLayout) mCurrentFormLayout.getChildAt(TO_LAYOUT);

            
            mCheckBoxMotorway.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The requiredField tag is changed together with visibility, so the from/to
                    // rows are marked required only while they are shown and never while hidden.
                    if (isChecked) {
                        mLinearLayoutFROM.setVisibility(View.VISIBLE); 
                        mLinearLayoutFROM.setTag(R.string.requiredField, true);
                        mLinearLayoutTO.setVisibility(View.VISIBLE);
                        mLinearLayoutTO.setTag(R.string.requiredField, true);
                    }
                    else {
                        mLinearLayoutFROM.setVisibility(View.GONE);
                        mLinearLayoutFROM.setTag(R.string.requiredField, false);
                        mLinearLayoutTO.setVisibility(View.GONE);
                        mLinearLayoutTO.setTag(R.string.requiredField, false);
                    }
                }
            });
            
            break;
        
        default:
            break;
        }

    }
    
   
    /**
     * Creates the CheckBox answer and, for answer 9, adds the motorway explanation below it.
     */
    @Override
    public void createCheckBoxAnswer(FormQuestion mFormQuestion, int questionPosition) {
        
        super.createCheckBoxAnswer(mFormQuestion, questionPosition);
        
        // The answer with id 9 is the motorway checkbox that page 6 links to. Its explanation row
        // is added to mLinearLayout right after the widgets that super added.
        if (mFormQuestion.getmAnswer().getmAnswerId() == 9) {
            LinearLayout mContentLayout = new LinearLayout(this);
            mContentLayout.setOrientation(LinearLayout.VERTICAL);
            mContentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The row is marked not required and tagged with the NO_IMPORTANT answer type, because
            // it holds only text and has no answer of its own.
            mContentLayout.setTag(R.string.requiredField, false);
            mContentLayout.setTag(R.string.TypeElement, Answer.AnswerType.NO_IMPORTANT);
            // Assign the minimum information necessary for this no-question
            
            TextView mTextView = new TextView(this);
            mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mTextView.setText(R.string.layout_assistance_notify_motorway_explanation);
            
            mContentLayout.addView(mTextView);
            
            mLinearLayout.addView(mContentLayout);
        }
    }


    @Override
    public void sendNotify() {
        
        Integer mAnswerId;
        Integer mOrderId;
        
        // The profile is loaded before the company values are read below.
        mUserAdapter.getUserProfile();
        // The questions added by an earlier send that was refused (they have no page) are replaced.
        mResponseQuestions.deleteQuestion(null);
        
        AxaMichelinActionNotify mAxaMichelinActionNotify = new AxaMichelinActionNotify(getApplicationContext());
        
        // Create instance Question in which adds additional data:
        final int LAST_QUESTION_ID = 21;
        final int LAST_ORDER_ID = 9;
        
        // The added questions continue the numbering after the form's last question (21) and last
        // order (9). Company name gets id 22 and order 10, company code gets 23 and 11, and the
        // confidential code, if added, gets 24 and 12. Each answer reuses its question's id.
        mAnswerId = LAST_QUESTION_ID;
        mOrderId = LAST_ORDER_ID;
        
        mAnswerId += 1; mOrderId += 1;
        // --> Company name field
        Question mQuestion = new Question();
        mQuestion.setmQuestionId(mAnswerId);
        mQuestion.setmOrder(mOrderId);
        mQuestion.setmTextQuestion(createTextQuestion(R.string.label_myprofile_company_d));
        mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
        ResponseAnswer mResponseAnswer = new ResponseAnswer(Answer.AnswerType.TextBox, mAnswerId, null, mAxaMichelinActionNotify.getCompanyName());
        mQuestion.getmAnswers().add(mResponseAnswer);
        mResponseQuestions.getmQuestions().add(mQuestion);
        
        mAnswerId += 1; mOrderId += 1;
        // --> Company code field
        Question mQuestion1 = new Question();
        mQuestion1.setmQuestionId(mAnswerId);
        mQuestion1.setmOrder(mOrderId);
        mQuestion1.setmTextQuestion(createTextQuestion(R.string.label_myprofile_companycode));
        mQuestion1.setmAnswers(new ArrayList<ResponseAnswer>());
        ResponseAnswer mResponseAnswer1 = new ResponseAnswer(Answer.AnswerType.TextBox, mAnswerId, null, mAxaMichelinActionNotify.getCode());
        mQuestion1.getmAnswers().add(mResponseAnswer1);
        mResponseQuestions.getmQuestions().add(mQuestion1);
        
        // The confidential code is added only for profiles 0 and 2. Profile 1 sends just the two
        // company questions.
        if (profile_type_selected == 0 || profile_type_selected == 2) {
            mAnswerId += 1; mOrderId += 1;
            // --> Confidential code field
            Question mQuestion2 = new Question();
            mQuestion2.setmQuestionId(mAnswerId);
            mQuestion2.setmOrder(mOrderId);
            mQuestion2.setmTextQuestion(createTextQuestion(R.string.label_myprofile_confidentialcode));
            mQuestion2.setmAnswers(new ArrayList<ResponseAnswer>());
            ResponseAnswer mResponseAnswer2 = new ResponseAnswer(Answer.AnswerType.TextBox, mAnswerId, null, mAxaMichelinActionNotify.getConfidentialCode());
            mQuestion2.getmAnswers().add(mResponseAnswer2);
            mResponseQuestions.getmQuestions().add(mQuestion2);
        }
        
        // The base class is called only after the extra questions are in mResponseQuestions, so
        // the data it sends on includes them.
        super.sendNotify();
    }
    
    
    /**
     * Builds one TextQuestion holding the label in every supported language. For each index i it
     * switches the shared resource configuration to ISO code i, reads the string, and stores it at
     * slot i. This needs the code list and the language list to be in the same order and at least
     * as long as each other.
     */
    private TextQuestion createTextQuestion(int textResource) {
        // Builds the question text in every supported language by switching the locale temporarily
        Resources res = mActivity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale backup = conf.locale;
        Integer[] listLanguages = Languages.getListCodeLanguages();
        String[] listdataCode = Languages.getISOLanguage();
        int cont = listLanguages.length;
        TextQuestion mTQ = new TextQuestion(listLanguages);
        for(int i = 0; i < cont; i++){
            String code =listdataCode[i].trim();
            conf.locale = new Locale( code );
            res.updateConfiguration( conf, dm );
            String lg = mActivity.getString(textResource);
            mTQ.addLanguage(i, lg);
        }
        // Restoring the saved locale is needed because updateConfiguration changes the activity's
        // resources for everything that runs afterwards. Without this step the rest of the screen
        // would appear in the last language of the loop.
        conf.locale = backup;
        res.updateConfiguration( conf, dm );
        
        return mTQ;
    }


    @Override
    public void onSendNotify(final String notifyxml) {
        
        // Both paths take the same form XML. They differ only in whether sending happens in a
        // separate service or inside this activity.
        if (Utils.isHoneycombOrHigher()) {
            // actual working way for Android HoneyComb or higher version
            DebugLog.log("isHoneycombOrHigher");
            makeNotifyAClaim(notifyxml);
            
        } else {
            // old compatibility way for Android Gingerbread and Gingerbread_MR1
            DebugLog.log("isGingerbeardOrLower");
            makeNotifyAClaimCompatibility(notifyxml);
        }
    }
   
    
    /*
     *  Compatibility way of calling the Kyros Service directly from the Activity,
     *  without the IntentService.
     */
    private void makeNotifyAClaimCompatibility(final String notifyxml) {
        // Location is chosen first, then network is checked, and a toast explains whichever one is
        // missing. The claim is sent only when both are present.
        Location correct;
        if (isManualLocation) {
            correct = manualLocation;
        } else {
            correct = getLocation();
        }
        
        if (correct != null) 
        {
            if (Utils.isNetworkConnected(getApplicationContext())) 
            {
                mUserAdapter.getUserProfile();
                // Roles 0 and 2 send through the base AddIncidentService with the shared response
                // listener. Role 1 builds proxy data and posts to the app's own AddIncidentService
                // on a background task.
                switch(role){
                case 0:
                case 2:
                    
                    final KyrosInfo mKyrosInfo;
                    final AppInfo mAppInfo;
                    final UserInfo mUserInfo;
                    
                    mAppInfo = InfoHelper.createAppInfo(mActivity, _props);
                    mUserInfo = InfoHelper.createuserInfo(mUserAdapter.getSentinelKey(), correct);
                    // The "2" incident type and the notify-a-claim label identify this claim type.
                    // The same "2" is sent by the IntentService path.
                    mKyrosInfo = InfoHelper.createKyrosInfo(mUserAdapter, "2", mActivity, R.string.layout_assistance_button_notify_a_claim, mResponseQuestions, notifyxml);
                    mService.setIncident(mAppInfo, mUserInfo, mKyrosInfo, getResponseListener());
                    break;
                case 1:
                    
                    final Location location = correct;
                    
                    new AsyncTask<Void, Void, String>() {

                        AppInfo mAppInfo = null;
                        UserInfo mUserInfo = null;
                        ProxyKyrosInfo mProxyKyrosInfo = null;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // The info objects are built in onPreExecute, on the UI thread, before
                            // doInBackground runs on a worker thread.
                            mAppInfo = InfoHelper.createAppInfo(mActivity, _props);
                            mUserInfo = InfoHelper.createuserInfo(mUserAdapter.getSentinelKey(), location);
                            mProxyKyrosInfo = InfoHelper.createProxyKyrosInfo(getApplicationContext(), mUserAdapter, "2", notifyxml);
                        }

                        @Override
                        protected String doInBackground(Void... params) {

                            String result = "";
                            com.brasano.michelintyre.webservice.AddIncidentService mAddIncidentService = new com.brasano.michelintyre.webservice.AddIncidentService();
                            try {
                                result = mAddIncidentService.setIncident(
                                        PropertiesHolder.getInstance().getmEnviroment(), mAppInfo, mUserInfo, mProxyKyrosInfo);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            String descriptionresponse;
                            // The text between <AddIncidentResult> and its closing tag is the
                            // result code. getDescription turns "0" into the success message.
                            if (result.indexOf("<AddIncidentResult>") != -1) {
                                descriptionresponse = result.substring(result.indexOf("<AddIncidentResult>")
                                        + "<AddIncidentResult>".length(), result.indexOf("</AddIncidentResult>"));
                            } else {
                                descriptionresponse = "fail";
                            }
                            
                            final String responseEcall = getDescription(descriptionresponse);
                            
                            mHandler.post(new Runnable() {
        
                                @Override
                                public void run() {
                                    if(getApplicationContext() == null) {
                                        DebugLog.log(" Mensaje que se muestra en pantalla: " + responseEcall);
                                    } else {
                                        Toast to = Toast.makeText(getApplicationContext(), responseEcall, Toast.LENGTH_LONG);
                                        to.show();
                                    }
                                }
                            });
                            
                            DebugLog.log("Ecall to Proxymobile result = " + result);
                        }

                    }.execute();
                    
                    
                    break;
                default:
                    break;
                }

                // The activity closes right after the request is started, without waiting for a
                // reply. The progress toast and the later result toast use the application
                // context, so they still show after finish.
                setResult(Activity.RESULT_OK);
                finish();
                Toast to = Toast.makeText(getApplicationContext(), R.string.layout_assistance_popup_claim_being_sent, Toast.LENGTH_LONG);
                to.setGravity(Gravity.CENTER, 0, 0);
                to.show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_internet_required),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_location_required),
                    Toast.LENGTH_LONG).show();
        }
    }
    
    
    

    private void makeNotifyAClaim(String notifyxml) {
        
        Location correct;
        if (isManualLocation) {
            correct = manualLocation;
        } else {
            correct = getLocation();
        }
        
        if (correct != null) 
        {
            if (Utils.isNetworkConnected(getApplicationContext())) 
            {
                // Gson turns the Location and the question list into JSON strings so they can go
                // as string extras. The raw form XML and the role are added as well, so the
                // service has what it needs to send the claim.
                Gson gson = new Gson();
                
                // The claim is sent by the IntentService
                Intent msgIntent = new Intent(getApplicationContext(), AddIncidentIntentService.class);
                msgIntent.putExtra("incident_type", "2");
                msgIntent.putExtra("location", gson.toJson(correct));
                msgIntent.putExtra("response_questions", notifyxml);
                msgIntent.putExtra("array_response_questions", gson.toJson(mResponseQuestions));
                msgIntent.putExtra("role", role);
                
                // Sending then happens in AddIncidentIntentService, away from this activity, which
                // closes right after.
                startService(msgIntent);
                
                setResult(Activity.RESULT_OK);
                finish();
                Toast to = Toast.makeText(getApplicationContext(), R.string.layout_assistance_popup_claim_being_sent, Toast.LENGTH_LONG);
                to.setGravity(Gravity.CENTER, 0, 0);
                to.show();
                
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_internet_required),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_location_required),
                    Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void goHome() {
        Intent intent = new Intent(mActivity, MichelinEuroAssist.class);
        // CLEAR_TOP with SINGLE_TOP brings back the existing home activity and closes the
        // activities above it, instead of starting a new home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The single item added here is menu item 0, which onPrepareOptionsMenu relabels.
        menu.add(0, 2, 0, R.string.layout_notifyaclaim_button_next).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // mActualID stays null until a page has been built, so the label is only changed once the
        // form is showing.
        if (menu == null || mActualID == null) {
            return super.onPrepareOptionsMenu(menu);
        } else {
            if (mActualID == LAST_LAYOUT) {
                menu.getItem(0).setTitle(R.string.layout_notifyaclaim_button_send);
            } else {
                menu.getItem(0).setTitle(R.string.layout_notifyaclaim_button_next);
            }
            return true;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        DebugLog.log("onActivityResult()");
        // Only the wheel scheme (request 5) is handled here; other results, such as a photo from
        // the camera, go to NotifyActivity.
        if (requestCode != 5) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        /* Code to know in what language is the device */
        String l = "en";
        try{
          // The language is the first two letters of the locale, in lower case. Any exception, for
          // example a language code shorter than two characters, falls back to "en", and so does a
          // language that Languages does not support.
          l = getResources().getConfiguration().locale.getLanguage().substring(0, 2).toLowerCase();
          
        }catch(Exception e){
            e.printStackTrace();
          l = "en";
        }
        
        DebugLog.log("Current language= " + l);
         
         if(Languages.isValidLanguage(l)){
             DebugLog.log("Current language is Valid");
         } else {
             DebugLog.log("Current language is NOT Valid");
             l = "en";
         }
        
         final TextView text = (TextView) findViewById(R.id.info_wheel_scheme);
         String[] listdataCode = Languages.getISOLanguage();
         Integer[] stringLanguages = Languages.getLanguagesResource(this);
         final int count = listdataCode.length; 
         switch(resultCode){
         case Activity.RESULT_OK:
        
             if(requestCode == 5) //Just to make sure we're not counting requestCode from other Activities
             {
                 String textWheel;
                 StringBuilder sb = new StringBuilder();
                 // For every supported code j, the wheel text in the extra "RESULT_VALUE_" plus
                 // that code is stored on the info view's tag, under language resource j. Only the
                 // current language's text is also built into the visible summary.
                 for(int j=0; j<count; j++){
                    String code = listdataCode[j].trim();
                    textWheel = data.getStringExtra("RESULT_VALUE_"+code);
                     if(code.equals(l)){
                         // Each piece that getSpecialSplit returns contributes its text before the
                         // first BR marker plus a newline. A piece with no BR marker adds nothing.
                         // For example, the pieces "front left<BR>..." and "rear" give just "front
                         // left\n".
                         String[] list = getSpecialSplit(textWheel, "<![CDATA[&lt;hr&gt;]]>");
                         for(int i=0; i<list.length;i++){
                             if(list[i].indexOf("<![CDATA[&lt;BR&gt;]]>") != -1){
                                 sb.append(list[i].substring(0, list[i].indexOf("<![CDATA[&lt;BR&gt;]]>")) + '\n');
                             }
                         } 
                     }
                     
                     text.setTag(stringLanguages[j],textWheel);
                 }
                 text.setText(sb.toString());
                                 
                 Button bText = (Button) findViewById(R.id.button_wheel_scheme);
                 bText.setText(R.string.layout_wheel_scheme_question_button_go_again);
                 
                 // The heading is child 0 of the layout two levels above the info text, so this
                 // depends on that view nesting staying the same.
                 TextView t = (TextView) ((LinearLayout) text.getParent().getParent()).getChildAt(0);
                 t.setText(R.string.layout_notifyaclaim_text_wheel_scheme_selected);
                 
             }
           break;
         case Activity.RESULT_CANCELED:
             // Cancelling clears every language's stored wheel text, so no earlier selection
             // remains on the view's tags.
             for(int j=0; j<count; j++){
                 text.setTag(stringLanguages[j],null);
                 
             }
             
             text.setText(R.string.layout_wheel_info_text_report_canceled);
           break;
         default:
             text.setText(R.string.layout_wheel_info_text_report_canceled);
           break;
         }
    }
    
}
