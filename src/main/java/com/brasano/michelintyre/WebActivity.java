/*
 * Shows a web page in the shared browser activity at the URL from the web_url resource followed by
 * the device's language code in upper case, and returns to PrincipalActivity from its home action.
 */
package com.brasano.michelintyre;

import android.content.Intent;
import android.os.Bundle;

import com.dalnetix.assistance.core.base.AXABrowserActivity;

public class WebActivity extends AXABrowserActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getTitleView() {
		return getString(R.string.title_principal);
	}

	@Override
	public String getURL() {

		String url = getString(R.string.web_url);

		String language;

		try {
			// Takes the first two letters of the locale language, e.g. "es" gives "ES" at the end
			// of the URL; any exception, such as a language shorter than two characters, falls
			// back to "en".
			language = this.getResources().getConfiguration().locale.getLanguage().substring(0, 2).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			language = "en";
		}

		return url + language.toUpperCase();
	}

	@Override
	public boolean isActionBarSplitForQuickAccess() {
		return false;
	}

	@Override
	public void goHome() {
		Intent intent = new Intent(mActivity, PrincipalActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing PrincipalActivity forward and finishes the
		// activities above it, instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
	}

	@Override
	public boolean isHoloLight() {
		return false;
	}

}
