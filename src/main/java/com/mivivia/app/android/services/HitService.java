/*
 * Fetches each IFARequest URL in turn with OkHttp on a background thread. Each body goes into a
 * FinalResult, and the whole list is handed to the CallBackArralist on the UI thread. The result
 * field is reused: doInBackground creates a fresh FinalResult for each request, and run fills it
 * and appends it to resultList. Results therefore keep the order of the requests, and failed ones
 * are included. A progress dialog appears only if the work lasts longer than two seconds.
 */
package com.mivivia.app.android.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

public class HitService extends AsyncTask<IFARequest, IFAResponse, Void> {

	/**
	 * Used as both the connect and the read timeout, so each stalled phase fails after 20 seconds.
	 */
	private int MAX_WAIT_TIME_SEC = 20;
	private OkHttpClient client;
	private CallBackArralist finishedlistener;
	private Context ctx;
	private FinalResult result;
	private ArrayList<FinalResult> resultList;
	private ProgressDialog progressDialog;

	public HitService(Context ctx, CallBackArralist listener) {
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
			// onPostExecute nulls progressDialog, so for calls that finish within two seconds this
			// delayed show is skipped.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (progressDialog != null) {
						progressDialog.show();
					}
				}
			}, 2000);
			super.onPreExecute();
		}
	}

	@Override
	protected Void doInBackground(IFARequest... params) {
		// With no network nothing is fetched, and onPostExecute passes the listener an empty list.
		if (NetworkAvailablity.checkNetwork(ctx)) {
			for (IFARequest req : params) {
				try {
					result = new FinalResult();
					result.setRequest(req);
					run(req.getUrl());
				} catch (Exception e) {
					e.printStackTrace();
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
		finishedlistener.onRequestCompleted(resultList);
		super.onPostExecute(result);
	}

	private void run(String url) {
		try {
			com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url(url).build();
			Response response = client.newCall(request).execute();
			// string() reads the whole body into memory. Every failure below, timeout or not, is
			// recorded as SOCKET_TIME_OUT_EXCPTION.
			result.setResponse(response.body().string());
		} catch (SocketTimeoutException e) {

			result.exception = ServiceExcpetions.SOCKET_TIME_OUT_EXCPTION;
		} catch (ConnectTimeoutException e) {

			result.exception = ServiceExcpetions.SOCKET_TIME_OUT_EXCPTION;
		} catch (IOException e) {
			result.exception = ServiceExcpetions.SOCKET_TIME_OUT_EXCPTION;
		} catch (Exception e) {
			result.exception = ServiceExcpetions.SOCKET_TIME_OUT_EXCPTION;
		}

		// Every request is added, whether it failed or not; a failed one has a non-OK exception
		// and a null response.
		resultList.add(result);
	}

	public void removeListiner() {
		finishedlistener = null;
		// cancel(true) interrupts the running fetch, and AsyncTask then calls onCancelled instead
		// of onPostExecute, so the listener is not notified.
		cancel(true);
		try {
			if (progressDialog != null || progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (NullPointerException e) {
		}
	}

}
