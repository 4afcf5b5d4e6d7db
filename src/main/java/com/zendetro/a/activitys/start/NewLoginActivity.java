/*
 * Runs the login screen. It fills the form from the saved user, sets the background and avatar
 * through Glide, and can log in automatically once the privacy policy is accepted. A successful
 * login runs a fixed chain of requests: the login call, a password check that also stores the
 * session, push-alias registration, the function list, and then two requests fired together for
 * company settings and background images. Three flags are shared state: one for each of those two
 * requests and one for the city database copied from assets on a worker thread. changeActivity
 * opens the main screen only when all three are true. A failed login can switch on a captcha,
 * which later attempts must include.
 */
package com.zendetro.a.activitys.start;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.MainActivity;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.settings.LicenseActivity;
import com.zendetro.a.activitys.settings.PrivacyActivity;
import com.zendetro.a.base.DeviceInfo;
import com.zendetro.a.beans.common.SelfFunctionList;
import com.zendetro.a.beans.common.UserInfo;
import com.zendetro.a.service.LocTimingService;
import com.zendetro.a.database.CorpConfigSettings;
import com.zendetro.a.database.GlobleParams;
import com.zendetro.a.database.LoginSettings;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.utils.BitmapUtil;
import com.zendetro.onekeydisclose.activity.CheckActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.MapApplication;
import com.zendetro.wqzs.util.PublicUtil;
import com.luck.picture.lib.tools.SpUtils;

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
 * 用户登录界面
 */
public class NewLoginActivity extends BaseActivity {

    /* 密码是否隐藏 */
    private boolean isPasswordHide = true;

    /* 登录时使用的UI*/
    private EditText mETAccount;
    private ImageView mIVDelete;
    private EditText mETPassword;
    private ImageView mIVShow;
    private ImageView mIVBackground;
    private EditText mETVFCode;
    private ImageView mIVVFCode;
    private ImageView mIVUserAvatar;
    /**
     * Holds the captcha input and image. It starts hidden and is shown only after a failed login
     * asks for a captcha.
     */
    private RelativeLayout mRLVFLayout;
    private CheckBox checkBox;

    /* 登录时需要进行的请求标识 */
    private boolean isCorpConfigOver = false;// 登录完成后取系统配置参数的请求是否加载完成
    /**
     * This flag, isCorpConfigOver and initCityDBOver together gate changeActivity. Each completion
     * path sets its flag true, error paths included, so one failed request does not hold back the
     * switch to the main screen.
     */
    private boolean isCorpImgOver = false;// 登录完成后取登录、主页等背景图片的请求是否加载完成
    /**
     * Set by initCitiesDB, either at once when the database file already exists, or after the
     * background copy finishes or fails.
     */
    private boolean initCityDBOver = false;//存放城市信息的数据库是否加载完成

    /* 登录时是否需要验证码*/
    private boolean needVFCode = false;

    private final static int REQUEST_CODE_RESET_PASSWORD = 113;// 重设密码请求码
    private final static int REQUEST_CODE_FORGET_PASSWORD = 114;// 填写手机号码，忘记密码请求码

