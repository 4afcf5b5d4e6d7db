/*
 * Collects a same-day outing request and posts it to mobileOut_outApplySave.do. The request
 * consists of two time pickers, an hours field, a reason field and a ChooseApproverView. Each
 * picker's listener checks a new pick against the other side's last accepted time, held in
 * startDate and endDate. When both times fall on one day, the listener writes the span into
 * duration and the hours field. onClick verifies every input and that the typed hours lie above
 * zero and not above duration before calling doSubmit. The screen returns RESULT_OK to its caller
 * only after the server accepts, and onActivityResult forwards approver picks back into
 * ChooseApproverView.
 */
package com.zendetro.a.activitys.apply;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendetro.a.activitys.apply2.ChooseApproverView;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.apply.ApprovalPerson;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.CustomTimePickView;
import com.zendetro.wqzs.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 单独外出申请
 */

public class OutApplyAddActivity extends BaseActivity {

    // UI
    private CustomTimePickView mTPStartTime; // 开始时间
    /**
     * End picker; its listener mirrors the start picker's rules with the comparison reversed.
     */
    private CustomTimePickView mTPEndTime;   // 结束时间
    /**
     * Hours the user types; it is prefilled with the computed span and may be lowered but not
     * raised above it.
     */
    private CustomEditTextView mETDurationHour;// 外出时长

    private CustomTextFieldView mETOutReason; // 外出理由

    private TextView mTVApprovalPerson; // 审批人
    private Button mBtnCommit;  // 提交

    /**
     * Span from DateUtils.calculateDurationHours over the accepted start and end; written only
     * when a pick passes every check and used in onClick as the upper bound for the typed hours.
     */
    private String duration;

    /**
     * Last accepted picks; a rejected pick restores its picker to one of these, or clears the
     * picker if nothing was accepted on that side yet.
     */
    private Date startDate, endDate;

