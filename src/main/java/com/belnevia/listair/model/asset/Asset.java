/*
 * Plain record of an asset's URL, local file, MIME type and load state.
 */
package com.belnevia.listair.model.asset;

public class Asset {
	public Boolean loaded = false;
	public String mimeType;
	public Boolean	failed;
	
	public String url;
	public String localPath;
	public int retries;
	public String fileName;
}
