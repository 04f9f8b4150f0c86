/*
 * Lists notifications in the expandable list its base class manages, and customises that screen
 * with an up button, the main title and a light-blue background. It supplies the adapter, names
 * MessageService.NEW_DATA as the notification service intent value and asks for the light Holo
 * style. Both the home action and the Back key go to PrincipalActivity.
 */
package com.brasano.michelintyre;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.BaseExpandableListAdapter;

import com.dalnetix.assistance.core.push.ListNotificationActivity;
import com.brasano.michelintyre.messages.MessageService;

/**
 * Muestra la lista de notificaciones...
 * 
 */
public class AlertsActivity extends ListNotificationActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Atras
  		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  		
		//Title
		getSupportActionBar().setTitle(getString(R.string.title_principal));
	
		//Color de fondo
		getExpandableListView().setBackgroundColor(Color.parseColor("#d6dcef"));
	}
	
	@Override
	public BaseExpandableListAdapter createAdapter(){
		// Passes the inherited mHandler into the adapter, so the adapter and this activity share
		// one handler.
		return new SmartNotificationExpandableListAdapter(getApplicationContext(), mHandler);
	}
	
	@Override
	public void goHome() {
		
		//Intencion
		Intent intent = new Intent(mActivity, PrincipalActivity.class);
		// Reuses an existing PrincipalActivity instead of stacking a new one, then finishes this
		// list.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
		finish();						
	}

	@Override
	public String getIntentNotificationService() {
		return MessageService.NEW_DATA;
	}

	@Override
	public boolean isHoloLight() {
		return true;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:

				// Only the first event of a Back press goes home and reports it handled;
				// auto-repeat events from a held key, other keys and non-down actions all fall
				// through to the base handling.
				if (event.getRepeatCount() == 0) {
					goHome();
					result = true;
				} else
					result = super.onKeyDown(keyCode, event);
				
				break;
			default:
				result = super.onKeyDown(keyCode, event);
			}
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
}
