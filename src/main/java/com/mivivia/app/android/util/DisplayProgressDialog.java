package com.mivivia.app.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.mivivia.app.android.services.Request;

public class DisplayProgressDialog {

	/**
	 * All state is static, so only one progress dialog and its request are tracked at a time.
	 */
	static ProgressDialog progress_dialog;
	static AlertResponse alertResponseObj ;
	static Object serviceObject;
	static Request request;
	static Activity activity;
	/**
	 * 
	 * @param activityObj - activity the progress dialog belongs to
	 * @param message - pass the message to be shown in the progress dialog
	 * @param req - service object that is cancelled when the user presses Cancel
	 */
	public static void addProgressDialog(Activity activityObj,String message,Object req){
		// The Cancel handler checks serviceObject, not request, to decide whether to call
		// request.cancel.
		serviceObject = req; 
		if(req instanceof Request){
			request = (Request) req;
		}
		activity = activityObj;
		progress_dialog = new ProgressDialog(activityObj);
		progress_dialog.setMessage(message);
	}
	
	/**
	 * Shows the progress dialog with a Cancel button that cancels the pending request.
	 */
	public static void showProgressDialog(){
		// This guard keeps a second call from showing the same dialog twice.
		if(progress_dialog!=null && !progress_dialog.isShowing()){
			// Back press and outside taps cannot dismiss it; Cancel is the only way out.
			progress_dialog.setCancelable(false);
			progress_dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(final DialogInterface dialog, final int which) {
	            	try {
	            		dialog.dismiss();
	            		if(serviceObject instanceof Request){
	            			System.out.println("Cancelling Request Service ");
	            			request.cancel(true);
	            		}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Runs even if cancelling throws, but only when a listener has been set.
						if(alertResponseObj!=null){
							cancelProgressDialog();
							alertResponseObj.onNegativeButtton();
							activity.finish();
						}

					}
	            }
	       });
			progress_dialog.show();
		}
	}
	
	/**
	 * Dismisses the progress dialog if it is showing.
	 */
	public static void cancelProgressDialog(){
		if(progress_dialog!=null && progress_dialog.isShowing()){
			progress_dialog.dismiss();
			// Cleared so showProgressDialog does nothing until addProgressDialog builds a new
			// dialog.
			progress_dialog = null;
		}
	}
	
	public static void setListener(AlertResponse alertresponse){
		alertResponseObj = alertresponse;
	}
}
