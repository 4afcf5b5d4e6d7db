/*
 * Shows the read-only details of one task passed in through fragment arguments, and offers a reply
 * or an approval action depending on the task's status. The Task and status are read in onCreate
 * and the views are found in onCreateView. onStart then fills the views, parses the task's
 * location, builds one row per attachment and wires the route, reply and approve buttons, so it
 * relies on onCreateView having run first. Approving opens a dialog whose choice is posted to
 * taskAssign_updateState.do, and the host activity is then finished.
 */
package com.zendetro.a.activitys.task;

import com.zendetro.a.network.NetworkConfig;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendetro.a.activitys.common.RouteActivity;
import com.zendetro.a.beans.common.Attachment;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.task.Task;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.utils.AttachmentManager;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;

public class TaskDetailBaseInfoFragment extends BaseFragment {
    private static final String ARG_PARAM_TASK = "task";
    private static final String ARG_PARAM_TASK_STATUS = "taskStatus";

    /**
     * Null when the fragment was created without arguments, and then onStart leaves every view
     * unfilled.
     */
    private Task task;

    /**
     * Chooses which action button onStart shows: 2 for reply, 7 for approve, and anything else for
     * neither; it stays 0 when there are no arguments.
     */
    private int taskStatus;

    private TextView mTVTitle;
    private TextView mTVNumber;
    private TextView mTVTime;
    private TextView mTVPerson;
    private TextView mTVCopy;
    private TextView mTVSendTime;
    private TextView mTVPhone;
    private TextView mTVAddress;
    private CustomTextFieldView mTVContent;
    private LinearLayout mLLAttachment;
    //回复按钮
    private TextView mTVReply;
    //审批和不通过按钮
    private TextView mTVApprove;
    //任务位置
    private WQLocation mTaskLocation;

    public TaskDetailBaseInfoFragment() {
        // Required empty public constructor
    }


    /**
     * The int status is stored through putSerializable as a boxed Integer, and getInt in onCreate
     * reads it back as the same value.
     */
    public static TaskDetailBaseInfoFragment newInstance(Task task, int mTaskStatus) {
        TaskDetailBaseInfoFragment fragment = new TaskDetailBaseInfoFragment();
        Bundle args = new Bundle();

        args.putSerializable(ARG_PARAM_TASK, task);
        args.putSerializable(ARG_PARAM_TASK_STATUS, mTaskStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            task = (Task) getArguments().getSerializable(ARG_PARAM_TASK);
            taskStatus = getArguments().getInt(ARG_PARAM_TASK_STATUS);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_detail_base_info, container, false);

        mTVTitle = (TextView) view.findViewById(R.id.ylTaskDetailBaseInfoFragment_tv_name);
        mTVNumber = (TextView) view.findViewById(R.id.ylTaskDetailBaseInfoFragment_tv_number);
        mTVTime = (TextView) view.findViewById(R.id.ylTaskDetailBaseInfoFragment_tv_time);
        mTVPerson = (TextView) view.findViewById(R.id.ylTaskDetailBaseInfoFragment_tv_person);
        mTVCopy = (TextView) view.findViewById(R.id.ylTaskDetailBaseInfoFragment_tv_copy);
        mTVSendTime = (TextView) view.findViewById(R.id.ylTaskDetailBaseInfoFragment_tv_sendTime);
        mTVPhone = (TextView) view.findViewById(R.id.ylTaskDetailBaseInfoFragment_tv_phone);
        mTVAddress = (TextView) view.findViewById(R.id.ylTaskDetailBaseInfoFragment_tv_address);
        mTVContent = (CustomTextFieldView) view.findViewById(R.id.ylTaskDetailBaseInfoFragment_tv_content);
        mTVContent.updateViewSettings(false, false, false);
        mTVContent.setHint("");
        mLLAttachment = (LinearLayout) view.findViewById(R.id.taskDetailBaseInfoFragment_ll_attachment);
        mTVReply = (TextView) view.findViewById(R.id.taskDetailBaseInfoFragment_btn_reply);
        mTVApprove = (TextView) view.findViewById(R.id.taskDetailBaseInfoFragment_btn_approve);
        // Starts as an empty location; onStart fills it from addressInfo or replaces it with a
        // fresh one when parsing fails.
        mTaskLocation = new WQLocation();
        return view;
    }

