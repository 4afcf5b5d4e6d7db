/*
 * Opens a modal loading dialog and several wheel-based date and time pickers, and turns each
 * confirmed pick into zero-padded text written into TextViews the caller passes in. Each picker
 * method builds its dialog through a Builder with a confirm listener and a cancel button that has
 * no listener. It stores the dialog in a static field so the anonymous listener can read
 * getSetCalendar and dismiss it, then shows it. Some variants compare the picked time with a
 * second time string via PublicUtil.getLongTime, showing a toast instead of closing when the order
 * is wrong, and may also derive a day count or hour count.
 */
package com.zendetro.base.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zendetro.base.date.DatePickWheelDayDialog;
import com.zendetro.base.date.DatePickWheelDialog;
import com.zendetro.base.date.DatePickWheelHourDialog;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.PublicUtil;

import java.text.DecimalFormat;
import java.util.Calendar;

public class ShowDialogUtil {

	/**
	 * Each picker kind has one static slot, and listeners read it when clicked, so a click always
	 * acts on the dialog of that kind created most recently.
	 */
	private static DatePickWheelDialog datePickWheelDialog;
	private static DatePickWheelHourDialog datePickWheelHourDialog;
	private static DatePickWheelDayDialog datePickWheelDayDialog;

	/**
	 * Only the most recently shown loading dialog is kept, so closeDialog can dismiss only that
	 * one.
	 */
	private static Dialog loadingDialog;

