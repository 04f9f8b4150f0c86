/*
 * Follows a GCM push through the app. The push broadcast reaches the GCM receiver, the services it
 * starts fetch the device's new messages from the back end into the message content provider, a
 * notification is posted and a refresh broadcast tells open screens to reload. Tests set up a
 * device with a saved profile of a given type, add messages on the back end and push. They then
 * hand on the services and inspect notifications, broadcasts, stored rows and the inbox views. The
 * last test reads, unmarks and deletes rows through the list and its action mode.
 */
package com.brasano.michelintyre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.brasano.michelintyre.messages.Message;
import com.brasano.michelintyre.messages.MessageAdapter;
import com.brasano.michelintyre.messages.MessageService;
import com.brasano.michelintyre.user.FleetManagerAdapter;
import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.user.UserField;
import com.dalnetix.assistance.core.user.UserProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A push brings the device's new messages into the inbox, where the user reads, deletes and marks them. */
@RunWith(RobolectricTestRunner.class)
public class PushInboxTest {

	private Application app;
	private BackendServer backend;
	/**
	 * The zone is read when the test object is made, before any test changes it, and put back
	 * after each test, since one test switches to Madrid time.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		backend = BackendServer.start(BackendServer.configuredPort());
		Start.handOnServices();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** A device with this IMEI whose saved profile has this type. */
	private void device(String imei, int profileType) {
		// Writes the saved flag and the profile type straight into the profile preferences, so the
		// app acts as set up without the profile screen; commit writes them before the next step.
		Device.identify(imei);
		app.getSharedPreferences(app.getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE).edit()
				.putBoolean(app.getString(R.string.profile_saved_profile_key), true)
				.putInt(app.getString(R.string.driver_profile_type_profile_key), profileType).commit();
	}

