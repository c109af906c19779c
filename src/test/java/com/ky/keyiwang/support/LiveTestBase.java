package com.ky.keyiwang.support;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sch.rfview.MyRefreshRecyclerView;

import org.robolectric.Robolectric;

/**
 * What the live tests share: the seed hosts, and tapping shown texts (by a part of the text).
 */
public abstract class LiveTestBase extends AppTestBase {

    /** Seed users (password 123456): 10001 hosts lives 2, 3 and 6; 10002 hosts lives 1, 4 and 5. */
    protected static final String HOST_OF_2 = "13800000001";
    protected static final String HOST_OF_1 = "13800000002";

    /** Taps the nearest clickable view around the first shown text containing text. */
    protected static void clickTextContaining(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no text " + text + " in\n" + texts(root));
        }
        while (v.getParent() instanceof View && !v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Scrolls a refresh list row by row until a row shows the text, and taps it. */
    protected static void clickRow(MyRefreshRecyclerView list, String text) {
        RecyclerView rows = list.getAnimRFRecyclerView();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            runDelayed(100);
            if (find(rows, text) != null) {
                clickTextContaining(rows, text);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether a list shows the text on some row, scrolling through it. */
    protected static boolean listShows(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            runDelayed(50);
            if (find(list, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Waits until a list shows the text on some row. */
    protected static void waitForRow(ListView list, String text) {
        waitFor("a row \"" + text + "\"", () -> listShows(list, text));
    }

    /** Counts the views added to a layout from now on. */
    protected static int[] countAdded(ViewGroup layout) {
        final int[] added = {0};
        layout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    /** Opens the live player (given by class: it is in the live area's build) as the lists do. */
    protected static <T extends Activity> T openPlay(Class<T> player, String actId) {
        Intent intent = new Intent();
        intent.putExtra("intent.key.user.actId", actId);
        return Robolectric.buildActivity(player, intent).setup().get();
    }

    protected static void waitForText(View root, String text) {
        waitFor("\"" + text + "\" on the screen", () -> find(root, text) != null);
    }
}
