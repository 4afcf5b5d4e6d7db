package com.zendetro.a.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetro.a.activitys.notice.NoticeListActivity;
import com.zendetro.a.activitys.notice.SystemNoticeActivity;
import com.zendetro.a.activitys.settings.MyProfileActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息标签页：公告（未读数）和系统消息（最新一条），点击进入各自的列表；头像进入个人资料
 */
public class MessageFragment extends BaseFragment {

    private TextView mTVNoticeCount;
    private TextView mTVSysLatest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initPublicView(view);
        mIVTopRight1.setVisibility(View.GONE);
        mIVTopRight2.setVisibility(View.GONE);
        mTVNoticeCount = (TextView) view.findViewById(R.id.messageFragment_tv_noticeCount);
        mTVSysLatest = (TextView) view.findViewById(R.id.messageFragment_tv_sysLatest);
        view.findViewById(R.id.messageFragment_ll_notice).setOnClickListener(v -> startActivity(new Intent(getContext(), NoticeListActivity.class)));
        view.findViewById(R.id.messageFragment_ll_sysNotice).setOnClickListener(v -> startActivity(new Intent(getContext(), SystemNoticeActivity.class)));
        return view;
    }

    @Override
    protected void onTopBackClicked() {
        startActivity(new Intent(getContext(), MyProfileActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUnread();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadUnread();
        }
    }

    private void loadUnread() {
        post("companyNotice_getNoticeCount.do", jb -> {
            int count = jb.optInt("count");
            mTVNoticeCount.setText(String.valueOf(count));
            mTVNoticeCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        });
        post("systemMessage_getMessageLatest.do", jb -> mTVSysLatest.setText(TextUtils.isEmpty(jb.optString("title")) ? "暂无消息" : jb.optString("title")));
    }

    private interface Reply {
        void show(JSONObject jb);
    }

    private void post(String action, Reply reply) {
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        parameter.setData(data);
        NetworkUtil.getInstance().post(action, parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                if (!isAdded()) {
                    return;
                }
                try {
                    reply.show(new JSONObject(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String serverTime) {
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                }
            }
        });
    }
}
