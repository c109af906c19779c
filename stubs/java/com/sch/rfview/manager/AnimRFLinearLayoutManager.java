// Stand-in for the rfview list library (com.sch.rfview.manager.AnimRFLinearLayoutManager): the vertical
// layout manager of AnimRFRecyclerView.
package com.sch.rfview.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class AnimRFLinearLayoutManager extends LinearLayoutManager {

    public AnimRFLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
