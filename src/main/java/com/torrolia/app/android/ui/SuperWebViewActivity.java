package com.torrolia.app.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;

import org.json.JSONObject;

/**
 * Base WebView activity; subclasses inject their layout and the content to
 * show is described by the intent extras.
 */
public class SuperWebViewActivity extends Activity implements
		CallBackListener {
	/**
	 * Integer value which represent that a link is to be fetched from Service
	 */
	public static final int TYPE_SERVICE_LINK = 0;
	/**
	 * Integer value which represent that web page/ html content is to be
	 * fetched from Service
	 */
	public static final int TYPE_SERVICE_HTML = 1;
	/**
	 * Integer value which represent that content that is to be displayed at
	 * local resource as link
	 */
	public static final int TYPE_LOCAL_LINK = 2;
	/**
	 * Integer value which represent that content that is to be displayed at
	 * local resource
	 */
	public static final int TYPE_LOCAL_HTML = 3;
	/**
	 * Integer value which represent that Service needs to be triggered to fetch
	 * a link
	 */
	private static final int SERVICE = 4;
	/**
	 * Integer value which represent that web page/ html content be displayed
	 * from Local resource
	 */
	private static final int LOCAL = 5;
	/**
	 * Integer value which represent that the content is html markup
	 */
	public static final int HTML = 6;
	/**
	 * Integer value which represent that the content is a link
	 */
	public static final int LINK = 7;
	/**
	 * Integer value which represent that type is not specified
	 */
	public static final int NO_TYPE = -1;
	/**
	 * Name of parameter through which type is passed
	 */
	public static final String TYPE = "type";
	/**
	 * Name of parameter through which sub title is passed
	 */
	public static final String SUBTITLE = "subtitle";
	/**
	 * Name of parameter through which url/ service string is passed
	 */
	public static final String LINK_OR_SERVICE = "linkorservice";
	/**
	 * Name of parameter through which flag to hide or display the sub title
	 */
	public static final String HIDE_TITLE = "hideTitle";
	/**
	 * Name of parameter through which zoom functionality is passed
	 */
	public static final String ENABLE_ZOOM = "enable_zoom";
	private ProgressDialog progressBar;
	private Bundle bundle;
	private WebView webView;
	private TextView tv_noContentFound;

	/**
	 * To be called during the creation of sub class activity which have same
	 * user interface, by injecting layout from called super constructor.
	 * 
	 * @param savedInstanceState
	 *            Bundle containing data passed b/w activities
	 * 
	 * @param layout
	 *            layout injected to be displayed in super activity instance
	 */
	protected void onCreate(Bundle savedInstanceState, int layout) {
		super.onCreate(savedInstanceState);
		// FEATURE_NO_TITLE must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		bundle = getIntent().getExtras();
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new CustomWebClient()); // needed to open links inside this activity
		tv_noContentFound = (TextView) findViewById(R.id.no_content);
		setTitle();
		if (!getResources().getBoolean(R.bool.deviceIsTablet))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setBasicSettingForWebView();
		// Web settings are applied first, so the first load already uses JavaScript and the zoom
		// options.
		requestService();

	}

	/**
	 * To set the title of the user interface including its sub title
	 */
	protected void setTitle() {
		TextView subTitle = (TextView) findViewById(R.id.tv_webviewHeader);
		subTitle.setText(getSubTitle());
		subTitle.setVisibility(View.GONE);
		Log.e("", "Title");
		try {
			// The header is shown only when the "showMenu" extra is true, and then uses the
			// "subtitle" extra as a String. Any exception leaves it hidden.
			if (getIntent().getExtras().getBoolean("showMenu")) {
				Log.e("", "Title display");
				subTitle.setVisibility(View.VISIBLE);
				subTitle.setText(getIntent().getExtras().getString("subtitle"));
			}
		} catch (Exception e) {

		}

		ImageView img_back = (ImageView) findViewById(R.id.logo_back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * To handle the callback of the Network service once the request completes
	 * 
	 * @param jsonString
	 *            Json String containing result from request service
	 */
	@Override
	public void onRequestCompleted(String jsonString) {

		try {
			JSONObject jObject = new JSONObject(jsonString);
			// "result" holds a URL for link types and markup for HTML types. Bad JSON or a missing
			// key shows the no-content view.
			loadData(jObject.getString("result"));
		} catch (Exception e) {
			noContentFound();
		}

	}

	void noContentFound() {

		tv_noContentFound.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);

	}

	/**
	 * Gets the sub title
	 * 
	 * @return a String containing the sub title
	 */
	protected String getSubTitle() {
		// Without the key, a fixed placeholder text is returned.
		if (!bundle.containsKey(SUBTITLE))
			return "Sub Title Not Specified";

		/*
		 * The sub title may be passed either as a String or as a string
		 * resource id.
		 */
		if (bundle.get(SUBTITLE) instanceof Integer) {
			return getResources().getString(bundle.getInt(SUBTITLE));
		}
		return bundle.getString(SUBTITLE);

	}

	protected boolean isTitleHidden() {
		if (!bundle.containsKey(HIDE_TITLE)) {
			return false;
		}
		return bundle.getBoolean(HIDE_TITLE);

	}

	/**
	 * Maps both TYPE_SERVICE_* values to SERVICE and both TYPE_LOCAL_* values to LOCAL. An absent
	 * or unknown type gives NO_TYPE, which requestService loads locally.
	 */
	private int getServiceType() {
		int type;
		if (bundle.containsKey(TYPE)) {
			switch (bundle.getInt(TYPE)) {
			case TYPE_LOCAL_HTML:
				type = LOCAL;
				break;
			case TYPE_LOCAL_LINK:
				type = LOCAL;
				break;
			case TYPE_SERVICE_HTML:
				type = SERVICE;
				break;
			case TYPE_SERVICE_LINK:
				type = SERVICE;
				break;
			default:
				type = NO_TYPE;
			}
		} else
			type = NO_TYPE;
		return type;
	}

	/**
	 * Maps *_HTML values to HTML and *_LINK values to LINK. NO_TYPE is loaded as a link by
	 * loadData.
	 */
	public int getContentType() {
		int type;
		if (bundle.containsKey(TYPE)) {
			switch (bundle.getInt(TYPE)) {
			case TYPE_LOCAL_HTML:
				type = HTML;
				break;
			case TYPE_LOCAL_LINK:
				type = LINK;
				break;
			case TYPE_SERVICE_HTML:
				type = HTML;
				break;
			case TYPE_SERVICE_LINK:
				type = LINK;
				break;
			default:
				type = NO_TYPE;
			}
		} else
			type = NO_TYPE;
		return type;
	}

	private void requestService() {

		// Service types fetch the content through Request, and the answer arrives in
		// onRequestCompleted. All other types pass the extra straight to loadData.
		if (getServiceType() == SERVICE)
			new Request(this, this, getLink());
		else
			loadData(getLink());

	}

	private void loadData(String data) {
		Log.v("SuperWebView", "Loaded Url is:" + data);
		if (data == null || data.length() < 1)
			noContentFound();
		else if (data.equals("http://"))
			noContentFound();
		else {
			Log.v("SuperWebView", "Loaded Url type:" + getContentType());
			if (getContentType() == HTML)
				loadHTMLInWebView(data);
			else
				loadLinkInWebView(makeLinkAbsolute(data));
		}
	}

	private void loadHTMLInWebView(String data) {

		// No base URL is given, so the markup is read as UTF-8 text/html.
		webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

	}

	private void loadLinkInWebView(String absoluteLink) {
		String type = MimeTypeMap.getFileExtensionFromUrl(absoluteLink);
		System.out.println("Type : " + type);
		String link = absoluteLink;
		// A link ending in ".pdf" is passed to an online viewer, since WebView does not render PDF
		// itself. Example: "x.org/a.pdf" becomes the viewer URL with "x.org/a.pdf" appended.
		if (absoluteLink.endsWith(".pdf")) {
			if (!type.equals("aspx")) {
				link = "http://docs.google.com/gview?embedded=true&url="
						+ absoluteLink;
				webView.loadUrl(link);
			} else
				webView.loadUrl(link);
		} else
			webView.loadUrl(link);
	}

	public String getLink() {
		// An absent key gives null, and loadData then shows the no-content view.
		if (!bundle.containsKey(LINK_OR_SERVICE))
			return null;
		String link = bundle.getString(LINK_OR_SERVICE);
		// Local HTML is the page itself, not an address to complete.
		return getServiceType() == LOCAL && getContentType() == HTML ? link : makeLinkAbsolute(link);
	}

	private String makeLinkAbsolute(String link) {
		Uri uri = Uri.parse(link);
		System.out.println(link);

		/*
		 * isAbsolute() or isRelative() is used to check url for open in web
		 * view.
		 */
		if (!uri.isAbsolute()) {
			System.out.println("http://" + link);
			link = "http://" + link;

		}
		return link;
	}

	/**
	 * Zoom is on by default when the extra is absent. Wide viewport plus overview mode fits the
	 * page to the screen width.
	 */
	private boolean isZoomEnabled() {
		if (!bundle.containsKey(ENABLE_ZOOM))
			return true;
		return bundle.getBoolean(ENABLE_ZOOM);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setBasicSettingForWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		if (isZoomEnabled()) {

			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setBuiltInZoomControls(true);
		}
	}

	/**
	 * A class that extends <code>{@link WebViewClient}</code> for the benefit
	 * of the WebView and provides an indicator which shows the loading of
	 * content from service.
	 */
	public class CustomWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// onPageStarted can fire several times, for example on redirects. The null check keeps
			// a single dialog, and onPageFinished cancels and clears it.
			if (progressBar == null) {
				progressBar = new ProgressDialog(SuperWebViewActivity.this);
				progressBar.setMessage("Please wait...");
				progressBar.show();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true stops the WebView from loading tel: and mailto: itself, so they go to
			// a chooser instead.
			if (url.startsWith("tel:")) {
				startActivity(Intent.createChooser(new Intent(
						Intent.ACTION_DIAL, Uri.parse(url)),
						getString(R.string.chooseCallClient)));
				return true;
			}
			if (url.startsWith("mailto:")) {
				startActivity(Intent.createChooser(new Intent(
						Intent.ACTION_SENDTO, Uri.parse(url)),
						getString(R.string.chooseEmailClient)));
				return true;
			}
			try {
				// A hit test type above UNKNOWN_TYPE means a tapped element started the navigation,
				// so it opens in an external browser. Loads without a tap return false and stay in
				// the WebView.
				if (view.getHitTestResult().getType() > WebView.HitTestResult.UNKNOWN_TYPE) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(makeLinkAbsolute(url)));
					startActivity(Intent.createChooser(browserIntent,
							getString(R.string.chooseBrowserClient)));
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (progressBar != null) {
				progressBar.cancel();
				progressBar = null;
			}
		}

	}

	/**
	 * override the on start activity auto tracking code 
	 */
	@Override
	protected void onStart() {
		// Analytics starts before super.onStart and, in onStop, stops before super.onStop.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// A page still loading leaves its dialog up; it goes with the activity.
		if (progressBar != null)
			progressBar.dismiss();
		super.onDestroy();
	}
}
