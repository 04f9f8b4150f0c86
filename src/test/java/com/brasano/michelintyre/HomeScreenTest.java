/*
 * Robolectric tests of the launcher screen: each test builds the package's launch intent, starts
 * it through Start.launch and checks what PrincipalActivity shows or starts. Profile state lives
 * in the profile shared preferences. saveProfile writes it before a screen is launched, so that
 * screen sees it when it is created. setUp calls Start.handOnServices before every test, and the
 * location test calls it again after a fix. Device.AddressBook is installed as a shadow, and the
 * address a fix resolves to is read from its static lines field, which is set before launch.
 */
package com.brasano.michelintyre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.assistance.core.AXApplication;
import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.util.Utils;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The app starts, registers with GCM and shows the home screen, whose buttons open each screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.AddressBook.class)
public class HomeScreenTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		// RuntimeEnvironment gives the Application that Robolectric builds fresh for each test, so
		// the preferences written through it start empty in every test.
		app = RuntimeEnvironment.getApplication();
		Start.handOnServices();
	}

	/**
	 * The screen is reached through the same launcher intent a user would use, and each call
	 * builds a new activity instance; alertsButtonShowsForTheFleetManagerOnly relies on that.
	 */
	private PrincipalActivity home() throws Exception {
		return Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private void saveProfile(int type) {
		// The saved flag is set together with the driver type, and commit() writes synchronously,
		// so the next launched screen reads both values. The tests use type 1 to hide the alerts
		// button and type 2 to show it.
		app.getSharedPreferences(app.getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE).edit()
				.putBoolean(app.getString(R.string.profile_saved_profile_key), true)
				.putInt(app.getString(R.string.driver_profile_type_profile_key), type).commit();
	}

	@Test
	public void startLoadsItsEnvironmentRegistersWithGcmAndAsksForTheProfile() throws Exception {
		// These checks run before any screen is launched, so they cover what application start-up
		// alone has set up: the environment, the web service property, the debug flag, a locator
		// and a non-empty GCM registration id.
		assertEquals(1, PropertiesHolder.getInstance().getmEnviroment());
		assertEquals("http://127.0.0.1:18080/ProxyMobile", PropertiesHolder.getInstance().getmProperties().getProperty("proxymobile.webservice.url.wsdl"));
		assertTrue(Utils.DEBUG);
		assertNotNull(((AXApplication) app).getLocator());
		assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());

		// No profile is saved in this test, so the screen must show the setup prompt and its later
		// button; the whole screen text is passed as the failure message.
		String screen = Start.screenText(home());
		assertTrue(screen, screen.contains(app.getString(R.string.title_principal)));
		assertTrue(screen, screen.contains("Your profile is not set up yet."));
		assertTrue(screen, screen.contains(app.getString(R.string.message_getqr_boton_later)));
	}

	@Test
	public void noPromptOnceTheProfileIsSaved() throws Exception {
		saveProfile(0);
		home();
		// getLatestDialog is null only if no dialog was created at all during this test.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void eachButtonOpensItsScreen() throws Exception {
		// Type 2 is saved first because the alerts button is hidden for the other profile types.
		saveProfile(2);
		PrincipalActivity home = home();
		// Each row pairs the string resource of a button's label with the activity class its tap
		// must start; the label is resolved with getString so the tap finds the button by its
		// shown text.
		Object[][] buttons = {
				{R.string.home_button_euroassist, MichelinEuroAssist.class},
				{R.string.home_button_services, DealerServiceActivity.class},
				{R.string.home_button_alerts, IncidentsFragmentActivity.class},
				{R.string.home_button_messages, AlertsActivity.class},
				{R.string.home_button_profile, MyProfileActivity.class},
				{R.string.home_button_web, WebActivity.class},
				{R.string.home_button_about, AboutActivity.class}};
		for (Object[] button : buttons) {
			Device.tap(home, app.getString((Integer) button[0]));
			// getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
			// only the intent from its own tap.
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void alertsButtonShowsForTheFleetManagerOnly() throws Exception {
		saveProfile(1);
		Activity driver = home();
		assertEquals(View.GONE, driver.findViewById(R.id.marco_boton_alertas).getVisibility());
		// The second launch reads the new type, while the first activity is left as it was.
		saveProfile(2);
		Activity manager = home();
		assertEquals(View.VISIBLE, manager.findViewById(R.id.marco_boton_alertas).getVisibility());
	}

	@Test
	public void fixShowsItsAccuracyAndStoresItsAddress() throws Exception {
		saveProfile(0);
		// These lines are set before launch, so the address found for the fix is made of them; the
		// stored value checked below joins them with ", ".
		Device.AddressBook.lines = new String[] {"Calle Mayor 1", "28013 Madrid"};
		PrincipalActivity home = home();
		// An accuracy of 15.5 is shown as 15 m, and this accuracy selects gps_4 as the text's left
		// compound drawable.
		Device.fix(40.41722, -3.70004, 15.5f);

		TextView gps = (TextView) home.findViewById(R.id.GPSASSISTANCE);
		assertEquals(View.VISIBLE, gps.getVisibility());
		assertEquals("GPS accuracy \u00b1 15 m", gps.getText().toString());
		assertEquals(R.drawable.gps_4, shadowOf(gps.getCompoundDrawables()[0]).getCreatedFromResId());

		// Called again after the fix, so that the address saved under output_info is in place
		// before it is read.
		Start.handOnServices();
		assertEquals("Calle Mayor 1, 28013 Madrid", app.getSharedPreferences(app.getString(R.string.shared_preferences_location), Context.MODE_PRIVATE)
				.getString("output_info", null));

		// The user switches GPS and network location off with the screen open.
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// Idling the main looper lets the screen handle the provider change before its text is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.layout_assistance_text_location_service_disabled), gps.getText().toString());
	}
}
