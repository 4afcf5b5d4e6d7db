/*
 * Displays a count in a numeric EditText between minus and plus labels, starting at 0. The minus
 * label lowers the value down to 0, and the plus label raises it, up to maxValue when that is
 * nonzero. Every text change, whether typed or set by code, passes through MyWatcher. MyWatcher
 * rewrites empty, non-numeric or zero-padded text, then notifies the listener only when the value
 * differs from oldValue.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.wqzs.R;

/**
 * 选择数量的自定义组件
 */
public class CustomSelectCountView extends LinearLayout {

    private EditText mEditText;

    /**
     * Last value handled by the watcher, kept so the listener hears only real changes.
     */
    private int oldValue;
    /**
     * Zero means the plus button has no upper limit.
     */
    private int maxValue = 0;
    private OnCountChangedListener onCountChangedListener;

    public CustomSelectCountView(Context context) {
        super(context);
        init();
    }

    public CustomSelectCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.n_view_custom_select_count, null);
        TextView left = (TextView) view.findViewById(R.id.viewCustomSelectCount_tv_left);
        TextView right = (TextView) view.findViewById(R.id.viewCustomSelectCount_tv_right);
        mEditText = (EditText) view.findViewById(R.id.viewCustomSelectCount_et_count);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (maxValue != 0){
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(maxValue).length())});
        }
        mEditText.addTextChangedListener(new MyWatcher());
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements only from 1 upward, so the count stops at 0.
                int value = Integer.valueOf(mEditText.getText().toString());
                if (value > 0){
                    mEditText.setText(--value + "");
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = Integer.valueOf(mEditText.getText().toString());
                // With maxValue 0 there is no cap; with maxValue 5, a value of 5 stays 5.
                if (maxValue == 0){
                    mEditText.setText(++value + "");
                }else {
                    if (value < maxValue){
                        mEditText.setText(++value + "");
                    }
                }
            }
        });
        // Setting the text runs the watcher, but oldValue is already 0, so the initial 0 is not
        // reported as a change.
        oldValue = 0;
        mEditText.setText(String.valueOf(oldValue));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns true only if the whole string parses as an int, so a digit string beyond the int
     * range, such as 9999999999, counts as invalid.
     */
    public boolean isNumber(String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    private class MyWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Calling setText here re-enters this method with the new text before the outer call
         * resumes. For "007", the outer call sets "7". The inner call finds a valid number,
         * reports 7 if oldValue differs and stores 7. When the outer call compares, oldValue is
         * already 7, so no second callback is sent.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            System.out.println(s + "/" + start + "/" + before + "/" + count);
            if (TextUtils.isEmpty(s)) {
                mEditText.setText("0");
            } else if (!isNumber(s.toString())) {
                Toast.makeText(getContext(), "请输入有效数字", Toast.LENGTH_SHORT).show();
                mEditText.setText("0");
            } else if (s.length() > 1 && s.toString().charAt(0) == '0') {
                mEditText.setText(Integer.valueOf(s.toString()) + "");
            }
            // Keeps the cursor at the end after any rewrite.
            mEditText.setSelection(mEditText.getText().length());
            if (onCountChangedListener != null && oldValue != Integer.valueOf(mEditText.getText().toString())){
                onCountChangedListener.onCountChanged(CustomSelectCountView.this,
                        Integer.valueOf(mEditText.getText().toString()));
            }
            oldValue = Integer.valueOf(mEditText.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Goes through the watcher like typed input, so the listener fires when the value changes.
     */
    public void setValue(int value) {
        mEditText.setText(String.valueOf(value));
    }

    public int getValue() {
        return Integer.valueOf(mEditText.getText().toString());
    }

    /**
     * Read by the plus button on each click.
     */
    public void setMaxSize(int size) {
        this.maxValue = size;
    }

    public void setOnCountChangedListener(OnCountChangedListener onCountChangedListener) {
        this.onCountChangedListener = onCountChangedListener;
    }

    public interface OnCountChangedListener {
        void onCountChanged(View view, int value);
    }
}
