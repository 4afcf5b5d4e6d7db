/*
 * Shows a paged list of shops awaiting approval, fetched from the "mobileStore_storeList.do"
 * endpoint, with an approval-status filter that can be set from a right-hand drawer or from a
 * separate filter screen. Every load goes through loadData, which reads the shared pageIndex,
 * pageSize and status fields when it builds the request. Pull-to-refresh and any filter change
 * reset pageIndex to 1, so the reply replaces the list, while load-more raises pageIndex, so the
 * reply is appended. The isLoading flag makes refresh and load-more ignore gestures while a
 * request is in flight. Tapping a rejected shop opens an edit screen, and a successful edit
 * reloads the first page.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.shopPatrol.ShopAuditListAdapter;
import com.zendetro.a.beans.shopPatrol.ShopList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class PendingApprovalShopListActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    
    private ShopAuditListAdapter mAdapter;
    
    private XListView mListView;
    
    /**
     * Request code for the filter screen, kept distinct from the 0 used for the edit screen so
     * that onActivityResult can tell the two results apart.
     */
    private final static int REQUEST_SHOP_FILTER = 1024 + 49; // 筛选
    
    private DrawerLayout mDrawerLayout;
    private RadioGroup mRadioGroup;
    
    private Button mbtSubmit;
    
    /**
     * Filter value sent as the "status" request field. It is null until a filter is applied or a
     * refresh sets it to "", and "" means no status filter.
     */
    private String status;
    /**
     * These approval codes are sent as strings in the filter and compared as ints against each
     * shop's getApprtovalStatusCode.
     */
    private final int STATUS_WAITING = 0;
    private final int STATUS_PASS = 1;
    private final int STATUS_REJECT = 2;
    
    private ShopList mShopList;
    
    /**
     * Set in onStart and cleared in both onSuccess and onFail, so refresh and load-more only start
     * a request when none is pending.
     */
    private boolean isLoading = false;
    private int pageIndex = 1;
    private int pageSize = 20;
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_pending_approval_shop_list);
        
    }
    
    @Override
    protected void initUI() {
        mListView = (XListView) findViewById(R.id.pendingApprovalShopList_lv_shopList);
        
        mDrawerLayout = (DrawerLayout) findViewById(R.id.pendingApprovalShopList_drawerLayout);
        
        mRadioGroup = (RadioGroup) findViewById(R.id.pendingApprovalShopList_rg_filterLevelGroup);
        
        mbtSubmit = (Button) findViewById(R.id.pendingApprovalShopList_btn_filterSubmit);
    }
    
    @Override
    protected void initData() {
        mTVTopTitle.setText("待审核门店");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);
        
        mbtSubmit.setOnClickListener(this);
        
        mShopList = new ShopList();
        mAdapter = new ShopAuditListAdapter(this, mShopList);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        
        // First load shows a progress dialog. Status is still null here, so no filter has been
        // chosen.
        loadData(true);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        int id = v.getId();
        switch (id) {
            
            case R.id.pendingApprovalShopList_btn_filterSubmit:
                status = "";
                // When no radio button is checked, getCheckedRadioButtonId returns -1, no case
                // matches, and status stays "" (unfiltered).
                switch (mRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.pendingApprovalShopList_rb_filterStatus1:
                        status = String.valueOf(STATUS_WAITING);
                        break;
                    
                    case R.id.pendingApprovalShopList_rb_filterStatus2:
                        status = String.valueOf(STATUS_PASS);
                        break;
                    
                    case R.id.pendingApprovalShopList_rb_filterStatus3:
                        status = String.valueOf(STATUS_REJECT);
                        break;
                }
                // A new filter always restarts from page 1, so the old rows are replaced rather
                // than appended to.
                pageIndex = 1;
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                loadData(true);
                break;
                
            default:
                break;
                
        }
    }
    
    /** 标题栏右侧第二个按钮被点击时调用，打开筛选页 */
    @Override
    protected void onTopRight2Clicked() {
        // The filter screen hands back its choice as a "status" extra, which onActivityResult
        // reads.
        startActivityForResult(new Intent(PendingApprovalShopListActivity.this, ShopFilterActivity.class), REQUEST_SHOP_FILTER);
    }
    
    public void loadData(final boolean showProgress) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String,String> map = new LinkedHashMap<>();
        map.put("pageNum",String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("status", status );
        map.put("isNew", "1");
        map.put("type","");
        parameter.setData(map);
        
        NetworkUtil.getInstance().post("mobileStore_storeList.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String data) {
                // The dialog is dismissed only when onStart showed it, so the two stay paired for
                // the same showProgress value.
                if (showProgress)
                    dismissProgressDialog();
                
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();
                
                Gson gson = new GsonBuilder().create();
                ShopList shopList = gson.fromJson(data, ShopList.class);
                // Gson returns null for empty input. In that case the list is left unchanged,
                // although the refresh and load-more indicators have already been stopped.
                if (shopList == null) return;
                
                // Page 1 replaces the rows and later pages append to them.
                if (pageIndex == 1) mShopList.getShopList().clear();
                mShopList.getShopList().addAll(shopList.getShopList());
                mAdapter.notifyDataSetChanged();

                // Load-more turns off once the adapter count reaches the server's total. For
                // example, with a total of 45 and pageSize 20, pages 1 and 2 give 40 rows and keep
                // it on, and page 3 adds 5 to reach 45, which turns it off.
                if (mAdapter.getCount() == shopList.getTotalNum()) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }
            
            @Override
            public void onStart() {
                isLoading = true;
                if (showProgress)
                    showProgressDialog("数据加载中...", false);
            }
            
            @Override
            public void onFail(String errorCode, String message, String message2) {
                if (showProgress)
                    dismissProgressDialog();
                
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                
                // A failed page rolls pageIndex back so the next load-more asks for the same page
                // again. A failed first page clears the list instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mShopList.getShopList().clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Error code "1000" goes to the login-conflict dialog, and any other failure shows
                // its message as a toast.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
                
            }
        });
    }
    
    @Override
    public void onRefresh() {
        if (!isLoading) {
            // Refresh drops the filter in both the field and the radio group, so the drawer
            // matches the unfiltered list it is about to show.
            status = "";
            mRadioGroup.clearCheck();
            pageIndex = 1;
            loadData(false);
        } else {
            // A load is already running, so the pull indicator is just stopped and no second
            // request is sent.
            mListView.stopRefresh();
        }
    }
    
    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // If this request fails, onFail decrements pageIndex back.
            pageIndex++;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and rows are read at position - 1, so adapter positions are one
        // ahead of indices in getShopList.
        if (position > 0) {
            // Only rejected shops open the edit screen. Taps on waiting or passed shops do
            // nothing.
            if (mShopList.getShopList().get(position - 1).getApprtovalStatusCode() == STATUS_REJECT) {
                Intent intent = new Intent(PendingApprovalShopListActivity.this, UpdateShopActivity.class);
                intent.putExtra("shop", mShopList.getShopList().get(position - 1));
                intent.putExtra("isNewShop", true);
                intent.putExtra("status",mShopList.getShopList().get(position-1).getApprtovalStatusCode()+"");
                intent.putExtra("isFromApproval", true);
                // Request code 0 is matched in onActivityResult to reload the list after a
                // successful edit.
                startActivityForResult(intent, 0);
            }
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 重新编辑成功
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // After a rejected shop is edited and saved, the list is reloaded from the first page
            // to show its new status.
            pageIndex = 1;
            loadData(true);
        }
        // 筛选
        else if (requestCode == REQUEST_SHOP_FILTER && resultCode == RESULT_OK) {
            // The filter screen's status replaces any drawer choice, and the reload starts from
            // page 1.
            status = data.getStringExtra("status");
            pageIndex = 1;
            loadData(true);
        }
    }
}
