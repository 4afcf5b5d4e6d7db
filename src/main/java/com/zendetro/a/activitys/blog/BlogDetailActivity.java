/*
 * Shows one shared post, fetched by the ID in the "blogId" extra, with its author, text, pictures,
 * voice clip, location and visibility, above two tabbed lists of likes and comments, and lets the
 * viewer like, comment, reply or delete. initData builds both lists and the pager, then sends two
 * independent POST requests. The detail response fills the header through insertDetailData. The
 * like/comment response refills the shared blogPraiseComment lists, which both RecyclerView
 * adapters and the tab titles read. Like, comment and delete actions adjust the local counters on
 * success and then reload the lists. On back, or after the post is deleted, the counters and
 * refresh flags go back to the caller as the activity result, keyed by the list index it passed
 * in.
 */
package com.zendetro.a.activitys.blog;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.blog.Blog;
import com.zendetro.a.beans.blog.BlogPraiseComment;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.VoiceFile;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.activitys.customer_visit.DialogUtil;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.a.widget.ChildViewPager;
import com.zendetro.a.widget.EmotionsView;
import com.zendetro.a.widget.RecorderView;
import com.zendetro.a.activitys.apply2.ShowPicturesView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享详情
 */
public class BlogDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EmotionsView.OnEmotionClickListener {

    /**
     * Taken first from the detail response and then replaced by the list sizes after each
     * like/comment reload. A successful action bumps them locally in between, and both are
     * returned to the caller in every result intent.
     */
    int praiseNum;// 点赞数
    int commentNum;// 评论数


    SwipeRefreshLayout mSRLMain;// 下拉刷新根布局
    private View head;
    private EmotionsView emotionView;


    private boolean isRefreshing = false;// 是否正在刷新标志位,false未刷新,true刷新
    private PagerAdapter mPagerAdapter;
    private AgreeAdapter agreeAdapter;
    private CommentAdapter commentAdapter;
    /**
     * Holds the two pre-built pages in tab order: index 0 is the likes list and index 1 the
     * comments list. getPageTitle and onPageSelected rely on this order, and the pager adapter
     * hands out these same instances instead of creating views.
     */
    private List<RecyclerView> recyclerViews = new ArrayList<>();
    private int pageIndex = 1;// 页索引，从1开始
    private int pageSize = 20;// 页大小
    /**
     * Saved in onSaveInstanceState and restored in initSavedInstanceState. It is read only once,
     * to choose the first page shown in initData.
     */
    private int currentTab = 0;// 当前选择的Tab

    /**
     * Set in onStart of the list request and cleared in both onSuccess and onFail. onRefresh
     * checks it so a pull-to-refresh never starts a second list request while one is still in
     * flight.
     */
    private boolean isLoadingAgreeAndComment = false;// 是否正在加载点赞和评论

    private TabLayout mTabLayout;// 点赞、评论的切换
    private ChildViewPager mViewPager;// 点赞、评论对应的内容页面

    private AppCompatImageView mIVAvatar;// 头像
    private AppCompatTextView mTVName;// 姓名
    private AppCompatTextView mTVBlogContent;// 分享文本内容
    private AppCompatTextView mTVLocation;// 地点
    ShowPicturesView mSPVBlog;// 图片列表
    private RecorderView mRecorder;// 录音的展示
    private AppCompatTextView mTVTime;// 时间
    private AppCompatTextView mTVFrom;// 动态来源，如“来自XXX”
    private AppCompatTextView mTVDelete;// 删除
    private AppCompatTextView mTVPraiseNum;// 点赞数量
    private AppCompatTextView mTVCommentNum;// 评论数量
    private AppCompatImageView mIVComment;// 评论标志
    private AppCompatImageView mIVParise;// 点赞标志
    private AppCompatImageView mIVVisible;// 可见性标志
    /**
     * Set before the like request is sent and restored in its onFail. The click handler chooses
     * like or unlike from this value, so any value other than 0 or 1 makes a tap on the like icon
     * do nothing.
     */
    private int praiseFlag = 0;// 0未点赞,1点赞

    private AppCompatTextView mTVSend;// 发送评论
    private AppCompatImageView mIVEmotion;// 表情
    private AppCompatEditText mETInput;// 发送编辑框
    private RelativeLayout mRLInput;
    private LinearLayout mLLInput;
    /**
     * Sent as the commentId parameter of workLog_comment.do. Tapping a comment row stores that
     * comment's ID here, and tapping the comment icon clears it, so the next send becomes a
     * top-level comment.
     */
    private String commentId = "";// 评论ID，回复评论的时候用到

    private String logId;// 分享的LogId
    /**
     * Kept as a string and parsed back to an int for the "data" extra of each result intent; an
     * empty value would be sent as 0.
     */
    private String index;// 列表中的索引，用以更新列表中的点赞评论数

    private PopupWindow mPopComment;
    private View contentView;

    private RelativeLayout mRLEdit;

