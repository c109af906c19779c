/*
 * Keeps an ordered list of images and rebuilds the given LinearLayout from it after every change.
 * Callers add local picks, upload the files from getLocalImageFiles, and then attach the returned
 * URLs with addUploadedImages. getUrls gives what is already on the server. uploadedUrl is stored
 * on its own and never drawn.
 */
package com.velmetia.middleplugin.imageupload;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ky.keyiwang.R;
import com.ky.keyiwang.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 在给定的 LinearLayout 里按列排出已选/已上传图片的缩略图，图片不满 maxCount 张时最后一格是添加格，
 * 点添加格调 ImageAddListener。头像模式（singleAvatarMode）只有一格，点它就调 ImageAddListener 换图。
 * 每张图记本地路径和服务器地址，还没上传的只有本地路径。
 */
public class ImageUploadView {

    /**
     * An image counts as local while url is null. Once url is set it counts as uploaded, and
     * loadInto shows the URL instead of the file.
     */
    private static class Image {
        String path;
        String url;

        Image(String path, String url) {
            this.path = path;
            this.url = url;
        }
    }

    private Context context;
    private LinearLayout container;
    private boolean singleAvatarMode;
    private int columns;
    private int maxCount;

    private ArrayList<Image> images = new ArrayList<Image>();

    /**
     * 最近一次上传得到的地址，由 setUploadedUrl 记下
     */
    private String uploadedUrl;

    private ImageAddListener addListener;

    public ImageUploadView(Context context, LinearLayout container, boolean singleAvatarMode, int columns, int maxCount) {
        this.context = context;
        this.container = container;
        this.singleAvatarMode = singleAvatarMode;
        // Values below 1 become 1, so refresh never computes i % 0 and at least one image always
        // fits.
        this.columns = columns < 1 ? 1 : columns;
        this.maxCount = maxCount < 1 ? 1 : maxCount;
        // Draws at once, so the container shows the add cell, or the avatar placeholder, before
        // any image is set.
        refresh();
    }

    public void setAddListener(ImageAddListener listener) {
        addListener = listener;
    }

    /**
     * 显示这一个地址的图片（空地址清空），之后 getImageUrl 返回它。
     */
    public void setImageUrl(String url) {
        images.clear();
        if (!TextUtils.isEmpty(url)) {
            images.add(new Image(null, url));
        }
        refresh();
    }

    /**
     * 第一张图的服务器地址，没有时为 ""。
     */
    public String getImageUrl() {
        // An empty list and a first image that is still local both give "".
        if (images.isEmpty() || images.get(0).url == null) {
            return "";
        }
        return images.get(0).url;
    }

