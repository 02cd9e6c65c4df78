/*
 * Plain holder for one image's bytes or bitmap, path, title, caption and pixel size.
 */
package com.belnevia.listair.model;

import android.graphics.Bitmap;

public class ImageData {
	public byte[] data;
	public String title;
	public String caption = "";
	public int width = 0;
	public int height = 0;
	public Bitmap bitmap;
	public String path;
}