	/**
	 * Touching outside the dialog does not close it; the caller can close it through closeDialog
	 * or the returned instance.
	 */
	public static Dialog showDialog(Context context,String message) {
		loadingDialog = new Dialog(context,R.style.BaseDialog);
		loadingDialog.setContentView(R.layout.n_progressdialog_loading);
		TextView titleName = (TextView) loadingDialog.findViewById(R.id.progress_dialog_msg);
		titleName.setText(message); 
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * 	关闭对话框
	 */
	public static void closeDialog (){

		// The null check covers closeDialog being called before any showDialog, and isShowing
		// skips a dialog that is already gone.
		if (loadingDialog != null &&loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		} 
	}


	/**小时选择器弹出框
	 */
	public static void getdatePickWheelHourDialog(final TextView timeText,final TextView toTimeText , Context context) {
		// Writes the pick as "yyyy-MM-dd HH:00" and clears toTimeText.
		datePickWheelHourDialog = new DatePickWheelHourDialog.Builder(context).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = datePickWheelHourDialog.getSetCalendar();
				timeText.setText(getFormatHourTime(calendar));
				toTimeText.setText("");
				datePickWheelHourDialog.dismiss();
			}
		}).setTitle("请选择日期与时间").
				setNegativeButton("取消", null).create();
		datePickWheelHourDialog.show();
	}

	/**日期时间选择器弹出框，并计算天数
	 */
	public static void getdatePickWheelHourDialog(final TextView timeText, final TextView dayNumberText
			, final String toTime, final Context context, final TextView toTimeText, final boolean isFromTime) {
		// isFromTime decides whether the picked time is the start or the end bound; toTime
		// supplies the other bound.
		datePickWheelDialog = new DatePickWheelDialog.Builder(context).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = datePickWheelDialog.getSetCalendar();
				String fromTime = getFormatTime(calendar);
				String startTime = "";
				String endTime = "";
				if(isFromTime) {
					// 时间1
					startTime = fromTime;
					endTime = toTime;
				} else {
					// 时间2
					startTime = toTime;
					endTime = fromTime;
				}

				PublicUtil publicUtil = PublicUtil.getInstance();
				long fromTimeMillis = publicUtil.getLongTime(startTime, "yyyy-MM-dd HH:mm");
				long toTimeMillis = publicUtil.getLongTime(endTime, "yyyy-MM-dd HH:mm");

				// Equal times pass; a start later than the end shows a toast and leaves the dialog
				// open for another pick.
				if(fromTimeMillis > toTimeMillis) {
					String msg = isFromTime ? "开始时间不能大于结束时间" : "结束时间不能小于开始时间";
					ShowToast.showbuttonToastShort(context, msg);
				} else {
					long differMillis = toTimeMillis - fromTimeMillis;
					// The difference is rounded up to whole hours. For example, 1 ms gives 1 hour,
					// and 25h30m gives 26 hours, so realDays is 1 and differHour is 2.
					int differhours = (int) Math.ceil(differMillis / (1000.0 * 60 * 60));
					int realDays = differhours / 24;
					int differHour = differhours % 24;
					// 天数
					String dayNumber;
					// Any leftover hours count as half a day, so 26 hours gives "1.5" and 5 hours
					// gives "0.5". This branch uses a double, so the text carries a decimal.
					if(differHour < 24 && differHour != 0) {
						dayNumber = String.valueOf(realDays + 0.5);
					} else if(differHour == 0 && realDays < 1) {
						// A zero difference still counts as one day and shows "1.0".
						dayNumber = String.valueOf(realDays + 1.0);
					} else {
						if(differHour != 0) {
							realDays = realDays + 1;
						}
						// This is reached for exact multiples of 24 hours, so 48 hours shows "2"
						// with no decimal, unlike the other two branches.
						dayNumber = String.valueOf(realDays);
					}

					// The texts are written and the dialog closed only on a valid order, so a
					// rejected pick leaves the fields unchanged.
					dayNumberText.setText(dayNumber);
					timeText.setText(fromTime);
					toTimeText.setText("");
					datePickWheelDialog.dismiss();
				}
			}
		}).setTitle("请选择日期与时间").
				setNegativeButton("取消", null).create();
		datePickWheelDialog.show();
	}

	/**分钟选择器弹出框
	 */
	public static void getdatePickWheelMinuteDialog(final TextView timeText, final String toTime, final Context context, final TextView toTimeText, final boolean isFromTime) {
		// Uses the same start/end check as above, but on the hour-wheel dialog and parsing with a
		// seconds pattern. No duration is computed here.
		datePickWheelHourDialog = new DatePickWheelHourDialog.Builder(context).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = datePickWheelHourDialog.getSetCalendar();
				String fromTime = getFormatTime(calendar);
				String startTime = "";
				String endTime = "";
				if (isFromTime) {
					// 时间1
					startTime = fromTime;
					endTime = toTime;
				} else {
					// 时间2
					startTime = toTime;
					endTime = fromTime;
				}

				PublicUtil publicUtil = PublicUtil.getInstance();
				long fromTimeMillis = publicUtil.getLongTime(startTime, "yyyy-MM-dd HH:mm:ss");
				long toTimeMillis = publicUtil.getLongTime(endTime, "yyyy-MM-dd HH:mm:ss");

				// A wrong order shows a toast and keeps the dialog open; otherwise the picked time
				// is written and toTimeText cleared.
				if (fromTimeMillis > toTimeMillis) {
					String msg = isFromTime ? "开始时间不能大于结束时间" : "结束时间不能小于开始时间";
					ShowToast.showbuttonToastShort(context, msg);
				} else {
					timeText.setText(fromTime);
					toTimeText.setText("");
					datePickWheelHourDialog.dismiss();
				}
			}
		}).setTitle("请选择日期与时间").
				setNegativeButton("取消", null).create();
		datePickWheelHourDialog.show();
	}

	/**分钟选择器弹出框
	 */
	public static void getdatePickWheelMinuteDialog(final TextView timeText, final String toTime, final Context context, final TextView toTimeText
			, final TextView continueTime, final boolean isFromTime) {
		// Uses the same start/end check on the full date-time wheel, and also writes the span in
		// hours into continueTime.
		datePickWheelDialog = new DatePickWheelDialog.Builder(context).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = datePickWheelDialog.getSetCalendar();
				String fromTime = getFormatTime(calendar);
				String startTime = "";
				String endTime = "";
				if (isFromTime) {
					// 时间1
					startTime = fromTime;
					endTime = toTime;
				} else {
					// 时间2
					startTime = toTime;
					endTime = fromTime;
				}

				PublicUtil publicUtil = PublicUtil.getInstance();
				long fromTimeMillis = publicUtil.getLongTime(startTime, "yyyy-MM-dd HH:mm:ss");
				long toTimeMillis = publicUtil.getLongTime(endTime, "yyyy-MM-dd HH:mm:ss");

				if (fromTimeMillis > toTimeMillis) {
					String msg = isFromTime ? "开始时间不能大于结束时间" : "结束时间不能小于开始时间";
					ShowToast.showbuttonToastShort(context, msg);
				} else {
					// Integer division truncates, so 2h59m shows "2小时".
					long hours = (toTimeMillis - fromTimeMillis) / (1000 * 60 * 60);
					timeText.setText(fromTime);
					toTimeText.setText("");
					continueTime.setText(hours + "小时");
					datePickWheelDialog.dismiss();
				}
			}
		}).setTitle("请选择日期与时间").
				setNegativeButton("取消", null).create();
		datePickWheelDialog.show();
	}

	/**日期时间选择器弹出框
	 */
	public static void getdatePickWheelDialog(final TextView timeText,final TextView toTimeText , Context context) {
		// There is no order check; the full "yyyy-MM-dd HH:mm:ss" text is written and toTimeText
		// cleared.
		datePickWheelDialog = new DatePickWheelDialog.Builder(context).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = datePickWheelDialog.getSetCalendar();
				toTimeText.setText("");
				//get格式化好的时间
				timeText.setText(getFormatTime(calendar));
				datePickWheelDialog.dismiss();
			}
		}).setTitle("请选择日期与时间").
				setNegativeButton("取消", null).create();
		datePickWheelDialog.show();
	}

	/**
	 *  选择日期弹出框
	 * @param timeText
	 * @param toTimeText
	 * @param context
	 */
	public static void getdatePickWheelToDayDialog(final TextView timeText, final TextView toTimeText, Context context) {
		// Writes only "yyyy-MM-dd" and clears toTimeText.
		datePickWheelDayDialog = new DatePickWheelDayDialog.Builder(context).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = datePickWheelDayDialog.getSetCalendar();
				timeText.setText(getFormatDayTime(calendar));
				toTimeText.setText("");
				datePickWheelDayDialog.dismiss();
			}
		}).setTitle("请选择日期").
				setNegativeButton("取消", null).create();
		datePickWheelDayDialog.show();
	}

	/**
	 *  选择日期弹出框
	 * @param timeText
	 * @param context
	 */
	public static void getdatePickWheelToDayDialog(final TextView timeText, Context context) {
		datePickWheelDayDialog = new DatePickWheelDayDialog.Builder(context).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = datePickWheelDayDialog.getSetCalendar();
				timeText.setText(getFormatDayTime(calendar));
				// Gravity is reset on every confirm, so the text aligns left whatever the view's
				// layout set.
				timeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);	//文字居左
				datePickWheelDayDialog.dismiss();
			}
		}).setTitle("请选择日期").
				setNegativeButton("取消", null).create();
		datePickWheelDayDialog.show();
	}
	/**
	 *  选择日期弹出框
	 * @param timeText
	 * @param context
	 */
	public static void getCENTERdatePickWheelToDayDialog(final TextView timeText, Context context) {
		// Gravity.CENTER already includes vertical centring, so OR-ing CENTER_VERTICAL changes
		// nothing.
		datePickWheelDayDialog = new DatePickWheelDayDialog.Builder(context).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = datePickWheelDayDialog.getSetCalendar();
				timeText.setText(getFormatDayTime(calendar));
				timeText.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);	//文字居中
				datePickWheelDayDialog.dismiss();
			}
		}).setTitle("请选择日期").
				setNegativeButton("取消", null).create();
		datePickWheelDayDialog.show();
	}

	/**
	 *  选择小时弹出框
	 * @param timeText
	 * @param context
	 */
	public static void getdatePickWheelHourDialog(final TextView timeText, Context context) {
		// This is the single-view form of the hour picker: it writes "yyyy-MM-dd HH:00" with left
		// alignment and clears no other field.
		datePickWheelHourDialog = new DatePickWheelHourDialog.Builder(context).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = datePickWheelHourDialog.getSetCalendar();
				timeText.setText(getFormatHourTime(calendar));
				timeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);	//文字居左
				datePickWheelHourDialog.dismiss();
			}
		}).setTitle("请选择日期与时间").
				setNegativeButton("取消", null).create();
		datePickWheelHourDialog.show();
	}

	/**
	 *  选择时间日期弹出框
	 * @param timeText
	 * @param context
	 */
	public static void getdatePickWheelDialog(final TextView timeText, Context context) {
		// This is the single-view form of the full date-time picker, writing the seconds-precision
		// text with left alignment.
		datePickWheelDialog = new DatePickWheelDialog.Builder(context).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = datePickWheelDialog.getSetCalendar();
				timeText.setText(getFormatTime(calendar));
				timeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);	//文字居左
				datePickWheelDialog.dismiss();
			}
		}).setTitle("请选择日期与时间").
				setNegativeButton("取消", null).create();
		datePickWheelDialog.show();
	}

	/**
	 * 年月日时分秒格式化时间
	 * @param calendar
	 * @return
	 */
	public static String getFormatTime(Calendar calendar) {
		// DecimalFormat "00" pads each field to at least two digits. The year is not padded, so
		// year 5 gives "5".
		DecimalFormat df = new DecimalFormat("00");
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so index 2 becomes "03".
		String month = df.format(calendar.get(Calendar.MONTH)+1);
		String dayNum = df.format(calendar.get(Calendar.DAY_OF_MONTH));
		String hourStr = df.format(calendar.get(Calendar.HOUR_OF_DAY));
		String minute = df.format(calendar.get(Calendar.MINUTE));
		String seconds = df.format(calendar.get(Calendar.SECOND));
		return year + "-" + month + "-" + dayNum + " " + hourStr + ":" + minute + ":" + seconds;
	}
	/**
	 * 时分秒格式化
	 * @param calendar
	 * @return
	 */
	public static String getFormatMinTime(Calendar calendar) {
		// Only the time of day is used, so hour 9, minute 7, second 3 gives "09:07:03".
		DecimalFormat df = new DecimalFormat("00");
		String hourStr = df.format(calendar.get(Calendar.HOUR_OF_DAY));
		String minute = df.format(calendar.get(Calendar.MINUTE));
		String seconds = df.format(calendar.get(Calendar.SECOND));
		return hourStr + ":" + minute + ":" + seconds;
	}

	/**
	 * 小时格式化时间
	 * @param calendar
	 * @return
	 */
	public static String getFormatHourTime(Calendar calendar) {
		// The minutes part is the fixed text ":00", whatever the calendar's minute, and there is
		// no seconds field.
		DecimalFormat df = new DecimalFormat("00");
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = df.format(calendar.get(Calendar.MONTH)+1);
		String dayNum = df.format(calendar.get(Calendar.DAY_OF_MONTH));
		String hourStr = df.format(calendar.get(Calendar.HOUR_OF_DAY));
		return year + "-" + month + "-" + dayNum + " " + hourStr + ":00";
	}

	/**
	 * 格式化天
	 * @param calendar
	 * @return
	 */
	public static String getFormatDayTime(Calendar calendar) {
		// Gives the date part only, with the same padding and month shift as getFormatTime.
		DecimalFormat df = new DecimalFormat("00");
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = df.format(calendar.get(Calendar.MONTH)+1);
		String dayNum = df.format(calendar.get(Calendar.DAY_OF_MONTH));
		return year + "-" + month + "-" + dayNum;
	}
}