    /**
     * 记下上传得到的地址，不改变显示。
     */
    public void setUploadedUrl(String url) {
        uploadedUrl = url;
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    /**
     * 用这组服务器地址替换全部图片。
     */
    public void setImages(ArrayList<String> urls) {
        images.clear();
        if (urls != null) {
            for (String url : urls) {
                // Empty entries are skipped, and entries past maxCount are dropped. For example,
                // maxCount 3 with five URLs keeps the first three.
                if (!TextUtils.isEmpty(url) && images.size() < maxCount) {
                    images.add(new Image(null, url));
                }
            }
        }
        refresh();
    }

    /**
     * 追加还没上传的本地图片，超出 maxCount 的不加。
     */
    public void addLocalImages(ArrayList<String> paths) {
        if (paths != null) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path) && images.size() < maxCount) {
                    images.add(new Image(path, null));
                }
            }
        }
        refresh();
    }

    /**
     * 把上传得到的地址按顺序配给这些本地路径的图片；某个路径还不在列表里时连同地址一起追加。
     */
    public void addUploadedImages(ArrayList<String> paths, ArrayList<String> urls) {
        if (paths == null || urls == null) {
            return;
        }
        // Pairs by index only up to the shorter list, so 3 paths with 2 URLs leave the third image
        // local.
        int count = Math.min(paths.size(), urls.size());
        for (int i = 0; i < count; i++) {
            // findLocal only matches images that have no URL yet. If the same path was picked
            // twice, its two URLs go to the two copies in order.
            Image image = findLocal(paths.get(i));
            if (image != null) {
                image.url = urls.get(i);
            } else if (images.size() < maxCount) {
                images.add(new Image(paths.get(i), urls.get(i)));
            }
        }
        refresh();
    }

    /**
     * 去掉本地路径或地址在这组里的图片。
     */
    public void removeImages(ArrayList<String> pathsOrUrls) {
        if (pathsOrUrls == null) {
            return;
        }
        // Walks backwards, so remove(i) does not shift the images still to be checked.
        for (int i = images.size() - 1; i >= 0; i--) {
            Image image = images.get(i);
            if ((image.path != null && pathsOrUrls.contains(image.path))
                    || (image.url != null && pathsOrUrls.contains(image.url))) {
                images.remove(i);
            }
        }
        refresh();
    }

    public int getImageCount() {
        return images.size();
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * 已上传图片的地址，用逗号连接，没有时为 ""。
     */
    public String getUrls() {
        // For example, URLs "a", null and "b" give "a,b".
        StringBuilder builder = new StringBuilder();
        for (Image image : images) {
            if (!TextUtils.isEmpty(image.url)) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(image.url);
            }
        }
        return builder.toString();
    }

    /**
     * 还没上传的图片的本地路径。
     */
    public ArrayList<String> getLocalImages() {
        ArrayList<String> paths = new ArrayList<String>();
        for (Image image : images) {
            // An image whose URL was set to "" appears neither here nor in getUrls.
            if (image.url == null && image.path != null) {
                paths.add(image.path);
            }
        }
        return paths;
    }

    /**
     * 还没上传、文件还在的图片。
     */
    public ArrayList<File> getLocalImageFiles() {
        ArrayList<File> files = new ArrayList<File>();
        for (String path : getLocalImages()) {
            File file = new File(path);
            // Files deleted since they were picked are left out, so this list can be shorter than
            // getLocalImages.
            if (file.exists()) {
                files.add(file);
            }
        }
        return files;
    }

    private Image findLocal(String path) {
        for (Image image : images) {
            if (path != null && path.equals(image.path) && image.url == null) {
                return image;
            }
        }
        return null;
    }

    private void refresh() {
        // Every change rebuilds all cells from the list, so the views hold no state of their own.
        container.removeAllViews();
        container.setOrientation(LinearLayout.VERTICAL);
        if (singleAvatarMode) {
            container.addView(createAvatarCell());
            // Avatar mode ignores columns and maxCount, and shows no add cell and no delete
            // buttons.
            return;
        }
        ArrayList<View> cells = new ArrayList<View>();
        for (int i = 0; i < images.size(); i++) {
            cells.add(createImageCell(i));
        }
        // Example: maxCount 9, columns 4 and five images give six cells, in rows of 4 and 2. With
        // nine images there is no add cell.
        if (images.size() < maxCount) {
            cells.add(createAddCell());
        }
        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            // A new row starts at every multiple of columns. Because 0 % columns is 0, row is
            // always set before the first addView.
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(row);
            }
            row.addView(cells.get(i));
        }
    }

    private View createAvatarCell() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(cellParams(64));
        if (images.isEmpty()) {
            imageView.setImageResource(R.drawable.picker_avatar_placeholder);
        } else {
            // Only the first image is shown, circle-cropped. Any others stay in the list but are
            // not drawn.
            loadInto(images.get(0), imageView, RequestOptions.circleCropTransform());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addListener != null) {
                    addListener.onAddClick();
                }
            }
        });
        return imageView;
    }

    /**
     * The index is captured when the cell is built. It stays correct only because every removal is
     * followed by a refresh that rebuilds all cells.
     */
    private View createImageCell(final int index) {
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(cellParams(76));
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadInto(images.get(index), imageView, RequestOptions.centerCropTransform());

        TextView deleteView = new TextView(context);
        deleteView.setText(R.string.picker_delete_image);
        deleteView.setTextColor(Color.WHITE);
        deleteView.setGravity(Gravity.CENTER);
        deleteView.setBackgroundResource(R.drawable.picker_delete_bg);
        // A 20dp square pinned to the cell's top-right corner, over the thumbnail.
        int size = ScreenUtils.dpToPx(context, 20);
        cell.addView(deleteView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing shifts the later images down by one. The refresh that follows rebuilds
                // their cells with new indices.
                images.remove(index);
                refresh();
            }
        });
        return cell;
    }

    private View createAddCell() {
        TextView addView = new TextView(context);
        addView.setLayoutParams(cellParams(76));
        addView.setBackgroundResource(R.drawable.picker_add_tile_bg);
        addView.setGravity(Gravity.CENTER);
        addView.setText(R.string.picker_add_image);
        addView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        addView.setTextColor(Color.GRAY);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addListener != null) {
                    addListener.onAddClick();
                }
            }
        });
        return addView;
    }

    /**
     * 有地址时加载地址，否则加载本地文件。
     */
    private void loadInto(Image image, ImageView imageView, RequestOptions options) {
        // A non-empty URL wins, so an uploaded image is loaded from the server even if its local
        // file still exists.
        Object source = !TextUtils.isEmpty(image.url) ? image.url : new File(image.path);
        Glide.with(context).load(source).apply(options).into(imageView);
    }

    private LinearLayout.LayoutParams cellParams(int sizeDp) {
        // A square cell of sizeDp converted to pixels, with 4dp of margin on each side. For
        // example, an image cell takes 76dp plus 8dp of margin across.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(context, sizeDp), ScreenUtils.dpToPx(context, sizeDp));
        int margin = ScreenUtils.dpToPx(context, 4);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }
}
