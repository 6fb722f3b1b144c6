/*
 * Robolectric tests that start MainActivity through the app's real launcher intent and check what
 * it does. They cover the page it loads in its WebView, which activities it starts, how it handles
 * video links and load errors, and how it routes remote-control keys. Each test builds a fresh
 * activity through launch, after setting the device's ANDROID_ID. The install helpers register
 * fake packages with the shadow package manager, so the activity sees them as installed. Results
 * are read back from shadows: the last loaded URL, the next started activity and the latest toast.
 */
package com.example.movieshow.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.movieshow.tv.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Package name the activity looks for at start-up; when no launcher activity under it is
	 * installed, a store page for this id is opened instead.
	 */
	private static final String PLAYER = "com.mxtech.videoplayer.ad";
	private static final String DEVICE_ID = "a1b2c3d4e5f6";

	private Application app = RuntimeEnvironment.getApplication();

	/** Starts MainActivity as the launcher does, with the given ANDROID_ID (none when null). */
	private MainActivity launch(String androidId) {
		// Writes the id before the activity is built, because the activity reads it while
		// starting; with null the test at 77 shows that no page is loaded.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Guards that the manifest's launcher entry really is MainActivity, so every test goes
		// through the real entry point.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		// setup runs the activity through create, start and resume, so page loading and the player
		// check have already happened when this returns.
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	private WebView webView(MainActivity activity) {
		return (WebView) activity.findViewById(R.id.mywebview);
	}

	private void install(ComponentName activity, IntentFilter filter) throws Exception {
		ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
		// The activity must be registered before an intent filter can be attached to it.
		packageManager.addActivityIfNotPresent(activity);
		packageManager.addIntentFilterForActivity(activity, filter);
	}

	private void installPlayer() throws Exception {
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A MAIN/LAUNCHER activity under PLAYER is what the test at 96-97 needs for the player to
		// count as installed.
		install(new ComponentName(PLAYER, PLAYER + ".ActivityScreen"), launcher);
	}

	private void press(MainActivity activity, int keyCode) {
		// Sends down then up, like a real press; the test at 149-150 shows the activity forwards
		// keys on down only.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void startLoadsTheSiteForThisDeviceOnlyWithADeviceId() {
		assertTrue(app instanceof MovieShow);
		MainActivity activity = launch(DEVICE_ID);
		WebView web = webView(activity);
		UrlConfig urlConfig = new UrlConfig();
		// The loaded URL is the base URL with the device id appended, e.g. base + "a1b2c3d4e5f6".
		assertEquals(urlConfig.getBaseUrl() + DEVICE_ID, shadowOf(web).getLastLoadedUrl());
		assertEquals(urlConfig.getUserAgent(), web.getSettings().getUserAgentString());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertFalse(activity.getSupportActionBar().isShowing());

		assertNull(shadowOf(webView(launch(null))).getLastLoadedUrl());
	}

	@Test
	public void playerCheckOpensTheStoreOnlyWhenThePlayerIsMissing() throws Exception {
		Intent store = shadowOf(launch(DEVICE_ID)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + PLAYER, store.getDataString());

		// with no store app on the device, the store's web page opens instead
		shadowOf(app).checkActivities(true);
		// With checkActivities on, an intent that no registered activity matches fails, so the
		// market link fails; only this https browser can take the web fallback.
		IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
		https.addCategory(Intent.CATEGORY_DEFAULT);
		https.addDataScheme("https");
		install(new ComponentName("org.example.browser", "org.example.browser.Browser"), https);
		store = shadowOf(launch(DEVICE_ID)).getNextStartedActivity();
		assertEquals("https", store.getScheme());
		assertEquals(PLAYER, store.getData().getQueryParameter("id"));

		installPlayer();
		assertNull(shadowOf(launch(DEVICE_ID)).getNextStartedActivity());
	}

	@Test
	public void videoLinksGoToThePlayerAndOtherLinksStay() throws Exception {
		installPlayer();
		MainActivity activity = launch(DEVICE_ID);
		WebView web = webView(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String site = new UrlConfig().getBaseUrl();
		String video = site + "film.mp4";
		// A link ending in .mp4 returns true, meaning the activity handles it by starting the
		// player and the WebView does not load it.
		assertTrue(client.shouldOverrideUrlLoading(web, video));
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PLAYER, play.getPackage());
		assertEquals("video/*", play.getType());
		assertEquals(video, play.getDataString());
		assertEquals("Movieshow", play.getStringExtra("title"));
		assertEquals("Ok", ShadowToast.getTextOfLatestToast());

		// Other links return false, so the WebView loads them itself and nothing is started.
		assertFalse(client.shouldOverrideUrlLoading(web, site + "page.html"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void videoLinkWithThePlayerMissingDoesNotCrash() {
		MainActivity activity = launch(DEVICE_ID);
		// Drains the store intent from launch, so the final null check sees only what the video
		// link started.
		shadowOf(activity).getNextStartedActivity();
		// With checkActivities on and no player installed, starting the player fails; the link
		// must still be consumed without a crash.
		shadowOf(app).checkActivities(true);
		WebView web = webView(activity);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new UrlConfig().getBaseUrl() + "film.mp4"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void loadErrorShowsTheLocalNetworkPage() {
		WebView web = webView(launch(DEVICE_ID));
		// Simulates a DNS failure on the page that launch loaded.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline",
				shadowOf(web).getLastLoadedUrl());
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		assertEquals("text/html", page.mimeType);
		assertTrue(page.data.contains("Connexion au réseau local"));
	}

	@Test
	public void remoteKeysReachThePageOnPressOnly() {
		MainActivity activity = launch(DEVICE_ID);
		WebView web = webView(activity);
		// Each pair is an Android key code and the number passed to the page: DPAD_UP gives 38, 7
		// gives 55 and ENTER gives 13.
		int[][] keys = { { KeyEvent.KEYCODE_DPAD_UP, 38 }, { KeyEvent.KEYCODE_7, 55 }, { KeyEvent.KEYCODE_ENTER, 13 } };
		for (int[] key : keys) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key[0]));
			assertEquals("javascript:Main.processKeyDown2(\"" + key[1] + "\")", shadowOf(web).getLastLoadedUrl());
		}
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		// The up event forwards nothing, so the last URL is still the one from ENTER.
		assertEquals("javascript:Main.processKeyDown2(\"13\")", shadowOf(web).getLastLoadedUrl());

		// a key the app does not use, such as volume, is left to the system
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void backGoesBackAndClosesOnTheAuthentificationPageHomeCloses() {
		MainActivity activity = launch(DEVICE_ID);
		WebView web = webView(activity);
		// With history available, Back calls goBack once and leaves the activity open.
		shadowOf(web).setCanGoBack(true);
		press(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		// On the authentification page, Back finishes the activity instead of going back.
		web.loadUrl(new UrlConfig().getBaseUrl() + "authentification");
		press(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());

		MainActivity home = launch(DEVICE_ID);
		press(home, KeyEvent.KEYCODE_HOME);
		assertTrue(home.isFinishing());

		MainActivity noHistory = launch(DEVICE_ID);
		// Here canGoBack is never set, so with no history Back finishes the activity.
		noHistory.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(noHistory.isFinishing());

		// with no device id no page is loaded, and Back keeps the app open
		MainActivity noPage = launch(null);
		// With no page loaded, Back leaves the activity open.
		press(noPage, KeyEvent.KEYCODE_BACK);
		assertFalse(noPage.isFinishing());
	}
}
