/*
 * A labelled form field that shows a date, a time or both, formatted by the current mode, and lets
 * the user pick a new value through dialogs when tapped. Tapping the content text or the arrow
 * icon runs onClick, which opens the date dialog for the modes that include a date and the time
 * dialog for the others. The date dialog chains into the time dialog unless only the date is
 * shown. Both dialogs edit the shared pickTime working copy, and commitPickTime moves it into
 * currentTime only when a dialog reports a value; the text is then reformatted and the listener
 * told. verify and reset let an enclosing form check the field and clear it.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CustomTimePickView extends LinearLayout implements View.OnClickListener, BaseCustomerVew {
	
	/**
	 * Modes are compared with == everywhere. Any value outside 1–5 gets time-with-seconds text in
	 * setDate, opens the time dialog in onClick, and is reported to the listener as MODE_TIME.
	 */
	public static final int MODE_DATA = 1;						/*仅展示日期*/
	public static final int MODE_FULL_TIME = 2;					/*展示日期和时间*/
	public static final int MODE_FULL_TIME_WITHOUT_SEC = 3;		/*展示日期和时间, 但是不含秒字段*/
	public static final int MODE_TIME = 4;						/*仅展示时间*/
	public static final int MODE_TIME_WITHOUT_SEC = 5;			/*仅展示时间，但是不含秒字段*/
	
	private TextView mTVTitle;
	private ImageView mIVRequired;
	private TextView mTVContent;
	private ImageView mIVGo;
	
	/**
	 * The committed value; null means the field is empty. setDate stores the caller's own object,
	 * and later picks modify it in place, so the caller sees the change.
	 */
	private GregorianCalendar currentTime;
	
	/**
	 * Cleared on every tap, so each dialog session starts from a new copy instead of edits left by
	 * a cancelled session.
	 */
	private GregorianCalendar pickTime;								/*对话框中正在选择的时间*/
	
	private int mode;													/*展示模式*/

	private OnTimeSelectedListener listener;
	
	/**
	 * editable gates onClick; required controls the marker icon and the check in verify.
	 */
	private boolean editable = true;
	private boolean required = false;
	
	public CustomTimePickView(Context context) {
		super(context);
		init();
	}
	
	public CustomTimePickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 设置标题
	 * @param title 标题
	 */
	public void setTitle(String title){
		if(title != null){
			mTVTitle.setText(title);
		}
	}
	
	/**
	 * 设置时间。 如果mode == MODE_DATA则不包含时间字段
	 * @param time
	 */
	public void setDate(GregorianCalendar time){
		this.currentTime = time;
		if(currentTime == null){
			mTVContent.setText("");		// 空
		}else{
			// 根据模式来定
			if(mode == MODE_DATA){
				mTVContent.setText(DateUtils.getDateStr(currentTime));
			}else if(mode == MODE_FULL_TIME){
				mTVContent.setText(DateUtils.getFullTimeStr(time));
			}else if(mode == MODE_FULL_TIME_WITHOUT_SEC){
				mTVContent.setText(DateUtils.getFullTimeStrWithoutSec(currentTime));
			}else if(mode == MODE_TIME_WITHOUT_SEC){
				mTVContent.setText(DateUtils.getTimeStrWithoutSec(currentTime));
			}else{
				mTVContent.setText(DateUtils.getTimeStr(currentTime));
			}
				
		}
    }
	/**
	 * 获取当前时间,如果日期为空,则返回null
	 * @return
	 */
	public GregorianCalendar getDate(){
		return this.currentTime;
	}
	
	/**
	 * 获取时间，在MODE_DATA模式进行返回时会无时间字段
	 * @return 当前时间字符串
	 */
	public String getValue(){
		// Returns the displayed text, not the calendar: an empty string after reset or
		// setDate(null), and otherwise text in the current mode's format.
		return mTVContent.getText().toString();
	}

	/**
	 * 初始化视图
	 */
	private void init(){
		
		View v = LayoutInflater.from(getContext()).inflate(R.layout.n_view_custom_time_pick_view, null);
		
		mTVTitle = (TextView) v.findViewById(R.id.customTimePickView_tv_title);
		mIVRequired = (ImageView) v.findViewById(R.id.customTimePickView_iv_required);
		mTVContent = (TextView) v.findViewById(R.id.customTimePickView_tv_text);
		mTVContent.setOnClickListener(this);
		mIVGo = (ImageView) v.findViewById(R.id.customTimePickView_iv_go);
		mIVGo.setOnClickListener(this);
		
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the layout was inflated without a parent
		// and is attached here.
		addView(v, new LinearLayout.LayoutParams(-1, -2));
		
		// Defaults are editable and not required, so the marker is hidden; the mode defaults to
		// full date and time.
		updateViewSettings(true, false);
		mode = MODE_FULL_TIME;
	}
	
	/**
	 * 设置日期的展示模式
	 * @param mode 模式
	 */
	public void setMode(int mode){
		this.mode = mode;
	}
	
	/**
	 * 更新视图属性
	 * @param editable 是否可编辑
	 * @param required 是否必需
	 */
	public void updateViewSettings(boolean editable, boolean required){
		this.editable = editable;
		this.required = required;
		
		if(required){
			mIVRequired.setVisibility(View.VISIBLE);
		}else{
			mIVRequired.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(editable){
			// Forces the dialogs to take a new copy of currentTime, or of now if there is no date
			// yet.
			pickTime = null;
			if(mode == MODE_DATA || mode == MODE_FULL_TIME || mode == MODE_FULL_TIME_WITHOUT_SEC){
				showDataPickerDialog();
			}else{
				showTimePickerDialog();
			}
		}
	}
	
	private void showDataPickerDialog(){
		
		// The dialog works on a copy of the date, or on now with no date yet, so a cancelled
		// pick leaves currentTime untouched.
		if(pickTime == null){
			pickTime = currentTime == null ? new GregorianCalendar() : (GregorianCalendar) currentTime.clone();
		}
		
		final CustomTimePickView pickView = this;
		
		CustomDatePickerDialog2 dataPickerDialog = 
				new CustomDatePickerDialog2(getContext(), 
						new CustomDatePickerDialog2.OnDateSetListener() {
							
							@Override
							public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
								System.out.println("showDataPickerDialog>>>>");
								pickView.pickTime.set(Calendar.YEAR, year);
								pickView.pickTime.set(Calendar.MONTH, monthOfYear);
								pickView.pickTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								// In date-only mode the pick is committed right away. In the other
								// modes pickTime carries on into the time dialog, which commits
								// it, so cancelling that dialog also discards the chosen date.
								if(pickView.mode == MODE_DATA){
									commitPickTime();
									mTVContent.setText(DateUtils.getDateStr(currentTime));
									
									if(listener != null){
										listener.onTimeSelected(CustomTimePickView.this, MODE_DATA, currentTime);
									}
								}else{
									showTimePickerDialog();
								}
							}
						}, 
						pickTime.get(Calendar.YEAR), 
						pickTime.get(Calendar.MONTH), 
						pickTime.get(Calendar.DAY_OF_MONTH));
		dataPickerDialog.setCanceledOnTouchOutside(true);
		dataPickerDialog.show();
	}
	
	private void showTimePickerDialog(){
		
		// Needed when the time dialog is opened directly in the time-only modes; chained from
		// the date dialog it keeps that dialog's copy.
		if(pickTime == null){
			pickTime = currentTime == null ? new GregorianCalendar() : (GregorianCalendar) currentTime.clone();
		}
		
		final CustomTimePickView pickView = this;
		
		CustomTimePickerDialog timePickerDialog = 
				new CustomTimePickerDialog(getContext(), 
						new CustomTimePickerDialog.OnTimeSetListener() {
							
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								System.out.println("showTimePickerDialog>>>>");
								// Seconds and milliseconds keep whatever pickTime held: the old
								// value's, or those of the moment the dialog opened when there was
								// no date.
								pickView.pickTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
								pickView.pickTime.set(Calendar.MINUTE, minute);
								// Must come before formatting, because the text below is built
								// from currentTime.
								commitPickTime();
								if(pickView.mode == MODE_FULL_TIME){
									mTVContent.setText(DateUtils.getFullTimeStr(currentTime));
									
									if(listener != null){
										listener.onTimeSelected(CustomTimePickView.this, MODE_FULL_TIME, currentTime);
									}
								}else if(pickView.mode == MODE_FULL_TIME_WITHOUT_SEC){
									mTVContent.setText(DateUtils.getFullTimeStrWithoutSec(currentTime));
									
									if(listener != null){
										listener.onTimeSelected(CustomTimePickView.this, MODE_FULL_TIME_WITHOUT_SEC, currentTime);
									}
								}else if(pickView.mode == MODE_TIME_WITHOUT_SEC){
									mTVContent.setText(DateUtils.getTimeStrWithoutSec(currentTime));
									
									if(listener != null){
										listener.onTimeSelected(CustomTimePickView.this, MODE_TIME_WITHOUT_SEC, currentTime);
									}
								}else{
									mTVContent.setText(DateUtils.getTimeStr(currentTime));
									
									if(listener != null){
										listener.onTimeSelected(CustomTimePickView.this, MODE_TIME, currentTime);
									}
								}
							}
						}, 
						pickTime.get(Calendar.HOUR_OF_DAY), 
						pickTime.get(Calendar.MINUTE),
						true);
		timePickerDialog.setCanceledOnTouchOutside(true);
		timePickerDialog.show();
	}
	
	private void commitPickTime(){
		// The first pick adopts the pickTime object itself, and the two stay the same object until
		// the next tap clears pickTime. Later picks copy only the millis into the existing object,
		// so references already handed out stay in step.
		if(currentTime == null){
			currentTime = pickTime;
		}else{
			currentTime.setTimeInMillis(pickTime.getTimeInMillis());
		}
	}
	
	@Override
	public boolean verify() {
		// Only a required field is checked, and only for non-empty displayed text; the warning
		// shows the title followed by a fixed suffix.
		if(required){
			if( TextUtils.isEmpty(mTVContent.getText().toString())){
				Toast.makeText(getContext(), mTVTitle.getText().toString() + "不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		}
		return true;
	}

	public void setOnTimeSelectedListener(OnTimeSelectedListener listener){
		this.listener = listener;
	}
	
	@Override
	public void reset() {
		// Only the value and its text are cleared; mode, editable and required stay as they were.
		setDate(null);
	}


	public interface OnTimeSelectedListener{
		/**
		 * mode is the formatting branch that was taken, not always the raw mode field.
		 */
		void onTimeSelected(View view, int mode, GregorianCalendar time);
	}
}
