/*
 * Carries one progress ImageData to the loader's activity on the UI thread. The activity must
 * implement TaskListener, or the cast in run throws.
 */
package com.belnevia.listair.loader;

import com.belnevia.listair.callback.TaskListener;
import com.belnevia.listair.model.ImageData;

class DownloadResultPoster implements Runnable {
	final ImageData result;
	final DownloadBitmapLoader owner;

	DownloadResultPoster(DownloadBitmapLoader owner, ImageData data) {
		this.owner = owner;
		this.result = data;
	}

	@Override
	public void run() {
		((TaskListener) owner.activityRef.get()).onTaskResult(result);
	}
}
