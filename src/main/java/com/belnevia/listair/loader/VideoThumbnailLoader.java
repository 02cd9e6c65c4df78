/*
 * Gets a preview image for a video link on a background thread. load prefers the disk thumbnail.
 * Otherwise download checks the network, then the memory cache, and finally fetches a still image
 * whose address is built from the video id that Utils extracts from the key. A decoded image is
 * stored with putThumbnail. No network records Mode(1), and a failed fetch or decode records
 * Mode(2) in ObjectRegistry.
 */
package com.belnevia.listair.loader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.cache.DiskCache;
import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.cache.ObjectRegistry;
import com.belnevia.listair.model.ImageData;
import com.belnevia.listair.model.Mode;
import com.belnevia.listair.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoThumbnailLoader extends AsyncTaskLoader {

	private DiskCache diskCache;
	private String key;
	private String name;
	private ImageCacheManager cache;

	public VideoThumbnailLoader(Context context, String key, String name) {
		super(context);
		this.key = key;
		this.name = name;
		diskCache = new DiskCache(getContext());
		cache = ImageCacheManager.getInstance(context);
	}

	private ImageData download() {
		ImageData response = new ImageData();

		if (!Utils.isNetworkConnected(getContext())) {
			ObjectRegistry.put(key, new Mode(1));
		} else {
			// A memory hit avoids the network and is registered with putRecyclingBitmap below.
			response.bitmap = cache.getBitmap(key);

			if (response.bitmap == null) {
				try {
					// The video id is placed into a fixed image path, so the key itself is never
					// requested.
					String thumbnailUrl = "http://i.ytimg.com/vi/"
							+ Utils.extractYoutubeId(key)
							+ "/default.jpg";
					URLConnection conection = new URL(thumbnailUrl)
							.openConnection();
					conection.connect();

					// input stream to read file
					InputStream inputStream = conection.getInputStream();

					try {
						response.bitmap = BitmapFactory.decodeStream(inputStream);
					} finally {
						inputStream.close();
					}
					if (response.bitmap == null) {
						ObjectRegistry.put(key,
								new Mode(2));
					} else {
						cache.putThumbnail(key, response.bitmap);
					}

				} catch (IOException e) {
					ObjectRegistry.put(key, new Mode(2));
				}
			} else {
				cache.putRecyclingBitmap(key, response.bitmap);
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
		// The disk check comes before any network test, so cached thumbnails load offline.
		if (cache.hasDiskThumbnail(key)) {
			// disk cache
			response.bitmap = diskCache.loadThumbnail(key);
			cache.putRecyclingBitmap(key, response.bitmap);
		} else {
			response = download();
		}

		return response;
	}

}
