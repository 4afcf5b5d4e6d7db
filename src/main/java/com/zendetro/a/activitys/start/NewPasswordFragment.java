/*
 * Collects and confirms a new password in one fragment that serves three flows, chosen by the
 * reason argument: forgotten password, weak-password replacement and ordinary change. newInstance
 * packs the arguments. onCreate unpacks only those the chosen flow needs, and onCreateView shows
 * the weak-password prompt or the old-password field to match. The submit click goes to a per-flow
 * method that validates the two entries locally and then posts to the server. The
 * forgotten-password flow first asks the server to check strength and saves only on success. On
 * success the host activity gets the new password and it is stored in LoginSettings.
 */
package com.zendetro.a.activitys.start;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendetro.a.database.LoginSettings;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.wqzs.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NewPasswordFragment extends BaseFragment {


    /**
     * Bundle keys shared by newInstance and onCreate; renaming one side alone would make onCreate
     * read nulls or zero.
     */
    private static final String ARG_PARAM_REASON = "reason";
    private static final String ARG_PARAM_VF_CODE = "vfCode";
    private static final String ARG_PARAM_VF_CODE_ID = "vfCodeID";
    private static final String ARG_PARAM_OLD_PASSWORD = "oldPassword";


    /**
     * Values for the reason argument. onCreate rejects zero or negatives, and onClick acts only on
     * these three, so a larger value builds the screen but leaves the submit button doing nothing.
     */
    public static final int REASON_FORGET_PASSWORD = 1;
    public static final int REASON_WEAK_PASSWORD = 2;
    public static final int REASON_RESET_PASSWORD= 3;

    /**
     * Set in onAttach, which the framework calls before onCreate, so the success callbacks can
     * reach the host activity.
     */
    private ForgetPasswordFragmentHandler mFragmentHandler;

    private EditText mETNewPassword;
    private EditText mETNewPasswordAgain;
    private EditText mETOldPassword;
    private TextView mTVPrompt;


    /**
     * Fixed for the fragment's life from the arguments. vfCode and vfCodeId are filled only for
     * reason 1 and oldPassword only for reason 2; the rest stay null.
     */
    private int reason;
    private String vfCode,vfCodeId,oldPassword;


    public NewPasswordFragment() {
        // Required empty public constructor
    }


    /**
     * Packs all four values into the arguments Bundle so they survive fragment re-creation;
     * callers pass null for the values their reason does not use.
     */
    public static NewPasswordFragment newInstance(int reason,String vfCode,String vfCodeID,String oldPassword) {
        NewPasswordFragment fragment = new NewPasswordFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_REASON, reason);
        args.putString(ARG_PARAM_VF_CODE,vfCode);
        args.putString(ARG_PARAM_VF_CODE_ID,vfCodeID);
        args.putString(ARG_PARAM_OLD_PASSWORD,oldPassword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments, or a reason of zero or less (getInt returns 0 when the key is
        // absent), stop creation with a RuntimeException instead of leaving an undefined flow.
        if (getArguments() != null) {
            reason = getArguments().getInt(ARG_PARAM_REASON);
        } else {
            throw new RuntimeException("getArguments is null");
        }

        if (reason<= 0) {
            throw  new RuntimeException("数据有误");
        }

        // Only the fields for the chosen flow are read; the change flow (3) takes its old password
        // from mETOldPassword at submit time instead.
        if(reason == REASON_FORGET_PASSWORD){
            vfCode = getArguments().getString(ARG_PARAM_VF_CODE);
            vfCodeId = getArguments().getString(ARG_PARAM_VF_CODE_ID);
        }else if(reason == REASON_WEAK_PASSWORD){
            oldPassword = getArguments().getString(ARG_PARAM_OLD_PASSWORD);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.n_fragment_new_password,container,false);

        mETOldPassword = (EditText) view.findViewById(R.id.newPasswordFragment_et_oldPassword);
        mTVPrompt = (TextView) view.findViewById(R.id.newPasswordFragment_tv_prompt);

        // The prompt is shown, with a fixed message, only in the weak-password flow.
        if(reason == REASON_WEAK_PASSWORD){
            mTVPrompt.setVisibility(View.VISIBLE);
            mTVPrompt.setText("您的当前密码强度较弱,请重新设置密码");
        }else{
            mTVPrompt.setVisibility(View.GONE);
        }

        // The old-password field is shown only for reason 3, the only flow whose submit reads it.
        if(reason == REASON_RESET_PASSWORD){
            mETOldPassword.setVisibility(View.VISIBLE);
        }else{
            mETOldPassword.setVisibility(View.GONE);
        }

        mETNewPassword = (EditText) view.findViewById(R.id.newPasswordFragment_et_newPassword);
        mETNewPasswordAgain = (EditText) view.findViewById(R.id.newPasswordFragment_et_newPasswordAgain);
        Button mBTNSubmit = (Button) view.findViewById(R.id.newPasswordFragment_btn_submit);
        // The fragment itself is the listener; its onClick override routes this button to the
        // per-reason submit method.
        mBTNSubmit.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ForgetPasswordFragmentHandler; otherwise attaching throws at
        // once, before any network call can happen.
        if (context instanceof ForgetPasswordFragmentHandler) {
            mFragmentHandler = (ForgetPasswordFragmentHandler) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.newPasswordFragment_btn_submit:
                switch (reason){
                    case REASON_FORGET_PASSWORD:
                        submitDataOnForget();
                        break;
                    case REASON_WEAK_PASSWORD:
                        submitDataOnWeak();
                        break;
                    case REASON_RESET_PASSWORD:
                        submitDataOnReset();
                        break;
                }
                break;
        }
    }

    /**
     * 忘记密码-提交密码重设信息
     */
    private void submitDataOnForget(){
        // Checks run in order and stop at the first failure: empty first entry, empty second
        // entry, then mismatch. Each comparison uses trimmed text, so "abc " and "abc" count as
        // equal.
        if(TextUtils.isEmpty(mETNewPassword.getText().toString().trim())){
            showShortToast("请输入新密码");
        }else if(TextUtils.isEmpty(mETNewPasswordAgain.getText().toString().trim())){
            showShortToast("请再次输入新密码");
        }else if(!mETNewPassword.getText().toString().trim().equals(mETNewPasswordAgain.getText().toString().trim())){
            showShortToast("两次输入密码不一致,请重新输入");
        }else{
            // Unlike the other two flows, strength is not checked locally here; verifyWeakPwd asks
            // the server and continues to doSubmit only on success.
            verifyWeakPwd();
        }


    }

    /**
     * 弱密码-提交密码重设信息
     */
    private void submitDataOnWeak(){

        if(TextUtils.isEmpty(mETNewPassword.getText().toString().trim())){
            showShortToast("请输入新密码");
        }else if(TextUtils.isEmpty(mETNewPasswordAgain.getText().toString().trim())){
            showShortToast("请再次输入新密码");
        }else if(!mETNewPassword.getText().toString().trim().equals(mETNewPasswordAgain.getText().toString().trim())){
            showShortToast("两次输入密码不一致,请重新输入");
        }else if(StringUtil.isWeakPassword(mETNewPassword.getText().toString().trim())){
            showShortToast("新密码强度不够");
        }else{
            Parameter parameter = new Parameter(getActivity().getApplicationContext());
            Map<String,String> data = new HashMap<>();
            // passWord carries the old password handed in through the arguments, not a typed one,
            // since this screen hides the old-password field for reason 2.
            data.put("passWord",oldPassword);
            data.put("newPass",mETNewPassword.getText().toString().trim());
            data.put("flag","2");
            parameter.setData(data);
            NetworkUtil.getInstance().post("mobileBasicUser_updateBasicUser.do", parameter, new NetworkCallBack() {
                @Override
                public void onStart() {
                    showProgressDialog("正在请求验证码...",false);
                }

                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    // The handler is told first, then the new password is stored in LoginSettings.
                    // With ResetPasswordActivity as host, the handler sets the result and finishes
                    // the activity.
                    if(mFragmentHandler != null){
                        mFragmentHandler.onPasswordReset(true,mETNewPassword.getText().toString().trim());
                    }
                    new LoginSettings(getActivity().getApplicationContext()).savePreUserPassword(mETNewPassword.getText().toString().trim());
                    showShortToast("密码已重置");
                }

                @Override
                public void onFail(String code, String message, String extra) {
                    dismissProgressDialog();
                    // Code 1000 opens the login-conflict dialog; every other failure just shows
                    // the server message.
                    if ("1000".equals(code)) {
                        showLoginConflictDialog(message);
                    } else {
                        showShortToast(message);
                    }
                }
            });
        }

    }

    /**
     * 修改密码-提交密码重设息
     */
    private void submitDataOnReset(){

        // Validation order is old password present, both new entries present, entries equal, then
        // the local strength check; the first failing check shows its toast and stops.
        if(TextUtils.isEmpty(mETOldPassword.getText().toString().trim())){
            showShortToast("请输入原密码");
        }else if(TextUtils.isEmpty(mETNewPassword.getText().toString().trim())){
            showShortToast("请输入新密码");
        }else if(TextUtils.isEmpty(mETNewPasswordAgain.getText().toString().trim())){
            showShortToast("请再次输入新密码");
        }else if(!mETNewPassword.getText().toString().trim().equals(mETNewPasswordAgain.getText().toString().trim())){
            showShortToast("两次输入密码不一致,请重新输入");
        }else if(StringUtil.isWeakPassword(mETNewPassword.getText().toString().trim())){
            showShortToast("新密码强度不够");
        }else{
            Parameter parameter = new Parameter(getActivity().getApplicationContext());
            Map<String,String> data = new HashMap<>();
            // Same request as the weak flow, except passWord is the old password the user typed.
            data.put("passWord",mETOldPassword.getText().toString().trim());
            data.put("newPass",mETNewPassword.getText().toString().trim());
            data.put("flag","2");
            parameter.setData(data);
            NetworkUtil.getInstance().post("mobileBasicUser_updateBasicUser.do", parameter, new NetworkCallBack() {
                @Override
                public void onStart() {
                    showProgressDialog("正在请求验证码...",false);
                }

                @Override
                public void onSuccess(String response) {
                    dismissProgressDialog();
                    // Success handling matches the weak flow: notify the host, save the new
                    // password, then toast.
                    if(mFragmentHandler != null){
                        mFragmentHandler.onPasswordReset(true,mETNewPassword.getText().toString().trim());
                    }
                    new LoginSettings(getActivity().getApplicationContext()).savePreUserPassword(mETNewPassword.getText().toString().trim());
                    showShortToast("密码已重置");
                }

                @Override
                public void onFail(String code, String message, String extra) {
                    dismissProgressDialog();
                    if ("1000".equals(code)) {
                        showLoginConflictDialog(message);
                    } else {
                        showShortToast(message);
                    }
                }
            });
        }

    }



    /**
     * 验证密码强度
     */
    private void verifyWeakPwd() {
        // Sends only the trimmed new password to the strength endpoint. Success means it is
        // accepted and chains to doSubmit, so the save request is never sent for a rejected
        // password.
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        Map<String,String> data = new LinkedHashMap<>();
        data.put("password",mETNewPassword.getText().toString().trim());
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileFindPassword_isSimplePassword.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在验证密码强度...",false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                doSubmit();
            }

            @Override
            public void onFail(String code, String message, String extra) {
                // On rejection the server message is shown and the flow stops; the user must edit
                // the password and press submit again.
                dismissProgressDialog();
                showShortToast(message);
                code.equals("8401");
            }
        });
    }

    /**
     * 忘记密码-保存新密码
     */
    private void doSubmit(){
        // Final step of the forget flow: sends the verification code id and code received through
        // the arguments, together with the new password, to the save endpoint.
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        Map<String,String> data = new HashMap<>();
        data.put("id",vfCodeId);
        data.put("mobileCode",vfCode);
        data.put("passWord",mETNewPassword.getText().toString().trim());
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileFindPassword_savePassword.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在请求验证码...",false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                if(mFragmentHandler != null){
                    mFragmentHandler.onPasswordReset(true,mETNewPassword.getText().toString().trim());
                }
                new LoginSettings(getActivity().getApplicationContext()).savePreUserPassword(mETNewPassword.getText().toString().trim());
                showShortToast("修改密码成功");
            }

            @Override
            public void onFail(String code, String message, String extra) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }
        });
    }





}
