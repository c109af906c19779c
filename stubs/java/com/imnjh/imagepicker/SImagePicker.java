// Stand-in for SImagePicker (com.imnjh.imagepicker.SImagePicker): sets up a picking request and starts
// PhotoPickerActivity for a result. The chosen paths come back in
// PhotoPickerActivity.EXTRA_RESULT_SELECTION (ArrayList<String>) with EXTRA_RESULT_ORIGINAL (boolean).
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.imnjh.imagepicker.activity.PhotoPickerActivity;

public class SImagePicker {

    /** Pick up to maxCount images. */
    public static final int MODE_IMAGE = 1;
    /** Pick one image, cropped square to cropFilePath. */
    public static final int MODE_AVATAR = 2;

    private static PickerConfig pickerConfig;

    private final Activity activity;
    private final Fragment fragment;
    private int maxCount = 1;
    private int pickMode = MODE_IMAGE;
    private int pickTextRes;
    private boolean showCamera;
    private String cropFilePath;
    private int rowCount;

    private SImagePicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static void init(PickerConfig config) {
        pickerConfig = config;
    }

    public static PickerConfig getPickerConfig() {
        return pickerConfig;
    }

    public static SImagePicker from(Activity activity) {
        return new SImagePicker(activity, null);
    }

    public static SImagePicker from(Fragment fragment) {
        return new SImagePicker(null, fragment);
    }

    public SImagePicker maxCount(int count) {
        maxCount = Math.max(1, count);
        return this;
    }

    public SImagePicker pickMode(int mode) {
        pickMode = mode;
        return this;
    }

    /** Label of the confirm button (a string resource). */
    public SImagePicker pickText(int textRes) {
        pickTextRes = textRes;
        return this;
    }

    public SImagePicker showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /** Where MODE_AVATAR writes the cropped image. */
    public SImagePicker cropFilePath(String path) {
        cropFilePath = path;
        return this;
    }

    /** Images per grid row; 0 or less keeps the default. */
    public SImagePicker rowCount(int count) {
        rowCount = count;
        return this;
    }

    public void forResult(int requestCode) {
        Context context = activity != null ? activity : fragment.getActivity();
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.PARAM_MAX_COUNT, pickMode == MODE_AVATAR ? 1 : maxCount);
        intent.putExtra(PhotoPickerActivity.PARAM_MODE, pickMode);
        intent.putExtra(PhotoPickerActivity.PARAM_PICK_TEXT, pickTextRes);
        intent.putExtra(PhotoPickerActivity.PARAM_SHOW_CAMERA, showCamera);
        intent.putExtra(PhotoPickerActivity.PARAM_CROP_PATH, cropFilePath);
        intent.putExtra(PhotoPickerActivity.PARAM_ROW_COUNT, rowCount);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
