/*
 * Shows the about screen: onCreate inflates the layout, titles the support action bar and fills
 * the version label, while goHome returns to PrincipalActivity with custom animations and closes
 * this screen.
 */
package com.brasano.michelintyre;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalnetix.assistance.core.base.AXAActivity;
import com.dalnetix.assistance.core.util.Utils;

/**
* This activity class is responsible for displaying the 
* about layout.
*
*/
public class AboutActivity extends AXAActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Inflate our UI from its XML layout description.
    setContentView(R.layout.about);
    
    //Title.
    getSupportActionBar().setDisplayUseLogoEnabled(false);
    getSupportActionBar().setTitle(getString(R.string.title_principal));
    getSupportActionBar().setDisplayUseLogoEnabled(true);
    
    //Version
    TextView textVersion = (TextView) findViewById(R.id.text_about_version);
    // Prefixes "v" to the version name that Utils returns for the application context.
    textVersion.setText("v"+Utils.getCodeVersionNameApp(getApplicationContext()));
  }

	@Override
	public void goHome() {
		
		//Intencion
		Intent intent = new Intent(mActivity, PrincipalActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing PrincipalActivity in the task and finishes
		// whatever sits above it instead of stacking a new copy; finish() then closes this
		// activity too.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
		finish();
	}
}
