/*
 * Lists the visit records of the customer shown by the host CustomerDetailActivity2, paging them
 * from record_getVisitRecords.do in pages of PAGE_SIZE. A visibility callback and pull-to-refresh
 * both call loadData, which fetches page 1 and rebuilds the adapter. Scrolling to the end calls
 * loadMoreData, which derives the next page number from the row count and appends the results.
 * Both methods share visitItems, the one list the adapter renders. Tapping an in-progress record
 * fetches the visit status and opens VisitCustomerActivity for a result, and any result triggers a
 * full reload; tapping a finished record opens its detail screen.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.beans.customer.VisitInfo;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;
import com.rmondjone.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CusVisitFragment extends LazyLoadFragment {

    private XRecyclerView mRecyclerView;
    /**
     * Backing list for MyAdapter. loadData clears it and loadMoreData appends to it, so its size
     * is the number of rows fetched so far.
     */
    private List<VisitRecordBean> visitItems;
    private MyAdapter adapter;
    private Context mContext;
    /**
     * Rows requested per page. A response shorter than this ends paging, and loadMoreData divides
     * the row count by it to get the next page number.
     */
    public final static int PAGE_SIZE = 15;
    private LocalBroadcastManager manager;

    /**
     * Request code for VisitCustomerActivity. onActivityResult reloads for every code, so this
     * value is never checked here.
     */
    public static int REQ_CUSVISIT_FRAGMENT = 80;


    @Override
    protected void initView(View view) {
        // Host activity used as context; the adapter later reads colors through it, so it must be
        // set before any row binds.
        mContext = getActivity();
        visitItems = new ArrayList<>();

        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setFootViewText("正在加载更多...", " ");
        mRecyclerView.setLoadingMoreProgressStyle(-1);
        // Pulling down restarts from page 1, and reaching the bottom fetches the next page.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Each visible change reported as true reloads page 1; a change to hidden does nothing.
        if (isVisible) {
            loadData();
        }
    }

    private void loadData() {
        Parameter parameter = new Parameter(mContext);

        Map<String, String> map = new LinkedHashMap<>();
        // tcode is the customer id read from the host, so the cast ties this fragment to
        // CustomerDetailActivity2 and throws ClassCastException under any other activity.
        map.put("tcode",((CustomerDetailActivity2)getActivity()).getCustomerId());
        map.put("pageNum","1");
        map.put("pageSize",PAGE_SIZE+"");
        map.put("type","1");
        parameter.setData(map);

        NetworkUtil.getInstance().post("record_getVisitRecords.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取数据...", false);
            }

            @Override
            public void onSuccess(String ret) {
                // Set first, before parsing, so the base-class flag is recorded even if the reply
                // can't be turned into data.
                loadEver = true;
                dismissProgressDialog();
                // The list is emptied before parsing, so a reply without items leaves the list
                // empty instead of showing the previous rows.
                visitItems.clear();
                VisitRecordData data = new GsonBuilder().create().fromJson(ret,VisitRecordData.class);
                if(data != null && data.getItem() != null) {
                    visitItems.addAll(data.getItem());
                    // A new adapter is set on every reload, which returns the list to its top.
                    adapter = new MyAdapter(visitItems);
                    mRecyclerView.setAdapter(adapter);
                    //刷新完成
                    mRecyclerView.refreshComplete();

                    // For example, 9 of 15 items means there is no page 2, so load-more is
                    // switched off; a full 15 leaves it on.
                    if (data.getItem().size()<PAGE_SIZE) {
                        //设置没有加载更多
                        mRecyclerView.setNoMore(true);
                    }else {
                        //刷新完成
                        mRecyclerView.refreshComplete();
                    }

                }else {
                    // adapter is still null if no load has ever returned items; otherwise
                    // notifying it shows the now-empty list.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    mRecyclerView.refreshComplete();
                    showShortToast(getString(R.string.no_data_string));
                }
            }

            @Override
            public void onFail(String code, String text, String s2) {
                loadEver = true;
                dismissProgressDialog();
                mRecyclerView.reset();
            }
        });
    }

    private void loadMoreData() {
        Parameter parameter = new Parameter(mContext);

        Map<String, String> map = new LinkedHashMap<>();
        map.put("tcode",((CustomerDetailActivity2)getActivity()).getCustomerId());
        // The next page is the number of full pages already held plus one: 15 rows gives page 2
        // and 30 gives page 3. This relies on adapter, which is set only after loadData has
        // returned items.
        int i = adapter.getItemCount() / PAGE_SIZE + 1;
        map.put("pageNum",""+i);
        map.put("pageSize",PAGE_SIZE+"");
        map.put("type","1");
        parameter.setData(map);

        NetworkUtil.getInstance().post("record_getVisitRecords.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取数据...", false);
            }

            @Override
            public void onSuccess(String ret) {
                dismissProgressDialog();
                VisitRecordData data = new GsonBuilder().create().fromJson(ret,VisitRecordData.class);
                if(data != null && data.getItem() != null) {
                    // New rows go into the shared list the adapter renders, and then the whole
                    // list is redrawn.
                    visitItems.addAll(data.getItem());
                    // A short page ends paging; a full page releases the footer so the next page
                    // can load.
                    if (data.getItem().size()<PAGE_SIZE) {
                        //设置没有加载更多
                        mRecyclerView.setNoMore(true);
                        adapter.notifyDataSetChanged();
                    }else {
                        //加载完成
                        mRecyclerView.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // When the reply has no items, the footer is released but paging stays on.
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFail(String code, String text, String s2) {
                dismissProgressDialog();
                mRecyclerView.reset();
            }
        });
    }

    /**
     * Public entry point for reloading from page 1; it is also called after returning from a
     * visit.
     */
    public void refresh() {
        loadData();
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_cus_visit;
    }

    /**
     * Binds each record to a cus_record_item row showing the name, the start of the insert date
     * and a visit-state label, and routes taps by that state. The list it receives is the
     * fragment's visitItems.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<VisitRecordBean> beans;

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cus_record_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(final MyAdapter.ViewHolder holder, int position) {
            final VisitRecordBean visitRecordBean = beans.get(position);

            holder.mTvName.setText(visitRecordBean.getTname());

            // Keeps only the first ten characters of the insert date; a shorter string throws
            // StringIndexOutOfBoundsException.
            holder.mTvTime.setText(visitRecordBean.getInsertdate().substring(0,10));
            // Visit type 0 or 2 counts as in progress and gets a yellow label. Any other value,
            // null included, counts as visited and gets a blue label.
            if ("0".equals(visitRecordBean.getVisitType()) || "2".equals(visitRecordBean.getVisitType())) {
                holder.mTvVisitKind.setText("拜访中");
                holder.mTvVisitKind.setTextColor(mContext.getResources().getColor(R.color.wqzs_yellow));
            }else {
                holder.mTvVisitKind.setText("已拜访");
                holder.mTvVisitKind.setTextColor(mContext.getResources().getColor(R.color.royalblue));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same split as the label. In-progress records resume the visit; the
                    // rest open the record's detail, using the record id and customer id.
                    if ("0".equals(visitRecordBean.getVisitType()) || "2".equals(visitRecordBean.getVisitType())) {
                        getVisitStatus(visitRecordBean.getTcode(),
                                ((CustomerDetailActivity2)getActivity()).getCustomerName(),
                                visitRecordBean.getVisitplanId());
                    }else {
                        Intent intent = new Intent(getActivity(),VisitDetailActivity2.class);
                        intent.putExtra("recordId",visitRecordBean.getId());
                        intent.putExtra("cusId",visitRecordBean.getTcode());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts visitItems, the same list that was passed in as beans, so the count and the
            // bound rows stay in step.
            return visitItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTvVisitType;
            TextView mTvName;
            TextView mTvTime;
            TextView mTvVisitKind;

            public ViewHolder(View itemView) {
                super(itemView);
                mTvVisitType = (TextView) itemView.findViewById(R.id.visit_state);
                mTvName = (TextView) itemView.findViewById(R.id.tv_name);
                mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
                mTvVisitKind = (TextView) itemView.findViewById(R.id.tv_visit_type);
            }
        }

        public MyAdapter(List<VisitRecordBean> beans) {
            this.beans = beans;
        }
    }

    /**
     * Queries record_queryRecordType.do with an empty data map. The arguments are not sent; they
     * are only forwarded with the parsed VisitInfo to VisitCustomerActivity. A failure closes the
     * dialog and opens nothing.
     */
    public void getVisitStatus(String tcode, String cusName, String visitPlanId) {
        Parameter parameter = new Parameter(getContext());
        Map<String,String> data = new LinkedHashMap<>();
        parameter.setData(data);

        NetworkUtil.getInstance().post("record_queryRecordType.do", parameter, new NetworkCallBack(){

            @Override
            public void onStart() {
                showProgressDialog("获取拜访状态...",false);
            }

            @Override
            public void onSuccess(String ret) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                VisitInfo visitInfo = gson.fromJson(ret, VisitInfo.class);
                Intent intent = new Intent(getContext(),VisitCustomerActivity.class);
                intent.putExtra("cusId",tcode);
                intent.putExtra("cusName",cusName);
                intent.putExtra("visitInfo", visitInfo);
                // visitPlanId is added only when non-empty, so a null or blank plan leaves the
                // extra out.
                if (!TextUtils.isEmpty(visitPlanId)) {
                    intent.putExtra("visitPlanId", visitPlanId);
                }
                startActivityForResult(intent,REQ_CUSVISIT_FRAGMENT);
            }

            @Override
            public void onFail(String code, String text, String s2) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Reloads page 1 on every returned result, whatever the request or result code, so the list
     * shows a visit that was started or finished.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refresh();
    }



}
