package com.belnevia.listair.loader;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.cache.DiskCache;
import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.cache.ObjectRegistry;
import com.belnevia.listair.model.ImageData;
import com.belnevia.listair.model.Mode;
import com.belnevia.listair.util.Utils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Same flow as DownloadBitmapLoader, except it streams straight to the cache file and decodes from
 * disk with loadSampled.
 */
public class NetworkBitmapLoader extends AsyncTaskLoader {

	private String url;
	private DiskCache diskCache;
	private String path;
	private ImageCacheManager cache;
	WeakReference activityRef;

	public NetworkBitmapLoader(Context context, String url, String path) {
		super(context);
		this.url = url;
		this.path = path;
		diskCache = new DiskCache(getContext());
		cache = ImageCacheManager.getInstance(context);
		// The cast requires an Activity context. The weak reference lets the activity be collected
		// while loading.
		activityRef = new WeakReference((Activity) context);
	}

	/**
	 * height carries the content length (-1 if the length is unknown) and width the bytes read so
	 * far.
	 */
	private ImageData buildProgress(int currentSize, int maxSize) {
		ImageData progress = new ImageData();
		progress.title = url;
		progress.path = path;
		progress.height = maxSize;
		progress.width = currentSize;

		return progress;
	}

	private void postProgress(final ImageData progessData) {
		if (activityRef.get() != null) {
			((Activity) activityRef.get())
					.runOnUiThread(new NetworkResultPoster(this, progessData));
		}
	}

	private ImageData download() {
		ImageData response = new ImageData();

		if (!Utils.isNetworkConnected(getContext())) {
			ObjectRegistry.put(url, new Mode(1));
		} else {
			try {
				URLConnection conection;
				conection = new URL(url).openConnection();
				conection.connect();
				// getting file length
				int lengthOfFile = conection.getContentLength();

				// input stream to read file
				InputStream inputStream = conection.getInputStream();

				FileOutputStream fos = null;
				try {
					// Read bytes to the Buffer until there is nothing more to read(-1).
					String cacheFilePath = diskCache.resolvePath(diskCache.getFullDir(), diskCache.hashKey(url));
					fos = new FileOutputStream(cacheFilePath);
					BufferedOutputStream out = new BufferedOutputStream(fos,
							1024 * 1024 * 10);

					byte[] buffer = new byte[1024];
					int byteCount = 0;
					int currentSize = 0;
					long time = SystemClock.elapsedRealtime();

					// push initial progress
					postProgress(buildProgress(0, lengthOfFile));
					while ((byteCount = inputStream.read(buffer)) != -1) {
						// Each chunk goes straight to the file, so memory use does not grow with image
						// size: a 1 KB read buffer plus the 10 MB output buffer.
						out.write(buffer, 0, byteCount);
						currentSize += byteCount;

						// push progress every 1 second
						if (SystemClock.elapsedRealtime() - time > 1000) {
							postProgress(buildProgress(currentSize, lengthOfFile));
							time = SystemClock.elapsedRealtime();
						}
					}
					out.flush();
					// The file is flushed and closed before loadSampled reads it back from disk.
					fos.close();
				} finally {
					// Both streams are closed on every path, also when the read or the write fails.
					inputStream.close();
					if (fos != null) {
						fos.close();
					}
				}
				response.bitmap = diskCache.loadSampled(url);
				if (response.bitmap != null) {
					cache.putThumbnail(url, response.bitmap);
				} else {
					ObjectRegistry
							.put(url, new Mode(2));
				}

			} catch (MalformedURLException e) {
				// Here a malformed url records Mode(3), where DownloadBitmapLoader records
				// Mode(1).
				ObjectRegistry.put(url, new Mode(3));
			} catch (IOException e) {
				ObjectRegistry.put(url, new Mode(1));
			}
		}
		return response;
	}

	@Override
	public Object loadInBackground() {

		return load();
	}

	public ImageData load() {
		ImageData response = new ImageData();

		// When the full file exists but the thumbnail does not, the file is decoded from disk
		// first. Only a failed decode, of either file, falls back to downloading again.
		if (!cache.hasDiskFull(url)) {
			// full not on disk
			response = download();
		} else {
			// full on disk
			if (cache.hasDiskThumbnail(url)) {
				// thumnail on disk
				response.bitmap = diskCache.loadThumbnail(url);
				if (response.bitmap == null) {
					// thumbnail could not be loaded from disk
					response = download();
				} else {
					cache.putRecyclingBitmap(url, response.bitmap);
				}
			} else {
				// thumbnail not on disk
				response.bitmap = diskCache.loadSampled(url);
				if (response.bitmap != null) {
					cache.putThumbnail(url, response.bitmap);
				} else {
					response = download();
				}
			}
		}

		return response;
	}

}
