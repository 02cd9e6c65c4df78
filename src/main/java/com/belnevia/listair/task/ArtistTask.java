package com.belnevia.listair.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.a;
import android.support.v4.a.m;
import android.support.v4.app.ap;
import android.support.v7.app.q;

import com.belnevia.listair.fragment.image.SimpleGifFragment;
import com.belnevia.listair.loader.FileBytesLoader;
import com.belnevia.listair.model.ImageData;

/**
 * Loads through FileBytesLoader and passes the result to a SimpleGifFragment; context must be a q
 * for every loader call.
 */
public class ArtistTask extends BaseTask implements ap{
	
	private SimpleGifFragment callback;
	
	public ArtistTask(Context context, String name, SimpleGifFragment callback) {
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
		return new FileBytesLoader(context, name, key);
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
		// The fragment gets the data before destroy runs.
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
		// After this, completed loads are dropped by the null check.
		callback = null;
	}
}
