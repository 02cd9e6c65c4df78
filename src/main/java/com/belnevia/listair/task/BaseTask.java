/*
 * Common base for the image tasks: it holds a loader id, the requested name, a key built from
 * both, the loading and finished flags, and empty hooks for subclasses to override.
 */
package com.belnevia.listair.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.belnevia.listair.R;
import com.belnevia.listair.util.Utils;
import com.belnevia.listair.model.ImageData;

import java.io.Serializable;

public class BaseTask implements Serializable {
	
	/**
	 * Field initialisers run before the constructor body, so the id is already set when the key is
	 * built from it.
	 */
	protected int loaderId = Utils.nextId();
	protected final String name;
	protected final String key;
	protected Context context;
	protected int progress = 0;
	protected Boolean finished = false;
	protected Boolean loading = false;
	
	public BaseTask(Context context, String name) {
		this.context = context;
		this.name = name;
		this.key = buildKey(loaderId, name);
	}
	
	/**
	 * Puts the decimal id in front of the source: id 7 and name "a.png" give "7a.png".
	 */
	public String buildKey(int id, String src){
		return String.valueOf(id)+src;
	}
	
	public void init(){
		
	}
	
	public void onResult(ImageData data){
		
	}
	
	public void destroy(){
		
	}
	
	public void cancel(){
		
	}
	
	public void release(){
		
	}
	
	public String getName(){
		return this.name;
	}
	
	public int getId(){
		return this.loaderId;
	}
	
	public String getKey(){
		return this.key;
	}
	
	public Boolean isFinished(){
		return this.finished;
	}
	
	public Boolean isLoading(){
		return this.loading;
	}
	
	public Bitmap getBitmap(){
		return null;
	}
	
	public void restart(){
		
	}
	
	/**
	 * Shows the preparation string while progress is 0, otherwise the number as text.
	 */
	public String getProgressText(){
		return progress == 0 ? context.getString(R.string.download_preparation) :String.valueOf(progress);
	}
}
