/*
 * Collects visit-search criteria and hands them back to the calling screen as intent extras: a
 * customer picked through CustomerListActivity, a typed visit count, and a date range. The date
 * range comes either from the four preset buttons (1, 3 or 6 months back to today, or "all", which
 * clears it) or from a date picker, and both paths write the calendar fields and the start/end
 * text views together. On search, the criteria are validated through the text views rather than
 * the calendars. Each criterion is sent as a string extra only when it is set, and the screen then
 * finishes.
 */
package com.zendetro.a.activitys.customer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.GregorianCalendar;

/**
 * 拜访搜索界面
 */
public class VisitSearchActivity extends BaseActivity
{

    /**
     * Set only in onActivityResult when a customer comes back; null means the search carries no
     * "customer" extra.
     */
    private Customer mChoosedCus;
    /**
     * Matched in onActivityResult to recognise the customer picker's reply.
     */
    private static final int REQUEST_CODE_CHOOSE_CUSTOMER = 0x31;
    // 搜索组件相关
    private TextView mTVCusName; // 或搜索的客户名称
    /**
     * Read as raw text at search time and sent unparsed as the "count" extra, so any number
     * checking is left to the receiver.
     */
    private EditText mETVisitCount; // 或搜索的拜访次数
    /**
     * 开始日期
     */
    private TextView mTVStartTime;
    /**
     * 结束日期
     */
    private TextView mTVEndTime;
    /**
     * 1个月
     */
    private TextView mTVChoose1Mon;
    /**
     * 3个月
     */
    private TextView mTVChoose3Mon;
    /**
     * 6个月
     */
    private TextView mTVChoose6Mon;
    /**
     * 全部
     */
    private TextView mTVChooseAll;

