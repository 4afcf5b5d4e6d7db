/*
 * A form field that lets the user pick approvers and shows each one as a round avatar with a name
 * in a horizontal strip. Tapping the add icon opens ChooseApprovalPersonActivity for a result, and
 * the host Activity must pass its onActivityResult to addApprover, which hands the returned
 * ApprovalPerson to onApprover. onApprover, setOutsideDataToContact and each item's delete icon
 * change contactList and mLLList together so the two stay in step, and each then sets the add
 * icon's visibility by comparing the list size with maxSize. verify() and reset() come from
 * BaseCustomerVew so a form can check or clear this field.
 */
package com.zendetro.a.activitys.apply2;

import com.zendetro.a.network.NetworkConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.zendetro.a.activitys.apply.ChooseApprovalPersonActivity;
import com.zendetro.a.beans.apply.ApprovalPerson;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.widget.BaseCustomerVew;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseApproverView extends LinearLayout implements BaseCustomerVew,
        View.OnClickListener {

    /**
     * Row holding one vertical item per chosen approver; new items go in before its last child,
     * which reset() sets to mIVAdd.
     */
    private LinearLayout mLLList;
    private AppCompatImageView mIVAdd;
    private AppCompatTextView mTvHint;
    private HorizontalScrollView mScrollView;
    /**
     * Passed to startActivityForResult in onClick and matched in addApprover; it is public, so
     * changing it after a pick has been launched makes that result be ignored.
     */
    public int requestCodeApprover = 0x8123;
    private AppCompatTextView mTVTitle;
    /**
     * When true, verify() fails while contactList is empty.
     */
    private boolean required = false;
    /**
     * Decides whether new items get a delete icon and whether reset() shows the add icon.
     */
    private boolean canEdit = true;
    private String titleName;

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    /**
     * Sent as the "applyType" extra to the picker; it stays null until setApplyType is called.
     */
    private String applyType;

    /**
     * Chosen approvers in the order they were added; getContactList returns this same instance, so
     * callers see later additions and removals.
     */
    private List<ApprovalPerson> contactList = new ArrayList<>();

    /**
     * Once contactList reaches this size the add icon is hidden; with 1, a single pick hides it
     * until that item is deleted.
     */
    private int maxSize = 1;

    public ChooseApproverView(Context context) {
        super(context);
        init();
    }

    public ChooseApproverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Only switches the add icon; delete icons already attached to shown items stay as they are,
     * and the new value applies to items added afterwards.
     */
    public void canEdit( boolean ce) {
        canEdit = ce;
        if (canEdit) {
            mIVAdd.setVisibility(VISIBLE);
        } else {
            mIVAdd.setVisibility(GONE);
        }
    }

    public List<ApprovalPerson> getContactList() {
        return contactList;
    }

    /**
     * The layout is inflated with no parent, so its root's own layout params are dropped and the
     * MATCH_PARENT width and WRAP_CONTENT height given to addView apply instead; every view field
     * is assigned here, so this must run before any other method.
     */
    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_approver, null);
        mLLList = rootView.findViewById(R.id.view_approver_list);
        mIVAdd = rootView.findViewById(R.id.view_approver_add);

        mIVAdd.setOnClickListener(this);

        mScrollView = rootView.findViewById(R.id.view_approver_scrollView);
        mTVTitle = rootView.findViewById(R.id.view_approver_title);
        mTvHint = rootView.findViewById(R.id.text_hint);

        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void onClick(View v) {
        // The cast needs the view to be created with an Activity context; any other Context throws
        // ClassCastException here.
        Intent intent = new Intent(getContext(),
                ChooseApprovalPersonActivity.class);
        intent.putExtra("applyType",applyType);
        ((Activity) getContext()).startActivityForResult(intent,
                requestCodeApprover);
    }

    public void setCheckContactName(String name) {
        titleName = name;
    }

    public void setTvHintVisible(int visible){
        mTvHint.setVisibility(visible);
    }

    /**
     * Results for other request codes, cancelled picks and null data are ignored; a result whose
     * "approval" extra is missing reaches onApprover as null and shows the not-found toast.
     */
    public void addApprover(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeApprover && resultCode == Activity.RESULT_OK && data != null) {
                ApprovalPerson approval = (ApprovalPerson) data.getSerializableExtra("approval");
                onApprover(approval);
        }
    }

    /**
     * 外部传递进来的默认审批人列表数据
     *
     * @param dataList 审批人列表
     */
    public void setOutsideDataToContact(List<ApprovalPerson> dataList) {
        // Each entry goes through onApprover, so a null entry shows the toast and a null list
        // throws; entries past maxSize are still added, and the limit only hides the add icon.
        for (int i = 0; i < dataList.size(); i++) {
            onApprover(dataList.get(i));
        }
    }

    /**
     * Adds the person to the list, updates the add icon, then builds an item: a 35dp frame holding
     * the avatar and, when editable, a 14dp delete icon pinned top-right, followed by the name in
     * 10sp text.
     */
    public void onApprover(final ApprovalPerson contacts) {
        if (contacts == null) {
            Toast.makeText(getContext(), "您选择的人不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        contactList.add(contacts);

        // With maxSize 1, the first pick makes the size 1, and 1 >= 1 hides the icon.
        if (contactList.size() >= maxSize) {
            mIVAdd.setVisibility(GONE);
        } else {
            mIVAdd.setVisibility(VISIBLE);
        }

        LayoutParams layoutParams_frame = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams layoutParams_head = new LayoutParams(AppUtil.dip2px(getContext(), 35), AppUtil.dip2px(getContext(), 35));
        RelativeLayout.LayoutParams layoutParams_image = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams_frame.setMargins(0, 0, AppUtil.dip2px(getContext(), 15), 0);

        RelativeLayout.LayoutParams layoutParams_delete = new RelativeLayout.LayoutParams(AppUtil.dip2px(getContext(), 14), AppUtil.dip2px(getContext(), 14));
        layoutParams_delete.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams_delete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        final LinearLayout item_ll = new LinearLayout(getContext());
        item_ll.setOrientation(LinearLayout.VERTICAL);
        item_ll.setLayoutParams(layoutParams_frame);
        item_ll.setGravity(Gravity.CENTER);

        final RelativeLayout frame = new RelativeLayout(getContext());
        frame.setLayoutParams(layoutParams_head);


        final AppCompatImageView img_head = new AppCompatImageView(getContext());
        img_head.setLayoutParams(layoutParams_image);
        //加载图片
        Glide.with(getContext()).load(NetworkConfig.BASE_FILE_URL + contacts.getHeadUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_avatar).into(new BitmapImageViewTarget(img_head) {
            @Override
            protected void setResource(Bitmap resource) {
                // Wrapping the loaded bitmap in a circular RoundedBitmapDrawable is what makes the
                // avatar round; the default target would show it square.
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                view.setImageDrawable(circularBitmapDrawable);
            }
        });
        frame.addView(img_head);
        final AppCompatImageView img_delete = new AppCompatImageView(getContext());
        img_delete.setLayoutParams(layoutParams_delete);
        img_delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Left and bottom padding shrink the drawing area, so the glyph sits toward the top-right
        // corner of its 14dp bounds.
        img_delete.setPadding(AppUtil.dip2px(getContext(), 3), 0, 0, AppUtil.dip2px(getContext(), 3));
        img_delete.setAdjustViewBounds(true);
        img_delete.setImageResource(R.drawable.ic_delete);
        // Removes this item's view and the person (matched by equals), then sets the add icon
        // again; with maxSize 1, deleting the only approver brings the icon back.
        img_delete.setOnClickListener(v -> {
            mLLList.removeView(item_ll);
            contactList.remove(contacts);
            if (contactList.size() >= maxSize) {
                mIVAdd.setVisibility(GONE);
            } else {
                mIVAdd.setVisibility(VISIBLE);
            }
        });
        if (canEdit) {
            frame.addView(img_delete);
        }

        LayoutParams layoutParams_name = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        AppCompatTextView tv_name = new AppCompatTextView(getContext());
        tv_name.setLayoutParams(layoutParams_name);
        tv_name.setGravity(Gravity.CENTER);
        tv_name.setTextSize(10f);
        tv_name.setText(contacts.getName());
        item_ll.addView(frame);
        item_ll.addView(tv_name);
        // Inserting before the last child keeps the add icon at the end; on an empty row
        // getChildCount() - 1 is -1, which ViewGroup treats as appending.
        mLLList.addView(item_ll, mLLList.getChildCount() - 1);
        // Posted so the scroll runs after the new item is laid out; scrolling at once would stop
        // short of it.
        mScrollView.post(() -> mScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT));

    }

    /**
     * 设置标题
     *
     * @param title 标题名称
     */
    public void setTitle(String title) {
        // A null or empty title leaves the current title unchanged.
        if (!TextUtils.isEmpty(title)) {
            mTVTitle.setText(title);
        }
    }

    @Override
    public boolean verify() {
        // An optional field always passes; a required one fails, with a toast, only when no
        // approver is chosen.
        if (required) {
            if (contactList.size() == 0) {
                Toast.makeText(getContext(), "请选择审批人", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void reset() {
        // Removing every child also drops mIVAdd, so it is added back as the last child to keep
        // the insert-before-last rule in onApprover working.
        contactList.clear();
        mLLList.removeAllViews();
        mLLList.addView(mIVAdd);
        mIVAdd.setVisibility(canEdit ? VISIBLE : GONE);
    }

}
