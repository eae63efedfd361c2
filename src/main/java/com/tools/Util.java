/*
 * Form-POST helper and stream reader: getInputStreamByPost returns the response body stream or
 * null, and InputStreamToString reads a stream to its end and closes it. The first's result can go
 * to the second after a null check.
 */
package com.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class Util {

	/**
	 * Posts the params form-encoded in the given encoding. Returns the response stream on
	 * HTTP 200, null on any failure.
	 */
	public static InputStream getInputStreamByPost(String url, Map params, String encoding) {
		try {
			StringBuilder body = new StringBuilder();
			Iterator iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// '&' goes only between pairs, and keys and values are URL-encoded: {a=1, b="x y"}
				// gives "a=1&b=x+y", in the map's iteration order.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(String.valueOf(entry.getKey()), encoding));
				body.append('=');
				body.append(URLEncoder.encode(String.valueOf(entry.getValue()), encoding));
			}
			byte[] data = body.toString().getBytes(encoding);

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			// Any other status, other 2xx codes included, ends in null just as an exception does.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return connection.getInputStream();
			}
		} catch (Exception e) {
			Debugs.debug("post to " + url + " failed: " + e);
		}
		return null;
	}

	public static String InputStreamToString(InputStream inputStream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			int n;
			while ((n = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			inputStream.close();
			// Decoded as UTF-8 whatever encoding the request used; on an IOException the bytes
			// read so far are decoded with the platform default charset.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return out.toString();
		}
	}
}
