/*
 * Pairs a photo file path with the ImageView that shows it. PhotoLayoutGenerator creates one on
 * each tap and stores it in NotifyActivity.
 */
package com.dalnetix.assistance.core.xml.utility;

import android.widget.ImageView;

public class PhotoNotify {

	private String mImagenSeleccionada;

	private ImageView mImageView;

	public PhotoNotify(String mImagenSeleccionada, ImageView mImageView) {
		this.mImagenSeleccionada = mImagenSeleccionada;
		this.mImageView = mImageView;
	}

	public String getmImagenSeleccionada() {
		return mImagenSeleccionada;
	}

	public void setmImagenSeleccionada(String mImagenSeleccionada) {
		this.mImagenSeleccionada = mImagenSeleccionada;
	}

	public ImageView getmImageView() {
		return mImageView;
	}

	public void setmImageView(ImageView mImageView) {
		this.mImageView = mImageView;
	}

}
