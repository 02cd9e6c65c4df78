/*
 * Runs a single load on the activity's support LoaderManager under the id BaseTask assigned.
 * init() registers the task as callbacks and forces the load, and the manager then calls
 * onCreateLoader, which sets the loading flag and builds the loader from the name and key.
 * onLoadFinished casts the result to ImageData. onLoadComplete then sets the flags, passes the
 * result to the fragment unless release() has cleared it, and destroys the loader.
 */
package com.belnevia.listair.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;

import com.belnevia.listair.fragment.image.SubsamplingFragment;
import com.belnevia.listair.loader.CachedBitmapLoader;
import com.belnevia.listair.model.ImageData;

/**
 * Loads through CachedBitmapLoader and passes the result to a SubsamplingFragment; context must be
 * an AppCompatActivity for every loader call.
 */
public class AlbumTask extends BaseTask implements LoaderManager.LoaderCallbacks{
	
/**
 * Null after release(); a load that finishes after that still updates the flags and destroys its
 * loader, but reports to no one.
 */
private SubsamplingFragment callback;
	
	public AlbumTask(Context context, String name, SubsamplingFragment callback) {
		super(context, name);
		this.callback = callback;
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		loading = true;
		finished = false;
		return new CachedBitmapLoader(context, name, key);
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
