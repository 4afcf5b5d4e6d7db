/*
 * Shows a two-page pager of to-do tasks and copied items, and keeps the tab labels, tab indicators
 * and the header's right icon in step with the current page. Tab clicks and swipes both move the
 * pager, and onPageSelected then updates the tabs, reloads that page's fragment and swaps the
 * icon. On the task page the right icon opens a history screen; on the copy page it opens a filter
 * screen for a result. A right-side drawer holds date fields and quick ranges, and its submit
 * button, like the filter screen's result, passes start and end date strings to the copy
 * fragment's filtered load.
 */
package com.zendetro.a.activitys.task;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.shopPatrol.OrderListFilterActivity;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 待办任务列表（任务、抄送两个页面）
 *
 */
public class TaskToDoListActivity extends BaseActivity{
	
	/**
	 * Kept as fields so the page listener, the drawer submit and the activity results can call the
	 * load methods on these fragments directly.
	 */
	private TaskToDoFragment taskToDoFragment;
	private TaskCopyFragment taskCopyFragment;
	
	private MyFragmentAdapter mAdatperFragment;
	private TextView mTVTabTask, mTVTabCopy;//任务,抄送
	private TextView mTVTabIndicatorTask,mTVTabIndicatorCopy;//任务,抄送的指示器
	private ViewPager mViewPager;
	
	private DrawerLayout mDrawerLayout;//右侧滑出筛选布局
	private EditText metStartTime,metEndTime;//筛选时间的开始与结束时间
	private TextView mtvTime1,mtvTime2,mtvTime3,mtvTime4;;//最近1,3,6个月，所有时间筛选
	private Button mBtnSubmit;//筛选提交按钮
	/**
	 * Date strings passed to the copy fragment's filtered load; an empty string is sent when the
	 * matching field is blank.
	 */
	private String startTime,endTime;//筛选开始时间、结束时间
	/**
	 * Null until a quick range or a date pick sets them; showDatePickDialog falls back to today
	 * when it is given null.
	 */
	private GregorianCalendar mCalendarStart, mCalendarEnd;//筛选开始时间、结束时间
	
	/**
	 * These page indexes are also the list indexes used in initData, so the fragment list order
	 * must match them.
	 */
	public static final int LOCATION_TASK = 0;//任务
	public static final int LOCATION_COPY = 1;//抄送
	
