/*
 * Robolectric tests that run the app from the launcher through profile setup to the emergency call
 * and the multi-page claim form, then check what a locally started BackendServer receives. setUp
 * starts the server, registers a media provider and sets the geocoder's address lines. Helpers
 * save a profile, open the assistance screen with a fix of chosen accuracy, fill the claim page by
 * page and poll the server for the incident. Device supplies identity, fixes and taps. Incidents
 * are found by IMEI and type, or counted before an action and compared after it.
 */
package com.brasano.michelintyre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.ui.HorizontalPager;
import com.dalnetix.assistance.core.ui.widget.WheelView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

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
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import backend.BackendServer;

/** EuroAssist's emergency call and claim form (wheel scheme, photo, position marked on the map), up to the back end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.AddressBook.class)
public class EmergencyAndClaimTest {

	/**
	 * The coordinates of every fix sent here; the emergency test compares the server's strings
	 * against their literal text, so the two must change together.
	 */
	private static final double LAT = 40.41722, LON = -3.70004;

	/** Stands for the device's media provider, which Android asks to scan the camera's file:// output; Robolectric has none. */
	public static class MediaProvider extends ContentProvider {
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}
		@Override public boolean onCreate() { return true; }
		/**
		 * Queries, inserts, deletes and updates do nothing; only call returns something.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private Application app;
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		// A new server for each test, on the port given by configuration.
		backend = BackendServer.start(BackendServer.configuredPort());
		app = RuntimeEnvironment.getApplication();
		// Registered under MediaStore.AUTHORITY, so the app's calls to that authority reach
		// MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// The default reverse-geocoding answer; the expected claim address joins these lines with
		// a comma and a space.
		Device.AddressBook.lines = new String[] {"Calle Mayor 1", "28013 Madrid"};
		Start.handOnServices();
	}

	/** Sets the profile up on "My profile" (the fields this profile type shows), with location allowed, as ProfileTest does. */
	private void saveProfile(String imei, int type, String company, String code, String confidential) throws Exception {
		Device.identify(imei);
		// Each call starts from the launcher intent, so home is a new PrincipalActivity every
		// time.
		PrincipalActivity home = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Device.tap(home, app.getString(R.string.home_button_profile));
		MyProfileActivity profile = Start.launch(shadowOf(home).getNextStartedActivity());
		((Spinner) profile.findViewById(R.id.spinner_tipo_perfil)).setSelection(type);
		// The profile type decides which fields are shown, so idling here lets the form update
		// before the fields are filled.
		idle();
		// Pairs of view ID and value, read two at a time by the loop below.
		Object[] fields = {R.id.name_driver, "Ana", R.id.surname_driver, "Ruiz", R.id.phone_driver, "600111222", R.id.name_company, company,
				R.id.code_company, code, R.id.confidential_code_company, confidential, R.id.truck_reg_vehicle, "1234-BCD",
				R.id.trailer_reg_vehicle, "R-5678-BBC", R.id.manager_name_driver, "Marta", R.id.manager_number_driver, "600999000"};
		for (int i = 0; i < fields.length; i += 2) {
			EditText field = (EditText) profile.findViewById((Integer) fields[i]);
			// Hidden fields keep no value, so the same list serves every profile type.
			if (field.isShown()) {
				field.setText((String) fields[i + 1]);
			}
		}
		ImageView allowLocation = (ImageView) profile.findViewById(R.id.boton_tick);
		// The tick's drawable resource tells its state: it is tapped only while it shows the
		// inactive image, so a profile that already allows location is not switched off.
		if (shadowOf(allowLocation.getDrawable()).getCreatedFromResId() == R.drawable.check_inactivo) {
			allowLocation.performClick();
		}
		Device.tap(profile, app.getString(R.string.myprofile_button_done));
		Start.handOnServices();
		// Finishing shows that the profile passed validation and was saved.
		assertTrue(profile.isFinishing());
	}

	/** Home with a fix (its address is looked up), then EuroAssist, its safety notice accepted, and a fix of this accuracy. */
	private MichelinEuroAssist euroAssist(float accuracy) throws Exception {
		PrincipalActivity home = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The home screen always gets a 20 m fix, whatever accuracy is asked for the assistance
		// screen.
		Device.fix(LAT, LON, 20f);
		Start.handOnServices();
		Device.tap(home, app.getString(R.string.home_button_euroassist));
		MichelinEuroAssist euro = Start.launch(shadowOf(home).getNextStartedActivity());
		assertTrue(Start.screenText(euro).contains("Safety first"));
		tapOnDialog(AlertDialog.BUTTON_POSITIVE);
		// This second fix arrives after the assistance screen is up, so that screen judges the
		// accuracy given here.
		Device.fix(LAT, LON, accuracy);
		return euro;
	}

	private static void tapOnDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	private static void idle() {
		// One second of simulated time, so tasks posted with a delay also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Waits until the stand-in holds an incident of this type from this device. */
	private BackendServer.Incident awaitIncident(String imei, int type) throws Exception {
		// Polls up to ten seconds of real time in 20 ms sleeps, idling the main looper each round,
		// so work outside the main looper can finish; after the deadline it throws AssertionError.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (BackendServer.Incident incident : backend.getIncidents()) {
				// The first incident matching both IMEI and type wins, e.g. type 1 for the
				// emergency call and 2 for a claim, as the tests below wait for.
				if (incident.deviceId.equals(imei) && incident.type == type) {
					return incident;
				}
			}
		}
		throw new AssertionError("No incident of type " + type + " from " + imei);
	}

	/** No incident service was started, and the stand-in holds as many incidents as before. */
	private void assertNothingReported(int reported) {
		// Drains every service intent started so far, so a later call sees none of them.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			assertFalse(started.toString(), started.getComponent().getClassName().endsWith("AddIncidentIntentService"));
		}
		// The count must equal the one taken before the action under test.
		assertEquals(reported, backend.getIncidents().size());
	}

	/** Each answer the stand-in received, as "question:value"; a photo that is a JPEG reads "14:JPEG". */
	private static List<String> answers(BackendServer.Incident incident) {
		List<String> answers = new ArrayList<String>();
		for (BackendServer.Question question : incident.questions) {
			for (BackendServer.Answer answer : question.Answers) {
				// Only question 14 is Base64-decoded; other questions get two zero bytes, so the
				// JPEG check fails and their value is kept. A photo starting 0xFF 0xD8, the JPEG
				// start-of-image marker, reads 14:JPEG; question 11 with value 18 reads 11:18.
				byte[] photo = question.QuestionId == 14 ? Base64.decode(answer.Value, Base64.DEFAULT) : new byte[2];
				answers.add(question.QuestionId + ":" + ((photo[0] & 0xFF) == 0xFF && (photo[1] & 0xFF) == 0xD8 ? "JPEG" : answer.Value));
			}
		}
		return answers;
	}

	/** The answer field of the question with this text, on the claim's page shown. */
	@SuppressWarnings("unchecked")
	private static <T extends View> T answer(Activity claim, String question) {
		HorizontalPager pager = Device.find(claim.getWindow().getDecorView(), HorizontalPager.class);
		// Looks only at the pager's current page: the label is found by its text there, and its
		// parent's second child is the answer widget. A question on another page, or hidden, makes
		// find return null and this line throw.
		return (T) ((ViewGroup) Device.find(pager.getChildAt(pager.getCurrentScreen()), question).getParent()).getChildAt(1);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Taps the action bar button with this label and lets the pager slide; Send collects the answers behind a progress dialog. */
	private static void next(Activity claim, String label) throws Exception {
		Device.tap(claim, label);
		// Keeps idling while the latest dialog shows, for at most five seconds, since Send's
		// progress dialog stays up until the answers are gathered; the last idle then lets the
		// pager's slide finish.
		for (long end = System.currentTimeMillis() + 5000; ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		idle();
	}

	private static void choose(ListView list, int position) {
		// The view, position and id are all taken from the position; getChildAt counts visible
		// rows, which match list indexes only while the list is not scrolled.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private static void tap(View view, Point at) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		// Down and up share the down time and coordinates and are 100 ms apart, so the view sees a
		// short tap rather than a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at.x, at.y, 0));
		idle();
	}

	/**
	 * Opens the claim, waits for its form and fills it page by page as a driver would, checking what the pages show; stops on
	 * page 7.
	 */
	private NotifyClaimActivity fillClaim(Intent open, String address) throws Exception {
		NotifyClaimActivity claim = Start.launch(open);
		HorizontalPager pager = Device.find(claim.getWindow().getDecorView(), HorizontalPager.class);
		// The pager's pages arrive after the form loads; waits up to ten seconds for the first
		// one.
		for (long end = System.currentTimeMillis() + 10000; pager.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Page 1: choosing the dealer unticks "immobilised"; the pickers set the date and the time.
		CheckBox immobilised = answer(claim, "The vehicle is immobilised");
		assertTrue(immobilised.isChecked());
		((Spinner) answer(claim, "Solution required")).setSelection(1);
		idle();
		assertFalse(immobilised.isChecked());
		ViewGroup date = answer(claim, "Date of the breakdown"), time = answer(claim, "Time of the breakdown");
		// Before the pickers are used, the date shows today as dd/MM/yyyy and the time is empty.
		assertEquals(Arrays.asList(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), ""), Arrays.asList(text(date.getChildAt(0)), text(time.getChildAt(0))));
		date.getChildAt(1).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 11, 14);
		tapOnDialog(AlertDialog.BUTTON_POSITIVE);
		time.getChildAt(1).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 30);
		tapOnDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("14/12/2025", "09:30"), Arrays.asList(text(date.getChildAt(0)), text(time.getChildAt(0))));
		next(claim, "Next");
		// Page 2 (the vehicle from the profile), back to page 1 and forward again.
		assertEquals("1234-BCD", text(answer(claim, "Truck registration number")));
		claim.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		// Back on page 2 returns to page 1 and drops page 2: the pager then holds one child, since
		// pages are added as the driver moves forward.
		assertEquals(Arrays.asList(0, 1), Arrays.asList(pager.getCurrentScreen(), pager.getChildCount()));
		next(claim, "Next");
		((EditText) answer(claim, "Load on board (tonnes)")).setText("-");
		next(claim, "Next");
		// A load that is not a number is refused with a toast naming the field and its range, and
		// the page stays, so the field is found again on it.
		assertEquals("Load on board (tonnes)\nThe value must be between 0.0 and 44.0", ShadowToast.getTextOfLatestToast());
		((EditText) answer(claim, "Load on board (tonnes)")).setText("18");
		next(claim, "Next");
		// Page 3: the wheel scheme screen, where wheel 01 gets its details; then two of the things noticed.
		Device.tap(claim, app.getString(R.string.layout_wheel_scheme_question_button_go));
		Intent wheels = shadowOf(claim).getNextStartedActivity();
		// The wheel screen is built from the started intent by hand, and its result is handed back
		// by hand further down.
		ActivityController<MichelinWheelSchemeActivity> schemeScreen = Robolectric.buildActivity(MichelinWheelSchemeActivity.class, wheels).setup();
		MichelinWheelSchemeActivity scheme = schemeScreen.get();
		scheme.findViewById(R.id.toggleButton01).performClick();
		idle();
		// The phone is turned while the wheel's details show.
		Configuration turned = new Configuration(scheme.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		schemeScreen.configurationChange(turned);
		// The details are read from the latest dialog after the turn, so they must still show the
		// wheel's position and size.
		View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("Truck, axle 1, left", text(details.findViewById(R.id.wheel_data_position)));
		assertEquals("385/65 R 22.5", text(details.findViewById(R.id.wheel_dimension_preview)));
		for (int spinner : new int[] {R.id.wheel_data_tyre_brand, R.id.wheel_data_type_problem, R.id.wheel_data_number_bolt, R.id.wheel_data_solution}) {
			((Spinner) details.findViewById(spinner)).setSelection(1);
		}
		Spinner size = (Spinner) details.findViewById(R.id.wheel_data_select_dimension);
		size.setSelection(1);
		idle();
		size.setSelection(0);
		idle();
		((WheelView) details.findViewById(R.id.wheel3)).setCurrentItem(7);
		// Size 1 and back to 0 checks that the preview follows the spinner; wheel3 at item 7 then
		// changes the rim part from 22.5 to 19.5.
		assertEquals("385/65 R 19.5", text(details.findViewById(R.id.wheel_dimension_preview)));
		details.findViewById(R.id.wheel_data_save).performClick();
		Device.tap(scheme, app.getString(R.string.layout_wheel_scheme_header_button_next));
		// Next on the scheme asks for confirmation; accepting sets the result whose
		// RESULT_VALUE_en text lists the chosen size.
		tapOnDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(scheme).getResultIntent().getStringExtra("RESULT_VALUE_en").contains("Tyre size - 385/65 R 19.5"));
		shadowOf(claim).receiveResult(wheels, shadowOf(scheme).getResultCode(), shadowOf(scheme).getResultIntent());
		idle();
		// After the result is received, the claim lists the wheel's position with a trailing
		// newline.
		assertEquals("Truck, axle 1, left\n", text(claim.findViewById(R.id.info_wheel_scheme)));
		ListView noticed = answer(claim, "What did you notice?");
		choose(noticed, 2);
		// Choosing item 2 twice ticks and unticks it, leaving nothing chosen, so the following
		// Next is refused.
		choose(noticed, 2);
		next(claim, "Next");
		assertEquals("What did you notice?\nChoose at least one option.", ShadowToast.getTextOfLatestToast());
		choose(noticed, 1);
		// Items 1 and 4 stay chosen; they reach the server as two answers to question 12.
		choose(noticed, 4);
		next(claim, "Next");
		// Page 4: a choice moves on by itself.
		choose((ListView) answer(claim, "Where is the vehicle now?"), 1);
		// Screen index 4 is page 5, as indexes start at 0.
		assertEquals(4, pager.getCurrentScreen());
		// Page 5: the camera takes the photo into the tapped slot's file, which the slot then shows.
		View slot = Device.find(pager.getChildAt(4), app.getString(R.string.layout_notify_photo_button));
		// A tap at (5, 5) inside the photo slot starts the camera intent.
		tap(slot, new Point(5, 5));
		Intent camera = shadowOf(claim).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a 640x480 JPEG to the file the app asked the camera to fill, as a camera app
		// would.
		FileOutputStream file = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		// RESULT_OK with no data intent: the app reads the file it named itself.
		shadowOf(claim).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		ImageView photo = (ImageView) ((ViewGroup) slot.getParent()).getChildAt(0);
		// The slot shows a scaled copy: 640 pixels wide becomes 160, a quarter.
		assertEquals(160, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		((EditText) answer(claim, "Comments")).setText("Tread torn off, about 300 €");
		next(claim, "Next");
		// Page 6: the address of the place; "from" is required only while "on a motorway" is ticked.
		assertEquals(address, text(answer(claim, "Address of the incident")));
		next(claim, "Next");
		assertEquals("Travelling from (town or junction)\n" + app.getString(R.string.layout_notify_error_no_empty), ShadowToast.getTextOfLatestToast());
		((CheckBox) answer(claim, "The vehicle is on a motorway")).performClick();
		// Ticking the box hides the field, so its label is no longer found on page 6.
		assertNull(Device.find(pager.getChildAt(5), "Travelling from (town or junction)"));
		next(claim, "Next");
		// Page 7: the driver's phone.
		assertEquals("Ana", text(answer(claim, "Driver first name")));
		((EditText) answer(claim, "Driver mobile phone number")).setText("600555666");
		return claim;
	}

	/** The answers of the claim that fillClaim fills, as the stand-in should receive them, then the profile's. */
	private static List<String> claimAnswers(NotifyClaimActivity claim, String address, String... profile) {
		// Reads the date and time the form filled in itself and joins them with T, as answer 21
		// carries them.
		ViewGroup when = (ViewGroup) ((View) answer(claim, "Preferred date and time of the assistance")).getParent();
		String preferred = text(((ViewGroup) when.getChildAt(1)).getChildAt(0)) + "T" + text(((ViewGroup) when.getChildAt(2)).getChildAt(0));
		// The order follows the questions as the server receives them, not the pages: 3:0 comes
		// after question 11, and 7 after 15.
		List<String> answers = new ArrayList<String>(Arrays.asList("1:false", "2:DEALER", "4:14/12/2025", "5:09:30", "6:1234-BCD", "8:DAF",
				"10:R-5678-BBC", "11:18", "3:0", "12:NOISE", "12:VISIBLE_DAMAGE", "13:LAY_BY", "14:JPEG", "15:Tread torn off, about 300 €", "7:" + address,
				"9:false", "16:", "17:", "18:Ana", "19:Ruiz", "20:600555666", "21:" + preferred));
		// Profile answers come last; an authorised driver sends three (22 to 24), a driver without
		// authorisation two.
		answers.addAll(Arrays.asList(profile));
		return answers;
	}

	@Test
	public void emergencyCallReportsTheIncidentByTheProfilesServiceThenCallsEuroAssist() throws Exception {
		// Each row holds IMEI, profile type, company, confidential code and the service the
		// incident must reach: KYROS for the authorised driver and the fleet manager, PROXY_MOBILE
		// for the driver without authorisation.
		Object[][] users = {{"356000000004101", MyProfileActivity.DRIVER_AUTHORIZED_CODE, "Transportes Tajo", "TAJO-55", BackendServer.KYROS},
				{"356000000004102", MyProfileActivity.DRIVER_NON_AUTHORIZED_CODE, "Cisternas del Ebro", "", BackendServer.PROXY_MOBILE},
				{"356000000004103", MyProfileActivity.FLEET_MANAGER_CODE, "Mudanzas Galicia", "GAL-808", BackendServer.KYROS}};
		for (Object[] user : users) {
			// The company code is T&T- followed by the IMEI's last three digits, e.g. an IMEI
			// ending 101 gives T&T-101, so each profile is distinct.
			String imei = (String) user[0], company = (String) user[2], code = "T&T-" + imei.substring(12);
			saveProfile(imei, (Integer) user[1], company, code, (String) user[3]);
			MichelinEuroAssist euro = euroAssist(20f);
			Device.tap(euro, app.getString(R.string.layout_assistance_button_assistance_ecall));
			assertTrue(Start.screenText(euro).contains(app.getString(R.string.layout_assistance_popup_msg_ecall)));
			tapOnDialog(AlertDialog.BUTTON_POSITIVE);
			Intent call = shadowOf(euro).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals(app.getString(R.string.layout_assistance_popup_phonenumber_ecall), call.getDataString());

			Start.handOnServices();
			// Type 1 is the emergency call's incident; the claim tests wait for type 2.
			BackendServer.Incident incident = awaitIncident(imei, 1);
			assertEquals(user[4], incident.service);
			assertEquals(Arrays.asList("40.41722", "-3.70004"), Arrays.asList(incident.latitude, incident.longitude));
			// KYROS incidents carry the profile in the case XML's field elements; the other
			// service carries it as profile items.
			assertTrue(company, incident.service.equals(BackendServer.KYROS) ? caseValues(incident).containsAll(Arrays.asList(company, code))
					: profileValues(incident).contains(company));
		}

		// A fix of 100 m or worse: the call is still offered, but nothing is reported.
		int reported = backend.getIncidents().size();
		// The count is taken first, so assertNothingReported can compare against it.
		MichelinEuroAssist euro = euroAssist(150f);
		Device.tap(euro, app.getString(R.string.layout_assistance_button_assistance_ecall));
		assertTrue(Start.screenText(euro).contains(app.getString(R.string.message_ecall_location_not_possible)));
		tapOnDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_CALL, shadowOf(euro).getNextStartedActivity().getAction());
		assertNothingReported(reported);
	}

	@Test
	public void anEmergencyCallTheServerDoesNotGetIsToldAsAConnectionError() throws Exception {
		Object[][] users = {{"356000000004106", MyProfileActivity.DRIVER_AUTHORIZED_CODE, "Transportes Tajo", "TAJO-55", "kyros.webservice.url.wsdl"},
				{"356000000004107", MyProfileActivity.DRIVER_NON_AUTHORIZED_CODE, "Cisternas del Ebro", "", "proxymobile.webservice.approve.url.wsdl"}};
		// Edits the shared Properties object that holds the service URLs; the old URL is put back
		// in finally so later calls reach the server again.
		Properties settings = PropertiesHolder.getInstance().getmProperties();
		for (Object[] user : users) {
			saveProfile((String) user[0], (Integer) user[1], (String) user[2], "C-" + ((String) user[0]).substring(12), (String) user[3]);
			MichelinEuroAssist euro = euroAssist(20f);
			Device.tap(euro, app.getString(R.string.layout_assistance_button_assistance_ecall));
			tapOnDialog(AlertDialog.BUTTON_POSITIVE);
			String url = settings.getProperty((String) user[4]);
			// Only while handOnServices runs does the profile's service URL point at a local port
			// with nothing listening, so that request fails.
			settings.setProperty((String) user[4], "http://127.0.0.1:1/");
			try {
				Start.handOnServices();
			} finally {
				settings.setProperty((String) user[4], url);
			}
			// The failure reaches the user as the connection error toast.
			assertEquals(app.getString(R.string.layout_incidents_error_with_connection), ShadowToast.getTextOfLatestToast());
		}
	}

	/** The texts of the case's fields, as the back end reads them from the case XML. */
	private static List<String> caseValues(BackendServer.Incident incident) throws Exception {
		// Parses the case XML and collects the text of every field element in document order.
		NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(incident.xmlCase))).getElementsByTagName("field");
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < fields.getLength(); i++) {
			values.add(fields.item(i).getTextContent());
		}
		return values;
	}

	private static List<String> profileValues(BackendServer.Incident incident) {
		List<String> values = new ArrayList<String>();
		for (BackendServer.ProfileItem item : incident.userProfile) {
			values.add(item.value);
		}
		return values;
	}

	@Test
	public void withoutASavedProfileEuroAssistAsksForOneAndSendsNothing() throws Exception {
		Device.identify("356000000004100");
		int reported = backend.getIncidents().size();
		MichelinEuroAssist euro = euroAssist(20f);
		// Both buttons are refused with the same toast and no dialog left showing.
		for (int button : new int[] {R.string.layout_assistance_button_assistance_ecall, R.string.layout_assistance_button_notify_a_claim}) {
			Device.tap(euro, app.getString(button));
			assertEquals(app.getString(R.string.layout_assistance_popup_please_enter_at_least_one_vehicle_), ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		assertNull(shadowOf(euro).getNextStartedActivity());
		assertNothingReported(reported);
	}

	@Test
	public void claimSendsEachAnswerOnceWithTheFix() throws Exception {
		String imei = "356000000004104";
		saveProfile(imei, MyProfileActivity.DRIVER_AUTHORIZED_CODE, "Autocares Levante", "AL-0404", "LEV-2020");
		MichelinEuroAssist euro = euroAssist(20f);
		Device.tap(euro, app.getString(R.string.layout_assistance_button_notify_a_claim));
		NotifyClaimActivity claim = fillClaim(shadowOf(euro).getNextStartedActivity(), "Calle Mayor 1, 28013 Madrid");
		List<String> expected = claimAnswers(claim, "Calle Mayor 1, 28013 Madrid", "22:Autocares Levante", "23:AL-0404", "24:LEV-2020");

		// Send needs a fix that came after the form opened; once one comes, Send again sends each answer once.
		next(claim, "Send");
		// The form opened before any new fix arrived, so the first Send is refused and the claim
		// stays open; the 30 m fix after it is then accepted.
		assertEquals(app.getString(R.string.layout_assistance_popup_location_required), ShadowToast.getTextOfLatestToast());
		assertFalse(claim.isFinishing());
		Device.fix(LAT, LON, 30f);
		next(claim, "Send");
		assertEquals(app.getString(R.string.layout_assistance_popup_claim_being_sent), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(claim).getResultCode());
		assertTrue(claim.isFinishing());

		Start.handOnServices();
		BackendServer.Incident incident = awaitIncident(imei, 2);
		assertEquals(BackendServer.KYROS, incident.service);
		assertEquals(Arrays.asList("40.41722", "-3.70004"), Arrays.asList(incident.latitude, incident.longitude));
		assertTrue(incident.xmlCase.contains(">Autocares Levante</field>"));
		assertTrue(incident.xmlDisplay.contains("Tread torn off, about 300 €"));
		assertEquals(expected, answers(incident));
		// Question index 8 is question 3, the wheel scheme (see the order in claimAnswers); its
		// message joins the wheel's lines with <BR>.
		assertTrue(incident.questions.get(8).Answers.get(0).TextAnswer.get(0).Message.contains("Truck, axle 1, left<BR>Tyre brand - Michelin"));
	}

	@Test
	public void aPoorFixIsMarkedOnTheMapAndTheClaimGoesWithThatPlace() throws Exception {
		String imei = "356000000004105";
		saveProfile(imei, MyProfileActivity.DRIVER_NON_AUTHORIZED_CODE, "Hormigones Duero", "HD-0505", "");
		// A 250 m fix is poor enough that the claim first asks to improve the position.
		MichelinEuroAssist euro = euroAssist(250f);
		Device.tap(euro, app.getString(R.string.layout_assistance_button_notify_a_claim));
		assertTrue(Start.screenText(euro).contains(app.getString(R.string.message_location_improve)));
		tapOnDialog(AlertDialog.BUTTON_POSITIVE);
		ImproveAccuracyPositionActivity improve = Start.launch(shadowOf(euro).getNextStartedActivity());
		assertEquals(app.getString(R.string.message_location_point_position), ShadowToast.getTextOfLatestToast());
		Device.fix(LAT, LON, 250f);
		idle();
		MapView map = Device.find(improve.getWindow().getDecorView(), MapView.class);
		// GeoPoint takes microdegrees, so the centre equals LAT and LON times 1E6; even a poor fix
		// centres the map.
		assertEquals(new GeoPoint(40417220, -3700040), map.getMapCenter());
		Device.tap(improve, app.getString(R.string.layout_notify_button_next));
		// Next before any place is marked is refused.
		assertEquals(app.getString(R.string.message_location_improve_error), ShadowToast.getTextOfLatestToast());

		// A tap marks the place and shows its address; Next opens the claim with it.
		Device.AddressBook.lines = new String[] {"Plaza Mayor 3", "28012 Madrid"};
		// The target point is turned into screen pixels by the map's projection and tapped there.
		tap(map, map.getProjection().toPixels(new GeoPoint(40415500, -3707400), null));
		Start.handOnServices();
		assertEquals("Plaza Mayor 3, 28012 Madrid", text(improve.findViewById(R.id.num_pois)));
		Device.tap(improve, app.getString(R.string.layout_notify_button_next));
		assertTrue(improve.isFinishing());
		Intent open = shadowOf(improve).getNextStartedActivity();
		double latitude = open.getDoubleExtra(ImproveAccuracyPositionActivity.MANUAL_LATITUDE, 0);
		double longitude = open.getDoubleExtra(ImproveAccuracyPositionActivity.MANUAL_LONGITUDE, 0);
		// Rounding to four decimals absorbs the pixel rounding of the projection.
		assertEquals(Arrays.asList(40.4155, -3.7074), Arrays.asList(Math.round(latitude * 1E4) / 1E4, Math.round(longitude * 1E4) / 1E4));

		// The claim needs no fix of its own: the marked place stands for it.
		NotifyClaimActivity claim = fillClaim(open, "Plaza Mayor 3, 28012 Madrid");
		List<String> expected = claimAnswers(claim, "Plaza Mayor 3, 28012 Madrid", "22:Hormigones Duero", "23:HD-0505");
		next(claim, "Send");
		assertTrue(claim.isFinishing());

		Start.handOnServices();
		BackendServer.Incident incident = awaitIncident(imei, 2);
		assertEquals(BackendServer.PROXY_MOBILE, incident.service);
		// The incident carries the marked place, not the GPS fix, compared as the text of the
		// doubles passed in the intent.
		assertEquals(Arrays.asList(String.valueOf(latitude), String.valueOf(longitude)), Arrays.asList(incident.latitude, incident.longitude));
		assertTrue(profileValues(incident).contains("Hormigones Duero"));
		assertEquals(expected, answers(incident));
	}
}
