/*
 * Builds the form that creates a patrol point or edits an existing one: code, name, type, area,
 * map position, address, RF card id, sign-in mode, error range, device count, owner, remark and up
 * to six pictures. initData configures the fields. When the launching intent carries
 * fromDetail=true, it also prefills them from a serialized NewPatrolPoint, and it then loads the
 * type list from the server. Area and owner are picked in other activities, whose results land in
 * onActivityResult and set areaId and personId. On publish, local pictures are uploaded first
 * under one shared picRandomNo, and the form is posted to the save or update action once every
 * upload has succeeded.
 */
package com.zendetro.a.activitys.patrol_point;

import com.zendetro.a.network.NetworkConfig;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.activitys.patrol.CheckBean;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.fragments.CheckAndSelectContactActivity;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.MyLocationView2;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.customer.CustomerAreaSelectActivity;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing OnNoAdapterDataListener routes taps on choice fields that were registered with this
 * listener to loadAdapterData, which opens the area or contact picker.
 */
public class AddNewPatrolPointActivity extends GetPicsActivity implements CustomSingleChoiceView.OnNoAdapterDataListener {
    private CustomEditTextView mETNumber;
    private CustomEditTextView mETName;
    private CustomSingleChoiceView<PatrolPointType> mETType;
    private CustomSingleChoiceView mETArea;
    private MyLocationView2 mETPosition;
    private CustomEditTextView mETAddress;
    private CustomEditTextView mETNFC;
    private CustomSingleChoiceView mETSignType;

