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
import com.belnevia.listair.loader.ContentImageLoader;
import com.belnevia.listair.model.ImageData;

/**
 * Loads via ContentImageLoader and reports to the context, as a TaskListener, and to RequestQueue;
 * context must be a q and a TaskListener.
 */
public class CachedArtistTask extends BaseTask implements ap{
	
	
	public CachedArtistTask(Context context, String name) {
		super(context, name);
		
	}
	
	@Override
	public void onResult(ImageData data) {
		deliverResult(data);
	}

	/**
	 * Sets title, path and caption on data; caption is "error" for a null bitmap, "" otherwise.
	 * data must not be null.
	 */
	private void deliverResult(ImageData data){
		data.title = name;
		data.path = key;
		data.caption = data.bitmap == null?"error":"";
		// Only a null context skips delivery; any other non-TaskListener context throws
		// ClassCastException.
		TaskListener callback = (TaskListener) context;
		if(callback!=null){
			callback.onTaskResult(data);
		}
	}


	@Override
	public m a(int id, Bundle args) {
		loading = true;
		finished = false;
		return new ContentImageLoader(context, name, key);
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
		
		// Delivery is by name, pending removal by key; since the key embeds loaderId, same-named
		// tasks keep separate pending entries.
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
			// Flags are reset only when a loader exists for loaderId.
			loader.b();
			finished = false;
			loading = false;
		}
	}
	
	@Override
	public Bitmap getBitmap(){
		// Needs only the thumbnail on disk, not the full image, before returning a cached bitmap.
		return ImageCacheManager.getInstance(context).hasDiskThumbnail(name) ? ImageCacheManager.getInstance(context).getRecyclingBitmap(name) : null;
	}
	
	@Override
	public void restart(){
		((q)context).g().b(loaderId, null, this).j();
	}


}
