package com.zendetro.a.activitys.task;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.common.ChooseCenterFromMapActivity;
import com.zendetro.a.activitys.common.ContactChooseActivity;
import com.zendetro.a.beans.common.Attachment;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.beans.cusform.CustomForm;
import com.zendetro.a.beans.cusform.CustomFormList;
import com.zendetro.a.beans.task.TaskType;
import com.zendetro.a.beans.task.TaskTypeList;
import com.zendetro.a.beans.task.TransPerson;
import com.zendetro.a.beans.task.TransPersonList;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.CustomTimePickView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务交办: a new task for chosen employees (taskAssign_saveTask.do), with the same fields as
 * TaskAssignModifyActivity. Local attachments are uploaded first under one file number. After
 * saving, the history of assigned tasks is shown; the top-right icon opens it too.
 */
public class TaskAssignAddActivity extends BaseActivity implements CustomSingleChoiceView.OnNoAdapterDataListener {

    private static final int REQUESTCODE_SELECT_EMPLOYEE = 34;
    private static final int REQUESTCODE_SELECT_TASK_LOCATION = 35;
    private static final int REQUESTCODE_SELECT_ATTACH = 36;
    private static final int REQUESTCODE_SELECT_COPY = 37;
    private static final long MAX_ATTACHMENT_SIZE = 10 * 1024 * 1024;

    private CustomEditTextView mViewTaskName;
    private CustomEditTextView mViewTaskNumber;
    private CustomSingleChoiceView<TaskType> mViewTaskType;
    private CustomEditTextView mViewTaskContact;
    private CustomTimePickView mViewDeadLine;
    private CustomTextFieldView mViewDescription;
    private TextView mTVEmployees;
    private TextView mTVCopy;
    private CustomSingleChoiceView<String> mViewNeedLocation;
    private TextView mTVTaskLocation;
    private CustomSingleChoiceView<CustomForm> mViewTaskForm;
    private LinearLayout mLLAttachs;

