package com.zendetro.base.date;

import android.content.Context;

/**
 * 选择年月日、时分的对话框
 */
public class DatePickWheelDialog extends BaseDatePickWheelDialog {

	private DatePickWheelDialog(Builder builder) {
		super(builder, true);
	}

	public static class Builder extends AbstractBuilder<Builder, DatePickWheelDialog> {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public DatePickWheelDialog create() {
			return new DatePickWheelDialog(this);
		}
	}
}
