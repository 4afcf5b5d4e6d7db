/*
 * Lists the departments and the people a post is visible to, both passed in through the launching
 * intent. initData reads the two lists and the openType code, then attaches an adapter only to the
 * sections that code asks for: "3" departments, "4" people, "5" both. Both inner adapters read
 * straight from the activity's list fields and reuse one row layout. Department rows hide the
 * avatar, while person rows load a round avatar with Glide.
 */
package com.zendetro.a.activitys.blog;

import com.zendetro.a.network.NetworkConfig;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.wqzs.R;

import java.util.List;

/**
 * 可见范围详情页
 */
public class VisibleDetailActivity extends BaseActivity {

    /**
     * Department rows and person rows live in separate lists; the two text views are section
     * labels whose visibility follows openType.
     */
    private RecyclerView mRVDept;
    private RecyclerView mRVPerson;
    private AppCompatTextView mTVDept;
    private AppCompatTextView mTVPerson;

    /**
     * Filled once in initData. The adapters keep no copy and index these fields on every bind, so
     * a section's list must be non-null once its adapter is attached.
     */
    private List<CorpDept> deptList;
    private List<CorpContact> contactList;
    private DeptAdapter deptAdapter;
    private ContactAdapter contactAdapter;

    /**
     * Code that picks the visible sections; only "3", "4" and "5" have an effect.
     */
    private String openType;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_visible_detail);
    }

    @Override
    protected void initUI() {
        mRVDept = findViewById(R.id.blogVisibleDetail_rl_dept);
        mRVPerson = findViewById(R.id.blogVisibleDetail_rl_person);

        mTVDept = findViewById(R.id.blogVisibleDetail_tv_dept);
        mTVPerson = findViewById(R.id.blogVisibleDetail_tv_person);

        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("公开范围");
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // The casts are unchecked, so element types are only checked when a row is bound.
        deptList = (List<CorpDept>) extras.getSerializable("departItem");
        contactList = (List<CorpContact>) extras.getSerializable("userItem");
        openType = extras.getString("openType");

        // With a null or empty openType, or any other value, no adapter is attached. Neither list
        // then shows rows, and the labels keep their layout visibility.
        if (!TextUtils.isEmpty(openType)) {
            switch (openType) {
                // The person list gets no adapter here, so it stays empty even if userItem carried
                // entries.
                case "3": // 部门
                    mTVDept.setVisibility(View.VISIBLE);
                    mTVPerson.setVisibility(View.GONE);

                    deptAdapter = new DeptAdapter();
                    mRVDept.setLayoutManager(new LinearLayoutManager(VisibleDetailActivity.this));
                    mRVDept.setAdapter(deptAdapter);
                    break;
                case "4": // 人员
                    mTVDept.setVisibility(View.GONE);
                    mTVPerson.setVisibility(View.VISIBLE);

                    contactAdapter = new ContactAdapter();
                    mRVPerson.setLayoutManager(new LinearLayoutManager(VisibleDetailActivity.this));
                    mRVPerson.setAdapter(contactAdapter);
                    break;
                // Each RecyclerView gets its own LinearLayoutManager because one manager instance
                // cannot be attached to two RecyclerViews.
                case "5": // 部门和人员
                    mTVDept.setVisibility(View.VISIBLE);
                    mTVPerson.setVisibility(View.VISIBLE);

                    deptAdapter = new DeptAdapter();
                    mRVDept.setLayoutManager(new LinearLayoutManager(VisibleDetailActivity.this));
                    mRVDept.setAdapter(deptAdapter);

                    contactAdapter = new ContactAdapter();
                    mRVPerson.setLayoutManager(new LinearLayoutManager(VisibleDetailActivity.this));
                    mRVPerson.setAdapter(contactAdapter);
                    break;
            }
        }
    }

    /**
     * Inner rather than static, so it reads the activity's deptList directly; it shares the
     * item_blog_agree layout with ContactAdapter.
     */
    class DeptAdapter extends RecyclerView.Adapter<DeptAdapter.DeptViewHolder> {

        @Override
        public DeptAdapter.DeptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog_agree, parent, false);
            return new DeptViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(DeptViewHolder holder, final int position) {
            String name = deptList.get(position).getDepartName();

            holder.name.setText(name);
        }

        @Override
        public int getItemCount() {
            // Row count follows deptList, so an empty list shows no rows.
            return deptList.size();
        }

        class DeptViewHolder extends RecyclerView.ViewHolder {

            AppCompatImageView avatar;
            AppCompatTextView name;

            public DeptViewHolder(View itemView) {
                super(itemView);

                avatar = itemView.findViewById(R.id.blogAgree_avatar);
                // The avatar is hidden once when the holder is made and binding never shows it
                // again, so recycled department rows stay text-only.
                avatar.setVisibility(View.GONE);
                name = itemView.findViewById(R.id.blogAgree_name);
            }
        }
    }

    class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

        @Override
        public ContactAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog_agree, parent, false);
            return new ContactViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ContactViewHolder holder, final int position) {
            // headUrl is appended to the file base URL as is, with no separator added.
            String headUrl = contactList.get(position).getHeadUrl();
            String name = contactList.get(position).getName();

            // Glide loads a Bitmap, crops it to fill the view, caches every disk form, and falls
            // back to the ic_avatar mipmap on failure. The fallback goes through the target's
            // failure path rather than setResource, so it is not rounded.
            Glide.with(VisibleDetailActivity.this)
                    .load(NetworkConfig.BASE_FILE_URL + headUrl)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.ic_avatar)
                    .into(new BitmapImageViewTarget(holder.avatar) {
                        @Override
                        protected void setResource(final Bitmap resource) {
                            final RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.avatar.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            holder.name.setText(name);
        }

        @Override
        public int getItemCount() {
            return contactList.size();
        }

        /**
         * Unlike DeptViewHolder, this holder keeps the avatar visible.
         */
        class ContactViewHolder extends RecyclerView.ViewHolder {

            AppCompatImageView avatar;
            AppCompatTextView name;

            public ContactViewHolder(View itemView) {
                super(itemView);

                avatar = itemView.findViewById(R.id.blogAgree_avatar);
                name = itemView.findViewById(R.id.blogAgree_name);
            }
        }
    }

}
