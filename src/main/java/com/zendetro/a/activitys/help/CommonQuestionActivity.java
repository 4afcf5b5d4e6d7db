/*
 * Fetches the list of frequently asked questions from the server and shows each one's id, question
 * text and answer in a list view. initUI finds the list view. initData wires the two shortcut
 * buttons, binds an adapter to an empty list and only then sends the request. On success, the
 * request's callback appends the parsed entries to that same list and tells the adapter to redraw.
 * One shortcut opens the online consultation screen; the other only shows a toast.
 */
package com.zendetro.a.activitys.help;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.help.QuestionListViewAdapter;
import com.zendetro.a.beans.help.ConsultListViewBean;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 常见问题
 */
public class CommonQuestionActivity extends BaseActivity {

    /**
     * Created in initData before getQuestions runs, because the success callback calls
     * notifyDataSetChanged on it.
     */
    private QuestionListViewAdapter newsAdapter;
    private List<ConsultListViewBean> newsList = new ArrayList<>();// 问题数据源

    private ListView newsListView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.help_activity_common_question);
    }

    @Override
    protected void initUI() {
        newsListView = (ListView) findViewById(R.id.questionActivity_lv_main);
    }

    @Override
    protected void initData() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("常见问题");
        findViewById(R.id.help_problem_zxzx).setOnClickListener(
                new TextViewClickListener());
        findViewById(R.id.help_problem_spys).setOnClickListener(
                new TextViewClickListener());
        // The field is replaced here and the adapter is given this new list. Rows added later by
        // the callback show up only because they go into this same instance.
        newsList = new ArrayList<>();
        newsAdapter = new QuestionListViewAdapter(this, newsList);
        newsListView.setAdapter(newsAdapter);
        // The request is sent last, after the adapter is attached, so results always have a view
        // to land in.
        getQuestions();
    }

    /**
     * 查询常见问题
     */
    private void getQuestions() {
        Parameter parameter = new Parameter(this);
        // No query fields are sent; the data map stays empty.
        Map<String, Object> data = new HashMap<String, Object>();
        parameter.setData(data);
        NetworkUtil.getInstance().post(
                NetworkConfig.ACTION_COMMON_PROBLEM_LIST, parameter,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("数据加载中....", false);
                    }

                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        try {
                            JSONObject object = new JSONObject(result);
                            // The response must contain an "item" array, and each element needs
                            // string keys id, problemName and answer, or getString throws.
                            JSONArray jsonArray = object.getJSONArray("item");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object2 = jsonArray.getJSONObject(i);
                                String id = object2.getString("id");
                                String problemName = object2
                                        .getString("problemName");
                                String answer = object2.getString("answer");
                                // Entries are only appended and the list is never cleared, so a
                                // second run of getQuestions would show every question twice.
                                newsList.add(new ConsultListViewBean(id,
                                        problemName, answer));
                            }
                            newsAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // Rows parsed before a bad element stay in the list, but
                            // notifyDataSetChanged is skipped. For example, if the third element
                            // lacks "answer", two rows are added and the view is not refreshed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String statusCode, String msg,
                                       String errorMsg) {
                        dismissProgressDialog();
                        // Status code "1000" opens the login conflict dialog. Any other failure
                        // shows the server's msg as a toast, and errorMsg is not used.
                        if ("1000".equals(statusCode)) {
                            showLoginConflictDialog(msg);
                        } else {
                            showShortToast(msg);
                        }

                    }

                });
    }

    /**
     * An inner class so it can reach CommonQuestionActivity.this. Each button gets its own
     * instance, and both instances dispatch by view id.
     */
    class TextViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.help_problem_zxzx:
                    intent = new Intent(CommonQuestionActivity.this,
                            OnlineConsultActivity.class);
                    startActivity(intent);
                    break;
                case R.id.help_problem_spys:
                    showShortToast("功能正在建设中....");
                    break;

                default:
                    break;
            }
        }
    }
}
