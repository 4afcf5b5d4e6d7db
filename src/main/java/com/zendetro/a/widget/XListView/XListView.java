package com.zendetro.a.widget.XListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

/**
 * 支持下拉刷新、上拉加载更多的 ListView。头部和底部视图在代码中创建。
 * 刷新或加载结束后调用 stopRefresh() / stopLoadMore()。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** 上拉超过该距离（px）松手即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** 拖动距离与头/底部伸展距离之比 */
    private static final float OFFSET_RADIO = 1.8f;

    private float mLastY = -1;
    private Scroller mScroller;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    // 头部
    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private int mHeaderViewHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 底部
    private LinearLayout mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    private int mTotalItemCount;
    private int mScrollBack;

    private RotateAnimation mRotateUp;
    private RotateAnimation mRotateDown;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);

        mRotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUp.setDuration(180);
        mRotateUp.setFillAfter(true);
        mRotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDown.setDuration(180);
        mRotateDown.setFillAfter(true);

        // 头部：箭头/进度 + 提示 + 上次更新时间，外层高度从 0 开始随拖动变化
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setMinimumHeight(dp(60));
        mHeaderArrow = new ImageView(context);
        mHeaderArrow.setImageResource(R.drawable.arrow_down);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setVisibility(GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderHint.setTextColor(Color.GRAY);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextColor(Color.GRAY);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTime.setVisibility(GONE);
        texts.addView(mHeaderHint);
        texts.addView(mHeaderTime);
        headerContent.addView(mHeaderArrow, new LinearLayout.LayoutParams(dp(24), dp(24)));
        headerContent.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(12);
        headerContent.addView(texts, textParams);
        mHeaderContent = headerContent;
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);
        mHeaderViewHeight = dp(60);

        // 底部：进度 + 提示，点击也可加载更多
        LinearLayout footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(0, dp(12), 0, dp(12));
        mFooterProgress = new ProgressBar(context);
        mFooterProgress.setVisibility(GONE);
        mFooterHint = new TextView(context);
        mFooterHint.setText("查看更多");
        mFooterHint.setTextColor(Color.GRAY);
        footerContent.addView(mFooterProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerContent.addView(mFooterHint);
        mFooterContent = footerContent;
        mFooterView = new LinearLayout(context);
        mFooterView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterContent.setVisibility(GONE);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部视图在第一次设置适配器前加入，保证位于列表最后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /** 是否允许下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    /** 是否允许上拉加载更多；关闭时隐藏底部视图 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterContent.setVisibility(GONE);
        } else {
            mPullLoading = false;
            mFooterContent.setVisibility(VISIBLE);
            setFooterState(STATE_NORMAL);
        }
    }

    /** 结束刷新，收起头部 */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
        setHeaderState(STATE_NORMAL);
    }

    /** 结束加载更多 */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        setFooterState(STATE_NORMAL);
    }

    /** 头部显示的上次更新时间 */
    public void setRefreshTime(String time) {
        mHeaderTime.setVisibility(VISIBLE);
        mHeaderTime.setText("上次更新：" + time);
    }

    /** 把上次更新时间设为现在 */
    public void setLastLoadTime() {
        setRefreshTime(DateUtils.getNowTimeStr("MM-dd HH:mm"));
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void setHeaderState(int state) {
        if (state == mHeaderState) {
            return;
        }
        if (state == STATE_LOADING) {
            mHeaderArrow.clearAnimation();
            mHeaderArrow.setVisibility(GONE);
            mHeaderProgress.setVisibility(VISIBLE);
            mHeaderHint.setText("正在刷新...");
        } else {
            mHeaderArrow.setVisibility(VISIBLE);
            mHeaderProgress.setVisibility(GONE);
            if (state == STATE_READY) {
                mHeaderArrow.startAnimation(mRotateUp);
                mHeaderHint.setText("松开刷新数据");
            } else {
                if (mHeaderState == STATE_READY) {
                    mHeaderArrow.startAnimation(mRotateDown);
                } else {
                    mHeaderArrow.clearAnimation();
                }
                mHeaderHint.setText("下拉刷新");
            }
        }
        mHeaderState = state;
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        mFooterHint.setText(state == STATE_LOADING ? "正在加载..." : state == STATE_READY ? "松开载入更多" : "查看更多");
    }

    private int getVisibleHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setVisibleHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeaderHeight((int) delta + getVisibleHeaderHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            setHeaderState(getVisibleHeaderHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        setSelection(0);
    }

    /** 收起头部：刷新中停在头部高度，否则收到 0 */
    private void resetHeaderHeight() {
        int height = getVisibleHeaderHeight();
        if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int bottom = mFooterView.getPaddingBottom() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            setFooterState(bottom > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
        }
        mFooterView.setPadding(0, 0, 0, Math.max(0, bottom));
    }

    private void resetFooterHeight() {
        int bottom = mFooterView.getPaddingBottom();
        if (bottom > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottom, 0, -bottom, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getPaddingBottom() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeaderHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    if (mEnablePullLoad && mFooterView.getPaddingBottom() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                setVisibleHeaderHeight(mScroller.getCurrY());
            } else {
                mFooterView.setPadding(0, 0, 0, mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** 下拉刷新和上拉加载更多的回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
