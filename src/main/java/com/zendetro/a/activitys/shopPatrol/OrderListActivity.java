/*
 * Shows one order list for a shop in a single OrderListFragment and lets the user narrow it by a
 * start and end date. initData reads the shop and operate type from the launching intent, sets the
 * title, picks the fragment's list type and installs the fragment. Dates can come from the drawer
 * fields, filled through showDatePickDialog, or from OrderListFilterActivity, which the top-right
 * icon starts; both paths end in fragment.loadDataWithFilter. initData uses the views that initUI
 * looks up, so initUI must run first.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.shopPatrol.Shop;
import com.zendetro.a.fragments.shopPatrol.OrderListFragment;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class OrderListActivity extends BaseActivity {

    private Shop shop;
    private int shopPatrolOperateType;
    private OrderListFragment fragment;
    /**
     * Request code that onActivityResult matches to recognise the filter screen's reply.
     */
    private static final int REQUEST_ORDER_LIST_FILTER = 1075;

    private DrawerLayout mDrawerLayout;
    private Button mBtnSumit;
    private EditText mETFilterStartTime;
    private EditText mETFilterEndTime;

    /**
     * Dates last picked in the dialogs. They preset the next dialog and are formatted on submit,
     * and stay null until a date is picked.
     */
    private GregorianCalendar mCalendarStart;
    private GregorianCalendar mCalendarEnd;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_order_list);
    }

    @Override
    protected void initUI() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.orderList_drawerLayout);
        // Locked closed so the filter drawer cannot be swiped open; the submit handler closes it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mETFilterStartTime = (EditText) findViewById(R.id.orderList_et_filterTimeStart);
        mETFilterEndTime = (EditText) findViewById(R.id.orderList_et_filterTimeEnd);
        mBtnSumit = (Button) findViewById(R.id.orderList_btn_filterSubmit);
    }

    @Override
    protected void initData() {
        shop = (Shop) getIntent().getSerializableExtra("shop");
        // Gives -1 when the extra is missing, which matches neither case below, so the title is
        // left unchanged and type stays 0.
        shopPatrolOperateType = getIntent().getIntExtra("operateType", -1);
        // List type handed to the fragment: 2 for arrival-of-goods reports, 0 otherwise.
        int type = 0;
        switch (shopPatrolOperateType){
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT:
                mTVTopTitle.setText("销量记录");
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_ARRIVAL_OF_GOODS_REPORT:
                mTVTopTitle.setText("到货列表");
                type = 2;
                break;
        }
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.screening);

        mETFilterStartTime.setOnClickListener(this);
        mETFilterEndTime.setOnClickListener(this);
        mBtnSumit.setOnClickListener(this);
        fragment = OrderListFragment.newInstance(shopPatrolOperateType, type, shop);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so the content container holds just this fragment.
        transaction.replace(R.id.orderList_layout_content, fragment);
        transaction.commit();
    }


    @Override
    public void onClick(View view) {
        // Calls the inherited handler first, then handles this screen's own views by id.
        super.onClick(view);
        switch (view.getId()){
            case R.id.orderList_btn_filterSubmit:
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                // An empty field yields "" instead of a formatted calendar, so a calendar left
                // over from before clearFilter is ignored; a non-empty field means onDateSet has
                // set the matching calendar.
                fragment.loadDataWithFilter(TextUtils.isEmpty(mETFilterStartTime.getText()) ? "" : DateUtils.getDateStr(mCalendarStart), TextUtils.isEmpty(mETFilterEndTime.getText()) ? "" : DateUtils.getDateStr(mCalendarEnd));
                break;
            case R.id.orderList_et_filterTimeStart:
                // Flag 1 targets the start field; any other flag targets the end field.
                showDatePickDialog(1, mCalendarStart);
                break;
            case R.id.orderList_et_filterTimeEnd:
                showDatePickDialog(2, mCalendarEnd);
                break;
        }
    }

    @Override
    protected void onTopRight2Clicked() {
        startActivityForResult(new Intent(this, OrderListFilterActivity.class), REQUEST_ORDER_LIST_FILTER);
    }

    /**
     * Opens a date picker preset to calendar, or to today when it is null. On confirm it stores a
     * new calendar and writes its formatted text into the field chosen by flag. DatePicker months
     * are zero-based like GregorianCalendar's, so picking March arrives as month 2 and is passed
     * on unchanged.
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
        // Touching outside dismisses the dialog without calling onDateSet, so the field and
        // calendar stay as they were.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Empties only the text fields; the calendars keep their values and still preset the next
     * dialog.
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
            // A null or empty value becomes "" before it reaches the fragment.
            fragment.loadDataWithFilter((TextUtils.isEmpty(startTime) ? "" : startTime), (TextUtils.isEmpty(endTime) ? "" : endTime));
        }
    }
}
