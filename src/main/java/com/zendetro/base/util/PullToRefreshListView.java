/*
 * Adds one pull indicator view to a ListView, as a header when mIsHeader is set or otherwise as a
 * footer, and drives it from onTouchEvent through the states DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING. Releasing in RELEASE_TO_REFRESH calls refresh(), which passes
 * mNextPage to the OnRefreshListener. The caller then calls refreshSeccuss to return to DONE and
 * optionally advance the page. setTotalPage and refreshSeccuss decide when the last page is
 * reached, after which onScroll stops offering the pull and calls OnLastPageListener. Pulling
 * stays disabled until setOnRefreshListener is called.
 */
package com.zendetro.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendetro.wqzs.R;

import java.text.DateFormat;
import java.util.Date;

/*** 
 * 实现下拉、上拉方向刷新 
 * 
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private final Resources mResources;

	/**
	 * Finger travel is divided by this before it becomes padding: a 300px drag with a 60px
	 * indicator gives 300/3 - 60 = 40px of padding.
	 */
	private static final int RATIO = 3;// 实际的padding的距离与界面上偏移距离的比例
	/**
	 * State codes held in mState and switched on by changeHeaderViewByState.
	 */
	private static final int RELEASE_TO_REFRESH = 0;// 状态
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	private final int DURATION_MILLIS = 250;
	private final int REVERSE_DURATION_MILLIS = 200;
	
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private LayoutInflater mInflater;
	private LinearLayout mHeaderView;
	/**
	 * Measured once in init; used both as the negative padding that hides the indicator and as the
	 * pull threshold.
	 */
	private int mHeaderViewHeight;// 头部的高度

	private Drawable mArrowDrawable = null;//箭头图片
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;// 刷新中的进度条
	private TextView mTipsTextview;//用于显示刷新信息的文字
	private TextView mLastUpdatedTextView;
	/**
	 * True puts the indicator at the top, pulled downward; false puts it at the bottom, pulled
	 * upward.
	 */
	private boolean mIsHeader = false;//刷新位置在头还是尾
	private float mTipsTextSize = 20f;//text文字信息字号默认大小
	private int mTipsTextColor = 0xffffffff;//text文字信息字颜色默认白色
	private float mUpdatedTextSize = 12f;//上次更新文字字号
	private int mUpdatedTextColor;//上次更新文字颜色
	private Drawable mIndeterminateDrawable = null;//loading图片

	private int mState;
	/**
	 * Set on entering RELEASE_TO_REFRESH, so that falling back to PULL_TO_REFRESH plays the
	 * reverse rotation exactly once.
	 */
	private boolean mIsBack;

	private OnRefreshListener refreshListener;
	private OnLastPageListener lastPageListener;

	private boolean mIsRefreshable;

	private int mStartY;
	/**
	 * Whether mStartY has been captured for the current gesture; cleared on ACTION_UP.
	 */
	private boolean mIsRecored;

	/**
	 * Set by onScroll only while the list shows the edge that holds the indicator and more pages
	 * remain.
	 */
	private boolean mIsHeaderViewShowable = false;//判断头是否显示
	private boolean mIsReachedLastPage = false; //判断页尾
	/**
	 * The row kept selected during a drag so the list stays pinned: 0 in header mode, the last row
	 * in footer mode.
	 */
	private int mSelection = 0; // position

	/**
	 * Page to request next; getCurrentPage is one less.
	 */
	private int mNextPage = 1;
	/**
	 * -1 means the total is unknown and never marks the last page; 0 means there are no pages.
	 */
	private int mTotalPage = -1;
	
	private String mPullRefreshStr;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mResources = getResources();
		mUpdatedTextColor = mResources.getColor(R.color.wqzs_blue);
		
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshListView);
		for(int i = 0, n = typeArray.getIndexCount(); i < n ; i++){
			int attr = typeArray.getIndex(i);
			// 按PullToRefreshListView样式属性的下标读取
			switch (attr) {
			case 0:
				mIndeterminateDrawable = typeArray.getDrawable(attr);
				break;
			case 1:
				mArrowDrawable = typeArray.getDrawable(attr);
				break;
			case 2:
				mIsHeader = typeArray.getBoolean(attr, false);
				break;
			case 3:
				mTipsTextColor = typeArray.getColor(attr, 0xffffffff);
				break;
			case 4:
				mTipsTextSize = typeArray.getDimension(attr, 20f);
				break;
			case 5:
				mUpdatedTextColor = typeArray.getColor(attr, mResources.getColor(R.color.wqzs_blue));
				break;
			case 6:
				mUpdatedTextSize = typeArray.getDimension(attr, 12f);
				break;
			default:
				break;
			}
		}
		typeArray.recycle();
		
		mPullRefreshStr = mIsHeader ? "下拉刷新" :"上拉刷新";
		
		if (mArrowDrawable == null) {
			if (mIsHeader) {
				mArrowDrawable = mResources.getDrawable(R.drawable.arrow_down);
			} else {
				// In footer mode the default arrow is flipped vertically so it points the other
				// way; only the flipped copy is kept, so the source bitmap is recycled.
				Bitmap bitmap = BitmapFactory.decodeResource(mResources, R.drawable.arrow_down);
				Matrix matrix = new Matrix();
				matrix.preScale(1f, -1f);
				Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				mArrowDrawable = new BitmapDrawable(mResources, flippedBitmap);
				bitmap.recycle();
			}
		}
		
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(getResources().getColor(R.color.tm));
		mInflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) mInflater.inflate(R.layout.list_header,null);

		mArrowImageView = (ImageView) mHeaderView.findViewById(R.id.head_arrowImageView);
		mArrowImageView.setMinimumWidth(70);
		mArrowImageView.setMinimumHeight(50);
		mArrowImageView.setImageDrawable(mArrowDrawable);

		mProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.head_progressBar);
		if (mIndeterminateDrawable != null) {
			mProgressBar.setIndeterminateDrawable(mIndeterminateDrawable);
		}

		mTipsTextview = (TextView) mHeaderView.findViewById(R.id.head_tipsTextView);
		mTipsTextview.setTextSize(mTipsTextSize);
		mTipsTextview.setTextColor(mTipsTextColor);
		mLastUpdatedTextView = (TextView) mHeaderView.findViewById(R.id.head_lastUpdatedTextView);
		mLastUpdatedTextView.setTextSize(mUpdatedTextSize);
		mLastUpdatedTextView.setTextColor(mUpdatedTextColor);
		
		// 为列表设置头部
		measureView(mHeaderView);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		// A top padding equal to minus the height pushes the indicator out of view until a pull
		// starts.
		mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
		mHeaderView.invalidate();
		if (mIsHeader) {
			addHeaderView(mHeaderView, null, false);
		} else {
			addFooterView(mHeaderView, null, false);
		}
		setOnScrollListener(this);

		// Header mode rotates by -180 degrees and footer mode by +180; reverseAnimation undoes the
		// same angle.
		int direction = (mIsHeader ? -1 : 1) * 180;
		animation = new RotateAnimation(0, direction, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(DURATION_MILLIS);
		// Fill-after keeps the arrow at its final angle instead of snapping back when the
		// animation ends.
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(direction, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(REVERSE_DURATION_MILLIS);
		reverseAnimation.setFillAfter(true);
		
		mState = DONE;
		mIsRefreshable = false;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a refresh listener, touches are handled as in a plain ListView.
		if(!mIsRefreshable) return super.onTouchEvent(event);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded only when the indicator's edge of the list is visible,
			// so a drag in mid-list does not count.
			if (!mIsRecored && mIsHeaderViewShowable) {
				mIsRecored = true;
				mStartY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release while refreshing leaves the state alone; only the gesture flags below are
			// reset.
			if (mState != REFRESHING && mState != LOADING) {
				if (mState == PULL_TO_REFRESH) {
					mState = DONE;
					changeHeaderViewByState();
				}
				if (mState == RELEASE_TO_REFRESH) {
					mState = REFRESHING;
					changeHeaderViewByState();
					refresh();
				}				
			}
			mIsRecored = false;
			mIsBack = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// A drag that reaches the list edge partway through starts recording here, measuring
			// from that point.
			if (!mIsRecored && mIsHeaderViewShowable) {
				mIsRecored = true;
				mStartY = tempY;
			}
			if (mState != REFRESHING && mIsRecored && mState != LOADING) {
				// Positive moveY means pulling away from the indicator's edge: downward for a
				// header, upward for a footer.
				int moveY = mIsHeader ? tempY - mStartY : mStartY - tempY;
				// 保证在设置padding的过程中，当前的位置一直是在head，否则如果列表滚动
				if (mState == RELEASE_TO_REFRESH) {
					setSelection(mSelection);
					// With a 60px indicator, dragging back below 180px drops to PULL_TO_REFRESH,
					// and any drag of zero or less goes to DONE.
					if ((moveY / RATIO < mHeaderViewHeight) && moveY > 0) {
						mState = PULL_TO_REFRESH;
						changeHeaderViewByState();
					} else if (moveY <= 0) {
						mState = DONE;
						changeHeaderViewByState();
					}
				}
				if (mState == PULL_TO_REFRESH) {
					setSelection(mSelection);
					// The release threshold is RATIO times the height, e.g. 180px of travel for a
					// 60px indicator.
					if (moveY / RATIO >= mHeaderViewHeight) {
						mState = RELEASE_TO_REFRESH;
						mIsBack = true;
						changeHeaderViewByState();
					} else if (moveY <= 0) {
						mState = DONE;
						changeHeaderViewByState();
					}
				}
				if (mState == DONE && moveY > 0) {
					mState = PULL_TO_REFRESH;
					changeHeaderViewByState();
				}
				// At moveY/RATIO equal to the height the padding is 0 and the indicator is fully
				// shown; a longer pull adds extra space beyond it.
				if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
					if (mIsHeader) {
						mHeaderView.setPadding(0, moveY / RATIO - mHeaderViewHeight, 0, 0);
					} else {
						mHeaderView.setPadding(0, 0, 0, moveY / RATIO - mHeaderViewHeight);
					}
				}
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling continues alongside the pull
		// tracking.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (mState) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextview.setVisibility(View.VISIBLE);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(animation);
			mTipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mTipsTextview.setVisibility(View.VISIBLE);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (mIsBack) {
				mIsBack = false;
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(reverseAnimation);
			}
			mTipsTextview.setText(mPullRefreshStr);
			break;
		case REFRESHING:
			showLoading();
			break;
		case DONE:
			hideLoading();
			break;
		}
	}
	
	private void hideLoading(){
		// Hides the indicator again with negative top padding.
		mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
		mProgressBar.setVisibility(View.GONE);
		mArrowImageView.clearAnimation();
		mArrowImageView.setImageDrawable(mArrowDrawable);
		mTipsTextview.setText(mPullRefreshStr);
		mLastUpdatedTextView.setVisibility(View.VISIBLE);
	}
	
	private void showLoading(){
		// Zero padding keeps the indicator fully visible while a refresh runs.
		mHeaderView.setPadding(0, 0, 0, 0);
		mProgressBar.setVisibility(View.VISIBLE);
		mArrowImageView.clearAnimation();
		mArrowImageView.setVisibility(View.GONE);
		mTipsTextview.setText("正在刷新…");
		mLastUpdatedTextView.setVisibility(View.VISIBLE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		mIsRefreshable = true;
	}
	
	public void setLastPageListener(OnLastPageListener listener) {
		// A null listener is replaced with one that does nothing.
		this.lastPageListener = listener == null ? new OnLastPageListener(){
			@Override
			public void onLastPage() {}
		} : listener;
	}
	/**
	 * 刷新成功回调
	 * @param isAddPage
	 */
	public void refreshSeccuss(boolean isAddPage) {
		mState = DONE; //设置完成状态达到取消刷新状态
		mLastUpdatedTextView.setText("上次更新" + DateFormat.getDateTimeInstance().format(new Date()));
		// Only a load that delivered a page advances the counter.
		if(isAddPage) mNextPage++;
		// With mTotalPage 3 and mNextPage raised to 4, the last page is reached; with -1 it never
		// is.
		mIsReachedLastPage = (mTotalPage==0 || (mTotalPage>0 && mNextPage>mTotalPage));
		changeHeaderViewByState();
	}
	
	public void reset() {
		mNextPage = 1;
		mTotalPage = -1;
		// Page 1 is requested and the spinner is shown, because refresh shows it only for the
		// first page.
		refresh();
	}
	
	public void refresh() {
		if(refreshListener != null) {
			refreshListener.onRefresh(mNextPage);
			// Pages after the first show the spinner only through a pull that reaches REFRESHING.
			if(mNextPage==1) { //加载第一页
				showLoading();
			}
		}
	}
	
	public int getCurrentPage() {
		return mNextPage-1;
	}
	
	public void setCurrentPage(int currentPage) {
		// Stores the following page, so getCurrentPage returns currentPage again.
		this.mNextPage = currentPage+1;
	}
	
	public int getTotalPage() {
		return mTotalPage;
	}
	
	public void setTotalPage(int totalPage) {
		this.mTotalPage = totalPage;
		mIsReachedLastPage = (mTotalPage==0 || (mTotalPage>0 && mNextPage>mTotalPage));
	}
	
	public boolean isReachedLastPage() {
		return mIsReachedLastPage;
	}
	
	/**
	 * 根据子View的参数测量子View的宽高
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width spec comes from an unbounded zero-size parent; only the measured height is
		// used afterwards.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		// A fixed layout height is measured exactly; otherwise the unspecified spec lets the view
		// report its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		// Stamps the update time when data is first attached.
		mLastUpdatedTextView.setText("上次更新" + DateFormat.getDateTimeInstance().format(new Date()));
		super.setAdapter(adapter);		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(mIsReachedLastPage) {
			mIsHeaderViewShowable = false;
			// Each scroll callback while the last row is visible calls onLastPage again, but only
			// when a refresh listener is set.
			if(refreshListener != null && firstVisibleItem+visibleItemCount>=totalItemCount && totalItemCount>0 && (lastPageListener != null)) {
				lastPageListener.onLastPage();
			}
		} else {
			// For example, in footer mode with 20 items and rows 12 to 19 visible, 12 + 8 >= 20,
			// so a pull is allowed.
			mIsHeaderViewShowable = ((mIsHeader&&firstVisibleItem==0) || (!mIsHeader&&(firstVisibleItem+visibleItemCount>=totalItemCount)))&&totalItemCount>0;
			mSelection = mIsHeader ? 0 : totalItemCount-1; 
		}		
	}
		
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	public interface OnRefreshListener {
		public void onRefresh(int nextPage);
	}
	
	public interface OnLastPageListener {
		public void onLastPage();
	}
}
