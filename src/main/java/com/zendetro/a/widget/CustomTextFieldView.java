/*
 * Provides a titled, multi-line text input with a required marker and an optional character
 * counter shown as length/maxCount. The constructors set required to false and editable to true
 * before init. They must do so because init ends by calling updateView, which reads those flags
 * along with hasMaxCount. updateViewSettings changes the three flags and reapplies updateView, and
 * the watcher refreshes the counter on each edit. verify shows a toast and fails when a required
 * field is empty.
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

public class CustomTextFieldView extends LinearLayout implements BaseCustomerVew {

    public boolean required;
    public boolean editable;
    private boolean hasMaxCount;

    /**
     * Applied through a LengthFilter only while hasMaxCount is true.
     */
    private int maxCount = 255;

    private EditText content;
    private TextView titleView;
    private TextView countView;
    private ImageView requiredView;
    private LinearLayout mLlRemark;

    public CustomTextFieldView(Context context) {
        super(context);
        required = false;
        editable = true;
        init();
    }

    public CustomTextFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        required = false;
        editable = true;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.n_view_custom_textfield, null);
        titleView = (TextView) view.findViewById(R.id.customTextfieldView_tv_title);
        countView = (TextView) view.findViewById(R.id.customTextfieldView_tv_count);
        requiredView = (ImageView) view.findViewById(R.id.customTextfieldView_iv_required);
        content = (EditText) view.findViewById(R.id.customTextfieldView_et_content);
        mLlRemark = (LinearLayout) view.findViewById(R.id.ll_remark);
        // The watcher field is already set here, since field initializers run before the
        // constructor body calls init.
        content.addTextChangedListener(watcher);
        content.setHint("请填写");
        // The counter is on by default; it must be set before updateView so the counter and filter
        // get applied.
        hasMaxCount = true;
        updateView();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLlRemarkVisiblityGone() {
        mLlRemark.setVisibility(GONE);
    }
    public void setLlRemarkVisiblityVisible() {
        mLlRemark.setVisibility(VISIBLE);
    }

    /**
     * Ignores 0 and negative positions.
     */
    public void setSelection(int index) {
        if (content != null && index > 0) {
            content.setSelection(index);
        }
    }

    public EditText getEditText() {
        return content;
    }

    /**
     * When hasMaxCount is false, the new limit is only stored, and takes effect if
     * updateViewSettings later turns the counter on.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        if (hasMaxCount) {
            // setFilters replaces the whole filter array, so this LengthFilter becomes the only
            // filter.
            content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
            // The counter shows the trimmed length while the filter limits the raw length: with
            // maxCount 10, "  abc " shows 3/10 but uses 6 of the 10 characters.
            countView.setText((TextUtils.isEmpty(content.getText().toString()) ? 0 : content.getText().toString().trim().toString().trim().length()) + "/" + maxCount);
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (hasMaxCount) {
                countView.setText((TextUtils.isEmpty(s) ? 0 : s.toString().trim().length()) + "/" + maxCount);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void updateView() {
        if (required) {
            requiredView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space in the layout, unlike GONE.
            requiredView.setVisibility(INVISIBLE);
        }
        // Only the editable branch sets the multi-line input settings; the other branch just turns
        // input off.
        if (!editable) {
            content.setEnabled(false);
        } else {
            content.setEnabled(true);
            content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            content.setSingleLine(false);
            content.setMinLines(2);
            content.setHorizontallyScrolling(false);
        }
        if (hasMaxCount) {
            countView.setVisibility(VISIBLE);
            content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
            countView.setText((TextUtils.isEmpty(content.getText().toString()) ? 0 : content.getText().toString().trim().toString().trim().length()) + "/" + maxCount);
        } else {
            countView.setVisibility(GONE);
            // Integer.MAX_VALUE effectively removes the length limit.
            content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
        }
    }

    public void setHint(String hint) {
        if (hint != null) {
            content.setHint(hint);
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * Unlike setTitle, this also makes the remark row visible.
     */
    public void showTitle(String title) {
        setLlRemarkVisiblityVisible();
        if (title != null) {
            titleView.setText(title);
        }
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void updateViewSettings(boolean editable, boolean required, boolean hasMaxCount) {
        this.editable = editable;
        this.required = required;
        this.hasMaxCount = hasMaxCount;
        updateView();
    }

    public void setOnEditTextTouchlistener(OnTouchListener onTouchListener) {
        content.setOnTouchListener(onTouchListener);
    }

    public void setValue(String value) {
        content.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    public String getValue() {
        return content.getText().toString();
    }

    /**
     * 验证填写数据的正确性
     * @return 验证的结果
     */
    @Override
    public boolean verify() {
        // Whitespace-only text is not empty here, so it passes.
        if (required && TextUtils.isEmpty(content.getText().toString())) {
            Toast.makeText(getContext(), titleView.getText().toString() + "不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void reset() {
        // setValue maps null to an empty string.
        setValue(null);
    }
}