    private TransPersonList employees;
    private List<CorpContact> chosenContacts = new ArrayList<>();
    private WQLocation taskLocation;
    /** Local files to upload, keyed by path. */
    private Map<String, Attachment> choosedAttachments = new LinkedHashMap<>();
    private String fileRandomNo;
    private int uploadOverCount = 0;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_task_assign_add);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initUI() {
        mViewTaskName = (CustomEditTextView) findViewById(R.id.taskAssignEdit_view_taskName);
        mViewTaskName.setTitle("任务名称");
        mViewTaskName.updateViewSettings(true, true, 1);

        mViewTaskNumber = (CustomEditTextView) findViewById(R.id.taskAssignEdit_view_taskId);
        mViewTaskNumber.setTitle("任务编号");
        mViewTaskNumber.updateViewSettings(true, false, 1, true);
        mViewTaskNumber.setMaxCount(30);

        mViewTaskType = (CustomSingleChoiceView<TaskType>) findViewById(R.id.taskAssignEdit_view_taskType);
        mViewTaskType.setTitle("任务类型");
        mViewTaskType.updateViewSettings(true, true);
        mViewTaskType.setOnNoAdapterDataListener(this);

        mViewTaskContact = (CustomEditTextView) findViewById(R.id.taskAssignEdit_view_taskContactorNum);
        mViewTaskContact.setTitle("联系方式");
        mViewTaskContact.updateViewSettings(true, false, 4);

        mViewDeadLine = (CustomTimePickView) findViewById(R.id.taskAssignEdit_view_deadLine);
        mViewDeadLine.setTitle("截止日期");
        mViewDeadLine.updateViewSettings(true, true);

        mViewDescription = (CustomTextFieldView) findViewById(R.id.taskAssignEdit_view_taskDescription);
        mViewDescription.setTitle("任务内容");
        mViewDescription.updateViewSettings(true, false, true);

        mTVEmployees = (TextView) findViewById(R.id.taskAssignEdit_tv_employees);
        mTVEmployees.setOnClickListener(this);
        mTVCopy = (TextView) findViewById(R.id.taskAssignEdit_tv_copyTo);
        mTVCopy.setOnClickListener(this);

        mViewNeedLocation = (CustomSingleChoiceView<String>) findViewById(R.id.taskAssignEdit_view_needLocation);
        mViewNeedLocation.setTitle("上传位置");
        mViewNeedLocation.updateViewSettings(true, true);
        List<String> yesNo = new ArrayList<>();
        yesNo.add("是");
        yesNo.add("否");
        mViewNeedLocation.setDataList(yesNo, false);
        mViewNeedLocation.setChoosedData("否");

        mTVTaskLocation = (TextView) findViewById(R.id.taskAssignEdit_tv_taskLocation);
        mTVTaskLocation.setOnClickListener(this);

        mViewTaskForm = (CustomSingleChoiceView<CustomForm>) findViewById(R.id.taskAssignEdit_view_chooseForm);
        mViewTaskForm.setTitle("任务表单");
        mViewTaskForm.updateViewSettings(true, false);
        mViewTaskForm.setOnNoAdapterDataListener(this);

        findViewById(R.id.taskAssignEdit_tv_addAttachment).setOnClickListener(this);
        mLLAttachs = (LinearLayout) findViewById(R.id.taskAssignEdit_ll_attachments);
        findViewById(R.id.taskAssignEdit_bt_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("activityTitle");
        mTVTopTitle.setText(TextUtils.isEmpty(title) ? "任务交办" : title);
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.attend_list);
        loadTaskType(false);
        loadTaskForm(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.taskAssignEdit_tv_employees:
                startActivityForResult(new Intent(this, ChooseTransPersonActivity.class), REQUESTCODE_SELECT_EMPLOYEE);
                break;
            case R.id.taskAssignEdit_tv_copyTo:
                Intent copyIntent = new Intent(this, ContactChooseActivity.class);
                copyIntent.putExtra("contactType", 2);
                copyIntent.putExtra("choiceMode", 3);
                copyIntent.putExtra("maxChoiceNum", 30);
                ArrayList<String> ids = new ArrayList<>();
                for (CorpContact contact : chosenContacts) {
                    ids.add(contact.getId());
                }
                copyIntent.putExtra("choosedCorpContactIds", ids);
                startActivityForResult(copyIntent, REQUESTCODE_SELECT_COPY);
                break;
            case R.id.taskAssignEdit_tv_taskLocation:
                startActivityForResult(new Intent(this, ChooseCenterFromMapActivity.class), REQUESTCODE_SELECT_TASK_LOCATION);
                break;
            case R.id.taskAssignEdit_tv_addAttachment:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUESTCODE_SELECT_ATTACH);
                break;
            case R.id.taskAssignEdit_bt_submit:
                if (mViewTaskName.verify() && mViewTaskType.verify() && mViewDeadLine.verify()) {
                    if (employees == null || employees.getPersons().isEmpty()) {
                        showShortToast("请选择执行员工");
                        return;
                    }
                    if (choosedAttachments.isEmpty()) {
                        submitData();
                    } else {
                        uploadFiles();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onTopRight2Clicked() {
        startActivity(new Intent(this, TaskAssignHistoryActivity.class));
    }

    @Override
    public void loadAdapterData(View view) {
        switch (view.getId()) {
            case R.id.taskAssignEdit_view_taskType:
                loadTaskType(true);
                break;
            case R.id.taskAssignEdit_view_chooseForm:
                loadTaskForm(true);
                break;
            default:
                break;
        }
    }

    private void loadTaskType(final boolean showProgress) {
        Parameter para = new Parameter(getApplicationContext());
        para.setData(new LinkedHashMap<String, String>());
        NetworkUtil.getInstance().post("taskAssign_getTaskType.do", para, new NetworkCallBack() {
            @Override
            public void onStart() {
                if (showProgress) {
                    showProgressDialog("正在获取任务类型...", false);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                TaskTypeList list = new GsonBuilder().create().fromJson(result, TaskTypeList.class);
                if (list != null) {
                    mViewTaskType.setDataList(list.getList(), showProgress);
                }
            }

            @Override
            public void onFail(String errorCode, String errorTitle, String errorDetail) {
                onLoadFail(showProgress, errorCode, errorTitle);
            }
        });
    }

    private void loadTaskForm(final boolean showProgress) {
        Parameter para = new Parameter(getApplicationContext());
        para.setData(new LinkedHashMap<String, String>());
        NetworkUtil.getInstance().post("taskAssign_getFormList.do", para, new NetworkCallBack() {
            @Override
            public void onStart() {
                if (showProgress) {
                    showProgressDialog("正在获取任务表单...", false);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                CustomFormList list = new GsonBuilder().create().fromJson(result, CustomFormList.class);
                if (list != null) {
                    mViewTaskForm.setDataList(list.getFormList(), showProgress);
                }
            }

            @Override
            public void onFail(String errorCode, String errorTitle, String errorDetail) {
                onLoadFail(showProgress, errorCode, errorTitle);
            }
        });
    }

    private void onLoadFail(boolean showProgress, String errorCode, String errorTitle) {
        if (showProgress) {
            dismissProgressDialog();
        }
        if ("1000".equals(errorCode)) {
            showLoginConflictDialog(errorTitle);
        } else if (showProgress) {
            showShortToast(errorTitle);
        }
    }

    /** Uploads all local attachments under one file number, then saves the task. */
    private void uploadFiles() {
        if (TextUtils.isEmpty(fileRandomNo)) {
            int suffix = 100 + (int) (Math.random() * 900);
            fileRandomNo = MapApplication.getInstance().getUserInfo().getLoginName() + "_"
                    + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + suffix;
        }
        uploadOverCount = 0;
        showProgressDialog("正在上传附件...", false);
        for (Attachment attachment : choosedAttachments.values()) {
            Parameter para = new Parameter(getApplicationContext());
            Map<String, String> data = new LinkedHashMap<>();
            data.put("fileName", attachment.getName());
            data.put("fileRandomNo", fileRandomNo);
            data.put("fileType", "11");
            data.put("type", "6");
            para.setData(data);
            FileLoader.uploadFileByAction("fileOperator_upload.do", para, attachment.getLocalPath(), new NetworkCallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String result) {
                    uploadOverCount++;
                    if (uploadOverCount == choosedAttachments.size()) {
                        dismissProgressDialog();
                        submitData();
                    }
                }

                @Override
                public void onFail(String errorCode, String errorTitle, String errorDetail) {
                    dismissProgressDialog();
                    if ("1000".equals(errorCode)) {
                        showLoginConflictDialog(errorTitle);
                    } else {
                        showShortToast(errorTitle);
                    }
                }
            });
        }
    }

    private void submitData() {
        StringBuilder copyIds = new StringBuilder();
        StringBuilder copyNames = new StringBuilder();
        for (CorpContact contact : chosenContacts) {
            if (copyIds.length() > 0) {
                copyIds.append(",");
                copyNames.append(",");
            }
            copyIds.append(contact.getId());
            copyNames.append(contact.getName());
        }
        Parameter para = new Parameter(getApplicationContext());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("taskName", mViewTaskName.getValue());
        data.put("taskNumber", mViewTaskNumber.getValue());
        data.put("typeId", mViewTaskType.getChoosedData().getId());
        data.put("taskContactorNum", mViewTaskContact.getValue());
        data.put("expireTime", mViewDeadLine.getValue());
        data.put("content", mViewDescription.getValue());
        data.put("assignItem", employees.getPersons());
        data.put("isReportAddr", "是".equals(mViewNeedLocation.getChoosedData()) ? "1" : "0");
        // same "lat|||lng|||address" form the task screens read back
        data.put("taskAddr", taskLocation == null ? "" : taskLocation.getLatitude() + "|||"
                + taskLocation.getLongitude() + "|||" + taskLocation.getAddress());
        data.put("formId", mViewTaskForm.getChoosedData() == null ? "" : mViewTaskForm.getChoosedData().getId());
        data.put("fileNo", TextUtils.isEmpty(fileRandomNo) ? "" : fileRandomNo);
        data.put("sendManId", copyIds.toString());
        data.put("sendManName", copyNames.toString());
        para.setData(data);
        NetworkUtil.getInstance().post("taskAssign_saveTask.do", para, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                showShortToast("任务交办成功");
                Intent intent = new Intent(TaskAssignAddActivity.this, TaskAssignHistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorTitle, String errorDetail) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorTitle);
                } else {
                    showShortToast(errorTitle);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_SELECT_EMPLOYEE:
                employees = (TransPersonList) data.getSerializableExtra("transPerson");
                StringBuilder names = new StringBuilder();
                if (employees != null) {
                    for (TransPerson person : employees.getPersons()) {
                        names.append(person.getName()).append(" ");
                    }
                }
                mTVEmployees.setText(names.toString().trim());
                break;
            case REQUESTCODE_SELECT_COPY:
                CorpContactList contacts = (CorpContactList) data.getSerializableExtra("corpContacts");
                chosenContacts.clear();
                StringBuilder copyNames = new StringBuilder();
                if (contacts != null) {
                    chosenContacts.addAll(contacts.getContacts());
                    for (CorpContact contact : chosenContacts) {
                        if (copyNames.length() > 0) {
                            copyNames.append(",");
                        }
                        copyNames.append(contact.getName());
                    }
                }
                mTVCopy.setText(copyNames.toString());
                break;
            case REQUESTCODE_SELECT_TASK_LOCATION:
                taskLocation = (WQLocation) data.getSerializableExtra("choosedLocation");
                mTVTaskLocation.setText(taskLocation == null ? "" : taskLocation.getAddress());
                break;
            case REQUESTCODE_SELECT_ATTACH:
                String path = getPath(data.getData());
                if (TextUtils.isEmpty(path)) {
                    showShortToast("获取文件失败");
                } else {
                    onAttachSelected(path);
                }
                break;
            default:
                break;
        }
    }

    /** File path of a picked document: "file" URIs directly, "content" URIs through the media DATA column. */
    private String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    private void onAttachSelected(final String path) {
        if (choosedAttachments.containsKey(path)) {
            showShortToast("您选择的文件已经存在");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            showShortToast("您选择的文件不存在");
            return;
        }
        if (file.length() > MAX_ATTACHMENT_SIZE) {
            showShortToast("选择的附件不能大于10M");
            return;
        }
        Attachment attachment = new Attachment();
        attachment.setLocalPath(path);
        attachment.setSize(String.valueOf(file.length() / 1024));
        attachment.setName(file.getName());
        choosedAttachments.put(path, attachment);

        final TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_M));
        tv.setTextColor(getResources().getColor(R.color.blue_sky_dark));
        tv.setText(file.getName());
        tv.setOnLongClickListener(v -> {
            showChooseDialog("提示", "您确定删除附件:" + file.getName() + "?", "取消", "删除", true, true, null,
                    new DialogBtnClickedListener() {
                        @Override
                        public void onClick(Button button) {
                            mLLAttachs.removeView(tv);
                            choosedAttachments.remove(path);
                        }
                    });
            return true;
        });
        mLLAttachs.addView(tv);
    }
}
