/*
 * onCreate fixes the orientation, inflates the layout, turns on JavaScript and DOM storage, copies
 * each page title into the title view, binds four buttons and finally loads the url. The back key
 * walks the web history before leaving, and a subclass can hide the navigation buttons by
 * overriding showNavigation.
 */
package com.meldelix.basic.widgets;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basicsdk.R;

/**
 * In-app web page (layout mst_webview_act_main) for the "url" extra, with back, forward, refresh
 * and a button back to the game. The "screenOrientation" extra ("landscape" or "2", "portrait"
 * or "1") fixes the orientation; without it the page follows BasicSDK.orientation.
 */
public class MeldelixWebViewActivity extends Activity {

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the window feature cannot be changed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		int orientation = BasicSDK.orientation;
		String extra = getIntent().getStringExtra("screenOrientation");
		if (extra != null && !"".equals(extra)) {
			// Any other nonempty value gives portrait, e.g. "reverse" or "1".
			orientation = ("landscape".equalsIgnoreCase(extra) || "2".equals(extra))
					? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
		}
		// Only ORIENTATION_LANDSCAPE leads to landscape; any other BasicSDK.orientation value
		// gives portrait. The sensor variants let the device flip between the two directions of
		// that orientation.
		setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		setContentView(R.layout.mst_webview_act_main);
		webView = (WebView) findViewById(R.id.mst_webview);
		final TextView title = (TextView) findViewById(R.id.mst_webview_title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Links open inside this page, not in the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String text) {
				// Called again on each page load, so the title follows navigation.
				title.setText(text);
			}
		});

		findViewById(R.id.mst_game_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this activity, returning to the one below it.
				finish();
			}
		});
		findViewById(R.id.mst_webview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without history the button does nothing.
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		findViewById(R.id.mst_webview_forward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
		findViewById(R.id.mst_webview_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		// The hook is read once, during onCreate.
		findViewById(R.id.mst_webview_linearlayout_01).setVisibility(showNavigation() ? View.VISIBLE : View.GONE);

		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * Whether the back, forward and refresh buttons show.
	 */
	protected boolean showNavigation() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// Leaves the activity only when the page has no history left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the WebView before the activity ends; it cannot be used afterwards.
		webView.destroy();
		super.onDestroy();
	}
}
