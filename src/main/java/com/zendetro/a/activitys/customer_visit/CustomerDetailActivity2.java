/*
 * Shows one customer. initData reads cusId from the launching intent, and loadData posts it to
 * mobileCustomer_findCustomerInfo.do and parses the reply into customer with Gson. refreshUi then
 * fills the header, shows the edit entry only when the customer has a relative id and name, and
 * rebuilds a three-tab pager (details, contacts, visits) whose fragments are cached in
 * fragmentList. The tab fragments read the id and name back through getCustomerId and
 * getCustomerName. Returning from editing with RESULT_OK runs loadData again, which repeats the
 * whole refresh.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer.EditCustomerActivity;
import com.zendetro.a.activitys.customer.Utils;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.OneLinePicturesList;
import com.zendetro.wqzs.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户详情
 */

public class CustomerDetailActivity2 extends BaseActivity{

    /**
     * With RESULT_OK, this code triggers a reload just like REQ_EDIT_CUSTOMER; the edit button
     * itself uses REQ_EDIT_CUSTOMER.
     */
    private static final int REQUEST_CODE_EDIT_CUSINFO = 80;	//** 编辑客户信息请求码 **//
    private Context mContext;
    private String cusId;
    private TextView mTvTopRight;
    private OneLinePicturesList oneLinePicturesList;
    private AppCompatTextView mTVCustomerName;
    private AppCompatTextView mCusTypeAndArea;

    private DetailPageAdapter adapter;
    private List<String> titles;
    /**
     * The last parsed customer. It is null until the first reply arrives and is replaced by each
     * later reply.
     */
    private Customer customer;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private RelativeLayout mRlPicList;

    private boolean canEdit;

