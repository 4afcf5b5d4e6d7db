/*
 * Composes and publishes a blog post: text, up to six pictures, an optional voice recording,
 * location, a visibility scope and reminded contacts. Visibility comes back from
 * ChooseVisibleActivity and reminders from CheckAndSelectContactActivity, both through
 * onActivityResult. Publishing runs as a chain. First, each picture is uploaded in its own request
 * under one shared random batch number. When the success count reaches the picture count, the
 * voice file is uploaded if present. Finally, publishText posts the post data to
 * "workLog_save.do", with the picture batch number and voice number as references. Text, scope,
 * reminders and the recording survive recreation through the saved-instance bundle, and a
 * successful post finishes with RESULT_OK.
 */
package com.zendetro.a.activitys.blog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.VoiceFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.fragments.CheckAndSelectContactActivity;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.a.widget.CustomTextFieldView2;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.a.widget.RecorderView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布动态
 */

public class PublishBlogActivity extends GetPicsActivity {

    // 可见范围，提醒人
    private static final int REQUEST_VISIBLE = 33;
    /**
     * These request codes pick the branch in onActivityResult, which also handles request code 17
     * for a location result.
     */
    private static final int REQUEST_REMIND = 34;
    private CustomTextFieldView2 mTVText;
    private MyLocationView mLocation;
    private RecorderView mRecorder;
    private AppCompatTextView mTVVisible;
    private AppCompatTextView mTVRemind;


    /**
     * The initial scope id "17" pairs with historyType 17 and the "公开" label set at start-up.
     */
    private String visible_id = "17";
    private String visible_deptId = "";
    private String visible_personId = "";
    private String visible_name = "";

    /**
     * These are filled from visible_deptId and visible_personId only at publish time, just before
     * being sent.
     */
    private String deptIds = "";
    private String userIds = "";

    /**
     * remind_id holds comma-separated contact ids; publishText splits it into one copyToItem entry
     * per id.
     */
    private String remind_id = "";
    private String remind_name = "";

    /**
     * The scope type that publishText turns into the server's openType code; 17 is also the
     * fallback when a result omits it.
     */
    private int historyType = 17;
    // 来源
    private int fromType;

    /**
     * Counts successful picture uploads in the current publish attempt; the voice or text step
     * starts only when it equals the picture count.
     */
    private int uploadOverCount3;
    private VoiceFile voiceFile = new VoiceFile();
    /**
     * These stay empty until an upload sets them, and they are sent as photoNo and voiceId, so an
     * empty value means no pictures or no voice.
     */
    private String picRandomNo = "";
    private String voiceRandomNo = "";

