/*
 * Changes the login password in three stages: local checks on the form, a server check that
 * rejects simple passwords, then the update request. Each network step runs only from the previous
 * one's onSuccess. After the update succeeds, the new password goes into the user info and the
 * stored login data, and the screen closes.
 */
package com.zendetro.a.activitys.settings;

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
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.MapApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ModifyPasswordActivity extends BaseActivity {

    private EditText et_oldPwd;
    private EditText et_newPwd;
    private EditText et_newPwdConfirm;
    private Button confirmBtn;
    private String pwd;

    @Override
    protected void setContentView() {
        setContentView(R.layout.help_modify_password);
    }

    @Override
    protected void initUI() {
        et_oldPwd = (EditText) findViewById(R.id.old_pwd);
        et_newPwd = (EditText) findViewById(R.id.new_pwd);
        et_newPwdConfirm = (EditText) findViewById(R.id.new_pwd_confirm);
        confirmBtn = (Button) findViewById(R.id.btn_confirm_modify);
    }

    @Override
    protected void initData() {
        mTVTopTitle.setText("修改密码");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight1.setVisibility(View.GONE);
        mIVTopRight2.setVisibility(View.GONE);
        confirmBtn.setOnClickListener(new ConfirmClickListener());
    }

    class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String oldPwd = et_oldPwd.getText().toString();
            String newPwd = et_newPwd.getText().toString();
            // Emptiness is tested on trimmed text, so whitespace-only input is rejected. The
            // untrimmed text is what gets sent, so " abc " is submitted with its spaces.
            if (TextUtils.isEmpty(et_oldPwd.getText().toString().trim())) {
                showShortToast("请输入原密码");
            } else if (TextUtils.isEmpty(et_newPwd.getText().toString().trim())) {
                showShortToast("请输入新密码");
            } else if (!newPwd.equals(et_newPwdConfirm.getText().toString())) {
                showShortToast("两次输入的新密码不一致");
            } else {
                verifyWeakPwd();
            }


        }
    }

    /**
     * Sends only the new password to the simple-password check. onStart opens a non-cancelable
     * progress dialog and both outcomes dismiss it. On failure the server's info message is shown
     * and the flow stops there.
     */
    private void verifyWeakPwd() {
        Parameter parameter = new Parameter(getApplicationContext());
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("password", et_newPwd.getText().toString());
        parameter.setData(params);
        NetworkUtil.getInstance().post("mobileFindPassword_isSimplePassword.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // The fields are read again at callback time and passed on as the old and new
                // passwords.
                modifyPassword(et_oldPwd.getText().toString(), et_newPwd.getText().toString());
            }

            @Override
            public void onFail(String errorCode, String info, String errorInfo) {
                dismissProgressDialog();
                showShortToast(info);
                if (errorCode.equals("8401")) {

                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在验证密码强度...", false);
            }

        });
    }

    private void modifyPassword(String oldPwd, String newPwd) {
        Parameter parameter = new Parameter(this);
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("passWord", oldPwd);
        params.put("newPass", newPwd);
        params.put("flag", "2");   //2 修改的是登录密码
        parameter.setData(params);

        // Kept in a field so the success callback can write the same value to the user info.
        pwd = newPwd;
        // onStart shows nothing here; the progress dialog from the earlier check was already
        // dismissed before this request.
        NetworkUtil.getInstance().post(AllApplication.UPDATE_PERSONAL_MSG_URL, parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();

                LoginSettings loginSettings = new LoginSettings(getApplicationContext());
                // The previous rememberPassword and autoLogin flags are read back and passed
                // unchanged, so only the stored password changes.
                HashMap<String, Object> values = loginSettings.getPreUserInfo();
                MapApplication.getInstance().getUserInfo().setLoginPassword(pwd);
                loginSettings.saveAllLoginInfo(MapApplication.getInstance().getUserInfo(), (Boolean) values.get("rememberPassword"));
                loginSettings.savePreUserInfo(MapApplication.getInstance().getUserInfo(),
                        (Boolean) values.get("rememberPassword"), (Boolean) values.get("autoLogin"));

                showShortToast("修改密码成功");
                ModifyPasswordActivity.this.finish();
            }


            @Override
            public void onFail(String s, String s1, String s2) {
                dismissProgressDialog();
                // s1 sits in the info position of the callback, the same message the strength
                // check shows on failure.
                showShortToast(s1);
            }

            @Override
            public void onStart() {

            }
        });
    }
}
