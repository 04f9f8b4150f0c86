/*
 * Robolectric tests of the map screens reached from the home screen: places around a fix, the tyre
 * dealer map fed from the app's own table, and the older category map that draws points of
 * interest from the backend search service. Each test starts BackendServer and marks the profile
 * as saved, so the home screen shows no prompt. It then walks to a screen with servicesNearMe and
 * allowAndOpen, sets a location with Device.fix and uses awaitOverlay to wait for the search
 * result to land on the map as an overlay. Results are checked through item titles, the count in
 * num_pois and the balloon that a marker tap adds as the map's first child.
 */
package com.brasano.michelintyre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.brasano.michelintyre.maps.MichelinItemizedOverlay;
import com.dalnetix.assistance.core.maps.axa.AxaItemizedOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** The map screens. Services near me (Places), tyre dealers (the app's own table) and the legacy POI map. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	/**
	 * These degrees are the fix used by most tests; the expected places and dealers are placed
	 * relative to this point.
	 */
	private static final double LAT = 40.41722, LON = -3.70004;

	private Application app;

	@Before
	public void setUp() throws Exception {
		// The backend server is started on its configured port before every test, so the searches
		// made by the screens under test have a server to reach.
		BackendServer.start(BackendServer.configuredPort());
		app = RuntimeEnvironment.getApplication();
		// Only the saved flag is set, with no driver type, which is enough to keep the profile
		// prompt off the home screen.
		app.getSharedPreferences(app.getString(R.string.shared_preferences_profile), Context.MODE_PRIVATE).edit()
				.putBoolean(app.getString(R.string.profile_saved_profile_key), true).commit();
		Start.handOnServices();
	}

	/** Home, then its "Services near me" button. */
	private DealerServiceActivity servicesNearMe() throws Exception {
		PrincipalActivity home = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Device.tap(home, app.getString(R.string.home_button_services));
		// Robolectric records started activities instead of running them, so the intent the button
		// produced is launched explicitly.
		return Start.launch(shadowOf(home).getNextStartedActivity());
	}

	/** Taps the category, allows location in the dialog that asks, and opens the screen it starts. */
	private <T extends Activity> T allowAndOpen(Activity categories, String category) throws Exception {
		Device.tap(categories, category);
		AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
		// Before the click, the screen text must contain the location consent message, which shows
		// the dialog is the consent question.
		assertTrue(Start.screenText(categories).contains(app.getString(R.string.message_locationnotallowed_map)));
		consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the positive click lets its handler start the next screen before the intent
		// is taken from the shadow.
		shadowOf(Looper.getMainLooper()).idle();
		return Start.launch(shadowOf(categories).getNextStartedActivity());
	}

	/** Lets the map watcher see the map settle, then waits for the overlay of the given kind that is not the one before. */
	@SuppressWarnings("unchecked")
	private static <T extends Overlay> T awaitOverlay(MapView map, Class<T> kind, Overlay before) throws Exception {
		// idleFor moves the paused main looper's clock forward by 2.1 s, so the delayed tasks the
		// map watcher posts run now instead of in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// The search result may arrive from off the main thread, so this polls in real time for up
		// to 10 s. It idles the looper every 20 ms so that posted results are applied. Because the
		// caller passes the previous overlay, a repeat search counts only once a new instance has
		// replaced that overlay.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Overlay overlay : map.getOverlays()) {
				if (kind.isInstance(overlay) && overlay != before) {
					return (T) overlay;
				}
			}
		}
		throw new AssertionError("No new " + kind.getSimpleName() + " on the map");
	}

	private static List<String> titles(ItemizedOverlay<OverlayItem> overlay) {
		// Titles are collected in item order, so the list assertions also check the order in which
		// the screen added the results.
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < overlay.size(); i++) {
			titles.add(overlay.getItem(i).getTitle());
		}
		return titles;
	}

	/** A finger down at one pixel and up at another (a tap when both are the same). */
	private static void touch(MapView map, Point from, Point to) {
		// All three events share one down time and are 100 ms apart, so the map treats them as one
		// gesture.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to.x, to.y, 0));
		// Idling lets anything the gesture posts, such as a balloon or a new search, be handled
		// before the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(MapView map, GeoPoint point, int up) {
		// The point is converted to pixels with the map's current projection, then moved up by the
		// given number of pixels; the legacy map test taps 10 px above its marker's point.
		Point at = map.getProjection().toPixels(point, null);
		at.y -= up;
		touch(map, at, at);
	}

	/** The first view of the given kind on the activity's window. */
	private static <T extends View> T find(Activity activity, Class<T> kind) {
		return Device.find(activity.getWindow().getDecorView(), kind);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void servicesNearMeShowThePlacesAroundTheFixAndDialTheTappedOne() throws Exception {
		AroundMeActivity around = allowAndOpen(servicesNearMe(), "Petrol stations");
		MapView map = around.mMapView;
		Device.fix(LAT, LON, 10f);
		AxaItemizedOverlay places = awaitOverlay(map, AxaItemizedOverlay.class, null);
		// Within 1 km of the fix: Repsol Gran Via (about 700 m); Cepsa Atocha (1.4 km) is not.
		assertEquals("Petrol stations: 1", text(around, R.id.num_pois));
		assertEquals(Arrays.asList("Repsol Gran Via"), titles(places));
		assertEquals("1.0 km", text(around, R.id.radius_pois));

		// Tapping the only item at its exact pixel opens a balloon as the map's child 0; the
		// balloon's first child is the title and its second the distance from the fix.
		tap(map, places.getItem(0).getPoint(), 0);
		ViewGroup balloon = (ViewGroup) map.getChildAt(0);
		assertEquals("Repsol Gran Via", ((TextView) balloon.getChildAt(0)).getText().toString());
		assertEquals("709 m", ((TextView) balloon.getChildAt(1)).getText().toString());
		balloon.performClick();
		String ask = app.getString(R.string.layout_assistance_popup_msg_makecall);
		// The call prompt can appear after background work, so the loop idles every 20 ms for up
		// to 10 s until the screen text holds the message; the assertion after it reports a
		// timeout.
		for (long end = System.currentTimeMillis() + 10000; !Start.screenText(around).contains(ask) && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(Start.screenText(around).contains(ask));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming starts ACTION_DIAL with the place's number as a tel: URI, which opens the
		// dialer instead of placing a call.
		Intent dial = shadowOf(around).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+34 915 47 10 21", dial.getDataString());

		// Both menu items switch the mode of the same MapView, which isSatellite reports.
		shadowOf(around).clickMenuItem(R.id.maps_actionbar_submenu_satellitview);
		assertTrue(map.isSatellite());
		shadowOf(around).clickMenuItem(R.id.maps_actionbar_submenu_mapview);
		assertFalse(map.isSatellite());

		// Zooming out searches again; dragging Cepsa Atocha to the middle searches around it.
		View zoomOut = find(around, ZoomControls.class).getChildAt(0);
		// Two clicks on the zoom-out button, the first child of ZoomControls, end at level 14. The
		// previous overlay is passed so that only the search the zoom starts is accepted.
		zoomOut.performClick();
		zoomOut.performClick();
		places = awaitOverlay(map, AxaItemizedOverlay.class, places);
		assertEquals(14, map.getZoomLevel());
		// These are the second station's coordinates in microdegrees; dragging its pixel to the
		// centre moves the search there, and the next result holds only that station.
		Point cepsa = map.getProjection().toPixels(new GeoPoint(40407200, -3689500), null);
		touch(map, cepsa, new Point(map.getWidth() / 2, map.getHeight() / 2));
		places = awaitOverlay(map, AxaItemizedOverlay.class, places);
		assertEquals(Arrays.asList("Cepsa Atocha"), titles(places));
		assertEquals("Petrol stations: 1", text(around, R.id.num_pois));
	}

	@Test
	public void aCategoryByNameFindsThePlaceOfThatNameAroundTheFix() throws Exception {
		AroundMeActivity around = allowAndOpen(servicesNearMe(), "Ferry ports");
		Device.fix(39.44500, -0.31800, 10f);
		AxaItemizedOverlay places = awaitOverlay(around.mMapView, AxaItemizedOverlay.class, null);
		assertEquals("Ferry ports: 1", text(around, R.id.num_pois));
		assertEquals(Arrays.asList("Ferry Terminal Valencia"), titles(places));

		// Turning the device: the new screen shows the places found at once.
		ActivityController<AroundMeActivity> screen = ReflectionHelpers.getField(shadowOf(around), "controller");
		// Robolectric's shadow keeps the controller that built the activity in its controller
		// field. recreate() destroys the activity and builds a new one, as a configuration change
		// does. The count must show without a new fix or search.
		AroundMeActivity turned = screen.recreate().get();
		assertEquals("Ferry ports: 1", text(turned, R.id.num_pois));
	}

	@Test
	public void consentIsAskedUntilAllowedThenEveryCategoryOpensAtOnce() throws Exception {
		DealerServiceActivity services = servicesNearMe();
		Device.tap(services, "Police stations");
		AlertDialog declined = (AlertDialog) ShadowDialog.getLatestDialog();
		// Declining closes the dialog and starts nothing, so the next started activity is null.
		declined.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(services).getNextStartedActivity());

		Device.tap(services, "Police stations");
		AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
		// The second tap builds a new dialog, which shows that a declined consent is not
		// remembered.
		assertNotSame(declined, asked);
		asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent police = shadowOf(services).getNextStartedActivity();
		assertEquals(AroundMeActivity.class.getName(), police.getComponent().getClassName());
		assertEquals("Police stations", police.getStringExtra(AroundMeActivity.DEALER_TITLE));
		// The place type extra carries its value wrapped in literal double quotes.
		assertEquals("\"police\"", police.getStringExtra(AroundMeActivity.DEALER_PLACE_TYPE));

		Device.tap(services, "Tyre dealers");
		// Once consent is given, no new dialog appears: the latest one is still the dismissed one,
		// so isShowing is false, and the dealer map starts at once.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(FakeMapActivity.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tyreDealersShowTheDealersWithin20KmOfTheFix() throws Exception {
		FakeMapActivity dealers = allowAndOpen(servicesNearMe(), "Tyre dealers");
		// The MapView is found by walking the decor view, not by an id.
		MapView map = find(dealers, MapView.class);
		Device.fix(LAT, LON, 10f);
		MichelinItemizedOverlay overlay = awaitOverlay(map, MichelinItemizedOverlay.class, null);
		// res/raw/dealers.json: six in Madrid and Leganes; Alcala de Henares (29 km) and Toledo (65 km) are out.
		assertEquals("Tyre dealers: 6", text(dealers, R.id.num_pois));
		assertEquals(Arrays.asList("Neumáticos Centro Prado", "Taller Ruedas Arganzuela", "Chamberí Neumáticos",
				"Vallecas Rueda Express", "Neumáticos Tetuán Norte", "Leganés Truck Service"), titles(overlay));
		// Every dealer's pixel must fall within the map's bounds, so the map is zoomed and centred
		// to show all results.
		for (int i = 0; i < overlay.size(); i++) {
			Point at = map.getProjection().toPixels(overlay.getItem(i).getPoint(), null);
			assertTrue(at + " off the map", at.x >= 0 && at.x <= map.getWidth() && at.y >= 0 && at.y <= map.getHeight());
		}

		tap(map, overlay.getItem(0).getPoint(), 0);
		ViewGroup balloon = (ViewGroup) map.getChildAt(0);
		assertEquals("Neumáticos Centro Prado", ((TextView) balloon.getChildAt(0)).getText().toString());
		assertEquals("Calle de Alcalá 120, Local 2", ((TextView) balloon.getChildAt(1)).getText().toString());

		// A new fix east of Madrid and the my-location button: only Vallecas (18 km) and Alcala (12 km) are within 20 km.
		Device.fix(40.34, -3.46, 10f);
		((ViewGroup) map.getParent()).getChildAt(2).performClick();
		MichelinItemizedOverlay moved = awaitOverlay(map, MichelinItemizedOverlay.class, overlay);
		// The old overlay is removed and the earlier balloon goes with it, so the map has no
		// children left.
		assertFalse(map.getOverlays().contains(overlay));
		assertEquals("the earlier dealer's balloon", 0, map.getChildCount());
		assertEquals("Tyre dealers: 2", text(dealers, R.id.num_pois));
		assertEquals(Arrays.asList("Vallecas Rueda Express", "Alcalá Camión Neumáticos"), titles(moved));
		GeoPoint vallecas = moved.getItem(0).getPoint(), alcala = moved.getItem(1).getPoint();
		// The expected centre is the integer mean of the two results' microdegree coordinates,
		// using Java's truncating division, so the map centres on the midpoint of what it found.
		assertEquals(new GeoPoint((vallecas.getLatitudeE6() + alcala.getLatitudeE6()) / 2,
				(vallecas.getLongitudeE6() + alcala.getLongitudeE6()) / 2), map.getMapCenter());
	}

	@Test
	public void leavingTheDealerMapWhileItSearchesStillEndsTheSearch() throws Exception {
		PausedExecutorService searches = new PausedExecutorService();
		// The paused executor takes AsyncTask work, so the dealer search queued by the fix does
		// not run until runAll. Pausing the activity in between checks that the result still
		// reaches a paused screen.
		ShadowPausedAsyncTask.overrideExecutor(searches);
		ActivityController<FakeMapActivity> dealers = Robolectric.buildActivity(FakeMapActivity.class).setup();
		Device.fix(LAT, LON, 10f);
		dealers.pause();
		searches.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Tyre dealers: 6", text(dealers.get(), R.id.num_pois));
	}

	@Test
	public void legacyMapDrawsThePointsOfInterestOfTheSearchService() throws Exception {
		// The category screen is started directly, without the home screen.
		CategoriasMapaActivity categories = Start.launch(new Intent(app, CategoriasMapaActivity.class));
		MapaActivity mapa = allowAndOpen(categories, "Tyre dealers");
		// The category's code string reaches the map through the "code" extra.
		assertEquals(app.getString(R.string.tyre_dealers_code), mapa.getIntent().getStringExtra("code"));
		MapView map = (MapView) mapa.findViewById(R.id.mapview);
		awaitOverlay(map, GeoItemizeOverlay.class, null);
		// By the time the first overlay appears, the loading message must be gone. Every overlay
		// on the map is then read as a GeoItemizeOverlay, in the order the service returned them.
		assertFalse(Start.screenText(mapa).contains(app.getString(R.string.map_loadingpois)));
		// stubs/backend/pois.json: the five within 200 km of Madrid, one overlay each; Zaragoza and Barcelona are out.
		List<String> names = new ArrayList<String>();
		for (Overlay overlay : map.getOverlays()) {
			names.addAll(titles((GeoItemizeOverlay) overlay));
		}
		assertEquals(Arrays.asList("Euromaster Madrid Delicias", "Michelin Truck Service Coslada", "Neumaticos Vallecas",
				"Talleres Getafe Sur", "Euromaster Guadalajara"), names);

		// Delicias lies below the screen: drag the map up to it, then tap its marker.
		touch(map, new Point(map.getWidth() / 2, map.getHeight() - 10), new Point(map.getWidth() / 2, map.getHeight() / 3));
		GeoPoint delicias = new GeoPoint(40393300, -3693200);
		Point at = map.getProjection().toPixels(delicias, null);
		// The point must now be on screen before its marker is tapped, 10 px above the point.
		assertTrue(at.toString(), at.y > 0 && at.y < map.getHeight());
		tap(map, delicias, 10);
		String screen = Start.screenText(mapa);
		// The tap must put both the point's name and its address on the screen.
		assertTrue(screen, screen.contains("Euromaster Madrid Delicias") && screen.contains("Paseo de las Delicias, 121, 28045 Madrid"));
	}
}
