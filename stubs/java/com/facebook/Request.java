// Stand-in for the Facebook SDK 3.x Request: "posts" to an in-memory list on the main thread; nothing reaches Facebook.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Request {
	/** Every post made, oldest first: its "id", "path" and parameters. */
	public static final List<GraphObject> posts = new ArrayList<GraphObject>();
	private final Session session;
	private final GraphObject post = GraphObject.Factory.create();
	private final Callback callback;

	private Request(Session session, String path, Callback callback) {
		this.session = session;
		this.callback = callback;
		post.setProperty("path", path);
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		Request request = new Request(session, "me/feed", callback);
		request.post.setProperty("message", message);
		return request;
	}

	public static Request newUploadPhotoRequest(Session session, File file, Callback callback)
			throws FileNotFoundException {
		return upload(session, "me/photos", file, callback);
	}

	public static Request newUploadVideoRequest(Session session, File file, Callback callback)
			throws FileNotFoundException {
		return upload(session, "me/videos", file, callback);
	}

	private static Request upload(Session session, String path, File file, Callback callback)
			throws FileNotFoundException {
		if (!file.isFile())
			throw new FileNotFoundException(file.getPath());
		Request request = new Request(session, path, callback);
		request.post.setProperty("file", file.getPath());
		return request;
	}

	public void setGraphObject(GraphObject graphObject) {
		post.asMap().putAll(graphObject.asMap());
	}

	/** Completes on the main thread: an error without an open session, else the post made. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Response response;
				if (session == null || !session.isOpened()) {
					response = new Response(null, new FacebookRequestError("Session is not open"));
				} else {
					synchronized (posts) {
						// The id is the post's place in posts, counted from 1 (the third post gets
						// "3"), not an id that Facebook assigns; a post that has no open session
						// gets no id.
						post.setProperty("id", String.valueOf(posts.size() + 1));
						posts.add(post);
					}
					response = new Response(post, null);
				}
				if (callback != null)
					callback.onCompleted(response);
			}
		});
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
