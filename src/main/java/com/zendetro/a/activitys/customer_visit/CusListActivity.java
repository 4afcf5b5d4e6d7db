/*
 * Hosts the customer list used for visits and links to two related screens. initUI places a
 * CustomerInfoFragment under a fixed tag. The first top-right button later finds that fragment by
 * the tag and sends its loaded customers to CustomerDistributionActivity, and the second opens
 * VisitSubListActivity.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer.CustomerDistributionActivity;
import com.zendetro.a.activitys.customer.VisitSubListActivity;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.beans.customer.CustomerList;
import com.zendetro.wqzs.R;

import java.util.List;

public class CusListActivity extends BaseActivity {
    /**
     * The same tag adds the fragment in initUI and looks it up in onTopRight1Clicked; changing one
     * without the other makes the lookup return null.
     */
    private String TAG_CUSINFO_FRAGMENT = "tag_cusinfo_fragment";
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_visit);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("客户拜访");
        mIVTopLeft.setVisibility(View.VISIBLE);

        mIVTopRight1.setVisibility(View.VISIBLE);
        mIVTopRight1.setImageDrawable(getResources().getDrawable(R.mipmap.ic_patrol_point_distribute));

        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageDrawable(getResources().getDrawable(R.mipmap.ic_patrol_point_record));
        //客户列表
        CustomerInfoFragment infoFragment = new CustomerInfoFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace clears whatever is already in frame_layout before adding the fragment.
        transaction.replace(R.id.frame_layout, infoFragment,TAG_CUSINFO_FRAGMENT);
        transaction.commit();

    }

    @Override
    protected void onTopRight2Clicked() { // 跳转到记录界面
        super.onTopRight2Clicked();
        Intent intent = new Intent(CusListActivity.this, VisitSubListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onTopRight1Clicked() { // 跳转到分布界面
        super.onTopRight1Clicked();
        CustomerInfoFragment fragment = (CustomerInfoFragment) getSupportFragmentManager().findFragmentByTag(TAG_CUSINFO_FRAGMENT);
        // A missing fragment or a null list counts as no customers, but an empty non-null list
        // still opens the distribution screen.
        List<Customer> customerList = fragment == null ? null : fragment.getCustomerList();
        if (fragment == null || customerList == null) {
            showShortToast("暂无客户");
            return;
        }
        Intent intent = new Intent(CusListActivity.this, CustomerDistributionActivity.class);
        intent.putExtra("titleName", "客户分布");
        // The customers are copied into a CustomerList wrapper so the whole list travels as the
        // single "data" extra.
        CustomerList customerList1 = new CustomerList();
        customerList1.getItem().addAll(customerList);
        intent.putExtra("data", customerList1);
        startActivity(intent);
    }
    @Override
    protected void initData() {
    }
}
