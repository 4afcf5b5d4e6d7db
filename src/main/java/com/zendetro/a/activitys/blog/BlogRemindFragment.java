package com.zendetro.a.activitys.blog;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.beans.blog.Blog;
import com.zendetro.a.beans.blog.BlogList;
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
 * Lists posts in which the user was mentioned, using pull-to-refresh and paging. Each successful
 * load also clears the unread-mention count on the server.
 */
public class BlogRemindFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout mSRLList;
    RecyclerView mRVItems;
    private LinearLayoutManager mLayoutManager;
    MyAdapter myAdapter;

    /**
     * Backs the adapter. It is cleared only on a page-1 response and appended to for later pages.
     */
    List<Blog> blogList = new ArrayList<>();
    /**
     * Holds the latest parsed response. Its total count limits load-more in the scroll listener.
     */
    BlogList tempBlogList;
    private boolean isLoading = false;
    /**
     * Pages are numbered from 1. With pageSize 10, page 2 covers items 11 to 20.
     */
    int pageIndex = 1;
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the first page once the host activity exists, because the row click handlers use
        // getActivity().
        getAtList(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog_remind, container, false);
        mSRLList = (SwipeRefreshLayout) view.findViewById(R.id.aboutMeFragment_main);
        mRVItems = (RecyclerView) view.findViewById(R.id.aboutMeFragment_rv_list);
        // Asks parent views not to intercept this list's touch events.
        mRVItems.requestDisallowInterceptTouchEvent(true);

        mSRLList.setOnRefreshListener(this);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRVItems.addOnScrollListener(new OnScrollListener());
        mRVItems.setLayoutManager(mLayoutManager);
        myAdapter = new MyAdapter();
        mRVItems.setAdapter(myAdapter);

        return view;
    }


    /**
     * The page number is raised before requesting, so the response is appended rather than
     * replacing the list.
     */
    public void loadMore() {
        if (isLoading) {
            return;
        }
        pageIndex++;
        getAtList(false);
    }

    @Override
    public void onRefresh() {
        if (isLoading) {
            return;
        }
        // Resetting to page 1 makes onSuccess clear the existing rows.
        pageIndex = 1;
        getAtList(false);
    }

    /**
     * Fetches the current page. isSearch forces page 1. Filters are sent empty.
     */
    public void getAtList(final boolean isSearch) {
        if (isSearch) {
            pageIndex = 1;
        }

        Parameter parameter = new Parameter(getContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("pageSize", pageSize + "");
        data.put("pageNum", pageIndex + "");
        data.put("startTime", "");
        data.put("endTime", "");
        data.put("keyWords", "");

        parameter.setData(data);
        isLoading = true;
        NetworkUtil.getInstance().post("workLog_remindList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                // Posted so the refresh indicator is shown after layout, even on the very first
                // load.
                mSRLList.post(() -> mSRLList.setRefreshing(true));
            }

            @Override
            public void onSuccess(String result) {
                mSRLList.setRefreshing(false);
                isLoading = false;

                // The check uses pageIndex at response time. The list must be cleared before
                // addAll so page 1 replaces old data.
                if (pageIndex == 1) {
                    blogList.clear();
                }

                Gson gson = new GsonBuilder().create();
                tempBlogList = gson.fromJson(result, BlogList.class);

                blogList.addAll(tempBlogList.getList());
                myAdapter.notifyDataSetChanged();

                // Runs after every successful page, including refreshes and load-more, so the
                // unread-clear request is sent several times per session.
                removeRemindUnread();
            }

            @Override
            public void onFail(String errorCode, String msg, String rawData) {
                mRVItems.removeOnScrollListener(new OnScrollListener());
                isLoading = false;
                if (pageIndex > 1) {
                    pageIndex--;
                }
                mSRLList.setRefreshing(false);

                // Code "1000" shows the login-conflict dialog. Other errors are shown as a toast.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * Tells the server the mention messages are read. The value "1" of type selects that kind of
     * message. Success is ignored; failure is reported like a list failure.
     */
    final void removeRemindUnread() {
        Parameter parameter = new Parameter(getContext());
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("type", "1");
        parameter.setData(data);

        NetworkUtil.getInstance().post("workLog_removeUnreadMessage.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(String errorCode, String msg, String rawData) {

                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_blog_at, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final String name = blogList.get(position).getPublisherName();
            String time = blogList.get(position).getPublishTime();
            String avatarUrl = blogList.get(position).getPublisherAvatar();
            // Only the first picture is shown. No pictures gives "", which hides the image view.
            String imgUrl = blogList.get(position).getPicFiles().size() > 0 ? blogList.get(position).getPicFiles().get(0).getPicUrl() : "";
            String content = blogList.get(position).getTextContent();
            // A preformatted string of the mentioned users, set as it is.
            String atList = blogList.get(position).getBeRemindOnesStr();

            holder.name.setText(name);
            holder.time.setText(time);
            holder.content.setText(StringUtil.getBlogTextContentSpannable(content, null, AppUtil.dip2px(getContext(), 20)));
            holder.atList.setText(atList);
            // The log-name field shows the publisher name, the same value as the name field.
            holder.logName.setText(name);

            // Avatar paths are relative and are joined to the image host. On failure the default
            // avatar is shown.
            Glide.with(getContext())
                    .load(NetworkConfig.BASE_FILE_URL + avatarUrl)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.ic_avatar_default)
                    .into(new BitmapImageViewTarget(holder.avatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // A fixed 12-pixel corner radius gives rounded corners, not a circle.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(12);
                            view.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), PersonalBlogActivity.class);
                    intent.putExtra("blogOriginType", 1);
                    // Opens the publisher's profile. Code 38 returns to the hosting activity.
                    intent.putExtra("userId", blogList.get(position).getPublisherId());
                    intent.putExtra("name", name);
                    getActivity().startActivityForResult(intent, 38);
                }
            });

            if (TextUtils.isEmpty(imgUrl)) {
                holder.image.setVisibility(View.GONE);
            } else {
                //有图片
                holder.image.setVisibility(View.VISIBLE);
                Glide.with(getContext())
                        .load(NetworkConfig.BASE_FILE_URL + imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.bg_pic_load_failed2)
                        .into(holder.image);
            }

            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply target is passed through a static field on BlogAboutMeActivity. It
                    // must be set before the input bar is shown, because the activity's send
                    // action reads it.
                    BlogAboutMeActivity.logId = blogList.get(position).getId();
                    // These views belong to the host activity, so this fragment only works inside
                    // BlogAboutMeActivity's layout.
                    getActivity().findViewById(R.id.blogAboutMeActivity_ll_bottom).setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the keyboard instead of forcing it open. A second tap while it is
                    // open hides it.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    getActivity().findViewById(R.id.blogAboutMeActivity_et_input).requestFocus();
                }
            });

            holder.link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BlogDetailActivity.class);
                    // The post detail uses this entry's id. Request code 37 returns to the
                    // activity.
                    intent.putExtra("blogId", blogList.get(position).getId());
                    getActivity().startActivityForResult(intent, 37);
                }
            });

        }

        @Override
        public int getItemCount() {
            return blogList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView name;
            AppCompatTextView reply;
            AppCompatTextView time;
            AppCompatTextView atList;
            AppCompatTextView content;
            AppCompatImageView avatar;
            AppCompatImageView image;
            RelativeLayout link;
            AppCompatTextView logName;

            public MyViewHolder(View itemView) {
                super(itemView);
                name = (AppCompatTextView) itemView.findViewById(R.id.blogAt_name);
                reply = (AppCompatTextView) itemView.findViewById(R.id.blogAt_repiy);
                time = (AppCompatTextView) itemView.findViewById(R.id.blogAt_time);
                atList = (AppCompatTextView) itemView.findViewById(R.id.blogAt_atList);
                content = (AppCompatTextView) itemView.findViewById(R.id.blogLinkItem_text);
                avatar = (AppCompatImageView) itemView.findViewById(R.id.blogAt_avatar);
                image = (AppCompatImageView) itemView.findViewById(R.id.blogLinkItem_img);
                link = (RelativeLayout) itemView.findViewById(R.id.blogAt_link);
                logName = (AppCompatTextView) itemView.findViewById(R.id.blogLinkItem_logName);
            }
        }
    }

    class OnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            // Loads more only when scrolling stops with the last item visible. For example, with
            // 20 items the last visible position is 19, and 19 + 1 == 20.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == myAdapter.getItemCount()) {
                // No request is made once the rows held reach the server total. For example, 20 of
                // 20 stops paging.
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
