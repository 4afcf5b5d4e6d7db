/*
 * Shows one contact's details in one of two modes, and offers call, SMS, chat or visit, and
 * save-to-phone actions. With a "contact" extra it renders the passed CorpContact at once. With a
 * "contactId" extra it fetches a WorkstationContact from the server, fills read-only rows and
 * loads the visit themes. In that mode the user can also edit the contact, or start or resume a
 * customer visit. A Baidu LocationClient runs from initData until onDestroy and keeps the latest
 * accepted fix in currentLocation, which is passed to a newly started visit. The result of the
 * edit screen sets the modify flag, which is returned to the caller every time the user leaves
 * through onBackPressed.
 */
package com.zendetro.a.activitys.contact;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer.Utils;
import com.zendetro.a.activitys.customer_visit.CallUtil;
import com.zendetro.a.activitys.customer_visit.ThemeAdapter;
import com.zendetro.a.activitys.customer_visit.ThemeBean;
import com.zendetro.a.activitys.customer_visit.VisitCustomerActivity;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contacts.WorkstationContact;
import com.zendetro.a.beans.customer.VisitInfo;
import com.zendetro.a.easemob.ui.ChatActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BDLocationListener so that the LocationClient built in initData can deliver its fixes
 * to onReceiveLocation on this same instance.
 */
public class ContactDetailActivity extends BaseActivity implements BDLocationListener {

    /**
     * Request code for the contact editor started from the edit button; onActivityResult matches
     * only this code.
     */
    private static final int REQUEST_MODIFY_CONTACTS = 0x2201;
    private static final int REQUEST_CONTACT_PERMISSION = 0x2202;
    private AppCompatTextView mTVEdit;
    private AppCompatTextView mTVAvatar;
    private AppCompatImageView mIVAvatar;
    private AppCompatTextView mTVName;
    private AppCompatTextView mTVPhone;
    private LinearLayout mLLAddressBook;
    private AppCompatTextView mIVDial;
    private AppCompatTextView mIVMessage;
    private AppCompatTextView mIVVisit;
    private AppCompatTextView mIVAddToPhone;
    private LinearLayout mLLContacts;
    private AppCompatTextView mIVDial2;
    private AppCompatTextView mIVMessage2;
    private AppCompatTextView mIVVisit2;
    private AppCompatTextView mIVAddToPhone2;
    private LinearLayout mLLForCustomer;
    private CustomEditTextView mETCustomer;
    private CustomEditTextView mETName;
    private CustomEditTextView mETJob;
    private CustomEditTextView mETDept;
    private CustomEditTextView mETMobile;
    private CustomEditTextView mETTelephone;
    private CustomEditTextView mETMail;
    private CustomEditTextView mETQQ;
    private CustomEditTextView mETWeiXin;
    private CustomEditTextView mETCreator;
    private CustomEditTextView mETCreateTime;
    private LinearLayout mLLForContacts;
    private AppCompatTextView mTVDept;
    private AppCompatTextView mTVJob;
    private AppCompatTextView mTVUpper;
    private RelativeLayout mRLUpper;
    private AppCompatTextView mTVManager;
    private RelativeLayout mRLManager;
    private Context mContext;
    /**
     * Set only in "contact" mode from the intent extra; the handlers for the ids without a "2"
     * suffix read it.
     */
    private CorpContact contact;
    /**
     * Filled by getDetail in "contactId" mode and null until the first successful response; the
     * edit button passes it on as it is, even before the detail has loaded.
     */
    private WorkstationContact contact2;
    /**
     * Kept false unless the editor returns a "modify" extra; onBackPressed sends it back to
     * whoever opened this screen.
     */
    private boolean modify = false;
    private String contactId;
    /**
     * True only in "contactId" mode; the visit button for the customer layout checks it together
     * with contact2.
     */
    private boolean isFromCustomer = false;

