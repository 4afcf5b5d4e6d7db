/*
 * Builds a form for creating a market activity and posts it to the server as one flat string map.
 * initUI wires the widgets and seeds a fixed four-entry status list, and initData preselects the
 * current user as principal. That means initUI must run before initData, since initData writes
 * into mFuZeRen. Clicks open a contact picker for the principal or participants, whose results
 * come back through onActivityResult, or run verify, which gates submitData. Activity types are
 * fetched lazily over the network the first time the type chooser reports it has no data.
 */
package com.zendetro.a.activitys.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.fragments.CheckAndSelectContactActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomSingleChoiceView.OnNoAdapterDataListener;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.CustomTimePickView;
import com.zendetro.a.widget.CustomTimePickView.OnTimeSelectedListener;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//新建市场活动

public class NewMarketActivity extends BaseActivity implements OnNoAdapterDataListener, OnTimeSelectedListener {


    /**
     * Request codes that let onActivityResult tell the principal picker's result apart from the
     * participant picker's result.
     */
    private int REQUEST_CODE_FUZEREN = 0x10;
    private int REQUEST_CODE_CANYUREN = 0x11;

    private CustomEditTextView mNewName;

    private CustomTimePickView mNewStartaTime;
    private CustomTimePickView mNewEndTime;

    /**
     * Holds the activity type choices, which are filled only after getMarketType succeeds.
     */
    private CustomSingleChoiceView<MarketTypeBean> mNewType;
    private CustomEditTextView mNewAddress;
    private LinearLayout mNewPrincipal;
    private TextView mFuZeRen;
    private LinearLayout mNewParticipant;
    private TextView mCanYuRen;

    private CustomEditTextView mNewInvitedNum;
    private CustomEditTextView mNewCost; //预计成本

    private CustomEditTextView mNewEarning; //预计收入

    private CustomSingleChoiceView<MarketTypeBean> mNewStatus;

    private CustomTextFieldView mNewDescribe; //说明

    private TextView mTvCommit; //提交

    //市场活动类型
    private List<MarketTypeBean> marketTypeList;

    /**
     * Holds at most one contact, the principal. submitData reads element 0, so verify's check on
     * mFuZeRen's text is what keeps that read from hitting an empty list.
     */
    private List<CorpContact> listFuZeRen;

    /**
     * Participants from the last picker result; their ids are sent back to the picker as the "ids"
     * extra when it is reopened.
     */
    private List<CorpContact> listCanYuRen;

