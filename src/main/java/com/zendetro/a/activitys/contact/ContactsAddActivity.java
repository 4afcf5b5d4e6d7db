/*
 * Shows a contact form with three uses, chosen in initData from intent extras. In add mode the
 * user picks a customer and the form posts to the save endpoint. In modify mode the form is
 * prefilled from a WorkstationContact extra, posts to the update endpoint and broadcasts the
 * change. In mode 37 a confirm button returns the entered fields as a CusVisitContact result
 * without any network call. customerId comes either from the prefilled contact or from the
 * customer picker, through loadAdapterData and onActivityResult.
 */
package com.zendetro.a.activitys.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer_visit.CusVisitContact;
import com.zendetro.a.beans.contacts.WorkstationContact;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 新增客户联系人
 */
public class ContactsAddActivity extends BaseActivity implements CustomSingleChoiceView.OnNoAdapterDataListener {
    /**
     * Sent with the customer picker request and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_CUSTOMER = 0x21;   // 选择客户requestCode
    private CustomSingleChoiceView mETCustomer;
    private CustomEditTextView mETName, mETDept, mETJob, mETMobile, mETTelephone, mETMail,
            mETQQ, mETWeiXin;
    private TextView mTvSubmit, mTvConfirm;
    /**
     * Stays empty until the picker returns or a contact extra fills it, and it is sent exactly as
     * held.
     */
    private String customerId = "";
    /**
     * Filled only when a contact extra is loaded, and sent only by modify.
     */
    private String contactId = "";

