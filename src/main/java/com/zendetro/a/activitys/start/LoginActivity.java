/*
 * Runs the sign-in screen. It restores saved credentials, checks the input, posts the login, and
 * on success chains further requests before opening MainActivity. A successful login goes to
 * verifyWeakPassword, which stores the user, starts background services, signs into the chat and
 * push services, then calls getFunctionList; that fires getCorpConfigInfo and getCorpImg in
 * parallel. Three shared flags, one set by each of those two requests and one by the city database
 * copy started in initData, gate changeActivity, so the main screen opens only after all three
 * end. The needVFCode flag, set from failed-login responses, adds an image captcha field and value
 * to later attempts.
 */
package com.zendetro.a.activitys.start;

import com.zendetro.a.network.NetworkConfig;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.MainActivity;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.notice.SystemNoticeActivity;
import com.zendetro.a.base.DeviceInfo;
import com.zendetro.a.beans.common.UserInfo;
import com.zendetro.a.database.CorpConfigSettings;
import com.zendetro.a.database.GlobleParams;
import com.zendetro.a.database.LoginSettings;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.service.LocTimingService;
import com.zendetro.a.service.WatchService;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.onekeydisclose.activity.CheckActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.login.ForRegisteredActivity;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.MapApplication;
import com.zendetro.wqzs.util.PublicUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen hosting the login form; it also listens to both checkboxes so their states stay linked.
 */
