/*
 * Shows an HTML payment page, passed in the "html" intent extra, in a WebView and hands pay-scheme
 * links to another app. onCreate inflates the layout, sets up the WebView in initView, then loads
 * the HTML. MyWebViewClient handles every navigation and sets isIntentWx when it launches the
 * other app. onResume turns that flag into result code 111 and closes. isNet is shared between the
 * error and page-finished callbacks so that a failed load keeps the WebView hidden.
 */
package com.galmevex.authsdk.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmevex.authsdk.app.utils.Logger;
import com.galmevex.authsdk.app.utils.MResource;

public class WebPayActivity extends BaseActivity {

	WebView webTxtImg;
	View view;
	/**
	 * Starts true and is only ever set false, by onReceivedError. After one failed load, later
	 * finished pages never make the WebView visible again.
	 */
	private Boolean isNet = true;
	/**
	 * Set when the external pay app is launched and read in onResume, which runs when the user
	 * comes back to this screen.
	 */
	boolean isIntentWx = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = MResource.getLayoutIdByName(this, "jmt_sdk_web_pay_activity");
		view = View.inflate(this, layoutId, null);
		setContentView(view);
		initView();
		String html = getIntent().getStringExtra("html");
		Logger.i("html__", html);

		showLoading();
		// initView must run first because it assigns webTxtImg. The about:blank base gives
		// relative links in the HTML no site to resolve against.
		webTxtImg.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webTxtImg != null) {
			webTxtImg.destroy();
		}
	}

	@Override
	public void onBackPressed() {
		if (webTxtImg.canGoBack()) {
			webTxtImg.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		// finish() does not stop this method, so super.onResume() still runs, as the platform
		// requires of every onResume override.
		if (isIntentWx) {
			setResult(111, new Intent());
			finish();
		}

		super.onResume();
	}

	private void initView() {
		webTxtImg = (WebView) view.findViewById(MResource.getViewIdByName(this, "web_txt_img"));
		webTxtImg.getSettings().setJavaScriptEnabled(true);
		webTxtImg.setWebViewClient(new MyWebViewClient());
		webTxtImg.setWebChromeClient(new MyWebChromeClient());
		webTxtImg.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webTxtImg.getSettings().setUseWideViewPort(true);
		webTxtImg.getSettings().setLoadWithOverviewMode(true);
		webTxtImg.setHorizontalScrollBarEnabled(false);
		webTxtImg.getSettings().setSupportZoom(true);
		webTxtImg.setBackgroundColor(Color.TRANSPARENT);
		webTxtImg.getSettings().setBuiltInZoomControls(false);
		webTxtImg.getSettings().setDomStorageEnabled(true);
		webTxtImg.clearMatches();

		/* 开启混合模式 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webTxtImg.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// Returning null lets the WebView fetch every resource itself.
			return null;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			webTxtImg.setVisibility(View.GONE);
			isNet = false;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Only URLs beginning with this prefix leave the WebView through an ACTION_VIEW
			// intent, and hideLoading runs only on this path.
			boolean isWeixinPay = url.startsWith("weixin://wap/pay?");

			if (isWeixinPay) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				hideLoading();
				isIntentWx = true;
			} else {
				view.loadUrl(url);
			}
			Logger.i("weixin_pay", url);
			// Always true, so the WebView never navigates on its own. Every other URL is reloaded
			// explicitly in this same view with loadUrl.
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {

			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (isNet) {
				webTxtImg.setVisibility(View.VISIBLE);
			}
		}

		// 处理https请求：证书错误时不继续加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}
	}
}
