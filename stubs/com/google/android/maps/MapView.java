// Stand-in for com.google.android.maps.MapView of the Google Maps v1 add-on (maps.jar), which cannot be had.
// It keeps the centre, zoom and overlays, draws the overlays over a plain background (no tiles), pans on a
// drag and hands a tap to the overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles. Pixels are linear in degrees on both axes: the centre sits in the middle of the view
 * and one degree is 256 * 2^zoom / 360 pixels, so a point's pixel is
 * x = width/2 + (lonE6 - centreLonE6) * s, y = height/2 - (latE6 - centreLatE6) * s with s = 256 * 2^zoom / 360E6.
 * Child views with MapView.LayoutParams are laid out at their point.
 */
public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1, MAX_ZOOM = 21;

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = MIN_ZOOM;
	private boolean mSatellite;

	private int mTouchSlop;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	private final Projection mProjection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double scale = pixelsPerMicrodegree(mZoom);
			// Latitude is scaled linearly here, unlike the Mercator projection of Google Maps, so
			// away from the equator north-south distances come out shorter than on the real map.
			out.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - mCenter.getLongitudeE6()) * scale);
			out.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - mCenter.getLatitudeE6()) * scale);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double scale = pixelsPerMicrodegree(mZoom);
			return new GeoPoint(mCenter.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) / scale),
					mCenter.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) / scale));
		}
	};

	public MapView(Context context, String apiKey) {
		super(context);
		// The apiKey argument is ignored here, while the Google Maps MapView needed a valid key
		// before it would load any tiles.
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	static double pixelsPerMicrodegree(int zoom) {
		return 256.0 * (1 << zoom) / 360E6;
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	public void setSatellite(boolean on) {
		mSatellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return mSatellite;
	}

	/**
	 * This map has no built-in zoom controls to show.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	void moveTo(GeoPoint center, int zoom) {
		mCenter = center;
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Satellite mode only changes this flat background colour; the Google Maps MapView showed
		// satellite imagery.
		canvas.drawColor(mSatellite ? Color.rgb(70, 90, 60) : Color.rgb(236, 232, 222));
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point at = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			mProjection.toPixels(lp.point, at);
			int left = at.x + lp.x - child.getMeasuredWidth() / 2;
			int bottom = at.y + lp.y;
			child.layout(left, bottom - child.getMeasuredHeight(), left + child.getMeasuredWidth(), bottom);
		}
	}

	/**
	 * A drag beyond the touch slop pans the map; a touch released without one is a tap, offered to the
	 * overlays from the last added down until one returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				mController.setCenter(mProjection.fromPixels(getWidth() / 2 - Math.round(event.getX() - mLastX),
						getHeight() / 2 - Math.round(event.getY() - mLastY)));
				mLastX = event.getX();
				mLastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				GeoPoint tapped = mProjection.fromPixels((int) event.getX(), (int) event.getY());
				for (int i = mOverlays.size() - 1; i >= 0; i--) {
					if (mOverlays.get(i).onTap(tapped, this)) {
						break;
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Places a child with its bottom centre at the pixel of point, moved by x and y pixels.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public GeoPoint point;
		public int x;
		public int y;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
		}
	}
}
