package com.meldelix.basic.widgets;

/**
 * The web page BasicSDK.loadUrl opens for types other than 2, 3 and 4: only the page and the
 * button back to the game.
 */
public class MeldelixWebViewActivitySimple extends MeldelixWebViewActivity {

	@Override
	protected boolean showNavigation() {
		return false;
	}
}
