/*
 * Builds and submits a form that creates a patrol point from a number, name, type, map location,
 * optional NFC card, description, photos, and a check-in mode with an optional distance range.
 * initUI wires the input views, and initData preloads the point types and the three fixed check-in
 * modes. The choice views call back into loadAdapterData to get their lists and into onDataChoosed
 * to toggle the range field and the NFC marker. The location and NFC id come back through
 * onActivityResult from two child screens. On submit, every field is validated in order; then
 * either the local photos are uploaded first under one shared random number and the form is posted
 * when the last upload succeeds, or the form is posted directly.
 */
package com.zendetro.a.activitys.patrol;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.ChooseCenterFromMapActivity;
import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.patrol.PointTypeBean;
import com.zendetro.a.beans.patrol.PointTypeList;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 新增巡更点
 */
public class AddNewPatrolPointActivity extends GetPicsActivity implements CustomSingleChoiceView.OnNoAdapterDataListener, CustomSingleChoiceView.OnDataChoosedListener {
    private CustomEditTextView mViewPointNumber;
    private CustomEditTextView mViewPointName;
    /**
     * Type picker filled from the server list in loadPointType; the chosen bean's id is sent as
     * "typeId".
     */
    private CustomSingleChoiceView<PointTypeBean> mViewType;
    /**
     * Shows the chosen address and opens the map picker on click; its text is set only from
     * pointLocation.
     */
    private TextView mTVPointLocation;
    /**
     * Shows the scanned card id and opens the scan screen on click; onActivityResult and
     * initSavedInstanceState keep its text equal to nfcId.
     */
    private TextView mTVPointNFCId;
    private CustomTextFieldView mViewPointDesctription;
    /**
     * Result of the map picker; it stays null until a location comes back, and submit stops while
     * it is null.
     */
    private WQLocation pointLocation;
    /**
     * Card id from the NFC scan screen; it is sent as "rfcardId", or as an empty string when none
     * was scanned.
     */
    private String nfcId;
    /**
     * Number that ties the uploaded photos to this point; each uploadPics call creates a fresh
     * one, and it is sent as "photoNo", or empty when no photos were uploaded.
     */
    private String picRandomNo;
    // 签到方式----------
    private CustomSingleChoiceView<CheckBean> mChooseCheckInMode;
    /**
     * The three check-in modes, built once in initData and handed to the mode picker when it asks
     * for data.
     */
    private List<CheckBean> checkList;
    /**
     * Distance range in metres, visible only while location check-in is chosen; its value is
     * always posted as "disRange", even while hidden.
     */
    private CustomEditTextView mCusDistance;
    // 签到方式end------
    private int count;

    /**
     * Marker shown beside the NFC field only while NFC check-in is chosen.
     */
    private ImageView mNfcIvRequired;

    /**
     * 当前巡更点，归属的巡更区域
     */
    private String areaId = "";
    private static final int REQUEST_CODE_SELECT_AREA = 32;

    /**
     * Request codes that onActivityResult uses to tell the map picker's result from the NFC scan's
     * result.
     */
    public static final int REQUEST_CODE_CHOOSE_POINT_LOCATION = 102;
    public static final int REQUEST_CODE_SCAN_NFC = 103;

    /**
     * Check-in mode ids, sent as "checkinMode"; the same strings drive the checks in onClick and
     * the view toggling in onDataChoosed.
     */
    static final public String CHECK_MODE_LOCATION = "0";//定位签到
    static final public String CHECK_MODE_NFC = "1";//Nfc签到
    static final public String CHECK_MODE_QRCODE = "2";//二维码签到

