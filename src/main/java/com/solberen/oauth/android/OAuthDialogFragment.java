package com.solberen.oauth.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;

public class OAuthDialogFragment extends DialogFragment {

	// Public static
	public static final String TAG = OAuthDialogFragment.class.getSimpleName();
	public static final int DEFAULT_TITLE_BACKGROUND_COLOR = Color.BLUE;
	public static final int DEFAULT_TITLE_TEXT_COLOR = Color.WHITE;

	// Constants
	private static final float DIALOG_WIDTH = 40;
	private static final float DIALOG_HEIGHT = 60;
	private static final float DIALOG_PADDING = 0.5f;
	private static final int TITLE_MARGIN = 4;
	private static final int TITLE_PADDING = 2;

	// Properties
	private String url;
	private String callbackUrl;
	private String authCodeParameterName;
	private int titleBackgroundColor;
	private int titleTextColor;

	// Widgets
	private LinearLayout content;
	private TextView titleTv;
	private ProgressBar progressBar;
	private EditText focusHack;
	private CustomWebView webView;

	// Listeners
	private Listener _listener;

	// Listener implementation
	private final Listener listener = new Listener() {
		@Override
		public void onCancel() {
			// Each callback forwards only while _listener is set and then clears it, so the caller
			// gets exactly one outcome; the onCancel that onDismiss always sends after a success
			// or error is dropped.
			if (_listener != null) {
				Log.d(TAG, "Listener.onCancel()");
				_listener.onCancel();
				_listener = null;
			}
		}

		@Override
		public void onError(Exception error) {
			if (_listener != null) {
				Log.d(TAG, "Listener.onError() : " + error);
				_listener.onError(error);
				_listener = null;
			}
		}

		@Override
		public void onSuccess(String authCode) {
			if (_listener != null) {
				Log.d(TAG, "Listener.onSuccess()");
				_listener.onSuccess(authCode);
				_listener = null;
			}
		}
	};

	// --------------------------
	// Static
	// --------------------------

