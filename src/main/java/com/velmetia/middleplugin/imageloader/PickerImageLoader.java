/*
 * Adapts Glide to the image picker's ImageLoader interface. The picker gets its views from the
 * create methods and then binds album URIs into them.
 */
package com.velmetia.middleplugin.imageloader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.imnjh.imagepicker.ImageLoader;

/**
 * 图片选择器用的图片加载：用 Glide 把相册里的图片显示到选择器的格子里。
 */
public class PickerImageLoader implements ImageLoader {

    @Override
    public void bindImage(ImageView imageView, Uri uri, int width, int height) {
        // Decodes at the cell's size and center-crops, so a large photo is not loaded at full
        // size. With dontAnimate the image shows without a fade-in.
        Glide.with(imageView.getContext())
                .load(uri)
                .apply(new RequestOptions().override(width, height).centerCrop().dontAnimate())
                .into(imageView);
    }

    @Override
    public void bindImage(ImageView imageView, Uri uri) {
        // No size override here, so Glide sizes the image from the view itself.
        Glide.with(imageView.getContext())
                .load(uri)
                .apply(new RequestOptions().dontAnimate())
                .into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public ImageView createFakeImageView(Context context) {
        // A plain view with the default scale type, unlike createImageView.
        return new ImageView(context);
    }
}
