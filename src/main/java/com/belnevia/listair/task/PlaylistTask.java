package com.belnevia.listair.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.a;
import android.support.v4.a.m;
import android.support.v4.app.ap;
import android.support.v7.app.q;

import com.belnevia.listair.fragment.image.GifFragment;
import com.belnevia.listair.loader.CachedBytesLoader;
import com.belnevia.listair.model.ImageData;

/**
 * Loads through CachedBytesLoader and passes the result to a GifFragment; context must be a q, or
 * every loader call throws ClassCastException.
 */
public class PlaylistTask extends BaseTask implements ap{
	
	private GifFragment callback;
	
	public PlaylistTask(Context context, String name, GifFragment callback) {
		super(context, name);
		this.callback = callback;
	}
	
	@Override
	public m a(int id, Bundle args) {
		loading = true;
		finished = false;
		return new CachedBytesLoader(context, name, key);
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
		if(callback!=null){
			callback.onImageResult(data);
		}
		// Runs after the callback, so the fragment has the data before destroy.
		destroy();
	}

	@Override
	public void a(m loader, Object result) {
		// A result that is not an ImageData throws ClassCastException here.
		onLoadComplete(loader, (ImageData) result);
	}
	
	@Override
	public void destroy() {
		((q)context).g().a(loaderId);
	}
	
	@Override
	public void cancel() {
		a loader = (a) ((q)context).g().b(loaderId);
		// Flags change only when a loader exists for loaderId; otherwise cancel leaves them as
		// they are.
		if (loader != null) {
			loader.b();
			finished = false;
			loading = false;
		}
	}

	@Override
	public void release() {
		// Results arriving later are skipped by the null check in onLoadComplete.
		callback = null;
	}
}
