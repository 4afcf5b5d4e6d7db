// Stand-in for android-wheel's kankan.wheel.widget.WheelView: a small working wheel that shows the current item
// (the adapter's view for it); a vertical drag steps through items; listeners hear of scrolling and of item changes.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends FrameLayout {
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override public void onChanged() { showCurrent(); }
        @Override public void onInvalidated() { showCurrent(); }
    };
    private View itemView;
    private boolean scrolling;
    private float downY;
    private int downItem;

    public WheelView(Context context) { super(context); }

    public WheelView(Context context, AttributeSet attrs) { super(context, attrs); }

    public WheelView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public WheelViewAdapter getViewAdapter() { return viewAdapter; }

    /** As the real wheel, the current index is kept when the adapter changes. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) viewAdapter.unregisterDataSetObserver(observer);
        viewAdapter = adapter;
        if (viewAdapter != null) viewAdapter.registerDataSetObserver(observer);
        itemView = null;
        showCurrent();
    }

    public int getCurrentItem() { return currentItem; }

    /** Indexes outside the adapter's items are ignored; a change is told to the changing listeners. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        showCurrent();
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, currentItem);
    }

    public void setCurrentItem(int index, boolean animated) { setCurrentItem(index); }

    public void addScrollingListener(OnWheelScrollListener l) { scrollingListeners.add(l); }
    public void removeScrollingListener(OnWheelScrollListener l) { scrollingListeners.remove(l); }
    public void addChangingListener(OnWheelChangedListener l) { changingListeners.add(l); }
    public void removeChangingListener(OnWheelChangedListener l) { changingListeners.remove(l); }

    /** Ends a drag in progress; as the real wheel, without telling onScrollingFinished. */
    public void stopScrolling() { scrolling = false; }

    private void showCurrent() {
        View view = null;
        if (viewAdapter != null) {
            boolean inRange = currentItem >= 0 && currentItem < viewAdapter.getItemsCount();
            view = inRange ? viewAdapter.getItem(currentItem, itemView, this) : viewAdapter.getEmptyItem(null, this);
        }
        if (view != itemView || (view != null && view.getParent() != this)) {
            removeAllViews();
            if (view != null) {
                if (view.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) view.getParent()).removeView(view);
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
        itemView = view;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = downY - event.getY();
                if (!scrolling && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    scrolling = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingStarted(this);
                }
                if (scrolling) {
                    int target = downItem + (int) (dy / itemHeight());
                    setCurrentItem(Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, target)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float itemHeight() {
        int h = itemView != null ? itemView.getHeight() : 0;
        return h > 0 ? h : 40 * getResources().getDisplayMetrics().density;
    }
}
