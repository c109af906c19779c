/*
 * Loads remote images into ImageViews with Glide through one shared instance. Each of the three
 * loaders builds its request from the application context in AppHolder and returns without loading
 * while that static field is null. They differ only in options: centre crop with a face
 * placeholder and high priority, centre crop with a failure placeholder, or circle crop with that
 * same placeholder. All of them cache only the fetched source data on disk.
 */
package com.ky.syntask.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ky.syntask.R;
import com.ky.syntask.utils.AppHolder;

public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoader() {
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each making an instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public void loadImage(String url, ImageView view) {
        if (AppHolder.application == null)
            return;

        RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.face_default_img).priority(Priority.HIGH);
        // The application context ties the request to the app's lifetime rather than to any one
        // screen.
        RequestBuilder<Drawable> glideBuilder = Glide.with(AppHolder.application.getApplicationContext()).load(url);
        glideBuilder.apply(options);
        glideBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false from both callbacks lets Glide carry on with its usual handling,
                // so this listener does not change what the view shows.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });

        glideBuilder.into(view);
    }

    public void loadFallbackImage(String url, ImageView view) {
        if (AppHolder.application == null)
            return;

        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.img_down_fail).diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestBuilder<Drawable> glideBuilder = Glide.with(AppHolder.application.getApplicationContext()).load(url);
        glideBuilder.apply(options);
        glideBuilder.into(view);
    }


    public void loadCircleImage(String url, ImageView view) {
        if (AppHolder.application == null)
            return;

        RequestOptions options = new RequestOptions().placeholder(R.drawable.img_down_fail).circleCrop().diskCacheStrategy(DiskCacheStrategy.DATA);
        RequestBuilder<Drawable> glideBuilder = Glide.with(AppHolder.application.getApplicationContext()).load(url);
        glideBuilder.apply(options);
        glideBuilder.into(view);
    }

}
