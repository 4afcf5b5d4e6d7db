/*
 * Shows a read-only list of the goods passed in the "goods" extra, titled according to the
 * "operateType" extra. For the arrival-of-goods type it also lets the user confirm arrival of the
 * order named by the "orderId" extra. The list object is created empty and bound to the adapter
 * first, so filling it afterwards only needs notifyDataSetChanged. A successful confirm returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.shopPatrol.OrderDetailListAdapter;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.shopPatrol.Good;
import com.zendetro.a.beans.shopPatrol.GoodList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {
    private ListView mListView;
    private OrderDetailListAdapter mAdapter;
    private GoodList mList;
    private TextView mTVSubmit;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_order_detail);
    }

    @Override
    protected void initUI() {
        mTVSubmit = (TextView) findViewById(R.id.orderDetail_tv_submit);
        mListView = (ListView) findViewById(R.id.orderDetail_lv_good_info);

        mTVSubmit.setOnClickListener(this);
    }

    /**
     * An operate type outside the four cases leaves the list empty, keeps the default title and
     * never makes the submit button visible.
     */
    @Override
    protected void initData() {
        System.out.println("orderId=" + getIntent().getStringExtra("orderId"));
        mTVTopTitle.setText("订单详情");
        mIVTopLeft.setVisibility(View.VISIBLE);

        mList = new GoodList();
        mAdapter = new OrderDetailListAdapter(OrderDetailActivity.this, mList);
        mListView.setAdapter(mAdapter);

        // Each listed case sets its own title and copies the goods extra into mList. Only arrival
        // of goods also shows the submit button, the sole path to confirmArrivalOfGoods.
        switch (getIntent().getIntExtra("operateType", -1)) {
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT:
                mTVTopTitle.setText("订单详情");
                mList.getGoods().addAll((List<Good>) getIntent().getSerializableExtra("goods"));
                mAdapter.notifyDataSetChanged();
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT:
                mTVTopTitle.setText("销量详情");
                mList.getGoods().addAll((List<Good>) getIntent().getSerializableExtra("goods"));
                mAdapter.notifyDataSetChanged();
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT:
                mTVTopTitle.setText("退货详情");
                mList.getGoods().addAll((List<Good>) getIntent().getSerializableExtra("goods"));
                mAdapter.notifyDataSetChanged();
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_ARRIVAL_OF_GOODS_REPORT:
                mTVTopTitle.setText("到货详情");
                mList.getGoods().addAll((List<Good>) getIntent().getSerializableExtra("goods"));
                mAdapter.notifyDataSetChanged();
                mTVSubmit.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The submit view was registered in initUI, so its clicks reach here after the base class's
     * onClick has run.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.orderDetail_tv_submit:
                confirmArrivalOfGoods(true);
                break;
        }
    }

    /**
     * 确认到货
     */
    private void confirmArrivalOfGoods(final boolean submit) {
        // Posts the intent's orderId with a fixed orderStatus of "3". On success it shows a toast,
        // sets RESULT_OK and finishes. On failure, error code "1000" opens the login-conflict
        // dialog and any other code shows errorMsg.
        Parameter parameter = new Parameter(getApplicationContext());
        HashMap map = new LinkedHashMap<>();
        map.put("orderId", getIntent().getStringExtra("orderId"));
        map.put("orderStatus", "3");
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobileStoreDataManage_updateOrderInfo.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                showShortToast("提交成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在提交...", false);
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String httpErrorMsg) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }
}
