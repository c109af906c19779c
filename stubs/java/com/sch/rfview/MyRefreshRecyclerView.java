// Stand-in for the rfview list library (com.sch.rfview.MyRefreshRecyclerView): an AnimRFRecyclerView
// inside a pull-to-refresh layout. Pulling down (or setRefresh(true) / refresh()) calls
// LoadDataListener.onRefresh; refreshComplate() ends it. Load-more is AnimRFRecyclerView's.
package com.sch.rfview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MyRefreshRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout swipeLayout;
    private final AnimRFRecyclerView recyclerView;
    private AnimRFRecyclerView.LoadDataListener loadDataListener;
    private boolean refreshing;

    public MyRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public MyRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipeLayout = new SwipeRefreshLayout(context);
        recyclerView = new AnimRFRecyclerView(context);
        swipeLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
    }

    public AnimRFRecyclerView getAnimRFRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLoadDataListener(AnimRFRecyclerView.LoadDataListener listener) {
        loadDataListener = listener;
        recyclerView.setLoadDataListener(listener);
    }

    public void setMode(AnimRFRecyclerView.Mode mode) {
        recyclerView.setMode(mode);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void addHeaderView(View view) {
        recyclerView.addHeaderView(view);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /** true starts a refresh (calls onRefresh) unless one is running; false only ends one. */
    public void setRefresh(boolean refresh) {
        if (refresh) {
            swipeLayout.setRefreshing(true);
            startRefresh();
        } else {
            refreshComplate();
        }
    }

    /** Reloads the list from the start, as setRefresh(true). */
    public void refresh() {
        setRefresh(true);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends a refresh: the spinner stops. */
    public void refreshComplate() {
        refreshing = false;
        recyclerView.setRefreshing(false);
        swipeLayout.setRefreshing(false);
    }

    /** Ends a load-more. */
    public void loadMoreComplate() {
        recyclerView.loadMoreComplate();
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        if (loadDataListener == null) {
            swipeLayout.setRefreshing(false);
            return;
        }
        refreshing = true;
        recyclerView.loadMoreComplate();
        recyclerView.setRefreshing(true);
        loadDataListener.onRefresh();
    }
}