    // 最大误差范围
    private int MAX_DISTANCE = 2000;
    /**
     * Binds the photo picker and takes its picture source mode from the current user's company
     * config, read through MapApplication.
     */
    @Override
    public void setGetPicturesView(){
        mGetPicturesView = (GetPicturesView) findViewById(R.id.addNewPatrolPoint_view_getPictures);
        mGetPicturesView.setTitle("巡更点照片");
        mGetPicturesView.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_add_new_patrol_point);
    }

    /**
     * Loads point types quietly, with both flags false, so the type picker usually has data before
     * it is opened. The check-in list is passed to the picker in the order QR code, NFC, location.
     */
    @Override
    protected void initData() {
        mTVTopTitle.setText("添加巡更点");
        mIVTopLeft.setVisibility(View.VISIBLE);

        loadPointType(false, false);

        checkList = new ArrayList<>(3);
        // 签到方式
        checkList.add(new CheckBean(CHECK_MODE_QRCODE, "二维码签到"));
        checkList.add(new CheckBean(CHECK_MODE_NFC, "NFC签到"));
        checkList.add(new CheckBean(CHECK_MODE_LOCATION, "位置签到"));

    }

    /**
     * Calls super first, then binds each field. The location text, NFC text and submit button
     * route clicks to onClick, and both pickers use this activity as listener. The range field
     * starts hidden until onDataChoosed shows it.
     */
    @Override
    protected void initUI() {
        super.initUI();
        mViewPointNumber = (CustomEditTextView) findViewById(R.id.addNewPatrolPoint_view_pointNumber);
        mViewPointNumber.setTitle("巡更点编号");
        mViewPointNumber.updateViewSettings(true, true, 6, true);
        mViewPointNumber.setHint("请输入(15字以内)");
        mViewPointNumber.setMaxCount(15);
        mViewPointName = (CustomEditTextView) findViewById(R.id.addNewPatrolPoint_view_pointName);
        mViewPointName.setTitle("巡更点名称");
        mViewPointName.updateViewSettings(true, true, 1, true);
        mViewPointName.setHint("请输入(15字以内)");
        mViewPointName.setMaxCount(15);
        mNfcIvRequired = (ImageView) findViewById(R.id.nfcid_iv);
        mViewType = (CustomSingleChoiceView<PointTypeBean>) findViewById(R.id.addNewPatrolPoint_view_pointType);
        mViewType.setTitle("巡更点类型");
        mViewType.updateViewSettings(true, true);
        mViewType.setOnNoAdapterDataListener(this);

        mTVPointLocation = (TextView) findViewById(R.id.addNewPatrolPoint_tv_pointLocation);
        mTVPointLocation.setOnClickListener(this);
        mTVPointNFCId = (TextView) findViewById(R.id.addNewPatrolPoint_tv_nfcId);
        mTVPointNFCId.setOnClickListener(this);



        mViewPointDesctription = (CustomTextFieldView) findViewById(R.id.addNewPatrolPoint_view_pointDescription);
        mViewPointDesctription.setTitle("巡更点说明");
        mViewPointDesctription.updateViewSettings(true, false, true);

        findViewById(R.id.addNewPatrolPoint_btn_submit).setOnClickListener(this);

        mChooseCheckInMode = (CustomSingleChoiceView<CheckBean>) findViewById(R.id.addNewPatrolPoint_check_in_mode);
        mChooseCheckInMode.setTitle("签到方式");
        mChooseCheckInMode.updateViewSettings(true, true);
        mChooseCheckInMode.setOnNoAdapterDataListener(this);
        mChooseCheckInMode.setOnDataChoosedListener(this);
        mCusDistance = (CustomEditTextView) findViewById(R.id.addNewPatrolPoint_distance);
        mCusDistance.setTitle("误差范围（米）");
        mCusDistance.updateViewSettings(true, true, 2, false);
        mCusDistance.setHint("请输入误差范围（最大" + MAX_DISTANCE + "米）");
        mCusDistance.setVisibility(View.GONE);

    }
    /**
     * Builds the save request from the current field values in a LinkedHashMap, so parameters keep
     * insertion order. Both the type and check-in mode must be chosen, because
     * getChoosedData().getId() is called on each; the verify steps in onClick run first. "lineId"
     * is always empty and "range" always "0", while the check-in range travels in "disRange". The
     * location fields fall back to empty strings when pointLocation is null.
     */
    private void submitData() {
        Parameter mParameter = new Parameter(getApplicationContext());
        HashMap<String, String> map = new LinkedHashMap<String, String>();

        map.put("code", mViewPointNumber.getValue());//编号
        map.put("name", mViewPointName.getValue());//名称
        map.put("lineId", "");//线路id
        map.put("range", "0");//签到范围
        map.put("typeId", mViewType.getChoosedData().getId());//类型id
        map.put("address", pointLocation == null ? "" : pointLocation.getAddress());//详细地址
        map.put("latitude", pointLocation == null ? "" : String.valueOf(pointLocation.getLatitude()));//纬度
        map.put("longitude", pointLocation == null ? "" : String.valueOf(pointLocation.getLongitude()));//经度
        map.put("rfcardId", TextUtils.isEmpty(nfcId) ? "" : nfcId);//关联nfc
        map.put("remark", mViewPointDesctription.getValue());//描述
        map.put("photoNo", TextUtils.isEmpty(picRandomNo) ? "" : picRandomNo);//关联照片（图片文件随机码）
        map.put("patrolArea", areaId);
        //签到方式
        map.put("checkinMode", mChooseCheckInMode.getChoosedData().getId());
        //误差范围
        map.put("disRange", mCusDistance.getValue());
        mParameter.setData(map);

        // On success the screen closes. On failure, code "1000" opens the login-conflict dialog
        // and any other code shows the server's message.
        NetworkUtil.getInstance().post("mobilePatrolPoint_savePatrolPlace.do", mParameter, new NetworkCallBack() {

            @Override
            public void onStart() {
                showProgressDialog("正在提交内容...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();

                showShortToast("巡更点添加成功！");

                finish();
            }

            @Override
            public void onFail(String errCode, String errMsg, String exceptionDetail) {
                dismissProgressDialog();
                if ("1000".equals(errCode)) {
                    // 登录冲突
                    showLoginConflictDialog(errMsg);
                } else {
                    showShortToast(errMsg);
                }
            }
        });
    }

    /**
     * Passes each click to the superclass first, then handles the location picker, the NFC scan
     * and submit.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addNewPatrolPoint_tv_pointLocation:// 巡更点位置
                Intent intentChooseLocation = new Intent(this, ChooseCenterFromMapActivity.class);
                intentChooseLocation.putExtra("activityName", "巡更点位置");
                startActivityForResult(intentChooseLocation, REQUEST_CODE_CHOOSE_POINT_LOCATION);
                break;
            case R.id.addNewPatrolPoint_tv_nfcId:// 巡更点nfcid
                Intent intentScanNFC = new Intent(this, NFCScanActivity.class);
                intentScanNFC.putExtra("activityTitle", "添加巡更点");
                startActivityForResult(intentScanNFC, REQUEST_CODE_SCAN_NFC);
                break;
            // Validation stops at the first failing step, in this order: number, name, type,
            // location, description, photos, check-in mode, then the mode-specific rules.
            case R.id.addNewPatrolPoint_btn_submit:// 提交
                if (!mViewPointNumber.verify()) {
                    return;
                }

                if (!mViewPointName.verify()) {
                    return;
                }

                if (!mViewType.verify()) {
                    return;
                }

                if (pointLocation == null) {
                    showShortToast("请选择巡更点位置");
                    return;
                }

                if (!mViewPointDesctription.verify()) {
                    return;
                }

                if (!mGetPicturesView.verify()) {
                    return;
                }
                if (!mChooseCheckInMode.verify()) {
                    return;
                }

                // For location check-in the parsed range must lie from 1 to MAX_DISTANCE (2000).
                // For example, 2500 fails the first check and 0 fails the second; other modes skip
                // the range entirely.
                if (CHECK_MODE_LOCATION.equals(mChooseCheckInMode.getChoosedData().getId())) {
                    if (!mCusDistance.verify()) {
                        return;
                    }
                    if (NumberUtil.stringToInt(mCusDistance.getValue()) > MAX_DISTANCE) {
                        Toast.makeText(this, "误差范围不能大于" + MAX_DISTANCE, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (NumberUtil.stringToInt(mCusDistance.getValue()) <= 0) {
                        Toast.makeText(this, "误差范围不能小于0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                //签到方式为“NFC”
                if (CHECK_MODE_NFC.equals(mChooseCheckInMode.getChoosedData().getId())
                        && TextUtils.isEmpty(mTVPointNFCId.getText().toString())) {
                    // Reads the displayed text rather than nfcId; the two are always set together,
                    // so an NFC mode without a scanned card stops here.
                    Toast.makeText(this, "射频卡ID不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // With photos, the form is posted later from uploadPics after every upload
                // succeeds, and nothing is sent on this tap if isAllCompressed(true) returns
                // false. Without photos, the form is posted at once with an empty photoNo.
                if (mGetPicturesView.getLocalPicList().size() > 0) {
                    if (mGetPicturesView.isAllCompressed(true)) {
                        // 开始上传图片
                        uploadPics();
                    }
                } else {
                    submitData();
                }
                break;
        }
    }

    /**
     * Only RESULT_OK results are used, so backing out of either child screen keeps the earlier
     * location or NFC id. The map picker returns a WQLocation under "choosedLocation", and the NFC
     * scan returns a string under "NFC_ID".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CHOOSE_POINT_LOCATION && resultCode == RESULT_OK) {
            pointLocation = (WQLocation) data.getSerializableExtra("choosedLocation");
            if (pointLocation != null) {
                mTVPointLocation.setText(pointLocation.getAddress());
            }
        } else if (requestCode == REQUEST_CODE_SCAN_NFC && resultCode == RESULT_OK) {
            nfcId = data.getStringExtra("NFC_ID");
            mTVPointNFCId.setText(TextUtils.isEmpty(nfcId) ? "" : nfcId);
        }
    }

    /**
     * Creates one random number shared by all photos, then starts one upload per local photo
     * without waiting between them. The random part works like this: Math.random()*900 lies in
     * [0,900), the cast gives 0 to 899, and adding 100 gives 100 to 999. The result is the login
     * name, "_", a 14-digit timestamp and three digits.
     */
    public void uploadPics() {
        // 先生成图片文件随机码
        int randomInt = (int) (Math.random() * 900.0) + 100;
        picRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + randomInt;

        // count is reset here and shared by every upload callback. Each success adds one, and only
        // the success that brings it to the list size (for example, the third of three photos)
        // closes the dialog and calls submitData.
        count = 0;
        showProgressDialog("正在上传照片...", false);
        for (int j = 0; j < mGetPicturesView.getLocalPicList().size(); j++) {
            Parameter mParameter = new Parameter(getApplicationContext());
            HashMap<String, String> map = new LinkedHashMap<String, String>();
            PicFile localPicItem = (PicFile) mGetPicturesView.getLocalPicList().get(j);
            map.put("fileName", localPicItem.getPicName());
            map.put("fileRandomNo", picRandomNo);
            map.put("fileType", "23");// 巡更点照片
            map.put("type", "1");
            mParameter.setData(map);

            // 要上传的文件必须是经过压缩后的文件
            FileLoader.uploadFileByAction("fileOperator_upload.do", mParameter, localPicItem.getPicCompressedPath(), new NetworkCallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String result) {
                    count++;
                    if (count == mGetPicturesView.getLocalPicList().size()) {// 全部上传完成
                        dismissProgressDialog();
                        submitData();
                    }
                }

                @Override
                public void onFail(String errCode, String errMsg, String exceptionDetail) {
                    // A failure closes the dialog but leaves count as it is, so with any failed
                    // photo count cannot reach the list size and the form is not posted. Tapping
                    // submit again calls uploadPics, which resets count and makes a new random
                    // number.
                    dismissProgressDialog();
                    if ("1000".equals(errCode)) {
                        // 登录冲突
                        showLoginConflictDialog(errMsg);
                    } else {
                        showShortToast("图片上传失败");
                    }
                }
            });
        }
    }

    /**
     * Stores the text values only when they are non-empty, plus the location and the chosen
     * check-in mode when present; these keys must match the ones read in initSavedInstanceState.
     */
    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
        super.saveInstanceState(savedInstanceState);

        if (!TextUtils.isEmpty(mViewPointNumber.getValue())) {
            savedInstanceState.putString("number", mViewPointNumber.getValue());
        }

        if (!TextUtils.isEmpty(mViewPointName.getValue())) {
            savedInstanceState.putString("name", mViewPointName.getValue());
        }

        if (pointLocation != null) {
            savedInstanceState.putSerializable("location", pointLocation);
        }

        if (!TextUtils.isEmpty(nfcId)) {
            savedInstanceState.putString("nfcId", nfcId);
        }

        if (!TextUtils.isEmpty(mViewPointDesctription.getValue())) {
            savedInstanceState.putString("description", mViewPointDesctription.getValue());
        }
        if (mChooseCheckInMode.getChoosedData() != null) {
            savedInstanceState.putSerializable("mChooseCheckInMode", mChooseCheckInMode.getChoosedData());
        }
    }

    /**
     * Restores each value only when its key holds something, so absent keys leave the fresh
     * defaults. The location restores both pointLocation and its address text, and the NFC id
     * restores both nfcId and its display text, so the NFC check on submit sees it.
     */
    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);

        if (!TextUtils.isEmpty(savedInstanceState.getString("name"))) {
            mViewPointName.setValue(savedInstanceState.getString("name"));
        }

        if (!TextUtils.isEmpty(savedInstanceState.getString("number"))) {
            mViewPointNumber.setValue(savedInstanceState.getString("number"));
        }

        if (savedInstanceState.getSerializable("location") != null) {
            WQLocation location = (WQLocation) savedInstanceState.getSerializable("location");
            pointLocation = location;
            mTVPointLocation.setText(location.getAddress());
        }

        if (!TextUtils.isEmpty(savedInstanceState.getString("nfcId"))) {
            nfcId = savedInstanceState.getString("nfcId");
            mTVPointNFCId.setText(nfcId);
        }

        if (!TextUtils.isEmpty(savedInstanceState.getString("description"))) {
            mViewPointDesctription.setValue(savedInstanceState.getString("description"));
        }
        // Restoring the chosen check-in mode also goes through onDataChoosed, so the range
        // field and NFC marker visibility match the restored mode.
        if (savedInstanceState.getSerializable("mChooseCheckInMode") != null) {
            CheckBean checkBean = (CheckBean) savedInstanceState.getSerializable("mChooseCheckInMode");
            mChooseCheckInMode.setChoosedData(checkBean);
            onDataChoosed(mChooseCheckInMode, checkBean);
        }
    }

    /**
     * Callback from the choice views registered in initUI. The type view triggers a fresh server
     * load with a progress dialog, and the mode view receives the fixed checkList.
     */
    @Override
    public void loadAdapterData(View view) {
        if (view == mViewType) {// 巡更点类型
            loadPointType(true, true);
        } else if (view == mChooseCheckInMode) {//签到方式
            mChooseCheckInMode.setDataList(checkList, true);
        }
    }

    /**
     * isShowProgress controls the progress dialog around the call, and isShowDialog is passed as
     * setDataList's second argument. initData uses false, false, and loadAdapterData uses true,
     * true.
     */
    private void loadPointType(final boolean isShowProgress, final boolean isShowDialog) {
        Parameter mParameter = new Parameter(getApplicationContext());
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        mParameter.setData(map);

        NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolType.do", mParameter, new NetworkCallBack() {

            @Override
            public void onStart() {
                if (isShowProgress) {
                    showProgressDialog("数据加载中...", false);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (isShowProgress) {
                    dismissProgressDialog();
                }
                // 解析
                PointTypeList mTongBean = new GsonBuilder().create().fromJson(result, PointTypeList.class);
                if (mTongBean == null) {
                    return;
                }
                mViewType.setDataList(mTongBean.getList(), isShowDialog);
            }

            @Override
            public void onFail(String errCode, String errMsg, String exceptionDetail) {
                if (isShowProgress) {
                    dismissProgressDialog();
                }
                if ("1000".equals(errCode)) {
                    // 登录冲突
                    showLoginConflictDialog(errMsg);
                } else {
                    showShortToast(errMsg);
                }
            }
        });
    }

    /**
     * Reached from the check-in mode picker, the only view given this listener, and from
     * initSavedInstanceState. Choosing "0" shows the range field and hides the NFC marker, "1"
     * hides the range and shows the marker, and "2" hides both.
     */
    @Override
    public void onDataChoosed(View anchor, Object choosedData) {
        CheckBean checkBean = (CheckBean) choosedData;
        if (CHECK_MODE_LOCATION.equals(checkBean.getId())) {
            mCusDistance.setVisibility(View.VISIBLE);
        } else {
            mCusDistance.setVisibility(View.GONE);
        }

        if (CHECK_MODE_NFC.equals(checkBean.getId())) {
            mNfcIvRequired.setVisibility(View.VISIBLE);
        } else {
            mNfcIvRequired.setVisibility(View.GONE);
        }

    }
}
