/*
 * Sorts a URL into space-separated keyword tags, using the same tests in the same order as
 * Gallery's task choice.
 */
package com.belnevia.listair.model;

public class MediaItem {
	private String url;
	private StringBuilder tags;
	
	public MediaItem(String url) {
		super();
		this.url = url;
		tags = new StringBuilder();
		if (url.contains("file:///")) {
			tags.append("local");
			tags.append(" image");
			if (url.endsWith(".gif"))
				tags.append(" gif");
			else
				tags.append(" jpg png bmp");
		} else {
			tags.append("external");
			if (url.contains("//www.youtube.com") | url.contains("//youtu.be")) { 
				tags.append(" jump");
				tags.append(" youtube");
			} else if (url.contains("xvideos")) {
				tags.append(" jump");
				tags.append(" xvideos");
			} else {
				tags.append(" image");
				if (url.endsWith(".gif"))
					tags.append(" gif");
				else
					tags.append(" jpg png bmp");
			}
		}	
	}
	
	public Boolean hasTags(String ...keywords) {
		Boolean result = true;
		for (int i = 0; i < keywords.length; i++) {
			String s = keywords[i];
			if (!tags.toString().contains(s)) {
				result = false;
				break;
			}
		}
		return result;
	}

	public String getUrl() {
		return url;
	}
	
}
