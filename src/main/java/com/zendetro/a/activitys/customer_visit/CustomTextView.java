/*
 * A compound view that inflates the view_text layout, keeps its tv_title and tv_content views, and
 * exposes setters that forward text, size, color, gravity, a right-side drawable and a click
 * listener to them. All three constructors run init, so both views exist before any setter is
 * called; attributes are only passed to the base class.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.wqzs.R;

public class CustomTextView extends LinearLayout {
    private TextView mTvTitle,mTvContent;

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the layout root's own size params are dropped and replaced
        // by the full-width, wrap-height params below.
        View view = inflater.inflate(R.layout.view_text, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view,layoutParams);
    }

    /**
     * The int goes to TextView.setTextSize(float), which reads it as scaled pixels.
     */
    public void setContentTextSize(int textSize) {
        mTvContent.setTextSize(textSize);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public void setTitleTextSize(int textSize) {
        mTvTitle.setTextSize(textSize);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through getResources().
     */
    public void setTitleTextColor(int color) {
        mTvTitle.setTextColor(getResources().getColor(color));
    }

    /**
     * Places the drawable to the right of the content. setCompoundDrawables draws it only if its
     * bounds are already set.
     */
    public void setCompoundDrawables(Drawable drawable) {
        mTvContent.setCompoundDrawables(null,null,drawable,null);
    }
    public void setContentGravity(int textGravity) {
        mTvContent.setGravity(textGravity);
    }

    public void setOnContentClickedListener(OnClickListener listener) {
        // A null listener is ignored, so an existing content listener can't be cleared through
        // this method.
        if (listener != null) {
            mTvContent.setOnClickListener(listener);
        }
    }
}