	/**
	 * Request code for the filter screen, matched in onActivityResult together with RESULT_OK.
	 */
	public static final int REQUEST_TASK_COPY_FILTER = 1076;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_task_todo_list);
	}

	@Override
	protected void initUI() {
		mTVTabTask = (TextView) findViewById(R.id.taskToDoActivity_tv_task);
		mTVTabTask.setOnClickListener(this);
		
		mTVTabCopy = (TextView) findViewById(R.id.taskToDoActivity_tv_copy);
		mTVTabCopy.setOnClickListener(this);
		
		mTVTabIndicatorTask = (TextView) findViewById(R.id.taskToDoActivity_tv_tabIndicatorTask);
		mTVTabIndicatorCopy = (TextView) findViewById(R.id.taskToDoActivity_tv_tabIndicatorCopy);
		
		//筛选
		mDrawerLayout = (DrawerLayout) findViewById(R.id.taskToDoActivity_drawerLayout);
		// Locked closed, so a swipe from the edge cannot open the drawer; only a call from code
		// can.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		//筛选-控件
		metStartTime = (EditText) findViewById(R.id.taskToDoActivity_et_filterTimeStart);
		metEndTime = (EditText) findViewById(R.id.taskToDoActivity_et_filterTimeEnd);
		mtvTime1 = (TextView) findViewById(R.id.taskToDoActivity_tv_filterOneMonthAgo);
		mtvTime2 = (TextView) findViewById(R.id.taskToDoActivity_tv_filterThreeMonthAgo);
		mtvTime3 = (TextView) findViewById(R.id.taskToDoActivity_tv_filterTimeHalfAYearAgo);
		mtvTime4 = (TextView) findViewById(R.id.taskToDoActivity_tv_filterTimeAll);
		mBtnSubmit = (Button) findViewById(R.id.taskToDoActivity_btn_filterSubmit);
		mtvTime1.setOnClickListener(this);
		mtvTime2.setOnClickListener(this);
		mtvTime3.setOnClickListener(this);
		mtvTime4.setOnClickListener(this);
		metStartTime.setOnClickListener(this);
		metEndTime.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
		// getStringExtra gives null when the extra is absent, and TextUtils.isEmpty treats null
		// and "" alike, so either case falls back to the default title.
		mTVTopTitle.setText(TextUtils.isEmpty(getIntent().getStringExtra("activityTitle")) ? "待办任务" : getIntent().getStringExtra("activityTitle"));//修改header标题
		mIVTopLeft.setVisibility(View.VISIBLE);
		
		mIVTopRight2.setVisibility(View.VISIBLE);
		
		// Tab state is set by hand because the page listener is added only after
		// setCurrentItem(0), so no onPageSelected call comes for the first page.
		mTVTabTask.setSelected(true);
		mTVTabCopy.setSelected(false);
		mTVTabIndicatorTask.setVisibility(View.VISIBLE);
		mTVTabIndicatorCopy.setVisibility(View.INVISIBLE);
		
		taskToDoFragment = new TaskToDoFragment();//任务
		taskCopyFragment = new TaskCopyFragment();//抄送
		
		List<Fragment> mFragments = new ArrayList<>();
		// Adding at index 0 and then 1 into the empty list works only in this order; swapping the
		// two lines would throw IndexOutOfBoundsException.
		mFragments.add(LOCATION_TASK, taskToDoFragment);
		mFragments.add(LOCATION_COPY, taskCopyFragment);
		
		mAdatperFragment = new MyFragmentAdapter(getSupportFragmentManager(), mFragments);
		
		mViewPager = (ViewPager) findViewById(R.id.taskToDoActivity_viewPager);
		mViewPager.setAdapter(mAdatperFragment);
		mViewPager.setCurrentItem(0);//初始化显示第一个页面
		// With two pages, one page kept on each side means both fragments stay alive while
		// swiping.
		mViewPager.setOffscreenPageLimit(1);//设置预加载至少一边个，两边两个（缓存效果）
		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());//页面监听切换监听
	}

	@Override
	protected void onTopRight2Clicked() {
		
		// Page 0 opens the history screen. Page 1 opens the filter screen, and its result comes
		// back through onActivityResult.
		if(mViewPager.getCurrentItem() == 0){//第一个界面
			//历史任务
			Intent intent = new Intent(TaskToDoListActivity.this, TaskToDoHistoryActivity.class);
			intent.putExtra("activityTitle", "历史任务");
			startActivity(intent);
		}else if(mViewPager.getCurrentItem() == 1){//第二个界面
			//筛选
			Intent intent = new Intent(this, OrderListFilterActivity.class);
			startActivityForResult(intent, REQUEST_TASK_COPY_FILTER);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.taskToDoActivity_tv_task://巡店任务
				// A tab click sets the tab state and moves the pager. If the page changes,
				// onPageSelected sets the same state again and reloads the fragment.
				mTVTabTask.setSelected(true);
				mTVTabCopy.setSelected(false);
				mTVTabIndicatorTask.setVisibility(View.VISIBLE);
				mTVTabIndicatorCopy.setVisibility(View.INVISIBLE);
				mViewPager.setCurrentItem(LOCATION_TASK);
				break;
			
			case R.id.taskToDoActivity_tv_copy://我的抄送
				mTVTabCopy.setSelected(true);
				mTVTabTask.setSelected(false);
				mTVTabIndicatorCopy.setVisibility(View.VISIBLE);
				mTVTabIndicatorTask.setVisibility(View.INVISIBLE);
				mViewPager.setCurrentItem(LOCATION_COPY);
				break;
			
			case R.id.taskToDoActivity_et_filterTimeStart://- 筛选开始日历
				// Flag 1 makes the dialog write the start date; any other flag writes the end
				// date.
				showDatePickDialog(1, mCalendarStart);
				break;
				
			case R.id.taskToDoActivity_et_filterTimeEnd://- 筛选结束日历
				showDatePickDialog(2, mCalendarEnd);
				break;
				
			case R.id.taskToDoActivity_btn_filterSubmit://- 筛选提交
				// A blank field gives "" for that bound; otherwise the stored calendar is
				// formatted, so the text and the calendar must be set together, as the quick
				// ranges and the dialog do.
				startTime = TextUtils.isEmpty(metStartTime.getText()) ? "" : DateUtils.getDateStr(mCalendarStart);
				endTime = TextUtils.isEmpty(metEndTime.getText()) ? "" : DateUtils.getDateStr(mCalendarEnd);
				mDrawerLayout.closeDrawer(Gravity.END);
				// Closing the drawer before loading means the list refreshes behind it.
				taskCopyFragment.loadDataFromFilter(true, startTime, endTime);
				
				break;
				
			case R.id.taskToDoActivity_tv_filterOneMonthAgo://最近1个月
				mCalendarStart = new GregorianCalendar();
				mCalendarEnd = new GregorianCalendar();
				// GregorianCalendar clamps the day when the month is shorter, so going back one
				// month from March 31 gives the last day of February.
				mCalendarStart.add(GregorianCalendar.MONTH, -1);
				metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
				metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
				
				// The chosen quick range is shown in the highlight colour and the other three in
				// the darker colour.
				mtvTime1.setTextColor(getResources().getColor(R.color.blue_sky_dark));
				mtvTime2.setTextColor(getResources().getColor(R.color.darker));
				mtvTime3.setTextColor(getResources().getColor(R.color.darker));
				mtvTime4.setTextColor(getResources().getColor(R.color.darker));
				break;
				
			case R.id.taskToDoActivity_tv_filterThreeMonthAgo: //最近3个月
				mCalendarStart = new GregorianCalendar();
				mCalendarEnd = new GregorianCalendar();
				mCalendarStart.add(GregorianCalendar.MONTH, -3);
				metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
				metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
				
				mtvTime2.setTextColor(getResources().getColor(R.color.blue_sky_dark));
				mtvTime1.setTextColor(getResources().getColor(R.color.darker));
				mtvTime3.setTextColor(getResources().getColor(R.color.darker));
				mtvTime4.setTextColor(getResources().getColor(R.color.darker));
				break;
				
			case R.id.taskToDoActivity_tv_filterTimeHalfAYearAgo: //最近半年
				mCalendarStart = new GregorianCalendar();
				mCalendarEnd = new GregorianCalendar();
				mCalendarStart.add(GregorianCalendar.MONTH, -6);
				metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
				metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
				
				mtvTime3.setTextColor(getResources().getColor(R.color.blue_sky_dark));
				mtvTime2.setTextColor(getResources().getColor(R.color.darker));
				mtvTime1.setTextColor(getResources().getColor(R.color.darker));
				mtvTime4.setTextColor(getResources().getColor(R.color.darker));
				break;

			case R.id.taskToDoActivity_tv_filterTimeAll://所有时间
				// The calendars are reset to now but both fields are cleared, so a following
				// submit sends empty strings for both bounds.
				mCalendarStart = new GregorianCalendar();
				mCalendarEnd = new GregorianCalendar();
				metStartTime.setText("");
				metEndTime.setText("");
				
				mtvTime4.setTextColor(getResources().getColor(R.color.blue_sky_dark));
				mtvTime2.setTextColor(getResources().getColor(R.color.darker));
				mtvTime3.setTextColor(getResources().getColor(R.color.darker));
				mtvTime1.setTextColor(getResources().getColor(R.color.darker));
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// If the drawer is open it is closed; otherwise the activity finishes.
		if(mDrawerLayout.isDrawerOpen(Gravity.END)){
			mDrawerLayout.closeDrawer(Gravity.END);
		}else{
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// For request code 41 the copy fragment reloads whatever the result code is, and the null
		// check skips the reload if the fragment was never created.
		if(requestCode == 41){// 任务抄送界面返回
			if(taskCopyFragment !=null)
				taskCopyFragment.loadData(true);
		}else if(requestCode == REQUEST_TASK_COPY_FILTER && resultCode == RESULT_OK){//筛选回调
			startTime = data.getStringExtra("startTime");
			endTime = data.getStringExtra("endTime");
			taskCopyFragment.loadDataFromFilter(true, startTime, endTime);//加载筛选数据
		}
	}
	
	/**
	 * 弹出日历
	 */
	public void showDatePickDialog(final int flag, GregorianCalendar gregorianCalendar) {
		// Only the local parameter is replaced here; the field stays null until a date is actually
		// chosen.
		if (gregorianCalendar == null)
			gregorianCalendar = new GregorianCalendar();
		DatePickerDialog datePickDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					// 选择完毕之后执行的方法
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						
						if(flag == 1){
							// DatePicker's monthOfYear is zero-based like GregorianCalendar's
							// month, so it is passed through as is, and the time of day is
							// midnight.
							mCalendarStart = new GregorianCalendar(year, monthOfYear, dayOfMonth);
							metStartTime.setText(DateUtils.getDateStr(mCalendarStart));
						}else{
							mCalendarEnd = new GregorianCalendar(year, monthOfYear, dayOfMonth);
							metEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
						}
					}
				}, gregorianCalendar.get(Calendar.YEAR),
				gregorianCalendar.get(Calendar.MONTH),
				gregorianCalendar.get(Calendar.DAY_OF_MONTH));
		// A touch outside closes the dialog without calling onDateSet, so the fields keep their
		// values.
		datePickDialog.setCanceledOnTouchOutside(true);
		datePickDialog.show(); // 开始显示
	}
	
	/**
	 * Serves the pages straight from the list it is given, so the pager's positions are the list
	 * indexes.
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter {
		
		private List<Fragment> mFragments;
		
		public MyFragmentAdapter(FragmentManager fm){
			super(fm);
		}
		
		public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments){
			super(fm);
			this.mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives the task fragment and 1 the copy fragment, in the order set in
			// initData.
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Delegates to the default, which reports every page as unchanged, so
			// notifyDataSetChanged does not rebuild the fragments.
			return super.getItemPosition(object);
		}

	}
	
	/**
	 * mViewPager页面监听事件 
	 * 巡店任务，我的抄送
	 *
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Runs for both swipes and setCurrentItem calls that change the page; arg0 is the new page
		 * index.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if(arg0 == LOCATION_TASK){//第一个界面
				mTVTabTask.setSelected(true);
				mTVTabCopy.setSelected(false);
				mTVTabIndicatorTask.setVisibility(View.VISIBLE);
				mTVTabIndicatorCopy.setVisibility(View.INVISIBLE);
				// Each visit to a page reloads it with false, while filter and submit reloads pass
				// true.
				taskToDoFragment.loadData(false);
				// The icon is swapped to match the action onTopRight2Clicked takes for this page.
				mIVTopRight2.setImageResource(R.drawable.attend_list);//切换图标
			}else if(arg0 == LOCATION_COPY){//第二个界面
				mTVTabCopy.setSelected(true);
				mTVTabTask.setSelected(false);
				mTVTabIndicatorCopy.setVisibility(View.VISIBLE);
				mTVTabIndicatorTask.setVisibility(View.INVISIBLE);
				taskCopyFragment.loadData(false);
				
				mIVTopRight2.setImageResource(R.drawable.screening);//切换图标
			}
		}
	}
	

}
