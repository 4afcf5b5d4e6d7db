package com.zendetro.a.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.zendetro.a.activitys.blog.BlogMainFragment;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.base.VersionUpdateManager;
import com.zendetro.a.fragments.AllContactsFragment;
import com.zendetro.a.fragments.MessageFragment;
import com.zendetro.a.fragments.NewWorkStationMainFragment;
import com.zendetro.a.service.WatchService;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后的主界面：底部标签切换各个页面，第一页是工作台；通知可由 "tabInex" 指定打开的标签
 */
public class MainActivity extends BaseActivity {

    private RadioGroup mRGTabs;
    private final List<Fragment> mTabFragments = new ArrayList<>();
    private int mCurrentTab = -1;

    // 启动时版本检测的结果：强制更新时点"退出"结束应用
    @SuppressLint("HandlerLeak")
    private Handler mVersionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VersionUpdateManager.HANDLER_WHAT_EXIT_APP) {
                finish();
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initUI() {
        mRGTabs = (RadioGroup) findViewById(R.id.mainActivity_rg_tabs);
        mRGTabs.setOnCheckedChangeListener((group, checkedId) -> showTab(group.indexOfChild(group.findViewById(checkedId))));
        // 系统重建时恢复的旧标签页先移除，下面重新加入
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            restored.remove(fragment);
        }
        restored.commitNow();
        addTab(new NewWorkStationMainFragment());
        addTab(AllContactsFragment.newNormalInstance());
        addTab(BlogMainFragment.newInstance(AppConstants.BLOG_TYPE_ALL, "", false));
        addTab(new MessageFragment());
    }

    @Override
    protected void initData() {
        selectTab(getIntent().getIntExtra("tabInex", 0));
        loginEMChat();
        new VersionUpdateManager(mVersionHandler).checkNewVersion(this, false);
    }

    /**
     * 环信登录（聊天用），成功后启动监控服务，由它发出新消息通知
     */
    private void loginEMChat() {
        EMChatManager.getInstance().login(MapApplication.getInstance().getUserInfo().getUserHxId(),
                MapApplication.getInstance().getUserInfo().getUserHxPassword(), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        startService(new Intent(MainActivity.this, WatchService.class));
                    }

                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("tabInex")) {
            selectTab(intent.getIntExtra("tabInex", 0));
        }
    }

    /**
     * 加入一个标签页，与底部标签按顺序对应
     */
    private void addTab(Fragment fragment) {
        mTabFragments.add(fragment);
    }

    private void selectTab(int index) {
        if (index >= 0 && index < mRGTabs.getChildCount()) {
            ((RadioButton) mRGTabs.getChildAt(index)).setChecked(true);
        }
    }

    private void showTab(int index) {
        if (index == mCurrentTab || index < 0 || index >= mTabFragments.size()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mTabFragments.size(); i++) {
            Fragment fragment = mTabFragments.get(i);
            if (!fragment.isAdded()) {
                transaction.add(R.id.mainActivity_fl_content, fragment);
            }
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
        mCurrentTab = index;
    }
}
