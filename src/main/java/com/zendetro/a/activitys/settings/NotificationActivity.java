/*
 * Notification settings screen with two switches, one for receiving notifications and one for
 * sound and vibration. Each switch is backed by an integer flag in NotificationSettings under its
 * own key. On setup each switch is set from its stored flag before its listener is attached. After
 * that, each change flips the stored flag and forces the switch to match it. The sound switch also
 * rebuilds the default JPush notification builder from the new flag, while the other switch only
 * stores its value.
 */
package com.zendetro.a.activitys.settings;

import android.app.Notification;
import android.view.View;
import android.widget.CompoundButton;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.database.NotificationSettings;
import com.zendetro.a.widget.SwitchButton;
import com.zendetro.wqzs.R;

public class NotificationActivity extends BaseActivity {

    private SwitchButton switchButton;// 漂亮的开关按钮
    private SwitchButton switchButtonVoice;// 漂亮的开关按钮

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notification);
    }

    @Override
    protected void initUI() {
        switchButton = (SwitchButton) findViewById(R.id.notificationActivity_sb_notification);
        switchButtonVoice = (SwitchButton) findViewById(R.id.notificationActivity_sb_noteVoice);
    }

    @Override
    protected void initData() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("消息设置");
        //开关
        setSwitchButtonChangeListener();

        //声音振动开关
        setSwitchButtonVoiceChangeListener();

    }

    /**
     * 声音振动开关状态监听
     */
    private void setSwitchButtonVoiceChangeListener() {
        // Any stored value other than 0 counts as on. setChecked runs before the listener is
        // attached, so restoring the saved state does not toggle the stored flag.
        if (NotificationSettings.getInstance().readPreferences(this, "notification_sb_voice") == 0) {
            switchButtonVoice.setChecked(false);
        } else {
            switchButtonVoice.setChecked(true);
        }
        switchButtonVoice.setOnCheckedChangeListener(new voiceOnCheckedChangeListener());
    }

    /**
     * 开关状态监听
     */
    private void setSwitchButtonChangeListener() {
        // Same restore-then-attach order as the sound switch, under the notification_sb_status
        // key.
        if (NotificationSettings.getInstance().readPreferences(this, "notification_sb_status") == 0) {
            switchButton.setChecked(false);
        } else {
            switchButton.setChecked(true);
        }
        switchButton.setOnCheckedChangeListener(new sbOnCheckedChangeListener());
    }

    /**
     * 声音振动开关的监听事件
     */
    class voiceOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The new state comes from the stored flag, not from isChecked. A stored 0 turns the
            // switch on and writes 1, and anything else turns it off and writes 0.
            if (NotificationSettings.getInstance().readPreferences(NotificationActivity.this,
                    "notification_sb_voice") == 0) {
                switchButtonVoice.setChecked(true);
                NotificationSettings.getInstance().writeToPreferences(NotificationActivity.this,
                        "notification_sb_voice", 1);
            } else {
                switchButtonVoice.setChecked(false);
                NotificationSettings.getInstance().writeToPreferences(NotificationActivity.this,
                        "notification_sb_voice", 0);
            }

            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(NotificationActivity.this);
            // FLAG_AUTO_CANCEL removes a notification once it is tapped, and lights are requested
            // whichever branch runs below.
            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
            // The flag is read back after the write, so the builder matches the state just chosen.
            // For example, switching on stores 1 and adds sound and vibration to the lights.
            if (NotificationSettings.getInstance().readPreferences(NotificationActivity.this,
                    "notification_sb_voice") == 1) {
                builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_LIGHTS;
            } else {
                builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
            }
            // Registers this builder as JPush's default, replacing any set by an earlier toggle.
            JPushInterface.setDefaultPushNotificationBuilder(builder);

        }

    }

    /**
     * 开关的监听事件
     */
    class sbOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same stored-flag toggle as the sound switch, but it leaves the push builder
            // unchanged.
            if (NotificationSettings.getInstance().readPreferences(NotificationActivity.this,
                    "notification_sb_status") == 0) {
                switchButton.setChecked(true);
                NotificationSettings.getInstance().writeToPreferences(NotificationActivity.this,
                        "notification_sb_status", 1);
            } else {
                switchButton.setChecked(false);
                NotificationSettings.getInstance().writeToPreferences(NotificationActivity.this,
                        "notification_sb_status", 0);
            }

        }

    }

}