    /**
     * Comma-joined participant ids sent as participationUserId; it stays null until a participant
     * result arrives.
     */
    private String canyurenId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_market);

    }

    @Override
    protected void initUI() {
        mTVTopTitle.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("新建市场活动");
        mIVTopLeft.setVisibility(View.VISIBLE);

        // The top bar's R.id.number view is reused as the submit button, which is why onClick
        // routes that id to verify.
        mTvCommit = (TextView) findViewById(R.id.number);
        mTvCommit.setVisibility(View.VISIBLE);
        mTvCommit.setText("提交");
        mTvCommit.setTextColor(Color.WHITE);
        mTvCommit.setOnClickListener(this);

        mNewName = (CustomEditTextView) findViewById(R.id.new_name);
        mNewName.updateViewSettings(true, true, 1, true);
        mNewName.setMaxCount(60);
        mNewName.setTitle("活动名称");

        mNewStartaTime = (CustomTimePickView) findViewById(R.id.new_starta_time);
        mNewStartaTime.updateViewSettings(true,true);
        mNewStartaTime.setTitle("开始时间");
        mNewStartaTime.setMode(3);
        mNewStartaTime.setOnTimeSelectedListener(this);
        mNewEndTime = (CustomTimePickView) findViewById(R.id.new_end_time);
        mNewEndTime.updateViewSettings(true,true);
        mNewEndTime.setTitle("结束时间");
        mNewEndTime.setMode(3);
        mNewEndTime.setOnTimeSelectedListener(this);
        mNewType = (CustomSingleChoiceView) findViewById(R.id.new_type);
        mNewType.updateViewSettings(true,true);
        mNewType.setTitle("活动类型");
        mNewType.setOnNoAdapterDataListener(this);
        mNewAddress = (CustomEditTextView)  findViewById(R.id.new_address);
        mNewAddress.updateViewSettings(true,true,1,true);
        mNewAddress.setMaxCount(60);
        mNewAddress.setTitle("活动地址");

        mNewPrincipal = (LinearLayout) findViewById(R.id.new_Principal);
        mNewPrincipal.setOnClickListener(this);
        mFuZeRen = (TextView)findViewById(R.id.fuzeren);
        mNewParticipant = (LinearLayout) findViewById(R.id.new_Participant);
        mNewParticipant.setOnClickListener(this);
        mCanYuRen = (TextView)findViewById(R.id.canyuren);


        mNewInvitedNum = (CustomEditTextView) findViewById(R.id.new_invited_num);
        mNewInvitedNum.updateViewSettings(true,false,2);
        mNewInvitedNum.setTitle("邀请人数");
        mNewCost = (CustomEditTextView) findViewById(R.id.new_cost);
        mNewCost.updateViewSettings(true,false,5);
        mNewCost.setTitle("预计成本（元）");
        mNewEarning = (CustomEditTextView) findViewById(R.id.new_earning);
        mNewEarning.updateViewSettings(true,false,5);
        mNewEarning.setTitle("预计收入（元）");

        // The status choices are fixed locally with ids "1" to "4", and the first one is selected
        // by default. A status id is therefore always sent unless the selection is cleared.
        List<MarketTypeBean> listStatus = new ArrayList<>();
        MarketTypeBean s = new MarketTypeBean("1","已计划");
        listStatus.add(s);
        listStatus.add(new MarketTypeBean("2","进行中"));
        listStatus.add(new MarketTypeBean("3","已完成"));
        listStatus.add(new MarketTypeBean("4","中止"));

        mNewStatus = (CustomSingleChoiceView) findViewById(R.id.new_status);
        mNewStatus.updateViewSettings(true,false);
        mNewStatus.setTitle("活动状态");
        mNewStatus.setDataList(listStatus,false);
        mNewStatus.setChoosedData(s);

        mNewDescribe = (CustomTextFieldView) findViewById(R.id.new_describe);
        mNewDescribe.setTitle("活动说明");
        mNewDescribe.updateViewSettings(true,false,true);
        mNewDescribe.setMaxCount(1000);




    }

    @Override
    protected void initData() {
        // The principal defaults to the logged-in user. Only the id is stored in the contact,
        // while the name is shown in the text view, so submitting unchanged sends the user's own
        // id.
        marketTypeList = new ArrayList<>();
        listFuZeRen = new ArrayList<>();
        listCanYuRen = new ArrayList<>();
        CorpContact corpContact = new CorpContact();
        corpContact.setId(MapApplication.getInstance().getUserInfo().getUserId());
        listFuZeRen.add(corpContact);
        mFuZeRen.setText(MapApplication.getInstance().getUserInfo().getUserName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.new_Principal) {
            Intent intent = new Intent(NewMarketActivity.this, CheckAndSelectContactActivity.class);
            intent.putExtra("mode", 2);
            startActivityForResult(intent, REQUEST_CODE_FUZEREN);
        } else if (v.getId() == R.id.new_Participant){
            // Collects the current participant ids so the picker receives the existing selection.
            ArrayList<String> filter = new ArrayList<>();
           for (CorpContact c : listCanYuRen){
                filter.add(c.getId());
            }
            Intent intent = new Intent(NewMarketActivity.this, CheckAndSelectContactActivity.class);
            intent.putExtra("mode", 3);
            intent.putExtra("ids",filter);
            startActivityForResult(intent, REQUEST_CODE_CANYUREN);
        } else if (v.getId() == R.id.number){
            verify();
        }
    }

    private void verify() {
        // Each widget's verify runs left to right and stops at the first failure. Invited count,
        // cost, income, status and description are not checked here.
        if (mNewName.verify()
                && mNewStartaTime.verify()
                && mNewEndTime.verify()
                && mNewType.verify()
                && mNewAddress.verify()
                ) {
        } else {
            return;
        }

        // This catches a principal cleared by an empty picker result. It also guarantees
        // listFuZeRen is non-empty before submitData calls get(0).
        if (TextUtils.isEmpty(mFuZeRen.getText())){
            Toast.makeText(this,"请选择负责人",Toast.LENGTH_SHORT).show();
            return;
        }

        //提交数据
        submitData();
    }

    @Override
    public void onTimeSelected(View view, int timeMode, GregorianCalendar time) {
        // Runs after either picker changes. The check is skipped until both dates are set.
        Calendar startTime = mNewStartaTime.getDate();
        Calendar endTime = mNewEndTime.getDate();
        if (startTime != null && endTime != null){
            // Copies only year, month, day, hour and minute into fresh calendars before comparing
            // the two times.
            Calendar start = Calendar.getInstance();
            start.set(startTime.get(Calendar.YEAR),startTime.get(Calendar.MONTH),startTime.get(Calendar.DATE),
                    startTime.get(Calendar.HOUR_OF_DAY),startTime.get(Calendar.MINUTE));
            Calendar end = Calendar.getInstance();
            end.set(endTime.get(Calendar.YEAR),endTime.get(Calendar.MONTH),endTime.get(Calendar.DATE),
                    endTime.get(Calendar.HOUR_OF_DAY),endTime.get(Calendar.MINUTE));
            // Equal times also count as invalid. For example, a start and end both at 10:00 clear
            // whichever field was just picked, with a toast naming that field.
            if (start.getTime().getTime() >= end.getTime().getTime()) {
                if (view == mNewStartaTime) { //开始时间不早于结束时间
                    showShortToast("开始时间不能晚于结束时间");
                    mNewStartaTime.setDate(null);
                } else { //结束时间不晚于开始时间
                    showShortToast("结束时间不能早于开始时间");
                    mNewEndTime.setDate(null);
                }

            }
        }
    }

    @Override
    public void loadAdapterData(View view) {
        // Callback from the type chooser registered in initUI; only the type view triggers a
        // fetch.
        if (view.getId() == R.id.new_type){ //加载活动类型
           getMarketType();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A principal result replaces the list. A null contact empties both the list and the
        // label, which then makes verify refuse submission.
        if (requestCode == REQUEST_CODE_FUZEREN && resultCode == RESULT_OK) {//负责人
            listFuZeRen.clear();
            CorpContact corpContact = (CorpContact) data.getSerializableExtra("data");
            if (corpContact != null) {
                listFuZeRen.add(corpContact);
                mFuZeRen.setText(listFuZeRen.get(0).getName());
            } else {
                mFuZeRen.setText("");
            }

        }

        if (requestCode == REQUEST_CODE_CANYUREN && resultCode == RESULT_OK) { //参与人
            // A missing list is treated as an empty selection, so the participants are cleared
            // rather than left unchanged.
            CorpContactList clist = (CorpContactList)data.getSerializableExtra("data");
            if (clist == null) {
                clist = new CorpContactList();
            }
            listCanYuRen.clear();
            listCanYuRen.addAll(clist.getContacts());



            // Builds the display names and the id string in step, then trims the trailing comma
            // when the list is non-empty. Contacts A (id 7) and B (id 9) give "A,B" and "7,9",
            // while an empty list gives "" for both.
            StringBuilder name = new StringBuilder();
            StringBuilder id = new StringBuilder();
            for (CorpContact c : listCanYuRen){
                name.append(c.getName()).append(",");
                id.append(c.getId()).append(",");
            }
            if (name.length() > 0){
                name.deleteCharAt(name.length() - 1);
                id.deleteCharAt(id.length() - 1);
            }
            canyurenId = id.toString();
            mCanYuRen.setText(name.toString());

        }

    }

    //获取活动类型
    private void getMarketType(){

        // The request carries an empty data map, so only what Parameter adds itself is sent.
        Parameter parameters = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        parameters.setData(map);

        NetworkUtil.getInstance().post("mobileMarket_getMarketType.do", parameters, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取类型数据...", false);
            }

            @Override
            public void onFail(String flag, String message, String messageDetail) {
                dismissProgressDialog();
                // Flag "1000" opens the login conflict dialog; any other failure is shown as a
                // toast.
                if ("1000".equals(flag)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }

            @Override
            public void onSuccess(String successString) {
                // The dialog is dismissed before parsing, so a JSONException below is only printed
                // and never leaves the progress dialog open.
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                JSONArray jsonArray = null;
                try {
                    // The types are read from the "item" array of the response object. If that key
                    // is missing, jsonArray stays null and nothing changes.
                    jsonArray = new JSONObject(successString).optJSONArray("item");

                    if (jsonArray != null) {
                        // marketTypeList is replaced by the parsed list, but the chooser only
                        // receives it when non-empty. An empty response leaves the chooser without
                        // data, so the next interaction can trigger another fetch.
                        marketTypeList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MarketTypeBean>>() {
                        }.getType());
                        if (marketTypeList != null && marketTypeList.size() > 0) {
                            mNewType.setDataList(marketTypeList,true);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void submitData(){
        Parameter parameters = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("name",mNewName.getValue());
        // ":00" is appended to each picker's value for both time fields.
        map.put("startTime",mNewStartaTime.getValue()+":00");
        map.put("endTime",mNewEndTime.getValue()+":00");
        // A null choice is sent as an empty string rather than null. The same rule applies to the
        // status below.
        map.put("activitiesType",mNewType.getChoosedData() == null ? "": mNewType.getChoosedData().getId());
        map.put("address",mNewAddress.getValue());
        // Safe only because verify rejected an empty principal label. After a null picker result
        // the list is empty and the label is cleared, so submission is blocked.
        map.put("chargeUserId",listFuZeRen.get(0).getId());
        // Null when no participant result was ever returned; an empty selection sends "".
        map.put("participationUserId",canyurenId);
        map.put("invitePersonNumber",mNewInvitedNum.getValue());
        map.put("expectedCost",mNewCost.getValue());
        map.put("expectedIncome",mNewEarning.getValue());
        map.put("activitiesStatus",mNewStatus.getChoosedData() == null ? "" : mNewStatus.getChoosedData().getId());
        map.put("remark",mNewDescribe.getValue());
        parameters.setData(map);

        NetworkUtil.getInstance().post("mobileMarket_save.do", parameters, new NetworkCallBack() {


            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onFail(String flag, String message, String messageDetail) {
                dismissProgressDialog();
                // Same flag handling as the type fetch: "1000" opens the login conflict dialog and
                // anything else is toasted.
                if ("1000".equals(flag)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }

            @Override
            public void onSuccess(String successString) {
                dismissProgressDialog();
                showShortToast("新建市场活动成功");
                // RESULT_OK lets the calling screen know a new activity was saved before this
                // screen closes.
                setResult(RESULT_OK);
                finish();
            }
        });

    }


}
