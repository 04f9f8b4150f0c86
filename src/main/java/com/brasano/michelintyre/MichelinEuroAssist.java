/*
 * Presents an assistance screen with two actions, notifying a claim and placing an emergency call,
 * after a safety message shown on the first onStart. onCreate reads the stored profile type to
 * pick a user adapter, wires both buttons, and builds the shared AddIncidentService and the safety
 * dialog, so those fields exist before any click can arrive. Each action first requires
 * mUserAdapter.isSaved(), then checks a stored location-permission flag and whether the current
 * location's accuracy is under 100.0. The emergency path reports an incident when possible, either
 * from the activity itself or through AddIncidentIntentService, and then dials the configured
 * number; the claim path opens NotifyClaimActivity for a result.
 */
package com.brasano.michelintyre;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.dalnetix.assistance.core.base.AXAActivity;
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
import com.google.gson.Gson;
import com.brasano.michelintyre.IntentService.AddIncidentIntentService;
import com.brasano.michelintyre.user.DriverWithCentralizedManagementAdapter;
import com.brasano.michelintyre.user.DriverWithoutCentralizedManagementAdapter;
import com.brasano.michelintyre.user.FleetManagerAdapter;
import com.brasano.michelintyre.utils.DebugLog;

/**
 * It's the activity to make the EuroAssist calls to Sentinel or ECall to Kyros or EuroAssist services in Driver, Driver
 * with centralized management and Fleet Manager session.
 */
public class MichelinEuroAssist extends AXAActivity implements ResponseListener {

    /**
     * Core web service client built in onCreate with the incident endpoint path; only the
     * compatibility ecall method calls it, for profile types 0 and 2.
     */
    private AddIncidentService mService;
    /**
     * Listener handed to mService.setIncident; it only logs the result string it receives.
     */
    private ResponseListener mResponseListener;

