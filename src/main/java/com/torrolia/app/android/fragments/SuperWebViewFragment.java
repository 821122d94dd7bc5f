/*
 * Shows one page in a WebView, using the fragment arguments to choose where the content comes from
 * and how it is shown. The public TYPE_ constant in "type" is mapped by getServiceType to a
 * SERVICE or LOCAL source and by getContentType to LINK or HTML content. A service source fetches
 * through HitService, and loadData runs on the "result" string of the reply. A local source passes
 * the argument string straight to loadData. CustomWebClient keeps navigation inside the view,
 * except for tel: and mailto: links, and shows a wait dialog while a page loads.
 */
package com.torrolia.app.android.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivia.app.android.services.AllService;
import com.mivivia.app.android.services.CallBackArralist;
import com.mivivia.app.android.services.FinalResult;
import com.mivivia.app.android.services.HitService;
import com.mivivia.app.android.services.IFARequest;
import com.torrolia.app.android.ui.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SuperWebViewFragment extends Fragment implements CallBackArralist {

	/**
	 * Callers put the public page types in the "type" argument; the private SERVICE, LOCAL, HTML
	 * and LINK values are what those types are mapped to.
	 */
	public static final int NO_TYPE = -1;
	public static final int TYPE_SERVICE_LINK = 0;
	public static final int TYPE_SERVICE_HTML = 1;
	public static final int TYPE_LOCAL_LINK = 2;
	public static final int TYPE_LOCAL_HTML = 3;
	public static final String LINK_OR_SERVICE = "linkorservice";
	public static final String TYPE = "type";
	public static final String SUBTITLE = "subtitle";
	public static final String HIDE_TITLE = "hideTitle";
	public static final String ENABLE_ZOOM = "enable_zoom";
	private static final int SERVICE = 4;
	private static final int LOCAL = 5;
	private static final int HTML = 6;
	private static final int LINK = 7;
	private WebView webView;
	private TextView tv_noContentFound;
	private Bundle bundle;
	
	
	private ProgressDialog progressBar;
	/**
	 * Shares progressBar with the fragment, so there is one dialog per load, created on page start
	 * only when none is open.
	 */
	public class CustomWebClient extends WebViewClient{
		

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
              if (progressBar == null) {
                  progressBar = new ProgressDialog(getActivity());
                  progressBar.setMessage("Please wait...");
                  progressBar.show();
              }
              super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	
        	// Phone and mail links go to a chooser of outside apps; every other address is made
        	// absolute and loaded in the same view. Returning true stops the WebView from also
        	// loading the original URL.
        	if(url.startsWith("tel:")){  
 		       startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL,Uri.parse(url)), getString(R.string.chooseCallClient)));   
 		    }else if(url.startsWith("mailto:")){  
 		       startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO,Uri.parse(url)), getString(R.string.chooseEmailClient)));   
 		    }else{
 		        view.loadUrl(makeLinkAbsolute(url));   
 		    }
        	
        	  return true;
          
        }

        @Override
        public void onPageFinished(WebView view, String url) {
              super.onPageFinished(view, url);
              System.out.println("Finised");
              if (progressBar != null) {
                  progressBar.cancel();
                  progressBar = null;
              }
        }
  }
	
	/**
	 * The layout argument is not read; this always inflates webview_layout.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,int layout) {
		return inflater.inflate(R.layout.webview_layout, container, false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The arguments must be read first because setTitle and the type getters read bundle. The
		// views must be found before requestService, which may call noContentFound.
		bundle = getArguments();
		
		webView = (WebView) getView().findViewById(R.id.webview);
		webView.setWebViewClient(new CustomWebClient());
		
		tv_noContentFound = (TextView) getView().findViewById(R.id.no_content);
		
		LinearLayout lnr_children=(LinearLayout)getView().findViewById(R.id.lnr_navigation_lnr);
		lnr_children.setVisibility(View.GONE);
				

		setTitle();

		setBasicSettingForWebView();

		requestService();
		super.onActivityCreated(savedInstanceState);

	}

	protected void setTitle() {
		TextView subTitle = (TextView) getView().findViewById(R.id.tv_webviewHeader);
		subTitle.setText(getSubTitle());

		if(isTitleHidden()){
			subTitle.setVisibility(View.GONE);
		}
	}
	
	
	void noContentFound()
	{
		tv_noContentFound.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
	}

	/**
	 * A SUBTITLE stored as an Integer is treated as a string resource id; if the key is missing, a
	 * placeholder text is returned.
	 */
	protected String getSubTitle()
	{
		if(!bundle.containsKey(SUBTITLE)){
			return "Sub Title Not Specified";
		}

		Object obj = bundle.get(SUBTITLE);

		if(obj instanceof Integer){
			return getResources().getString(bundle.getInt(SUBTITLE));
		}else{
			return bundle.getString(SUBTITLE);
		}
	}

	protected boolean isTitleHidden(){
		if(!bundle.containsKey(HIDE_TITLE)){
			return false;
		}
		return bundle.getBoolean(HIDE_TITLE);
	}


	/**
	 * Example: TYPE_SERVICE_HTML (1) gives SERVICE here and HTML from getContentType. A missing or
	 * unknown type gives NO_TYPE for both, which loads the argument string as a link.
	 */
	private int getServiceType(){
		int type = NO_TYPE;

		if(bundle.containsKey(TYPE)){
			int pageType = bundle.getInt(TYPE);
			switch (pageType) {
			case TYPE_SERVICE_LINK:
				type=SERVICE;
				break;
			case TYPE_SERVICE_HTML:
				type=SERVICE;
				break;
			case TYPE_LOCAL_LINK:
				type=LOCAL;
				break;
			case TYPE_LOCAL_HTML:
				type=LOCAL;
				break;
			}
		}
		return type;
	}
	private int getContentType(){
		int type = NO_TYPE;

		if(bundle.containsKey(TYPE)){
			int pageType = bundle.getInt(TYPE);
			switch (pageType) {
			case TYPE_SERVICE_LINK:
				type=LINK;
				break;
			case TYPE_SERVICE_HTML:
				type=HTML;
				break;
			case TYPE_LOCAL_LINK:
				type=LINK;
				break;
			case TYPE_LOCAL_HTML:
				type=HTML;
				break;
			}
		}
		return type;
	}

	private void requestService(){
		if(getServiceType()==SERVICE){
			// The reply arrives in onRequestCompleted, which passes its "result" string to
			// loadData.
			IFARequest request = new IFARequest(getLink(), "WEB_CONTENT", AllService.HR_NEWS);
			HitService service = new HitService(getActivity(), this);
			service.execute(request);
		}else{
			loadData(getLink());
		}
	}


	private void loadData(String result){
			
		// Null or empty content shows the no-content text instead of the web view.
		if(result==null){
			noContentFound();
		}else if(result.length()<1){
			noContentFound();
		}else if(getContentType()==HTML){
			loadHTMLInWebView(result);
		}else{
			// Links fetched from the service are made absolute here as well.
			loadLinkInWebView(makeLinkAbsolute(result));
		}
	}

	private void loadHTMLInWebView(String content){

		// With a null base URL, relative references in the HTML have no base to resolve against.
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

	}

	
	private void loadLinkInWebView(String link){
		
		String ext = MimeTypeMap.getFileExtensionFromUrl(link);
		System.out.println("Type : "+ext);
		// PDFs are shown through the Google Docs viewer
		if (link.endsWith(".pdf"))
		{
			// A link whose extension reads as aspx is loaded directly, even when it ends in .pdf.
			if(!ext.equals("aspx"))
				webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + link);
			else
				webView.loadUrl(link);
		}
		else
			webView.loadUrl(link);
	}
	
	

	/**
	 * Returns null when the key is missing, and loadData turns that into the no-content view.
	 */
	private String getLink(){
		if(!bundle.containsKey(LINK_OR_SERVICE)){
			return null;
		}
		String link = bundle.getString(LINK_OR_SERVICE);
		// Local HTML is the page itself, not an address to complete.
		if (getServiceType() != LOCAL || getContentType() != HTML)
			link = makeLinkAbsolute(link);
		return link;
	}

	private String makeLinkAbsolute(String link){
		
		if(link.length()==0){
			noContentFound();
			return "";
		}
		
		Uri uri = Uri.parse(link);
		System.out.println(link);
		if(!uri.isAbsolute()){
			System.out.println("http://"+link);
			return "http://"+link;
		}
		return link;
	}

	
	/**
	 * Zoom is on unless enable_zoom is present and false; ShareFragment passes false for both
	 * screens it opens.
	 */
	private boolean isZoomEnabled(){
		if(!bundle.containsKey(ENABLE_ZOOM)){
			return true;
		}
		return bundle.getBoolean(ENABLE_ZOOM);
		
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void setBasicSettingForWebView(){
		WebSettings settings = webView.getSettings();
		// JavaScript is enabled in every case; only the wide-view and zoom settings depend on
		// isZoomEnabled.
		settings.setJavaScriptEnabled(true);
		if(isZoomEnabled()){
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setBuiltInZoomControls(true);  
		}
	}


	@Override
	public void onDestroy() {
		// Cancels a dialog still open from an unfinished load so that it does not outlive the
		// fragment.
		if (progressBar != null) {
			progressBar.cancel();
			progressBar = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRequestCompleted(ArrayList<FinalResult> result)
	{
		// Only the first result is read. A null response leaves the view unchanged, and any
		// parsing failure shows the no-content text.
		if (result.get(0).getResponse() != null) 
		{
			try {
				String json = new JSONObject(result.get(0).getResponse()).getString("result");
				loadData(json);
			} catch (Exception e) 
			{
				noContentFound();
			}
		}
	}

}
