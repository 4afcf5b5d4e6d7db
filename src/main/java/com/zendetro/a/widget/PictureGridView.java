/*
 * Shows an optional title over a grid of pictures laid out three per row. setPictures and reset
 * replace picList and call updateView, which discards every row and rebuilds the grid. For each
 * picture it loads either a local path or a URL, and URL pictures load plain or rounded.
 * isRoundable is read only when updateView runs, so setRoundablePicAndHideTitle must be called
 * before setPictures for rounding to show. Tapping a filled cell opens the preview activity with a
 * copy of the list and that cell's index.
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

public class PictureGridView extends LinearLayout implements BaseCustomerVew {

    public static final int MAX_CULUMNS = 3;

    public static final int PIC_SOURCE_TYPE_URL = 1;
    public static final int PIC_SOURCE_TYPE_LOCAL = 2;


    protected final String TAG = this.getClass().getSimpleName() + "-->>";

    private LinearLayout picLayout;
    private List<PicFile> picList;

    private TextView mTVTitle;

    private boolean isRoundable = false;

    public PictureGridView(Context context) {
        super(context);
        init();
    }

    public PictureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setTitle(String title){
        if(title != null){
            mTVTitle.setText(title);
        }
    }

    /**
     * The one-argument setTextSize takes the size as sp. color is a color resource id resolved
     * here, not a color value.
     */
    public void setTtitleSizeAndColor(int sizeInSp, int color){
        mTVTitle.setTextSize(sizeInSp);
        mTVTitle.setTextColor(getContext().getResources().getColor(color));
    }

    private void init(){
        picList = new ArrayList<>();
        View pictureGridView = LayoutInflater.from(getContext()).inflate(R.layout.n_view_pic_gridview, null);
        mTVTitle = (TextView) pictureGridView.findViewById(R.id.pictureGridView_tv_title);
        picLayout = (LinearLayout) pictureGridView.findViewById(R.id.pictureGridView_layout_pictures);
        picLayout.removeAllViews();
        addView(pictureGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // With the list still empty, rowMax is 0, so the grid starts with no rows.
        updateView();
    }

    public void setPictures(List<PicFile> pictures){
        // A null argument is ignored and the current pictures stay. Otherwise the entries are
        // copied into picList, so later changes to the caller's list do not show until setPictures
        // is called again.
        if(pictures != null){
            picList.clear();
            picList.addAll(pictures);
            updateView();
        }
    }

    /**
     * 设置图片为有圆角的图片，同时隐藏标题
     */
    public void setRoundablePicAndHideTitle(){
        mTVTitle.setVisibility(View.GONE);
        isRoundable = true;
    }
    private void updateView(){
        picLayout.removeAllViews();
        // Every row gets a fixed height from resources and a bottom margin. All rows share the
        // same params object.
        int rowHeight = getResources().getDimensionPixelOffset(R.dimen.PicGridViewItemHeight);
        int margin_XS = getResources().getDimensionPixelOffset(R.dimen.margin_XS);
        LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
        rowLayoutParams.setMargins(0, 0, 0, margin_XS);
        LinearLayout row = null;
        // Each cell fills its row with weight 1, so the three cells of a row share its width
        // equally.
        LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        picParams.setMargins(margin_XS, margin_XS, margin_XS, margin_XS);
        picParams.weight = 1;
        // The row count is the picture count divided by three, rounded up. For example, 7 pictures
        // give 7 / 3 = 2 plus 1 for the remainder, which makes 3 rows and 9 cells, with cells 7
        // and 8 left empty.
        int rowMax = picList.size() % 3 == 0 ? picList.size()/3 : picList.size() / 3 + 1;
        for(int index = 0; index < rowMax*3; index++){
            // A new row starts at indices 0, 3, 6 and so on. row is never null at the addView
            // below, because index 0 always creates one.
            if(index % 3 == 0){
                row = new LinearLayout(getContext());
                row.setLayoutParams(rowLayoutParams);
                picLayout.addView(row, rowLayoutParams);
            }
            final ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(picParams);
            imageView.setAdjustViewBounds(true);
            // The cell's index is stored as its content description. The click handler parses it
            // back to choose the preview position.
            imageView.setContentDescription(String.valueOf(index));

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Cells past the end of the list stay blank and get no click listener; they only keep
            // the row's cell widths even.
            if(index < picList.size()){
                // 类型为1的图片从本地路径加载，其余从网络地址加载
                if(picList.get(index).getPicType() == 1){
                    Glide.with(getContext()).load(picList.get(index).getPicLocalPath())
                            .placeholder(R.drawable.n_ic_img_loading2)
                            .error(R.drawable.n_ic_img_load_failed2)
                            .into(imageView);
                }else {
                    if(isRoundable){
                        Glide.with(getContext()).load(picList.get(index).getPicUrl())
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.drawable.n_ic_img_loading2)
                                .error(R.drawable.n_ic_img_load_failed2).into(new BitmapImageViewTarget(imageView) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable roundedBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                                        // The corner radius is fixed at 10 pixels for rounded URL
                                        // pictures. Pictures loaded from a local path are never
                                        // rounded.
                                        roundedBitmapDrawable.setCornerRadius(10);
                                        imageView.setImageDrawable(roundedBitmapDrawable);
                                    }
                                });
                    }else {
                        Glide.with(getContext()).load(picList.get(index).getPicUrl())
                                .placeholder(R.drawable.n_ic_img_loading2)
                                .error(R.drawable.n_ic_img_load_failed2)
                                .into(imageView);
                    }
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), PicPreviewActivity.class);
                        intent.putExtra("index", Integer.parseInt(v.getContentDescription().toString()));
                        PicFileList picFileList = new PicFileList();
                        // The preview gets a copy of the whole list, not just the tapped picture.
                        picFileList.getPicFiles().addAll(picList);
                        intent.putExtra("picFiles", picFileList);
                        getContext().startActivity(intent);
                    }
                });
            }
            row.addView(imageView);
        }
    }

    @Override
    public void reset() {
        // Clearing the list and then rebuilding leaves the grid with no rows.
        picList.clear();
        updateView();
    }

    public void setShowTitle(boolean showTitle){
        if(showTitle){
            mTVTitle.setVisibility(VISIBLE);
        }else {
            mTVTitle.setVisibility(GONE);
        }
    }

    @Override
    public boolean verify() {
        return true;
    }
}
