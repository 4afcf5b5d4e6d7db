/*
 * Drives a three-step password reset inside one frame layout: phone-number entry, then
 * verification-code check, then new-password entry. Each step is a fragment swapped in by a
 * transaction. The fragments report back through the handler interface methods. Each later step is
 * pushed onto the back stack, so Back returns to the step before it. On startup the activity also
 * asks the server for a phone-number pattern and saves the first returned item's name in shared
 * preferences under "regularExpression". A successful reset hands the new password back to the
 * caller as a RESULT_OK extra and finishes.
 */
package com.zendetro.a.activitys.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;
import com.luck.picture.lib.tools.SpUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements ForgetPasswordFragmentHandler {
    private String phoneNumber;

    @Override
    protected void initUI() {
    }

    private FragmentManager mFragmentManager;

    private FillInPhoneNumFragment mFragmentFillInPhoneNum;

    private GetVFCodeFragment mFragmentGetVFCode;

    private NewPasswordFragment mFragmentNewPassword;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_reset_password);
    }

    @Override
    protected void initData() {

        // The request reports through a callback, so the stored pattern can arrive after the first
        // fragment is already shown.
        accessToPhoneNumberARegularExpression();

        // Falls back to the default title when the caller passes no "title" extra or an empty one.
        String title = TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "忘记密码"
                : getIntent().getStringExtra("title");
        mTVTopTitle.setText(title);

        mIVTopLeft.setVisibility(View.VISIBLE);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        mFragmentFillInPhoneNum = FillInPhoneNumFragment.newInstance(phoneNumber);
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The first step is not added to the back stack, so there is no earlier step for Back to
        // pop to.
        transaction.replace(R.id.resetPasswordActivity_frameLayout, mFragmentFillInPhoneNum);
        transaction.commit();
    }

    @Override
    public void getVFCode(String phoneNumber) {
        // A null or empty number leaves the current step on screen.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        mFragmentGetVFCode = GetVFCodeFragment.newInstance(phoneNumber);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.resetPasswordActivity_frameLayout, mFragmentGetVFCode);
        // Recording this transaction lets Back return to phone-number entry.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onVFCodeVerified(boolean isVerified, String VFCode, String vfCodeId) {
        // A failed check does nothing here, so the code fragment stays on screen.
        if (isVerified) {
            mFragmentNewPassword = NewPasswordFragment.newInstance(1, VFCode, vfCodeId, null);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.resetPasswordActivity_frameLayout, mFragmentNewPassword);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onPasswordReset(boolean isSuccess, String newPassword) {
        // Only success sets a result and closes the activity; a failure keeps the current step
        // open.
        if (isSuccess) {
            Intent intent = new Intent();
            intent.putExtra("newPassword", newPassword);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void accessToPhoneNumberARegularExpression() {
        Parameter parameter = new Parameter(getApplicationContext());

        Map<String, String> map = new LinkedHashMap<>();
        map.put("configKey", "LOC_NUM_REGEX");

        parameter.setData(map);

        // Asks the "getcodeBooks.do" endpoint for the entry keyed "LOC_NUM_REGEX".
        NetworkUtil.getInstance().post("getcodeBooks.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                Gson gson = new GsonBuilder()
                        .create();
                JSONObject object;
                try {
                    object = new JSONObject(data);

                    // optJSONArray returns null when "item" is missing or is not an array, and
                    // such a response stores nothing.
                    JSONArray jsonArray = object.optJSONArray("item");
                    if (jsonArray != null) {
                        List<RegisterBean> list = gson.fromJson(jsonArray.toString(),
                                new TypeToken<List<RegisterBean>>() {
                                }.getType());
                        if (list != null && !list.isEmpty()) {
                            // Only the first item is used, and its name is the value that gets
                            // stored.
                            RegisterBean entity = list.get(0);
                            String name = entity.getName();

                            SpUtils.saveString(ForgetPasswordActivity.this, "regularExpression", name);
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged, so any pattern saved earlier stays in
                    // preferences.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String data) {
                // On failure the progress dialog is closed and the server's message is shown as a
                // short toast.
                dismissProgressDialog();
                showShortToast(strMsg);
            }
        });
    }
}