    private ApprovalPerson approval; // 选择的审批人
    private ChooseApproverView mChooseApproverView;
    private TextView mTvTopRight;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_out_apply_add);
    }

    @Override
    protected void initUI() {
        mTPStartTime = (CustomTimePickView) findViewById(R.id.addOutApply_view_startTime);
        mTPEndTime = (CustomTimePickView) findViewById(R.id.addOutApply_view_endTime);
        mETDurationHour = (CustomEditTextView) findViewById(R.id.addOutApply_view_durationHour);

        mETOutReason = (CustomTextFieldView) findViewById(R.id.addOutApply_view_applyMatter);


        mTVApprovalPerson = (TextView) findViewById(R.id.addOutApply_tv_approval);
        mTVApprovalPerson.setOnClickListener(this);

        mTVTopTitle.setText("外出申请");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mBtnCommit = (Button) findViewById(R.id.addOutApply_btn_submit);
        mBtnCommit.setOnClickListener(this);

        mChooseApproverView = (ChooseApproverView) findViewById(R.id.choose_approver);
        // Configured as required; onClick reads a failed verify() on this view as no approver
        // chosen.
        mChooseApproverView.setApplyType("4");
        mChooseApproverView.setCheckContactName("选择审批人");
        mChooseApproverView.setRequired(true);
    }

    @Override
    protected void initData() {
        mTPStartTime.updateViewSettings(true, true);
        mTPStartTime.setTitle("开始时间");
        mTPStartTime.setMode(3);

        // While no end time is accepted, any start is taken as is. Once an end exists, the new
        // start must differ from it, be strictly earlier and fall on the same calendar day;
        // otherwise a toast names the failed rule and the picker is reset.
        mTPStartTime.setOnTimeSelectedListener((v, millis, date) -> {
            Date d = date.getTime();
            String month = String.format("%02d", (date.get(Calendar.MONTH) + 1));
            String day = String.format("%02d", date.get(Calendar.DATE));
            String hour = String.format("%02d", date.get(Calendar.HOUR_OF_DAY));
            String minute = String.format("%02d", date.get(Calendar.MINUTE));
            String time = date.get(Calendar.YEAR) + "-" + month + "-" + day
                    + " " + hour + ":" + minute;
            if (d != null) {
                if (endDate == null) {
                    mTPStartTime.setDate(date);
                    startDate = d;
                } else {
                    // Equality is tested on the two pickers' text values, not on the Date objects,
                    // and is checked before the ordering test.
                    if (mTPStartTime.getValue().equals(mTPEndTime.getValue())) {
                        showShortToast("开始时间不能等于结束时间");
                        if (startDate == null) {
                            mTPStartTime.setDate(null);
                        } else {
                            GregorianCalendar g = new GregorianCalendar();
                            g.setTime(startDate);
                            mTPStartTime.setDate(g);
                        }
                    } else {
                        // Strictly earlier only; an identical instant goes to the "must be
                        // earlier" branch.
                        if (d.compareTo(endDate) < 0) {
                            GregorianCalendar g = new GregorianCalendar();
                            g.setTime(endDate);
                            // Same day means equal YEAR and equal DAY_OF_YEAR: 09:00 and 17:00 on
                            // day 120 pass, while 23:00 on day 120 and 01:00 on day 121 fail even
                            // though they are only two hours apart.
                            int y1 = date.get(Calendar.YEAR);
                            int m1 = date.get(Calendar.DAY_OF_YEAR);
                            int y2 = g.get(Calendar.YEAR);
                            int m2 = g.get(Calendar.DAY_OF_YEAR);
                            if (y1 == y2 && m1 == m2) {
                                mTPStartTime.setDate(date);
                                // Start comes first and end second; the resulting string is both
                                // shown in the hours field and kept in duration for the submit
                                // check.
                                duration = DateUtils.calculateDurationHours(date, g);
                                mETDurationHour.setValue(duration);
                                startDate = d;
                            } else {
                                showShortToast("开始时间与结束时间必须在同一天");
                                if (startDate == null) {
                                    mTPStartTime.setDate(null);
                                } else {
                                    GregorianCalendar g2 = new GregorianCalendar();
                                    g2.setTime(startDate);
                                    mTPStartTime.setDate(g2);
                                }
                            }
                        } else {
                            showShortToast("开始时间必须早于结束时间");
                            if (startDate == null) {
                                mTPStartTime.setDate(null);
                            } else {
                                GregorianCalendar g = new GregorianCalendar();
                                g.setTime(startDate);
                                mTPStartTime.setDate(g);
                            }
                        }
                    }
                }
            } else {
                showShortToast("请重新选择开始时间");
            }
        });

        mTPEndTime.updateViewSettings(true, true);
        mTPEndTime.setTitle("结束时间");
        mTPEndTime.setMode(3);

        mTPEndTime.setOnTimeSelectedListener((v, millis, date) -> {
            Date d = date.getTime();
            String month = String.format("%02d", (date.get(Calendar.MONTH) + 1));
            String day = String.format("%02d", date.get(Calendar.DATE));
            String hour = String.format("%02d", date.get(Calendar.HOUR_OF_DAY));
            String minute = String.format("%02d", date.get(Calendar.MINUTE));
            String time = date.get(Calendar.YEAR) + "-" + month + "-" + day
                    + " " + hour + ":" + minute;
            if (d != null) {
                // With no accepted start, any end is taken and no duration is computed yet; the
                // span appears once a valid start is picked against it.
                if (startDate == null) {
                    endDate = d;
                    mTPEndTime.setDate(date);
                } else {
                    if (mTPEndTime.getValue().equals(mTPStartTime.getValue())) {
                        showShortToast("开始时间不能等于结束时间");
                        if (endDate == null) {
                            mTPEndTime.setDate(null);
                        } else {
                            GregorianCalendar g = new GregorianCalendar();
                            g.setTime(endDate);
                            mTPEndTime.setDate(g);
                        }
                    } else {
                        // The accepted start must be strictly before the new end, and the same-day
                        // test below uses the same YEAR and DAY_OF_YEAR rule as the start
                        // listener.
                        if (startDate.compareTo(d) < 0) {
                            GregorianCalendar g = new GregorianCalendar();
                            g.setTime(startDate);
                            int y1 = g.get(Calendar.YEAR);
                            int m1 = g.get(Calendar.DAY_OF_YEAR);
                            int y2 = date.get(Calendar.YEAR);
                            int m2 = date.get(Calendar.DAY_OF_YEAR);
                            if (y1 == y2 && m1 == m2) {
                                mTPEndTime.setDate(date);
                                duration = DateUtils.calculateDurationHours(g, date);
                                mETDurationHour.setValue(duration);
                                endDate = d;
                            } else {
                                showShortToast("开始时间与结束时间必须在同一天");
                                if (endDate == null) {
                                    mTPEndTime.setDate(null);
                                } else {
                                    GregorianCalendar g2 = new GregorianCalendar();
                                    g2.setTime(endDate);
                                    mTPEndTime.setDate(g2);
                                }
                            }
                        } else {
                            showShortToast("结束时间必须晚于开始时间");
                            if (endDate == null) {
                                mTPEndTime.setDate(null);
                            } else {
                                GregorianCalendar g = new GregorianCalendar();
                                g.setTime(endDate);
                                mTPEndTime.setDate(g);
                            }
                        }
                    }
                }
            } else {
                // Unlike the start listener, a null date here also clears the picker after the
                // toast.
                showShortToast("请重新选择结束时间");
                mTPEndTime.setDate(null);
            }
        });

        // Duration, hour and reason inputs are configured here rather than in initUI; both time
        // pickers are also titled and put into the same mode.
        mETDurationHour.updateViewSettings(true, true, 5, true);
        mETDurationHour.setTitle("时长(小时)");
        mETDurationHour.setMaxCount(2);
        mETDurationHour.setAfterDot(1);

        mETOutReason.updateViewSettings(true, true, true);
        mETOutReason.setTitle("外出事由");
        mETOutReason.setLlRemarkVisiblityVisible();
        mETOutReason.setMaxCount(255);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addOutApply_btn_submit: {
                // Fields are checked in screen order, and the && chain stops at the first verify()
                // that fails, so later fields are not checked in that pass.
                if (mTPStartTime.verify() && mTPEndTime.verify() && mETDurationHour.verify() && mETOutReason.verify()) {
                    boolean approver = mChooseApproverView.verify();
                    if(!approver){
                        showShortToast("请选择审批人");
                        return;
                    }else if (Double.parseDouble(mETDurationHour.getValue()) > Double.parseDouble(duration)) {
                        showShortToast("时长超出时间范围");
                    } else if (Double.parseDouble(mETDurationHour.getValue()) <= 0) {
                        showShortToast("时长不能为0");
                    } else {
                        // Tapping is disabled before the request so the application cannot be
                        // posted twice; onSuccess and onFail both turn it back on.
                        mBtnCommit.setClickable(false);
                        doSubmit();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the approver request code is passed on; a cancelled pick leaves
        // the approver list unchanged.
        if (requestCode == mChooseApproverView.requestCodeApprover) {
            if (resultCode == Activity.RESULT_OK) {
                mChooseApproverView.addApprover(mChooseApproverView.requestCodeApprover, Activity.RESULT_OK,
                        data);
            }
        }
    }


    /**
     * 返回以逗号拼接的审批人ID字符串
     */
    private String getApprovalString(List<ApprovalPerson> list) {
        // Joins the ids with commas and no trailing comma, using indexOf to spot the last element:
        // ids 12, 15 and 30 give "12,15,30", and an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (ApprovalPerson person : list) {
            sb.append(person.getId());
            if (list.indexOf(person) != list.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private void doSubmit() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        // Times are sent as the pickers' text values and hours as the text the user typed, not the
        // computed duration.
        params.put("startTime", this.mTPStartTime.getValue());
        params.put("endTime", this.mTPEndTime.getValue());
        params.put("remark", this.mETOutReason.getValue());
        params.put("hours", this.mETDurationHour.getValue());
        // Approver ids come from ChooseApproverView's contact list, which onActivityResult keeps
        // up to date.
        params.put("approval", getApprovalString(mChooseApproverView.getContactList()));
        parameter.setData(params);
        NetworkUtil.getInstance().post("mobileOut_outApplySave.do",
                parameter, new NetworkCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        mBtnCommit.setClickable(true);
                        showShortToast("申请提交成功");
                        // The result is set before finish so the caller sees RESULT_OK; on failure
                        // the screen stays open with every input intact for another try.
                        OutApplyAddActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog("正在提交...", false);
                    }

                    @Override
                    public void onFail(String responseCode, String reason,
                                        String data) {
                        dismissProgressDialog();
                        mBtnCommit.setClickable(true);
                        if ("1000".equals(responseCode)) {
                            showLoginConflictDialog(reason);
                        } else {
                            showShortToast(reason);
                        }
                    }

                });
    }
}
