/*
 * Collects a business-trip application and posts it to the server. initUI wires up the two time
 * pickers, the text rows, two single-choice lists and the approver chooser, and initData fills the
 * choice lists with fixed entries. Once both times are picked, onTimeSelected either rejects an
 * inverted range or writes the inclusive day count into duration and the days field; a watcher
 * then caps manual day entry at that count. The budget field combines InputFilterMinMax with a
 * watcher that trims input to two decimals and puts a zero before a leading dot. On submit the
 * required rows and the approvers are checked, the button is disabled and doSubmit posts the form,
 * finishing with RESULT_OK on success.
 */
package com.zendetro.a.activitys.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendetro.a.activitys.apply2.ChooseApproverView;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.apply.ApprovalPerson;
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
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 出差申请
 */
public class TripApplyAddActivity extends BaseActivity implements CustomTimePickView.OnTimeSelectedListener {

    private CustomTimePickView mViewStartTime, mViewEndTime;
    private CustomEditTextView mViewOriginPlace, mViewDestination;
    private CustomTextFieldView mViewLeaveReason;
    private ChooseApproverView mChooseApproverView;

    private Button mBtnSave, mBtnSubmit;
    /**
     * 审批人TextView
     */
    private TextView mTVApprovalPerson;
    private ApprovalPerson approval;

