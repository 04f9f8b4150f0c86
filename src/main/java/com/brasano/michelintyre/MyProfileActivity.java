/*
 * Runs the profile screen where the user picks one of three profile types, fills in personal and
 * company fields (by hand or from a scanned QR code) and registers the device. The saved profile
 * type and the location flag are read from SharedPreferences on create, and the spinner choice
 * decides which form fields show and which user adapter loads, checks and saves the form. Done
 * validates the form and broadcasts an intent to this app's own package, which TokenApprover
 * receives while the activity sits between onResume and onPause. If ErrorUtil.isLoginOk accepts
 * the token carried by that broadcast, createDevice persists everything, starts
 * CreateDeviceIntentService and finishes with RESULT_OK. Otherwise startLogin starts
 * LoginIntentService with the company name and confidential code, for a limited number of tries.
 */
package com.brasano.michelintyre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.core.base.AXAActivity;
import com.dalnetix.assistance.core.base.AXAScannerActivity;
import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.user.UserProfile;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.webservice.reciver.ResponseListener;
import com.google.android.gcm.GCMRegistrar;
import com.brasano.michelintyre.IntentService.CreateDeviceIntentService;
import com.brasano.michelintyre.IntentService.ErrorUtil;
import com.brasano.michelintyre.IntentService.LoginIntentService;
import com.brasano.michelintyre.user.DriverWithCentralizedManagementAdapter;
import com.brasano.michelintyre.user.DriverWithoutCentralizedManagementAdapter;
import com.brasano.michelintyre.user.FleetManagerAdapter;
import com.brasano.michelintyre.user.IMichelinUserAdapter;
import com.brasano.michelintyre.utils.CompanyQRDataBean;
import com.brasano.michelintyre.utils.DebugLog;
import com.brasano.michelintyre.utils.QRXMLParser;
import com.brasano.michelintyre.webservice.CreateDeviceService.DeviceAttribute;

import java.util.ArrayList;

/**
 * Keeps the form state in fields shared by the spinner listener, the QR handler, the Done path and
 * the broadcast receiver, and implements ResponseListener so that onResponseReceived can log
 * CreateDevice replies.
 */
