/*
 * Loads the URL passed in the intent inside a full-screen WebView with JavaScript on, showing load
 * progress in the window title bar. It also counts how many times the screen starts, in the "AVIS"
 * preferences. Links stay inside the same WebView. Back walks the page history, unless the intent
 * marked the page as twitter, in which case back closes the screen.
 */
package com.valrerex.livefootball;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class WebViewActivity extends Activity {

	/**
	 * True only when the "action" extra equals "twitter". It turns off back navigation through
	 * history.
	 */
	private boolean isTwitter;
	private WebView mWebView;

	protected Handler uiThreadCallback = new Handler();

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
	    SharedPreferences.Editor editor;
        SharedPreferences pref = getSharedPreferences("AVIS", MODE_PRIVATE);
        editor = pref.edit();
        
        // The counter starts at 0 when absent, so the first start stores 1. Each later start adds
        // one.
        Log.d("Main","Nombre d'utilisation : " + (pref.getInt("AVIS_NBRE_UTILISATION", 0) + 1));
		editor.putInt("AVIS_NBRE_UTILISATION", pref.getInt("AVIS_NBRE_UTILISATION", 0) + 1);
		
		//valider les changement
		editor.commit();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		FlurryAgent.onPageView();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// A window feature must be requested before setContentView, so this line has to stay ahead
		// of it.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		mWebView = new WebView(this);
		setContentView(mWebView);

		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

		// The intent must carry extras, because getExtras() is dereferenced without a check. A
		// missing "action" simply leaves isTwitter false.
		if (getIntent().getExtras().getString("action") != null) {
			if (getIntent().getExtras().getString("action").equals("twitter")) {
				isTwitter = true;
			}
		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		final Activity activity = this;
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				activity.setTitle(getString(R.string.chargement));
				// WebView reports progress from 0 to 100 while the window scale runs to 10000, so
				// 50 percent becomes 5000.
				activity.setProgress(progress * 100);
				if (progress == 100) {
					activity.setTitle(R.string.app_name);
				}
			}
		});
		mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.loadUrl(getIntent().getExtras().getString("URL"));
		
		Log.d("WebViewActivity.oncreate", "<fin>");
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView rather
			// than handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Toast.makeText(WebViewActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
		}
	}

	// Handle Back Press
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// History is walked back only when there is a previous page and the page is not the
		// twitter one.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack() && !isTwitter) {
			mWebView.goBack();
			return true;
		}
		// Only back closes the screen; other keys, such as the volume, keep it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