    /* 百度地图定位 */
    private LocationClient mLocationClient;
    /**
     * Null until onReceiveLocation accepts a fix; a new visit is started with whatever value it
     * holds at that moment, including null.
     */
    private WQLocation currentLocation;
    /**
     * One list shared by getThemeData (which refills it), the theme dialog's adapter, and every
     * VisitCustomerActivity intent built here.
     */
    private ArrayList<ThemeBean> themeDatas = new ArrayList<>();
    /**
     * Set by a tap on a theme in the dialog and reset to empty each time showThemDialog opens, so
     * the confirm check sees only a choice made in the current dialog.
     */
    String visitThemeId, visitThemeName;

    /**
     * mContext is set here because initData later uses it for the LocationClient, the dialogs and
     * the visit intents.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_contact_detail);
        mContext = this;
    }

    /**
     * mIVTopLeft and mTVTopTitle are inherited from BaseActivity; the title set here is replaced
     * in initData whenever either extra is present.
     */
    @Override
    protected void initUI() {
        mTVEdit = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_tv_edit);
        mTVAvatar = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_tv_avatar);
        mIVAvatar = (AppCompatImageView) findViewById(R.id.contactsDetailActivity_iv_avatar);
        mTVName = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_tv_name);
        mTVPhone = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_tv_phone);
        mLLAddressBook = (LinearLayout) findViewById(R.id.contactsDetailActivity_ll_addressBook);
        mIVDial = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_iv_dial);
        mIVMessage = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_iv_message);
        mIVVisit = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_iv_visit);
        mIVAddToPhone = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_iv_addToPhone);
        mLLContacts = (LinearLayout) findViewById(R.id.contactsDetailActivity_ll_contacts);
        mIVDial2 = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_iv_dial2);
        mIVMessage2 = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_iv_message2);
        mIVVisit2 = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_iv_visit2);
        mIVAddToPhone2 = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_iv_addToPhone2);
        mLLForCustomer = (LinearLayout) findViewById(R.id.contactsDetailActivity_ll_forCustomer);
        mETCustomer = (CustomEditTextView) findViewById(R.id.contactsDetailActivity_et_customer);
        mETName = (CustomEditTextView) findViewById(R.id.contactsDetailActivity_et_name);
        mETJob = (CustomEditTextView) findViewById(R.id.contactsDetailActivity_et_job);
        mETDept = (CustomEditTextView) findViewById(R.id.contactsDetailActivity_et_dept);
        mETMobile = (CustomEditTextView) findViewById(R.id.contactsDetailActivity_et_mobile);
        mETTelephone = (CustomEditTextView) findViewById(R.id.contactsDetailActivity_et_telephone);
        mETMail = (CustomEditTextView) findViewById(R.id.contactsDetailActivity_et_mail);
        mETQQ = (CustomEditTextView) findViewById(R.id.contactsDetailActivity_et_qq);
        mETWeiXin = (CustomEditTextView) findViewById(R.id.contactsDetailActivity_et_weixin);
        mETCreator = (CustomEditTextView) findViewById(R.id.contactsDetailActivity_et_creator);
        mETCreateTime = (CustomEditTextView) findViewById(R.id.contactsDetailActivity_et_createTime);
        mLLForContacts = (LinearLayout) findViewById(R.id.contactsDetailActivity_ll_forAddress);
        mTVDept = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_tv_dept);
        mTVJob = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_tv_job);
        mTVUpper = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_tv_upper);
        mRLUpper = (RelativeLayout) findViewById(R.id.contactsDetailActivity_rl_upper);
        mTVManager = (AppCompatTextView) findViewById(R.id.contactsDetailActivity_tv_manager);
        mRLManager = (RelativeLayout) findViewById(R.id.contactsDetailActivity_rl_manager);
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText(getResources().getString(R.string.contactsDetailActivity_title));
    }

    @Override
    protected void initData() {
        // Every CustomEditTextView row is set up the same way as a display-only line with a blank
        // hint and no arrow; only the third argument of updateViewSettings (2 for mobile,
        // telephone and QQ, 1 elsewhere), the last flag (false only for the customer row) and the
        // QQ limit of 20 differ.
        mETCustomer.setTitle("客户");
        mETCustomer.updateViewSettings(false, false, 1, false);
        mETCustomer.setMaxCount(100);
        mETCustomer.setHint(" ");
        mETCustomer.removeArrow();
        mETCustomer.leftToRight(this);
        mETCustomer.setTextColor333(this);
        mETCustomer.setTitleColor80(this);

        mETName.setTitle(getResources().getString(R.string.name));
        mETName.updateViewSettings(false, false, 1, true);
        mETName.setMaxCount(100);
        mETName.setHint(" ");
        mETName.removeArrow();
        mETName.leftToRight(this);
        mETName.setTextColor333(this);
        mETName.setTitleColor80(this);

        mETDept.setTitle(getResources().getString(R.string.dept));
        mETDept.updateViewSettings(false, false, 1, true);
        mETDept.setMaxCount(100);
        mETDept.setHint(" ");
        mETDept.removeArrow();
        mETDept.leftToRight(this);
        mETDept.setTextColor333(this);
        mETDept.setTitleColor80(this);

        mETJob.setTitle(getResources().getString(R.string.job));
        mETJob.updateViewSettings(false, false, 1, true);
        mETJob.setMaxCount(100);
        mETJob.setHint(" ");
        mETJob.removeArrow();
        mETJob.leftToRight(this);
        mETJob.setTextColor333(this);
        mETJob.setTitleColor80(this);

        mETMobile.setTitle(getResources().getString(R.string.mobile));
        mETMobile.updateViewSettings(false, false, 2, true);
        mETMobile.setMaxCount(100);
        mETMobile.setHint(" ");
        mETMobile.removeArrow();
        mETMobile.leftToRight(this);
        mETMobile.setTextColor333(this);
        mETMobile.setTitleColor80(this);

        mETTelephone.setTitle(getResources().getString(R.string.telephone));
        mETTelephone.updateViewSettings(false, false, 2, true);
        mETTelephone.setMaxCount(100);
        mETTelephone.setHint(" ");
        mETTelephone.removeArrow();
        mETTelephone.leftToRight(this);
        mETTelephone.setTextColor333(this);
        mETTelephone.setTitleColor80(this);

        mETMail.setTitle(getResources().getString(R.string.email));
        mETMail.updateViewSettings(false, false, 1, true);
        mETMail.setMaxCount(100);
        mETMail.setHint(" ");
        mETMail.removeArrow();
        mETMail.leftToRight(this);
        mETMail.setTextColor333(this);
        mETMail.setTitleColor80(this);

        mETQQ.setTitle("Q Q");
        mETQQ.updateViewSettings(false, false, 2, true);
        mETQQ.setMaxCount(20);
        mETQQ.setHint(" ");
        mETQQ.removeArrow();
        mETQQ.leftToRight(this);
        mETQQ.setTextColor333(this);
        mETQQ.setTitleColor80(this);

        mETWeiXin.setTitle(getResources().getString(R.string.weixin));
        mETWeiXin.updateViewSettings(false, false, 1, true);
        mETWeiXin.setMaxCount(100);
        mETWeiXin.setHint(" ");
        mETWeiXin.removeArrow();
        mETWeiXin.leftToRight(this);
        mETWeiXin.setTextColor333(this);
        mETWeiXin.setTitleColor80(this);

        mETCreator.setTitle(getResources().getString(R.string.creator));
        mETCreator.updateViewSettings(false, false, 1, true);
        mETCreator.setMaxCount(100);
        mETCreator.setHint(" ");
        mETCreator.removeArrow();
        mETCreator.leftToRight(this);
        mETCreator.setTextColor333(this);
        mETCreator.setTitleColor80(this);

        mETCreateTime.setTitle(getResources().getString(R.string.createTime));
        mETCreateTime.updateViewSettings(false, false, 1, true);
        mETCreateTime.setMaxCount(100);
        mETCreateTime.setHint(" ");
        mETCreateTime.removeArrow();
        mETCreateTime.leftToRight(this);
        mETCreateTime.setTextColor333(this);
        mETCreateTime.setTitleColor80(this);

        // Chooses the mode. "contact" is checked first, so an intent that carries both extras is
        // shown in "contact" mode, and an intent with neither extra keeps the visibility set in
        // the layout.
        if (getIntent().hasExtra("contact")) {
            isFromCustomer = false;
            mTVEdit.setVisibility(View.GONE);
            contact = (CorpContact) getIntent().getSerializableExtra("contact");
            mTVTopTitle.setText("个人资料");
            mIVTopRight1.setVisibility(View.GONE);
            mIVTopRight2.setVisibility(View.GONE);
            mTVAvatar.setVisibility(View.INVISIBLE);
            mIVAvatar.setVisibility(View.VISIBLE);
            mTVPhone.setVisibility(View.VISIBLE);
            mLLForCustomer.setVisibility(View.GONE);
            mLLForContacts.setVisibility(View.VISIBLE);

            mLLAddressBook.setVisibility(View.VISIBLE);
            mLLContacts.setVisibility(View.GONE);
            // Renders at once from the serialized object; no network request is made in this mode.
            generateContactsDetail(contact);
        } else if (getIntent().hasExtra("contactId")) {
            isFromCustomer = true;
            mTVTopTitle.setText("联系人详情");
            mTVEdit.setVisibility(View.VISIBLE);
            contactId = getIntent().getStringExtra("contactId");

            mTVAvatar.setVisibility(View.VISIBLE);
            mIVAvatar.setVisibility(View.INVISIBLE);
            mTVPhone.setVisibility(View.GONE);
            mLLForCustomer.setVisibility(View.VISIBLE);
            mLLForContacts.setVisibility(View.GONE);

            mLLAddressBook.setVisibility(View.GONE);
            mLLContacts.setVisibility(View.VISIBLE);

            // The detail request needs a non-empty id; otherwise the screen shows a toast and
            // closes.
            if (!TextUtils.isEmpty(contactId)) {
                getDetail();
            } else {
                showShortToast("联系人数据异常");
                // finish() does not return from initData, so the theme request, the click
                // listeners and the location client below are still set up.
                finish();
            }

            // Themes load alongside the detail so that themeDatas is likely filled before the user
            // taps the visit button.
            getThemeData();
        }

        // All eight action buttons are wired in both modes; in each mode only one of the two
        // button rows is visible.
        mIVDial.setOnClickListener(this);
        mIVMessage.setOnClickListener(this);
        mIVVisit.setOnClickListener(this);
        mIVAddToPhone.setOnClickListener(this);
        mIVDial2.setOnClickListener(this);
        mIVMessage2.setOnClickListener(this);
        mIVVisit2.setOnClickListener(this);
        mIVAddToPhone2.setOnClickListener(this);

        mTVEdit.setOnClickListener(this);

        // The location client asks for high-accuracy fixes with GPS, an address, a description and
        // a POI list, in bd09ll coordinates, and reports each fix to onReceiveLocation until
        // onDestroy stops it.
        mLocationClient = new LocationClient(mContext);
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setProdName(getString(R.string.app_name));
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Fills the "contact" mode views from a CorpContact. A null contact shows a toast and closes
     * the screen instead.
     */
    private void generateContactsDetail(CorpContact contact) {
        if (contact == null) {
            showShortToast("没有详细信息");
            finish();
        } else {
            String name = contact.getName();
            String phone = contact.getPhoneNum();
            String dept = contact.getDeptName();
            String job = contact.getDuty();
            String upper = contact.getSupervisorName();
            contact.getSupervisor();
            String manager = contact.getDeptManagers();
            String head = contact.getHeadUrl();
            // The avatar URL is BASE_FILE_URL followed by the contact's head path; ic_avatar is
            // shown while loading and again if the load fails.
            Glide.with(this).load(NetworkConfig.BASE_FILE_URL + head)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_avatar)
                    .error(R.mipmap.ic_avatar)
                    .into(new BitmapImageViewTarget(mIVAvatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            view.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            mTVName.setText(name);
            // The phone line is hidden when the number is null or empty and is shown otherwise.
            if (TextUtils.isEmpty(phone)) {
                mTVPhone.setVisibility(View.GONE);
            } else {
                mTVPhone.setVisibility(View.VISIBLE);
            }
            mTVPhone.setText(phone);
            mTVDept.setText(dept);
            mTVJob.setText(job);
            mTVUpper.setText(upper);
            mTVManager.setText(manager);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.contactsDetailActivity_tv_edit:
                // Opens the editor in modify mode with the fetched contact; the result comes back
                // to onActivityResult under REQUEST_MODIFY_CONTACTS.
                Intent intent = new Intent(this, ContactsAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("contact", contact2);
                bundle.putBoolean("fromModify", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_MODIFY_CONTACTS);
                break;

            case R.id.contactsDetailActivity_iv_dial:
                // Only the mobile number is offered for a CorpContact; a missing contact or an
                // empty number gives a toast and no call.
                if (contact != null && !TextUtils.isEmpty(contact.getPhoneNum())) {
                    List<String> telList = new ArrayList<>();
                    telList.add(contact.getPhoneNum());
                    new CallUtil(this, "", "", "", telList).checkPermissionAndDoCall();
                } else {
                    showShortToast("暂无号码");
                }
                break;

            case R.id.contactsDetailActivity_iv_dial2:
                // The condition checks only the mobile number, so the list always holds two
                // entries, mobile then landline, and the landline entry may be empty or null.
                if (contact2 != null && !TextUtils.isEmpty(contact2.getPhoneNum())) {
                    List<String> telList = new ArrayList<>();
                    telList.add(contact2.getPhoneNum());
                    telList.add(contact2.getTelephone());
                    // The mobile number is posted to the phone-count action before CallUtil starts
                    // its permission check and call.
                    phoneCount(contact2.getPhoneNum());
                    new CallUtil(this, "", "", "", telList).checkPermissionAndDoCall();
                } else {
                    showShortToast("该联系人暂无号码");
                }
                break;

            case R.id.contactsDetailActivity_iv_message:
                // A null contact gives the URI "smsto:" with no recipient, so the SMS app opens
                // without a number.
                Intent messageIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (contact == null ? "" : contact.getPhoneNum())));
                startActivity(messageIntent);
                break;

            case R.id.contactsDetailActivity_iv_message2:
                Intent messageIntent2 = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (contact2 == null ? "" : contact2.getPhoneNum())));
                startActivity(messageIntent2);
                break;

            case R.id.contactsDetailActivity_iv_visit:
                Intent intentEase = new Intent(this, ChatActivity.class);
                intentEase.putExtra("userId", contact.getHxId());
                startActivity(intentEase);
                break;

            case R.id.contactsDetailActivity_iv_visit2:
                // Starting or resuming a visit needs the fetched contact; until getDetail succeeds
                // this tap does nothing.
                if (isFromCustomer && contact2 != null) {
                    getVisitStatus();
                }
                break;

            case R.id.contactsDetailActivity_iv_addToPhone:
                if (contact != null) {
                    Intent intent3 = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent3.setType("vnd.android.cursor.item/person");
                    intent3.setType("vnd.android.cursor.item/contact");
                    // Each setType replaces the one before it, so the intent carries the
                    // raw_contact item type.
                    intent3.setType("vnd.android.cursor.item/raw_contact");

                    intent3.putExtra(ContactsContract.Intents.Insert.NAME, contact.getName());
                    intent3.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getPhoneNum());
                    intent3.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, contact.getDuty());
                    intent3.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.getEmail());
                    startActivity(intent3);
                } else {
                    showShortToast("该联系人暂无号码");
                }
                break;

            case R.id.contactsDetailActivity_iv_addToPhone2:
                if (contact2 != null) {
                    Intent intent2 = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent2.setType("vnd.android.cursor.item/person");
                    intent2.setType("vnd.android.cursor.item/contact");
                    intent2.setType("vnd.android.cursor.item/raw_contact");

                    intent2.putExtra(ContactsContract.Intents.Insert.NAME, contact2.getName());
                    intent2.putExtra(ContactsContract.Intents.Insert.PHONE, contact2.getPhoneNum());
                    intent2.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, contact2.getJob());
                    // The landline is taken from the displayed row, not from contact2, and is
                    // added as a secondary phone of main type only when it is non-empty.
                    if (!TextUtils.isEmpty(mETTelephone.getValue())) {
                        intent2.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MAIN);
                        intent2.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, mETTelephone.getValue());
                    }
                    // Email and company also come from the rows filled by getDetail, so they match
                    // what the screen shows.
                    intent2.putExtra(ContactsContract.Intents.Insert.EMAIL, mETMail.getValue());
                    intent2.putExtra(ContactsContract.Intents.Insert.COMPANY, mETCustomer.getValue());
                    startActivity(intent2);
                } else {
                    showShortToast("该联系人暂无号码");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Posts the contact id to the detail action and, on success, stores the parsed
     * WorkstationContact in contact2 and fills the avatar, name and every read-only row. It runs
     * once from initData and again after each edit result.
     */
    private void getDetail() {
        Parameter parameter = new Parameter(this);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("contactId", contactId);
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileContact_getContactDetail.do", parameter
                , new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在获取详情...", true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissProgressDialog();
                        Gson gson = new GsonBuilder().create();
                        // Gson maps the whole response body onto WorkstationContact.
                        contact2 = gson.fromJson(response, WorkstationContact.class);
                        if (contact2 != null) {
                            String name = contact2.getName();
                            String avatarText = name;
                            // Names of four or more characters show the third- and fourth-last
                            // characters above the last two; for "ABCDEF" the avatar reads "CD", a
                            // line break, then "EF". Shorter names are shown whole.
                            if (name.length() >= 4) {
                                avatarText = name.substring(name.length() - 4,
                                        name.length() - 2) + "\n" + name.substring(name.length() - 2);
                            }
                            mTVAvatar.setText(avatarText);
                            String phoneNum = contact2.getPhoneNum();
                            // avatar background is picked from the last digit of the mobile number
                            int colorIndex = TextUtils.isEmpty(phoneNum) ? 0
                                    : NumberUtil.stringToInt(phoneNum.substring(phoneNum.length() - 1)) % 5;
                            // If stringToInt gives 7 for a number ending in "7", 7 % 5 = 2 selects
                            // bg_contacts_avatar3; an empty number gives 0 and the first
                            // background, and a negative result leaves a negative remainder in
                            // Java, which lands in default.
                            switch (colorIndex) {
                                case 0:
                                    mTVAvatar.setBackgroundResource(R.drawable.bg_contacts_avatar1);
                                    break;
                                case 1:
                                    mTVAvatar.setBackgroundResource(R.drawable.bg_contacts_avatar2);
                                    break;
                                case 2:
                                    mTVAvatar.setBackgroundResource(R.drawable.bg_contacts_avatar3);
                                    break;
                                case 3:
                                    mTVAvatar.setBackgroundResource(R.drawable.bg_contacts_avatar4);
                                    break;
                                case 4:
                                    mTVAvatar.setBackgroundResource(R.drawable.bg_contacts_avatar5);
                                    break;
                                default:
                                    mTVAvatar.setBackgroundResource(R.drawable.bg_contacts_avatar1);
                                    break;
                            }
                            mTVName.setText(name);

                            // Each row shows the server value as returned; the creation time uses
                            // the string form provided by the bean.
                            mETCustomer.setValue(contact2.getCustomerName());
                            mETName.setValue(name);
                            mETJob.setValue(contact2.getJob());
                            mETDept.setValue(contact2.getDept());
                            mETMobile.setValue(contact2.getPhoneNum());
                            mETTelephone.setValue(contact2.getTelephone());
                            mETMail.setValue(contact2.getEmail());
                            mETQQ.setValue(contact2.getQqNum());
                            mETWeiXin.setValue(contact2.getWeixin());
                            mETCreator.setValue(contact2.getInsertUser());
                            mETCreateTime.setValue(contact2.getInsertDateString());
                        } else {
                            // A response that parses to null closes the screen, because the
                            // actions below all depend on contact2.
                            showShortToast("联系人信息为空");
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String errorNo, String strMsg, String response) {
                        dismissProgressDialog();
                        // Error code "1000" opens the login-conflict dialog; any other failure
                        // shows the server message as a toast.
                        if ("1000".equals(errorNo)) {
                            showLoginConflictDialog(strMsg);
                        } else {
                            showShortToast(strMsg);
                        }
                    }
                });
    }

    /**
     * Reports a dialled number to the phone-count action. Every callback is empty, so neither
     * success nor failure changes this screen.
     */
    private void phoneCount(String phoneNum) {
        Parameter parameter = new Parameter(this);
        Map<String, String> data = new HashMap<>();
        data.put("byCallPhone", phoneNum);
        parameter.setData(data);
        NetworkUtil.getInstance().post(NetworkConfig.ACTION_PHONESTATE_COUNT, parameter, new NetworkCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(String errorNo, String strMsg, String response) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MODIFY_CONTACTS:
                    if (data != null) {
                        modify = data.getBooleanExtra("modify", false);
                    }
                    getDetail();
                    break;
            }
        }
    }

    /**
     * 获取当前状态，判断是否在拜访中
     */
    public void getVisitStatus() {
        // The request carries an empty data map; the reply tells whether a visit is already open
        // and for which customer and record.
        Parameter parameter = new Parameter(this);
        Map<String, String> data = new LinkedHashMap<>();
        parameter.setData(data);
        NetworkUtil.getInstance().post("record_queryRecordType.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("获取拜访状态...", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // A null parse result or any other visit type falls through to the theme picker
                // below.
                final VisitInfo visitInfo = gson.fromJson(response, VisitInfo.class);
                // Visit types "0" and "2" mean a visit is already open. If it belongs to this
                // contact's customer, that visit is resumed. Otherwise the user is asked whether to
                // continue the other customer's planned visit. Any other type starts a new visit
                // through the theme picker.
                if (null != visitInfo && ("0".equals(visitInfo.getVisitType()) || "2".equals(visitInfo.getVisitType()))) {
                    // Compares the contact's customer id with the open visit's customer id. Only a
                    // match reuses this contact's customer id and customer name.
                    if (visitInfo.getCusId() != null && visitInfo.getCusId().equals(contact2.getCustomerId())) {
                        Intent intent = new Intent(mContext, VisitCustomerActivity.class);
                        intent.putExtra("cusId", contact2.getCustomerId());
                        intent.putExtra("cusName", contact2.getCustomerName());
                        intent.putExtra("visitInfo", visitInfo);
                        intent.putExtra("themeDatas", themeDatas);
                        startActivity(intent);
                    } else {
                        // The listener given here opens the other customer's visit using the open
                        // record's customer and record id, not this contact's customer.
                        showMyChooseDialog("提示", getString(R.string.has_plan_visit), "否",
                                "是", true, true, null, new DialogBtnClickedListener() {
                                    @Override
                                    public void onClick(Button button) {
                                        Intent intent = new Intent(mContext, VisitCustomerActivity.class);
                                        intent.putExtra("cusId", visitInfo.getCusId());
                                        intent.putExtra("cusName", visitInfo.getCusName());
                                        intent.putExtra("visitPlanId", visitInfo.getRecordId());
                                        intent.putExtra("visitInfo", visitInfo);
                                        intent.putExtra("themeDatas", themeDatas);
                                        startActivity(intent);
                                    }
                                });

                    }
                } else {
                    // Starting a new visit always goes through the theme dialog first.
                    showThemDialog();
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String response) {
                dismissProgressDialog();
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }
            }
        });
    }

    /**
     * 获取拜访主题
     */
    public void getThemeData() {
        // Loads the visit themes from the "item" array of the response into themeDatas. Failures
        // use the same "1000" rule as getDetail.
        Parameter parameter = new Parameter(this);
        Map<String, String> data = new LinkedHashMap<>();
        parameter.setData(data);
        NetworkUtil.getInstance().post("record_getVisitThemeList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // Cleared before parsing, so repeated calls do not duplicate entries, and a
                // response with no "item" array or with bad JSON leaves the list empty.
                themeDatas.clear();
                try {
                    JSONArray jsonArray = new JSONObject(response).optJSONArray("item");
                    if (jsonArray != null) {
                        List<ThemeBean> themeBeans = gson.fromJson(jsonArray.toString()
                                , new TypeToken<List<ThemeBean>>() {
                                }.getType());
                        if (themeBeans != null) {
                            themeDatas.addAll(themeBeans);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorNo, String strMsg, String response) {
                dismissProgressDialog();
                if ("1000".equals(errorNo)) {
                    showLoginConflictDialog(strMsg);
                } else {
                    showShortToast(strMsg);
                }
            }
        });
    }

    /**
     * 显示拜访主题选择Dialog
     */
    private void showThemDialog() {
        // Opens a list of themes with cancel and confirm. Confirm is refused until a theme is
        // picked, then a second dialog asks the user to confirm before VisitCustomerActivity is
        // started for this contact's customer.
        visitThemeId = "";
        visitThemeName = "";
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.visit_theme);

        ListView listView = (ListView) dialog.findViewById(R.id.list_view);
        TextView cancelView = (TextView) dialog.findViewById(R.id.cancel);
        TextView confirmView = (TextView) dialog.findViewById(R.id.confirm);
        // The adapter reads the shared themeDatas list, so if the themes have not arrived yet the
        // dialog shows an empty list.
        final ThemeAdapter themeAdapter = new ThemeAdapter(themeDatas, mContext);
        listView.setAdapter(themeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                themeAdapter.setSelectedPosition(position);
                // Position indexes themeDatas directly; the adapter's marked position and the
                // stored id and name come from the same entry.
                visitThemeId = themeDatas.get(position).id;
                visitThemeName = themeDatas.get(position).name;
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id means no row was tapped since this dialog opened, because the fields
                // were reset above.
                if (TextUtils.isEmpty(visitThemeId)) {
                    showShortToast("请选择拜访主题");
                    return;
                }
                dialog.dismiss();
                // The theme dialog is dismissed first, so only the confirmation dialog remains on
                // screen.
                showMyChooseDialog(null, "确定开始拜访" + contact2.getCustomerName(), "放弃", "拜访",
                        true, true, null, new DialogBtnClickedListener() {
                            @Override
                            public void onClick(Button button) {
                                Intent intent = new Intent(mContext, VisitCustomerActivity.class);
                                // A new visit is keyed by the contact's customer id and customer
                                // name, as in the resume branch above.
                                intent.putExtra("cusId", contact2.getCustomerId());
                                intent.putExtra("cusName", contact2.getCustomerName());
                                intent.putExtra("visitThemeId", visitThemeId);
                                intent.putExtra("visitThemeName", visitThemeName);
                                intent.putExtra("themeDatas", themeDatas);
                                // The latest accepted location fix is passed along; it is still
                                // null if no fix has been accepted yet.
                                intent.putExtra("currentLocation", currentLocation);
                                startActivity(intent);
                            }
                        });
            }
        });

        //全局属性设置
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        //设置高宽
        lp.height = (int) (Utils.getScreenHeight() * 0.5);
        // The window is sized from the screen; on a 1080 by 1920 screen the dialog is 756 wide and
        // 960 high, after the int casts.
        lp.width = (int) (Utils.getScreenWidth() * 0.7);

        //设置属性并显示对话框
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 百度地图定位回调
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null fix is ignored. Only the three listed location types replace currentLocation, so
        // any other result keeps the previous value.
        if (bdLocation == null) return;
        if (bdLocation.getLocType() == 61 || bdLocation.getLocType() == 161 || bdLocation.getLocType() == 65) {
            currentLocation = new WQLocation(bdLocation);
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the client stopped before super.onDestroy, so no fix is
        // delivered to the finished activity.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onTopBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving always reports RESULT_OK; the caller reads the "modify" extra to learn whether
        // the contact was changed.
        Intent intent = new Intent();
        intent.putExtra("modify", modify);
        setResult(RESULT_OK, intent);
        finish();
    }
}
