/*
 * Downloads the body of the URL passed as the first execute argument on a background thread, then
 * hands the text to the listener on the main thread. Any failure, including a missing argument,
 * becomes an empty result, so a listener cannot tell an error from an empty body.
 */
package com.JallaTia.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a full URL off the main thread and hands the body ("" on failure) to response.
 */
public class FetchData extends AsyncTask<String, Void, String> {

	public FetchListener response;
	Context mContext;

	public FetchData(Context context) {
		mContext = context;
	}

	@Override
	protected String doInBackground(String... url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4096-byte chunks until read returns -1, writing only the n bytes actually
			// read.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (response != null) {
			response.fetchFinish(result);
		}
	}
}
