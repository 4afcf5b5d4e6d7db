package com.zendetro.a.activitys.patrol;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.patrol.PatrolLine;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 人员巡更: the user's patrol plans (mobilePatrolPlan_queryPatrolUserPlan.do, "item" is a list of
 * lines). A plan opens its points in PatrolPointListActivity with the plan's check-in rules.
 */
public class PatrolPlanListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private XListView mListView;
    private PlanListAdapter mAdapter;
    private List<PatrolLine> mPlans = new ArrayList<>();
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean isLoading = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patrol_plan_list);
    }

    @Override
    protected void initUI() {
        mListView = (XListView) findViewById(R.id.patrolPlanList_lv_planList);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("activityTitle");
        mTVTopTitle.setText(TextUtils.isEmpty(title) ? "人员巡更" : title);
        mIVTopLeft.setVisibility(View.VISIBLE);

        mAdapter = new PlanListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        loadData(true);
    }

    private void loadData(final boolean showProgress) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageNum", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobilePatrolPlan_queryPatrolUserPlan.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                isLoading = true;
                if (showProgress) {
                    showProgressDialog("正在获取巡更计划...", false);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();
                List<PatrolLine> plans = new ArrayList<>();
                int totalNum = 0;
                try {
                    JSONObject object = new JSONObject(result);
                    totalNum = object.optInt("totalNum", 0);
                    JSONArray items = object.optJSONArray("item");
                    if (items != null) {
                        List<PatrolLine> parsed = new Gson().fromJson(items.toString(),
                                new TypeToken<List<PatrolLine>>() { }.getType());
                        if (parsed != null) {
                            plans.addAll(parsed);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pageIndex == 1) {
                    mPlans.clear();
                }
                mPlans.addAll(plans);
                mAdapter.notifyDataSetChanged();
                // no more pages once the server total is reached or a page comes back short
                mListView.setPullLoadEnable(mPlans.size() < totalNum && plans.size() >= pageSize);
                if (mPlans.isEmpty()) {
                    showShortToast("暂无巡更计划");
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String detail) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mPlans.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            pageIndex = 1;
            loadData(false);
        } else {
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            pageIndex++;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // done counts change after check-ins on the point screens
        if (mAdapter != null && !isLoading && !mPlans.isEmpty()) {
            pageIndex = 1;
            loadData(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the XListView header
        if (position > 0 && position - 1 < mPlans.size()) {
            PatrolLine plan = mPlans.get(position - 1);
            Intent intent = new Intent(this, PatrolPointListActivity.class);
            intent.putExtra("userPlanId", plan.getId());
            intent.putExtra("needPhotos", plan.getNeedPhotos());
            intent.putExtra("checkInMode", plan.getCheckInMode());
            intent.putExtra("inOrder", plan.getInOrder());
            intent.putExtra("disRange", plan.getDisRange());
            startActivity(intent);
        }
    }

    private class PlanListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPlans.size();
        }

        @Override
        public Object getItem(int position) {
            return mPlans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(PatrolPlanListActivity.this).inflate(R.layout.n_item_patrol_plan_list, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.itemPatrolPlan_tv_name);
                holder.serialNum = (TextView) convertView.findViewById(R.id.itemPatrolPlan_tv_serialNum);
                holder.time = (TextView) convertView.findViewById(R.id.itemPatrolPlan_tv_time);
                holder.progress = (TextView) convertView.findViewById(R.id.itemPatrolPlan_tv_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PatrolLine plan = mPlans.get(position);
            holder.name.setText(plan.getName());
            holder.serialNum.setText("执行单编码：" + (TextUtils.isEmpty(plan.getPlanSerialNum()) ? "" : plan.getPlanSerialNum()));
            holder.time.setText((TextUtils.isEmpty(plan.getStartTime()) ? "" : plan.getStartTime())
                    + " ~ " + (TextUtils.isEmpty(plan.getEndTime()) ? "" : plan.getEndTime()));
            holder.progress.setText("已巡 " + plan.getDoneNum() + " / " + plan.getPointsNum());
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView name, serialNum, time, progress;
    }
}
