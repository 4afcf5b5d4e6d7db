package com.zendetro.a.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角轨道加圆形滑块，点击切换选中状态，选中时轨道为蓝色。
 * 状态监听用 CompoundButton 的 setOnCheckedChangeListener。
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(dp(50), widthMeasureSpec), resolveSize(dp(30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float inset = dp(2);
        float radius = h / 2f;
        track.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isEnabled() ? (isChecked() ? 0xFF2D7FE0 : 0xFFDDDDDD) : 0xFFEEEEEE);
        canvas.drawRoundRect(track, radius, radius, paint);
        float thumbRadius = radius - inset;
        float cx = isChecked() ? w - radius : radius;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, h / 2f, thumbRadius, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }
}
