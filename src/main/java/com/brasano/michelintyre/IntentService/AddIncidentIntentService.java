/*
 * Files an incident for the user's role and tells the user by toast whether the server took it.
 * onHandleIntent unpacks the incident type, a Gson-encoded Location and the question answers, then
 * builds role-specific info objects. Roles 0 and 2 go through sendKyros, which starts the send on
 * the main thread and blocks on a latch until mResponseListener, set up in onCreate, stores the
 * answer. Role 1 runs the app's own web service in an AsyncTask and blocks on its get(). Toasts
 * are posted through mHandler so they run on the main thread.
 */
package com.brasano.michelintyre.IntentService;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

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
import com.dalnetix.assistance.core.xml.response.ResponseQuestions;
import com.google.gson.Gson;
import com.brasano.michelintyre.R;
import com.brasano.michelintyre.user.DriverWithCentralizedManagementAdapter;
import com.brasano.michelintyre.user.DriverWithoutCentralizedManagementAdapter;
import com.brasano.michelintyre.user.FleetManagerAdapter;
import com.brasano.michelintyre.utils.DebugLog;

import java.util.concurrent.CountDownLatch;

public class AddIncidentIntentService extends IntentService{
	public static final String INCIDENT_TYPE = "incident_type";
	/**
	 * LOCATION holds a Location as Gson JSON, ARRAY_RESPONSE_QUESTIONS a Gson-encoded
	 * ResponseQuestions, and RESPONSE_QUESTIONS a raw XML string passed on unparsed.
	 */
	public static final String LOCATION = "location";
	public static final String ARRAY_RESPONSE_QUESTIONS = "array_response_questions";
	public static final String RESPONSE_QUESTIONS = "response_questions";
	private IUserAdapter mUserAdapter;
	/**
	 * Built while the service object is constructed, on the main thread, so runnables posted to it
	 * run there, including the send started by sendKyros.
	 */
	private Handler mHandler = new Handler();
	
	private ResponseListener mResponseListener; 
	/** The answer mResponseListener got for the send in progress, and the latch it opens. */
	private String mAnswer;
	private CountDownLatch mAnswered;
	