    /**
     * Seeds the date picker's initial date; null after "all", so the picker then opens on today.
     * The search step checks the text views, not these calendars.
     */
    private GregorianCalendar mCalendarStart; // 或搜索的拜访时间
    private GregorianCalendar mCalendarEnd; // 或搜索的拜访时间
    /**
     * 搜索按钮
     */
    private Button mBtnSearch;

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.n_activity_visit_search);
    }

    @Override
    protected void initUI()
    {
        mTVCusName = (TextView) findViewById(R.id.visitSearch_tv_cusName);
        // Each clickable view routes to this activity's onClick; the visit count field has no
        // listener because it is only read when searching.
        mTVCusName.setOnClickListener(this);
        mTVStartTime = (TextView) findViewById(R.id.visitSearch_tv_startTime);
        mTVStartTime.setOnClickListener(this);
        mTVEndTime = (TextView) findViewById(R.id.visitSearch_tv_endTime);
        mTVEndTime.setOnClickListener(this);
        mTVChoose1Mon = (TextView) findViewById(R.id.visitSearch_tv_timeChoose1Mon);
        mTVChoose1Mon.setOnClickListener(this);
        mTVChoose3Mon = (TextView) findViewById(R.id.visitSearch_tv_timeChoose3Mon);
        mTVChoose3Mon.setOnClickListener(this);
        mTVChoose6Mon = (TextView) findViewById(R.id.visitSearch_tv_timeChoose6Mon);
        mTVChoose6Mon.setOnClickListener(this);
        mTVChooseAll = (TextView) findViewById(R.id.visitSearch_tv_timeChooseAll);
        mTVChooseAll.setOnClickListener(this);
        mETVisitCount = (EditText) findViewById(R.id.visitSearch_et_visitCount);
        mBtnSearch = (Button) findViewById(R.id.visitSearch_btn_search);
        mBtnSearch.setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("拜访搜索");
    }

    @Override
    public void onClick(View v)
    {
        // The base class gets the click first, then the switch handles this screen's own views.
        super.onClick(v);
        switch (v.getId())
        {
        case R.id.visitSearch_tv_cusName: // 客户
            Intent i = new Intent(this, CustomerListActivity.class);
            i.putExtra("flag", 0);
            i.putExtra("isChooseMode", true); // 与客户管理模块区分开
            startActivityForResult(i, REQUEST_CODE_CHOOSE_CUSTOMER);
            break;
        case R.id.visitSearch_tv_startTime:
            // Tag 1 makes the picker write the start date; tag 2 (any value other than 1) writes
            // the end date.
            showDatePickDialog(1, mCalendarStart);
            break;
        case R.id.visitSearch_tv_endTime:
            showDatePickDialog(2, mCalendarEnd);
            break;
        case R.id.visitSearch_tv_timeChoose1Mon:
            // The preset runs from one month before now to now; Calendar.add clamps the day, so 31
            // March goes back to 28 or 29 February.
            mCalendarStart = new GregorianCalendar();
            mCalendarStart.add(GregorianCalendar.MONTH, -1);
            mCalendarEnd = new GregorianCalendar();
            mTVStartTime.setText(DateUtils.getDateStr(mCalendarStart));
            mTVEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
            // Only the chosen preset is coloured blue_sky and the other three gray_dark, so the
            // colours always mark the last preset pressed.
            mTVChoose1Mon.setTextColor(getResources().getColor(R.color.blue_sky));
            mTVChoose3Mon.setTextColor(getResources().getColor(R.color.gray_dark));
            mTVChoose6Mon.setTextColor(getResources().getColor(R.color.gray_dark));
            mTVChooseAll.setTextColor(getResources().getColor(R.color.gray_dark));
            break;
        case R.id.visitSearch_tv_timeChoose3Mon:
            mCalendarStart = new GregorianCalendar();
            mCalendarStart.add(GregorianCalendar.MONTH, -3);
            mCalendarEnd = new GregorianCalendar();
            mTVStartTime.setText(DateUtils.getDateStr(mCalendarStart));
            mTVEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
            mTVChoose1Mon.setTextColor(getResources().getColor(R.color.gray_dark));
            mTVChoose3Mon.setTextColor(getResources().getColor(R.color.blue_sky));
            mTVChoose6Mon.setTextColor(getResources().getColor(R.color.gray_dark));
            mTVChooseAll.setTextColor(getResources().getColor(R.color.gray_dark));
            break;
        case R.id.visitSearch_tv_timeChoose6Mon:
            mCalendarStart = new GregorianCalendar();
            mCalendarStart.add(GregorianCalendar.MONTH, -6);
            mCalendarEnd = new GregorianCalendar();
            mTVStartTime.setText(DateUtils.getDateStr(mCalendarStart));
            mTVEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
            mTVChoose1Mon.setTextColor(getResources().getColor(R.color.gray_dark));
            mTVChoose3Mon.setTextColor(getResources().getColor(R.color.gray_dark));
            mTVChoose6Mon.setTextColor(getResources().getColor(R.color.blue_sky));
            mTVChooseAll.setTextColor(getResources().getColor(R.color.gray_dark));
            break;
        case R.id.visitSearch_tv_timeChooseAll:
            // Clearing both calendars and texts means the search sends no date extras, and with no
            // customer or count either, the search just closes the screen.
            mCalendarStart = null;
            mCalendarEnd = null;
            mTVStartTime.setText("");
            mTVEndTime.setText("");
            mTVChoose1Mon.setTextColor(getResources().getColor(R.color.gray_dark));
            mTVChoose3Mon.setTextColor(getResources().getColor(R.color.gray_dark));
            mTVChoose6Mon.setTextColor(getResources().getColor(R.color.gray_dark));
            mTVChooseAll.setTextColor(getResources().getColor(R.color.blue_sky));
            break;
        case R.id.visitSearch_btn_search:
            // With no criterion at all the screen finishes without calling setResult, so the
            // caller gets no extras.
            if (mChoosedCus == null && // 这些参数必须要有一个被选择了
                    TextUtils.isEmpty(mETVisitCount.getText().toString())
                    && TextUtils.isEmpty(mTVStartTime.getText().toString())
                    && TextUtils.isEmpty(mTVEndTime.getText().toString()))
            {
                finish();
                return;
            }
            // A range needs both ends: with only an end date, a toast is shown and the screen
            // stays open.
            if (TextUtils.isEmpty(mTVStartTime.getText().toString()) // 如果结束时间存在，开始时间也要存在
                    && (!TextUtils.isEmpty(mTVEndTime.getText().toString())))
            {
                showShortToast("请选择开始时间");
                return;
            }
            if ((!TextUtils.isEmpty(mTVStartTime.getText().toString())) // 如果开始时间存在，结束时间也要存在
                    && TextUtils.isEmpty(mTVEndTime.getText().toString()))
            {
                showShortToast("请选择结束时间");
                return;

            }
            // Extras are added only for criteria that are set, so the caller must treat a missing
            // key as "no filter"; dates travel as the DateUtils.getDateStr strings shown on
            // screen, not as calendars.
            Intent intentResult = new Intent();
            if (mChoosedCus != null)
                intentResult.putExtra("customer", mChoosedCus);
            if (!TextUtils.isEmpty(mETVisitCount.getText().toString()))
                intentResult.putExtra("count", mETVisitCount.getText().toString());
            if (!TextUtils.isEmpty(mTVStartTime.getText()))
                intentResult.putExtra("startDate", mTVStartTime.getText().toString());
            if (!TextUtils.isEmpty(mTVEndTime.getText()))
                intentResult.putExtra("endDate", mTVEndTime.getText().toString());
            setResult(RESULT_OK, intentResult);
            finish();
            break;
        }
    }

    /**
     * 查询条件时间的选择控件
     *
     * @param tag 1 为开始时间，其他为结束时间
     * @param calendar 初始日期，为空时取当前日期
     */
    public void showDatePickDialog(final int tag,
                                   final GregorianCalendar calendar)
    {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        GregorianCalendar cal = calendar;
        // A null calendar (nothing chosen yet, or after "all") opens the picker on the current
        // date.
        if (cal == null)
            cal = new GregorianCalendar();
        // DatePickerDialog and Calendar.MONTH both count months from zero, so the values pass
        // through unchanged; March is 2 on both sides.
        DatePickerDialog dialog = new DatePickerDialog(this,
                // 绑定监听器
                new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth)
                    {
                        System.out.println(">>>>>>>>>>>>>>>");
                        // A picked date does not change the preset colours, so a preset can stay
                        // highlighted after its dates were edited by hand.
                        if (tag == 1)
                        {
                            // The three-argument constructor builds midnight of the picked day.
                            mCalendarStart = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                            mTVStartTime.setText(DateUtils.getDateStr(mCalendarStart));
                        }
                        else
                        {
                            mCalendarEnd = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                            mTVEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                        }
                    }
                }
                // 设置初始日期
                , cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH),
                cal.get(GregorianCalendar.DAY_OF_MONTH));
        // Touching outside closes the dialog without calling onDateSet, leaving the previous date
        // in place.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful customer pick counts; a cancelled picker leaves any earlier choice
        // untouched.
        if (requestCode == REQUEST_CODE_CHOOSE_CUSTOMER && resultCode == RESULT_OK)
        {
            Customer cus = (Customer) data.getSerializableExtra("customer");
            // A result without a "customer" extra also keeps the previous choice.
            if (cus != null)
            {
                mChoosedCus = cus;
                mTVCusName.setText(cus.getCusName());
            }
        }
    }
}