    /**
     * Decides whether the submit button calls modify or submit.
     */
    private boolean fromModify = false;
    /**
     * It is -1 when the caller gave no position, and it is echoed back unchanged in the confirm
     * result.
     */
    private int position; //拜访活动中，联系人在list中的位置


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_contacts_add);
    }

    @Override
    protected void initUI() {
        mETCustomer = (CustomSingleChoiceView) findViewById(R.id.newContactsActivity_et_customer);
        mETName = (CustomEditTextView) findViewById(R.id.newContactsActivity_et_name);
        mETDept = (CustomEditTextView) findViewById(R.id.newContactsActivity_et_dept);
        mETJob = (CustomEditTextView) findViewById(R.id.newContactsActivity_et_job);
        mETMobile = (CustomEditTextView) findViewById(R.id.newContactsActivity_et_mobile);
        mETTelephone = (CustomEditTextView) findViewById(R.id.newContactsActivity_et_telephone);
        mETMail = (CustomEditTextView) findViewById(R.id.newContactsActivity_et_email);
        mETQQ = (CustomEditTextView) findViewById(R.id.newContactsActivity_et_qq);
        mETWeiXin = (CustomEditTextView) findViewById(R.id.newContactsActivity_et_weixin);
        mTvSubmit = (TextView) findViewById(R.id.newContactsActivity_tv_submit);
        mTvConfirm = (TextView) findViewById(R.id.newContactsActivity_tv_confirm);

        ContactsAddActivity activity = this;
        mTvSubmit.setOnClickListener(view -> {
            // 修改联系人
            if(fromModify) {
                // Modify skips the customer check, because the customer comes from the contact
                // being edited.
                if (activity.mETName.verify() && activity.mETMobile.verify())
                    activity.modify();
            } else { // 新增联系人
                // 验证通过
                if(activity.mETCustomer.verify() && activity.mETName.verify() && activity.mETMobile.verify())
                    activity.submit();
            }
        });
        mTvConfirm.setOnClickListener(view -> {
            // The confirm path only builds a result for the caller and never posts to the server.
            if (activity.mETName.verify() && activity.mETMobile.verify()) {
                Intent intent = new Intent();
                CusVisitContact visitContact = new CusVisitContact();
                visitContact.contactName = activity.mETName.getValue();
                visitContact.dept = activity.mETDept.getValue();
                visitContact.duty = activity.mETJob.getValue();
                visitContact.phoneNo = activity.mETMobile.getValue();
                visitContact.telNo = activity.mETTelephone.getValue();
                visitContact.mail = activity.mETMail.getValue();
                visitContact.qqNum = activity.mETQQ.getValue();
                visitContact.weixin = activity.mETWeiXin.getValue();


                // The position goes back together with the contact so the caller can tell which
                // list entry was edited.
                intent.putExtra("contact",visitContact);
                intent.putExtra("position",position);

                activity.setResult(RESULT_OK, intent);
                activity.finish();
            }
        });

        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText(getResources().getString(R.string.newContactsActivity_title));
    }

    @Override
    protected void initData() {
        mETCustomer.setTitle("客户");
        mETCustomer.setHint(getResources().getString(R.string.please_choose));
        mETCustomer.updateViewSettings(true, true);
        // When the customer view has no data, it calls loadAdapterData, which opens the picker.
        mETCustomer.setOnNoAdapterDataListener(this);

        mETName.setTitle(getResources().getString(R.string.name));
        mETName.setHint(getResources().getString(R.string.please_input));
        mETName.updateViewSettings(true, true, 1, true);
        mETName.setMaxCount(30);

        mETDept.setTitle(getResources().getString(R.string.dept));
        mETDept.setHint(getResources().getString(R.string.please_input));
        mETDept.updateViewSettings(true, false, 1, true);
        mETDept.setMaxCount(20);

        mETJob.setTitle(getResources().getString(R.string.job));
        mETJob.setHint(getResources().getString(R.string.please_input));
        mETJob.updateViewSettings(true, false, 1, true);
        mETJob.setMaxCount(30);

        mETMobile.setTitle(getResources().getString(R.string.mobile));
        mETMobile.setHint(getResources().getString(R.string.please_input));
        mETMobile.updateViewSettings(true, true, 2, true);
        mETMobile.setMaxCount(11);

        mETTelephone.setTitle(getResources().getString(R.string.telephone));
        mETTelephone.setHint(getResources().getString(R.string.please_input));
        mETTelephone.updateViewSettings(true, false, 2, true);
        mETTelephone.setMaxCount(12);

        mETMail.setTitle(getResources().getString(R.string.email));
        mETMail.setHint(getResources().getString(R.string.please_input));
        mETMail.updateViewSettings(true, false, 1, true);
        mETMail.setMaxCount(50);

        mETQQ.setTitle(getResources().getString(R.string.qq));
        mETQQ.setHint(getResources().getString(R.string.please_input));
        mETQQ.updateViewSettings(true, false, 2, true);
        mETQQ.setMaxCount(15);

        mETWeiXin.setTitle(getResources().getString(R.string.weixin));
        mETWeiXin.setHint(getResources().getString(R.string.please_input));
        mETWeiXin.updateViewSettings(true, false, 1, true);
        mETWeiXin.setMaxCount(20);

        String cusName = getIntent().getStringExtra("cusName");//从客户拜访页面带过来的客户名称
        int mode = getIntent().getIntExtra("mode", -1);
        position = getIntent().getIntExtra("position", -1);
        Bundle extra = getIntent().getExtras();

        // Prefill needs a contact extra plus either the fromModify flag or mode 37.
        if (extra != null && extra.getSerializable("contact") != null) {
            if (extra.getBoolean("fromModify", false) || 37 == mode) {
                // In mode 37 without the flag this stores false, so the prefilled data can only
                // leave through confirm.
                fromModify = extra.getBoolean("fromModify");
                mTVTopTitle.setText(getResources().getString(R.string.modifyContactsActivity_title));

                // The cast throws ClassCastException if the "contact" extra is any other
                // Serializable type.
                WorkstationContact contact = (WorkstationContact) extra.getSerializable("contact");
                contactId = contact.getId();
                customerId = contact.getCustomerId();
                mETCustomer.setText(contact.getCustomerName());
                mETName.setValue(contact.getName());
                mETDept.setValue(contact.getDept());
                mETJob.setValue(contact.getJob());
                mETMobile.setValue(contact.getPhoneNum());
                mETTelephone.setValue(contact.getTelephone());
                mETMail.setValue(contact.getEmail());
                mETQQ.setValue(contact.getQqNum());
                mETWeiXin.setValue(contact.getWeixin());
            }
        }

        //若从客户拜访进入，则客户选项不可用，同时提交数据按钮隐藏，替换为确认按钮
        if (37 == mode) {
            mETCustomer.updateViewSettings(false, true);
            mETCustomer.setText(cusName);
            mTvSubmit.setVisibility(View.GONE);
            mTvConfirm.setVisibility(View.VISIBLE);
        } else {
            mTvSubmit.setVisibility(View.VISIBLE);
            mTvConfirm.setVisibility(View.GONE);
        }
    }

    /* 客户数据为空时，跳转选择客户 */
    @Override
    public void loadAdapterData(View view) {
        // The chosen customer comes back in onActivityResult under REQUEST_CODE_SELECT_CUSTOMER.
        Intent intent = new Intent(this, ContactsChooseCusActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_CUSTOMER);
    }

    /**
     * 提交数据
     */
    private void submit() {
        Parameter params = new Parameter(this);

        // A LinkedHashMap keeps the fields in insertion order when they are handed to Parameter.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("customerId", customerId);
        map.put("contactName", mETName.getValue());
        map.put("deptName", mETDept.getValue());
        map.put("duty", mETJob.getValue());
        map.put("phoneNo", mETMobile.getValue());
        map.put("telNo", mETTelephone.getValue());
        map.put("email", mETMail.getValue());
        map.put("qq", mETQQ.getValue());
        map.put("weixin", mETWeiXin.getValue());

        params.setData(map);

        // 提交数据
        NetworkUtil.getInstance().post("mobileContact_save.do", params, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交数据...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();

                showShortToast("添加联系人成功！");
                // The result carries no data; the caller learns only that a contact was added.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String status, String msg, String detail) {
                dismissProgressDialog();
                // Status "1000" opens the login conflict dialog; any other failure shows the
                // server's message as a toast.
                if("1000".equals(status)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * 修改联系人
     */
    private void modify() {
        Parameter params = new Parameter(this);

        Map<String, String> map = new LinkedHashMap<>();
        map.put("customerId", customerId);
        map.put("contactId", contactId);
        map.put("contactName", mETName.getValue());
        map.put("deptName", mETDept.getValue());
        map.put("duty", mETJob.getValue());
        map.put("phoneNo", mETMobile.getValue());
        map.put("telNo", mETTelephone.getValue());
        map.put("email", mETMail.getValue());
        map.put("qq", mETQQ.getValue());
        map.put("weixin", mETWeiXin.getValue());

        params.setData(map);

        // 提交数据
        NetworkUtil.getInstance().post("mobileContact_update.do", params, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在修改数据...", false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();

                showShortToast("修改联系人成功！");
                Intent intent = new Intent();
                // The "modify" flag lets the caller tell an edit result from an add result, which
                // carries no intent.
                intent.putExtra("modify", true);
                setResult(RESULT_OK, intent);
                // Tells the customer's contact tab to reload when it shows again.
                LocalBroadcastManager.getInstance(ContactsAddActivity.this).sendBroadcast(new Intent("editcontact_action").putExtra("edit_success", true));
                finish();
            }

            @Override
            public void onFail(String status, String msg, String detail) {
                dismissProgressDialog();
                if("1000".equals(status)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * 页面返回数据
     * @param requestCode 请求调用页面标识码
     * @param resultCode 返回数据状态码
     * @param data 返回数据集合
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves customerId and the shown customer name unchanged.
        if(RESULT_OK == resultCode) {
            if(REQUEST_CODE_SELECT_CUSTOMER == requestCode) { // 选择客户
                // The picker must return customerId and customerName extras; data is read without
                // a null check.
                customerId = data.getStringExtra("customerId");
                String customerName = data.getStringExtra("customerName");
                mETCustomer.setChoosedData(customerName);
            }
        }
    }
}
