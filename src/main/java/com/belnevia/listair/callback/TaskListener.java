package com.belnevia.listair.callback;

import java.util.ArrayList;

import com.belnevia.listair.model.ImageData;

public interface TaskListener {
	
	/**
	 * taskSnapshots is a raw list, so callers must know its element type themselves.
	 */
	public void onTasksUpdated(int updatedProgress, ArrayList taskSnapshots, Boolean refreshParent);
	
	public void onTaskResult(ImageData data);
}
