/*
 * A searchable, filterable, paged list of patrol points with an audit status, loaded from the
 * server and shown through AuditAdapter. Every fresh query (swipe down, keyboard search, result
 * from the filter screen) resets pageIndex to 1 and calls getData(true). Scrolling to the bottom
 * moves to the next page only while pageIndex is below the total page count of the last response.
 * getData posts the keyword, status and page, then clears or appends listData, the same list
 * object the adapter draws from. An empty page or a failed later page rolls pageIndex back so the
 * next load-more asks for the same page again. Tapping a row opens NewPatrolPointDetailActivity
 * with that point's id.
 */
package com.zendetro.a.activitys.patrol_point;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer.Utils;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 待审核的巡更点列表
 */
public class AuditPatrolPointActivity extends BaseActivity {

    /**
     * Request code for the filter screen; onActivityResult only acts on a RESULT_OK result
     * carrying this code.
     */
    private static final int REQUEST_CODE_FILTER = 0x100;
    private static final int PAGE_SIZE = 30;
    private Context mContext;
    private SwipeRefreshLayout mSwipe;
    private XListView mXListView;
    private EditText mEtSearch;

    private String searchKey = "";
    private String auditState = "";
    /**
     * 1-based page number, sent as pageNum. onLoadMore raises it before the request, and the
     * callbacks lower it again when that page fails or comes back empty.
     */
    private int pageIndex = 1;
    /**
     * The page size actually sent with each request.
     */
    private int pageSize = 20;
    private boolean isLoading = false;//是否正在请求网络
    private AuditAdapter mAuditAdapter;
    /**
     * The last parsed response, kept so onLoadMore can compare pageIndex with its total page
     * count. It stays null until the first reply.
     */
    private PatrolPointInfo patrolPointInfo;
    /**
     * Shared with mAuditAdapter by reference, so clear/addAll followed by notifyDataSetChanged is
     * enough to redraw the list.
     */
    private List<NewPatrolPoint> listData;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_audit_patrol_point);
        mContext = this;
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("待审核巡更点");
        mIVTopLeft.setVisibility(View.VISIBLE);

        //右上角，筛选按钮
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));

        mEtSearch = (EditText) findViewById(R.id.et_search);

        //列表
        mXListView = (XListView) findViewById(R.id.auditPatrolPointActivity_listview);
        // Top-of-list refresh comes from the surrounding SwipeRefreshLayout; the XListView only
        // supplies bottom load-more.
        mXListView.setPullRefreshEnable(false);
        mXListView.setPullLoadEnable(true);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.auditPatrolPointActivity_swipe);

        //滑动时软键盘消失
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard only when a finger-driven scroll starts, not on fling or
                // idle.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    Utils.hideSoftInput(mXListView);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        //列表监听事件
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData(true);
            }

            @Override
            public void onLoadMore() {
                boolean b = patrolPointInfo != null; // 已有请求结果
                // Example: totalPage "3" and pageIndex 2 requests page 3; at pageIndex 3 nothing
                // is sent. totalPage must parse as an int or parseInt throws.
                if (b && pageIndex < Integer.parseInt(patrolPointInfo.getTotalPage())) { // 当前页小于总页数
                    pageIndex += 1;
                    getData(false);
                }
            }
        });

        //监听事件
        mXListView.setOnItemClickListener((parent, view, position, id) -> {
            Log.e("====", position+"");
            Intent intent=new Intent(AuditPatrolPointActivity.this,NewPatrolPointDetailActivity.class);
            // The reported position is one ahead of the data index, so row position 1 maps to
            // listData.get(0).
            intent.putExtra("id",listData.get(position-1).getPatrolPointId());
            startActivity(intent);
        });

        //下拉刷新
        mSwipe.setOnRefreshListener(() -> {
            // Re-enables load-more, which getData turns off once the last page has arrived.
            mXListView.setPullLoadEnable(true);
            pageIndex = 1;
            getData(true);
        });

        // ----------------------------- 输入框添加搜索按钮功能开始 ----------------------------

        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                searchKey = mEtSearch.getText().toString();
                // The cast holds because mContext is set to this activity in setContentView.
                Utils.hideKeyboard((Activity) mContext);
                mXListView.setPullLoadEnable(true);
                pageIndex = 1;
                getData(true); // true 弹出等待框, false 不弹
            }
            // Returning false leaves the editor's default action handling in place.
            return false;
        });

        // ----------------------------- 输入框添加搜索按钮功能结束 ----------------------------
    }

    @Override
    protected void initData() {
        listData=new ArrayList<>();
        // The adapter is built around the empty list before the first request, so later fills
        // reuse that instance.
        mAuditAdapter=new AuditAdapter(listData);
        mXListView.setAdapter(mAuditAdapter);
        getData(true);
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        // The chosen status comes back through onActivityResult under REQUEST_CODE_FILTER.
        startActivityForResult(new Intent(mContext,PatrolPointAuditFilterActivity.class),REQUEST_CODE_FILTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==RESULT_OK && requestCode==REQUEST_CODE_FILTER){
            // The returned status is sent as the status parameter on every request until the next
            // filter result. It is empty until then.
            auditState=data.getStringExtra("status");
            mXListView.setPullLoadEnable(true);
            pageIndex=1;
            getData(true);
        }
    }

    /**
     * showProgressDialog is true for new queries and false for load-more, so paging does not block
     * the screen with a dialog.
     */
    private void getData(final boolean showProgressDialog){
        Parameter params=new Parameter(getApplicationContext());
        // LinkedHashMap keeps the parameters in insertion order when Parameter serializes them.
        Map<String,String> map=new LinkedHashMap<>();
        map.put("loginName",MapApplication.getInstance().getUserInfo().getLoginName());
        map.put("pageSize",String.valueOf(pageSize));
        map.put("pageNum",String.valueOf(pageIndex));
        // Keywords are read from the field at request time, so load-more pages use whatever text
        // the field currently holds.
        map.put("keyWords",mEtSearch.getText().toString().trim());
        map.put("status",auditState);

        params.setData(map);

        NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolPointListForWaitP.do", params, new NetworkCallBack() {
            @Override
            public void onStart() {
                isLoading=true;
                if (showProgressDialog){
                    showProgressDialog("正在获取巡更点列表",false);
                }
            }

            @Override
            public void onSuccess(String result) {
                isLoading=false;
                if (showProgressDialog){
                    dismissProgressDialog();
                }
                // Stops the swipe spinner whichever path started the request.
                mSwipe.setRefreshing(false);
                Gson gson = new GsonBuilder().create();
                // Replaced on every reply, so onLoadMore always reads the newest total page count.
                patrolPointInfo = gson.fromJson(result, PatrolPointInfo.class);
                if (patrolPointInfo != null && patrolPointInfo.getItem().size() > 0) {
                    // Page 1 replaces the old rows; later pages append to them.
                    if (pageIndex == 1) {
                        listData.clear();
                    }
                    // Example: totalPage "2" with pageIndex 2 disables load-more because no page 3
                    // exists.
                    if (pageIndex == Integer.parseInt(patrolPointInfo.getTotalPage())) {
                        mXListView.setPullLoadEnable(false);
                    }
                    listData.addAll(patrolPointInfo.getItem());
                    mAuditAdapter.notifyDataSetChanged();
                } else {
                    // Never step below page 1. An empty first page (a search or a filter that
                    // matches nothing) empties the list rather than leaving the old rows.
                    if (pageIndex>1){
                        // Steps back so the next load-more requests this page again instead of
                        // skipping past it.
                        pageIndex--;
                    } else {
                        listData.clear();
                        mAuditAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String error_code, String error_message, String error_detail) {
                isLoading=false;
                if (showProgressDialog){
                    dismissProgressDialog();
                }
                mSwipe.setRefreshing(false);
                showShortToast(error_message);
                // Undoes the increment from onLoadMore so a retry asks for the same page. A failed
                // first page keeps the rows already shown.
                if (pageIndex>1){
                    pageIndex--;
                }
            }
        });
    }


    /**
     * Holds a row's four text views, stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder{
        View rootView;
        TextView name;
        TextView number;
        TextView place;
        TextView status;

        public ViewHolder(View rootView){
            this.rootView=rootView;
            name = (TextView) rootView.findViewById(R.id.itemAuditPatrolPoint_name);
            number = (TextView) rootView.findViewById(R.id.itemAuditPatrolPoint_number);
            place = (TextView) rootView.findViewById(R.id.itemAuditPatrolPoint_address);
            status = (TextView) rootView.findViewById(R.id.itemAuditPatrolPoint_status);
        }
    }

    class AuditAdapter extends BaseAdapter{

        /**
         * Holds the list passed in rather than a copy, so changes the activity makes to listData
         * show after notifyDataSetChanged.
         */
        private List<NewPatrolPoint> customers;

        public AuditAdapter(List<NewPatrolPoint> customers) {
            this.customers = customers;
        }

        /**
         * Swaps in a different backing list and redraws.
         */
        public void myNofity(List<NewPatrolPoint> customers){
            this.customers=customers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return customers == null ? 0 : customers.size();
        }

        @Override
        public Object getItem(int i) {
            return customers.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener goes by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when the list has none to recycle; a recycled view already
            // carries its holder.
            if (convertView==null){
                convertView=View.inflate(mContext, R.layout.item_audit_patrol_point,null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }

            holder.name.setText(customers.get(position).getName());
            holder.number.setText(customers.get(position).getPatrolPointCode());
            holder.place.setText(customers.get(position).getAddress());
            holder.status.setText(customers.get(position).getStatusStr());

            //按审核状态设置文字颜色
            String status=customers.get(position).getStatus();
            // Status "0" is orange, "1" green and "2" red. Any other code leaves the text color as
            // it was on the reused view.
            switch (status){
                case "0":
                    holder.status.setTextColor(getResources().getColor(R.color.orange));
                    break;
                case "1":
                    holder.status.setTextColor(getResources().getColor(R.color.green));
                    break;
                case "2":
                    holder.status.setTextColor(getResources().getColor(R.color.red));
                    break;
            }
            return convertView;
        }
    }
}
