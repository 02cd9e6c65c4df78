package com.belnevia.listair.loader;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.model.ImageData;
import com.belnevia.listair.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileBytesLoader extends AsyncTaskLoader {

	private ImageCacheManager cache;
	Intent progressIntent;
	private String key;
	private String name;

	public FileBytesLoader(Context context, String key, String name) {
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

	/**
	 * Checks the cache first, then the file named by key with its prefix stripped. A missing file
	 * or a read failure sets caption to "error".
	 */
	public ImageData load() {
		ImageData result = new ImageData();
		
		result.data = cache.getBytesOrDisk(key);
		if(result.data == null) {
			//bytes weren't cached, try read now from stored path
			String path = Utils.stripFilePrefix(key);
			File file = new File(path);
			if (file.exists()) {
				try {
					FileInputStream is = new FileInputStream(path);
					// An empty file yields a zero-length array, which is returned with no error
					// but not cached.
					result.data = new byte[(int) file.length()];
					try {
						is.read(result.data);
					} finally {
						// close runs even if read throws, and that IOException then sets the error
						// string.
						is.close();
					}
					//if we made it this far, we have some data to put on cache
					if (result.data.length > 0) {
						cache.putBytes(key, result.data);
					}
				} catch (IOException e) {
					result.caption = "error";
				}
			}
			else {
				result.caption = "error";
			}
		}

		return result;
	}

}