    /**
     * Supplies the layout to BaseActivity. initUI relies on the views this layout inflates.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_login);
    }

    @Override
    protected void initUI() {
        // The activity is the click listener for every clickable view here, and onClick dispatches
        // on the view id.
        mETAccount = findViewById(R.id.loginActivity_tv_account);
        mETPassword = findViewById(R.id.loginActivity_et_password);
        mETVFCode = findViewById(R.id.loginActivity_et_vfCode);
        mIVDelete = (ImageView) findViewById(R.id.loginActivity_iv_delete);
        mIVDelete.setOnClickListener(this);
        mIVShow = (ImageView) findViewById(R.id.loginActivity_iv_show);
        mIVShow.setOnClickListener(this);
        mIVBackground = (ImageView) findViewById(R.id.loginActivity_iv_background);
        mIVVFCode = (ImageView) findViewById(R.id.loginActivity_iv_vfCode);
        mIVUserAvatar = (ImageView) findViewById(R.id.loginActivity_iv_userAvatar);
        mRLVFLayout = (RelativeLayout) findViewById(R.id.loginActivity_rl_vfLayout);
        // The captcha row starts hidden, and doLogin's failure handler may reveal it.
        mRLVFLayout.setVisibility(View.GONE);
        checkBox = findViewById(R.id.loginActivity_checkbox);
        //登录按钮
        findViewById(R.id.loginActivity_btn_login).setOnClickListener(this);
        //忘记密码
        findViewById(R.id.loginActivity_tv_forgotPassword).setOnClickListener(this);
        //设备检测
        findViewById(R.id.loginActivity_tv_detection).setOnClickListener(this);
        //政策链接
        findViewById(R.id.loginActivity_tv_policy).setOnClickListener(this);
        //许可证信息
        findViewById(R.id.loginActivity_tv_license).setOnClickListener(this);

        // Restores the stored consent state. initData clears it again while the policy has never
        // been accepted.
        checkBox.setChecked(LoginSettings.getCheckPrivacy());

    }

    /**
     * 设置登录界面展示的内容，并自动进行验证登录
     */
    @Override
    protected void initData() {
        //初始化弹窗
        if (LoginSettings.getIsFirstLoginPolicy()) {
            // On a first launch the policy dialog is shown and the box is forced unchecked. Both
            // the manual and the automatic login then refuse to run until the user agrees and
            // ticks the box.
            this.showPolicyDialog();
            this.checkBox.setChecked(false);
        }

        // 填充传入的新密码
        if (getIntent() != null && getIntent().hasExtra("newPassword")) {
            // A new password passed in by another screen goes into the password field. The saved
            // password filled further down overwrites it when the remember flag is on.
            mETPassword.setText(getIntent().getStringExtra("newPassword"));
        }
        //正则表达式
        accessToPhoneNumberARegularExpression();

        // 初始化覆盖修改后的背景图片
        String loginBackgroundUrl = new CorpConfigSettings(getApplicationContext()).getLoginBackgroundUrl();
        // Loaded as a raw bitmap through a SimpleTarget rather than straight into the view, so it
        // can be blurred first. DiskCacheStrategy.ALL keeps both the source and the decoded result
        // on disk.
        Glide.with(this)
                .load(loginBackgroundUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The RenderScript blur intrinsic needs API 17, so older devices show the
                        // bitmap unblurred.
                        if (Build.VERSION.SDK_INT >= 17) {// android 4.2以上版本支持渲染脚本高斯模糊处理背景图
                            // 获取默认尺寸的bitmap，便于渲染
                            Bitmap out = BitmapUtil.getBitmap4Blur(resource);
                            // 创建RenderScript 内核对象
                            RenderScript rs = RenderScript.create(NewLoginActivity.this);
                            // 创建一个模糊效果的RenderScript的工具对象
                            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                            // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间.创建Allocation对象的时候其实内存是空的,
                            // 需要使用copyTo()将数据填充进去.
                            Allocation tmpIn = Allocation.createFromBitmap(rs, out);
                            // The output allocation has the same type, size and U8_4 pixel format,
                            // as the input. That lets the result be copied back into the same
                            // bitmap out that supplied the input.
                            Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
                            // Set the radius of the blur
                            blurScript.setRadius(3.f);
                            // Perform the Renderscript(渲染)
                            blurScript.setInput(tmpIn);
                            // Radius 3 gives a light blur; ScriptIntrinsicBlur accepts radii above
                            // 0 and up to 25. forEach writes the blurred value of every input
                            // pixel into tmpOut.
                            blurScript.forEach(tmpOut);
                            // Copy the final bitmap created by the outAllocation to the outBitmap
                            tmpOut.copyTo(out);
                            //destroy
                            tmpIn.destroy();
                            // Each callback creates its own RenderScript context, so the
                            // allocations, the script and the context are released as soon as the
                            // pixels are copied back.
                            tmpOut.destroy();
                            blurScript.destroy();
                            rs.destroy();

                            // out now holds the blurred pixels, not the Glide resource.
                            mIVBackground.setImageBitmap(out);
                        } else {
                            //else load without blur
                            mIVBackground.setImageBitmap(resource);
                        }

                    }
                });


        //界面头像显示
        HashMap<String, Object> maybeLoginedUserInfo = new LoginSettings(getApplicationContext()).getPreUserInfo();
        // getPreUserInfo yields null when no user is stored. Otherwise the map holds a "userInfo"
        // entry and two Boolean flags, which are unboxed below, so both flag keys must be present.
        if (maybeLoginedUserInfo != null) {
            // 成功取得用户信息
            UserInfo preUserInfo = (UserInfo) maybeLoginedUserInfo.get("userInfo");
            // The relative head path is joined to the file server base URL. The app logo shows
            // while loading and when loading fails.
            Glide.with(this)
                    .load(NetworkConfig.BASE_FILE_URL + preUserInfo.getUserHeadUrl())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.login_logo)
                    .error(R.mipmap.login_logo)
                    .into(new BitmapImageViewTarget(mIVUserAvatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // setResource is overridden so the cropped bitmap is drawn as a circle
                            // instead of being set directly.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(NewLoginActivity.this.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            view.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            //账号填充显示
            mETAccount.setText(preUserInfo.getLoginName());
            //密码填充
            if ((boolean) maybeLoginedUserInfo.get("rememberPassword")) {
                // The saved password is filled only when the remember flag is on; otherwise the
                // user types it.
                mETPassword.setText(preUserInfo.getLoginPassword());
            }
            //自动登录
            if ((boolean) maybeLoginedUserInfo.get("autoLogin")) {
                // Auto login needs the flag, a non-empty saved password, a valid form, an accepted
                // policy and a ticked box. If any of these is missing, the screen waits for a
                // manual tap, and validate or the policy check explains why with a toast.
                if (!TextUtils.isEmpty(preUserInfo.getLoginPassword())) {
                    if (validate()) {
                        //登录
                        if (LoginSettings.getIsFirstLoginPolicy() || !checkBox.isChecked()) {
                            // This is the same policy gate as the login button, so the two login
                            // paths cannot drift apart.
                            this.showShortToast("请先阅读并同意隐私政策");
                        } else {
                            this.doLogin();
                        }
                    }
                }
            }
        }
        //初始化城市数据
        this.initCitiesDB();
    }

    /**
     * 本地保存城市信息数据库 并解析存放城市信息
     */
    private void initCitiesDB() {
        // The city database lives in the app's private files directory. It is copied only while
        // the file is missing, so later launches take the else branch.
        File cityFile = new File(getFilesDir(), "pcd.db");
        if (!cityFile.exists()) {

            // The copy runs off the main thread, and changeActivity is then called from this
            // worker thread.
            new Thread(() -> {
                try {
                    File filesDir = getFilesDir();

                    if (!filesDir.exists())
                        filesDir.mkdir();

                    // The delete-then-create pair makes the copy start from an empty file of this
                    // name.
                    File LocalCopyFile = new File(filesDir, "pcd.db");
                    if (LocalCopyFile.exists())
                        LocalCopyFile.delete();

                    if (!LocalCopyFile.exists())
                        LocalCopyFile.createNewFile();

                    // The source is the asset of the same name packaged with the app.
                    InputStream is = NewLoginActivity.this.getAssets().open("pcd.db");
                    FileOutputStream out = new FileOutputStream(LocalCopyFile);

                    byte[] temp = new byte[1024];
                    int result;

                    // The file is copied in 1024-byte chunks. A 2500-byte asset, for example,
                    // takes reads of 1024, 1024 and 452 bytes; then read returns -1 and the loop
                    // ends.
                    while ((result = is.read(temp)) > 0) {
                        out.write(temp, 0, result);
                    }
                    out.flush();
                    out.close();
                    is.close();
                    // On success the flag is set only after the output is flushed and closed.
                    initCityDBOver = true;
                    changeActivity();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy deletes the partial file so the next launch retries. The flag
                    // is still set, so login is not blocked.
                    new File(getFilesDir(), "pcd.db").delete();
                    initCityDBOver = true;
                    changeActivity();
                }
            }).start();
        } else {
            // The file is already present, so the task is marked done at once. changeActivity does
            // nothing yet, because both request flags stay false until a login has run.
            initCityDBOver = true;
            changeActivity();
        }
    }

    /**
     * 校验输入内容，要求用户名、密码输入不能为空
     */
    private boolean validate() {
        // All three inputs are trimmed, so surrounding spaces neither count toward length nor get
        // sent. doLogin trims the same way.
        String account = mETAccount.getText().toString().trim();
        String password = mETPassword.getText().toString().trim();
        String vfCode = mETVFCode.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            showShortToast("账号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showShortToast("密码不能为空");
            return false;
        }
        // After trimming, the password must be 6 to 16 characters. "abc12" (5) is refused,
        // "abc123" (6) passes, and 16 characters pass while 17 are refused.
        if (password.length() <= 5 || password.length() > 16) {
            showShortToast("用户密码应为6-16位长度的数字，字母或字符");
            return false;
        }
        // Captcha text is demanded only while needVFCode is true. At other times an empty captcha
        // field is ignored.
        if (!this.needVFCode || !TextUtils.isEmpty(vfCode)) {
            return true;
        } else {
            showShortToast("请输入验证码");
            return false;
        }
    }

    /**
     * Calls super first so BaseActivity can handle its own views, then dispatches on the id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.loginActivity_iv_delete:// 清除用户名输入
                mETAccount.setText("");
                break;
            case R.id.loginActivity_iv_show:// 控制密码可见或不可见
                // isPasswordHide switches between plain and masked text, and the eye icon is
                // swapped to match the new state.
                if (isPasswordHide) {
                    isPasswordHide = false;
                    mETPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation moves the cursor, so it is put back at the end
                    // of the text when there is any.
                    if (!TextUtils.isEmpty(mETPassword.getText()))// 设置光标位置在内容末尾
                        mETPassword.setSelection(mETPassword.getText().toString().length());
                    mIVShow.setImageResource(R.mipmap.ic_login_show_password);
                } else {
                    isPasswordHide = true;
                    mETPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    if (!TextUtils.isEmpty(mETPassword.getText()))// 设置光标位置在内容末尾
                        mETPassword.setSelection(mETPassword.getText().toString().length());
                    mIVShow.setImageResource(R.mipmap.ic_login_hide_password);
                }
                break;
            case R.id.loginActivity_btn_login:// 登录
                // Every tap checks three things: a valid form, a policy accepted at least once,
                // and a ticked box.
                if (validate()) {
                    if (LoginSettings.getIsFirstLoginPolicy() || !checkBox.isChecked()) {
                        this.showShortToast("请先阅读并同意隐私政策");
                    } else {
                        this.doLogin();
                    }
                }
                break;
            case R.id.loginActivity_tv_forgotPassword:// 通过手机号码，忘记密码功能实现
                // The current account text is passed as the phone number. The result returns to
                // onActivityResult under REQUEST_CODE_FORGET_PASSWORD.
                Intent intent = new Intent(NewLoginActivity.this, ForgetPasswordActivity.class);
                intent.putExtra("phoneNumber", this.mETAccount.getText().toString());
                startActivityForResult(intent, REQUEST_CODE_FORGET_PASSWORD);
                break;
            case R.id.loginActivity_tv_detection:
                Intent intent2 = new Intent(this, CheckActivity.class);
                startActivity(intent2);
                break;

            case R.id.loginActivity_tv_policy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.loginActivity_tv_license:
                startActivity(new Intent(this, LicenseActivity.class));
                break;
        }
    }


    /**
     * Runs on every screen open, before any login. It asks for the configuration entry keyed
     * LOC_NUM_REGEX and stores the first item's name in preferences under "regularExpression".
     */
    private void accessToPhoneNumberARegularExpression() {
        Parameter data = new Parameter(this.getApplicationContext());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("configKey", "LOC_NUM_REGEX");
        data.setData(map);
        // When "item" is absent or empty nothing is stored, and any value saved earlier stays.
        NetworkUtil.getInstance().post("getcodeBooks.do", data, new NetworkCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Gson gsonBuilder = new GsonBuilder().create();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);

                    JSONArray jsonArray = jsonObject.optJSONArray("item");
                    if (jsonArray != null) {
                        List<RegisterBean> rowsBean = gsonBuilder.fromJson(jsonArray.toString(), new TypeToken<List<RegisterBean>>() {
                        }.getType());
                        if (rowsBean != null && !rowsBean.isEmpty()) {
                            String name = rowsBean.get(0).getName();
                            SpUtils.saveString(NewLoginActivity.this, "regularExpression", name);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String extraInfo) {
                // The server message is shown as a toast, and the login form stays usable.
                dismissProgressDialog();
                showShortToast(errorMessage);
            }
        });
    }


    /**
     * 保存用户登录信息
     */
    private void verifyWeakPassword(String response) {
        // Second step of login, called with the raw login reply. The typed password is posted to a
        // password check, and only when that check succeeds is the login reply turned into the
        // stored session.
        Parameter data = new Parameter(this.getApplicationContext());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("password", this.mETPassword.getText().toString().trim());
        data.setData(map);
        NetworkUtil.getInstance().post("mobileFindPassword_isSimplePassword.do", data, new NetworkCallBack() {
            @Override
            public void onStart() {
                // doLogin closed its own dialog in onSuccess, so this one opens again. It stays up
                // until changeActivity or a failure handler closes it.
                NewLoginActivity.this.showProgressDialog("正在登录...", false);
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = (new GsonBuilder()).create();
                // The login reply captured from the caller is parsed here; this request's own
                // result string is not read.
                UserInfo maybeLoginedUser = gson.fromJson(response, UserInfo.class);
                maybeLoginedUser.setLoginName(NewLoginActivity.this.mETAccount.getText().toString().trim());
                maybeLoginedUser.setLoginPassword(NewLoginActivity.this.mETPassword.getText().toString().trim());
                LoginSettings ls = new LoginSettings(NewLoginActivity.this.getApplicationContext());
                // The typed name and password replace the parsed ones before the user is saved,
                // and the same object becomes the in-memory current user.
                ls.savePreUserInfo(maybeLoginedUser, true, true);
                ls.saveAllLoginInfo(maybeLoginedUser, true);
                LoginSettings.setCheckPrivacy();
                // getFunctionList and getCorpConfigInfo later write into this in-memory user.
                MapApplication.getInstance().setUserInfo(maybeLoginedUser);
                try {
                    // The location-timing extra "fromLogin" is "" when the reply has no
                    // locScheduleId. Otherwise it is the id and the update date joined by "&", so
                    // id 42 with date D gives "42&D". A JSONException in this block skips the rest
                    // of it, but login continues.
                    LoginSettings.setLocTiming(response);
                    JSONObject responseObject = new JSONObject(response);
                    // 定时定位：登录带上定位计划（计划id&更新时间，空串表示没有计划）
                    String locScheduleId = responseObject.optString("locScheduleId");
                    Intent locTiming = new Intent(NewLoginActivity.this, LocTimingService.class);
                    locTiming.putExtra("fromLogin", TextUtils.isEmpty(locScheduleId) ? "" : locScheduleId + "&" + responseObject.optString("locScheduleUpdateDate"));
                    startService(locTiming);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Stores the trimmed user name in preferences under the key "用户名".
                PublicUtil.getInstance().writeToPreferences(NewLoginActivity.this.getApplicationContext(), new String[]{"用户名"}, new String[]{NewLoginActivity.this.mETAccount.getText().toString().trim()});
                // The push alias is set first; then the function list request leads on to the
                // configuration requests and the screen switch.
                NewLoginActivity.this.registerJpushAlias();
                NewLoginActivity.this.getFunctionList();

            }

            @Override
            public void onFail(String errorCode, String errorMessage, String extraInfo) {
                // Code 8401 opens NewResetPasswordActivity, flagged fromWeakPwd and carrying the
                // account and old password. Code 8402 opens ForgetPasswordActivity titled "修改密码".
                // Any other code leaves the user here. Neither screen is started for a result.
                NewLoginActivity.this.dismissProgressDialog();
                NewLoginActivity.this.showShortToast(errorMessage);
                if (errorCode.equals("8401")) {
                    Intent intent = new Intent(NewLoginActivity.this, NewResetPasswordActivity.class);
                    intent.putExtra("fromWeakPwd", true);
                    intent.putExtra("phoneNumber", NewLoginActivity.this.mETAccount.getText().toString().trim());
                    intent.putExtra("oldPass", NewLoginActivity.this.mETPassword.getText().toString().trim());
                    NewLoginActivity.this.startActivity(intent);
                } else if (errorCode.equals("8402")) {
                    Intent intent = new Intent(NewLoginActivity.this, ForgetPasswordActivity.class);
                    intent.putExtra("phoneNumber", NewLoginActivity.this.mETAccount.getText().toString());
                    intent.putExtra("title", "修改密码");
                    NewLoginActivity.this.startActivity(intent);
                }

            }
        });

    }

    /**
     * 用户登录验证验证
     */
    private void doLogin() {
        // The device id from getImei is sent twice, as "imsi" and as "skLogin". The captcha is
        // added only while needVFCode is set.
        Parameter data = new Parameter(getApplicationContext());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("loginName", mETAccount.getText().toString().trim());
        map.put("passWord", mETPassword.getText().toString().trim());
        if (this.needVFCode)// 需要验证码时，上传验证码
            map.put("authCode", mETVFCode.getText().toString().trim());
        map.put("imsi", DeviceInfo.getInstance().getImei());
        map.put("skLogin", DeviceInfo.getInstance().getImei());
        data.setData(map);
        NetworkUtil.getInstance().post("login_mobileLogin.do", data, new NetworkCallBack() {
            @Override
            public void onStart() {
                // This dialog is closed on success before verifyWeakPassword opens its own.
                showProgressDialog("正在登录...", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                verifyWeakPassword(response);
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String extraInfo) {
                dismissProgressDialog();
                showShortToast(errorMessage);
                // Once a captcha is in use, each further failure just loads a new captcha image
                // and the layout stays visible.
                if (needVFCode) {
                    refreshVFCode();
                } else if (!TextUtils.isEmpty(extraInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extraInfo);
                        // getString throws when extraInfo has no isAuthCode. The catch then leaves
                        // needVFCode and the layout unchanged.
                        String isAuthCode = jsonObject.getString("isAuthCode");
                        // The captcha is switched on when isAuthCode is the string "1" or the
                        // error code is "0011". For example, extraInfo with isAuthCode "0" and
                        // code "0011" still turns it on.
                        if (String.valueOf(1).equals(isAuthCode) || errorCode.equals("0011")) {// 需要验证码
                            needVFCode = true;
                            mRLVFLayout.setVisibility(View.VISIBLE);
                            refreshVFCode();
                        } else {// 不需要验证码
                            needVFCode = false;
                            mRLVFLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 不需要验证码
                    needVFCode = false;
                    // A failure with no extra info hides the captcha and stops requiring it.
                    mRLVFLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 刷新验证码
     */
    public void refreshVFCode() {
        // Downloads the captcha image as raw bytes and hands them to Glide. The string success and
        // failure callbacks do nothing, so a failed download leaves the old image.
        NetworkUtil.getInstance().downloadImage(NetworkConfig.BASE_FILE_URL + NetworkConfig.URL_PIC_VF_CODE, new NetworkCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoadPictureSuccess(byte[] imgByte) {
                super.onLoadPictureSuccess(imgByte);
                Glide.with(NewLoginActivity.this).load(imgByte).into(mIVVFCode);
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(String errorCode, String errorMessage, String extraInfo) {

            }
        });
    }

    /**
     * 请求取用户功能列表
     */
    public void getFunctionList() {
        // Asks for the menu permissions for this app version, sending "0" as both mobileType and
        // funcType.
        Parameter parameter = new Parameter(getApplicationContext());

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("versionCode", AppUtil.getAppVersion(getApplicationContext()));
        data.put("mobileType", "0");
        data.put("funcType", "0");
        parameter.setData(data);

        NetworkUtil.getInstance().post("mobile_funcList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // mark is required: getString throws without it, and the catch shows "数据异常".
                    // markName and markId fall back to "" when absent or JSON null.
                    String mark = jsonObject.getString("mark"); // 获取功能权限列表字符串
                    String markName = "";
                    if (!jsonObject.isNull("markName")) {
                        markName = jsonObject.getString("markName");
                    }
                    String markId = "";
                    if (!jsonObject.isNull("markId")) {
                        markId = jsonObject.getString("markId");
                    }
                    // 根据远程返回的数据结构，创建SelfFuncList实体对象
                    SelfFunctionList selfFunctionList = new GsonBuilder().create().fromJson(response, SelfFunctionList.class);
                    // A toast appears only when mark is empty and Gson returned null. In both
                    // branches the configuration requests below still run.
                    if ((TextUtils.isEmpty(mark)) && selfFunctionList == null) {
                        showShortToast("当前用户未配置功能菜单");
                    } else {
                        List<String> functionList = new ArrayList<>();
                        // The three strings are parallel "&"-separated lists; mark "a&b" gives
                        // ["a","b"]. An empty markName splits into a one-element list holding "",
                        // not an empty list.
                        functionList.addAll(Arrays.asList(mark.split("&")));
                        List<String> functionNameList = new ArrayList<>();
                        functionNameList.addAll(Arrays.asList(markName.split("&")));
                        List<String> functionIdList = new ArrayList<>();
                        functionIdList.addAll(Arrays.asList(markId.split("&")));

                        MapApplication.getInstance().getUserInfo().setFunctionList(functionList);
                        MapApplication.getInstance().getUserInfo().setFunctionNameList(functionNameList);
                        MapApplication.getInstance().getUserInfo().setFunctionIdList(functionIdList);
                        MapApplication.getInstance().getUserInfo().setSelfFunctionList(selfFunctionList);

                        // 存储到本地数据库中
                        GlobleParams globleParams = new GlobleParams(getApplicationContext());
                        // The raw "&"-joined strings are persisted, not the split lists.
                        globleParams.saveUserFunctionList(mark);
                        globleParams.saveUserFunctionNameList(markName);
                        globleParams.saveUserFunctionIdList(markId);
                        globleParams.saveSelfFunctions(selfFunctionList);
                    }

                    // Both flags are reset before the two requests start, so changeActivity waits
                    // for their new replies. initCityDBOver may already be true by now.
                    isCorpConfigOver = false;
                    isCorpImgOver = false;
                    getCorpConfigInfo();
                    getCorpImg();

                } catch (JSONException e) {
                    // A parse failure closes the dialog and stops the chain, leaving the user on
                    // this screen.
                    e.printStackTrace();
                    dismissProgressDialog();
                    showShortToast("数据异常");
                }


            }

            @Override
            public void onFail(String errorCode, String errorMessage, String extraInfo) {
                dismissProgressDialog();
                // Code "1000" is handled by showLoginConflictDialog instead of a toast. Either way
                // the chain stops and the configuration requests never start.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);// 会话失效
                } else {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    /**
     * 获取系统配置参数信息
     */
    public void getCorpConfigInfo() {
        // Posts an empty parameter map. The settings are read from the first object of the reply's
        // "item" array.
        Parameter parameter = new Parameter(this.getApplicationContext());
        Map<String, Object> map = new LinkedHashMap<>();
        parameter.setData(map);
        NetworkUtil.getInstance().post("corpParam_getCorpParam.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // getJSONArray throws when "item" is missing, which lands in the catch. An
                    // empty array skips straight to setting the flag.
                    JSONArray itemArray = obj.getJSONArray("item");
                    if (itemArray != null && itemArray.length() > 0) {
                        JSONObject item = itemArray.getJSONObject(0);

                        // Each getString here throws on a missing key. Settings applied before
                        // that key are kept, the rest are skipped, and the catch still sets the
                        // flag and tries the switch.
                        String photoLevel = item.getString("photoHeight");
                        String picture = item.getString("allPhoto");
                        String waitTaskPhoto = item.getString("waitTaskPhoto");
                        String visitPhoto = item.getString("visitPhoto");
                        String portalPhoto = item.getString("portalPhoto");
                        String storePhoto = item.getString("storePhoto");
                        String takePhotoUp = item.getString("takePhotoUp");
                        Log.e("登录获取 待办任务：", waitTaskPhoto);
                        Log.e("登录获取 客户拜访：", visitPhoto);
                        Log.e("登录获取 巡更签到：", portalPhoto);
                        Log.e("登录获取 巡店管理：", storePhoto);
                        Log.e("登录获取 拍照上传：", takePhotoUp);

                        // Values go to three places: the current user's in-memory CorpConfigInfo,
                        // GlobleParams storage and static fields on AllApplication.
                        MapApplication.getInstance().getUserInfo().getCorpConfigInfo().setWaitTaskPhoto(waitTaskPhoto);
                        MapApplication.getInstance().getUserInfo().getCorpConfigInfo().setVisitPhoto(visitPhoto);
                        MapApplication.getInstance().getUserInfo().getCorpConfigInfo().setPortalPhoto(portalPhoto);
                        MapApplication.getInstance().getUserInfo().getCorpConfigInfo().setStorePhoto(storePhoto);
                        MapApplication.getInstance().getUserInfo().getCorpConfigInfo().setTakePhotoUp(takePhotoUp);


                        String appTitle = item.getString("appTitle");
                        String addressBookArea = item.getString("addressBook");
                        MapApplication.getInstance().getUserInfo().getCorpConfigInfo().setPhotoLevel(TextUtils.isEmpty(photoLevel) ? "" : photoLevel);// 详细信息图片精度
                        MapApplication.getInstance().getUserInfo().getCorpConfigInfo().setPhotoResource(TextUtils.isEmpty(picture) ? "" : picture);// 照片来源
                        MapApplication.getInstance().getUserInfo().getCorpConfigInfo().setAddressBookRange(TextUtils.isEmpty(addressBookArea) ? "" : addressBookArea);// 通讯录范围

                        CorpConfigSettings dbSettings = new CorpConfigSettings(getApplicationContext());
                        // 登录页面标题
                        dbSettings.saveLoginTitle(TextUtils.isEmpty(appTitle) ? "" : appTitle);
                        // appTitle is saved both as the login title and as the workstation title.
                        dbSettings.saveWorkstationTitle(TextUtils.isEmpty(appTitle) ? "" : appTitle);

                        GlobleParams globleParams = new GlobleParams(NewLoginActivity.this.getApplicationContext());
                        // GlobleParams receives the values as read, without the empty-string
                        // mapping used above.
                        globleParams.savePhotoLevel(photoLevel);
                        globleParams.savePhotoResource(picture);
                        globleParams.saveWaitPhotoResource(waitTaskPhoto);
                        globleParams.saveVisitPhotoResource(visitPhoto);
                        globleParams.savePatrolPhotoResource(portalPhoto);
                        globleParams.saveStorePhotoResource(storePhoto);
                        globleParams.saveUploadPhotoResource(takePhotoUp);
                        globleParams.saveAddressBookRange(addressBookArea);
                        // These static fields take raw values straight from the item, including
                        // ones already stored above under other names.
                        AllApplication.photoSizeControl = item.getString("photoSizeControl");
                        AllApplication.watermarkControl = item.getString("watermarkControl");
                        AllApplication.addressForWm = item.getString("addressForWm");
                        AllApplication.customerForWm = item.getString("customerForWm");
                        AllApplication.timeForWm = item.getString("timeForWm");
                        AllApplication.photoHeight = item.getString("photoHeight");
                        AllApplication.corpPhoto = item.getString("corpPhoto");
                        AllApplication.addressBook = item.getString("addressBook");
                        AllApplication.allPhoto = item.getString("allPhoto");
                        AllApplication.appTitle = item.getString("appTitle");

                    }
                    // The flag is set whether or not the array had entries.
                    isCorpConfigOver = true;
                    changeActivity();
                } catch (JSONException e) {
                    e.printStackTrace();
                    isCorpConfigOver = true;
                    changeActivity();
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String extraInfo) {
                // The flag is set first. Code "1000" shows the conflict dialog and skips
                // changeActivity on this path; other codes carry on without the configuration.
                isCorpConfigOver = true;
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    changeActivity();// 获取系统配置信息失败，直接跳转界面
                }
            }
        });
    }

    /**
     * 获取综合环境配置的图片信息
     */
    public void getCorpImg() {
        // Asks for the login and welcome background images, sending both type values as fixed
        // strings.
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, Object> data = new LinkedHashMap<>(2);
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
                    JSONObject obj = new JSONObject(response);
                    CorpConfigSettings dbSettings = new CorpConfigSettings(NewLoginActivity.this.getApplicationContext());

                    // Both paths are required. A missing one throws, and the catch skips saving
                    // but still sets the flag.
                    String welcomePicture = obj.getString("welcomePath");
                    String loginPicture = obj.getString("loginPath");

                    // Non-empty relative paths are stored as full URLs; "img/a.jpg" becomes
                    // BASE_FILE_URL + "img/a.jpg". Empty paths are stored as "".
                    dbSettings.saveWelcomeBackgroungUrl(TextUtils.isEmpty(welcomePicture) ? "" : NetworkConfig.BASE_FILE_URL + welcomePicture);
                    dbSettings.saveLoginBackgroungUrl(TextUtils.isEmpty(loginPicture) ? "" : NetworkConfig.BASE_FILE_URL + loginPicture);

                    isCorpImgOver = true;
                    changeActivity();

                } catch (JSONException e) {
                    e.printStackTrace();
                    isCorpImgOver = true;
                    changeActivity();
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String extraInfo) {
                // Same rule as getCorpConfigInfo: code "1000" shows the conflict dialog and skips
                // the switch, other failures proceed.
                isCorpImgOver = true;
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    changeActivity();// 获取综合环境图片配置信息失败，直接跳转界面
                }
            }
        });
    }

    /**
     * The single exit to MainActivity. It is called by whichever of the three tasks finishes last
     * and by every earlier one, but acts only when all three flags are true.
     */
    private void changeActivity() {
        if (isCorpConfigOver && isCorpImgOver && initCityDBOver) {
            dismissProgressDialog();
            startActivity(new Intent(NewLoginActivity.this, MainActivity.class));
            // Finishing this activity keeps the back key from returning to the login screen.
            finish();
        }
    }

    /**
     * Builds the push alias from a fixed host string and the login name. The alias is also set as
     * the only tag.
     */
    protected void registerJpushAlias() {
        String ip = "http://www.server.example";
        // 调整ip，便于作为别名设置
        ip = ip.replace("http://", "").replace(".", "_");

        // The scheme is removed and dots become underscores before the login name is appended. A
        // host "host.example" with login name "li" gives "host_example_li".
        String alias = ip + "_" + MapApplication.getInstance().getUserInfo().getLoginName();// 用户名称作为推送别名

        // The callback only logs the result code, alias and tags, so a failed registration does
        // not affect login.
        TagAliasCallback tagAliasCallback = (responseCode, alias1, tags) ->
                Log.e("JPushAlias: ", responseCode + "," + alias1 + "," + tags.toString());

        Set<String> alias2s = new LinkedHashSet<>();
        alias2s.add(alias);
        JPushInterface.setAliasAndTags(NewLoginActivity.this, alias, alias2s, tagAliasCallback);
    }

    /**
     * Shown on first launch only. It cannot be cancelled by the back key or an outside tap, so the
     * user must either agree or leave the app.
     */
    private void showPolicyDialog() {
        Dialog policyDialog = new Dialog(this);
        // The title bar is removed so the custom layout fills the whole dialog.
        policyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        policyDialog.setContentView(R.layout.dialog_policy);
        TextView link = policyDialog.findViewById(R.id.dialogPolicy_tv_link);
        TextView link_two = policyDialog.findViewById(R.id.dialogPolicy_tv_link_license);
        TextView agree = policyDialog.findViewById(R.id.dialogPolicy_tv_agree);
        TextView disagree = policyDialog.findViewById(R.id.dialogPolicy_tv_disagree);
        TextView content = policyDialog.findViewById(R.id.policy_content);
        // LinkMovementMethod makes links inside the HTML text respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        link.setOnClickListener(clickView -> {
            startActivity(new Intent(this, PrivacyActivity.class));
        });
        link_two.setOnClickListener(clickView -> {
            startActivity(new Intent(this, LicenseActivity.class));
        });
        // Agreeing dismisses the dialog and records that the policy was seen. The checkbox still
        // has to be ticked separately before a login.
        agree.setOnClickListener(clickView -> {
            policyDialog.dismiss();
            LoginSettings.setFirstLoginPolicy();
        });
        // Disagreeing ends the whole process with System.exit(0), not just this screen.
        disagree.setOnClickListener(clickView -> {
            System.exit(0);
        });
        // Html.fromHtml renders the notice; strong tags bold the permission names and the &nbsp;
        // runs indent each paragraph.
        content.setText(Html.fromHtml("" +
                "<div>\n" +
                "        <div>&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用外勤助手App，在您使用期间需要连接数据网络或者WLAN网络，\n" +
                "            产生的流量费用请咨询当地运营商。外勤助手App所采集的信息用于为您提供优质的服务体验，\n" +
                "            满足企业管理需求，保障您的个人信息安全，请在使用前仔细阅读《隐私政策》条款，同意后开启我们的服务。</div>\n" +
                "        <div>&nbsp;&nbsp;&nbsp;&nbsp;在使用外勤助手App期间，我们会申请获取您的系统权限。</div>\n" +
                "            <ul>\n" +
                "                <li>&nbsp;&nbsp;&nbsp;&nbsp;为给您提供考勤、拍照上传、问题上报、待办任务、数据提报、巡店、通用申请、商机上报、任务交办、巡更点、巡更、客户拜访、市场活动、工作圈服务，\n" +
                "                    我们会申请访问<strong>位置信息权限</strong>或<strong>使用照相设备权限、读写手机存储权限</strong>；\n" +
                "                </li>\n" +
                "                <li>&nbsp;&nbsp;&nbsp;&nbsp;为企业通讯录、客户联系人功能能够直接拨打电话，我们会申请访问<strong>直接拨打电话权限</strong>。</li>\n" +
                "                <li>&nbsp;&nbsp;&nbsp;&nbsp;同时，在使用过程中，我们还会申请获取您的<strong>通知权限、读取NFC权限</strong>。</li>\n" +
                "            </ul>\n" +
                "            <div>&nbsp;&nbsp;&nbsp;&nbsp;为方便您的查阅，可以在登录界面、登录APP后“我的-隐私政策”中查看完整版隐私政策内容。</div>\n" +
                "    </div>"));
        policyDialog.setCancelable(false);
        policyDialog.setCanceledOnTouchOutside(false);
        policyDialog.show();
    }

    /**
     * Handles the two request codes; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password returned by the forgot-password flow fills the field, or clears it when
        // none is given. This branch needs data to be non-null.
        if (requestCode == REQUEST_CODE_FORGET_PASSWORD && resultCode == RESULT_OK) {// 请求忘记密码，重设密码界面返回
            // 如果用户在忘记密码过程中重设了密码，则设置密码显示
            String password = data.getStringExtra("newPassword");
            mETPassword.setText(TextUtils.isEmpty(password) ? "" : password);
        } else if (requestCode == REQUEST_CODE_RESET_PASSWORD && resultCode == RESULT_OK) {// 请求重设密码，确定按钮返回
            // A confirmed reset under REQUEST_CODE_RESET_PASSWORD goes straight to MainActivity.
            // It skips the login chain and its configuration requests.
            startActivity(new Intent(NewLoginActivity.this, MainActivity.class));
            finish();
        }

    }
}
