// Stand-in for com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay of the android-mapviewballoons
// library, which is not published as a package. The balloon is built in code; no library resources are used.
package com.readystatesoftware.mapviewballoons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * An ItemizedOverlay whose tapped item shows a balloon with its title and snippet just above its marker.
 * Tapping the balloon calls onBalloonTap; a tap on the map that hits no item hides it.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private final MapView mMapView;
	private final Drawable mMarker;
	private View mBalloon;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		mMarker = defaultMarker;
		mMapView = mapView;
	}

	/**
	 * Called when the balloon of the item at index is tapped; return true when handled.
	 */
	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	@Override
	protected boolean onTap(final int index) {
		final Item item = getItem(index);
		hideBalloon();
		Context context = mMapView.getContext();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		LinearLayout balloon = new LinearLayout(context);
		balloon.setOrientation(LinearLayout.VERTICAL);
		balloon.setBackgroundColor(Color.WHITE);
		balloon.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(context);
		title.setText(item.getTitle());
		title.setTextColor(Color.BLACK);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		balloon.addView(title);
		TextView snippet = new TextView(context);
		snippet.setText(item.getSnippet());
		snippet.setTextColor(Color.DKGRAY);
		balloon.addView(snippet);
		balloon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBalloonTap(index, item);
			}
		});
		mBalloon = balloon;
		// The map stays where it is here, whereas the library by default also moves the map to
		// centre on the tapped item; this balloon also has no close button.
		mMapView.addView(balloon, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), 0, mMarker.getBounds().top));
		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		boolean hit = super.onTap(p, mapView);
		if (!hit) {
			hideBalloon();
		}
		return hit;
	}

	public void hideBalloon() {
		if (mBalloon != null) {
			mMapView.removeView(mBalloon);
			mBalloon = null;
		}
	}
}
