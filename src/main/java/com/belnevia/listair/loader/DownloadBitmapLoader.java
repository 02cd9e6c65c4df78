/*
 * Fetches an image from a URL on a background thread. The raw bytes are saved into the disk
 * cache's full-size directory, and a scaled bitmap is decoded from them and stored as the
 * thumbnail. load decides whether to download, and only a full file together with a readable disk
 * thumbnail avoids the network. During a download, progress ImageData objects go to the hosting
 * activity on its UI thread through DownloadResultPoster. URL and I/O failures are caught and
 * recorded as Mode entries in ObjectRegistry under the url, and the returned ImageData then has no
 * bitmap.
 */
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
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadBitmapLoader extends AsyncTaskLoader {

	private String url;
	private DiskCache diskCache;
	private String path;
	private ImageCacheManager cache;
	/**
	 * Weak, so the loader does not keep the activity alive. DownloadResultPoster reads it.
	 */
	WeakReference activityRef;

	public DownloadBitmapLoader(Context context, String url, String path) {
		super(context);
		this.url = url;
		this.path = path;
		diskCache = new DiskCache(getContext());
		// The context must be an Activity, or this cast throws ClassCastException.
		activityRef = new WeakReference((Activity) context);
		cache = ImageCacheManager.getInstance(context);
	}

	/**
	 * Progress reuses the image fields: width holds the bytes read so far and height holds the
	 * total, which is -1 when the server sends no length. For example, 300000 of 1200000 bytes
	 * gives width 300000 and height 1200000.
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
		// If the activity has already been collected, the update is dropped.
		if (activityRef.get() != null) {
			((Activity) activityRef.get())
					.runOnUiThread(new DownloadResultPoster(this, progessData));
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
					ByteArrayOutputStream baf = new ByteArrayOutputStream();
					// The file name is the hashed url, placed inside the disk cache's full-size
					// directory.
					String cacheFilePath = diskCache.resolvePath(diskCache.getFullDir(), diskCache.hashKey(url));
					fos = new FileOutputStream(cacheFilePath);
					BufferedOutputStream out = new BufferedOutputStream(fos,
							1024 * 1024 *10);

					byte[] buffer = new byte[1024];
					int byteCount = 0;
					int currentSize = 0;
					long time = SystemClock.elapsedRealtime();

					// push initial progress
					postProgress(buildProgress(0, lengthOfFile));
					while ((byteCount = inputStream.read(buffer)) != -1) {
						currentSize += byteCount;
						baf.write(buffer, 0, byteCount);

						// push progress every 1 second
						if (SystemClock.elapsedRealtime() - time > 1000) {
							postProgress(buildProgress(currentSize, lengthOfFile));
							time = SystemClock.elapsedRealtime();
						}
					}

					// Convert the BAOS to a byte array
					byte[] imgBytes = baf.toByteArray();
					// The whole body is held in memory first, then written to the file in one go
					// and also handed to loadScaled, so a large image takes its full size in heap.
					out.write(imgBytes);
					out.flush();
					fos.close();

					// disk cache
					response.bitmap = diskCache.loadScaled(imgBytes, url);
					diskCache.releaseGif();
				
					if (response.bitmap != null) {
						cache.putThumbnail(url, response.bitmap);
					} else {
						ObjectRegistry
								.put(url, new Mode(2));
					}
				} finally {
					// Both streams are closed on every path, also when the read or the write fails.
					inputStream.close();
					if (fos != null) {
						fos.close();
					}
				}

			} catch (MalformedURLException e) {
				ObjectRegistry.put(url, new Mode(1));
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

		if (!cache.hasDiskFull(url)) {
			response = download();
		} else {
			if (cache.hasDiskThumbnail(url)) {

				response.bitmap = diskCache.loadThumbnail(url);
				if (response.bitmap == null) {
					// thumbnail could not be loaded from disk
					response = download();
				} else {

					cache.putRecyclingBitmap(url, response.bitmap);
				}
			} else {
				response = download();
			}
		}

		return response;
	}

}
