/*
 * Base class for screens: onCreate sets no title bar, portrait orientation and the status bar
 * color, registers the activity with SysApplication, then calls setContentView, initPublicView and
 * initUI in that order and passes any non-empty saved bundle to initSavedInstanceState. initData
 * runs once, on the first onResume. isActivityActive tracks whether the screen is in the
 * foreground and gates toasts and most dialogs. Clicks on the three title bar views are routed to
 * overridable hooks, and the class also offers progress, confirm and choose dialogs, a network
 * check and MobclickAgent resume/pause calls. A subclass's layout must contain the ids btn_back,
 * iv_search and tv_info, because initPublicView sets listeners on them without null checks.
 */
package com.zendetro.a.activitys.common;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.a.activitys.start.NewLoginActivity;
import com.zendetro.a.database.LoginSettings;
import com.zendetro.base.util.SysApplication;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.PublicUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类Activity
 */

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * 测试TAG
     */
    protected final String TAG = this.getClass().getSimpleName() + "-->>";

    /**
     * TITLE
     **/
    protected ImageView mIVTopLeft, mIVTopRight1, mIVTopRight2;
    /**
     * Looked up in initPublicView; it is null when the subclass layout has no tv_title, since
     * findViewById returns null for a missing id.
     */
    protected TextView mTVTopTitle;
    /**
     * 是否在前台显示
     */
    protected boolean isActivityActive = false;

    /**
     * 是否初始化数据
     */
    private boolean initDataOver = false;
    /**
     * 是否恢复数据
     */
    private boolean restored = false;
    /**
     * Set to true whenever a non-empty saved bundle is passed to initSavedInstanceState, either
     * from onCreate or from onRestoreInstanceState.
     */
    protected boolean hasSavedInstanceInfo = false;
    /**
     * 是否为IPV6
     */
    private boolean isIPV6 = false;
    // 弹框控件
    private Dialog mProgressDialog;
    /**
     * Created on the first confirm-dialog call and kept for the rest of the activity's life, so
     * its content view is inflated only once and later calls only refresh its texts and button
     * listener.
     */
    private Dialog mConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println(">>>>>>>>>>>>>>>|||: BaseActivity-->onCreate()");
        // requestWindowFeature()必须放在其他方法之前，否则泼出异常
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // Paired with removeActivity in onDestroy, so the application-wide collection only holds
        // activities that have not been destroyed.
        SysApplication.getInstance().addActivity(this);// 加入Activity集合中
        // setStatusBarColor exists from API 21, and it only takes effect when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set on the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.app_main_color));
        }

        // The subclass must inflate its layout here, before initPublicView looks up the title bar
        // views and before initUI runs.
        setContentView();
        initPublicView();
        initUI();
        isActivityActive = true;

        // The restored flag records that state was already passed on here, so
        // onRestoreInstanceState does not call initSavedInstanceState a second time.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            hasSavedInstanceInfo = true;
            initSavedInstanceState(savedInstanceState);
            restored = true;
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        isActivityActive = true;

        // The flag is set only here and never cleared, so initData runs on the first resume alone
        // and later returns to the foreground skip it.
        if (!initDataOver) {
            initData();
            initDataOver = true;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout); // 默认的切换效果
        // From here until the next resume or activity result, toasts and most dialogs are silently
        // skipped.
        isActivityActive = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout); // 默认的切换效果
        super.onStop();

        // A progress dialog still showing when the activity stops is closed; the confirm and
        // choose dialogs are left as they are.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Subclasses call setContentView with their layout here; onCreate invokes this hook before any
     * view lookup.
     */
    protected abstract void setContentView();

    /**
     * Throws NullPointerException if the subclass layout lacks btn_back, iv_search or tv_info,
     * because setOnClickListener is called on each result directly.
     */
    private void initPublicView() {
        mTVTopTitle = (TextView) findViewById(R.id.tv_title);
        mIVTopLeft = (ImageView) findViewById(R.id.btn_back);
        mIVTopLeft.setOnClickListener(this);
        mIVTopRight1 = (ImageView) findViewById(R.id.iv_search);
        mIVTopRight1.setOnClickListener(this);
        mIVTopRight2 = (ImageView) findViewById(R.id.tv_info);
        mIVTopRight2.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    protected abstract void initUI();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * Does nothing by default; it is only ever called with a non-null, non-empty bundle.
     */
    public void initSavedInstanceState(Bundle savedInstanceState) {
        // Real function will be done in children class
    }

    /**
     * 消息提示
     *
     * @param msg
     */
    public void showShortToast(String msg) {
        // Does nothing while the activity is not active; the application context is used so the
        // toast does not hold on to this activity.
        if (isActivityActive) {
            Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 消息提示
     *
     * @param msg
     */
    protected void showLongToast(String msg) {
        if (isActivityActive) {
            Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Does nothing when the activity is inactive; a null or empty message becomes "加载中...", and
     * any dialog already showing is dismissed and replaced by a new one.
     */
    public void showProgressDialog(String dialogMsg, boolean cancelable) {
        if (!isActivityActive) {
            return;
        }

        if (TextUtils.isEmpty(dialogMsg)) {
            dialogMsg = "加载中...";
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        mProgressDialog = new Dialog(this, R.style.BaseDialog);
        mProgressDialog.setContentView(R.layout.n_progressdialog_loading);
        TextView tvMsg = (TextView) mProgressDialog.findViewById(R.id.progress_dialog_msg);
        tvMsg.setText(dialogMsg);
        // Outside touches never cancel it; when cancelable is false, the key listener also
        // consumes the back key so the dialog stays up.
        mProgressDialog.setCanceledOnTouchOutside(false);
        if (!cancelable) {
            mProgressDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            });
        }
        mProgressDialog.show();
    }

    public void showProgressDialog() {
        // Uses the default message and allows back-key cancellation.
        showProgressDialog(null, true);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; clicks from any other view that uses this listener fall through the
        // switch and are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.btn_back://返回键
                onTopBackClicked();
                break;
            case R.id.iv_search://右侧图标1
                onTopRight1Clicked();
                break;
            case R.id.tv_info://右侧图标2
                onTopRight2Clicked();
                break;
        }
    }

    /**
     * 左上角返回键
     */
    protected void onTopBackClicked() {
        // The default back action simply finishes the activity; subclasses override it to change
        // that.
        finish();
    }

    /**
     * 右上角第1个按钮响应
     */
    protected void onTopRight1Clicked() {
    }

    /**
     * 右上角第2个按钮响应
     */
    protected void onTopRight2Clicked() {
    }

    /**
     * Callback for dialog buttons; it receives the Button that was pressed.
     */
    public interface DialogBtnClickedListener {
        void onClick(Button clickedButton);
    }

    /**
     * 显示确认取消对话框
     *
     * @param title            标题
     * @param msg              提示内容
     * @param isOutsideDismiss 点击外部是否可以取消对话框
     * @param isBackDismiss    按返回键是否可以取消对话框
     * @param clickListener    确认取消事件
     */
    protected void showConfirmDialog(String title, String msg, boolean isOutsideDismiss, boolean isBackDismiss,
                                     final DialogBtnClickedListener clickListener) {
        if (!isActivityActive) {
            return;
        }
        // While the shared dialog is already showing, the call is ignored, along with its title,
        // message and listener.
        if (mConfirmDialog == null || !mConfirmDialog.isShowing()) {
            if (mConfirmDialog == null) {
                mConfirmDialog = new Dialog(this);
                mConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mConfirmDialog.setContentView(R.layout.n_dialog_confirm);
            }
            // 标题
            TextView tvTitle = (TextView) mConfirmDialog.findViewById(R.id.dialogConfirm_tv_title);
            tvTitle.setText(TextUtils.isEmpty(title) ? "提示" : title);
            // 提示内容
            TextView tvMsg = (TextView) mConfirmDialog.findViewById(R.id.dialogConfirm_tv_msg);
            tvMsg.setText(TextUtils.isEmpty(msg) ? "" : msg);
            // 按钮事件
            Button btnConfirm = (Button) mConfirmDialog.findViewById(R.id.dialogConfirm_btn_confirm);
            // The new listener replaces the one from the previous show; the caller's callback runs
            // before the dialog is dismissed.
            btnConfirm.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick((Button) v);
                }
                mConfirmDialog.dismiss();
            });

            mConfirmDialog.setCanceledOnTouchOutside(isOutsideDismiss);
            // When back dismissal is turned off, the key listener consumes the back key, so the
            // dialog stays open.
            if (!isBackDismiss) {
                mConfirmDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                });
            }

            mConfirmDialog.show();
        }
    }

    /**
     * Same flow as showConfirmDialog, using n_dialog_confirm_new_style as the layout when it is
     * the one that creates the shared dialog.
     */
    protected void showConfirmDialogNewStyle(String title, String msg, boolean isOutsideDismiss, boolean isBackDismiss,
                                             final DialogBtnClickedListener clickListener) {
        if (!isActivityActive) {
            return;
        }
        if (mConfirmDialog == null || !mConfirmDialog.isShowing()) {
            if (mConfirmDialog == null) {
                mConfirmDialog = new Dialog(this);
                mConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mConfirmDialog.setContentView(R.layout.n_dialog_confirm_new_style);
            }
            // 标题
            TextView tvTitle = (TextView) mConfirmDialog.findViewById(R.id.dialogConfirm_tv_title);
            tvTitle.setText(TextUtils.isEmpty(title) ? "提示" : title);
            // 提示内容
            TextView tvMsg = (TextView) mConfirmDialog.findViewById(R.id.dialogConfirm_tv_msg);
            tvMsg.setText(TextUtils.isEmpty(msg) ? "" : msg);
            // 按钮事件
            Button btnConfirm = (Button) mConfirmDialog.findViewById(R.id.dialogConfirm_btn_confirm);
            btnConfirm.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick((Button) v);
                }
                mConfirmDialog.dismiss();
            });

            mConfirmDialog.setCanceledOnTouchOutside(isOutsideDismiss);
            if (!isBackDismiss) {
                mConfirmDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                });
            }

            mConfirmDialog.show();
        }
    }

    /**
     * 登录冲突需要弹出对话框提醒
     *
     * @param msg
     */
    protected void showLoginConflictDialog(String msg) {
        // The empty title falls back to "提示", and both outside touches and the back key are
        // blocked, so only the confirm button closes the dialog.
        showConfirmDialog("", msg, false, false, new DialogBtnClickedListener() {
            @Override
            public void onClick(Button clickedButton) {
                // On confirm, auto login is turned off both in LoginSettings and through the
                // "自动登录" preference set to "0", and then the login screen opens.
                new LoginSettings(getApplicationContext()).setPreUserAutoLogin(false);
                // 跳转登录页
                Intent intent = new Intent(BaseActivity.this, NewLoginActivity.class);
                PublicUtil.getInstance().writeToPreferences(getApplicationContext(),
                        new String[]{"自动登录"}, new String[]{"0"});
                // NEW_TASK together with CLEAR_TASK removes every existing activity in the task,
                // so back cannot return to the screen that hit the conflict.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    public void saveInstanceState(Bundle outState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Subclasses add their own values through the saveInstanceState hook before the framework
        // saves its view state into the same bundle.
        saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This covers the case where onCreate did not already pass the bundle on; the restored
        // flag prevents a second call.
        if (savedInstanceState != null && !savedInstanceState.isEmpty() && !restored) {
            hasSavedInstanceInfo = true;
            initSavedInstanceState(savedInstanceState);
        }
    }

    /**
     * 显示选择对话框
     *
     * @param title            标题
     * @param msg              提示内容
     * @param negative         取消：按钮文本
     * @param positive         确认：按钮文本
     * @param isOutsideDismiss 点击外部是否可以取消对话框
     * @param isBackDismiss    按返回键是否可以取消对话框
     * @param cancelListener   取消：点击事件
     * @param confirmListener  确认：点击事件
     */
    public void showChooseDialog(String title, String msg, String negative, String positive, boolean isOutsideDismiss,
                                 boolean isBackDismiss, final DialogBtnClickedListener cancelListener,
                                 final DialogBtnClickedListener confirmListener) {
        if (!isActivityActive) {
            return;
        }
        // Unlike the confirm dialogs, a new Dialog is built on every call, so repeated calls can
        // stack several dialogs.
        final Dialog cDialog = new Dialog(this);
        cDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cDialog.setContentView(R.layout.n_dialog_choose);
        // 标题
        TextView tvTitle = cDialog.findViewById(R.id.dialogChoose_tv_title);
        tvTitle.setText(TextUtils.isEmpty(title) ? "提示" : title);
        // 提示内容
        TextView tvMsg = cDialog.findViewById(R.id.dialogChoose_tv_msg);
        tvMsg.setText(TextUtils.isEmpty(msg) ? "" : msg);
        // 按钮事件
        // 取消
        Button btnCancel = cDialog.findViewById(R.id.dialogChoose_btn_cancel);
        // An empty label leaves the layout's default button text in place.
        if (!TextUtils.isEmpty(negative)) {
            btnCancel.setText(negative);
        }
        // 确认
        Button btnConfirm = cDialog.findViewById(R.id.dialogChoose_btn_confirm);
        if (!TextUtils.isEmpty(positive)) {
            btnConfirm.setText(positive);
        }

        // Each button runs its listener first and then dismisses the dialog, even when the
        // listener is null.
        btnCancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick((Button) v);
            }
            cDialog.dismiss();
        });
        btnConfirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick((Button) v);
            }
            cDialog.dismiss();
        });

        cDialog.setCanceledOnTouchOutside(isOutsideDismiss);
        if (!isBackDismiss) {
            cDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            });
        }

        cDialog.show();
    }

    /**
     * Same as showChooseDialog except that isActivityActive is not checked, so it shows even while
     * the activity is in the background.
     */
    public void showMyChooseDialog(String title, String msg, String negative, String positive, boolean isOutsideDismiss,
                                 boolean isBackDismiss, final DialogBtnClickedListener cancelListener,
                                 final DialogBtnClickedListener confirmListener) {
        final Dialog cDialog = new Dialog(this);
        cDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cDialog.setContentView(R.layout.n_dialog_choose);
        // 标题
        TextView tvTitle = cDialog.findViewById(R.id.dialogChoose_tv_title);
        tvTitle.setText(TextUtils.isEmpty(title) ? "提示" : title);
        // 提示内容
        TextView tvMsg = cDialog.findViewById(R.id.dialogChoose_tv_msg);
        tvMsg.setText(TextUtils.isEmpty(msg) ? "" : msg);
        // 按钮事件
        // 取消
        Button btnCancel = cDialog.findViewById(R.id.dialogChoose_btn_cancel);
        if (!TextUtils.isEmpty(negative)) {
            btnCancel.setText(negative);
        }
        // 确认
        Button btnConfirm = cDialog.findViewById(R.id.dialogChoose_btn_confirm);
        if (!TextUtils.isEmpty(positive)) {
            btnConfirm.setText(positive);
        }

        btnCancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick((Button) v);
            }
            cDialog.dismiss();
        });
        btnConfirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick((Button) v);
            }
            cDialog.dismiss();
        });

        cDialog.setCanceledOnTouchOutside(isOutsideDismiss);
        if (!isBackDismiss) {
            cDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            });
        }

        cDialog.show();
    }

    /**
     * 检查当前网络是否可用
     *
     * @return
     */
    public boolean isNerworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Only the mobile and Wi-Fi networks are queried, and Wi-Fi is checked first; the
            // method returns true when either one reports CONNECTED and false when both are null
            // or disconnected.
            NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // gprs与wifi没有一个满足连接状态
            if (gprs == null && wifi == null) {
                return false;
            } else if (wifi != null && wifi.getState().equals(NetworkInfo.State.CONNECTED)) {
                return true;
            } else {
                return gprs != null && gprs.getState()
                        .equals(NetworkInfo.State.CONNECTED);
            }
        }
        // Reached only when the connectivity service is unavailable.
        return false;
    }

    @Override
    protected void onDestroy() {
        SysApplication.getInstance().removeActivity(this);// 移除集合
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult is delivered before onResume, so the flag is raised early and toasts or
        // dialogs shown while a subclass handles the result are not dropped.
        isActivityActive = true;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
