/*
 * DisplayImage records which URL each view wants, shows a cached bitmap at once, or else shows the
 * placeholder and downloads on the pool. The decoded bitmap is cached and posted back to the main
 * thread. Cache, pool and view map are static, so every ImageLoader shares them.
 */
package com.mivivia.app.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs on a small thread pool and keeps them in a memory cache shared by all
 * loaders. A view gets the image only if it has not been given another URL in the meantime.
 */
public class ImageLoader {
	/**
	 * The budget is one eighth of the maximum heap in bytes, for example 8 MB of a 64 MB heap;
	 * sizeOf returns bytes too, so the units match.
	 */
	static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	static final ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * Weak keys let a discarded view be collected without removing its entry; the map is
	 * synchronized because it is written on the caller's thread and read in posted callbacks.
	 */
	static final Map<ImageView, String> views = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView view, int placeholder) {
		// Recorded first, so a slower earlier download for this view finds a different URL and
		// does not overwrite it.
		views.put(view, url);
		Bitmap bitmap = url == null ? null : cache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		// A placeholder of 0 means none, and the view keeps whatever it showed.
		if (placeholder != 0) {
			view.setImageResource(placeholder);
		}
		if (url == null) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try {
					InputStream in = new URL(url).openStream();
					loaded = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed download or decode leaves the placeholder and caches nothing.
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				final Bitmap image = loaded;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// For example, a view asked for A and then B; when A arrives the map holds
						// B, so A is cached but not shown.
						if (url.equals(views.get(view))) {
							view.setImageBitmap(image);
						}
					}
				});
			}
		});
	}
}
