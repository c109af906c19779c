/*
 * Glide model loader that accepts every GlideUrl and creates one OkHttpFetcher per load, all
 * sharing the same call factory. The nested factory is the part registered with Glide, and each
 * build returns a new loader on that same call factory.
 */
package com.ky.keyiwang.okhttp;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

public class OkHttpLoaderFactory implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory callFactory;

    public OkHttpLoaderFactory(Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl serves both as the cache key for this load and as the source the fetcher
        // requests.
        return new ModelLoader.LoadData<>(model, new OkHttpFetcher(callFactory, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Returning true makes this loader claim every GlideUrl it is asked about.
        return true;
    }


    /**
     * The default factory for {@link OkHttpLoaderFactory}.
     */
    public static class OkHttpModelFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private Call.Factory callFactory;

        public OkHttpModelFactory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpLoaderFactory(callFactory);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
