/*
 * Shows one visit record loaded by its record id, lets the user edit its summary, theme and
 * pictures, and posts the changes back. initData reads the id from the intent and calls loadData,
 * whose response fills mVisitInfo and the read-only views through setToView. The top-right label
 * is the mode switch: while it shows the edit text, a tap calls updateView to unlock editing and
 * relabel it; after that, a tap calls endVisit. endVisit uploads any local pictures with one
 * AsyncTask each and calls submitData only once all of them have returned without failure. The
 * count, uploadFailed and picRandomNo fields carry that upload state between the tasks.
 */
package com.zendetro.a.activitys.customer_visit;

import com.zendetro.a.network.NetworkConfig;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.activitys.customer.Utils;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.VoiceFile;
import com.zendetro.a.beans.customer.VisitInfo;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.VisitCustomTextFieldView;
import com.zendetro.a.widget.VisitRecordView;
import com.zendetro.base.util.ShowDialogUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitDetailActivity2 extends GetPicsActivity implements View.OnClickListener {
    private static final int TAG_SAVE = 102;
    private static final int TAG_EDIT = 103;
    private Context mContext;
    private RelativeLayout mRlHead;
    private AppCompatTextView mCustomerName; //拜访客户名
    private AppCompatTextView mCustomerAddress; //拜访客户地址
    private AppCompatTextView mVisitDuration;//拜访时长
    private AppCompatTextView mTvStart;
    private AppCompatTextView mTvEnd;
    private AppCompatTextView mTvStartDate;
    private AppCompatTextView mLocationStart;
    private VisitRecordView mRecorderView;//录音
    private VisitCustomTextFieldView mRemark;//拜访总结
    private AppCompatTextView mLocationNow;
    private VisitInfo mVisitInfo;
    /**
     * Number of upload tasks finished in the current batch; uploadPics resets it, and
     * onPostExecute resets it again when the batch completes.
     */
    private int count;
    private TextView mvisitThemeName;
    /**
     * Starts as the loaded record's theme, is replaced when a theme is confirmed in the dialog,
     * and is sent by submitData.
     */
    private String visitThemeId;
    private String visitThemeName;
    private TextView mTopRightTv;
    private String recordId;
    private String voiceNo;
    /**
     * Picture batch number shared by every uploaded file and sent as photoNo. It comes from the
     * loaded record and is generated in uploadPics only when empty.
     */
    private String picRandomNo;
    /**
     * The same list instance backs the ThemeAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<ThemeBean> themeDatas;
    private String cusName;
    private String cusId;
    private ImageView mvisitThemeNameEdit;
    /**
     * Set by any failed upload in a batch and read when the last task of that batch returns.
     */
    private boolean uploadFailed;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_visit_detail2);
        // mContext is used later by the theme dialog, the upload progress dialog and the upload
        // tasks.
        mContext = this;
    }

    /**
     * Binds the views and starts in show mode: pictures are read-only, the recorder's record row
     * is hidden, and the view with id number is reused as the edit/save toggle.
     */
    @Override
    public void setGetPicturesView() {
        mTVTopTitle.setText("拜访记录");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTopRightTv = (TextView) findViewById(R.id.number);
        mTopRightTv.setTextColor(getResources().getColor(R.color.white));
        mTopRightTv.setText("编辑");
        mTopRightTv.setOnClickListener(this);
        mGetPicturesView = (GetPicturesView) findViewById(R.id.visitCustomerActivity_getPicturesView);
        // The picture source mode comes from the logged-in user's company configuration.
        mGetPicturesView.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());
        mGetPicturesView.setModeShow();
        mRlHead = (RelativeLayout)findViewById(R.id.rl_head);
        mRlHead.setOnClickListener(this);
        mCustomerName = (AppCompatTextView) findViewById(R.id.visitCustomerActivity_tv_customerName);
        mCustomerAddress = (AppCompatTextView) findViewById(R.id.visitCustomerActivity_tv_customerAddress);
        mVisitDuration = (AppCompatTextView) findViewById(R.id.visitCustomerActivity_tv_visitTime);
        mTvStart = (AppCompatTextView) findViewById(R.id.visitCustomerActivity_tv_start);
        mTvEnd = (AppCompatTextView) findViewById(R.id.tv_end_time);
        mLocationStart = (AppCompatTextView) findViewById(R.id.visitCustomerActivity_mlv_start);
        mTvStartDate = (AppCompatTextView) findViewById(R.id.visitCustomerActivity_tv_startDate);
        mLocationNow = (AppCompatTextView) findViewById(R.id.visitCustomerActivity_mlv_now);
        mRemark = (VisitCustomTextFieldView) findViewById(R.id.visitCustomerActivity_tf_content);
        mRecorderView =  (VisitRecordView) findViewById(R.id.visitCustomerActivity_recorderView);
        mRecorderView.hideLlRecord();
        mvisitThemeName = (TextView) findViewById(R.id.visitThemeName);
        mvisitThemeNameEdit = (ImageView) findViewById(R.id.visitThemeNameEdit);
        mvisitThemeNameEdit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        themeDatas = new ArrayList<>();
        recordId = getIntent().getStringExtra("recordId");
        cusId = getIntent().getStringExtra("cusId");
        // Without a record id nothing can be loaded, so the screen closes. The return stops
        // loadData from running after finish.
        if(TextUtils.isEmpty(recordId)){
            showShortToast(getString(R.string.data_err_string));
            finish();
            return;
        }
        loadData();
    }
    //获取详情
    private void loadData() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("recordId", recordId);
        // submitData posts to the same endpoint; this request adds isView set to 1 and carries no
        // remark, photo or theme fields.
        params.put("isView", "1");
        parameter.setData(params);
        NetworkUtil.getInstance().post("record_operateVisitRecord.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String t) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // The whole response body is parsed as one VisitInfo. A null result, which Gson
                // returns for an empty body, closes the screen with an error toast.
                mVisitInfo = gson.fromJson(t, VisitInfo.class);
                if(mVisitInfo != null){
                    setToView();
                }else{
                    showShortToast(getString(R.string.data_err_string));
                    finish();
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String failMsg) {
                // Failure leaves the screen with empty fields and mVisitInfo null, and updateView
                // then does nothing.
                dismissProgressDialog();
            }
            @Override
            public void onStart() {
                showProgressDialog("正在获取...",false);
            }
        });
    }
    /**
     * Fills the read-only screen and copies the theme id and picture number into fields, so a save
     * that changes neither sends them back unchanged.
     */
    private void setToView(){
        if(mVisitInfo == null){
            return;
        }
        visitThemeId = mVisitInfo.getVisitThemeId();
        picRandomNo = mVisitInfo.getPicRandomNo();
        mCustomerName.setText(mVisitInfo.getCusName());
        // The customer's own address under the name, as on the visit screen; the visit's start and
        // end places have their own lines below.
        mCustomerAddress.setText(mVisitInfo.getTcodeAddr());
        mTvStartDate.setText(mVisitInfo.getStartTime());
        mTvEnd.setText(mVisitInfo.getEndTime());
        mLocationStart.setText(mVisitInfo.getAddress());
        mLocationNow.setText(mVisitInfo.getVisitAddrEd());
        // getTime turns the millisecond duration into an HH:MM:SS string.
        mVisitDuration.setText(getTime(mVisitInfo.getTimeLastLong()));
        mRemark.updateViewSettings(false, true, true);
        mRemark.setMaxCount(255);
        mRemark.setValue(TextUtils.isEmpty(mVisitInfo.getRemark())?"":mVisitInfo.getRemark());
        // In show mode an empty summary hides the field; updateView always shows it.
        mRemark.setVisibility(TextUtils.isEmpty(mVisitInfo.getRemark())?View.GONE:View.VISIBLE);
        mvisitThemeName.setText(mVisitInfo.getVisitThemeName());
        if (mVisitInfo.getPics() != null && mVisitInfo.getPics().size() > 0 ) {
            mGetPicturesView.setVisibility(View.VISIBLE);
            List<PicFile> picFileList = mVisitInfo.getPics();
            for (PicFile picFile : picFileList) {
                // Server paths are relative, so BASE_FILE_URL is prefixed in place. The PicFile
                // objects inside mVisitInfo then keep the full URL, which updateView passes on
                // again.
                picFile.setPicUrl(NetworkConfig.BASE_FILE_URL +  picFile.getPicUrl());
            }
            mGetPicturesView.setServicePic(mVisitInfo.getPics());
        } else {
            mGetPicturesView.setVisibility(View.GONE);
        }
        // The voice player appears only when the record has a voice URL, and that URL gets the
        // same prefix as the pictures.
        if(!TextUtils.isEmpty( mVisitInfo.getVoiceUrl())){
            mRecorderView.setVisibility(View.VISIBLE);
            VoiceFile voiceFile = new VoiceFile();
            voiceFile.setVoiceType(2);
            voiceFile.setVoiceUrl(NetworkConfig.BASE_FILE_URL + mVisitInfo.getVoiceUrl());
            voiceFile.setVoiceTime(mVisitInfo.getVoiceTime());
            mRecorderView.setVoiceFile(voiceFile);
        }else{
            mRecorderView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.number:
                // The label text is the only mode state: the edit text means show mode, and any
                // other text means edit mode, so a second tap submits.
                if("编辑".equals(mTopRightTv.getText().toString())){
                    updateView();
                }else{
                    verifyAndSubmitData();
                }
                break;
            case R.id.visitThemeNameEdit:
                getThemeData();
                break;
            case R.id.rl_head:
                break;
            default:
                break;
        }
    }
    /**
     * Does nothing when loading never succeeded, so the label stays on edit and submitData cannot
     * be reached with a null mVisitInfo.
     */
    public void updateView(){
        if(mVisitInfo == null){
            return;
        }
        mTopRightTv.setText("保存");
        mRemark.updateViewSettings(true,false,true);
        mRemark.setHint("请填写拜访总结");
        mRemark.setMaxCount(255);
        mRemark.setValue(TextUtils.isEmpty(mVisitInfo.getRemark())?"":mVisitInfo.getRemark());
        mRemark.setVisibility(View.VISIBLE);
        mvisitThemeNameEdit.setVisibility(View.VISIBLE);
        mGetPicturesView.setVisibility(View.VISIBLE);
        mGetPicturesView.setModeEdit();
        // The picture view is reset and then reloaded with the record's server pictures, so they
        // sit beside any newly taken local ones.
        mGetPicturesView.reset();
        if (mVisitInfo.getPics() != null && mVisitInfo.getPics().size() > 0) {
            List<PicFile> picFileList = mVisitInfo.getPics();
            for (PicFile picFile : picFileList) {
                picFile.setPicUrl(picFile.getPicUrl());
            }
            mGetPicturesView.setServicePic(mVisitInfo.getPics());
        }
    }

    private void verifyAndSubmitData() {
        endVisit();
    }
    /**
     * 提交修改，有本地图片时先上传图片
     */
    public void endVisit(){
        if(mGetPicturesView.getLocalPicList() != null && mGetPicturesView.getLocalPicList().size() > 0){
            // With local pictures present, the upload starts only when all of them are compressed;
            // otherwise this tap sends nothing.
            if(mGetPicturesView.isAllCompressed(true)){
                uploadPics();
            }
        }else{
            submitData();
        }
    }
    public void uploadPics() {
        String username = MapApplication.getInstance().getUserInfo().getLoginName();
        int imagesSize = mGetPicturesView.getLocalPicList().size();
        if (TextUtils.isEmpty(picRandomNo)) {
            //没有图片编号时生成一个
            int ranNum = (int) (Math.random() * 900) + 100;
            // The generated number is the login name, an underscore, the current time string and
            // that random number joined together.
            picRandomNo = username+ "_"+PublicUtil.getInstance().showNowLongDateTime() + ranNum;
        }

        // Both are reset before any task starts, so onPostExecute counts only this batch.
        count = 0;
        uploadFailed = false;
        if(imagesSize>0){
            ShowDialogUtil.showDialog(mContext,"正在上传图片...");
        }
        for (int i = 0; i < imagesSize; i++) {
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> files = new HashMap<>();
            params.put("fileName", mGetPicturesView.getLocalPicList().get(i).getPicName());
            // Every picture carries the same picRandomNo, which submitData then sends as photoNo
            // to tie the files to the record.
            params.put("fileRandomNo", picRandomNo);
            params.put("fileType", "4");
            params.put("type", "1");
            // The order matters: doInBackground reads index 0 as the parameters, 1 as the header
            // map and 2 as the file map.
            List<Map<String, Object>> mapList = new ArrayList<>();
            mapList.add(params);
            mapList.add(HttpClient.getInstance().getHeadMap(username,this));
            files.put("path", mGetPicturesView.getLocalPicList().get(i).getPicCompressedPath());//压缩后的路径
            mapList.add(files);
            new startUpLoadImageTask().execute(mapList);
        }
    }

    //拜访主题
    public void getThemeData() {
        Parameter parameter = new Parameter(mContext);
        Map<String, String> params = new LinkedHashMap<>();
        parameter.setData(params);
        NetworkUtil.getInstance().post("record_getVisitThemeList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取数据...",false);
            }

            @Override
            public void onSuccess(String t) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // Cleared before parsing so that repeated opens do not duplicate entries.
                themeDatas.clear();
                try{
                    JSONObject jsonObject = new JSONObject(t);
                    JSONArray jsonArray = jsonObject.optJSONArray("item");
                    if(jsonArray !=null){
                        List<ThemeBean> datas = gson.fromJson(jsonArray.toString(), new TypeToken<List<ThemeBean>>() {
                        }.getType());
                        if (datas != null) {
                            themeDatas.addAll(datas);
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                showThemDialog();
            }
            @Override
            public void onFail(String code, String errorMsg, String s3) {
                dismissProgressDialog();
                // Code 1000 opens the login conflict dialog; any other failure only shows the
                // message.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }
    private void showThemDialog(){
        // One-element arrays let the anonymous listeners, which may capture only final locals,
        // record the chosen id and name.
        final String[] themeId = new String[1];
        final String[] themeName = new String[1];
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
        Window window = dialog.getWindow();
        //设置窗口的宽高
        WindowManager.LayoutParams wl = window.getAttributes();
        // The dialog is half the screen high and as wide as its content.
        wl.height =(int) (Utils.getScreenHeight()*0.5);
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        //无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.visit_theme);
        final ListView listView = (ListView)dialog.findViewById(R.id.list_view);
        TextView cancel = (TextView)dialog.findViewById(R.id.cancel);
        TextView confirm = (TextView)dialog.findViewById(R.id.confirm);
        final ThemeAdapter adapter = new ThemeAdapter(themeDatas,mContext);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                themeId[0] = themeDatas.get(position).id;
                themeName[0] = themeDatas.get(position).name;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing chosen keeps the dialog open. Cancel closes it and keeps
                // the previous theme.
                if(TextUtils.isEmpty(themeId[0])){
                    showShortToast("请选择拜访主题");
                    return;
                }else{
                    visitThemeId = themeId[0];
                    visitThemeName = themeName[0];
                    mvisitThemeName.setText(visitThemeName);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    //提交拜访记录修改
    private void submitData(){
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("recordId", mVisitInfo.getRecordId());
        params.put("remark", TextUtils.isEmpty(mRemark.getValue())?"":mRemark.getValue());
        params.put("photoNo", TextUtils.isEmpty(picRandomNo)?"":picRandomNo);
        params.put("visitThemeId", visitThemeId);
        parameter.setData(params);

        NetworkUtil.getInstance().post("record_operateVisitRecord.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String t) {
                dismissProgressDialog();
                showShortToast("修改成功！");
                mTopRightTv.setText("保存");
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String failMsg) {
                dismissProgressDialog();
            }
            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...",false);
            }
        });
    }

    /**
     * 上传图片
     */
    class startUpLoadImageTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(List<Map<String, Object>>... maps) {
            String url = PublicUtil.getInstance().getNowUrl(mContext, AllApplication.UPLOAD_PICURL);
            return HttpClient.getInstance().httpUpLoadPicture(url,maps[0].get(0),maps[0].get(1),maps[0].get(2));
        }

        /**
         * Every result, whether it failed or is null, still counts toward the total; submitData
         * runs only when all uploads succeeded.
         */
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (result == null || !"0".equals((String) result.get("code"))) {
                uploadFailed = true;
                showShortToast("图片上传失败");
            }

            count++;
            // The batch ends when the count reaches the current local picture count, not a size
            // captured when the batch started.
            int imagesSize = mGetPicturesView.getLocalPicList().size();
            if(count == imagesSize){
                count =0;
                ShowDialogUtil.closeDialog();
                if (!uploadFailed) {
                    submitData();
                }
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Converts milliseconds to HH:MM:SS. Hours are not wrapped at 24: 3725000 ms gives 3725 s, so
     * 1 h, 62 % 60 = 2 min and 5 s, giving 01:02:05, while 90000000 ms gives 25:00:00.
     */
    public String getTime(long time){
        long ns = time / 1000;
        String second;
        // Each part gets a leading zero only when it is 9 or less, so a value of 100 hours or more
        // prints with three digits.
        if (ns % 60 <= 9) {
            second = "0" + ns % 60;
        } else {
            second = ns % 60 + "";
        }
        String minute;
        if ((ns / 60) % 60 <= 9) {
            minute = "0" + (ns / 60) % 60;
        } else {
            minute = (ns / 60) % 60 + "";
        }
        String hour;
        if ((ns / 3600) <= 9) {
            hour = "0" + ns / 3600;
        } else {
            hour = ns / 3600 + "";
        }
        return  hour+":"+minute+":"+second;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
