package com.belnevia.listair.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.a;
import android.support.v4.a.m;
import android.support.v4.app.ap;
import android.support.v7.app.q;

import com.belnevia.listair.fragment.image.ImageViewFragment;
import com.belnevia.listair.loader.UriBitmapLoader;
import com.belnevia.listair.model.ImageData;

/**
 * Loads through UriBitmapLoader and shows the result in an ImageViewFragment; context must be a q
 * for every loader call.
 */
public class SongTask extends BaseTask implements ap{
	
	private ImageViewFragment callback;
	
	public SongTask(Context context, String name, ImageViewFragment callback) {
		super(context, name);
		this.callback = callback;
	}
	
	/**
	 * loading is set here when the loader is created; completion or cancel clears it.
	 */
	@Override
	public m a(int id, Bundle args) {
		loading = true;
		finished = false;
		return new UriBitmapLoader(context, name, key);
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
			callback.showResult(data);
		}
		
		// Called after showResult, so the fragment has the data first.
		destroy();
	}

	@Override
	public void a(m loader, Object result) {
		// Non-ImageData results throw ClassCastException.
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
			loader.b();
			finished = false;
			loading = false;
		}
	}

	@Override
	public void release() {
		// After this, completed loads reach no fragment.
		callback = null;
	}
}
