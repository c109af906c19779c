/*
 * Shows an advertisement image in a dialog, sized from the screen width, and on tap either
 * dismisses or opens a video screen. The constructor stores the URLs and ad type and builds the
 * views at once through initView, so the layout height is fixed from the adType passed in. Tapping
 * the image checks the jump URL and the network before openVideoActivity launches the screen by
 * component name. The close button and touches outside the dialog only dismiss it.
 */
package com.ky.keyiwang.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.utils.ScreenUtils;
import com.ky.syntask.image.ImageLoader;
import com.ky.syntask.utils.NetworkUtil;

/**
 * @des 广告dialog
 */
public class AdDialog extends Dialog {

    private Context context;

    private ImageView adImage;

    private ImageView closeButton;

    private String imageUrl;

    private String jumpUrl;

    private int adType = 0;

    /**
     * Resizes the image from a Bundle carrying originalWidth and originalHeight, keeping the
     * bitmap's aspect ratio at the same width used by initView, and then reloads it. For example,
     * 800x600 at width 780 gives height 585. originalWidth must be nonzero.
     */
    private Handler imageSizeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = (Bundle) msg.obj;
            int imageWidth = bundle.getInt("originalWidth");
            int imageHeight = bundle.getInt("originalHeight");
            ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(100.0F);
            layoutParams.height = imageHeight * layoutParams.width / imageWidth;
            adImage.setLayoutParams(layoutParams);
            ImageLoader.getInstance().loadFallbackImage(imageUrl, adImage);
        }
    };

    /**
     * adType picks the image height in initView and is also sent as an extra when the video screen
     * opens.
     */
    public AdDialog(Context context, String imageUrl, String jumpUrl, int adType) {
        super(context, R.style.ad_dialogad_styles);
        this.context = context;
        this.imageUrl = imageUrl;
        this.jumpUrl = jumpUrl;
        this.adType = adType;
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ad_dialog_layout, null, false);
        setContentView(view);
        adImage = (ImageView) view.findViewById(R.id.iv_ad_dialog);
        ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
        // Width is the screen width less 100dp. If that is 1080 - 300 = 780px, then type 2 gives
        // 780 * 519 / 773 = 523 by integer division, and any other type gives 780 * 4 / 3 = 1040.
        layoutParams.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(100.0F);
        layoutParams.height = adType == 2 ? layoutParams.width * 519 / 773
                : layoutParams.width * 4 / 3;
        adImage.setLayoutParams(layoutParams);
        ImageLoader.getInstance().loadFallbackImage(imageUrl, adImage);
        closeButton = (ImageView) view.findViewById(R.id.iv_ad_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // With a null image URL the image gets no click handler, so only the close button and
        // outside touches dismiss the dialog.
        if (imageUrl != null) {
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty jumpUrl skips navigation and just dismisses. With no network a
                    // toast is shown and the dialog stays open, because of the early return.
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            ToastUtil.show(context,
                                    context.getString(R.string.exception_net_error));
                            return;
                        }
                        // Reads the adType field at click time, so a later setAdType call changes
                        // the extra that is sent but not the height already set.
                        openVideoActivity(adType);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Starts the activity by class name inside this app's own package, so no compile-time link to
     * that class is needed. Any exception, such as a missing activity, is printed and swallowed.
     */
    private void openVideoActivity(int adType) {
        try {
            Intent intent = new Intent();
            intent.putExtra("com.ky.keyiwang.int", adType);
            intent.setComponent(new ComponentName(context.getPackageName(), "com.velmetia.multivideo.activity.MultiVideoActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only affects later clicks. The image size was fixed when the constructor ran.
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }
}
