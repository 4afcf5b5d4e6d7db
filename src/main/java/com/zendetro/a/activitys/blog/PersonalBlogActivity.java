/*
 * Shows one user's blog feed by hosting a BlogMainFragment built from intent extras: origin type,
 * user id and display name. The name titles the top bar as "<name>的动态". The three values are
 * written to and read back from the saved-instance bundle. Other code can flip needRefresh through
 * setNeedRefresh. Both the top-bar back button and the system back key return that flag to the
 * caller in a RESULT_OK intent.
 */
package com.zendetro.a.activitys.blog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

/**
 * 个人工作圈
 */

public class PersonalBlogActivity extends BaseActivity {
    /**
     * Origin type handed to the fragment; it falls back to 1 when the "blogOriginType" extra is
     * absent.
     */
    private int type;
    private String name;
    private String userId;
    private boolean needRefresh;

    // 主Fragment
    private BlogMainFragment mFragment;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_blog);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight1.setVisibility(View.GONE);
        mIVTopRight2.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("blogOriginType", 1);
        userId = getIntent().getStringExtra("userId");
        name = getIntent().getStringExtra("name");
        // A missing "name" extra makes the title read "null的动态", since string concatenation turns
        // null into "null".
        mTVTopTitle.setText(name + "的动态");
        // 添加主Fragment
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        mFragment = BlogMainFragment.newInstance(type, userId, true);
        // replace() swaps out anything already in the frame, so the container holds just this
        // fragment.
        transaction.replace(R.id.personalBlogActivity_frameLayout, mFragment);
        transaction.commit();
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putInt("blogOriginType", type);
        outState.putString("userId", userId);
        outState.putString("name", name);
    }

    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            type = getIntent().getIntExtra("blogOriginType", 1);
            userId = getIntent().getStringExtra("userId");
            name = getIntent().getStringExtra("name");
        } else {
            // The cast unboxes, so it depends on saveInstanceState having put "blogOriginType"
            // into the bundle.
            type = (int) savedInstanceState.get("blogOriginType");
            userId = (String) savedInstanceState.get("userId");
            name = (String) savedInstanceState.get("name");
        }
    }

    public String getBlogUserId() {
        return userId;
    }

    /**
     * The stored flag is only reported on exit through the result intent, under the "needRefresh"
     * extra.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    protected void onTopBackClicked() {
        super.onTopBackClicked();
        Intent intent = new Intent();
        intent.putExtra("needRefresh", needRefresh);
        // The result is always RESULT_OK, so the caller decides whether to reload from the
        // needRefresh extra alone.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // This repeats the top-bar path so that the system back key returns the same result.
        Intent intent = new Intent();
        intent.putExtra("needRefresh", needRefresh);
        setResult(RESULT_OK, intent);
        finish();
    }
}
