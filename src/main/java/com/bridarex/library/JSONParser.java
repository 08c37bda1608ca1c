package com.bridarex.library;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts form fields to a server script and parses its JSON reply. Runs the request on the calling
 * thread, so callers use it from an AsyncTask.
 */
public class JSONParser {

	/**
	 * POSTs params as application/x-www-form-urlencoded (UTF-8) and returns the reply as a
	 * JSONObject, or null when the request fails or the reply is not a JSON object.
	 */
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair param : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as an empty field.
				String value = param.getValue() == null ? "" : param.getValue();
				body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			byte[] bytes = body.toString().getBytes("UTF-8");

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream os = conn.getOutputStream();
			os.write(bytes);
			os.close();

			String json = readAll(conn.getInputStream());
			conn.disconnect();
			return new JSONObject(json);
		} catch (Exception e) {
			Log.e("JSON Parser", "Error " + url + ": " + e);
			return null;
		}
	}

	/** True when a reply came and its "success" is 1 (or "1"). */
	public static boolean sucesso(JSONObject json) {
		return json != null && json.optInt("success") == 1;
	}

	/** What to tell the user of a failed reply: the server's error_msg, else a connection error. */
	public static String erro(JSONObject json) {
		String ligacao = "Erro de ligação. Tente novamente.";
		return json == null ? ligacao : json.optString("error_msg", ligacao);
	}

	private static String readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		is.close();
		return out.toString("UTF-8");
	}
}
