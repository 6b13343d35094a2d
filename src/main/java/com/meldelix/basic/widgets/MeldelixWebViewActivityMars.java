package com.meldelix.basic.widgets;

/**
 * The web page BasicSDK.loadUrl opens for type 4; the same page as MeldelixWebViewActivity.
 */
public class MeldelixWebViewActivityMars extends MeldelixWebViewActivity {
}