    // 提醒人的id集
    private ArrayList<String> selectedContactIds = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_publish_blog);
    }

    @Override
    protected void initData() {
        // Location lookup starts as soon as data is initialised, so a position can be ready by the
        // time the user publishes.
        mLocation.startLocate();
        // 设置可见范围为"公开"
        mTVVisible.setText("公开");

        // When opened from another module, the text, pictures and voice passed in are prefilled;
        // fromType defaults to 1 and is sent as the "from" field.
        boolean isUsed = getIntent().getBooleanExtra("isFromOtherModule", false);
        fromType = getIntent().getIntExtra("fromType", 1);
        if (isUsed) {
            mTVText.setValue(getIntent().getStringExtra("blogContent"));
            if (getIntent().getSerializableExtra("blogPictures") != null)
                mGetPicturesView.setSavedInstancePics((List<PicFile>) getIntent().getSerializableExtra("blogPictures"));
            if (getIntent().getSerializableExtra("voiceFile") != null)
                mRecorder.setVoiceFile((VoiceFile) getIntent().getSerializableExtra("voiceFile"));
        }
    }

    @Override
    public void setGetPicturesView() {
        mGetPicturesView = (GetPicturesView) findViewById(R.id.publishBlogActivity_gp_photo);
        mGetPicturesView.setPictureResourceMode(1);
        // Caps the post at six pictures.
        mGetPicturesView.setMaxPicNum(6);
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTVTopTitle.setText("发分享");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight1.setVisibility(View.GONE);
        mIVTopRight2.setVisibility(View.GONE);

        mTVText = (CustomTextFieldView2) findViewById(R.id.publishBlogActivity_tv_text);
        mTVText.updateViewSettings(true, true, true);
        mTVText.setHint("请输入想说的话");
        // Limits the post text to 255 characters.
        mTVText.setMaxCount(255);
        mLocation = (MyLocationView) findViewById(R.id.publishBlogActivity_location);
        mLocation.setMode(2);
        mLocation.setRequired(true);
        mLocation.setRefreshViewVisible(true);
        mRecorder = (RecorderView) findViewById(R.id.publishBlogActivity_recorder);
        mRecorder.setMode(2);
        mTVVisible = (AppCompatTextView) findViewById(R.id.publishBlogActivity_tv_visible);
        mTVVisible.setOnClickListener(this);
        mTVRemind = (AppCompatTextView) findViewById(R.id.publishBlogActivity_tv_remind);
        mTVRemind.setOnClickListener(this);
        // The publish button has its own listener, so it bypasses the activity's onClick switch.
        findViewById(R.id.publishBlogActivity_tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPublish();
            }
        });
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // Display text, ids and the visible scope are saved; selectedContactIds is not, so it
        // returns to its default after recreation.
        String text = TextUtils.isEmpty(mTVText.getValue().trim()) ? "" : mTVText.getValue().trim();
        outState.putString("text", text);
        String visible_name = TextUtils.isEmpty(mTVVisible.getText().toString().trim()) ? "" : mTVVisible.getText().toString().trim();
        outState.putString("visible_name", visible_name);
        outState.putString("visible_id", visible_id);
        outState.putString("visible_deptId", visible_deptId);
        outState.putString("visible_personId", visible_personId);
        outState.putInt("historyType", historyType);
        String remind_name = TextUtils.isEmpty(mTVRemind.getText().toString().trim()) ? "" : mTVRemind.getText().toString().trim();
        outState.putString("remind_name", remind_name);
        outState.putString("remind_id", remind_id);
        // The recording travels as a Serializable so it can be put back into the recorder on
        // restore.
        outState.putSerializable("recordFile", mRecorder.getVoiceFile());
    }

    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mTVText.setValue(savedInstanceState.getString("text"));
            mTVVisible.setText(savedInstanceState.getString("visible_name"));
            visible_id = savedInstanceState.getString("visible_id");
            // The department and person ids default to empty strings, while visible_id and
            // remind_id have no default and become null if their keys are absent.
            visible_deptId = savedInstanceState.getString("visible_deptId", "");
            visible_personId = savedInstanceState.getString("visible_personId", "");
            historyType = savedInstanceState.getInt("historyType", 17);
            mTVRemind.setText(savedInstanceState.getString("remind_name"));
            remind_id = savedInstanceState.getString("remind_id");
            // A restored voice file is handed to the recorder only when one was saved.
            voiceFile = (VoiceFile) savedInstanceState.getSerializable("recordFile");
            if (voiceFile != null) {
                mRecorder.setVoiceFile(voiceFile);
            }
        } else {
            // 设置可见范围为"公开"
            mTVVisible.setText("公开");

            // Without a saved bundle, the screen gets the same "公开" label and module prefill as
            // initData.
            boolean isUsed = getIntent().getBooleanExtra("isFromOtherModule", false);
            fromType = getIntent().getIntExtra("fromType", 1);
            if (isUsed) {
                mTVText.setValue(getIntent().getStringExtra("blogContent"));
                if (getIntent().getSerializableExtra("blogPictures") != null)
                    mGetPicturesView.setSavedInstancePics((List<PicFile>) getIntent().getSerializableExtra("blogPictures"));
                if (getIntent().getSerializableExtra("voiceFile") != null)
                    mRecorder.setVoiceFile((VoiceFile) getIntent().getSerializableExtra("voiceFile"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.publishBlogActivity_tv_visible:
                intent = new Intent(this, ChooseVisibleActivity.class);
                // The current scope is passed in so the picker can start from the present choice.
                intent.putExtra("historyId", visible_id);
                intent.putExtra("deptId", visible_deptId);
                intent.putExtra("personId", visible_personId);
                intent.putExtra("historyType", historyType);
                startActivityForResult(intent, REQUEST_VISIBLE);
                break;
            // 提醒人
            case R.id.publishBlogActivity_tv_remind:
                intent = new Intent(this, CheckAndSelectContactActivity.class);
                intent.putExtra("mode", 3);
                // The previously chosen ids are passed so the picker can show them as selected.
                intent.putExtra("ids", selectedContactIds);
                startActivityForResult(intent, REQUEST_REMIND);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a picker keeps the earlier
        // selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_VISIBLE:
                    if (data != null) {
                        visible_id = data.getStringExtra("id");
                        visible_deptId = data.getStringExtra("deptId");
                        visible_personId = data.getStringExtra("personId");
                        visible_name = data.getStringExtra("name");
                        // A result without "historyType" resets the scope type to 17.
                        historyType = data.getIntExtra("historyType", 17);
                        mTVVisible.setText(visible_name);
                    }
                    break;
                case REQUEST_REMIND:
                    if (data != null) {
                        CorpContactList corpContactList = (CorpContactList) data.getSerializableExtra("data");
                        List<CorpContact> contactList = corpContactList.getContacts();
                        StringBuilder ids = new StringBuilder();
                        StringBuilder names = new StringBuilder();
                        // The id list is cleared before rebuilding, so it reflects only the new
                        // choice. For example, contacts u1/A and u2/B give remind_id "u1,u2" and
                        // the label "A,B".
                        selectedContactIds.clear();
                        for (CorpContact corpContact : contactList) {
                            selectedContactIds.add(corpContact.getId());
                            ids.append(corpContact.getId());
                            names.append(corpContact.getName());
                            if (contactList.indexOf(corpContact) != contactList.size() - 1) {
                                ids.append(",");
                                names.append(",");
                            }
                        }
                        remind_id = ids.toString();
                        remind_name = names.toString();
                        mTVRemind.setText(remind_name);
                    } else {
                        // An OK result with no data clears the reminder ids and the label.
                        remind_id = "";
                        remind_name = "";
                        mTVRemind.setText(remind_name);
                    }
                    break;
                // Request code 17 carries a picked location, which replaces the view's location
                // only when one is present.
                case 17:
                    // 定位
                    WQLocation currentLocation = (WQLocation) data.getSerializableExtra("location");
                    if (currentLocation != null)
                        mLocation.setCurrentLocation(currentLocation);
                    break;
            }
        }
    }

    private void doPublish() {
        String text = mTVText.getValue().trim();
        // Blank or whitespace-only text stops publishing with a toast before any upload.
        if (TextUtils.isEmpty(text)) {
            showShortToast("发布内容不能为空");
            return;
        }

        // 判断图片是否全部压缩完毕
        if (mGetPicturesView.getLocalPicList().size() > 0) {
            // When isAllCompressed(true) returns false, doPublish ends here without uploading or
            // posting anything.
            if (mGetPicturesView.isAllCompressed(true)) {
                // 上传图片
                picRandomNo = StringUtil.generateFileRandomNo();
                // 每次重新上传时从零开始计数
                uploadOverCount3 = 0;
                for (int i = 0; i < mGetPicturesView.getLocalPicList().size(); i++) {
                    Parameter parameter = new Parameter(getApplicationContext());
                    Map<String, Object> data = new LinkedHashMap<>();
                    PicFile bean = (PicFile) mGetPicturesView.getPicList().get(i);
                    data.put("fileName", bean.getPicName());
                    data.put("fileRandomNo", picRandomNo);
                    data.put("fileType", "8");
                    data.put("type", "1");
                    parameter.setData(data);
                    FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, bean.getPicCompressedPath(), new NetworkCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            // Uploads complete in any order, so only the callback that brings the
                            // count up to the picture total moves on. If any upload fails, the
                            // total is never reached and nothing is posted; a new tap on publish
                            // restarts the count with a fresh batch number.
                            uploadOverCount3++;
                            if (uploadOverCount3 == mGetPicturesView.getLocalPicList().size()) {
                                // 图片上传完毕
                                dismissProgressDialog();
                                // 判断是否有语音
                                if (mRecorder.getVoiceFile() != null && mRecorder.getVoiceFile().getVoiceType() == 1) {
                                    publishRecord();
                                } else {
                                    publishText();
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                            // Each upload's start shows the same non-cancellable dialog; it is
                            // dismissed on the last success or on any failure.
                            showProgressDialog("正在上传照片...", false);
                        }

                        @Override
                        public void onFail(String errCode, String errInfo, String response) {
                            dismissProgressDialog();
                            // Error code "1000" opens the login-conflict dialog, and every other
                            // failure is shown as a toast of errInfo.
                            if ("1000".equals(errCode)) {
                                showLoginConflictDialog(errInfo);
                            } else {
                                showShortToast(errInfo);
                            }
                        }
                    });
                }
            }
        } else {
            // 判断是否有语音文件
            if (mRecorder.getVoiceFile() != null && mRecorder.getVoiceFile().getVoiceType() == 1) {
                publishRecord();
            } else {
                publishText();
            }
        }
    }

    private void publishRecord() {
        voiceFile = mRecorder.getVoiceFile();
        // The voice number is the login name, an underscore and a random number, and it is later
        // sent as voiceId.
        voiceRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + StringUtil.generateFileRandomNo();
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, Object> data = new LinkedHashMap<>();
        VoiceFile voiceFile = mRecorder.getVoiceFile();
        data.put("fileName", voiceFile.getVoiceName());
        data.put("fileRandomNo", voiceRandomNo);
        data.put("fileType", "8");
        data.put("type", ".amr");
        // The recording's length is sent alongside the file, from the same VoiceFile that supplies
        // the name and path.
        data.put("timeLength", voiceFile.getVoiceTime());
        parameter.setData(data);
        FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, voiceFile.getVoiceLocalPath(), new NetworkCallBack() {
            @Override
            public void onSuccess(String response) {
                // The upload dialog is closed before publishText opens its own "正在发布动态" dialog.
                dismissProgressDialog();
                // 上传完毕以后传json
                publishText();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在上传录音...", false);
            }

            @Override
            public void onFail(String errCode, String errInfo, String response) {
                dismissProgressDialog();
                if ("1000".equals(errCode)) {
                    showLoginConflictDialog(errInfo);
                } else {
                    showShortToast(errInfo);
                }
            }
        });
    }

    private void publishText() {
        String text = mTVText.getValue().trim();
        String openType = "";
        // Maps scope types to openType codes: 17→"2", 18→"1", 19→"3", 20→"4", 21→"5", and any
        // other value→"2". For example, historyType 19 sends openType "3".
        switch (historyType) {
            case 17:
                openType = "2";
                break;
            case 18:
                openType = "1";
                break;
            case 19:
                openType = "3";
                break;
            case 20:
                openType = "4";
                break;
            case 21:
                openType = "5";
                break;
            default:
                openType = "2";
                break;
        }
        Parameter parameter = new Parameter(this);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", text);
        data.put("photoNo", picRandomNo);
        data.put("voiceId", voiceRandomNo);
        String workCircleAddress = "";
        // The address is sent only when the location has one, as "longitude||latitude||address";
        // otherwise it is an empty string.
        if (mLocation.getCurrentLocation() != null && mLocation.getCurrentLocation().isHasAddress())
            workCircleAddress = mLocation.getCurrentLocation().getLongitude()
                    + "||" + mLocation.getCurrentLocation().getLatitude()
                    + "||" + mLocation.getCurrentLocation().getAddress();
        data.put("address", workCircleAddress);
        // The whole location object is sent as ictLocation even when it is null or has no address.
        data.put("ictLocation", mLocation.getCurrentLocation());
        data.put("copyToId", remind_id);
        // With remind_id "u1,u2", copyToItem becomes [{copyToId:u1},{copyToId:u2}]; with no
        // reminders it is an empty list.
        if (!TextUtils.isEmpty(remind_id)) {
            String[] ids = remind_id.split(",");
            List<Map<String, String>> mapList = new ArrayList<>();
            for (String personId : ids) {
                Map<String, String> map = new HashMap<>();
                map.put("copyToId", personId);
                mapList.add(map);
            }
            data.put("copyToItem", mapList);
        } else
            data.put("copyToItem", new ArrayList<String>());
        data.put("from", fromType + "");
        data.put("openType", openType);
        // The scope ids are copied at send time, so the latest picker result is what gets posted.
        deptIds = visible_deptId;
        userIds = visible_personId;
        data.put("deptIds", deptIds);
        data.put("userIds", userIds);
        parameter.setData(data);
        NetworkUtil.getInstance().post("workLog_save.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在发布动态", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                // The result carries no data; the caller only learns that a post was made.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String errCode, String errInfo, String response) {
                dismissProgressDialog();
                if ("1000".equals(errCode)) {
                    showLoginConflictDialog(errInfo);
                } else {
                    showShortToast(errInfo);
                }
            }
        });
    }
}