	/** GCM delivers a push to the app, which handles it. */
	private void push(String text) throws Exception {
		// The broadcast is addressed to the GCM receiver class by name. GetMessages asks for a
		// fetch, and textnotification is the text the notification later shows.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setClassName(app.getPackageName(), "com.google.android.gcm.GCMBroadcastReceiver")
				.putExtra("message", "GetMessages").putExtra("textnotification", text));
		// The fetch runs in the services the push starts, so nothing is stored until they have
		// been handed on.
		Start.handOnServices();
	}

	/**
	 * Opens home, taps the button whose text is this string resource and launches the screen that
	 * tap starts.
	 */
	private Activity fromHome(int button) throws Exception {
		PrincipalActivity home = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Device.tap(home, app.getString(button));
		return Start.launch(shadowOf(home).getNextStartedActivity());
	}

	private Notification notification() {
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one notification must be posted; none or more than one fails here.
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	/** The first icon refresh the app broadcast (the push's). */
	private Intent refresh() {
		// Broadcasts are kept in the order they were sent, so the first match is the earliest
		// refresh; null if none was sent.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.brasano.michelintyre.fragment.REFRESH_ICON".equals(sent.getAction())) {
				return sent;
			}
		}
		return null;
	}

	/** identifier:status of the stored messages, in identifier order. */
	private List<String> stored() {
		List<String> rows = new ArrayList<String>();
		// Rows are sorted by the identifier column and read back as identifier:status, e.g.
		// "42:1".
		Cursor cursor = app.getContentResolver().query(Message.CONTENT_URI, null, null, null, Message.Columns.IDENTIFIER);
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(cursor.getColumnIndex(Message.Columns.IDENTIFIER)) + ":"
					+ cursor.getString(cursor.getColumnIndex(Message.Columns.STATUS)));
		}
		cursor.close();
		return rows;
	}

	/** The inbox row (group header) that shows this subject. */
	private static View row(AlertsActivity inbox, String subject) {
		// Only the list's laid-out children are searched, and only rows that hold a
		// text_notification view count as headers; null if no shown header has the subject.
		ExpandableListView list = inbox.getExpandableListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.text_notification) != null && Device.find(list.getChildAt(i), subject) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void expand(AlertsActivity inbox, String subject) {
		ExpandableListView list = inbox.getExpandableListView();
		View row = row(inbox, subject);
		// The row's flat list position and item id are what the list's click handling takes, and
		// clicking a header toggles its group.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tick(AlertsActivity inbox, String subject) {
		// Clicking a row's check box selects it, and that selection brings up the action items
		// tapAction looks for.
		row(inbox, subject).findViewById(R.id.check_notification).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the action mode's item with this title (icon only, the title is its description). */
	private static void tapAction(AlertsActivity inbox, String title) {
		// The action items show only an icon, so they are found by content description in the
		// window's view tree.
		View item = findByDescription(inbox.getWindow().getDecorView(), title);
		if (item == null) {
			throw new AssertionError("No action \"" + title + "\" shown");
		}
		item.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View findByDescription(View view, String description) {
		// Hidden views and their children are skipped, so an item of a closed action mode is not
		// found.
		if (!view.isShown()) {
			return null;
		}
		// A view without a description gives "null" here, which matches nothing but that exact
		// text.
		if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findByDescription(((ViewGroup) view).getChildAt(i), description);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void pushNotifiesTheDriverAndBringsTheMessageIntoTheOpenInbox() throws Exception {
		// The device is set up as profile type 0; opening the inbox with nothing stored shows the
		// no-alerts toast.
		device("351000000000601", 0);
		AlertsActivity inbox = (AlertsActivity) fromHome(R.string.home_button_messages);
		assertEquals(app.getString(R.string.layout_alerts_popup_text_no_alerts), ShadowToast.getTextOfLatestToast());

		BackendServer.Message message = backend.addMessage("351000000000601", "Tyre pressure", "Check the front left tyre.");
		push("You have a new message");

		// The notification carries the resource's sender title and the push's text, and tapping it
		// opens the inbox.
		Notification notification = notification();
		assertEquals(app.getString(R.string.layout_home_notification_from), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("You have a new message", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(AlertsActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// The message is stored with status 1, and the inbox that was already open shows it
		// without being reopened.
		assertEquals("[" + message.identifier + ":1]", stored().toString());
		String screen = Start.screenText(inbox);
		assertTrue(screen, screen.contains("Tyre pressure"));

		// The refresh broadcast from this push carries command 1.
		assertEquals(1, refresh().getIntExtra("command", 0));
	}

	@Test
	public void pushToTheFleetManagerOpensHomeAndReloadsTheIncidentList() throws Exception {
		// Profile type 2, plus a company profile with a name and a confidential code committed
		// before home opens, makes the alerts button lead to the incidents screen.
		device("351000000000602", 2);
		UserProfile manager = new UserProfile(app);
		manager.add(new UserField(FleetManagerAdapter.USER_PROFILE_COMPANYNAME, "label_myprofile_companyname", "Transportes Castilla"));
		manager.add(new UserField(FleetManagerAdapter.USER_PROFILE_CONFIDENTIALCODE, "label_myprofile_confidentialcode", "CAST2013"));
		manager.setSaved(true);
		manager.commit();
		Activity incidents = fromHome(R.string.home_button_alerts);
		push("An incident is waiting for you");

		// For this profile the notification opens home instead of the inbox.
		assertEquals(PrincipalActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
		boolean heard = false;
		// The incidents screen must have a registered ResponseReceiver among the receivers that
		// match the push's refresh broadcast.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(refresh())) {
			heard |= receiver instanceof IncidentsFragmentActivity.ResponseReceiver;
		}
		assertTrue(incidents.getClass().getSimpleName() + " does not hear the reload", heard);
	}

	@Test
	public void eachPushFetchesOnlyTheMessagesAfterTheLastOneHeld() throws Exception {
		device("351000000000603", 1);
		String first = backend.addMessage("351000000000603", "First", "One").identifier;
		// The other device's message is on the same back end but is never fetched for this IMEI.
		backend.addMessage("351000000000699", "Other device", "Not for this one");
		push("1 new message");
		String second = backend.addMessage("351000000000603", "Second", "Two").identifier;
		push("1 new message");

		// After two pushes each message is stored once, in identifier order, both unread.
		assertEquals("[" + first + ":1, " + second + ":1]", stored().toString());

		// A message with no subject is stored too.
		String third = backend.addMessage("351000000000603", "", "Three").identifier;
		push("1 new message");
		assertEquals("[" + first + ":1, " + second + ":1, " + third + ":1]", stored().toString());
	}

	@Test
	public void theNextFetchStartsAfterTheHighestIdentifierHeld() {
		MessageAdapter messages = new MessageAdapter(app);
		messages.open();
		messages.insertMessageNotification("9", "Ninth", "Nine", "2013-05-02 10:00:00", Message.STATUS_READ);
		messages.insertMessageNotification("10", "Tenth", "Ten", "2013-05-02 11:00:00", Message.STATUS_NOREAD);
		// As text "9" sorts after "10", so getting "10" shows that the highest identifier is
		// picked by number.
		assertEquals("10", messages.getLastMessageIdentifier());
		messages.close();
	}

	@Test
	public void aFetchAnsweredByAnErrorPageOrASoapFaultStillEndsAndTellsTheInbox() throws Exception {
		device("351000000000606", 1);
		Properties settings = PropertiesHolder.getInstance().getmProperties();
		String url = settings.getProperty("proxymobile.webservice.url.wsdl");
		// Appending Approve, and then Approve/soap, sends the fetch to endpoints the test expects
		// to answer with an error page and with a SOAP fault.
		settings.setProperty("proxymobile.webservice.url.wsdl", url + "Approve");
		push("1 new message");
		settings.setProperty("proxymobile.webservice.url.wsdl", url + "Approve/soap");
		push("1 new message");

		// Each failed fetch must still end with a NEW_DATA broadcast, so two pushes give exactly
		// two.
		int told = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			told += MessageService.NEW_DATA.equals(sent.getAction()) ? 1 : 0;
		}
		assertEquals(2, told);
	}

	@Test
	public void inboxShowsTheNewestFifteenAndReadsDeletesAndMarksThem() throws Exception {
		// Madrid differs from UTC, so a creation time shown without converting it to local time
		// would fail the date check below.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
		device("351000000000604", 0);
		for (int i = 1; i <= 15; i++) {
			backend.addMessage("351000000000604", "Message " + i, "Text " + i);
		}
		// The sleep puts the newest message's creation a full second after the others, since the
		// times are kept to the second, so it sorts first.
		Thread.sleep(1100);
		BackendServer.Message newest = backend.addMessage("351000000000604", "Newest", "The newest text");
		push("16 new messages");

		AlertsActivity inbox = (AlertsActivity) fromHome(R.string.home_button_messages);
		ExpandableListView list = inbox.getExpandableListView();
		// Sixteen messages are stored, but the list shows fifteen with the newest first.
		assertEquals(15, list.getCount());
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String shown = Start.screenText(inbox);
		// The back end's creation time is in UTC and is shown in the default zone, e.g. 10:00:00
		// UTC in May shows as 12:00:00 in Madrid.
		assertTrue(shown, shown.startsWith("Newest\n" + local.format(utc.parse(newest.creation)) + "\n"));

		// Opening a message shows its text, hides its unread marker and stores status 2.
		expand(inbox, "Newest");
		assertTrue(Start.screenText(inbox).contains("The newest text"));
		assertEquals(View.INVISIBLE, row(inbox, "Newest").findViewById(R.id.notification_state).getVisibility());
		assertTrue(stored().contains(newest.identifier + ":2"));

		tick(inbox, "Newest");
		// Mark no read brings back the marker and stores status 1.
		tapAction(inbox, "Mark no read");
		assertEquals(View.VISIBLE, row(inbox, "Newest").findViewById(R.id.notification_state).getVisibility());
		assertTrue(stored().contains(newest.identifier + ":1"));

		// The third line of the screen text is taken as the subject of a second row to delete.
		String deleted = Start.screenText(inbox).split("\n")[2];
		tick(inbox, "Newest");
		tick(inbox, deleted);
		tapAction(inbox, "Delete");
		// Sixteen stored minus two leaves fourteen, under the cap of fifteen, so the count drops
		// to 14.
		assertEquals(14, list.getCount());
		shown = Start.screenText(inbox);
		// The line end keeps a subject like Message 1 from matching inside Message 10.
		assertTrue(shown, !shown.contains("Newest") && !shown.contains(deleted + "\n"));
		// Delete closes the action mode, so its item is no longer shown.
		assertNull(findByDescription(inbox.getWindow().getDecorView(), "Delete"));
	}
}
