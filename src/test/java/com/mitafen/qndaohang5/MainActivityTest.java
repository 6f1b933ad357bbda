/*
 * Drives MainActivity through Robolectric and checks its tab bar, back/next history, refresh
 * button, home reset, about dialog, exit prompt and file upload. start() builds a fresh activity
 * before each test. The helpers read state through shadows: the WebView's last loaded URL, view
 * visibility, and the resource id an ImageView's drawable was made from. Clicks idle the main
 * looper, so work the activity posts has run before anything is asserted.
 */
package com.mitafen.qndaohang5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The page the activity loads at start; the tab pages are named relative to it.
	 */
	private static final String HOME = "http://m.portal.example/";
	private static final String A = "http://news.example/a", B = "http://news.example/b";
	private MainActivity activity;
	private WebView web;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		web = activity.findViewById(R.id.myWebView);
	}

	private String url() {
		return shadowOf(web).getLastLoadedUrl();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Runs whatever the click posted to the main thread, such as dialogs or loads, before the
		// caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private int image(int id) {
		// Gives the R.drawable id the image was created from, so tests can compare it with
		// drawable constants directly.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** A link click as the WebView handles it: the client is asked, then the WebView loads it. */
	private void follow(String link) {
		// false means the activity lets the WebView open the link itself, which is when its
		// history records it; loadUrl then makes it the last loaded URL.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		web.loadUrl(link);
	}

	private boolean back() {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startLoadsHomeWithTheTabBar() {
		assertEquals(HOME, url());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(View.VISIBLE, visibility(R.id.btLayout));
		assertEquals(View.INVISIBLE, visibility(R.id.fuckLayout));
	}

	@Test
	public void tabsLoadTheirPagesAndSwitchImages() {
		click(R.id.bt_baidu);
		assertEquals(HOME + "tao.html", url());
		assertEquals(R.drawable.bt_taobao_select_3, image(R.id.bt_baidu));
		assertEquals(R.drawable.bt_baidu, image(R.id.bt_home));
		click(R.id.bt_taobao);
		assertEquals(HOME + "app.html", url());
		assertEquals(R.drawable.bt_taobao_select_4, image(R.id.bt_taobao));
		assertEquals(R.drawable.bt_taobao_3, image(R.id.bt_baidu));
		// A is loaded directly rather than through follow(), so clicking the already selected tab
		// must leave A in place instead of reloading app.html.
		web.loadUrl(A);
		click(R.id.bt_taobao);
		assertEquals(A, url());
		click(R.id.bt_home);
		assertEquals(HOME, url());
		assertEquals(R.drawable.bt_baidu_select, image(R.id.bt_home));
		assertEquals(R.drawable.bt_taobao_4, image(R.id.bt_taobao));
	}

	@Test
	public void linksAreRecordedAndBackAndNextWalkThem() {
		follow(A);
		follow(B);
		assertEquals(View.VISIBLE, visibility(R.id.fuckLayout));
		assertEquals(View.INVISIBLE, visibility(R.id.btLayout));
		// History is HOME, A, B. Back gives A, next gives B, and a second next at the end stays on
		// B.
		click(R.id.bt_back);
		assertEquals(A, url());
		click(R.id.bt_next);
		assertEquals(B, url());
		click(R.id.bt_next);
		assertEquals(B, url());
		click(R.id.bt_back);
		// Following c from A drops the forward entry B, so back then next lands on c rather than
		// B.
		follow("http://news.example/c");
		click(R.id.bt_back);
		assertEquals(A, url());
		click(R.id.bt_next);
		assertEquals("http://news.example/c", url());
		click(R.id.bt_back);
		click(R.id.bt_back);
		assertEquals(HOME, url());
		assertEquals(View.VISIBLE, visibility(R.id.btLayout));
		assertEquals(View.INVISIBLE, visibility(R.id.fuckLayout));
		// Back at HOME has restored the tab bar; next there is expected to load nothing new.
		click(R.id.bt_next);
		assertEquals(HOME, url());
	}

	@Test
	public void progressSwitchesBetweenStopAndRefresh() {
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		chrome.onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, visibility(R.id.bar));
		assertEquals(R.drawable.onclick_stop, image(R.id.bt_refresh));
		click(R.id.bt_refresh);
		// While a page is loading at 40%, the refresh button acts as stop, so clicking it must not
		// reload.
		assertEquals(0, shadowOf(web).getReloadInvocations());
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, visibility(R.id.bar));
		assertEquals(R.drawable.onclick_refresh, image(R.id.bt_refresh));
		click(R.id.bt_refresh);
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void home2LoadsHomeAndClearsTheHistory() {
		follow(A);
		click(R.id.bt_home2);
		assertEquals(HOME, url());
		assertEquals(View.VISIBLE, visibility(R.id.btLayout));
		// bt_home2 has wiped the history, so back has no earlier page and HOME stays loaded.
		click(R.id.bt_back);
		assertEquals(HOME, url());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		click(R.id.bt_about);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message.contains(activity.getString(R.string.app_name)));
		assertTrue(message.contains("v1.0.1"));
	}

	@Test
	public void backKeyAtTheStartAsksBeforeExit() {
		// Back on the start page is consumed and opens a confirm dialog: the negative button keeps
		// the activity running, the positive one finishes it.
		assertTrue(back());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyInAPageStepsBack() {
		follow(A);
		assertTrue(back());
		assertEquals(HOME, url());
		assertEquals(View.VISIBLE, visibility(R.id.btLayout));
		// Stepping back from a page shows no dialog; only a second back, now at HOME, asks about
		// exiting.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void fileUploadHandsThePickedFileToThePage() {
		List<Uri> received = new ArrayList<>();
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		ShadowActivity shadow = shadowOf(activity);
		Uri file = Uri.parse("content://files/1");
		// The page's callback just collects whatever the activity hands back. The chooser is
		// started with request code 998 and wraps an ACTION_GET_CONTENT intent.
		chrome.openFileChooser(received::add, "", "");
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(998, started.requestCode);
		Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(file));
		chrome.openFileChooser(received::add, "", "");
		// A cancelled pick must still answer the callback, with null, so the collected list is
		// exactly [file, null].
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(file, null), received);
	}
}
