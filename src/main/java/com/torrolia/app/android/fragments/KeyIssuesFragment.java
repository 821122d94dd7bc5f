/*
 * Fetches an address from the key-issues service and shows that page in a WebView, falling back to
 * a no-content message when the reply is empty or unusable. onCreateView configures the WebView
 * and starts the request, and onRequestCompleted receives the reply and loads the address.
 * CustomWebClient shows a progress dialog while a page loads and sends every link tapped inside
 * the page to an outside app instead of following it.
 */
package com.torrolia.app.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;
import com.torrolia.app.android.ui.R;

import java.util.ResourceBundle;

import org.json.JSONObject;

public class KeyIssuesFragment extends Fragment implements CallBackListener {

    WebView webView;

    /**
     * Non-null only while a page is loading; CustomWebClient creates it when a page starts and
     * clears it when the page finishes.
     */
    ProgressDialog progressBar;

    String serviceURL;

    private Typeface typeface;
    TextView title;

    TextView noContentFound;

    private static final String encoding = "utf-8";
    private static final String mime = "text/html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.keyissues_web, null);
        webView = (WebView) view.findViewById(R.id.webview);
        noContentFound = (TextView) view.findViewById(R.id.no_content);
        title = (TextView) view.findViewById(R.id.tv_takeActionHeader);
        typeface = Typeface.createFromAsset(
                getActivity().getAssets(), "OpenSans-Regular.ttf");
        title.setTypeface(typeface);
        title.setVisibility(View.GONE);
        // The custom client is set before any load so that link taps and the progress dialog go
        // through it.
        webView.setWebViewClient(new CustomWebClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        ResourceBundle get_data = ResourceBundle
                .getBundle(getString(R.string.serviceResourceBundleName));
        // The endpoint is the service base URL from the resource bundle named by
        // serviceResourceBundleName, followed by that bundle's KEY_ISSUES entry.
        String url = get_data.getString(getString(R.string.serviceURL))
                + get_data.getString("KEY_ISSUES");
        Log.e("keyIssues", "requested url: " + url);
        new Request(getActivity(), KeyIssuesFragment.this, url);
        return view;
    }

    public static Fragment getFragment() {
        return new KeyIssuesFragment();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRequestCompleted(String result) {
        try {
            // A reply equal to the noContentMessage string is treated as no content before any
            // JSON parsing.
            if (result.equals(getString(R.string.noContentMessage))) {
                System.out.println("thread cancelled or no content Take Action SCREEN");
                noContentFound();
            } else {
                JSONObject jsonobject_ = new JSONObject(result);

                // The reply's result field holds the page address as a string.
                String urlFromJson = jsonobject_.getString("result");
                if (!urlFromJson.equals("")) {
                    if(!urlFromJson.startsWith("http://") && !urlFromJson.startsWith("https://")){
                        webView.loadUrl("http://"+urlFromJson);
                    }
                    else{
                        webView.loadUrl(urlFromJson);
                    }

                } else {
                    noContentFound();
                }
            }
        } catch (Exception e) {
            // A missing result key, non-JSON text or a null reply all end here and show the
            // no-content view.
            e.printStackTrace();
            noContentFound();
        }
    }

    /**
     * Swaps the WebView for the no-content text.
     */
    void noContentFound() {
        webView.setVisibility(View.GONE);
        noContentFound.setVisibility(View.VISIBLE);
    }

    private void loadData(String urlFromJson) {
        Log.v("SuperWebView", "Loaded Url is:" + urlFromJson);
        if (urlFromJson == null || urlFromJson.length() < 1) {
            noContentFound();
            return;
        }
        String absoluteLink = makeLinkAbsolute(urlFromJson);
        loadLinkInWebView(absoluteLink);

    }

    private String makeLinkAbsolute(String urlFromJson) {
        Uri uri = Uri.parse(urlFromJson);
        System.out.println(urlFromJson);
        if (uri.isAbsolute()) {
            // url is absolute and it is ok as is
            return urlFromJson;
        } else {
            // url is not absolute, so prefix a scheme
            System.out.println("http://" + urlFromJson);
            return "http://"+urlFromJson;
        }
    }


    private void loadLinkInWebView(String absoluteLink) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(absoluteLink);
        System.out.println("Type : " + ext);

        if (absoluteLink.endsWith(".pdf")) {
            if (!ext.equals("aspx")) {
                webView.loadUrl("http://docs.google.com/gview?embedded=true&url="
                        + absoluteLink);
            } else {
                webView.loadUrl(absoluteLink);
            }
        } else {
            webView.loadUrl(absoluteLink);
        }
    }

    public class CustomWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The null check keeps at most one dialog open even if onPageStarted is called again
            // before onPageFinished.
            if (progressBar == null) {
                progressBar = new ProgressDialog(getActivity());
                progressBar.setMessage("Please wait...");
                progressBar.show();

            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL, Uri.parse(url)), getString(R.string.chooseCallClient)));

            } else if (url.startsWith("mailto:")) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)), getString(R.string.chooseEmailClient)));

            } else {
                Intent implicitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(Intent.createChooser(implicitIntent, getString(R.string.chooseBrowserClient)));

            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clearing the field lets the next page start show a fresh dialog.
            if (progressBar != null) {
                progressBar.cancel();
                progressBar = null;
            }
        }
    }
}
