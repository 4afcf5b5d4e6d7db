/*
 * Shows a paged, pull-to-refresh list of praise entries fetched by POST from
 * "workLog_praiseList.do" and parsed with Gson into a BlogPraiseList. The first load starts in
 * onActivityCreated, a swipe refresh reloads page 1, and the scroll listener calls loadMore once
 * the last row is visible and fewer rows than the server's total are shown. Each response goes
 * into the shared blogPraiseList, which is cleared on page 1 and appended to otherwise, and the
 * adapter reads that list. The isLoading flag is shared by refresh, loadMore and the callback, so
 * overlapping requests are dropped. Tapping a row opens a personal blog or a blog detail screen.
 */
package com.zendetro.a.activitys.blog;

import com.zendetro.a.network.NetworkConfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.beans.blog.BlogPraise;
import com.zendetro.a.beans.blog.BlogPraiseList;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the refresh listener in onCreateView, so onRefresh runs on each swipe-down.
 */
public class BlogPraiseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout mSRLList;
    private RecyclerView mRVItems;
    private LinearLayoutManager mLayoutManager;
    private MyAdapter myAdapter;

    /**
     * Backing list for MyAdapter. It is replaced on page 1 and extended on later pages, always on
     * the network callback.
     */
    private List<BlogPraise> blogPraiseList = new ArrayList<>();
    /**
     * Last parsed response. It stays null until the first success, so the scroll listener cannot
     * page before any data has arrived.
     */
    private BlogPraiseList tempBlogList;
    /**
     * True from the moment a request is posted until onSuccess or onFail runs.
     */
    private boolean isLoading = false;
    /**
     * Page numbers start at 1. A value of 1 also tells onSuccess to clear the old rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isLoading is still false here, so the first argument is true and onSuccess dismisses the
        // progress dialog.
        getPraiseList(!isLoading, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog_praise, container, false);
        mSRLList = (SwipeRefreshLayout) view.findViewById(R.id.blogPraiseFragment_main);
        mRVItems = (RecyclerView) view.findViewById(R.id.blogPraiseFragment_rv_list);
        mSRLList.setOnRefreshListener(this);

        mLayoutManager = new LinearLayoutManager(getContext());
        // The listener reads mLayoutManager and myAdapter, which are both assigned in this method
        // before any scrolling can happen.
        mRVItems.addOnScrollListener(new BlogPraiseFragment.OnScrollListener());
        mRVItems.setLayoutManager(mLayoutManager);
        myAdapter = new MyAdapter();
        mRVItems.setAdapter(myAdapter);

        return view;
    }

    public void loadMore() {
        if (isLoading) {
            return;
        }
        // The page is advanced before the request is sent. onFail steps it back, so a failed page
        // is requested again on the next loadMore.
        pageIndex++;
        getPraiseList(false, false);
    }

    @Override
    public void onRefresh() {
        if (isLoading) {
            return;
        }
        // Going back to page 1 makes onSuccess clear the list, so a refresh replaces the rows
        // instead of appending to them.
        pageIndex = 1;
        getPraiseList(false, false);
    }

    public void getPraiseList(final boolean showProgressDialog, final boolean isSearch) {
        // A search always starts from the first page, whatever was loaded before.
        if (isSearch) {
            pageIndex = 1;
        }

        Parameter parameter = new Parameter(getContext());
        Map<String, String> data = new LinkedHashMap<>();
        // The map values are strings. With pageSize 10 and pageIndex 3, the server is asked for
        // rows 21 to 30.
        data.put("pageSize", pageSize + "");
        data.put("pageNum", pageIndex + "");
        data.put("startTime", "");
        data.put("endTime", "");
        data.put("keyWords", "");

        parameter.setData(data);
        // Set before posting so that a scroll or swipe during the request is ignored.
        isLoading = true;
        NetworkUtil.getInstance().post("workLog_praiseList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                // Posting defers the call to the view's message queue, so the spinner is set after
                // any pending layout rather than during it.
                mSRLList.post(new Runnable() {
                    @Override
                    public void run() {
                        mSRLList.setRefreshing(true);
                    }
                });
            }

            @Override
            public void onSuccess(String result) {
                if (showProgressDialog) {
                    dismissProgressDialog();
                }
                mSRLList.setRefreshing(false);
                isLoading = false;

                // The check uses the current pageIndex, which refresh and search reset to 1.
                if (pageIndex == 1) {
                    blogPraiseList.clear();
                }

                Gson gson = new GsonBuilder().create();
                // The parsed response is kept in the field because the scroll listener compares
                // the row count against its total.
                tempBlogList = gson.fromJson(result, BlogPraiseList.class);

                blogPraiseList.addAll(tempBlogList.getList());
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorCode, String msg, String rawData) {
                mRVItems.removeOnScrollListener(new BlogPraiseFragment.OnScrollListener());
                isLoading = false;
                // Only pages after the first are rolled back. Example: a failure on page 3 leaves
                // pageIndex at 2, and the next loadMore asks for page 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                mSRLList.setRefreshing(false);

                // Error code "1000" gets the login-conflict dialog. Any other failure shows its
                // message as a short toast.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * An inner class, so it binds directly from the fragment's blogPraiseList and uses the
     * fragment's context.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_blog_praise, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final String name = blogPraiseList.get(position).getUserName();
            String time = blogPraiseList.get(position).getReplyDate();
            String avatarUrl = blogPraiseList.get(position).getHeadImage();
            String content = blogPraiseList.get(position).getContent();
            // Only the first photo is shown. An empty list gives "", and that empty string hides
            // the image view further down.
            String imgUrl = blogPraiseList.get(position).getPhotoItem().size() > 0 ? blogPraiseList.get(position).getPhotoItem().get(0).getPicUrl() : "";
            String logName = blogPraiseList.get(position).getLogUserName();

            // Avatar paths from the server are relative, so the file base URL is prepended.
            Glide.with(getContext())
                    .load(NetworkConfig.BASE_FILE_URL + avatarUrl)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.ic_avatar_default)
                    .into(new BitmapImageViewTarget(holder.avatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The loaded bitmap is wrapped so it draws with rounded corners. Here
                            // "view" is the holder.avatar target passed to BitmapImageViewTarget.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(12);
                            view.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            holder.avatar.setOnClickListener((v -> {
                Intent intent = new Intent(getActivity(), PersonalBlogActivity.class);
                intent.putExtra("blogOriginType", 1);
                // The list is read at click time by the position captured at bind time, while the
                // name was captured at bind time.
                intent.putExtra("userId", blogPraiseList.get(position).getAgreeId());
                intent.putExtra("name", name);
                // Started through the activity, so the result with request code 38 goes to the
                // activity's onActivityResult.
                getActivity().startActivityForResult(intent, 38);
            }));
            holder.name.setText(name);
            holder.time.setText(time);
            holder.logName.setText(logName);
            // The content is turned into a spannable, with a size of 20 dp converted to pixels for
            // the current screen density.
            holder.content.setText(StringUtil.getBlogTextContentSpannable(content, null, AppUtil.dip2px(getContext(), 20)));
            if (TextUtils.isEmpty(imgUrl)) {
                holder.img.setVisibility(View.GONE);
            } else {
                //有图片
                holder.img.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .load(NetworkConfig.BASE_FILE_URL + imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.bg_pic_load_failed2)
                        .into(holder.img);
            }

            // The whole link area opens the praised blog's detail screen, with request code 37
            // also handled by the activity.
            holder.link.setOnClickListener((v -> {
                Intent intent = new Intent(getActivity(), BlogDetailActivity.class);
                intent.putExtra("blogId", blogPraiseList.get(position).getLogId());
                getActivity().startActivityForResult(intent, 37);
            }));

        }

        @Override
        public int getItemCount() {
            return blogPraiseList.size();
        }

        /**
         * Caches the row's child views once so that each bind does not call findViewById again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView name;
            AppCompatTextView time;
            AppCompatTextView content;
            AppCompatImageView avatar;
            AppCompatImageView img;
            LinearLayout link;
            AppCompatTextView logName;

            public MyViewHolder(View itemView) {
                super(itemView);
                name = (AppCompatTextView) itemView.findViewById(R.id.blogPraise_name);
                time = (AppCompatTextView) itemView.findViewById(R.id.blogPraise_time);
                content = (AppCompatTextView) itemView.findViewById(R.id.blogLinkItem_text);
                avatar = (AppCompatImageView) itemView.findViewById(R.id.blogPraise_avatar);
                img = (AppCompatImageView) itemView.findViewById(R.id.blogLinkItem_img);
                link = (LinearLayout) itemView.findViewById(R.id.blogPraise_link);
                logName = (AppCompatTextView) itemView.findViewById(R.id.blogLinkItem_logName);
            }
        }
    }

    /**
     * Triggers paging from scroll events and checks the count only when scrolling stops.
     */
    private class OnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            // Example: with 10 rows, the last visible position 9 plus 1 equals 10, so the end of
            // the list is reached once the scroll settles.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == myAdapter.getItemCount()) {
                // With a totalNum of 25, 10 is less than 25 and page 2 is requested. At 25 rows,
                // paging stops.
                if (tempBlogList != null && myAdapter.getItemCount() < tempBlogList.getTotalNum()) {
                    Log.e(TAG, "onScrollStateChanged: " + myAdapter.getItemCount());
                    loadMore();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }


}