    /**
     * Builder for the safety message, prepared by createAlert during onCreate and shown from
     * onStart; onCreate always runs before onStart, so it is set by the time it is shown.
     */
    private AlertDialog.Builder alert;
    /**
     * Limits the safety message to one display per activity instance: onStart clears it before
     * showing, so returning to this screen later does not show it again, while a newly created
     * instance starts at true.
     */
    private boolean showPopup = true;
    /**
     * Chosen by configureAdapters from the stored profile type; every action calls isSaved() on
     * it, and the ecall paths also read its key, so it must be assigned before any button is
     * pressed.
     */
    private IUserAdapter mUserAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.michelin_euro_assist);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_principal));
        
        // The adapter is chosen before the listeners are attached; clicks cannot arrive until
        // onCreate returns, by which point mService and alert are also set.
        configureAdapters();

        mResponseListener = new ResponseListener() {
            @Override
            public void onResponseReceived(String result) {
                DebugLog.log("RESPONSE LISTENER MichelinEuroAssist result = " + result);
            }
        };

        // Claim button: all checks live in makeNotifyAClaim, which may instead show a toast or an
        // accuracy dialog.
        findViewById(R.id.layout_assistance_button_notify).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                makeNotifyAClaim();
            }
        });

        findViewById(R.id.layout_assistance_button_ecall).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Utils.isHoneycombOrHigher() picks the route: true hands the report to
                // AddIncidentIntentService, false sends it from this activity through mService or
                // an AsyncTask; the checks and dialogs are the same in both.
                if (Utils.isHoneycombOrHigher()) {
                    DebugLog.log("isHoneycombOrHigher");
                    makeEcallKyrosIntent();
                } else {
                    DebugLog.log("isGingerbeardOrLower");
                    makeEcallKyrosIntentCompatibility();
                }
            }
        });

        mService = new AddIncidentService("/addIncident_v1");

        createAlert();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.log("Show PopUp? -> " + showPopup);
        // The flag is cleared before show(), so a second onStart on the same instance skips the
        // dialog even if the first one is still open.
        if (showPopup) {
            showPopup = false;
            alert.show();
        }
    }

    /**
     * Creates the builder of the safety message AlertDialog
     */
    private void createAlert() {
        alert = new AlertDialog.Builder(this);
        // The message resource is parsed as HTML, so markup in the string renders as formatting
        // instead of literal tags.
        Spanned sp = Html.fromHtml(getString(R.string.layout_euroassist_services_safety_message));
        alert.setMessage(sp);
        // The accept listener is empty; an AlertDialog button dismisses the dialog by default, so
        // accepting just closes it.
        alert.setPositiveButton(getString(R.string.layout_incidents_popup_button_accept),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }
    
    
    private void configureAdapters() {
        // Profile type is read from the private profile preferences, defaulting to 0 when no value
        // was stored; both ecall methods read the same key again at send time, so routing follows
        // the current stored value while the adapter stays the one chosen here.
        SharedPreferences settings =  getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        int profile_type_selected = settings.getInt(getString(R.string.driver_profile_type_profile_key), 0);
        switch (profile_type_selected) {
        case 0:
            mUserAdapter = new DriverWithoutCentralizedManagementAdapter(getApplicationContext());
            break;
        case 1:
            mUserAdapter = new DriverWithCentralizedManagementAdapter(getApplicationContext());
            break;
        case 2:
            mUserAdapter = new FleetManagerAdapter(getApplicationContext());
            break;
        // Any value other than 0, 1 or 2 assigns no adapter, leaving mUserAdapter null.
        default:
            break;
        }
    
    }

    @SuppressWarnings("deprecation")
	private void makeEcallKyrosIntentCompatibility() {
    	// Guard order: a saved user adapter first (otherwise a toast asks for at least one
    	// vehicle), then the stored location-permission flag, then a non-null location whose
    	// accuracy is under 100.0; failing either location check still offers the call, but
    	// without any incident report.
    	if (mUserAdapter.isSaved()){
    	    SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
    		boolean authorized = settings.getBoolean(getString(R.string.location_allow_profile_key), false);
    		if (authorized) {
	    		// getLocation() is called for each test; an accuracy of 45.0 passes, while 100.0
	    		// or 150.0 falls to the call-only dialog in the else branch.
	    		if (getLocation() != null && getLocation().getAccuracy() < 100.0f) {
			            AlertDialog.Builder builder = new AlertDialog.Builder(this);
			            builder.setMessage(getString(R.string.layout_assistance_popup_msg_ecall))
			                    .setTitle(getString(R.string.layout_assistance_popup_title_ecall))
			                    .setCancelable(true)
			                    .setPositiveButton(getString(R.string.layout_assistance_popup_yes_ecall), new DialogInterface.OnClickListener() {
			                        public void onClick(final DialogInterface dialog, int id) {
			                            // Yes closes the dialog first; the report and the call
			                            // below then run from the click callback on the UI thread.
			                            dialog.cancel();
			                            // ECALL TO KYROS
			                            if (Utils.isNetworkConnected(getApplicationContext())) {
			                            	SharedPreferences settings =  getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
			                            	// Profile type is reread here rather than taken from
			                            	// mUserAdapter; a value matching no case sends nothing
			                            	// yet still dials.
			                            	int profile_type_selected = settings.getInt(getString(R.string.driver_profile_type_profile_key), 0);
			                            	switch (profile_type_selected) {
			                				// Case 0 has no break and falls into case 2, so
			                				// drivers without centralized management and fleet
			                				// managers share the direct send through mService.
			                				case 0:  
			                					//NORMAL SESSION
			                		        case 2:  
			                		        	//FLEETMANAGER SESSION
			                		        	
			            	                    AppInfo appInfo = InfoHelper.createAppInfo(mActivity, _props);
			            		                // The user info pairs the adapter's key with the
			            		                // current location, which passed the accuracy check
			            		                // before the dialog opened but is fetched again
			            		                // here.
			            		                UserInfo userInfo = InfoHelper.createuserInfo(mUserAdapter.getSentinelKey(), getLocation());
			            		                KyrosInfo kyrosInfo = InfoHelper.createKyrosInfo(mUserAdapter, "1", mActivity,
			            		                        R.string.layout_assistance_button_assistance_ecall, null, "");
			            		                // The reply is routed to mResponseListener, which
			            		                // only logs it.
			            		                mService.setIncident(appInfo, userInfo, kyrosInfo, mResponseListener);
			            		                break;
			            		                
			            	                case 1:  
			            	                	//CENTRALIZED MANAGEMENT SESSION
			                                	new AsyncTask<Void, Void, String>() {
			                                		UserInfo mUserInfo = null;
			                                		AppInfo mAppInfo = null;
			                                		ProxyKyrosInfo mProxyKyrosInfo = null;
			                                		
			                                		@Override
			                                		protected void onPreExecute() {
			                                			super.onPreExecute();
			                                			// The request objects are built in onPreExecute,
			                                			// which runs on the UI thread, so location and
			                                			// adapter reads happen there and the background step
			                                			// only sends.
			                                			mAppInfo   = InfoHelper.createAppInfo(mActivity, _props);
			                                	        mUserInfo  = InfoHelper.createuserInfo(mUserAdapter.getSentinelKey(), getLocation());
			                                			mProxyKyrosInfo =InfoHelper.createProxyKyrosInfo(getApplicationContext(), mUserAdapter, "1", "");
			                                		}
			                                		
			                                		@Override
			                                		protected String doInBackground(Void... params) {
			                                			String result = "";
			                                			// Fully qualified because the imported core
			                                			// AddIncidentService has the same simple name.
			                                			com.brasano.michelintyre.webservice.AddIncidentService mAddIncidentService = new com.brasano.michelintyre.webservice.AddIncidentService();
			                                			try {
			                                				 // The environment comes from the PropertiesHolder
			                                				 // singleton; any exception is printed and result
			                                				 // stays the empty string, so onPostExecute then logs
			                                				 // an empty reply.
			                                				 result = mAddIncidentService.setIncident(PropertiesHolder.getInstance().getmEnviroment(), mAppInfo, mUserInfo, mProxyKyrosInfo);
			                                			} catch (Exception e) {
			                                				e.printStackTrace();
			                                			}
			                                			return result;
			                                		}
			                                		
			                                		@Override
			                                		protected void onPostExecute(String result) {
			                                			super.onPostExecute(result);
			                                			
			                                			// Only logs the reply; nothing is shown to the user.
			                                			DebugLog.log("Ecall to Proxymobile result = " + result);
			                                		}
			                                	}.execute();
				            	                break;
			            				}
										
			                        } else {
			                            Toast.makeText(getApplicationContext(),
			                                    getString(R.string.layout_assistance_popup_internet_required),
			                                    Toast.LENGTH_LONG).show();
			                        }
			                        // execute() returns at once, so the call starts while the
			                        // AsyncTask request is still running; the number is a string
			                        // resource parsed as a URI, and ACTION_CALL places the call
			                        // directly rather than only opening the dialer.
			                        Intent intentEcall = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.layout_assistance_popup_phonenumber_ecall)));
			                        startActivity(intentEcall);
			                        
			                        }
			                    }).setNegativeButton(getString(R.string.layout_assistance_popup_not_ecall), new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int id) {
			                            dialog.cancel();
			                        }
			                    });
			            // The confirmation dialog is cancelable, so the back key dismisses it
			            // without sending or dialing.
			            final AlertDialog alertecall = builder.create();
			            alertecall.show();
	                } else {
	                    // Reached when the location is missing or too coarse: the dialog says
	                    // location cannot be used and Yes dials without sending any report.
	                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                    builder.setMessage(getString(R.string.message_ecall_location_not_possible)).setTitle(
	                            getString(R.string.layout_assistance_popup_title_ecall)).setCancelable(true)
	                            .setPositiveButton(getString(R.string.layout_assistance_popup_yes_ecall), new DialogInterface.OnClickListener() {
	                                public void onClick(final DialogInterface dialog, int id) {
	                                    dialog.cancel();
	                                    Intent intentEcall = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.layout_assistance_popup_phonenumber_ecall)));
	                                    startActivity(intentEcall);
	                                }
	                            }).setNegativeButton(getString(R.string.layout_assistance_popup_not_ecall), new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int id) {
	                                    dialog.cancel();
	                                }
	                            });
	                    final AlertDialog alertecall = builder.create();
	                    alertecall.show();
	                }
    		}	else {
				// Same call-only dialog as above, shown when the stored location-permission flag
				// is false.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.message_ecall_location_not_possible)).setTitle(
						getString(R.string.layout_assistance_popup_title_ecall)).setCancelable(true)
						.setPositiveButton(getString(R.string.layout_assistance_popup_yes_ecall), new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, int id) {
								dialog.cancel();
								Intent intentEcall = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.layout_assistance_popup_phonenumber_ecall)));
								startActivity(intentEcall);
							}
						}).setNegativeButton(getString(R.string.layout_assistance_popup_not_ecall), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				final AlertDialog alertecall = builder.create();
				alertecall.show();
			}
    	} else {
    		// No saved adapter: nothing else is checked and no dialog or call is offered.
    		Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_please_enter_at_least_one_vehicle_), Toast.LENGTH_LONG)
                    .show();
    	}
	
			
	}

    
    @SuppressWarnings("deprecation")
	private void makeEcallKyrosIntent() {
    	// Guards and dialogs mirror the compatibility method; only the Yes branch differs,
    	// delegating the report to AddIncidentIntentService.
    	if (mUserAdapter.isSaved()){
    	    SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
    		boolean authorized = settings.getBoolean(getString(R.string.location_allow_profile_key), false);
    		if (authorized) {
	    		if (getLocation() != null && getLocation().getAccuracy() < 100.0f) {
			            AlertDialog.Builder builder = new AlertDialog.Builder(this);
			            builder.setMessage(getString(R.string.layout_assistance_popup_msg_ecall))
			                    .setTitle(getString(R.string.layout_assistance_popup_title_ecall))
			                    .setCancelable(true)
			                    .setPositiveButton(getString(R.string.layout_assistance_popup_yes_ecall), new DialogInterface.OnClickListener() {
			                        public void onClick(final DialogInterface dialog, int id) {
			                            dialog.cancel();
			                            // ECALL TO KYROS through the intent service
			                            if (Utils.isNetworkConnected(getApplicationContext())) {
			                            	SharedPreferences settings =  getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
			                            	int profile_type_selected = settings.getInt(getString(R.string.driver_profile_type_profile_key), 0);
			                            	switch (profile_type_selected) {
			                				case 0:  
			                					// Each case sends the same extras to
			                					// AddIncidentIntentService and differs only in role,
			                					// which equals the profile type (0, 2 or 1), leaving
			                					// the choice of request to the service.
			                					Gson gson = new Gson();
			                					Intent intent = new Intent(getApplicationContext(), AddIncidentIntentService.class);
			                			        intent.putExtra("incident_type", "1");
			                			        // The location object is serialized to a JSON string
			                			        // with Gson so it fits a string extra; getLocation()
			                			        // is read again at this moment.
			                			        intent.putExtra("location", gson.toJson(getLocation()));
			                			        intent.putExtra("response_questions", "");
			                			        intent.putExtra("role", 0);
			                			        // startService returns at once and the request runs
			                			        // in the service, which is why the dialer can be
			                			        // started right after without waiting.
			                			        startService(intent);
			                				break;
			                		        case 2:  
			                		        	Gson gson2 = new Gson();
			                					Intent intent2 = new Intent(getApplicationContext(), AddIncidentIntentService.class);
			                			        intent2.putExtra("incident_type", "1");
			                			        intent2.putExtra("location", gson2.toJson(getLocation()));
			                			        intent2.putExtra("response_questions", "");
			                			        intent2.putExtra("role", 2);
			                			        startService(intent2);
			                		        break;
			                		        case 1:  
			                		        	Gson gson3 = new Gson();
			                					Intent intent3 = new Intent(getApplicationContext(), AddIncidentIntentService.class);
			                			        intent3.putExtra("incident_type", "1");
			                			        intent3.putExtra("location", gson3.toJson(getLocation()));
			                			        intent3.putExtra("response_questions", "");
			                			        intent3.putExtra("role", 1);
			                			        startService(intent3);
			                		        break;
			            				}
										
			                        } else {
			                            Toast.makeText(getApplicationContext(),
			                                    getString(R.string.layout_assistance_popup_internet_required),
			                                    Toast.LENGTH_LONG).show();
			                        }
			                        // Reached with or without network, after the service was
			                        // started or the toast shown.
			                        Intent intentEcall = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.layout_assistance_popup_phonenumber_ecall)));
			                        startActivity(intentEcall);
			                        
			                        }
			                    }).setNegativeButton(getString(R.string.layout_assistance_popup_not_ecall), new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int id) {
			                            dialog.cancel();
			                        }
			                    });
			            final AlertDialog alertecall = builder.create();
			            alertecall.show();
	                } else {
	                    // Call-only dialog for a missing or coarse location, as in the
	                    // compatibility method.
	                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                    builder.setMessage(getString(R.string.message_ecall_location_not_possible)).setTitle(
	                            getString(R.string.layout_assistance_popup_title_ecall)).setCancelable(true)
	                            .setPositiveButton(getString(R.string.layout_assistance_popup_yes_ecall), new DialogInterface.OnClickListener() {
	                                public void onClick(final DialogInterface dialog, int id) {
	                                    dialog.cancel();
	                                    Intent intentEcall = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.layout_assistance_popup_phonenumber_ecall)));
	                                    startActivity(intentEcall);
	                                }
	                            }).setNegativeButton(getString(R.string.layout_assistance_popup_not_ecall), new DialogInterface.OnClickListener() {
	                                public void onClick(DialogInterface dialog, int id) {
	                                    dialog.cancel();
	                                }
	                            });
	                    final AlertDialog alertecall = builder.create();
	                    alertecall.show();
	                }
    		}	else {
				// Call-only dialog when location use is not allowed in the stored settings.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.message_ecall_location_not_possible)).setTitle(
						getString(R.string.layout_assistance_popup_title_ecall)).setCancelable(true)
						.setPositiveButton(getString(R.string.layout_assistance_popup_yes_ecall), new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, int id) {
								dialog.cancel();
								Intent intentEcall = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.layout_assistance_popup_phonenumber_ecall)));
								startActivity(intentEcall);
							}
						}).setNegativeButton(getString(R.string.layout_assistance_popup_not_ecall), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				final AlertDialog alertecall = builder.create();
				alertecall.show();
			}
    	} else {
    		Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_please_enter_at_least_one_vehicle_), Toast.LENGTH_LONG)
                    .show();
    	}
	
			
	}
    
    private void makeNotifyAClaim() {
       
      
        // Unlike the ecall paths, the network check comes before the location checks, and failing
        // it only shows a toast; no fallback action is offered.
        if (mUserAdapter.isSaved()) {
            if (Utils.isNetworkConnected(getApplicationContext())) {
            	SharedPreferences settings = getSharedPreferences(getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
        		boolean authorized = settings.getBoolean(getString(R.string.location_allow_profile_key), false);
        		if (authorized){
		                // A location with accuracy under 100.0 opens NotifyClaimActivity with
		                // request code 0, which onActivityResult matches; otherwise the user is
		                // offered ImproveAccuracyPositionActivity.
		                if (getLocation() != null && getLocation().getAccuracy() < 100.0f) {
		                    Intent intent = new Intent(getApplicationContext(), NotifyClaimActivity.class);
		                    if (intent != null) {
		                        startActivityForResult(intent, 0);
		                    }
		                } else {
		                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		                    builder.setMessage(getString(R.string.message_location_improve))
		                            .setTitle(getString(R.string.message_locationnotallowed_map))
		                            .setCancelable(true)
		                            .setPositiveButton(getString(R.string.message_locationnotallowed_map_boton_accept), new DialogInterface.OnClickListener() {
		                                public void onClick(final DialogInterface dialog, int id) {
		                                    dialog.cancel();
		                                    Intent i = new Intent(getApplicationContext(), ImproveAccuracyPositionActivity.class);
		                                    startActivity(i);
		                                }
		                            }).setNegativeButton(getString(R.string.message_locationnotallowed_map_boton_decline), new DialogInterface.OnClickListener() {
		                                public void onClick(DialogInterface dialog, int id) {
		                                    dialog.cancel();
		                                }
		                            });
		                    // This local alert shadows the field holding the safety message
		                    // builder; the field is left untouched.
		                    final AlertDialog alert = builder.create();
		                    alert.show();
		                }
	                
        		} else {
        			 // Location not allowed in settings: only a toast, and the claim screen is not
        			 // opened.
        			 Toast.makeText(getApplicationContext(), getString(R.string.message_locationnotallowed),
                             Toast.LENGTH_LONG).show();
        		}
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.layout_assistance_popup_internet_required),
                            Toast.LENGTH_LONG).show();
                }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_please_enter_at_least_one_vehicle_), Toast.LENGTH_LONG)
                    .show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used by makeNotifyAClaim; a cancelled result from that screen
        // produces a toast saying the claim was cancelled.
        if (resultCode == RESULT_OK && requestCode == 0) {
        } else if (resultCode == RESULT_CANCELED && requestCode == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_claimcancel),
                    Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponseReceived(String message) {
        // Implements the listener interface on the activity itself; it only logs the message.
        DebugLog.log(" onResponseReceived(): Message from Sentinel: " + message);

    }

    @Override
    public void goHome() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing PrincipalActivity in the task, removing
        // activities above it and delivering the intent to that instance instead of creating a new
        // one; finish() then closes this screen after the custom transition is set.
        Intent intent = new Intent(mActivity, PrincipalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
        this.finish();
    }

    @Override
    public boolean layoutWithLocation() {
        // Answers true unconditionally for this screen.
        return true;
    }
}
