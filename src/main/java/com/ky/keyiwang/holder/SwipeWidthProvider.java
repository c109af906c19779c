package com.ky.keyiwang.holder;

/**
 * Implemented by view holders that report the current width of their swipeable content.
 */
public interface SwipeWidthProvider {
    /**
     * @return The current width of the item.
     */
    float getSwipeWidth();
}
