/*
 * Shows a paged, pull-to-refresh list of comments fetched from the server in a RecyclerView.
 * onActivityCreated loads page 1. A pull-down resets to page 1. The scroll listener calls loadMore
 * when scrolling stops on the last row and fewer rows are held than the server's total. Every path
 * goes through getCommentList, whose callback clears blogCommentList on page 1, appends the parsed
 * page and notifies MyAdapter, which binds rows straight from that shared list. isLoading is set
 * before each request and cleared in its callback, so refresh and load-more are ignored while a
 * request is in flight.
 */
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.beans.blog.BlogComment;
import com.zendetro.a.beans.blog.BlogCommentList;
import com.zendetro.a.beans.common.PicFile;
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
 * 评论了我的
 *
 * @className BlogCommentFragment
 */
public class BlogCommentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRVItems;
    private SwipeRefreshLayout mSRLList;
    private LinearLayoutManager mLayoutManager;
    /**
     * Backing list read by MyAdapter on every bind; only the network callback clears it or adds to
     * it.
     */
    private List<BlogComment> blogCommentList = new ArrayList<BlogComment>();
    private MyAdapter myAdapter;

    /**
     * True from the moment a request is sent until its success or failure callback runs; loadMore
     * and onRefresh return early while it is set.
     */
    private boolean isLoading = false;
    /**
     * 1-based; sent as pageNum, and compared with 1 in onSuccess to decide between replacing and
     * appending rows.
     */
    private int pageIndex = 1;  //页索引
    private int pageSize = 10;  //每页条数

    /**
     * Last parsed response, kept so the scroll listener can compare the rows held with its total
     * count; it stays null until the first success, which blocks load-more until then.
     */
    private BlogCommentList tempBlogList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_blog_comment, container, false);

        mSRLList = (SwipeRefreshLayout) view.findViewById(R.id.blogcommentFragment_main);
        mRVItems = (RecyclerView) view.findViewById(R.id.blogcommentFragmen_rv_list);
        mSRLList.setOnRefreshListener(this);
        // Kept in a field because the scroll listener asks it for the last visible row.
        mLayoutManager = new LinearLayoutManager(getContext());
        mRVItems.addOnScrollListener(new OnScrollListener());
        mRVItems.setLayoutManager(mLayoutManager);
        myAdapter = new MyAdapter();
        mRVItems.setAdapter(myAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load: pageIndex is still 1 here, so the first success fills an empty list.
        getCommentList(false);
    }

    public void loadMore() {
        // Without this guard, a scroll that settles twice during one request would increment
        // pageIndex twice and skip a page.
        if (isLoading) {
            return;
        }
        // pageIndex is incremented before the request and is rolled back if the request fails,
        // so the next loadMore asks for the same page again.
        pageIndex++;
        getCommentList(false);
    }

    @Override
    public void onRefresh() {
        // A pull during a running request is ignored; the indicator the pull shows is cleared by
        // that request's success or failure callback.
        if (isLoading) {
            return;
        }
        //刷新更新
        pageIndex = 1;
        // Going back to page 1 makes onSuccess clear the list, so the refreshed page replaces the
        // old rows instead of extending them.
        getCommentList(false);
    }

    /**
     * resert forces page 1. Every caller in this class passes false and sets pageIndex itself.
     */
    public void getCommentList(boolean resert) {
        if (resert) {
            pageIndex = 1;
        }
        Parameter parameter = new Parameter(getContext());
        Map<String, String> data = new LinkedHashMap<String, String>();
        // Values are sent as strings in insertion order; for pageIndex 3 the map starts with
        // pageSize=10 and pageNum=3, followed by the empty startTime, endTime and keyWords.
        data.put("pageSize", pageSize + "");
        data.put("pageNum", pageIndex + "");
        data.put("startTime", "");
        data.put("endTime", "");
        data.put("keyWords", "");
        parameter.setData(data);
        // Set before the post so that a refresh or load-more arriving before the callback is
        // rejected.
        isLoading = true;
        NetworkUtil.getInstance().post("workLog_commentList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                // setRefreshing is posted to the layout's message queue instead of called
                // directly, so it runs later on the main thread; on the first load the view has
                // only just been created.
                mSRLList.post(new Runnable() {
                    @Override
                    public void run() {
                        mSRLList.setRefreshing(true);
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                mSRLList.setRefreshing(false);
                isLoading = false;
                // Page 1 comes from the first load or a refresh, so old rows are dropped; any
                // higher page is appended after them.
                if (pageIndex == 1) {
                    blogCommentList.clear();
                }
                Gson gson = new GsonBuilder().create();
                // The whole response body is parsed as one BlogCommentList; tempBlogList is
                // replaced on every page, so its totalNum always comes from the newest response.
                tempBlogList = gson.fromJson(response, BlogCommentList.class);
                blogCommentList.addAll(tempBlogList.getBlogCommentList());
                // A full notify is used because one callback can both clear and append.
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String statusCode, String errorMsg, String errorDetail) {
                mRVItems.removeOnScrollListener(new OnScrollListener());
                mSRLList.setRefreshing(false);
                isLoading = false;
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // Status "1000" is routed to the login-conflict dialog; every other failure shows
                // errorMsg as a short toast.
                if ("1000".equals(statusCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }

    /**
     * 适配器
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout; the direct and indirect blocks both live in it and
            // are toggled in onBindViewHolder.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_blog_comment_me, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Each field is read once from the entry at position; the final locals are also
            // captured by the click listeners below.
            final String name = blogCommentList.get(position).getCommentor();               //评论及发博人员
            final String bcommentor = blogCommentList.get(position).getBcommentor();        //直接回复人
            final String replyDate = blogCommentList.get(position).getReplyDate();          //评论、回复时间
            String photourl = blogCommentList.get(position).getCommentorPhoto();            //评论人头像
            String logUrl = "";
            // Only the first photo of photoItem is used; logUrl stays empty when the list is
            // empty, which hides the preview images.
            if (blogCommentList.get(position).getPhotoItem().size() > 0) {
                logUrl = blogCommentList.get(position).getPhotoItem().get(0).getPicUrl();       //日志图片
            }
            String logText = blogCommentList.get(position).getContent();                    //评论内容
            String logName = blogCommentList.get(position).getLogContent();                //日志关键信息
            final String bBcommentor = blogCommentList.get(position).getBBcommentor();      //间接发博人员
            final String indirectCommenter = blogCommentList.get(position).getUserName();        //间接回复人
            final String directComment = blogCommentList.get(position).getBcontent();      //间接回复人的回复话

            // The avatar path is appended to BASE_FILE_URL, centre-cropped and cached on disk; on
            // failure the default avatar resource is shown.
            Glide.with(getContext()).load(NetworkConfig.BASE_FILE_URL + photourl).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_avatar_default).
                    into(new BitmapImageViewTarget(holder.avatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            // 36 / 3 is integer division, so the corner radius is 12 on every
                            // screen density.
                            circularBitmapDrawable.setCornerRadius(36 / 3);
                            holder.avatar.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the commenter's personal blog. userId is read at click time using the
                    // position captured at bind. The result goes to the host activity, not this
                    // fragment, because startActivityForResult is called on getActivity().
                    Intent intent = new Intent(getContext(), PersonalBlogActivity.class);
                    intent.putExtra("blogOriginType", 1);
                    intent.putExtra("userId", blogCommentList.get(position).getUserId());
                    intent.putExtra("name", name);
                    getActivity().startActivityForResult(intent, 38);
                }
            });

            holder.name.setText(name);
            holder.time.setText(replyDate);
            holder.logName1.setText(indirectCommenter);
            // The third argument is 20dp converted to pixels for the current screen.
            holder.content.setText(StringUtil.getBlogTextContentSpannable(logText, null, AppUtil.dip2px(getContext(), 20)));
            if (TextUtils.isEmpty(logUrl)) {
                // The view is hidden here and made visible again below for rows that have an
                // image, so a recycled holder shows it when needed.
                holder.img1.setVisibility(View.GONE);
            } else {
                holder.img1.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(NetworkConfig.BASE_FILE_URL + logUrl).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.bg_pic_load_failed2).into(holder.img1);
            }
            holder.text1.setText(StringUtil.getBlogTextContentSpannable(logName, null, AppUtil.dip2px(getContext(), 20)));

            // An empty bcommentor selects the direct block. A non-empty one selects the indirect
            // block, which repeats the log preview in img2, text2 and logName2 and shows
            // bcommentor with the bcontent text.
            if (TextUtils.isEmpty(bcommentor)) {
                holder.indirect.setVisibility(View.GONE);
                holder.direct.setVisibility(View.VISIBLE);

            } else {
                if (TextUtils.isEmpty(logUrl)) {
                    // As with img1, img2 is hidden here and shown again below for rows that
                    // have an image.
                    holder.img2.setVisibility(View.GONE);
                } else {
                    holder.img2.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(NetworkConfig.BASE_FILE_URL + logUrl).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.bg_pic_load_failed2).into(holder.img2);
                }
                holder.text2.setText(StringUtil.getBlogTextContentSpannable(logName, null, AppUtil.dip2px(getContext(), 20)));
                holder.logName2.setText(indirectCommenter);
                holder.indirect.setVisibility(View.VISIBLE);
                holder.direct.setVisibility(View.GONE);

                holder.indirectName.setText(bcommentor);
                // The reply label and the bBcommentor name are shown together or hidden together.
                if (TextUtils.isEmpty(bBcommentor)) {
                    holder.indirectReply.setVisibility(View.GONE);
                    holder.bbCommenter.setVisibility(View.GONE);
                } else {
                    holder.indirectReply.setVisibility(View.VISIBLE);
                    holder.bbCommenter.setVisibility(View.VISIBLE);
                    holder.bbCommenter.setText(bBcommentor);
                }
                // log2's background is reset to white on every bind of the indirect variant.
                holder.log2.setBackgroundColor(getResources().getColor(R.color.white));
                holder.indirectContent.setText(StringUtil.getBlogTextContentSpannable(directComment, null, AppUtil.dip2px(getContext(), 20)));
            }

            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The reply target is stored in static fields on BlogAboutMeActivity rather
                    // than sent in an Intent. This expects the host layout to contain the bottom
                    // bar and input field, since both are looked up by id on getActivity().
                    BlogAboutMeActivity.logId = blogCommentList.get(position).getBlogId();
                    BlogAboutMeActivity.commentId = blogCommentList.get(position).getId();
                    getActivity().findViewById(R.id.blogAboutMeActivity_ll_bottom).setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput brings up the keyboard, then focus moves to the input field
                    // so typing goes there.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    getActivity().findViewById(R.id.blogAboutMeActivity_et_input).requestFocus();
                }
            });
            // The direct and indirect blocks open the same detail screen with the row's blog and
            // comment ids; the result is delivered to the host activity.
            holder.direct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), BlogDetailActivity.class);
                    intent.putExtra("blogId", blogCommentList.get(position).getBlogId());
                    intent.putExtra("commentId", blogCommentList.get(position).getId());
                    getActivity().startActivityForResult(intent, 37);
                }
            });
            holder.indirect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), BlogDetailActivity.class);
                    intent.putExtra("blogId", blogCommentList.get(position).getBlogId());
                    intent.putExtra("commentId", blogCommentList.get(position).getId());
                    getActivity().startActivityForResult(intent, 37);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The scroll listener compares this count with the response's totalNum to decide
            // whether more pages exist.
            return blogCommentList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView avatar;        //头像图片

            AppCompatTextView name;         //评论人名字
            AppCompatTextView time;         //评论时间
            AppCompatTextView reply;        //评论
            AppCompatTextView content;      //评论内容

            RelativeLayout link;            //关联信息集合
            RelativeLayout direct;          //直接评论
            RelativeLayout indirect;        //间接回复

            AppCompatImageView img1;        //关联信息图片
            AppCompatTextView text1;        //关联信息日志关键信息
            LinearLayout log1;              //关联信息日志集合
            AppCompatTextView logName1;     //日志评论人姓名

            AppCompatTextView indirectName;     //间接回复人姓名
            AppCompatTextView indirectReply;     //间接回复人姓名
            AppCompatTextView bbCommenter;     //间接回复人姓名
            AppCompatTextView indirectContent;  //间接回复人回复内容

            AppCompatImageView img2;        //间接回复关联信息图片
            AppCompatTextView text2;        //间接回复日志关键信息
            LinearLayout log2;              //日志部分的布局

            AppCompatTextView logName2;     //日志发表人姓名

            public MyViewHolder(View itemView) {
                super(itemView);
                name = (AppCompatTextView) itemView.findViewById(R.id.blogCommentMe_name);
                time = (AppCompatTextView) itemView.findViewById(R.id.blogCommentMe_time);
                reply = (AppCompatTextView) itemView.findViewById(R.id.blogCommentMe_repiy);
                content = (AppCompatTextView) itemView.findViewById(R.id.blogCommentMe_content);
                indirectName = (AppCompatTextView) itemView.findViewById(R.id.blogCommentMe_indirect_name);
                indirectContent = (AppCompatTextView) itemView.findViewById(R.id.blogCommentMe_indirect_content);
                avatar = (AppCompatImageView) itemView.findViewById(R.id.blogCommentMe_avatar);
                link = (RelativeLayout) itemView.findViewById(R.id.blogCommentMe_indirect_link);
                direct = (RelativeLayout) itemView.findViewById(R.id.blogCommentMe_direct);
                indirect = (RelativeLayout) itemView.findViewById(R.id.blogCommentMe_indirect);
                // link1 and link2 contain the same child ids, so each child is looked up inside
                // its own container; a lookup on itemView alone would return the first match for
                // both.
                img1 = (AppCompatImageView) itemView.findViewById(R.id.blogCommentMe_link1).findViewById(R.id.blogLinkItem_img);
                text1 = (AppCompatTextView) itemView.findViewById(R.id.blogCommentMe_link1).findViewById(R.id.blogLinkItem_text);
                log1 = (LinearLayout) itemView.findViewById(R.id.blogCommentMe_link1).findViewById(R.id.blogLinkItem_ll_log);
                logName1 = (AppCompatTextView) itemView.findViewById(R.id.blogCommentMe_link1).findViewById(R.id.blogLinkItem_logName);
                indirectReply = (AppCompatTextView) itemView.findViewById(R.id.blogCommentMe_indirect_reply);
                bbCommenter = (AppCompatTextView) itemView.findViewById(R.id.blogCommentMe_indirect_replyName);
                img2 = (AppCompatImageView) itemView.findViewById(R.id.blogCommentMe_link2).findViewById(R.id.blogLinkItem_img);
                text2 = (AppCompatTextView) itemView.findViewById(R.id.blogCommentMe_link2).findViewById(R.id.blogLinkItem_text);
                log2 = (LinearLayout) itemView.findViewById(R.id.blogCommentMe_link2).findViewById(R.id.blogLinkItem_ll_log);
                logName2 = (AppCompatTextView) itemView.findViewById(R.id.blogCommentMe_link2).findViewById(R.id.blogLinkItem_logName);
            }
        }
    }

    private class OnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int lastPosition = mLayoutManager.findLastVisibleItemPosition();
            // Load-more fires only when scrolling stops with the last row visible and fewer rows
            // are held than totalNum. With totalNum 25 and pageSize 10, stopping at 10 rows asks
            // for page 2 and stopping at 20 asks for page 3. At 25 rows the check fails and no
            // further page is requested.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition + 1 == myAdapter.getItemCount()) {
                //是否自动加载更多
                if (tempBlogList != null && myAdapter.getItemCount() < tempBlogList.getTotalNum()) {
                    Log.e(TAG, "onScrollStateChanged: " + myAdapter.getItemCount());
                    loadMore();
                }
            }
        }
    }
}
