package com.bridarex.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images by URL: getBitmap90 on the calling thread, DisplayImage in the background.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	/**
	 * Downloads and decodes the image at url, on the calling thread. Returns null when the
	 * download fails, the server answers other than 200, or the bytes are no image.
	 */
	public Bitmap getBitmap90(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			Log.e("ImageLoader", "Error " + url + ": " + e);
			return null;
		}
	}

	/**
	 * Downloads the image at url off the UI thread and then sets it on imageView. When the
	 * download fails the view keeps what it shows.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return getBitmap90(url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
