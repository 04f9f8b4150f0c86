package com.dalnetix.assistance.core;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.user.UserProfileAdapter;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.webservice.AddIncidentService;
import com.dalnetix.assistance.core.webservice.kyros.AppInfo;
import com.dalnetix.assistance.core.webservice.kyros.InfoHelper;
import com.dalnetix.assistance.core.webservice.kyros.KyrosInfo;
import com.dalnetix.assistance.core.webservice.kyros.UserInfo;
import com.dalnetix.assistance.core.webservice.reciver.ResponseListener;
import com.dalnetix.assistance.core.xml.NotifyActivity;
import com.dalnetix.assistance.core.xml.utility.DefaultActionNotify;
import com.dalnetix.assistance.core.xml.utility.IDefaultActionNotify;

public class TestNotifyActivity extends NotifyActivity {

	private AddIncidentService mService;
	private IUserAdapter mUserAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mService = new AddIncidentService(
				"/addIncident_v1");
		mUserAdapter = new UserProfileAdapter(getApplicationContext());
		getSupportActionBar().setTitle(
				"NOTIFY A CLAIM");
	}

	@Override
	public boolean layoutWithLocation() {
		return true;
	}

	@Override
	public void goHome() {

	}

	@Override
	protected IDefaultActionNotify getDefaultActionNotify() {
		return new DefaultActionNotify(getApplicationContext());
	}

	/**
	 * Sends only when a location exists and the network is connected, in that order. Otherwise a
	 * toast names the missing requirement.
	 */
	@Override
	public void onSendNotify(String nameformulary) {
		if (getLocation() != null) {
			if (Utils.isNetworkConnected(getApplicationContext())) {
				// The profile is fetched before the sentinel key and the adapter are read below.
				mUserAdapter.getUserProfile();
				AppInfo mAppInfo = InfoHelper.createAppInfo(
						getApplicationContext(), _props);
				UserInfo mUserInfo = InfoHelper.createuserInfo(
						mUserAdapter.getSentinelKey(), getLocation());
				KyrosInfo mKyrosInfo = InfoHelper.createKyrosInfo(mUserAdapter,
						KyrosInfo.INCIDENT_TYPE_CONCIERGE, getApplicationContext(),
						R.string.layout_assistance_button_concierge_a_claim,
						mResponseQuestions, nameformulary);

				mService.setIncident(mAppInfo, mUserInfo, mKyrosInfo,
						getResponseListener());
				// The activity finishes as soon as the request is queued. The reply comes later
				// through the listener. The toast uses the application context, so it still shows
				// after finish().
				setResult(RESULT_OK);
				finish();
				Toast toast = Toast
						.makeText(
								getApplicationContext(),
								R.string.layout_assistance_popup_claim_being_sent,
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.layout_assistance_popup_internet_required),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.layout_assistance_popup_location_required),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps "0" to "OK". Any other value, including null, comes back unchanged.
	 */
	private String getDescription(String response) {
		if (response != null && response.equals("0")) {
			return "OK";
		}
		return response;
	}

	/**
	 * Base name of the formulary raw resource, without extension.
	 */
	protected final String FORMULARY_NAME = "formulary_";

	protected final String RESOURCE_TYPE = "raw";

	/**
	 * This method gets the name of the Formulary without extension.
	 * 
	 * @return the name of the Formulary
	 */
	@Override
	protected String getFormularyName() {
		return FORMULARY_NAME;
	}

	/**
	 * It returns raw resource.
	 * 
	 * @return raw raw resource
	 */
	@Override
	protected String getFormularyResourceType() {
		return RESOURCE_TYPE;
	}

	/**
	 * Created with the activity, so posted runnables run on that thread's looper, normally the
	 * main thread.
	 */
	protected final Handler mHandler = new Handler();

	@Override
	protected ResponseListener getResponseListener() {
		return new ResponseListener() {

			@Override
			public void onResponseReceived(String response) {
				String descriptionresponse;

				// Text between the first <out> and </out>, else "fail". For example "<out>0</out>"
				// gives "0", which is shown as "OK".
				if (response.indexOf("<out>") != -1) {

					descriptionresponse = response
							.substring(
									response.indexOf("<out>")
											+ "<out>"
													.length(),
									response.indexOf("</out>"));
				} else {
					descriptionresponse = "fail";
				}
				final String responseEcall = getDescription(descriptionresponse);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// With no application context the result is only logged.
						if (getApplicationContext() == null) {
							Log.d("onResponseReceived",
									" Mensaje que se muestra en pantalla: "
											+ responseEcall);
						} else {
							Toast toast = Toast.makeText(
									getApplicationContext(), responseEcall,
									Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}

					}
				});
			}
		};
	}

}
