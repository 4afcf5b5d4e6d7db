// Stand-in for XRecyclerView's com.rmondjone.xrecyclerview.XRecyclerView: a RecyclerView that asks its LoadingListener
// to refresh when pulled down at the top and to load more when scrolled to the last item. No header/footer views.
package com.rmondjone.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();
        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    private float downY = -1;

    public XRecyclerView(Context context) { super(context); }

    public XRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setLoadingListener(LoadingListener listener) { loadingListener = listener; }
    public void setPullRefreshEnabled(boolean enabled) { pullRefreshEnabled = enabled; }
    public void setLoadingMoreEnabled(boolean enabled) { loadingMoreEnabled = enabled; if (!enabled) loadingData = false; }

    /** Footer texts of the real widget; there is no footer here. */
    public void setFootViewText(String loading, String noMore) { }

    /** Progress indicator style of the real footer; nothing to draw here. */
    public void setLoadingMoreProgressStyle(int style) { }

    public void refreshComplete() { refreshing = false; setNoMore(false); }

    public void loadMoreComplete() { loadingData = false; }

    public void setNoMore(boolean noMore) { loadingData = false; this.noMore = noMore; }

    public void reset() { setNoMore(false); loadMoreComplete(); refreshComplete(); }

    public boolean isRefreshing() { return refreshing; }
    public boolean isLoadingMore() { return loadingData; }
    public boolean isNoMore() { return noMore; }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = downY < 0 ? 0 : e.getRawY() - downY;
                downY = -1;
                // A pull of a fifth of the height (at least 64dp) from the top starts a refresh.
                float needed = Math.max(64 * getResources().getDisplayMetrics().density, getHeight() / 5f);
                if (pullRefreshEnabled && !refreshing && loadingListener != null && pulled >= needed && !canScrollVertically(-1)) {
                    refreshing = true;
                    loadingListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || loadingListener == null || lm == null || loadingData || !loadingMoreEnabled
                || noMore || refreshing) return;
        int last;
        if (lm instanceof GridLayoutManager || lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            last = 0;
            for (int p : into) last = Math.max(last, p);
        } else return;
        if (lm.getChildCount() > 0 && last >= lm.getItemCount() - 1 && lm.getItemCount() > lm.getChildCount()) {
            loadingData = true;
            loadingListener.onLoadMore();
        }
    }
}
