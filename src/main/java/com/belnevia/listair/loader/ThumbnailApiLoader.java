/*
 * Gets a thumbnail for a key by asking a remote thumbnail API for image URLs and decoding the
 * first one. load uses the disk thumbnail when one exists. Otherwise download checks the network,
 * then the memory cache through getBitmap, and only then calls the API. A fetched bitmap is stored
 * with putThumbnail. A failed request, bad JSON or an undecodable image records Mode(2) in
 * ObjectRegistry, and no network records Mode(1).
 */
package com.belnevia.listair.loader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.content.AsyncTaskLoader;

import com.belnevia.listair.cache.DiskCache;
import com.belnevia.listair.cache.ImageCacheManager;
import com.belnevia.listair.cache.ObjectRegistry;
import com.belnevia.listair.model.ImageData;
import com.belnevia.listair.model.Mode;
import com.belnevia.listair.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailApiLoader extends AsyncTaskLoader {

	/**
	 * Base endpoint. The constructor appends the encoded key, so each instance targets one key.
	 */
	private String apiUrl = "http://api.erodouga-rin.net/thumbnails?url=";
	private DiskCache diskCache;
	private String key;
	private String name;
	private ImageCacheManager cache;

	public ThumbnailApiLoader(Context context, String key, String name) {
		super(context);
		this.key = key;
		// The request URL is fixed at construction as the base plus key, encoded as a query value.
		try {
			// Encoding stops characters such as & and = in the key from ending the query value.
			// For example, a=1&b=2 becomes a%3D1%26b%3D2.
			this.apiUrl += URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8.
			throw new AssertionError(e);
		}
		this.name = name;
		diskCache = new DiskCache(getContext());
		cache = ImageCacheManager.getInstance(context);
	}

	private ImageData download() {
		ImageData response = new ImageData();

		if (!Utils.isNetworkConnected(getContext())) {
			ObjectRegistry.put(key, new Mode(1));
		} else {
			response.bitmap = cache.getBitmap(key);

			if (response.bitmap == null) {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(apiUrl);
				try {
					// Execute HTTP Get Request
					HttpResponse httpresponse = httpclient.execute(httpGet);
					// Any status other than 200 releases the body and jumps to the IOException
					// handler, which records Mode(2).
					if (httpresponse.getStatusLine().getStatusCode() != 200) {
						httpresponse.getEntity().getContent().close();
						throw new IOException();
					}

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					httpresponse.getEntity().writeTo(baos);
					baos.close();

					// The body must be a JSON object whose thumbnails array holds at least one
					// element. An empty array or a missing field raises JSONException.
					JSONObject json = new JSONObject(baos.toString());
					String thumbnailUrl = (String) json
							.getJSONArray("thumbnails")
							.get(0);

					URLConnection conection = new URL(thumbnailUrl)
							.openConnection();
					conection.connect();

					// getting file length
					int lengthOfFile = conection.getContentLength();

					// input stream to read file
					InputStream inputStream = conection.getInputStream();

					try {
						// decodeStream returns null rather than throwing when the bytes are not an
						// image, and the null check below handles that case.
						response.bitmap = BitmapFactory.decodeStream(inputStream);
					} finally {
						inputStream.close();
					}
					if (response.bitmap == null) {
						ObjectRegistry.put(key, new Mode(
								2));
					} else {
						cache.putThumbnail(key, response.bitmap);
					}

				} catch (IOException e) {
					ObjectRegistry.put(key, new Mode(2));
					e.printStackTrace();
				} catch (JSONException e) {
					ObjectRegistry.put(key, new Mode(2));
					e.printStackTrace();
				} finally {
					// Each call makes its own client, so its connections are let go here.
					httpclient.getConnectionManager().shutdown();
				}
			} else {
				// A memory hit skips the API call entirely.
				cache.putRecyclingBitmap(key, response.bitmap);
			}
		}
		return response;
	}

	@Override
	public Object loadInBackground() {
		return load();
	}

	public ImageData load() {
		ImageData response = new ImageData();
		if (cache.hasDiskThumbnail(key)) {
			// disk cache
			response.bitmap = diskCache.loadThumbnail(key);
			cache.putRecyclingBitmap(key, response.bitmap);
		} else {
			response = download();
		}

		return response;
	}

}
