/*
 * Hosts NewPasswordFragment for one of three reasons read from the intent, defaulting to 3
 * (password change), and returns the new password to the caller. initData builds the fragment,
 * passing the old password only for reason 2. The fragment reports back through onPasswordReset,
 * which sets RESULT_OK with a newPassword extra and finishes.
 */
package com.zendetro.a.activitys.start;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

public class ResetPasswordActivity extends BaseActivity implements ForgetPasswordFragmentHandler{


    private FragmentManager mFragmentManager;
    private String oldPassword;
    private int reason;


    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_reset_password);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {
        mTVTopTitle.setText("重置密码");
        mIVTopLeft.setVisibility(View.VISIBLE);

        //ResetPasswordActivity 被调用有三个应用场景：1--忘记密码 2--弱密码重设 3--密码修改
        reason = getIntent().getIntExtra("reason",3);
        mFragmentManager = getSupportFragmentManager();


        //如果弱密码时，还需要接收前一个activity传来的旧密码，以便下一步间新密码设置完毕后，使用旧密码做密码修改，即原来密码强度不符合要求
        if(reason == 2){
            oldPassword = getIntent().getStringExtra("oldPassword");
        }

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // The verification code arguments are always null here, so this host supplies only the
        // reason and, for reason 2, the old password.
        fragmentTransaction.replace(R.id.resetPasswordActivity_frameLayout,NewPasswordFragment.newInstance(reason,null,null,oldPassword));
        fragmentTransaction.commit();

    }



    @Override
    public void onVFCodeVerified(boolean success, String vfCode, String vfCodeID) {

    }



    @Override
    public void onPasswordReset(boolean success, String newPassword) {
        // A false success leaves the activity open with no result set.
        if(success){
            Intent intent = new Intent();
            intent.putExtra("newPassword",newPassword);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void getVFCode(String phoneNumber) {

    }
}
