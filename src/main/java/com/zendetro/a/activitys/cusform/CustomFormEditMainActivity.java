/*
 * Shows a server-defined form as a vertical list of field widgets, collects their values on submit
 * and sends the result either back to the calling screen or to the server. The form definition
 * comes from loadFormData, which turns each field into a widget and keeps the widgets in views in
 * the same order as mMainForm.getViewDatas(). Submitting is a chain: onClick verifies every widget
 * and builds one save entry per field, uploadPictures sends the pictures of each picture field one
 * at a time, uploadFiles then sends the attachments of each file field, and submitData runs last.
 * The upload cursors and lists in the fields are shared by these steps and are reset in onClick
 * before each chain starts.
 */
package com.zendetro.a.activitys.cusform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.market.FileItem;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CusContact;
import com.zendetro.a.beans.cusform.CustomForm;
import com.zendetro.a.beans.cusform.CustomFormSingleViewData;
import com.zendetro.a.beans.shopPatrol.Good;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.CusFormViewListCreater;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.BaseCustomerVew;
import com.zendetro.a.widget.ChooseFileView;
import com.zendetro.a.widget.CustomChooseBaseDataView;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomFormGroupView;
import com.zendetro.a.widget.CustomMulitChoiceView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.CustomTimePickView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.base.util.SysApplication;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.MapApplication;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Dec 编辑自定义表单的主页面
 */
public class CustomFormEditMainActivity extends BaseActivity {


    /**
     * In this mode submitData returns the finished form to the caller through setResult and posts
     * nothing itself.
     */
    public static final int FORM_TYPE_TASK_TODO = 1;//开启的是代办任务
    /**
     * Default when the intent has no formType; submitData posts the form to selfform_save.do and
     * clears the widgets on success so another entry can be filled in.
     */
    public static final int FORM_TYPE_DATA_REPORT = 2;//开启只是填写上报的数据

    private LinearLayout mLayoutViewContainer;
    private Button mBtnSubmit;

    /**
     * Read once in initData and checked only in submitData, where it picks between returning the
     * form and posting it.
     */
    private int formType;//表单类型
    private String formId;//表单id
    /**
     * When non-empty, loadFormData asks the storage-list endpoint instead of the detail-list
     * endpoint.
     */
    private String relId;//用于编辑已有数据时的存证id
    private String formName;//表单名称

    /**
     * Parsed form definition; onClick assumes its getViewDatas() list lines up index by index with
     * views, casting views.get(i) by the type of entry i.
     */
    private CustomForm mMainForm;
    /**
     * Widgets built from mMainForm in definition order; also searched by request code in
     * onActivityResult and given lifecycle calls in onResume, onPause and onDestroy.
     */
    private List<BaseCustomerVew> views;

    //以下用于图片文件上传
    private List<CustomFormSingleViewData> allSaveData;
    /**
     * Holds the same entry objects as the picture fields in allSaveData, so when uploadPicture
     * sets a batch number as content it also changes the entry that gets submitted.
     */
    private List<CustomFormSingleViewData> allPicData;
    /**
     * Runs parallel to allPicData: position n in both belongs to the same picture field.
     */
    private List<GetPicturesView> allPicView;
    /**
     * Number of picture fields in the current submit, taken from allPicData.size() just before the
     * upload starts.
     */
    private int picViewCount = 0;
    /**
     * Position in allPicView and allPicData of the picture field now being uploaded.
     */
    private int curViewIndex = 0;
    /**
     * Picture count of the current field, read only when curViewPicIndex is 0, so it stays fixed
     * while that field uploads.
     */
    private int curViewPicCount = 0;
    /**
     * Index of the next picture to send within the current field; it goes back to 0 when the chain
     * moves to the next field.
     */
    private int curViewPicIndex = 0;
    /**
     * Batch number for the field being uploaded, made again for each picture field and each file
     * field that has items.
     */
    private String fileRandomNo = "";

