/*
 * A search input whose placeholder is a separate TextView overlaid on the EditText. The
 * placeholder is shown only while the input is empty. The host reacts to keyboard actions through
 * setOnSearchClickListener and reads the trimmed keyword through getText. The view is a
 * BaseCustomerVew, but reset does nothing and verify always returns false.
 */
package com.zendetro.a.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.wqzs.R;

/**
 * 搜索输入控件
 */
public class CustomSearchView extends RelativeLayout implements BaseCustomerVew{

    private EditText  mETKeyword;
    /**
     * Shown or hidden by the text watcher below instead of relying on the EditText's own hint.
     */
    private TextView mTVHint;

    public CustomSearchView(Context context) {
        super(context);
        init();
    }

    public CustomSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("CutPasteId")
    private void init(){
        // Inflated with no parent, so addView at the end decides the size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_search,null);
        mETKeyword = view.findViewById(R.id.customerSearchView_et_input);
        mTVHint = view.findViewById(R.id.customerSearchView_tv_hint);

        mETKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. Clearing the field brings the overlay back, and typing any
                // character, even a space, hides it.
                if (TextUtils.isEmpty(s.toString())){
                    mTVHint.setVisibility(VISIBLE);
                }else {
                    mTVHint.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    }

    /**
     * The listener receives editor actions such as the keyboard's search key. Whether the keyboard
     * then closes depends on the value it returns.
     */
    public void setOnSearchClickListener(EditText.OnEditorActionListener listener){
        mETKeyword.setOnEditorActionListener(listener);
    }

    /**
     * @return 获取搜索输入框中的文字
     */
    public String getText(){
        // Surrounding whitespace is trimmed. For example, "  shoes " returns "shoes", and input
        // with only spaces returns "".
        return TextUtils.isEmpty(mETKeyword.getText().toString().trim()) ? "" : mETKeyword.getText().toString().trim();
    }
    @Override
    public void reset() {

    }

    @Override
    public boolean verify() {
        // Always returns false, whatever has been typed.
        return false;
    }
}
