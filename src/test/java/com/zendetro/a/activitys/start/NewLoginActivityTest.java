package com.zendetro.a.activitys.start;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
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
}
