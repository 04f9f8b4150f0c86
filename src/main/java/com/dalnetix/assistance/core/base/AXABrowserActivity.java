/*
 * Base Activity that fills the screen with one WebView, loads the subclass's getURL into it, and
 * titles the action bar with getTitleView. If isActionBarSplitForQuickAccess returns true, back
 * and forward are image buttons in a custom action-bar view and the menu is left to the
 * superclass. Otherwise onCreateOptionsMenu adds Back, Forward and an overflow submenu with
 * Refresh and Open, and onMenuItemSelected handles those ids. The two inner client classes drive
 * the action-bar progress indicators from page-load events, and downloads are passed to another
 * app through a view intent.
 */
package com.dalnetix.assistance.core.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.util.Utils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class AXABrowserActivity extends AXAActivity {

	protected final static String TAG = "AXABrowserActivity";

	/**
	 * Item ids for the non-split menu; BUTTON_MORE_ID only holds the submenu, so selecting it goes
	 * to the superclass's default branch.
	 */
	private final static int BUTTON_BACK_ID = 0;
	private final static int BUTTON_FORWARD_ID = 1;
	private final static int BUTTON_MORE_ID = 2;
	private final static int BUTTON_REFRESH_ID = 3;
	private final static int BUTTON_OPEN_ID = 4;

	private final static int GROUP_ID = 0;

	protected WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView below, as window features must be, so that myWebClient
		// can show and hide the indeterminate spinner.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); 

		webview = new WebView(this);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) ;

		webview.setLayoutParams(layoutParams);
		setContentView(webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUserAgent(0);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Pages are loaded from the network each time rather than from the WebView cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Together with the wide viewport set next, pages open zoomed out to fit the screen width.
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setWebViewClient(new myWebClient()); 
		webview.setWebChromeClient(new myWebChromeClient());
		webview.setDownloadListener(new DownloadListener(){

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if(Utils.DEBUG)Log.e("on", url);
				// The file is not fetched here; its URL goes to whichever app handles ACTION_VIEW
				// for it.
				Intent intent = new Intent( Intent.ACTION_VIEW );
				intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				intent.setType("application/pdf");
				intent.setData( Uri.parse( url ) );
				startActivity(intent);
			}
		});
		webview.loadUrl(getURL());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getTitleView());		

		/* Custom back/forward navigation in the action bar */
		if(isActionBarSplitForQuickAccess()){
			// Split mode only: the custom view is placed at the right of the action bar, and each
			// button does nothing when the WebView has no history in that direction.
			View customNav = LayoutInflater.from(AXABrowserActivity.this).inflate(R.layout.layout_browser_custom, null);
			ImageButton backButton = (ImageButton ) customNav.findViewById(R.id.layout_browser_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webview.canGoBack()) {
						webview.goBack();

					}		
				}
			});
			ImageButton forwardButton = (ImageButton ) customNav.findViewById(R.id.layout_browser_forward);
			forwardButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (webview.canGoForward()) {
						webview.goForward();
					}				
				}
			});
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);

			getSupportActionBar().setCustomView(customNav, params);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
		}


	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}
	
	/**
	 * Picks the overflow icon in onCreateOptionsMenu; returning false selects the dark variant.
	 */
	public boolean isHoloLight(){
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		boolean r;

		// Returning true shows the menu; in split mode the superclass decides, since navigation is
		// then in the custom action-bar view.
		if(!isActionBarSplitForQuickAccess()){
			MenuItem menuItem = menu.add(GROUP_ID, BUTTON_BACK_ID, 0, this.getString(R.string.layout_website_button_text_back));
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menuItem = menu.add(GROUP_ID, BUTTON_FORWARD_ID, 1, this.getString(R.string.layout_website_button_text_next));        	            
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			/* Add submenu overflow*/
			SubMenu submenu = menu.addSubMenu(GROUP_ID, BUTTON_MORE_ID, 2,"");
			submenu.add(GROUP_ID, BUTTON_REFRESH_ID, 3, this.getString(R.string.layout_website_button_text_refresh));    	        	
			submenu.add(GROUP_ID, BUTTON_OPEN_ID, 4, this.getString(R.string.layout_website_button_text_open));
			// getItem gives the submenu's own action-bar item, which carries the overflow icon and
			// is always shown.
			MenuItem subMenu1Item = submenu.getItem();    				
			if(this.isHoloLight()){
				subMenu1Item.setIcon(R.drawable.ic_menu_moreoverflow_normal_holo_light);
			}else{
				subMenu1Item.setIcon(R.drawable.ic_menu_moreoverflow_normal_holo_dark);
			}
			subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);        	   
			r = true;
		}else{
			r = super.onCreateOptionsMenu(menu);
		}
		return r;              	
	}

	@Override
	public boolean onMenuItemSelected (int featureId, MenuItem item) {
		boolean r = true;
		// Ids are handled only in non-split mode, matching the case where onCreateOptionsMenu
		// added them.
		if(!isActionBarSplitForQuickAccess()){
			switch (item.getItemId()) {
			case BUTTON_BACK_ID:
				if (webview.canGoBack()) {
					webview.goBack();
				}
				break;
			case BUTTON_FORWARD_ID:
				if (webview.canGoForward()) {
					webview.goForward();
				}
				break;
			case BUTTON_REFRESH_ID:
				// Refresh reloads the start URL from getURL, not the page currently shown, so
				// after following links it returns to the first page.
				webview.loadUrl(getURL());
				break;
			case BUTTON_OPEN_ID:
				// Open passes the start URL, not the current page, to an external app.
				String	link = getURL();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(link));
				startActivity(i);
				break;
			default:
				r = super.onMenuItemSelected(featureId, item);
				break;	    		    		    		
			}	
		}else{
			r = super.onMenuItemSelected(featureId, item);
		}
		return r;

	}

	public class myWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {	        
			// WebView reports progress from 0 to 100 while the window progress bar runs from 0 to
			// 10000, so 42 becomes 4200 and 100 reaches the end.
			AXABrowserActivity.this.setSupportProgress(newProgress * 100);	
		}	    

	}

	public class myWebClient extends WebViewClient
	{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {					
			super.onPageStarted(view, url, favicon);
			// The spinner is shown when a page starts and hidden again in onPageFinished.
			AXABrowserActivity.this.setSupportProgressBarIndeterminateVisibility(true);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Loading the URL in the same view and returning true keeps every clicked link inside
			// this WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {   	  
			super.onPageFinished(view, url);
			AXABrowserActivity.this.setSupportProgressBarIndeterminateVisibility(false);
		}        
	}
	public abstract String getURL();	
	public abstract String getTitleView();
	public abstract boolean isActionBarSplitForQuickAccess();
}
