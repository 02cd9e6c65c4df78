package com.belnevia.listair.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.a.a;
import android.support.v4.a.m;
import android.support.v4.app.ap;
import android.support.v7.app.q;

import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.cache.RequestQueue;
import com.belnevia.listair.callback.TaskListener;
import com.belnevia.listair.loader.ContentImageRefreshLoader;
import com.belnevia.listair.model.ImageData;

/**
 * Loads via ContentImageRefreshLoader and reports to the context, as a TaskListener, and to
 * RequestQueue; context must be a q and a TaskListener.
 */
public class CachedThumbnailTask extends BaseTask implements ap{
	
	
	public CachedThumbnailTask(Context context, String name) {
		super(context, name);
		
	}
	
	@Override
	public void onResult(ImageData data) {
		deliverResult(data);
	}

	/**
	 * Fills title, path and caption; caption is "error" when no bitmap came back, "" otherwise.
	 * data must not be null.
	 */
	private void deliverResult(ImageData data){
		data.title = name;
		data.path = key;
		data.caption = data.bitmap == null?"error":"";
		// A context that is neither null nor a TaskListener throws ClassCastException.
		TaskListener callback = (TaskListener) context;
		if(callback!=null){
			callback.onTaskResult(data);
		}
	}


	@Override
	public m a(int id, Bundle args) {
		loading = true;
		finished = false;
		return new ContentImageRefreshLoader(context, name, key);
	}
	
	@Override
	public void init() {
		((q)context).g().a(loaderId, null, this).j();
	}
	
	@Override
	public void a(m loader) {
		
	}

	public void onLoadComplete(m loader, ImageData data) {
		loading = false;
		finished = true;
		destroy();
		deliverResult(data);
		
		// Results go out by name, then this task's key leaves pending, then startLoading runs.
		RequestQueue.deliverResult(name, data);
		RequestQueue.removePending(key);
		RequestQueue.startLoading();
		
	}

	@Override
	public void a(m loader, Object result) {
		onLoadComplete(loader, (ImageData) result);
	}

	@Override
	public void destroy() {
		((q)context).g().a(loaderId);
	}
	
	@Override
	public void cancel() {
		a loader = (a) ((q)context).g().b(loaderId);
		if (loader != null) {
			// No loader under loaderId means the flags stay unchanged.
			loader.b();
			finished = false;
			loading = false;
		}
	}
	
	@Override
	public Bitmap getBitmap(){
		// Returns a cached bitmap only when a thumbnail is on disk; the full image is not checked.
		return ImageCacheManager.getInstance(context).hasDiskThumbnail(name) ? ImageCacheManager.getInstance(context).getRecyclingBitmap(name) : null;
	}
	
	/**
	 * No stored callback to clear; results go through the context.
	 */
	@Override
	public void release() {
		
	}
	
	@Override
	public void restart(){
		((q)context).g().b(loaderId, null, this).j();
	}


}
