/*
 * Lets the user write a post of text plus up to nine pictures for the activity whose id arrives in
 * the launching intent, then sends it. onCreate reads actId and closes the screen when it is
 * empty; otherwise initViews builds the picture grid, whose add button opens a picker limited to
 * the slots still free. Picked paths come back through onActivityResult with request code 0 and
 * are added to the grid. The send button runs onRightClick, which needs text or at least one
 * picture. It then calls uploadImagesThenSubmit, which uploads local pictures first and only then
 * calls submitImageText. On success the sent text and image URLs go back to the caller through
 * setResult.
 */
package com.ky.keyiwang.livemodule.keyi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.imnjh.imagepicker.SImagePicker;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.imageupload.ImageAddListener;
import com.velmetia.middleplugin.imageupload.ImageUploadView;
import com.velmetia.middleplugin.imageupload.ImageUploader;
import com.velmetia.middleplugin.imageupload.UploadCallback;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.livemodule.R;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SendImageTextActivity extends SideTransitionBaseActivity {

    /**
     * Cap on pictures for the whole post; the picker is only offered what is left of it.
     */
    private static final int MAX_IMAGE_COUNT = 9;//最大图片数量

    private EditText contentEdit;
    private LinearLayout uploadLayout;
    private ImageUploadView imageUploader;

    /**
     * Read from the intent in onCreate; every submitted post carries it as the actId parameter.
     */
    private String actId;//活动id，用于上传图文消息
    
    private void initViews() {
        contentEdit = findViewById(R.id.et_content);
        uploadLayout = findViewById(R.id.ll_upload_picture);
        //图片选择
        imageUploader = new ImageUploadView(this, uploadLayout, false, 4, MAX_IMAGE_COUNT);
        imageUploader.setAddListener(new ImageAddListener() {
            @Override
            public void onAddClick() {
                // Recomputed on every tap, so the picker never goes past the cap: with 3 pictures
                // already in the grid, 9 - 3 = 6 more may be picked.
                maxImageCount = MAX_IMAGE_COUNT - imageUploader.getImageCount();
                SImagePicker picker = SImagePicker.from(SendImageTextActivity.this);
                picker.showCamera(true);
                picker.pickMode(SImagePicker.MODE_IMAGE);
                picker.pickText(R.string.common_confirm);
                picker.maxCount(maxImageCount);
                // Request code 0 must match case 0 in onActivityResult, or the picked paths are
                // never added.
                picker.forResult(0);
            }
        });
        imageUploader.setImages(new ArrayList<String>());
    }

    /**
     * Trims first, so text made only of spaces counts as no content.
     */
    private boolean hasContent() {
        //内容是否填写
        return !TextUtils.isEmpty(contentEdit.getText().toString().trim());
    }

    /**
     * Only a default; the add listener overwrites it before each picker launch.
     */
    private int maxImageCount = MAX_IMAGE_COUNT;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0://添加本地图片
                if (resultCode == RESULT_OK) {
                    // A missing or empty selection list leaves the grid unchanged.
                    ArrayList<String> result = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                    boolean original = data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
                    //返回已选择列表后，刷新列表
                    if (result != null && result.size() > 0) {
                        imageUploader.addLocalImages(result);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any layout is set, so a missing id closes the screen without showing
        // anything.
        actId = getIntent().getStringExtra("intent.key.user.actId");
        if (TextUtils.isEmpty(actId)) {
            finish();
            return;
        }
        // The right-hand button is labelled with the send string, and tapping it runs
        // onRightClick.
        initContentView("我要发布", R.layout.send_image_text_activity,
                getString(R.string.common_send), false, 0);
        //初始化控件
        initViews();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // The post is rejected only when the text is blank and there are no pictures; either one
        // alone is enough to send.
        if (!hasContent() && imageUploader.getImageCount() <= 0) {
            ToastUtil.show(this, "请输入内容");
            return;
        }
        uploadImagesThenSubmit();
    }

    /**
     * 上传图片后，提交图文信息
     */
    private void uploadImagesThenSubmit() {
        // Only pictures not yet uploaded; when there are none, the text is submitted at once
        // without an upload.
        ArrayList<File> images = imageUploader.getLocalImageFiles();
        if (images.size() > 0) {
            showLoading();
            new ImageUploader().upload(images, null, true, new UploadCallback() {
                @Override
                public void onFailure() {
                    dismissLoading();
                    //上传失败
                    ToastUtil.show(SendImageTextActivity.this, "图片上传失败，请删除重新上传!");
                }

                @Override
                public void onSuccess(String url) {
                }

                @Override
                public void onSuccess(ArrayList<String> urls) {
                    dismissLoading();
                    // Pairs the local paths with the returned URLs so that getUrls includes them.
                    // This must happen before submitImageText, which reads getUrls.
                    imageUploader.addUploadedImages(imageUploader.getLocalImages(), urls);
                    submitImageText();
                }
            });
        } else {
            submitImageText();
        }
    }

    /**
     * 发送图文消息
     */
    private void submitImageText() {
        // Kept final so the callback can put the sent text into the result intent after the
        // request finishes.
        final String text = contentEdit.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("actId", actId);
        params.put("contentText", contentEdit.getText().toString().trim());
        // contentImage is left out entirely for a text-only post.
        if (!TextUtils.isEmpty(imageUploader.getUrls())) {
            params.put("contentImage", imageUploader.getUrls());
        }
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().sendImageTextUrl);
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException exception, Bundle optional) {
                dismissLoading();
                // Only result code 1 counts as success; any other code, with its exception, goes
                // to handleTaskError.
                if (resultCode == 1) {
                    ToastUtil.show(SendImageTextActivity.this, "发送成功");
                    Intent data = new Intent();
                    data.putExtra("contentText", text);
                    // The caller gets the same text and URL string that were sent to the server.
                    data.putExtra("contentImage", imageUploader.getUrls());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    handleTaskError(resultCode, exception);
                }
            }
        });
        // The thread is registered with the activity and also passed to showLoading while the
        // request runs.
        addThread(thread);
        showLoading(thread);
    }
}
