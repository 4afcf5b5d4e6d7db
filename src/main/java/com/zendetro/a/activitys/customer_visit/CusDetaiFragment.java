/*
 * Shows one customer's details in a read-only form and lets the user open navigation or place a
 * call from it. onCreateView inflates the layout and initView finds and styles each labelled row.
 * The rows stay empty until refreshUI receives a Customer. refreshUI fills the rows, stores the
 * customer in a field and builds the related-contact list from comma-separated strings. Tapping
 * the visit-location text passes the stored customer's name, address and coordinates to
 * CusDetailNavActivity, and tapping the phone row's content starts a call through CallUtil.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.widget.ChooseRelativeView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class CusDetaiFragment extends BaseFragment {
    private CustomTextView mCustomName;
    private CustomTextView mCustomSn;
    private CustomTextView mCustomType;
    private CustomTextView mCustomArea;
    private CustomTextView mCustomAddress;
    private TextView mTvAddress;
    private CustomTextView mCustomPhone;
    private CustomTextView mCustomFax;
    private CustomTextView mCustomWebsite;
    private CustomTextView mCustomYoubian;
    private CustomTextView mCustomQQ;
    private ChooseRelativeView chooseRelativeView;
    private TextView mTvBeiZhu;
    private ImageView mIvCus;
    private Context mContext;
    private ImageView mLocicon;
    /**
     * Set only by refreshUI with a non-null Customer and stays null until then, which onClick
     * checks before building the navigation Intent.
     */
    private Customer customer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for building the navigation Intent in onClick; getActivity() is read here because
        // the fragment is attached while its view is created.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_cus_detai, container, false);
        // initView must run before refreshUI, because refreshUI writes into the views that
        // initView assigns.
        initView(view);
        return view;
    }

    private void initView(View view) {
        mCustomName = view.findViewById(R.id.custom_name);//客户名称
        mCustomName.setTitle("客户名称");
        mCustomName.setTitleTextSize(titleTextSize);
        mCustomName.setContentTextSize(contentTextSize);
        mCustomName.setContentGravity(Gravity.LEFT);
        mCustomName.setTitleTextColor(R.color.content_important_333);


        mCustomSn = view.findViewById(R.id.custom_sn);//客户编号
        mCustomSn.setTitle("客户编号");
        mCustomSn.setTitleTextSize(titleTextSize);
        mCustomSn.setContentGravity(Gravity.LEFT);
        mCustomSn.setContentTextSize(contentTextSize);
        mCustomSn.setTitleTextColor(R.color.content_important_333);

        mCustomType = view.findViewById(R.id.custom_type);//客户类型
        mCustomType.setTitle("客户类型");
        mCustomType.setTitleTextSize(titleTextSize);
        mCustomType.setContentGravity(Gravity.LEFT);
        mCustomType.setContentTextSize(contentTextSize);
        mCustomType.setTitleTextColor(R.color.content_important_333);

        mCustomArea = view.findViewById(R.id.custom_area);//客户区域
        mCustomArea.setTitle("客户区域");
        mCustomArea.setTitleTextSize(titleTextSize);
        mCustomArea.setContentGravity(Gravity.LEFT);
        mCustomArea.setContentTextSize(contentTextSize);
        mCustomArea.setTitleTextColor(R.color.content_important_333);

        mCustomAddress = view.findViewById(R.id.custom_address);//详细地址
        mCustomAddress.setTitle("详细地址");
        mCustomAddress.setTitleTextSize(titleTextSize);
        mCustomAddress.setContentGravity(Gravity.LEFT);
        mCustomAddress.setContentTextSize(contentTextSize);
        mCustomAddress.setTitleTextColor(R.color.content_important_333);

        mTvAddress = view.findViewById(R.id.tv_address);//拜访位置
        // The listener is the fragment itself, and onClick picks this view out by its id.
        mTvAddress.setOnClickListener(this);

        mCustomPhone = view.findViewById(R.id.custom_phone);//电话
        mCustomPhone.setTitle("电话");
        mCustomPhone.setTitleTextColor(R.color.content_important_333);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_phone1);
        drawable.setBounds(0, 0, 0, 0);
        mCustomPhone.setCompoundDrawables(drawable);
        mCustomPhone.setTitleTextSize(15);
        mCustomPhone.setContentGravity(Gravity.LEFT);

        mCustomFax = view.findViewById(R.id.custom_fax);//传真
        mCustomFax.setTitle("传真");
        mCustomFax.setTitleTextSize(15);
        mCustomFax.setContentGravity(Gravity.LEFT);
        mCustomFax.setContentTextSize(contentTextSize);
        mCustomFax.setTitleTextColor(R.color.content_important_333);

        mCustomWebsite = view.findViewById(R.id.custom_web_site);//网址
        mCustomWebsite.setTitle("网址");
        mCustomWebsite.setTitleTextSize(15);
        mCustomWebsite.setContentGravity(Gravity.LEFT);
        mCustomWebsite.setContentTextSize(contentTextSize);
        mCustomWebsite.setTitleTextColor(R.color.content_important_333);

        mCustomYoubian = view.findViewById(R.id.custom_youbian);//邮编
        mCustomYoubian.setTitle("邮编");
        mCustomYoubian.setTitleTextSize(15);
        mCustomYoubian.setContentGravity(Gravity.LEFT);
        mCustomYoubian.setContentTextSize(contentTextSize);
        mCustomYoubian.setTitleTextColor(R.color.content_important_333);

        mCustomQQ = view.findViewById(R.id.custom_qq);//QQ
        mCustomQQ.setTitle("QQ");
        mCustomQQ.setTitleTextSize(15);
        mCustomQQ.setContentGravity(Gravity.LEFT);
        mCustomQQ.setContentTextSize(contentTextSize);
        mCustomQQ.setTitleTextColor(R.color.content_important_333);


        chooseRelativeView = view.findViewById(R.id.custom_chooseRelative);
        // The related-contact picker is display-only here, neither required nor editable, and
        // refreshUI fills it through addRelative.
        chooseRelativeView.setRequired(false);
        chooseRelativeView.canEdit(false);

        mTvBeiZhu = view.findViewById(R.id.tv_beizhu);//备注
        mIvCus = view.findViewById(R.id.iv_pic);//客户图片
        mLocicon = view.findViewById(R.id.iv_locicon);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the visit-location text is handled here; any other click goes only to the base
        // class.
        if (v.getId() == R.id.tv_address) {
            // A tap that comes before refreshUI has supplied a customer only shows a toast and
            // starts nothing.
            if(customer == null){
                showShortToast("数据有误");
                return;
            }
            Intent intent = new Intent(mContext, CusDetailNavActivity.class);
            Bundle bundle = new Bundle();
            // These four keys are the ones CusDetailNavActivity.initData reads back. Latitude and
            // longitude travel as strings and are parsed there.
            bundle.putString("cusName", customer.getCusName());
            bundle.putString("cusAddress", customer.getAddress());
            bundle.putString("latitude", customer.getLatitude());
            bundle.putString("longitude", customer.getLongitude());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    /**
     * Declared below their first use in initView, but field initializers run when the fragment is
     * constructed, so initView already sees 14 and 15.
     */
    private int contentTextSize = 14;     //设置内容字体大小
    private int titleTextSize = 15;     //设置标题字体大小

    /**
     * A null argument is ignored and leaves the earlier content and the stored customer unchanged.
     * Must be called after onCreateView, since every view written here is assigned in initView.
     */
    public void refreshUI(Customer customer) {
        if (customer != null) {
            this.customer = customer;
            mCustomName.setContent(customer.getCusName());
            mCustomSn.setContent(customer.getCusNo());
            mCustomType.setContent(customer.getCusTypeName());
            mCustomArea.setContent(customer.getAreaName());
            mCustomPhone.setContent(customer.getPhone());
            mCustomAddress.setContent(customer.getAddress());
            // The visit-location text shows getLocAddress, while the address row shows getAddress;
            // the navigation screen receives getAddress as its destination name.
            mTvAddress.setText(customer.getLocAddress());
            // INVISIBLE rather than GONE hides the location icon but keeps its space in the
            // layout.
            mLocicon.setVisibility(TextUtils.isEmpty(customer.getLocAddress()) ? View.INVISIBLE : View.VISIBLE);
            mTvBeiZhu.setText(customer.getRemark());

            mCustomFax.setContent(customer.getFax());
            mCustomWebsite.setContent(customer.getWebSite());
            mCustomYoubian.setContent(customer.getZipCode());
            mCustomQQ.setContent(customer.getQqNum());

            String cusRelativeId = customer.getCusRelativeId();
            String cusRelativeName = customer.getCusRelativeName();
            String cusRelativeImg = customer.getChargeUserImg();
            List<CorpContact> contactList = new ArrayList<>();
            // Contacts are built only when both the id and the name strings are non-empty;
            // otherwise addRelative is not called at all.
            if(!TextUtils.isEmpty(cusRelativeId) && !TextUtils.isEmpty(cusRelativeName)){

                // Ids, names and image URLs are matched by position. For example, ids "7,9", names
                // "Li,Wang" and images "u1" give two contacts: 7/Li with head URL u1 and 9/Wang
                // with none. String.split drops trailing empty pieces, so "7,9," still yields two
                // ids.
                String[] cusIds = cusRelativeId.split(",");
                String[] cusNames = cusRelativeName.split(",");
                // Only the id and name strings are checked for emptiness above, so a null image
                // string is treated here as no images.
                String[] cusImgs = cusRelativeImg == null ? new String[0] : cusRelativeImg.split(",");
                // If the id and name counts differ, no contacts are made, yet the empty list is
                // still passed to addRelative below.
                if (cusIds.length == cusNames.length) {
                    for (int i = 0; i < cusIds.length; i++) {
                        CorpContact corpContact = new CorpContact();
                        corpContact.setId(cusIds[i]);
                        corpContact.setName(cusNames[i]);
                        // Having fewer image URLs than ids is allowed; contacts past the end of
                        // the image array get no head URL.
                        if(i < cusImgs.length){
                            corpContact.setHeadUrl(cusImgs[i]);
                        }
                        contactList.add(corpContact);
                    }
                }
                CorpContactList list = new CorpContactList();
                list.setContacts(contactList);
                chooseRelativeView.addRelative(list);
            }

            // The lambda reads the phone from the Customer passed to this call, at tap time, not
            // from the field.
            mCustomPhone.setOnContentClickedListener(v -> {
                if(TextUtils.isEmpty(customer.getPhone())){
                    showShortToast("电话号码为空！");
                }else{
                    List<String> phoneList = new ArrayList<>();
                    // Spaces are removed before the number reaches CallUtil, so "010 1234 5678"
                    // becomes "01012345678".
                    phoneList.add(customer.getPhone().replace(" ", ""));
                    // CallUtil receives the customer's name and id, the label 客户 and the
                    // one-number list; the call itself goes through checkPermissionAndDoCall.
                    new CallUtil(getActivity(), customer.getCusName(), customer.getCusId(), "客户", phoneList).checkPermissionAndDoCall();
                }

            });
        }

    }
}
