/*
 * Shows the signed-in user's work-log feed as a paged, pull-to-refresh list, with a right-side
 * filter drawer (start date, end date, publisher) and a banner that counts unread mention
 * messages. loadData posts the page and filter fields to "workLog_list.do" and merges the parsed
 * page into mData, which the adapter renders. The adapter calls back into this fragment for
 * praise, comment, delete and avatar taps, and each of these sends its own request. On success,
 * the request edits the matching mData entry in place. Praise and comment also patch the visible
 * row directly. Screens opened for a result report back through onActivityResult, which either
 * patches mData or reloads page 1.
 */
package com.zendetro.a.fragments;

import com.zendetro.a.network.NetworkConfig;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.settings.MyProfileActivity;
import com.zendetro.a.activitys.workblog.WorkblogAddActivity;
import com.zendetro.a.activitys.workblog.WorkblogDetailActivity;
import com.zendetro.a.activitys.workblog.WorkblogPersonalCenter;
import com.zendetro.a.activitys.workblog.WorkblogPromptListActivity;
import com.zendetro.a.adapters.WorkblogListAdapter;
import com.zendetro.a.beans.workblog.Workblog;
import com.zendetro.a.beans.workblog.WorkblogList;
import com.zendetro.a.beans.workblog.WorkblogPromptList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.a.widget.CustomDatePickerDialog2;
import com.zendetro.a.widget.EmotionsView;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 工作日志主页面
 */

