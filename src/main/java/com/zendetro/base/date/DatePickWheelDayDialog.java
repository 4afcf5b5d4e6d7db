package com.zendetro.base.date;

import android.content.Context;

/**
 * 只选择年月日的对话框
 */
public class DatePickWheelDayDialog extends BaseDatePickWheelDialog {

	private DatePickWheelDayDialog(Builder builder) {
		super(builder, false);
	}

	public static class Builder extends AbstractBuilder<Builder, DatePickWheelDayDialog> {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public DatePickWheelDayDialog create() {
			return new DatePickWheelDayDialog(this);
		}
	}
}