@SuppressWarnings("deprecation")
public class MyProfileActivity extends AXAActivity implements
		ResponseListener {

	/**
	 * These codes serve both as positions in R.array.profile_array and as the value stored under
	 * driver_profile_type_profile_key, so the array's entries must stay in the order 0, 1, 2.
	 */
	public static final int DRIVER_AUTHORIZED_CODE = 0;
	public static final int DRIVER_NON_AUTHORIZED_CODE = 1;
	public static final int FLEET_MANAGER_CODE = 2;
	/**
	 * Current profile code, written by onCreate, loadProfileInfo and the three configure methods,
	 * and read by checkCompanyNameAndConfidentialCode and createDevice to pick the adapter.
	 */
	private int profile_type_selected;
	/**
	 * Root of the profile form; every adapter call receives this view and reads or writes the
	 * fields inside it.
	 */
	private View mprofileView;
	/**
	 * Location-permission flag shown by the tick button; it is boxed, so it must be assigned
	 * (onCreate sets false, loadProfileInfo reloads it) before clickTick or an if statement
	 * unboxes it.
	 */
	private Boolean authorized;
	/**
	 * One adapter per profile form; DRIVER_AUTHORIZED_CODE is served by DWOCMAdapter and
	 * DRIVER_NON_AUTHORIZED_CODE by DWCMAdapter throughout this class.
	 */
	DriverWithCentralizedManagementAdapter DWCMAdapter;
	DriverWithoutCentralizedManagementAdapter DWOCMAdapter;
	FleetManagerAdapter FMAdapter;
	/**
	 * Last token received by TokenApprover; it is written and read only inside onReceive.
	 */
	private String APPROVER_TOKEN;
	/**
	 * A new instance is created on each onResume, and that same instance is unregistered in
	 * onPause.
	 */
	protected TokenApprover myReceiver;
	/**
	 * startLogin lets retries run from 0 up to maxRetries inclusive, so the default of 3 allows
	 * four login attempts before the user sees an error.
	 */
	protected int maxRetries = 3;
	private int retries = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.myprofile);

		// The indeterminate progress indicator stays hidden until Done starts the validation.
		setSupportProgressBarIndeterminateVisibility(false);

		
		
		mprofileView = this.findViewById(R.id.myprofile_view);
		
		// The adapters are built on the application context and live as long as the activity.
		DWCMAdapter = new DriverWithCentralizedManagementAdapter(getApplicationContext());
		DWOCMAdapter = new DriverWithoutCentralizedManagementAdapter(getApplicationContext());
		FMAdapter = new FleetManagerAdapter(getApplicationContext());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_principal));

		// Obtenemos el tipo de perfil por el que se puede haber sido pregunta
		// anteriormente.
		SharedPreferences settings = getSharedPreferences(
				getString(R.string.shared_preferences_profile),
				Context.MODE_PRIVATE);
		// When nothing is stored the default 0 selects the authorized-driver form.
		profile_type_selected = settings.getInt(
				getString(R.string.driver_profile_type_profile_key), 0);
		// Rellenamos el spinner con los tipos de perfil disponibles.
		final Spinner spinner = (Spinner) findViewById(R.id.spinner_tipo_perfil);
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.profile_array,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The listener is attached after this call, so configuring the form for the restored type
		// is left to the spinner's own first selection callback.
		spinner.setSelection(profile_type_selected);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner position is compared directly with the profile codes, and each
				// branch also sets profile_type_selected inside its configure method.
				switch (position) {
				case DRIVER_AUTHORIZED_CODE:
					configureActivityForDriverAuth();
					break;

				case DRIVER_NON_AUTHORIZED_CODE:
					configureActivityForDriverNonAuth();
					break;

				case FLEET_MANAGER_CODE:
					configureActivityForManager();
					break;

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// Rellenamos el spinner correspondiente a la marca del tipo de vehículo (camión).
		final Spinner spinner_truck_brand = (Spinner) findViewById(R.id.spinner_truck_brand_vehicle);
		ArrayAdapter<CharSequence> adapter_truck_brand = ArrayAdapter
				.createFromResource(this, R.array.truck_brand_array,
						android.R.layout.simple_spinner_item);
		adapter_truck_brand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_truck_brand.setAdapter(adapter_truck_brand);
		
		// Rellenamos el spinner correspondiente a la marca del tipo de vehículo (remolque).
		final Spinner spinner_trailer_brand = (Spinner) findViewById(R.id.spinner_trailer_brand_vehicle);
		ArrayAdapter<CharSequence> adapter_trailer_brand = ArrayAdapter
				.createFromResource(this, R.array.trailer_brand_array,
						android.R.layout.simple_spinner_item);
		adapter_trailer_brand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_trailer_brand.setAdapter(adapter_trailer_brand);
		
		// Gives the flag a value before loadProfileInfo replaces it with the stored one.
		authorized = false;
		// Must run after the spinner adapter and the three user adapters exist, because it selects
		// a spinner position and calls loadUserProfile.
		loadProfileInfo();

		// A caller can pass the boolean extra "qr" to open the scanner at once; the result returns
		// through onActivityResult under request code 20.
		boolean qrNeeded = getIntent().getBooleanExtra("qr", false);
		if (qrNeeded) {
			Intent intent = new Intent(getApplicationContext(),
					AXAScannerActivity.class);
			intent.setAction("com.dalnetix.assistance.core.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(intent, 20);
		}

	}

	// Registramos el receiver que recibe el token del aprobador.
	@Override
	protected void onResume() {

		super.onResume();
		// This action and the default category must match the intent built in
		// checkCompanyNameAndConfidentialCode, or the receiver never sees it.
		IntentFilter intentFilter = new IntentFilter(
				"com.brasano.michelintyre.approvertokenreceived");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

		myReceiver = new TokenApprover();
		// Only senders holding this app's signature permission reach the receiver.
		registerReceiver(myReceiver, intentFilter, Manifest.permission.C2D_MESSAGE, null);
	}

	// Desregistramos el receiver registrado en onResume.
	@Override
	protected void onPause() {
		// Unregistering here means broadcasts that arrive while the activity is paused are not
		// handled by it.
		unregisterReceiver(myReceiver);
		super.onPause();
	}

	/**
	 * Opens the same scanner request as the "qr" extra in onCreate, using request code 20.
	 */
	public void clickOnQR(View v) {
		Intent intent = new Intent(getApplicationContext(),
				AXAScannerActivity.class);
		intent.setAction("com.dalnetix.assistance.core.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		startActivityForResult(intent, 20);

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only scanner results are processed; every other request goes straight to super.
		if (requestCode == 20) {
			// handle scan result
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				contents = contents.replace(" ", "");
				// Descodificamos.
				byte[] data = null;
				try {
					// Base64.decode throws IllegalArgumentException on malformed input, which
					// leaves data null and skips the parse below.
					data = Base64.decode(contents, Base64.DEFAULT);
				} catch (IllegalArgumentException e) {
					// data sigue a null: el QR no es de una empresa.
				}
				// Montamos String con el resultado descodificado.
				String dataDecode = data == null ? null : new String(data);
				
				// The QR is parsed only when decoding succeeded; new String uses the platform
				// default charset.
				if (dataDecode != null) {
					// Parseamos los datos leídos del QR.
					QRXMLParser parser = new QRXMLParser(dataDecode);
					// Rellenamos los campos de la empresa con los datos del QR, si es de una empresa.
					if (parser.company.getProfile() != null)
						rellenarCampos(parser.company);
				}

			}
		}
		// super is always called, whatever the request code or the outcome of the scan.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Copies the six company fields from the QR into the form, then switches the spinner and the
	 * form layout to the profile carried in the QR.
	 */
	public void rellenarCampos(CompanyQRDataBean company) {
		EditText edittext_name_company = (EditText) this
				.findViewById(R.id.name_company);
		edittext_name_company.setText(company.getName());
		// setError(null, null) removes any validation error left on the field, now that it holds
		// QR data.
		edittext_name_company.setError(null, null);
		EditText edittext_address_company = (EditText) this
				.findViewById(R.id.address_company);
		edittext_address_company.setText(company.getAddress());
		edittext_address_company.setError(null, null);
		EditText edittext_phone_company = (EditText) this
				.findViewById(R.id.phone_company);
		edittext_phone_company.setText(company.getPhone());
		edittext_phone_company.setError(null, null);
		EditText edittext_fax_company = (EditText) this
				.findViewById(R.id.fax_company);
		edittext_fax_company.setText(company.getFax());
		edittext_fax_company.setError(null, null);
		EditText edittext_code_company = (EditText) this
				.findViewById(R.id.code_company);
		edittext_code_company.setText(company.getCode());
		edittext_code_company.setError(null, null);
		EditText edittext_confidential_code_company = (EditText) this
				.findViewById(R.id.confidential_code_company);
		edittext_confidential_code_company
				.setText(company.getConfidentialCode());
		edittext_confidential_code_company.setError(null, null);
		
		String perfil = company.getProfile();
		Spinner auxSp = (Spinner) findViewById(R.id.spinner_tipo_perfil);	
		// The QR profile is numbered from 1, and a text that is not a number makes Integer.valueOf
		// throw NumberFormatException.
		int numPerfil = Integer.valueOf(perfil);
				
		// El perfil del QR empieza en 1.
		switch (numPerfil - 1) {

		case DRIVER_AUTHORIZED_CODE:
			// Configure is called directly as well as through setSelection, so the form changes
			// right away instead of waiting for the listener.
			auxSp.setSelection(DRIVER_AUTHORIZED_CODE);
			configureActivityForDriverAuth();
			break;

		case DRIVER_NON_AUTHORIZED_CODE:
			auxSp.setSelection(DRIVER_NON_AUTHORIZED_CODE);
			configureActivityForDriverNonAuth();
			break;

		case FLEET_MANAGER_CODE:
			auxSp.setSelection(FLEET_MANAGER_CODE);
			configureActivityForManager();
			break;

		}
		
	}

	/**
	 * Función que carga el tipo de perfil por el que se hubiese preguntado
	 * previamente y, además, el valor del bucleo de ubicación.
	 */
	public void loadProfileInfo() {
		// Reads the same preference file and keys that createDevice writes, so a completed
		// registration reopens with the same profile type and location flag.
		SharedPreferences settings = getSharedPreferences(
				getString(R.string.shared_preferences_profile),
				Context.MODE_PRIVATE);

		profile_type_selected = settings.getInt(
				getString(R.string.driver_profile_type_profile_key), 0);
		// Definimos y indicamos la selección del tipo de perfil registrado con anterioridad.
		Spinner auxSp = (Spinner) findViewById(R.id.spinner_tipo_perfil);
		// The stored value is used as a spinner position, which relies on the codes matching
		// profile_array positions.
		auxSp.setSelection(profile_type_selected);
		
		//Cargamos los campos del perfil guardados previamente si los hay 
		switch(profile_type_selected)
		{
		// Fills the form from the adapter that matches the stored type, using the same
		// code-to-adapter mapping as the Done path.
		case DRIVER_AUTHORIZED_CODE:
			DWOCMAdapter.loadUserProfile(mprofileView);
			break;
			
		case DRIVER_NON_AUTHORIZED_CODE:
			DWCMAdapter.loadUserProfile(mprofileView);
			break;
			
		case FLEET_MANAGER_CODE:
			FMAdapter.loadUserProfile(mprofileView);
			break;
		}
		// En caso de no haberse inicializado se considera por defecto
		// el valor 'no autorizado'.		
		authorized = settings.getBoolean(
				getString(R.string.location_allow_profile_key), false);
		// Mostramos el estado correspondiente a cada tipo de imagen.
		ImageButton boton = (ImageButton) findViewById(R.id.boton_tick);
		// The drawable reflects the stored flag: check_activo when it is true, check_inactivo
		// otherwise.
		if (authorized)
			boton.setImageDrawable(this.getResources().getDrawable(
					R.drawable.check_activo));
		else
			boton.setImageDrawable(this.getResources().getDrawable(
					R.drawable.check_inactivo));

	}

	/**
	 * Entry point for the Done action; all of its work goes through
	 * checkCompanyNameAndConfidentialCode.
	 */
	public void clickOnDone(View v) {
		checkCompanyNameAndConfidentialCode();
	}

	/**
	 * First step of registration: it needs a GCM registration id and a valid form, and then hands
	 * off to TokenApprover through a local broadcast, where the actual device creation or login
	 * happens.
	 */
	private void checkCompanyNameAndConfidentialCode() {
		setSupportProgressBarIndeterminateVisibility(true);
		
		// Obtenemos el tokendevice de las preferencias compartidas.
		String mTokenDevice = GCMRegistrar.getRegistrationId(MyProfileActivity.this);

		// Comprobamos si tenemos token de dispositivo.
		if (mTokenDevice == null || mTokenDevice.equals("")) {
			// Without a registration id the indicator is hidden again and nothing is sent, so no
			// login or device creation happens.
			setSupportProgressBarIndeterminateVisibility(false);
			DebugLog.log("We dont have TokenDevice");
			Toast toast = Toast.makeText(getApplicationContext(),
					getString(R.string.error_saving_data), Toast.LENGTH_LONG);
			toast.show();
			return;
		}
		// Only the three profile codes assign an adapter here.
		IMichelinUserAdapter mUserAdapter = null; 
		
		// Definimos el adaptador correspondiente a cada tipo de perfil.
		switch (profile_type_selected) {
		case DRIVER_AUTHORIZED_CODE:
			mUserAdapter = DWOCMAdapter;
			break;

		case DRIVER_NON_AUTHORIZED_CODE:
			mUserAdapter = DWCMAdapter;
			break;

		case FLEET_MANAGER_CODE:
			mUserAdapter = FMAdapter;	
			break;
		}
		// Comprobamos si el perfil es válido.
		if(mUserAdapter.isValid(mprofileView))
		{
			// An intent for the BroadcastReceiver
			Intent broadcastIntent = new Intent();
			// The receiver passes this fixed "-1" to ErrorUtil.isLoginOk; when it is not accepted,
			// the username and password extras below are what the login uses.
			broadcastIntent.putExtra("token", "-1");
			broadcastIntent.putExtra("username", mUserAdapter.getCompanyName(mprofileView));
			broadcastIntent.putExtra("password", mUserAdapter.getConfidentialCode(mprofileView));
			broadcastIntent.setAction("com.brasano.michelintyre.approvertokenreceived");
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// setPackage limits delivery to receivers in this app.
			broadcastIntent.setPackage(getPackageName());
			// Broadcast el intent para el receiver TokenApprover
			sendBroadcast(broadcastIntent);
		}
		// El perfil no es válido.
		else
		{
			// On an invalid form the indicator is hidden and the activity stays open; isValid
			// works on the form view it is given.
			setSupportProgressBarIndeterminateVisibility(false);
			DebugLog.log("Profile Fields aren't OK");
		}
	}
	
	/**
	 * Final step, called from TokenApprover once a token is accepted: it persists the profile type
	 * and the location flag, saves the adapter profile, clears the stored approver token, starts
	 * CreateDeviceIntentService and closes with RESULT_OK.
	 */
	private void createDevice() {

		// Obtenemos la posición del tipo de perfil en el spinner. 
		SharedPreferences settings = getSharedPreferences(
				getString(R.string.shared_preferences_profile),
				Context.MODE_PRIVATE);
		// The spinner position and the flag are written before the registration-id check below, so
		// they are stored even when that check returns early.
		SharedPreferences.Editor editor = settings.edit();
		Spinner auxSp = (Spinner) findViewById(R.id.spinner_tipo_perfil);

		// Guardamos información correspondiente al campo en SharedPreferences.
		editor.putInt(
				getString(R.string.driver_profile_type_profile_key),
				auxSp.getSelectedItemPosition());
		// Guardamos el valor del check de autorización.
		editor.putBoolean(
				getString(R.string.location_allow_profile_key),
				authorized);

		// commit writes synchronously, so loadProfileInfo sees these values the next time the
		// activity is created.
		editor.commit();

		// Obtenemos el tokendevice de las preferencias compartidas.
		String mTokenDevice = GCMRegistrar.getRegistrationId(MyProfileActivity.this);

		UserProfile mProfile;
		// Guardamos información de usuario y Cerramos la actividad 
		// llamando al Webservice de alta de dispositivo.
		switch (profile_type_selected) {
			// The three cases differ only in which adapter they use, the profile key prefix, the
			// fixed last_name and registration_number values, and the extra approver attribute of
			// the non-authorized case.
			case DRIVER_AUTHORIZED_CODE:
				// Comprobamos si tenemos token de dispositivo.
				if (mTokenDevice == null || "".equals(mTokenDevice)) {
					DebugLog.log("We dont have TokenDevice");
					Toast toast = Toast.makeText(getApplicationContext(),
							getString(R.string.error_saving_data), Toast.LENGTH_LONG);
					toast.show();
					return;
				}
				
				// Guardamos información de usuario sin directivo.
				if (DWOCMAdapter.saveUserProfile(mprofileView)) {
					// Siempre que hayamos guardado nuestro perfil, eliminamos
					// el anterior Aprove token.
					SharedPreferences sharedPrefApprove = getSharedPreferences(
							"fleet_manager_preferences",
							Context.MODE_PRIVATE);
					// Any approver_token kept in "fleet_manager_preferences" is dropped each time
					// a profile is saved.
					sharedPrefApprove.edit().remove("approver_token").commit();

					// Obtenemos datos del perfil de usuario actual.
					mProfile = DWOCMAdapter.getUserProfile();

					Intent intent = new Intent(getApplicationContext(),
							CreateDeviceIntentService.class);
					intent.putExtra("first_name", mProfile
							.getByKey("user.profile.dataWITHOUT.name")
							.getValue());
					// This profile sends an empty last_name; the other cases send "with" and
					// "Manager".
					intent.putExtra("last_name", "");
					intent.putExtra("sur_name",
							mProfile.getByKey("user.profile.dataWITHOUT.surname")
									.getValue());
					intent.putExtra("phone_number",
							mProfile.getByKey("user.profile.dataWITHOUT.phonename")
									.getValue());
					intent.putExtra("registration_number",
							mProfile.getByKey("user.profile.dataWITHOUT.truckregistration")
									.getValue());
					
					// Pasamos el lenguaje del móvil al servicio de CreateDevice.
					ArrayList<DeviceAttribute> mAttributes = new ArrayList<DeviceAttribute>();
					// Every case sends the device language as a LANGUAGE_CODE attribute.
					String languageCode = Utils.getLanguageIsoCode(getApplicationContext());
					
					DeviceAttribute languageAttribute = new DeviceAttribute("LANGUAGE_CODE", languageCode);
					mAttributes.add(languageAttribute);
					
					intent.putExtra("device_attribute", mAttributes);
					
					startService(intent);
					setSupportProgressBarIndeterminateVisibility(false);
					// Devolvemos RESULT_OK a la actividad llamante.
					this.setResult(RESULT_OK);
					// Only reached when saveUserProfile returned true; if it returns false the
					// switch simply breaks and the activity stays open.
					finish();
				}
				break;
			
			case DRIVER_NON_AUTHORIZED_CODE:
				// Comprobamos si tenemos token de dispositivo.
				if (mTokenDevice == null || "".equals(mTokenDevice)) {
					DebugLog.log("We dont have TokenDevice");
					Toast toast = Toast.makeText(getApplicationContext(),
							getString(R.string.error_saving_data), Toast.LENGTH_LONG);
					toast.show();
					return;
				}
				
				// Guardamos información de usuario con directivo.
				if (DWCMAdapter.saveUserProfile(mprofileView)) {
					// Siempre que hayamos guardado nuestro perfil, eliminamos
					// el anterior Aprove token.
					SharedPreferences sharedPrefApprove = getSharedPreferences(
							"fleet_manager_preferences",
							Context.MODE_PRIVATE);
					sharedPrefApprove.edit().remove("approver_token").commit();

					// Obtenemos datos del perfil de usuario actual.
					mProfile = DWCMAdapter.getUserProfile();

					Intent intent = new Intent(getApplicationContext(),
							CreateDeviceIntentService.class);
					intent.putExtra("first_name", mProfile
							.getByKey("user.profile.dataWITH.name")
							.getValue());
					// Uses the same extras as the first case, but reads them from the
					// "user.profile.dataWITH." keys.
					intent.putExtra("last_name", "with");
					intent.putExtra("sur_name",
							mProfile.getByKey("user.profile.dataWITH.surname")
									.getValue());
					intent.putExtra("phone_number",
							mProfile.getByKey("user.profile.dataWITH.phonename")
									.getValue());
					intent.putExtra("registration_number",
							mProfile.getByKey("user.profile.dataWITH.truckregistration")
									.getValue());
					
					// Pasamos el número del directivo y el lenguaje del móvil al servicio de CreateDevice.
					ArrayList<DeviceAttribute> mAttributes = new ArrayList<DeviceAttribute>();
					// Only this profile adds APPROVER_PHONE_NUMBER, taken from the manager number
					// stored in the profile, ahead of the language attribute.
					DeviceAttribute managerNumber = new DeviceAttribute(
							"APPROVER_PHONE_NUMBER", mProfile.getByKey(
									"user.profile.dataWITH.managernumber")
									.getValue());
					mAttributes.add(managerNumber);
					String languageCode = Utils.getLanguageIsoCode(getApplicationContext());
					
					DeviceAttribute languageAttribute = new DeviceAttribute("LANGUAGE_CODE", languageCode);
					mAttributes.add(languageAttribute);
					
					
					intent.putExtra("device_attribute", mAttributes);
					
					// Iniciamos el servicio de CreateDevice.
					startService(intent);
					setSupportProgressBarIndeterminateVisibility(false);
					// Devolvemos RESULT_OK a la actividad llamante.
					this.setResult(RESULT_OK);
					finish();
				}
				break;
	
			case FLEET_MANAGER_CODE:
				// Comprobamos si tenemos token de dispositivo.
				if (mTokenDevice == null || "".equals(mTokenDevice)) {
					DebugLog.log("We dont have TokenDevice");
					Toast toast = Toast.makeText(getApplicationContext(),
							getString(R.string.error_saving_data), Toast.LENGTH_LONG);
					toast.show();
					return;
				}
				
				// Guardamos la información del gestor.
				if (FMAdapter.saveUserProfile(mprofileView)) {
					// Siempre que hayamos guardado nuestro perfil, eliminamos
					// el anterior Aprove token.
					SharedPreferences sharedPrefApprove = getSharedPreferences(
							"fleet_manager_preferences",
							Context.MODE_PRIVATE);
					sharedPrefApprove.edit().remove("approver_token").commit();

					// Obtenemos datos del perfil de usuario actual.
					mProfile = FMAdapter.getUserProfile();

					Intent intent = new Intent(getApplicationContext(),
							CreateDeviceIntentService.class);
					intent.putExtra("first_name", mProfile
							.getByKey("user.profile.data.name")
							.getValue());
					// The manager profile has no vehicle panel, so registration_number is the
					// fixed string below rather than a form value.
					intent.putExtra("last_name", "Manager");
					intent.putExtra("sur_name",
							mProfile.getByKey("user.profile.data.surname")
									.getValue());
					intent.putExtra("phone_number",
							mProfile.getByKey("user.profile.data.phonename")
									.getValue());
					intent.putExtra("registration_number",
							"FLEET_MANAGER_12345");
					
					// Pasamos el lenguaje del móvil al servicio de CreateDevice.
					ArrayList<DeviceAttribute> mAttributes = new ArrayList<DeviceAttribute>();
					String languageCode = Utils.getLanguageIsoCode(getApplicationContext());
					
					DeviceAttribute languageAttribute = new DeviceAttribute("LANGUAGE_CODE", languageCode);
					mAttributes.add(languageAttribute);
					
					intent.putExtra("device_attribute", mAttributes);
					
					startService(intent);
					setSupportProgressBarIndeterminateVisibility(false);
					// Devolvemos RESULT_OK a la actividad llamante.
					this.setResult(RESULT_OK);
					finish();
				}
				break;
		}
	}

	/**
	 * Función llamada por el listener de la imagen del tick. Según el valor que
	 * constase, cambiaremos su estado y cargaremos la imagen  correspondiente al nuevo valor.
	 * 
	 * @param view
	 *            Vista imagen del tick.
	 */
	public void clickTick(View view) {
		// Swaps the drawable to the opposite state first and then inverts the flag, so the picture
		// always matches the new value; the flag is persisted only by createDevice.
		ImageButton boton = (ImageButton) view;

		// Mostramos el estado correspondiente a cada tipo de imagen.
		if (authorized)
			boton.setImageDrawable(this.getResources().getDrawable(
					R.drawable.check_inactivo));
		else
			boton.setImageDrawable(this.getResources().getDrawable(
					R.drawable.check_activo));

		// Invertir valor del bucleo de ubicación.
		authorized = !authorized;
	}

	/**
	 * Configura el formulario para el perfil de conductor autorizado.
	 * 
	 * Oculta los campos del directivo y muestra el panel del vehículo y el
	 * código confidencial de la empresa.
	 */
	private void configureActivityForDriverAuth() {
		// Each configure method shows or hides the manager fields, the vehicle panel and the
		// confidential-code field, records the profile code and sets IME actions on the fields.
		TextView etiqueta_manager_name_dirver = (TextView) findViewById(R.id.etiqueta_manager_name_driver);
		etiqueta_manager_name_dirver.setVisibility(View.GONE);
		EditText manager_name_driver = (EditText) findViewById(R.id.manager_name_driver);
		manager_name_driver.setVisibility(View.GONE);
		TextView etiqueta_manager_number_driver = (TextView) findViewById(R.id.etiqueta_manager_number_driver);
		etiqueta_manager_number_driver.setVisibility(View.GONE);
		EditText manager_number_driver = (EditText) findViewById(R.id.manager_number_driver);
		manager_number_driver.setVisibility(View.GONE);
		LinearLayout vehicle_data_panel = (LinearLayout) findViewById(R.id.vehicle_data_panel);
		vehicle_data_panel.setVisibility(View.VISIBLE);

		TextView confidential_code_company_title = (TextView) findViewById(R.id.etiqueta_confidential_code_company);
		confidential_code_company_title.setVisibility(View.VISIBLE);
		EditText confidential_code_company_text = (EditText) findViewById(R.id.confidential_code_company);
		confidential_code_company_text.setVisibility(View.VISIBLE);
		// Setting the code here is how a spinner choice or a QR profile reaches the Done path.
		profile_type_selected = DRIVER_AUTHORIZED_CODE;
		
		EditText trailer_reg = (EditText) findViewById(R.id.trailer_reg_vehicle);
		// With the vehicle panel showing, the trailer registration field gets the DONE keyboard
		// action and the confidential code gets NEXT.
		trailer_reg.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		EditText confidential_code = (EditText) findViewById(R.id.confidential_code_company);
		confidential_code.setImeOptions(EditorInfo.IME_ACTION_NEXT);

	}

	/**
	 * Configura el formulario para el perfil de conductor no autorizado.
	 * 
	 * Muestra los campos del directivo y el panel del vehículo, y oculta y
	 * vacía el código confidencial de la empresa.
	 */
	private void configureActivityForDriverNonAuth() {
		TextView etiqueta_manager_name_dirver = (TextView) findViewById(R.id.etiqueta_manager_name_driver);
		etiqueta_manager_name_dirver.setVisibility(View.VISIBLE);
		EditText manager_name_driver = (EditText) findViewById(R.id.manager_name_driver);
		manager_name_driver.setVisibility(View.VISIBLE);
		TextView etiqueta_manager_number_driver = (TextView) findViewById(R.id.etiqueta_manager_number_driver);
		etiqueta_manager_number_driver.setVisibility(View.VISIBLE);
		EditText manager_number_driver = (EditText) findViewById(R.id.manager_number_driver);
		manager_number_driver.setVisibility(View.VISIBLE);
		LinearLayout vehicle_data_panel = (LinearLayout) findViewById(R.id.vehicle_data_panel);
		vehicle_data_panel.setVisibility(View.VISIBLE);
		profile_type_selected = DRIVER_NON_AUTHORIZED_CODE;
		
		EditText trailer_reg = (EditText) findViewById(R.id.trailer_reg_vehicle);
		trailer_reg.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		TextView confidential_code_company_title = (TextView) findViewById(R.id.etiqueta_confidential_code_company);
		confidential_code_company_title.setVisibility(View.GONE);
		EditText confidential_code_company_text = (EditText) findViewById(R.id.confidential_code_company);
		confidential_code_company_text.setVisibility(View.GONE);
		// The hidden confidential-code field is emptied so that no earlier value stays in it for
		// this profile.
		confidential_code_company_text.setText("");
		
		// The company code field gets NEXT here, since the confidential code after it is hidden.
		EditText code_company = (EditText) findViewById(R.id.code_company);
		code_company.setImeOptions(EditorInfo.IME_ACTION_NEXT);

	}

	/**
	 * Configura el formulario para el perfil de gestor de flota.
	 * 
	 * Oculta los campos del directivo y el panel del vehículo, y muestra el
	 * código confidencial de la empresa.
	 */
	private void configureActivityForManager() {
		TextView etiqueta_manager_name_dirver = (TextView) findViewById(R.id.etiqueta_manager_name_driver);
		etiqueta_manager_name_dirver.setVisibility(View.GONE);
		EditText manager_name_driver = (EditText) findViewById(R.id.manager_name_driver);
		manager_name_driver.setVisibility(View.GONE);
		TextView etiqueta_manager_number_driver = (TextView) findViewById(R.id.etiqueta_manager_number_driver);
		etiqueta_manager_number_driver.setVisibility(View.GONE);
		EditText manager_number_driver = (EditText) findViewById(R.id.manager_number_driver);
		manager_number_driver.setVisibility(View.GONE);
		LinearLayout vehicle_data_panel = (LinearLayout) findViewById(R.id.vehicle_data_panel);
		vehicle_data_panel.setVisibility(View.GONE);

		TextView confidential_code_company_title = (TextView) findViewById(R.id.etiqueta_confidential_code_company);
		confidential_code_company_title.setVisibility(View.VISIBLE);
		EditText confidential_code_company_text = (EditText) findViewById(R.id.confidential_code_company);
		confidential_code_company_text.setVisibility(View.VISIBLE);
		profile_type_selected = FLEET_MANAGER_CODE;
		
		// This looks up the same view as confidential_code_company_text above.
		EditText confidential_code_manager = (EditText) findViewById(R.id.confidential_code_company);
		confidential_code_manager.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		EditText driver_phone = (EditText) findViewById(R.id.phone_driver);
		// With the vehicle panel hidden, the driver phone field gets the DONE action.
		driver_phone.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	

	// OVERRIDDEN API METHODS
	@Override
	public void goHome() {
		// CLEAR_TOP together with SINGLE_TOP returns to an existing PrincipalActivity in the task
		// instead of stacking a new one, and this activity then finishes.
		Intent goHome = new Intent(mActivity, PrincipalActivity.class);
		goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(goHome);
		mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
		finish();
	}

	@Override
	public void onResponseReceived(String message) {
		// The reply is only logged; nothing else in the activity depends on it.
		DebugLog.log("" + " onResponseReceived(): Message from ProxyMobile: "
				+ message);
		String mResponseEcall;
		// Comprobamos si hemos registrarnos.
		if (message.indexOf("<CreateDeviceResult>") != -1) {
			// Takes the text between the opening and closing tags; for example
			// "<CreateDeviceResult>OK</CreateDeviceResult>" gives "OK".
			mResponseEcall = message.substring(
					message.indexOf("<CreateDeviceResult>")
							+ "<CreateDeviceResult>".length(),
					message.indexOf("</CreateDeviceResult>"));
			DebugLog.log("" + " onResponseReceived(): We are register in ProxyMobile: "
					+ mResponseEcall);
		} else {
			// Any message without the opening tag is logged as "fail".
			mResponseEcall = "fail";
			DebugLog.log("" + " onResponseReceived(): We are not register in ProxyMobile: "
					+ mResponseEcall);
		}
	}

	/**
	 * Decides between the two outcomes of Done: it creates the device when the token in the
	 * broadcast passes ErrorUtil.isLoginOk, and otherwise tries a login with the credentials
	 * carried in the same intent.
	 */
	protected class TokenApprover extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			APPROVER_TOKEN = intent.getStringExtra("token");

			// createDevice rechecks the registration id and saves the form, because this runs
			// later than the check made in checkCompanyNameAndConfidentialCode.
			if (ErrorUtil.isLoginOk(APPROVER_TOKEN)) {
				// Creamos nuevo dispositivo y cerramos actividad.
				createDevice();
			} else {
				// Retrieve user name and password
				String mUserProfileCompanyName = intent.getStringExtra("username");
				// The credentials are the company name and confidential code that
				// checkCompanyNameAndConfidentialCode placed in the broadcast.
				String mUserProfileConfidentialCode = intent.getStringExtra("password");
				startLogin(mUserProfileCompanyName, mUserProfileConfidentialCode);
				
			}
		}
	}
	
	
	/**
	 * Inicia un Intent Service para hacer el login; si se ha intentado más de
	 * maxRetries veces, se avisa al usuario de que no se ha podido hacer login.
	 * 
	 * @param userName
	 *            Nombre de la empresa.
	 * @param password
	 *            Código confidencial.
	 */
	private void startLogin(String userName, String password) {
		// Trace: retries goes 0, 1, 2, 3 on four calls that start the service; the fifth call
		// finds 4 > 3, resets the counter and shows the error toast.
		if (retries <= maxRetries) {
			retries++;
			Intent intentLogin = new Intent(mActivity,
					LoginIntentService.class);
			// The login request carries the device id from Utils.getIMEINumber and the app version
			// from the "kyros.app.version" property.
			intentLogin.putExtra("device_id",
					Utils.getIMEINumber(mActivity));

			intentLogin.putExtra("version_id", PropertiesHolder
					.getInstance().getmProperties()
					.getProperty("kyros.app.version"));
			intentLogin.putExtra("username", userName);
			intentLogin.putExtra("password", password);
			startService(intentLogin);
		} else {
			// Resetting here means the next Done starts a fresh series of attempts.
			retries = 0;
			setSupportProgressBarIndeterminateVisibility(false);
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.layout_profile_error_login_text),
					Toast.LENGTH_LONG).show();
		}
	}	
	
}
