/*
 * Turns a URL passed to onUrlClick into an ACTION_VIEW intent and starts it from the activity
 * given at construction. Android then picks an app that handles the link.
 */
package com.belnevia.listair.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belnevia.listair.util.OnUrlClickListener;

/**
 * Opens a link tapped in a note's text.
 */
public class LinkHandler implements OnUrlClickListener {
	private final Activity activity;

	public LinkHandler(Base item, Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onUrlClick(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}
}
