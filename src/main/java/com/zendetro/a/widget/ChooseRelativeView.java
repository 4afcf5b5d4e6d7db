/*
 * A form field for choosing client-related contacts, shown as a horizontal row of round avatars
 * with names, followed by an add button. Tapping add starts a contact-selection activity for a
 * result and passes it the ids already chosen. The host activity takes that result and passes the
 * contacts to addRelative, which rebuilds the row from scratch. choosedContacts and the cells in
 * mLLList change together: each contact adds one cell, and that cell's delete icon removes both.
 * getIds and getNames turn the selection into comma-separated strings, and verify enforces the
 * required flag.
 */
package com.zendetro.a.widget;

import com.zendetro.a.network.NetworkConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.fragments.CheckAndSelectContactActivity;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户关联人选择View
 */

public class ChooseRelativeView extends LinearLayout implements BaseCustomerVew,View.OnClickListener {
    /**
     * The host must match this code in its activity-result handling before it calls addRelative.
     */
    public static final int requestCodeRelative = 33060;
    private LinearLayout mLLList;
    private AppCompatImageView mIVAdd;
    private HorizontalScrollView mScrollView;
    private AppCompatTextView mTVTitle;

    private boolean required = false;
    private boolean canEdit = true;

    private String titleName,applyType;
    private List<CorpContact> choosedContacts = new ArrayList<>();
    private AppCompatTextView mTvHint;

    public ChooseRelativeView(Context context) {
        super(context);
        init();
    }

    public ChooseRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Only shows or hides the add button. Cells already built keep or lack their delete icons as
     * decided when they were added, so set this before contacts are added.
     */
    public void canEdit(boolean canEdit) {
        this.canEdit = canEdit;
        if (canEdit) {
            mIVAdd.setVisibility(VISIBLE);
        } else {
            mIVAdd.setVisibility(GONE);
        }
    }

    /**
     * The add button must remain the last child of mLLList. onRelative inserts each cell just
     * before it, and reset and addRelative add it back after clearing.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_approver, null);
        mLLList = view.findViewById(R.id.view_approver_list);
        mIVAdd = view.findViewById(R.id.view_approver_add);
        mIVAdd.setOnClickListener(this);
        mScrollView = view.findViewById(R.id.view_approver_scrollView);
        mTVTitle = view.findViewById(R.id.view_approver_title);
        mTVTitle.setText("客户关联人");
        mTvHint = view.findViewById(R.id.text_hint);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        //打开选择联系人界面
        List<String> ids = new ArrayList<>();
        // Gathers the ids of the current choices for the "ids" extra. The ArrayList cast holds
        // because ids is built as one, and the Activity cast requires an Activity context.
        for (CorpContact contact : choosedContacts) {
            ids.add(contact.getId());
            Log.e("===",contact.getId());
        }
        Intent intent = new Intent(getContext(), CheckAndSelectContactActivity.class);
        intent.putExtra("mode", 3);
        intent.putExtra("ids", (ArrayList<String>) ids);
        ((Activity)getContext()).startActivityForResult(intent, requestCodeRelative);
    }

    /**
     * Null input leaves the current selection as it is. Otherwise it clears the cells and the
     * list, puts the add button back as the only child, and adds each contact in order through
     * onRelative. The result then matches the returned list exactly, except that null entries show
     * a toast and are skipped.
     */
    public void addRelative(CorpContactList contactList) {
        if (contactList != null) {
            mLLList.removeAllViews();
            mLLList.addView(mIVAdd);
            choosedContacts.clear();
            List<CorpContact> list = contactList.getContacts();
            for (CorpContact contact : list) {
                onRelative(contact);
            }
        }
    }

    /**
     * 添加一个联系人
     */
    public void onRelative(final CorpContact corpContact) {
        if (corpContact == null) {
            Toast.makeText(getContext(), "您选择的人不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // The contact is added to the list before its view is built. Duplicates are not checked,
        // so a contact passed twice gets two cells.
        choosedContacts.add(corpContact);
        LinearLayout.LayoutParams allParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The avatar is 35 by 35 and the delete badge 14 by 14, with a 15 right margin between
        // cells. Each value goes through AppUtil.dip2px before it is used as a layout size.
        int width = 35;
        int height = 35;
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(AppUtil.dip2px(getContext(), width),
                AppUtil.dip2px(getContext(), height));
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        allParams.setMargins(0, 0, AppUtil.dip2px(getContext(), 15), 0);
        int deleteWidth = 14;
        int deleteHeight = 14;
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
                AppUtil.dip2px(getContext(), deleteWidth),
                AppUtil.dip2px(getContext(), deleteHeight));
        // These two rules pin the delete badge to the avatar's top-right corner.
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(allParams);
        layout.setGravity(Gravity.CENTER);
        final RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(imageParams);
        final AppCompatImageView imageView = new AppCompatImageView(getContext());
        imageView.setLayoutParams(ivParams);
        // Loads the avatar from BASE_FILE_URL plus the head URL as a center-cropped bitmap, cached
        // on disk, with ic_avatar shown on error. setResource wraps the bitmap in a circular
        // drawable, so it appears round.
        Glide.with(getContext()).load(NetworkConfig.BASE_FILE_URL+corpContact.getHeadUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_avatar).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
        relativeLayout.addView(imageView);
        //        右上角删除图标
        AppCompatImageView delete = new AppCompatImageView(getContext());
        delete.setLayoutParams(deleteParams);
        delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        delete.setPadding(AppUtil.dip2px(getContext(), 3), 0, 0, AppUtil.dip2px(getContext(), 3));
        delete.setAdjustViewBounds(true);
        delete.setImageResource(R.drawable.ic_delete);
        // Removes this cell, then removes the contact with remove(Object), which matches by
        // equals. With duplicate entries, the first equal contact in the list is the one removed.
        delete.setOnClickListener(view1 -> {
            mLLList.removeView(layout);
            choosedContacts.remove(corpContact);
        });
        // The badge is attached only if canEdit was true when this cell was built.
        if (canEdit) {
            relativeLayout.addView(delete);
        }

        AppCompatTextView textView = new AppCompatTextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(10f);
        textView.setText(corpContact.getName());
        layout.addView(relativeLayout);
        layout.addView(textView);

        // Index childCount - 1 puts the cell just before the add button. With two cells plus the
        // button (count 3), the new cell goes to index 2.
        mLLList.addView(layout, mLLList.getChildCount() - 1);
        //        如果超过屏幕，滚动到最右侧
        mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_RIGHT));
    }

    public List<CorpContact> getChoosedContacts() {
        return choosedContacts;
    }

    /**
     * Appends each id followed by a comma, then drops the last comma. Ids 7 and 9 give "7,9", and
     * an empty selection gives "".
     */
    public String getIds() {
        StringBuilder sb = new StringBuilder();
        for (CorpContact contact : choosedContacts) {
            sb.append(contact.getId());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    /**
     * Joins names in the same way as getIds, in the order the contacts were added.
     */
    public String getNames() {
        StringBuilder sb = new StringBuilder();
        for (CorpContact contact : choosedContacts) {
            sb.append(contact.getName());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public boolean verify() {
        //如果为必选
        if (required) {
            // A required field fails with a toast only when no contacts are chosen.
            if (choosedContacts.size() == 0) {
                Toast.makeText(getContext(), "请选择客户关联人", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void reset() {
        // Clears the selection and all cells, then adds the add button back. Its visibility is
        // left as canEdit last set it.
        choosedContacts.clear();
        mLLList.removeAllViews();
        mLLList.addView(mIVAdd);
    }
}
