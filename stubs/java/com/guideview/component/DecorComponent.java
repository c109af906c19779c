// Stand-in for GuideView (com.guideview.component.DecorComponent): a hint made of a ready view.
package com.guideview.component;

import android.view.LayoutInflater;
import android.view.View;

import com.guideview.Component;

public class DecorComponent implements Component {

    private final View view;

    public DecorComponent(View view) {
        this.view = view;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        return view;
    }
}
