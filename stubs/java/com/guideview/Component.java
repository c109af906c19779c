// Stand-in for GuideView (com.guideview.Component): a hint shown next to the lit-up target.
package com.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    /** The hint view. */
    View getView(LayoutInflater inflater);
}
