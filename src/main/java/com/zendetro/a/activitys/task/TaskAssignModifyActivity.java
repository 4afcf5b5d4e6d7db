/*
 * Loads an existing assigned task by the id passed in the intent, fills the edit form with it, and
 * lets the user change fields, executors, copy recipients, location, form and attachments before
 * posting the update. initData starts the task-detail request and the task-type and form list
 * requests together. updateViewsByData rebuilds the selection state (employees, chosenContacts and
 * copyId, taskLocation, fileRandomNo) from the comma- and "|||"-joined strings in the response.
 * Pickers started from onClick return through onActivityResult, which replaces that same state. On
 * submit, newly picked local files are uploaded first under fileRandomNo; submitData posts the
 * form only after every upload has reported success, then returns to the history screen.
 */
package com.zendetro.a.activitys.task;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.zendetro.a.beans.task.Task;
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
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the no-data listener so that the type and form choice views, when opened with an
 * empty list, call back into loadAdapterData to fetch their options on demand.
 */
public class TaskAssignModifyActivity extends BaseActivity implements
        CustomSingleChoiceView.OnNoAdapterDataListener
{

    /**
     * Request codes tell onActivityResult which picker returned; they only need to differ from one
     * another.
     */
    private static final int REQUESTCODE_SELECT_EMPLOYEE = 34;
    private static final int REQUESTCODE_SELECT_TASK_LOCATION = 35;
    private static final int REQUESTCODE_SELECT_ATTACH = 36;
    private static final int REQUESTCODE_SELECT_COPY = 37;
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
    private TextView mTVAddAttachment;
    private LinearLayout mLLAttachs;
    private Button mBtnSubmit;
    private Button mBtnSave;

    /**
     * Local files picked in this session, keyed by absolute path so the same path cannot be added
     * twice. It stays null until the first pick, which is why doSubmit checks for null.
     * Attachments already on the server are never put here, so they are only shown and are not
     * uploaded again.
     */
    private HashMap<String, Attachment> choosedAttachments;

    /**
     * Copy recipients. Their ids are handed to the contact picker as the current selection, and
     * the list is rebuilt either from the task detail or from the picker result.
     */
    private List<CorpContact> chosenContacts = new ArrayList<>();

    /**
     * Executors. This stays null until it is filled from the task or from the picker, and submit
     * refuses to go on while it is null.
     */
    private TransPersonList employees;
    /**
     * Chosen task location. A null value blocks submit, just as a null employees value does.
     */
    private WQLocation taskLocation;
    /**
     * Batch number that groups this task's attachments on the server. It comes from the task
     * detail, is generated in uploadFile when empty, and is sent as fileNo.
     */
    private String fileRandomNo;
    /**
     * Number of successful uploads in the current batch. uploadFile resets it and compares it with
     * the map size to decide when to submit.
     */
    private int uploadOverCount = 0;
    private String taskId;
    /**
     * Comma-joined ids of the copy recipients, sent as sendManId. It stays null when the task had
     * no recipients and the picker never returned.
     */
    private String copyId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_task_assign_edit_activity);

    }

    @Override
    protected void initUI() {

        mViewTaskName = (CustomEditTextView) findViewById(R.id.taskAssignEdit_view_taskName);
        mViewTaskName.setTitle("任务名称");
        mViewTaskName.updateViewSettings(true, true, 1);

        mViewTaskNumber = (CustomEditTextView) findViewById(R.id.taskAssignEdit_view_taskId);
        mViewTaskNumber.setTitle("任务编号");
        mViewTaskNumber.updateViewSettings(true, false, 1, true);
        mViewTaskNumber.setMaxCount(30);

        mViewTaskType = (CustomSingleChoiceView<TaskType>) findViewById(R.id
                .taskAssignEdit_view_taskType);
        mViewTaskType.setTitle("任务类型");
        mViewTaskType.updateViewSettings(true, true);
        // With this listener set, an empty type list makes the view call loadAdapterData, which
        // reloads the types with a progress dialog and error toasts.
        mViewTaskType.setOnNoAdapterDataListener(this);


        mViewTaskContact = (CustomEditTextView) findViewById(R.id
                .taskAssignEdit_view_taskContactorNum);
        mViewTaskContact.setTitle("联系方式");
        mViewTaskContact.updateViewSettings(true, true, 4);

        mViewDeadLine = (CustomTimePickView) findViewById(R.id.taskAssignEdit_view_deadLine);
        mViewDeadLine.setTitle("截止日期");
        mViewDeadLine.updateViewSettings(true, true);

        mViewDescription = (CustomTextFieldView) findViewById(R.id
                .taskAssignEdit_view_taskDescription);
        mViewDescription.setTitle("任务内容");
        mViewDescription.updateViewSettings(true, false, true);

        mTVEmployees = (TextView) findViewById(R.id.taskAssignEdit_tv_employees);
        mTVEmployees.setOnClickListener(this);
        mTVCopy = (TextView) findViewById(R.id.taskAssignEdit_tv_copyTo);
        mTVCopy.setOnClickListener(this);

        mViewNeedLocation = (CustomSingleChoiceView<String>) findViewById(R
                .id.taskAssignEdit_view_needLocation);
        mViewNeedLocation.setTitle("上传位置");
        mViewNeedLocation.updateViewSettings(true, true);
        // These two strings are the only values this view holds. updateViewsByData selects one of
        // them, and submitData compares the choice with "是" to send 1 or 0.
        List<String> isNotNeedItems = new ArrayList<>();
        isNotNeedItems.add("是");
        isNotNeedItems.add("否");
        mViewNeedLocation.setDataList(isNotNeedItems, false);

        mTVTaskLocation = (TextView) findViewById(R
                .id.taskAssignEdit_tv_taskLocation);
        mTVTaskLocation.setOnClickListener(this);

        mViewTaskForm = (CustomSingleChoiceView<CustomForm>) findViewById(R
                .id.taskAssignEdit_view_chooseForm);
        mViewTaskForm.setTitle("任务表单");
        mViewTaskForm.updateViewSettings(true, false);
        mViewTaskForm.setOnNoAdapterDataListener(this);

        mTVAddAttachment = (TextView) findViewById(R
                .id.taskAssignEdit_tv_addAttachment);
        mTVAddAttachment.setOnClickListener(this);
        mLLAttachs = (LinearLayout) findViewById(R
                .id.taskAssignEdit_ll_attachments);

        mBtnSubmit = (Button) findViewById(R.id.taskAssignEdit_bt_submit);
        mBtnSubmit.setOnClickListener(this);
        // The layout is shared with task creation, so the submit button is relabelled for
        // modifying, the new-task section is hidden and the attachment area is forced visible.
        mBtnSubmit.setText("修改");
        mBtnSave = (Button) findViewById(R.id.taskAssignEdit_bt_save);
        mBtnSave.setOnClickListener(this);
        findViewById(R.id.newtask_rl).setVisibility(View.GONE);
        findViewById(R.id.taskAssignEdit_ll_addAttachment).setVisibility(View.VISIBLE);
        mLLAttachs.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The caller may pass its own title; if it passes none, a default modify title is used.
        String title = getIntent().getStringExtra("activityTitle");
        if (TextUtils.isEmpty(title)) {
            title = "交办任务修改";
        }
        mTVTopTitle.setText(title);
        mIVTopLeft.setVisibility(View.VISIBLE);

        taskId = getIntent().getStringExtra("taskId");
        // Without a task id there is nothing to load, so the screen closes at once. The return
        // keeps the three network requests below from starting.
        if (TextUtils.isEmpty(taskId)) {
            showShortToast("数据有误");
            finish();
            return;
        }

        // All three requests start without waiting on one another. Only the detail request shows a
        // progress dialog; the two list loads pass false, stay silent and fill their choice views
        // whenever they return.
        loadTaskDetail();

        //加载任务类型
        loadTaskType(false);

        //加载任务表单
        loadTaskForm(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.taskAssignEdit_tv_employees:
                //选择执行人员
                startActivityForResult(new Intent(this, ChooseTransPersonActivity.class), REQUESTCODE_SELECT_EMPLOYEE);
                break;
            case R.id.taskAssignEdit_tv_taskLocation:
                //添加任务地点
                startActivityForResult(new Intent(this, ChooseCenterFromMapActivity.class),
                        REQUESTCODE_SELECT_TASK_LOCATION);
                break;
            case R.id.taskAssignEdit_tv_addAttachment:
                //选取附件
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUESTCODE_SELECT_ATTACH);

                break;
            case R.id.taskAssignEdit_bt_save:

                break;
            case R.id.taskAssignEdit_tv_copyTo:
                Intent addMemberIntent = new Intent(this, ContactChooseActivity
                        .class);
                addMemberIntent.putExtra("contactType", 2);
                addMemberIntent.putExtra("choiceMode", 3);
                addMemberIntent.putExtra("maxChoiceNum", 30);
                // The current recipients' ids are sent so the contact picker can show them as
                // already chosen.
                ArrayList<String> ids = new ArrayList<>();
                for (CorpContact contact : chosenContacts) {
                    ids.add(contact.getId());
                }
                addMemberIntent.putExtra("choosedCorpContactIds", ids);
                startActivityForResult(addMemberIntent, REQUESTCODE_SELECT_COPY);
                break;
            case R.id.taskAssignEdit_bt_submit:
                // Only the name, type and deadline are checked by their own views, and the check
                // stops at the first one that fails. Executors and location sit in plain text
                // views, so they are checked here against their backing fields. The number,
                // description, form and copy fields are not required.
                if (mViewTaskName.verify() && mViewTaskType.verify()
                        && mViewDeadLine.verify()) {

                    if (employees == null) {
                        showShortToast("请选择执行员工");
                        return;
                    }
                    if (taskLocation == null) {
                        showShortToast("请选择任务地点");
                        return;
                    }
                    doSubmit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies a fetched task into the views and into the fields that submitData reads later. Values
     * that cannot be paired or parsed leave their field unset, so the user must pick them again
     * before submitting.
     */
    private void updateViewsByData(Task task) {
        fileRandomNo = task.getAttachFileNum();

        mViewTaskName.setValue(task.getName());
        mViewTaskNumber.setValue(task.getTaskNumber());
        // The type view selects by object, so a TaskType is built from the task's id and name.
        // This lets the current type show even before the type list has arrived.
        TaskType type = new TaskType();
        type.setId(task.getTypeId());
        type.setName(task.getTypeName());
        mViewTaskType.setChoosedData(type);
        // The deadline string from the server is parsed with this exact pattern before it is
        // handed to the time picker.
        GregorianCalendar deadLine = DateUtils.getCalendarByDateStr
                ("yyyy-MM-dd HH:mm:ss", task.getDeadLine());
        mViewDeadLine.setDate(deadLine);
        mViewDescription.setValue(TextUtils.isEmpty(task.getDescription()) ? "" : task
                .getDescription());

        // Executor ids and names arrive as parallel comma-separated strings and are paired by
        // index. For example, "a,b" with "Ann,Bob" gives two persons. If the counts differ, for
        // instance because a name itself contains a comma, employees stays null and the label
        // stays empty.
        if (!TextUtils.isEmpty(task.getExecutorId()) && !TextUtils.isEmpty(task
                .getExecutor())) {
            String[] ids = task.getExecutorId().split(",");
            String[] names = task.getExecutor().split(",");
            if (ids.length == names.length) {
                //拼装好id和name
                employees = new TransPersonList();
                for (int i = 0; i < ids.length; i++) {
                    TransPerson person = new TransPerson();
                    person.setId(ids[i]);
                    person.setName(names[i]);
                    employees.getPersons().add(person);
                }
                // The label shows the server's comma-joined names, whereas a picker result is
                // shown space-separated.
                mTVEmployees.setText(task.getExecutor());
            }
        }

        // Copy recipients are paired the same way, and copyId is taken over only when the counts
        // match. Otherwise the previous chosenContacts and a null copyId remain.
        if (!TextUtils.isEmpty(task.getSendManId()) && !TextUtils.isEmpty(task
                .getSendManName())) {
            String[] ids = task.getSendManId().split(",");
            String[] names = task.getSendManName().split(",");
            if (ids.length == names.length) {
                chosenContacts.clear();
                for (int i = 0; i < ids.length; i++) {
                    CorpContact contact = new CorpContact();
                    contact.setId(ids[i]);
                    contact.setName(names[i]);
                    chosenContacts.add(contact);
                }
                mTVCopy.setText(task.getSendManName());
                copyId = task.getSendManId();
            }
        }

        // A server value of "1" selects "是". Any other value, including null, selects "否".
        mViewNeedLocation.setChoosedData("1".equals(task.getNeedAddress
                ()) ? "是" : "否");

        if (!TextUtils.isEmpty(task.getAddressInfo())) {
            taskLocation = new WQLocation();
            // split takes a regular expression, so the pipes are escaped. Trailing empty parts are
            // dropped, so "31.2|||121.5|||" gives two parts and the placeholder address.
            String[] param = task.getAddressInfo().split("\\|\\|\\|");
            // With only two parts there is no address text, so a placeholder is shown. The
            // location still counts as chosen for the submit check. A part that is not a number
            // leaves no location chosen.
            try {
            if (param.length == 2) {
                taskLocation.setLatitude(Double.parseDouble(param[0]));
                taskLocation.setLongitude(Double.parseDouble(param[1]));
                taskLocation.setAddress("未知地址");
                mTVTaskLocation.setText(taskLocation.getAddress());
            } else if (param.length == 3) {
                taskLocation.setLatitude(Double.parseDouble(param[0]));
                taskLocation.setLongitude(Double.parseDouble(param[1]));
                taskLocation.setAddress(param[2]);
                mTVTaskLocation.setText(taskLocation.getAddress());
            }
            } catch (NumberFormatException e) {
                taskLocation = null;
            }
        }
        // A form is preselected only when both its id and name are present; otherwise the form
        // view stays empty, and that is allowed at submit.
        if (!TextUtils.isEmpty(task.getFormId()) && !TextUtils.isEmpty(task.getFormName())) {
            CustomForm customForm = new CustomForm();
            customForm.setId(task.getFormId());
            customForm.setName(task.getFormName());
            mViewTaskForm.setChoosedData(customForm);
        }

        // Server attachments only get a label here. Removing one goes through deleteServeAttach
        // and not through choosedAttachments.
        if (task.getAttachments()!= null && task.getAttachments().size() > 0) {
            for (Attachment item : task.getAttachments()) {
                addServeAttach(item);
            }
        }

    }

    /**
     * Posts the task id and, on success, parses the response with Gson into a Task. Gson returns
     * null for an empty body, and that case closes the screen. Any failure also closes it after
     * the toasts, because the form cannot be edited without the task data.
     */
    public void loadTaskDetail() {
        Parameter para = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("taskId", taskId);
        para.setData(data);
        NetworkUtil.getInstance().post("taskAssign_detail.do", para,
                new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在获取任务详情...", false);
                    }

                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        Gson gson = new GsonBuilder().create();
                        Task task = gson.fromJson(result, Task.class);
                        if (task == null) {
                            showShortToast("获取任务数据有误");
                            finish();
                            return;
                        }
                        updateViewsByData(task);
                    }

                    @Override
                    public void onFail(String errorCode, String errorTitle,
                                       String errorDetail) {
                        dismissProgressDialog();
                        if ("1000".equals(errorCode)) {
                            // 登录冲突
                            showLoginConflictDialog(errorTitle);
                        } else {
                            showShortToast(errorTitle);
                        }
                        showShortToast("获取任务数据有误");
                        finish();
                    }
                });
    }

    /**
     * Fetches the task types. When showProgress is false (the silent load from initData), there is
     * no dialog and other errors are not shown, but a login conflict still opens its dialog. When
     * the type view asks through loadAdapterData, it passes true, so the user sees progress and
     * errors.
     */
    public void loadTaskType(final boolean showProgress) {
        Parameter para = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        para.setData(data);
        NetworkUtil.getInstance().post("taskAssign_getTaskType.do", para,
                new NetworkCallBack() {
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
                        Gson gson = new GsonBuilder().create();
                        TaskTypeList taskTypeList = gson.fromJson(result, TaskTypeList.class);
                        if(taskTypeList == null) {
                            showShortToast("获取表单失败...");
                            return;
                        }
                        // showProgress is passed on to the view together with the list; what the
                        // view does with that flag is up to the view.
                        mViewTaskType.setDataList(taskTypeList.getList(), showProgress);
                    }

                    @Override
                    public void onFail(String errorCode, String errorTitle,
                                       String errorDetail) {
                        if (showProgress) {
                            dismissProgressDialog();
                        }
                        if ("1000".equals(errorCode)) {
                            // 登录冲突
                            showLoginConflictDialog(errorTitle);
                        } else {
                            if (showProgress) {
                                showShortToast(errorTitle);
                            }
                        }

                    }
                });
    }

    /**
     * Fetches the custom form list. The showProgress rules are the same as in loadTaskType: silent
     * at start-up, visible when the form view asks for data it does not have.
     */
    public void loadTaskForm(final boolean showProgress) {
        Parameter para = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        para.setData(data);
        NetworkUtil.getInstance().post("taskAssign_getFormList.do", para,
                new NetworkCallBack() {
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
                        Gson gson = new GsonBuilder().create();
                        CustomFormList customFormList = gson.fromJson(result, CustomFormList.class);
                        if(customFormList == null) {
                            showShortToast("获取表单失败...");
                            return;
                        }
                        mViewTaskForm.setDataList(customFormList.getFormList(), showProgress);
                    }

                    @Override
                    public void onFail(String errorCode, String errorTitle,
                                       String errorDetail) {
                        if (showProgress) {
                            dismissProgressDialog();
                        }
                        if ("1000".equals(errorCode)) {
                            // 登录冲突
                            showLoginConflictDialog(errorTitle);
                        } else {
                            if (showProgress) {
                                showShortToast(errorTitle);
                            }
                        }

                    }
                });
    }

    /**
     * Only newly picked local files need uploading. With none, the form goes out at once, and
     * fileNo is then the task's existing batch number or an empty string.
     */
    public void doSubmit() {
        if (choosedAttachments != null && !choosedAttachments.isEmpty()) {
            uploadFile();
        } else {
            submitData();
        }
    }

    /**
     * Uploads every picked file under one batch number and calls submitData once all of them have
     * succeeded.
     */
    public void uploadFile() {
        // The task's existing number is reused so that new files join its current batch. Otherwise
        // a number is built as login name, "_", a yyyyMMddHHmmss timestamp and a suffix.
        // Math.random() is in [0,1), so the suffix is 100 to 999; for example, 0.5 gives 100 + 450
        // = 550.
        if (TextUtils.isEmpty(fileRandomNo)) {
            //生成一个fileRandomNo
            int suffix = 100 + (int) (Math.random() * 900);
            fileRandomNo = MapApplication.getInstance().getUserInfo()
                    .getLoginName() + "_" + DateUtils.getNowTimeStr("yyyyMMddHHmmss") + suffix;
        }
        // The count is reset so that a repeated submit counts this round from zero.
        uploadOverCount = 0;
        // 先上传附件
        showProgressDialog("正在上传附件...", false);

        // All uploads start together and can finish in any order. Each success adds one, and
        // submitData runs when the count equals the number of picked files, e.g. the third success
        // of three. After a failure the count never reaches that number, so the form is not sent.
        // Pressing submit again uploads every picked file again.
        for (Attachment attachment : choosedAttachments.values()) {
            Parameter para = new Parameter(getApplicationContext());
            Map<String, String> data = new LinkedHashMap<>();
            data.put("fileName", attachment.getName());
            data.put("fileRandomNo", fileRandomNo);
            data.put("fileType", "11");
            data.put("type", "6");
            para.setData(data);
            FileLoader.uploadFileByAction("fileOperator_upload.do", para,
                    attachment.getLocalPath(), new NetworkCallBack() {

                        @Override
                        public void onSuccess(String arg0) {
                            uploadOverCount++;
                            if (uploadOverCount == choosedAttachments.size()) {
                                dismissProgressDialog();
                                submitData();
                            }
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFail(String errorCode, String errorTitle,
                                           String errorDetail) {
                            dismissProgressDialog();
                            if ("1000".equals(errorCode)) {
                                // 登录冲突
                                showLoginConflictDialog(errorTitle);
                            } else {
                                showShortToast(errorTitle);
                            }
                        }
                    });
        }
    }

    /**
     * Builds the update request from the views and the selection fields. It expects employees and
     * taskLocation to be non-null and a type to be chosen; the submit click checks all three
     * first. assignItem is sent as a list of TransPerson objects, and the other values are
     * strings.
     */
    public void submitData() {
        Parameter para = new Parameter(getApplicationContext());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("taskId", taskId);
        data.put("taskName", mViewTaskName.getValue());
        data.put("typeId", mViewTaskType.getChoosedData().getId());
        data.put("expireTime", mViewDeadLine.getValue());
        data.put("content", mViewDescription.getValue());
        data.put("assignItem", employees.getPersons());
        data.put("isReportAddr", String.valueOf(mViewNeedLocation.getChoosedData().equals("是") ? 1 : 0));
        // The location is joined in the same lat|||lng|||address form that updateViewsByData
        // splits, e.g. "31.2|||121.5|||Road".
        data.put("taskAddr", "" + taskLocation.getLatitude() + "|||" + taskLocation
                .getLongitude() + "|||" + taskLocation.getAddress());

        data.put("formId", mViewTaskForm.getChoosedData() == null ? "" :
                mViewTaskForm.getChoosedData().getId());
        data.put("fileNo", TextUtils.isEmpty(fileRandomNo) ? "" :
                fileRandomNo);
        data.put("sendManId", copyId);      //抄送人id
        // Recipient ids come from copyId, while their names are read back from the label text.
        data.put("sendManName", mTVCopy.getText().toString().trim());//抄送人名字

        para.setData(data);
        NetworkUtil.getInstance().post("taskAssign_updateTask.do", para, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // CLEAR_TOP means that if the history screen is already in the back stack, the
                // activities above it are closed; this screen also finishes itself.
                Intent intent2TaskList = new Intent(TaskAssignModifyActivity.this, TaskAssignHistoryActivity.class);
                intent2TaskList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2TaskList);
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorTitle,
                               String errorDetail) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    // 登录冲突
                    showLoginConflictDialog(errorTitle);
                } else {
                    showShortToast(errorTitle);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        // Every branch requires RESULT_OK, so cancelling any picker leaves the current state as it
        // was.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode ==
                REQUESTCODE_SELECT_EMPLOYEE) {
            //选择分配人员列表后返回
            employees = (TransPersonList) data.getSerializableExtra
                    ("transPerson");

            StringBuilder sb = new StringBuilder();
            for (TransPerson student : employees.getPersons()) {
                sb.append(student.getName()).append(" ");
            }
            mTVEmployees.setText(sb.toString());
        }else if (resultCode == RESULT_OK && requestCode ==
                REQUESTCODE_SELECT_COPY) {
            CorpContactList resultList = (CorpContactList) data
                    .getSerializableExtra("corpContacts");

            // A missing result is treated as an empty list. That clears all recipients, blanks the
            // label and sets copyId to an empty string.
            if (resultList == null) {
                resultList = new CorpContactList();
            }

            chosenContacts.clear();
            chosenContacts.addAll(resultList.getContacts());
            StringBuilder sb = new StringBuilder();
            StringBuilder idSTH = new StringBuilder();
            // Names and ids are joined with commas, then the last comma is removed. For example,
            // ids 7 and 9 give "7,9".
            for (CorpContact con : chosenContacts) {
                sb.append(con.getName()).append(",");
                idSTH.append(con.getId()).append(",");
                Log.e(TAG, "onActivityResult: " + con .getId());
            }

            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            mTVCopy.setText(sb.toString());

            if (idSTH.length() > 0) {
                idSTH.deleteCharAt(idSTH.length() - 1);
            }
            copyId = idSTH.toString();

        }else if(resultCode == RESULT_OK && requestCode ==
                REQUESTCODE_SELECT_TASK_LOCATION){
            // The field is assigned even when the result is null, which then blocks submit. The
            // label is only updated when a location came back.
            this.taskLocation = (WQLocation) data.getSerializableExtra
                    ("choosedLocation");
            if (taskLocation != null) {
                mTVTaskLocation.setText(taskLocation.getAddress());
            }
        } else if (resultCode == RESULT_OK && requestCode ==
                REQUESTCODE_SELECT_ATTACH) {
            Uri uri = data.getData();
            if (uri != null) {
                // A content URI is turned into a file path through the MediaStore DATA column. Any
                // exception, including a null cursor, is only printed, and no file is added.
                if (uri.getScheme().equals("content")) {
                    System.out.println(uri.getPath());
                    try {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = getContentResolver().query
                                (uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media
                                        .DATA);
                        if (actualimagecursor.moveToFirst()) {
                            String img_path = actualimagecursor
                                    .getString(actual_image_column_index);
                            onAttachSelected(img_path);
                        } else {
                            showShortToast("您选择的文件不存在");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (uri.getScheme().equals("file")) {
                    // 直接显示
                    onAttachSelected(uri.getPath());
                } else {
                    showShortToast("获取文件失败");
                }
        }
        }
    }

    /**
     * Adds a local file to the upload set after three checks: the path must not already be in the
     * set, the file must exist, and it must be at most 10 * 1024 * 1024 = 10,485,760 bytes. The
     * size is stored in whole KB by integer division; for example, 1,500,000 bytes gives 1464. A
     * label is added, and a long press on it offers deletion by local path.
     */
    public void onAttachSelected(String attachFilePath) {
        if (choosedAttachments == null) {
            choosedAttachments = new HashMap<>();
        }
        // 判断是否选择过
        if (choosedAttachments.containsKey(attachFilePath)) {
            showShortToast("您选择的文件已经存在");
        } else {
            // 判断文件是否存在
            File file = new File(attachFilePath);
            if (file.exists()) {
                // 判断文件大小
                if (file.length() > 10 * 1024 * 1024) {
                    showShortToast("选择的附件不能大于10M");
                } else {
                    final Attachment attachment = new Attachment();
                    attachment.setLocalPath(attachFilePath);
                    attachment.setSize(String.valueOf(file.length() / 1024));
                    attachment.setName(file.getName());

                    choosedAttachments.put(attachFilePath, attachment);

                    // 显示
                    TextView tv = new TextView(this);
                    tv.setLayoutParams(new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));

                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension
                            (R.dimen.textSize_M));
                    tv.setTextColor(getResources().getColor(R.color.blue_sky_dark));
                    tv.setText(file.getName());
                    tv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showDeleteAttachmentDialog(view, attachment.getLocalPath(),
                                    attachment.getName(), true);
                            // Returning false leaves the long click unconsumed.
                            return false;
                        }
                    });
                    mLLAttachs.addView(tv);
                }

            } else {
                showShortToast("您选择的文件不存在");
            }
        }
    }

    /**
     * Shows an attachment that is already on the server, styled like a local one. A long press
     * deletes it by server id, not by path.
     */
    public void addServeAttach(final Attachment attachment) {

        // 显示
        TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension
                (R.dimen.textSize_M));
        tv.setTextColor(getResources().getColor(R.color.blue_sky_dark));
        tv.setText(attachment.getName());
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDeleteAttachmentDialog(view, attachment.getId(),
                        attachment.getName(), false);
                return false;
            }
        });
        mLLAttachs.addView(tv);
    }

    public void showDeleteAttachmentDialog(final View view, final String
            pathOrId, final String attachmentName,
                                           final boolean isLocalFile) {
        showChooseDialog("提示", "您确定删除附件:" + attachmentName + "?", "取消", "删除"
                , true, true, null, new BaseActivity.DialogBtnClickedListener() {
                    @Override
                    public void onClick(Button btn) {
                        // A local file is removed from the view and from the upload set at once. A
                        // server file is removed through a request, and its label is only taken
                        // away once that request succeeds.
                        if (isLocalFile) {
                            //直接删掉
                            mLLAttachs.removeView(view);
                            choosedAttachments.remove(pathOrId);
                        } else {
                            //服务器删除
                            deleteServeAttach(pathOrId, view);
                        }
                    }
                });
    }

    /**
     * Asks the server to delete an attachment by its id. On failure the label stays and the error
     * title is shown.
     */
    public void deleteServeAttach(final String fileId, final View view) {
        Parameter para = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("fileId", fileId);

        para.setData(data);
        NetworkUtil.getInstance().post("fileInfo_deletePhoto.do", para, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在删除附件...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                mLLAttachs.removeView(view);
            }

            @Override
            public void onFail(String errorCode, String errorTitle,
                                       String errorDetail) {
                dismissProgressDialog();
                showShortToast(errorTitle);
            }
        });
    }

    @Override
    protected void onTopRight2Clicked() {
        // Opens the history screen on top of this one without finishing this one.
        startActivity(new Intent(this, TaskAssignHistoryActivity.class));
    }

    @Override
    public void loadAdapterData(View view) {
        // Called by a choice view that has no options yet. The view's id decides which list to
        // reload, and true makes the load show progress and errors.
        switch (view.getId()) {
            case R.id.taskAssignEdit_view_taskType:
                //加载任务类型
                loadTaskType(true);
                break;
            case R.id.taskAssignEdit_view_chooseForm:
                //加载任务表单
                loadTaskForm(true);
                break;
            default:
                break;
        }
    }
}
