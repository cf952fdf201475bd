/*
 * Replacement for okhttp-utils' ResultCallback (not served as a jar).
 * Called on the main thread by OkHttpRequest.Builder.download.
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class ResultCallback<T> {

	public abstract void onError(Request request, Exception e);

	public abstract void onResponse(T response);

	// 下载进度 0..1
	public void inProgress(float progress) {
	}
}
