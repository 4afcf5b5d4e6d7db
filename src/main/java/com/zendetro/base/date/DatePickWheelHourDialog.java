package com.zendetro.base.date;

import android.content.Context;

/**
 * 选择年月日、时分的对话框（按小时显示时调用方只取到小时）
 */
public class DatePickWheelHourDialog extends BaseDatePickWheelDialog {

	private DatePickWheelHourDialog(Builder builder) {
		super(builder, true);
	}

	public static class Builder extends AbstractBuilder<Builder, DatePickWheelHourDialog> {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public DatePickWheelHourDialog create() {
			return new DatePickWheelHourDialog(this);
		}
	}
}
