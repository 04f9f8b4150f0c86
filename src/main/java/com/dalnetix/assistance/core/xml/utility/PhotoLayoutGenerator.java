/*
 * Builds a vertical grid of photo slots, two per row, and starts the camera when a slot is tapped.
 * Each slot gets a fixed file path under the external storage root. When the user releases a touch
 * on the slot, the path is recorded in the list and in the map to its ImageView, and it becomes
 * the selected image. The slot is also published to NotifyActivity, and the path is handed to the
 * camera as its output file.
 */
package com.dalnetix.assistance.core.xml.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.xml.NotifyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 
 * Class for create the layout for the poto answer
 * 
 *
 */
public class PhotoLayoutGenerator {

	/**
	 * Request code sent with every camera intent started here.
	 */
	public final static int CAMERA_RESULT = 1337;
	private Activity activity;
	private int numFilas;
	private ArrayList<RelativeLayout> relativasFilas = new ArrayList<RelativeLayout>();
	/**
	 * Paths in release order; tapping the same slot twice adds its path twice, while the map below
	 * keeps one entry per path.
	 */
	private ArrayList<String> arrayImageViewPhotos = new ArrayList<String>();
	private HashMap<String,ImageView> hashmaphotos = new HashMap<String,ImageView>();
	private String imagenSeleccionada;
	private int numPhotos;

	public PhotoLayoutGenerator(int pNumPhotos, Activity activity) {
		numPhotos=pNumPhotos;
		this.activity=activity;
	}

	public String getImagenSeleccionada() {
		return imagenSeleccionada;
	}

	public ArrayList<String> getArrayImageViewPhotos() {
		return arrayImageViewPhotos;
	}

	public HashMap<String, ImageView> getHashmaphotos() {
		return hashmaphotos;
	}

	public View getView(){
		LinearLayout mLinearLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(lp);

		//calculo del numero de relative layout
		numFilas = numPhotos/2 + numPhotos%2;
		// Rows needed for two slots each, rounded up: 5 photos give 5/2 + 5%2 = 2 + 1 = 3 rows.
		for (int i=0; i<numFilas; i++){
			RelativeLayout rel = new RelativeLayout(activity);
			rel.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			relativasFilas.add(rel);
		}


		// Slot i goes into row i/2, using the left layout when i is even and the right one when it
		// is odd, so slot 3 lands on the right of row 1.
		for (int i=0; i<numPhotos; i++){
			View view = getPhotoView(i,i%2);
			int index = i /2;
			relativasFilas.get(index).addView(view);
		}

		//atacamos cada fila y la metemos en un linearlayout
		for (RelativeLayout relativeLayout : relativasFilas) {
			// Each row is wrapped in its own LinearLayout before it joins the vertical root.
			LinearLayout lin = new LinearLayout(activity);
			lin.setLayoutParams(new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			lin.addView(relativeLayout);
			mLinearLayout.addView(lin);
		}

		return mLinearLayout;
	}

	private View getPhotoView(final int cont, int position) {

		final View view;

		final ImageView takePhotoImage;

		final Button takePhotoButton;

		UUID mUuid = UUID.randomUUID();
		// The UUID is fixed when the slot is built, so every retake for this slot targets the same
		// file.
		final String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mUuid.toString() + "tmp.jpg";

		if(position == 0){

			view = View.inflate(activity, R.layout.photos_left, null);

			takePhotoImage = (ImageView) view.findViewById(R.id.imagephotoleft);

			takePhotoButton = (Button) view.findViewById(R.id.buttonphotoleft);

		}else{

			view = View.inflate(activity, R.layout.photos_right, null);

			takePhotoImage = (ImageView) view.findViewById(R.id.imagephotoright);

			takePhotoButton = (Button) view.findViewById(R.id.buttonphotoright);

		}

		// The button and the image share this listener, so touching either one presses both.
		// Returning true on ACTION_DOWN is what lets the ACTION_UP reach this listener.
		OnTouchListener takephotolistener =  new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean ret = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					takePhotoButton.setPressed(true);
					takePhotoImage.setPressed(true);
					ret = true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					takePhotoButton.setPressed(false);
					takePhotoImage.setPressed(false);
					ret = true;

					arrayImageViewPhotos.add(imageFilePath);
					hashmaphotos.put(imageFilePath, takePhotoImage);

					imagenSeleccionada = imageFilePath;
					// Stores the path and ImageView of this slot in a static field that code
					// outside this class can read after the camera returns.
					NotifyActivity.mPhotoSeleccionadaActualmente = new PhotoNotify(imagenSeleccionada, takePhotoImage);

					File imageFile = new File(imageFilePath);
					Uri imageFileUri = Uri.fromFile(imageFile);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full-size image to this file URI.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
					activity.startActivityForResult(intent, CAMERA_RESULT);



				}
				// Other actions, such as move or cancel, return false.
				return ret;
			}
		};
		takePhotoButton.setOnTouchListener(takephotolistener);
		takePhotoImage.setOnTouchListener(takephotolistener);

		return view;
	}
}
