/*
 * Reads the bytes stored under a key from the shared ImageCacheManager on a background thread,
 * using getBytesOrDisk, and writes a non-empty result back with putBytes. When nothing is found,
 * the result carries no data and only a caption taken from the download_preparation string
 * resource.
 */
package com.belnevia.listair.loader;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.R;
import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.model.ImageData;

public class CachedBytesLoader extends AsyncTaskLoader {

	private ImageCacheManager cache;
	Intent progressIntent;
	private String key;
	private String name;

	public CachedBytesLoader(Context context, String key, String name) {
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
		
		result.data = cache.getBytesOrDisk(key);
		if(result.data == null) {
			result.caption = this.getContext().getString(R.string.download_preparation);
		}
		else if(result.data.length > 0) {
			cache.putBytes(key, result.data);
		}
		return result;
	}

}
