/*
 * Runs the app on Robolectric from a plain main. JUnit runs the start test, which starts the back
 * end, gives the device its IMEI, opens the launcher activity and prints its screen, then adds a
 * message, sends a push and prints the notifications posted. Its static helpers are shared with
 * the other tests: launch builds and resumes an activity, handOnServices runs the services the app
 * queues, and screenText reads the visible texts of a window.
 */
package com.brasano.michelintyre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The host's part, with Robolectric standing for the device: starts the back-end stand-in, launches the
 * activity that the manifest names MAIN/LAUNCHER, hands on the services that the app starts and prints what
 * the screen shows. Run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** The IMEI of the device that Robolectric stands for. */
	private static final String IMEI = "356938035643809";

	/**
	 * Exits with 0 only when every test passes, printing each failure's stack trace on standard
	 * error.
	 */
	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		BackendServer backend = BackendServer.start(BackendServer.configuredPort());
		Application app = RuntimeEnvironment.getApplication();
		Device.identify(IMEI);
		// Services queued while the app was created are run before the first screen is launched.
		handOnServices();
		Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		System.out.println(screenText(activity));

		// The operator writes to this device and GCM pushes the news; the app shows a notification.
		backend.addMessage(IMEI, "Welcome", "Set up your profile to get assistance.");
		// This is the same explicit broadcast as the tests' push, aimed at the GCM receiver by
		// class name.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setClassName(app.getPackageName(), "com.google.android.gcm.GCMBroadcastReceiver")
				.putExtra("message", "GetMessages").putExtra("textnotification", "You have a new message"));
		handOnServices();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	/** Starts the activity that the intent names, as the device would, and hands on what it starts. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws Exception {
		// The intent must name its component; an implicit intent has none and fails here.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume and makes it visible, so its
		// views are laid out before it is read.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		handOnServices();
		return activity;
	}

	/** Runs every service the app has asked to start, until none is left, waiting for each to stop itself. */
	@SuppressWarnings("unchecked")
	public static void handOnServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Idling first runs any posted work that may still queue a service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Services started by a running service join the queue and are run in turn.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Each service is created and sent one start command with flags 0 and start id 1.
			ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
			// Each service gets 15 seconds to stop itself, and the main looper is idled every 10
			// ms so work posted from its threads is delivered. Past that time it is destroyed
			// anyway, without failing.
			long end = System.currentTimeMillis() + 15000;
			while (!shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			controller.destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The texts shown on the activity's window and on the dialog in front of it, one per line. */
	public static String screenText(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		// Only the latest dialog is read, and only while it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), text);
		}
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// Hidden views and their children add nothing; texts are gathered depth first, one per
		// line, skipping empty ones.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
