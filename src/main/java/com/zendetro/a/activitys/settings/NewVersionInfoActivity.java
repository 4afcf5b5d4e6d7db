/*
 * Shows the app's release notes. On data setup it posts an empty parameter map to the new-version
 * URL and shows a progress dialog while waiting. On success it joins the introducedContent field
 * of every entry in the response's item array into one text view. A parse failure closes the
 * screen with a toast, and a failed request either opens the login-conflict dialog or shows the
 * server's message.
 */
package com.zendetro.a.activitys.settings;

import android.view.View;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.AllApplication;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewVersionInfoActivity extends BaseActivity {

    TextView mainText;

    @Override
    protected void setContentView() {
        setContentView(R.layout.help_new_info);
    }

    @Override
    protected void initUI() {
        mainText = (TextView) findViewById(R.id.aboutActivity_tv_description);
    }

    /**
     * Uses mainText, so initUI must already have set it.
     */
    @Override
    protected void initData() {
        mTVTopTitle.setText("新版介绍");
        mIVTopLeft.setVisibility(View.VISIBLE);

        mainText.setText("");
        // A one-element array, because the anonymous callback can append through it but could not
        // reassign a captured local.
        final String[] versionIntroduction = {""};

        // 准备加载数据
        Parameter parameter = new Parameter(getApplicationContext());
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        parameter.setData(params);

        NetworkUtil.getInstance().post(AllApplication.NEW_VERSION_URL, parameter,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在加载数据...", false);
                    }

                    @Override
                    public void onSuccess(String returnValue) {
                        dismissProgressDialog();
                        try {
                            JSONObject json = new JSONObject(returnValue);
                            JSONArray array = json.getJSONArray("item");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);
                                // Each entry is indented four spaces and followed by a blank line,
                                // so items A and B give "    A\n\n    B\n\n". The text is reset
                                // after every item, so a failure partway through leaves the
                                // earlier items shown until the screen closes.
                                versionIntroduction[0] += "    "
                                        + data.getString("introducedContent")
                                        + "\n\n";
                                mainText.setText(versionIntroduction[0]);
                            }
                        } catch (Exception e) {
                            // Any missing key, wrong type or malformed JSON lands here and ends
                            // the activity rather than leaving a half-filled screen open.
                            showShortToast("数据异常");
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String failCode, String failMessage,
                                       String msg) {
                        dismissProgressDialog();
                        // Code "1000" is the only fail code handled separately, and it opens the
                        // login-conflict dialog with the server's message.
                        if ("1000".equals(failCode)) {
                            showLoginConflictDialog(failMessage);
                        } else {
                            showShortToast(failMessage);
                        }

                    }
                });

    }

}
