/*
 * Holds view setup values: a layout id, a title as text or resource id, up to two drawables each
 * as an object or resource id, right-side text, a back button flag, a finish flag and a touch view
 * id. Values are set through ContentViewBuilder. build copies the builder's fields into a new
 * instance, so later builder calls don't change instances already built. The ContentView's own
 * setters can still change each value afterwards. Unset values stay 0, null or false.
 */
package com.ky.keyiwang.view;

import android.graphics.drawable.Drawable;

public class ContentView {

	/**
	 * These defaults match the builder's, so a ContentView built with no setter calls has 0, null
	 * or false in every field.
	 */
	private boolean hasBackBtn = false;
	private int titleResId = 0;
	private CharSequence title = null;
	private int layout = 0;
	private Drawable drawable = null;
	private int drawableRes = 0;
	private Drawable drawable2 = null;
	private int drawableRes2 = 0;
	private CharSequence rightText = null;
	private int rightTextResId = 0;
	private boolean isFinish = false;
	private int touchViewId = 0;
	
	/**
	 * The constructor is private, so instances come only from ContentViewBuilder.build; it reads
	 * each field from the builder once.
	 */
	private ContentView(ContentViewBuilder b) {
		this.hasBackBtn = b.hasBackBtn;
		this.titleResId = b.titleResId;
		this.title = b.title;
		this.layout = b.layout;
		this.drawable = b.drawable;
		this.drawableRes = b.drawableRes;
		this.drawable2 = b.drawable2;
		this.drawableRes2 = b.drawableRes2;
		this.rightText = b.rightText;
		this.rightTextResId = b.rightTextResId;
		this.isFinish = b.isFinish;
		this.touchViewId = b.touchViewId;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public Drawable getDrawable2() {
		return drawable2;
	}

	public int getDrawableRes() {
		return drawableRes;
	}

	public int getDrawableRes2() {
		return drawableRes2;
	}

	public int getLayout() {
		return layout;
	}

	public CharSequence getRightText() {
		return rightText;
	}

	public int getRightTextResId() {
		return rightTextResId;
	}


	public CharSequence getTitle() {
		return title;
	}

	public int getTitleResId() {
		return titleResId;
	}


	public boolean isHasBackBtn() {
		return hasBackBtn;
	}


	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setDrawable2(Drawable drawable2) {
		this.drawable2 = drawable2;
	}

	public void setDrawableRes(int drawableRes) {
		this.drawableRes = drawableRes;
	}

	public void setDrawableRes2(int drawableRes2) {
		this.drawableRes2 = drawableRes2;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public void setRightText(CharSequence rightText) {
		this.rightText = rightText;
	}

	public void setRightTextResId(int rightTextResId) {
		this.rightTextResId = rightTextResId;
	}

	public void setHasBackBtn(boolean hasBackBtn) {
		this.hasBackBtn = hasBackBtn;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}

	/**
	 * This only reports the stored flag; nothing in this class acts on it.
	 */
	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public int getTouchViewId() {
		return touchViewId;
	}

	public void setTouchViewId(int touchViewId) {
		this.touchViewId = touchViewId;
	}
	
	/**
	 * Each setter stores one value and returns this, so calls can be chained. Setter names differ
	 * from the getters: setTitleId fills titleResId and setlayout fills layout. setFirstDrawable
	 * and setFirstDrawableId fill drawable and drawableRes, and setSecondDrawable and
	 * setSecondDrawableId fill drawable2 and drawableRes2.
	 */
	public static class ContentViewBuilder {
		private boolean hasBackBtn = false;
		private int titleResId = 0;
		private CharSequence title = null;
		private int layout = 0;
		private Drawable drawable = null;
		private int drawableRes = 0;
		private Drawable drawable2 = null;
		private int drawableRes2 = 0;
		private CharSequence rightText = null;
		private int rightTextResId = 0;
		private boolean isFinish = false;
		private int touchViewId = 0;
		
		public ContentViewBuilder() {
		}

		


		public ContentViewBuilder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public ContentViewBuilder setTitleId(int titleResId) {
			this.titleResId = titleResId;
			return this;
		}

		public ContentViewBuilder setlayout(int layout) {
			this.layout = layout;
			return this;
		}

		public ContentViewBuilder setFirstDrawable(Drawable drawable) {
			this.drawable = drawable;
			return this;
		}

		public ContentViewBuilder setFirstDrawableId(int drawableRes) {
			this.drawableRes = drawableRes;
			return this;
		}

		public ContentViewBuilder setSecondDrawable(Drawable drawable2) {
			this.drawable2 = drawable2;
			return this;
		}

		public ContentViewBuilder setSecondDrawableId(int drawableRes2) {
			this.drawableRes2 = drawableRes2;
			return this;
		}

		public ContentViewBuilder setRightText(CharSequence rightText) {
			this.rightText = rightText;
			return this;
		}

		public ContentViewBuilder hasBackBtn(boolean hasBackBtn) {
			this.hasBackBtn = hasBackBtn;
			return this;
		}
		
		public ContentViewBuilder hasBackBtn(int resId) {
			this.rightTextResId = resId;
			return this;
		}

		public ContentViewBuilder isFinish(boolean isFinish) {
			this.isFinish = isFinish;
			return this;
		}

		public ContentViewBuilder setTouchViewId(int touchViewId) {
			this.touchViewId = touchViewId;
			return this;
		}
		
		/**
		 * Each call makes a new ContentView from the current values, so one builder can produce
		 * several, and a later builder change affects only instances built after it.
		 */
		public ContentView build() {
			return new ContentView(this);
		}
	}
}
