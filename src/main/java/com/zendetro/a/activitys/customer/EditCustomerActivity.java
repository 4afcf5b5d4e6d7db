/*
 * Creates a new customer or edits an existing one, depending on the "mode" intent extra read in
 * initData. In edit mode the form is filled from the serialized customer, and in new mode it
 * starts locating and makes the logged-in user the first relative. Area, type, relatives, location
 * and extra contacts come back from child screens through onActivityResult. Submitting runs
 * canSubmit, then doSubmit; if there are local pictures, parallel upload tasks share count,
 * uploadFailed and fileRandomNo, and the last one to finish calls submitData, which posts the form
 * to the save or update endpoint. saveInstanceState and initSavedInstanceState carry the plain
 * form fields and the chosen area and type across recreation.
 */
package com.zendetro.a.activitys.customer;

import com.zendetro.a.network.NetworkConfig;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.activitys.contact.ContactsAddActivity;
import com.zendetro.a.activitys.customer_visit.CusVisitContact;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.beans.contacts.WorkstationContact;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.beans.customer.CustomerArea;
import com.zendetro.a.beans.customer.CustomerType;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.a.widget.ChooseRelativeView;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.MyLocationView2;
import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.customer.CustomerAreaSelectActivity;
import com.zendetro.wqzs.activity.customer.CustomerTypeSelectActivity;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.MapApplication;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EditCustomerActivity extends GetPicsActivity {
  private CustomEditTextView mCTVCusName;
  private CustomEditTextView mCTVCusSerialNum;
  private ChooseRelativeView chooseRelativeView;
  private TextView mTVCusArea;
  private RelativeLayout mCusAreaLayout;
  private TextView mTVCusType;
  private RelativeLayout mCusType;
  private CustomEditTextView mCTVCusPhone;
  private CustomEditTextView mCTVCusAddress;
  private CustomEditTextView mCTVCusZipCode;
  private CustomEditTextView mCTVCusFax;
  private CustomEditTextView mCTVCusWebSite;
  private CustomEditTextView mCTVCusQQ;
  private MyLocationView2 myLocationView;
  private EditText mETRemark;
  private TextView mTVRemarkCount;
  private Button mBtnAdd;
  private TextView mTvRight;
  /**
   * Number of upload tasks in the current batch that have finished, whether they succeeded or
   * failed; uploadPictures resets it, and so does the task that completes the batch.
   */
  private int count = 0;
  /**
   * Set by any upload task that fails; once the last task finishes, a true value stops submitData
   * from running.
   */
  private boolean uploadFailed;
  /**
   * Shared picture batch number. In edit mode it comes from the customer, and in new mode
   * uploadPictures creates it on first use; submitData sends it as "picuterNo", or an empty string
   * if it was never set.
   */
  private String fileRandomNo;

  /**
   * Relatives shown in chooseRelativeView; initData seeds it and the relative-picker result
   * replaces its contents.
   */
  private List<CorpContact> choosedContacts;

  /**
   * These request codes route results in onActivityResult, which also handles codes 33060 and 128,
   * so they must stay distinct from those.
   */
  private static final int REQUEST_CODE_CHOOSE_REMIND_ONES = 149;
  public static final int REQUEST_CODE_CHOOSE_CUSTOMER_AREA = 0x31;
  public static final int REQUEST_CODE_CHOOSE_CUSTOMER_TYPE = 0x32;
  private static final int REQ_ADD_CONTACT = 17; // 添加联系人
  private static final int REQ_ADD_MODIFY_CONTACT = 53; // 修改联系人

  public static final int ACTIVITY_MODE_NEW_CUSTOMER = 1;
  public static final int ACTIVITY_MODE_EDIT_CUSTOMER = 2;
  /**
   * Passed as the "mode" extra to ContactsAddActivity, both when adding a new contact and when
   * editing one.
   */
  public static final int MODE_ADD_CUSTOMER = 37;
  /**
   * Chooses between prefilling and locating, the update or save endpoint, whether cusId is sent,
   * and which success toast is shown.
   */
  private int currentMode;

  /**
   * Both stay null in new mode until the user picks one; canSubmit refuses to submit while either
   * is null.
   */
  private CustomerArea choosedCustomerArea;
  private CustomerType choosedCustomerType;

  @Override
  protected void setContentView() {
    setContentView(R.layout.n_activity_edit_customer);
  }

  /**
   * The location view gets each lifecycle event before the base class handles it; the null checks
   * cover the case where initUI has not run yet.
   */
  @Override
  protected void onResume() {
    if (myLocationView != null) myLocationView.onResume();
    super.onResume();
  }

  @Override
  protected void onPause() {
    if (myLocationView != null) myLocationView.onPause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    if (myLocationView != null) myLocationView.destroy();
    super.onDestroy();
  }

  /**
   * Finds and configures every form view and sends clicks on the submit text, the area row, the
   * type row, the add-contact row and the button to onClick. The phone field is capped at 11
   * characters. The contact adapter must exist before initData, because initData fills
   * contactsList and notifies it.
   */
  @Override
  protected void initUI() {
    super.initUI();
    // The view with id number works as the "submit" action in the title bar; onClick handles it
    // under case R.id.number.
    mTvRight = findViewById(R.id.number);
    mTvRight.setText("提交");
    mTvRight.setTextColor(0xffffffff);
    mTvRight.setOnClickListener(this);
    mCTVCusName = (CustomEditTextView) findViewById(R.id.addCustomerActivity_view_customerName);
    mCTVCusName.updateViewSettings(true, true, 1);
    mCTVCusName.setTitle("客户名称");
    mCTVCusSerialNum = (CustomEditTextView) findViewById(R.id.addCustomerActivity_view_customerSerialNum);
    mCTVCusSerialNum.updateViewSettings(true, false, 1);
    mCTVCusSerialNum.setTitle("客户编号");
    mCTVCusPhone = (CustomEditTextView) findViewById(R.id.addCustomerActivity_view_customerPhoneNum);
    mCTVCusPhone.updateViewSettings(true, true, 2);
    mCTVCusPhone.setMaxCount(11);
    mCTVCusPhone.setTitle("电话");
    mCTVCusAddress = (CustomEditTextView) findViewById(R.id.addCustomerActivity_view_customerAddress);
    mCTVCusAddress.updateViewSettings(true, false, 1);
    mCTVCusAddress.setTitle("客户地址");
    mCTVCusZipCode = (CustomEditTextView) findViewById(R.id.addCustomerActivity_view_customerZipCode);
    mCTVCusZipCode.updateViewSettings(true, false, 2);
    mCTVCusZipCode.setTitle("邮编");
    mCTVCusFax = (CustomEditTextView) findViewById(R.id.addCustomerActivity_view_customerFax);
    mCTVCusFax.updateViewSettings(true, false, 4);
    mCTVCusFax.setTitle("传真");
    mCTVCusWebSite = (CustomEditTextView) findViewById(R.id.addCustomerActivity_view_customerWebSite);
    mCTVCusWebSite.updateViewSettings(true, false, 1);
    mCTVCusWebSite.setTitle("网址");
    mCTVCusQQ = (CustomEditTextView) findViewById(R.id.addCustomerActivity_view_customerQQ);
    mCTVCusQQ.updateViewSettings(true, false, 2);
    mCTVCusQQ.setTitle("QQ");
    chooseRelativeView = (ChooseRelativeView) findViewById(R.id.addCustomerActivity_chooseRelative);
    chooseRelativeView.setRequired(true);
    chooseRelativeView.canEdit(true);
    mTVCusArea = (TextView) findViewById(R.id.addCustomerActivity_tv_cusAreaValue);
    mCusAreaLayout = (RelativeLayout) findViewById(R.id.select_cus_area);
    mCusAreaLayout.setOnClickListener(this);
    mTVCusType = (TextView) findViewById(R.id.addCustomerActivity_tv_cusTypeValue);
    mCusType = (RelativeLayout) findViewById(R.id.ll_custype);
    mCusType.setOnClickListener(this);
    myLocationView = (MyLocationView2) findViewById(R.id.addCustomerActivity_view_myLocationView);
    myLocationView.setTitle("标注地址");
    myLocationView.setContentColor(R.color.blue_sky_dark);
    mETRemark = (EditText) findViewById(R.id.addCustomerActivity_et_remark);
    mETRemark.addTextChangedListener(watcher);
    mTVRemarkCount = (TextView) findViewById(R.id.addCustomerActivity_tv_remarkCount);
    mBtnAdd = (Button) findViewById(R.id.addCustomerActivity_btn_add);
    mBtnAdd.setOnClickListener(this);
    mIVTopLeft.setVisibility(View.VISIBLE);
    mLlShowMoreContact = findViewById(R.id.show_more_contact);
    mLlShowMoreContact.setOnClickListener(this);
    mListViewContact = findViewById(R.id.listview_contact);
    contactAdapter = new ContactAdapter();
    mListViewContact.setAdapter(contactAdapter);
  }

  /**
   * Set only in edit mode; submitData later reads its cusId, and initData reads its picture number
   * and location.
   */
  private Customer customerToEdit;

  @Override
  protected void initData() {
    if (choosedContacts == null) {
      choosedContacts = new ArrayList<>();
    }

    currentMode = getIntent().getIntExtra("mode", ACTIVITY_MODE_NEW_CUSTOMER);

    if (currentMode == ACTIVITY_MODE_EDIT_CUSTOMER) {
      // In edit mode the caller must supply the "customer" extra; everything below dereferences
      // it.
      customerToEdit = (Customer) this.getIntent().getSerializableExtra("customer");
      if (!hasSavedInstanceInfo) {
        DebugUtil.LOG_I(TAG, "修改客户信息initData方法中初始化控件数据...");
        mCTVCusName.setValue(customerToEdit.getCusName());
        mCTVCusPhone.setValue(customerToEdit.getPhone());
        mCTVCusAddress.setValue(customerToEdit.getAddress());
        mCTVCusFax.setValue(customerToEdit.getFax());
        mCTVCusWebSite.setValue(customerToEdit.getWebSite());
        mCTVCusZipCode.setValue(customerToEdit.getZipCode());
        mCTVCusSerialNum.setValue(customerToEdit.getCusNo());
        mCTVCusQQ.setValue(customerToEdit.getQqNum());

        String relativeIds = customerToEdit.getCusRelativeId(); // id,id,id
        String relativeNames = customerToEdit.getCusRelativeName(); // name,name,name
        String headUrl = customerToEdit.getChargeUserImg();
        Log.e(TAG, "initData: " + relativeIds + "|||" + relativeNames);

        // The ids, names and head URLs are comma-separated lists that match by index. Contacts are
        // added only when the id and name counts agree. The head URL list is indexed with the same
        // positions, and a contact with no matching entry gets no head URL.
        if (!TextUtils.isEmpty(relativeIds) && !TextUtils.isEmpty(relativeNames)) {
          String[] idsArr = relativeIds.split(",");
          String[] namesArr = relativeNames.split(",");
          String[] headUrls = TextUtils.isEmpty(headUrl) ? new String[0] : headUrl.split(",");
          if (idsArr.length == namesArr.length) {
            for (int i = 0; i < idsArr.length; i++) {
              CorpContact contact = new CorpContact();
              contact.setId(idsArr[i]);
              contact.setName(namesArr[i]);
              if (i < headUrls.length) {
                contact.setHeadUrl(headUrls[i]);
              }
              choosedContacts.add(contact);
            }
          }
          // If the id and name counts differ, choosedContacts stays empty and the view receives an
          // empty list.
          Log.e(TAG, "choosedContacts.size(): " + choosedContacts.size());
          CorpContactList contactList = new CorpContactList();
          contactList.setContacts(choosedContacts);
          chooseRelativeView.addRelative(contactList);
        }
        mTVCusArea.setText(customerToEdit.getAreaName());
        mTVCusType.setText(customerToEdit.getCusTypeName());
        mETRemark.setText(customerToEdit.getRemark());

        // 以客户现有的区域和类型作为默认选择
        choosedCustomerArea = new CustomerArea();
        choosedCustomerArea.setAreaId(customerToEdit.getAreaId());
        choosedCustomerArea.setAreaName(customerToEdit.getAreaName());
        choosedCustomerType = new CustomerType();
        choosedCustomerType.setCusTypeId(customerToEdit.getCusTypeId());
        choosedCustomerType.setCusTypeName(customerToEdit.getCusTypeName());
        // Server pictures are turned into absolute URLs by prefixing the base file URL. Each one
        // is marked with picture type 2 and keeps its server id, and they are handed to the
        // pictures view as already stored.
        List<PicFile> pics = new ArrayList<>();
        for (int i = 0; i < customerToEdit.getPics().size(); i++) {
          PicFile picFile = new PicFile();
          picFile.setPicUrl(NetworkConfig.BASE_FILE_URL
              + customerToEdit.getPics().get(i).getPicUrl());
          picFile.setPicType(2);
          picFile.setPicId(customerToEdit.getPics().get(i).getPicId());
          pics.add(picFile);
        }
        mGetPicturesView.setServicePic(pics);
        // Existing contacts are copied into the CusVisitContact form used by the list: job becomes
        // duty, email becomes mail, phoneNum becomes phoneNo and telephone becomes telNo.
        for (int i = 0; i < customerToEdit.getContacts().size(); i++) {
          WorkstationContact wcontact = customerToEdit.getContacts().get(i);
          CusVisitContact contact = new CusVisitContact();
          contact.contactName = wcontact.getName();
          contact.dept = wcontact.getDept();
          contact.duty = wcontact.getJob();
          contact.mail = wcontact.getEmail();
          contact.phoneNo = wcontact.getPhoneNum();
          contact.qqNum = wcontact.getQqNum();
          contact.weixin = wcontact.getWeixin();
          contact.telNo = wcontact.getTelephone();
          contactsList.add(contact);
          contactAdapter.notifyDataSetChanged();
        }
      }
      // Reusing the customer's picture number means uploadPictures will not generate a new one for
      // this customer.
      fileRandomNo = customerToEdit.getRandomPicNo();

      // Latitude and longitude are stored as strings and parsed with Double.parseDouble; the saved
      // location address goes with them.
      if (!TextUtils.isEmpty(customerToEdit.getLatitude())
          || !TextUtils.isEmpty(customerToEdit.getLongitude())) {
        WQLocation location = new WQLocation();
        location.setLatitude(Double.parseDouble(customerToEdit.getLatitude()));
        location.setLongitude(Double.parseDouble(customerToEdit.getLongitude()));
        location.setAddress(customerToEdit.getLocAddress());
        myLocationView.setCurrentLocation(location);
      }

      // The refresh control is hidden in both modes.
      myLocationView.setRefreshViewVisible(false);
      mTVTopTitle.setText("修改客户信息");
      mBtnAdd.setText("修    改");
    } else {
      // 当前登录用户设置为当前客户的负责人
      mTVTopTitle.setText("添加客户");
      myLocationView.setRefreshViewVisible(false);
      // New customers start with the device location; canSubmit refuses to submit until that
      // location has an address.
      myLocationView.startLocate();
      CorpContact userContact = new CorpContact();
      userContact.setId(MapApplication.getInstance().getUserInfo().getUserId());
      userContact.setName(MapApplication.getInstance().getUserInfo().getUserName());
      userContact.setHeadUrl(MapApplication.getInstance().getUserInfo().getUserHeadUrl());
      choosedContacts.add(userContact);
      CorpContactList contactList = new CorpContactList();
      contactList.setContacts(choosedContacts);
      chooseRelativeView.addRelative(contactList);
    }

    // Tapping a contact row turns it back into a WorkstationContact, using the reverse of the
    // field mapping above. Its row position is sent as "position" so that onActivityResult can
    // replace that row with the edited contact.
    mListViewContact.setOnItemClickListener((parent, view, position, id) -> {
      CusVisitContact contact1 = contactsList.get(position);
      WorkstationContact cont_ = new WorkstationContact();
      cont_.setName(contact1.contactName);
      cont_.setDept(contact1.dept);
      cont_.setJob(contact1.duty);
      cont_.setEmail(contact1.mail);
      cont_.setPhoneNum(contact1.phoneNo);
      cont_.setQqNum(contact1.qqNum);
      cont_.setWeixin(contact1.weixin);
      cont_.setTelephone(contact1.telNo);

      Intent intent = new Intent(EditCustomerActivity.this, ContactsAddActivity.class);
      Bundle b = new Bundle();
      b.putSerializable("contact", cont_);
      intent.putExtras(b);
      intent.putExtra("mode", MODE_ADD_CUSTOMER);
      intent.putExtra("cusName", mCTVCusName.getValue());
      intent.putExtra("position", position);
      startActivityForResult(intent, REQ_ADD_MODIFY_CONTACT);
    });
  }

  @Override
  public void setGetPicturesView() {
    mGetPicturesView = (GetPicturesView) findViewById(R.id.addCustomerActivity_view_getPicturesView);
    mGetPicturesView.setPictureResourceMode(MapApplication.getInstance()
        .getUserInfo()
        .getCorpConfigInfo()
        .getPicResourceCode());
    mGetPicturesView.setTitle("门头照片");
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.number:
        if (canSubmit()) {
          // 提交...
          doSubmit();
        }
        System.out.println("------------>" + mCTVCusName.getValue() + "/" + mCTVCusQQ.getValue());
        break;
      case R.id.select_cus_area:
        Intent intent = new Intent(EditCustomerActivity.this, CustomerAreaSelectActivity.class);
        // 选择客户归属
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_CUSTOMER_AREA);
        break;
      case R.id.ll_custype:
        intent = new Intent(EditCustomerActivity.this, CustomerTypeSelectActivity.class);
        // 选择客户类型
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_CUSTOMER_TYPE);
        break;
      case R.id.show_more_contact:
        // Adding a contact needs a valid customer name, because that name is passed to
        // ContactsAddActivity as "cusName".
        if (!mCTVCusName.verify()) {
          return;
        }
        intent = new Intent(EditCustomerActivity.this, ContactsAddActivity.class);
        intent.putExtra("cusName", mCTVCusName.getValue());
        intent.putExtra("mode", MODE_ADD_CUSTOMER);
        startActivityForResult(intent, REQ_ADD_CONTACT);
        break;
    }
  }

  /**
   * Checks run in this order: name, area, type, phone, located address, relatives. The first
   * failure stops the rest, and each check either shows its own message or, for the field views,
   * relies on verify() to report it.
   */
  private boolean canSubmit() {
    if (!mCTVCusName.verify()) {
      return false;
    }
    if (choosedCustomerArea == null) {
      showShortToast("请选择客户区域");
      return false;
    }
    if (choosedCustomerType == null) {
      showShortToast("请选择客户类型");
      return false;
    }
    if (!mCTVCusPhone.verify()) {
      return false;
    }
    // A location alone is not enough; it must also report an address, because submitData sends
    // locAddress.
    if (myLocationView.getCurrentLocation() == null
        || !myLocationView.getCurrentLocation().isHasAddress()) {
      showShortToast("请先定位成功");
      return false;
    }
    return chooseRelativeView.verify();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_CHOOSE_CUSTOMER_AREA && resultCode == RESULT_OK) {
      // 客户区域的选择结果
      String customerAreaID = data.getStringExtra("customerAreaId");
      String customerAreaName = data.getStringExtra("customerAreaName");
      // The area or type object is created lazily here, because in new mode nothing exists until
      // the first pick.
      if (choosedCustomerArea == null) {
        choosedCustomerArea = new CustomerArea();
      }
      choosedCustomerArea.setAreaId(customerAreaID);
      choosedCustomerArea.setAreaName(customerAreaName);
      mTVCusArea.setText(customerAreaName);
    } else if (requestCode == REQUEST_CODE_CHOOSE_CUSTOMER_TYPE && resultCode == RESULT_OK) {
      // 客户类型的选择结果
      String cusTypeName = data.getStringExtra("cusTypeName");
      String cusTypeId = data.getStringExtra("cusTypeId");
      if (choosedCustomerType == null) {
        choosedCustomerType = new CustomerType();
      }
      choosedCustomerType.setCusTypeId(cusTypeId);
      choosedCustomerType.setCusTypeName(cusTypeName);
      mTVCusType.setText(cusTypeName);
    } else if (requestCode == 33060 && resultCode == RESULT_OK) {
      CorpContactList chooseContact =
          (CorpContactList) data.getSerializableExtra("data");
      // A null list from the relative picker is treated as an empty one, which clears both the
      // view and choosedContacts.
      if (chooseContact == null) {
        chooseContact = new CorpContactList();
      }
      chooseRelativeView.addRelative(chooseContact);
      choosedContacts.clear();
      choosedContacts.addAll(chooseContact.getContacts());
    } else if (requestCode == 128 && resultCode == RESULT_OK) {
      PoiInfo poi = data.getParcelableExtra("select_location");
      BDLocation bdLocation = new BDLocation();
      bdLocation.setLatitude(poi.location.latitude);
      bdLocation.setLongitude(poi.location.longitude);
      WQLocation l = new WQLocation(bdLocation);
      // If the picked place's address is empty or only spaces, the place name is used instead. For
      // example, an address of "  " with name "Store" gives the address "Store".
      if (!TextUtils.isEmpty(poi.address.replace(" ", ""))) {
        l.setAddress(poi.address);
      } else {
        l.setAddress(poi.name);
      }
      myLocationView.setCurrentLocation(l);
    } else if ((requestCode == REQ_ADD_CONTACT || requestCode == REQ_ADD_MODIFY_CONTACT)
        && resultCode == RESULT_OK) {
      CusVisitContact contact1 = (CusVisitContact) data.getSerializableExtra("contact");
      // Position -1 means a new contact, which is appended. Any other value removes the old row
      // first and appends the edited one, so an edited contact moves to the end of the list. For
      // example, editing row 0 of [A, B] gives [B, A'].
      int position = data.getIntExtra("position", -1);
      if (position != -1) {
        contactsList.remove(position);
      }
      contactsList.add(contact1);
      contactAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Extra contacts for the customer. The adapter shows them, and submitData serializes them into
   * "&"-joined fields.
   */
  private List<CusVisitContact> contactsList = new ArrayList<>();
  private ListView mListViewContact;
  private ContactAdapter contactAdapter;
  private LinearLayout mLlShowMoreContact;

  /**
   * Adapter over contactsList that shows each contact's name and mobile number; row taps are
   * handled by the listener set in initData, which reads contactsList directly.
   */
  class ContactAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return contactsList.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      if (convertView == null) {
        convertView = View.inflate(EditCustomerActivity.this, R.layout.add_contact, null);
        viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      final CusVisitContact contact1 = contactsList.get(position);
      viewHolder.mTvName.setText(contact1.contactName);
      viewHolder.mTvTel.setText(contact1.phoneNo);
      viewHolder.mIvDelete.setOnClickListener(v -> {
        contactsList.remove(contact1);
        notifyDataSetChanged();
      });
      return convertView;
    }
  }

  /**
   * Caches the name, mobile number and delete views of one add_contact row so that getView does
   * not look them up again.
   */
  public class ViewHolder {
    View rootView;
    TextView mTvName;
    TextView mTvTel;
    ImageView mIvDelete;

    public ViewHolder(View rootView) {
      this.rootView = rootView;
      this.mTvName = rootView.findViewById(R.id.tv_name);
      this.mTvTel = rootView.findViewById(R.id.tv_tel);
      this.mIvDelete = rootView.findViewById(R.id.iv_delete);
    }
  }

  /**
   * When local pictures exist, nothing is sent until isAllCompressed(true) reports that all are
   * compressed; after that the upload tasks call submitData. Without local pictures the form is
   * posted directly.
   */
  public void doSubmit() {
    if (mGetPicturesView.getLocalPicList().size() > 0) {
      if (mGetPicturesView.isAllCompressed(true)) {
        uploadPictures();
      }
    } else {
      submitData();
    }
  }

  private void uploadPictures() {
    String userId = MapApplication.getInstance().getUserInfo().getLoginName();
    int size = mGetPicturesView.getLocalPicList().size();
    if (TextUtils.isEmpty(fileRandomNo)) {
      // The random suffix is a three-digit number from 100 to 999. For example, Math.random() =
      // 0.5 gives 450 + 100 = 550, so the number becomes the login name, "_", the current time
      // string, then 550.
      int randomNum = ((int) (Math.random() * 900)) + 100;
      fileRandomNo = userId
          + "_"
          + PublicUtil.getInstance().showNowLongDateTime()
          + randomNum;
    }

    // The counters are reset before any task starts, so that results from an earlier batch cannot
    // complete this one.
    count = 0;
    uploadFailed = false;

    if (size > 0) {
      ShowDialogUtil.showDialog(this, "正在上传图片...");
    }
    // One upload task per picture. The list order (file parameters, request headers, file path)
    // must match the indexes 0, 1 and 2 that doInBackground reads.
    for (int i = 0; i < size; i++) {
      Map<String, Object> params = new HashMap<String, Object>();
      Map<String, Object> files = new HashMap<String, Object>();

      params.put("fileName", mGetPicturesView.getLocalPicList().get(i).getPicName());
      params.put("fileRandomNo", fileRandomNo);
      params.put("fileType", "1");
      params.put("type", "1");

      List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
      list.add(params);
      list.add(HttpClient.getInstance().getHeadMap(userId, this));

      files.put("path", mGetPicturesView.getLocalPicList().get(i).getPicCompressedPath());
      list.add(files);
      new startUpLoadImageTask().execute(list);
    }
  }

  /**
   * Uploads one picture off the main thread and reports the result on the main thread, where the
   * shared counters are updated.
   */
  class startUpLoadImageTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {
    /**
     * This field shadows the activity's fileRandomNo; doInBackground writes only this copy, so the
     * activity's value does not change.
     */
    String fileRandomNo = "";

    @Override
    protected Map<String, Object> doInBackground(List<Map<String, Object>>... params1) {
      String url = PublicUtil.getInstance().getNowUrl(EditCustomerActivity.this, AllApplication.UPLOAD_PICURL);
      fileRandomNo = (String) params1[0].get(0).get("fileRandomNo");
      return HttpClient.getInstance()
          .httpUpLoadPicture(url, params1[0].get(0), params1[0].get(1), params1[0].get(2));
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
      // Only a result whose "code" is "0" counts as success; a null result or any other code marks
      // the batch as failed and shows a toast.
      if (result != null) {
        String code = (String) result.get("code");
        if (!"0".equals(code)) {
          uploadFailed = true;
          showShortToast("图片上传失败");
        }
      } else {
        uploadFailed = true;
        showShortToast("图片上传失败");
      }
      count++;
      // Completion is measured against the current size of the local picture list. For example,
      // with 3 pictures of which one fails, the third completion brings count to 3, closes the
      // dialog and does not submit.
      int size = mGetPicturesView.getLocalPicList().size();
      if (count == size) {
        count = 0;
        ShowDialogUtil.closeDialog();
        if (!uploadFailed) {
          submitData();
        }
      }
      super.onPostExecute(result);
    }
  }

  /**
   * Builds the request body in a LinkedHashMap, so the keys keep the order in which they are put.
   * canSubmit has already ensured that the area, type and location are non-null.
   */
  private void submitData() {
    Parameter parameter = new Parameter(getApplicationContext());
    Map<String, Object> data = new LinkedHashMap<>();
    if (currentMode == ACTIVITY_MODE_EDIT_CUSTOMER) {
      // Only edits send cusId; that, together with the endpoint chosen below, is what makes the
      // server update an existing customer instead of creating one.
      data.put("cusId", customerToEdit.getCusId());
    }

    data.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());

    data.put("picuterNo", TextUtils.isEmpty(fileRandomNo) ? "" : fileRandomNo);

    data.put("longitude", String.valueOf(myLocationView.getCurrentLocation().getLongitude()));
    data.put("latitude", String.valueOf(myLocationView.getCurrentLocation().getLatitude()));
    data.put("locAddress", myLocationView.getCurrentLocation().getAddress());
    data.put("ictLocation", myLocationView.getCurrentLocation());

    data.put("cusName", mCTVCusName.getValue());
    data.put("cusNo", mCTVCusSerialNum.getValue());
    data.put("cusTypeId", choosedCustomerType.getCusTypeId());
    data.put("areaId", choosedCustomerArea.getAreaId());
    data.put("phone", mCTVCusPhone.getValue());
    data.put("zipCode", mCTVCusZipCode.getValue());
    data.put("qqNum", mCTVCusQQ.getValue());
    data.put("fax", mCTVCusFax.getValue());
    data.put("webSite", mCTVCusWebSite.getValue());
    data.put("remark", mETRemark.getText().toString());
    data.put("address", mCTVCusAddress.getValue());
    data.put("cusRelativeId", chooseRelativeView.getIds());
    data.put("cusRelativeName", chooseRelativeView.getNames());

    StringBuilder contactName = new StringBuilder();
    StringBuilder mobileMove = new StringBuilder();
    StringBuilder mobileUnion = new StringBuilder();
    StringBuilder postJob = new StringBuilder();
    StringBuilder duty = new StringBuilder();
    StringBuilder emailAddress = new StringBuilder();
    StringBuilder qqNum = new StringBuilder();
    StringBuilder weChat = new StringBuilder();

    // Each contact field becomes one string with "&" after every entry, and a blank value becomes
    // a single space so that positions stay aligned across fields. For example, contacts A (mobile
    // 1) and B (no mobile) give contactName "A&B&" and phoneNo "1& &".
    for (int i = 0; i < contactsList.size(); i++) {
      CusVisitContact cusVisitContact = contactsList.get(i);
      contactName.append(TextUtils.isEmpty(cusVisitContact.contactName) ? " "
          : cusVisitContact.contactName);
      mobileMove.append(TextUtils.isEmpty(cusVisitContact.phoneNo) ? " "
          : cusVisitContact.phoneNo);
      mobileUnion.append(TextUtils.isEmpty(cusVisitContact.telNo) ? " " : cusVisitContact.telNo);
      postJob.append(TextUtils.isEmpty(cusVisitContact.dept) ? " " : cusVisitContact.dept);
      duty.append(TextUtils.isEmpty(cusVisitContact.duty) ? " " : cusVisitContact.duty);
      emailAddress.append(TextUtils.isEmpty(cusVisitContact.mail) ? " " : cusVisitContact.mail);
      qqNum.append(TextUtils.isEmpty(cusVisitContact.qqNum) ? " " : cusVisitContact.qqNum);
      weChat.append(TextUtils.isEmpty(cusVisitContact.weixin) ? " " : cusVisitContact.weixin);

      contactName.append("&");
      mobileMove.append("&");
      mobileUnion.append("&");
      postJob.append("&");
      duty.append("&");
      emailAddress.append("&");
      qqNum.append("&");
      weChat.append("&");
    }

    data.put("contactName", contactName.toString());
    data.put("phoneNo", mobileMove.toString());
    data.put("telNo", mobileUnion.toString());
    data.put("deptName", postJob.toString());
    data.put("duty", duty.toString());
    data.put("email", emailAddress.toString());
    data.put("qq", qqNum.toString());
    data.put("weixin", weChat.toString());

    parameter.setData(data);

    // The mode picks the endpoint: update for edits, save for new customers.
    String requestUrl =
        currentMode == ACTIVITY_MODE_EDIT_CUSTOMER ? "mobileCustomer_updateCustomerInfo.do"
            : "mobileCustomer_saveCustomerInfo.do";

    NetworkUtil.getInstance().post(requestUrl, parameter, new NetworkCallBack() {
      @Override
      public void onSuccess(String msgText) {
        if (currentMode == ACTIVITY_MODE_EDIT_CUSTOMER) {
          showShortToast("修改客户成功");
        } else {
          showShortToast("添加客户成功");
        }
        dismissProgressDialog();
        setResult(RESULT_OK);
        finish();
      }

      @Override
      public void onStart() {
        showProgressDialog("正在提交数据...", false);
      }

      @Override
      public void onFail(String errorNo, String failMsg, String results) {
        dismissProgressDialog();
        if ("1000".equals(errorNo)) {
          showLoginConflictDialog(failMsg);
        } else {
          showShortToast(failMsg);
        }
      }
    });
  }

  /**
   * Updates the remark counter as "trimmed length/255". For example, "  ab " shows "2/255".
   */
  private TextWatcher watcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      mTVRemarkCount.setText((TextUtils.isEmpty(s) ? 0 : s.toString().trim().length()) + "/"
          + 255);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  };

  @Override
  public void saveInstanceState(Bundle outState) {
    super.saveInstanceState(outState);
    if (mCTVCusName != null) outState.putString("name", mCTVCusName.getValue());
    if (mCTVCusSerialNum != null) {
      outState.putString("serialNum", mCTVCusSerialNum.getValue());
    }
    if (choosedCustomerArea != null) {
      outState.putSerializable("area", choosedCustomerArea);
    }
    if (choosedCustomerType != null) {
      outState.putSerializable("type", choosedCustomerType);
    }
    if (mCTVCusPhone != null) {
      outState.putString("phone", mCTVCusPhone.getValue());
    }
    if (mCTVCusAddress != null) {
      outState.putString("address", mCTVCusAddress.getValue());
    }
    if (mCTVCusZipCode != null) {
      outState.putString("zipCode", mCTVCusZipCode.getValue());
    }
    if (mCTVCusFax != null) {
      outState.putString("fax", mCTVCusFax.getValue());
    }
    if (mCTVCusWebSite != null) {
      outState.putString("webSite", mCTVCusWebSite.getValue());
    }
    if (mCTVCusQQ != null) {
      outState.putString("qq", mCTVCusQQ.getValue());
    }
    if (mETRemark != null) {
      outState.putString("remark", mETRemark.getText().toString());
    }
  }

  @Override
  public void initSavedInstanceState(Bundle savedInstanceState) {
    super.initSavedInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      if (!TextUtils.isEmpty(savedInstanceState.getString("name"))) {
        mCTVCusName.setValue(savedInstanceState.getString("name"));
      }
      if (!TextUtils.isEmpty(savedInstanceState.getString("serialNum"))) {
        mCTVCusSerialNum.setValue(savedInstanceState.getString("serialNum"));
      }
      if (savedInstanceState.getSerializable("area") != null) {
        choosedCustomerArea =
            (CustomerArea) savedInstanceState.getSerializable("area");
        mTVCusArea.setText(
            ((CustomerArea) savedInstanceState.getSerializable("area")).getAreaName());
      }
      if (savedInstanceState.getSerializable("type") != null) {
        choosedCustomerType =
            (CustomerType) savedInstanceState.getSerializable("type");
        mTVCusType.setText(
            ((CustomerType) savedInstanceState.getSerializable("type")).getCusTypeName());
      }
      if (!TextUtils.isEmpty(savedInstanceState.getString("phone"))) {
        mCTVCusPhone.setValue(savedInstanceState.getString("phone"));
      }
      if (!TextUtils.isEmpty(savedInstanceState.getString("address"))) {
        mCTVCusAddress.setValue(savedInstanceState.getString("address"));
      }
      if (!TextUtils.isEmpty(savedInstanceState.getString("zipCode"))) {
        mCTVCusZipCode.setValue(savedInstanceState.getString("zipCode"));
      }
      if (!TextUtils.isEmpty(savedInstanceState.getString("fax"))) {
        mCTVCusFax.setValue(savedInstanceState.getString("fax"));
      }
      if (!TextUtils.isEmpty(savedInstanceState.getString("webSite"))) {
        mCTVCusWebSite.setValue(savedInstanceState.getString("webSite"));
      }
      if (!TextUtils.isEmpty(savedInstanceState.getString("qq"))) {
        mCTVCusQQ.setValue(savedInstanceState.getString("qq"));
      }
      if (!TextUtils.isEmpty(savedInstanceState.getString("remark"))) {
        mETRemark.setText(savedInstanceState.getString("remark"));
      }
    }
  }
}
