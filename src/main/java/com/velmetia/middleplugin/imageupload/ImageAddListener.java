/*
 * Set through ImageUploadView.setAddListener and called on each tap, with no arguments.
 */
package com.velmetia.middleplugin.imageupload;

/**
 * ImageUploadView 的添加格（头像模式下是头像本身）被点击。
 */
public interface ImageAddListener {

    void onAddClick();
}
