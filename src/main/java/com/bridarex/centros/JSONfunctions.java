package com.bridarex.centros;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Downloads a JSON object with a plain GET, on the calling thread.
 */
public class JSONfunctions {

	/**
	 * Returns the reply of url parsed as a JSONObject, or null when the request fails or the
	 * reply is not a JSON object.
	 */
	public static JSONObject getJSONfromURL(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
			conn.disconnect();
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSONfunctions", "Error " + url + ": " + e);
			return null;
		}
	}
}
