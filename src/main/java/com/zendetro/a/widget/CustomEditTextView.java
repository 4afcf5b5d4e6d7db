package com.zendetro.a.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.wqzs.R;

/**
 * 单行输入框：标题、必填标记、输入内容，可选字数计数和右侧箭头。
 * 输入方式 inputMode：1 文本，2 数字，3 电话号码，4 电话/传真（可含 "-"），5 小数（金额），6 字母和数字（编号）。
 */
public class CustomEditTextView extends LinearLayout implements BaseCustomerVew {

    public static final int INPUT_TEXT = 1;
    public static final int INPUT_NUMBER = 2;
    public static final int INPUT_PHONE = 3;
    public static final int INPUT_TEL = 4;
    public static final int INPUT_DECIMAL = 5;
    public static final int INPUT_LETTER_NUMBER = 6;

    public boolean required = false;
    public boolean editable = true;
    private int inputMode = INPUT_TEXT;
    /** 是否在右侧显示 "字数/最大字数" */
    private boolean showCount = false;
    /** 最大长度；小数方式时为整数部分的位数。<=0 表示不限 */
    private int maxCount = 0;
    /** 小数方式时小数点后的位数，<0 表示不限 */
    private int afterDot = -1;
    private boolean arrowRemoved = false;

    private TextView mTVRequired;
    private TextView mTVTitle;
    private EditText mETContent;
    private TextView mTVCount;
    private ImageView mIVArrow;
    private OnContentClickListener onContentClickListener;

