/*
 * Downloads each requested RSS feed with OkHttp on a background thread, parses it with XMLParser
 * and passes the parsed FinalResults to the CallBackArralist on the UI thread. doInBackground puts
 * a fresh FinalResult for each request into the shared result field. run fetches and parses the
 * feed and appends the result to resultList only after parsing succeeds. A progress dialog is
 * shown after a one-second delay, and removeListiner stops both the callback and the dialog.
 */
package com.mivivia.app.android.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.valtetor.android.xmlparser.XMLParser;
import com.mivivia.app.android.util.AlertDialogUtil;
import com.mivivia.app.android.util.AlertResponse;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

public class RssService extends AsyncTask<IFARequest, IFAResponse, Void> implements AlertResponse{

	/**
	 * Applied as both the connect and the read timeout, so each stalled phase fails after 20
	 * seconds.
	 */
	private int MAX_WAIT_TIME_SEC = 20;
	private OkHttpClient client;
	private CallBackArralist finishedlistener;
	private Context ctx;
	private FinalResult result;
	private ArrayList<FinalResult> resultList;
	private ProgressDialog progressDialog;
	AlertDialogUtil alert;

	public RssService(Context ctx, CallBackArralist listener) {

		this.finishedlistener = listener;
		this.ctx = ctx;
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Please wait");
		resultList = new ArrayList<FinalResult>();
		client = new OkHttpClient();
		client.setConnectTimeout(MAX_WAIT_TIME_SEC, TimeUnit.SECONDS);
		client.setReadTimeout(MAX_WAIT_TIME_SEC, TimeUnit.SECONDS);
	}

	@Override
	protected void onPreExecute() {

		if (NetworkAvailablity.checkNetwork(ctx)) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					// onPostExecute nulls progressDialog, so a feed load that finishes within one
					// second never shows the dialog.
					if (progressDialog != null) {
						progressDialog.show();
					}
				}
			}, 1000);
			super.onPreExecute();
		}
	}

	@Override
	protected Void doInBackground(IFARequest... params) {
		// With no network nothing is fetched, and the listener still receives an empty list.
		if (NetworkAvailablity.checkNetwork(ctx)) {
			for (IFARequest req : params) {
				try {
					result = new FinalResult();
					result.setRequest(req);
					run(req);
				} catch (SocketTimeoutException e) {

					// A failed request is marked here but never added to resultList, since only
					// run() adds it. The listener therefore gets only feeds that were parsed.
					result.exception = ServiceExcpetions.SOCKET_TIME_OUT_EXCPTION;
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {

					result.exception = ServiceExcpetions.SOCKET_TIME_OUT_EXCPTION;
				} catch (IOException e) {
					result.exception = ServiceExcpetions.SOCKET_TIME_OUT_EXCPTION;
					e.printStackTrace();
				} catch (Exception e) {
					// Parser errors and any other unexpected failure end up here and get the same
					// status as a timeout.
					result.exception = ServiceExcpetions.SOCKET_TIME_OUT_EXCPTION;
				}
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(IFAResponse... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progressDialog != null || progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// removeListiner may already have cleared the listener, so it is checked before being
		// called.
		if (finishedlistener != null) {
			finishedlistener.onRequestCompleted(resultList);
		}
		super.onPostExecute(result);
	}

	private void run(IFARequest req) throws SocketTimeoutException,
	ConnectTimeoutException, IOException, Exception {

		// Loads the RSS feed from the request url and parses its XML entries
		com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
		com.squareup.okhttp.Request request = builder.url(req.getUrl()).build();
		Response response = client.newCall(request).execute();
		InputStream is = null;
		// The finally closes the body stream even when parsing throws. The exception still
		// propagates to doInBackground, so that result is never added.
		try {
			is = response.body().byteStream();
			List<XMLParser.Entry> entries = new XMLParser().parse(is);
			result.setRssHTMLContent(entries);
		} finally {
			if (is != null) {
				is.close();
			}
		}

		// Reached only when both the fetch and the parse succeeded, so every listed result has
		// non-null entries from the parser.
		resultList.add(result);
	}

	public void removeListiner() {

		finishedlistener = null;
		// cancel(true) interrupts the download, and AsyncTask then calls onCancelled instead of
		// onPostExecute.
		cancel(true);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * The AlertResponse button callbacks do nothing here, so no retry path exists for feed loads.
	 */
	@Override
	public void onNegativeButtton() {
	}

	@Override
	public void onPostiveButton() {
	}

	@Override
	public void onNeutralButton() {
	}

}
