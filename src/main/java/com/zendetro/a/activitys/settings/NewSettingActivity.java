/*
 * Settings screen that sends each of its four rows to a screen or an action. Three rows start
 * other activities, and the fourth asks VersionUpdateManager to check for a new version. That
 * check gets mHandler, so its result comes back as a message. Only result code 2 is acted on, with
 * a toast saying the app is already current.
 */
package com.zendetro.a.activitys.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.base.VersionUpdateManager;
import com.zendetro.wqzs.R;

/**
 * 设置
 */
public class NewSettingActivity extends BaseActivity {

    // 接收版本检测的结果
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any what value other than 2 falls to default and is dropped.
            switch (msg.what) {
                //已经是最新的版本
                case 2:
                    showShortToast("当前已是最新版本");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_setting);
    }

    @Override
    protected void initUI() {
        //修改密码
        findViewById(R.id.newSettingActivity_tv_modifyPassword).setOnClickListener(this);
        //功能设置
        findViewById(R.id.newSettingActivity_tv_functionSetting).setOnClickListener(this);
        //消息设置
        findViewById(R.id.newSettingActivity_tv_notificationSet).setOnClickListener(this);
        //新版检测
        findViewById(R.id.newSettingActivity_tv_newVersion).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("设置");
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs before the dispatch on the four row ids, and any
        // other id falls to default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.newSettingActivity_tv_modifyPassword://修改密码
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.newSettingActivity_tv_functionSetting://功能设置
                startActivity(new Intent(this, FunctionSettingsActivity.class));
                break;
            case R.id.newSettingActivity_tv_notificationSet://消息设置
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.newSettingActivity_tv_newVersion://新版检测
                newVersionDetective();
                break;
            default:
                break;

        }
    }

    /**
     * 新版检测
     */
    private void newVersionDetective() {
        // A new manager is made on every tap, and each one reports to the same mHandler.
        new VersionUpdateManager(mHandler).checkNewVersion(this, true);

    }
}
