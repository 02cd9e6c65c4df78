/*
 * Finds the bitmap stored under key through ImageCacheManager's getMemoryBitmapOrDisk when the
 * loader runs in the background, and returns it in an ImageData. A bitmap that is found is stored
 * again under the same key. When none is found, caption carries a localized string instead.
 */
package com.belnevia.listair.loader;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.R;
import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.model.ImageData;

public class CachedBitmapLoader extends AsyncTaskLoader {

	private ImageCacheManager cache;
	Intent progressIntent;
	private String key;
	private String name;

	public CachedBitmapLoader(Context context, String key, String name) {
		super(context);
		this.key = key;
		this.name = name;
		cache = ImageCacheManager.getInstance(context);
		progressIntent = new Intent("com.currendensity.listair.ACTION_PROGRESS");
	}

	@Override
	public Object loadInBackground() {
		// The work is all in the public load method, so callers can also run it directly without
		// starting the loader.
		return load();
	}

	/**
	 * Any non-null bitmap is put back under the key. A null one sets only the error string and
	 * caches nothing.
	 */
	public ImageData load() {
		ImageData result = new ImageData();
		
		result.bitmap = cache.getMemoryBitmapOrDisk(key);
		if(result.bitmap == null) {
			result.caption = this.getContext().getString(R.string.download_preparation);
		}
		else {
			cache.putMemoryBitmap(key, result.bitmap);
		}
		return result;
	}

}
