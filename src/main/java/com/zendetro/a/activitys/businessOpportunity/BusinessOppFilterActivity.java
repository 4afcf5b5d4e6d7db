/*
 * Filter screen that collects a date range and an optional customer and returns them to its caller
 * as a RESULT_OK intent. Tapping a date field opens a date picker whose chosen date fills that
 * field and is remembered for the next time it opens. Tapping the customer field opens the
 * customer list in choose mode; the chosen customer's name is shown in the field and its id is
 * kept in the field's tag. Confirm sends the two date texts and the customer id, and Reset empties
 * the fields.
 */
package com.zendetro.a.activitys.businessOpportunity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer.CustomerListActivity;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BusinessOppFilterActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra keys for the returned dates; the customer id goes under the literal key "custom".
     */
    public static final String STARTTIME = "startTime";
    public static final String ENDTIME = "endTime";
    private Button mButtonReset;
    private Button mButtonConfirm;
    private EditText mStartTime;
    private EditText mEndTime;
    private EditText mETCustomer;
    /**
     * Last dates picked, used as each picker's starting date; null until a date is picked, in
     * which case the picker opens on today.
     */
    private GregorianCalendar mCalendarStart;
    private GregorianCalendar mCalendarEnd;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_business_opp_filter);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("筛选");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mStartTime = findViewById(R.id.start_time);
        mEndTime = findViewById(R.id.end_time);
        mButtonReset = findViewById(R.id.button_reset);
        mButtonConfirm = findViewById(R.id.button_confirm);
        mETCustomer = findViewById(R.id.choose_customer);
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mButtonReset.setOnClickListener(this);
        mButtonConfirm.setOnClickListener(this);
        mETCustomer.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.start_time:
                showDatePickDialog(1, mCalendarStart);
                break;
            case R.id.end_time:
                showDatePickDialog(2, mCalendarEnd);
                break;
            case R.id.button_reset:
                mStartTime.setText("");
                mEndTime.setText("");
                mETCustomer.setText("");
                // Reset clears the tag as well as the text, so Confirm then sends an empty
                // customer. The remembered calendars are kept, so pickers reopen on the earlier
                // dates.
                mETCustomer.setTag("");
                break;
            case R.id.button_confirm:
                Intent intent = new Intent();
                intent.putExtra(STARTTIME, mStartTime.getText().toString().trim());
                intent.putExtra(ENDTIME, mEndTime.getText().toString().trim());
                // getTag() is null until a customer is chosen or reset is pressed: no tag means no
                // customer filter.
                intent.putExtra("custom", mETCustomer.getTag() == null || TextUtils.isEmpty(mETCustomer.getTag().toString())?"":mETCustomer.getTag().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.choose_customer:
                Intent intent1=new Intent(this, CustomerListActivity.class);
                intent1.putExtra("isChooseMode",true);
                intent1.putExtra("flag",0);
                // Request code 103 is matched in onActivityResult to read the chosen customer.
                startActivityForResult(intent1,103);
                break;
            default:
                break;
        }
    }

    /**
     * type 1 writes the start date and any other value writes the end date. The calendar argument
     * only seeds the dialog's initial day.
     */
    private void showDatePickDialog(final int type, GregorianCalendar calendar) {
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, month, dayOfMonth) -> {
                    if (type == 1) {
                        // Month is the zero-based value from the picker, which is also what
                        // GregorianCalendar expects, so no adjustment is made.
                        mCalendarStart = new GregorianCalendar(year, month, dayOfMonth);
                        mStartTime.setText( DateUtils.getDateStr(mCalendarStart));
                    } else {
                        mCalendarEnd = new GregorianCalendar(year, month, dayOfMonth);
                        mEndTime.setText(DateUtils.getDateStr(mCalendarEnd));
                    }
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Lets a touch outside the dialog dismiss it without changing the field.
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==103&&resultCode==RESULT_OK){

            // The picker is expected to return a Customer under "customer"; the name is for
            // display and the id in the tag is what Confirm sends.
            Customer select = (Customer) data.getSerializableExtra("customer");

            mETCustomer.setText(select.getCusName() );
            mETCustomer.setTag(select.getCusId());

        }
    }
}
