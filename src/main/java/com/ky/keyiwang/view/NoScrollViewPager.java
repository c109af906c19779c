/*
 * A ViewPager whose swiping can be turned off. While noScroll is true, onTouchEvent and
 * onInterceptTouchEvent return false, so drags don't move pages and aren't taken from child views.
 * setCurrentItem and scrollTo still pass through to ViewPager, so code can still change pages.
 */
package com.ky.keyiwang.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
	/**
	 * Starts false, so swiping works until setNoScroll(true) is called.
	 */
	private boolean noScroll = false;
	
	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollViewPager(Context context) {
		super(context);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
 
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}
    
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (noScroll) {
			return false;
		} else {
			return super.onTouchEvent(arg0);
		}
	}
  
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (noScroll) {
			return false;
		} else {
			return super.onInterceptTouchEvent(arg0);
		}
	}
  
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
  
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
