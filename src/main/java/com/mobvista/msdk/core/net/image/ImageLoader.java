/*
 * Shares one loader per process. Its two-thread pool fetches image bytes with WallUtils.httpGet,
 * decodes them, and posts the bitmap to the callback through a handler on the main looper. At most
 * two downloads run at once, and further calls wait in the pool's queue.
 */
package com.mobvista.msdk.core.net.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobvista.msdk.core.util.WallLogger;
import com.mobvista.msdk.core.util.WallUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads and decodes images in the background and hands them to a callback on the main thread.
 */
public final class ImageLoader {
	private static ImageLoader instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public interface Callback {
		void onImageLoaded(String url, Bitmap bitmap);
	}

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * An empty URL or an image that can't be had leaves the callback unanswered.
	 */
	public void load(final String url, final Callback callback) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = WallUtils.httpGet(url);
					// decodeByteArray returns null for bytes that are not an image. That case, and
					// an IOException, which is only logged, both end without calling the callback.
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// Runs on the main thread, so the callback may touch views.
								callback.onImageLoaded(url, bitmap);
							}
						});
					}
				} catch (IOException e) {
					WallLogger.debugError("ImageLoader", "no image from " + url, e);
				}
			}
		});
	}
}
