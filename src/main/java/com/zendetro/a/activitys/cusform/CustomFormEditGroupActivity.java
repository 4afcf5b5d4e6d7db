/*
 * Edits one group field of a custom form: it fetches the group's sub-form definition, builds one
 * edit widget per sub-field, and on submit turns their values into a row that is appended to the
 * group's child data, which the list in the right-hand drawer shows. Input arrives through the
 * "formId" and "viewData" intent extras, and loadData turns the server reply into views. A submit
 * that passes verification becomes a row. If any picture field exists, the row is appended only
 * after uploadPictures and UploadPicTask have sent every local picture, one request at a time,
 * moving a cursor kept in shared fields. Both back paths return the edited viewData with
 * RESULT_OK.
 */
package com.zendetro.a.activitys.cusform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.CustomGroupViewListAdapter;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CusContact;
import com.zendetro.a.beans.cusform.CustomForm;
import com.zendetro.a.beans.cusform.CustomFormSingleViewData;
import com.zendetro.a.beans.cusform.CustomFormSingleViewDataList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.CusFormViewListCreater;
import com.zendetro.a.widget.BaseCustomerVew;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class CustomFormEditGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Id of the whole form; sent with the group id so the server returns this group's sub-fields.
     */
    private String formId;
    /**
     * The group field passed in by the caller. Its child views data is a list of saved rows, each
     * row a list of field values. It is returned whole to the caller in back().
     */
    private CustomFormSingleViewData viewData;

    private LinearLayout mLayoutViewContainer;
    /**
     * Edit widgets in the same order as mGroupForm's view datas. onClick reads views.get(i) for
     * view data i, so both lists must stay the same length and order.
     */
    private List<BaseCustomerVew> views;

    private Button mBtnSubmit;
    private DrawerLayout mDrawerLayout;
    private ListView mListView;
    private CustomGroupViewListAdapter mAdapter;

    /**
     * Sub-form definition parsed from the server reply; null until loadData succeeds.
     */
    private CustomForm mGroupForm;

    /**
     * Field values of the row being submitted. The picture entries are the same objects as in
     * allPicData, so filling a picture's content during upload also fills it here.
     */
    private List<CustomFormSingleViewData> allSaveData;//所有保存展示的数据
    private List<CustomFormSingleViewData> allPicData;//所有图片数据
    /**
     * Picture widgets in the same order as allPicData, so one cursor index serves both lists.
     */
    private List<GetPicturesView> allPicView;//所有图片view
    /**
     * Upload cursor: how many picture fields, which one is being sent, how many pictures it holds
     * and which picture is next. The fields persist across the asynchronous upload callbacks.
     */
    private int picViewCount = 0;//带图片的view总数
    private int curViewIndex = 0;//当前view的索引号
    private int curViewPicCount = 0;//当前view拥有照片的个数
    private int curViewPicIndex = 0;//当前view的图片索引号
    /**
     * Name shared by all pictures of one picture field. It is rebuilt when that field's first
     * picture is sent.
     */
    private String fileRandomNo = "";

    /**
     * Checked before the widget request codes in onActivityResult, so a widget using this same
     * code would never get its result.
     */
    public static final int REQUEST_CODE_FOR_DETAIL = 144;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_custom_form_edit_group);
    }

    @Override
    protected void initUI() {
        mLayoutViewContainer = (LinearLayout) findViewById(R.id.customFormEditGroup_layout_viewContainer);
        mBtnSubmit = (Button) findViewById(R.id.customFormEditGroup_btn_submit);
        mBtnSubmit.setOnClickListener(this);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.customFormEditGroup_drawerLayout);
        mListView = (ListView) findViewById(R.id.customFormEditGroup_lv_history);
    }

    @Override
    protected void initData() {
        formId = getIntent().getStringExtra("formId");
        viewData = (CustomFormSingleViewData) getIntent().getSerializableExtra("viewData");
        if(TextUtils.isEmpty(formId) || viewData == null){
            showShortToast("数据有误");
            finish();
            return;
        }

        // With no title, the top bar falls back to a fixed label.
        if(TextUtils.isEmpty(viewData.getTitle())){
            mTVTopTitle.setText("组合控件");
        }else{
            mTVTopTitle.setText(viewData.getTitle());
        }
        mIVTopLeft.setVisibility(View.VISIBLE);

        views = new ArrayList<>();

        // The adapter shows viewData's saved rows in the drawer list; tapping a row opens its
        // detail screen.
        mAdapter = new CustomGroupViewListAdapter(this, viewData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        loadData();
    }

    /**
     * Posts formId and parentId (the group's id) and parses the reply as a CustomForm. If the
     * reply parses to null, the dialog closes and the top-right button and submit stay as they
     * were. An error code of "1000" shows the login conflict dialog; any other failure shows its
     * message as a toast.
     */
    private void loadData() {
        Parameter params = new Parameter(getApplicationContext());
        Map<String,String> map = new LinkedHashMap<>();
        map.put("formId", formId);
        map.put("parentId", viewData.getId());
        params.setData(map);

        NetworkUtil.getInstance().post("selfform_detaillist.do", params, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("加载表单中...",false);
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new GsonBuilder().create();
                mGroupForm = gson.fromJson(result, CustomForm.class);
                if (mGroupForm == null) {
                    dismissProgressDialog();
                    return;
                }
                // The drawer toggle and submit only become visible once a form definition has
                // arrived.
                mIVTopRight2.setVisibility(View.VISIBLE);
                mBtnSubmit.setVisibility(View.VISIBLE);

                CusFormViewListCreater creater = new CusFormViewListCreater(CustomFormEditGroupActivity.this);
                List<BaseCustomerVew> list = creater.createAllEditViews(mGroupForm.getViewDatas());
                // An empty widget list leaves the previous views and container untouched.
                if(list.size() > 0) {
                    views.clear();
                    views.addAll(list);
                    updateViews();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String url) {
                dismissProgressDialog();
                if("1000".equals(errorCode)){
                    showLoginConflictDialog(errorMsg);
                }else{
                    showShortToast(errorMsg);
                }
            }
        });
    }

    /**
     * Adds each visible widget followed by a 1-pixel gray divider. Widgets that are GONE are not
     * added to the layout but stay in views, so they are still verified and still keep their index
     * for onClick.
     */
    private void updateViews() {
        for(BaseCustomerVew view : views){
            View v = (View) view;
            if(v.getVisibility() == View.GONE){
                continue;//控件隐藏时跳过
            }
            mLayoutViewContainer.addView(v);
            View line = new View(this);
            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            line.setBackgroundColor(getResources().getColor(R.color.gray));
            mLayoutViewContainer.addView(line);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped, including a cancelled picture or a cancelled
        // chooser.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_CODE_FOR_DETAIL){
                // The detail screen returns the index of the row to delete; a missing index gives
                // -1 and nothing is removed.
                int index = data.getIntExtra("index",-1);
                if(index >= 0){
                    viewData.getChildViewsData().remove(index);
                    mAdapter.notifyDataSetChanged();
                }
            }else {

                // Any other request code goes to the widget that issued it. If no widget matches,
                // baseView is null, every instanceof test fails and the result is ignored.
                BaseCustomerVew baseView = getViewByRequestCode(requestCode);
                if (baseView instanceof GetPicturesView) {
                    ((GetPicturesView)baseView).addPicture(requestCode, resultCode, data);
                }
                if(baseView instanceof CustomChooseBaseDataView){
                    CustomChooseBaseDataView chooseBaseDataView = (CustomChooseBaseDataView) baseView;
                    int dataType = chooseBaseDataView.getDataType();
                    // Data type 1 reads a "cusContact" extra and shows its customer name, and 2
                    // reads a "corpContact" extra and shows its name. Any other type leaves the
                    // widget unchanged.
                    switch (dataType) {//区分不同的模块的返回
                        case 1://客户
                            CusContact cusContact = (CusContact) data.getSerializableExtra("cusContact");
                            chooseBaseDataView.setChoosedData(cusContact.getCusName());
                            break;
                        case 2:
                            CorpContact corpContact = (CorpContact) data.getSerializableExtra("corpContact");
                            chooseBaseDataView.setChoosedData(corpContact.getName());
                            break;
                    }
                }
                if(baseView instanceof CustomFormGroupView){
                    // A nested group returns its edited data. Its child rows replace this widget's
                    // rows in place, rather than replacing the data object.
                    CustomFormSingleViewData viewData = (CustomFormSingleViewData)data.getSerializableExtra("data");
                    if(viewData != null) {
                        CustomFormGroupView formGroupView = (CustomFormGroupView) baseView;
                        formGroupView.getData().getChildViewsData().clear();
                        formGroupView.getData().getChildViewsData().addAll(viewData.getChildViewsData());
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Returns the first widget, in list order, whose request code matches. A picture widget
     * matches on either its camera or its gallery code. Returns null when nothing matches.
     */
    public BaseCustomerVew getViewByRequestCode(int requestCode){
        for (BaseCustomerVew view : views) {
            if (view instanceof CustomChooseBaseDataView) {
                if (((CustomChooseBaseDataView) view).getRequestCode() == requestCode) {
                    return view;
                }
            }
            if (view instanceof GetPicturesView) {
                if (((GetPicturesView) view).getRequestCodeFromCamera() == requestCode || ((GetPicturesView) view).getRequestCodeFromGallery() == requestCode) {
                    return view;
                }
            }
            if (view instanceof CustomFormGroupView) {
                if (((CustomFormGroupView) view).getRequestCode() == requestCode) {
                    return view;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBtnSubmit){
            boolean isAllVerified = true;
            for(BaseCustomerVew view : views){
                if(!view.verify()){
                    isAllVerified = false;
                    break;
                }
            }
            if(!isAllVerified){
                return;
            }

            // The three collection lists are created on first submit and emptied on later ones, so
            // a previous failed upload leaves no stale entries.
            if(allSaveData == null){
                allSaveData = new ArrayList<>();
            }else{
                allSaveData.clear();
            }
            if(allPicData == null){
                allPicData = new ArrayList<>();
            }else{
                allPicData.clear();
            }
            if(allPicView == null){
                allPicView = new ArrayList<>();
            }else{
                allPicView.clear();
            }

            // Each sub-field becomes a new value object carrying its id, type and title plus the
            // widget's current value. A type that is not numeric makes Integer.parseInt throw, and
            // a numeric type with no case adds no entry to the row.
            for(int i = 0;i < mGroupForm.getViewDatas().size() ; i++){

                switch (Integer.parseInt(mGroupForm.getViewDatas().get(i).getType())){
                    case 1://单行编辑框、
                        CustomFormSingleViewData viewData = new CustomFormSingleViewData();
                        viewData.setId(mGroupForm.getViewDatas().get(i).getId());
                        viewData.setType(mGroupForm.getViewDatas().get(i).getType());
                        viewData.setTitle(mGroupForm.getViewDatas().get(i).getTitle());
                        CustomEditTextView editTextView = (CustomEditTextView) views.get(i);
                        viewData.setContent(editTextView.getValue());
                        allSaveData.add(viewData);
                        break;
                    case 2:	//单选
                        CustomFormSingleViewData viewData2 = new CustomFormSingleViewData();
                        viewData2.setId(mGroupForm.getViewDatas().get(i).getId());
                        viewData2.setType(mGroupForm.getViewDatas().get(i).getType());
                        viewData2.setTitle(mGroupForm.getViewDatas().get(i).getTitle());
                        CustomSingleChoiceView singleChoiceView = (CustomSingleChoiceView) views.get(i);
                        // An unselected single choice is saved as an empty string instead of null.
                        viewData2.setContent(singleChoiceView.getChoosedData() == null ? "" : (String) singleChoiceView.getChoosedData());
                        allSaveData.add(viewData2);
                        break;
                    case 3://多选
                        CustomFormSingleViewData viewData5 = new CustomFormSingleViewData();
                        viewData5.setId(mGroupForm.getViewDatas().get(i).getId());
                        viewData5.setType(mGroupForm.getViewDatas().get(i).getType());
                        viewData5.setTitle(mGroupForm.getViewDatas().get(i).getTitle());
                        CustomMulitChoiceView multiChoiceView = (CustomMulitChoiceView) views.get(i);
                        // Choices are joined with "|||" and no trailing separator. For example A,
                        // B and C become "A|||B|||C", and no choices give "".
                        String dataString = "";
                        for (int k = 0; k < multiChoiceView.getChoosedData().size(); k++) {
                            if (k == multiChoiceView.getChoosedData().size() - 1) {
                                dataString += multiChoiceView.getChoosedData().get(k);
                            } else {
                                dataString += multiChoiceView.getChoosedData().get(k) + "|||";
                            }
                        }
                        viewData5.setContent(dataString);
                        allSaveData.add(viewData5);
                        break;
                    case 4: // 公用数据
                        CustomFormSingleViewData viewData8 = new CustomFormSingleViewData();
                        viewData8.setId(mGroupForm.getViewDatas().get(i).getId());
                        viewData8.setType(mGroupForm.getViewDatas().get(i).getType());
                        viewData8.setTitle(mGroupForm.getViewDatas().get(i).getTitle());
                        CustomChooseBaseDataView chooseBaseDataView = (CustomChooseBaseDataView) views.get(i);
                        viewData8.setContent(TextUtils.isEmpty(chooseBaseDataView.getChoosedDataString())?"":chooseBaseDataView.getChoosedDataString());
                        allSaveData.add(viewData8);
                        break;
                    case 5://控件的时间选择器
                        CustomFormSingleViewData viewData9 = new CustomFormSingleViewData();
                        viewData9.setId(mGroupForm.getViewDatas().get(i).getId());
                        viewData9.setType(mGroupForm.getViewDatas().get(i).getType());
                        viewData9.setTitle(mGroupForm.getViewDatas().get(i).getTitle());
                        CustomTimePickView customTimePickView = (CustomTimePickView) views.get(i);
                        viewData9.setContent(customTimePickView.getValue());
                        allSaveData.add(viewData9);
                        break;
                    case 6://位置选择
                        CustomFormSingleViewData viewData10 = new CustomFormSingleViewData();
                        viewData10.setId(mGroupForm.getViewDatas().get(i).getId());
                        viewData10.setType(mGroupForm.getViewDatas().get(i).getType());
                        viewData10.setTitle(mGroupForm.getViewDatas().get(i).getTitle());
                        MyLocationView myLocationView = (MyLocationView) views.get(i);
                        String position = "";
                        WQLocation location = myLocationView.getCurrentLocation();
                        // Saved as latitude, longitude and address joined by "|||", for example
                        // "30.5|||114.3|||address". A missing location, or one without an address,
                        // is saved as "".
                        if(location != null && location.isHasAddress()){
                            position = String.valueOf(location.getLatitude()) + "|||" + String.valueOf(location.getLongitude()) + "|||" + location.getAddress();
                        }
                        viewData10.setContent(position);
                        allSaveData.add(viewData10);
                        break;
                    case 10://多行文本输入框
                        CustomFormSingleViewData viewData11 = new CustomFormSingleViewData();
                        viewData11.setId(mGroupForm.getViewDatas().get(i).getId());
                        viewData11.setType(mGroupForm.getViewDatas().get(i).getType());
                        viewData11.setTitle(mGroupForm.getViewDatas().get(i).getTitle());
                        CustomTextFieldView customTextFieldView = (CustomTextFieldView) views.get(i);
                        viewData11.setContent(customTextFieldView.getValue());
                        allSaveData.add(viewData11);
                        break;
                    case 7://拍照
                        CustomFormSingleViewData viewData3 = new CustomFormSingleViewData();
                        viewData3.setId(mGroupForm.getViewDatas().get(i).getId());
                        viewData3.setType(mGroupForm.getViewDatas().get(i).getType());
                        viewData3.setTitle(mGroupForm.getViewDatas().get(i).getTitle());
                        // Content starts empty and is filled with the upload name when this
                        // field's first picture is sent. The entry also goes to both picture lists
                        // at matching indexes.
                        viewData3.setContent("");
                        allSaveData.add(viewData3);
                        allPicData.add(viewData3);
                        allPicView.add((GetPicturesView) views.get(i));
                        break;
                    case 9:
                        CustomFormSingleViewData viewData4 = new CustomFormSingleViewData();
                        viewData4.setId(mGroupForm.getViewDatas().get(i).getId());
                        viewData4.setType(mGroupForm.getViewDatas().get(i).getType());
                        viewData4.setTitle(mGroupForm.getViewDatas().get(i).getTitle());
                        CustomSingleChoiceView singleChoiceView2 = (CustomSingleChoiceView) views.get(i);
                        // Type 9 is read the same way as type 2, from a single-choice widget.
                        viewData4.setContent(singleChoiceView2.getChoosedData() == null ? "" : (String) singleChoiceView2.getChoosedData());
                        allSaveData.add(viewData4);
                        break;
                }

            }
            // With no picture fields, the row is appended at once.
            picViewCount = allPicData.size();
            if(picViewCount > 0){
                uploadPictures();
            }else{
                // The row is a fresh copy of allSaveData, because resetAllViews clears allSaveData
                // right after.
                List<CustomFormSingleViewData> list = new ArrayList<>();
                list.addAll(allSaveData);
                viewData.getChildViewsData().add(list);
                mAdapter.notifyDataSetChanged();
                resetAllViews();
            }

        }
    }

    /**
     * Walks the cursor to the next picture to send. At the start of a field it reads that field's
     * picture count; a field with no pictures, or one fully sent, moves to the next field. For
     * example, with counts 2 and 0, two uploads run for field 0, then field 1 is skipped and the
     * row is saved. When uploadPicture is started, the loop breaks, and the task's success
     * callback re-enters here.
     */
    private void uploadPictures(){
        while (curViewIndex < picViewCount){
            if(curViewPicIndex == 0){
                curViewPicCount = allPicView.get(curViewIndex).getLocalPicList().size();
            }
            if(curViewPicIndex < curViewPicCount){
                uploadPicture();
                break;
            }else {
                curViewPicIndex = 0;
                curViewIndex++;
            }
        }
        // Reached only after every picture field is done. It saves the row the same way as the
        // no-picture path.
        if(curViewIndex >= picViewCount){
            List<CustomFormSingleViewData> list = new ArrayList<>();
            list.addAll(allSaveData);
            viewData.getChildViewsData().add(list);
            mAdapter.notifyDataSetChanged();
            resetAllViews();
        }
    }

    /**
     * On a field's first picture it builds the shared name from the login name, the current time
     * and a number from 100 to 999. It also stores that name as the field's content. Each request
     * sends the picture name, the shared name and the field's picture count as "leng".
     */
    private void uploadPicture(){
        if(curViewPicIndex == 0){
            int randomNo = (int) (Math.random() * 900) + 100;
            fileRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + PublicUtil.getInstance().showNowLongDateTime() + randomNo;
            allPicData.get(curViewIndex).setContent(fileRandomNo);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> pathMap = new HashMap<String, Object>();
        map.put("fileName", allPicView.get(curViewIndex).getLocalPicList().get(curViewPicIndex).getPicName());
        map.put("fileRandomNo", fileRandomNo);
        map.put("fileType", "9");
        map.put("type", "1");
        map.put("leng", String.valueOf(curViewPicCount));
        // The task reads this list by position: request fields at 0, header map at 1, path map at
        // 2.
        List<Map<String, Object>> listParams = new ArrayList<>();
        listParams.add(map);
        listParams.add(HttpClient.getInstance().getHeadMap(MapApplication.getInstance().getUserInfo().getLoginName(), this));
        String picPath = allPicView.get(curViewIndex).getLocalPicList().get(curViewPicIndex).getPicCompressedPath();
        pathMap.put("path", picPath);
        System.out.println("上传的图片地址:" + picPath);
        listParams.add(pathMap);

        new UploadPicTask().execute(listParams);
    }

    /**
     * Sends one picture in the background, with a blocking dialog shown meanwhile. Code "0"
     * advances to the next picture. Code "1000" and any other code reset the cursor: "1000" then
     * hands off to the session timeout handler, and any other code shows a failure toast.
     */
    class UploadPicTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
            String subUrl = PublicUtil.getInstance().getNowUrl(CustomFormEditGroupActivity.this, AllApplication.UPLOAD_PICURL);
            return HttpClient.getInstance().httpUpLoadPicture(subUrl, params[0].get(0), params[0].get(1), params[0].get(2));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowDialogUtil.showDialog(CustomFormEditGroupActivity.this, "上传照片中...");
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            ShowDialogUtil.closeDialog();
            // A null result closes the dialog and resets the upload cursor, so the next submit
            // starts from the first picture again.
            if (result != null) {
                String saveFlag = (String) result.get("code");
                if ("0".equals(saveFlag)) {
                    curViewPicIndex++;
                    uploadPictures();
                } else if ("1000".equals(saveFlag)) {
                    curViewIndex = 0;
                    curViewPicCount = 0;
                    curViewPicIndex = 0;
                    fileRandomNo = "";
                    SysApplication.getInstance().sessionTimeOut(CustomFormEditGroupActivity.this, (String) result.get("message"));
                } else {
                    curViewIndex = 0;
                    curViewPicCount = 0;
                    curViewPicIndex = 0;
                    fileRandomNo = "";
                    ShowToast.showbuttonToastLong(CustomFormEditGroupActivity.this, "图片上传失败");
                }
            } else {
                curViewIndex = 0;
                curViewPicCount = 0;
                curViewPicIndex = 0;
                fileRandomNo = "";
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Clears the cursor and collection lists and resets every widget so the next row starts empty.
     * The rows already saved in viewData are kept.
     */
    private void resetAllViews(){
        picViewCount = 0;
        curViewIndex = 0;
        curViewPicCount = 0;
        curViewPicIndex = 0;
        fileRandomNo = "";

        allSaveData.clear();
        allPicData.clear();
        allPicView.clear();

        for (BaseCustomerVew view : views) {
            view.reset();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Copies the tapped row into a list wrapper for the detail screen. The row's index is
        // passed along so that screen can return it for deletion.
        Intent intent = new Intent(this, CustomFormGroupDetailActivity.class);
        CustomFormSingleViewDataList data = new CustomFormSingleViewDataList();
        data.getList().addAll(viewData.getChildViewsData().get(position));
        intent.putExtra("data", data);
        intent.putExtra("index", position);
        intent.putExtra("name", viewData.getTitle());
        startActivityForResult(intent, REQUEST_CODE_FOR_DETAIL);
    }

    /**
     * Returns viewData with all its rows, using RESULT_OK.
     */
    public void back(){
        Intent data = new Intent();
        data.putExtra("data",viewData);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onTopBackClicked() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        if(views != null){
            for (BaseCustomerVew view : views) {
                if(view instanceof MyLocationView){
                    ((MyLocationView)view).destroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if(views != null){
            for (BaseCustomerVew view : views) {
                if(view instanceof MyLocationView){
                    ((MyLocationView)view).onResume();
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(views != null){
            for (BaseCustomerVew view : views) {
                if(view instanceof MyLocationView){
                    ((MyLocationView)view).onPause();
                }
            }
        }
        super.onPause();
    }
}
