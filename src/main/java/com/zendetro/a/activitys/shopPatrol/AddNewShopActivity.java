/*
 * Screen for creating a shop record: the user enters name, type, level, area, map location,
 * contact, phone, related colleagues and two photo groups, and submit validates the form, uploads
 * the photos and posts the store. Shop types and levels are fetched from the server into lists
 * shared with the two single-choice views, either at startup or when an empty choice view is
 * tapped. Area, location, related contacts and photos return from child screens through
 * onActivityResult, keyed by the request codes declared below. Submission is a callback chain:
 * store photos, then display photos, then submitData, which sends each batch's generated tag so
 * the uploaded files can be linked to the new store.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.common.ChooseCenterFromMapActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.beans.shopPatrol.ShopLevel;
import com.zendetro.a.beans.shopPatrol.ShopLevelList;
import com.zendetro.a.beans.shopPatrol.ShopType;
import com.zendetro.a.beans.shopPatrol.ShopTypeList;
import com.zendetro.a.fragments.CheckAndSelectContactActivity;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.customer.CustomerAreaSelectActivity;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implementing OnNoAdapterDataListener lets the type and level choice views call loadAdapterData
 * when tapped; other views register this activity with setOnClickListener(this), so their taps
 * arrive in the overridden onClick.
 */
public class AddNewShopActivity extends BaseActivity implements CustomSingleChoiceView.OnNoAdapterDataListener {

    /**
     * Request codes for the child screens started from this activity; onActivityResult matches on
     * them, and each pair of picture codes is given to one GetPicturesView so its results can be
     * told apart from the other view's.
     */
    public static final int REQUEST_CODE_CHOOSE_SHOP_LOCATION = 102;
    public static final int REQUEST_CODE_CHOOSE_SHOP_AREA = 103;
    public static final int REQUEST_CODE_GET_PICS_FROME_GALLERY_DISPLAY = 116;
    public static final int REQUEST_CODE_GET_PICS_FROM_CAMERA_DISPLAY = 115;
    public static final int REQUEST_CODE_GET_PICS_FROM_CAMERA_STORE = 113;
    public static final int REQUEST_CODE_GET_PICS_FROME_GALLERY_STORE = 114;

    public static final int REQUEST_CODE_CHOOSE_SHOP_RELATIVE = 117;

    private CustomEditTextView mViewShopName;
    private CustomSingleChoiceView<ShopType> mViewShopType;
    private TextView mTVShopArea;
    private TextView mTVShopLocation;
    private CustomEditTextView mViewShopContactor;
    private CustomEditTextView mViewShopTel;
    private TextView mTVShopRelative;

    /**
     * Backing lists for the two choice views; the network callbacks refill these same list objects
     * in place rather than replacing them.
     */
    private ShopLevelList mShopLevelList;
    private ShopTypeList mShopTypeList;

    private CustomSingleChoiceView<ShopLevel> mViewShopLevel;
    private GetPicturesView mGetPicturesViewStore;
    /**
     * Set only from the map picker's result; submit refuses to go on while it is null, which
     * guards the dereferences in submitData.
     */
    private WQLocation shopLocation;
    /**
     * Batch tags produced by the upload methods; they stay null when a group has no photos, and
     * submitData then sends an empty string instead.
     */
    private String picRandomNoStore;
    private String picRandomNoDisplay;
    /**
     * Area id from the area picker; the submit check looks at the area label text, not at this
     * field.
     */
    private String areaId;

