/*
 * Form for a new overtime request. The user picks one of two fixed types, start and end times, a
 * length and a reason, plus approvers through ChooseApproverView. Picking either time runs
 * onTimeSelected, which clears the just-picked time if it is later than, equal to, or on a
 * different day from the other. Otherwise it writes a computed length into the length field.
 * Submit checks each field's verify and then the approvers, disables the button and posts the
 * form; either reply re-enables it, and success returns RESULT_OK and closes. Approver choices
 * come back through onActivityResult into ChooseApproverView.
 */
package com.zendetro.a.activitys.apply;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendetro.a.activitys.apply2.ChooseApproverView;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.apply.ApprovalPerson;
import com.zendetro.a.beans.apply.OvertimeType;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.CustomTimePickView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * desc : 加班申请 新增
 */
public class OverTimeApplyAddActivity extends BaseActivity implements CustomTimePickView.OnTimeSelectedListener {


    private Button mBtnSave;// 保存
    private Button mBtnSubmit;// 提交

    private TextView mTvTopRight;// 右上角
    private ChooseApproverView mChooseApproverView;// 选择审批人
    private ApprovalPerson approval;
    private TextView mTVApprovalPerson;// 审批人
    private CustomEditTextView mViewOvertimeLength;// 加班时长
    private CustomTextFieldView mViewOvertimeReason;// 加班事由
    private CustomSingleChoiceView<OvertimeType> singleChoiceView;
    private CustomTimePickView mViewStartTime;
    private CustomTimePickView mViewEndTime;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_overtime_apply_add);
    }


    @Override
    protected void initUI() {
        singleChoiceView = findViewById(R.id.addOvertimeApply_view_type);
        singleChoiceView.updateViewSettings(true, true);
        singleChoiceView.setTitle("加班类型");

        mViewStartTime = findViewById(R.id.addOvertimeApply_view_startTime);
        mViewStartTime.updateViewSettings(true, true);
        mViewStartTime.setTitle("开始时间");
        mViewStartTime.setMode(3);
        // Both pickers report to this activity's onTimeSelected, which checks the pair whenever
        // either one changes.
        mViewStartTime.setOnTimeSelectedListener(this);

        mViewEndTime = findViewById(R.id.addOvertimeApply_view_endTime);
        mViewEndTime.updateViewSettings(true, true);
        mViewEndTime.setTitle("结束时间");
        mViewEndTime.setMode(3);
        mViewEndTime.setOnTimeSelectedListener(this);

        mViewOvertimeLength = (CustomEditTextView) findViewById(R.id.addOvertimeApply_view_leaveDays);
        mViewOvertimeLength.updateViewSettings(true, true, 5);
        mViewOvertimeLength.setTitle("加班时长");

        mViewOvertimeReason = (CustomTextFieldView) findViewById(R.id.addOvertimeApply_view_leaveReason);
        mViewOvertimeReason.updateViewSettings(true, true, true);
        mViewOvertimeReason.setTitle("加班事由");
        mViewOvertimeReason.setLlRemarkVisiblityVisible();
        mViewOvertimeReason.setMaxCount(255);


        mTVApprovalPerson = findViewById(R.id.addOvertimeApply_tv_approval);
        mTVApprovalPerson.setOnClickListener(this);

        mBtnSave = (Button) findViewById(R.id.addOvertimeApply_btn_save);
        mBtnSave.setOnClickListener(this);

        mBtnSubmit = (Button) findViewById(R.id.addOvertimeApply_btn_submit);
        mBtnSubmit.setOnClickListener(this);

        mTVTopTitle.setText("加班申请");
        mIVTopLeft.setVisibility(View.VISIBLE);

        mChooseApproverView = findViewById(R.id.choose_approver);
        // The approver chooser is given apply type "4" and marked required; its verify result
        // gates submission in onClick.
        mChooseApproverView.setApplyType("4");
        mChooseApproverView.setCheckContactName("选择审批人");
        mChooseApproverView.setRequired(true);
    }

    /**
     * Type options filled in initData with ids "1" and "2"; doSubmit sends the chosen option's id
     * as overtimeType.
     */
    List<OvertimeType> overtimeTypeList = new ArrayList<OvertimeType>();

    @Override
    protected void initData() {

        OvertimeType overtimeType1 = new OvertimeType("公司加班", "1");
        OvertimeType overtimeType2 = new OvertimeType("外出加班", "2");
        overtimeTypeList.add(overtimeType1);
        overtimeTypeList.add(overtimeType2);
        singleChoiceView.setDataList(overtimeTypeList, false);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.addOvertimeApply_btn_submit:
                // The && chain stops at the first field whose verify fails, so later fields are
                // not checked on that click. The approver check runs only after all five pass and
                // shows its own toast.
                if (singleChoiceView.verify()
                        && mViewStartTime.verify()
                        && mViewEndTime.verify()
                        && mViewOvertimeLength.verify()
                        && mViewOvertimeReason.verify()) {
                    if (mChooseApproverView.verify()) {
                        // Disabled before the request so repeated taps cannot post the form twice;
                        // both onSuccess and onFail turn it back on.
                        mBtnSubmit.setClickable(false);
                        doSubmit();
                    } else {
                        showShortToast("请选择审批人");
                    }

                }
                break;

        }
    }


    private void doSubmit() {

        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("overtimeType", singleChoiceView.getChoosedData().getId());
        // ":00" is appended to each picker value before it is sent, for both startDate and
        // endDate.
        map.put("startDate", mViewStartTime.getValue()+":00");
        map.put("endDate",  mViewEndTime.getValue()+":00");
        map.put("overtimeTimer", mViewOvertimeLength.getValue());
        map.put("overtimeReason", mViewOvertimeReason.getValue());
        // insertDate is the device's current time at submission, formatted as "yyyy-MM-dd
        // HH:mm:ss".
        map.put("insertDate", DateUtils.getNowTimeStr("yyyy-MM-dd HH:mm:ss"));
        // Approver ids are joined into one comma-separated string in the order the chooser lists
        // them.
        map.put("approval", getApprovalString(mChooseApproverView.getContactList()));
        parameter.setData(map);

        NetworkUtil.getInstance().post("mobileOverTime_addOverTime.do", parameter, new NetworkCallBack() {

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                mBtnSubmit.setClickable(true);
                showShortToast("申请提交成功");

                // RESULT_OK lets the screen that started this one react to the new request after
                // finish().
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在提交...", false);
            }

            @Override
            public void onFail(String errCode, String errMsg, String result) {
                dismissProgressDialog();
                mBtnSubmit.setClickable(true);
                if ("1000".equals(errCode)) {
                    showLoginConflictDialog(errMsg);
                } else {
                    showShortToast(errMsg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the approver picker's request code is forwarded; other
        // results are left to super alone.
        if (requestCode == mChooseApproverView.requestCodeApprover && resultCode == RESULT_OK) {
            mChooseApproverView.addApprover(mChooseApproverView.requestCodeApprover, RESULT_OK, data);
        }
    }

    @Override
    public void onTimeSelected(View view, int mode, GregorianCalendar date) {
        // Nothing is checked until both times are set. On any conflict only the picker that fired,
        // passed as view, is cleared, so the other choice is kept.
        if (null != mViewStartTime.getDate() && null != mViewEndTime.getDate()) {
            if (mViewStartTime.getDate().after(mViewEndTime.getDate())) {
                if (view == mViewStartTime) {
                    showShortToast("开始时间不能晚于结束时间");
                    mViewStartTime.setDate(null);
                } else {
                    showShortToast("结束时间不能早于开始时间");
                    mViewEndTime.setDate(null);
                }
            } else if (!TextUtils.isEmpty(mViewStartTime.getValue()) && !TextUtils.isEmpty(mViewEndTime.getValue()) && mViewStartTime.getValue().equals(mViewEndTime.getValue())) {
                if (view == mViewStartTime) {
                    showShortToast("开始时间不能等于结束时间");
                    mViewStartTime.setDate(null);
                } else {
                    showShortToast("结束时间不能等于开始时间");
                    mViewEndTime.setDate(null);
                }
            } else {
                // 同年同日
                final GregorianCalendar startTime = mViewStartTime.getDate();
                final GregorianCalendar endTime = mViewEndTime.getDate();
                int startYear = startTime.get(Calendar.YEAR);
                int startDay = startTime.get(Calendar.DAY_OF_YEAR);
                int endYear = endTime.get(Calendar.YEAR);
                int endDay = endTime.get(Calendar.DAY_OF_YEAR);
                // Both year and day-of-year must match; comparing day-of-year alone would accept
                // the same date in different years.
                if (startYear != endYear) {
                    if (view == mViewStartTime) {
                        showShortToast("开始时间与结束时间必须在同一天");
                        mViewStartTime.setDate(null);
                    } else {
                        showShortToast("开始时间与结束时间必须在同一天");
                        mViewEndTime.setDate(null);
                    }
                    return;
                }

                if (startDay != endDay) {
                    if (view == mViewStartTime) {
                        showShortToast("开始时间与结束时间必须在同一天");
                        mViewStartTime.setDate(null);
                    } else {
                        showShortToast("开始时间与结束时间必须在同一天");
                        mViewEndTime.setDate(null);
                    }
                    return;
                }

                // 计算加班时间
                long ms = mViewEndTime.getDate().getTimeInMillis() - mViewStartTime.getDate().getTimeInMillis();
                long min = ms / 60000;// 总分钟数
                long hour = min / 60;// 总小时
                long minute = min % 60;// 剩余分钟
                double day = 0;
                // Leftover minutes map to bands rather than a fraction of an hour: 0 adds nothing,
                // 1–20 adds 0.3, 21–40 adds 0.6 and 41–59 adds 1. For example, 2 h 50 min becomes
                // "3.0".
                if (minute == 0) {
                } else if (minute <= 20) {
                    day = 0.3;
                } else if (minute > 20 && minute <= 40) {
                    day = 0.6;
                } else {
                    day = 1;
                }


                // Adding the double turns the result into text such as "2.0" even for whole hours;
                // the user can still edit the field before submitting.
                mViewOvertimeLength.setValue(hour + day + "");
            }
        }
    }


    /**
     * Joins the ids with commas and no trailing separator, so three people with ids A, B and C
     * give "A,B,C", and an empty list gives "".
     */
    private String getApprovalString(List<ApprovalPerson> approvalList) {
        StringBuilder builder = new StringBuilder();
        for (ApprovalPerson approvalPerson : approvalList) {
            builder.append(approvalPerson.getId());

            if (approvalList.indexOf(approvalPerson) != (approvalList.size() - 1)) {
                builder.append(",");
            }
        }

        return builder.toString();
    }
}