    private CustomEditTextView mETRange;
    private CustomEditTextView mETStuff;
    private CustomSingleChoiceView mETRelativePerson;
    private CustomTextFieldView mETRemark;
    /**
     * Filled by getType and handed to mETType as its choice list; the chosen PatrolPointType is
     * read back through getChoosedData when submitting.
     */
    private List<PatrolPointType> typeList = new ArrayList<>();
    private List<PatrolSignType> signTypeList = new ArrayList<>();
    private String latitude;
    private String longitude;
    private String address;
    /**
     * Its contact ids are sent to the contact picker as the already-checked set; the picker's
     * result sets personId and the owner text.
     */
    private List<CorpContact> choosedContacts = new ArrayList<>();
    /**
     * Request codes let onActivityResult tell the contact picker result apart from the area picker
     * result.
     */
    private static final int REQUEST_CODE_PERSON = 1538;
    private static final int REQUEST_CODE_AREA = 1537;
    /**
     * Groups pictures on the server: sent as fileRandomNo with every upload and as photoNo with
     * the form. It stays empty for a new point until upload generates one. In edit mode it takes
     * the point's photoNo when the point has photos, so new pictures join that group.
     */
    private String picRandomNo = "";
    private String typeId;
    /**
     * Sent as patrolArea; taken from the existing point in edit mode and replaced whenever the
     * area picker returns a result.
     */
    private String areaId;
    /**
     * Sent as ownerUser; for a new point it stays null unless a contact is picked.
     */
    private String personId;
    private String patrolPointId; // the point being edited (edit mode)

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_new_patrol_point);
    }

    @Override
    public void setGetPicturesView() {
        mGetPicturesView = (GetPicturesView) findViewById(R.id.addNewPatrolPointActivity_pictures);
        mGetPicturesView.setPictureResourceMode(1);
        // Caps the picture grid at six pictures, counting pictures already on the server in edit
        // mode.
        mGetPicturesView.setMaxPicNum(6);
    }

    /**
     * The three sign-in modes offered by mETSignType; each id ("2", "1", "0") is what submitting
     * sends as checkinMode.
     */
    private List<CheckBean> checkList;

    @Override
    protected void initUI() {
        super.initUI();
        mETNumber = (CustomEditTextView) findViewById(R.id.addNewPatrolPointActivity_et_number);
        mETName = (CustomEditTextView) findViewById(R.id.addNewPatrolPointActivity_et_name);
        mETType = (CustomSingleChoiceView) findViewById(R.id.addNewPatrolPointActivity_et_type);
        mETArea = (CustomSingleChoiceView) findViewById(R.id.addNewPatrolPointActivity_et_area);
        mETPosition = (MyLocationView2) findViewById(R.id.addNewPatrolPointActivity_et_position);
        mETAddress = (CustomEditTextView) findViewById(R.id.addNewPatrolPointActivity_et_address);
        mETNFC = (CustomEditTextView) findViewById(R.id.addNewPatrolPointActivity_et_nfc);
        mETSignType = (CustomSingleChoiceView) findViewById(R.id.addNewPatrolPointActivity_et_sign_type);
        mETRange = (CustomEditTextView) findViewById(R.id.addNewPatrolPointActivity_et_range);
        mETStuff = (CustomEditTextView) findViewById(R.id.addNewPatrolPointActivity_et_stuff);
        mETRelativePerson = (CustomSingleChoiceView) findViewById(R.id.addNewPatrolPointActivity_et_relative_person);
        mETRemark = (CustomTextFieldView) findViewById(R.id.addNewPatrolPointActivity_et_remark);
        // The title and top icons come from the base class; initData replaces this title with the
        // edit title when fromDetail is set.
        mTVTopTitle.setText("添加巡更点");

        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.GONE);
        mIVTopRight1.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        mETNumber.setTitle("巡更点编号");
        mETNumber.updateViewSettings(true, true, 1, true);
        mETNumber.setHint(getResources().getString(R.string.please_input_must));
        mETNumber.setMaxCount(30);

        mETName.setTitle("巡更点名称");
        mETName.updateViewSettings(true, true, 1, true);
        mETName.setHint(getResources().getString(R.string.please_input_must));
        mETName.setMaxCount(20);

        mETAddress.setTitle("巡更点地址");
        mETAddress.updateViewSettings(true, true, 1, true);
        mETAddress.setHint(getResources().getString(R.string.please_input));
        mETAddress.setMaxCount(50);

        mETNFC.setTitle("射频卡ID");
        mETNFC.updateViewSettings(true, false, 1, true);
        mETNFC.setHint(getResources().getString(R.string.please_input));
        mETNFC.setMaxCount(30);

        mETStuff.setTitle("设备数量");
        mETStuff.updateViewSettings(true, false, 2, true);
        mETStuff.setHint(getResources().getString(R.string.please_input));
        mETStuff.setMaxCount(7);

        mETType.setTitle("巡更点类型");
        mETType.setHint(getResources().getString(R.string.please_choose_must));
        mETType.updateViewSettings(true, true);
        mETType.setOnNoAdapterDataListener(this);
        // Only shows the name; the chosen PatrolPointType object stays in the chooser and supplies
        // getTypeId when the form is posted.
        mETType.setOnDataChoosedListener((view, data) -> {
            PatrolPointType type = (PatrolPointType) data;
            mETType.setText(type.getTypeName());
        });

        mETArea.setTitle("巡更点区域");
        mETArea.setHint(getResources().getString(R.string.please_choose_must));
        mETArea.updateViewSettings(true, true);
        // The area chooser gets no data list, so tapping it always ends in loadAdapterData and the
        // area picker.
        mETArea.setOnNoAdapterDataListener(this);

        mETPosition.setTitle("标注位置");
        mETPosition.setRequired(true);
        mETPosition.setContentColor(R.color.blue_sky_dark);
        mETPosition.setRefreshViewVisible(false);
        // Locating starts at once; submitting reads address, longitude and latitude from
        // getCurrentLocation, while adressSelf comes from the typed mETAddress text.
        mETPosition.startLocate();

        // Range visibility and its settings flags are left to the sign type listener below and to
        // the edit-mode prefill.
        mETRange.setTitle("误差范围");
        mETRange.setMaxCount(8);
        mETRange.setHint(getResources().getString(R.string.please_input_must));


        mETSignType.setTitle("签到方式");
        mETSignType.setHint(getResources().getString(R.string.please_choose_must));
        mETSignType.updateViewSettings(true, true);
        mETSignType.setOnNoAdapterDataListener(this);
        mETSignType.setOnDataChoosedListener(new CustomSingleChoiceView.OnDataChoosedListener() {
            @Override
            public void onDataChoosed(View view, Object data) {
                CheckBean checkBean = (CheckBean) data;
                // the error range only applies to location sign-in ("0")
                if (checkBean.getId().equals("0")) {
                    mETRange.setVisibility(View.VISIBLE);
                    // Only location sign-in makes the range visible and passes true as the second
                    // flag; the other modes hide it, and submitting then sends an empty disRange
                    // because it checks visibility.
                    mETRange.updateViewSettings(true, true, 2, true);
                } else {
                    mETRange.setVisibility(View.GONE);
                    mETRange.updateViewSettings(true, false, 2, true);
                }
            }
        });
        checkList = new ArrayList<>();
        checkList.add(new CheckBean("2", "二维码签到"));
        checkList.add(new CheckBean("1", "NFC签到"));
        checkList.add(new CheckBean("0", "位置签到"));
        // Each mode gets an id and a label; selecting one fires the listener above.
        mETSignType.setDataList(checkList, false);

        mETRelativePerson.setTitle("负责人");
        mETRelativePerson.setHint(getResources().getString(R.string.please_choose));
        mETRelativePerson.updateViewSettings(true, false);
        // Tapping the owner field goes to loadAdapterData, which opens the contact picker.
        mETRelativePerson.setOnNoAdapterDataListener(this);



        mETRemark.setHint(getResources().getString(R.string.please_input));
        mETRemark.updateViewSettings(true, false, true);
        mETRemark.setMaxCount(255);

        // Fields are verified in order and the && chain stops at the first one that fails. Range
        // is checked even when it is hidden, which is why the hidden case re-applies settings with
        // the second flag false.
        findViewById(R.id.addNewPatrolPointActivity_tv_publish).setOnClickListener(v -> {
            if (mETNumber.verify() && mETName.verify() && mETType.verify() && mETArea.verify()
                    && mETPosition.verify() && mETSignType.verify() && mETRange.verify()) {
                // The range must parse to a positive integer: "15" passes, while "0" or "-3" shows
                // the toast and stops. An empty value skips the check.
                if(!TextUtils.isEmpty(mETRange.getValue())&&Integer.parseInt(mETRange.getValue())<=0){
                    Toast.makeText(this, "误差范围必须大于0", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With local pictures, submitting waits on the upload chain. If some are not yet
                // compressed, the tap does nothing and the user must tap again later.
                if (mGetPicturesView.getLocalPicList().size() > 0) {
                    if (mGetPicturesView.isAllCompressed(true)) {
                        upload();
                    }
                } else {
                    // Edit or create is decided by the same fromDetail test used at prefill and in
                    // the upload callback; all three tests must agree.
                    if (getIntent() != null && getIntent().hasExtra("fromDetail") && getIntent().getBooleanExtra("fromDetail", false)) {
                        editText();
                    } else {
                        publishText();
                    }
                }
            }
        });

        // Edit mode: expects a non-null NewPatrolPoint under "patrolPoint" and copies its values
        // into every field.
        if (getIntent() != null && getIntent().hasExtra("fromDetail") && getIntent().getBooleanExtra("fromDetail", false)) {
            mTVTopTitle.setText("编辑巡更点");
            NewPatrolPoint patrolPoint = (NewPatrolPoint) getIntent().getSerializableExtra("patrolPoint");
            mETNumber.setValue(patrolPoint.getPatrolPointCode());
            patrolPointId = patrolPoint.getPatrolPointId();
            mETName.setValue(patrolPoint.getName());
            // A PatrolPointType is rebuilt from the point's type name and id, so the chooser shows
            // it and passes verify, and submitting reads getTypeId without the user choosing
            // again.
            PatrolPointType type = new PatrolPointType();
            type.setTypeName(patrolPoint.getPatrolTypeName());
            type.setTypeId(patrolPoint.getPatrolType());
            mETType.setChoosedData(type);
            // The same is done for the area, so mETArea verifies; areaId is also stored below for
            // submitting.
            PatrolArea area = new PatrolArea();

            area.setAreaId(patrolPoint.getAreaId());
            area.setAreaName(patrolPoint.getAreaName());

            mETArea.setChoosedData(area);

            mETAddress.setValue(patrolPoint.getAdressSelf());
            mETNFC.setValue(patrolPoint.getRfcardId());
            PatrolSignType signType = new PatrolSignType();

            signType.setName(patrolPoint.getCheckinModeStr());
            // The mode id is recovered from the display text checkinModeStr by substring: text
            // containing 位置 maps to "0" and fills the range from disRange, NFC or nfc maps to "1",
            // and 二维码 maps to "2". Position is tested first, and any other text leaves the id
            // unset.
            if (patrolPoint.getCheckinModeStr().contains("位置")) {
                signType.setId("0");
                mETRange.setVisibility(View.VISIBLE);
                mETRange.updateViewSettings(true, true, 2, true);
                mETRange.setTitle("误差范围");
                mETRange.setMaxCount(8);
                mETRange.setHint(getResources().getString(R.string.please_input_must));
                mETRange.setValue(patrolPoint.getDisRange());
            } else if (patrolPoint.getCheckinModeStr().contains("NFC") || patrolPoint.getCheckinModeStr().contains("nfc")) {
                mETRange.setVisibility(View.GONE);
                mETRange.updateViewSettings(true, false, 2, true);
                signType.setId("1");
            } else if (patrolPoint.getCheckinModeStr().contains("二维码")) {
                mETRange.setVisibility(View.GONE);
                mETRange.updateViewSettings(true, false, 2, true);
                signType.setId("2");
            }
            mETSignType.setChoosedData(signType);
            mETStuff.setValue(patrolPoint.getDeviceCount());
            // Only the owner name is shown; personId below carries the id that is submitted.
            mETRelativePerson.setText(patrolPoint.getOwnerUserName());
            mETRemark.setValue(patrolPoint.getRemark());


            typeId = patrolPoint.getPatrolType();
            areaId = patrolPoint.getAreaId();
            personId = patrolPoint.getOwnerUser();

            // Each server photo becomes a PicFile with the full URL (BASE_FILE_URL plus the stored
            // path), picType 2 and its picId, and the list goes to setServicePic. upload only
            // sends local pictures, so these are not uploaded again.
            if (patrolPoint.getPhotoList() != null && patrolPoint.getPhotoList().size() > 0) {
                List<PicFile> picFileList = new ArrayList<>();
                for (int i = 0; i < patrolPoint.getPhotoList().size(); i++) {
                    PicFile picFile = new PicFile();
                    picFile.setPicUrl(NetworkConfig.BASE_FILE_URL + patrolPoint.getPhotoList().get(i).getPicUrl());
                    picFile.setPicType(2);
                    picFile.setPicId(patrolPoint.getPhotoList().get(i).getPicId());

                    picFileList.add(picFile);
                }
                mGetPicturesView.setServicePic(picFileList);
                // The existing photo group number is reused only when the point already has
                // photos; otherwise upload generates a new one.
                picRandomNo = patrolPoint.getPhotoNo();
            }

        }
        // Types are fetched in both modes, after prefill; the edit-mode chosen type is set
        // independently of this list.
        getType();
    }

    /**
     * Receives the tapped choice view. Only area and owner open a picker; any other view falls to
     * default and nothing happens.
     */
    @Override
    public void loadAdapterData(View view) {
        switch (view.getId()) {
            case R.id.addNewPatrolPointActivity_et_area:
                Intent intent = new Intent(this, CustomerAreaSelectActivity.class);
                // The action name tells the area picker which server action lists patrol areas;
                // its result comes back as customerAreaName and customerAreaId extras.
                intent.putExtra("action", "mobilePatrolPoint_getPatrolArea.do");
                startActivityForResult(intent, REQUEST_CODE_AREA);
                break;
            case R.id.addNewPatrolPointActivity_et_relative_person:
                ArrayList<String> checkedIds = new ArrayList<>();
                for (CorpContact corpContact : choosedContacts) {
                    checkedIds.add(corpContact.getId());
                }

                Intent contactIntent = new Intent(this, CheckAndSelectContactActivity.class);
                // The mode value is passed as is; checkedIds holds the ids of choosedContacts.
                contactIntent.putExtra("mode", 2);
                contactIntent.putExtra("ids", checkedIds);
                startActivityForResult(contactIntent, REQUEST_CODE_PERSON);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the login name to the type action and fills typeList from the parsed
     * PatrolPointTypeList. A null result or an empty item list shows a toast and leaves the
     * chooser without data.
     */
    private void getType() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolType.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取巡更点类型", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                PatrolPointTypeList type = gson.fromJson(result, PatrolPointTypeList.class);
                if (type != null && type.getItem().size() > 0) {
                    // addAll appends rather than replaces, so typeList holds one copy only because
                    // getType runs once per initData.
                    typeList.addAll(type.getItem());
                    mETType.setDataList(typeList, false);
                } else {
                    showShortToast("没有巡更点类型数据");
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String errorDetail) {
                dismissProgressDialog();
                showShortToast(errorMessage);
            }
        });
    }

    /**
     * Counts successful uploads in the current batch; upload resets it to 0, and the form is sent
     * when it reaches the local picture count.
     */
    private int uploadOverCount3;

    private void upload() {
        if (mGetPicturesView.getLocalPicList().size() > 0 && mGetPicturesView.isAllCompressed(true)) {
            // A group number is generated only when none exists, so in edit mode new pictures
            // share the point's existing photoNo.
            if (TextUtils.isEmpty(picRandomNo)) {
                picRandomNo = StringUtil.generateFileRandomNo();
            }
            uploadOverCount3 = 0;
            // All uploads start in this loop without waiting on each other. With three local
            // pictures, the form is sent from the third success callback. A failed upload is never
            // counted, so that batch never submits; tapping publish again resets the counter and
            // re-sends every local picture.
            for (int i = 0; i < mGetPicturesView.getLocalPicList().size(); i++) {
                Parameter parameter = new Parameter(getApplicationContext());
                Map<String, String> map = new LinkedHashMap<>();
                PicFile picFile = mGetPicturesView.getPicList().get(i);
                map.put("fileName", picFile.getPicName());
                map.put("fileRandomNo", picRandomNo);
                // Fixed fileType and type values sent with every picture upload.
                map.put("fileType", "23");
                map.put("type", "1");
                parameter.setData(map);
                FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, picFile.getPicCompressedPath(), new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在上传照片...", false);
                    }

                    @Override
                    public void onSuccess(String result) {
                        uploadOverCount3++;
                        // submit the form once every picture has been uploaded
                        if (uploadOverCount3 == mGetPicturesView.getLocalPicList().size()) {
                            dismissProgressDialog();
                            if (getIntent() != null && getIntent().hasExtra("fromDetail") && getIntent().getBooleanExtra("fromDetail", false)) {
                                editText();
                            } else {
                                publishText();
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage, String errorDetail) {
                        dismissProgressDialog();
                        // Error code "1000" shows the login conflict dialog; any other failure
                        // shows the server message as a toast.
                        if ("1000".equals(errorCode)) {
                            showLoginConflictDialog(errorMessage);
                        } else {
                            showShortToast(errorMessage);
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts a new point to the save action. Type and sign-in mode come from the choosers' chosen
     * objects, and ownerUser is sent even when no owner was picked. On success it only finishes
     * and sets no result.
     */
    private void publishText() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("code", mETNumber.getValue());
        map.put("name", mETName.getValue());
        map.put("address", mETPosition.getCurrentLocation().getAddress());
        map.put("longitude", String.valueOf(mETPosition.getCurrentLocation().getLongitude()));
        map.put("latitude", String.valueOf(mETPosition.getCurrentLocation().getLatitude()));
        map.put("rfcardId", mETNFC.getValue());
        map.put("remark", mETRemark.getValue());
        map.put("patrolType", mETType.getChoosedData().getTypeId());
        map.put("photoNo", picRandomNo);
        map.put("checkinMode", ((CheckBean) mETSignType.getChoosedData()).getId());
        // A hidden range sends an empty string, so non-location modes carry no range value.
        map.put("disRange", mETRange.getVisibility() == View.GONE ? "" : mETRange.getValue());
        map.put("patrolArea", areaId);
        map.put("adressSelf", mETAddress.getValue());
        map.put("deviceCount", mETStuff.getValue());
        map.put("ownerUser", personId);
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobilePatrolPoint_savePatrolPlace.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                showShortToast("提交成功");
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String errorDetail) {
                dismissProgressDialog();
                showShortToast(errorMessage);
            }
        });
    }

    /**
     * Posts the same fields as publishText to the update action, plus patrolPointId from the
     * prefilled point; the device count goes under the deviceInfo key.
     */
    private void editText() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("patrolPointId", patrolPointId);
        map.put("code", mETNumber.getValue());
        map.put("name", mETName.getValue());
        map.put("address", mETPosition.getCurrentLocation().getAddress());
        map.put("longitude", String.valueOf(mETPosition.getCurrentLocation().getLongitude()));
        map.put("latitude", String.valueOf(mETPosition.getCurrentLocation().getLatitude()));
        map.put("rfcardId", mETNFC.getValue());
        map.put("remark", mETRemark.getValue());
        map.put("patrolType", mETType.getChoosedData().getTypeId());
        map.put("photoNo", picRandomNo);
        // The chosen sign-in object is cast to CheckBean to read the mode id.
        map.put("checkinMode", ((CheckBean) mETSignType.getChoosedData()).getId());
        map.put("disRange", mETRange.getVisibility() == View.GONE ? "" : mETRange.getValue());
        map.put("patrolArea", areaId);
        map.put("adressSelf", mETAddress.getValue());
        map.put("deviceInfo", mETStuff.getValue());
        map.put("ownerUser", personId);
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobilePatrolPoint_updatePatrolPlace.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在修改", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                showShortToast("修改成功");
                setResult(RESULT_OK); // the detail screen reloads the point
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String errorDetail) {
                dismissProgressDialog();
                showShortToast(errorMessage);
            }
        });
    }

    /**
     * Handles the pickers' results; a result other than RESULT_OK leaves the fields unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PERSON && resultCode == RESULT_OK) {
            // The contact picker returns one CorpContact under "data"; a null value only logs, and
            // the owner stays as it was.
            CorpContact corpContact = (CorpContact) data.getSerializableExtra("data");
            if (corpContact == null) {
                Log.e("=====", "返回人物列表为空");
            } else {
                mETRelativePerson.setText(corpContact.getName());
                personId = corpContact.getId();
            }

        } else if (requestCode == REQUEST_CODE_AREA && resultCode == RESULT_OK) {
            mETArea.setText(data.getStringExtra("customerAreaName"));
            areaId = data.getStringExtra("customerAreaId");
            // A PatrolArea is built from the returned extras, so mETArea holds a chosen object and
            // passes verify, not only displayed text.
            PatrolArea patrolArea = new PatrolArea();
            patrolArea.setAreaId(areaId);
            patrolArea.setAreaName(data.getStringExtra("customerAreaName"));
            mETArea.setChoosedData(patrolArea);
        }
    }

    @Override
    protected void onResume() {
        // The location view is told about each lifecycle step; the null check covers calls made
        // before initUI has found it.
        if (mETPosition != null) {
            mETPosition.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mETPosition != null) {
            mETPosition.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mETPosition != null) {
            // Releases the location view before the activity is torn down.
            mETPosition.destroy();
        }
        super.onDestroy();
    }
}
