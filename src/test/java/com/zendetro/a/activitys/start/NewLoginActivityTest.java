package com.zendetro.a.activitys.start;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.zendetro.a.activitys.MainActivity;
import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class NewLoginActivityTest {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Activity activity = AppScreen.launch();

        assertEquals(NewLoginActivity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.loginActivity_tv_account) instanceof EditText);
        assertTrue(activity.findViewById(R.id.loginActivity_et_password) instanceof EditText);
        assertTrue(activity.findViewById(R.id.loginActivity_btn_login) instanceof Button);
        String screen = AppScreen.read(activity);
        assertTrue(screen, screen.contains("[请输入账号]") && screen.contains("[请输入密码]") && screen.contains("登录"));
    }

    @Test
    public void signedInUserSeesTheFunctionsGrantedToThem() throws Exception {
        Activity login = AppScreen.launch();
        AppScreen.signIn(login, "13900000002", "Route@5566b");

        Activity main = AppScreen.next(login);
        assertEquals(MainActivity.class, main.getClass());
        AppScreen.waitFor(() -> AppScreen.read(main).contains("视频通话"));
        String screen = AppScreen.read(main);
        for (String granted : new String[]{"拍照上传", "待办任务", "日常申请", "视频通话"}) {
            assertTrue(granted + " in\n" + screen, screen.contains(granted));
        }
        assertFalse(screen, screen.contains("考勤打卡"));

        // 下次启动时用保存的登录信息自动登录
        Activity again = AppScreen.launch();
        assertEquals(MainActivity.class, AppScreen.next(again).getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusalAndStays() throws Exception {
        Activity login = AppScreen.launch();
        AppScreen.signIn(login, "13800000001", "Wrong#0000");

        AppScreen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyOrShortFieldsAreRefusedBeforeAnythingIsSent() throws Exception {
        Activity login = AppScreen.launch();
        AppScreen.signIn(login, "", "Field#2024a");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        AppScreen.signIn(login, "13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        AppScreen.signIn(login, "13800000001", "12345");
        assertEquals("用户密码应为6-16位长度的数字，字母或字符", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
