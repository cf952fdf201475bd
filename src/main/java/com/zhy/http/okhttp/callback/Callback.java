package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * parseNetworkResponse runs on the OkHttp thread; inProgress, onError and onResponse run on the
 * main thread.
 */
public abstract class Callback<T>
{
    /**
     * Upload progress of a post body, 0..1. Does nothing unless overridden.
     */
    public void inProgress(float progress)
    {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
