/*
 * Posts a video, a photo or a status update through the active Facebook session as asynchronous
 * requests. Each call shows a non-cancelable progress dialog after starting its request; the
 * shared completion handler reports 200 to the FacebookStatus when the response has no error, 2000
 * otherwise, then cancels the dialog. A missing video or photo file reports 2000 at once without
 * sending a request or showing the dialog.
 */
package com.mivivia.app.android.facebook;

import android.app.ProgressDialog;
import android.content.Context;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.torrolia.app.android.ui.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Posts through the active Facebook session and reports through FacebookStatus.
 */
public class ShareOnFacebook
{
	private ProgressDialog progressDialog;
	private Context ctx;
	private FacebookStatus status;

	public ShareOnFacebook(Context activity, FacebookStatus status)
	{
		this.ctx = activity;
		this.status = status;
		// One dialog is created here and reused by every post from this instance.
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage("Please Wait...");
		progressDialog.setCancelable(false);
	}

	public void postVideoOnFacebook(String file_path, String title,
			String description)
	{
		System.out.println(file_path);
		System.out.println();
		try
		{
			// A missing file throws before any request. No dialog is shown and status is told 2000.
			Request request = Request.newUploadVideoRequest(
					Session.getActiveSession(), new File(file_path),
					new Request.Callback()
					{
						@Override
						public void onCompleted(Response response)
						{
							showPublishResult("Facebook",
									ctx.getString(R.string.hello_world),
									response.getGraphObject(),
									response.getError());
						}

					});

			GraphObject graphObject = GraphObject.Factory.create();
			graphObject.setProperty("title", title);
			graphObject.setProperty("description", description);
			// Title and description travel as graph object properties of the upload request.
			request.setGraphObject(graphObject);
			request.executeAsync();
			// Shown after executeAsync, so it is open by the time the completion handler runs and
			// cancels it.
			progressDialog.show();

		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			status.postedSuccessFully(2000);
		}

	}

	/**
	 * The code depends only on whether error is null: a response with an error gives 2000, one
	 * without gives 200.
	 */
	private void showPublishResult(String message,
			String description, GraphObject result, FacebookRequestError error)
	{
		if (error == null)
		{
			status.postedSuccessFully(200);
		}
		else
		{
			error.getErrorMessage();
			status.postedSuccessFully(2000);
		}
		// Cancels only a showing dialog, so a repeated completion causes no extra cancel.
		if (progressDialog != null)
			if (progressDialog.isShowing())
				progressDialog.cancel();
	}

	public void postPhoto(String file_path, String name)
	{
		System.out.println();
		try
		{
			Request request = Request.newUploadPhotoRequest(
					Session.getActiveSession(), new File(file_path),
					new Request.Callback()
					{
						@Override
						public void onCompleted(Response response)
						{
							showPublishResult("Facebook",
									ctx.getString(R.string.hello_world),
									response.getGraphObject(),
									response.getError());
						}

					});

			GraphObject graphObject = GraphObject.Factory.create();
			// The photo's name is sent as its "message" property.
			graphObject.setProperty("message", name);
			request.setGraphObject(graphObject);
			request.executeAsync();
			progressDialog.show();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			status.postedSuccessFully(2000);
		}

	}

	/**
	 * No file is involved, so there is no catch; a request always starts and the dialog is always
	 * shown.
	 */
	public void postStatus(String message)
	{
		System.out.println();
		Request request = Request.newStatusUpdateRequest(
				Session.getActiveSession(), message, new Request.Callback()
				{
					@Override
					public void onCompleted(Response response)
					{
						showPublishResult("Facebook",
								ctx.getString(R.string.hello_world),
								response.getGraphObject(), response.getError());
					}

				});
		request.executeAsync();
		progressDialog.show();
	}
}
