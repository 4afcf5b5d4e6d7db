package com.zendetro.a.activitys.settings;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.zendetro.a.activitys.start.NewLoginActivity;
import com.zendetro.a.database.LoginSettings;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.SwitchButton;
import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, settings, help and the device self-check, reached from the avatar on the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ProfileTest {

    @Test
    public void profileSettingsHelpAndLogout() throws Exception {
        Activity main = AppScreen.signedIn("13500000005", "Profile#2025e");
        main.findViewById(R.id.mainActivity_fl_content).findViewById(R.id.btn_back).performClick(); // the avatar
        Activity profile = AppScreen.next(main);
        assertTrue(AppScreen.read(profile).contains("孙丽"));

        // a new avatar from the gallery is uploaded and kept as the user's photo
        shadowOf(profile.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        profile.findViewById(R.id.profileActivity_iv_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogGetPicSource_tv_fromGallery).performClick();
        File picture = new File(profile.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppScreen.waitFor(() -> AppScreen.read(profile).contains("是否将图片设为头像？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogChoose_btn_confirm).performClick();
        AppScreen.waitFor(() -> MapApplication.getInstance().getUserInfo().getUserHeadUrl().startsWith("/upload/"));
        String photo = MapApplication.getInstance().getUserInfo().getUserHeadUrl();
        assertTrue(photo, photo.startsWith("/upload/"));

        // password: a mistyped confirmation and a wrong old one are refused, then it changes
        profile.findViewById(R.id.profileActivity_rl_setting).performClick();
        Activity settings = AppScreen.next(profile);
        settings.findViewById(R.id.newSettingActivity_tv_modifyPassword).performClick();
        Activity password = AppScreen.next(settings);
        changePassword(password, "Profile#2025e", "Changed#2026f", "Changed#2026g");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        changePassword(password, "Wrong#0000x", "Changed#2026f", "Changed#2026f");
        AppScreen.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        changePassword(password, "Profile#2025e", "Changed#2026f", "Changed#2026f");
        AppScreen.waitFor(password::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        // notification switches are kept for the next time the screen opens
        settings.findViewById(R.id.newSettingActivity_tv_notificationSet).performClick();
        Activity notification = AppScreen.next(settings);
        boolean was = ((SwitchButton) notification.findViewById(R.id.notificationActivity_sb_noteVoice)).isChecked();
        notification.findViewById(R.id.notificationActivity_sb_noteVoice).performClick();
        Activity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(!was, ((SwitchButton) again.findViewById(R.id.notificationActivity_sb_noteVoice)).isChecked());

        // the back office publishes 2.1.3: the version check offers it
        publish("1");
        settings.findViewById(R.id.newSettingActivity_tv_newVersion).performClick();
        AppScreen.waitFor(() -> AppScreen.read(settings).contains("2.1.3"));
        assertTrue(AppScreen.read(settings), AppScreen.read(settings).contains("2.1.3"));

        // help: common questions, a consultation sent, listed and opened
        profile.findViewById(R.id.profileActivity_rl_help).performClick();
        Activity help = AppScreen.next(profile);
        help.findViewById(R.id.helpActivity_tv_question).performClick();
        Activity questions = AppScreen.next(help);
        AppScreen.waitFor(() -> AppScreen.read(questions).contains("忘记密码怎么办？"));
        assertTrue(AppScreen.read(questions).contains("收不到消息通知？"));
        help.findViewById(R.id.helpActivity_tv_onlineConsult).performClick();
        Activity consult = AppScreen.next(help);
        consult.findViewById(R.id.consultActivity_btn_send).performClick();
        assertEquals("不能发送空信息", ShadowToast.getTextOfLatestToast());
        ((EditText) consult.findViewById(R.id.consultActivity_et_message)).setText("考勤照片能否补传？");
        consult.findViewById(R.id.consultActivity_btn_send).performClick();
        AppScreen.waitFor(() -> AppScreen.read(consult).contains("考勤照片能否补传？\n"));
        ((ListView) consult.findViewById(R.id.consultActivity_xlv_msg)).performItemClick(null, 2, 0); // the answered one
        Activity consultDetail = AppScreen.next(consult);
        AppScreen.waitFor(() -> AppScreen.read(consultDetail).contains("功能设置"));
        assertTrue(AppScreen.read(consultDetail).contains("如何修改工作台显示的功能？"));

        // feedback: empty is refused, a text is sent
        help.findViewById(R.id.helpActivity_tv_feedback).performClick();
        Activity feedback = AppScreen.next(help);
        feedback.findViewById(R.id.feedbackActivity_btn_send).performClick();
        assertEquals("请填写意见与建议，谢谢", ShadowToast.getTextOfLatestToast());
        ((CustomTextFieldView) feedback.findViewById(R.id.feedbackActivity_tfv_msg)).getEditText().setText("希望增加夜间模式");
        feedback.findViewById(R.id.feedbackActivity_btn_send).performClick();
        AppScreen.waitFor(() -> !StubServer.records("advice").isEmpty());
        assertEquals("希望增加夜间模式", StubServer.records("advice").get(0).get("feedbackContent"));

        // logout returns to the login screen without auto-login; the new password signs in
        profile.findViewById(R.id.rl_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse((Boolean) new LoginSettings(profile).getPreUserInfo().get("autoLogin"));
        // a forced update is offered as the main screen starts; its 退出 ends the app
        publish("2");
        Activity restarted = AppScreen.signedIn("13500000005", "Changed#2026f");
        assertNotNull(restarted);
        AppScreen.waitFor(() -> AppScreen.read(restarted).contains("检测到新版本:2.1.3"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogVersionUpdate_btn_left).performClick(); // 退出
        AppScreen.waitFor(restarted::isFinishing);
        assertTrue(restarted.isFinishing());
    }

    @Test
    public void deviceCheckFromLoginReportsWhatItFinds() throws Exception {
        Activity login = AppScreen.launch();
        publish("1");
        login.findViewById(R.id.loginActivity_tv_detection).performClick();
        Activity check = AppScreen.next(login);
        for (int i = 0; i < 3 && !AppScreen.read(check).contains("本机标识"); i++) // the check takes about ten seconds
            AppScreen.waitFor(() -> AppScreen.read(check).contains("本机标识"));
        String seen = AppScreen.read(check);
        assertTrue(seen, seen.contains("网络连接正常") && seen.contains("服务器连接正常") && seen.contains("当前不是最新版本"));
        assertTrue(seen, seen.contains("SD卡") && seen.contains("定位服务"));
    }

    /** The back office publishes version 2.1.3 (updateWay "2": a forced update). */
    private static void publish(String updateWay) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("mobileType", "1");
        v.put("versionInfo", "2.1.3");
        v.put("updateWay", updateWay);
        v.put("content", "1. 工作台支持自定义功能\n2. 修复已知问题");
        v.put("updatePath", "/apk/wqzs-2.1.3.apk");
        StubServer.addRecord("appVersion", v);
    }

    private static void changePassword(Activity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.new_pwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.new_pwd_confirm)).setText(confirm);
        screen.findViewById(R.id.btn_confirm_modify).performClick();
    }
}