public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Request code checked in onActivityResult; a matching OK result skips the rest of the login
     * chain and opens MainActivity directly.
     */
    private static final int REQUEST_CODE_RESET_PASSWORD = 113;
    /**
     * Passed to startActivityForResult when opening the forgot-password screen; its OK result
     * fills the password field.
     */
    private static final int REQUEST_CODE_FORGET_PASSWORD = 114;

    private EditText mETAccount;
    private EditText mETPassword;
    private CheckBox mCBRememberPwd;
    private CheckBox mCBAutoLogin;
    private ImageView mIVBackground;
    private TextView mTVRegister;
    private TextView mTVForgotPassword;
    private Button mBtnLogin;
    private LinearLayout mLayoutCheck;
    private LinearLayout mLayoutSysNotice;
    private ImageView mIVVFCode;//验证码
    /**
     * Row holding the captcha image and input; it stays hidden until a failed login response turns
     * needVFCode on.
     */
    private LinearLayout mRLVFLayout;
    private EditText mETVFCode;

    /**
     * Set true when getCorpConfigInfo's request ends, however it ends; together with isCorpImgOver
     * and initCityDBOver it gates changeActivity.
     */
    private boolean isCorpConfigOver = false;
    /**
     * Same role for getCorpImg's request; both corp flags are reset to false in getFunctionList
     * just before the two requests start.
     */
    private boolean isCorpImgOver = false;
    //初始化城市表
    private boolean initCityDBOver = false;
    //是否需要显示验证码
    private boolean needVFCode = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_login);
    }

    @Override
    protected void initUI() {
        mETAccount = (EditText) findViewById(R.id.login_et_account);
        mETPassword = (EditText) findViewById(R.id.login_et_password);
        mCBRememberPwd = (CheckBox) findViewById(R.id.login_cb_rememberPassword);
        mCBAutoLogin = (CheckBox) findViewById(R.id.login_cb_autoLogin);
        mBtnLogin = (Button) findViewById(R.id.login_btn_login);
        // The login button, register and forgot-password links, and the check and notice rows all
        // use this activity's onClick, which switches on the view id.
        mBtnLogin.setOnClickListener(this);
        mIVBackground = (ImageView) findViewById(R.id.login_iv_background);
        mTVRegister = (TextView) findViewById(R.id.login_tv_register);
        mTVRegister.setOnClickListener(this);
        mTVForgotPassword = (TextView) findViewById(R.id.login_tv_forgotPassword);
        mTVForgotPassword.setOnClickListener(this);
        mLayoutCheck = (LinearLayout) findViewById(R.id.login_layout_check);
        mLayoutCheck.setOnClickListener(this);

        mLayoutSysNotice = (LinearLayout) findViewById(R.id.login_layout_sysNotice);
        mLayoutSysNotice.setOnClickListener(this);

        mRLVFLayout = (LinearLayout) findViewById(R.id.login_ll_vfLayout);
        // Captcha row starts hidden; doLogin's failure handler shows it when the server asks for a
        // captcha.
        mRLVFLayout.setVisibility(View.GONE);
        mETVFCode = (EditText) findViewById(R.id.login_et_vfCode);
        mIVVFCode = (ImageView) findViewById(R.id.login_iv_vfCode);
        // Tapping the captcha image fetches a new one.
        mIVVFCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshVFCode();
            }
        });
    }

    @Override
    protected void initData() {
        // Background image and title come from values that getCorpImg and getCorpConfigInfo saved
        // on an earlier login; Glide shows the gray drawable while loading and on failure.
        CorpConfigSettings corpConfigSettings = new CorpConfigSettings(getApplicationContext());
        String loginBackgroundUrl = corpConfigSettings.getLoginBackgroundUrl();
        Glide.with(this)
                .load(loginBackgroundUrl)
                .placeholder(R.drawable.n_gray_light_bg)
                .error(R.drawable.n_gray_light_bg)
                .into(mIVBackground);

        mTVTopTitle.setText(corpConfigSettings.getLoginTitle());
        //显示上次登录信息
        HashMap<String, Object> preUserInfo = new LoginSettings(getApplicationContext()).getPreUserInfo();
        if (preUserInfo != null) {
            UserInfo userInfo = (UserInfo) preUserInfo.get("userInfo");
            mETAccount.setText(userInfo.getLoginName());
            mCBRememberPwd.setChecked((boolean) preUserInfo.get("rememberPassword"));
            mCBAutoLogin.setChecked((boolean) preUserInfo.get("autoLogin"));
            if ((boolean) preUserInfo.get("rememberPassword")) {//上次登录时是否选择了记住密码
                mETPassword.setText(userInfo.getLoginPassword());
            }
            // Auto-login needs the flag, a saved password and a passing validate(). The field was
            // filled only if remember was set, so a saved password that was not remembered leaves
            // it empty, and validate fails with its empty-password toast.
            if ((boolean) preUserInfo.get("autoLogin")
                    && !TextUtils.isEmpty(userInfo.getLoginPassword())
                    && validate()) {//上次登录时是否选择了自动登录
                doLogin();
            }
        }
        // The city database copy starts on every entry, so initCityDBOver is set apart from the
        // login requests.
        initCitiesDB();
        //记住密码与自动登录监听
        mCBRememberPwd.setOnCheckedChangeListener(this);
        mCBAutoLogin.setOnCheckedChangeListener(this);
    }

    //导入数据库
    private void initCitiesDB() {
        // Copies the bundled pcd.db asset into the app's files directory once; if the copy already
        // exists the flag is set at once.
        if(!(new File(getFilesDir(), "pcd.db")).exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File sdcard = getFilesDir();
                        if (!sdcard.exists())
                            sdcard.mkdir();
                        File file = new File(sdcard, "pcd.db");
                        if(file.exists())
                            file.delete();
                        if (!file.exists())
                            file.createNewFile();
                        // Streams the asset into the file in 1 KB chunks until read returns no
                        // more bytes.
                        InputStream inputStream = getAssets().open("pcd.db");

                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        while ((count = inputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, count);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        inputStream.close();
                        // Sets the flag and tries changeActivity, since login may already have
                        // finished the other two steps.
                        initCityDBOver = true;
                        changeActivity();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is deleted so the existence check retries it next time,
                        // and the flag is still set so login is not blocked.
                        new File(getFilesDir(), "pcd.db").delete();
                        initCityDBOver = true;
                        changeActivity();
                    }
                }
            }).start();

        }else {
            initCityDBOver = true;
            changeActivity();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty account, empty
     * password, length, captcha when needed, then connectivity. Input is trimmed first, so
     * surrounding spaces do not count.
     */
    private boolean validate() {
        String userName = mETAccount.getText().toString().trim();
        String password = mETPassword.getText().toString().trim();
        String vfCode = mETVFCode.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showShortToast("账号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showShortToast("密码不能为空");
            return false;
        }
        // Trimmed length must be 6 to 16: a five-character password fails on <= 5, sixteen
        // characters pass, seventeen fail.
        if (password.length() <= 5 || password.length() > 16) {
            showShortToast("用户密码应为6-16位长度的数字，字母或字符");
            return false;
        }
        if (needVFCode && TextUtils.isEmpty(vfCode)) {
            showShortToast("请输入验证码");
            return false;
        }
        if (!isNerworkAvailable()) {
            showShortToast("网络未连接,请检查网络设置");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_tv_register:
                startActivity(new Intent(LoginActivity.this,ForRegisteredActivity.class));
                break;

            case R.id.login_btn_login: //登录
                // Login runs only when validate passes; otherwise validate has already shown the
                // reason.
                if (validate()) {
                    doLogin();
                }
                break;

            case R.id.login_tv_forgotPassword: //忘记密码
                Intent forgetIntent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                // The current account text, untrimmed, is passed so the forgot-password screen can
                // prefill it.
                forgetIntent.putExtra("phoneNumber", mETAccount.getText().toString());
                startActivityForResult(forgetIntent, REQUEST_CODE_FORGET_PASSWORD);
                break;

            case R.id.login_layout_check: //自检
                startActivity(new Intent(LoginActivity.this, CheckActivity.class));
                break;

            case R.id.login_layout_sysNotice://系统消息
                startActivity(new Intent(LoginActivity.this, SystemNoticeActivity.class));
                break;
            default:
                break;
        }
    }

    private void verifyWeakPassword(final String loginResult) {
        // Second login step. It posts the entered password to a strength check and, only if that
        // passes, commits the login held in loginResult, which is doLogin's raw response. Codes
        // 8401 and 8402 send the user to reset or recover the password instead, and nothing is
        // saved.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("password", mETPassword.getText().toString().trim());
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileFindPassword_isSimplePassword.do",
                parameter,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        // Shows the progress dialog again, since doLogin dismissed it on success;
                        // it stays up until changeActivity or a failure path dismisses it.
                        showProgressDialog("正在登录...", false);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The user is built from the login response, not from this check's
                        // response; name and password come from the trimmed fields so they can be
                        // saved for the next start.
                        UserInfo userInfo = new GsonBuilder().create().fromJson(loginResult, UserInfo.class);
                        userInfo.setLoginName(mETAccount.getText().toString().trim());
                        userInfo.setLoginPassword(mETPassword.getText().toString().trim());
                        LoginSettings loginSettings = new LoginSettings(getApplicationContext());
                        // Saves the user with both checkbox states, which initData reads back on
                        // the next launch.
                        loginSettings.savePreUserInfo(userInfo, mCBRememberPwd.isChecked(), mCBAutoLogin.isChecked());
                        loginSettings.saveAllLoginInfo(userInfo, mCBRememberPwd.isChecked());
                        // The global user must be set before registerJpushAlias, getFunctionList
                        // and getCorpConfigInfo, which read or change it through MapApplication.
                        MapApplication.getInstance().setUserInfo(userInfo);
                        try {
                            JSONObject resultObject = new JSONObject(loginResult);
                            // getString throws if either key is missing, which skips starting the
                            // service; the catch is local, so the rest of the login still runs.
                            String locScheduleId = resultObject.getString("locScheduleId");
                            String locScheduleUpdateDate = resultObject.getString("locScheduleUpdateDate");
                            Intent intent = new Intent(LoginActivity.this, LocTimingService.class);
                            intent.putExtra("userInfo", userInfo);
                            // The extra joins id and date with &, so id 7 and date x give 7&x; if
                            // either is empty an empty string is sent.
                            if (!TextUtils.isEmpty(locScheduleId) && !TextUtils.isEmpty(locScheduleUpdateDate)) {
                                intent.putExtra("fromLogin", locScheduleId + "&" + locScheduleUpdateDate);
                            } else {
                                intent.putExtra("fromLogin", "");
                            }
                            startService(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PublicUtil.getInstance().writeToPreferences(getApplicationContext(), new String[]{"用户名"}, new String[]{mETAccount.getText().toString().trim()});
                        try {
                            //环信登录
                            loginEMChat(userInfo.getUserHxId(), userInfo.getUserHxPassword(), userInfo.getNickName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //极光推送，注册别名
                        registerJpushAlias();
                        getFunctionList();//按顺序执行，获取功能列表->获取自定义配置信息->获取自定义启动页图片
                    }

                    @Override
                    public void onFail(String code, String message, String data) {
                        // Shows the server message. Code 8401 opens the reset screen with the old
                        // password, 8402 opens the recovery screen titled for changing the
                        // password, and any other code leaves the user on the form.
                        dismissProgressDialog();
                        showShortToast(message);
                        if (code.equals("8401")) {//密码未通过强度验证，转到强制修改密码界面
                            Intent intent = new Intent(LoginActivity.this, NewResetPasswordActivity.class);
                            intent.putExtra("fromWeakPwd", true);
                            intent.putExtra("phoneNumber", mETAccount.getText().toString().trim());
                            intent.putExtra("oldPass", mETPassword.getText().toString().trim());
                            startActivity(intent);
                        } else if (code.equals("8402")) {//密码错误，提供找回密码功能
                            Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                            intent.putExtra("phoneNumber", mETAccount.getText().toString());
                            intent.putExtra("title", "修改密码");
                            startActivity(intent);
                        }
                    }

                });
    }

    private void doLogin() {
        // First login step: posts the trimmed account and password, the captcha only when
        // needVFCode is on, and the device IMEI under two keys. Success passes the raw response
        // on; failure decides whether a captcha is needed.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("loginName", mETAccount.getText().toString().trim());
        data.put("passWord", mETPassword.getText().toString().trim());

        if (needVFCode) {
            data.put("authCode", mETVFCode.getText().toString().trim());
        }
        data.put("imsi", DeviceInfo.getInstance().getImei());
        data.put("skLogin", DeviceInfo.getInstance().getImei());
        parameter.setData(data);
        NetworkUtil.getInstance().post("login_mobileLogin.do",
                parameter,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在登录...", false);
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        // The response is handed on unparsed and only read once the password check
                        // passes.
                        verifyWeakPassword(response);
                    }

                    @Override
                    public void onFail(String code, String message, String data) {
                        dismissProgressDialog();
                        showShortToast(message);
                        // While a captcha is in use, every failure loads a fresh image and the
                        // flag stays on; the failure data is not read in this branch.
                        if (needVFCode) {
                            refreshVFCode();
                        } else if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // getString throws when isAuthCode is absent, leaving captcha
                                // state unchanged. Value 1, or error code 0011, turns the captcha
                                // on and loads its first image; the code counts only when the key
                                // exists, and any other value turns it off.
                                String isAuthCode = jsonObject.getString("isAuthCode");
                                if(String.valueOf(1).equals(isAuthCode) || code.equals("0011")) {
                                    needVFCode = true;
                                    mRLVFLayout.setVisibility(View.VISIBLE);
                                    refreshVFCode();
                                }else {
                                    needVFCode = false;
                                    mRLVFLayout.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // No failure data means no captcha request, so the row stays hidden.
                            needVFCode = false;
                            mRLVFLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public void refreshVFCode() {
        // Downloads the captcha image from the file server and shows its bytes in the captcha
        // view; only the picture callback does anything, the others are empty.
        NetworkUtil.getInstance().downloadImage(NetworkConfig.BASE_FILE_URL + "/authimg.gif?", new NetworkCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(String code, String message, String data) {

            }

            @Override
            public void onLoadPictureSuccess(byte[] data) {
                super.onLoadPictureSuccess(data);
                // Glide loads the raw byte array directly, so no file is written.
                Glide.with(LoginActivity.this).load(data).into(mIVVFCode);
            }
        });
    }

    public void loginEMChat(String userName, String userPassword, String userNickName) {
        // 环信登录
        EMChatManager.getInstance().login(userName, userPassword, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                DebugUtil.LOG_E(TAG, "LoginActivity--->:登录环信成功");
                try {
                    // Groups and conversations load before WatchService starts; an exception here
                    // is caught and skips the service start.
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    startService(new Intent(LoginActivity.this, WatchService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                DebugUtil.LOG_E(TAG, "LoginActivity--->环信登录失败:" + message);
            }
        });
    }

    /**
     * 获取用户功能列表
     */
    public void getFunctionList() {
        // Posts the app version with fixed type values and reads the user's menu as &-joined
        // strings. mark, markName and markId are split into lists on the global user and saved raw
        // in GlobleParams. Any parseable response then resets the corp flags and starts both corp
        // requests.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("versionCode", AppUtil.getAppVersion(getApplicationContext()));
        data.put("mobileType", "0");
        data.put("funcType", "0");
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobile_funcList.do",
                parameter,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // mark is required: a missing key throws, and the catch dismisses the
                            // dialog and shows a toast. Missing or null name and id keys become
                            // empty strings.
                            String mark = object.getString("mark");
                            String markName = object.isNull("markName")?"":object.getString("markName");
                            String markId = object.isNull("markId")?"":object.getString("markId");

                            if (TextUtils.isEmpty(mark)) {
                                showShortToast("当前用户未配置功能菜单");
                            } else {
                                List<String> functionList = new ArrayList<>();
                                // Splitting on &, a mark of a&b&c gives three entries, while an
                                // empty markName still gives a one-element list holding an empty
                                // string, so the three lists can differ in size.
                                functionList.addAll(Arrays.asList(mark.split("&")));

                                List<String> functionNameList = new ArrayList<>();
                                functionNameList.addAll(Arrays.asList(markName.split("&")));

                                List<String> functionIdList = new ArrayList<>();
                                functionIdList.addAll(Arrays.asList(markId.split("&")));

                                MapApplication.getInstance().getUserInfo().setFunctionList(functionList);
                                MapApplication.getInstance().getUserInfo().setFunctionNameList(functionNameList);
                                MapApplication.getInstance().getUserInfo().setFunctionIdList(functionIdList);

                                GlobleParams params = new GlobleParams(getApplicationContext());
                                params.saveUserFunctionList(mark);
                                params.saveUserFunctionNameList(markName);
                                params.saveUserFunctionIdList(markId);
                            }
                            // Flags are reset before both requests start so changeActivity waits
                            // for these responses; the two run in parallel and either may end
                            // last.
                            isCorpConfigOver = false;
                            isCorpImgOver = false;
                            getCorpConfigInfo();
                            getCorpImg();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            showShortToast("数据异常");
                        }
                    }

                    @Override
                    public void onFail(String code, String message, String data) {
                        dismissProgressDialog();
                        // Code 1000 calls showLoginConflictDialog instead of showing a toast; in
                        // both cases the corp requests are not started.
                        if ("1000".equals(code)) {
                            showLoginConflictDialog(message);
                        } else {
                            showShortToast(message);
                        }
                    }
                });
    }

    public void getCorpConfigInfo() {
        // Fetches company settings and copies the first item into the user's config,
        // CorpConfigSettings, GlobleParams and static AllApplication fields. Every outcome except
        // a 1000 failure marks the step done and tries changeActivity.
        Parameter parameter = new Parameter(getApplicationContext());
        parameter.setData(new LinkedHashMap<String, String>());
        NetworkUtil.getInstance().post("corpParam_getCorpParam.do", parameter, new NetworkCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing item key throws and is handled the same as success; an empty array
                    // skips the copying but still marks the step done.
                    JSONArray array = object.getJSONArray("item");
                    if (array != null && array.length() > 0) {
                        JSONObject jsonObject = array.getJSONObject(0);

                        String photoLevel = jsonObject.getString("photoHeight");
                        String photoResource = jsonObject.getString("allPhoto");
                        String loginTitle = jsonObject.getString("appTitle");
                        String addressBookRange = jsonObject.getString("addressBook");

                        MapApplication.getInstance().getUserInfo().getCorpConfigInfo().setPhotoLevel(TextUtils.isEmpty(photoLevel) ? "" : photoLevel);
                        MapApplication.getInstance().getUserInfo().getCorpConfigInfo().setPhotoResource(TextUtils.isEmpty(photoResource) ? "" : photoResource);
                        MapApplication.getInstance().getUserInfo().getCorpConfigInfo().setAddressBookRange(TextUtils.isEmpty(addressBookRange) ? "" : addressBookRange);

                        CorpConfigSettings corpConfigSettings = new CorpConfigSettings(getApplicationContext());
                        // The same appTitle is saved as both the login and workstation title;
                        // initData shows the login title on the next start.
                        corpConfigSettings.saveLoginTitle(TextUtils.isEmpty(loginTitle) ? "" : loginTitle);
                        corpConfigSettings.saveWorkstationTitle(TextUtils.isEmpty(loginTitle) ? "" : loginTitle);

                        GlobleParams globleParams = new GlobleParams(getApplicationContext());
                        globleParams.savePhotoLevel(photoLevel);
                        globleParams.savePhotoResource(photoResource);
                        globleParams.saveAddressBookRange(addressBookRange);


                        // Each getString throws on a missing key, so a missing key leaves the
                        // fields before it set and the ones after it untouched; the catch still
                        // marks the step done.
                        AllApplication.photoSizeControl = jsonObject.getString("photoSizeControl");
                        AllApplication.watermarkControl = jsonObject.getString("watermarkControl");
                        AllApplication.addressForWm = jsonObject.getString("addressForWm");
                        AllApplication.customerForWm = jsonObject.getString("customerForWm");
                        AllApplication.timeForWm = jsonObject.getString("timeForWm");
                        AllApplication.photoHeight = jsonObject.getString("photoHeight");
                        AllApplication.corpPhoto = jsonObject.getString("corpPhoto");
                        AllApplication.addressBook = jsonObject.getString("addressBook");
                        AllApplication.allPhoto = jsonObject.getString("allPhoto");
                        AllApplication.appTitle = jsonObject.getString("appTitle");
                    }
                    isCorpConfigOver = true;
                    changeActivity();
                } catch (JSONException e) {
                    e.printStackTrace();
                    isCorpConfigOver = true;
                    changeActivity();
                }
            }

            @Override
            public void onFail(String code, String message, String data) {
                // The flag is set even on failure, but for 1000 changeActivity is not called from
                // this callback.
                isCorpConfigOver = true;
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                } else {
                    changeActivity();
                }
            }
        });
    }

    public void getCorpImg() {
        // Requests the login and welcome background paths with fixed type values, prefixes the
        // file server base URL, and saves the results; initData loads the login one on the next
        // start. A path such as /a.jpg is saved as the base URL plus /a.jpg, and an empty path as
        // an empty string.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("loginType", "loginbg,3");
        data.put("welcomeType", "welcome,3");
        parameter.setData(data);
        NetworkUtil.getInstance().post("imageGroup_getBackgroundImage.do", parameter, new NetworkCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    CorpConfigSettings corpConfigSettings = new CorpConfigSettings(getApplicationContext());
                    String welcomePath = jsonObject.getString("welcomePath");
                    String loginPath = jsonObject.getString("loginPath");
                    corpConfigSettings.saveWelcomeBackgroungUrl(TextUtils.isEmpty(welcomePath) ? "" : (NetworkConfig.BASE_FILE_URL + welcomePath));
                    corpConfigSettings.saveLoginBackgroungUrl(TextUtils.isEmpty(loginPath) ? "" : (NetworkConfig.BASE_FILE_URL + loginPath));

                    isCorpImgOver = true;
                    changeActivity();
                } catch (JSONException e) {
                    e.printStackTrace();
                    isCorpImgOver = true;
                    changeActivity();
                }
            }

            @Override
            public void onFail(String code, String message, String data) {
                // Same completion rule as getCorpConfigInfo: the step is marked done in every
                // case, but code 1000 does not try changeActivity.
                isCorpImgOver = true;
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                } else {
                    changeActivity();
                }
            }
        });
    }

    private void changeActivity() {
        // Each of the three steps calls this when it ends; only the last to end finds all flags
        // true, dismisses the dialog, opens MainActivity and finishes this screen. The corp flags
        // start false, so the database copy alone never opens the main screen.
        if (isCorpConfigOver && isCorpImgOver && initCityDBOver) {
            dismissProgressDialog();
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * 极光推送，注册别名
     */
    protected void registerJpushAlias() {
        // Takes a fixed server address, strips the scheme, turns dots into underscores, and
        // appends _ plus the login name. The result is registered with JPush as both the alias and
        // the only tag; for login name u1 it ends in _u1. The callback only prints the result.
        String serverAddr = "http://www.server.example".replace("http://", "").replace(".", "_")
                + "_" + MapApplication.getInstance().getUserInfo().getLoginName();

        Set<String> tags = new LinkedHashSet<String>();
        TagAliasCallback callback = new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                System.out.println(i + "," + s + "," + set.toString());
            }
        };
        tags.add(serverAddr);
        JPushInterface.setAliasAndTags(this, serverAddr, tags, callback);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps auto-login implying remember-password: unchecking remember unchecks auto-login,
        // and checking auto-login checks remember. Each setChecked fires only the opposite
        // transition, which makes no change, so the calls do not loop.
        switch (buttonView.getId()) {
            case R.id.login_cb_rememberPassword:
                if (!isChecked)
                    mCBAutoLogin.setChecked(isChecked);
                break;
            case R.id.login_cb_autoLogin:
                if (isChecked)
                    mCBRememberPwd.setChecked(isChecked);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The forgot-password OK result returns the new password under newPassword, which fills
        // the field, and a missing value clears it; the user still has to press login.
        if (requestCode == REQUEST_CODE_FORGET_PASSWORD && resultCode == RESULT_OK) {
            String password = data.getStringExtra("newPassword");
            mETPassword.setText(TextUtils.isEmpty(password) ? "" : password);
        } else if (requestCode == REQUEST_CODE_RESET_PASSWORD && resultCode == RESULT_OK) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
    }
}
