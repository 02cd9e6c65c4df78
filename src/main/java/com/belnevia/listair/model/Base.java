/*
 * Keeps an item's raw text (source) and lazily builds display forms from it. ensureLoaded runs
 * load, which does nothing here and which subclasses such as Gallery override, then parseLinks,
 * which turns http, https and ftp URLs in source into spans through LinkSpanner; it then marks the
 * item initialized so later calls do nothing. setSource drops the cached spans and clears that
 * flag, so the next ensureLoaded parses the new text. The date text is formatted from lastUpdate
 * on first read and cached until setLastUpdate. Highlight ranges are Points laid as yellow
 * background spans over the linked or plain text.
 */
package com.belnevia.listair.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import com.belnevia.listair.util.LinkSpanner;
import com.belnevia.listair.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Base implements Serializable {
	public Base() {
		index = -1;
		favoriteKey = null;
		start = -1;
		listIndex = -1;
		flagged = false;
		timestamp = 0;
		initialized = false;
		dateFormatted = false;
		depth = rating = 0;
		groupId = itemId = -1;
		selected = false;
		noteCount = 0;
	}
	
	protected void load(Context context) {}
		
	/**
	 * The cast means context must be an Activity. With a null source, linkedText is left
	 * unchanged, which is null after setSource.
	 */
	protected void parseLinks(Context context) {
		if (source != null)
			setLinkedText(linkify((Activity)context, source));
	}
	/**
	 * Starts from the given spans, or from the plain source when none are given. Each Point gives
	 * a span from x (inclusive) to y (exclusive), so Point(2, 5) colours characters 2 to 4.
	 * highlights must be non-null here.
	 */
	private void applyHighlights(SpannableString spannableString) {
		SpannableString result = null;
		if (spannableString == null) 
			result = new SpannableString(getSource());
		else
			result = new SpannableString(spannableString);
		for (int i = 0; i < highlights.size(); i++) {
			Point point = (Point)highlights.get(i);
			result.setSpan(new BackgroundColorSpan(Color.YELLOW), point.x, point.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setHighlightedText(result);
	}

	public SpannableString linkify(Activity activity, String input) {
		// Needs the scheme and "://", then takes a run of URL characters, ending at the first
		// space or other character outside the class.
		String p = "(https?|ftp)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+)";
		return LinkSpanner.highlightMatches(input, p, new LinkHandler(this, activity));
	}

	public int index = -1;
	public String favoriteKey = null;
	public int start = -1;
	public int listIndex = -1;
	public Boolean flagged = false;
	public long timestamp = 0;
	public int depth = 0;
	public int rating = 0;
	public int groupId = -1;
	public int itemId = -1;
	public Boolean selected = false;
	public long noteCount = 0;
	public ArrayList highlights;
	public int rank = 0;
	public String dateText;
	protected String source;
	protected long lastUpdate;
	/**
	 * These have no field initializer; the constructor must set them before ensureLoaded or
	 * formatDate unboxes them.
	 */
	private Boolean initialized;
	private Boolean dateFormatted;
	public SpannableString highlightedText;
	public SpannableString linkedText;

	public void setLinkedText(SpannableString text) {
		linkedText = text;
	}
	
	public void ensureLoaded(Context context) {
		// Unboxes initialized, so the constructor must have set it.
		if (!initialized) {
			load(context);
			parseLinks(context);
			initialized = true;
		}
	}
	
	/**
	 * Applies the current ranges once over the linked text and then drops the list, so a second
	 * call does nothing until new highlights are set.
	 */
	public void resetHighlights() {
		if (this.highlights != null) {
			setHighlightedText(null);
			applyHighlights(this.getLinkedText());
			this.highlights = null;
		}		
	}
	
	/**
	 * Clearing initialized makes the next ensureLoaded run load and parseLinks again on the new
	 * text.
	 */
	public void setSource(String source) {
		this.source = source;
		highlightedText = null;
		linkedText = null;
		initialized = false;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}
	public void setNoteCount(long noteCount) {
		this.noteCount = noteCount;
	}
	/**
	 * Clears the date text so the next getDateText formats the new time.
	 */
	public void setLastUpdate(long lastUpdate) {
		this.dateFormatted = false;
		this.lastUpdate = lastUpdate;
		this.dateText = null;
	}
	public long getLastUpdate() {
		return lastUpdate;
	}
	/**
	 * dateText is lastUpdate formatted as a date-time, computed lazily once per time.
	 */
	public void formatDate() {
		if (!dateFormatted) {
			setDateText(Utils.formatDateTime(lastUpdate));
			dateFormatted = true;
		}
	}
	public String getDateText() {
		formatDate();
		return dateText;
	}
	/**
	 * Does not set dateFormatted, so getDateText overwrites it if formatDate has not run.
	 */
	public void setDateText(String dateText) {
		this.dateText = dateText;
	}
	public void setHighlightedText(SpannableString highlightedText) {
		this.highlightedText = highlightedText;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public int getListIndex() {
		return listIndex;
	};

	public int getDepth() {
		return depth;
	}
	public int getIndex() {
		return index;
	}
	public int getRating() {
		return rating;
	}
	public String getSource() {
		return source;
	}
	public SpannableString getLinkedText() {
		return linkedText;
	}
	public SpannableString getHighlightedText() {
		return highlightedText;
	}
	public long getNoteCount() {
		return noteCount;
	}
}
