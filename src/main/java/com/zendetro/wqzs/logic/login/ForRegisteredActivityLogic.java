/*
 * Runs the account registration screen, covering two flows. The get-code button checks the phone
 * field and sends a verification-code request; on code "0" it starts a 120-second countdown, in
 * which the runnable ticks once a second and the handler restores the button at zero. The register
 * button validates the form fields and the terms box, then submits the account with a progress
 * dialog and finishes the screen on code "0". Both tasks take a two-element list, with the request
 * body at index 0 and the header map at index 1. Response code "1000" is passed to the
 * session-timeout handling.
 */
package com.zendetro.wqzs.logic.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.base.util.SysApplication;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.base.view.GeneralFragmentActivityLogic;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.login.ForRegisteredActivity;
import com.zendetro.wqzs.activity.login.ForRegisteredTextActivity;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册账号页面逻辑
 */
public class ForRegisteredActivityLogic extends GeneralFragmentActivityLogic {
    public ForRegisteredActivity forRegisteredActivity;
    /**
     * Seconds left on the get-code countdown; the stop branch of the handler resets it to 120.
     */
    private int recLen = 120;

    //倒计时结束后恢复获取按钮
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // run() has already re-posted itself before it reaches zero, so this removal is
                // what stops the countdown from continuing into negative numbers.
                handler.removeCallbacks(runnable);
                recLen = 120;
                forRegisteredActivity.getLjhqBt().setEnabled(true);
                forRegisteredActivity.getLjhqBt().setText("立即获取");
                forRegisteredActivity.getLjhqBt().setBackgroundColor(getResources().
                        getColor(R.color.wqzs_blue));
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Each tick decrements recLen, shows it on the button and re-posts itself after 1000 ms.
     * Starting from 120, the first tick shows 119, and the 120th tick shows 0 and triggers the
     * stop branch.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            forRegisteredActivity.getLjhqBt().setText(recLen + "");
            handler.postDelayed(this, 1000);
            if (recLen == 0) {
                Message localMessage = new Message();
                localMessage.what = 0;
                // handleMessage is called directly rather than sent, so the stop branch runs at
                // once, inside this tick, before the next post fires.
                handler.handleMessage(localMessage);
            }
        }
    };

    public ForRegisteredActivityLogic(GeneralFragmentActivity context) {
        super(context);
        forRegisteredActivity = (ForRegisteredActivity) context;
        // The terms link, the register button and the get-code button share one listener that
        // dispatches on the view id.
        forRegisteredActivity.getTkTv().setOnClickListener(new RegisteredOnClickListener());
        forRegisteredActivity.getRegister_add_btnBt().setOnClickListener(new RegisteredOnClickListener());
        forRegisteredActivity.getLjhqBt().setOnClickListener(new RegisteredOnClickListener());
        // The terms box listener copies the checked state into the selected state, which
        // startChecking reads.
        forRegisteredActivity.getTy().setOnCheckedChangeListener(new tyOnCheckedChangeListener());
    }

    /**
     * 上传数据前检查
     */
    public boolean startChecking() {
        // Each early check shows its own short toast and returns false on the first failure.
        boolean type = false;

        String enterprise = forRegisteredActivity.getEnterpriseTv().getText().toString();
        String account = forRegisteredActivity.getAccountTv().getText().toString();
        String userName = forRegisteredActivity.getUserNameTv().getText().toString();
        String email = forRegisteredActivity.getEmailTv().getText().toString();
        String phoneNo = forRegisteredActivity.getPhoneNoTv().getText().toString();
        String decode = forRegisteredActivity.getDcodeTv().getText().toString();

        // Only the minimum length of 4 is tested here for the enterprise name and account.
        if (enterprise.length() < 4) {
            ShowToast.showbuttonToastShort(forRegisteredActivity, "企业名称请输入4~60位字符");
            return type;
        }

        if (account.length() < 4) {
            ShowToast.showbuttonToastShort(forRegisteredActivity, "企业账号请输入4~20位字符");
            return type;
        }
        // Only a loose check: the text must contain an '@' with something after it (see isEmail).
        if (!isEmail(email)) {
            ShowToast.showbuttonToastShort(forRegisteredActivity, "请输入正确的email格式");
            return type;
        }

        // All six field checks run before their results are combined with &&, so none of them is
        // skipped when an earlier field fails.
        boolean enterprises = PublicUtil.getInstance().getKeyBooean(forRegisteredActivity, "企业名称未填写",
                enterprise);
        boolean accounts = PublicUtil.getInstance().getKeyBooean(forRegisteredActivity, "企业账号未填写",
                account);
        boolean userNames = PublicUtil.getInstance().getKeyBooean(forRegisteredActivity, "联系人未填写",
                userName);
        boolean email1 = PublicUtil.getInstance().getKeyBooean(forRegisteredActivity, "email未填写",
                email);
        boolean phoneNo1 = PublicUtil.getInstance().getKeyBooean(forRegisteredActivity, "手机号码未填写",
                phoneNo);
        boolean decode1 = PublicUtil.getInstance().getKeyBooean(forRegisteredActivity, "验证码未填写",
                decode);

        boolean ty = forRegisteredActivity.getTy().isSelected();

        // If the terms box is not selected, the method returns false with a long toast, even when
        // every field passes.
        if (ty) {
            if (enterprises && accounts && userNames && email1 && phoneNo1 && decode1) {
                type = true;
            }
        } else {
            ShowToast.showbuttonToastLong(forRegisteredActivity, "请勾选外勤助手服务条款");
        }

        return type;
    }

    /**
     * 验证邮箱
     */
    public boolean isEmail(String email) {
        // String.split drops trailing empty strings. So "a@b" gives 2 parts and returns true,
        // "ab@" gives 1 part and returns false, "@b" gives 2 parts and returns true, and "ab"
        // gives 1 part and returns false.
        String[] mail = email.split("@");
        int parts = mail.length;
        if (parts >= 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 校验
     */
    private void upload() {
        // Submission only starts when every check in startChecking has passed.
        if (startChecking()) {
            sartUpmessagTask();
        }

    }

    /**
     * 开始上传
     */
    private void sartUpmessagTask() {
        // The stored user name is used only to build the request header; the contact name sent in
        // the body is the one typed on screen.
        String userName = PublicUtil.getInstance().readPreferences(forRegisteredActivity, "用户名");

        String enterprise = forRegisteredActivity.getEnterpriseTv().getText().toString();
        String account = forRegisteredActivity.getAccountTv().getText().toString();
        String userName1 = forRegisteredActivity.getUserNameTv().getText().toString();
        String email = forRegisteredActivity.getEmailTv().getText().toString();
        String phoneNo = forRegisteredActivity.getPhoneNoTv().getText().toString();
        String decode = forRegisteredActivity.getDcodeTv().getText().toString();

        Map<String, Object> mapBody = new HashMap<String, Object>();
        mapBody.put("account", account);
        mapBody.put("enterprise", enterprise);
        mapBody.put("userName", userName1);
        mapBody.put("email", email);
        mapBody.put("phoneNo", phoneNo);
        mapBody.put("decode", decode);

        // The order matters: both tasks read get(0) as the body and get(1) as the header map.
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(mapBody);

        list.add(HttpClient.getInstance().getHeadMap(userName, forRegisteredActivity));

        // The progress dialog is closed in onPostExecute of the register task.
        ShowDialogUtil.showDialog(forRegisteredActivity, "正在注册账号.....");
        new startUpMessageTask().execute(list);
    }

    /**
     * 开始获取验证码
     *
     * @return 是否已发起获取验证码任务
     */
    private boolean sartGetmessagTask() {
        String userName = PublicUtil.getInstance().readPreferences(forRegisteredActivity, "用户名");

        String phoneNo = forRegisteredActivity.getPhoneNoTv().getText().toString();
        boolean phoneNo1 = PublicUtil.getInstance().getKeyBooean(forRegisteredActivity, "手机号码未填写",
                phoneNo);
        Map<String, Object> mapBody = new HashMap<String, Object>();
        mapBody.put("phoneNo", phoneNo);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(mapBody);
        list.add(HttpClient.getInstance().getHeadMap(userName, forRegisteredActivity));
        // The request is only started when the phone check passes; the return value tells the
        // click handler whether to disable the button.
        if (phoneNo1) {
            new startgetMessageTask().execute(list);
        }
        return phoneNo1;
    }

    /**
     * 获取验证码任务
     */
    class startgetMessageTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
            Map<String, Object> map = null;
            String url = AllApplication.URL + AllApplication.REGISTERED_DX_URL;
            // Runs on the background thread; the map may be null, which onPostExecute treats as a
            // failed request.
            map = HttpClient.getInstance().getHttpClientBlackText(url, params[0].get(0), params[0].get(1));
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            ShowDialogUtil.closeDialog();
            if (result != null) {
                String code = (String) result.get("code");
                // On success the button stays disabled and grey, and the countdown's first tick
                // comes after one second. Disabling the button keeps a second tap from posting a
                // second runnable, which would make the count drop twice as fast.
                if ("0".equals(code)) {
                    ShowToast.showbuttonToastLong(forRegisteredActivity, (String) result.get("message"));

                    //开启防止暴力点击
                    forRegisteredActivity.getLjhqBt().setEnabled(false);
                    forRegisteredActivity.getLjhqBt().setBackgroundColor(getResources().
                            getColor(R.color.wqzs_gainsboro));
                    //设定定时器
                    handler.postDelayed(runnable, 1000);
                } else if ("1000".equals(code)) {
                    //关闭防止暴力点击
                    forRegisteredActivity.getLjhqBt().setEnabled(true);
                    forRegisteredActivity.getLjhqBt().setBackgroundColor(getResources().
                            getColor(R.color.wqzs_blue));
                    // The button is re-enabled before the session-timeout handling, so the user
                    // can try again.
                    SysApplication.getInstance().sessionTimeOut(forRegisteredActivity, (String) result.get("message"));
                } else {
                    //关闭防止暴力点击
                    forRegisteredActivity.getLjhqBt().setEnabled(true);
                    forRegisteredActivity.getLjhqBt().setBackgroundColor(getResources().
                            getColor(R.color.wqzs_blue));
                    ShowToast.showbuttonToastLong(forRegisteredActivity, (String) result.get("message"));
                }
            } else {//关闭防止暴力点击
                // With a null result the button is re-enabled without any message.
                forRegisteredActivity.getLjhqBt().setEnabled(true);
                forRegisteredActivity.getLjhqBt().setBackgroundColor(getResources().
                        getColor(R.color.wqzs_blue));
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 上传注册任务
     */
    class startUpMessageTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
            Map<String, Object> map = null;
            String url = AllApplication.URL + AllApplication.REGISTERED_UPLOAD_URL;
            map = HttpClient.getInstance().getHttpClientBlackText(url, params[0].get(0), params[0].get(1));
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            ShowDialogUtil.closeDialog();
            if (result != null) {
                String code = (String) result.get("code");
                // Only success closes the screen; other codes show the server message and leave
                // the form open for changes.
                if ("0".equals(code)) {
                    ShowToast.showbuttonToastLong(forRegisteredActivity, (String) result.get("message"));
                    forRegisteredActivity.finish();
                } else if ("1000".equals(code)) {
                    SysApplication.getInstance().sessionTimeOut(forRegisteredActivity, (String) result.get("message"));
                } else {
                    ShowToast.showbuttonToastLong(forRegisteredActivity, (String) result.get("message"));
                }
            }
            super.onPostExecute(result);
        }
    }

    class RegisteredOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tk:
                    Intent intent = new Intent(forRegisteredActivity, ForRegisteredTextActivity.class);
                    forRegisteredActivity.startActivity(intent);
                    break;
                case R.id.register_add_btn:
                    upload();
                    break;
                case R.id.ljhq:
                    // The button is disabled as soon as the request is sent, before the reply
                    // arrives. onPostExecute re-enables it on failure, and the countdown
                    // re-enables it after success.
                    if (sartGetmessagTask()) {
                        //开启防止暴力点击
                        forRegisteredActivity.getLjhqBt().setEnabled(false);
                        forRegisteredActivity.getLjhqBt().setBackgroundColor(getResources().
                                getColor(R.color.wqzs_gainsboro));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class tyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Keeps the selected state equal to the checked state, because startChecking tests
            // isSelected.
            if (isChecked) {
                forRegisteredActivity.getTy().setChecked(true);
                forRegisteredActivity.getTy().setSelected(true);
            } else {
                forRegisteredActivity.getTy().setChecked(false);
                forRegisteredActivity.getTy().setSelected(false);
            }
        }

    }
}
