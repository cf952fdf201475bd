/*
 * Creates builders for GET and POST requests and lazily holds the one OkHttpClient that
 * RequestCall sends every request through.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.squareup.okhttp.OkHttpClient;

/**
 * Entry point: get() and post() start a builder. One OkHttpClient is shared by all calls.
 */
public class OkHttpUtils
{
    private static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;

    private OkHttpUtils()
    {
        mOkHttpClient = new OkHttpClient();
    }

    public static OkHttpUtils getInstance()
    {
        // The lock is taken on each call, so only one instance and one client are created, even
        // when several threads call at once.
        synchronized (OkHttpUtils.class)
        {
            if (mInstance == null)
            {
                mInstance = new OkHttpUtils();
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }
}
