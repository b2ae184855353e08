/*
 * Shows the web app's main page in one full-screen WebView and lets that page call back into the
 * app through a JavaScript bridge. onCreate reads the launch extras and a stored preference, sets
 * up the WebView (JavaScript on, no cache, zoom, no file access), installs the two clients and the
 * bridge, then loads a fixed start page. HelloWebViewClient keeps every link inside the view and
 * clears history on login and menu pages, which changes what the back key does in onKeyDown.
 * onPause and onResume forward to the WebView by reflection, and onDestroy hands the layout under
 * R.id.mainbg to ViewUnbindHelper for teardown.
 */
package com.sytaza.newsynm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity extends Activity {

	private WebView webView;
	private String title;
	private String memo;
	private String gubun="";
	private String url="";
	private String appHost="";
	private SharedPreferences pref=null;
	private ImageButton btn_home;
	/**
	 * Created with the activity on the main thread, so runnables that the bridge posts here run
	 * where views may be touched.
	 */
	private final Handler handler = new Handler();
	private Activity act=null;
	/**
	 * Holds the URL of the last page that finished loading, as written by HelloWebViewClient.
	 */
	String currUrl="";
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	// 메인 화면의 구성
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Intent it = getIntent();
		gubun=it.getStringExtra("gubun");
		url=it.getStringExtra("url");
		pref = getSharedPreferences(utils.group, MODE_PRIVATE);
		appHost=pref.getString("appHost", "");
		act=this;
		
		webView = findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		// Every load goes to the network instead of the HTTP cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new HelloWebViewClient());
		 
		webView.setWebChromeClient(new ProxyWebChromeClient());
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        
        webSettings.setSupportZoom(true); //화면 확대 축소 가능유무

		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
        
		webSettings.setAllowFileAccess(false);
		
		// Page scripts reach AndroidBridge as window.HybridApp, and only its @JavascriptInterface
		// methods can be called.
		webView.addJavascriptInterface(new AndroidBridge(), "HybridApp");
		
		Log.e("count",String.valueOf(url));
		// The start page is fixed; the url extra only shows up in the log line above.
		webView.loadUrl("https://newsapp.example/m/page/main.html");

	}
	/**
	 * 저장된 번호에서 특수문자를 제거한다.
	 */

	public String onlyTelNum(String pho) {
		if(pho==null) return "";
		StringBuffer strBuf = new StringBuffer();
		char tempChar;
		// Character.isDigit also accepts non-ASCII Unicode digits, and those are kept unchanged.
		for (int i = 0; i < pho.length(); i++) {
			tempChar = pho.charAt(i);
			if (Character.isDigit(tempChar)) {
				strBuf.append(tempChar);
			}
		}
		String r=strBuf.toString();
		// Example: "+82 10-1234-5678" gives the 12 digits "821012345678", and the replacement
		// yields "01012345678". Only a leading "821" is replaced. Inputs under 11 digits come
		// back as digits only.
		if(r.length()>=11){
			r=r.replaceFirst("^821","01");
		}
		return r;
	}
	
	private void showDialog(String title, String msg){
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle(title);// 제목부분

		alt_bld.setMessage(msg);// 내용부분

		alt_bld.setPositiveButton("확인",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// 버튼 클릭시 동작
				dialog.dismiss();
			}
		});

		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	
	/**
	 * Back walks the WebView history and finishes the activity once there is none left; other keys
	 * go to the default handling, but false is returned in every case.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				this.finish();
			}
		} else {
			super.onKeyDown(keyCode, event);
		}
		return false;
	}


	protected void onPause() {
		super.onPause();
		callHiddenWebViewMethod("onPause");
		Log.i("onPause", "resumeTimers  ");
	
		Log.i("onPause", "isFinishing  ");
	}

	protected void onResume() {
		super.onResume();
		callHiddenWebViewMethod("onResume");
		Log.i("onResume", "resumeTimers  ");
	}

	/**
	 * Looks up a public no-argument WebView method by name and calls it on the current view;
	 * lookup or call failures are only logged, and nothing happens while webView is still null.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
				Log.i("", "No such method: " + name + e);
			} catch (IllegalAccessException e) {
				Log.i("", "Illegal Access: " + name + e);
			} catch (InvocationTargetException e) {
				Log.i("", "Invocation Target Exception: " + name + e);
			}
		}
	}
	/**
	 * Page alert() calls become long toasts; confirm() lets the script go on, and returning true
	 * suppresses the default dialog.
	 */
	private class ProxyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			
			Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
			result.confirm();
			return true;
		    
		}
	}
	
    public class HelloWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
        	// Once any of these pages finishes loading, earlier history is dropped, so back from
        	// it finishes the activity instead of returning to earlier pages.
        	if(url.indexOf("phone_menu.php")>=0||url.indexOf("loged.php")>=0||url.indexOf("login.php")>=0){
	        	view.clearHistory();
        	}
        	currUrl=url;
        	
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Loads every requested URL in this same view and returns true, so no navigation is
        	// handed to another app.
        	view.loadUrl(url);        	
            return true;
        }
    }
    
	private class AndroidBridge {
		@SuppressWarnings("deprecation")
		@SuppressLint("JavascriptInterface")
		@JavascriptInterface
		public void closeKeyboard() {
			// Bridge methods run on a WebView background thread, so the keyboard is hidden on the
			// main thread through the handler.
			handler.post(new Runnable() {
				public void run() {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
				}
			});
		}
	}

    
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; the helper destroys any WebView it finds under this view, so
		// webView must not be used afterward.
		ViewUnbindHelper.unbindReferences(this, R.id.mainbg);


	}


}
