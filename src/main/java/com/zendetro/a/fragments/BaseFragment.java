/*
 * Base class for the app's fragments, supplying a shared title bar, toasts, confirm, choice and
 * progress dialogs, and a login-conflict flow. Subclasses pass their inflated root to
 * initPublicView to bind the title bar, then override onTopBackClicked, onTopRight1Clicked and
 * onTopRight2Clicked, which onClick reaches by view id. Each show helper first checks
 * isFragmentActive; the lifecycle methods set it true in onCreate and onResume and false in
 * onDestroy, so calls after destruction do nothing. The confirm dialog is one instance kept in a
 * field and reused, while every choose dialog is built anew per call.
 */
package com.zendetro.a.fragments;

import com.zendetro.a.network.NetworkConfig;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zendetro.a.activitys.start.NewLoginActivity;
import com.zendetro.a.database.LoginSettings;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;
import com.zendetro.wqzs.util.PublicUtil;

/**
 * 所有Fragment的父类
 */
public class BaseFragment extends Fragment implements View.OnClickListener{

    /**
     * Built from the runtime class, so log lines name the concrete subclass; a subclass named Foo
     * gets "Foo-->>".
     */
    protected final String TAG = getClass().getSimpleName() + "-->>";
    protected TextView mTVTopTitle;
    protected ImageView mIVTopLeft, mIVTopRight1,mIVTopRight2;
    /**
     * mConfirmDialog survives across calls and is refilled each time; mProgressDialog is replaced
     * by a new dialog on every showProgressDialog call.
     */
    private Dialog mConfirmDialog,mProgressDialog;
    /**
     * Gate checked by every toast and show-dialog helper; it stays true from onCreate until
     * onDestroy, including while paused.
     */
    private boolean isFragmentActive = false;

    //监听器
    public interface DialogBtnClickedListener{
        /**
         * Receives the button that was tapped; the dialog helpers call it before dismissing their
         * dialog.
         */
        public void onClick(Button btn);
    }
    /** 初始化公共View对象 */
    public void initPublicView(View rootView){
        // rootView must contain all four ids; a missing one yields null here and the next setText
        // or setOnClickListener call throws NullPointerException.
        mTVTopTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mIVTopLeft = (ImageView) rootView.findViewById(R.id.btn_back);
        // Registering this fragment as the listener routes taps through onClick to the overridable
        // hooks.
        mIVTopLeft.setOnClickListener(this);
        mIVTopRight1 = (ImageView) rootView.findViewById(R.id.iv_search);
        mIVTopRight1.setOnClickListener(this);
        mIVTopRight2 = (ImageView) rootView.findViewById(R.id.tv_info);
        mIVTopRight2.setOnClickListener(this);

        // Title text and the right icon are fixed here; a subclass that wants others must set them
        // after calling this method.
        mTVTopTitle.setText("消息");

        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.add);

        mIVTopLeft.setVisibility(View.VISIBLE);
        // The avatar URL is BASE_FILE_URL followed by the user's head path; Glide decodes it as a
        // bitmap, centre-crops it and caches both source and result on disk, showing the
        // placeholder while loading and on failure.
        Glide.with(this).load(NetworkConfig.BASE_FILE_URL+MapApplication.getInstance().getUserInfo().getUserHeadUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_avatar_boy2)
                .error(R.mipmap.ic_avatar_boy2)
                .into(new BitmapImageViewTarget(mIVTopLeft) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the plain bitmap with a circular
                        // drawable, so the back button shows the avatar as a circle; view is the
                        // target's ImageView, mIVTopLeft.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });

    }

    /**
     * 唯一的点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Only the three title-bar ids are handled; any other view using this listener falls to
        // default and is ignored.
        switch (v.getId()){
            case R.id.btn_back:
                onTopBackClicked();
                break;
            case R.id.iv_search:     //右边第一个
                onTopRight1Clicked();
                break;

            case R.id.tv_info:    //右边第二个
                onTopRight2Clicked();
                break;

            default:
                break;
        }
    }
    /** 返回 */
    protected void onTopBackClicked(){}
    /** 右1 */
    protected void onTopRight1Clicked(){}
    /** 右2 */
    protected void onTopRight2Clicked(){}

