// Stand-in for the rfview list library (com.sch.rfview.decoration.UnScaleDecoration): a divider of a
// fixed pixel size (not scaled with the density) between list items, optionally also before the
// first and after the last item.
package com.sch.rfview.decoration;

import android.content.Context;

public class UnScaleDecoration extends DividerItemDecoration {

    /**
     * @param orientation     LinearLayoutManager.VERTICAL or HORIZONTAL
     * @param drawBeforeFirst also put a divider before the first item
     * @param drawAfterLast   also put a divider after the last item
     * @param px              divider thickness in pixels
     */
    public UnScaleDecoration(Context context, int orientation, boolean drawBeforeFirst, boolean drawAfterLast, int px) {
        super(context, orientation, drawBeforeFirst, drawAfterLast, px);
    }
}
