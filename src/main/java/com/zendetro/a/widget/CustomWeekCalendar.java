/*
 * A one-week strip calendar that shows the selected day's year and month, seven weekday labels
 * starting at the configured first day of the week, and that week's seven day numbers. The user
 * can tap a day, or fling horizontally to move a week at a time. mCurrentWeek and mChoosedDay are
 * shared by every update method. mCurrentWeek is rolled back to the week's first day before each
 * fill, and updateView leaves it on the seventh day. A week change fills the hidden page of a
 * two-page ViewSwitcher and then animates it in. Every change of selection updates the year and
 * month labels and notifies the listener.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CustomWeekCalendar extends LinearLayout implements View.OnTouchListener, GestureDetector.OnGestureListener{
	
	private TextView mTVYear;
	private TextView mTVMonth;

	private TextView mTVWeekday1;
	private TextView mTVWeekday2;
	private TextView mTVWeekday3;
	private TextView mTVWeekday4;
	private TextView mTVWeekday5;
	private TextView mTVWeekday6;
	private TextView mTVWeekday7;
	private ViewSwitcher mViewSwitch;
	
	/**
	 * Time of day is zeroed to the second, but milliseconds are kept. Every later value comes from
	 * this one by whole-day or whole-week steps, so the millis equality checks still match the
	 * same calendar day.
	 */
	private GregorianCalendar mCurrentWeek;
	private GregorianCalendar mChoosedDay;
	
	/**
	 * Index 0 is Sunday, so a Calendar.DAY_OF_WEEK value d maps to index d - 1.
	 */
	private String[] weekdayStr = new String[]{"日", "一", "二", "三", "四", "五", "六"};
	
	// 用来监听手势事件
	private GestureDetector mGestureDetector;
	
	private OnDateSelectedListener onDateSelectedListener;
	
	public CustomWeekCalendar(Context context) {
		super(context);
		initView();
	}
	
	public CustomWeekCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView(){
		View v = LayoutInflater.from(getContext()).inflate(R.layout.n_view_week_calendar, null);
		
		mTVYear = (TextView) v.findViewById(R.id.weekCalendarDate_tv_year);
		mTVMonth = (TextView) v.findViewById(R.id.weekCalendarDate_tv_month);
		mTVWeekday1 = (TextView) v.findViewById(R.id.weekCalendarDate_tv_weekday1);
		mTVWeekday2 = (TextView) v.findViewById(R.id.weekCalendarDate_tv_weekday2);
		mTVWeekday3 = (TextView) v.findViewById(R.id.weekCalendarDate_tv_weekday3);
		mTVWeekday4 = (TextView) v.findViewById(R.id.weekCalendarDate_tv_weekday4);
		mTVWeekday5 = (TextView) v.findViewById(R.id.weekCalendarDate_tv_weekday5);
		mTVWeekday6 = (TextView) v.findViewById(R.id.weekCalendarDate_tv_weekday6);
		mTVWeekday7 = (TextView) v.findViewById(R.id.weekCalendarDate_tv_weekday7);
		
		mCurrentWeek = new GregorianCalendar();
		mCurrentWeek.set(Calendar.HOUR_OF_DAY, 0);
		mCurrentWeek.set(Calendar.MINUTE, 0);
		mCurrentWeek.set(Calendar.SECOND, 0);
		
		mChoosedDay = new GregorianCalendar();
		// Copied before the rollback below, so the selection is today while mCurrentWeek moves
		// back. For example, with Monday (2) as first day and Thursday (5) today, it moves back (5
		// - 2 + 7) % 7 = 3 days.
		mChoosedDay.setTimeInMillis(mCurrentWeek.getTimeInMillis());
		
		// 回退到周的第一天
		mCurrentWeek.add(Calendar.DAY_OF_MONTH, -((mCurrentWeek.get(Calendar.DAY_OF_WEEK) - mCurrentWeek.getFirstDayOfWeek() + 7) % 7));
		
		// 创建手势事件监听器
		mGestureDetector = new GestureDetector(getContext(), this);
		
		updateYearAndMonthViews();
		updateWeekdayViews();
				
		mViewSwitch = (ViewSwitcher) v.findViewById(R.id.weekCalendarDate_vs_dates);
		mViewSwitch.requestFocus();
		// Touches on the switcher and on each page go to the one gesture detector, so a fling
		// anywhere on the strip changes the week.
		mViewSwitch.setOnTouchListener(this);
		mViewSwitch.setFocusable(true);
		mViewSwitch.setFocusableInTouchMode(true);
				
		// 允许2个视图
		LinearLayout vDate1 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.n_view_week_calendar_date, null);
		vDate1.setOnTouchListener(this);
		LinearLayout vDate2 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.n_view_week_calendar_date, null);
		vDate2.setOnTouchListener(this);
		
		// Only two pages alternate; the hidden one is refilled before each transition.
		mViewSwitch.addView(vDate1);
		mViewSwitch.addView(vDate2);
		
		// Fills the first visible page; this leaves mCurrentWeek on the seventh day of the week.
		updateView((LinearLayout) mViewSwitch.getCurrentView());
		
		updateYearAndMonthViews();		// 更新年月
		
		if(onDateSelectedListener != null){
			onDateSelectedListener.onDateSelected(this, mChoosedDay);
		}
		
		addView(v, new LinearLayout.LayoutParams(-1, -2));
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children keep their events, such as day taps, because the gesture callbacks below all
		// return false.
		return mGestureDetector.onTouchEvent(ev);
	}

	/**
	 * 设置一周的第一天
	 * @param dayOfWeek 周的第一天，是Calendar.DAY_OF_WEEK中的某一个值
	 */
	public void setFirstDayOfWeek(int dayOfWeek){
		
		if(mChoosedDay == null)	return;
		
		// Values outside Calendar.SUNDAY..SATURDAY (1..7) are ignored.
		if(dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY){
			return;
		}
		
		mChoosedDay.setFirstDayOfWeek(dayOfWeek);
		mCurrentWeek.setFirstDayOfWeek(dayOfWeek);
		// The week is rebuilt around the selected day, so the selection stays on screen and the
		// listener is not called. For example, with Monday (2) as first day and Sunday (1)
		// selected, it moves back (1 - 2 + 7) % 7 = 6 days.
		mCurrentWeek.setTimeInMillis(mChoosedDay.getTimeInMillis());
		mCurrentWeek.add(Calendar.DAY_OF_MONTH, -((mCurrentWeek.get(Calendar.DAY_OF_WEEK) - mCurrentWeek.getFirstDayOfWeek() + 7) % 7));
		updateWeekdayViews();
		// Refills the visible page in place, with no animation.
		updateView((LinearLayout) mViewSwitch.getCurrentView());
	}
	
	/**
	 * 更新视图中的年月展示
	 */
	public void updateYearAndMonthViews(){
		
		if(mChoosedDay == null)	return;
		
		mTVYear.setText(mChoosedDay.get(Calendar.YEAR) + "年");
		// MONTH is zero-based; the int addition runs before the string concatenation, so January
		// gives 0 + 1, then "1月".
		mTVMonth.setText(mChoosedDay.get(Calendar.MONTH) + 1 + "月");
	}
	
	/**
	 * 更新周的第一天到第七天的星期名称展示
	 */
	private void updateWeekdayViews(){
		
		if(mChoosedDay == null)	return;
	
		// 从周的第一天开始循环取星期名称
		mTVWeekday1.setText(weekdayStr[(mChoosedDay.getFirstDayOfWeek() - 1) % 7]);
		mTVWeekday2.setText(weekdayStr[(mChoosedDay.getFirstDayOfWeek() - 1 + 1) % 7]);
		mTVWeekday3.setText(weekdayStr[(mChoosedDay.getFirstDayOfWeek() - 1 + 2) % 7]);
		mTVWeekday4.setText(weekdayStr[(mChoosedDay.getFirstDayOfWeek() - 1 + 3) % 7]);
		mTVWeekday5.setText(weekdayStr[(mChoosedDay.getFirstDayOfWeek() - 1 + 4) % 7]);
		mTVWeekday6.setText(weekdayStr[(mChoosedDay.getFirstDayOfWeek() - 1 + 5) % 7]);
		mTVWeekday7.setText(weekdayStr[(mChoosedDay.getFirstDayOfWeek() - 1 + 6) % 7]);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	/**
	 * 获取下周
	 */
	public void getNext(){
		// 增加周数
		mCurrentWeek.add(Calendar.WEEK_OF_YEAR, 1);
		// 回退到周的第一天
		mCurrentWeek.add(Calendar.DAY_OF_MONTH, -((mCurrentWeek.get(Calendar.DAY_OF_WEEK) - mCurrentWeek.getFirstDayOfWeek() + 7) % 7));
		
		// mCurrentWeek arrives on the seventh day of the shown week, so one week later plus the
		// rollback lands on the next week's first day. For example, with Sunday first and Saturday
		// the 7th shown last: Saturday the 14th, back (7 - 1 + 7) % 7 = 6 days to Sunday the 8th.
		// The selection jumps to that first day.
		mChoosedDay.setTimeInMillis(mCurrentWeek.getTimeInMillis());
		
		mViewSwitch.setInAnimation(getContext(), R.anim.slide_in_from_right);
		mViewSwitch.setOutAnimation(getContext(), R.anim.slide_out_to_left);
		
		// 从ViewSwitcher获取当前的需要显示到的下一个view（无论是下一个还是上一个）
		LinearLayout nextView = (LinearLayout) mViewSwitch.getNextView();
		// Filled before showNext, so the page slides in with the new dates already drawn.
		updateView(nextView);
		
		mViewSwitch.showNext();
		
		updateYearAndMonthViews();		// 更新年月
		
		if(onDateSelectedListener != null){
			onDateSelectedListener.onDateSelected(this, mChoosedDay);
		}
	}

	/**
	 * 获取上周
	 */
	public void getPreview(){
		// 减少周数
		mCurrentWeek.add(Calendar.WEEK_OF_YEAR, -1);
		// 回退到周的第一天
		mCurrentWeek.add(Calendar.DAY_OF_MONTH, -((mCurrentWeek.get(Calendar.DAY_OF_WEEK) - mCurrentWeek.getFirstDayOfWeek() + 7) % 7));
		
		// The same rollback moves from the seventh day of the shown week to the previous week's
		// first day, which also becomes the selection.
		mChoosedDay.setTimeInMillis(mCurrentWeek.getTimeInMillis());
		
		mViewSwitch.setInAnimation(getContext(), R.anim.slide_in_from_left);
		mViewSwitch.setOutAnimation(getContext(), R.anim.slide_out_to_right);
		
		// 从ViewSwitcher获取当前的需要显示到的下一个view（无论是下一个还是上一个）
		LinearLayout nextView = (LinearLayout) mViewSwitch.getNextView();
		updateView(nextView);
		
		// With two pages, showPrevious shows the same hidden page as showNext would; only the
		// slide direction differs.
		mViewSwitch.showPrevious();
		
		updateYearAndMonthViews();		// 更新年月
		
		if(onDateSelectedListener != null){
			onDateSelectedListener.onDateSelected(this, mChoosedDay);
		}
	}
	
	@Override
	public void onLongPress(MotionEvent event) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Acts only on mostly horizontal flings faster than 200 pixels per second. A rightward
		// fling (positive velocityX) goes back a week, and a leftward one goes forward.
		if(Math.abs(velocityX) > Math.abs(velocityY)){
            if(Math.abs(velocityX) > 200){
                if(velocityX > 0){
                	getPreview();
                }else{
                	getNext();
                }
            }
            return false;
        }
        return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * Writes the seven day numbers starting at mCurrentWeek, tags each view with its millis and
	 * highlights the one equal to mChoosedDay. It advances mCurrentWeek six days and does not
	 * restore it, which is why callers roll it back before each fill. A null page is ignored.
	 */
	public void updateView(LinearLayout ll){
		
		if(ll == null)	return;
		
		TextView date1 = (TextView) ll.findViewById(R.id.weekCalendarDate_tv_1);
		TextView date2 = (TextView) ll.findViewById(R.id.weekCalendarDate_tv_2);
		TextView date3 = (TextView) ll.findViewById(R.id.weekCalendarDate_tv_3);
		TextView date4 = (TextView) ll.findViewById(R.id.weekCalendarDate_tv_4);
		TextView date5 = (TextView) ll.findViewById(R.id.weekCalendarDate_tv_5);
		TextView date6 = (TextView) ll.findViewById(R.id.weekCalendarDate_tv_6);
		TextView date7 = (TextView) ll.findViewById(R.id.weekCalendarDate_tv_7);
		
		date1.setText(String.valueOf(mCurrentWeek.get(Calendar.DAY_OF_MONTH)));
		// The long is autoboxed to Long, which the click handler's cast expects.
		date1.setTag(mCurrentWeek.getTimeInMillis());
		if(mCurrentWeek.getTimeInMillis() == mChoosedDay.getTimeInMillis()){
			date1.setSelected(true);
			date1.setTextColor(getResources().getColor(R.color.white));
		}else{
			date1.setSelected(false);
			date1.setTextColor(getResources().getColor(R.color.blue_sky));
		}
		
		// Each step moves the shared calendar one day forward.
		mCurrentWeek.add(Calendar.DAY_OF_MONTH, 1);
		date2.setText(String.valueOf(mCurrentWeek.get(Calendar.DAY_OF_MONTH)));
		date2.setTag(mCurrentWeek.getTimeInMillis());
		if(mCurrentWeek.getTimeInMillis() == mChoosedDay.getTimeInMillis()){
			date2.setSelected(true);
			date2.setTextColor(getResources().getColor(R.color.white));
		}else{
			date2.setSelected(false);
			date2.setTextColor(getResources().getColor(R.color.blue_sky));
		}
		
		mCurrentWeek.add(Calendar.DAY_OF_MONTH, 1);
		date3.setText(String.valueOf(mCurrentWeek.get(Calendar.DAY_OF_MONTH)));
		date3.setTag(mCurrentWeek.getTimeInMillis());
		if(mCurrentWeek.getTimeInMillis() == mChoosedDay.getTimeInMillis()){
			date3.setSelected(true);
			date3.setTextColor(getResources().getColor(R.color.white));
		}else{
			date3.setSelected(false);
			date3.setTextColor(getResources().getColor(R.color.blue_sky));
		}
		
		mCurrentWeek.add(Calendar.DAY_OF_MONTH, 1);
		date4.setText(String.valueOf(mCurrentWeek.get(Calendar.DAY_OF_MONTH)));
		date4.setTag(mCurrentWeek.getTimeInMillis());
		if(mCurrentWeek.getTimeInMillis() == mChoosedDay.getTimeInMillis()){
			date4.setSelected(true);
			date4.setTextColor(getResources().getColor(R.color.white));
		}else{
			date4.setSelected(false);
			date4.setTextColor(getResources().getColor(R.color.blue_sky));
		}
		
		mCurrentWeek.add(Calendar.DAY_OF_MONTH, 1);
		date5.setText(String.valueOf(mCurrentWeek.get(Calendar.DAY_OF_MONTH)));
		date5.setTag(mCurrentWeek.getTimeInMillis());
		if(mCurrentWeek.getTimeInMillis() == mChoosedDay.getTimeInMillis()){
			date5.setSelected(true);
			date5.setTextColor(getResources().getColor(R.color.white));
		}else{
			date5.setSelected(false);
			date5.setTextColor(getResources().getColor(R.color.blue_sky));
		}
		
		mCurrentWeek.add(Calendar.DAY_OF_MONTH, 1);
		date6.setText(String.valueOf(mCurrentWeek.get(Calendar.DAY_OF_MONTH)));
		date6.setTag(mCurrentWeek.getTimeInMillis());
		if(mCurrentWeek.getTimeInMillis() == mChoosedDay.getTimeInMillis()){
			date6.setSelected(true);
			date6.setTextColor(getResources().getColor(R.color.white));
		}else{
			date6.setSelected(false);
			date6.setTextColor(getResources().getColor(R.color.blue_sky));
		}
		
		mCurrentWeek.add(Calendar.DAY_OF_MONTH, 1);
		date7.setText(String.valueOf(mCurrentWeek.get(Calendar.DAY_OF_MONTH)));
		date7.setTag(mCurrentWeek.getTimeInMillis());

		if(mCurrentWeek.getTimeInMillis() == mChoosedDay.getTimeInMillis()){
			date7.setSelected(true);
			date7.setTextColor(getResources().getColor(R.color.white));
		}else{
			date7.setSelected(false);
			date7.setTextColor(getResources().getColor(R.color.blue_sky));
		}
		
		// A new handler is built on each fill, replacing the page's previous one. It clears only
		// this page's seven views, and tapping the day already selected does nothing.
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag() != null){
					long newTime = (Long) v.getTag();
					
					if(mChoosedDay.getTimeInMillis() != newTime){
						
						date1.setSelected(false);
						date1.setTextColor(getResources().getColor(R.color.blue_sky));
						date2.setSelected(false);
						date2.setTextColor(getResources().getColor(R.color.blue_sky));
						date3.setSelected(false);
						date3.setTextColor(getResources().getColor(R.color.blue_sky));
						date4.setSelected(false);
						date4.setTextColor(getResources().getColor(R.color.blue_sky));
						date5.setSelected(false);
						date5.setTextColor(getResources().getColor(R.color.blue_sky));
						date6.setSelected(false);
						date6.setTextColor(getResources().getColor(R.color.blue_sky));
						date7.setSelected(false);
						date7.setTextColor(getResources().getColor(R.color.blue_sky));
						
						v.setSelected(true);
						((TextView) v).setTextColor(getResources().getColor(R.color.white));
						
						// mChoosedDay is updated in place and is the same object passed to the
						// listener each time, so a listener that keeps it will see it change.
						mChoosedDay.setTimeInMillis(newTime);
						updateYearAndMonthViews();
												
						if(onDateSelectedListener != null){
							onDateSelectedListener.onDateSelected(CustomWeekCalendar.this, mChoosedDay);
						}
					}
				}
			}
		};
		
		date1.setOnClickListener(listener);
		date2.setOnClickListener(listener);
		date3.setOnClickListener(listener);
		date4.setOnClickListener(listener);
		date5.setOnClickListener(listener);
		date6.setOnClickListener(listener);
		date7.setOnClickListener(listener);
	}
	
	public void setOnDateSlelctedListener(OnDateSelectedListener onDateSelectedListener){
		this.onDateSelectedListener = onDateSelectedListener;
	}
	
	public interface OnDateSelectedListener{
		/**
		 * selectedDate is the widget's live calendar, not a snapshot.
		 */
		void onDateSelected(View weekView, GregorianCalendar selectedDate);
	}
}
