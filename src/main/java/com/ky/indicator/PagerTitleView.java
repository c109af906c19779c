package com.ky.indicator;

/**
 * The title type the strips' adapters return; every title of the strip is one.
 */
public interface PagerTitleView extends IPagerTitleView {
}
