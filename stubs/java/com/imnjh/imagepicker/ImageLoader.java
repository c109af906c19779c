// Stand-in for SImagePicker (com.imnjh.imagepicker.ImageLoader): the app's image loading, used by the
// picker for its thumbnails.
package com.imnjh.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    /** Shows uri in imageView, decoded at about width x height. */
    void bindImage(ImageView imageView, Uri uri, int width, int height);

    void bindImage(ImageView imageView, Uri uri);

    ImageView createImageView(Context context);

    /** An ImageView used for transitions (not filled by bindImage). */
    ImageView createFakeImageView(Context context);
}