    //以下用于普通文件上传
    private List<CustomFormSingleViewData> allFileData;
    /**
     * Runs parallel to allFileData: position n in both belongs to the same file field.
     */
    private List<ChooseFileView> allFileView;
    /**
     * Successful uploads counted for the current file field; uploadFiles sets it back to 0 for
     * each field.
     */
    private int uploadOverCount;
    /**
     * Position in allFileView and allFileData of the file field now being uploaded.
     */
    private int curFileViewIndex = 0;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_custom_form_edit_main);
    }

    @Override
    protected void initUI() {
        mLayoutViewContainer = (LinearLayout) findViewById(R.id.customFormEditMain_layout_viewContainer);
        mBtnSubmit = (Button) findViewById(R.id.customFormEditMain_btn_submit);
        // The activity is the listener, and onClick tells the submit button apart by comparing the
        // clicked view with mBtnSubmit.
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Any caller that sends no formType gets report mode.
        formType = getIntent().getIntExtra("formType", FORM_TYPE_DATA_REPORT);
        formId = getIntent().getStringExtra("formId");
        relId = getIntent().getStringExtra("relId");
        formName = getIntent().getStringExtra("formName");
        // With no form id there is nothing to load, so the screen closes; the return stops views
        // from being created, which is why the lifecycle methods check views for null.
        if (TextUtils.isEmpty(formId)) {
            showShortToast("数据有误");
            finish();
            return;
        }
        if (TextUtils.isEmpty(formName)) {
            formName = "自定义表单";
        }
        mTVTopTitle.setText(formName);
        mIVTopLeft.setVisibility(View.VISIBLE);
        views = new ArrayList<>();
        // views is created just before this call, so the network callback always has a list to
        // fill.
        loadFormData();
    }

    /**
     * Posts only formId to the detail endpoint and builds the widgets the same way loadFormData
     * does, but does not check the built list for null.
     */
    private void loadData() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("formId", formId);
        parameter.setData(map);
        NetworkUtil.getInstance().post("selfform_detaillist.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("加载表单中...", false);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new GsonBuilder().create();
                // Gson returns null for an empty response, which ends the load with only the
                // dialog closed and the submit button still hidden.
                mMainForm = gson.fromJson(response, CustomForm.class);
                if (mMainForm == null) {
                    dismissProgressDialog();
                    return;
                }
                // The history icon and the submit button show only after a form has parsed, so
                // onTopRight2Clicked and onClick can rely on mMainForm being set.
                mIVTopRight2.setVisibility(View.VISIBLE);//显示自定义表单数据历史记录入口
                mBtnSubmit.setVisibility(View.VISIBLE);
                CusFormViewListCreater creater = new CusFormViewListCreater(CustomFormEditMainActivity.this);
                List<BaseCustomerVew> tempList;
                tempList = creater.createAllEditViews(mMainForm.getViewDatas());
                // The widgets are replaced only when at least one was built; otherwise the
                // container stays empty.
                if (tempList.size() > 0) {
                    views.clear();
                    views.addAll(tempList);
                    updateViews();

                }
                dismissProgressDialog();
            }

            @Override
            public void onFail(String code, String des, String failInfo) {
                dismissProgressDialog();
                // Code "1000" opens the login-conflict dialog; any other failure code shows the
                // server description as a toast.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(des);
                } else {
                    showShortToast(des);
                }
            }
        });
    }

    private void loadFormData() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("formId", formId);
        map.put("relId", relId);
        parameter.setData(map);
        // An empty relId asks for the blank form definition, a set relId asks for a stored record;
        // relId is put in the request map in both cases.
        String url = TextUtils.isEmpty(relId) ? "selfform_detaillist.do" : "selfform_storagelist.do";
        NetworkUtil.getInstance().post(url, parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("加载表单中...", false);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new GsonBuilder().create();
                mMainForm = gson.fromJson(response, CustomForm.class);
                if (mMainForm == null) {
                    dismissProgressDialog();
                    return;
                }
                mIVTopRight2.setVisibility(View.VISIBLE);//显示自定义表单数据历史记录入口
                mBtnSubmit.setVisibility(View.VISIBLE);


                CusFormViewListCreater creater = new CusFormViewListCreater(CustomFormEditMainActivity.this);
                List<BaseCustomerVew> tempList = null;
                if (TextUtils.isEmpty(relId)) {
                    tempList = creater.createAllEditViews(mMainForm.getViewDatas());

                } else {
                    tempList = creater.createAllEditViews(mMainForm.getViewDatas());
                }
                // The null check covers the creator returning no list; an empty list also leaves
                // the screen empty.
                if (tempList != null && tempList.size() > 0) {
                    views.clear();
                    views.addAll(tempList);
                    updateViews();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFail(String code, String des, String failInfo) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(des);
                } else {
                    showShortToast(des);
                }
            }
        });
    }

    /**
     * Adds each visible widget to the container, each followed by a divider; GONE widgets are left
     * out of the layout but stay in views, so indexes there still match the form definition in
     * onClick.
     */
    private void updateViews() {
        for (BaseCustomerVew view : views) {
            View temp = (View) view;
            if (temp.getVisibility() == View.GONE) {//隐藏的View不加载
                continue;
            }

            mLayoutViewContainer.addView((View) view);
            View line = new View(this);
            // The divider is one pixel tall and as wide as the container.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1);
            line.setLayoutParams(layoutParams);
            line.setBackgroundColor(getResources().getColor(R.color.content_normal_line));
            mLayoutViewContainer.addView(line);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored, so the target
        // widget keeps its old value.
        if (resultCode == Activity.RESULT_OK) {
            // Null when no widget owns this request code; every instanceof check below is then
            // false and nothing changes.
            BaseCustomerVew view = getViewByRequestCode(requestCode);
            if (view instanceof GetPicturesView) {
                ((GetPicturesView) view).addPicture(requestCode, resultCode, data);

            }
            if (view instanceof CustomChooseBaseDataView) {
                CustomChooseBaseDataView chooseView = (CustomChooseBaseDataView) view;
                // The widget's data type chooses which extras the returned intent is read from: 1
                // customer, 2 employee, 3 shop, 4 goods.
                int type = chooseView.getDataType();
                if (type == 1) {
                    Log.e(TAG, "onActivityResult: DATA_TYPE_CUSTOMER" );
                    //客户
                    CusContact contact = (CusContact) data.getSerializableExtra("cusContact");
                    //显示到界面
                    chooseView.setChoosedData(contact.getCusName());

                    Log.e(TAG, "contact.getCusId(): "+contact.getCusId() );
                    // For customers both the shown name and the id are stored; the id later
                    // becomes the entry's clientId in onClick.
                    chooseView.setChooseId(contact.getCusId());

                } else if (type == 2) {
                    //员工
                    Log.e(TAG, "onActivityResult: DATA_TYPE_EMPLOYEE" );
                    // For employees only the name is shown; no id is set on the widget here.
                    CorpContact contact = (CorpContact) data.getSerializableExtra("corpContact");
                    //显示到界面
                    chooseView.setChoosedData(contact.getName());

                } else if (type == 3) {
                    Log.e(TAG, "onActivityResult: DATA_TYPE_SHOP" );
                    //网点
                    String shopName = data.getStringExtra("shopName");
                    String shopId = data.getStringExtra("shopId");
                    Log.e(TAG, "shopId: "+shopId );
                    //显示到界面
                    chooseView.setChoosedData(shopName);
                    chooseView.setChooseId(shopId);
                }else if (type == 4) {
                    Log.e(TAG, "onActivityResult: DATA_TYPE_GOODS" );
                    //货品
                    List<Good> goodList = (List<Good>) data.getSerializableExtra("goods");
                    if (goodList != null) {
                        StringBuilder goodNameBuilder = new StringBuilder();
                        StringBuilder goodIdBuilder = new StringBuilder();
                        for (int i = 0; i < goodList.size(); i++) {
                            goodNameBuilder.append(goodList.get(i).getName());
                            goodIdBuilder.append(goodList.get(i).getId());
                            // The comma goes between items only, so a single good gives its name
                            // and id with no separator.
                            if (i != goodList.size() - 1) {
                                goodNameBuilder.append(",");
                                goodIdBuilder.append(",");
                            }
                        }
                        //显示到界面
                        chooseView.setChoosedData(goodNameBuilder.toString());
                        chooseView.setChooseId(goodIdBuilder.toString());
                    }
                }
            }
            if (view instanceof CustomFormGroupView) {
                // A group result replaces the group's whole child list with the children returned
                // in the "data" extra.
                CustomFormSingleViewData data2 = (CustomFormSingleViewData) data.getSerializableExtra("data");
                if (data2 != null) {
                    ((CustomFormGroupView) view).setChildList(data2.getChildViewsData());
                }
            }
            if (view instanceof ChooseFileView) {
                // Only a non-empty returned list replaces the file widget's list; an empty or
                // missing one leaves it as it was.
                ArrayList<FileItem> fileItemList = (ArrayList<FileItem>) data.getSerializableExtra("fileItems");
                if (fileItemList != null && fileItemList.size() > 0) {
                    ((ChooseFileView) view).refreshList(fileItemList);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * @dec 根据requestCode 返回当前请求数据 对应的view
     */
    public BaseCustomerVew getViewByRequestCode(int requestCode) {
        BaseCustomerVew view = null;
        Iterator<BaseCustomerVew> iterator = views.iterator();
        while (iterator.hasNext()) {
            BaseCustomerVew temp = iterator.next();
            if (temp instanceof CustomChooseBaseDataView) {
                CustomChooseBaseDataView chooseView = (CustomChooseBaseDataView) temp;
                if (chooseView.getRequestCode() == requestCode) {
                    //找到了
                    view = temp;
                    break;
                }
            }
            if (temp instanceof GetPicturesView) {
                //寻找相机的requestCode
                GetPicturesView picView = (GetPicturesView) temp;
                // A picture widget owns two codes, one for the camera and one for the gallery, and
                // either one selects it.
                if (picView.getRequestCodeFromCamera() == requestCode || picView.getRequestCodeFromGallery() == requestCode) {
                    //找到了
                    view = temp;
                    break;
                }
            }
            if (temp instanceof CustomFormGroupView) {
                if (((CustomFormGroupView) temp).getRequestCode() == requestCode) {
                    view = temp;
                    break;
                }
            }
            if (temp instanceof ChooseFileView) {
                //找到了
                if (((ChooseFileView) temp).getRequestCode() == requestCode) {
                    view = temp;
                    break;
                }
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBtnSubmit) {
            //验证所有字段
            boolean verify = true;
            Iterator<BaseCustomerVew> iterator = views.iterator();
            while (iterator.hasNext()) {
                BaseCustomerVew view = iterator.next();
                if (!view.verify()) {
                    verify = false;
                    break;
                }
            }
            if (verify) {

                //重置所有变量
                if (allSaveData == null) {
                    allSaveData = new ArrayList<>();
                } else {
                    allSaveData.clear();
                }
                if (allPicData == null) {
                    allPicData = new ArrayList<>();
                } else {
                    allPicData.clear();
                }
                if (allPicView == null) {
                    allPicView = new ArrayList<>();
                } else {
                    allPicView.clear();
                }
                if (allFileData == null) {
                    allFileData = new ArrayList<>();
                } else {
                    allFileData.clear();
                }
                if (allFileView == null) {
                    allFileView = new ArrayList<>();
                } else {
                    allFileView.clear();
                }

                //执行提交
                for (int i = 0; i < mMainForm.getViewDatas().size(); i++) {
                    CustomFormSingleViewData singleSaveData;
                    // The field type is a string parsed to int; a non-numeric type throws
                    // NumberFormatException, and a number with no case here leaves that field out
                    // of allSaveData.
                    switch (Integer.parseInt(mMainForm.getViewDatas().get(i).getType())) {
                        case 1:
                            singleSaveData = new CustomFormSingleViewData();
                            singleSaveData.setId(mMainForm.getViewDatas().get(i).getId());
                            singleSaveData.setType(mMainForm.getViewDatas().get(i).getType());
                            singleSaveData.setTitle(mMainForm.getViewDatas().get(i).getTitle());
                            singleSaveData.setContent(((CustomEditTextView) views.get(i)).getValue());
                            allSaveData.add(singleSaveData);
                            break;
                        case 2:
                            singleSaveData = new CustomFormSingleViewData();
                            singleSaveData.setId(mMainForm.getViewDatas().get(i).getId());
                            singleSaveData.setType(mMainForm.getViewDatas().get(i).getType());
                            singleSaveData.setTitle(mMainForm.getViewDatas().get(i).getTitle());
                            CustomSingleChoiceView singleChoiceView = (CustomSingleChoiceView) views.get(i);
                            // An unanswered single choice is sent as an empty string.
                            String singleContent = singleChoiceView.getChoosedData() == null ? "" : (String) singleChoiceView.getChoosedData();
                            singleSaveData.setContent(singleContent);
                            allSaveData.add(singleSaveData);
                            break;
                        case 3:
                            singleSaveData = new CustomFormSingleViewData();
                            singleSaveData.setId(mMainForm.getViewDatas().get(i).getId());
                            singleSaveData.setType(mMainForm.getViewDatas().get(i).getType());
                            singleSaveData.setTitle(mMainForm.getViewDatas().get(i).getTitle());
                            CustomMulitChoiceView multiChoiceView = (CustomMulitChoiceView) views.get(i);
                            String multiContent = "";
                            // Choices are joined with "|||" between them; ["a","b","c"] gives
                            // "a|||b|||c", and no choices give "".
                            for (int k = 0; k < multiChoiceView.getChoosedData().size(); k++) {
                                if (k == multiChoiceView.getChoosedData().size() - 1) {
                                    multiContent += multiChoiceView.getChoosedData().get(k);
                                } else {
                                    multiContent += (multiChoiceView.getChoosedData().get(k) + "|||");
                                }
                            }

                            singleSaveData.setContent(multiContent);
                            allSaveData.add(singleSaveData);
                            break;
                        case 4:
                            singleSaveData = new CustomFormSingleViewData();
                            singleSaveData.setId(mMainForm.getViewDatas().get(i).getId());
                            singleSaveData.setType(mMainForm.getViewDatas().get(i).getType());
                            singleSaveData.setTitle(mMainForm.getViewDatas().get(i).getTitle());
                            CustomChooseBaseDataView chooseDataView = (CustomChooseBaseDataView) views.get(i);
                            // Both the shown text and the chosen id turn a null or empty value
                            // into "" before being stored.
                            String dataContent = TextUtils.isEmpty(chooseDataView.getChoosedDataString()) ? "" : chooseDataView.getChoosedDataString();
                            Log.e(TAG, "content4: "+dataContent );
                            String Clientid = TextUtils.isEmpty(chooseDataView.getChooseId()) ? "" : chooseDataView.getChooseId();
                            Log.e(TAG, "id4: "+Clientid );
                            singleSaveData.setContent(dataContent);
                            singleSaveData.setClientId(Clientid);
                            allSaveData.add(singleSaveData);
                            break;
                        case 5:
                            singleSaveData = new CustomFormSingleViewData();
                            singleSaveData.setId(mMainForm.getViewDatas().get(i).getId());
                            singleSaveData.setType(mMainForm.getViewDatas().get(i).getType());
                            singleSaveData.setTitle(mMainForm.getViewDatas().get(i).getTitle());
                            CustomTimePickView timePickerView = (CustomTimePickView) views.get(i);
                            String timeContent = timePickerView.getValue();
                            singleSaveData.setContent(timeContent);
                            allSaveData.add(singleSaveData);
                            break;
                        case 6:
                            singleSaveData = new CustomFormSingleViewData();
                            singleSaveData.setId(mMainForm.getViewDatas().get(i).getId());
                            singleSaveData.setType(mMainForm.getViewDatas().get(i).getType());
                            singleSaveData.setTitle(mMainForm.getViewDatas().get(i).getTitle());
                            MyLocationView locationView = (MyLocationView) views.get(i);
                            WQLocation myLocation = locationView.getCurrentLocation();
                            String addressContent = "";
                            // A location is sent only when it carries an address; for latitude
                            // 31.2, longitude 121.5 and address X the content is
                            // "31.2|||121.5|||X", otherwise "".
                            if (myLocation != null && myLocation.isHasAddress()) {
                                addressContent = String.valueOf(myLocation.getLatitude()) + "|||" + String.valueOf(myLocation.getLongitude()) + "|||" + myLocation.getAddress();
                            }
                            singleSaveData.setContent(addressContent);
                            allSaveData.add(singleSaveData);
                            break;
                        case 7:
                            singleSaveData = new CustomFormSingleViewData();
                            singleSaveData.setId(mMainForm.getViewDatas().get(i).getId());
                            singleSaveData.setType(mMainForm.getViewDatas().get(i).getType());
                            singleSaveData.setTitle(mMainForm.getViewDatas().get(i).getTitle());
                            // Picture content starts empty; the same entry is also put in
                            // allPicData so that uploadPicture can later write the batch number
                            // into it.
                            singleSaveData.setContent("");
                            allSaveData.add(singleSaveData);
                            allPicData.add(singleSaveData);
                            allPicView.add((GetPicturesView) views.get(i));
                            break;
                        case 8:
                            singleSaveData = new CustomFormSingleViewData();
                            singleSaveData.setId(mMainForm.getViewDatas().get(i).getId());
                            singleSaveData.setType(mMainForm.getViewDatas().get(i).getType());
                            singleSaveData.setTitle(mMainForm.getViewDatas().get(i).getTitle());

                            CustomFormSingleViewData singleViewData = ((CustomFormGroupView) views.get(i)).getData();
                            // With this setting only child fields marked @Expose are written to
                            // the JSON.
                            GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
                            Gson gson = gsonBuilder.create();
                            String jsonString = gson.toJson(singleViewData.getChildViewsData());
                            System.out.println(jsonString);
                            // The JSON is wrapped in literal double quotes, so a child list
                            // serialized as [..] is stored as "[..]" including the quotes.
                            singleSaveData.setContent("\"" + jsonString + "\"");
                            allSaveData.add(singleSaveData);
                            break;
                        case 9:
                            singleSaveData = new CustomFormSingleViewData();
                            singleSaveData.setId(mMainForm.getViewDatas().get(i).getId());
                            singleSaveData.setType(mMainForm.getViewDatas().get(i).getType());
                            singleSaveData.setTitle(mMainForm.getViewDatas().get(i).getTitle());
                            CustomSingleChoiceView singleChoiceView2 = (CustomSingleChoiceView) views.get(i);
                            // Type 9 is read from a single-choice widget exactly as type 2 is.
                            String singleContent2 = singleChoiceView2.getChoosedData() == null ? "" : (String) singleChoiceView2.getChoosedData();
                            singleSaveData.setContent(singleContent2);
                            allSaveData.add(singleSaveData);
                            break;
                        case 10:
                            singleSaveData = new CustomFormSingleViewData();
                            singleSaveData.setId(mMainForm.getViewDatas().get(i).getId());
                            singleSaveData.setType(mMainForm.getViewDatas().get(i).getType());
                            singleSaveData.setTitle(mMainForm.getViewDatas().get(i).getTitle());
                            CustomTextFieldView customTextFiledView = (CustomTextFieldView) views.get(i);
                            String singleContent3 = customTextFiledView.getValue();
                            singleSaveData.setContent(singleContent3);
                            allSaveData.add(singleSaveData);
                            break;
                        case 11:
                            singleSaveData = new CustomFormSingleViewData();
                            singleSaveData.setId(mMainForm.getViewDatas().get(i).getId());
                            singleSaveData.setType(mMainForm.getViewDatas().get(i).getType());
                            singleSaveData.setTitle(mMainForm.getViewDatas().get(i).getTitle());
                            // File content stays empty; the batch number goes into the fileNo
                            // field of this entry later, in uploadFiles, through allFileData.
                            singleSaveData.setContent("");
                            allSaveData.add(singleSaveData);
                            allFileData.add(singleSaveData);
                            ChooseFileView curView = (ChooseFileView) views.get(i);
                            allFileView.add(curView);
                            break;
                    }

                }

                // The cursors start from zero so that a new submit after a failed upload begins
                // again with the first picture field.
                curViewIndex = 0;
                curViewPicCount = 0;
                curViewPicIndex = 0;
                curFileViewIndex = 0;
                picViewCount = allPicData.size();
                // Pictures go first, then attachments, then the submit; each stage calls the next
                // one when it has finished.
                if (picViewCount > 0) {
                    uploadPictures();
                } else {
                    // Attachments are uploaded when the form has a file view; uploadFiles submits
                    // straight away when none of them holds an item.
                    if (allFileView != null && allFileView.size() > 0) {
                        Log.e("allFiles  ", allFileView.get(0).getFileItemList().size() + "");
                        uploadFiles();
                    } else {
                        submitData();
                    }
                }
            }
        }
    }

    /**
     * Builds a new form holding only the definition's id and name and the collected entries, in
     * the order of the field definitions.
     */
    private void submitData() {
        final CustomForm form = new CustomForm();
        form.setId(mMainForm.getId());
        form.setName(mMainForm.getName());
        form.getViewDatas().addAll(allSaveData);
        Log.e(TAG, "submitData: "+allSaveData.get(0).getClientId() );
        switch (formType) {
            // Task mode hands the whole form back in the "formData" extra and closes the screen
            // without any network call.
            case FORM_TYPE_TASK_TODO:
                Intent intent = new Intent();
                intent.putExtra("formData", form);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case FORM_TYPE_DATA_REPORT:
                Parameter parameter = new Parameter(getApplicationContext());
                // In report mode the form object itself is the request data.
                parameter.setData(form);
                NetworkUtil.getInstance().post("selfform_save.do", parameter, new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在提交数据...", false);
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        showShortToast("数据提交成功");
                        // On success the screen stays open, and the upload state and every widget
                        // are cleared for the next entry.
                        resetAllViews();
                    }

                    @Override
                    public void onFail(String code, String des, String failInfo) {
                        dismissProgressDialog();
                        if ("1000".equals(code)) {
                            showLoginConflictDialog(des);
                        } else {
                            showShortToast(des);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Carries the picture cursor forward: it skips fields with no pictures, starts exactly one
     * upload and returns, and is called again from onPostExecute after each success. Example with
     * fields of 2 and 0 pictures: picture 0, then picture 1 are sent; on the next call index 2 ≥ 2
     * moves to field 1, whose count 0 moves to field 2 and ends the loop.
     */
    private void uploadPictures() {
        while (true) {
            if (curViewIndex >= picViewCount) {
                break;
            }
            // The count is read at the start of each field, so pictures added to it during the
            // upload are not counted.
            if (curViewPicIndex == 0) {
                //记录当前要上传图片的总数
                curViewPicCount = allPicView.get(curViewIndex).getLocalPicList().size();
            }
            if (curViewPicIndex >= curViewPicCount) {
                //本页的图片已经上传完毕
                curViewPicIndex = 0;
                curViewIndex++;
            } else {
                //本页的图片未上传完毕
                uploadPicture();
                // Leaving the loop right after starting a send keeps only one picture upload
                // running at a time.
                break;
            }
        }

        // While an upload is running curViewIndex is still below picViewCount, so this runs only
        // after the last picture field is done.
        if (curViewIndex >= picViewCount) {
            //全部上传完成
            if (allFileView != null && allFileView.size() > 0) {
                Log.e("allFiles  ", allFileView.get(0).getFileItemList().size() + "");
                uploadFiles();
            } else {
                submitData();
            }
        }
    }


    /**
     * Sends the picture at curViewIndex/curViewPicIndex through UploadPicTask; on the first
     * picture of a field it makes a new batch number from the login name, the current time and a
     * random suffix, and stores it as that field's content.
     */
    private void uploadPicture() {
        if (curViewPicIndex == 0) {
            // Math.random() lies in [0,1), so the suffix is a whole number from 100 to 999, always
            // three digits.
            int ran = (int) (Math.random() * 900) + 100;
            fileRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_" +
                    PublicUtil.getInstance().showNowLongDateTime() + ran;
            allPicData.get(curViewIndex).setContent(fileRandomNo);
        }

        Map<String, Object> params = new HashMap<>();
        Map<String, Object> file = new HashMap<>();
        //图片名称
        params.put("fileName", ((PicFile) allPicView.get(curViewIndex).getLocalPicList().get(curViewPicIndex)).getPicName());
        params.put("fileRandomNo", fileRandomNo);
        params.put("fileType", "9");
        params.put("type", "1");
        //同一批文件的数量
        params.put("leng", String.valueOf(curViewPicCount));
        // doInBackground reads this list by position as parameters, header map and file map, so
        // the order of these three adds must not change.
        List<Map<String, Object>> paramList = new ArrayList<>();
        paramList.add(params);
        paramList.add(HttpClient.getInstance().getHeadMap(MapApplication.getInstance().getUserInfo().getLoginName(), this));
        //文件路径
        file.put("path", ((PicFile) allPicView.get(curViewIndex).getLocalPicList().get(curViewPicIndex)).getPicCompressedPath());
        paramList.add(file);

        new UploadPicTask().execute(paramList);
    }


    /**
     * Uploads one picture per run, with a blocking dialog shown from before the run until the
     * result arrives.
     */
    class UploadPicTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowDialogUtil.showDialog(CustomFormEditMainActivity.this, "上传照片中...");
        }

        @Override
        protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
            // The upload address is looked up on the background thread, right before the request.
            String courseURL = PublicUtil.getInstance().getNowUrl(CustomFormEditMainActivity.this, AllApplication.UPLOAD_PICURL);
            return HttpClient.getInstance().httpUpLoadPicture(
                    courseURL,
                    params[0].get(0),
                    params[0].get(1),
                    params[0].get(2));
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            ShowDialogUtil.closeDialog();
            // A null result only closes the dialog; the cursors stay where they are and the chain
            // stops until the next submit.
            if (result != null) {
                String code = (String) result.get("code");
                // Code "0" moves on to the next picture and goes back into uploadPictures, which
                // either sends it or moves to the next stage.
                if ("0".equals(code)) {
                    curViewPicIndex++;
                    uploadPictures();
                } else if ("1000".equals(code)) {
                    //重置上传进度，从头开始
                    curViewIndex = 0;
                    curViewPicCount = 0;
                    curViewPicIndex = 0;
                    fileRandomNo = "";
                    SysApplication.getInstance().sessionTimeOut(CustomFormEditMainActivity.this,
                            (String) result.get("message"));
                } else {
                    //重置上传进度，从头开始
                    curViewIndex = 0;
                    curViewPicCount = 0;
                    curViewPicIndex = 0;
                    fileRandomNo = "";
                    ShowToast.showbuttonToastLong(CustomFormEditMainActivity.this, "图片上传失败");
                }
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Uploads the items of the file view at curFileViewIndex, then moves on to the next view; a
     * view without items is skipped, and the form is submitted after the last one. The items of
     * one view share one batch number, which is stored on that file field as its file number.
     */
    private void uploadFiles() {
        while (curFileViewIndex < allFileView.size() && allFileView.get(curFileViewIndex).getFileItemList().size() == 0) {
            curFileViewIndex++;
        }
        if (curFileViewIndex >= allFileView.size()) {
            submitData();
            return;
        }
        int ran = (int) (Math.random() * 900) + 100;
        // The file batch number is built like the picture one, with the time formatted as
        // yyyyMMddHHmmss and a random suffix from 100 to 999.
        fileRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_" +
                DateUtils.getNowTimeStr("yyyyMMddHHmmss") + ran;
        allFileData.get(curFileViewIndex).setFileNo(fileRandomNo);
        // The success counter starts from zero for each field, because the same field is shared by
        // all file fields.
        uploadOverCount = 0;
        final List<FileItem> fileItems = allFileView.get(curFileViewIndex).getFileItemList();
        showProgressDialog("正在上传附件...", false);
        // All uploads of the view are started at once and the successes are counted. The next view
        // (or the submit) follows only when the count reaches the number of files, so a single
        // failure means no submit. For example, with 3 files it follows the third success.
        for (int i = 0; i < fileItems.size(); i++) {
            Parameter parameter = new Parameter(getApplicationContext());
            Map<String, Object> map = new LinkedHashMap<>();
            // The name sent is the item name plus its lowercased extension; "report" with
            // extension "PDF" becomes "report.pdf".
            map.put("fileName", fileItems.get(i).getFileName() + "." + fileItems.get(i).getFileExt().toLowerCase());
            map.put("fileRandomNo", fileRandomNo);
            // The size is the file length in bytes, sent as a string.
            map.put("fileSize", fileItems.get(i).getFile().length() + "");
            map.put("fileType", "9");
            map.put("type", "6");
            parameter.setData(map);
            FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, fileItems.get(i).getFilePath(), new NetworkCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String response) {
                    uploadOverCount++;
                    if (uploadOverCount == fileItems.size()) {
                        //全部文件都上传完毕
                        dismissProgressDialog();
                        // The cursor moves forward before the recursive call, so that call starts
                        // from the following field and skips any empty ones.
                        curFileViewIndex++;
                        uploadFiles();
                    }
                }

                @Override
                public void onFail(String code, String des, String failInfo) {
                    // A failure closes the dialog and reports the error, but the cursor stays on
                    // this field and nothing is retried.
                    dismissProgressDialog();
                    if ("1000".equals(code)) {
                        showLoginConflictDialog(des);
                    } else {
                        showShortToast(des);
                    }
                }
            });

        }

    }


    /**
     * Clears the picture cursors and the collected lists and resets every widget; allFileView and
     * curFileViewIndex are left as they are, and onClick clears them before the next submit.
     */
    private void resetAllViews() {
        picViewCount = 0;
        curViewIndex = 0;

        curViewPicCount = 0;
        curViewPicIndex = 0;
        fileRandomNo = "";

        allSaveData.clear();
        allPicData.clear();
        allPicView.clear();

        allFileData.clear();

        Iterator<BaseCustomerVew> iterator = views.iterator();
        while (iterator.hasNext()) {
            BaseCustomerVew view = iterator.next();
            view.reset();
        }

    }


    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        Intent intent = new Intent(this, CustomFormHistoryListActivity.class);
        intent.putExtra("formId", mMainForm.getId());
        intent.putExtra("formName", formName);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // views is null when initData closed the screen early, so each lifecycle method checks it
        // before handing the call to the location widgets.
        if (views != null) {
            Iterator<BaseCustomerVew> iterator = views.iterator();
            while (iterator.hasNext()) {
                BaseCustomerVew view = iterator.next();
                if (view instanceof MyLocationView) {
                    ((MyLocationView) view).destroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Only location widgets receive the resume call, before the base class handles it.
        if (views != null) {
            Iterator<BaseCustomerVew> iterator = views.iterator();
            while (iterator.hasNext()) {
                BaseCustomerVew view = iterator.next();
                if (view instanceof MyLocationView) {
                    ((MyLocationView) view).onResume();
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Location widgets are paused before the base class pause runs.
        if (views != null) {
            Iterator<BaseCustomerVew> iterator = views.iterator();
            while (iterator.hasNext()) {
                BaseCustomerVew view = iterator.next();
                if (view instanceof MyLocationView) {
                    ((MyLocationView) view).onPause();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the request with code 2417 returns, the camera permission is checked and, if it is
        // not yet granted, asked for with code 2456; this screen does nothing else with either
        // result.
        if (requestCode == 2417) {
            Log.e("=====","进入文件权限回调");
            // 判断是否有拍照权限，如果没有，则申请权限
            int ret = ContextCompat.checkSelfPermission(CustomFormEditMainActivity.this, Manifest.permission.CAMERA);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                Log.e("====", "无拍照权限 " + ret);
                // 没有权限，申请权限。
                ActivityCompat.requestPermissions(CustomFormEditMainActivity.this, new String[]{Manifest.permission.CAMERA}, 2456);
            } else {
                Log.e("====", "有拍照权限 " + ret);
            }
        }
    }
}