public class WorkblogFragment extends BaseFragment implements
        WorkblogListAdapter.OnWorkblogOperateListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener,
        XListView.IXListViewListener,
        EmotionsView.OnEmotionClickListener {
    /**
     * Only this request code is matched in onActivityResult without checking resultCode, so coming
     * back from the profile screen always reloads the avatar.
     */
    private static final int REQUEST_GOTO_SETTING = 1936;      //进入设置界面的请求码
    /**
     * These three codes each select one branch in onActivityResult, and each branch acts only on
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_FOR_WORKBLOG_DETAIL = 145;     //跳转到日志详情界面的请求码
    public static final int REQUEST_CODE_FOR_WORKBLOG_ADD = 146;        //跳转到新建日志界面的请求码
    public static final int REQUEST_CODE_FOR_WORKBLOG_PERSONAL = 147;   //跳转到他人个人中心界面的请求码

    /**
     * Root of the inflated layout; showCommentPop also uses it as the anchor whose window hosts
     * the comment popup.
     */
    private View contentView;

    /**
     * Holds the filter panel, which is opened and closed at Gravity.RIGHT.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * The list has a header row at position 0, so list positions and visible-child indexes are one
     * ahead of indexes into mData.
     */
    private XListView mLVBlogList;

    /**
     * The same object is handed to the adapter in onActivityCreated, so every change to its blog
     * list must be followed by notifyDataSetChanged or a direct row update.
     */
    private WorkblogList mData;                     //数据源

    /**
     * Stays null until showCommentPop first builds the popup; openSoftInput and closeSoftInput do
     * nothing while it is null.
     */
    private EditText mETCommentText;                //输入框

    private WorkblogListAdapter mAdapter;           //适配器
    /**
     * Built lazily once in showCommentPop and reused for every later comment.
     */
    private PopupWindow mPopComment;                //评论弹框
    private TextView mTVPrompt;                     //消息提醒view

    /**
     * Page numbers start at 1. A value of 1 makes a successful load replace the list instead of
     * appending to it.
     */
    private int pageIndex = 1;                      //当前页
    private int pageSize = 20;                      //每页数量
    /**
     * Set in onStart and cleared in onSuccess and onFail; onRefresh and onLoadMore skip their
     * request while it is true.
     */
    private boolean isLoading = false;              //是否正在加载数据
    /**
     * Index into mData's blog list, set by onComment and read by doComment and its success
     * callback after the user sends the text.
     */
    private int currentCommentPosition = -1;        //当前评论的日志的位置
    /**
     * Filled in place by loadPromptInfo and passed as the "data" extra when the banner is tapped.
     */
    private WorkblogPromptList promptList;          //提示消息列表

    // filter
    private Button mBtnFilterConfirm;               //过滤条件确定按钮
    private EditText mETStartTime;                  //开始时间
    private EditText mETEndTime;                    //结束时间
    private EditText mETPublisher;                  //发布人
    /**
     * The three filter strings are null after resetFilter and may be empty after a submit;
     * loadData sends "" in both cases.
     */
    private String filterUserName;                  //过滤条件之发布人
    private String filterStartTime;                 //过滤条件之开始时间
    private String filterEndTime;                   //过滤条件之结束时间
    /**
     * Both calendars are null until resetFilter runs or a date is picked; showDatePickDialog then
     * falls back to the current date.
     */
    private GregorianCalendar mCalendarStart;       //用于记录开始时间的选择状态
    private GregorianCalendar mCalendarEnd;         //用于记录结束时间的选择状态

    /**
     * 表情选择相关
     */
    private ImageView mIVSwitcher;                  //表情开关
    /**
     * Created together with mIVSwitcher and mETCommentText in showCommentPop, so all three are
     * null until the first comment.
     */
    private EmotionsView mEVEmotions;               // 表情选择view

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the views only. Data objects and the adapter are created later, in
        // onActivityCreated.
        DebugUtil.LOG_E(TAG, "onCreateView()");
        contentView = inflater.inflate(R.layout.n_fragment_work_blog_main_list, container, false);

        // Runs before the inherited top-bar fields (mTVTopTitle, mIVTopLeft, mIVTopRight1/2) are
        // used further down.
        initPublicView(contentView);
        mLVBlogList = (XListView) contentView.findViewById(R.id.workblogMainList_lv_blogList);
        mTVPrompt = (TextView) contentView.findViewById(R.id.workblogMainList_tv_prompt);
        // The banner, the two date fields and the submit button all route to this fragment's
        // onClick.
        mTVPrompt.setOnClickListener(this);
        // Stays hidden until loadPromptInfo finds at least one message.
        mTVPrompt.setVisibility(View.GONE);                 //默认不显示
        mDrawerLayout = (DrawerLayout) contentView.findViewById(R.id.workblogMainList_drawerLayout);
        mETStartTime = (EditText) contentView.findViewById(R.id.workblogMainList_et_filterTimeStart);
        mETStartTime.setOnClickListener(this);
        mETEndTime = (EditText) contentView.findViewById(R.id.workblogMainList_et_filterTimeEnd);
        mETEndTime.setOnClickListener(this);
        mETPublisher = (EditText) contentView.findViewById(R.id.workblogMainList_et_filterPublisher);
        mBtnFilterConfirm = (Button) contentView.findViewById(R.id.workblogMainList_btn_filterSubmit);
        mBtnFilterConfirm.setOnClickListener(this);

        mTVTopTitle.setText("工作日志");
        mIVTopLeft.setVisibility(View.VISIBLE);
        // The avatar URL is BASE_FILE_URL followed by the user's head path. The placeholder shows
        // while loading and also replaces a failed load. onActivityResult repeats the same request
        // after the profile screen returns.
        Glide.with(WorkblogFragment.this)
                .load(NetworkConfig.BASE_FILE_URL +
                        MapApplication.getInstance().getUserInfo().getUserHeadUrl())
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_avatar_boy)
                .error(R.mipmap.ic_avatar_boy)
                .into(new BitmapImageViewTarget(mIVTopLeft) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Wraps the center-cropped bitmap in a circular drawable, so the avatar
                        // appears round instead of as the square bitmap.
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        drawable.setCircular(true);
                        view.setImageDrawable(drawable);
                    }
                });
        // The first right icon opens the new-log screen (onTopRight1Clicked), and the second
        // toggles the filter drawer (onTopRight2Clicked).
        mIVTopRight1.setVisibility(View.VISIBLE);
        mIVTopRight1.setImageResource(R.drawable.add);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugUtil.LOG_E(TAG, "onActivityCreated()");
        // Both containers exist before the first request, so callbacks can clear and append to
        // their lists without null checks on the containers.
        promptList = new WorkblogPromptList();
        mData = new WorkblogList();
        mAdapter = new WorkblogListAdapter(getActivity(), mData, this);


        mLVBlogList.setPullLoadEnable(true);                    //设置支持上拉加载更多
        mLVBlogList.setPullRefreshEnable(true);                 //设置支持下拉刷新
        mLVBlogList.setOnItemClickListener(this);               //设置item点击监听
        mLVBlogList.setXListViewListener(this);
        // Loading is started only after the adapter and the pull listener are attached; the first
        // page is requested with the progress dialog shown.
        mLVBlogList.setAdapter(mAdapter);

        // 加载日志列表
        loadData(true);
    }

    @Override
    protected void onTopBackClicked() {
        // The left top icon is the avatar, so it opens the profile screen rather than going back.
        super.onTopBackClicked();
        // 导航到用户信息界面
        Intent intent = new Intent(getContext(), MyProfileActivity.class);
        // The result is handled by the REQUEST_GOTO_SETTING branch of onActivityResult.
        startActivityForResult(intent, REQUEST_GOTO_SETTING);
    }

    /**
     * 加载数据
     * <p>
     * 根据条件加载日志列表，数据更新到 mData 列表对象，并通知 mAdapter 重绘界面
     */
    private void loadData(final boolean showProgress) {
        // 执行加载日志列表的请求
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        // With pageIndex 3 and pageSize 20, this sends pageNum "3" and pageSize "20".
        Map<String, String> data = new LinkedHashMap<>();
        data.put("pageNum", String.valueOf(pageIndex));
        data.put("pageSize", String.valueOf(pageSize));

        // Null or empty filters become "", so all six keys are sent on every request.
        data.put("startTime", TextUtils.isEmpty(filterStartTime) ? "" : filterStartTime);       //开始时间
        data.put("endTime", TextUtils.isEmpty(filterEndTime) ? "" : filterEndTime);             //结束时间
        data.put("userName", TextUtils.isEmpty(filterUserName) ? "" : filterUserName);          //发布者名称
        data.put("keyWords", "");           //关键词
        parameter.setData(data);
        // showProgress is true for the first load, filter submits and reloads after add or
        // personal-center results. Pull gestures pass false and rely on the list's own indicators.
        NetworkUtil.getInstance().post("workLog_list.do",
                parameter,
                new NetworkCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        if (showProgress)
                            dismissProgressDialog();
                        isLoading = false;
                        // Both pull indicators are stopped on every reply, whichever gesture
                        // started the load.
                        mLVBlogList.stopRefresh();
                        mLVBlogList.stopLoadMore();
                        mLVBlogList.setLastLoadTime();
                        // 解析
                        Gson gson = new GsonBuilder().create();
                        // A null parse returns early. The indicators are already stopped and
                        // isLoading is already cleared, but the list and the page index are left
                        // as they were.
                        WorkblogList parseData = gson.fromJson(response, WorkblogList.class);
                        if (null == parseData) {
                            return;
                        }
                        // Page 1 clears the list before appending, so refresh, filter and reloads
                        // replace the contents; later pages append.
                        if (pageIndex == 1) {
                            // 重新加载覆盖
                            mData.getBlogList().clear();
                        }
                        mData.getBlogList().addAll(parseData.getBlogList());

                        mAdapter.notifyDataSetChanged();
                        // Pull-up loading turns off once the adapter count equals totalNum. For
                        // example, with totalNum 45 and pageSize 20, it switches off after page 3
                        // brings the count to 45. Any mismatch turns it back on.
                        if (mAdapter.getCount() == parseData.getTotalNum()) {
                            mLVBlogList.setPullLoadEnable(false);
                        } else {
                            mLVBlogList.setPullLoadEnable(true);
                        }
                    }

                    @Override
                    public void onStart() {
                        // This flag is what onRefresh and onLoadMore check to avoid stacking
                        // requests.
                        isLoading = true;
                        if (showProgress)
                            showProgressDialog("加载日志列表...", false);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage, String methodName) {
                        if (showProgress)
                            dismissProgressDialog();
                        isLoading = false;
                        mLVBlogList.stopRefresh();
                        mLVBlogList.stopLoadMore();
                        // A failed later page rolls pageIndex back, so the next pull-up asks for
                        // the same page again: 3 fails, the index becomes 2, and the next pull-up
                        // makes it 3 again. A failed first page empties the list instead.
                        if (pageIndex > 1) {
                            pageIndex--;
                        } else {
                            mData.getBlogList().clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // Code "1000" gets the login-conflict dialog; any other failure is shown
                        // as a toast.
                        if ("1000".equals(errorCode)) {
                            // 用户账号在其它地方登录了
                            showLoginConflictDialog(errorMessage);
                        } else {
                            showShortToast(errorMessage);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the banner count refreshes after returning from any screen
        // opened here.
        super.onResume();
        // 加载提示消息
        loadPromptInfo();
    }

    /**
     * 加载提示消息
     */
    private void loadPromptInfo() {
        // 执行加载提示消息的请求
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        // No fields are added; the request carries only what Parameter itself supplies.
        Map<String, String> data = new LinkedHashMap<>();
        parameter.setData(data);
        NetworkUtil.getInstance().post("workLog_getWorkLogMessages.do",
                parameter,
                new NetworkCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // 解析
                        Gson gson = new GsonBuilder().create();
                        WorkblogPromptList parseData = gson.fromJson(response, WorkblogPromptList.class);
                        if (null == parseData) {
                            return;
                        }
                        // The list inside promptList is cleared and refilled instead of replacing
                        // the object, so the instance handed to the prompt screen always holds the
                        // latest reply.
                        promptList.getList().clear();
                        promptList.getList().addAll(parseData.getList());
                        if (promptList.getList().size() > 0) {
                            // With 3 messages, the banner reads "有3条新消息提到了您".
                            mTVPrompt.setText("有" + promptList.getList().size() + "条新消息提到了您");
                            mTVPrompt.setVisibility(View.VISIBLE);
                        } else {
                            mTVPrompt.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage, String methodName) {
                        // Failures other than "1000" are ignored here, and the banner keeps its
                        // last state.
                        if ("1000".equals(errorCode)) {
                            // 用户账号在其它地方登录了
                            showLoginConflictDialog(errorMessage);
                        }
                    }
                });
    }

    /**
     * 重置过滤条件
     */
    public void resetFilter() {
        // reset filter
        filterUserName = null;
        // Clears only the stored filters and the two date fields. It does not load anything, so
        // callers set pageIndex and call loadData themselves.
        filterStartTime = null;
        filterEndTime = null;
        // Both calendars restart at the current date, which is what the pickers show next.
        mCalendarStart = new GregorianCalendar();
        mETStartTime.setText("");
        mCalendarEnd = new GregorianCalendar();
        mETEndTime.setText("");
    }

    // Adapter callback
    @Override
    public void onPrivate(int position) {
        // Acts as the praise toggle: an entry with isPraised 1 sends flag 0, and any other value
        // sends 1. position here is already an mData index.
        doPraise(position,
                mData.getBlogList().get(position).getId(),
                mData.getBlogList().get(position).getIsPraised() == 1 ? 0 : 1);
    }

    @Override
    public void onHeadClick(int position) {
        // Passes the publisher's id, name and head so the personal center can show them. A result
        // with needUpdate true reloads this list.
        Intent intent = new Intent(getActivity(), WorkblogPersonalCenter.class);
        intent.putExtra("publisherId", mData.getBlogList().get(position).getPublisherId());
        intent.putExtra("publisherName", mData.getBlogList().get(position).getPublisher());
        intent.putExtra("publisherHead", mData.getBlogList().get(position).getPublisherHead());
        startActivityForResult(intent, REQUEST_CODE_FOR_WORKBLOG_PERSONAL);
    }

    @Override
    public void onComment(int position) {
        // The position is stored because the send action in onEditorAction does not carry it;
        // doComment reads it later.
        currentCommentPosition = position;
        showCommentPop();
    }

    @Override
    public void onDelete(final int delType, final int position) {
        // delBlog runs from the listener passed as the last argument of the dialog call.
        showChooseDialog("提示", "确定删除该日志？", "取消", "删除",
                true, true, null, new DialogBtnClickedListener() {
                    @Override
                    public void onClick(Button button) {
                        // delType comes from the adapter and is passed on as its string form.
                        delBlog(String.valueOf(delType), position);
                    }
                });
    }

    // XListView callback
    @Override
    public void onRefresh() {
        // A refresh during a load only stops the pull indicator, so the gesture ends without a
        // second request.
        if (!isLoading) {
            // Pull-to-refresh also drops the active filters and returns to page 1.
            pageIndex = 1;
            resetFilter();
            loadData(false);
        } else {
            mLVBlogList.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // The page is advanced before the request; onFail in loadData moves it back if the
            // request fails.
            pageIndex++;
            loadData(false);
        } else {
            mLVBlogList.stopLoadMore();
        }
    }

    /**
     * item的点击监听；点击跳转到日志详情界面
     *
     * @param parent
     * @param view
     * @param position 由于头部存在一个placeHolder，所以要position-1
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and is ignored. Tapping list position 3 opens mData index 2.
        if (position > 0) {
            Intent intent = new Intent(getActivity(), WorkblogDetailActivity.class);
            intent.putExtra("blogId", mData.getBlogList().get(position - 1).getId());
            // The index travels to the detail screen and comes back as "position", so
            // onActivityResult can patch or remove the same entry.
            intent.putExtra("position", position - 1);
            startActivityForResult(intent, REQUEST_CODE_FOR_WORKBLOG_DETAIL);
        }
    }

    /**
     * 点赞操作
     *
     * @param logId     日志id
     * @param praiseFlag 点赞标志  点赞：1   取消点赞：0
     */
    public void doPraise(final int position, String logId, final int praiseFlag) {
        // 执行点赞
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("logId", logId);
        // agreeFlag is the praiseFlag chosen in onPrivate: 1 to praise, 0 to withdraw.
        data.put("agreeFlag", String.valueOf(praiseFlag));
        parameter.setData(data);
        NetworkUtil.getInstance().post("workLog_agree.do",
                parameter,
                new NetworkCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // getChildAt counts only visible children. For mData index 5 with first
                        // visible position 3, the row is child 5 − 3 + 1 = 3, where the +1
                        // accounts for the header.
                        int firstVisibleItemPosition = mLVBlogList.getFirstVisiblePosition();
                        // 点赞成功
                        View praiseRow = mLVBlogList.getChildAt(position - firstVisibleItemPosition + 1);//需要额外的加1，因为头部占了一个位置
                        // An off-screen row gets a detached view; the adapter rebinds it from mData when it returns.
                        TextView tvPraise = praiseRow != null
                                ? (TextView) praiseRow.findViewById(R.id.itemWorkblogList_tv_praise)
                                : new TextView(getActivity());
                        Animation animation = AnimationUtils.loadAnimation(
                                getActivity(), R.anim.n_anim_praise);
                        // The count is read from mData, not from the row's text, so it is correct
                        // whether or not the row is on screen.
                        int oldPraiseCount = mData.getBlogList().get(position).getPraiseCount();
                        if (praiseFlag == 1) {
                            // 点赞
                            int newPraiseCount = oldPraiseCount + 1;
                            mData.getBlogList().get(position).setPraiseCount(newPraiseCount);
                            mData.getBlogList().get(position).setIsPraised(1);
                            // The icon switches to the "on" drawable to match the new state.
                            tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                                    getActivity().getResources().getDrawable(R.drawable.n_ic_praise_count_on),
                                    null, null, null);

                            tvPraise.setText(String.valueOf(newPraiseCount));
                        } else {
                            // 取消点赞
                            int newPraiseCount = oldPraiseCount - 1;
                            mData.getBlogList().get(position).setPraiseCount(newPraiseCount);
                            mData.getBlogList().get(position).setIsPraised(0);
                            tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                                    getActivity().getResources().getDrawable(R.drawable.n_ic_praise_count_off),
                                    null, null, null);

                            tvPraise.setText(String.valueOf(newPraiseCount));
                        }
                        tvPraise.startAnimation(animation);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage, String methodName) {
                        // Only failures are reported; the entry in mData is left unchanged.
                        if ("1000".equals(errorCode)) {
                            // 用户账号在其它地方登录了
                            showLoginConflictDialog(errorMessage);
                        } else {
                            showShortToast(errorMessage);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This handler serves the comment popup's field and switcher, the filter fields and submit
        // button, and the prompt banner, because each registers this fragment.
        switch (v.getId()) {
            // Tapping the comment field closes an open emotion panel and resets the switcher icon,
            // so the keyboard and the panel are not both shown.
            case R.id.popCommentEdit_et_commentText:
                // 获取焦点之后收起表情选择界面
                if (mEVEmotions != null) {
                    if (mEVEmotions.getVisibility() == View.VISIBLE) {
                        // 正在显示中...则关闭
                        mEVEmotions.setVisibility(View.GONE);
                        mIVSwitcher.setImageResource(R.drawable.n_ic_open_emotion);
                    }
                }
                break;
            // The switcher flips between the emotion panel and the soft keyboard, and its icon
            // then shows the mode it would switch to.
            case R.id.popCommentEdit_iv_switcher:
                // 控制切换
                if (mEVEmotions.getVisibility() == View.VISIBLE) {
                    mEVEmotions.setVisibility(View.GONE);
                    openSoftInput();
                    mIVSwitcher.setImageResource(R.drawable.n_ic_open_emotion);
                } else {
                    mEVEmotions.setVisibility(View.VISIBLE);
                    closeSoftInput();
                    mIVSwitcher.setImageResource(R.drawable.n_ic_open_soft_input);
                }
                break;
            case R.id.workblogMainList_btn_filterSubmit:
                // Trimmed text is stored. Empty fields become "" and act as no filter in loadData.
                filterStartTime = mETStartTime.getText().toString().trim();
                filterEndTime = mETEndTime.getText().toString().trim();
                filterUserName = mETPublisher.getText().toString().trim();
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                // A new filter always starts again from page 1 with the progress dialog shown.
                pageIndex = 1;
                loadData(true);
                break;
            case R.id.workblogMainList_et_filterTimeEnd:
                // Flag 2 fills the end field and flag 1 the start field; the calendar may still be
                // null before the first date is chosen.
                showDatePickDialog(2, mCalendarEnd);
                break;
            case R.id.workblogMainList_et_filterTimeStart:
                showDatePickDialog(1, mCalendarStart);
                break;
            case R.id.workblogMainList_tv_prompt:
                Intent intent = new Intent(getActivity(), WorkblogPromptListActivity.class);
                // The prompt screen is started without a result code, so nothing is handled when
                // it returns.
                intent.putExtra("data", promptList);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onTopRight1Clicked() {
        super.onTopRight1Clicked();
        // 跳转到日志新建界面
        Intent intent = new Intent(getActivity(), WorkblogAddActivity.class);
        // A RESULT_OK return resets the filters and reloads page 1.
        startActivityForResult(intent, REQUEST_CODE_FOR_WORKBLOG_ADD);
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        // The same icon both opens and closes the filter drawer.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * @param flag 1=开始日期，2=结束日期
     * @param calendar
     */
    public void showDatePickDialog(final int flag, GregorianCalendar calendar) {
        // 如果没有，则新建一个
        if (null == calendar) {
            // Only the local variable is set. The field stays null until a date is actually chosen
            // in onDateSet.
            calendar = new GregorianCalendar();
        }
        CustomDatePickerDialog2 dialog = new CustomDatePickerDialog2(
                getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The chosen date is stored in the matching field and written into its
                        // EditText, whose text the filter submit later reads. monthOfYear is
                        // zero-based, the same as the GregorianCalendar constructor expects.
                        if (flag == 1) {
                            // 开始
                            mCalendarStart = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                            mETStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                        } else {
                            mCalendarEnd = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                            mETEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                        }
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Tapping outside the dialog cancels it without changing the date.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 打开系统软键盘
     */
    public void openSoftInput() {
        // Does nothing before the popup exists. toggleSoftInput switches the keyboard's state, so
        // it opens the keyboard only if it is currently hidden.
        if (mETCommentText != null) {
            // 打开键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 关闭系统软键盘
     */
    public void closeSoftInput() {
        if (mETCommentText != null) {
            // 关闭键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard attached to the comment field's window.
            inputMethodManager.hideSoftInputFromWindow(
                    mETCommentText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 展示评论弹框
     */
    public void showCommentPop() {
        // The first call inflates the popup and wires its views to this fragment; later calls only
        // show it again.
        if (mPopComment == null) {
            // 新建
            View popView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.n_pop_view_workblog_comment_edit, null);
            mETCommentText = (EditText) popView.findViewById(R.id.popCommentEdit_et_commentText);
            mETCommentText.setOnEditorActionListener(this);
            mETCommentText.setOnClickListener(this);

            mIVSwitcher = (ImageView) popView.findViewById(R.id.popCommentEdit_iv_switcher);
            mIVSwitcher.setOnClickListener(this);
            mEVEmotions = (EmotionsView) popView.findViewById(
                    R.id.popCommentEdit_view_emotionView);
            mEVEmotions.setOnEmotionClickedListener(this);

            // The final true makes the popup focusable so the field can take input.
            // INPUT_METHOD_NEEDED and ADJUST_RESIZE let the keyboard push the popup up instead of
            // covering it.
            mPopComment = new PopupWindow(
                    popView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
            mPopComment.setAnimationStyle(android.R.style.Animation_Toast);
            mPopComment.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mPopComment.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // A background drawable is set on the popup.
            mPopComment.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            mPopComment.setOutsideTouchable(false);
            // Dismissing clears the text, hides the emotion panel and resets the icon, so the next
            // comment starts empty with the keyboard mode shown.
            mPopComment.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mETCommentText.setText("");
                    mEVEmotions.setVisibility(View.GONE);
                    mIVSwitcher.setImageResource(R.drawable.n_ic_open_emotion);
                }
            });
        }
        // The popup is anchored to the bottom of the fragment's window, and then the keyboard is
        // raised.
        mPopComment.showAtLocation(this.contentView, Gravity.BOTTOM, 0, 0);
        openSoftInput();
    }

    // 表情输入界面回调
    @Override
    public void onEmotionClicked(String emotion) {
        // 直接设置显示
        mETCommentText.setText(mETCommentText.getText().toString() + emotion);
        // The cursor is moved to the end because setText resets the selection.
        mETCommentText.setSelection(mETCommentText.getText().length());
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action is handled; all other actions return false and keep their default
        // behaviour.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                // 判断输入
                if (TextUtils.isEmpty(mETCommentText.getText().toString().trim())) {
                    // 为空，提示
                    showShortToast("请输入评论内容");
                } else {
                    // 提交
                    doComment(mETCommentText.getText().toString().trim());
                    // 关闭
                    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);

                }
                // Returning true consumes the send action, even when the input was blank.
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 评论操作
     *
     * @param comment 评论内容
     */
    public void doComment(final String comment) {
        // 执行评论
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        // The entry is found through currentCommentPosition, which was stored when the popup was
        // opened; commentId is always sent empty here.
        data.put("logId", mData.getBlogList().get(currentCommentPosition).getId());
        data.put("content", comment);
        data.put("commentId", "");
        parameter.setData(data);
        NetworkUtil.getInstance().post("workLog_comment.do",
                parameter,
                new NetworkCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // Closes the dialog shown in onStart.
                        dismissProgressDialog();
                        int firstVisibleItemPosition = mLVBlogList.getFirstVisiblePosition();
                        // 评论成功
                        View commentRow = mLVBlogList.getChildAt(currentCommentPosition - firstVisibleItemPosition + 1);
                        // An off-screen row gets a detached view; the adapter rebinds it from mData when it returns.
                        TextView tvComment = commentRow != null
                                ? (TextView) commentRow.findViewById(R.id.itemWorkblogList_tv_comment)
                                : new TextView(getActivity());
                        // The comment count in mData goes up by one, for example 4 to 5, and the
                        // row text is set to match.
                        int oldCommentCount = mData.getBlogList().get(currentCommentPosition).getCommentCount();
                        int newCommentCount = oldCommentCount + 1;
                        mData.getBlogList().get(currentCommentPosition).setCommentCount(newCommentCount);
                        tvComment.setText(String.valueOf(newCommentCount));

                        // The popup closes only on success, and its dismiss listener clears the
                        // text. After a failure the text stays so the user can send it again.
                        if (mPopComment != null && mPopComment.isShowing()) {
                            mPopComment.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog("正在提交数据...", false);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage, String methodName) {
                        dismissProgressDialog();
                        if ("1000".equals(errorCode)) {
                            // 用户账号在其它地方登录了
                            showLoginConflictDialog(errorMessage);
                        } else {
                            showShortToast(errorMessage);
                        }
                    }
                });
    }

    /**
     * 删除日志
     *
     * @param delType  删除类别
     * @param position 位置
     */
    public void delBlog(String delType, final int position) {
        // 执行删除
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        // delType and the entry's id are sent as strings.
        data.put("delType", delType);
        data.put("delId", mData.getBlogList().get(position).getId());
        parameter.setData(data);
        NetworkUtil.getInstance().post("workLog_delete.do",
                parameter,
                new NetworkCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        // The entry is removed by the index captured when the delete dialog was
                        // opened, and only after the server confirms.
                        mData.getBlogList().remove(position);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog("正在删除日志...", false);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage, String methodName) {
                        dismissProgressDialog();
                        if ("1000".equals(errorCode)) {
                            // 用户账号在其它地方登录了
                            showLoginConflictDialog(errorMessage);
                        } else {
                            showShortToast(errorMessage);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the detail, add and personal-center screens are used only with RESULT_OK.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == REQUEST_CODE_FOR_WORKBLOG_DETAIL) {
            // 从详情界面返回的数据
            Workblog blog = (Workblog) data.getSerializableExtra("data");
            // A missing "position" yields -1, and the check below then ignores the result.
            int index = data.getIntExtra("position", -1);
            String operate = data.getStringExtra("operate");
            if (null != blog && index >= 0) {
                // "update" copies only the praise count, the comment count and the praise flag
                // into the list entry.
                if (!TextUtils.isEmpty(operate) && operate.equals("update")) {
                    // 刷新
                    mData.getBlogList().get(index).setPraiseCount(blog.getPraiseCount());
                    mData.getBlogList().get(index).setCommentCount(blog.getCommentCount());
                    mData.getBlogList().get(index).setIsPraised(blog.getIsPraised());
                    mAdapter.notifyDataSetChanged();
                } else if (!TextUtils.isEmpty(operate) && operate.equals("delete")) {
                    // 删除，更新显示
                    mData.getBlogList().remove(index);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (resultCode == Activity.RESULT_OK &&
                requestCode == REQUEST_CODE_FOR_WORKBLOG_ADD) {
            // 新建成功，刷新列表
            pageIndex = 1;
            resetFilter();
            loadData(true);
        } else if (resultCode == Activity.RESULT_OK &&
                requestCode == REQUEST_CODE_FOR_WORKBLOG_PERSONAL) {
            // 来自他人个人中心界面
            if (data.getBooleanExtra("needUpdate", false)) {
                // 需要更新
                pageIndex = 1;
                resetFilter();
                loadData(true);
            }
        } else if (requestCode == REQUEST_GOTO_SETTING) {
            // 从用户信息界面返回，刷新头像
            Glide.with(WorkblogFragment.this)
                    .load(NetworkConfig.BASE_FILE_URL +
                            MapApplication.getInstance().getUserInfo().getUserHeadUrl())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_avatar_boy)
                    .error(R.mipmap.ic_avatar_boy)
                    .into(new BitmapImageViewTarget(mIVTopLeft) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            drawable.setCircular(true);
                            view.setImageDrawable(drawable);
                        }
                    });
        }
    }
}
