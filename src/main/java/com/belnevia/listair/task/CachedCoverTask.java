/*
 * Runs a NetworkBitmapLoader on the activity's support LoaderManager and reports each result to
 * the activity as listener and to the shared RequestQueue. init() starts the loader and restart()
 * runs it again under the same id; onCreateLoader sets the loading flag. On completion the loader
 * is destroyed, the result is stamped and handed to the listener, and then the queue receives it,
 * drops the pending key and starts loading again. getBitmap reads only from the disk cache.
 */
package com.belnevia.listair.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;

import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.cache.RequestQueue;
import com.belnevia.listair.callback.TaskListener;
import com.belnevia.listair.loader.NetworkBitmapLoader;
import com.belnevia.listair.model.ImageData;

/**
 * Loads via NetworkBitmapLoader and reports to the context, as a TaskListener, and to
 * RequestQueue; context must be an AppCompatActivity and a TaskListener.
 */
public class CachedCoverTask extends BaseTask implements LoaderManager.LoaderCallbacks{
	
	public CachedCoverTask(Context context, String name) {
		super(context, name);
		
	}
	
	@Override
	public void onResult(ImageData data) {
		deliverResult(data);
	}
	
	/**
	 * Sets title to the name, path to the key, and caption to "error" when the bitmap is null.
	 * data must not be null, and the cast throws unless the context is a TaskListener.
	 */
	private void deliverResult(ImageData data){
		data.title = name;
		data.path = key;
		data.caption = data.bitmap == null?"error":"";
		TaskListener callback = (TaskListener) context;
		if(callback!=null){
			callback.onTaskResult(data);
		}
	}


	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		loading = true;
		finished = false;
		return new NetworkBitmapLoader(context, name, key);
	}
	
	@Override
	public void init() {
		((AppCompatActivity) context).getSupportLoaderManager().initLoader(loaderId, null, this).forceLoad();
	}
	
	@Override
	public void onLoaderReset(Loader loader) {
		
	}

	public void onLoadComplete(Loader loader, ImageData data) {
		loading = false;
		finished = true;
		destroy();
		deliverResult(data);
		
		// Runs after the listener call: deliver by name, remove the pending key, then ask the
		// queue to start its next load.
		RequestQueue.deliverResult(name, data);
		RequestQueue.removePending(key);
		RequestQueue.startLoading();
		
	}

	@Override
	public void onLoadFinished(Loader loader, Object result) {
		onLoadComplete(loader, (ImageData) result);
	}

	@Override
	public void destroy() {
		((AppCompatActivity) context).getSupportLoaderManager().destroyLoader(loaderId);
	}
	
	@Override
	public void cancel() {
		AsyncTaskLoader loader = (AsyncTaskLoader) ((AppCompatActivity) context).getSupportLoaderManager().getLoader(loaderId);
		if (loader != null) {
			loader.cancelLoad();
			// Cancelling also destroys the loader here, so a later init() has no loader under the
			// id and creates a fresh one.
			destroy();
			finished = false;
			loading = false;
		}
	}
	
	@Override
	public Bitmap getBitmap(){
		// Returns a cached bitmap only when both the full image and the thumbnail for the name are
		// on disk; otherwise it returns null.
		return ImageCacheManager.getInstance(context).hasDiskFull(name) && ImageCacheManager.getInstance(context).hasDiskThumbnail(name) ? ImageCacheManager.getInstance(context).getRecyclingBitmap(name) : null;
	}
	
	@Override
	public void release() {
		
	}
	
	@Override
	public void restart(){
		((AppCompatActivity) context).getSupportLoaderManager().restartLoader(loaderId, null, this).forceLoad();
	}


}
