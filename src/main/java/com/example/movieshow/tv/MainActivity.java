/*
 * Hosts a full-screen WebView for TV-box use that loads a server page keyed by the device's
 * ANDROID_ID, taking the base address and the user agent from UrlConfig. Links that look like
 * video streams are not loaded in the page but handed to an external player package, and onCreate
 * first sends the user to that package's store listing if it is not installed. Remote-control keys
 * become calls to the page's Main.processKeyDown2 JavaScript function. BACK walks the WebView
 * history, and the activity closes when the current page is an authentication page.
 */
package com.example.movieshow.tv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.support.v7.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.movieshow.tv.R;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class MainActivity extends ActionBarActivity {
	// The single WebView that every key handler and client callback acts on; it is assigned in
	// onCreate, so key handling assumes onCreate has already run.
	private WebView mywebview;
	// Device id read in onCreate; the page is only loaded when it is non-null.
	private String m_androidId;
	// Address loaded by onCreate: the base URL followed directly by the device id.
	private String url;
	// Fixed HTML shown by onReceivedError in place of a page that failed to load.
	private String offlinePage;
	// Built with the activity and used for both the user agent and the base URL.
	private UrlConfig urlConfig = new UrlConfig();

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	// API 11
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Below Jelly Bean the window flag hides the status bar. From Jelly Bean on, the decor
		// view's system UI flag does it and the support action bar is hidden as well.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { // ye olde method
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else { // Jellybean and up, new hotness
			View decorView = getWindow().getDecorView();
			// hide status bar
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
			ActionBar actionBar = getSupportActionBar();
			actionBar.hide();
		}
		setContentView(R.layout.activity_main);
		urlConfig.setBaseUrl("x0000f00000x0x0101010fxx0x0x0");
		// A null launch intent means the player package is not installed, so the user is sent to
		// its store listing. The market: scheme is tried first; if no app handles it,
		// startActivity throws and the https store page opens instead. Setup continues either way.
		Intent i = getPackageManager()
				.getLaunchIntentForPackage("com.mxtech.videoplayer.ad");
		if (i == null) {
			try {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
				startActivity(intent);
			} catch (Exception e) {
				Intent intent2 = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
				startActivity(intent2);
			}
		}
		mywebview = (WebView) findViewById(R.id.mywebview);

		// Set before the first load, so the server already sees this user agent on the initial
		// request.
		mywebview.getSettings().setUserAgentString(urlConfig.getUserAgent());

		WebViewClient myWebViewClient = new WebViewClient() {
			// Any load error replaces the current content with a fixed local notice about limited
			// connectivity. The null base URL gives that notice no origin for relative links.
			@Override
			public void onReceivedError(WebView webView, int errCode,
					String description, String failingUrl) {

				offlinePage = "<html><body><h3>Connexion au réseau local</h3></br><h6>Cette connexion a une connectivité limitée ou inexistante.</ br>Vous ne pourrez peut-être pas accéder à Internet ou à certaines ressources réseau.</h6></body></html>";
				mywebview.loadDataWithBaseURL(null, offlinePage, "text/html",
						"utf-8", null);
			}

			// Decides on each navigation whether the URL is a stream. A match is launched in the
			// external player and true is returned, so the WebView never loads it; anything else
			// returns false and loads normally.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.endsWith(".mp4") || url.startsWith("rtmp")
						|| url.endsWith("=movieshow")
						|| url.endsWith(".ts") || url.endsWith("m3u")
						|| url.endsWith(".avi") || url.endsWith("m3u8")
						|| url.endsWith(".ch")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri videoUri = Uri.parse(url);
						intent.setDataAndType(videoUri, "video/*");
						intent.setPackage("com.mxtech.videoplayer.ad");
						intent.putExtra("secure_uri", true);
						intent.putExtra("title", "Movieshow");

						startActivity(intent);
						// Shown only after startActivity returned without throwing.
						Toast.makeText(getApplicationContext(), "Ok",
								Toast.LENGTH_LONG).show();

					} catch (Exception e) {
						// Fallback that rebuilds the intent from the package's launch intent,
						// names its ActivityScreen component explicitly and marks the data as an
						// HLS playlist. When the package is not installed the launch intent is
						// null, and true is still returned, so the link is dropped silently.
						Intent intent = getPackageManager()
								.getLaunchIntentForPackage(
										"com.mxtech.videoplayer.ad");
						if (intent == null) {
							return true;
						}
						intent.setComponent(new ComponentName(
								"com.mxtech.videoplayer.ad",
								"com.mxtech.videoplayer.ad.ActivityScreen"));
						Uri videoUri = Uri.parse(url);
						intent.setDataAndType(videoUri, "application/x-mpegurl");
						intent.setPackage("com.mxtech.videoplayer.ad");
						intent.putExtra("secure_uri", true);
						intent.putExtra("title", "Movieshow");
						intent.putExtra("return_result", true);
						startActivity(intent);

					}
					return true;

				}

				return false;
			}
		};

		WebSettings webSettings = mywebview.getSettings();
		// JavaScript is needed by the page and by the javascript: URLs that dispatchKeyEvent loads
		// to forward keys.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		mywebview.setVerticalScrollBarEnabled(true);
		mywebview.setHorizontalScrollBarEnabled(true);
		mywebview.getSettings().setAllowFileAccess(true);

		// Cookies are accepted app-wide through the shared CookieManager, not only for this
		// WebView.
		CookieManager.getInstance().setAcceptCookie(true);
		m_androidId = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// With no ANDROID_ID, nothing is loaded and the custom client is never attached, which
		// leaves an empty WebView.
		if (m_androidId != null) {

			// The id is appended directly to the end of the base string, with no separator or
			// encoding.
			url = urlConfig.getBaseUrl() + m_androidId;
			mywebview.loadUrl(url);
			mywebview.setWebViewClient(myWebViewClient);

		}

	}

	// Runs before normal key dispatch. Every listed case returns true, so those events never reach
	// onKeyDown or the WebView's own key handling; only the default case goes to super. Forwarded
	// keys act on ACTION_DOWN only, so one press sends one call even though an ACTION_UP also
	// arrives.
	@SuppressLint("NewApi")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int valKey;
		switch (event.getKeyCode()) {
		
		case KeyEvent.KEYCODE_HOME:
			finish();
			break;
			
		// BACK acts on both down and up. A down event steps back when there is history, and every
		// BACK event then closes the activity if the current URL contains "authentification". For
		// example, pressing BACK on that page with no history finishes the activity on the down
		// event.
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN && mywebview.canGoBack()) {
				mywebview.goBack();
				finishOnAuthentificationPage();

			} else {

				finishOnAuthentificationPage();
			}
			break;
			
		// Arrows are sent as the browser keyCode values 38, 40, 37 and 39 (up, down, left, right),
		// so the page can treat them as keyboard arrows.
		case KeyEvent.KEYCODE_DPAD_UP:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ 38 + "\")");
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ 40 + "\")");
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ 37 + "\")");
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ 39 + "\")");
			}
			break;
		// Digits are sent as their ASCII codes, from 48 for 0 to 57 for 9.
		case KeyEvent.KEYCODE_0:
			valKey = 48;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		case KeyEvent.KEYCODE_1:
			valKey = 49;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		case KeyEvent.KEYCODE_2:
			valKey = 50;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		case KeyEvent.KEYCODE_3:
			valKey = 51;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		case KeyEvent.KEYCODE_4:
			valKey = 52;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		case KeyEvent.KEYCODE_5:
			valKey = 53;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		case KeyEvent.KEYCODE_6:
			valKey = 54;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		case KeyEvent.KEYCODE_7:
			valKey = 55;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		case KeyEvent.KEYCODE_8:
			valKey = 56;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		case KeyEvent.KEYCODE_9:
			valKey = 57;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		// Numpad ENTER, ENTER and DPAD_CENTER all send 13, the Enter code, so a remote's select
		// button acts as Enter in the page.
		case KeyEvent.KEYCODE_NUMPAD_ENTER:
			valKey = 13;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
			valKey = 13;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			valKey = 13;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mywebview.loadUrl("javascript:Main.processKeyDown2(" + "\""
						+ valKey + "\")");
			}
			break;
		// Any unlisted key gets the default dispatch, which includes onKeyDown.
		default:
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	// Returns true for a BACK down event: it steps back in history when possible and otherwise
	// finishes. Every other key goes to the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (mywebview.canGoBack()) {
					mywebview.goBack();

				} else {

					finish();
				}
				return true;

			}

		}
		return super.onKeyDown(keyCode, event);
	}

	// Finishes the activity when the WebView's current URL contains "authentification". A null
	// URL, as before any page has loaded, counts as no match.
	public void finishOnAuthentificationPage() {

		if (mywebview.getUrl() != null && mywebview.getUrl().contains("authentification")) {
			this.finish();

		}

	}

}
