/*
 * Uploads images with one request per file, on a new worker thread for each call, and can shrink
 * the images first. The results go to the callback on the main thread. Both upload overloads go
 * through uploadFile. It does the blocking work, returns null on any failure, and deletes the
 * temporary JPEG that compress may create. The singleton holds only the main-thread handler.
 */
package com.velmetia.middleplugin.imageupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.UploadRequest;
import com.ky.syntask.utils.AppHolder;
import com.ky.syntask.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片上传：每个文件单独用 UploadRequest（multipart 表单，文件部分名 "file"，带公共参数和签名）
 * POST 到 ApiConfig 的 uploadImageUrl，服务器回 {"code":1,"msg":"..","data":{"url":".."}}。
 * 在后台线程上传，结果回到主线程交给 UploadCallback。
 */
public class ImageUploader {

    private static final String TAG = "ImageUploader";

    /**
     * 压缩时长边不超过这个像素数
     */
    private static final int MAX_SIDE = 1280;

    private static ImageUploader instance;

    /**
     * Every callback is posted through this handler, so it runs on the main thread whichever
     * worker finished.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created once, under the class lock, on the first call.
     */
    public static synchronized ImageUploader getInstance() {
        if (instance == null) {
            instance = new ImageUploader();
        }
        return instance;
    }

    /**
     * 上传的回复：data.url 是服务器返回的图片地址
     */
    public static class UploadResponse extends BaseResponse {
        public UploadInfo data;
    }

    public static class UploadInfo {
        public String url;
    }

    /**
     * 上传一个文件，成功时回调 onSuccess(String)。
     *
     * @param params   随文件一起发的表单参数，null 时不加
     * @param compress true 时把大图缩小、转成 JPEG 后再上传
     */
    public void upload(final File file, final HashMap<String, String> params, final boolean compress,
                       final UploadCallback callback) {
        // Each call starts its own thread. Calls made at the same time upload in parallel, and
        // their callbacks can arrive in any order.
        new Thread() {
            @Override
            public void run() {
                final String url = uploadFile(file, params, compress);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing file, an empty response and an exception all come back as null
                        // here, so onFailure gets no reason.
                        if (url == null) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(url);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 依次上传一组文件，全部成功时按顺序回调 onSuccess(ArrayList)，有一个失败就停下并回调 onFailure()。
     *
     * @param params   随每个文件一起发的表单参数，null 时不加
     * @param compress true 时把大图缩小、转成 JPEG 后再上传
     */
    public void upload(final ArrayList<File> files, final HashMap<String, String> params, final boolean compress,
                       final UploadCallback callback) {
        new Thread() {
            @Override
            public void run() {
                final ArrayList<String> urls = new ArrayList<String>();
                boolean failed = false;
                // Files are sent one after another on this thread. If the second of three fails,
                // the third is never sent and the first file's URL is discarded. An empty list
                // reports success with an empty list.
                for (File file : files) {
                    String url = uploadFile(file, params, compress);
                    if (url == null) {
                        failed = true;
                        break;
                    }
                    urls.add(url);
                }
                final boolean success = !failed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // urls is complete before the post and is not changed afterwards, so
                            // the main thread reads the full list.
                            callback.onSuccess(urls);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * @return 服务器返回的地址，失败时为 null
     */
    private String uploadFile(File file, HashMap<String, String> params, boolean compress) {
        // A null or missing file fails before any request is built.
        if (file == null || !file.exists()) {
            return null;
        }
        File sendFile = compress ? compress(file) : file;
        try {
            ArrayList<File> files = new ArrayList<File>();
            files.add(sendFile);
            UploadRequest request = new UploadRequest();
            request.setUrl(ApiConfig.getInstance().uploadImageUrl);
            // 请求会在参数表里加公共参数和签名，所以每个文件用一份新表
            request.setParams(params == null ? new HashMap<String, String>() : new HashMap<String, String>(params));
            request.setFiles(files);
            request.setResponseClass(UploadResponse.class);
            request.execute(new Bundle());
            UploadResponse response = (UploadResponse) request.getResponse();
            // A reply without data or with an empty url counts as a failure, the same as an
            // exception.
            if (response == null || response.data == null || TextUtils.isEmpty(response.data.url)) {
                return null;
            }
            return response.data.url;
        } catch (Exception e) {
            LogUtils.log(TAG, "upload failed: " + e);
            return null;
        } finally {
            // Deletes only the temporary JPEG. compress returns the same File object when it does
            // not shrink, so the caller's own file is kept.
            if (sendFile != file) {
                sendFile.delete();
            }
        }
    }

    /**
     * 长边超过 MAX_SIDE 的图片缩小后存成缓存目录里的 JPEG；不是图片、不用缩小或写不出时用原文件。
     */
    private File compress(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads the size without loading pixels. For a file that is not an
        // image, outWidth and outHeight are -1, so longSide stays below MAX_SIDE and the original
        // is sent.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Without the application there is no cache directory to write to, so the original file is
        // sent.
        if (longSide <= MAX_SIDE || AppHolder.application == null) {
            return file;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the long side fits. For a 5000px side: 5000/1 and 5000/2
        // are too big, 5000/4 = 1250 fits, so inSampleSize is 4.
        while (longSide / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        // The nanoTime suffix gives each temporary file its own name, so parallel uploads do not
        // overwrite one another.
        File out = new File(AppHolder.application.getCacheDir(), "upload_" + System.nanoTime() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream)) {
                throw new IOException("jpeg write failed");
            }
            return out;
        } catch (IOException e) {
            // A partly written file is removed, and the original is uploaded instead.
            out.delete();
            return file;
        } finally {
            // The bitmap is needed only for the write. Recycling it in finally frees its pixels on
            // every path, success included.
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // 已写完，关闭失败不影响上传
                }
            }
        }
    }
}
