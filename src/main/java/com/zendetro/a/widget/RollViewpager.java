package com.zendetro.a.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片 ViewPager（工作台 banner）。图片为网址字符串或图片资源 id，
 * 下方圆点指示当前页，按住时暂停轮播。
 */
public class RollViewpager extends ViewPager {

    private static final long ROLL_INTERVAL = 3000;

    private final List<Object> items = new ArrayList<>();
    private LinearLayout dotsLayout;
    private boolean loop;
    private boolean rolling;
    private OnItemClickListener onItemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            if (rolling && getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + 1;
                if (next >= getAdapter().getCount()) {
                    next = 0;
                }
                setCurrentItem(next, next != 0);
                handler.postDelayed(this, ROLL_INTERVAL);
            }
        }
    };

    public RollViewpager(Context context) {
        super(context);
        init();
    }

    public RollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /**
     * @param images     图片：网址字符串或 Integer 资源 id
     * @param dotsLayout 放指示圆点的布局，可为 null
     * @param loop       是否循环（最后一页之后回到第一页，可无限向后滑）
     */
    public void setConfig(List<Object> images, LinearLayout dotsLayout, boolean loop) {
        items.clear();
        if (images != null) {
            items.addAll(images);
        }
        this.dotsLayout = dotsLayout;
        this.loop = loop;
        if (dotsLayout != null) {
            dotsLayout.removeAllViews();
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            for (int i = 0; i < items.size() && items.size() > 1; i++) {
                ImageView dot = new ImageView(getContext());
                dot.setImageResource(R.drawable.n_ic_page_indicator);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = lp.rightMargin = size / 2;
                dotsLayout.addView(dot, lp);
            }
        }
        setAdapter(new RollAdapter());
        if (loop && items.size() > 1) {
            // 从中间开始，两个方向都能滑
            int middle = Integer.MAX_VALUE / 2;
            setCurrentItem(middle - middle % items.size(), false);
        }
        updateDots(getCurrentItem());
    }

    /** 开始自动轮播 */
    public void startRoll() {
        rolling = true;
        handler.removeCallbacks(rollTask);
        handler.postDelayed(rollTask, ROLL_INTERVAL);
    }

    /** 停止自动轮播 */
    public void stopRoll() {
        rolling = false;
        handler.removeCallbacks(rollTask);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void updateDots(int position) {
        if (dotsLayout == null || items.isEmpty()) {
            return;
        }
        int real = position % items.size();
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            dotsLayout.getChildAt(i).setSelected(i == real);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (rolling) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(rollTask);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(rollTask);
                handler.postDelayed(rollTask, ROLL_INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rolling) {
            startRoll();
        }
    }

    private class RollAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return loop && items.size() > 1 ? Integer.MAX_VALUE : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = position % items.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Object item = items.get(real);
            if (item instanceof Integer) {
                imageView.setImageResource((Integer) item);
            } else {
                Glide.with(getContext()).load(String.valueOf(item))
                        .placeholder(R.mipmap.bg_pic_placeholder2)
                        .error(R.mipmap.bg_pic_load_failed2)
                        .centerCrop()
                        .into(imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(real);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** 点击第 position 张图片（在 setConfig 的列表中的位置） */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
