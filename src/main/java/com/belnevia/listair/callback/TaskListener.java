package com.belnevia.listair.callback;

import java.util.ArrayList;

import com.belnevia.listair.model.ImageData;

public interface TaskListener {
	
	/**
	 * imageUrls is a raw list, so callers must know its element type themselves.
	 */
	public void onImageClicked(int position, ArrayList imageUrls, Boolean refreshParent);
	
	public void onTaskResult(ImageData data);
}
