/*
 * Shows the full detail of one application (leave, cost, general, travel, overtime, out or card
 * make-up) and its approval history, and lets the viewer approve, reject or delete it. initUI
 * binds the views, and initData then reads the Intent extras. initData also picks the request key,
 * endpoint and label list for the applyType code, and calls loadApplyDetail. The network callback
 * passes the JSON response to one match method per type, which fills the header, the key/value
 * info list, any pictures and the approval stream. The shared fields applyId, applyType, applicant
 * and multiApplyId, set along this path, feed the approve, reject and delete requests that run
 * later.
 */
package com.zendetro.a.activitys.apply2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.approval.ApprovalEditActivity2;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请详情页面，包括审批历史
 */
public class ApplyDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the two launches of ApprovalEditActivity2 in onClick, so a result can be
     * told apart as coming from the agree button (25) or the disagree button (32).
     */
    private static final int REQ_AGREE = 25;//同意
    private static final int REQ_DISAGREE = 32;//不同意

    private AppCompatImageView mIVLogo;
    private AppCompatTextView mTVApplyTitle;//申请类型
    private AppCompatTextView mTVApplySubTitle;//副标题
    private AppCompatTextView mTVTag;//状态tag
    private AppCompatImageView mIVTag;//审批结束icon
    private RecyclerView mRVApplyInfo;//申请信息列表
    private AppCompatTextView mTVFirstItemName;//第一次申请人name
    private AppCompatTextView mTVFirstItemtime;//第一次发起申请时间
    private AppCompatTextView mTVFirstItemStatus;
    private RecyclerView mRVApprovalStream;
    private LinearLayout mLLBottom;
    private View mBottomLine;

    /**
     * Two separate managers are needed because a RecyclerView LayoutManager can be attached to
     * only one RecyclerView: the first serves the info list and the second the approval stream.
     */
    private LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
    private LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this);

    private String applyId;// 申请id
    private String applyType;// 申请type
    private String titleName;// 标题
    private String applyStatus;// 申请状态
    private String applyStatusTag;
    private int applyStatusTagColor;
    private String applicant;// 申请人
    /**
     * Read from the detail response by whichever match method runs, then forwarded in the approve
     * and reject intents and requests; it stays null until that response has been parsed.
     */
    private String multiApplyId;
    /**
     * Request parameter name and endpoint for the detail call, both chosen by the applyType switch
     * in initData; for example type "4" gives "travelId" and "mobileTravel_travelDetal.do".
     */
    private String applyTypeParam;
    private String applyTypeInterface;

    private ApplyInfoAdapter applyInfoAdapter;// 申请信息item
    private ApplyStreamAdapter applyStreamAdapter;// 审批item
    private List<ApplyStreamItem> applyStreamItemList;// 审批item集合

    /**
     * Per-type label lists, filled only for the current type in initData; the initial capacities
     * equal the number of labels each type adds (leave 3, overtime 4, travel 7, and so on).
     */
    private List<String> leaveKeyList = new ArrayList<>(3);
    private List<String> overtimeKeyList = new ArrayList<>(4);
    private List<String> expensesKeyList = new ArrayList<>(1);
    private List<String> travelKeyList = new ArrayList<>(7);
    private List<String> generalKeyList = new ArrayList<>(1);
    private List<String> outKeyList = new ArrayList<>(3);
    private List<String> attendanceKeyList = new ArrayList<>(1);
    /**
     * Values for the info list, appended by the match method in the same order as that type's
     * labels; ApplyInfoAdapter pairs the two lists by index, so the order of the add calls must
     * match the order of the labels.
     */
    private List<String> applyValueList = new ArrayList<>(7);// 申请信息文字
    private AppCompatTextView mTVAgree;
    private AppCompatTextView mTVDisagree;
    /**
     * Sent as approvedContent by agreeApprove and disagreeApprove; it starts as an empty string.
     */
    private String approveText = "";

    /**
     * Picture strip, made visible and filled only by the cost and card make-up match methods, and
     * only when their item list is non-empty.
     */
    private ShowPicturesView showPicturesView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_apply_detail);
    }

    @Override
    protected void initUI() {

        // Only binds views and sets static state; initData relies on the bottom bar, the delete
        // icon and the title views bound here, so this must run before initData.
        mIVLogo = (AppCompatImageView) findViewById(R.id.applyDetailActivity_iv_logo);
        mTVApplyTitle = (AppCompatTextView) findViewById(R.id.applyDetailActivity_tv_applyName);
        mTVApplySubTitle = (AppCompatTextView) findViewById(R.id.applyDetailActivity_tv_detail);
        mTVTag = (AppCompatTextView) findViewById(R.id.applyDetailActivity_tv_statusTag);
        mIVTag = (AppCompatImageView) findViewById(R.id.applyDetailActivity_iv_statusTag);

        mRVApplyInfo = (RecyclerView) findViewById(R.id.applyDetailActivity_rv_applyInfo);
        mRVApplyInfo.setLayoutManager(mLayoutManager);

        showPicturesView = (ShowPicturesView) findViewById(R.id.applyDetailActivity_showPic);
        showPicturesView.useSmallPic(false);

        // The fixed "start" row above the stream list reuses the stream item layout; it is given
        // the "发起申请" label with a green colour and circle here, and its name and time are filled
        // later from the first history entry.
        mTVFirstItemName = (AppCompatTextView) findViewById(R.id.applyDetailActivity_stream_start).findViewById(R.id.approvalStreamItem_tv_name);
        mTVFirstItemtime = (AppCompatTextView) findViewById(R.id.applyDetailActivity_stream_start).findViewById(R.id.approvalStreamItem_tv_time);
        mTVFirstItemStatus = (AppCompatTextView) findViewById(R.id.applyDetailActivity_stream_start).findViewById(R.id.approvalStreamItem_tv_status);
        mTVFirstItemStatus.setText("发起申请");
        mTVFirstItemStatus.setTextColor(getResources().getColor(R.color.green));
        findViewById(R.id.applyDetailActivity_stream_start).findViewById(R.id.approvalStreamItem_circle).setBackgroundResource(R.drawable.shape_circle_green);

        mRVApprovalStream = (RecyclerView) findViewById(R.id.applyDetailActivity_rv_stream);
        mRVApprovalStream.setLayoutManager(mLayoutManager2);

        mLLBottom = (LinearLayout) findViewById(R.id.applyDetailActivity_ll_bottom);
        mBottomLine = findViewById(R.id.applyDetailActivity_view3);
        mTVAgree = (AppCompatTextView) findViewById(R.id.applyDetailActivity_tv_agree);
        mTVAgree.setOnClickListener(this);
        mTVDisagree = (AppCompatTextView) findViewById(R.id.applyDetailActivity_tv_disagree);
        mTVDisagree.setOnClickListener(this);

        // The second top-right icon is the delete button; initData decides whether it is shown,
        // and a tap reaches onTopRight2Clicked.
        mIVTopRight2.setImageResource(R.drawable.delete);
    }

    @Override
    protected void initData() {
        // Reads the extras that drive everything below; applyType selects the branch in the
        // switch, and applyStatus and canDelete only affect whether the delete icon is shown.
        MapApplication.getInstance().addActivity(this);
        applyId = getIntent().getStringExtra("applyId");// 申请表id
        applyType = getIntent().getStringExtra("applyType");// 申请表type
        applicant = getIntent().getStringExtra("applicant");// 申请人
        titleName = getIntent().getStringExtra("titleName");// 标题
        applyStatus = getIntent().getStringExtra("applyStatus");//申请状态
        final boolean isFromApproval = getIntent().getBooleanExtra("isFromApproval", false);

        mTVTopTitle.setText(titleName);

        mIVTopLeft.setVisibility(View.VISIBLE);

        Log.e("isFromApproval === ", String.valueOf(isFromApproval));

        // An approver sees the agree/disagree bar and never the delete icon; anyone else gets no
        // bottom bar, and the delete icon is shown only when the status is "0" or "3", the states
        // the inline comment marks as awaiting approval and in approval.
        if (isFromApproval) {
            mLLBottom.setVisibility(View.VISIBLE);
            mBottomLine.setVisibility(View.VISIBLE);
            mIVTopRight2.setVisibility(View.GONE);
        } else {
            mLLBottom.setVisibility(View.GONE);
            mBottomLine.setVisibility(View.GONE);
            if ("0".equals(applyStatus) || "3".equals(applyStatus)) {//待审批和审批中的申请
                mIVTopRight2.setVisibility(View.VISIBLE);
            } else {
                mIVTopRight2.setVisibility(View.GONE);
            }
            // Hides delete only when the caller passed canDelete explicitly as false; if the extra
            // is absent, the status-based choice above stands. For example, applyStatus "0" with
            // no canDelete shows delete, and "0" with canDelete=false hides it.
            if(getIntent().hasExtra("canDelete") && !getIntent().getBooleanExtra("canDelete", false)){
                mIVTopRight2.setVisibility(View.GONE);
            }

        }

        // Each case sets the detail request key and endpoint and fills only the label list for
        // that type; the matching match method later adds exactly as many values, in the same
        // order.
        switch (applyType) {
            case "1":
                applyTypeParam = "askLeaveApplyId";
                applyTypeInterface = "getAskLeaveApply.do";

                leaveKeyList.add("开始时间：");
                leaveKeyList.add("结束时间：");
                leaveKeyList.add("请假事由：");
                break;
            case "2":
                applyTypeParam = "costApplyId";
                applyTypeInterface = "getCostApply.do";

                expensesKeyList.add("申请事由：");
                break;
            case "3":
                applyTypeParam = "commonApplyId";
                applyTypeInterface = "getCommonApply.do";

                generalKeyList.add("申请事由：");
                break;
            case "4":
                applyTypeParam = "travelId";
                applyTypeInterface = "mobileTravel_travelDetal.do";
                travelKeyList.add("开始时间：");
                travelKeyList.add("结束时间：");
                travelKeyList.add("出差天数：");
                travelKeyList.add("交通工具：");
                travelKeyList.add("住宿类型：");
                travelKeyList.add("出差预算（元）：");
                travelKeyList.add("出差事由：");
                break;
            case "5":
                applyTypeParam = "overId";
                applyTypeInterface = "mobileOverTime_overTimeDetail.do";

                overtimeKeyList.add("开始时间：");
                overtimeKeyList.add("结束时间：");
                overtimeKeyList.add("加班事由：");
                overtimeKeyList.add("加班类型：");
                break;
            case "6":
                applyTypeParam = "outApplyId";
                applyTypeInterface = "mobileOut_outApplyDetail.do";

                outKeyList.add("开始时间：");
                outKeyList.add("结束时间：");
                outKeyList.add("外出事由：");
                break;
            case "7":
                applyTypeParam = "retroApplyId";
                applyTypeInterface = "mobileRetro_retroApplyDetail.do";

                attendanceKeyList.add("缺卡原因：");
                break;
            // For an unknown code only a toast is shown; applyTypeParam and applyTypeInterface
            // keep their current values, and the request below is still sent with them.
            default:
                showShortToast("数据异常");
                break;
        }

        // Fetches the detail with a single-entry body {name: applyId}; the result is handled
        // asynchronously in the callback.
        loadApplyDetail(applyTypeParam, applyId, applyTypeInterface);

    }

    /**
     * Posts the detail request and routes the JSON reply, by the applyType field, to the match
     * method for that type; the progress dialog opened in onStart is dismissed on both success and
     * failure.
     */
    private void loadApplyDetail(String name, String applyId, String url) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> stringMap = new LinkedHashMap<>();
        stringMap.put(name, applyId);
        parameter.setData(stringMap);

        NetworkUtil.getInstance().post(url, parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取信息", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                // Switches on the field set in initData, so the parser always agrees with the
                // endpoint chosen there; an unknown code matches no case and the response is
                // ignored.
                switch (applyType) {
                    case "1":
                        matchLeaveApply(response);
                        break;
                    case "2":
                        matchExpensesApply(response);
                        break;
                    case "3":
                        matchGeneralApply(response);
                        break;
                    case "4":
                        matchTravelApply(response);
                        break;
                    case "5":
                        matchOvertimeApply(response);
                        break;
                    case "6":
                        matchOutApply(response);
                        break;
                    case "7":
                        matchAttendanceApply(response);
                        break;
                }
            }

            @Override
            public void onFail(String errCode, String errMsg, String extra) {
                dismissProgressDialog();
                // Error code "1000" is handled with the login-conflict dialog; every other error
                // shows the server message as a toast.
                if ("1000".equals(errCode)) {
                    showLoginConflictDialog(errMsg);
                } else {
                    showShortToast(errMsg);
                }
            }
        });
    }

    // 请假申请
    private void matchLeaveApply(String response) {
        // Parses the leave reply with Gson, then fills the same sections as every other match
        // method: the start row, the info list, the header, the status tag and the stream.
        LeaveApplyInfo leaveApplyInfo = new GsonBuilder().create().fromJson(response, LeaveApplyInfo.class);

        // Takes the applicant's name and time from the first history entry; get(0) throws
        // IndexOutOfBoundsException on an empty history list, so every response is expected to
        // carry at least one entry.
        mTVFirstItemName.setText(leaveApplyInfo.getHistorysItem().get(0).getApplicantName());
        mTVFirstItemtime.setText(leaveApplyInfo.getHistorysItem().get(0).getApplyTime());

        String startTime = leaveApplyInfo.getStartTime();
        String endTime = leaveApplyInfo.getEndTime();
        String applyReason = leaveApplyInfo.getRemark();
        multiApplyId = leaveApplyInfo.getMultiApplyId();
        // Start, end and reason are added in this order to line up with leaveKeyList's three
        // labels.
        applyValueList.add(startTime);
        applyValueList.add(endTime);
        applyValueList.add(applyReason);

        applyInfoAdapter = new ApplyInfoAdapter(leaveKeyList, applyValueList);
        mRVApplyInfo.setAdapter(applyInfoAdapter);

        mIVLogo.setImageResource(R.mipmap.ic_leave_apply_item);
        mTVApplyTitle.setText(leaveApplyInfo.getAskLeaveTypeName());
        mTVApplySubTitle.setText(leaveApplyInfo.getDays() + "天");
        // Status "0" and "3" keep the text tag with a blue or main colour, "1" and "2" swap the
        // text for an agree or disagree icon, and "4" shows green "同意"; any other value leaves the
        // tag as the layout defines it.
        switch (leaveApplyInfo.getApproveStatus()) {
            case "0":
                mTVTag.setText("待审批");
                mTVTag.setTextColor(getResources().getColor(R.color.blue));
                break;
            case "1":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_agree);
                break;
            case "2":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_disagree);
                break;
            case "3":
                mTVTag.setText("审批中");
                mTVTag.setTextColor(getResources().getColor(R.color.app_main_color));
                break;
            case "4":
                mTVTag.setText("同意");
                mTVTag.setTextColor(getResources().getColor(R.color.green));
                break;
        }

        // The whole history list, including the entry already used for the start row, becomes the
        // stream list, so that entry is shown again as stream row 0.
        applyStreamItemList = leaveApplyInfo.getHistorysItem();
        applyStreamAdapter = new ApplyStreamAdapter(applyStreamItemList);
        mRVApprovalStream.setAdapter(applyStreamAdapter);

    }

    // 加班申请
    private void matchOvertimeApply(String response) {
        OvertimeApplyInfo overtimeApplyInfo = new GsonBuilder().create().fromJson(response, OvertimeApplyInfo.class);

        mTVFirstItemName.setText(overtimeApplyInfo.getHistorysItem().get(0).getApplicantName());
        mTVFirstItemtime.setText(overtimeApplyInfo.getHistorysItem().get(0).getApplyTime());

        String startTime = overtimeApplyInfo.getStartDate();
        String endTime = overtimeApplyInfo.getEndDate();
        String applyReason = overtimeApplyInfo.getOvertimeReason();
        // This local variable hides the applyType field within this method, so the field keeps the
        // type code; overtime type "1" is shown as "公司加班" and any other value as "外出加班".
        String applyType = overtimeApplyInfo.getOvertimeType().equals("1") ? "公司加班" : "外出加班";
        multiApplyId = overtimeApplyInfo.getMultiApplyId();
        applyValueList.add(startTime);
        applyValueList.add(endTime);
        applyValueList.add(applyReason);
        applyValueList.add(applyType);

        applyInfoAdapter = new ApplyInfoAdapter(overtimeKeyList, applyValueList);
        mRVApplyInfo.setAdapter(applyInfoAdapter);

        mIVLogo.setImageResource(R.mipmap.ic_overtime_apply_item);
        mTVApplyTitle.setText("加班");
        // The subtitle is the overtime duration with an hours suffix, for example "3" becomes
        // "3小时".
        mTVApplySubTitle.setText(overtimeApplyInfo.getOvertimeTimer() + "小时");
        switch (overtimeApplyInfo.getApprovalStatus()) {
            case "0":
                mTVTag.setText("待审批");
                mTVTag.setTextColor(getResources().getColor(R.color.blue));
                break;
            case "1":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_agree);
                break;
            case "2":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_disagree);
                break;
            case "3":
                mTVTag.setText("审批中");
                mTVTag.setTextColor(getResources().getColor(R.color.app_main_color));
                break;
            case "4":
                mTVTag.setText("同意");
                mTVTag.setTextColor(getResources().getColor(R.color.green));
                break;
        }

        applyStreamItemList = overtimeApplyInfo.getHistorysItem();
        applyStreamAdapter = new ApplyStreamAdapter(applyStreamItemList);
        mRVApprovalStream.setAdapter(applyStreamAdapter);

    }

    // 费用申请
    private void matchExpensesApply(String response) {
        ExpensesApplyInfo expensesApplyInfo = new GsonBuilder().create().fromJson(response, ExpensesApplyInfo.class);

        mTVFirstItemName.setText(expensesApplyInfo.getHistorysItem().get(0).getApplicantName());
        mTVFirstItemtime.setText(expensesApplyInfo.getHistorysItem().get(0).getApplyTime());

        // The cost appears only in the subtitle as "¥ " plus the value, while the info list gets
        // just the reason, matching the single label in expensesKeyList.
        String cost = expensesApplyInfo.getCost();
        String applyReason = expensesApplyInfo.getApplyMatter();
        multiApplyId = expensesApplyInfo.getMultiApplyId();
        applyValueList.add(applyReason);

        applyInfoAdapter = new ApplyInfoAdapter(expensesKeyList, applyValueList);
        mRVApplyInfo.setAdapter(applyInfoAdapter);

        mIVLogo.setImageResource(R.mipmap.ic_expense_apply_item);
        mTVApplyTitle.setText(expensesApplyInfo.getApplyTypeName());
        mTVApplySubTitle.setText("¥ " + cost);
        switch (expensesApplyInfo.getApproveStatus()) {
            case "0":
                mTVTag.setText("待审批");
                mTVTag.setTextColor(getResources().getColor(R.color.blue));
                break;
            case "1":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_agree);
                break;
            case "2":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_disagree);
                break;
            case "3":
                mTVTag.setText("审批中");
                mTVTag.setTextColor(getResources().getColor(R.color.app_main_color));
                break;
            case "4":
                mTVTag.setText("同意");
                mTVTag.setTextColor(getResources().getColor(R.color.green));
                break;
        }

        // Pictures are shown only when the item list has entries; each PicFile is given type 2
        // before the list is passed to the view, and an empty list leaves the picture view as it
        // was.
        if (expensesApplyInfo.getItem().size() > 0) {
            showPicturesView.setVisibility(View.VISIBLE);
            List<PicFile> expensePics = expensesApplyInfo.getItem();
            for (PicFile item : expensePics) {
                item.setPicType(2);
            }
            showPicturesView.setPictures(expensePics);
        }

        applyStreamItemList = expensesApplyInfo.getHistorysItem();
        applyStreamAdapter = new ApplyStreamAdapter(applyStreamItemList);
        mRVApprovalStream.setAdapter(applyStreamAdapter);

    }

    // 出差申请
    private void matchTravelApply(String response) {
        TravelApplyInfo travelApplyInfo = new GsonBuilder().create().fromJson(response, TravelApplyInfo.class);

        mTVFirstItemName.setText(travelApplyInfo.getHistorysItem().get(0).getApplicantName());
        mTVFirstItemtime.setText(travelApplyInfo.getHistorysItem().get(0).getApplyTime());

        // Origin and destination are used only for the subtitle, as "origin ─ destination"; they
        // are not part of the seven info rows.
        String startPlace = travelApplyInfo.getOriginCity();
        String endPlace = travelApplyInfo.getDestination();

        String startTime = travelApplyInfo.getStartDateString();
        String endTime = travelApplyInfo.getEndDateString();
        String applyReason = travelApplyInfo.getTravelReason();
        String travelDays = travelApplyInfo.getDaysStr();
        String travelTool = travelApplyInfo.getTravelToolStr();
        String stayType = travelApplyInfo.getAccommodationTypeStr();
        String budget = travelApplyInfo.getBudgetStr();
        multiApplyId = travelApplyInfo.getMultiApplyId();
        // The seven values go in the same order as travelKeyList: start, end, days, transport,
        // lodging, budget, reason.
        applyValueList.add(startTime);
        applyValueList.add(endTime);
        applyValueList.add(travelDays);
        applyValueList.add(travelTool);
        applyValueList.add(stayType);
        applyValueList.add(budget);
        applyValueList.add(applyReason);

        applyInfoAdapter = new ApplyInfoAdapter(travelKeyList, applyValueList);
        mRVApplyInfo.setAdapter(applyInfoAdapter);

        mIVLogo.setImageResource(R.mipmap.ic_travel_apply_item);
        mTVApplyTitle.setText("出差");
        mTVApplySubTitle.setText(startPlace + " ─ " + endPlace);
        switch (travelApplyInfo.getApprovalStatus()) {
            case "0":
                mTVTag.setText("待审批");
                mTVTag.setTextColor(getResources().getColor(R.color.blue));
                break;
            case "1":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_agree);
                break;
            case "2":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_disagree);
                break;
            case "3":
                mTVTag.setText("审批中");
                mTVTag.setTextColor(getResources().getColor(R.color.app_main_color));
                break;
            case "4":
                mTVTag.setText("同意");
                mTVTag.setTextColor(getResources().getColor(R.color.green));
                break;
        }

        applyStreamItemList = travelApplyInfo.getHistorysItem();
        applyStreamAdapter = new ApplyStreamAdapter(applyStreamItemList);
        mRVApprovalStream.setAdapter(applyStreamAdapter);

    }

    // 一般申请
    private void matchGeneralApply(String response) {
        GeneralApplyInfo generalApplyInfo = new GsonBuilder().create().fromJson(response, GeneralApplyInfo.class);

        mTVFirstItemName.setText(generalApplyInfo.getHistorysItem().get(0).getApplicantName());
        mTVFirstItemtime.setText(generalApplyInfo.getHistorysItem().get(0).getApplyTime());

        String applyReason = generalApplyInfo.getApplyMatter();
        multiApplyId = generalApplyInfo.getMultiApplyId();
        applyValueList.add(applyReason);

        applyInfoAdapter = new ApplyInfoAdapter(generalKeyList, applyValueList);
        mRVApplyInfo.setAdapter(applyInfoAdapter);

        mIVLogo.setImageResource(R.mipmap.ic_common_apply_item);
        mTVApplyTitle.setText(generalApplyInfo.getApplyTypeName());
        // General applications have no secondary figure, so the subtitle is set to an empty
        // string.
        mTVApplySubTitle.setText("");
        switch (generalApplyInfo.getApproveStatus()) {
            case "0":
                mTVTag.setText("待审批");
                mTVTag.setTextColor(getResources().getColor(R.color.blue));
                break;
            case "1":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_agree);
                break;
            case "2":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_disagree);
                break;
            case "3":
                mTVTag.setText("审批中");
                mTVTag.setTextColor(getResources().getColor(R.color.app_main_color));
                break;
            case "4":
                mTVTag.setText("同意");
                mTVTag.setTextColor(getResources().getColor(R.color.green));
                break;
        }

        applyStreamItemList = generalApplyInfo.getHistorysItem();
        applyStreamAdapter = new ApplyStreamAdapter(applyStreamItemList);
        mRVApprovalStream.setAdapter(applyStreamAdapter);

    }

    // 外出申请
    private void matchOutApply(String response) {
        OutApplyInfo outApplyInfo = new GsonBuilder().create().fromJson(response, OutApplyInfo.class);

        mTVFirstItemName.setText(outApplyInfo.getHistorysItem().get(0).getApplicantName());
        mTVFirstItemtime.setText(outApplyInfo.getHistorysItem().get(0).getApplyTime());

        String startTime = outApplyInfo.getStartDate();
        String endTime = outApplyInfo.getEndDate();
        String applyReason = outApplyInfo.getGooutReason();
        multiApplyId = outApplyInfo.getMultiApplyId();
        applyValueList.add(startTime);
        applyValueList.add(endTime);
        applyValueList.add(applyReason);

        applyInfoAdapter = new ApplyInfoAdapter(outKeyList, applyValueList);
        mRVApplyInfo.setAdapter(applyInfoAdapter);

        mIVLogo.setImageResource(R.mipmap.ic_out_apply_item);
        mTVApplyTitle.setText("外出申请");
        mTVApplySubTitle.setText(outApplyInfo.getGooutTimer() + "小时");
        switch (outApplyInfo.getApprovalStatus()) {
            case "0":
                mTVTag.setText("待审批");
                mTVTag.setTextColor(getResources().getColor(R.color.blue));
                break;
            case "1":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_agree);
                break;
            case "2":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_disagree);
                break;
            case "3":
                mTVTag.setText("审批中");
                mTVTag.setTextColor(getResources().getColor(R.color.app_main_color));
                break;
            case "4":
                mTVTag.setText("同意");
                mTVTag.setTextColor(getResources().getColor(R.color.green));
                break;
        }

        applyStreamItemList = outApplyInfo.getHistorysItem();
        applyStreamAdapter = new ApplyStreamAdapter(applyStreamItemList);
        mRVApprovalStream.setAdapter(applyStreamAdapter);

    }

    // 补卡申请
    private void matchAttendanceApply(String response) {
        AttendanceApplyInfo attendanceApplyInfo = new GsonBuilder().create().fromJson(response, AttendanceApplyInfo.class);

        mTVFirstItemName.setText(attendanceApplyInfo.getHistorysItem().get(0).getApplicantName());
        mTVFirstItemtime.setText(attendanceApplyInfo.getHistorysItem().get(0).getApplyTime());

        String applyReason = attendanceApplyInfo.getApplyMatter();
        multiApplyId = attendanceApplyInfo.getMultiApplyId();
        applyValueList.add(applyReason);

        applyInfoAdapter = new ApplyInfoAdapter(attendanceKeyList, applyValueList);
        mRVApplyInfo.setAdapter(applyInfoAdapter);

        mIVLogo.setImageResource(R.mipmap.ic_attendance_apply_item);
        mTVApplyTitle.setText("补卡");
        // The subtitle shows getCardbc() as returned, with nothing added.
        mTVApplySubTitle.setText(attendanceApplyInfo.getCardbc());
        switch (attendanceApplyInfo.getApproveStatus()) {
            case "0":
                mTVTag.setText("待审批");
                mTVTag.setTextColor(getResources().getColor(R.color.blue));
                break;
            case "1":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_agree);
                break;
            case "2":
                mTVTag.setVisibility(View.GONE);
                mIVTag.setVisibility(View.VISIBLE);
                mIVTag.setImageResource(R.drawable.ic_approve_disagree);
                break;
            case "3":
                mTVTag.setText("审批中");
                mTVTag.setTextColor(getResources().getColor(R.color.app_main_color));
                break;
            case "4":
                mTVTag.setText("同意");
                mTVTag.setTextColor(getResources().getColor(R.color.green));
                break;
        }

        // Same picture handling as the cost type: only non-empty item lists are shown, each entry
        // set to type 2.
        if (attendanceApplyInfo.getItem().size() > 0) {
            showPicturesView.setVisibility(View.VISIBLE);
            List<PicFile> attendancePics = attendanceApplyInfo.getItem();
            for (PicFile item : attendancePics) {
                item.setPicType(2);
            }
            showPicturesView.setPictures(attendancePics);
        }

        applyStreamItemList = attendanceApplyInfo.getHistorysItem();
        applyStreamAdapter = new ApplyStreamAdapter(applyStreamItemList);
        mRVApprovalStream.setAdapter(applyStreamAdapter);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; for the back button this method returns early
        // and adds nothing.
        super.onClick(v);

        if (v.getId() == R.id.btn_back) {
            return;
        }

        switch (v.getId()) {
            case R.id.applyDetailActivity_tv_agree:
                // Opens the approval editor in agree mode (pass=true) with the ids needed for the
                // approve call; only this branch also sends the applicant as proposerId.
                Intent agreeIntent = new Intent(this, ApprovalEditActivity2.class);
                agreeIntent.putExtra("applyId", applyId);
                agreeIntent.putExtra("multiApplyId", multiApplyId);
                agreeIntent.putExtra("applyType", applyType);
                agreeIntent.putExtra("proposerId", applicant);
                agreeIntent.putExtra("pass", true);
                startActivityForResult(agreeIntent, REQ_AGREE);
                break;
            case R.id.applyDetailActivity_tv_disagree:
                // Same editor in reject mode (pass=false), under the disagree request code and
                // without proposerId.
                Intent disagreeIntent = new Intent(this, ApprovalEditActivity2.class);
                disagreeIntent.putExtra("applyId", applyId);
                disagreeIntent.putExtra("multiApplyId", multiApplyId);
                disagreeIntent.putExtra("applyType", applyType);
                disagreeIntent.putExtra("pass", false);
                startActivityForResult(disagreeIntent, REQ_DISAGREE);
                break;
        }
    }

    /**
     * Posts an approval for this application with approveText as the comment and an empty
     * nextApproval; on success it shows a toast and closes the screen, and on failure it only
     * dismisses the progress dialog.
     */
    private void agreeApprove() {
        Parameter parameter = new Parameter(this);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("applyId", applyId);
        params.put("multiApplyId", multiApplyId);
        params.put("applyType", applyType);
        params.put("approvedContent", approveText);
        params.put("nextApproval", "");
        params.put("applicant", applicant);
        parameter.setData(params);

        NetworkUtil.getInstance().post("multiApply_approve.do",
                parameter,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在上传数据", false);
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        showShortToast("审批完成");
                        finish();
                    }

                    @Override
                    public void onFail(String errCode, String errMsg, String extra) {
                        dismissProgressDialog();
                    }
                }
        );
    }

    /**
     * Posts a rejection with the same ids and approveText but without applicant or nextApproval;
     * success closes the screen, and failure only dismisses the dialog.
     */
    private void disagreeApprove() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> stringMap = new LinkedHashMap<>();
        stringMap.put("applyId", applyId);
        stringMap.put("multiApplyId", multiApplyId);
        stringMap.put("applyType", applyType);
        stringMap.put("approvedContent", approveText);
        parameter.setData(stringMap);

        NetworkUtil.getInstance().post("multiApply_reject.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在上传数据", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                showShortToast("审批完成");
                finish();
            }

            @Override
            public void onFail(String errCode, String errMsg, String extra) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onTopRight2Clicked() {
        // The delete request is sent straight from the icon tap, with no confirmation step in this
        // method.
        super.onTopRight2Clicked();
        deleteThisApply();
    }

    /**
     * Deletes the application by applyId and applyType; on success it returns RESULT_OK with
     * isDeleted=true, so a caller that used startActivityForResult can tell that the item is gone.
     */
    private void deleteThisApply(){
        Parameter parameter = new Parameter(this);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("applyId", applyId);
        params.put("applyType", applyType);
        parameter.setData(params);

        NetworkUtil.getInstance().post("multiApply_deleteApply.do",
                parameter,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在删除", false);
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        showShortToast("已删除");

                        // The result must be set before finish() so that it is delivered to the
                        // calling activity.
                        Intent intent = new Intent();
                        intent.putExtra("isDeleted", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(String errCode, String errMsg, String extra) {
                        dismissProgressDialog();
                        if ("1000".equals(errCode)) {
                            showLoginConflictDialog(errMsg);
                        } else {
                            showShortToast(errMsg);
                        }
                    }
                }
        );
    }

    // 申请信息的 Adapter
    class ApplyInfoAdapter extends RecyclerView.Adapter<ApplyInfoAdapter.ApplyInfoViewHolder> {

        private List<String> applyKeyList;// 申请信息的key集合
        private List<String> applyValueList;// 申请信息的value集合
        private LayoutInflater inflater;

        /**
         * Holds references to the given lists rather than copies, so the label list and the shared
         * applyValueList are read directly at bind time.
         */
        public ApplyInfoAdapter(List<String> applyKeyList, List<String> applyValueList) {
            this.inflater = LayoutInflater.from(ApplyDetailActivity.this);
            this.applyKeyList = applyKeyList;
            this.applyValueList = applyValueList;
        }

        @Override
        public ApplyInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_apply_detail_info, parent, false);
            ApplyInfoViewHolder holder = new ApplyInfoViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ApplyInfoViewHolder holder, int position) {
            // Row n shows label n and value n; the value list must therefore have at least as many
            // entries as the label list, or get(position) throws.
            String keyStr = applyKeyList.get(position);
            String valueStr = applyValueList.get(position);
            holder.key.setText(keyStr);
            holder.value.setText(valueStr);
        }

        @Override
        public int getItemCount() {
            // The row count comes from the label list, so any values beyond the number of labels
            // are never shown.
            return applyKeyList.size();
        }

        class ApplyInfoViewHolder extends RecyclerView.ViewHolder{
            AppCompatTextView key;// 申请信息头
            AppCompatTextView value;// 申请信息内容

            public ApplyInfoViewHolder(View itemView) {
                super(itemView);
                key = (AppCompatTextView) itemView.findViewById(R.id.applyDetailItem_key);
                value = (AppCompatTextView) itemView.findViewById(R.id.applyDetailItem_value);
            }
        }
    }


    // 代表单条审批信息的 Adapter（申请条目、审批条目共用一个布局）
    class ApplyStreamAdapter extends RecyclerView.Adapter<ApplyStreamAdapter.ApplyStreamViewHolder>{

        private LayoutInflater inflater;
        private List<ApplyStreamItem> applyStreamItemList;// 审批条目集合

        /**
         * Keeps the history list as returned by the parsed response; each row is one approval step
         * in list order.
         */
        public ApplyStreamAdapter(List<ApplyStreamItem> applyStreamItemList) {
            this.inflater = LayoutInflater.from(ApplyDetailActivity.this);
            this.applyStreamItemList = applyStreamItemList;
        }

        @Override
        public ApplyStreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_approval_stream, parent, false);
            ApplyStreamViewHolder holder = new ApplyStreamViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ApplyStreamViewHolder holder, int position) {
            // Name, comment and time are copied straight from the step; the status text, colour
            // and circle are chosen below from the step's state string.
            holder.approvalName.setText(applyStreamItemList.get(position).getApprovalName());
            holder.approvalRemark.setText(applyStreamItemList.get(position).getApprovedContent());
            holder.approvalTime.setText(applyStreamItemList.get(position).getApprovedTime());

            // State "1" is shown as 通过 in green, "2" as 不通过 in red, "3" as 审批中 in orange and "4"
            // as 同意 in green; "0" always shows 待审批, but with conditional styling.
            switch (applyStreamItemList.get(position).getApplyState()) {
                case "0":
                    holder.approvalStatus.setText("待审批");
                    // A waiting step is highlighted in orange only if it is first or directly
                    // follows a step in state "4"; for states [4, 0, 0], row 1 is orange and row 2
                    // keeps only the text with no colour or circle set here.
                    if(position==0 || applyStreamItemList.get(position-1).getApplyState().equals("4")){
                        holder.approvalStatus.setText("待审批");
                        holder.approvalStatus.setTextColor(getResources().getColor(R.color.app_main_color));
                        holder.streamCircle.setBackgroundResource(R.drawable.shape_circle_orange);
                    }
                    break;
                case "1":
                    holder.approvalStatus.setText("通过");
                    holder.approvalStatus.setTextColor(getResources().getColor(R.color.green));
                    // This literal colour replaces the resource colour set on the line before, so
                    // the literal is the one that shows.
                    holder.approvalStatus.setTextColor(Color.parseColor("#3fd13f"));
                    holder.streamCircle.setBackgroundResource(R.drawable.shape_circle_green);
                    break;
                case "2":
                    holder.approvalStatus.setText("不通过");
                    holder.approvalStatus.setTextColor(getResources().getColor(R.color.red));
                    holder.streamCircle.setBackgroundResource(R.drawable.shape_circle_red);
                    break;
                case "3":
                    holder.approvalStatus.setText("审批中");
                    holder.approvalStatus.setTextColor(getResources().getColor(R.color.app_main_color));
                    holder.streamCircle.setBackgroundResource(R.drawable.shape_circle_orange);
                    break;
                case "4":
                    holder.approvalStatus.setText("同意");
                    holder.approvalStatus.setTextColor(getResources().getColor(R.color.green));
                    holder.streamCircle.setBackgroundResource(R.drawable.shape_circle_green);
                    break;
            }

            // The connector line is hidden on the last row only, so the timeline ends at the final
            // step.
            if (position == applyStreamItemList.size() - 1) {
                holder.streamLine.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return applyStreamItemList.size();
        }

        /**
         * Binds the parts of the shared stream item layout, the same layout the fixed start row
         * uses, including the status circle and the connector line to the next row.
         */
        class ApplyStreamViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView approvalName;//审批人
            AppCompatTextView approvalRemark;//评论
            AppCompatTextView approvalTime;//审批时间
            AppCompatTextView approvalStatus;//通过状态
            View streamCircle;
            View streamLine;

            public ApplyStreamViewHolder(View itemView) {
                super(itemView);
                approvalName = (AppCompatTextView) itemView.findViewById(R.id.approvalStreamItem_tv_name);
                approvalRemark = (AppCompatTextView) itemView.findViewById(R.id.approvalStreamItem_tv_remark);
                approvalTime = (AppCompatTextView) itemView.findViewById(R.id.approvalStreamItem_tv_time);
                approvalStatus = (AppCompatTextView) itemView.findViewById(R.id.approvalStreamItem_tv_status);
                streamCircle = itemView.findViewById(R.id.approvalStreamItem_circle);
                streamLine = itemView.findViewById(R.id.approvalStreamItem_view_line);
            }
        }
    }

}
