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
import com.belnevia.listair.loader.VideoThumbnailLoader;
import com.belnevia.listair.model.ImageData;

/**
 * Loads via VideoThumbnailLoader and reports to the context, as a TaskListener, and to
 * RequestQueue; context must be a q and a TaskListener.
 */
public class FileTask extends BaseTask implements ap{
	
	
	public FileTask(Context context, String name) {
		super(context, name);
		
	}
	
	@Override
	public void onResult(ImageData data) {
		deliverResult(data);
	}

	/**
	 * Writes title, path and caption; caption is "error" with no bitmap, "" with one. data must
	 * not be null.
	 */
	private void deliverResult(ImageData data){
		data.title = name;
		data.path = key;
		data.caption = data.bitmap == null?"error":"";
		// A non-null context that isn't a TaskListener throws ClassCastException.
		TaskListener callback = (TaskListener) context;
		if(callback!=null){
			callback.onTaskResult(data);
		}
	}

	@Override
	public m a(int id, Bundle args) {
		loading = true;
		finished = false;
		return new VideoThumbnailLoader(context, name, key);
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
		
		// Name-keyed delivery, then key-keyed pending removal, then startLoading, in that order.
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
			// Without a loader for loaderId, the flags stay as they are.
			loader.b();
			finished = false;
			loading = false;
		}
	}
	
	@Override
	public Bitmap getBitmap(){
		// Skips any disk check and returns what the cache gives for the name.
		return ImageCacheManager.getInstance(context).getRecyclingBitmap(name);
	}
	
	/**
	 * Nothing to release; results go through the context.
	 */
	@Override
	public void release() {
		
	}
	
	@Override
	public void restart(){
		((q)context).g().b(loaderId, null, this).j();
	}


}
