/*
 * Shows one image from the "url" intent extra over a translucent status bar and closes on a tap on
 * the image or on the close button. onCreate finishes at once, without inflating the layout, when
 * the extra is empty. Otherwise it sets up the window first and then loads the image with Glide,
 * showing a placeholder while loading and caching the original data on disk.
 */
package com.ky.keyiwang.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.imnjh.imagepicker.util.SystemUtil;
import com.ky.keyiwang.R;

/**
 * 显示大图界面
 * 
 */
public class ShowBigImageActivity extends SideTransitionBaseActivity implements
		View.OnClickListener {

	private String imageUrl;
	private ImageView closeButton, bigImageView;

	private void initViews() {
		closeButton = (ImageView) findViewById(R.id.iv_close);
		bigImageView = (ImageView) findViewById(R.id.iv_big_image);
		// No crop: Glide follows the view's fitCenter, so the whole picture shows.
		Glide.with(this).load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.img_down_fail)
				.diskCacheStrategy(DiskCacheStrategy.DATA)).into(bigImageView);
		closeButton.setOnClickListener(this);
		bigImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The image and the close icon share one branch, so a tap on either one closes the screen.
		switch (v.getId()) {
		case R.id.iv_big_image:
		case R.id.iv_close:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		imageUrl = intent.getStringExtra("url");
		if (TextUtils.isEmpty(imageUrl)) {
			finish();
			return;
		}
		setContentView(R.layout.big_imageview_layout);
		Window window = getWindow();
		int buildVersion = Build.VERSION.SDK_INT;
		// The status bar is made translucent on every version; the branches differ only in how the
		// content is kept from reserving space under it.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (buildVersion >= 21) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// This flag asks for dark status icons over a light page and takes effect from API 23.
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
			View mChildView = mContentView.getChildAt(0);
			if (mChildView != null) {
				// With fitsSystemWindows turned off, the root no longer pads itself below the
				// status bar.
				ViewCompat.setFitsSystemWindows(mChildView, false);
			}
		} else {
			StatusBarHelper statusBar = new StatusBarHelper(this);
			statusBar.setTranslucentStatus(true, this);
			ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
			View mChildView = mContentView.getChildAt(0);
			// A first child exactly as tall as the status bar is treated as a filler view and
			// removed, so the real root is reached next.
			if (mChildView != null && mChildView.getLayoutParams() != null
					&& mChildView.getLayoutParams().height == SystemUtil.getStatusBarHeight()) {
				// 移除假的 View
				mContentView.removeView(mChildView);
			}
			mChildView = mContentView.getChildAt(0);
			if (mChildView != null) {
				ViewCompat.setFitsSystemWindows(mChildView, false);
			}
		}
		initViews();

	}
}
