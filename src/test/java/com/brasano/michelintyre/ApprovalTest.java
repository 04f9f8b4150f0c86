/*
 * Drives the whole app under Robolectric against a BackendServer started for each test: a test
 * registers a driver device, reports incidents as that driver, then registers the same app as the
 * driver's fleet manager and works the to-approve and history lists. The helpers keep a stack of
 * ActivityControllers so that opening and leaving screens replays the lifecycle a device would.
 * Every wait is a polling loop with a ten-second limit that keeps handing the app's services their
 * turn, and the server's Incident records are what rows and statuses are checked against.
 */
package com.brasano.michelintyre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasano.michelintyre.approver.IncidentSummary;
import com.brasano.michelintyre.fragment.EndlessAdapter;
import com.dalnetix.assistance.core.base.PropertiesHolder;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The fleet manager approves or rejects the incidents his drivers report, and looks back at those decided. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.AddressBook.class)
public class ApprovalTest {

	/**
	 * Both the address lookup set up below and the row assertions expect this text.
	 */
	private static final String ADDRESS = "Calle Mayor 1, 28013 Madrid";

	private Application app;
	private BackendServer backend;
	/** The screens open on the device, the top one last; the device stops the ones below it. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void setUp() throws Exception {
		backend = BackendServer.start(BackendServer.configuredPort());
		app = RuntimeEnvironment.getApplication();
		// The two lines the shadowed address lookup hands back; rows and details show them joined
		// as ADDRESS.
		Device.AddressBook.lines = new String[] {"Calle Mayor 1", "28013 Madrid"};
		Start.handOnServices();
	}

	/** Opens the screen the intent names over the current one. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Intent intent) throws Exception {
		// The covered screen is paused and stopped as on a device, so its onStop work runs before
		// the new one is created.
		if (!screens.isEmpty()) {
			screens.get(screens.size() - 1).pause().stop();
		}
		// The class comes from the intent's component, so the intent must be explicit; setup runs
		// create, start and resume, and getIntent in the screen returns this intent.
		ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		screens.add(screen);
		Start.handOnServices();
		return screen.get();
	}

	/** The top screen ends; the one below gets its result and comes back. */
	private void back() throws Exception {
		ActivityController<? extends Activity> top = screens.remove(screens.size() - 1);
		top.pause().stop().destroy();
		ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
		// Passing the top screen's starting intent lets Robolectric match the result to the
		// startActivityForResult call that opened it.
		shadowOf(below.get()).receiveResult(top.getIntent(), shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
		// restart then resume runs onRestart, onStart and onResume, the order a screen coming back
		// to the front sees.
		below.restart().resume();
		Start.handOnServices();
	}

	private <T extends Activity> T tapAndOpen(Activity activity, int button) throws Exception {
		Device.tap(activity, app.getString(button));
		// If the tap started nothing, getNextStartedActivity is null and open fails at once.
		return open(shadowOf(activity).getNextStartedActivity());
	}

	private static void positive() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// One second of main-looper time lets the delayed posts the click made run out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The device with this IMEI starts the app and registers this profile, location allowed; the home screen stays. */
	private PrincipalActivity register(String imei, int profileType, Object... fields) throws Exception {
		// The device in use before is put away.
		for (int i = screens.size() - 1; i >= 0; i--) {
			(i == screens.size() - 1 ? screens.get(i).pause().stop() : screens.get(i)).destroy();
		}
		// The loop above destroyed every screen top first, pausing and stopping only the top one,
		// which open had left resumed; the cleared stack starts the new device's screens.
		screens.clear();
		Device.identify(imei);
		// The launch intent must resolve to PrincipalActivity, or the cast fails.
		PrincipalActivity home = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Dialog prompt = ShadowDialog.getLatestDialog();
		// A first-start prompt may be up; when it is, it is put off with its later button.
		if (prompt != null && prompt.isShowing()) {
			Device.tapOnDialog(app.getString(R.string.message_getqr_boton_later));
		}
		MyProfileActivity profile = tapAndOpen(home, R.string.home_button_profile);
		((Spinner) profile.findViewById(R.id.spinner_tipo_perfil)).setSelection(profileType);
		// Idling lets the spinner's selection listener run before the fields of that profile type
		// are filled.
		shadowOf(Looper.getMainLooper()).idle();
		// fields alternates view ids and texts, e.g. (name id, "x", phone id, "y"); an odd length
		// throws on fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) profile.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		profile.findViewById(R.id.boton_tick).performClick();
		Device.tap(profile, app.getString(R.string.myprofile_button_done));
		Start.handOnServices();
		back();
		return home;
	}

	/** A driver with centralized management, whose incidents go to the manager with this phone. */
	private PrincipalActivity driver(String imei, String managerPhone) throws Exception {
		// managerPhone links this driver to the manager registered with the same number; each test
		// uses its own numbers and IMEIs so its lists hold only its own incidents.
		return register(imei, MyProfileActivity.DRIVER_NON_AUTHORIZED_CODE, R.id.name_driver, "Luis", R.id.surname_driver, "Gil",
				R.id.phone_driver, "600333444", R.id.manager_name_driver, "Marta", R.id.manager_number_driver, managerPhone,
				R.id.name_company, "Logistica Iberia Norte", R.id.code_company, "LIN-0420",
				R.id.truck_reg_vehicle, "9876-KLM", R.id.trailer_reg_vehicle, "R-1111-KLM");
	}

	/** The fleet manager registers with his phone, then taps the alerts button. */
	private IncidentsFragmentActivity manager(String imei, String phone) throws Exception {
		PrincipalActivity home = register(imei, MyProfileActivity.FLEET_MANAGER_CODE, R.id.name_driver, "Marta", R.id.surname_driver, "Sanz",
				R.id.phone_driver, phone, R.id.name_company, "Logistica Iberia Norte", R.id.code_company, "LIN-0420",
				R.id.confidential_code_company, "NORTE77");
		// Checked before the alerts screen opens, as that screen stores a token once it has signed
		// in.
		assertNull(app.getSharedPreferences("fleet_manager_preferences", Context.MODE_PRIVATE).getString("approver_token", null));
		return tapAndOpen(home, R.string.home_button_alerts);
	}

	/** The home screen gets a fix (its address is looked up), then EuroAssist, its safety notice accepted, a good fix too. */
	private MichelinEuroAssist euroAssist(PrincipalActivity home) throws Exception {
		Device.fix(40.41722, -3.70004, 20f);
		Start.handOnServices();
		MichelinEuroAssist assist = tapAndOpen(home, R.string.home_button_euroassist);
		Device.tapOnDialog(app.getString(R.string.layout_incidents_popup_button_accept));
		Device.fix(40.41722, -3.70004, 20f);
		return assist;
	}

	/** Lets the app's services run until the stand-in holds one incident more, then goes back home. */
	private BackendServer.Incident reported(int before) throws Exception {
		Start.handOnServices();
		// The loop checks the server's own list, so the report must have arrived there, not merely
		// been queued on the device.
		for (long end = System.currentTimeMillis() + 10000; backend.getIncidents().size() == before; Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end);
		}
		back();
		return backend.getIncidents().get(before);
	}

