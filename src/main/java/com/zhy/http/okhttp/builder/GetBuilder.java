/*
 * Collects a URL, tag, headers and parameters for a GET request. build() folds the parameters into
 * the URL and passes a null body, which RequestCall treats as GET.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET: params are URL-encoded and appended to the query string.
 */
public class GetBuilder extends OkHttpRequestBuilder
{
    @Override
    public GetBuilder url(String url)
    {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder tag(Object tag)
    {
        this.tag = tag;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params)
    {
        // The caller's map is kept as is, so later addParams calls write into it.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            // A LinkedHashMap keeps insertion order, so the query lists the parameters in the
            // order they were added.
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public GetBuilder headers(Map<String, String> headers)
    {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val)
    {
        if (this.headers == null)
        {
            headers = new LinkedHashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build()
    {
        return new RequestCall(appendParams(url, params), tag, headers, null);
    }

    private static String appendParams(String url, Map<String, String> params)
    {
        if (url == null || params == null || params.isEmpty())
        {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        try
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e)
        {
            // UTF-8 is a charset every Java runtime must support, so this branch is not expected
            // to run.
            throw new AssertionError(e);
        }
        return sb.toString();
    }
}
