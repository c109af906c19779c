package com.ky.indicator;

/**
 * The indicator type the strips' adapters return; LinePagerIndicator is one.
 */
public interface PagerIndicator extends IPagerIndicator {
}
