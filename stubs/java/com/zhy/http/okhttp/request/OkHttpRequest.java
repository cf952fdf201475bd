/*
 * Replacement for okhttp-utils' OkHttpRequest (not served as a jar), only the download
 * its callers use. Hands on to OkHttp 2.7.5: the body is written to destFileDir/destFileName,
 * and inProgress, then onResponse(path) or onError, come on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OkHttpRequest {

	private static OkHttpClient client = new OkHttpClient();

	private Request request;

	private OkHttpRequest(Request request) {
		this.request = request;
	}

	public static class Builder {
		private String url;
		private String destFileDir;
		private String destFileName;

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder destFileDir(String destFileDir) {
			this.destFileDir = destFileDir;
			return this;
		}

		public Builder destFileName(String destFileName) {
			this.destFileName = destFileName;
			return this;
		}

		public OkHttpRequest download(final ResultCallback<String> callback) {
			final Request request = new Request.Builder().url(url).build();
			final File file = new File(destFileDir, destFileName);
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request req, IOException e) {
					sendError(callback, request, e);
				}

				@Override
				public void onResponse(Response response) {
					try {
						if (!response.isSuccessful()) {
							throw new IOException("HTTP " + response.code());
						}
						save(response, file, callback);
						final String path = file.getAbsolutePath();
						post(new Runnable() {
							@Override
							public void run() {
								callback.onResponse(path);
							}
						});
					} catch (IOException e) {
						sendError(callback, request, e);
					}
				}
			});
			return new OkHttpRequest(request);
		}
	}

	// 写文件,边读边报进度
	private static void save(Response response, File file, final ResultCallback<String> callback)
			throws IOException {
		final long total = response.body().contentLength();
		file.getParentFile().mkdirs();
		InputStream is = response.body().byteStream();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			long sum = 0;
			int len;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
				sum += len;
				if (total > 0) {
					final float progress = sum * 1.0f / total;
					post(new Runnable() {
						@Override
						public void run() {
							callback.inProgress(progress);
						}
					});
				}
			}
			fos.flush();
		} finally {
			is.close();
			fos.close();
		}
	}

	// 回到主线程
	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void sendError(final ResultCallback<String> callback, final Request request,
			final Exception e) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}
}
