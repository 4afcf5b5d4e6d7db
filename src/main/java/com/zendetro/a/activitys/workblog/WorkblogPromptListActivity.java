package com.zendetro.a.activitys.workblog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.WorkblogPromptListAdapter;
import com.zendetro.a.beans.workblog.WorkblogPromptList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;

/**
 * The new praise / comment / mention prompts of the work log ("data": WorkblogPromptList, as the
 * work log list loaded them). Opening the screen marks them read on the server; a prompt opens
 * its log.
 */
public class WorkblogPromptListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private WorkblogPromptList mData;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_workblog_prompt_list);
    }

    @Override
    protected void initUI() {
        mListView = (ListView) findViewById(R.id.workblogPromptList_lv_list);
        mTVTopTitle.setText("消息");
        mIVTopLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        mData = (WorkblogPromptList) getIntent().getSerializableExtra("data");
        if (mData == null) {
            mData = new WorkblogPromptList();
        }
        mListView.setAdapter(new WorkblogPromptListAdapter(this, mData));
        mListView.setOnItemClickListener(this);
        if (mData.getList().size() > 0) {
            clearPrompts();
        }
    }

    /** Tells the server the prompts have been seen, so the list screen stops announcing them. */
    private void clearPrompts() {
        Parameter parameter = new Parameter(getApplicationContext());
        parameter.setData(new LinkedHashMap<String, String>());
        NetworkUtil.getInstance().post("workLog_removeUnreadMessage.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String detail) {
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the prompt's id is the id of the log it is about
        String blogId = mData.getList().get(position).getId();
        if (TextUtils.isEmpty(blogId)) {
            return;
        }
        Intent intent = new Intent(this, WorkblogDetailActivity.class);
        intent.putExtra("blogId", blogId);
        startActivity(intent);
    }
}
