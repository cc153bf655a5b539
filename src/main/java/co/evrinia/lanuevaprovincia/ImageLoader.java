/*
 * Fetches a picture for an ImageView on a pool of five threads and sets it back on the activity's
 * UI thread. display first records in the shared imageViews map which url the view now wants. The
 * worker and the UI step both check that record, so a view reused for another url never gets a
 * stale picture. getBitmap reads the whole body before decoding, which lets list cells measure the
 * picture and then decode it scaled down.
 */
package co.evrinia.lanuevaprovincia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads http:// and file:// images off the UI thread and sets them on their ImageView on the UI
 * thread, if the view still wants that url. The memory cache and the threads are shared by every
 * loader, so clearCache empties it for all of them.
 *
 * DisplayImage decodes the picture at full size divided by sampleSize (1 = every pixel) and keeps
 * it in the memory cache only when useCache is true (the home's featured picture; the full-screen
 * picture is not kept). DisplayImageNoFull decodes it scaled down to a list cell and caches it.
 */
public class ImageLoader {

	// Longest side, in pixels, a list cell's picture is decoded to at most.
	private static final int CELL_SIZE = 200;

	private static final MemoryCache memoryCache = new MemoryCache();
	/**
	 * Weak keys let a discarded ImageView be collected along with its entry. The map is
	 * synchronized because worker threads read it while the UI thread writes to it.
	 */
	private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * The context is not used; every instance shares the static cache, map and pool.
	 */
	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView, Activity activity, boolean useCache, int sampleSize) {
		display(url, imageView, activity, useCache, sampleSize, 0);
	}

	public void DisplayImageNoFull(String url, ImageView imageView, Activity activity) {
		display(url, imageView, activity, true, 1, CELL_SIZE);
	}

	public void clearCache() {
		memoryCache.clear();
	}

	private void display(final String url, final ImageView imageView, final Activity activity, final boolean useCache, final int sampleSize, final int maxSize) {
		// Recorded before the cache lookup, so a later call for the same view always wins over any
		// task still pending for it.
		imageViews.put(imageView, url);
		Bitmap cached = useCache ? memoryCache.get(url) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executorService.submit(new Runnable() {
			public void run() {
				// Skips the download when the view was given another url while this task waited in
				// the queue.
				if (!url.equals(imageViews.get(imageView)))
					return;
				final Bitmap bitmap = getBitmap(url, sampleSize, maxSize);
				// A failed read or decode leaves the view's current picture as it is.
				if (bitmap == null)
					return;
				if (useCache)
					memoryCache.put(url, bitmap);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Checked again on the UI thread, since the view may have been reassigned
						// during the download.
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Plain GET (or file read) of the whole picture, decoded with the given sample size, or with
	 * the largest power of two that keeps its longest side at least maxSize when maxSize is not 0.
	 * Null when it cannot be read or decoded.
	 */
	private Bitmap getBitmap(String url, int sampleSize, int maxSize) {
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
			is.close();
			// Kept as bytes so it can be decoded twice: once for its bounds and once for its
			// pixels.
			byte[] data = bytes.toByteArray();

			BitmapFactory.Options o = new BitmapFactory.Options();
			if (maxSize > 0) {
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, o);
				sampleSize = 1;
				// Example: a 1000x600 picture with maxSize 200 tries 500 (so 2), then 250 (so 4),
				// then 125, which is below 200. It stays at 4 and decodes to about 250x150.
				while (Math.max(o.outWidth, o.outHeight) / (sampleSize * 2) >= maxSize)
					sampleSize *= 2;
				o.inJustDecodeBounds = false;
			}
			o.inSampleSize = sampleSize;
			return BitmapFactory.decodeByteArray(data, 0, data.length, o);
		} catch (Exception e) {
			Log.w("ImageLoader", url + ": " + e);
			return null;
		}
	}
}
