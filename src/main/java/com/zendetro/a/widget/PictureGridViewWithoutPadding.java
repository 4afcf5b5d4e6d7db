/*
 * Lays out any number of pictures as a non-scrolling three-column grid, with an optional title,
 * inside a layout inflated once. setPictures copies the list and calls updateView, which discards
 * all previous rows and builds new ones in code, each holding three equally weighted image views.
 * Each filled cell loads its image with Glide and is rounded when the rounding flag is set and the
 * picture comes from a URL. Tapping a filled cell opens PicPreviewActivity with its index and a
 * copy of the list. reset clears the list and rebuilds, which leaves no rows.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zendetro.a.activitys.common.PicPreviewActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多张图片呈现的格式，格式最大为 3 列
 * 此组件适用于列表显示，不能滑动
 */

public class PictureGridViewWithoutPadding extends LinearLayout implements BaseCustomerVew {

    protected final String TAG = getClass().getSimpleName() + "-->>";

    public static final int PIC_SOURCE_TYPE_URL = 1;
    public static final int PIC_SOURCE_TYPE_LOCAL = 2;
    public static final int MAX_CULUMNS = 3;

    private TextView mTVTitle;
    private LinearLayout picLayout;
    // 图片是否为加载圆角图片
    private boolean isRoundable = false;
    /**
     * The widget-owned copy of the pictures. setPictures replaces its contents, and both grid
     * building and the preview intent read from it.
     */
    private List<PicFile> picList;

    public PictureGridViewWithoutPadding(Context context) {
        super(context);
        init();
    }

    public PictureGridViewWithoutPadding(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setTitle(String title) {
        if (title != null) {
            mTVTitle.setText(title);
        }
    }

    /**
     * 设置标题大小和颜色
     * @param unit 字体单位为 SP
     * @param colorId 资源 ID
     */
    public void setTtitleSizeAndColor(int unit, int colorId){

        // setTextSize with a bare number uses scaled pixels, so "unit" is the size itself; for
        // example, 14 gives 14sp. colorId must be a color resource ID, not a color value.
        mTVTitle.setTextSize(unit);
        mTVTitle.setTextColor(getContext().getResources().getColor(colorId));
    }

    private void init() {

        picList = new ArrayList<PicFile>();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view =inflater.inflate(R.layout.n_view_pic_gridview_without_padding, null);

        mTVTitle = (TextView) view.findViewById(R.id.pictureGridView_tv_title);
        picLayout = (LinearLayout) view.findViewById(R.id.pictureGridView_layout_pictures);

        // Clears whatever the layout placed inside the pictures container, so only rows built by
        // updateView appear there.
        picLayout.removeAllViews();

        this.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The list is still empty at this point, so no rows are built and a new widget shows only
        // its title.
        updateView();
    }

    /**
     * 设置图片
     * @param list
     */
    public void setPictures(List<PicFile> list){

        // A null list is ignored and leaves the current grid. An empty list rebuilds the grid with
        // no rows.
        if(list!=null){

            this.picList.clear();
            this.picList.addAll(list);

            updateView();
        }
    }

    /**
     * The flag is read only while updateView builds cells, so call this before setPictures;
     * pictures already shown keep square corners until the next rebuild. Local pictures (type 1)
     * are never rounded.
     */
    public void setRoundablePicAndHideTitle(){

        mTVTitle.setVisibility(GONE);
        isRoundable = true;
    }

    private void updateView() {

        // Each refresh starts from an empty container, so repeated calls do not stack rows.
        picLayout.removeAllViews();

        int itemHeight = getResources().getDimensionPixelOffset(R.dimen.PicGridViewItemHeight);
        // The row count is the picture count divided by three, rounded up. For example, 7 pictures
        // give 7/3 = 2, plus 1 for the remainder, so 3 rows and 9 cells.
        int count = (picList.size() % MAX_CULUMNS == 0) ? (picList.size() / MAX_CULUMNS) : (picList.size() / MAX_CULUMNS + 1);
        int margin4PicItem = getResources().getDimensionPixelOffset(R.dimen.margin_XS);

        // One params object is shared by every row and another by every cell. Each row has the
        // fixed item height and a bottom gap, and each cell fills its row with weight 1, so three
        // cells split the width equally.
        LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        rowLayoutParams.setMargins(0, 0, 0, margin4PicItem);

        LayoutParams picItemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        picItemLayoutParams.setMargins(margin4PicItem, margin4PicItem, margin4PicItem, margin4PicItem);
        picItemLayoutParams.weight = 1;

        LinearLayout layout = null;

        // Cells past the last picture are still added, empty and with no listener, so a partial
        // last row keeps the same column widths. For example, 4 pictures leave two blank cells in
        // row 2.
        for (int i = 0; i < count * MAX_CULUMNS; i++) {

            // A new row starts at every multiple of three. Because i starts at 0, layout is
            // already set before the first cell is added to it.
            if (i % MAX_CULUMNS == 0) {
                layout = new LinearLayout(getContext());
                layout.setLayoutParams(rowLayoutParams);
                picLayout.addView(layout, rowLayoutParams);
            }

            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(picItemLayoutParams);
            imageView.setAdjustViewBounds(true);
            // The cell's position is stored as its content description and parsed back in the
            // click listener, which tells the preview which picture was tapped.
            imageView.setContentDescription(String.valueOf(i));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (i < picList.size()) {

                if(picList.get(i).getPicType() == 1){

                    Glide.with(getContext()).load(picList.get(i).getPicLocalPath()).placeholder(R.drawable.n_ic_img_loading2).error(R.drawable.n_ic_img_load_failed2).into(imageView);
                }
                else{

                    if (isRoundable) {

                        Glide.with(getContext()).load(picList.get(i).getPicUrl()).asBitmap().centerCrop().placeholder(R.drawable.n_ic_img_loading2).error(R.drawable.n_ic_img_load_failed2).into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                // The radius is in pixels, not density-scaled, so the corners look
                                // smaller on denser screens.
                                circularBitmapDrawable.setCornerRadius(10);
                                view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                    } else {

                        Glide.with(getContext()).load(picList.get(i).getPicUrl()).placeholder(R.drawable.n_ic_img_loading2).error(R.drawable.n_ic_img_load_failed2).into(imageView);
                    }
                }

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getContext(), PicPreviewActivity.class);

                        // The list is copied at tap time, so the preview gets every picture, not
                        // just the ones in the tapped row.
                        intent.putExtra("index", Integer.parseInt(v.getContentDescription().toString()));

                        PicFileList picFileList = new PicFileList();
                        picFileList.getPicFiles().addAll(picList);

                        intent.putExtra("picFiles", picFileList);

                        getContext().startActivity(intent);
                    }
                });
            }

            layout.addView(imageView);
        }
    }

    @Override
    public boolean verify() {

        // Always passes, since nothing here is user input.
        return true;
    }

    @Override
    public void reset() {
        // An empty list makes the row count zero, so the rebuild removes every row.
        picList.clear();
        updateView();
    }

    /**
     * 是否显示标题
     * @param b
     */
    public void setShowTitle(boolean b) {

        if (b) {
            mTVTitle.setVisibility(VISIBLE);
        } else {
            mTVTitle.setVisibility(GONE);
        }
    }
}
