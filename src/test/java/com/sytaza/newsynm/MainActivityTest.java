/*
 * Drives MainActivity under Robolectric and checks it from outside through the shadow of its
 * WebView. The tests cover what loads at start, how the WebViewClient and WebChromeClient react,
 * the back key, the HybridApp bridge, and the lifecycle and teardown of the view tree. JUnit
 * builds the four fields anew for every test method, so each test starts from a freshly resumed
 * activity. onlyTelNum and ViewUnbindHelper.unbindReferences are also called directly with fixed
 * inputs.
 */
package com.sytaza.newsynm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup() takes the activity through create, start and resume, so the layout is inflated and
	 * the first load has been issued before any test runs; test 6 relies on that resume having
	 * reached the WebView.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();
	private final WebView webView = (WebView) activity.findViewById(R.id.webView1);
	/**
	 * The shadow records loads, history clearing, goBack calls and lifecycle calls made on this
	 * WebView, which the asserts read back.
	 */
	private final ShadowWebView shadowWebView = shadowOf(webView);

	// 1: 시작 화면, 런처 항목
	@Test
	public void startLoadsMainPageWithBridge() {
		assertEquals(MainActivity.class.getName(), activity.getPackageManager()
				.getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
		assertEquals("https://newsapp.example/m/page/main.html", shadowWebView.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertNotNull(shadowWebView.getJavascriptInterface("HybridApp"));
	}

	// 2: 링크는 같은 WebView에서, 로그인 계열 페이지는 기록을 지운다
	@Test
	public void linksLoadInPlaceAndLoginPagesClearHistory() {
		WebViewClient client = shadowWebView.getWebViewClient();
		// true tells the WebView that the client handled the link itself, and the next assert
		// shows it did so by loading the URL into this same WebView.
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://newsapp.example/m/page/news.html"));
		assertEquals("https://newsapp.example/m/page/news.html", shadowWebView.getLastLoadedUrl());
		client.onPageFinished(webView, "https://newsapp.example/m/page/news.html");
		assertFalse(shadowWebView.wasClearHistoryCalled());
		// Only the login page triggers clearHistory here, and its URL is also kept in currUrl.
		client.onPageFinished(webView, "https://newsapp.example/m/login.php");
		assertTrue(shadowWebView.wasClearHistoryCalled());
		assertEquals("https://newsapp.example/m/login.php", activity.currUrl);
	}

	// 3: 뒤로 키
	@Test
	public void backGoesBackThenFinishes() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The shadow answers canGoBack from this flag, so the same key event takes the two
		// branches in turn.
		shadowWebView.setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowWebView.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowWebView.setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	// 4: alert()는 토스트로, 스크립트는 계속된다
	@Test
	public void alertShowsToastAndConfirms() {
		// The no-op receiver lets a JsResult exist outside a real WebView; getResult then tells
		// whether the chrome client confirmed it.
		JsResult result = new JsResult(r -> { });
		assertTrue(shadowWebView.getWebChromeClient().onJsAlert(webView, "", "알림", result));
		assertEquals("알림", ShadowToast.getTextOfLatestToast());
		assertTrue(result.getResult());
	}

	// 5: HybridApp.closeKeyboard()
	@Test
	public void bridgeClosesKeyboard() throws Exception {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(webView, 0);
		Object bridge = shadowWebView.getJavascriptInterface("HybridApp");
		// The bridge is reached by reflection, and the annotation check makes sure the method is
		// exposed to page scripts.
		Method closeKeyboard = bridge.getClass().getMethod("closeKeyboard");
		assertNotNull(closeKeyboard.getAnnotation(JavascriptInterface.class));
		closeKeyboard.setAccessible(true);
		closeKeyboard.invoke(bridge);
		// Runs whatever the bridge posted to the main thread before the keyboard state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	// 6: 일시정지와 재개
	@Test
	public void webViewPausesAndResumesWithActivity() {
		assertTrue(shadowWebView.wasOnResumeCalled());
		controller.pause();
		assertTrue(shadowWebView.wasOnPauseCalled());
	}

	// 7: 종료 시 mainbg 아래를 정리
	@Test
	public void destroyUnbindsTreeAndDestroysWebView() {
		// This is fetched before destroy because after teardown the container is expected to be
		// empty.
		ViewGroup mainbg = (ViewGroup) activity.findViewById(R.id.mainbg);
		controller.pause().stop().destroy();
		assertTrue(shadowWebView.wasDestroyCalled());
		assertEquals(0, mainbg.getChildCount());
	}

	// 8: 전화번호
	@Test
	public void onlyTelNumKeepsDigitsAndReplacesLeadingCountryCode() {
		// Worked example: the digits of the first number are 821012345678, and the leading 82
		// becomes 0, giving 01012345678. A number that already starts with 0 keeps its digits, and
		// null gives an empty string.
		assertEquals("01012345678", activity.onlyTelNum("+82 10-1234-5678"));
		assertEquals("01082134567", activity.onlyTelNum("010-8213-4567"));
		assertEquals("", activity.onlyTelNum(null));
	}

	// 9: ViewUnbindHelper를 직접 부른다
	@Test
	public void unbindClearsViewTree() {
		FrameLayout root = new FrameLayout(activity);
		View button = new View(activity);
		button.setOnClickListener(v -> { });
		button.setTag("tag");
		ImageView image = new ImageView(activity);
		image.setImageResource(R.drawable.ic_launcher);
		root.addView(button);
		root.addView(image);
		ViewUnbindHelper.unbindReferences(root);
		assertFalse(button.hasOnClickListeners());
		assertNull(button.getTag());
		assertNull(image.getDrawable());
		assertEquals(0, root.getChildCount());
	}
}
