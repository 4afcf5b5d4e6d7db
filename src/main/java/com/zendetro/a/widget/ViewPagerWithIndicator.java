/*
 * Shows a set of caller-supplied views as swipeable pages with a row of indicator dots, one per
 * page. setChildViews copies the views into the list the inner adapter serves, rebuilds the dots
 * and marks the dot for the current page. The page-change listener then moves the selected state
 * from the old dot to the new one as pages change. currentIndex is the state both share: it names
 * the selected dot and is clamped when the page list shrinks.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerWithIndicator extends LinearLayout {

	/**
	 * Backing list read by CusPagerAdapter; setChildViews replaces its contents but never the list
	 * object, so the adapter keeps the same reference.
	 */
	private List<View> views;
	private CusPagerAdapter adapter;

	private LinearLayout mLayoutIndicators; // 指示器
	private int currentIndex; // 当前指示器

	public ViewPagerWithIndicator(Context context) {
		super(context);
		init();
	}

	public ViewPagerWithIndicator(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	private void init() {
		views = new ArrayList<View>();
		// Inflated without a parent, so the root gets no layout params from XML; they are set here
		// and again when it is added to this layout.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.n_view_view_pager_with_indicator, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ViewPager mViewPager = (ViewPager) v.findViewById(R.id.viewPagerWithIndicator_viewPager);
		mLayoutIndicators = (LinearLayout) v.findViewById(R.id.viewPagerWithIndicator_layout_indicator);

		ViewPager.OnPageChangeListener mPageChangeListener = new CusPageChangeListener();
		adapter = new CusPagerAdapter();

		mViewPager.setAdapter(adapter);
		mViewPager.addOnPageChangeListener(mPageChangeListener); // 绑定事件

		currentIndex = 0;
		mViewPager.setCurrentItem(currentIndex);// 设置当前显示标签页为第一页

		addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setChildViews(List<View> views) {
		if (views == null)
			return;

		this.views.clear();
		this.views.addAll(views);
		// Because getItemPosition returns POSITION_NONE, this makes the ViewPager drop and
		// re-create its pages from the new list instead of keeping old ones.
		this.adapter.notifyDataSetChanged();

		// 布局指示器还原
		if (views.size() <= 1) {
			// Zero or one page needs no dots, so the row is hidden and currentIndex is left as it
			// was.
			this.mLayoutIndicators.setVisibility(View.GONE);
		} else {
			this.mLayoutIndicators.setVisibility(View.VISIBLE);
			// Old dots are removed first so repeated calls do not stack extra indicators.
			this.mLayoutIndicators.removeAllViews();

			LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			int dimens = getResources().getDimensionPixelOffset(R.dimen.margin_XS);
			// Only a right margin, which spaces the dots apart.
			pm.setMargins(0, 0, dimens, 0);

			for (int i = 0; i < views.size(); i++) {
				ImageView imgView = new ImageView(getContext());
				imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Every dot uses the same drawable; the current one is marked only through
				// setSelected.
				imgView.setImageResource(R.drawable.n_ic_page_indicator);

				this.mLayoutIndicators.addView(imgView, pm);
			}

			// Keeps the index inside the new page range: with currentIndex 4 and three new views,
			// min(4, 2) selects the last dot, index 2.
			currentIndex = Math.min(currentIndex, views.size() - 1);
			if (this.mLayoutIndicators.getChildCount() > 0)
				this.mLayoutIndicators.getChildAt(currentIndex).setSelected(true);
		}

	}

	public class CusPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Clears the old dot before marking the new one and recording its index, so one dot stays
		 * selected; arg0 is the newly selected page position.
		 */
		@Override
		public void onPageSelected(int arg0) {
			// 重置前后指示器焦点
			mLayoutIndicators.getChildAt(currentIndex).setSelected(false);
			mLayoutIndicators.getChildAt(arg0).setSelected(true);
			currentIndex = arg0;
		}

	}

	public class CusPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ViewPagerWithIndicator.this.views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Treating every page as gone is what lets notifyDataSetChanged rebuild the pages
			// after setChildViews.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison
			// matches a key to its view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = ViewPagerWithIndicator.this.views.get(position);
			// A view can have only one parent, so each supplied view must not already be attached
			// elsewhere when its page is created.
			container.addView(v, 0);
			return ViewPagerWithIndicator.this.views.get(position);
		}
	}

}
