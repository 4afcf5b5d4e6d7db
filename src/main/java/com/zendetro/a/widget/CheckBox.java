package com.zendetro.a.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表行里的选中标记：外观同系统 CheckBox，但自身不响应点击（由所在行的点击切换，避免与数据不同步），
 * 用 setChecked(checked, animate) 设置状态，animate 为 true 且状态改变时有一次缩放弹跳。
 */
public class CheckBox extends android.widget.CheckBox {

    private static final long ANIM_DURATION = 150;

    public CheckBox(Context context) {
        super(context);
        init();
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(false);
        setFocusable(false);
    }

    public void setChecked(boolean checked, boolean animate) {
        boolean changed = checked != isChecked();
        setChecked(checked);
        if (animate && changed) {
            animate().cancel();
            setScaleX(0.7f);
            setScaleY(0.7f);
            animate().scaleX(1f).scaleY(1f).setDuration(ANIM_DURATION).start();
        }
    }
}
