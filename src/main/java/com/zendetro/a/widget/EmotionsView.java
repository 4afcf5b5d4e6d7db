/*
 * Paged grid of emotion icons, with one indicator dot per page. init loads two parallel string
 * arrays, texts and drawable names, and initEmotionViews builds every page up front as vertical
 * rows of rowsPerPage by columnsPerPage image cells. Pages and dots are kept in lists that
 * MyPagerAdapter and MyPageChangeListener read. A tapped icon's tag is its index, and onClick
 * passes the text at that index to OnEmotionClickListener. The grid size fields are read only
 * during this build, which runs from the constructors.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmotionsView extends LinearLayout implements View.OnClickListener {

    private CustomViewPager mViewPager;
    private LinearLayout mLayoutIndex;
    private List<ImageView> mIndexViews;
    private List<View> mPagerViews;
    /**
     * Text reported for each emotion. emoNames at the same index names its drawable, so emoNames
     * must be at least as long as this list.
     */
    private List<String> emoTexts;
    private List<String> emoNames;

    /**
     * Per-page grid size; changing it after construction has no effect, since the pages are
     * already built.
     */
    public int rowsPerPage = 4;

    public int columnsPerPage = 6;

    public EmotionsView(Context context) {
        super(context);
        this.init();
    }

    public EmotionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        emoTexts = Arrays.asList(
                this.getContext().getResources().getStringArray(R.array.emotion_texts));
        emoNames = Arrays.asList(
                this.getContext().getResources().getStringArray(R.array.emotion_names));
        this.mPagerViews = new ArrayList<View>();
        this.mIndexViews = new ArrayList<ImageView>();
        // Any of the caught exceptions stops the build part-way, before the container is attached,
        // so the view stays empty.
        try {
            this.initEmotionViews();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
	private void initEmotionViews() throws NoSuchFieldException,
            NumberFormatException, IllegalArgumentException, IllegalAccessException {
        // Clears this layout and both lists so the build starts from nothing.
        this.removeAllViews();
        View container = LayoutInflater.from(this.getContext()).inflate(
                R.layout.n_view_emotion_view, null);
        int drawableId;
        ImageView imageView = null;
        LinearLayout allLayout = null;
        LinearLayout rowLayout = null;
        int rowsPerPage = this.rowsPerPage;
        int columnsPerPage = this.columnsPerPage;
        mViewPager = (CustomViewPager) container.findViewById(R.id.emotionView_viewPager);
        mLayoutIndex = (LinearLayout) container.findViewById(R.id.emotionView_layout_index);
        mViewPager.removeAllViews();
        mLayoutIndex.removeAllViews();
        this.mPagerViews.clear();
        this.mIndexViews.clear();
        LinearLayout.LayoutParams layoutRow = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins here are raw pixels, not dp.
        layoutRow.setMargins(0, 10, 0, 10);
        LinearLayout.LayoutParams layoutIndex = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutIndex.setMargins(5, 0, 5, 0);
        LinearLayout.LayoutParams layoutImage = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutImage.setMargins(5, 0, 5, 0);
        // Weight 1 on this shared params object splits each row evenly among its cells, and
        // invisible filler cells keep that split in the last row.
        layoutImage.weight = 1;
        // Ceiling division. Example: 50 emotions at 4 × 6 = 24 per page gives 50 / 24 = 2
        // remainder 2, so 3 pages.
        int totalPage = (this.emoTexts.size()
                % (this.rowsPerPage * this.columnsPerPage) == 0) ? this.emoTexts.size()
                / (this.rowsPerPage * this.columnsPerPage) : this.emoTexts.size()
                / (this.rowsPerPage * this.columnsPerPage) + 1;
        // Rows that hold any emotion, again rounded up: 50 / 6 = 8 remainder 2, so 9 rows.
        int rows = (this.emoTexts.size() % this.columnsPerPage == 0) ? this.emoTexts.size()
                / this.columnsPerPage : this.emoTexts.size() / this.columnsPerPage + 1;
        // Runs over every cell of every page, 72 in the example, so each page gets all its row
        // layouts even when some stay empty.
        for (int i = 0; i < totalPage * rowsPerPage * columnsPerPage; i++) {
            // Each new page gets its own vertical layout and indicator dot, added at the same
            // index in mPagerViews and mIndexViews.
            if ((i % (rowsPerPage * columnsPerPage) == 0)) {
                allLayout = new LinearLayout(this.getContext());
                allLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                allLayout.setOrientation(LinearLayout.VERTICAL);
                ImageView indexImage = new ImageView(this.getContext());
                indexImage.setLayoutParams(layoutIndex);
                indexImage.setImageResource(R.drawable.n_ic_page_indicator);
                indexImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                indexImage.setSelected(false);
                this.mPagerViews.add(allLayout);
                this.mIndexViews.add(indexImage);
                mLayoutIndex.addView(indexImage);
            }
            if ((i % columnsPerPage) == 0) {
                rowLayout = new LinearLayout(this.getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(layoutRow);
                allLayout.addView(rowLayout);
            }
            // Cells are made only up to the end of the last used row, which is index 54 in the
            // example. Indices 50 to 53 become invisible fillers, and indices 54 to 71 leave their
            // rows empty.
            if (i < columnsPerPage * rows) {
                imageView = new ImageView(this.getContext());
                imageView.setLayoutParams(layoutImage);
                if (i < this.emoTexts.size()) {
                    // Looks up the static field named emoNames.get(i) on R.drawable by reflection,
                    // reads its value and parses its string form as the int id. A name with no
                    // matching field throws NoSuchFieldException.
                    drawableId = Integer.parseInt(R.drawable.class
                            .getDeclaredField(this.emoNames.get(i)).get(null).toString());
                    imageView.setImageResource(drawableId);
                    // The tag is the index that onClick uses to find the text.
                    imageView.setTag(i);
                    imageView.setOnClickListener(this);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
                rowLayout.addView(imageView);
            }
        }
        mViewPager.setAdapter(new MyPagerAdapter());
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        mViewPager.setCurrentItem(0);
        // Marks the first dot to match the starting page; later dots follow onPageSelected.
        mLayoutIndex.getChildAt(0).setSelected(true);
        this.addView(container, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        if (this.mEmotionClickListener != null) {
            try {
                // The tag is the Integer index set during the build.
                int position = (Integer) ((ImageView) v).getTag();
                String name = this.emoTexts.get(position);
                this.mEmotionClickListener.onEmotionClicked(name);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All pages are prebuilt, so the adapter only adds and removes the stored views. The page view
     * itself is the key object returned from instantiateItem.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            CustomViewPager pViewPager = ((CustomViewPager) container);
            pViewPager.removeView(mPagerViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CustomViewPager pViewPager = ((CustomViewPager) container);
            pViewPager.addView(mPagerViews.get(position), 0,
                    new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT));
            return mPagerViews.get(position);
        }

        @Override
        public int getCount() {
            return mPagerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int stateArg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Selects exactly the dot at index and clears the rest.
            for (int i = 0; i < mIndexViews.size(); i++) {
                if (i == index) {
                    (mIndexViews.get(i)).setSelected(true);
                } else {
                    (mIndexViews.get(i)).setSelected(false);
                }
            }
        }
    }

    public static interface OnEmotionClickListener {
        public void onEmotionClicked(String name);
    }

    private OnEmotionClickListener mEmotionClickListener;

    /**
     * Without a listener, taps on icons do nothing.
     */
    public void setOnEmotionClickedListener(OnEmotionClickListener listener) {
        this.mEmotionClickListener = listener;
    }

}
