/*
 * Lets the user type a new password twice, asks the server to check its strength, then changes it
 * on the server with the old password and sends the user back to login. initData decides where the
 * old password comes from: intent extras when opened from the weak-password path, otherwise the
 * logged-in user's stored credentials. The submit click validates locally, verifyWeakPwd runs the
 * server check, and only its success calls resetPassword.
 */
package com.zendetro.a.activitys.start;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.database.LoginSettings;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NewResetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private AppCompatTextView mTVHint1;
    /**
     * mETVFCode holds the repeated new password; onClick compares it with mETNew, not with a
     * verification code.
     */
    private EditText mETNew,mETVFCode;
    private Button mBTNSubmit;

    /**
     * Read from the fromWeakPwd extra in initData; false when the extra is absent, which selects
     * the logged-in user's credentials.
     */
    private boolean fromWeakPwd = false;

    private String phoneNumber,vfCodeId,vfCodeFromServer,oldPass;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_reset_password);
    }

    @Override
    protected void initUI() {
        mTVHint1 = (AppCompatTextView) findViewById(R.id.newResetPasswordActivity_tv_hint1);
        mETNew = (EditText) findViewById(R.id.newResetPasswordActivity_et_newPwd);
        mETVFCode = (EditText) findViewById(R.id.newResetPasswordActivity_et_vfCode);
        mBTNSubmit = (Button) findViewById(R.id.newResetPasswordActivity_btn_submit);
        mBTNSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTVTopTitle.setText("重置密码");
        mIVTopLeft.setVisibility(View.VISIBLE);

        fromWeakPwd = getIntent().getBooleanExtra("fromWeakPwd",false);

        // Extras are used only in the weak-password path, where the caller supplies the old
        // password; otherwise MapApplication's current user info supplies it.
        if(fromWeakPwd){
            mTVHint1.setVisibility(View.VISIBLE);
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            oldPass = getIntent().getStringExtra("oldPass");
        }else{
            mTVHint1.setVisibility(View.GONE);
            phoneNumber = MapApplication.getInstance().getUserInfo().getLoginName();
            oldPass = MapApplication.getInstance().getUserInfo().getLoginPassword();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.newResetPasswordActivity_btn_submit:
                // Stops at the first failure: empty new entry, empty repeat, then a mismatch of
                // the trimmed values.
                if(TextUtils.isEmpty(mETNew.getText().toString().trim())){
                    showShortToast("请输入新密码");
                }else if(TextUtils.isEmpty(mETVFCode.getText().toString().trim())){
                    showShortToast("请再次输入新密码");
                }else if(!mETNew.getText().toString().trim().equals(mETVFCode.getText().toString().trim())){
                    showShortToast("两次输入的密码不匹配");
                }else{
                    verifyWeakPwd();
                }
                break;
        }
    }

    /**
     * 验证密码强度
     */
    private void verifyWeakPwd() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String,String> data = new LinkedHashMap<>();
        data.put("password",mETNew.getText().toString().trim());
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileFindPassword_isSimplePassword.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在验证密码强度...",false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                resetPassword();
            }

            @Override
            public void onFail(String code, String message, String extra) {
                // A rejected password only shows the server message; no reset request is sent.
                dismissProgressDialog();
                showShortToast(message);
                code.equals("8401");
            }
        });
    }


    /**
     * Sends the old password, the new one and flag 2 to the same update endpoint the fragment
     * uses; id and mobileCode go as empty strings.
     */
    private void resetPassword() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String,String> data = new HashMap<>();
        data.put("passWord",oldPass);
        data.put("newPass",mETNew.getText().toString().trim());
        data.put("flag","2");
        data.put("id","");
        data.put("mobileCode","");
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileBasicUser_updateBasicUser.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在重置密码...",false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                showShortToast("密码已重置");
                // Auto-login is turned off before leaving. NEW_TASK with CLEAR_TASK clears the
                // current task, so the login screen starts alone and back cannot return here.
                new LoginSettings(getApplicationContext()).setPreUserAutoLogin(false);
                Intent intent = new Intent(NewResetPasswordActivity.this,NewLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onFail(String code, String message, String extra) {
                dismissProgressDialog();
                // Code 1000 opens the login-conflict dialog; other failures show the server
                // message and leave the user on this screen.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }
        });
    }


}