	//Constructor
	public AddIncidentIntentService() {
		super("AddIncidentIntentService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mResponseListener = new ResponseListener() {
			
			@Override
			public void onResponseReceived(String result) {
				DebugLog.log("AddIncidentIntentService result = "+ result);
				// mAnswer is written before countDown, so the worker woken from await in sendKyros
				// sees this value.
				mAnswer = result;
				mAnswered.countDown();
			}
		};
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// get parameters
		int profile = intent.getIntExtra("role", 0);
		String result = null;
		Gson gson = new Gson();
		int titleId;
		String incidentType = intent.getStringExtra(INCIDENT_TYPE);
		String mLocationString = intent.getStringExtra(LOCATION);
		// Gson gives null for a missing LOCATION extra, so mLocation can be null when handed to
		// createuserInfo.
		Location mLocation = gson.fromJson(mLocationString, Location.class);
		ResponseQuestions mResponseQuestions = null;
		String mResponseQuestionString = intent.getStringExtra(ARRAY_RESPONSE_QUESTIONS);
		if(mResponseQuestionString != null)
		{
			if(!mResponseQuestionString.equals(""))
				mResponseQuestions = gson.fromJson(mResponseQuestionString, ResponseQuestions.class);
		}
		final String xmlResponseQuestion = intent.getStringExtra(RESPONSE_QUESTIONS);
		
		
		// incidentType must be present, since equals is called on it. Example: "1" picks the eCall
		// title, "2" the claim title, and any other value, such as "3", the concierge title.
		// titleId is used only by roles 0 and 2.
		if(incidentType.equals("1"))
			titleId = R.string.layout_assistance_button_assistance_ecall;
		else if(incidentType.equals("2"))
			titleId = R.string.layout_assistance_button_notify_a_claim;
		else
			titleId = R.string.layout_assistance_button_concierge_a_claim;
		
		final int enviroment = PropertiesHolder.getInstance().getmEnviroment();
		// role comes from the "role" extra, default 0; a value outside 0 to 2 matches no case and
		// leaves result null.
		switch (profile) {
			case 0:
				mUserAdapter = new DriverWithoutCentralizedManagementAdapter(getApplicationContext());
				mUserAdapter.getUserProfile();
				// result is the server's answer when it took the incident, else null.
				AddIncidentService mAddIncidentDriverKyrosService = new AddIncidentService("/addIncident_v1");
				AppInfo appInfo = InfoHelper.createAppInfo(getApplicationContext(), PropertiesHolder.getInstance().getmProperties());
				UserInfo userInfo = InfoHelper.createuserInfo(mUserAdapter.getSentinelKey(), mLocation);
				KyrosInfo kyrosInfo = InfoHelper.createKyrosInfo(mUserAdapter, incidentType, getApplicationContext(), titleId, mResponseQuestions, xmlResponseQuestion);
				result = sendKyros(mAddIncidentDriverKyrosService, appInfo, userInfo, kyrosInfo);
				break;
			case 1:
				mUserAdapter = new DriverWithCentralizedManagementAdapter(getApplicationContext());
				mUserAdapter.getUserProfile();
				
				// onHandleIntent waits for this task. A thrown or refused send gives null.
				AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
					// Filled in onPreExecute, which runs on the thread calling execute, here the
					// service's worker thread, and read in doInBackground on the AsyncTask's own
					// thread.
					AppInfo mAppInfo = null;
					UserInfo mUserInfo = null;
					ProxyKyrosInfo mProxyKyrosInfo = null;
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						this.mAppInfo = InfoHelper.createAppInfo(getApplicationContext(), PropertiesHolder.getInstance().getmProperties());
						this.mUserInfo = InfoHelper.createuserInfo(mUserAdapter.getSentinelKey(), mLocation);
						this.mProxyKyrosInfo = InfoHelper.createProxyKyrosInfo(getApplicationContext(), mUserAdapter, incidentType, xmlResponseQuestion);
					}
					
					@Override
					protected String doInBackground(Void... arg0) {
						com.brasano.michelintyre.webservice.AddIncidentService mAddIncidentService = new com.brasano.michelintyre.webservice.AddIncidentService();
						try {
							String answer = mAddIncidentService.setIncident(enviroment, this.mAppInfo, this.mUserInfo, this.mProxyKyrosInfo);
							// Only an answer holding result code 0 inside AddIncidentResult counts
							// as accepted; any other answer becomes null, like a failure.
							return answer != null && answer.contains("<AddIncidentResult>0</AddIncidentResult>") ? answer : null;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				}; 
				try {
					// get() blocks this worker thread until doInBackground returns, so result is
					// set before it is checked below; an exception from get leaves it null.
					result = task.execute().get();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case 2:
				mUserAdapter = new FleetManagerAdapter(getApplicationContext());
				mUserAdapter.getUserProfile();
				AddIncidentService mAddIncidentKyrosService = new AddIncidentService("/addIncident_v1");
				// appInfo, userInfo and kyrosInfo were declared in case 0; the switch body is one
				// scope, so they are reassigned here.
				appInfo = InfoHelper.createAppInfo(getApplicationContext(), PropertiesHolder.getInstance().getmProperties());
				userInfo = InfoHelper.createuserInfo(mUserAdapter.getSentinelKey(), mLocation);
				kyrosInfo = InfoHelper.createKyrosInfo(mUserAdapter, incidentType, getApplicationContext(), titleId, mResponseQuestions, xmlResponseQuestion);
				result = sendKyros(mAddIncidentKyrosService, appInfo, userInfo, kyrosInfo);
				
				break;
		}
		// Null when the send failed or was refused, or for a role outside 0 to 2, whose error
		// toast shows only when Utils.DEBUG is set.
		if(result == null)
		{
			if(Utils.DEBUG || profile >= 0 && profile <= 2)
			{
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.layout_incidents_error_with_connection), Toast.LENGTH_LONG).show();						
					}
				});
				DebugLog.log("AddEventIntentService "+getString(R.string.layout_incidents_error_with_connection));
			}
		}
		else
		{
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), getString(R.string.layout_axamichelin_popup_claimToKyrosOK), Toast.LENGTH_LONG).show();					
				}
			});
			DebugLog.log("AddIncidentIntentService result = "+result);
		}
		
	}

	/**
	 * Sends from the main thread, whose looper outlives this service and hands the answer to
	 * mResponseListener, and waits for it. Gives the answer when the server took the incident
	 * ("<out>0</out>"), else null.
	 */
	private String sendKyros(final AddIncidentService service, final AppInfo appInfo, final UserInfo userInfo, final KyrosInfo kyrosInfo) {
		// Reset for each call: an earlier send's answer must not be returned, and a CountDownLatch
		// cannot be rearmed, so a fresh one of count 1 is made.
		mAnswer = null;
		mAnswered = new CountDownLatch(1);
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The answer comes back through mResponseListener, whose countDown releases the
				// await below.
				service.setIncident(appInfo, userInfo, kyrosInfo, mResponseListener);
			}
		});
		try {
			mAnswered.await();
		} catch (InterruptedException e) {
			// An interrupt ends the wait early; mAnswer may then still be null, giving null.
			e.printStackTrace();
		}
		return mAnswer != null && mAnswer.contains("<out>0</out>") ? mAnswer : null;
	}
}
