/*
 * Drives the profile screen end to end under Robolectric, then checks what reaches the back end
 * and what the app keeps. Each test identifies the device by an IMEI and reaches the profile
 * screen from home. It types and picks values, taps Done and then runs the services that tap
 * starts, since nothing reaches the back end until they have run. The back end's record for that
 * IMEI, the app's preferences, the toasts and the broadcasts are then compared with what the
 * chosen profile type should produce. The two failure tests check that a refused or unreachable
 * sign-in leaves nothing saved.
 */
package com.brasano.michelintyre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Spinner;

import com.brasano.michelintyre.IntentService.LoginIntentService;
import com.dalnetix.assistance.core.base.AXAScannerActivity;
import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.user.UserProfile;
import com.google.android.gcm.GCMRegistrar;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The user sets up the profile (by hand or from the company's QR code); the app signs in and registers the device. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private Application app;
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		// A back end is started for every test on the configured port, so each test's device can
		// be looked up on it afterwards by IMEI.
		backend = BackendServer.start(BackendServer.configuredPort());
		app = RuntimeEnvironment.getApplication();
		// Runs any services the app queued while the application was created, so they are not
		// handed on in the middle of a test.
		Start.handOnServices();
	}

	/** Home, "Later" on the first-run prompt, then "My profile": the profile screen. */
	private MyProfileActivity profileFromHome() throws Exception {
		// The launcher intent opens the home screen, whose first-run prompt asks for the QR code;
		// Later dismisses the prompt without starting the scanner.
		PrincipalActivity home = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Device.tapOnDialog(app.getString(R.string.message_getqr_boton_later));
		Device.tap(home, app.getString(R.string.home_button_profile));
		// The profile screen is the next activity home asked to start, and launch builds it and
		// runs whatever services it starts.
		return Start.launch(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Selecting a position only posts the spinner's selection callback; idling the main looper
	 * runs it, so the views the choice shows or hides are updated before the test reads them.
	 */
	private static void choose(Activity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the texts into the fields: id, text, id, text ... */
	private static void type(Activity activity, Object... fields) {
		// Fields alternate a view id (Integer) and its text (String); an odd count or a swapped
		// pair throws instead of typing.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
	}

	/**
	 * The preferences file named by the profile string resource, where the saved flag and the
	 * profile type are kept.
	 */
	private SharedPreferences profilePrefs() {
		return app.getSharedPreferences(app.getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE);
	}

	/** Checks the profile was saved as the given type, and that a new home screen no longer asks for it. */
	private void assertSaved(int type) throws Exception {
		// Missing keys fall back to false and -1, so an unsaved profile fails here rather than
		// passing as type 0.
		assertTrue(profilePrefs().getBoolean(app.getString(R.string.profile_saved_profile_key), false));
		assertEquals(type, profilePrefs().getInt(app.getString(R.string.driver_profile_type_profile_key), -1));
		// The save's toast is read before a new home screen is launched, while it is still the
		// latest toast.
		assertEquals(app.getString(R.string.saved_data), ShadowToast.getTextOfLatestToast());
		// A fresh home screen is launched from the launcher intent, and its text must no longer
		// carry the set-up reminder.
		String screen = Start.screenText(Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
		assertFalse(screen, screen.contains("Your profile is not set up yet."));
	}

	@Test
	public void driverWithoutCentralizedManagementSignsInAndRegistersTheDevice() throws Exception {
		// The IMEI is the key under which the back end files this device, and it is looked up
		// again below.
		Device.identify("356000000003001");
		MyProfileActivity profile = profileFromHome();
		type(profile, R.id.name_driver, "Seán & Co", R.id.surname_driver, "O'Neill", R.id.phone_driver, "600111222",
				R.id.name_company, "Transportes Castilla", R.id.code_company, "TC-0001", R.id.confidential_code_company, "CAST2013",
				R.id.truck_reg_vehicle, "1234-BCD", R.id.trailer_reg_vehicle, "R-5678-BBC");
		// Position 2 of the truck brand list is stored as MAN, as the last check on the personal
		// profile data shows.
		choose(profile, R.id.spinner_truck_brand_vehicle, 2);
		Device.tap(profile, app.getString(R.string.myprofile_button_done));
		// Done starts the sign-in and registration services, and running them here makes their
		// back-end calls happen before the checks.
		Start.handOnServices();

		BackendServer.Device device = backend.getDevice("356000000003001");
		// The token the back end receives must be the one the GCM registrar holds for the app.
		assertEquals(GCMRegistrar.getRegistrationId(app), device.tokenDevice);
		// The order is first name, last name, surname, phone, truck registration; this profile
		// type sends an empty last name and only the language attribute.
		assertEquals(Arrays.asList("Seán & Co", "", "O'Neill", "600111222", "1234-BCD"),
				Arrays.asList(device.firstName, device.lastName, device.surName, device.phoneNumber, device.registrationNumber));
		assertEquals(Collections.singletonMap("LANGUAGE_CODE", "en"), device.attributes);
		// Every approver-token broadcast must be limited to the app's own package; the test also
		// passes if no such broadcast was sent.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (LoginIntentService.APPROVER_TOKEN_RECEIVED.equals(sent.getAction())) {
				assertEquals(app.getPackageName(), sent.getPackage());
			}
		}
		// A successful save closes the screen with RESULT_OK.
		assertTrue(profile.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
		assertTrue(app.getSharedPreferences(UserProfile.PERSONAL_PREFS, Context.MODE_PRIVATE)
				.getString(UserProfile.USER_PROFILE_DATA, "").contains("\"MAN\""));
		// Without a manager acting as approver, the profile is saved as DRIVER_AUTHORIZED_CODE.
		assertSaved(MyProfileActivity.DRIVER_AUTHORIZED_CODE);
	}

	@Test
	public void driverWithCentralizedManagementNeedsTheManagerNumberAndSendsItAsApprover() throws Exception {
		Device.identify("356000000003002");
		MyProfileActivity profile = profileFromHome();
		// Profile type codes double as positions in the profile-type spinner, so selecting the
		// code's position picks that type.
		choose(profile, R.id.spinner_tipo_perfil, MyProfileActivity.DRIVER_NON_AUTHORIZED_CODE);
		// This type swaps the confidential code field for the manager's number.
		assertTrue(profile.findViewById(R.id.manager_number_driver).isShown());
		assertFalse(profile.findViewById(R.id.confidential_code_company).isShown());
		type(profile, R.id.name_driver, "Luis", R.id.surname_driver, "Gil", R.id.phone_driver, "600333444",
				R.id.manager_name_driver, "Marta", R.id.name_company, "Logistica Iberia Norte", R.id.code_company, "LIN-0420",
				R.id.truck_reg_vehicle, "9876-KLM", R.id.trailer_reg_vehicle, "R-1111-KLM");

		// The first Done is tapped with the manager number empty. The field gets the
		// required-field error and no service starts, so nothing is sent.
		Device.tap(profile, app.getString(R.string.myprofile_button_done));
		EditText managerNumber = (EditText) profile.findViewById(R.id.manager_number_driver);
		assertEquals(app.getString(R.string.myprofile_requiredfield), String.valueOf(managerNumber.getError()));
		assertNull(shadowOf(app).peekNextStartedService());

		// Once the number is filled in, the second tap passes the check.
		type(profile, R.id.manager_number_driver, "600999000");
		Device.tap(profile, app.getString(R.string.myprofile_button_done));
		Start.handOnServices();

		BackendServer.Device device = backend.getDevice("356000000003002");
		// This type sends "with" as the last name, and the manager number travels as the
		// APPROVER_PHONE_NUMBER attribute next to the language.
		assertEquals(Arrays.asList("Luis", "with", "Gil", "600333444", "9876-KLM"),
				Arrays.asList(device.firstName, device.lastName, device.surName, device.phoneNumber, device.registrationNumber));
		assertEquals("600999000", device.attributes.get("APPROVER_PHONE_NUMBER"));
		assertEquals("en", device.attributes.get("LANGUAGE_CODE"));
		assertSaved(MyProfileActivity.DRIVER_NON_AUTHORIZED_CODE);
	}

	@Test
	public void fleetManagerScansTheCompanyQrCodeAndRegisters() throws Exception {
		Device.identify("356000000003003");
		PrincipalActivity home = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Now on the first-run prompt opens the profile screen, which at once asks for the
		// scanner.
		Device.tapOnDialog(app.getString(R.string.message_getqr_boton_now));
		MyProfileActivity profile = Start.launch(shadowOf(home).getNextStartedActivity());

		// The scanner intent is kept and relaunched for each scan, and each scanner's result is
		// fed back to the profile screen as if it had returned it.
		Intent scan = shadowOf(profile).getNextStartedActivity();
		assertEquals(AXAScannerActivity.class.getName(), scan.getComponent().getClassName());
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><company><profile>3</profile>"
				+ "<companyname>Frigorificos del Sur</companyname><companyaddress>Calle Feria 12 &amp; 14, Sevilla</companyaddress>"
				+ "<companyphone>954000111</companyphone><companyfax>954000112</companyfax><companycode>FDS-1187</companycode>"
				+ "<companyconfidentialcode>SUR-9911</companyconfidentialcode></company>";
		// A web link and a plain code are not company data, so after each one the profile type
		// must stay at DRIVER_AUTHORIZED_CODE.
		for (String other : new String[] {"https://www.example.com/", "TYRE2024"}) {
			Activity otherScanner = Start.launch(scan);
			Device.scan(otherScanner, other);
			shadowOf(profile).receiveResult(scan, shadowOf(otherScanner).getResultCode(), shadowOf(otherScanner).getResultIntent());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(MyProfileActivity.DRIVER_AUTHORIZED_CODE, ((Spinner) profile.findViewById(R.id.spinner_tipo_perfil)).getSelectedItemPosition());
		}

		Activity scanner = Start.launch(scan);
		// The company QR code is the Base64 of the UTF-8 company XML, and the scanner finishes
		// once it has read it.
		Device.scan(scanner, Base64.encodeToString(xml.getBytes("UTF-8"), Base64.DEFAULT));
		assertTrue(scanner.isFinishing());
		// The scanner's result code and intent go to the profile screen, and idling the looper
		// then runs its handling.
		shadowOf(profile).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();

		// The XML turns the profile into a fleet manager: the vehicle panel is hidden and the
		// company values show, with the escaped ampersand shown as &.
		assertEquals(MyProfileActivity.FLEET_MANAGER_CODE, ((Spinner) profile.findViewById(R.id.spinner_tipo_perfil)).getSelectedItemPosition());
		assertFalse(profile.findViewById(R.id.vehicle_data_panel).isShown());
		String screen = Start.screenText(profile);
		for (String shown : new String[] {"Frigorificos del Sur", "Calle Feria 12 & 14, Sevilla", "954000111", "954000112", "FDS-1187", "SUR-9911"}) {
			assertTrue(screen, screen.contains(shown));
		}

		// The QR button starts the same scanner component again.
		Device.tap(profile, app.getString(R.string.myprofile_button_qr));
		assertEquals(scan.getComponent(), shadowOf(profile).getNextStartedActivity().getComponent());

		// Only the personal fields are typed, because the manager has no vehicle fields on screen.
		type(profile, R.id.name_driver, "Pilar", R.id.surname_driver, "Vega", R.id.phone_driver, "600555666");
		Device.tap(profile, app.getString(R.string.myprofile_button_done));
		Start.handOnServices();

		BackendServer.Device device = backend.getDevice("356000000003003");
		// A fleet manager is sent "Manager" as the last name and FLEET_MANAGER_12345 in place of a
		// truck registration.
		assertEquals(Arrays.asList("Pilar", "Manager", "Vega", "600555666", "FLEET_MANAGER_12345"),
				Arrays.asList(device.firstName, device.lastName, device.surName, device.phoneNumber, device.registrationNumber));
		assertSaved(MyProfileActivity.FLEET_MANAGER_CODE);
	}

	@Test
	public void wrongConfidentialCodeIsRefusedAndNothingIsSaved() throws Exception {
		Device.identify("356000000003004");
		MyProfileActivity profile = profileFromHome();
		type(profile, R.id.name_driver, "Ana", R.id.surname_driver, "Ruiz", R.id.phone_driver, "600111222",
				R.id.name_company, "Transportes Castilla", R.id.code_company, "TC-0001", R.id.confidential_code_company, "WRONG",
				R.id.truck_reg_vehicle, "1234-BCD", R.id.trailer_reg_vehicle, "R-5678-BBC");
		Device.tap(profile, app.getString(R.string.myprofile_button_done));
		Start.handOnServices();

		// A refused sign-in registers nothing on the back end, tells the user, keeps the screen
		// open and writes neither preference file.
		assertNull(backend.getDevice("356000000003004"));
		assertEquals(app.getString(R.string.layout_profile_error_login_text), ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		assertFalse(profilePrefs().getBoolean(app.getString(R.string.profile_saved_profile_key), false));
		assertEquals("", app.getSharedPreferences(UserProfile.PERSONAL_PREFS, Context.MODE_PRIVATE).getString(UserProfile.USER_PROFILE_DATA, ""));
	}

	@Test
	public void serverOutOfReachAtSignInIsToldAndNothingIsSaved() throws Exception {
		Device.identify("356000000003005");
		MyProfileActivity profile = profileFromHome();
		type(profile, R.id.name_driver, "Ana", R.id.surname_driver, "Ruiz", R.id.phone_driver, "600111222",
				R.id.name_company, "Transportes Castilla", R.id.code_company, "TC-0001", R.id.confidential_code_company, "CAST2013",
				R.id.truck_reg_vehicle, "1234-BCD", R.id.trailer_reg_vehicle, "R-5678-BBC");
		// The app reads its web service addresses from this shared settings object, so changing it
		// here redirects the app's sign-in call.
		Properties settings = PropertiesHolder.getInstance().getmProperties();
		String url = settings.getProperty("proxymobile.webservice.approve.url.wsdl");
		// The approve service is pointed at an address the test expects no server to answer.
		settings.setProperty("proxymobile.webservice.approve.url.wsdl", "http://127.0.0.1:1/ProxyMobile");
		try {
			Device.tap(profile, app.getString(R.string.myprofile_button_done));
			Start.handOnServices();
		} finally {
			// The old value is restored in finally, so the redirect ends with this test even when
			// the tap throws.
			settings.setProperty("proxymobile.webservice.approve.url.wsdl", url);
		}

		// A failed sign-in shows the same toast as a refused one, and nothing is registered.
		assertEquals(app.getString(R.string.layout_profile_error_login_text), ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		assertNull(backend.getDevice("356000000003005"));
	}
}
