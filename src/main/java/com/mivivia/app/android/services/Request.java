package com.mivivia.app.android.services;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.mivivia.app.android.util.AlertDialogUtil;
import com.mivivia.app.android.util.AlertResponse;
import com.mivivia.app.android.util.DisplayProgressDialog;
import com.torrolia.app.android.ui.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * @category Request Service To Fetch Service Data, it Uses Get Method To Request The Data..
 * @service   Request service
 * @param Context , CallBAckListener Interaface Implement The OnCominPlete() Methods To Send/Push Data Back To Activity.
 * @return The Response Received From The Server
 * @Exceptions HandledExceptions- SocketTimeOutException And ConnectionTimeOutException Shown With a Dialog That Offers
 * 			   To Reattempt The Same Call With a New Call
*/
public class Request extends AsyncTask<String,Integer,String> implements AlertResponse{

	/**
	 * The constructor casts this to Activity, so any other Context throws ClassCastException.
	 */
	Context context;
	AlertDialogUtil alert;
	CallBackListener callBackListener;
	static InputStream inputStream = null;
	String exceptionMessage;
	/**
	 * This request's URL; a retry from onPostiveButton calls it again.
	 */
	public String connectionUrl;

	/**
	 * CONSTRUCTOR
	 * @param Context
	 * @param CallBack Listener
	 * @param String Connection Url
	 */
	public Request(Context ctx,CallBackListener listener,String url){
		this.context = ctx; 
		Activity activity = (Activity) context;
		this.callBackListener = listener;
		alert = new  AlertDialogUtil(context,this);
		connectionUrl = url;
		// The task starts itself here. With no network it never runs, and exceptionMessage records
		// the case for onNeutralButton.
		if(NetworkAvailablity.checkNetwork(ctx)){
			DisplayProgressDialog.addProgressDialog(activity,
					activity.getResources().getString(R.string.progressDialogTitle), this);
			execute(url);
		}else{
			alert.showDilaog(R.drawable.ic_launcher, context.getString(R.string.networkAlertTitle), context.getString(R.string.networkAlertMessage),true);
			exceptionMessage = "NetworkException";
		}
	}

	@Override
	protected void onPreExecute() {
		DisplayProgressDialog.showProgressDialog();
		DisplayProgressDialog.setListener(this);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String responseData = null;
		connectionUrl = params[0];
		System.out.println("Request Service connecting to "+connectionUrl);
		try {
			publishProgress(0);
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpparams = httpClient.getParams();
			// Allows 60 s to connect and 60 s of socket silence before a timeout exception.
			HttpConnectionParams.setConnectionTimeout(httpparams, 60000);
			HttpConnectionParams.setSoTimeout(httpparams, 60000);
			HttpConnectionParams.setTcpNoDelay(httpparams, true);
			HttpGet httpGet = new HttpGet(params[0]);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();
			publishProgress(1);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The body is decoded as ISO-8859-1 whatever charset the server sends, and every line,
			// including the last, gets a trailing \n.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			inputStream.close();
			responseData = sb.toString();
		} catch (SocketTimeoutException ste) {
			System.out.println("In Socket Time out");
			ste.printStackTrace();
			exceptionMessage = "socketException";
		} catch (ConnectTimeoutException ste){
			System.out.println("In Connection Timeout ");
			ste.printStackTrace();
			exceptionMessage = "connectionTimeOut";
		}catch (Exception e) {
			System.out.println("In General Connection");
			e.printStackTrace();
			exceptionMessage = "generalException";
		}
		// A cancellation replaces any failure tag recorded earlier.
		if(isCancelled()){
			exceptionMessage = "threadCancelled";
		}
		return responseData;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String mainResult) {

		super.onPostExecute(mainResult);
		try {
			try{
			// If dismiss throws IllegalArgumentException, it is ignored so the rest of the result
			// handling still runs.
			DisplayProgressDialog.cancelProgressDialog();
			}catch(IllegalArgumentException illegal){

			}

			//These Exceptions Are Just To Indicate The User With a Dialog and To Check The Reason Of Exception
			if(exceptionMessage != null){
				// Both timeout kinds get the retry dialog; any other failure gets the server-down
				// alert.
				if(exceptionMessage.equals("socketException")|| exceptionMessage.equals("connectionTimeOut")){
					socketTimeoutDialog();
				}else if(exceptionMessage.equals("threadCancelled")){
					System.out.println(" REQUEST Thread Cancelled");
				}else{
					if(!((Activity)context).isFinishing()){
					alert.showDilaog(R.drawable.ic_launcher,context.getString(R.string.connectionTimeOutTitle), context.getString(R.string.serverDownMessage),true);
					}
				}
				// Cleared so that a later button press is not taken as the no-network case.
				exceptionMessage = null;
			}else if(mainResult!=null && !((Activity)context).isFinishing()){
				callBackListener.onRequestCompleted(mainResult);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCancelled(String jsonObject) {
		System.out.println(" REQUEST Thread is Cancelled with Object");
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		System.out.println("REQUEST Thread is Cancelled without Object");
	}

	@Override
	public void onNegativeButtton() {
		
		if(!((Activity)context).isFinishing()){
			callBackListener.onRequestCompleted(context.getResources().getString(R.string.noContentMessage));
		}
	}

	@Override
	public void onPostiveButton() {
		System.out.println("Starting the service again......");
		// A retry builds a new Request, because an AsyncTask can execute only once; it uses this
		// request's connectionUrl.
		new Request(context,callBackListener,connectionUrl);
	}

	@Override
	public void onNeutralButton() {
		// Both branches send noContentMessage; only the first also clears the no-network tag.
		if(exceptionMessage != null && exceptionMessage.equals("NetworkException")){
			exceptionMessage = null;
			if(!((Activity)context).isFinishing()){
			callBackListener.onRequestCompleted(context.getResources().getString(R.string.noContentMessage));
		}
		}else{
			if(!((Activity)context).isFinishing()){
				callBackListener.onRequestCompleted(context.getResources().getString(R.string.noContentMessage));
			}
		}
	}
	/**
	 * This Method is Defined For SocketTime out and Connection Time out only.....
	 * Dialog Which Returns Response Back by two ways Either By Clicking Retry / Cancel Buttons..
	 * If By Retry Button The Service Is Returned Back to Call (Via ON Positive Button())
	 * If By Cancel Button The App Returns Empty Response/No Content To App (Via Negative Button())
	 */

	public void socketTimeoutDialog(){
		
			if(!((Activity)context).isFinishing()){
				alert.showDilaog(R.drawable.ic_launcher, context.getString(R.string.connectionTimeOutTitle), context.getString(R.string.connectionTimeoutMessage),false);
			}
		
	}
}
