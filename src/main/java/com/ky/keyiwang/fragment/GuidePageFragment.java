/*
 * Shows one image and reports taps on it through an optional listener. backgroundResId is a public
 * field that the creator sets before the view is built. onSaveInstanceState stores it and
 * onCreateView reads it back, so a recreated fragment shows the same image. The listener lives
 * only in memory and is not part of the saved state.
 */
package com.ky.keyiwang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ky.keyiwang.R;

/**
 * One page of the first-run guide: a full-screen picture; a tap on it is reported to the
 * listener, if one is set.
 */
public class GuidePageFragment extends Fragment {

    public interface OnGuideClickListener {
        void onPageClick();
    }

    /**
     * The page's picture; 0 leaves the page blank.
     */
    public int backgroundResId = 0;

    private OnGuideClickListener onGuideClickListener;

    public void setOnGuideClickListener(OnGuideClickListener listener) {
        this.onGuideClickListener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("backgroundResId", backgroundResId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Falls back to the current field value when the key is absent.
            backgroundResId = savedInstanceState.getInt("backgroundResId", backgroundResId);
        }
        View view = inflater.inflate(R.layout.guide_page_fragment, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_guide_page);
        // A zero id leaves the ImageView with whatever the layout sets.
        if (backgroundResId != 0) {
            imageView.setImageResource(backgroundResId);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGuideClickListener != null) {
                    onGuideClickListener.onPageClick();
                }
            }
        });
        return view;
    }
}
