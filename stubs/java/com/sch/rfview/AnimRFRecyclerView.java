// Stand-in for the rfview list library (com.sch.rfview.AnimRFRecyclerView): a RecyclerView with header
// views, a "loading" footer and load-more: in mode PULL_REFRESH_BOTH, scrolling down to the last
// item calls LoadDataListener.onLoadMore until loadMoreComplate() is called. Its adapter is wrapped
// so the headers and footer come first and last; getAdapter() returns that wrapper.
package com.sch.rfview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AnimRFRecyclerView extends RecyclerView {

    public enum Mode {
        /** Pull to refresh at the start and load more at the end. */
        PULL_REFRESH_BOTH,
        /** Pull to refresh at the start only. */
        PULL_REFRESH_ONLY_START
    }

    public interface LoadDataListener {
        /**
         * Nothing in this stub ever calls onRefresh, because it reacts to no pull gesture, unlike
         * the rfview library, whose animated header calls it when the list is pulled down at its
         * start; here only onLoadMore is fired, from loadMore.
         */
        void onRefresh();

        void onLoadMore();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<View> headers = new ArrayList<>();
    private final TextView footer;
    private WrapAdapter wrapAdapter;
    private Mode mode = Mode.PULL_REFRESH_BOTH;
    private LoadDataListener loadDataListener;
    private boolean loadingMore;
    private boolean refreshing;

    public AnimRFRecyclerView(Context context) {
        this(context, null);
    }

    public AnimRFRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimRFRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footer = new TextView(context);
        footer.setText("正在加载…");
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && isAtEnd()) {
                    // not from inside the scroll callback: loadMore changes the adapter
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
            }
        });
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_REFRESH_BOTH : mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setLoadDataListener(LoadDataListener listener) {
        loadDataListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /** The app's own adapter (getAdapter() gives the wrapper around it). */
    public Adapter getInnerAdapter() {
        return wrapAdapter == null ? null : wrapAdapter.inner;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Marks a refresh as running (set by MyRefreshRecyclerView); no load-more meanwhile. */
    void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /** Starts loading more when the mode allows it and nothing is loading. */
    void loadMore() {
        if (mode != Mode.PULL_REFRESH_BOTH || loadingMore || refreshing || loadDataListener == null
                || wrapAdapter == null || wrapAdapter.inner.getItemCount() == 0) {
            return;
        }
        loadingMore = true;
        wrapAdapter.notifyDataSetChanged();
        loadDataListener.onLoadMore();
    }

    /** Ends a load-more: the footer goes away. */
    public void loadMoreComplate() {
        if (loadingMore) {
            loadingMore = false;
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean isAtEnd() {
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof LinearLayoutManager) || wrapAdapter == null) {
            return false;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        return last != NO_POSITION && last >= wrapAdapter.getItemCount() - 1;
    }

    private static final class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    /** Puts the header views before and the loading footer after the app's items. */
    private final class WrapAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_FOOTER = Integer.MIN_VALUE;
        private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 1;

        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int footerCount() {
            return loadingMore ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footerCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER_BASE + position;
            }
            int innerPosition = position - headers.size();
            if (innerPosition >= inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(innerPosition);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(detach(footer));
            }
            int header = viewType - TYPE_HEADER_BASE;
            if (header >= 0 && header < headers.size()) {
                return new FixedHolder(detach(headers.get(header)));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int innerPosition = position - headers.size();
            if (position >= headers.size() && innerPosition < inner.getItemCount()) {
                inner.onBindViewHolder(holder, innerPosition);
            }
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            return view;
        }
    }
}
