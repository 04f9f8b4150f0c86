/*
 * Ties the camera to onResume and onPause and the preview surface to its holder callbacks; the
 * preview starts only once the camera is open and the surface exists, whichever comes last. Frames
 * are requested one at a time, each decoded with the shared MultiFormatReader, and the activity
 * finishes on the first successful decode.
 */
package com.dalnetix.assistance.core.base;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Code scanner started with the action com.dalnetix.assistance.core.client.android.SCAN. It shows
 * the camera preview and decodes preview frames until one holds a code (only QR codes when
 * SCAN_MODE is QR_CODE_MODE), then returns RESULT_OK with SCAN_RESULT (the text) and
 * SCAN_RESULT_FORMAT (the format name).
 */
public class AXAScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "AXAScannerActivity";

	private final MultiFormatReader reader = new MultiFormatReader();
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; together with a non-null camera it decides
	 * which callback starts the preview.
	 */
	private boolean hasSurface;
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		holder = preview.getHolder();
		holder.addCallback(this);

		// An empty hint map lets the reader try every format it supports.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if ("QR_CODE_MODE".equals(getIntent().getStringExtra("SCAN_MODE"))) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		}
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// One-shot: a single frame is delivered per registration, so decodes never overlap.
		camera.setOneShotPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// Releasing here and reopening in onResume means the camera is held only while the
		// activity is in front.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	private void startPreview() {
		try {
			// A failed display is only logged; the preview is started regardless.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(TAG, "Camera preview display not set", e);
		}
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
	}

	/**
	 * Decodes one NV21 frame: its first width x height bytes are the luminance the reader needs.
	 * Without a code in it, the next frame is asked for.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		// The crop covers the whole frame, and false means the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// The result intent carries the launching intent's action.
			Intent intent = new Intent(getIntent().getAction());
			intent.putExtra("SCAN_RESULT", result.getText());
			intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
			setResult(RESULT_OK, intent);
			finish();
		} catch (NotFoundException e) {
			frameCamera.setOneShotPreviewCallback(this);
		} finally {
			// reset() runs after every attempt, found or not, so reader state from one frame does
			// not carry into the next.
			reader.reset();
		}
	}
}
