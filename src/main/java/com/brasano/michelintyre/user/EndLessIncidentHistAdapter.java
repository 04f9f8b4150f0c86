/*
 * Feeds an endless list of an approver's accepted or rejected incidents. Each cacheInBackground
 * call requests one page from the web service, using an approver token read from shared
 * preferences. It parses the JSON into mIncidents and reports whether new data arrived;
 * appendCachedData then adds those items to the wrapped IncidentHistAdapter. The count field is
 * the page index sent to the service, and it advances only when a page returns incidents.
 */
package com.brasano.michelintyre.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.util.Utils;
import com.google.gson.Gson;
import com.brasano.michelintyre.IntentService.ErrorUtil;
import com.brasano.michelintyre.R;
import com.brasano.michelintyre.approver.IncidentSummary;
import com.brasano.michelintyre.approver.IncidentSummaryPackage;
import com.brasano.michelintyre.fragment.EndlessAdapter;
import com.brasano.michelintyre.utils.DebugLog;
import com.brasano.michelintyre.webservice.GetAcceptedOrRejectIncidentsByApproverPhoneNumberService;

import java.util.ArrayList;

public class EndLessIncidentHistAdapter extends EndlessAdapter
{
	private RotateAnimation		rotate			= null;
	// Index of the next page to request
	private int					count			= 0;
	private Context				context;
	private Gson				gson;
	private ArrayList<IncidentSummary>	mIncidents;
	private String				APPROVER_TOKEN;
	private String				approverLanguage;

	public EndLessIncidentHistAdapter(Context context, ArrayList<IncidentSummary> wrapped, int pendingResource)
	{
		super(context, new IncidentHistAdapter(context, R.layout.layout_short_incident, wrapped), pendingResource);
		this.context = context;
		// The loading throbber makes a full turn around its own center every 600 ms and repeats
		// until the view is replaced.
		rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(600);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setRepeatCount(Animation.INFINITE);
		gson = new Gson();
		// The token is read once here, so a token stored after construction is not seen by this
		// instance.
		SharedPreferences settings = context.getSharedPreferences("fleet_manager_preferences", Context.MODE_PRIVATE);
		this.APPROVER_TOKEN = settings.getString("approver_token", null);
		this.approverLanguage = Utils.getLanguageIsoCode(context);
	}

	@Override
	protected View getPendingView(ViewGroup parent)
	{
		View view = super.getPendingView(parent);
		View throbber = view.findViewById(R.id.throbber);
		throbber.startAnimation(rotate);
		return view;
	}

	@Override
	protected boolean cacheInBackground() throws Exception
	{
		IncidentSummaryPackage mIncidentSumary;
		GetAcceptedOrRejectIncidentsByApproverPhoneNumberService mHistoricalIncidentsByApproverPhoneNumber;
		String json;
		boolean new_data = false;

		// With no token, no request is made and false is returned.
		if (APPROVER_TOKEN == null || APPROVER_TOKEN.equalsIgnoreCase(""))
		{
			return new_data;
		}

		try
		{
			mHistoricalIncidentsByApproverPhoneNumber = new GetAcceptedOrRejectIncidentsByApproverPhoneNumberService();
			// The page index is sent as a decimal string, so the first call requests "0".
			json = mHistoricalIncidentsByApproverPhoneNumber.execute(PropertiesHolder.getInstance().getmEnviroment(), APPROVER_TOKEN, approverLanguage, "" + count);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return new_data;
		}

		if (json == null)
		{
			DebugLog.log("AddEventIntentService " + context.getString(R.string.layout_incidents_error_with_connection));
		}
		else
		{
			mIncidentSumary = gson.fromJson(json, IncidentSummaryPackage.class);
			// An expired token returns false without updating mIncidents or count.
			if (ErrorUtil.isTokenExpiredInGetIncidents(mIncidentSumary))
			{
				DebugLog.log("isTokenExpiredInGetIncidents() = true");
				return new_data;
			}

			mIncidents = mIncidentSumary.getIncidents();

			// A null or empty page returns false and keeps count, so the next call asks for the
			// same page again.
			if ((mIncidents != null) && (mIncidents.size() > 0))
			{
				count++;
				DebugLog.log("cacheInBackground() Contador = " + count);
				new_data = true;
			}

		}

		return new_data;
	}

	@Override
	protected void appendCachedData()
	{
		IncidentHistAdapter adapter = (IncidentHistAdapter) getWrappedAdapter();

		// The null check covers a response that parsed without an incident list.
		if (mIncidents != null)
		{
			for (int i = 0; i < mIncidents.size(); ++i)
				adapter.add(mIncidents.get(i));
		}

	}

}
