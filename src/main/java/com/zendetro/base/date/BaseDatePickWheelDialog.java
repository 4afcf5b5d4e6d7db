package com.zendetro.base.date;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日期滚轮对话框的公共实现：年/月/日滚轮，可选时/分滚轮，内容全部用代码构建
 */
abstract class BaseDatePickWheelDialog extends Dialog {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private final boolean withTime;
	private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

	/**
	 * 各对话框 Builder 的公共部分
	 * @param <B> 具体的 Builder 类型（用于链式调用）
	 * @param <D> 创建的对话框类型
	 */
	abstract static class AbstractBuilder<B extends AbstractBuilder<B, D>, D extends BaseDatePickWheelDialog> {
		final Context context;
		String title;
		String positiveText, negativeText;
		View.OnClickListener positiveListener, negativeListener;

		AbstractBuilder(Context context) {
			this.context = context;
		}

		public B setTitle(String title) {
			this.title = title;
			return self();
		}

		/** 确定按钮：只调用 listener，由调用方决定何时 dismiss() */
		public B setPositiveButton(String text, View.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return self();
		}

		/** 取消按钮：listener 可为 null，点击后总是关闭对话框 */
		public B setNegativeButton(String text, View.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return self();
		}

		public abstract D create();

		@SuppressWarnings("unchecked")
		private B self() {
			return (B) this;
		}
	}

	BaseDatePickWheelDialog(AbstractBuilder<?, ?> params, boolean withTime) {
		super(params.context);
		this.withTime = withTime;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(buildContent(params));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 初始化为当前时间
		Calendar now = Calendar.getInstance();
		yearWheel.setCurrentItem(now.get(Calendar.YEAR) - START_YEAR);
		monthWheel.setCurrentItem(now.get(Calendar.MONTH));
		dayWheel.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
		if (withTime) {
			hourWheel.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
			minuteWheel.setCurrentItem(now.get(Calendar.MINUTE));
		}
	}

	/**
	 * 获取选择的时间（秒、毫秒为 0；只选日期时时分也为 0）
	 */
	public Calendar getSetCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
		if (withTime) {
			calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
			calendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
		}
		return calendar;
	}

	/** 根据年、月更新日滚轮的天数（含闰年二月） */
	private void updateDays() {
		int days = new GregorianCalendar(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		WheelAdapter adapter = dayWheel.getAdapter();
		if (adapter == null || adapter.getItemsCount() != days) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		}
	}

	private View buildContent(final AbstractBuilder<?, ?> params) {
		Context context = params.context;
		int pad = dp(context, 12);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		// 标题
		if (params.title != null) {
			TextView titleView = new TextView(context);
			titleView.setText(params.title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleView.setTextColor(0xFF333333);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(0, 0, 0, pad);
			root.addView(titleView);
		}

		// 滚轮
		LinearLayout wheels = new LinearLayout(context);
		yearWheel = addWheel(wheels, new NumericWheelAdapter(START_YEAR, END_YEAR, "%d"), "年", false, 1.4f);
		monthWheel = addWheel(wheels, new NumericWheelAdapter(1, 12, "%02d"), "月", true, 1f);
		dayWheel = addWheel(wheels, null, "日", true, 1f);
		updateDays();
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		yearWheel.addChangingListener(dateListener);
		monthWheel.addChangingListener(dateListener);
		if (withTime) {
			hourWheel = addWheel(wheels, new NumericWheelAdapter(0, 23, "%02d"), "时", true, 1f);
			minuteWheel = addWheel(wheels, new NumericWheelAdapter(0, 59, "%02d"), "分", true, 1f);
		}
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 按钮：取消总是关闭对话框；确定只调用监听，由调用方决定何时关闭（未设监听时直接关闭）
		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(0, pad, 0, 0);
		addButton(buttons, params.negativeText, params.negativeListener, true);
		addButton(buttons, params.positiveText, params.positiveListener, false);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	private static WheelView addWheel(LinearLayout parent, WheelAdapter adapter, String label, boolean cyclic, float weight) {
		WheelView wheel = new WheelView(parent.getContext());
		wheel.setAdapter(adapter);
		wheel.setLabel(label);
		wheel.setCyclic(cyclic);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	private void addButton(LinearLayout parent, String text, final View.OnClickListener listener, final boolean alwaysDismiss) {
		if (text == null) {
			return;
		}
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				if (alwaysDismiss || listener == null) {
					dismiss();
				}
			}
		});
		parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
	}

	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
