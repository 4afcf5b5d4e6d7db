/*
 * Renders approval request rows and opens a detail screen when a row is tapped. getView maps each
 * ApplyItems entry's type code to a title and an icon. It maps the entry's state code through an
 * intermediate status code to a label and a color, then fills the recycled row through ViewHolder.
 * A click listener, set anew on every bind, captures that row's values and passes them as extras
 * to ApplyDetailActivity, with isFromApproval set and deletion disabled.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.a.activitys.apply2.ApplyDetailActivity;
import com.zendetro.a.activitys.apply2.ApplyItems;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class ApprovalListAdapter extends BaseAdapter {
    private List<ApplyItems> approvalItemsList = new ArrayList<>();
    private Context mContext;

    public ApprovalListAdapter(Context context, List<ApplyItems> approvalItems) {
        this.mContext = context;
        // Replaces the default empty list with the caller's list, so both share one list and the
        // adapter sees the caller's changes once notified.
        this.approvalItemsList = approvalItems;
    }

    @Override
    public int getCount() {
        return approvalItemsList.size();
    }

    @Override
    public Object getItem(int position) {
        return approvalItemsList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only freshly inflated rows get a holder; a recycled view is expected to carry the tag
        // set in this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.n_item_approval_list, null);
            viewHolder = new ViewHolder();
            viewHolder.mainBody = (RelativeLayout) convertView.findViewById(R.id.applyItem_body);
            viewHolder.applyLogo = (AppCompatImageView) convertView.findViewById(R.id.applyItem_logo);
            viewHolder.applyName = (AppCompatTextView) convertView.findViewById(R.id.applyItem_name);
            viewHolder.applyTime = (AppCompatTextView)convertView.findViewById(R.id.applyItem_time);
            viewHolder.approveTag = (AppCompatTextView) convertView.findViewById(R.id.applyItem_status_tag);
            viewHolder.person = (TextView) convertView.findViewById(R.id.applyItem_person);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String applicantName = approvalItemsList.get(i).getApplicantName();
        String type = approvalItemsList.get(i).getApplyType();
        String typeName = "";
        // Defaults to the common icon, which type "3" and any unknown type keep. An unknown type
        // also leaves typeName empty, so the title is just the suffix. Both string switches throw
        // NullPointerException if the type or the state is null.
        int logoId = R.mipmap.ic_common_apply_item;
        switch (type){
            case "1":
                typeName = "请假";
                logoId = R.mipmap.ic_leave_apply_item;
                break;
            case "2":
                typeName = "费用";
                logoId = R.mipmap.ic_expense_apply_item;
                break;
            case "3":
                typeName = "通用";
                break;
            case "4":
                typeName = "出差";
                logoId = R.mipmap.ic_travel_apply_item;
                break;
            case "5":
                typeName = "加班";
                logoId = R.mipmap.ic_overtime_apply_item;
                break;
            case "6":
                typeName = "外出";
                logoId = R.mipmap.ic_out_apply_item;
                break;
            case "7":
                typeName = "补卡";
                logoId = R.mipmap.ic_attendance_apply_item;
                break;
        }
        String state = approvalItemsList.get(i).getApplyState();
        // The value -1 marks an unrecognised state; it falls to the default branch below, which
        // gives an empty label in blue.
        int approveStatusCode = -1;
        // Green is the starting color, so states "1" and "4" (codes 0 and 3) show green; only code
        // 1, code 2 and the default branch change it.
        int textColor = R.color.green;
        String approveStatus = "";
        switch (state){
            case "1":
                approveStatusCode = 0;// 通过
                break;
            case "2":
                approveStatusCode = 1;// 不通过
                break;
            case "3":
                approveStatusCode = 2;// 审批中
                break;
            case "4":
                approveStatusCode = 3;// 同意
                break;
        }
        // Example: state "3" becomes code 2, which shows the in-review label in orange.
        switch (approveStatusCode){
            case 0:
                approveStatus = "通过";
                break;
            case 1:
                approveStatus = "不通过";
                textColor = R.color.red;
                break;
            case 2:
                approveStatus = "审批中";
                textColor = R.color.orange;
                break;
            case 3:
                approveStatus = "同意";
                break;
            default:
                approveStatus = "";
                textColor = R.color.blue;
                break;

        }
        // These locals are final so that the click lambda captures this row's values instead of
        // reading the list when the row is clicked.
        final String applyReason = approvalItemsList.get(i).getApplyReason();
        final String applyTime = approvalItemsList.get(i).getApplyTime();
        final String applyId = approvalItemsList.get(i).getApplyId();
        final String applyType = type;
        final String applicant = approvalItemsList.get(i).getApplicant();
        final String titleName = typeName + "申请";
        // 设置数据
        viewHolder.applyLogo.setImageResource(logoId);
        viewHolder.applyName.setText(titleName);
        viewHolder.applyTime.setText(applyTime);
        viewHolder.approveTag.setText(approveStatus);
        // textColor holds a resource id, so it is resolved to a color int through the current
        // context.
        viewHolder.approveTag.setTextColor(ContextCompat.getColor(mContext,textColor));
        viewHolder.person.setText(applicantName);
        // The listener is replaced on every bind, so a recycled row always opens the item it
        // currently shows.
        viewHolder.mainBody.setOnClickListener(v -> {
            // Without an id there is no item to open, so a short toast is shown and no activity is
            // started.
            if (TextUtils.isEmpty(applyId)) {
                Toast.makeText(mContext,"数据不存在",Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(mContext, ApplyDetailActivity.class);
            intent.putExtra("applyId",applyId);
            intent.putExtra("applyType",applyType);
            intent.putExtra("applyName",applicantName);
            intent.putExtra("applyTime",applyTime);
            intent.putExtra("applicant",applicant);
            intent.putExtra("titleName",titleName);
            intent.putExtra("isFromApproval",true);
            intent.putExtra("canDelete",false);
            mContext.startActivity(intent);
        });
        return convertView;
    }


    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder{
        /**
         * 条目主布局
         */
        RelativeLayout mainBody;
        /**
         * 申请标识logo
         */
        AppCompatImageView applyLogo;
        /**
         * 申请名称
         */
        AppCompatTextView applyName;
        /**
         * 申请时间
         */
        AppCompatTextView applyTime;
        /**
         * 审批状态标签
         */
        AppCompatTextView approveTag;
        /**
         * 审批状态
         */
        AppCompatTextView approveStatue;
        /**
         * 申请人
         */
        TextView person;
    }
}
