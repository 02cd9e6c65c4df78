package com.belnevia.listair.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.a;
import android.support.v4.a.m;
import android.support.v4.app.ap;
import android.support.v7.app.q;

import com.belnevia.listair.fragment.image.SubsamplingFragment;
import com.belnevia.listair.loader.CachedBitmapLoader;
import com.belnevia.listair.model.ImageData;

/**
 * Loads through CachedBitmapLoader and passes the result to a SubsamplingFragment; context must be
 * a q for every loader call.
 */
public class AlbumTask extends BaseTask implements ap{
	
private SubsamplingFragment callback;
	
	public AlbumTask(Context context, String name, SubsamplingFragment callback) {
		super(context, name);
		this.callback = callback;
	}
	
	@Override
	public m a(int id, Bundle args) {
		loading = true;
		finished = false;
		return new CachedBitmapLoader(context, name, key);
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
		// The fragment receives the data before destroy runs.
		destroy();
	}

	@Override
	public void a(m loader, Object result) {
		// A result that is not an ImageData throws ClassCastException.
		onLoadComplete(loader, (ImageData) result);
	}
	
	@Override
	public void destroy() {
		((q)context).g().a(loaderId);
	}
	
	@Override
	public void cancel() {
		a loader = (a) ((q)context).g().b(loaderId);
		// With no loader under loaderId, the flags stay untouched.
		if (loader != null) {
			loader.b();
			finished = false;
			loading = false;
		}
	}

	@Override
	public void release() {
		// Once cleared, completed loads reach no fragment.
		callback = null;
	}
}
