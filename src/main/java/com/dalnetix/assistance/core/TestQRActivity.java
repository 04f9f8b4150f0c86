package com.dalnetix.assistance.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalnetix.assistance.core.base.AXAActivity;

public class TestQRActivity extends AXAActivity {

	private Button mActionQR;

	private EditText mTextFromQR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is built in code. A full-width button sits above an EditText that fills the
		// rest.
		LinearLayout mLinearLayout = new LinearLayout(getApplicationContext());
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mLinearLayout.setLayoutParams(mParams);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		mActionQR = new Button(getApplicationContext());
		LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mActionQR.setLayoutParams(mParams2);
		mActionQR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the scanner through this custom action in QR mode. Request code 20 must
				// match onActivityResult().
				Intent intent = new Intent(
						"com.dalnetix.assistance.core.client.android.SCAN");
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
				startActivityForResult(intent, 20);
			}
		});
		mLinearLayout.addView(mActionQR);

		mTextFromQR = new EditText(getApplicationContext());
		LinearLayout.LayoutParams mParams3 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mTextFromQR.setLayoutParams(mParams3);
		mLinearLayout.addView(mTextFromQR);

		setContentView(mLinearLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 20 with RESULT_OK reads the extras, so the SCAN_RESULT text is copied into
		// the field only on success.
		if (requestCode == 20) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				data.getStringExtra("SCAN_RESULT_FORMAT");
				mTextFromQR.setText(contents);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void goHome() {

	}

}
