/*
 * Plain holder for a draft's title, image URL, local path and creation time.
 */
package com.ky.keyiwang.livemodule.keyi.draft;

public class ImageTextDraft {

    public String title, imageUrl;
    public String imagePath;
    public long createTime;

}