    /**
     * The inclusive day count of the chosen range, set by onTimeSelected. It stays 0 until both
     * dates are picked, and it serves as the upper limit for the days field.
     */
    private int duration;
    private CustomEditTextView mDays;
    /**
     * Typed with SelectBean so that getChoosedData returns the chosen entry, whose id is sent on
     * submit.
     */
    private CustomSingleChoiceView<SelectBean> mVehicle;
    private CustomEditTextView mTravelBudget;
    private CustomSingleChoiceView<SelectBean> mAccommodationTypes;
    private List<SelectBean> travelList;
    private List<SelectBean> accommodationList;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_trip_apply_add);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void initUI() {
        mViewStartTime = (CustomTimePickView) findViewById(R.id.addTripApply_view_startTime);
        mViewStartTime.updateViewSettings(true, true);
        mViewStartTime.setTitle("开始时间");
        mViewStartTime.setMode(3);
        mViewStartTime.setOnTimeSelectedListener(this);

        mViewEndTime = (CustomTimePickView) findViewById(R.id.addTripApply_view_endTime);
        mViewEndTime.updateViewSettings(true, true);
        mViewEndTime.setTitle("结束时间");
        mViewEndTime.setMode(3);
        mViewEndTime.setOnTimeSelectedListener(this);

        mViewOriginPlace = (CustomEditTextView) findViewById(R.id.addTripApply_view_originPlace);
        mViewOriginPlace.updateViewSettings(true, true, InputType.TYPE_CLASS_TEXT);
        mViewOriginPlace.setTitle("出发城市");

        mViewDestination = (CustomEditTextView) findViewById(R.id.addTripApply_view_destination);
        mViewDestination.updateViewSettings(true, true, InputType.TYPE_CLASS_TEXT);
        mViewDestination.setTitle("出差城市");

        mViewLeaveReason = (CustomTextFieldView) findViewById(R.id.addTripApply_view_tripReason);
        mViewLeaveReason.updateViewSettings(true, true, true);
        mViewLeaveReason.setLlRemarkVisiblityVisible();
        mViewLeaveReason.setTitle("出差事由");
        mViewLeaveReason.setMaxCount(255);

        mTVApprovalPerson = (TextView) findViewById(R.id.addTripApply_tv_approval);
        mTVApprovalPerson.setOnClickListener(this);

        mBtnSave = (Button) findViewById(R.id.addTripApply_btn_save);
        mBtnSave.setOnClickListener(this);

        mBtnSubmit = (Button) findViewById(R.id.addTripApply_btn_submit);
        mBtnSubmit.setOnClickListener(this);

        mTVTopTitle.setText("出差申请");
        mIVTopLeft.setVisibility(View.VISIBLE);

        // The cast is unchecked; the element type matters only through setDataList and
        // getChoosedData.
        mVehicle = (CustomSingleChoiceView<SelectBean>) findViewById(R.id.vehicle);
        mVehicle.setTitle("交通工具");
        mVehicle.updateViewSettings(true, false);
        mAccommodationTypes = (CustomSingleChoiceView<SelectBean>) findViewById(R.id.accommodationTypes);
        mAccommodationTypes.setTitle("住宿类型");
        mAccommodationTypes.updateViewSettings(true, false);
        mTravelBudget = (CustomEditTextView) findViewById(R.id.travelBudget);
        mTravelBudget.updateViewSettings(true, false, 5);
        mTravelBudget.setTitle("出差预算");
        // 选择审批人
        mChooseApproverView = (ChooseApproverView) findViewById(R.id.choose_approver);
        // The chooser is given the fixed apply type "4" and marked required. Its verify() gates
        // submission, and onActivityResult forwards picked results to it.
        mChooseApproverView.setApplyType("4");
        mChooseApproverView.setCheckContactName("选择审批人");
        mChooseApproverView.setRequired(true);
        mDays = (CustomEditTextView) findViewById(R.id.addTripApply_view_days);
        mDays.updateViewSettings(true, true, InputType.TYPE_CLASS_NUMBER);
        mDays.setTitle("出差天数");
        mDays.setHint("请填写");
        mDays.getContentView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text counts as zero. The cap applies only once both dates are set: with a
                // 3-day range, typing 5 shows a toast and resets the field to "3". That reset
                // fires this watcher again, but 3 is not above 3, so the loop stops.
                double days = TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString());
                if (mViewStartTime.getDate() != null && mViewEndTime.getDate() != null) {
                    if (days > duration) {
                        showShortToast(getResources().getString(R.string.apply_duration_out_of_bound));
                        mDays.setValue(duration + "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        EditText et = mTravelBudget.getEditText();
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trim flag is worked out only when the text contains a dot. For "12.345" the
                // dot is at index 2 and the length is 6, so 6 - 1 - 2 = 3 decimals sets the flag;
                // "12.34" gives 2 and clears it.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().lastIndexOf(".") >= 3) {
                        deleteLastChar = true;
                    } else {
                        deleteLastChar = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                // A flagged edit loses its last character and the cursor moves to the end. setText
                // re-enters this watcher, which then sees the shorter text.
                if (s == null) return;
                if (deleteLastChar) {
                    et.setText(s.toString().substring(0, s.toString().length() - 1));
                    et.setSelection(et.getText().length());
                }
                // A leading dot is completed with a zero, so ".5" becomes "0.5".
                if (s.toString().startsWith(".")) {
                    et.setText("0" + s);
                    et.setSelection(et.getText().length());
                }
            }
        });
        // The filter also rejects text that does not parse as a number. This blocks deleting the
        // last character.
        et.setFilters(new InputFilter[]{new InputFilterMinMax(0.01, 99999999.99)});
    }

    @Override
    protected void initData() {
        // Each entry pairs a string id with a label. doSubmit sends the chosen entry's getId, or
        // an empty string when nothing is chosen.
        travelList = new ArrayList<>();
        accommodationList = new ArrayList<>();
        travelList.add(new SelectBean("1", "火车"));
        travelList.add(new SelectBean("2", "汽车"));
        travelList.add(new SelectBean("3", "飞机"));
        travelList.add(new SelectBean("4", "单位用车"));
        travelList.add(new SelectBean("5", "其他"));
        accommodationList.add(new SelectBean("1", "无住宿"));
        accommodationList.add(new SelectBean("2", "酒店"));
        accommodationList.add(new SelectBean("3", "出租房"));
        accommodationList.add(new SelectBean("4", "其他"));
        mVehicle.setDataList(travelList, false);
        mAccommodationTypes.setDataList(accommodationList, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the submit button is handled here; super.onClick runs first for the inherited
            // views.
            case R.id.addTripApply_btn_submit:
                /**
                 * 验证结果
                 */
                if (!mViewOriginPlace.verify() || !mViewDestination.verify() || !mViewStartTime.verify() || !mViewEndTime.verify() || !mViewLeaveReason.verify() || !mDays.verify()) {
                    break;
                }
                if (!mChooseApproverView.verify()) {
                    showShortToast("请选择审批人");
                    break;
                }
                // The button is disabled before the request, so a second tap cannot post twice;
                // both callbacks enable it again.
                mBtnSubmit.setClickable(false);
                doSubmit();
                break;

            default:
                break;
        }
    }

    /**
     * 提交出差申请
     */
    private void doSubmit() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        // ":00" is appended to each picker value to give seconds, while insertDate is the current
        // time formatted as yyyy-MM-dd HH:mm:ss.
        params.put("startDate", mViewStartTime.getValue() + ":00");
        params.put("endDate", mViewEndTime.getValue() + ":00");
        params.put("originCity", mViewOriginPlace.getValue());
        params.put("destination", mViewDestination.getValue());
        params.put("travelReason", mViewLeaveReason.getValue());
        params.put("insertDate", DateUtils.getNowTimeStr("yyyy-MM-dd HH:mm:ss"));
        // The approvers are sent as one comma-joined id string.
        params.put("approval", getApprovalString(mChooseApproverView.getContactList()));
        params.put("days", mDays.getValue());
        params.put("travelTool", mVehicle.getChoosedData() == null ? "" : mVehicle.getChoosedData().getId());
        params.put("accommodationType", mAccommodationTypes.getChoosedData() == null ? "" : mAccommodationTypes.getChoosedData().getId());
        params.put("budget", mTravelBudget.getValue());
        parameter.setData(params);
        NetworkUtil.getInstance().post("mobileTravel_saveTravel.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                mBtnSubmit.setClickable(true);
                showShortToast("申请提交成功");
                // The caller receives RESULT_OK before this screen closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在提交...", false);
            }

            @Override
            public void onFail(String code, String errorMsg, String cid) {
                dismissProgressDialog();
                mBtnSubmit.setClickable(true);
                // The code "1000" opens the login-conflict dialog; any other failure shows the
                // server's message.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's own request code with RESULT_OK is forwarded, and the chooser handles
        // the returned data itself.
        if (requestCode == mChooseApproverView.requestCodeApprover && resultCode == RESULT_OK) {
            mChooseApproverView.addApprover(mChooseApproverView.requestCodeApprover, RESULT_OK, data);
        }
    }

    /**
     * 返回逗号分割的id字符串
     */
    private String getApprovalString(List<ApprovalPerson> contactList) {
        // Joins the ids with commas: ids 7, 9 and 12 give "7,9,12", and an empty list gives "". No
        // comma follows the entry whose index is the last position.
        StringBuilder sb = new StringBuilder();
        for (ApprovalPerson bean : contactList) {
            sb.append(bean.getId());
            if (contactList.indexOf(bean) != contactList.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 自己实现的输入限制
     */
    public class InputFilterMinMax implements InputFilter {

        /**
         * Inclusive bounds; their order does not matter because isInRange accepts either.
         */
        private double min, max;

        public InputFilterMinMax(double min, double max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The new text is dest with the range dstart..dend replaced by the typed text. A
                // leading dot is read as "0." and a value starting with zero may still be typed on.
                String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                if (text.startsWith(".")) {
                    text = "0" + text;
                }
                // Text that is not a number, such as "" or "1.2.3", throws NumberFormatException
                // here; the catch then falls through to return "".
                double input = Double.parseDouble(text);
                // Returning null keeps the edit as typed. "5" passes the first test. "0" fails the
                // 0.01 lower bound but passes the second test, because zero-led text is checked
                // against 0..max; this lets "0.05" be typed one digit at a time. "100000000" fails
                // both tests.
                if (isInRange(min, max, input) || (text.startsWith("0") && isInRange(0, max, input))) {
                    return null;
                }
            } catch (NumberFormatException nfe) {
            }
            // An empty result replaces the typed text with nothing, so the field keeps its
            // previous content.
            return "";
        }

        /**
         * An inclusive range test that takes the bounds in either order: isInRange(5, 1, 3) checks
         * 1..5 and returns true.
         */
        private boolean isInRange(double a, double b, double c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

    /**
     * Set in the budget watcher's onTextChanged and read in afterTextChanged for the same edit.
     */
    private boolean deleteLastChar = false;

    @Override
    public void onTimeSelected(View view, int mode, GregorianCalendar date) {
        // Nothing is checked or computed until both pickers hold a date.
        if (mViewStartTime.getDate() == null
                || mViewEndTime.getDate() == null) {
            return;
        }
        // When start falls after end, only the picker the user just changed is cleared, so the
        // other choice stays. Equal times pass.
        if (mViewStartTime.getDate().after(mViewEndTime.getDate())) {
            if (view == mViewStartTime) {
                showShortToast("开始时间不能晚于结束时间");
                mViewStartTime.setDate(null);
            } else {
                showShortToast("结束时间不能早于开始时间");
                mViewEndTime.setDate(null);
            }
        } else {
            // Both dates are cut to midnight, so only calendar days count. The rounding absorbs a
            // 23- or 25-hour day: 0.958 or 1.042 days both round to 1.
            long startTime = dayStart(mViewStartTime.getDate());
            long endTime = dayStart(mViewEndTime.getDate());
            // Calendar days plus one, counting both ends. The same day gives 1, and an evening
            // start with a next-morning end gives 2.
            duration = (int) (Math.round((endTime - startTime) / (1000.0 * 60 * 60 * 24)) + 1);
            // Writing the days field fires its watcher, which sees a value equal to duration and
            // leaves it as it is.
            mDays.setValue(duration + "");
        }
    }

    /**
     * Midnight of the same date in the default time zone; the hour, minute and second are dropped.
     */
    private static long dayStart(GregorianCalendar c) {
        return new GregorianCalendar(c.get(GregorianCalendar.YEAR), c.get(GregorianCalendar.MONTH),
                c.get(GregorianCalendar.DAY_OF_MONTH)).getTimeInMillis();
    }
}
