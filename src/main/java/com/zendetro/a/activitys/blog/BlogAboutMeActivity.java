package com.zendetro.a.activitys.blog;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 与我相关: comments on my logs, logs that mention me, and praises, one tab each. A reply button
 * in the comment or mention tab sets {@link #logId} (and, for a comment, {@link #commentId}) and
 * shows the bottom input; sending posts workLog_comment.do. Back returns RESULT_OK with
 * "needRefresh" when a reply was sent or a log opened from here changed.
 */
public class BlogAboutMeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final int TAB_COMMENT = 0;
    private static final int REQUEST_CODE_BLOG_DETAIL = 37;

    /** The log a reply goes to; set by the comment and mention tabs before they show the input. */
    public static String logId;
    /** The comment a reply answers; set by the comment tab only. */
    public static String commentId;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mLLBottom;
    private EditText mETInput;

    private BlogCommentFragment commentFragment;
    private BlogRemindFragment remindFragment;
    private BlogPraiseFragment praiseFragment;
    private boolean needRefresh = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_blog_about_me);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("与我相关");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTabLayout = (TabLayout) findViewById(R.id.blogAboutMeActivity_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.blogAboutMeActivity_viewPager);
        mLLBottom = (LinearLayout) findViewById(R.id.blogAboutMeActivity_ll_bottom);
        mETInput = (EditText) findViewById(R.id.blogAboutMeActivity_et_input);
        findViewById(R.id.blogAboutMeActivity_tv_send).setOnClickListener(v -> sendReply());
        mETInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendReply();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void initData() {
        logId = null;
        commentId = null;
        commentFragment = new BlogCommentFragment();
        remindFragment = new BlogRemindFragment();
        praiseFragment = new BlogPraiseFragment();
        final Fragment[] fragments = {commentFragment, remindFragment, praiseFragment};
        final String[] titles = {"评论", "@我", "赞"};
        mViewPager.setOffscreenPageLimit(fragments.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void sendReply() {
        final String content = mETInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showShortToast("请输入回复内容");
            return;
        }
        if (TextUtils.isEmpty(logId)) {
            hideInput();
            return;
        }
        Parameter parameter = new Parameter(this);
        Map<String, String> map = new LinkedHashMap<>();
        map.put("logId", logId);
        map.put("content", content);
        // the mention tab replies to the log itself, the comment tab to the comment
        map.put("commentId", mViewPager.getCurrentItem() == TAB_COMMENT && !TextUtils.isEmpty(commentId) ? commentId : "");
        parameter.setData(map);
        NetworkUtil.getInstance().post("workLog_comment.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在发送评论", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                showShortToast("评论发送成功");
                needRefresh = true;
                hideInput();
                commentFragment.onRefresh();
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

    private void hideInput() {
        mETInput.setText("");
        mLLBottom.setVisibility(View.GONE);
        logId = null;
        commentId = null;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mETInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // a reply belongs to the tab it was started from
        if (mLLBottom.getVisibility() == View.VISIBLE) {
            hideInput();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 37: a log opened from a tab; 38: a person's log page
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("needRefresh", false)) {
            needRefresh = true;
            if (requestCode == REQUEST_CODE_BLOG_DETAIL) {
                if (data.getBooleanExtra("refreshAboutMeComment", false)) {
                    commentFragment.onRefresh();
                }
                if (data.getBooleanExtra("refreshAboutMePraise", false)) {
                    praiseFragment.onRefresh();
                }
            }
        }
    }

    @Override
    protected void onTopBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mLLBottom.getVisibility() == View.VISIBLE) {
            hideInput();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("needRefresh", needRefresh));
        finish();
    }
}
