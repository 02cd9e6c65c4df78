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
import com.belnevia.listair.loader.DownloadBitmapLoader;
import com.belnevia.listair.model.ImageData;

/**
 * Downloads via DownloadBitmapLoader and reports both to the context, as a TaskListener, and to
 * RequestQueue; context must be a q and a TaskListener.
 */
public class CoverTask extends BaseTask implements ap{
	
	public CoverTask(Context context, String name) {
		super(context, name);
		
	}
	
	@Override
	public void onResult(ImageData data) {
		deliverResult(data);
	}
	
	/**
	 * Writes title, path and caption onto data before handing it on; caption is "error" without a
	 * bitmap, "" with one. data must not be null.
	 */
	private void deliverResult(ImageData data){
		data.title = name;
		data.path = key;
		data.caption = data.bitmap == null?"error":"";
		// The null check only covers a null context; a context that is not a TaskListener throws
		// ClassCastException first.
		TaskListener callback = (TaskListener) context;
		if(callback!=null){
			callback.onTaskResult(data);
		}
	}


	@Override
	public m a(int id, Bundle args) {
		loading = true;
		finished = false;
		return new DownloadBitmapLoader(context, name, key);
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
		
		// Results go out by name but pending is cleared by key; the key embeds loaderId, so tasks
		// sharing a name keep separate keys while their ids differ.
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
	
	/**
	 * Unlike the other cancels, this one also calls destroy when a loader is found.
	 */
	@Override
	public void cancel() {
		a loader = (a) ((q)context).g().b(loaderId);
		if (loader != null) {
			loader.b();
			destroy();
			finished = false;
			loading = false;
		}
	}
	
	@Override
	public Bitmap getBitmap(){
		// Returns a cached bitmap only when both the full image and the thumbnail are on disk,
		// otherwise null.
		return ImageCacheManager.getInstance(context).hasDiskFull(name) && ImageCacheManager.getInstance(context).hasDiskThumbnail(name) ? ImageCacheManager.getInstance(context).getRecyclingBitmap(name) : null;
	}
	
	@Override
	public void restart(){
		((q)context).g().b(loaderId, null, this).j();
	}


}
