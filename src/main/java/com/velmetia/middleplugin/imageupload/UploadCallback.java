package com.velmetia.middleplugin.imageupload;

import java.util.ArrayList;

/**
 * ImageUploader 的结果回调，都在主线程调用。
 * 上传单个文件成功时调 onSuccess(String)，上传一组文件全部成功时调 onSuccess(ArrayList)，
 * 任何一个文件失败时调 onFailure()。
 */
public interface UploadCallback {

    void onFailure();

    /**
     * @param url 服务器返回的图片地址
     */
    void onSuccess(String url);

    /**
     * @param urls 服务器返回的图片地址，与上传的文件顺序一致
     */
    void onSuccess(ArrayList<String> urls);
}
