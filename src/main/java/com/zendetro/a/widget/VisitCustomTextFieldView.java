/*
 * Labelled multi-line text input for a form: a title, a required marker, an EditText and a
 * character counter in one inflated layout. The flags editable, required and hasMaxCount change
 * the screen only when updateView runs, which init and updateViewSettings call; setting the public
 * fields directly alters nothing visible until then, though verify reads required directly. The
 * text watcher keeps the counter in step while typing, and verify and reset provide the
 * BaseCustomerVew form behaviour.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.wqzs.R;

public class VisitCustomTextFieldView extends LinearLayout implements BaseCustomerVew {

	private TextView titleView;
	private TextView countView;
	private ImageView requiredView;
	private EditText content;
	private LinearLayout mLlRemark;

	public boolean required = false;
	public boolean editable = true;
	private boolean hasMaxCount;

	/**
	 * Default limit of 255 characters, enforced as a LengthFilter and shown after the slash in the
	 * counter.
	 */
	private int maxCount = 255;

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// The counter shows the trimmed length, so typing "  ab " displays 2/255 while the
			// length filter counts all five characters.
			if (hasMaxCount)
				countView.setText((TextUtils.isEmpty(arg0) ? 0 : arg0.toString().trim().length()) + "/" + maxCount);

		}
	};

	public VisitCustomTextFieldView(Context context) {
		super(context);
		init();
	}

	public VisitCustomTextFieldView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	private void init() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.n_view_custom_textfield, null);

		titleView = (TextView) v.findViewById(R.id.customTextfieldView_tv_title);
		countView = (TextView) v.findViewById(R.id.customTextfieldView_tv_count);
		requiredView = (ImageView) v.findViewById(R.id.customTextfieldView_iv_required);
		content = (EditText) v.findViewById(R.id.customTextfieldView_et_content);
		mLlRemark = (LinearLayout) v.findViewById(R.id.ll_remark);

		content.addTextChangedListener(watcher);
		content.setHint("请填写");

		// Turned on before updateView so a new field starts with the counter visible and the 255
		// limit applied.
		hasMaxCount = true;
		updateView();

		addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setLlRemarkVisiblityGone() {
		mLlRemark.setVisibility(View.GONE);
	}

	public void setSelection(int length) {
		// Lengths of zero or less are ignored.
		if (content != null && length > 0) {
			content.setSelection(length);
		}
	}

	public EditText getEditText() {
		return content;
	}

	/**
	 * The new limit is stored even while hasMaxCount is off, so a later updateViewSettings with
	 * hasMaxCount true applies it; while on, the filter and counter change at once, e.g. text
	 * "hello" with limit 100 shows 5/100.
	 */
	public void setMaxCount(int maxLength) {
		this.maxCount = maxLength;
		if (hasMaxCount) {
			content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
			countView.setText((!TextUtils.isEmpty(content.getText().toString().trim())
					? content.getText().toString().trim().toString().trim().length() : 0) + "/" + maxLength);
		}
	}

	private void updateView() {

		if (required) {
			requiredView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the marker's space in the layout.
			requiredView.setVisibility(View.INVISIBLE);
		}

		if (!editable) {
			content.setEnabled(false);
		} else {
			content.setEnabled(true);
			// Re-enabling also restores multi-line input with at least two lines, wrapping instead
			// of scrolling sideways.
			content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			content.setSingleLine(false);
			content.setMinLines(2);
			content.setHorizontallyScrolling(false);
		}

		if (hasMaxCount) {
			countView.setVisibility(View.VISIBLE);
			content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxCount) });
			countView.setText((!TextUtils.isEmpty(content.getText().toString().trim())
					? content.getText().toString().trim().toString().trim().length() : 0) + "/" + maxCount);
		} else {
			countView.setVisibility(View.GONE);
			// Replaces any earlier length filter with an effectively unlimited one, so switching
			// the counter off also lifts the limit.
			content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.MAX_VALUE) });
		}

	}

	public void setHint(String hint) {
		if (hint != null)
			this.content.setHint(hint);
	}

	public void setTitle(String title) {
		if (title != null)
			this.titleView.setText(title);
	}

	public void setTitleVisibility(int visibility) {
		this.titleView.setVisibility(visibility);
	}

	/**
	 * All three flags are set before updateView so it applies them together.
	 */
	public void updateViewSettings(boolean editable, boolean required, boolean hasMaxCount) {
		this.editable = editable;
		this.required = required;
		this.hasMaxCount = hasMaxCount;
		updateView();
	}

	public void setOnEditTextTouchlistener(OnTouchListener listener) {
		this.content.setOnTouchListener(listener);
	}

	public void setValue(String value) {
		// Null and empty both clear the field.
		this.content.setText(TextUtils.isEmpty(value) ? "" : value);
	}

	public String getValue() {
		return this.content.getText().toString();
	}

	@Override
	public boolean verify() {
		// Checks the untrimmed text, so whitespace-only input passes even though the counter shows
		// 0; the toast names the field by its current title.
		if (required && TextUtils.isEmpty(content.getText().toString())) {
			Toast.makeText(getContext(), this.titleView.getText().toString() + "不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void reset() {
		// Clears the text only; flags, title, hint and limit are kept.
		this.setValue(null);
	}

}