    /**
     * One slot per tab, filled lazily by DetailPageAdapter.getItem. The slots outlive the adapter,
     * so rebuilding it on reload hands back the same fragments and lets refreshUi reach the detail
     * tab.
     */
    private Fragment[] fragmentList = new Fragment[3];
    private static final int REQ_EDIT_CUSTOMER = 113;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_customer_detail2);
        mContext = this;
    }

    @Override
    protected void initUI() {

        mIVTopLeft.setVisibility(View.VISIBLE);

        mTVTopTitle.setText("客户详情");
        mTvTopRight = (TextView) findViewById(R.id.number);

        // Opens the editor in mode 2 with the loaded customer; a tap before any customer has
        // loaded does nothing.
        mTvTopRight.setOnClickListener(v -> {
            if (customer != null) {
                Intent intent = new Intent(mContext, EditCustomerActivity.class);
                intent.putExtra("mode", 2);
                intent.putExtra("customer", customer);
                startActivityForResult(intent, REQ_EDIT_CUSTOMER);
            }
        });

        // Stays hidden until refreshUi finds both a relative id and a relative name.
        mTvTopRight.setVisibility(View.GONE);

        oneLinePicturesList= (OneLinePicturesList)findViewById(R.id.customerDetailActivity_pl_customer);

        mTVCustomerName = (AppCompatTextView) findViewById(R.id.customerDetailActivity_tv_name);

        mCusTypeAndArea = (AppCompatTextView) findViewById(R.id.customerDetailActivity_tv_subTitle);

        // Tab titles. Their count also sets the page count, so pager positions run from 0 to 2.
        titles = new ArrayList<>();
        titles.add("详细信息");
        titles.add("联系人");
        titles.add("拜访");
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // With three tabs, a limit of 3 keeps every tab fragment attached while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(3);

        mRlPicList = (RelativeLayout) findViewById(R.id.rl_piclist);

    }

    @Override
    protected void initData() {
        cusId = getIntent().getStringExtra("cusId");
        loadData();
    }

    private void loadData() {
        Parameter parameter = new Parameter(this);

        Map<String, String> map = new HashMap<>();
        map.put("cusId",cusId);
        parameter.setData(map);

        NetworkUtil.getInstance().post("mobileCustomer_findCustomerInfo.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取数据...", false);
            }

            @Override
            public void onSuccess(String ret) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // Gson returns null for an empty body; in that case customer becomes null and the
                // screen keeps its previous content.
                customer = gson.fromJson(ret, Customer.class);
                if (customer!=null) {
                    refreshUi();
                }

            }

            @Override
            public void onFail(String code, String text,String errorDetail) {
                dismissProgressDialog();
            }
        });
    }

    private void refreshUi() {
        // Editing is offered only when both relative fields are non-empty.
        if (TextUtils.isEmpty(customer.getCusRelativeId()) || TextUtils.isEmpty(customer.getCusRelativeName())) {
            mTvTopRight.setVisibility(View.GONE);
        }else {
            mTvTopRight.setVisibility(View.VISIBLE);
        }
        // Cleared first so a reload doesn't add the pictures a second time.
        oneLinePicturesList.reset();
        mTVCustomerName.setText(customer.getCusName());
        mCusTypeAndArea.setText(customer.getCusTypeName()+" | "+customer.getAreaName());
        // If there are pictures, the strip is shown and each URL is copied into a new PicFile of
        // type 2; with no pictures the strip is hidden.
        if (customer.getPics() != null && customer.getPics().size() > 0) {
            mRlPicList.setVisibility(View.VISIBLE);
            for (int i = 0; i < customer.getPics().size(); i++) {
                PicFile picFile = new PicFile();
                picFile.setPicType(2);
                picFile.setPicUrl(customer.getPics().get(i).getPicUrl());
                oneLinePicturesList.addPictures(picFile,70, 70,12, 15);
            }
        }else {
            mRlPicList.setVisibility(View.GONE);
        }

        // A fresh adapter on each refresh still returns the cached fragments from fragmentList,
        // and its POSITION_NONE makes the pager rebind every page.
        adapter = new DetailPageAdapter(getSupportFragmentManager(),titles);
        mViewPager.setAdapter(adapter);

        // After the tabs are linked to the pager, the tab-strip resizing is posted so it runs once
        // the tabs are laid out.
        mTabLayout.setupWithViewPager(mViewPager);
        // 设置指示器长度为内部内容的宽度
        mTabLayout.post(() -> {
            //得到tabLayout的mTabStrip属性
            Field mTabStrip = null;
            try {
                // mTabStrip and mTextView are private TabLayout fields reached by reflection. If a
                // name is absent, the exception is caught and printed, and tabs from that point on
                // keep their default sizing.
                mTabStrip = mTabLayout.getClass().getDeclaredField("mTabStrip");
                mTabStrip.setAccessible(true);

                LinearLayout mTabStripLayout = (LinearLayout) mTabStrip.get(mTabLayout);

                // Ten dp converted to pixels by Utils.dip2px; it is used as each tab's left and
                // right margin.
                int dp10 = Utils.dip2px(mContext, 10);

                for (int i = 0; i < mTabStripLayout.getChildCount(); i++) {
                    View tabView = mTabStripLayout.getChildAt(i);
                    //得到mTextView属性
                    Field mTextView = tabView.getClass().getDeclaredField("mTextView");
                    mTextView.setAccessible(true);
                    TextView mTextViewObject = (TextView) mTextView.get(tabView);
                    tabView.setPadding(0, 0, 0, 0);
                    //字多宽线就多宽，所以测量mTextView的宽度
                    int width = 0;
                    width = mTextViewObject.getWidth();
                    // A text view that hasn't been laid out reports width 0. measure(0, 0) passes
                    // UNSPECIFIED specs, so the measured width is the text's natural width.
                    if (width == 0) {
                        mTextViewObject.measure(0, 0);
                        width = mTextViewObject.getMeasuredWidth();
                    }
                    //设置tab左右间隔
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    // Each tab becomes exactly as wide as its text, with 10dp margins on both
                    // sides, so the indicator under it matches the label's width.
                    params.width = width;
                    params.leftMargin = dp10;
                    params.rightMargin = dp10;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });

        // Only the details tab receives the new customer directly; instanceof is false for an
        // empty slot.
        if (fragmentList[0]!=null && fragmentList[0] instanceof CusDetaiFragment) {
            ((CusDetaiFragment)fragmentList[0]).refreshUI(customer);
        }
    }

    class DetailPageAdapter extends FragmentPagerAdapter{
        private List<String> titles;

        public DetailPageAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        public DetailPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the cached fragment for the position, or creates and caches it; positions 0, 1
         * and 2 map to details, contacts and visits.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragmentList[position];
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new CusDetaiFragment();
                        fragmentList[position] = fragment;
                        break;
                    case 1:
                        fragment = new CusContactFragment();
                        fragmentList[position] = fragment;
                        break;
                    case 2:
                        fragment = new CusVisitFragment();
                        fragmentList[position] = fragment;
                        break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Reporting every page as changed makes the pager re-query all pages whenever the adapter
         * is notified.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    public String getCustomerId() {
        return cusId;
    }

    /**
     * Precondition: a customer has loaded. Before that, customer is null and this call throws
     * NullPointerException.
     */
    public String getCustomerName() {

        return customer.getCusName();
    }

    /**
     * super runs first so that results of requests started by child fragments, such as the visit
     * tab, are routed back to them by the support library.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both checks reload on RESULT_OK: the first handles code 80 and the switch handles
        // REQ_EDIT_CUSTOMER.
        if(resultCode == RESULT_OK){

            if(requestCode == REQUEST_CODE_EDIT_CUSINFO){
                //**返回需要刷新**//
                loadData();

            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_EDIT_CUSTOMER:
                    loadData();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