    public CustomEditTextView(Context context) {
        super(context);
        init();
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void init() {
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(48));
        row.setPadding(dp(12), dp(4), dp(12), dp(4));

        mTVRequired = new TextView(getContext());
        mTVRequired.setText("*");
        mTVRequired.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        mTVRequired.setVisibility(INVISIBLE);
        row.addView(mTVRequired, new LayoutParams(dp(10), ViewGroup.LayoutParams.WRAP_CONTENT));

        mTVTitle = new TextView(getContext());
        mTVTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_general));
        mTVTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTVTitle.setMinWidth(dp(80));
        row.addView(mTVTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mETContent = new EditText(getContext());
        mETContent.setBackgroundColor(Color.TRANSPARENT);
        mETContent.setSingleLine(true);
        mETContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mETContent.setTextColor(ContextCompat.getColor(getContext(), R.color.content_important_666));
        mETContent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mETContent.setPadding(dp(8), 0, 0, 0);
        mETContent.setHint("请填写");
        mETContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCount();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mETContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onContentClickListener != null) {
                    onContentClickListener.onContentClicked(CustomEditTextView.this);
                }
            }
        });
        row.addView(mETContent, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        mTVCount = new TextView(getContext());
        mTVCount.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
        mTVCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTVCount.setPadding(dp(4), 0, 0, 0);
        mTVCount.setVisibility(GONE);
        row.addView(mTVCount);

        // 右箭头：向下箭头转 -90 度
        mIVArrow = new ImageView(getContext());
        mIVArrow.setImageResource(R.drawable.arrow_down);
        mIVArrow.setRotation(-90);
        mIVArrow.setVisibility(GONE);
        row.addView(mIVArrow, new LayoutParams(dp(16), dp(16)));

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onContentClickListener != null) {
                    onContentClickListener.onContentClicked(CustomEditTextView.this);
                }
            }
        });
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(getContext());
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.content_normal_line));
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        updateView();
    }

    public void setTitle(String title) {
        if (title != null) {
            mTVTitle.setText(title);
        }
    }

    public void setHint(String hint) {
        if (hint != null) {
            mETContent.setHint(hint);
        }
    }

    /** null 和空串都清空内容 */
    public void setValue(String value) {
        mETContent.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    public String getValue() {
        return mETContent.getText().toString();
    }

    public EditText getEditText() {
        return mETContent;
    }

    public EditText getContentView() {
        return mETContent;
    }

    public void updateViewSettings(boolean editable, boolean required, int inputMode) {
        updateViewSettings(editable, required, inputMode, false);
    }

    /**
     * @param inputMode 输入方式，见类说明
     * @param showCount 是否显示 "字数/最大字数"
     */
    public void updateViewSettings(boolean editable, boolean required, int inputMode, boolean showCount) {
        this.editable = editable;
        this.required = required;
        this.inputMode = inputMode;
        this.showCount = showCount;
        updateView();
    }

    /** 最大长度；小数方式时为整数部分的位数 */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        updateFilters();
        updateCount();
    }

    /** 小数方式时小数点后最多的位数 */
    public void setAfterDot(int afterDot) {
        this.afterDot = afterDot;
        updateFilters();
    }

    /** 不再显示右侧箭头 */
    public void removeArrow() {
        arrowRemoved = true;
        mIVArrow.setVisibility(GONE);
    }

    /** 内容靠左显示（默认靠右） */
    public void leftToRight(Context context) {
        mETContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /** 内容文字用 #333333 */
    public void setTextColor333(Context context) {
        mETContent.setTextColor(ContextCompat.getColor(context, R.color.color333));
    }

    /** 标题文字用 #808080 */
    public void setTitleColor80(Context context) {
        mTVTitle.setTextColor(0xFF808080);
    }

    /** 点击内容时回调（不可编辑时用于选择、拨号等），并显示右箭头 */
    public void setOnContentClickedListener(OnContentClickListener listener) {
        this.onContentClickListener = listener;
        if (!arrowRemoved) {
            mIVArrow.setVisibility(listener != null ? VISIBLE : GONE);
        }
    }

    private void updateView() {
        mTVRequired.setVisibility(required ? VISIBLE : INVISIBLE);
        if (editable) {
            mETContent.setFocusable(true);
            mETContent.setFocusableInTouchMode(true);
            mETContent.setCursorVisible(true);
            applyInputMode();
        } else {
            // 不可编辑时不禁用控件，文字颜色不变且仍可点击
            mETContent.setKeyListener(null);
            mETContent.setFocusable(false);
            mETContent.setFocusableInTouchMode(false);
            mETContent.setCursorVisible(false);
        }
        mETContent.setSingleLine(true);
        updateFilters();
        updateCount();
    }

    private void applyInputMode() {
        switch (inputMode) {
            case INPUT_NUMBER:
                mETContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case INPUT_PHONE:
                mETContent.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case INPUT_TEL:
                mETContent.setInputType(InputType.TYPE_CLASS_PHONE);
                mETContent.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
                break;
            case INPUT_DECIMAL:
                mETContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case INPUT_LETTER_NUMBER:
                mETContent.setInputType(InputType.TYPE_CLASS_TEXT);
                mETContent.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
                mETContent.setRawInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case INPUT_TEXT:
            default:
                mETContent.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    private void updateFilters() {
        if (inputMode == INPUT_DECIMAL) {
            mETContent.setFilters(new InputFilter[]{new DecimalFilter()});
        } else if (maxCount > 0) {
            mETContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        } else {
            mETContent.setFilters(new InputFilter[0]);
        }
    }

    private void updateCount() {
        if (showCount && maxCount > 0 && inputMode != INPUT_DECIMAL) {
            mTVCount.setVisibility(VISIBLE);
            mTVCount.setText(mETContent.getText().length() + "/" + maxCount);
        } else {
            mTVCount.setVisibility(GONE);
        }
    }

    /**
     * 小数输入：只允许一个小数点，整数部分不超过 maxCount 位，小数部分不超过 afterDot 位
     */
    private class DecimalFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            if (result.isEmpty()) {
                return null;
            }
            int dot = result.indexOf('.');
            if (dot != result.lastIndexOf('.')) {
                return "";
            }
            String intPart = dot < 0 ? result : result.substring(0, dot);
            if (maxCount > 0 && intPart.length() > maxCount) {
                return "";
            }
            if (dot >= 0 && afterDot >= 0 && result.length() - dot - 1 > afterDot) {
                return "";
            }
            return null;
        }
    }

    /**
     * 验证填写数据的正确性：必填项不能为空
     */
    @Override
    public boolean verify() {
        if (required && TextUtils.isEmpty(getValue().trim())) {
            Toast.makeText(getContext(), mTVTitle.getText().toString().trim() + "不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void reset() {
        setValue(null);
    }

    /** 内容点击回调 */
    public interface OnContentClickListener {
        void onContentClicked(View view);
    }
}