    /**
     * Runs every time the fragment starts, so the texts and click listeners are set again each
     * time.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (task != null) {
            mTVTitle.setText(task.getName());
            mTVNumber.setText(task.getTaskNumber());
            mTVTime.setText(task.getDeadLine());
            mTVPerson.setText(task.getPublisher());
            mTVCopy.setText(task.getSendManName());
            mTVSendTime.setText(task.getAssignedTime());
            mTVPhone.setText(task.getTaskContactorNum());
            // TextUtils.isEmpty treats both null and "" as empty, so either one hides the content
            // field instead of showing a blank one.
            if (TextUtils.isEmpty(task.getDescription())) {
                mTVContent.setVisibility(View.GONE);
            } else {
                mTVContent.setVisibility(View.VISIBLE);
                mTVContent.setValue(task.getDescription());
            }

            //跳转路线
            mTVAddress.setOnClickListener(v -> {
                // The listener reads mTaskLocation when it is clicked, so it sees the values that
                // the parsing further down stores, including the fresh object that replaces it
                // after a parse failure.
                if (mTaskLocation == null) {
                    return;
                }
                // The route target is packed as latitude&longitude&address, e.g. 31.2, 121.5 and a
                // place name give "31.2&121.5&" followed by that name.
                String endLocation = mTaskLocation.getLatitude() + "&" + mTaskLocation.getLongitude() + "&" + mTaskLocation.getAddress();
                Intent intent = new Intent(getContext(), RouteActivity.class);
                intent.putExtra("endLocation", endLocation);
                startActivity(intent);
            });
            mTVReply.setOnClickListener(v -> {
                //去回复界面
                Intent intent = new Intent(getContext(), TaskToDoReplyActivity.class);
                // Passes the task's form identifiers, task id and address requirement on to the
                // reply screen.
                intent.putExtra("formId", task.getFormId());
                intent.putExtra("relId", task.getRelId());
                intent.putExtra("formName", task.getFormName());
                intent.putExtra("taskId", task.getId());
                intent.putExtra("needAddress", task.getNeedAddress());
                startActivity(intent);
            });
            mTVApprove.setOnClickListener(v -> {
                //审批任务
                showApprovalDialog();
            });
            // addressInfo is split on the literal "|||". Two parts give latitude and longitude
            // only, and three parts add the address text. Any other count means there is no
            // location. A missing addressInfo, or a part that is not a number, means no location.
            String[] locations = TextUtils.isEmpty(task.getAddressInfo()) ? new String[0] : task.getAddressInfo().split("\\|\\|\\|");
            try {
            if (locations.length == 2) {
                //无地址
                mTaskLocation.setLatitude(Double.parseDouble(locations[0]));
                mTaskLocation.setLongitude(Double.parseDouble(locations[1]));
                // With only two parts the placeholder text is stored as the address as well, so
                // the route string carries it.
                mTaskLocation.setAddress("未知地址");
                mTVAddress.setText("未知地址");
            } else if (locations.length == 3) {
                //全地址
                mTaskLocation.setLatitude(Double.parseDouble(locations[0]));
                mTaskLocation.setLongitude(Double.parseDouble(locations[1]));
                mTaskLocation.setAddress(locations[2]);
                mTVAddress.setText(locations[2]);
            } else {
                mTVAddress.setText("暂无位置信息");
            }
            } catch (NumberFormatException e) {
                // A fresh WQLocation drops a latitude that was set before a later part failed,
                // e.g. "30.5|||east|||Main St" sets latitude 30.5, then fails on "east", and the
                // half-filled location is thrown away.
                mTaskLocation = new WQLocation();
                mTVAddress.setText("暂无位置信息");
            }
            //显示附件
            if (task.getAttachments() != null && task.getAttachments().size() > 0) {
                // Cleared first so a repeated onStart rebuilds the rows instead of duplicating
                // them; when the task has no attachments, the container is left as it was.
                mLLAttachment.removeAllViews();
                for (Attachment attachment : task.getAttachments()) {
                    addAttachment(attachment);
                }
            }

            // Status 2 shows only the reply button, 7 shows only the approve button, and any other
            // value hides both.
            switch (taskStatus) {
                case 2:
                    mTVReply.setVisibility(View.VISIBLE);
                    //任务审批
                    mTVApprove.setVisibility(View.GONE);
                    break;
                case 7:
                    mTVReply.setVisibility(View.GONE);
                    //任务审批
                    mTVApprove.setVisibility(View.VISIBLE);
                    break;
                default:
                    mTVReply.setVisibility(View.GONE);
                    //任务审批
                    mTVApprove.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Appends one horizontal row to mLLAttachment: a 30dp icon and then the file name, with 15dp
     * side margins and an 8dp bottom margin; tapping anywhere on the row hands the attachment to
     * AttachmentManager for download.
     */
    private void addAttachment(Attachment attachment) {

        LinearLayout ll = new LinearLayout(getContext());
        LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lLayoutParams.leftMargin = AppUtil.dip2px(getContext(), 15);
        lLayoutParams.rightMargin = AppUtil.dip2px(getContext(), 15);
        lLayoutParams.bottomMargin = AppUtil.dip2px(getContext(), 8);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(lLayoutParams);
        ll.setOnClickListener(v -> AttachmentManager.getInstance().downloadFile(attachment));

        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The suffix is the text after the last dot, e.g. "plan.v2.docx" gives "docx"; a name with
        // no dot, or whose only dot is at the end such as "notes.", gives "" because split drops
        // trailing empty parts. The matching below is case-sensitive, so "PHOTO.JPG" gets the
        // default icon.
        String suffix = attachment.getName().split("\\.").length > 1 ? attachment.getName().split("\\.")[attachment.getName().split("\\.").length - 1] : "";
        switch (suffix) {
            case "jpg":
            case "jpeg":
            case "png":
                // Image types show a remote preview that Glide loads from the file base URL plus
                // the attachment's path; every other type gets a fixed icon, with the doc icon as
                // the fallback.
                Glide.with(getContext()).load(NetworkConfig.BASE_FILE_URL + attachment.getUrl()).into(imageView);
                break;
            case "pdf":
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_pdf));
                break;
            case "doc":
            case "docx":
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_doc));
                break;
            case "xls":
            case "xlsx":
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_excel));
                break;
            case "ppt":
            case "pptx":
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_ppt));
                break;
            case "txt":
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_txt));
                break;
            default:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_doc));

        }
        layoutParams.width = AppUtil.dip2px(getContext(), 30);
        layoutParams.height = AppUtil.dip2px(getContext(), 30);
        imageView.setLayoutParams(layoutParams);


        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMarginStart(AppUtil.dip2px(getContext(), 12));
        textView.setLayoutParams(textParams);
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_common));
        textView.setTextColor(getResources().getColor(R.color.content_important_333));
        textView.setText(attachment.getName());


        ll.addView(imageView);
        ll.addView(textView);
        mLLAttachment.addView(ll);
    }


    /**
     * Builds a dialog without a title that holds a pass/fail choice and an opinion field;
     * confirming maps the choice to a state code and passes it with the opinion to doApproval.
     */
    public void showApprovalDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.n_dialog_task_assign_approval);

        final RadioGroup status = (RadioGroup) dialog.findViewById(R.id.dialogTaskAssignApproval_rg_status);
        final CustomTextFieldView opinions = (CustomTextFieldView) dialog.findViewById(R.id.dialogTaskAssignApproval_view_opinions);
        opinions.setTitle("审批意见");
        opinions.updateViewSettings(true, false, true);
        final Button confirm = (Button) dialog.findViewById(R.id.dialogTaskAssignApproval_btn_confirm);
        Button cancel = (Button) dialog.findViewById(R.id.dialogTaskAssignApproval_btn_cancel);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        confirm.setOnClickListener(v -> {
            // With no choice made (-1), a toast asks for one and no request is sent; the dismiss
            // call below runs in both branches, so the dialog closes either way.
            if (status.getCheckedRadioButtonId() == -1) {
                showShortToast("请选择审批结果");
            } else {
                String taskStatus = null;
                String approveRemark = opinions.getValue();
                // The fail button maps to state "8" and the pass button to "4", and these strings
                // are sent unchanged as the state parameter.
                switch (status.getCheckedRadioButtonId()) {
                    case R.id.dialogTaskAssignApproval_rb_statusDispass:
                        taskStatus = "8";
                        break;
                    case R.id.dialogTaskAssignApproval_rb_statusPass:
                        taskStatus = "4";
                        break;
                }
                doApproval(approveRemark, taskStatus);
            }
            dialog.dismiss();
        });
        // Tapping outside the dialog closes it just as the cancel button does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Posts the task id, the chosen state and the remark; the progress dialog raised in onStart is
     * dismissed on both success and failure.
     */
    public void doApproval(String remark, String status) {
        Parameter par = new Parameter(getContext());
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("taskId", task.getId());
        data.put("state", status);
        data.put("approveRemark", remark);
        par.setData(data);
        NetworkUtil.getInstance().post("taskAssign_updateState.do", par, new NetworkCallBack() {
            @Override
            public void onSuccess(String content) {
                dismissProgressDialog();
                Intent intent = new Intent(getActivity(), TaskAssignHistoryActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing history screen in the back stack to
                // the front and closes the activities above it, and the host activity is then
                // finished too.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onFail(String code, String message, String sourceDetail) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
                // The host activity is finished after a failure as well, right after the
                // login-conflict dialog or the toast is shown.
                getActivity().finish();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在提交审核结果...", false);
            }
        });


    }

}
