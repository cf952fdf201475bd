/*
 * Wraps OkHttpUtils request builders to send GET, form POST and multipart file POST requests,
 * passing each library callback on to a caller-supplied HttpInterface. One lazily created instance
 * is shared through getInstence. Each method returns at once; results arrive later through Error,
 * Response or Progress, and the map is sent as request parameters.
 */
package com.sysalin.everyday.utils;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ConnectedInternet {
	private static ConnectedInternet instence = null;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static ConnectedInternet getInstence() {
		if (instence == null) {
			instence = new ConnectedInternet();
		}
		return instence;
	}

	public void sendGet(String url, Map<String, String> map,
			final HttpInterface httpInterface) {
		OkHttpUtils.get().url(url).params(map).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						httpInterface.Error(arg0, arg1);
					}

					@Override
					public void onResponse(String arg0) {
						httpInterface.Response(arg0);
					}

					// Runs the library's own progress handling before passing the fraction on to
					// the caller.
					@Override
					public void inProgress(float progress) {
						super.inProgress(progress);
						httpInterface.Progress(progress);
					}

				});
	}

	/**
	 * 发送post请求
	 * 
	 * @param url
	 *            请求地址
	 * @param map
	 *            参数的map集合
	 * @param httpInterface
	 *            自定义的回调接口
	 */
	public void sendPost(String url, Map<String, String> map,
			final HttpInterface httpInterface) {
		OkHttpUtils.post().url(url).params(map).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						httpInterface.Error(arg0, arg1);
					}

					@Override
					public void onResponse(String arg0) {
						httpInterface.Response(arg0);
					}

					@Override
					public void inProgress(float progress) {
						super.inProgress(progress);
						httpInterface.Progress(progress);
					}

				});
	}

	public void postFile(String url, String image_path,
			Map<String, String> map, final HttpInterface httpInterface) {
		File image_file;
		// A null or empty path falls back to a fixed file under the app data directory, created
		// empty if absent; a creation failure is only printed, and the upload goes ahead.
		if (image_path == null || image_path.equals("")) {
			image_file = new File("data/data/com.ttlq.nicework/hh.jpg");
			if (!image_file.exists()) {
				try {
					image_file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else
			image_file = new File(image_path);
		// The file is sent as form field icon under the name hh.jpg whatever the real file name
		// is, alongside the map parameters.
		OkHttpUtils.post().url(url).addFile("icon", "hh.jpg", image_file)
				.params(map).build().execute(new StringCallback() {

			@Override
			public void onError(Request arg0, Exception arg1) {
				httpInterface.Error(arg0, arg1);
			}

			@Override
			public void onResponse(String arg0) {
				httpInterface.Response(arg0);
			}

			@Override
			public void inProgress(float progress) {
				super.inProgress(progress);
				httpInterface.Progress(progress);
			}

		});
	}

	/**
	 * Same upload as postFile, but takes a File directly with no fallback for a null or missing
	 * file.
	 */
	public void postImageFile(String url, File tempFile,
			Map<String, String> map, final HttpInterface httpInterface) {
		OkHttpUtils.post().url(url).addFile("icon", "hh.jpg", tempFile)
				.params(map).build().execute(new StringCallback() {

			@Override
			public void onError(Request arg0, Exception arg1) {
				httpInterface.Error(arg0, arg1);
			}

			@Override
			public void onResponse(String arg0) {
				httpInterface.Response(arg0);
			}

			@Override
			public void inProgress(float progress) {
				super.inProgress(progress);
				httpInterface.Progress(progress);
			}

		});
	}
}
