/*
 * Shows a read-only title and content pair, meeting BaseCustomerVew by clearing the content on
 * reset and returning false from verify.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.wqzs.R;

public class CustomTextView extends LinearLayout implements BaseCustomerVew {

    private TextView mTvTitle;
    private TextView mTextContent;

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_text, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTextContent = (TextView) view.findViewById(R.id.text_content);
        // The inflated layout fills the width and wraps its height.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    public void setTitle(String content) {
        mTvTitle.setText(content);
    }

    public void setContent(String content) {
        mTextContent.setText(content);
    }

    public void setContentGravity(int gravity){
        mTextContent.setGravity(gravity);
    }

    @Override
    public void reset() {
        // Only the content is cleared; the title stays.
        mTextContent.setText("");
    }

    @Override
    public boolean verify() {
        // Returns false without checking any content.
        return false;
    }

}
