/*
 * Decodes a downsampled bitmap for a key on a background thread. Utils resolves the key to a media
 * URI and decodes from it, and a non-null bitmap goes into the memory cache only, through
 * putMemoryBitmap. No disk cache or ObjectRegistry entry is touched, so a failure just returns
 * ImageData without a bitmap.
 */
package com.belnevia.listair.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.model.ImageData;
import com.belnevia.listair.util.Utils;

public class UriBitmapLoader extends AsyncTaskLoader {

	private ImageCacheManager cache;
	Intent progressIntent;
	private String key;
	private String name;

	public UriBitmapLoader(Context context, String key, String name) {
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
		ImageData result = new ImageData();
		Uri uri = Utils.findOrInsertMediaUri(getContext(), key);
		if (uri != null) {
			
			result.bitmap = Utils.decodeSampledBitmap(getContext(), uri);

		}
		if (result.bitmap != null) {
			cache.putMemoryBitmap(key, result.bitmap);
		}

		return result;
	}

}
