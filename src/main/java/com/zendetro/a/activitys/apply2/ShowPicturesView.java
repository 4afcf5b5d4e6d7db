/*
 * Shows up to six pictures in a grid built at runtime inside an inflated container, and opens a
 * full preview when one is tapped. setPictures copies the given list into picList and calls
 * updateView, which clears the container and, by picture count, builds zero to two horizontal rows
 * of image views. Each view is filled by insertPic, which loads the image with Glide from a local
 * path or a server URL and stores the picture's index in the view's content description. The click
 * handler reads that index back and passes it, with a copy of the whole list, to
 * PicPreviewActivity; reset empties the list the same way setPictures(null) does.
 */
package com.zendetro.a.activitys.apply2;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zendetro.a.activitys.common.PicPreviewActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.a.widget.BaseCustomerVew;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class ShowPicturesView extends LinearLayout  implements BaseCustomerVew {
    private final String TAG = getClass().getSimpleName() + "-->";

    public static final int PIC_SOURCE_TYPE_URL = 1;
    public static final int PIC_SOURCE_TYPE_LOCAL = 2;
    /**
     * Indices stored on the views refer to positions in this list, so changing it without another
     * setPictures leaves the views and the preview out of step.
     */
    private List<PicFile> picList;
    private LinearLayout picLayout;
    private boolean required = false;//定义是否必填。
    /**
     * Read only when insertPic loads a server URL, so a change shows on the next setPictures, not
     * on views already built.
     */
    private boolean useSmallPic = true;

    public ShowPicturesView(Context context) {
        super(context);
        init();
    }

    public ShowPicturesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this before anything else, because updateView needs picLayout and
     * picList to exist.
     */
    private void init() {
        picList = new ArrayList<>();
        LayoutInflater.from(getContext()).inflate(R.layout.view_show_pictures, this, true);
        // Rows and image views go into this container, never into the view itself, so clearing it
        // removes every picture.
        picLayout = (LinearLayout) findViewById(R.id.showPicturesView_ll_pictures);//在下方的 updateView 方法中，根据数量来确定最终的内容
    }

    public synchronized void setPictures(List<PicFile> list) {
        if(list != null) {
            // The copy matters when the caller passes the list from getPictures: without it, the
            // clear below would empty that same list and addAll would add nothing.
            list = new ArrayList<>(list);
        }
        // A null argument just clears the list, which then renders as an empty container.
        picList.clear();
        if(list != null) {
            picList.addAll(list);
        }
        updateView();
    }

    /**
     * Returns the live internal list, not a copy; editing it does not rebuild the views.
     */
    public List<PicFile> getPictures(){
        return picList;
    }

    /**
     * Only affects views built afterwards, so call it before setPictures.
     */
    public void useSmallPic(boolean useSmall){
        useSmallPic = useSmall;
    }

    private void updateView() {
        // Removing everything first makes repeated calls rebuild the grid rather than append to
        // it.
        picLayout.removeAllViews();//将图片布局中的内容全部移除
        if(picList.size() == 0) {
            return;
        }
        LinearLayout ll_row1 = new LinearLayout(getContext());
        LinearLayout ll_row2 = new LinearLayout(getContext());
        ll_row1.getViewTreeObserver();
        ll_row2.getViewTreeObserver();
        // The same params object is used for both rows and is passed again to addView below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_row1.setLayoutParams(layoutParams);
        ll_row2.setLayoutParams(layoutParams);
        // Only counts one to six match a branch, so any larger count leaves picLayout empty after
        // the clear.
        if(picList.size() == 1) {
            // 160 - 4 * 10 gives 120 dp; with a wrap-content width and adjusted bounds, the width
            // follows the image's aspect ratio, and the single picture goes straight into
            // picLayout with no row.
            int picHeight = AppUtil.dip2px(getContext(), 160 - 4 * 10);//120
            LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, picHeight);
            llps.setMargins(0,0,0,0);
            AppCompatImageView aciv = new AppCompatImageView(getContext());
            aciv.setLayoutParams(llps);
            aciv.setAdjustViewBounds(true);
            aciv.setScaleType(ImageView.ScaleType.FIT_CENTER);//设置居中显示，不裁剪图片
            insertPic(picLayout, aciv, 0);
        } else if(picList.size() == 2) {
            //一行两张
            ll_row1.setWeightSum(1.0f);
            picLayout.addView(ll_row1, layoutParams);
            // Two pictures are 90 dp tall.
            int picHeight = AppUtil.dip2px(getContext(), 90);
            // Width 0 with weight 0.4 in a row whose weightSum is 1.0 gives each picture 40% of
            // the row, so the pair fills 80% and the rest stays empty; the 3 dp right margin
            // spaces them.
            LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(0, picHeight);
            llps.setMargins(0,0, AppUtil.dip2px(getContext(), 3),0);
            llps.weight = 0.4f;//固定比例
            for(int i = 0 ; i < 2 ; i ++) {
                AppCompatImageView aciv = new AppCompatImageView(getContext());
                // The one llps object is shared by every view in the row, so changing it later
                // would change all of them.
                aciv.setLayoutParams(llps);
                aciv.setAdjustViewBounds(true);
                aciv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                insertPic(ll_row1, aciv, i);
            }
        } else if(picList.size() == 3) {
            //一行三张
            picLayout.addView(ll_row1, layoutParams);
            // 160 - 4 * 20 gives 80 dp; with no weightSum set, the three weight-1 views split the
            // row evenly.
            int picHeight = AppUtil.dip2px(getContext(), 160 - 4 * 20);
            LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, picHeight);
            llps.setMargins(0,0, AppUtil.dip2px(getContext(), 3),0);
            llps.weight = 1f;//固定比例
            for(int i = 0 ; i < 3 ; i ++) {
                AppCompatImageView aciv = new AppCompatImageView(getContext());
                aciv.setLayoutParams(llps);
                aciv.setAdjustViewBounds(true);
                aciv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                insertPic(ll_row1, aciv, i);
            }
        } else if(picList.size() == 4) {
            //一行两张，开启两行
            ll_row1.setWeightSum(1.0f);
            ll_row2.setWeightSum(1.0f);
            picLayout.addView(ll_row1, layoutParams);
            picLayout.addView(ll_row2, layoutParams);
            int picHeight = AppUtil.dip2px(getContext(), 160 - 4 * 20);
            LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(0, picHeight);
            // The 3 dp top margin separates the two rows, and the 3 dp right margin separates the
            // pictures within a row.
            llps.setMargins(0,AppUtil.dip2px(getContext(), 3),AppUtil.dip2px(getContext(), 3),0);
            llps.weight = 0.4f;//固定比例
            for(int i = 0 ; i < 2 ; i ++) {
                AppCompatImageView aciv = new AppCompatImageView(getContext());
                aciv.setLayoutParams(llps);
                aciv.setAdjustViewBounds(true);
                aciv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                insertPic(ll_row1, aciv, i);
            }
            for(int i = 2 ; i < 4 ; i ++) {
                AppCompatImageView aciv = new AppCompatImageView(getContext());
                aciv.setLayoutParams(llps);
                aciv.setAdjustViewBounds(true);
                aciv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                insertPic(ll_row2, aciv, i);
            }
        } else if(picList.size() == 5 || picList.size() == 6) {
            //一行三张，然后两行
            picLayout.addView(ll_row1, layoutParams);
            picLayout.addView(ll_row2, layoutParams);
            int picHeight = AppUtil.dip2px(getContext(), 160 - 4 * 20);
            LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, picHeight);
            llps.setMargins(0,AppUtil.dip2px(getContext(), 3),AppUtil.dip2px(getContext(), 3),0);
            llps.weight = 1f;//固定比例
            // Indices 0 to 2 fill row one and the rest fill row two, so five pictures give 3 + 2
            // and six give 3 + 3.
            for(int i = 0 ; i < picList.size() ; i ++) {
                if(i<3) {
                    AppCompatImageView aciv = new AppCompatImageView(getContext());
                    aciv.setLayoutParams(llps);
                    aciv.setAdjustViewBounds(true);
                    aciv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    insertPic(ll_row1, aciv, i);
                } else {
                    AppCompatImageView aciv = new AppCompatImageView(getContext());
                    aciv.setLayoutParams(llps);
                    aciv.setAdjustViewBounds(true);
                    aciv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    insertPic(ll_row2, aciv, i);
                }
            }
        }
    }

    private void insertPic(LinearLayout layout, AppCompatImageView aciv, final int index) {
        // The index is kept on the view so the click handler can find which picture was tapped
        // without holding the loop variable.
        aciv.setContentDescription(String.valueOf(index));
        // Type 1 loads from the local file path; every other type loads from the server path in
        // getPicUrl.
        if(picList.get(index).getPicType() == 1) {
            Glide.with(getContext())
                    .load(picList.get(index).getPicLocalPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.bg_pic_load_failed2)
                    .into(aciv);
        } else {
            if(useSmallPic) {
                // The thumbnail address comes from StringUtil.getSmallImageUrl.
                Glide.with(getContext())
                        .load(StringUtil.getSmallImageUrl(picList.get(index).getPicUrl()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.bg_pic_load_failed2)
                        .into(aciv);
            } else {
                // The full image loads from NetworkConfig.BASE_FILE_URL with the stored relative
                // path appended.
                Glide.with(getContext())
                        .load(NetworkConfig.BASE_FILE_URL + picList.get(index).getPicUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.bg_pic_load_failed2)
                        .into(aciv);
            }
        }
        aciv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PicPreviewActivity.class);
                // Parses back the index written into the content description in insertPic.
                intent.putExtra("index", Integer.parseInt(v.getContentDescription().toString()));
                PicFileList picFileList = new PicFileList();
                // The list is copied at click time, so the preview gets the pictures as they are
                // then, not as they were when the views were built.
                picFileList.getPicFiles().addAll(picList);
                intent.putExtra("picFiles", picFileList);
                getContext().startActivity(intent);
            }
        });
        layout.addView(aciv);
    }

    @Override
    public void reset() {
        // Clears both the list and the displayed pictures.
        setPictures(null);
    }

    @Override
    public boolean verify() {
        return false;
    }
}