	/**
	 * Clears the cookie jar.
	 * 
	 * @param context
	 */
	public static void clearCookies(Context context) {
		// createInstance runs first because older platforms require a CookieSyncManager before
		// CookieManager use; an IllegalStateException is logged and the cookies stay.
		CookieSyncManager.createInstance(context);

		try {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}
		catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	// --------------------------
	// Private
	// --------------------------

	/**
	 * Creates and set up a TextView.
	 * 
	 * @return
	 */
	private TextView createTitleTv() {
		titleTv = new TextView(getActivity());

		titleTv.setText("");
		titleTv.setGravity(Gravity.CENTER_VERTICAL);
		titleTv.setTextColor(titleTextColor);
		titleTv.setTypeface(Typeface.DEFAULT_BOLD);
		titleTv.setBackgroundColor(titleBackgroundColor);
		// Raw pixels, not dp: 6 left and 4 on the other sides, with 6 between text and drawable.
		titleTv.setPadding(TITLE_PADDING * 3, TITLE_PADDING * 2, TITLE_PADDING * 2, TITLE_PADDING * 2);
		titleTv.setCompoundDrawablePadding(TITLE_PADDING * 3);

		return titleTv;
	}

	/**
	 * Creates and set up a WebView.
	 * 
	 * @return
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private CustomWebView createWebView() {
		// Cookies are cleared before every load, so the page never sees a session from an earlier
		// dialog.
		clearCookies(getActivity());
		webView = new CustomWebView(getActivity(), null, android.R.attr.webViewStyle);

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new OAuthWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new OAuthWebChromeClient());
		webView.loadUrl(url);

		FrameLayout.LayoutParams fillParentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(fillParentParams);

		return webView;
	}

	/**
	 * Returns a LinearLayout.Params with the size of the Dialog.
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	private LinearLayout.LayoutParams getDialogSize() {
		Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
		float winWidth;
		float winHeight;
		// Size is the screen minus 40dp wide and 60dp high; the 0.5 rounds to whole pixels.
		// Example: 1080x1920 at density 3 gives 1080-120=960 by 1920-180=1740.
		float scale = getActivity().getResources().getDisplayMetrics().density;
		Point displaySize = new Point();

		// Gets the screen width and height
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// getSize needs API 13; older platforms use the deprecated getWidth/getHeight.
			display.getSize(displaySize);
			winWidth = displaySize.x;
			winHeight = displaySize.y;
		}
		else {
			winWidth = display.getWidth();
			winHeight = display.getHeight();
		}

		// Returns a LinearLayout.Params to set the dialog's width and height.
		return new LinearLayout.LayoutParams((int) winWidth - (int) (DIALOG_WIDTH * scale + DIALOG_PADDING), (int) winHeight - (int) (DIALOG_HEIGHT * scale + DIALOG_PADDING));
	}

	/**
	 * Hides the ProgressBar and shows the WebView.
	 */
	private void hideProgressBar() {
		LinearLayout content = this.content;

		if (null != webView && null != content) {
			// content holds only one child at a time: either the web view or the progress bar.
			content.removeAllViews();

			// Creates the LayoutParams
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.TOP;

			// Request focus
			webView.requestFocus();

			// Add the web view
			content.addView(webView, layoutParams);
		}
	}

	/**
	 * Shows the ProgressBar and hides the WebView.
	 */
	private void showProgressBar() {
		LinearLayout content = this.content;

		// Both checks make this a no-op before onCreateDialog has built the views.
		if (null != progressBar && null != content) {
			content.removeAllViews();

			// Creates the LayoutParams
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;

			// Adds the progress bar
			content.addView(progressBar, layoutParams);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(TAG, "onCancel");
		super.onCancel(dialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Fields, including the listener and web view, survive configuration changes only because
		// of this; the listener is never written to the Bundle.
		setRetainInstance(true);
		// A fragment recreated after its process was killed gets its values back from the saved state.
		if (null != savedInstanceState) {
			setArguments(savedInstanceState);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Log.d(TAG, "onCreateDialog");
		super.onCreateDialog(savedInstanceState);

		if (null == _listener) {
			Log.e(TAG, "Listener is null.");
		}

		// Progress Bar
		progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
		progressBar.setIndeterminate(true);
		LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarLayoutParams.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(progressBarLayoutParams);
		progressBar.setVisibility(View.VISIBLE);

		// Creates the hidden, focusable focus hack
		focusHack = new EditText(getActivity());
		focusHack.setVisibility(View.GONE);
		LinearLayout.LayoutParams focusHackLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		focusHack.setLayoutParams(focusHackLayoutParams);
		focusHack.setFocusable(true);

		// Creates the dialog
		RelativeLayout layout = new RelativeLayout(getActivity());
		content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayoutParams.gravity = Gravity.CENTER;

		LinearLayout contentLayout = new LinearLayout(getActivity());
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		contentLayout.addView(createTitleTv());
		contentLayout.addView(focusHack);
		contentLayout.addView(content, contentLayoutParams);

		// content is already built here, because the page callbacks swap the progress bar and web
		// view inside it.
		createWebView();

		layout.addView(contentLayout, getDialogSize());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);

		Dialog dialog = builder.create();
		// Must be requested before the dialog is shown, when AlertDialog installs its content.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public void onDestroyView() {
		// With a retained instance, clearing the dismiss message keeps the view teardown on a
		// configuration change from dismissing the dialog, which would also send onCancel.
		if (null != getDialog() && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}

		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Log.d(TAG, "onDismiss");
		super.onDismiss(dialog);

		if (null != webView) {
			try {
				webView.stopLoading();
			}
			catch (Exception e) {
				Log.e(TAG, "Exception while stopping web view.", e);
			}
			// Clearing the reference makes later hideProgressBar calls do nothing.
			webView = null;
		}

		// Runs on every dismissal, including those after onSuccess or onError; the one-shot
		// wrapper turns those into no-ops, so only a user dismissal reaches the caller as a
		// cancel.
		listener.onCancel();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);

		// Store values
		outState.putString("url", url);
		outState.putString("callbackUrl", callbackUrl);
		outState.putString("authCodeParameterName", authCodeParameterName);
		outState.putInt("titleBackgroundColor", titleBackgroundColor);
		outState.putInt("titleTextColor", titleTextColor);
	}

	@Override
	public void setArguments(Bundle args) {
		Log.d(TAG, "setArguments(Bundle)");

		// Reads straight into fields without calling super, so getArguments() is not set; args
		// must not be null, and a missing color key reads as 0.
		url = args.getString("url");
		callbackUrl = args.getString("callbackUrl");
		authCodeParameterName = args.getString("authCodeParameterName");
		titleBackgroundColor = args.getInt("titleBackgroundColor");
		titleTextColor = args.getInt("titleTextColor");
	}

	/**
	 * Set the dialog properties.
	 * 
	 * @param url
	 *            The url to open.
	 * @param callbackUrl
	 *            The base url used in the callback.
	 * @param authCodeParameterName
	 *            The name of the auth code parameter in the callback url.
	 * @param titleBackgroundColor
	 *            Sets the title's background color.
	 * @param titleTextColor
	 *            Sets the title's text color.
	 * @param listener
	 *            The listener.
	 */
	public void setArguments(String url, String callbackUrl, String authCodeParameterName, int titleBackgroundColor, int titleTextColor, Listener listener) {
		Log.d(TAG, "setArguments(Themed)");

		// Sets the properties
		this.url = url;
		this.callbackUrl = callbackUrl;
		// The listener is held only in memory and is lost if the fragment is recreated from a
		// Bundle.
		_listener = listener;
		this.authCodeParameterName = authCodeParameterName;
		this.titleBackgroundColor = titleBackgroundColor;
		this.titleTextColor = titleTextColor;
	}

	/**
	 * Set the dialog properties using the default colors.
	 * 
	 * @param url
	 *            The url to open.
	 * @param callbackUrl
	 *            The base url used in the callback.
	 * @param authCodeParameterName
	 *            The name of the auth code parameter in the callback url.
	 * @param listener
	 *            The listener.
	 */
	public void setArguments(String url, String callbackUrl, String authCodeParameterName, Listener listener) {
		Log.d(TAG, "setArguments(Basic)");

		// Sets the properties
		this.url = url;
		this.callbackUrl = callbackUrl;
		_listener = listener;
		this.authCodeParameterName = authCodeParameterName;

		// Sets the default colors
		titleBackgroundColor = DEFAULT_TITLE_BACKGROUND_COLOR;
		titleTextColor = DEFAULT_TITLE_TEXT_COLOR;
	}

	/**
	 * Replaces the target of the one-shot wrapper; once an outcome has been sent, a new listener
	 * set here will receive the next one.
	 */
	public void setListener(Listener listener) {
		_listener = listener;
	}

	/**
	 * titleTv exists only after onCreateDialog.
	 */
	protected void setWebViewTitle(String title) {
		titleTv.setText(title);
	}

	// --------------------------
	// Interface
	// --------------------------

	/** A callback for when the authorization process completes successfully. */
	public interface Listener {
		/**
		 * Called when the authorization was granted. The parameter contains the new authCode to use in API calls that require it.
		 */
		public void onSuccess(String authCode);

		/** Called when an error prevents the authorization process from completing. */
		public void onError(Exception error);

		/** Called when authorization has been canceled. */
		public void onCancel();
	}

	// --------------------------
	// Private classes
	// --------------------------

	/**
	 * Custom web view that swallows a NullPointerException on window focus changes.
	 * 
	 */
	public class CustomWebView extends WebView {
		public CustomWebView(Context context) {
			super(context);
		}

		public CustomWebView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		@Override
		public void onWindowFocusChanged(boolean hasWindowFocus) {
			try {
				// Invoke original method
				Log.d(TAG, "CustomWebView.onWindowFocusChanged");
				// A NullPointerException from the platform method is swallowed so it cannot crash
				// the dialog.
				super.onWindowFocusChanged(hasWindowFocus);
			}
			catch (NullPointerException e) {
				// Ignores the NullPointerException thrown by the original method
				Log.e(TAG, "CustomWebView.onWindowFocusChanged NullPointerException");
			}
		}
	}

	/**
	 * OAuthWebChromeClient.
	 * 
	 */
	private class OAuthWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			progressBar.setProgress(progress * 100);
		}
	}

