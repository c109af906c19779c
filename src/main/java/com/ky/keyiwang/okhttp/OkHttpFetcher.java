/*
 * Glide data fetcher that downloads an image through an OkHttp call factory and hands Glide the
 * response body as an InputStream. loadData copies the GlideUrl's address and headers into a
 * request and enqueues it; the callback reports either a stream sized by the body's content length
 * or a failure carrying the HTTP message and code. Glide later calls cleanup to close the stream
 * and body, and cancel to stop the call, possibly from another thread.
 */
package com.ky.keyiwang.okhttp;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements DataFetcher<InputStream> {

    private final GlideUrl glideUrl;
    private final Call.Factory callFactory;
    /**
     * volatile because cancel may run on a different thread than the one that assigns the call in
     * loadData.
     */
    private volatile Call call;
    InputStream stream;
    ResponseBody responseBody;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void loadData(Priority priority, final DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        final Request request = requestBuilder.build();
        call = callFactory.newCall(request);
        // enqueue runs the request asynchronously, so loadData returns at once and the callback
        // fires on an OkHttp thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
                    Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
                }

                // Network failures, including a cancelled call, are passed to Glide as they come.
                callback.onLoadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Kept in a field so cleanup() can close it later, because the body must stay open while
                // the stream is being read.
                responseBody = response.body();
                if (response.isSuccessful()) {
                    long contentLength = responseBody.contentLength();
                    // Wraps the body's byte stream with the length the server reported before
                    // handing it to Glide.
                    stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
                    callback.onDataReady(stream);
                } else {
                    // A non-success response still leaves responseBody set, so cleanup closes it.
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                }
            }
        });
    }


    @Override
    public void cleanup() {
        // Closes the stream first, ignoring close errors, then the body; either may be null when
        // the call failed or never ran.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public void cancel() {
        // Read into a local once so a concurrent change to call cannot make the null check and the
        // cancel see different values.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
