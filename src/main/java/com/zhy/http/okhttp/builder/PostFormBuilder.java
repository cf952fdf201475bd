/*
 * Collects a URL, tag, headers, parameters and files for a POST request and turns them into a
 * single request body in build(). With no files, the parameters become a form-encoded body. Once
 * any file is added, the parameters and the files go together into a multipart/form-data body. The
 * result goes to RequestCall, where a non-null body makes the request a POST.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST: a form-encoded body, or multipart/form-data once a file is added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder
{
    /**
     * Holds the files in the order they were added; an empty list selects the form-encoded body.
     */
    private List<FileInput> files = new ArrayList<FileInput>();

    @Override
    public PostFormBuilder url(String url)
    {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag)
    {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        // The caller's map is kept as is, so later addParams calls write into it.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers)
    {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val)
    {
        if (this.headers == null)
        {
            headers = new LinkedHashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file)
    {
        // The file is not opened here; it is read only when the request body is written.
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build()
    {
        RequestBody body;
        if (files.isEmpty())
        {
            FormEncodingBuilder form = new FormEncodingBuilder();
            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    // String.valueOf turns a null value into the text "null" rather than failing.
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            body = form.build();
        } else
        {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            for (FileInput input : files)
            {
                // The part's type is guessed from the filename's extension. A name the lookup does
                // not recognise, or one with no extension, falls back to application/octet-stream.
                String mime = URLConnection.guessContentTypeFromName(input.filename);
                if (mime == null)
                {
                    mime = "application/octet-stream";
                }
                // Each file becomes its own part under input.key, so two files added under the
                // same name are both sent.
                multipart.addFormDataPart(input.key, input.filename,
                        RequestBody.create(MediaType.parse(mime), input.file));
            }
            body = multipart.build();
        }
        return new RequestCall(url, tag, headers, body);
    }

    private static class FileInput
    {
        String key;
        String filename;
        File file;

        FileInput(String key, String filename, File file)
        {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
