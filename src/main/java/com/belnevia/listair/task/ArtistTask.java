/*
 * Runs a single FileBytesLoader load on the activity's support LoaderManager under the id BaseTask
 * assigned. init() registers the task as callbacks and forces the load, and onCreateLoader builds
 * the loader from the name and key. onLoadFinished casts the result to ImageData. onLoadComplete
 * then clears loading, sets finished, passes the result to the fragment unless release() has
 * cleared it, and destroys the loader.
 */
package com.belnevia.listair.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;

import com.belnevia.listair.fragment.image.SimpleGifFragment;
import com.belnevia.listair.loader.FileBytesLoader;
import com.belnevia.listair.model.ImageData;

/**
 * Loads through FileBytesLoader and passes the result to a SimpleGifFragment; context must be an AppCompatActivity
 * for every loader call.
 */
public class ArtistTask extends BaseTask implements LoaderManager.LoaderCallbacks{
	
	/**
	 * Null after release(); a completion after that is recorded in the flags only.
	 */
	private SimpleGifFragment callback;
	
	public ArtistTask(Context context, String name, SimpleGifFragment callback) {
		super(context, name);
		this.callback = callback;
	}
	
	/**
	 * loading is set here when the loader is created; completion or cancel clears it.
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		loading = true;
		finished = false;
		return new FileBytesLoader(context, name, key);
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
		if(callback!=null){
			callback.onImageResult(data);
		}
		destroy();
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
		// getLoader returns null when no loader is registered under the id, for example after
		// destroy(); the flags are then left unchanged.
		AsyncTaskLoader loader = (AsyncTaskLoader) ((AppCompatActivity) context).getSupportLoaderManager().getLoader(loaderId);
		if (loader != null) {
			loader.cancelLoad();
			finished = false;
			loading = false;
		}
	}

	@Override
	public void release() {
		callback = null;
	}
}
