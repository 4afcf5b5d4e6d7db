/*
 * Provides a four-line text input with an optional length limit and a title used only in the
 * verify message. init turns the counter on and calls updateView. updateView sets the input mode
 * from editable and applies or removes the LengthFilter according to hasMaxCount.
 * updateViewSettings changes these flags and runs updateView again. verify fails with a toast when
 * the field is required and the trimmed text is empty; reset clears the text.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zendetro.wqzs.R;

public class CustomTextFieldView2 extends LinearLayout implements BaseCustomerVew {

    /**
     * Checked only by verify; no marker is drawn for it.
     */
    public boolean required = false;
    public boolean editable = true;
    private boolean hasMaxCount;
    /**
     * Not shown on screen; only used as the prefix of the verify toast.
     */
    private String title;
    private int maxCount = 255;

    private EditText mETContent;
    private AppCompatTextView mTVLimit;


    public CustomTextFieldView2(Context context) {
        super(context);
        init();
    }


    public CustomTextFieldView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_textfield, null);
        mTVLimit = (AppCompatTextView) view.findViewById(R.id.textFieldView_tv_limit);
        // The limit label starts hidden; updateView and the watcher set its text but not its
        // visibility.
        mTVLimit.setVisibility(GONE);
        mETContent = (EditText) view.findViewById(R.id.textFieldView_et_content);
        mETContent.addTextChangedListener(watcher);
        mETContent.setHint("请填写");
        hasMaxCount = true;

        updateView();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (hasMaxCount) {
                // Counts trimmed characters, so "  hi " shows 2/255.
                mTVLimit.setText((TextUtils.isEmpty(s) ? 0 : s.toString().trim().length()) + "/" + maxCount);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void updateView() {
        if (editable) {
            mETContent.setEnabled(true);
            mETContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // setLines fixes the height at four lines, and the gravity keeps text at the top start
            // corner.
            mETContent.setLines(4);
            mETContent.setGravity(Gravity.TOP | Gravity.START);
            mETContent.setSingleLine(false);

        } else {
            mETContent.setEnabled(false);
        }
        if (hasMaxCount) {
            mETContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
            // The emptiness check here runs on trimmed text, and the count uses the trimmed length
            // too.
            mTVLimit.setText((TextUtils.isEmpty(mETContent.getText().toString().trim()) ? 0 : mETContent.getText().toString().trim().length()) + "/" + maxCount);
        } else {
            mTVLimit.setVisibility(GONE);
            // Integer.MAX_VALUE effectively removes the limit.
            mETContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
        }
    }

    /**
     * With the counter off, the value is only stored, for a later updateViewSettings call to
     * apply.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;

        if (hasMaxCount) {
            mETContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
            mTVLimit.setText((TextUtils.isEmpty(mETContent.getText().toString().trim()) ? 0 : mETContent.getText().toString().trim().trim().length()) + "/" + maxCount);
        }
    }

    /**
     * Set Hint Content
     * @param hint 输入内容提示
     */
    public void setHint(String hint) {
        // A null or empty hint leaves the default "请填写" hint in place.
        if (!TextUtils.isEmpty(hint)) {
            mETContent.setHint(hint);
        }
    }

    /**
     * update ViewSetting，includ edit、required、has max counter
     * 更新View的设置,包含可编辑、必选项、长度限制
     */
    public void updateViewSettings(boolean editable, boolean required, boolean hasMaxCount) {
        this.editable = editable;
        this.required = required;
        this.hasMaxCount = hasMaxCount;
        updateView();
    }


    /**
     * 设置输入内容，为空时显示空字符串
     * @param value 输入内容
     */
    public void setValue(String value) {
        mETContent.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * Get the edit contents
     * @return 输入内容
     */
    public String getValue() {
        return mETContent.getText().toString();
    }

    /**
     * Set view title
     * @param title 标题，用于校验提示
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 验证填写数据的正确性
     * @return 验证的结果
     */
    @Override
    public boolean verify() {
        // Trimming means whitespace-only input fails when the field is required.
        if (required && TextUtils.isEmpty(getValue().trim())) {
            Toast.makeText(getContext(), title + "输入内容不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 清空输入内容
     */
    @Override
    public void reset() {
        setValue(null);
    }
}
