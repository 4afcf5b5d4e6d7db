/*
 * Loads one consultation, identified by the id passed in the launching intent. It shows the
 * consultation's question text as the title and all its replies joined together as the body.
 * initUI looks up the two text views, and initData sets the header and calls getDetail.
 * getDetail's success callback fills both views.
 */
package com.zendetro.a.activitys.help;

import android.view.View;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultDetailActivity extends BaseActivity {

    TextView mTVTitle, mTVValue;

    @Override
    protected void setContentView() {
        setContentView(R.layout.help_consult_detail);
    }

    @Override
    protected void initUI() {
        mTVTitle = (TextView) findViewById(R.id.detail_tv_title);
        mTVValue = (TextView) findViewById(R.id.detail_tv_value);
    }

    @Override
    protected void initData() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("在线咨询详情");
        getDetail();
    }

    /**
     * 查询咨询详情
     */
    private void getDetail() {
        Parameter parameter = new Parameter(this);
        Map<String, Object> data = new HashMap<String, Object>();
        // Precondition: the activity must be started with extras that hold a string under "id".
        String itemId = getIntent().getExtras().getString("id");
        data.put("id", itemId);
        parameter.setData(data);
        NetworkUtil.getInstance().post(NetworkConfig.ACTION_CONSULT_DETAIL,
                parameter, new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("数据加载中....", true);
                    }

                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        try {
                            // Accumulates the replies in the order the server returns them.
                            String current = "";
                            JSONObject object = new JSONObject(result);
                            String consultContent = object.getString("consultContent");
                            JSONArray jsonArray = object.getJSONArray("item");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object2 = jsonArray.getJSONObject(i);
                                String replyContent = object2
                                        .getString("replyContent");
                                // Each reply is followed by a blank line, so two replies "A" and
                                // "B" give "A\n\nB\n\n".
                                current = current + replyContent + "\n\n";
                            }
                            // Both views are set only after the whole loop finishes, so any
                            // parsing exception leaves both the title and the body unchanged.
                            mTVTitle.setText(consultContent);
                            mTVValue.setText(current);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String statusCode, String msg,
                                       String errorMsg) {
                        dismissProgressDialog();
                        // Failure handling matches the FAQ screen: status code "1000" opens the
                        // login conflict dialog, and anything else shows msg as a toast.
                        if ("1000".equals(statusCode)) {
                            showLoginConflictDialog(msg);
                        } else {
                            showShortToast(msg);
                        }
                    }

                });
    }
}