	/**
	 * OAuthWebViewClient.
	 * 
	 */
	private class OAuthWebViewClient extends WebViewClient {

		private final String TAG = OAuthWebViewClient.class.getSimpleName();

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d(TAG, "onPageFinished(): " + url);

			// Sets the title
			String title = view.getTitle();

			// A page with no title leaves the previous one in place.
			if (null != title && title.length() > 0) {
				setWebViewTitle(title);
			}

			// Hides the progress bar
			hideProgressBar();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG, "onPageStarted(): " + url);

			// Shows the progress bar
			showProgressBar();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.d(TAG, "onReceivedError() : " + errorCode);
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Informs the listener and close the dialog
			listener.onError(new Exception(description, new Exception(failingUrl)));
			dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A plain prefix match, so any URL beginning with callbackUrl is intercepted;
			// returning true keeps the WebView from loading it.
			boolean result = url.startsWith(callbackUrl);

			// The callback url carries the auth code, so only its base is logged
			Log.d(TAG, "shouldOverrideUrlLoading(): " + (result ? callbackUrl : url) + " => " + result);

			if (result) {
				String authCode = null;

				try {
					// Parses the query or hash
					URL parsedUrl = new URL(url);
					String query = parsedUrl.getQuery();

					// The query is tried first and the fragment only when there is no query, so a
					// code in the fragment is ignored if any query exists.
					if (null == query) {
						query = parsedUrl.getRef();
					}

					if (null != query) {
						if (query.startsWith("?")) {
							query = query.substring(1);
						}

						// Strips a leading hash
						if (query.startsWith("#")) {
							query = query.substring(1);
						}

						// Processes the authCode
						String[] params = query.split("&");

						for (String param : params) {
							String[] keyValue = param.split("=");
							Log.d(TAG, keyValue[0]);

							// Verifies the authCode parameter name
							if (keyValue[0].equals(authCodeParameterName)) {
								// For "code=" split drops the trailing empty string, leaving one
								// element, so an empty value becomes null and is reported as an
								// error.
								authCode = keyValue.length > 1 ? keyValue[1] : null;
								break;
							}
						}

						// Did we find the authCode parameter?
						if (null != authCode) {
							// We did, informs the listener
							listener.onSuccess(authCode);
						}
						else {
							// We didn't, informs an error
							listener.onError(new MalformedURLException("No " + authCodeParameterName + " param in url: " + url));
						}
					}
					else {
						// No query or hash, informs an error
						listener.onError(new MalformedURLException("No " + authCodeParameterName + " param in url: " + url));
					}
				}
				catch (MalformedURLException e) {
					listener.onError(e);
				}

				// Close the modal dialog
				dismiss();
			}

			return result;
		}
	}
}
