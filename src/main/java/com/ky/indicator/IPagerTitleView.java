package com.ky.indicator;

/**
 * A title of the tab strip. The navigator tells it how far it is selected as the pager moves.
 */
public interface IPagerTitleView {

    /**
     * @param progress 1 when this title's page is shown, 0 when another is, in between while
     *                 the pager is dragged toward or away from it
     */
    void onSelectProgress(float progress);
}