	/** The driver taps the emergency call and confirms it. */
	private BackendServer.Incident ecall(PrincipalActivity home) throws Exception {
		int before = backend.getIncidents().size();
		MichelinEuroAssist assist = euroAssist(home);
		Device.tap(assist, app.getString(R.string.layout_assistance_button_assistance_ecall));
		Device.tapOnDialog(app.getString(R.string.layout_assistance_popup_yes_ecall));
		// The emergency button must place a call directly, not just open the dialer.
		assertEquals(Intent.ACTION_CALL, shadowOf(assist).getNextStartedActivity().getAction());
		return reported(before);
	}

	/** The driver taps Notify and fills what the claim form requires: the time, the load, one damaged wheel, the place... */
	private BackendServer.Incident claim(PrincipalActivity home) throws Exception {
		int before = backend.getIncidents().size();
		NotifyClaimActivity claim = tapAndOpen(euroAssist(home), R.string.layout_assistance_button_notify_a_claim);
		// The form's questions load after the screen opens; the main looper is idled until the
		// first question page's text appears.
		for (long end = System.currentTimeMillis() + 10000; Device.find(claim.getWindow().getDecorView(), "Tyre breakdown") == null; Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		((ViewGroup) answer(claim, "Time of the breakdown")).getChildAt(1).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 30);
		positive();
		next(claim, "Next");
		((EditText) answer(claim, "Load on board (tonnes)")).setText("18");
		next(claim, "Next");
		// The wheel scheme is a screen of its own, started from the claim form and left with back
		// to return to it.
		MichelinWheelSchemeActivity scheme = tapAndOpen(claim, R.string.layout_wheel_scheme_question_button_go);
		// toggleButton01 is the wheel the answers later show as truck, axle 1, left; tapping it
		// opens its detail dialog.
		scheme.findViewById(R.id.toggleButton01).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog wheel = ShadowDialog.getLatestDialog();
		// Index 1 in each of the four spinners; the brand picked this way is the one
		// assertClaimAnswers expects.
		for (int detail : new int[] {R.id.wheel_data_tyre_brand, R.id.wheel_data_type_problem, R.id.wheel_data_number_bolt, R.id.wheel_data_solution}) {
			((Spinner) wheel.findViewById(detail)).setSelection(1);
		}
		wheel.findViewById(R.id.wheel_data_save).performClick();
		Device.tap(scheme, app.getString(R.string.layout_wheel_scheme_header_button_next));
		positive();
		back();
		choose(claim, "What did you notice?");
		next(claim, "Next");
		choose(claim, "Where is the vehicle now?");
		next(claim, "Next");
		((CheckBox) answer(claim, "The vehicle is on a motorway")).performClick();
		next(claim, "Next");
		((EditText) answer(claim, "Driver mobile phone number")).setText("600333444");
		// A fresh fix just before sending, so the claim carries the position the rows show later.
		Device.fix(40.41722, -3.70004, 20f);
		next(claim, "Send");
		// The claim form stays after sending until back returns to the assistance screen, which
		// reported then closes too.
		back();
		return reported(before);
	}

