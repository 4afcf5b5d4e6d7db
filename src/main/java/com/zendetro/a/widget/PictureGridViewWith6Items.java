/*
 * Shows up to six pictures in two fixed rows of three image views inflated from a layout, with an
 * optional title above them. setPictures copies the given list into picList and calls updateViews.
 * updateViews hides all six slots, shows the second row only when there are more than three
 * pictures, and has displayImage fill one slot per picture in order. displayImage loads the image
 * with Glide and attaches a click listener that opens PicPreviewActivity with the tapped index and
 * a copy of the whole list. reset empties the list and runs the same refresh, and verify always
 * passes.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendetro.a.activitys.common.PicPreviewActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定为 2X3 格式
 */

public class PictureGridViewWith6Items extends LinearLayout implements BaseCustomerVew {

    public static final int PIC_SOURCE_TYPE_URL = 1;
    public static final int PIC_SOURCE_TYPE_LOCAL = 2;
    public static final int MAX_CULUMNS = 3;

    private TextView mTVTitle;
    private LinearLayout picLayout;
    private LinearLayout mLayoutRow1;
    private LinearLayout mLayoutRow2;
    private ImageView mIVItem1;
    private ImageView mIVItem2;
    private ImageView mIVItem3;
    private ImageView mIVItem4;
    private ImageView mIVItem5;
    private ImageView mIVItem6;

    /**
     * The widget's own copy of the pictures. setPictures replaces its contents rather than keeping
     * the caller's list, and the preview intent is built from it at the moment of a tap.
     */
    private List<PicFile> picList;

    public PictureGridViewWith6Items(Context context) {
        super(context);
        init();
    }

    public PictureGridViewWith6Items(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setTitle(String title) {
        if (title != null) {
            mTVTitle.setText(title);
        }
    }

    /**
     * Runs from both constructors. The inflated layout is attached as a single full-width child.
     * The closing updateViews call sees an empty list, so a new widget starts with both its
     * picture area and its title hidden.
     */
    private void init() {

        picList = new ArrayList<PicFile>();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view =inflater.inflate(R.layout.n_view_pic_gridview_with_6_item, null);

        mTVTitle = (TextView) view.findViewById(R.id.pictureGridViewWith6_tv_title);
        picLayout = (LinearLayout) view.findViewById(R.id.pictureGridViewWith6_layout_pictures);
        mLayoutRow1 = (LinearLayout) view.findViewById(R.id.pictureGridViewWith6_layout_row1);
        mIVItem1 = (ImageView) view.findViewById(R.id.pictureGridViewWith6_iv_item1);
        mIVItem2 = (ImageView) view.findViewById(R.id.pictureGridViewWith6_iv_item2);
        mIVItem3 = (ImageView) view.findViewById(R.id.pictureGridViewWith6_iv_item3);
        mLayoutRow2 = (LinearLayout) view.findViewById(R.id.pictureGridViewWith6_layout_row2);
        mIVItem4 = (ImageView) view.findViewById(R.id.pictureGridViewWith6_iv_item4);
        mIVItem5 = (ImageView) view.findViewById(R.id.pictureGridViewWith6_iv_item5);
        mIVItem6 = (ImageView) view.findViewById(R.id.pictureGridViewWith6_iv_item6);

        this.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        updateViews();
    }

    /**
     * 设置图片
     * @param list
     */
    public void setPictures(List<PicFile> list){

        // A null list is ignored and leaves the current pictures shown. An empty list clears them
        // and hides the area. Pictures past the sixth are kept but not displayed.
        if(list!=null){
            this.picList.clear();
            this.picList.addAll(list);

            updateViews();
        }
    }

    /**
     * 更新图片显示
     */
    private void updateViews() {

        if (picList.size() > 0) {
            picLayout.setVisibility(VISIBLE);

            // Slots are set to INVISIBLE rather than GONE, so unused slots still take their space
            // in the row and filled slots keep their position. For example, with 4 pictures row 1
            // shows slots 1-3, and row 2 shows slot 4 followed by two blank spaces.
            mIVItem1.setVisibility(INVISIBLE);
            mIVItem2.setVisibility(INVISIBLE);
            mIVItem3.setVisibility(INVISIBLE);
            mIVItem4.setVisibility(INVISIBLE);
            mIVItem5.setVisibility(INVISIBLE);
            mIVItem6.setVisibility(INVISIBLE);

            // Three or fewer pictures fit in the first row, so the second row is removed from the
            // layout entirely; four to six pictures need it.
            if (picList.size() <= 3) {
                mLayoutRow2.setVisibility(GONE);
            } else {
                mLayoutRow2.setVisibility(VISIBLE);
            }

            // The i <= 5 bound stops at the sixth slot. For example, 8 pictures fill slots 1-6,
            // and the last two are never drawn here, though they are still passed to the preview.
            for (int i = 0; i < picList.size() && i <= 5; i++) {

                switch (i) {

                    case 0:
                        displayImage(mIVItem1, picList.get(i), i);
                        break;
                    case 1:
                        displayImage(mIVItem2, picList.get(i), i);
                        break;
                    case 2:
                        displayImage(mIVItem3, picList.get(i), i);
                        break;
                    case 3:
                        displayImage(mIVItem4, picList.get(i), i);
                        break;
                    case 4:
                        displayImage(mIVItem5, picList.get(i), i);
                        break;
                    case 5:
                        displayImage(mIVItem6, picList.get(i), i);
                        break;
                }
            }
        } else {
            // The non-empty branch never turns the title back on. After an empty list, the title
            // stays hidden until setShowTitle(true) is called.
            setShowTitle(false);
            picLayout.setVisibility(GONE);
        }
    }

    /**
     * 显示图片
     * @param imageView
     * @param picFile
     * @param index
     */
    private void displayImage(ImageView imageView, PicFile picFile, final int index) {

        // The slot must be made visible here because updateViews hid every slot first.
        imageView.setVisibility(VISIBLE);

        // Type 1 loads from getPicLocalPath and any other type loads from getPicUrl. Both show the
        // same loading placeholder and the same failure image.
        if (picFile.getPicType() == 1) {
            Glide.with(getContext()).load(picFile.getPicLocalPath()).placeholder(R.drawable.n_ic_img_loading2).error(R.drawable.n_ic_img_load_failed2).into(imageView);
        } else {
            Glide.with(getContext()).load(picFile.getPicUrl()).placeholder(R.drawable.n_ic_img_loading2).error(R.drawable.n_ic_img_load_failed2).into(imageView);
        }

        // The index is fixed per slot when the listener is set, but the list is copied only on
        // tap. The preview therefore opens at that position within the current pictures, including
        // any beyond the sixth.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("点击图片：" + v.getTag());
                Intent intent = new Intent(getContext(), PicPreviewActivity.class);

                intent.putExtra("index", index);

                PicFileList picFileList = new PicFileList();
                picFileList.getPicFiles().addAll(picList);

                intent.putExtra("picFiles", picFileList);

                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public boolean verify() {
        // Always true, since the widget holds no input to check.
        return true;
    }

    @Override
    public void reset() {
        // Clearing and then refreshing runs the empty branch of updateViews, which hides both the
        // pictures and the title.
        picList.clear();
        updateViews();
    }

    /**
     * 是否显示标题
     * @param b
     */
    public void setShowTitle(boolean b) {

        // Only toggles the title. GONE also frees the space it occupied.
        if (b) {
            mTVTitle.setVisibility(VISIBLE);
        } else {
            mTVTitle.setVisibility(GONE);
        }
    }
}