    /** Toast */
    public void showShortToast(String text){
        // When inactive the toast is silently skipped, so a call arriving after onDestroy shows
        // nothing.
        if(isFragmentActive)
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
    protected void showLongToast(String text){
        if(isFragmentActive)
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * 用户确认对话框
     * @param cancelable  能否点击外部取消
     */
    protected void showConfirmDialog(String title, String msg, boolean cancelable,final boolean disableBackKey, final DialogBtnClickedListener listener){
        // The whole method is a no-op once the fragment is destroyed.
        if(isFragmentActive){
            // While the dialog is already on screen a new call is ignored, so the first message
            // stays and the later one is dropped.
            if(mConfirmDialog == null || !mConfirmDialog.isShowing()){
                // The dialog is created and inflated only once; later calls just refill the texts
                // and listeners on the same views.
                if(mConfirmDialog == null){
                    mConfirmDialog = new Dialog(getActivity());
                    mConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mConfirmDialog.setContentView(R.layout.n_dialog_confirm);
                }
                ((TextView) mConfirmDialog.findViewById(R.id.dialogConfirm_tv_title)).setText(TextUtils.isEmpty(title)?"提示":title);
                ((TextView) mConfirmDialog.findViewById(R.id.dialogConfirm_tv_msg)).setText(TextUtils.isEmpty(msg)?"":msg);
                // The click listener is replaced on each call so it captures the latest listener
                // argument rather than the one from the first call.
                Button btnConfirm = ((Button) mConfirmDialog.findViewById(R.id.dialogConfirm_btn_confirm));
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener is allowed; the button then only dismisses the dialog.
                        if(listener != null)
                            listener.onClick((Button)v);
                        mConfirmDialog.dismiss();
                    }
                });
                // cancelable governs only taps outside the dialog; the back key is handled
                // separately below.
                mConfirmDialog.setCanceledOnTouchOutside(cancelable);
                if(!disableBackKey){  //点击后退关闭
                    mConfirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back dismisses the dialog and returns true to consume the event;
                            // other keys return false and get default handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
                mConfirmDialog.show();
            }
        }
    }

    /**
     * Confirm dialog with the default title, since an empty title becomes "提示"; outside taps don't
     * close it, back closes it without logging out, and confirming sends the user to login.
     */
    protected void showLoginConflictDialog(String msg){
        showConfirmDialog("", msg, false ,false, new DialogBtnClickedListener() {
            @Override
            public void onClick(Button btn) {
                // Auto-login is switched off in two stores, LoginSettings and the key written
                // through PublicUtil, so the next launch does not sign back in from either.
                LoginSettings preferences = new LoginSettings(getActivity().getApplicationContext());
                preferences.setPreUserAutoLogin(false); // 设置不再自动登录
                Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                PublicUtil.getInstance().writeToPreferences(getActivity().getApplicationContext(),
                        new String[]{"自动登录"}, new String[]{"0"});
                // NEW_TASK with CLEAR_TASK finishes every activity in the task before the login
                // screen starts, so back from login cannot return to the old session's screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
    }

    /** choose dialog */
    protected void showChooseDialog(String title, String msg, String btn_left_text, String btn_right_text, boolean cancelable,
                                    final boolean disableBackKey, final DialogBtnClickedListener leftListener, final DialogBtnClickedListener rightListener){
        // Unlike the confirm dialog, a fresh Dialog is built per call, so two quick calls show two
        // stacked dialogs.
        if(isFragmentActive){
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.n_dialog_choose);
            ((TextView) dialog.findViewById(R.id.dialogChoose_tv_title)).setText(TextUtils.isEmpty(title)?"提示":title);
            ((TextView) dialog.findViewById(R.id.dialogChoose_tv_msg)).setText(TextUtils.isEmpty(msg)?"":msg);

            //left btn
            Button btnLeft = ((Button) dialog.findViewById(R.id.dialogChoose_btn_cancel));
            // An empty label keeps the button text defined in the layout.
            if(!TextUtils.isEmpty(btn_left_text))
                btnLeft.setText(btn_left_text);
            //right btn
            Button btnRight = ((Button) dialog.findViewById(R.id.dialogChoose_btn_confirm));
            if(!TextUtils.isEmpty(btn_right_text))
                btnRight.setText(btn_right_text);

            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left listener runs first, then the dialog closes; a null listener just
                    // closes it.
                    if(leftListener != null)
                        leftListener.onClick((Button)v);
                    dialog.dismiss();
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order on the right button: listener first, then dismiss.
                    if(rightListener != null)
                        rightListener.onClick((Button)v);
                    dialog.dismiss();
                }
            });

            // Outside taps close the dialog only when cancelable is true.
            dialog.setCanceledOnTouchOutside(cancelable);
            if(!disableBackKey){  //点击后退关闭
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back dismisses and consumes the event; other keys pass through.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
            dialog.show();
        }
    }

