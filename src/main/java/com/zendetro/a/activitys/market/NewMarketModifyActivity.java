/*
 * Lets the user edit an existing marketing activity and post the changes to the server. initData
 * fills the form from a serialized DetailItem and an activityId taken from the Intent, and seeds
 * the charge-person and participant lists with contacts that carry only ids. The contact picker
 * results handled in onActivityResult replace those lists and the comma-joined participant id
 * string. The commit button runs verify, which gates submitData; a successful post returns
 * RESULT_OK with a flag telling whether the charge person changed. The activity-type choices are
 * fetched from the server only when the type view reports it has no adapter data.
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
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.CustomTimePickView;
import com.zendetro.wqzs.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMarketModifyActivity extends BaseActivity implements CustomSingleChoiceView.OnNoAdapterDataListener, CustomTimePickView.OnTimeSelectedListener {
    private LinearLayout mNewPrincipal, mNewParticipant;
    private TextView mTvCommit;
    private CustomEditTextView mNewName;
    private CustomTimePickView mNewStartaTime;
    private CustomTimePickView mNewEndTime;
    private CustomEditTextView mNewAddress;
    private CustomSingleChoiceView<MarketTypeBean> mNewType;
    private CustomEditTextView mNewInvitedNum;
    private CustomEditTextView mNewCost;
    private CustomEditTextView mNewEarning;
    private CustomSingleChoiceView<MarketTypeBean> mNewStatus;
    private CustomTextFieldView mNewDescribe;
    private TextView mFuZeRen, mCanYuRen;
    /**
     * Starts empty and is replaced by the list parsed from the server in getMarketType.
     */
    private List<MarketTypeBean> marketTypeList;
    /**
     * listFuZeRen holds the chosen charge person at index 0, which submitData reads; listCanYuRen
     * holds the participants whose ids are handed back to the picker as the current selection.
     */
    private List<CorpContact> listFuZeRen, listCanYuRen;
    /**
     * These codes tell onActivityResult which picker returned, charge person or participants.
     */
    private int REQUEST_CODE_FUZEREN = 16;
    private int REQUEST_CODE_CANYUREN = 17;
    /**
     * chargeUserId keeps the charge person the screen was opened with and is the baseline for
     * changeFuZeRen.
     */
    private String activityId, chargeUserId;
    /**
     * Comma-joined participant ids sent as participationUserId, taken from the detail item and
     * rebuilt whenever the participant picker returns.
     */
    private String canyurenId;
    private boolean changeFuZeRen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_market2);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("编辑活动信息");
        mIVTopLeft.setVisibility(View.VISIBLE);
        // The title-bar view with id number serves as the commit button, and its clicks arrive in
        // onClick.
        mTvCommit = findViewById(R.id.number);
        mTvCommit.setVisibility(View.VISIBLE);
        mTvCommit.setText("提交");
        mTvCommit.setTextColor(Color.WHITE);
        mTvCommit.setOnClickListener(this);

        mNewName = findViewById(R.id.new_name);
        mNewName.updateViewSettings(true, true, 1, true);
        mNewName.setMaxCount(60);
        mNewName.setTitle("活动名称");


        mNewStartaTime = findViewById(R.id.new_starta_time);
        mNewStartaTime.updateViewSettings(true, true);
        mNewStartaTime.setTitle("开始时间");
        mNewStartaTime.setMode(3);
        mNewStartaTime.setOnTimeSelectedListener(this);

        mNewEndTime = findViewById(R.id.new_end_time);
        mNewEndTime.updateViewSettings(true, true);
        mNewEndTime.setTitle("结束时间");
        mNewEndTime.setMode(3);
        mNewEndTime.setOnTimeSelectedListener(this);

        mNewType = findViewById(R.id.new_type);
        mNewType.updateViewSettings(true, true);
        mNewType.setTitle("活动类型");
        mNewType.setOnNoAdapterDataListener(this);

        mNewAddress = findViewById(R.id.new_address);
        mNewAddress.updateViewSettings(true, true, 1, true);
        mNewAddress.setMaxCount(60);
        mNewAddress.setTitle("活动地址");

        mNewPrincipal = findViewById(R.id.new_Principal);
        mNewPrincipal.setOnClickListener(this);
        mFuZeRen = findViewById(R.id.fuzeren);

        mNewParticipant = findViewById(R.id.new_Participant);
        mNewParticipant.setOnClickListener(this);
        mCanYuRen = findViewById(R.id.canyuren);

        mNewInvitedNum = findViewById(R.id.new_invited_num);
        mNewInvitedNum.updateViewSettings(true, false, 2);
        mNewInvitedNum.setTitle("邀请人数");

        mNewCost = findViewById(R.id.new_cost);
        mNewCost.updateViewSettings(true, false, 5);
        mNewCost.setTitle("预计成本（元）");

        mNewEarning = findViewById(R.id.new_earning);
        mNewEarning.updateViewSettings(true, false, 5);
        mNewEarning.setTitle("预计收入（元）");

        // Status options are fixed locally with ids "1" to "4"; the first is the default here, and
        // initData then replaces it with the activity's stored status.
        List<MarketTypeBean> mNewStatusList = new ArrayList<>();
        MarketTypeBean marketTypeBean1 = new MarketTypeBean("1", "已计划");
        mNewStatusList.add(marketTypeBean1);
        mNewStatusList.add(new MarketTypeBean("2", "进行中"));
        mNewStatusList.add(new MarketTypeBean("3", "已完成"));
        mNewStatusList.add(new MarketTypeBean("4", "中止"));

        mNewStatus = findViewById(R.id.new_status);
        mNewStatus.updateViewSettings(true, false);
        mNewStatus.setTitle("活动状态");
        mNewStatus.setDataList(mNewStatusList, false);
        mNewStatus.setChoosedData(marketTypeBean1);

        mNewDescribe = findViewById(R.id.new_describe);
        mNewDescribe.setTitle("活动说明");
        mNewDescribe.updateViewSettings(true, false, true);
        mNewDescribe.setMaxCount(1000);
    }

    @Override
    protected void initData() {
        marketTypeList = new ArrayList<>();
        listFuZeRen = new ArrayList<>();
        listCanYuRen = new ArrayList<>();

        // The detail item must be in the Intent; if it is absent, the getChargeUserId call below
        // throws a NullPointerException.
        DetailItem detailItem = (DetailItem) getIntent().getSerializableExtra("detailItem");
        activityId = getIntent().getStringExtra("activityId");
        chargeUserId = detailItem.getChargeUserId();
        // The charge person is seeded with only an id, while the visible name comes straight from
        // the detail item; submitData reads just this id.
        CorpContact fuzeren = new CorpContact();
        fuzeren.setId(chargeUserId);
        listFuZeRen.add(fuzeren);
        mFuZeRen.setText(detailItem.getChargeUserName());
        mNewName.setValue(detailItem.getName());
        mNewAddress.setValue(detailItem.getAddress());
        mNewInvitedNum.setValue(detailItem.getInvitePersonNumber());
        mNewCost.setValue(detailItem.getExpectedCost());
        mNewEarning.setValue(detailItem.getExpectedIncome());
        mCanYuRen.setText(detailItem.getParticipationUserName());
        mNewDescribe.setValue(detailItem.getRemark());
        canyurenId = detailItem.getParticipationUserId();
        // Each comma-separated id becomes a bare contact, so "a,b" gives two entries; an empty
        // string still splits into one entry with an empty id.
        if (canyurenId != null) {
            String[] temp = canyurenId.split(",");
            for (int i = 0; i < temp.length; i++) {
                CorpContact canyuren = new CorpContact();
                canyuren.setId(temp[i]);
                listCanYuRen.add(canyuren);
            }
        }
        // Type and status are restored from the item's stored id and name, without the type list
        // having been loaded.
        MarketTypeBean mNewTypeBean = new MarketTypeBean(detailItem.getActivitiesType(), detailItem.getActivitiesTypeName());
        mNewType.setChoosedData(mNewTypeBean);

        MarketTypeBean mNewStatusBean = new MarketTypeBean(detailItem.getActivitiesStatus(), detailItem.getActivitiesStatusStr());
        mNewStatus.setChoosedData(mNewStatusBean);

        String start = detailItem.getStartTimeStr();
        String end = detailItem.getEndTimeStr();
        // Both stored times must match this pattern; if start fails to parse, neither picker is
        // set, and if only end fails, start keeps its parsed value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        GregorianCalendar gCal = new GregorianCalendar();
        try {
            gCal.setTime(sdf.parse(start));
            mNewStartaTime.setDate(gCal);
            gCal.setTime(sdf.parse(end));
            mNewEndTime.setDate(gCal);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.new_Principal) {//负责人
            Intent intent = new Intent(this, CheckAndSelectContactActivity.class);
            intent.putExtra("mode", 2);
            startActivityForResult(intent, REQUEST_CODE_FUZEREN);
        } else if (v.getId() == R.id.new_Participant) {//参与人
            // The current participant ids go to the picker as "ids"; the cast is valid because the
            // list was created as an ArrayList.
            List<String> ids = new ArrayList<>();
            for (CorpContact contact : listCanYuRen) {
                ids.add(contact.getId());
            }
            Intent intent = new Intent(this, CheckAndSelectContactActivity.class);
            intent.putExtra("mode", 3);
            intent.putExtra("ids", (ArrayList<String>) ids);
            startActivityForResult(intent, REQUEST_CODE_CANYUREN);
        } else if (v.getId() == R.id.number) {
            verify();
        }
    }

    private void verify() {
        // The && chain stops at the first view that fails; invited number, cost, income, status
        // and description are not checked here.
        if (mNewName.verify() && mNewStartaTime.verify() && mNewEndTime.verify() && mNewType.verify() && mNewAddress.verify()) {
            // The charge person is checked through its displayed text; this is what keeps
            // submitData's get(0) from running after the picker returned no contact and emptied
            // the list.
            if (TextUtils.isEmpty(mFuZeRen.getText())) {
                Toast.makeText(this, "请选择负责人", Toast.LENGTH_SHORT).show();

                return;
            }
            submitData();
        }
    }

    @Override
    public void onTimeSelected(View view, int year, GregorianCalendar gCal) {
        // Both dates are rebuilt down to the minute, and the pair is compared only when both
        // pickers hold a value.
        Calendar startTime = mNewStartaTime.getDate();
        Calendar endTime = mNewEndTime.getDate();
        if (startTime != null && endTime != null) {
            Calendar s = Calendar.getInstance();
            s.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH), startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE));
            Calendar e = Calendar.getInstance();
            e.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DAY_OF_MONTH), endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE));
            if (s.getTime().getTime() >= e.getTime().getTime()) {// 大于等于，相等也不行
                // Only the picker that was just used is cleared, so with start 10:00 and end 10:00
                // picking either one resets that one and leaves the other.
                if (view == mNewStartaTime) {
                    showShortToast("开始时间不能晚于结束时间");
                    mNewStartaTime.setDate(null);
                } else {
                    showShortToast("结束时间不能早于开始时间");
                    mNewEndTime.setDate(null);
                }
            }
        }
    }

    @Override
    public void loadAdapterData(View view) {
        // The type list loads lazily, only when the type view asks for data it lacks.
        if (view.getId() == R.id.new_type) {
            getMarketType();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker fails the RESULT_OK test and leaves the current charge person
        // untouched.
        if (requestCode == REQUEST_CODE_FUZEREN && resultCode == RESULT_OK) {
            // The list is cleared before the result is read, so a null contact leaves it empty and
            // blanks the text, which verify then rejects.
            listFuZeRen.clear();
            CorpContact corpContact = (CorpContact) data.getSerializableExtra("data");
            if (corpContact != null) {
                listFuZeRen.add(corpContact);
                mFuZeRen.setText(listFuZeRen.get(0).getName());
            } else {
                mFuZeRen.setText("");
            }
            // A null result from the picker leaves the flag false. It compares only against the
            // charge user the screen was opened with, so
            // choosing someone else and then the original person again gives false.
            changeFuZeRen = corpContact != null && !chargeUserId.equals(corpContact.getId());//changeFuZeRen=false表示没有改变负责人，否则改变了负责人
        }
        // A null participant result is replaced by a new CorpContactList, so the selection and
        // text are rebuilt from whatever contacts it holds.
        if (requestCode == REQUEST_CODE_CANYUREN && resultCode == RESULT_OK) {
            CorpContactList corpContactList = (CorpContactList) data.getSerializableExtra("data");
            if (corpContactList == null) {
                corpContactList = new CorpContactList();
            }

            listCanYuRen.clear();
            listCanYuRen.addAll(corpContactList.getContacts());
            StringBuilder stringBuffer = new StringBuilder();
            StringBuilder stringBuffer2 = new StringBuilder();
            for (CorpContact contact : listCanYuRen) {
                stringBuffer.append(contact.getName());
                stringBuffer.append(",");
                stringBuffer2.append(contact.getId());
                stringBuffer2.append(",");
            }
            // Names and ids receive the same number of trailing commas, so testing one buffer
            // covers both; ids 7 and 9 build "7,9," and become "7,9".
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                stringBuffer2.deleteCharAt(stringBuffer2.length() - 1);
            }
            canyurenId = stringBuffer2.toString();
            mCanYuRen.setText(stringBuffer.toString());
        }
    }

    /**
     * @category 获取营销活动类型
     */
    private void getMarketType() {
        // Posts an empty data map. On success it parses the "item" array; if that array is missing
        // or empty, the type view is left as it was, and JSON errors are only printed.
        NetworkUtil networkUtil = NetworkUtil.getInstance();
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();

        parameter.setData(data);
        // onStart shows a blocking progress dialog, and both onSuccess and onFail dismiss it.
        networkUtil.post("mobileMarket_getMarketType.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Gson gSon = new GsonBuilder().create();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray item = jsonObject.optJSONArray("item");
                    if (item != null) {
                        marketTypeList = gSon.fromJson(item.toString(), new TypeToken<List<MarketTypeBean>>() {
                        }.getType());
                        if (marketTypeList != null && marketTypeList.size() > 0) {
                            mNewType.setDataList(marketTypeList, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取类型数据...", false);
            }

            @Override
            public void onFail(String reason, String description, String exceptionInfo) {
                dismissProgressDialog();
                // Reason "1000" is routed to the login-conflict dialog; every other failure shows
                // its description as a toast.
                if ("1000".equals(reason)) {
                    showLoginConflictDialog(description);
                } else {
                    showShortToast(description);
                }
            }
        });
    }


    /**
     * @category 提交数据
     */
    private void submitData() {
        // Sends every form field under the server's keys; each picker value gets ":00" appended as
        // the seconds part of the time.
        NetworkUtil networkUtil = NetworkUtil.getInstance();
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("activityId", activityId);
        data.put("name", mNewName.getValue());
        data.put("startTime", mNewStartaTime.getValue() + ":00");
        data.put("endTime", mNewEndTime.getValue() + ":00");
        // A missing type or status choice is sent as an empty string instead of failing.
        data.put("activitiesType", mNewType.getChoosedData() == null ? "" : mNewType.getChoosedData().getId());
        data.put("address", mNewAddress.getValue());
        data.put("chargeUserId", listFuZeRen.get(0).getId());
        // This can be null when the detail item had no participant ids and the picker never
        // returned.
        data.put("participationUserId", canyurenId);
        data.put("invitePersonNumber", mNewInvitedNum.getValue());
        data.put("expectedCost", mNewCost.getValue());
        data.put("expectedIncome", mNewEarning.getValue());
        data.put("activitiesStatus", mNewStatus.getChoosedData() == null ? "" : mNewStatus.getChoosedData().getId());
        data.put("remark", mNewDescribe.getValue());

        parameter.setData(data);
        networkUtil.post("mobileMarket_update.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                showShortToast(getString(R.string.market_modify_success));
                Intent intent = new Intent();
                // The caller learns whether the charge person differs from the one the screen
                // opened with.
                intent.putExtra("changeFuZeRen", changeFuZeRen);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onFail(String reason, String description, String exceptionInfo) {
                dismissProgressDialog();
                if ("1000".equals(reason)) {
                    showLoginConflictDialog(description);
                } else {
                    showShortToast(description);
                }
            }
        });
    }

}
