// Stand-in for the xUtils HTTP client, written from its callers here: form POSTs over HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

	/** Nothing is cached, so there is nothing to expire. */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	/** Sends the body parameters form-encoded on a background thread; the callback runs on the main thread. */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		// Unlike xUtils, whose send returns an HttpHandler that can cancel the request, this stub
		// returns nothing, starts one new thread per call and calls only onSuccess or onFailure.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>((T) request(method, url, params));
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final HttpException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private static String request(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws HttpException {
		HttpURLConnection conn = null;
		try {
			byte[] body = params.toFormBody().getBytes(StandardCharsets.UTF_8);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new HttpException("HTTP " + code + " " + conn.getResponseMessage(), null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new HttpException(e.toString(), e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
