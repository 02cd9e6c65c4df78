/*
 * Resolves a content key to a thumbnail bitmap on a background thread. Without a disk thumbnail,
 * Utils maps the key to a media URI, a media id and a bitmap from getImageThumbnail, and
 * putThumbnail stores that bitmap. If none is found, Mode(2) is recorded in ObjectRegistry. With a
 * disk thumbnail, getBitmap reads the bitmap and putRecyclingBitmap registers it.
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

public class ContentImageRefreshLoader extends AsyncTaskLoader {

	private ImageCacheManager cache;
	Intent progressIntent;
	private String key;
	private String name;

	public ContentImageRefreshLoader(Context context, String key, String name) {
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
			// This branch sets no ObjectRegistry entry. Whatever getBitmap returns is handed to
			// putRecyclingBitmap and then returned.
			response.bitmap = cache.getBitmap(key);
			cache.putRecyclingBitmap(key, response.bitmap);

		}

		return response;
	}

}
