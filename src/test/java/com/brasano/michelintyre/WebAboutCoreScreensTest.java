/*
 * Robolectric tests that drive the app's web, About and core screens against the in-process HTTP
 * back end on the configured port. Before each test, setUp marks the profile as saved. Each test
 * then opens a screen, either through the home screen's buttons or by class name. It fills in
 * views found by type and on-screen order and runs the main looper until the expected text or
 * toast appears. Finally it checks the result the app leaves behind: the loaded URLs, the started
 * intents, or the incidents and devices the back end recorded.
 */
package com.brasano.michelintyre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnetix.assistance.core.ProfilePreferenceActivity;
import com.dalnetix.assistance.core.TestActivity;
import com.dalnetix.assistance.core.TestMapActivity;
import com.dalnetix.assistance.core.TestNotifyActivity;
import com.dalnetix.assistance.core.TestQRActivity;
import com.dalnetix.assistance.core.base.AXAScannerActivity;
import com.dalnetix.assistance.core.maps.axa.AxaItemizedOverlay;
import com.dalnetix.assistance.core.ui.HorizontalPager;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

/** The web site and About screens, and the core's own screens that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class WebAboutCoreScreensTest {

	private Application app;
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		// start returns the server already running on that port, so every test shares one back end
		// whose incidents pile up across tests; the tests therefore compare counts taken before
		// and after rather than absolute sizes.
		backend = BackendServer.start(BackendServer.configuredPort());
		app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the saved-profile flag is on disk before any screen
		// reads it.
		app.getSharedPreferences(app.getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE).edit()
				.putBoolean(app.getString(R.string.profile_saved_profile_key), true).commit();
		Start.handOnServices();
	}

	/** Home, then the button showing the given string: the screen it opens. */
	private <T extends Activity> T fromHome(int button) throws Exception {
		PrincipalActivity home = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Device.tap(home, app.getString(button));
		// The opened screen is taken from the home screen's next started intent, so the tap must
		// start an activity or this gets null.
		return Start.launch(shadowOf(home).getNextStartedActivity());
	}

	/** A core screen, started as the manifest declares it. */
	private <T extends Activity> T core(Class<T> screen) throws Exception {
		return Start.launch(new Intent().setClassName(app.getPackageName(), screen.getName()));
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> kind, int index) {
		// The one-element array is a countdown shared by every level of the recursion. For
		// example, index 1 skips the first shown match and returns the second, in depth-first
		// pre-order.
		int[] left = {index};
		return (T) find(view, kind, left);
	}

	private static View find(View view, Class<?> kind, int[] left) {
		// The count is tested before it is decremented, and only for a shown view of the right
		// kind, so hidden views and other types never use up the index.
		if (kind.isInstance(view) && view.isShown() && left[0]-- == 0) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), kind, left);
			if (found != null) {
				return found;
			}
		}
		// Null means fewer than index+1 shown matches under this view.
		return null;
	}

	/** The form's page on screen. */
	private static View page(Activity form) {
		HorizontalPager pager = find(form.getWindow().getDecorView(), HorizontalPager.class, 0);
		// Only the pager's current child is searched, so the indexes given to find count from the
		// top of the visible page, not from the whole form.
		return pager.getChildAt(pager.getCurrentScreen());
	}

	private static void idleUntil(Activity activity, String text) throws Exception {
		// Polls for up to 10 s of wall time, idling the main looper every 20 ms so work posted
		// from background threads gets to run; the final assert puts the screen text in the
		// failure message.
		for (long end = System.currentTimeMillis() + 10000; !Start.screenText(activity).contains(text) && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(Start.screenText(activity), Start.screenText(activity).contains(text));
	}

	private static void awaitToast(String text) throws Exception {
		// Only the latest toast is compared, so an earlier toast with the same text does not count
		// once a later one has replaced it.
		for (long end = System.currentTimeMillis() + 10000; !text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webSiteShowsThePageInTheDeviceLanguageAndItsMenuNavigates() throws Exception {
		WebActivity web = fromHome(R.string.home_button_web);
		WebView view = find(web.getWindow().getDecorView(), WebView.class, 0);
		ShadowWebView browser = shadowOf(view);
		// The expected address is fixed text, so this passes only while the app builds it with
		// this host, port and the upper-case EN code.
		String start = "http://127.0.0.1:18080/web/?lang=EN";
		assertEquals(start, browser.getLastLoadedUrl());

		// The page loads; the user taps a link in it, which opens in the same view. The test keeps the history as the engine would.
		browser.performSuccessfulPageLoadClientCallbacks();
		browser.pushEntryToHistory(start);
		String link = "http://127.0.0.1:18080/web/?lang=ES";
		// A true return means the client took over the link itself instead of letting the view
		// navigate, and the next assert checks that it loaded the link into the same view.
		assertTrue(browser.getWebViewClient().shouldOverrideUrlLoading(view, link));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(link, browser.getLastLoadedUrl());
		browser.pushEntryToHistory(link);

		// Menu items are addressed by position: 0 goes to the previous history entry, 1 to the
		// next, 3 loads the start page again and 4 sends the start page out in an ACTION_VIEW
		// intent; item 2 is not exercised.
		shadowOf(web).clickMenuItem(0);
		assertEquals(start, view.getUrl());
		shadowOf(web).clickMenuItem(1);
		assertEquals(link, view.getUrl());
		shadowOf(web).clickMenuItem(3);
		assertEquals(start, browser.getLastLoadedUrl());
		shadowOf(web).clickMenuItem(4);
		Intent outside = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(start, outside.getDataString());
	}

	@Test
	public void aboutShowsTheVersionName() throws Exception {
		AboutActivity about = fromHome(R.string.home_button_about);
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		// The label is "v" followed by the versionName the package manager reports for the app.
		assertEquals("v" + version, ((TextView) about.findViewById(R.id.text_about_version)).getText().toString());
	}

	/** The concierge form, filled in on both pages; the last Next is left to the caller. */
	private TestNotifyActivity conciergeFilledIn() throws Exception {
		TestNotifyActivity form = core(TestNotifyActivity.class);
		idleUntil(form, "What can we arrange for you?");
		// Spinner position 1 and the count 4 produce the answers 1=RESTAURANT and 4=4 expected
		// later; the date and the 20:00 time in those answers are not set here.
		find(page(form), Spinner.class, 0).setSelection(1);
		find(page(form), EditText.class, 0).setText("4");
		// Runs queued main-looper work so the edits are handled before Next is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		Device.tap(form, app.getString(R.string.layout_notify_button_next));
		idleUntil(form, "Details of your request");
		find(page(form), EditText.class, 0).setText("Table for four near the depot");
		find(page(form), EditText.class, 1).setText("600777888");
		return form;
	}

	@Test
	public void conciergeFormIsSentToKyrosAsIncidentType3() throws Exception {
		// Each test uses its own device id, so its records stay apart in the shared back end.
		Device.identify("356000000008001");
		TestNotifyActivity form = conciergeFilledIn();
		// The position is given only after the form is filled and just before the last Next;
		// conciergeFormWaitsForAPosition leaves it out and expects the location-required toast
		// instead.
		Device.fix(40.41722, -3.70004, 10f);
		int before = backend.getIncidents().size();
		Device.tap(form, app.getString(R.string.layout_notify_button_next));
		awaitToast("OK");
		assertTrue(form.isFinishing());
		assertEquals(before + 1, backend.getIncidents().size());
		// The new incident is appended after those that earlier tests left, so it sits at index
		// before.
		BackendServer.Incident incident = backend.getIncidents().get(before);
		assertEquals(BackendServer.KYROS, incident.service);
		assertEquals(3, incident.type);
		// The back end keeps latitude as the text that was sent, so this also pins the number
		// format.
		assertEquals("40.41722", incident.latitude);
		StringBuilder answers = new StringBuilder();
		for (BackendServer.Question question : incident.questions) {
			for (BackendServer.Answer answer : question.Answers) {
				answers.append(question.QuestionId).append('=').append(answer.Value).append(' ');
			}
		}
		// Each answer adds "questionId=value " in question and answer order, leaving a trailing
		// space; the date uses today in the JVM's default time zone.
		assertEquals("1=RESTAURANT 2=" + new SimpleDateFormat("dd/MM/yyyy").format(new Date())
				+ " 3=20:00 4=4 5=Table for four near the depot 6=600777888 ", answers.toString());
	}

	@Test
	public void conciergeFormWaitsForAPosition() throws Exception {
		Device.identify("356000000008002");
		TestNotifyActivity form = conciergeFilledIn();
		int before = backend.getIncidents().size();
		Device.tap(form, app.getString(R.string.layout_notify_button_next));
		awaitToast(app.getString(R.string.layout_assistance_popup_location_required));
		assertFalse(form.isFinishing());
		assertEquals(before, backend.getIncidents().size());
	}

	@Test
	public void placesMapFindsThePlacesNamedAxaAroundTheFix() throws Exception {
		TestMapActivity map = core(TestMapActivity.class);
		MapView mapView = find(map.getWindow().getDecorView(), MapView.class, 0);
		Device.fix(40.41722, -3.70004, 10f);
		// Advances the looper clock by 2.1 s so that work posted with a delay up to that runs,
		// then polls for the overlay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		AxaItemizedOverlay places = null;
		// If no AxaItemizedOverlay appears within 10 s, places stays null and the size call below
		// fails the test.
		for (long end = System.currentTimeMillis() + 10000; places == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Overlay overlay : mapView.getOverlays()) {
				if (overlay instanceof AxaItemizedOverlay) {
					places = (AxaItemizedOverlay) overlay;
				}
			}
		}
		// stubs/backend/places.json: AXA Seguros Alcala lies 300 m away; AXA Seguros Chamberi (3.2 km) is outside the 2 km radius.
		assertEquals(1, places.size());
		assertEquals("AXA Seguros Alcala", places.getItem(0).getTitle());
		assertEquals("298 m", places.getItem(0).getSnippet());
		assertEquals("Michelin Tyre: 1", ((TextView) map.findViewById(R.id.num_pois)).getText().toString());
	}

	@Test
	public void qrScreenShowsTheTextOfTheScannedCode() throws Exception {
		TestQRActivity screen = core(TestQRActivity.class);
		find(screen.getWindow().getDecorView(), Button.class, 0).performClick();
		Intent scan = shadowOf(screen).getNextStartedActivity();
		// The copied intent loses its explicit component and is pointed at the activity the
		// package manager resolves the scan intent to, so launching it runs the screen the
		// manifest actually maps it to.
		Intent resolved = new Intent(scan).setComponent(null);
		resolved.setClassName(app.getPackageName(), app.getPackageManager().resolveActivity(scan, 0).activityInfo.name);
		assertEquals(AXAScannerActivity.class.getName(), resolved.getComponent().getClassName());
		Activity scanner = Start.launch(resolved);

		Device.scan(scanner, "AXA-ASSIST-0042");
		assertTrue(scanner.isFinishing());
		// The result is handed back by hand, with the original scan intent as the request it
		// answers.
		shadowOf(screen).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("AXA-ASSIST-0042", find(screen.getWindow().getDecorView(), EditText.class, 0).getText().toString());
	}

	@Test
	public void testScreenOpensAndProfilePreferencesRegisterTheDeviceOnSave() throws Exception {
		TestActivity test = core(TestActivity.class);
		Button button = (Button) Device.find(test.getWindow().getDecorView(), app.getString(R.string.test_button));
		button.performClick();
		// The reply is fed in directly in the same <out> form the back end's Kyros handler uses,
		// where 0 means success.
		test.onResponseReceived("<out>0</out>");
		assertEquals(Color.GREEN, button.getCurrentTextColor());

		Device.identify("356000000008003");
		ProfilePreferenceActivity preferences = core(ProfilePreferenceActivity.class);
		String screen = Start.screenText(preferences);
		for (int title : new int[] {R.string.pref_firstname, R.string.pref_surname, R.string.pref_lastname, R.string.pref_phone, R.string.pref_vin}) {
			assertTrue(screen, screen.contains(app.getString(title)));
		}
		ListView list = find(preferences.getWindow().getDecorView(), ListView.class, 0);
		// The values include an accented letter and an apostrophe, so the save must carry them
		// through unchanged.
		String[] typed = {"Seán", "O'Neill", "Ruiz", "600123123", "VF1TRUCK0001"};
		for (int i = 0; i < typed.length; i++) {
			shadowOf(list).performItemClick(i);
			AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
			EditText field = find(edit.getWindow().getDecorView(), EditText.class, 0);
			// Row 3 (phone) must use phone input; every other row uses capitalised-word text
			// input.
			assertEquals(i == 3 ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, field.getInputType());
			field.setText(typed[i]);
			edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(Start.screenText(preferences).contains("600123123"));

		// Save registers the device with the typed values; the stand-in answers 0, which closes the screen.
		shadowOf(preferences).clickMenuItem(1);
		awaitToast("0");
		assertTrue(preferences.isFinishing());
		BackendServer.Device device = backend.getDevice("356000000008003");
		// The expected list follows the Device field order, not the typing order: the value typed
		// under pref_surname (O'Neill) must arrive as surName and the pref_lastname one (Ruiz) as
		// lastName.
		assertEquals(Arrays.asList("Seán", "Ruiz", "O'Neill", "600123123", "VF1TRUCK0001"),
				Arrays.asList(device.firstName, device.lastName, device.surName, device.phoneNumber, device.registrationNumber));
	}
}
