/*
 * Lays out remote pictures in a single row that scrolls horizontally. Each addPictures call
 * appends the PicFile to picList and an image view to the inner row, keeping both in the same
 * order. It loads the image through Glide with rounded corners. Tapping an image opens the preview
 * activity with a copy of the whole list and the tapped position. reset empties the list and the
 * row together.
 */
package com.zendetro.a.widget;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zendetro.a.activitys.common.PicPreviewActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行横排的图片列表，横向滑动显示
 */
public class OneLinePicturesList extends LinearLayout implements BaseCustomerVew{

    /**
     * Kept in the same order as the image views, because the preview index is looked up in this
     * list.
     */
    private List<PicFile> picList;

    private HorizontalScrollView mScrollView;

    private LinearLayout mLLPictures;

    public OneLinePicturesList(Context context) {
        super(context);
        initView();
    }

    public OneLinePicturesList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化布局，并将view增加到父窗口
     */
    private void initView() {
        picList = new ArrayList<>();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_one_line_pictures, null);
        mScrollView = (HorizontalScrollView) view.findViewById(R.id.oneLinePictures_scrollView);
        mLLPictures = (LinearLayout) view.findViewById(R.id.oneLinePictures_ll_pictures);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 增加一个图片，增加到视图中去
     *
     * @param picFile       图片bean（不能为null）
     * @param widthInDp     图片宽，单位dp
     * @param heightInDp    图片高，单位dp
     * @param marggin       图片间距，单位dp
     * @param round         圆角弧度 px
     */
    public void addPictures(final PicFile picFile, int widthInDp, int heightInDp, int marggin, final int round) {
        picList.add(picFile);
        // Width, height and spacing arrive in dp and are converted to pixels, but the corner
        // radius is used as given, in pixels.
        int width = AppUtil.dip2px(getContext(), widthInDp);
        int height = AppUtil.dip2px(getContext(), heightInDp);
        int marg = AppUtil.dip2px(getContext(), marggin);
        LayoutParams layoutParams = new LayoutParams(width, height);
        // Only a right margin is set, so spacing follows every picture, including the last one.
        layoutParams.setMargins( 0, 0, marg, 0);
        final AppCompatImageView imageView = new AppCompatImageView(getContext());
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener((v) -> {
            // The index is looked up at click time. If an equal PicFile was added twice, indexOf
            // returns the first position, so both images open the preview at that first entry.
            int index = picList.indexOf(picFile);
            Intent intent = new Intent(getContext(), PicPreviewActivity.class);
            intent.putExtra("index", index);
            PicFileList picFileList = new PicFileList();
            // The preview receives a snapshot of the list as it stands at the moment of the tap.
            picFileList.getPicFiles().addAll(picList);
            intent.putExtra("picFiles", picFileList);
            getContext().startActivity(intent);
        });
        // The file base URL is prefixed to the picture's stored path. The same drawable is shown
        // while loading and on failure, and Glide caches on disk with DiskCacheStrategy.ALL.
        Glide.with(getContext()).load(NetworkConfig.BASE_FILE_URL + picFile.getPicUrl())
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.cus_default_pic)
                .error(R.drawable.cus_default_pic)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable roundedBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        roundedBitmapDrawable.setCornerRadius(round);
                        imageView.setImageDrawable(roundedBitmapDrawable);
                    }
                });
        mLLPictures.addView(imageView);
    }

    /**
     * 增加一个图片到视图中去，圆角默认5px
     *
     * @param picFile       图片bean（不能为null）
     * @param widthInDp     图片宽，单位dp
     * @param heightInDp    图片高，单位dp
     * @param marggin       图片间距，单位dp
     */
    public void addPictures(final PicFile picFile, int widthInDp, int heightInDp, int marggin) {
        addPictures(picFile, widthInDp, heightInDp, marggin, 5);
    }

    @Override
    public void reset() {
        // Clears the list and the row together, so their positions stay aligned for later
        // additions.
        picList = new ArrayList<>();
        mLLPictures.removeAllViews();
    }

    @Override
    public boolean verify() {
        return false;
    }
}
