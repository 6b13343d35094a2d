/*
 * Builds its whole layout in code each time show_webview runs: a white vertical column with a
 * wrap-sized close button above a web view that fills the rest. The web view loads the url with
 * JavaScript on. The dismiss listener set there turns each close into one close_callback call.
 */
package brasaria.android.channels.kor.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * A dialog with a close button over a web view, for the user center and the account pages.
 * Closing it, by the button or Back, runs the close callback.
 */
public class Brasaria_Account_Kor_Webview extends Dialog {

	public interface WebviewClose_callback {
		void close_callback();
	}

	private WebviewClose_callback mCloseCallback;

	public Brasaria_Account_Kor_Webview(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Must be set before the dialog closes. A null callback makes closing silent.
	 */
	public void setCloseCallback(WebviewClose_callback callback) {
		mCloseCallback = callback;
	}

	public void show_webview(String url) {
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		Button close = new Button(getContext());
		close.setText(Brasaria_GetResId.GetString(getContext(), "brasaria_string_kor_close"));
		// The button only dismisses. The dismiss listener below is what forwards the close to the
		// callback.
		close.setOnClickListener(v -> dismiss());
		root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		WebView web = new WebView(getContext());
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps page navigation inside this web view instead of handing it
		// to a browser.
		web.setWebViewClient(new WebViewClient());
		root.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);
		setOnDismissListener(d -> {
			if (mCloseCallback != null) {
				mCloseCallback.close_callback();
			}
		});
		show();
		// The window is sized after show() so it exists and stretches to fill the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The url is loaded last, once the view is in a shown window.
		web.loadUrl(url);
	}
}
