/*
 * Turns the media URLs found in source into display entries. load clears all four collections,
 * extracts URLs with Utils.extractMediaUrls and keeps that list in urls. For each URL it builds a
 * tagged MediaItem and a TaskSnapshot whose task type depends on the URL's shape. reload rebuilds
 * the same entries from the stored urls without parsing source again. YouTube and xvideos links
 * are also recorded in jumpLinks, and getImageUrls filters items by their "image" tag.
 */
package com.belnevia.listair.model;

import android.content.Context;

import com.belnevia.listair.task.BaseTask;
import com.belnevia.listair.task.CachedArtistTask;
import com.belnevia.listair.task.CachedCoverTask;
import com.belnevia.listair.task.CachedThumbnailTask;
import com.belnevia.listair.task.CoverTask;
import com.belnevia.listair.task.FileTask;
import com.belnevia.listair.task.ThumbnailTask;
import com.belnevia.listair.task.model.TaskSnapshot;
import com.belnevia.listair.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Each URL yields a MediaItem in items, a snapshot in entries keyed by its task key, and that key
 * in imageKeys.
 */
public class Gallery extends TreeNode {
	private HashMap entries;
	private ArrayList items;
	private ArrayList urls;
	private ArrayList imageKeys;
	private ArrayList jumpLinks;
	public int position = 0;
	
	public Gallery() {
		entries = new HashMap();
		imageKeys = new ArrayList();
		jumpLinks = new ArrayList();
		items = new ArrayList();
	}
	
	public int getImageCount() { 
		return imageKeys.size();
	}
	public String getImageKey(int position) { 
		return (String)imageKeys.get(position);
	}
	
	@Override
	public void load(Context context) {
		// Clearing first keeps a repeated load from adding duplicate entries.
		entries.clear();
		imageKeys.clear();
		jumpLinks.clear();
		items.clear();
		if (source != null) {
			// Stored so that reload can rebuild without reparsing source.
			urls = Utils.extractMediaUrls(source);
			Iterator i = urls.iterator();
			while (i.hasNext()) {
				String s = (String)i.next();
				MediaItem item = new MediaItem(s);
				items.add(item);
				createItem(context, s, false);
			}
		}
	}
	
	@Override
	public void setSource(String source) {
		super.setSource(source);
	}
	
	public TaskSnapshot getItem(String key) {
		return (TaskSnapshot)entries.get(key);
	}
	public ArrayList getImageUrls() {
		ArrayList result = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			MediaItem item = (MediaItem)items.get(i);
			// hasTags matches substrings, so both local and external images pass, while YouTube
			// and xvideos links, which carry no "image" tag, are left out.
			if (item.hasTags("image"))
				result.add(item.getUrl());
		}
		return result;
	}
	private void putEntry(String key, TaskSnapshot value) {
		entries.put(key, value);
	}
	
	public void reload(Context context) {
		entries.clear();
		imageKeys.clear();
		jumpLinks.clear();
		items.clear();		
		// urls is only set by a load that has a non-null source, so until then reload leaves every
		// collection empty.
		if (urls != null) {
			Iterator j = urls.iterator();
			while (j.hasNext()) {
				String s = (String)j.next();
				MediaItem item = new MediaItem(s);
				items.add(item);
				createItem(context, s, false);
			}
		}
	}
	
	public ArrayList getItems() {
		return items;
	}

	public void addImageKey(String key) {
		imageKeys.add(key);
	}
	
	private TaskSnapshot createItem(Context context, String s, Boolean visible) {
		BaseTask action = null;
		if (s.contains("file:///")) {
			if (s.endsWith(".gif"))
				action = new CachedArtistTask(context, s);
			else
				action = new CachedThumbnailTask(context, s);
		} else if (s.contains("//www.youtube.com") | s.contains("//youtu.be")) { 
			action = new FileTask(context, s);
			addJump(s);
		} else if (s.contains("xvideos")) {
			action = new ThumbnailTask(context, s);
			addJump(s);
		} else {
			//else assume an image
			if (s.endsWith(".gif"))
				action = new CoverTask(context, s);
			else
				action = new CachedCoverTask(context, s);
		}
		TaskSnapshot snapshot = new TaskSnapshot(action);
		// Callers in this class always pass false, so every created item gets an image key.
		if (!visible)
			addImageKey(snapshot.getKey());
		// A repeated key replaces the earlier map entry, while imageKeys keeps one element per call.
		putEntry(snapshot.getKey(), snapshot);
		return snapshot;
	}
	
	private void addJump(String s) {
		jumpLinks.add(s);
	}
}