    /** choose dialog*/
    protected void showNewStyleChooseDialog(String title, String msg, String btn_left_text, String btn_right_text, boolean cancelable,
                                    final boolean disableBackKey, final DialogBtnClickedListener leftListener, final DialogBtnClickedListener rightListener){
        // Same flow as showChooseDialog; only the inflated layout differs.
        if(isFragmentActive){
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // This layout must define the same view ids as n_dialog_choose, or the findViewById
            // casts below return null.
            dialog.setContentView(R.layout.n_dialog_choose_new_style);
            ((TextView) dialog.findViewById(R.id.dialogChoose_tv_title)).setText(TextUtils.isEmpty(title)?"提示":title);
            ((TextView) dialog.findViewById(R.id.dialogChoose_tv_msg)).setText(TextUtils.isEmpty(msg)?"":msg);

            //left btn
            Button btnLeft = ((Button) dialog.findViewById(R.id.dialogChoose_btn_cancel));
            if(!TextUtils.isEmpty(btn_left_text))
                btnLeft.setText(btn_left_text);
            //right btn
            Button btnRight = ((Button) dialog.findViewById(R.id.dialogChoose_btn_confirm));
            if(!TextUtils.isEmpty(btn_right_text))
                btnRight.setText(btn_right_text);

            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(leftListener != null)
                        leftListener.onClick((Button)v);
                    dialog.dismiss();
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(rightListener != null)
                        rightListener.onClick((Button)v);
                    dialog.dismiss();
                }
            });

            dialog.setCanceledOnTouchOutside(cancelable);
            if(!disableBackKey){  //点击后退关闭
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
            dialog.show();
        }
    }

    /** 进度条 */
    public void showProgressDialog(String msg,final boolean disableBackKey){
        // Unlike dismissProgressDialog, showing is skipped once the fragment is destroyed.
        if(!isFragmentActive)
            return;
        // Null or empty text falls back to the default loading message.
        if(TextUtils.isEmpty(msg))
            msg = "加载中...";
        // A progress dialog still on screen is closed and dropped first, so the field only ever
        // points at the newest one.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = new Dialog(getActivity(), R.style.BaseDialog);
        mProgressDialog.setContentView(R.layout.n_progressdialog_loading);
        ((TextView) mProgressDialog.findViewById(R.id.progress_dialog_msg)).setText(msg);
        // Outside taps never close the progress dialog, whatever the arguments.
        mProgressDialog.setCanceledOnTouchOutside(false);
        if(!disableBackKey){  //屏蔽后退键
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        mProgressDialog.show();
    }
    /**
     * Passes null for the default loading text and true for disableBackKey, so no key listener is
     * attached.
     */
    public void showProgressDialog(){
        showProgressDialog(null, true);
    }
    /**
     * Does nothing when no dialog exists or it is already hidden; the field keeps the old dialog
     * until the next show call replaces it.
     */
    public void dismissProgressDialog(){
        if(mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

   /****************************Fragment生命周期***********************/
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Marks the fragment active as soon as it is created, before any view exists.
            isFragmentActive = true;
        }

    @Override
    public void onResume() {
        isFragmentActive = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        // The flag is left untouched here, so toasts and dialogs still show while the fragment is
        // paused.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy; from here on every show helper returns without doing
        // anything.
        isFragmentActive = false;
    }
}
