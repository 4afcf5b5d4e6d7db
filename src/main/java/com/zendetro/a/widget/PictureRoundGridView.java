/*
 * Builds a non-scrolling three-column picture grid below an optional title, with rounded corners
 * available for pictures loaded by URL. The inflated layout supplies the title and an empty
 * pictures container. Each time setPictures or reset changes picList, updateView fills the
 * container with rows created in code. Each filled cell loads through Glide and, when tapped,
 * starts PicPreviewActivity with the cell's index and a fresh copy of the whole list.
 * setRoundablePicAndHideTitle sets the rounding flag, which takes effect at the next rebuild.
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

public class PictureRoundGridView extends LinearLayout implements BaseCustomerVew {

    protected final String TAG = getClass().getSimpleName() + "-->>";

    public static final int PIC_SOURCE_TYPE_URL = 1;
    public static final int PIC_SOURCE_TYPE_LOCAL = 2;
    public static final int MAX_CULUMNS = 3;

    private TextView mTVTitle;
    private LinearLayout picLayout;
    /**
     * Read only by updateView. It is false by default, so cells are drawn with plain corners.
     */
    private boolean isRoundable = false;

    private List<PicFile> picList;

    public PictureRoundGridView(Context context){

        super(context);
        init();
    }

    public PictureRoundGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setTitle(String title){

        if(title!=null){
            mTVTitle.setText(title);
        }
    }

    /**
     * The size is passed straight to setTextSize, which treats it as sp; for example, 16 gives
     * 16sp. colorId is resolved as a color resource.
     */
    public void setTtitleSizeAndColor(int unit, int colorId){
        mTVTitle.setTextSize(unit);
        mTVTitle.setTextColor(getContext().getResources().getColor(colorId));
    }

    private void init(){

        picList = new ArrayList<PicFile>();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view =inflater.inflate(R.layout.n_view_pic_gridview2, null);

        mTVTitle = (TextView) view.findViewById(R.id.pictureGridView_tv_title);
        picLayout = (LinearLayout) view.findViewById(R.id.pictureGridView_layout_pictures);

        // Empties the container so that it holds only the rows added by updateView.
        picLayout.removeAllViews();

        this.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Runs before any pictures are set, so the grid starts with no rows.
        updateView();
    }

    public void setPictures(List<PicFile> list){

        // null leaves the grid as it was, and an empty list rebuilds it empty.
        if(list!=null){

            this.picList.clear();
            this.picList.addAll(list);

            updateView();
        }
    }

    /**
     * Call this before setPictures for it to affect the grid, because the flag is checked only
     * while cells are created.
     */
    public void setRoundablePicAndHideTitle(){

        mTVTitle.setVisibility(GONE);
        isRoundable = true;
    }

    private void updateView() {

        // Removing all rows first keeps repeated refreshes from stacking grids.
        picLayout.removeAllViews();

        int itemHeight = getResources().getDimensionPixelOffset(R.dimen.PicGridViewItemHeight);
        // Rounds the number of rows up. For example, 5 pictures give 5/3 = 1 with remainder 2, so
        // 2 rows of three cells, with the last cell empty.
        int count = (picList.size() % MAX_CULUMNS == 0) ? (picList.size() / MAX_CULUMNS) : (picList.size() / MAX_CULUMNS + 1);
        int margin4PicItem = getResources().getDimensionPixelOffset(R.dimen.margin_XS);

        // Rows share one params object with the fixed item height and a bottom margin. Cells share
        // another with weight 1 and equal margins on every side, which gives three equal columns.
        LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        rowLayoutParams.setMargins(0, 0, 0, margin4PicItem);

        LayoutParams picItemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        picItemLayoutParams.setMargins(margin4PicItem, margin4PicItem, margin4PicItem, margin4PicItem);
        picItemLayoutParams.weight = 1;

        LinearLayout layout = null;

        // Walks every cell of every row, including blanks past the last picture, so a short last
        // row keeps the grid's column widths.
        for (int i = 0; i < count * MAX_CULUMNS; i++) {

            // Because i starts at 0, the first row is created before any cell is added to layout.
            if (i % MAX_CULUMNS == 0) {
                layout = new LinearLayout(getContext());
                layout.setLayoutParams(rowLayoutParams);
                picLayout.addView(layout, rowLayoutParams);
            }

            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(picItemLayoutParams);
            imageView.setAdjustViewBounds(true);
            // The index is stored as text, and the listener parses it back for the preview's
            // "index" extra.
            imageView.setContentDescription(String.valueOf(i));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (i < picList.size()) {

                // Type 1 loads from the local path and is never rounded. Any other type loads from
                // the URL.
                if(picList.get(i).getPicType() == 1){

                    Glide.with(getContext()).load(picList.get(i).getPicLocalPath()).placeholder(R.drawable.n_ic_img_loading2).error(R.drawable.n_ic_img_load_failed2).into(imageView);
                }
                else{

                    if (isRoundable) {

                        // asBitmap makes the target receive a Bitmap, which is then wrapped in a
                        // RoundedBitmapDrawable. The radius of 10 is in pixels.
                        Glide.with(getContext()).load(picList.get(i).getPicUrl()).asBitmap().centerCrop().placeholder(R.drawable.n_ic_img_loading2).error(R.drawable.n_ic_img_load_failed2).into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(10);
                                view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                    } else {

                        Glide.with(getContext()).load(picList.get(i).getPicUrl()).placeholder(R.drawable.n_ic_img_loading2).error(R.drawable.n_ic_img_load_failed2).into(imageView);
                    }
                }

                // Only cells that hold a picture get a listener, so blank cells do nothing when
                // tapped. The list copy is made at tap time.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getContext(), PicPreviewActivity.class);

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

        // Always true, since there is no input to validate.
        return true;
    }

    @Override
    public void reset() {
        // An empty list makes the row count zero, so no rows remain after the rebuild.
        picList.clear();
        updateView();
    }

    public void setShowTitle(boolean b) {
        // GONE removes the title's space as well as hiding it.
        if (b) {
            mTVTitle.setVisibility(VISIBLE);
        } else {
            mTVTitle.setVisibility(GONE);
        }
    }
}
