package com.ky.keyiwang.support;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velmetia.multivideo.activity.MultiVideoActivity;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;

import org.robolectric.Robolectric;

/**
 * What the video docking tests share: the seed users (password 123456) 张明 13800000001, who created
 * dockings 3 (ended) and 4 (rejected) and signed up for 1, and 李华 13800000002, who created 1
 * (upcoming) and 2 (under way, with 王强 signed up); opening the screens as the app does; reading
 * lists.
 */
public abstract class MultiVideoTestBase extends LiveTestBase {

    protected static final String ZHANG = "13800000001";
    protected static final String LI = "13800000002";

    /** As HomeFragment and MyFragment open it ("com.ky.keyiwang.int" 2 = mine). */
    protected static MultiVideoActivity openCentre(int type) {
        Intent intent = new Intent();
        if (type == 2) {
            intent.putExtra("com.ky.keyiwang.int", 2);
            intent.putExtra("from", "myFragment");
        }
        return Robolectric.buildActivity(MultiVideoActivity.class, intent).setup().get();
    }

    /** As the lists, JPush and the fair pages open it. */
    protected static MultiVideoDetailActivity openDetail(int dockId) {
        Intent intent = new Intent();
        intent.putExtra("com.ky.keyiwang.int", dockId);
        return Robolectric.buildActivity(MultiVideoDetailActivity.class, intent).setup().get();
    }

    /** The texts of all rows of a list, laid out in full. */
    protected static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return texts(list);
    }

    protected static void waitForRows(RecyclerView list, String text) {
        waitFor("a row \"" + text + "\"", () -> rows(list).contains(text));
    }
}
