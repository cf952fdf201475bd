/*
 * Turns one prepared request into an OkHttp call and reports back through a Callback. execute
 * builds the Request from the stored URL, tag, headers and body and enqueues it on the client
 * shared through OkHttpUtils. A successful response is parsed on OkHttp's thread, and the result
 * or any error is posted to the main thread through a Handler. For a POST, the body is wrapped so
 * that upload progress is posted the same way.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.utils.Exceptions;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * One prepared request. execute enqueues it on the shared client; the callback answers on the
 * main thread.
 */
public class RequestCall
{
    private String url;
    private Object tag;
    private Map<String, String> headers;
    /**
     * null means GET.
     */
    private RequestBody body;

    public RequestCall(String url, Object tag, Map<String, String> headers, RequestBody body)
    {
        if (url == null)
        {
            Exceptions.illegalArgument("url can not be null.");
        }
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.body = body;
    }

    public <T> void execute(final Callback<T> callback)
    {
        // A Handler on the main looper moves every callback method off OkHttp's worker thread.
        final Handler delivery = new Handler(Looper.getMainLooper());
        Request.Builder builder = new Request.Builder().url(url);
        if (tag != null)
        {
            builder.tag(tag);
        }
        if (headers != null)
        {
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // A null body is the GET case; any body, even an empty form, makes the request a POST.
        if (body == null)
        {
            builder.get();
        } else
        {
            builder.post(new CountingRequestBody(body, callback, delivery));
        }
        final Request request = builder.build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request)
                .enqueue(new com.squareup.okhttp.Callback()
                {
                    @Override
                    public void onFailure(Request req, IOException e)
                    {
                        sendError(delivery, callback, req, e);
                    }

                    @Override
                    public void onResponse(Response response)
                    {
                        // A non-2xx status becomes an error such as "HTTP 404 <url>". Its body is
                        // closed first because nothing else will read it.
                        if (!response.isSuccessful())
                        {
                            try
                            {
                                response.body().close();
                            } catch (IOException ignored)
                            {
                            }
                            sendError(delivery, callback, request,
                                    new IOException("HTTP " + response.code() + " " + url));
                            return;
                        }
                        if (callback == null)
                        {
                            return;
                        }
                        try
                        {
                            // Parsing runs here on OkHttp's thread, so reading the body does not
                            // block the main thread. An exception thrown here reaches onError
                            // instead of onResponse.
                            final T o = callback.parseNetworkResponse(response);
                            delivery.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    callback.onResponse(o);
                                }
                            });
                        } catch (Exception e)
                        {
                            sendError(delivery, callback, request, e);
                        }
                    }
                });
    }

    private static void sendError(Handler delivery, final Callback<?> callback, final Request request,
                                  final Exception e)
    {
        // Errors are dropped silently when no callback was given.
        if (callback == null)
        {
            return;
        }
        delivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onError(request, e);
            }
        });
    }

    /**
     * Counts the bytes written out and reports the fraction through callback.inProgress.
     */
    private static class CountingRequestBody extends RequestBody
    {
        private RequestBody delegate;
        private Callback<?> callback;
        private Handler delivery;

        CountingRequestBody(RequestBody delegate, Callback<?> callback, Handler delivery)
        {
            this.delegate = delegate;
            this.callback = callback;
            this.delivery = delivery;
        }

        @Override
        public MediaType contentType()
        {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException
        {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException
        {
            // The total is read once, before writing; progress is the fraction of it passed on so
            // far.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink)
            {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException
                {
                    // Bytes are forwarded before they are counted, so a failed write reports no
                    // progress for them.
                    super.write(source, byteCount);
                    written += byteCount;
                    // total > 0 skips progress when the length is unknown (-1) or zero. With a
                    // total of 1000, a write of 250 bytes reports 0.25, and the final write
                    // reports 1.0 once all 1000 have passed.
                    if (callback != null && total > 0)
                    {
                        final float progress = written * 1.0f / total;
                        delivery.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.inProgress(progress);
                            }
                        });
                    }
                }
            });
            delegate.writeTo(counting);
            // Okio.buffer holds written bytes in memory; without this flush the last of them, and
            // their progress, could stay in the buffer and never reach the sink.
            counting.flush();
        }
    }
}