	/** The answer field of the question with this text. */
	private static View answer(Activity claim, String question) {
		// Each question's text sits in a row whose second child is the answer view, so those rows
		// must keep that order.
		return ((ViewGroup) Device.find(claim.getWindow().getDecorView(), question).getParent()).getChildAt(1);
	}

	private static void choose(Activity claim, String question) {
		ListView list = (ListView) answer(claim, question);
		// Picks the row at position 1; one second of looper time lets the choice take effect.
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps the action bar button with this label and lets the pager slide. */
	private static void next(Activity claim, String label) throws Exception {
		Device.tap(claim, label);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The list on the tab (0: to approve, 1: history). */
	private static ListView list(IncidentsFragmentActivity incidents, int tab) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>; the
		// tab's fragment must already exist, or the cast gives null and getListView throws.
		return ((ListFragment) incidents.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab)).getListView();
	}

	/** The manager scrolls the list until the row at the position shows. */
	private static View row(ListView list, int position) {
		// At most 100 scrolls of 100 px, each followed by 20 ms of looper time so the list lays
		// out the rows scrolled into view.
		for (int i = 0; i < 100 && (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()); i++) {
			list.scrollListBy(position < list.getFirstVisiblePosition() ? -100 : 100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// The child index is the position less the first visible one; a row that never came into
		// view gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The manager taps the row's approve or reject button and confirms; the row slides out and the list is fetched anew. */
	private void decide(ListView list, int position, int button) throws Exception {
		// A reload replaces this adapter, which is what waitForNew waits for.
		ListAdapter before = list.getAdapter();
		row(list, position).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Device.tapOnDialog(app.getString(R.string.layout_incidents_popup_button_accept));
		waitForNew(list, before);
	}

	/** Lets the app's services and background work run until the list has another adapter. */
	private static void waitForNew(ListView list, ListAdapter before) throws Exception {
		// Compared by identity, so a reload that sets a new adapter ends the wait even when its
		// rows are the same.
		for (long end = System.currentTimeMillis() + 10000; list.getAdapter() == before; Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end);
			Start.handOnServices();
		}
		// 100 ms of looper time lets the new adapter's rows be laid out before they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the app's services and background work run until the list holds that many rows, its pending row too. */
	private static void waitForRows(ListView list, int rows) throws Exception {
		// The list has no adapter until its first fetch; the count includes a loading row where
		// one is shown, e.g. 11 for ten incidents and the row that fetches the next page.
		for (long end = System.currentTimeMillis() + 10000; list.getAdapter() == null || list.getAdapter().getCount() != rows; Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end);
			Start.handOnServices();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the app's services and background work run until the view shows the text. */
	private static void waitForText(View view, String text) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !texts(view).contains(text); Thread.sleep(20)) {
			assertTrue(texts(view).toString(), System.currentTimeMillis() < end);
			Start.handOnServices();
		}
	}

	/** The claim's questions, in the order of their ids, each followed by its answer. */
	private static void assertClaimAnswers(List<String> texts) {
		// The first five texts are fixed; the sixth only has to begin with the marked wheel and
		// its brand, its further lines are not checked.
		assertEquals(Arrays.asList("The vehicle is immobilised", "Yes", "Solution required", "Roadside assistance at the vehicle",
				"Mark the damaged tyres on the vehicle"), texts.subList(0, 5));
		assertTrue(texts.get(5), texts.get(5).startsWith("Truck, axle 1, left\nTyre brand - Michelin\n"));
		// The truck registration and the address are checked around the address label, wherever it
		// falls in the list.
		int address = texts.indexOf("Address of the incident");
		assertEquals(Arrays.asList("Truck registration number", "9876-KLM", "Address of the incident", ADDRESS, "Truck brand"),
				texts.subList(address - 2, address + 3));
	}

	/** The texts the view shows, in order. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Hidden views and empty texts are left out, so lists compare only what is shown to the
		// user.
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** The incident's day and hour on the device's clock, then the other texts of its row. */
	private static List<String> shown(BackendServer.Incident incident, String... more) throws Exception {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// received is read as UTC text in yyyy-MM-dd HH:mm:ss form and written back in the default
		// zone, so the split at the space gives the day and the time as the rows show them.
		List<String> shown = new ArrayList<String>(Arrays.asList(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(utc.parse(incident.received)).split(" ")));
		shown.addAll(Arrays.asList(more));
		return shown;
	}

	@Test
	public void managerSeesHisDriversIncidentsToApproveAndSignsInAgainWhenTheTokenExpired() throws Exception {
		PrincipalActivity driver = driver("356000000005011", "611000511");
		BackendServer.Incident ecall = ecall(driver);
		BackendServer.Incident claim = claim(driver);
		// The manager registers with the phone the driver named, which links the two.
		IncidentsFragmentActivity incidents = manager("356000000005111", "611000511");

		// Registration dropped the token: the screen signs in, then fetches.
		ListView list = list(incidents, 0);
		// Two rows, the emergency call and the claim, and no loading row on this tab.
		waitForRows(list, 2);
		List<String> claimRow = shown(claim, "Luis Gil", "600333444", ADDRESS, "9876-KLM", "1 damaged tyre(s)", "40.41722, -3.70004",
				"Roadside assistance at the vehicle", "Call driver");
		// The emergency call row has no address, tyre count, position or solution, all of which
		// the claim row shows.
		assertEquals(shown(ecall, "Luis Gil", "600333444", "9876-KLM", "Call driver"), texts(row(list, 0)));
		assertEquals(claimRow, texts(row(list, 1)));

		// The server no longer knows the token the device holds: the reload signs in again and fetches anew.
		SharedPreferences prefs = app.getSharedPreferences("fleet_manager_preferences", Context.MODE_PRIVATE);
		// commit writes at once, so the reload below reads this token.
		prefs.edit().putString("approver_token", "0123456789abcdef0123456789abcdef").commit();
		ListAdapter before = list.getAdapter();
		shadowOf(incidents).clickMenuItem(0);
		waitForNew(list, before);
		// The token now saved must be one the server issued for the manager's IMEI, showing a new
		// sign-in took place.
		assertEquals("356000000005111", backend.getTokenDeviceId(prefs.getString("approver_token", null)));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(claimRow, texts(row(list, 1)));
	}

	@Test
	public void claimRowOpensItsQuestionsAndAnswersAndCallsTheDriver() throws Exception {
		PrincipalActivity driver = driver("356000000005021", "611000521");
		ecall(driver);
		claim(driver);
		IncidentsFragmentActivity incidents = manager("356000000005121", "611000521");
		ListView list = list(incidents, 0);
		waitForRows(list, 2);

		// An emergency call has no questions to show.
		row(list, 0).findViewById(R.id.incident_action_layout_detail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(incidents).getNextStartedActivity());

		row(list, 1).findViewById(R.id.incident_action_layout_detail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Every broadcast carrying the incident must be limited to the app's own package.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (sent.hasExtra("incident_object")) {
				assertEquals(app.getPackageName(), sent.getPackage());
			}
		}
		IncidentToApproveDetailActivity detail = open(shadowOf(incidents).getNextStartedActivity());
		View questions = detail.findViewById(R.id.incident_layout_data);
		// The questions load in the background; the address label is needed by the answer check.
		waitForText(questions, "Address of the incident");
		assertClaimAnswers(texts(questions));

		Device.tap(detail, app.getString(R.string.incident_button_call_driver));
		// The driver button only opens the dialer with the driver's number, unlike the emergency
		// call.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:600333444", dial.getDataString());

		// With the server out of reach the rejection fails, and the manager is told so.
		detail.findViewById(R.id.incident_info_reject_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Device.tapOnDialog(app.getString(R.string.layout_incidents_popup_button_accept));
		// The settings object is shared, so the changed URL is put back in finally even when the
		// services throw.
		Properties settings = PropertiesHolder.getInstance().getmProperties();
		String url = settings.getProperty("proxymobile.webservice.approve.url.wsdl");
		// The approve URL now points where no connection can be made.
		settings.setProperty("proxymobile.webservice.approve.url.wsdl", "http://127.0.0.1:1/ProxyMobileApprove");
		try {
			Start.handOnServices();
		} finally {
			settings.setProperty("proxymobile.webservice.approve.url.wsdl", url);
		}
		assertEquals(app.getString(R.string.layout_incidents_error_with_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void managerApprovesFromTheRowAndRejectsFromTheDetailAfterCallingTheDriver() throws Exception {
		PrincipalActivity driver = driver("356000000005031", "611000531");
		BackendServer.Incident ecall = ecall(driver);
		BackendServer.Incident claim = claim(driver);
		IncidentsFragmentActivity incidents = manager("356000000005131", "611000531");
		ListView list = list(incidents, 0);
		waitForRows(list, 2);

		// Cancel leaves the incident waiting.
		row(list, 0).findViewById(R.id.incident_info_accept_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog shown is the approve confirmation.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.layout_incidents_popup_approve_message)));
		Device.tapOnDialog(app.getString(R.string.layout_incidents_popup_button_cancel));
		assertNull(shadowOf(app).peekNextStartedService());

		decide(list, 0, R.id.incident_info_accept_button);
		// The status is read from the Incident object reported earlier, so it must reflect the
		// approval made just now.
		assertEquals(1, ecall.status);
		assertEquals(1, list.getAdapter().getCount());
		// The row left is the claim, the only one with an address.
		assertTrue(texts(row(list, 0)).contains(ADDRESS));

		// The dialer comes in front of the detail; back from the call, the manager rejects the claim.
		row(list, 0).findViewById(R.id.incident_action_layout_detail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IncidentToApproveDetailActivity detail = open(shadowOf(incidents).getNextStartedActivity());
		Device.tap(detail, app.getString(R.string.incident_button_call_driver));
		assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());
		// The detail goes through pause, stop, restart and resume, as when the user comes back
		// from the dialer.
		screens.get(screens.size() - 1).pause().stop().restart().resume();
		detail.findViewById(R.id.incident_info_reject_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.layout_incidents_popup_reject_message)));
		Device.tapOnDialog(app.getString(R.string.layout_incidents_popup_button_accept));
		assertTrue(detail.isFinishing());
		// back hands the detail's result to the incidents screen, whose reload waitForNew then
		// awaits.
		ListAdapter before = list.getAdapter();
		back();
		waitForNew(list, before);
		assertEquals(4, claim.status);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void historyShowsTheDecidedIncidentsTenAPageAndOpensTheirDetail() throws Exception {
		PrincipalActivity driver = driver("356000000005041", "611000541");
		List<BackendServer.Incident> reported = new ArrayList<BackendServer.Incident>();
		// Ten emergency calls are reported first, then the claim as the newest.
		for (int i = 0; i < 10; i++) {
			reported.add(ecall(driver));
		}
		BackendServer.Incident claim = claim(driver);
		IncidentsFragmentActivity incidents = manager("356000000005141", "611000541");
		ListView toApprove = list(incidents, 0);
		// All eleven rows to approve show at once on this tab.
		waitForRows(toApprove, 11);
		for (int i = 0; i < 10; i++) {
			// Always row 0, as each approval removes that row and reloads the list, leaving the
			// claim last.
			decide(toApprove, 0, R.id.incident_info_accept_button);
		}
		decide(toApprove, 0, R.id.incident_info_reject_button);

		// On the history tab the reload brings the latest ten, and the pending row below them.
		incidents.getSupportActionBar().setSelectedNavigationItem(1);
		shadowOf(incidents).clickMenuItem(0);
		ListView history = list(incidents, 1);
		waitForRows(history, 11);
		// The endless wrapper adds the loading row; the wrapped adapter holds only the incidents
		// fetched so far.
		ListAdapter page = ((EndlessAdapter) history.getAdapter()).getWrappedAdapter();
		assertEquals(10, page.getCount());
		// Newest first: the rejected claim, then the last emergency call, each with its decision
		// before the driver's name.
		assertEquals(shown(claim, "Rejected", "Luis Gil", "600333444", ADDRESS, "9876-KLM", "1 damaged tyre(s)", "40.41722, -3.70004",
				"Roadside assistance at the vehicle", "Call driver"), texts(row(history, 0)));
		assertEquals(shown(reported.get(9), "Approved", "Luis Gil", "600333444", "9876-KLM", "Call driver"), texts(row(history, 1)));

		// Scrolled to its end, the list brings the next page, the last.
		for (long end = System.currentTimeMillis() + 10000; page.getCount() != 11 || history.getAdapter().getCount() != 11; Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end);
			row(history, history.getAdapter().getCount() - 1);
			Start.handOnServices();
		}
		// The eleventh entry is the first emergency call reported, the oldest.
		assertEquals(reported.get(0).id, ((IncidentSummary) page.getItem(10)).getId());

		row(history, 0).findViewById(R.id.incident_action_layout_detail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IncidentHistoryDetailActivity detail = open(shadowOf(incidents).getNextStartedActivity());
		View questions = detail.findViewById(R.id.incident_layout_data);
		waitForText(questions, "Address of the incident");
		// The first six texts of the detail screen: day, time, decision, name, phone and address.
		assertEquals(shown(claim, "Rejected", "Luis Gil", "600333444", ADDRESS), texts(detail.findViewById(R.id.incident_info_day).getRootView()).subList(0, 6));
		assertClaimAnswers(texts(questions));
	}
}