    private GetPicturesView mGetPicturesViewDisplay;
    /**
     * Success counters for the upload batches in flight, reset to zero when each batch starts and
     * compared with the photo count to detect completion.
     */
    private int countStore;
    private int countDisplay;
    /**
     * Related colleagues submitted as cusRelativeId; starts with the logged-in user and is
     * replaced wholesale by the contact picker's result.
     */
    private List<CorpContact> choosedContacts;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_add_new_shop);
    }

    @Override
    protected void initData() {
        // Created here so the list exists before the current user is appended below.
        if (choosedContacts == null) {
            choosedContacts = new ArrayList<>();
        }

        mTVTopTitle.setText("添加门店");
        mIVTopLeft.setVisibility(View.VISIBLE);

        mShopLevelList = new ShopLevelList();
        mShopTypeList = new ShopTypeList();

        // When hasSavedInstanceInfo is set, the preload is skipped; the lists then start empty and
        // loadAdapterData fetches them on the first tap.
        if (!hasSavedInstanceInfo) {
            loadShopLevels(false, false);
            loadShopType(false, false);
        }

        // Preselects the logged-in user as the only related contact and shows their user name;
        // this needs initUI to have bound mTVShopRelative already.
        CorpContact contact = new CorpContact();
        contact.setId(MapApplication.getInstance().getUserInfo().getUserId());
        choosedContacts.add(contact);
        mTVShopRelative.setText(MapApplication.getInstance().getUserInfo().getUserName());
    }

    @Override
    protected void initUI() {
        mViewShopName = findViewById(R.id.addNewShop_view_shopName);
        mViewShopName.setTitle("门店名称");
        mViewShopName.updateViewSettings(true, true, InputType.TYPE_CLASS_TEXT, true);
        mViewShopName.setHint("请输入");
        mViewShopName.setMaxCount(200);

        mViewShopType = findViewById(R.id.addNewShop_view_shopType);
        mViewShopType.setTitle("门店类型");
        mViewShopType.updateViewSettings(true, true);
        // Registering this activity sends a tap on the type view to loadAdapterData, the same
        // handler used for the level view below.
        mViewShopType.setOnNoAdapterDataListener(this);

        mViewShopLevel = findViewById(R.id.addNewShop_view_shopLevel);
        mViewShopLevel.setTitle("门店等级");
        mViewShopLevel.updateViewSettings(true, true);
        mViewShopLevel.setOnNoAdapterDataListener(this);

        mTVShopArea = findViewById(R.id.addNewShop_tv_shopArea);
        mTVShopArea.setOnClickListener(this);

        mTVShopLocation = findViewById(R.id.addNewShop_tv_shopLocation);
        mTVShopLocation.setOnClickListener(this);

        mViewShopContactor = findViewById(R.id.addNewShop_view_shopContactor);
        mViewShopContactor.setTitle("联  系  人");
        mViewShopContactor.updateViewSettings(true, true, InputType.TYPE_CLASS_TEXT, false);

        mViewShopTel = findViewById(R.id.addNewShop_view_shopTel);
        mViewShopTel.setTitle("联系电话");
        mViewShopTel.updateViewSettings(true, true, InputType.TYPE_CLASS_NUMBER, false);

        findViewById(R.id.addNewShop_btn_submit).setOnClickListener(this);

        mTVShopRelative = findViewById(R.id.addNewShop_tv_shopRelative);
        mTVShopRelative.setOnClickListener(this);

        mGetPicturesViewStore = findViewById(R.id.addNewShop_view_getStorePictures);
        mGetPicturesViewStore.setTitle("门店照片");
        mGetPicturesViewStore.setRequestCodeFromCamera(REQUEST_CODE_GET_PICS_FROM_CAMERA_STORE);
        mGetPicturesViewStore.setRequestCodeFromGallery(REQUEST_CODE_GET_PICS_FROME_GALLERY_STORE);
        // Both photo views take the picture source mode from the logged-in user's corporation
        // config.
        mGetPicturesViewStore.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());

        mGetPicturesViewDisplay = findViewById(R.id.addNewShop_view_getDisplayPictures);
        mGetPicturesViewDisplay.setTitle("陈列照片");
        mGetPicturesViewDisplay.setRequestCodeFromCamera(REQUEST_CODE_GET_PICS_FROM_CAMERA_DISPLAY);
        mGetPicturesViewDisplay.setRequestCodeFromGallery(REQUEST_CODE_GET_PICS_FROME_GALLERY_DISPLAY);
        mGetPicturesViewDisplay.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());
        mGetPicturesViewDisplay.setMaxPicNum(1); //最大对照片数设置为1
    }

    @Override
    public void loadAdapterData(View view) {
        // Dispatches on the view id: with data already loaded the chooser opens at once; otherwise
        // the list is fetched with a progress dialog and the chooser opens when the response
        // arrives.
        switch (view.getId()) {
            case R.id.addNewShop_view_shopLevel:
                if (mShopLevelList.getShopLevelList().size() > 0) {
                    mViewShopLevel.showChooseDialog();
                } else {
                    loadShopLevels(true, true);
                }
                break;

            case R.id.addNewShop_view_shopType:
                if (mShopTypeList.getShopTypeList().size() > 0) {
                    mViewShopType.showChooseDialog();
                } else {
                    loadShopType(true, true);
                }
                break;
        }
    }

    /**
     * 加载门店类型
     *
     * @param isShowProgress 是否显示进度框
     * @param isShowDialog   加载后是否弹出选择框
     */
    private void loadShopType(final boolean isShowProgress, final boolean isShowDialog) {
        // Posts an empty data map to the type query action.
        Parameter parameter = new Parameter(getApplicationContext());
        parameter.setData(new LinkedHashMap<String, String>());
        NetworkUtil.getInstance().post("mobileStore_queryStoreType.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                if (isShowProgress) {
                    showProgressDialog("数据加载中...",false);
                }
            }

            @Override
            public void onSuccess(String jsonString) {
                if (isShowProgress) {
                    dismissProgressDialog();
                }

                // Gson yields null for an empty response body, in which case the current list and
                // the view are left untouched.
                ShopTypeList shopTypeList = new GsonBuilder().create().fromJson(jsonString, ShopTypeList.class);
                if (shopTypeList == null) {
                    return;
                }

                // Copying into the existing list keeps the object held by mViewShopType valid;
                // isShowDialog decides whether the chooser pops up right after the data is set.
                mShopTypeList.getShopTypeList().clear();
                mShopTypeList.getShopTypeList().addAll(shopTypeList.getShopTypeList());

                mViewShopType.setDataList(mShopTypeList.getShopTypeList(), isShowDialog);
            }

            @Override
            public void onFail(String errorCode, String message, String url) {
                if (isShowProgress) {
                    dismissProgressDialog();
                }
                // Error code "1000" goes to the login conflict dialog, as the submit path marks
                // it; any other failure only shows the server message.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }
        });
    }

    /**
     * 加载门店等级
     *
     * @param isShowProgress 是否显示进度框
     * @param isShowDialog   加载后是否弹出选择框
     */
    private void loadShopLevels(final boolean isShowProgress, final boolean isShowDialog) {
        Parameter parameter = new Parameter(getApplicationContext());
        parameter.setData(new LinkedHashMap<String, String>());
        NetworkUtil.getInstance().post("mobileStore_queryStoreLevel.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                if (isShowProgress) {
                    showProgressDialog("数据加载中...",false);
                }
            }

            @Override
            public void onSuccess(String jsonString) {
                if (isShowProgress) {
                    dismissProgressDialog();
                }

                // Same flow as loadShopType, against the level query action and the level list.
                ShopLevelList shopLevelList = new GsonBuilder().create().fromJson(jsonString, ShopLevelList.class);
                if (shopLevelList == null) {
                    return;
                }

                mShopLevelList.getShopLevelList().clear();
                mShopLevelList.getShopLevelList().addAll(shopLevelList.getShopLevelList());

                mViewShopLevel.setDataList(mShopLevelList.getShopLevelList(), isShowDialog);
            }

            @Override
            public void onFail(String errorCode, String message, String url) {
                if (isShowProgress) {
                    dismissProgressDialog();
                }
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }
        });
    }

    /**
     * 提交数据
     */
    private void submitData() {
        Parameter parameter = new Parameter(getApplicationContext());
        // Declared as HashMap but built as LinkedHashMap, so parameters keep their insertion
        // order.
        HashMap<String, String> data = new LinkedHashMap<>();
        data.put("storeName", mViewShopName.getValue());
        // getChoosedData is used without a null check; onClick runs verify on both choice views
        // before any path can reach here.
        data.put("type", mViewShopType.getChoosedData().getCode());
        data.put("storeLevel", mViewShopLevel.getChoosedData().getCode());
        data.put("latitude", String.valueOf(shopLocation.getLatitude())); //门店位置纬度
        data.put("longitude", String.valueOf(shopLocation.getLongitude())); //门店位置经度
        data.put("areaId", areaId); //门店所在区域ID
        data.put("contactName", mViewShopContactor.getValue());
        data.put("contactPhone", mViewShopTel.getValue());
        data.put("address", shopLocation.getAddress());
        // An empty tag stands for a group with no uploaded photos.
        data.put("photoNo", TextUtils.isEmpty(picRandomNoStore)?"":picRandomNoStore);
        data.put("photoNoDisplay", TextUtils.isEmpty(picRandomNoDisplay)?"":picRandomNoDisplay);
        // Fixed values sent with every new store.
        data.put("status", "0");
        data.put("fileId", "");
        // Joins contact ids with commas and drops the trailing one: ids A and B give "A,B," and
        // then "A,B"; an empty list gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (CorpContact cusRelative : choosedContacts) {
            stringBuilder.append(cusRelative.getId()).append(",");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        data.put("cusRelativeId", stringBuilder.toString());
        // Names come from the displayed label, which holds either the logged-in user's name or the
        // picker's joined names.
        data.put("cusRelativeName", mTVShopRelative.getText().toString().trim());

        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileStore_saveStore.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交内容...",false);
            }

            @Override
            public void onSuccess(String jsonString) {
                dismissProgressDialog();
                showShortToast("门店添加成功！");
                // The screen closes only after the server accepts the store.
                finish();
            }

            @Override
            public void onFail(String errorCode, String message, String url) {
                dismissProgressDialog();
                if (("1000").equals(errorCode)) {//登录冲突
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.addNewShop_btn_submit:
                // Checks run in form order and stop at the first failure; the area is checked
                // through its label text and the location through shopLocation, and these two show
                // their own toasts here.
                if (!mViewShopName.verify()) {
                    return;
                } else if (TextUtils.isEmpty(mTVShopArea.getText().toString())) {
                    showShortToast("请选择门店区域");
                    return;
                } else if (!mViewShopType.verify() || !mViewShopLevel.verify()) {
                    return;
                } else if (shopLocation == null) {
                    showShortToast("请选择门店位置");
                    return;
                } else if (!mViewShopContactor.verify() || !mViewShopTel.verify()) {
                    return;
                } else if (!mGetPicturesViewStore.verify()) {
                    return;
                } else if (!mGetPicturesViewDisplay.verify()) {
                    return;
                }
                //判断是否有门店照片需要上传
                if (mGetPicturesViewStore.getLocalPicList().size() > 0) {
                    if (mGetPicturesViewStore.isAllCompressed(true)) {
                        //上传照片，在上传完毕后，获取随机码，下一步上传第二份内容
                        if (mGetPicturesViewDisplay.getLocalPicList().size() > 0) {
                            if (mGetPicturesViewDisplay.isAllCompressed(true)) {
                                //在上传完门店照片后，在上传陈列照片，随后才提交
                                uploadStorePics(true);
                            }
                        } else {
                            //第一次上传照片，但第二次没有照片  则只提交一次
                            uploadStorePics(false);
                        }
                    }
                } else {
                    if (mGetPicturesViewDisplay.getLocalPicList().size() > 0) {
                        if (mGetPicturesViewDisplay.isAllCompressed(true)) {
                            uploadDisplayPics();
                        }
                    } else {
                        submitData();
                    }
                }
                break;
            case R.id.addNewShop_tv_shopArea:
                // The area picker receives the query action to use through the "action" extra.
                Intent intentShopArea = new Intent(AddNewShopActivity.this, CustomerAreaSelectActivity.class);
                intentShopArea.putExtra("action", "mobileStore_queryArea.do");//目前共用客户区域选择接口
                startActivityForResult(intentShopArea, REQUEST_CODE_CHOOSE_SHOP_AREA);
                break;

            case R.id.addNewShop_tv_shopLocation:
                // The map picker returns a WQLocation under "choosedLocation", read in
                // onActivityResult.
                Intent intentShopLocation = new Intent(AddNewShopActivity.this, ChooseCenterFromMapActivity.class);
                intentShopLocation.putExtra("activityName", "门店位置");
                startActivityForResult(intentShopLocation, REQUEST_CODE_CHOOSE_SHOP_LOCATION);
                break;
            case R.id.addNewShop_tv_shopRelative:
                // The current ids are sent in the "ids" extra; the raw ArrayList cast selects the
                // Serializable putExtra overload, since List itself is not Serializable.
                List<String> cusRelativeIds = new ArrayList<>();
                for (CorpContact contact : choosedContacts) {
                    cusRelativeIds.add(contact.getId());
                }

                Intent intentCusRelative = new Intent(AddNewShopActivity.this, CheckAndSelectContactActivity.class);
                intentCusRelative.putExtra("mode", 3);
                intentCusRelative.putExtra("ids", (ArrayList) cusRelativeIds);
                startActivityForResult(intentCusRelative, REQUEST_CODE_CHOOSE_SHOP_RELATIVE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched by request code and handled only on RESULT_OK; a cancelled child
        // screen leaves every field as it was.
        if (requestCode == REQUEST_CODE_CHOOSE_SHOP_LOCATION && resultCode == RESULT_OK) {
            // A null extra leaves the label unchanged but still sets shopLocation to null, so
            // submit will ask for a location again.
            shopLocation = (WQLocation) data.getSerializableExtra("choosedLocation");
            if (shopLocation != null) {
                mTVShopLocation.setText(shopLocation.getAddress());
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_SHOP_AREA && resultCode == RESULT_OK) {
            // Label and id are set together; the label text is what the submit check reads.
            mTVShopArea.setText(data.getStringExtra("customerAreaName"));
            areaId = data.getStringExtra("customerAreaId");
        } else if (resultCode == RESULT_OK && (requestCode == mGetPicturesViewStore.getRequestCodeFromCamera() || requestCode == mGetPicturesViewStore.getRequestCodeFromGallery())) {
            if (mGetPicturesViewStore != null) {
                mGetPicturesViewStore.addPicture(requestCode, resultCode, data);
            }
        } else if (resultCode == RESULT_OK && (requestCode == mGetPicturesViewDisplay.getRequestCodeFromCamera() || requestCode == mGetPicturesViewDisplay.getRequestCodeFromGallery())) {
            if (mGetPicturesViewDisplay != null) {
                mGetPicturesViewDisplay.addPicture(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_SHOP_RELATIVE && resultCode == RESULT_OK) {
            // A missing extra is replaced by a fresh CorpContactList before its contacts replace
            // the current selection.
            CorpContactList contactList = (CorpContactList) data.getSerializableExtra("data");
            if (contactList == null) {
                contactList = new CorpContactList();
            }
            choosedContacts.clear();
            choosedContacts.addAll(contactList.getContacts());

            // Builds the comma-separated name label the same way submitData builds the id string.
            StringBuilder stringBuilder = new StringBuilder();
            for (CorpContact contact : choosedContacts) {
                stringBuilder.append(contact.getName()).append(",");
            }

            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            mTVShopRelative.setText(stringBuilder.toString());
        }
    }

    /**
     * 提交门店照
     *
     * @param hasDisplayPics 是否一并提交陈列照
     */
    public void uploadStorePics(final boolean hasDisplayPics) {
        // 生成保存的图片的guid，用来做关联
        int randomNo = (int) (Math.random() * 900) + 100;
        // The tag is the login name, an underscore, a yyyyMMddHHmmss timestamp and a three-digit
        // number from 100 to 999: Math.random() of 0.5 gives (int) 450.0 + 100 = 550. Every photo
        // in this batch is uploaded with this tag as fileRandomNo.
        picRandomNoStore = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + randomNo;
        // Resetting the counter lets a repeated submit start a fresh batch count.
        countStore = 0;
        showProgressDialog("正在上传门店照片...", false);

        // One upload per photo is started without waiting; completion is detected by counting
        // successes in the callbacks.
        for (int i = 0; i < mGetPicturesViewStore.getLocalPicList().size(); i++) {
            Parameter parameter = new Parameter(getApplicationContext());
            HashMap<String, String> data = new LinkedHashMap<>();
            PicFile picFile = (PicFile) mGetPicturesViewStore.getLocalPicList().get(i);
            data.put("fileName", picFile.getPicName());
            data.put("fileRandomNo", picRandomNoStore);
            data.put("fileType", "20");
            data.put("type", "1");

            parameter.setData(data);
            // Sends the compressed file path of each photo.
            FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, picFile.getPicCompressedPath(), new NetworkCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String response) {
                    // Only when every photo has succeeded does the chain advance: with three
                    // photos, the third success makes countStore 3, equal to the list size, and
                    // the next step runs once.
                    countStore++;
                    if (countStore == mGetPicturesViewStore.getLocalPicList().size()) {
                        dismissProgressDialog();
                        if (hasDisplayPics) {
                            //去提交陈列照
                            uploadDisplayPics();
                        } else {
                            submitData();
                        }
                    }
                }

                @Override
                public void onFail(String code, String msg, String data) {
                    // A failure dismisses the dialog; since the counter then cannot reach the list
                    // size, neither the display upload nor submitData runs for this batch.
                    dismissProgressDialog();
                    if (("1000").equals(code)) {//登录冲突
                        showLoginConflictDialog(msg);
                    } else {
                        showShortToast("门店图片上传失败");
                    }
                }
            });
        }

    }

    /**
     * 提交门店陈列照片
     */
    public void uploadDisplayPics() {
        //生成保存的图片的guid，用来做关联
        int randomNo = (int) (Math.random() * 900) + 100;
        // Same tag scheme as the store batch, generated separately so the two photo groups carry
        // different tags.
        picRandomNoDisplay = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + randomNo;
        countDisplay = 0;
        showProgressDialog("正在上传陈列照片...", false);
        for (int i = 0; i < mGetPicturesViewDisplay.getLocalPicList().size(); i++) {
            Parameter parameter = new Parameter(getApplicationContext());
            HashMap<String, String> data = new LinkedHashMap<>();
            PicFile picFile = (PicFile) mGetPicturesViewDisplay.getLocalPicList().get(i);
            data.put("fileName", picFile.getPicName());
            data.put("fileRandomNo", picRandomNoDisplay);
            data.put("fileType", "20");
            data.put("type", "1");

            parameter.setData(data);
            FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, picFile.getPicCompressedPath(), new NetworkCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String response) {
                    // The last success submits the form; picRandomNoDisplay is set by then, and
                    // picRandomNoStore too when the store batch ran first.
                    countDisplay++;
                    if (countDisplay == mGetPicturesViewDisplay.getLocalPicList().size()) {
                        dismissProgressDialog();
                        submitData();
                    }
                }

                @Override
                public void onFail(String code, String msg, String data) {
                    dismissProgressDialog();
                    if (("1000").equals(code)) {//登录冲突
                        showLoginConflictDialog(msg);
                    } else {
                        showShortToast("陈列图片上传失败");
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2417 is handled here: the camera permission is checked and, if
        // missing, requested under code 2456; when granted, it is only logged.
        if (requestCode == 2417) {
            Log.e("=====", "进入文件权限回调");
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有拍照权限，向系统请求权限
                Log.e("====", "无拍照权限 " + permission);
                // 请求使用相机权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2456);
            } else {//有拍照权限
                Log.e("====", "有拍照权限 " + permission);
            }

        }
    }
}
