/*
 * Produces a thumbnail bitmap for a content key on a background thread. When the disk cache has no
 * thumbnail for the key, Utils resolves the key to a media URI and then to a media id, and
 * Utils.getImageThumbnail fetches the bitmap, which putThumbnail stores. Otherwise the cached
 * bitmap is read with getBitmap and registered with putRecyclingBitmap. On either path, a missing
 * bitmap records Mode(2) for the key in ObjectRegistry.
 */
package com.belnevia.listair.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.cache.ObjectRegistry;
import com.belnevia.listair.model.ImageData;
import com.belnevia.listair.model.Mode;
import com.belnevia.listair.util.Utils;

public class ContentImageLoader extends AsyncTaskLoader {

	private ImageCacheManager cache;
	Intent progressIntent;
	private String key;
	private String name;

	public ContentImageLoader(Context context, String key, String name) {
		super(context);
		this.key = key;
		this.name = name;
		cache = ImageCacheManager.getInstance(context);
		progressIntent = new Intent("com.currendensity.listair.ACTION_PROGRESS");
	}

	@Override
	public Object loadInBackground() {
		return load();
	}

	public ImageData load() {
		ImageData response = new ImageData();

		if (!cache.hasDiskThumbnail(key)) {

			Uri uri = Utils.findOrInsertMediaUri(getContext(), key);
			// A null URI skips the lookup and leaves bitmap null, so the Mode(2) branch below
			// runs.
			if (uri != null) {
				long imageId = Utils.getMediaIdFromUri(getContext(), uri);
				response.bitmap = Utils.getImageThumbnail(getContext(), imageId);
			}

			if (response.bitmap == null) {
				ObjectRegistry.put(key, new Mode(2));
			} else {
				cache.putThumbnail(key, response.bitmap);
			}

		} else {
			response.bitmap = cache.getBitmap(key);

			if (response.bitmap != null) {
				cache.putRecyclingBitmap(key, response.bitmap);
			} else {
				ObjectRegistry.put(key, new Mode(2));
			}

		}

		return response;
	}

}
