/*
 * Runs on the UI thread to pass one progress ImageData from a NetworkBitmapLoader to its activity.
 * The activity must implement TaskListener for the cast to succeed.
 */
package com.belnevia.listair.loader;

import com.belnevia.listair.callback.TaskListener;
import com.belnevia.listair.model.ImageData;

class NetworkResultPoster implements Runnable {
	final ImageData result;
	final NetworkBitmapLoader owner;

	NetworkResultPoster(NetworkBitmapLoader owner, ImageData data) {
		this.owner = owner;
		this.result = data;
	}

	@Override
	public void run() {
		((TaskListener) owner.activityRef.get()).onTaskResult(result);
	}
}