    /**
     * The praise flag is set after a successful like, unlike or delete, and the comment flag after
     * a sent comment or a delete. The remind flag is set only by a delete and reported only in the
     * delete result. needRefresh in the back result is true when either of the first two is set.
     */
    private boolean refreshAboutMePraise = false;
    private boolean refreshAboutMeComment = false;
    private boolean refreshAboutMeRemind = false;

    /**
     * Both lists are replaced by the ones in the detail response and passed to
     * VisibleDetailActivity as Serializable extras. That cast needs the list objects that Blog
     * returns to implement Serializable.
     */
    private List<CorpDept> departItem = new ArrayList<>();// 部门可见项
    private List<CorpContact> userItem = new ArrayList<>();// 成员可见项

    /**
     * A new instance is created in both initSavedInstanceState and initData, and after that the
     * list request only clears and refills its lists in place. The adapters and pager titles read
     * it through this field on every bind, so they pick up new contents after a notify. A fresh
     * instance must therefore return non-null, mutable lists.
     */
    private BlogPraiseComment blogPraiseComment;// 评论和点赞的List
    /**
     * Stays null until the detail request succeeds; insertDetailData reads it with no null check.
     */
    Blog blog;// 博客对象

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_blog_detail);
    }

    @Override
    protected void initUI() {
        head = findViewById(R.id.blogDetailActivity_head);
        // The header stays hidden until insertDetailData shows it, so a failed detail request
        // leaves only the tabs and the input bar visible.
        head.setVisibility(View.GONE);

        mIVAvatar = (AppCompatImageView) findViewById(R.id.itemBlogList_iv_avatar);
        mTVName = (AppCompatTextView) findViewById(R.id.itemBlogList_tv_name);
        mTVBlogContent = (AppCompatTextView) findViewById(R.id.itemBlogList_tv_textContent);
        mTVLocation = (AppCompatTextView) findViewById(R.id.itemBlogList_tv_location);
        mTVTime = (AppCompatTextView) findViewById(R.id.itemBlogList_tv_time);
        mTVFrom = (AppCompatTextView) findViewById(R.id.itemBlogList_tv_origin);
        mTVDelete = (AppCompatTextView) findViewById(R.id.itemBlogList_tv_delete);
        // The delete, like, comment, input, send and emotion views all route their taps to this
        // activity's onClick, which dispatches on the view ID.
        mTVDelete.setOnClickListener(this);
        mTVPraiseNum = (AppCompatTextView) findViewById(R.id.itemBlogList_tv_praiseNum);
        mTVCommentNum = (AppCompatTextView) findViewById(R.id.itemBlogList_tv_commentNum);
        mIVParise = (AppCompatImageView) findViewById(R.id.itemBlogList_iv_praise);
        mIVParise.setOnClickListener(this);
        mIVComment = (AppCompatImageView) findViewById(R.id.itemBlogList_iv_comment);
        mIVComment.setOnClickListener(this);
        mSPVBlog = (ShowPicturesView) findViewById(R.id.itemBlogList_view_pictures);
        mRecorder = (RecorderView) findViewById(R.id.itemBlogList_view_voice);
        mIVVisible = (AppCompatImageView) findViewById(R.id.itemBlogList_iv_visible);
        mSRLMain = (SwipeRefreshLayout) findViewById(R.id.blogDetailActivity_srl_main);
        mSRLMain.setOnRefreshListener(this);
        mTabLayout = (TabLayout) findViewById(R.id.blogDetailActivity_tl_comment);
        mViewPager = (ChildViewPager) findViewById(R.id.blogDetailActivity_vp_detail);

        mLLInput = (LinearLayout) findViewById(R.id.blogDetailActivity_ll_input);
        mRLInput = (RelativeLayout) findViewById(R.id.blogDetailActivity_rl_input);
        mETInput = (AppCompatEditText) findViewById(R.id.blogDetailActivity_et_input);
        mETInput.setOnClickListener(this);
        // Focusing the text field hides the emotion panel, so the panel and the keyboard are not
        // shown at the same time.
        mETInput.setOnFocusChangeListener((view, focus) -> {
            if (focus) emotionView.setVisibility(View.GONE);
        });
        mTVSend = (AppCompatTextView) findViewById(R.id.blogDetailActivity_tv_send);
        mTVSend.setOnClickListener(this);
        mIVEmotion = (AppCompatImageView) findViewById(R.id.blogDetailActivity_iv_emotion);
        mIVEmotion.setOnClickListener(this);
        emotionView = (EmotionsView) findViewById(R.id.blogDetailActivity_emotion);
        emotionView.setOnEmotionClickedListener(this);

        // These title bar views come from BaseActivity: only the back arrow is shown, and both
        // right-side icons are hidden.
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight1.setVisibility(View.GONE);
        mIVTopRight2.setVisibility(View.GONE);


        mTVTopTitle.setText("分享详情");

        View decorView = getWindow().getDecorView();
        // The listener runs on every global layout of the window and moves the input bar to follow
        // the soft keyboard.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(decorView, mLLInput));
    }

    /**
     * The returned listener compares the decor view's height with the bottom of its visible frame
     * to find how much is covered, by the keyboard for example. When part is covered, it places
     * the input bar so its bottom sits at the visible bottom, less the status bar height. When
     * nothing is covered, it pins the bar to the bottom of the view. For example, with a height of
     * 1920, a visible bottom of 1100, a bar of 120 and a status bar of 60, Y becomes
     * 1100-120-60=920. With the keyboard closed, Y becomes 1920-120-60=1740.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View main, final View mChatKeyBoard) {
        return () -> {
            Rect r = new Rect();
            main.getWindowVisibleDisplayFrame(r);

            int statusBarHeight = 0;
            // The status bar height is looked up by its system dimen name and stays 0 when that
            // resource is not found; it is subtracted in both branches below.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            int mainInvisibleHeight = main.getHeight() - r.bottom;
            if (mainInvisibleHeight != 0) {
                // The move is skipped when the bar's bottom padding already equals the covered
                // height.
                if (mChatKeyBoard.getPaddingBottom() != mainInvisibleHeight) {
                    mChatKeyBoard.setY(r.bottom - mChatKeyBoard.getHeight() - statusBarHeight);
                }
            } else {
                mChatKeyBoard.setY(main.getHeight() - mChatKeyBoard.getHeight() - statusBarHeight);
            }
        };
    }


    @Override
    protected void initData() {
        LayoutInflater layoutInflater = getLayoutInflater();

        blogPraiseComment = new BlogPraiseComment();

        // 创建点赞列表并初始化
        mRVAgree = (RecyclerView) layoutInflater.inflate(R.layout.recyclerview_blog_agree, null, false);
        // This resolves to the nested LinearLayoutManager at the end of this class, which turns
        // off vertical scrolling, so each list lays out all its rows instead of scrolling inside
        // the pager.
        mRVAgree.setLayoutManager(new LinearLayoutManager(this));
        agreeAdapter = new AgreeAdapter();
        mRVAgree.setAdapter(agreeAdapter);
        // The add order fixes the page positions: likes must be added first and comments second.
        recyclerViews.add(mRVAgree);

        // 创建评论列表并初始化
        mRVComment = (RecyclerView) layoutInflater.inflate(R.layout.recyclerview_blog_comment, null, false);
        mRVComment.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter();
        mRVComment.setAdapter(commentAdapter);
        recyclerViews.add(mRVComment);

        // 设置ViewPager的数据适配器
        mPagerAdapter = new BlogDetailPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // With autoRefresh set to true, the tabs reread getPageTitle whenever the pager adapter is
        // notified, and that is how the tab counts update after each list reload.
        mTabLayout.setupWithViewPager(mViewPager, true);
        mViewPager.setCurrentItem(currentTab, true);

        // A missing or empty "blogId" shows a toast and finishes without sending any request; the
        // page-change listener below is still registered.
        if (TextUtils.isEmpty(getIntent().getStringExtra("blogId"))) {
            showShortToast("动态不存在");
            finish();
        } else {
            // 获取所需参数
            logId = getIntent().getStringExtra("blogId");
            // "" + an int is never empty, so index is always the decimal form of the "index"
            // extra, for example 7 becomes "7" and a missing extra becomes "0".
            index = TextUtils.isEmpty("" + getIntent().getIntExtra("index", 0)) ? "" : "" + getIntent().getIntExtra("index", 0);

            // 请求动态详情数据
            getBlogDetail();

            // 请求点赞和评论数据
            getAgreeAndComment();
        }
        // FOCUS_BLOCK_DESCENDANTS stops views inside the two pages from taking focus.
        mViewPager.setDescendantFocusability(ViewPager.FOCUS_BLOCK_DESCENDANTS);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // resetHeight is given the new position first, and then only that page's adapter
                // is refreshed.
                mViewPager.resetHeight(position);

                if (position == 0) {
                    agreeAdapter.notifyDataSetChanged();
                } else if (position == 1) {
                    commentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the selected tab is saved; the post and its lists are requested again when the
        // activity is rebuilt.
        outState.putInt("currentTab", currentTab);
    }

    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);
        blogPraiseComment = new BlogPraiseComment();
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("currentTab", 0);
        }
    }

    @Override
    protected void onTopBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // RESULT_OK is returned even when nothing changed; the caller can use needRefresh and the
        // counters to decide what to update.
        intent.putExtra("data", TextUtils.isEmpty(index) ? 0 : Integer.parseInt(index));
        intent.putExtra("praised", praiseFlag);
        intent.putExtra("numberOfPraise", praiseNum);
        intent.putExtra("numberOfComment", commentNum);
        intent.putExtra("refreshAboutMePraise", refreshAboutMePraise);
        intent.putExtra("refreshAboutMeComment", refreshAboutMeComment);
        intent.putExtra("needRefresh", refreshAboutMePraise || refreshAboutMeComment);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 功能描述：请求动态详情
     */
    private void getBlogDetail() {
        Parameter parameter = new Parameter(this);
        Map<String, String> map = new LinkedHashMap<>();
        map.put("logId", logId);
        parameter.setData(map);
        NetworkUtil.getInstance().post("workLog_detail.do", parameter, new NetworkCallBack() {

            @Override
            public void onStart() {
                // The spinner is started through a runnable posted to a view's message queue, not
                // set directly inside onStart.
                mSPVBlog.post(() -> mSRLMain.setRefreshing(true));
            }

            @Override
            public void onSuccess(String result) {
                mSRLMain.setRefreshing(false);
                Gson gson = new GsonBuilder().create();
                // result is the JSON body of the reply, mapped onto Blog with Gson's default field
                // mapping.
                blog = gson.fromJson(result, Blog.class);
                insertDetailData();
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                mSRLMain.setRefreshing(false);
                // Code "1000" opens the login-conflict dialog; any other failure shows the server
                // message as a toast. Every request in this class handles failure this way.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * 功能描述：填充详情数据
     */
    final void insertDetailData() {
        head.setVisibility(View.VISIBLE);

        String userId = blog.getPublisherId();// 发布者ID
        String userName = blog.getPublisherName();// 发布者姓名
        String headImage = blog.getPublisherAvatar();// 发布者头像地址
        String textContent = blog.getTextContent();// 文本内容
        String locationInfo = blog.getLocationInfo();// 位置信息
        String time = blog.getPublishTime();// 发布时间
        String remindsStr = blog.getBeRemindOnesStr();
        String openType = blog.getOpenType();

        praiseNum = blog.getNumberOfPraise();
        commentNum = blog.getNumberOfComments();

        String voiceUrl = blog.getVoiceUrl();
        String voiceLength = blog.getVoiceLength();

        List<PicFile> picFiles = blog.getPicFiles();

        // 1 means the current user has already liked the post, and the like icon below is chosen
        // from this value.
        praiseFlag = blog.getPraised();

        // An empty "from" counts as 0; a value that is not numeric makes Integer.parseInt throw
        // NumberFormatException.
        int origin = TextUtils.isEmpty(blog.getFrom()) ? 0 : Integer.parseInt(blog.getFrom());

        // Delete is offered only when the current user published the post; a null publisher ID
        // never equals the user ID, so the delete link is hidden.
        if (!MapApplication.getInstance().getUserInfo().getUserId().equals(userId)) {
            mTVDelete.setVisibility(View.GONE);
        }


        // The avatar URL is BASE_FILE_URL plus the relative path in the reply, and the default
        // avatar is shown while loading and on error. setCornerRadius takes pixels, so the corners
        // use 12px on every screen density.
        Glide.with(this).load(NetworkConfig.BASE_FILE_URL + headImage).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_avatar_default).placeholder(R.mipmap.ic_avatar_default).into(new BitmapImageViewTarget(mIVAvatar) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCornerRadius(12.0F);
                view.setImageDrawable(circularBitmapDrawable);
            }
        });
        mIVAvatar.setOnClickListener(v -> {
            Intent intent = new Intent(BlogDetailActivity.this, PersonalBlogActivity.class);
            intent.putExtra("blogOriginType", 1);
            intent.putExtra("userId", userId);
            intent.putExtra("name", userName);
            startActivity(intent);
        });


        mTVName.setText(userName);

        // dip2px turns 20dp into pixels for the span builder, which also receives the reminded
        // users string.
        mTVBlogContent.setText(StringUtil.getBlogTextContentSpannable(textContent, remindsStr, AppUtil.dip2px(this, 20.0F)));
        if (picFiles == null) {
            mSPVBlog.setVisibility(View.GONE);
        } else {
            // Relative picture paths are made absolute and marked with type 2, for example
            // "a/b.jpg" becomes BASE_FILE_URL+"a/b.jpg". Paths that already start with the base
            // URL are left as they are, so the prefix is never added twice.
            for (PicFile pic : picFiles) {
                if (!TextUtils.isEmpty(pic.getPicUrl()) && !pic.getPicUrl().startsWith(NetworkConfig.BASE_FILE_URL)) {
                    pic.setPicType(2);
                    pic.setPicUrl(NetworkConfig.BASE_FILE_URL + pic.getPicUrl());
                }
            }
            mSPVBlog.setVisibility(View.VISIBLE);
            mSPVBlog.setPictures(picFiles);
        }

        // The location is split on the literal "||"; it is shown only when there are exactly three
        // parts and the third is not empty. "x||y||Office" shows "Office" and passes the whole
        // array to BlogLocationActivity. String.split drops trailing empty parts, so "x||y||"
        // yields two parts and the location stays hidden.
        String[] location = locationInfo.split("\\|\\|");
        if (location.length != 3 || TextUtils.isEmpty(location[2])) {
            mTVLocation.setVisibility(View.GONE);
        } else {
            mTVLocation.setText(location[2]);
            mTVLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BlogDetailActivity.this, BlogLocationActivity.class);
                    intent.putExtra("location", location);
                    startActivity(intent);
                }
            });
        }
        mTVTime.setText(time);
        mTVPraiseNum.setText(String.valueOf(praiseNum));
        mTVCommentNum.setText(String.valueOf(commentNum));
        // This title lasts only until the pager adapter is next notified, when getPageTitle
        // rebuilds it from the size of the comment list.
        mTabLayout.getTabAt(1).setText("评论 " + commentNum);

        if (praiseFlag == 1) {
            mIVParise.setImageResource(R.mipmap.ic_praise_selected);
        } else {
            mIVParise.setImageResource(R.mipmap.ic_praise_default);
        }

        if (TextUtils.isEmpty(voiceUrl)) {
            mRecorder.setVisibility(View.GONE);
        } else {
            // The voice view is built from the URL and length in the reply and is hidden when
            // there is no URL.
            mRecorder.setVisibility(View.VISIBLE);
            mRecorder.setMode(1);
            VoiceFile voiceFile = new VoiceFile();
            voiceFile.setVoiceType(2);
            voiceFile.setVoiceTime(voiceLength);
            voiceFile.setVoiceUrl(voiceUrl);
            mRecorder.setVoiceFile(voiceFile);
        }
        // Only origins 2 and 3 show a source label; 1, 0 and every other value clear it.
        switch (origin) {
            case 1:
                mTVFrom.setText("");
                break;
            case 2:// 拜访
                mTVFrom.setText("来自客户拜访");
                break;
            case 3:// 差旅
                mTVFrom.setText("来自差旅登记");
                break;
            default:
                mTVFrom.setText("");
                break;
        }
        departItem = blog.getDepartItem();
        userItem = blog.getUserItem();
        // An empty openType counts as "2", which hides the icon. "1" shows the self-only icon with
        // no click action. "3", "4" and "5" show the visible icon, which opens
        // VisibleDetailActivity with the department and user lists.
        switch (TextUtils.isEmpty(openType) ? "2" : openType) {
            case "1":
                mIVVisible.setVisibility(View.VISIBLE);
                mIVVisible.setImageResource(R.mipmap.ic_blog_visible_myself);
                mIVVisible.setOnClickListener(null);
                break;
            case "5":
            case "3":
            case "4":
                mIVVisible.setVisibility(View.VISIBLE);
                mIVVisible.setImageResource(R.mipmap.ic_blog_visible);
                mIVVisible.setOnClickListener(v -> {
                    Intent intent = new Intent(this, VisibleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("openType", openType);
                    bundle.putSerializable("departItem", (Serializable) departItem);
                    bundle.putSerializable("userItem", (Serializable) userItem);
                    intent.putExtras(bundle);
                    startActivity(intent);
                });
                break;
            case "2":
            default:
                mIVVisible.setVisibility(View.GONE);
                break;
        }
        // The visibility icon is hidden for anyone other than the publisher, whatever the switch
        // above chose.
        if (!MapApplication.getInstance().getUserInfo().getUserId().equals(userId)) mIVVisible.setVisibility(View.GONE);
    }

    /**
     * Both lists are set in initData and then kept in recyclerViews for the pager.
     */
    private RecyclerView mRVAgree;
    private RecyclerView mRVComment;

    /**
     * 功能描述：请求点赞和评论数据
     */
    private void getAgreeAndComment() {
        Parameter parameter = new Parameter(this);
        Map<String, String> map = new LinkedHashMap<>();
        // The lists are requested as one page of up to 1000 entries, with pageNum left empty.
        map.put("pageSize", "1000");
        map.put("pageNum", "");
        map.put("logId", logId);
        parameter.setData(map);
        NetworkUtil.getInstance().post("workLog_getWorkLogComment.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                isLoadingAgreeAndComment = true;
            }

            @Override
            public void onSuccess(String result) {
                isLoadingAgreeAndComment = false;
                // The spinner is stopped here because pull-to-refresh starts this request.
                mSRLMain.setRefreshing(false);
                Gson gson = new GsonBuilder().create();
                BlogPraiseComment bpc = gson.fromJson(result, BlogPraiseComment.class);
                if (bpc != null) {

                    // The lists are cleared and refilled in place because the adapters keep no
                    // copy of them; they read the shared lists on every bind.
                    blogPraiseComment.getAgreeList().clear();
                    if (bpc.getAgreeList() != null) blogPraiseComment.getAgreeList().addAll(bpc.getAgreeList());
                    blogPraiseComment.getCommentList().clear();
                    if (bpc.getCommentList() != null) blogPraiseComment.getCommentList().addAll(bpc.getCommentList());

                    // The counts are rebuilt from the list sizes, which replaces both the detail
                    // counts and any local increments. For example, praiseNum is 5 after a local
                    // like, but a reload with 4 like entries sets it back to 4.
                    commentNum = bpc.getCommentList().size();

                    praiseNum = bpc.getAgreeList().size();

                    mTVCommentNum.setText(String.valueOf(commentNum));
                    mTVPraiseNum.setText(String.valueOf(praiseNum));

                } else {
                    blogPraiseComment.getAgreeList().clear();
                    blogPraiseComment.getCommentList().clear();
                }
                // Notifying the pager rebuilds both tab titles through autoRefresh; the adapter
                // notifies redraw the rows.
                mPagerAdapter.notifyDataSetChanged();
                agreeAdapter.notifyDataSetChanged();
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                isLoadingAgreeAndComment = false;
                mSRLMain.setRefreshing(false);
                if ("1000".equals(code)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * 功能描述：评论和点赞列表下拉刷新
     */
    @Override
    public void onRefresh() {
        if (!isLoadingAgreeAndComment) {
            getAgreeAndComment();
        } else {
            mSRLMain.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first, then the switch handles this screen's views by ID.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.itemBlogList_iv_praise:
                // The action is chosen from the current praiseFlag: an unliked post is liked and a
                // liked one is unliked.
                if (praiseFlag == 0) {
                    doPraise(true);
                } else if (praiseFlag == 1) {
                    doPraise(false);
                }
                break;
            case R.id.itemBlogList_iv_comment:
                mETInput.setHint("请填写评论内容");

                emotionView.setVisibility(View.GONE);

                // Clearing commentId makes the next send a top-level comment rather than a reply.
                commentId = "";
                openSoftInput();
                mETInput.requestFocus();
                break;
            case R.id.itemBlogList_tv_delete:
                DialogUtil.showBottomConfirmDialog(this, "删除", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onButtonClicked() {
                        // Type "0" deletes the post itself, and finish=true closes this screen
                        // once the delete succeeds.
                        deleteBlog("0", true, logId);
                    }
                });
                break;
            case R.id.blogDetailActivity_iv_emotion:
                // The emotion button switches between the panel and the keyboard, so only one of
                // them is open at a time.
                if (emotionView.getVisibility() == View.VISIBLE) {
                    emotionView.setVisibility(View.GONE);
                    openSoftInput();
                } else {
                    closeSoftInput();
                    emotionView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.blogDetailActivity_et_input:
                Log.e(TAG, "onClick: blogDetailActivity_et_input");
                if (emotionView.getVisibility() == View.VISIBLE) emotionView.setVisibility(View.GONE);
                mETInput.requestFocus();
                break;
            case R.id.blogDetailActivity_tv_send:
                // Empty or whitespace-only input is rejected; otherwise the comment goes out with
                // the current reply target.
                if (TextUtils.isEmpty(mETInput.getText().toString().trim())) {
                    showShortToast("请输入评论");
                } else {
                    sendComment(commentId);
                }
                break;

        }
    }


    /**
     * toggleSoftInput flips the keyboard's current state rather than forcing it open; nothing
     * happens while mRLInput is null.
     */
    public void openSoftInput() {
        if (mRLInput != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The keyboard is hidden with the window token of the input bar.
     */
    public void closeSoftInput() {
        if (mRLInput != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRLInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Serves the two pre-built lists as pages: instantiateItem adds the same instance to the
     * container, and destroyItem removes it. A page matches its key only when both are the same
     * object. getItemPosition is not overridden, so notifyDataSetChanged keeps the pages and only
     * refreshes the titles.
     */
    class BlogDetailPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return recyclerViews.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are built from the current list sizes, for example "赞 3" and "评论 12"; any
            // other position gets an empty title.
            if (position == 0) {
                return "赞 " + blogPraiseComment.getAgreeList().size();
            } else if (position == 1) {
                return "评论 " + blogPraiseComment.getCommentList().size();
            }
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(recyclerViews.get(position));
            return recyclerViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(recyclerViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Binds the entries of the shared like list to rows showing the user's avatar and name. A tap
     * on the avatar opens that user's personal post list.
     */
    class AgreeAdapter extends RecyclerView.Adapter<AgreeAdapter.AgreeViewHolder> {

        @Override
        public AgreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog_agree, parent, false);
            return new AgreeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(AgreeViewHolder holder, int position) {
            String name = blogPraiseComment.getAgreeList().get(position).getAgreeCommentor();
            String imagePath = blogPraiseComment.getAgreeList().get(position).getAgreeHeadImage();

            holder.agreeName.setText(name);
            Glide.with(BlogDetailActivity.this).load(NetworkConfig.BASE_FILE_URL + imagePath).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_avatar_default).into(new BitmapImageViewTarget(holder.agreeAvatar) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCornerRadius(12.0F);
                    view.setImageDrawable(circularBitmapDrawable);
                }
            });
            holder.agreeAvatar.setOnClickListener(v -> {
                // The click reads the entry at the position captured during bind, and passes that
                // user's ID and name.
                getActivity().startActivity(new Intent(getActivity(), PersonalBlogActivity.class).putExtra("blogOriginType", 1).putExtra("userId", blogPraiseComment.getAgreeList().get(position).getAgreeId()).putExtra("name", name));
            });
        }

        @Override
        public int getItemCount() {
            return blogPraiseComment.getAgreeList().size();
        }

        class AgreeViewHolder extends RecyclerView.ViewHolder {

            AppCompatImageView agreeAvatar;
            AppCompatTextView agreeName;

            public AgreeViewHolder(View itemView) {
                super(itemView);
                agreeAvatar = (AppCompatImageView) itemView.findViewById(R.id.blogAgree_avatar);
                agreeName = (AppCompatTextView) itemView.findViewById(R.id.blogAgree_name);
            }
        }

        private BlogDetailActivity getActivity() {
            return BlogDetailActivity.this;
        }
    }

    /**
     * Binds the entries of the shared comment list. Tapping a row sets it as the reply target, and
     * a long press lets the author delete it.
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {


        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog_comment, parent, false);
            return new CommentViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            String name = blogPraiseComment.getCommentList().get(position).getCommentor();
            String strTime = blogPraiseComment.getCommentList().get(position).getInsertDate();

            String strAvatar = blogPraiseComment.getCommentList().get(position).getHeadImage();
            String strContent = blogPraiseComment.getCommentList().get(position).getContent();
            // A null or empty reply target becomes "", which hides both the reply label and the
            // receiver name below.
            String strReceiver = TextUtils.isEmpty(blogPraiseComment.getCommentList().get(position).getRelateUserName()) ? "" : blogPraiseComment.getCommentList().get(position).getRelateUserName();
            String commentId = blogPraiseComment.getCommentList().get(position).getId();

            holder.commenter.setText(name);
            holder.time.setText(strTime);
            holder.content.setText(strContent);
            // This replaces the plain text set on the line above with spanned text built by
            // StringUtil, with no reminded users.
            holder.content.setText(StringUtil.getBlogTextContentSpannable(strContent, null, AppUtil.dip2px(BlogDetailActivity.this, 20.0F)));

            Glide.with(BlogDetailActivity.this).load(NetworkConfig.BASE_FILE_URL + strAvatar).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_avatar_default).into(new BitmapImageViewTarget(holder.avatar) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCornerRadius(12.0F);
                    view.setImageDrawable(circularBitmapDrawable);
                }
            });
            holder.avatar.setOnClickListener(v -> {
                getActivity().startActivity(new Intent(getActivity(), PersonalBlogActivity.class).putExtra("blogOriginType", 1).putExtra("userId", blogPraiseComment.getCommentList().get(position).getUserId()).putExtra("name", name));
            });

            if (TextUtils.isEmpty(strReceiver)) {
                holder.reply.setVisibility(View.GONE);
                holder.receiver.setVisibility(View.GONE);
            } else {
                holder.reply.setVisibility(View.VISIBLE);
                holder.receiver.setVisibility(View.VISIBLE);
                holder.receiver.setText(strReceiver);
            }

            // A tap focuses the input and stores this comment's ID as the reply target. It also
            // sets the hint to "回复" plus the name, hides the emotion panel and toggles the
            // keyboard.
            holder.mainBody.setOnClickListener(view -> {
                getActivity().mETInput.requestFocus();
                getActivity().commentId = commentId;
                getActivity().mETInput.setHint("回复" + name);
                getActivity().emotionView.setVisibility(View.GONE);
                openSoftInput();
            });
            holder.mainBody.setOnLongClickListener(view -> {
                // Only the comment's own author gets the delete dialog. It sends type "1" with
                // finish=false, so the screen stays open and the lists reload.
                if (MapApplication.getInstance().getUserInfo().getUserId().equals(blogPraiseComment.getCommentList().get(position).getUserId())){
                    DialogUtil.showBottomConfirmDialog(getActivity(), "删除", new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onButtonClicked() {
                            getActivity().deleteBlog("1", false, commentId);
                        }
                    });
                }
               // Returning true uses up the long press, including for users who get no dialog.
               return true;
            });

        }

        @Override
        public int getItemCount() {
            return blogPraiseComment.getCommentList().size();
        }

        class CommentViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout mainBody;
            AppCompatTextView commenter;
            AppCompatTextView receiver;
            AppCompatTextView content;
            AppCompatTextView time;
            AppCompatTextView reply;
            AppCompatImageView avatar;

            public CommentViewHolder(View itemView) {
                super(itemView);
                mainBody = (RelativeLayout) itemView.findViewById(R.id.blogComment_main);
                commenter = (AppCompatTextView) itemView.findViewById(R.id.blogComment_commenter);
                receiver = (AppCompatTextView) itemView.findViewById(R.id.blogComment_receiver);
                content = (AppCompatTextView) itemView.findViewById(R.id.blogComment_content);
                time = (AppCompatTextView) itemView.findViewById(R.id.blogComment_time);
                reply = (AppCompatTextView) itemView.findViewById(R.id.blogComment_reply);
                avatar = (AppCompatImageView) itemView.findViewById(R.id.blogComment_avatar);
            }
        }

        private BlogDetailActivity getActivity() {
            return BlogDetailActivity.this;
        }
    }

    @Override
    public void onEmotionClicked(String emotion) {

        mETInput.setText(mETInput.getText().toString() + emotion);
        mETInput.setSelection(mETInput.getText().length());
    }


    /**
     * Posts the logId, the trimmed text and the reply target; an empty commentId makes a top-level
     * comment. On success it clears the input, hides the panel and keyboard, bumps commentNum,
     * marks comments for refresh and reloads the lists.
     */
    private void sendComment(String commentId) {

        Parameter parameter = new Parameter(this);
        Map<String, String> map = new LinkedHashMap<>();
        map.put("logId", logId);
        map.put("content", mETInput.getText().toString().trim());
        map.put("commentId", commentId);
        parameter.setData(map);
        NetworkUtil.getInstance().post("workLog_comment.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在发送评论", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                mETInput.setText("");
                emotionView.setVisibility(View.GONE);
                closeSoftInput();
                commentNum++;
                mTVCommentNum.setText(String.valueOf(commentNum));
                showShortToast("评论发送成功");
                refreshAboutMeComment = true;
                getAgreeAndComment();
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }


    /**
     * 功能描述：点赞或取消点赞
     *
     * @param toPraise true去点赞，false取消点赞
     */
    private void doPraise(final boolean toPraise) {
        // praiseFlag is flipped before the request is sent. A second tap before the reply
        // therefore reads the new value and sends the opposite action; onFail puts the old value
        // back.
        if (toPraise) {
            praiseFlag = 1;
        } else {
            praiseFlag = 0;
        }

        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("logId", logId);
        // agreeFlag is sent as "1" to like and "0" to unlike, taken from the flag just set.
        map.put("agreeFlag", "" + praiseFlag);// 0:取消点赞；1:点赞
        parameter.setData(map);
        NetworkUtil.getInstance().post("workLog_agree.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                if (toPraise) {
                    mIVParise.setImageResource(R.mipmap.ic_praise_selected);
                    showShortToast("点赞成功");
                    // The local count changes by one for immediate feedback; the list reload that
                    // follows resets it to the size of the like list.
                    praiseNum++;
                    mTVPraiseNum.setText(String.valueOf(praiseNum));
                } else {
                    mIVParise.setImageResource(R.mipmap.ic_praise_default);
                    showShortToast("已取消");
                    praiseNum--;
                    mTVPraiseNum.setText(String.valueOf(praiseNum));
                }
                refreshAboutMePraise = true;
                getAgreeAndComment();
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                // A failed request restores the flag to its value from before the tap; the icon
                // and count were not changed, so nothing else needs undoing.
                praiseFlag = toPraise ? 0 : 1;
                if ("1000".equals(code)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * 功能描述：删除分享
     *
     * @param delType 删除类型：0分享，1评论
     * @param delId   删除ID，删除类型为分享时，对应分享ID，删除类型为评论时，对应评论ID
     */
    final void deleteBlog(final String delType, final boolean finish, String delId) {
        Parameter parameter = new Parameter(this);
        Map<String, String> map = new LinkedHashMap<>();
        map.put("delType", delType);
        map.put("delId", delId);
        parameter.setData(map);
        NetworkUtil.getInstance().post("workLog_delete.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在删除", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                refreshAboutMePraise = true;
                refreshAboutMeComment = true;
                refreshAboutMeRemind = true;
                // Only a comment delete lowers the local comment count; a post delete leaves the
                // counters as they are for the result intent.
                if (delType.equals("1")) {
                    commentNum--;
                    mTVCommentNum.setText(String.valueOf(commentNum));
                }
                if (finish) {
                    Intent intent = new Intent();
                    intent.putExtra("data", TextUtils.isEmpty(index) ? 0 : Integer.parseInt(index));
                    intent.putExtra("praised", praiseFlag);
                    intent.putExtra("numberOfPraise", praiseNum);
                    intent.putExtra("numberOfComment", commentNum);
                    intent.putExtra("isDelete", true);
                    intent.putExtra("refreshAboutMePraise", refreshAboutMePraise);
                    intent.putExtra("refreshAboutMeComment", refreshAboutMeComment);
                    intent.putExtra("refreshAboutMeRemind", refreshAboutMeRemind);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    getAgreeAndComment();
                }
            }

            @Override
            public void onFail(String code, String msg, String extra) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * 不可纵向滚动的列表布局管理器
     */
    class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {
        public LinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

}
