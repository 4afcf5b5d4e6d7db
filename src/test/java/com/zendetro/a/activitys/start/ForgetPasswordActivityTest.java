package com.zendetro.a.activitys.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zendetro.a.activitys.MainActivity;
import com.zendetro.wqzs.AppScreen;
import com.zendetro.wqzs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private static final String PHONE = "13700000003";

    @Test
    public void passwordIsResetWithTheSmsCodeAndTheNewOneSignsIn() throws Exception {
        Activity login = AppScreen.launch();
        ((EditText) login.findViewById(R.id.loginActivity_tv_account)).setText(PHONE);
        login.findViewById(R.id.loginActivity_tv_forgotPassword).performClick();
        Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
        Activity forget = AppScreen.next(login);
        assertEquals(ForgetPasswordActivity.class, forget.getClass());

        // 先填错号码，退回改正：验证码发往改正后的号码
        AppScreen.waitFor(() -> forget.findViewById(R.id.fillInPhoneNumFragment_btn_next) != null);
        ((EditText) forget.findViewById(R.id.fillInPhoneNumFragment_et_phoneNumber)).setText("13600000004");
        forget.findViewById(R.id.fillInPhoneNumFragment_btn_next).performClick();
        AppScreen.waitFor(() -> StubServer.lastSmsCode("13600000004") != null);
        forget.onBackPressed();
        AppScreen.waitFor(() -> forget.findViewById(R.id.fillInPhoneNumFragment_btn_next) != null);
        ((EditText) forget.findViewById(R.id.fillInPhoneNumFragment_et_phoneNumber)).setText(PHONE);
        forget.findViewById(R.id.fillInPhoneNumFragment_btn_next).performClick();
        AppScreen.waitFor(() -> AppScreen.read(forget).contains("s后重新获取验证码"));

        // 输入错误的验证码：服务端核对后拒绝，退回重新获取
        submitNewPassword(forget, "000000".equals(StubServer.lastSmsCode(PHONE)) ? "111111" : "000000");
        AppScreen.waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        String wrong = StubServer.lastSmsCode(PHONE);
        forget.onBackPressed();
        AppScreen.waitFor(() -> !wrong.equals(StubServer.lastSmsCode(PHONE)) && AppScreen.read(forget).contains("s后重新获取验证码"));

        submitNewPassword(forget, StubServer.lastSmsCode(PHONE));
        AppScreen.waitFor(forget::isFinishing);

        shadowOf(login).receiveResult(request, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        assertEquals("Renewed#7788", ((EditText) login.findViewById(R.id.loginActivity_et_password)).getText().toString());
        AppScreen.signIn(login, PHONE, "Renewed#7788");
        Activity main = AppScreen.next(login);
        assertEquals(ShadowToast.getTextOfLatestToast(), MainActivity.class, main == null ? null : main.getClass());
    }

    private static void submitNewPassword(Activity forget, String code) throws Exception {
        ((EditText) forget.findViewById(R.id.getVFCodeFragment_et_vfCode)).setText(code);
        forget.findViewById(R.id.getVFCodeFragment_btn_next).performClick();
        AppScreen.waitFor(() -> forget.findViewById(R.id.newPasswordFragment_btn_submit) != null);
        ((EditText) forget.findViewById(R.id.newPasswordFragment_et_newPassword)).setText("Renewed#7788");
        ((EditText) forget.findViewById(R.id.newPasswordFragment_et_newPasswordAgain)).setText("Renewed#7788");
        forget.findViewById(R.id.newPasswordFragment_btn_submit).performClick();
    }
}
