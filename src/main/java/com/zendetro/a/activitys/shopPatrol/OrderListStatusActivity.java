/*
 * Shows a shop's orders or returns split across status tabs, with one OrderListFragment per tab in
 * a ViewPager, and applies a date filter to the tab on screen. initData trims the tab row for
 * return reports, then creates a fragment for each remaining indicator, using its tab index as the
 * list type, and wires tab taps to the pager. onPageSelected keeps the tab highlight and indicator
 * in step and copies the visible fragment's stored dates back into the drawer fields. Filter dates
 * reach the current fragment from the drawer's submit button or from OrderListFilterActivity's
 * result.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.ShopListFragmentsAdatper;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.shopPatrol.Shop;
import com.zendetro.a.fragments.shopPatrol.OrderListFragment;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class OrderListStatusActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mPager;
    private ShopListFragmentsAdatper mAdatper;
    private LinearLayout mLayoutTabs;                                   //切换tab所在的线性布局
    private LinearLayout mLayoutTabIndicators;                          //切换导航条所在的线性布局

    private Shop shop;
    private int shopPatrolOperateType;
    /**
     * Built in page order, so index i is both the tab position and the list type given to that
     * fragment.
     */
    private List<Fragment> fragments;
    private static final int REQUEST_ORDER_LIST_FILTER = 1074;

    private DrawerLayout mDrawerLayout;
    private Button mBtnFilterSubmit;
    private EditText mETFilterStartTime;
    private EditText mETFilterEndTime;

    private GregorianCalendar mCalendarStart;
    private GregorianCalendar mCalendarEnd;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_order_list_status);
    }

    @Override
    protected void initUI() {
        mPager = (ViewPager) findViewById(R.id.orderListStatus_viewPager);
        mLayoutTabs = (LinearLayout) findViewById(R.id.orderListStatus_layout_tabs);
        mLayoutTabIndicators = (LinearLayout) findViewById(R.id.orderListStatus_layout_tabIndicators);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.orderListStatus_drawerLayout);
        // Locked closed; the drawer's submit handler closes it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mETFilterStartTime = (EditText) findViewById(R.id.orderListStatus_et_filterTimeStart);
        mETFilterEndTime = (EditText) findViewById(R.id.orderListStatus_et_filterTimeEnd);
        mBtnFilterSubmit = (Button) findViewById(R.id.orderListStatus_btn_filterSubmit);
    }

    @Override
    protected void initData() {
        shop = (Shop) getIntent().getSerializableExtra("shop");
        // Gives -1 when the extra is absent; then no title is set and all tabs are kept.
        shopPatrolOperateType = getIntent().getIntExtra("operateType", -1);
        if(shopPatrolOperateType == AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT){
            mTVTopTitle.setText("订单记录");
        }else if(shopPatrolOperateType == AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT){
            mTVTopTitle.setText("退货记录");
        }

        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);

        mETFilterStartTime.setOnClickListener(this);
        mETFilterEndTime.setOnClickListener(this);
        mBtnFilterSubmit.setOnClickListener(this);

        //退货删除第二、三个tab
        if(shopPatrolOperateType == AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT){
            // Removing index 1 twice drops the original second and third children, because the
            // third shifts into index 1 after the first removal. The original fourth tab then sits
            // at index 1 and is relabelled.
            mLayoutTabs.removeViewAt(1);
            mLayoutTabs.removeViewAt(1);
            mLayoutTabIndicators.removeViewAt(1);
            mLayoutTabIndicators.removeViewAt(1);
            ((TextView)mLayoutTabs.getChildAt(1)).setText("已通过");
        }

        // The fragment count follows the indicator row. If the row held four indicators, a return
        // report would build two pages, with types 0 and 1.
        fragments = new ArrayList<>();
        for(int i = 0; i < mLayoutTabIndicators.getChildCount(); i++){
            OrderListFragment fragment = OrderListFragment.newInstance(shopPatrolOperateType, i, shop);
            fragments.add(fragment);
        }
        mAdatper = new ShopListFragmentsAdatper(getSupportFragmentManager(), fragments);
        mPager.setAdapter(mAdatper);
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(this);

        // Page 0 is shown first, so its tab starts selected and its indicator visible;
        // updateTabViews takes over on page changes.
        mLayoutTabIndicators.getChildAt(0).setVisibility(View.VISIBLE);
        mLayoutTabs.getChildAt(0).setSelected(true);
        // Loops by indicator count but indexes into the tab row, so both rows must keep the same
        // number of children.
        for(int i = 0; i < mLayoutTabIndicators.getChildCount(); i++){
            // Copied into a final local so each listener keeps its own page index.
            final int position = i;
            mLayoutTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPager.setCurrentItem(position);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.orderListStatus_btn_filterSubmit:
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                // Filters only the page on screen; other tabs keep their own filters.
                OrderListFragment fragment = (OrderListFragment) mAdatper.getItem(mPager.getCurrentItem());
                // An empty field sends "" even if a calendar remains from before clearFilter.
                fragment.loadDataWithFilter(TextUtils.isEmpty(mETFilterStartTime.getText()) ? "" : DateUtils.getDateStr(mCalendarStart), TextUtils.isEmpty(mETFilterEndTime.getText()) ? "" : DateUtils.getDateStr(mCalendarEnd));
                break;
            case R.id.orderListStatus_et_filterTimeStart:
                showDatePickDialog(1, mCalendarStart);
                break;
            case R.id.orderListStatus_et_filterTimeEnd:
                showDatePickDialog(2, mCalendarEnd);
                break;
        }
    }

    /**
     * Clears every tab's selection and hides every indicator before marking the one at postition,
     * so exactly one tab is highlighted.
     */
    private void updateTabViews(int postition){
        for(int i = 0; i < mLayoutTabIndicators.getChildCount(); i++){
            mLayoutTabs.getChildAt(i).setSelected(false);
            mLayoutTabIndicators.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        mLayoutTabs.getChildAt(postition).setSelected(true);
        mLayoutTabIndicators.getChildAt(postition).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTopRight2Clicked() {
        startActivityForResult(new Intent(this, OrderListFilterActivity.class), REQUEST_ORDER_LIST_FILTER);
    }

    @Override
    public void onPageSelected(int i) {
        updateTabViews(i);
        // Reads the fragment from the list used to build the adapter, indexed by page.
        OrderListFragment fragment = (OrderListFragment) fragments.get(i);
        HashMap<String, String> filter = fragment.getFilter();
        // Strips the time suffix from the fragment's stored values so the fields show only the
        // date. For example, a start of "<date> 00:00:00" displays as "<date>", and a missing or
        // empty value shows as empty.
        mETFilterStartTime.setText((TextUtils.isEmpty(filter.get("startTime")) ? "" : filter.get("startTime")).replaceAll(" 00:00:00", ""));
        mETFilterEndTime.setText((TextUtils.isEmpty(filter.get("endTime")) ? "" : filter.get("endTime")).replaceAll(" 23:59:59", ""));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Presets the picker from calendar, or from today when calendar is null. The chosen date
     * replaces the start calendar and field when flag is 1 and the end ones otherwise, with the
     * zero-based month passed straight through.
     */
    public void showDatePickDialog(final int flag, GregorianCalendar calendar){
        if(calendar == null){
            calendar = new GregorianCalendar();
        }
        DatePickerDialog dialog = new DatePickerDialog(this,  new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                if(flag == 1){
                    mCalendarStart = new GregorianCalendar(year, month, day);
                    mETFilterStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                }else{
                    mCalendarEnd = new GregorianCalendar(year, month, day);
                    mETFilterEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Clears only the displayed dates; the calendars and the fragments' filters are untouched.
     */
    public void clearFilter(){
        mETFilterStartTime.setText("");
        mETFilterEndTime.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_ORDER_LIST_FILTER && resultCode == Activity.RESULT_OK){
            String startTime = data.getStringExtra("startTime");
            String endTime = data.getStringExtra("endTime");
            OrderListFragment fragment = (OrderListFragment) mAdatper.getItem(mPager.getCurrentItem());
            // Values go to the fragment as returned. OrderListFilterActivity's confirm path puts
            // both extras, trimmed, so an empty field arrives as an empty string.
            fragment.loadDataWithFilter(startTime, endTime);
        }
    }
}
