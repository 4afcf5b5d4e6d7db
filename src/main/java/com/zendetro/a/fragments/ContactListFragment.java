/*
 * Shows a contact picker with two lists, company colleagues and customers, each read from the
 * local database through DBManager and refreshed from the server. onCreate reads the arguments and
 * settles the list type and choice mode. onActivityCreated then builds the adapters from local
 * data and starts the network loads, whose callbacks save to the database and rebuild the same
 * lists. A right-hand drawer holds the filters: a department tree for colleagues, and customer
 * type and area lists for customers. The filter fields, the search word and the chosen-ID lists
 * are shared between these callbacks and the adapters. In single and multi choice modes the picked
 * contacts go back to the calling activity through setResult.
 */
package com.zendetro.a.fragments;

import com.zendetro.a.network.NetworkConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.easemob.chat.EMChat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.settings.MyProfileActivity;
import com.zendetro.a.adapters.CorpContactListAdapter;
import com.zendetro.a.adapters.CorpDeptListAdapter;
import com.zendetro.a.adapters.CusContactListAdapter;
import com.zendetro.a.adapters.CustomerAreaAdapter;
import com.zendetro.a.adapters.CustomerTypeAdapter;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.a.beans.contact.CorpDeptList;
import com.zendetro.a.beans.contact.CusContact;
import com.zendetro.a.beans.contact.CusContactList;
import com.zendetro.a.beans.customer.CustomerArea;
import com.zendetro.a.beans.customer.CustomerAreaList;
import com.zendetro.a.beans.customer.CustomerType;
import com.zendetro.a.beans.customer.CustomerTypeList;
import com.zendetro.a.database.DBManager;
import com.zendetro.a.easemob.ui.ChatActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.a.widget.LettersView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for list item clicks, drawer events, expand icons in the
 * department and area trees, the search box's editor action and the letter index bar. Three
 * anonymous OnCheckedChangeListener fields cover the checkboxes drawn by the adapters.
 */
public class ContactListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, DrawerLayout.DrawerListener,
		CustomerAreaAdapter.CusAreaExpandIconClickListener,
		CorpDeptListAdapter.CorpDeptExpandIconClickListener,
		TextView.OnEditorActionListener,
		LettersView.OnTouchingLetterChangedListener {

	/**
	 * 通讯录类型
	 */
	public static final int CONTACT_TYPE_BOTH = 1;
	public static final int CONTACT_TYPE_CORP = 2;
	public static final int CONTACT_TYPE_CUS = 3;
	/**
	 * 选择类型
	 */
	public static final int CHOICE_MODE_NORMAL = 1;
	public static final int CHOICE_MODE_SINGLE = 2;
	public static final int CHOICE_MODE_MULTI = 3;

	/**
	 * Records which list is currently shown, kept in curContactFlag. This differs from
	 * contactType, which fixes which lists exist at all; with CONTACT_TYPE_BOTH the flag changes
	 * as the user switches tabs.
	 */
	public static final int CONTACT_FLAG_CORP = 1;
	public static final int CONTACT_FLAG_CUSTOM = 2;

	/**
	 * Request code for the profile screen opened from the top-left avatar. onActivityResult
	 * matches it to reload the avatar after that screen returns.
	 */
	private static final int REQUEST_GOTO_SETTING = 1936;

	private DrawerLayout mDrawerLayout;

	private LinearLayout mLayoutTabs;
	private LinearLayout mLayoutTabCorp;
    private LinearLayout mLayoutTabCus;
	private LinearLayout mLayoutTabLines;
	private TextView mTVTabLineCorp;
	private TextView mTVTabLineCus;

	private LinearLayout mLayoutFilterCorp;
	private RelativeLayout mLayoutFilterCus;
	private TextView mTVCusFilterTabArea;
	private TextView mTVCusFilterTabType;
	private Button mBtnCusFilterSubmit;
	private Button mBtnMultiChoiceConfirm;

	private EditText mETSearch;
	private LettersView mLettersView;
	private ListView mLVCorpList;
	private ListView mLVCusList;

	private ListView mLVDeptList;
	private ListView mLVCusTypeList;
	private ListView mLVCusAreaList;

	private CorpDeptListAdapter mAdapterCorpDept;// 企业联系人部门侧滑adapter
    private List<CorpDept> mAllDataCorpDept;// 部门列表全量生成数据
	private List<CorpDept> mAdapterDataDepts;// 部门adapterData

	private CorpContactListAdapter mAdapterCorpContact;// 企业联系人主页面adapter
	private List<CorpContact> mAllDataCorpContact;// 企业联系人全量生成数据
	/**
	 * Holds a mix of String section headers (a single initial letter) and CorpContact rows in
	 * display order. Click handlers skip String entries, and the letter index finds headers here
	 * with indexOf.
	 */
	private List<Object> mAdapterDataCorp;// 企业联系人adpterData

	private CusContactListAdapter mAdapterCusContact;// 客户联系人主页面adapter
	private List<CusContact> mAllDataCusContact;// 客户联系人全量生成数据
	private List<Object> mAdapterDataCus;// 客户联系人adapterData

	private CustomerAreaAdapter mAdapterCusArea;// 客户所在区域侧滑adapter
	private CustomerAreaList mAllCustomerAreaList;// 区域全量生成数据
	private List<CustomerArea> mAdapterDataAreas;// 区域adpterData

	private CustomerTypeAdapter mAdapterCusType;// 客户类型侧滑adapter
	private CustomerTypeList mAdapterDataType;// 客户类型adapterData

	/**
	 * Both flags turn true only after a non-null server response is parsed. Tab clicks and
	 * onDrawerOpened check them, so a failed or pending load is retried the next time the list is
	 * shown.
	 */
	private boolean isCustomerTypesPreared = false;// 加载客户类型是否完毕
	private boolean isCustomerAreasPreared = false;// 加载客户区域是否完毕

	private int contactType;// 通讯录类型
	private int choiceMode;// 通讯录选择类型
	private int maxChoiceNum;// 最多可选人数
	/**
	 * Starts from contactType in onCreate and is set again in onActivityCreated. The tab clicks
	 * change it only when contactType is CONTACT_TYPE_BOTH, since the tab bar is hidden otherwise.
	 */
	private int curContactFlag;// 当前选中的tab类型

	private String titleName;// 标题名字
	private boolean canZero;// 能否选择0个人返回

	/**
	 * The user's own department node when the company address-book range is "1", otherwise null.
	 * It limits both the department tree loaded from the database and the first contact query.
	 */
	private String defaultFilterDataDeptNode;// 默认过滤选择的部门node
	private String filterDataDeptNode;// 当前过滤选择的部门node，可在通讯录部门列表中指定
	private String filterDataSearchWord;// 当前过滤输入框输入信息
	/**
	 * The same list instance is handed to CustomerTypeAdapter, so changes made here show in the
	 * checkboxes after notifyDataSetChanged. When every real type is selected it also holds the
	 * synthetic id "all".
	 */
	private List<String> filterDataCusTypeIds;// 当前过滤选择的客户类型
	private List<String> filterDataCusAreaIds;// 当前过滤选择的客户区域IDs
	private String filterDssataCusAreaId;

	/**
	 * These lists are passed by reference to the contact adapters and updated by the click and
	 * checkbox handlers. On confirm they are the IDs looked up in the database.
	 */
	private List<String> choosedCorpContactIds;// 已选中的企业联系人IDs
	private List<String> choosedCusContactIds;// 已选中的客户联系人IDs

	/**
	 * The chosen-ID lists go into the Bundle only when non-empty, and onCreate turns a missing
	 * list into a new empty one. A non-empty list must really be an ArrayList, or the cast throws
	 * ClassCastException.
	 */
	public static ContactListFragment newInstance(int contactType,
			int choiceMode, List<String> choosedCorpContactIds,
			List<String> choosedCusContactIds, int maxChoiceCnt) {
		ContactListFragment fragment = new ContactListFragment();
		Bundle args = new Bundle();
		args.putInt("contactType", contactType);
		args.putInt("choiceMode", choiceMode);
		args.putInt("maxChoiceNum", maxChoiceCnt);
		if (choosedCorpContactIds != null && choosedCorpContactIds.size() > 0)
			args.putStringArrayList("choosedCorpContactIds",
					(ArrayList<String>) choosedCorpContactIds);
		if (choosedCusContactIds != null && choosedCusContactIds.size() > 0)
			args.putStringArrayList("choosedCusContactIds",
					(ArrayList<String>) choosedCusContactIds);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Same as the five-argument factory, plus a title that replaces the default title "通讯录" when
	 * it is non-empty.
	 */
	public static ContactListFragment newInstance(int contactType,
												  int choiceMode, List<String> choosedCorpContactIds,
												  List<String> choosedCusContactIds, int maxChoiceCnt,
												  String titleName) {
		ContactListFragment fragment = new ContactListFragment();
		Bundle args = new Bundle();
		args.putInt("contactType", contactType);
		args.putInt("choiceMode", choiceMode);
		args.putInt("maxChoiceNum", maxChoiceCnt);
		args.putString("titleName", titleName);
		if (choosedCorpContactIds != null && choosedCorpContactIds.size() > 0)
			args.putStringArrayList("choosedCorpContactIds",
					(ArrayList<String>) choosedCorpContactIds);
		if (choosedCusContactIds != null && choosedCusContactIds.size() > 0)
			args.putStringArrayList("choosedCusContactIds",
					(ArrayList<String>) choosedCusContactIds);
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Adds canZero, which lets multi-choice colleague selection confirm with nothing chosen; the
	 * customer confirm path does not read it.
	 */
	public static ContactListFragment newInstance(int contactType,
												  int choiceMode, List<String> choosedCorpContactIds,
												  List<String> choosedCusContactIds, int maxChoiceCnt,
												  String titleName,boolean canZero) {
		ContactListFragment fragment = new ContactListFragment();
		Bundle args = new Bundle();
		args.putInt("contactType", contactType);
		args.putInt("choiceMode", choiceMode);
		args.putInt("maxChoiceNum", maxChoiceCnt);
		args.putString("titleName", titleName);
		args.putBoolean("canZero", canZero);
		if (choosedCorpContactIds != null && choosedCorpContactIds.size() > 0)
			args.putStringArrayList("choosedCorpContactIds",
					(ArrayList<String>) choosedCorpContactIds);
		if (choosedCusContactIds != null && choosedCusContactIds.size() > 0)
			args.putStringArrayList("choosedCusContactIds",
					(ArrayList<String>) choosedCusContactIds);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugUtil.LOG_E(TAG, "onCreate()");

		// Missing int arguments read as 0 and a missing boolean as false, which is why the lines
		// below map 0 to the default constants.
		contactType = getArguments().getInt("contactType");
		choiceMode = getArguments().getInt("choiceMode");
		maxChoiceNum = getArguments().getInt("maxChoiceNum");
		titleName = getArguments().getString("titleName");
		canZero=getArguments().getBoolean("canZero");
		if (contactType == 0)
			contactType = CONTACT_TYPE_BOTH;
		if (choiceMode == 0)
			choiceMode = CHOICE_MODE_NORMAL;
		// The tabbed view showing both lists is used only in normal mode. For example, contactType
		// 1 with choiceMode 3 becomes contactType 2, so a multi-select picker shows colleagues
		// only.
		if (contactType == CONTACT_TYPE_BOTH && choiceMode != CHOICE_MODE_NORMAL)
			contactType = CONTACT_TYPE_CORP;

		choosedCorpContactIds = getArguments().getStringArrayList(
				"choosedCorpContactIds");
		if (choosedCorpContactIds == null)
			choosedCorpContactIds = new ArrayList<String>();
		choosedCusContactIds = getArguments().getStringArrayList(
				"choosedCusContactIds");
		if (choosedCusContactIds == null)
			choosedCusContactIds = new ArrayList<String>();

		// Provisional value only; onActivityCreated sets it again in each branch.
		if (contactType == CONTACT_TYPE_CUS) {
			curContactFlag = CONTACT_FLAG_CUSTOM;
		} else {
			curContactFlag = CONTACT_FLAG_CORP;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugUtil.LOG_E(TAG, "onCreateView()");

		// Only looks up views here; listeners, adapters and data loading wait for
		// onActivityCreated, after the arguments are read in onCreate.
		View root = inflater.inflate(R.layout.n_fragment_contact_list,
				container, false);
		initPublicView(root);

		mDrawerLayout = (DrawerLayout) root
				.findViewById(R.id.contactListFragment_drawerLayout);

		mLayoutTabs = (LinearLayout) root
				.findViewById(R.id.contactListFragment_layout_tabs);
		mLayoutTabCorp = (LinearLayout) root
				.findViewById(R.id.contactListFragment_layout_tabCorp);
		mLayoutTabCus = (LinearLayout) root
				.findViewById(R.id.contactListFragment_layout_tabCustomer);
		mLayoutTabLines = (LinearLayout) root
				.findViewById(R.id.contactListFragment_layout_tabLines);
		mTVTabLineCorp = (TextView) root
				.findViewById(R.id.contactListFragment_tv_tabLineCorp);
		mTVTabLineCus = (TextView) root
				.findViewById(R.id.contactListFragment_tv_tabLineCus);

		mLayoutFilterCorp = (LinearLayout) root
				.findViewById(R.id.contactListFragment_layout_corpFilter);
		mLayoutFilterCus = (RelativeLayout) root
				.findViewById(R.id.contactListFragment_layout_cusFilter);
		mTVCusFilterTabType = (TextView) root
				.findViewById(R.id.contactListFragment_tv_cusTypeTab);
		mTVCusFilterTabArea = (TextView) root
				.findViewById(R.id.contactListFragment_tv_cusAreaTab);
		mBtnCusFilterSubmit = (Button) root
				.findViewById(R.id.contactListFragment_btn_searchConfirm);
		mBtnMultiChoiceConfirm = (Button) root
				.findViewById(R.id.contactListFragment_btn_multiChoiceConfirm);

		mETSearch = (EditText) root
				.findViewById(R.id.contactListFragment_et_search);
		mLettersView = (LettersView) root
				.findViewById(R.id.contactListFragment_view_lettersView);
		mLVCorpList = (ListView) root
				.findViewById(R.id.contactListFragment_lv_listViewCorp);
		mLVCusList = (ListView) root
				.findViewById(R.id.contactListFragment_lv_listViewCus);

		mLVDeptList = (ListView) root
				.findViewById(R.id.contactListFragment_lv_corpDeptList);
		mLVCusTypeList = (ListView) root
				.findViewById(R.id.contactListFragment_lv_customerTypeList);
		mLVCusAreaList = (ListView) root
				.findViewById(R.id.contactListFragment_lv_customerAreaList);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DebugUtil.LOG_E(TAG, "onActivityCreated()");

		// Tabbed mode builds both lists and every filter; the colleague list and its department
		// filter are shown first. The multi-choice confirm button is hidden because this mode is
		// always normal choice after onCreate.
		if (contactType == CONTACT_TYPE_BOTH) {
			curContactFlag = CONTACT_FLAG_CORP;

			mLayoutTabs.setVisibility(View.VISIBLE);
			mLayoutTabCorp.setOnClickListener(this);
			mLayoutTabCus.setOnClickListener(this);
			mLayoutTabLines.setVisibility(View.VISIBLE);
			mTVTabLineCorp.setVisibility(View.VISIBLE);
			mTVTabLineCus.setVisibility(View.INVISIBLE);

			mBtnMultiChoiceConfirm.setVisibility(View.GONE);

			mLVCorpList.setVisibility(View.VISIBLE);
			mLVCusList.setVisibility(View.GONE);

			mLayoutFilterCorp.setVisibility(View.VISIBLE);
			mLayoutFilterCus.setVisibility(View.GONE);
			mTVCusFilterTabArea.setOnClickListener(this);
			mTVCusFilterTabType.setOnClickListener(this);
			mBtnCusFilterSubmit.setOnClickListener(this);

			mETSearch.setHint("搜索联系人名称或者手机号");

			// 获取当前登陆用户通讯录范围权限
			if (MapApplication.getInstance().getUserInfo().getCorpConfigInfo()
					.getAddressBookRange().equals("1")) {
				defaultFilterDataDeptNode = MapApplication.getInstance()
						.getUserInfo().getDeptNode();
			} else {
				defaultFilterDataDeptNode = null;
			}
			// The active department filter starts equal to the default. Picking a department or
			// searching replaces it, but getAllCorpDeptData keeps using the default, so the tree
			// stays limited to the user's range.
			filterDataDeptNode = defaultFilterDataDeptNode;

			// The full tree must be loaded before generateCorpDeptAdapterData flattens it, and the
			// target list must exist first because the flattening clears and fills it.
			getAllCorpDeptData();
			mAdapterDataDepts = new ArrayList<CorpDept>();
			generateCorpDeptAdapterData();
			mAdapterCorpDept = new CorpDeptListAdapter(getActivity(),
					mAdapterDataDepts, this);
			mLVDeptList.setAdapter(mAdapterCorpDept);
			mLVDeptList.setOnItemClickListener(this);

			// The list is filled from the local database right away, so cached contacts appear
			// before loadCorpContacts returns. The network callback later rebuilds the same list
			// objects in place.
			mAllDataCorpContact = new ArrayList<CorpContact>();
			mAdapterDataCorp = new ArrayList<Object>();
			generateCorpContactAdapterData();
			mAdapterCorpContact = new CorpContactListAdapter(getActivity(),
					mAdapterDataCorp, choosedCorpContactIds, choiceMode,
					corpContactCheckChangeListener);
			mLVCorpList.setAdapter(mAdapterCorpContact);
			mLVCorpList.setOnItemClickListener(this);

			mAllDataCusContact = new ArrayList<CusContact>();
			mAdapterDataCus = new ArrayList<Object>();
			generateCusContactAdapterData();
			mAdapterCusContact = new CusContactListAdapter(getActivity(),
					mAdapterDataCus, choosedCusContactIds, choiceMode,
					cusContactCheckChangeListener);
			mLVCusList.setAdapter(mAdapterCusContact);
			mLVCusList.setOnItemClickListener(this);

			// Type and area data start empty, and the type list is the drawer page shown by
			// default. loadCusTypes and loadCusAreas fill them in asynchronously.
			filterDataCusTypeIds = new ArrayList<String>();
			filterDataCusAreaIds = new ArrayList<String>();
			mAdapterDataType = new CustomerTypeList();
			mAdapterCusType = new CustomerTypeAdapter(getActivity(),
					mAdapterDataType, cusTypeCheckChangeListener,
					filterDataCusTypeIds);
			mLVCusTypeList.setAdapter(mAdapterCusType);
			mLVCusTypeList.setVisibility(View.VISIBLE);

			mLVCusTypeList.setOnItemClickListener(this);

			mTVCusFilterTabType.setTextColor(getResources().getColor(
					R.color.blue_sky_dark));

			mAllCustomerAreaList = new CustomerAreaList();
			mAdapterDataAreas = new ArrayList<CustomerArea>();
			mAdapterCusArea = new CustomerAreaAdapter(getActivity(),
					mAdapterDataAreas, this);
			mLVCusAreaList.setAdapter(mAdapterCusArea);
			mLVCusAreaList.setVisibility(View.GONE);
			mLVCusAreaList.setOnItemClickListener(this);

			// Each load sends only the latest stored update time, and the success callbacks
			// rebuild the lists from the database.
			loadCorpContacts();
			loadCusContacts();

			// Prefetches with showProgress false, so no dialog appears. When opened by a user
			// action later, the same loads pass true.
			loadCusAreas(false);
			loadCusTypes(false);
		} else if (contactType == CONTACT_TYPE_CORP) {
			curContactFlag = CONTACT_FLAG_CORP;

			mLayoutTabs.setVisibility(View.GONE);
			mLayoutTabLines.setVisibility(View.GONE);

			mLVCorpList.setVisibility(View.VISIBLE);
			mLVCusList.setVisibility(View.GONE);

			// The confirm button is shown only in multi choice; single choice returns as soon as
			// an item is clicked in onItemClick.
			if (choiceMode == CHOICE_MODE_MULTI) {
				mBtnMultiChoiceConfirm.setVisibility(View.VISIBLE);
				mBtnMultiChoiceConfirm.setOnClickListener(this);
			} else {
				mBtnMultiChoiceConfirm.setVisibility(View.GONE);
			}

			mLayoutFilterCorp.setVisibility(View.VISIBLE);
			mLayoutFilterCus.setVisibility(View.GONE);

			mETSearch.setHint("搜索联系人名称或者手机号");

			// 获取当前登陆用户通讯录范围权限
			if (MapApplication.getInstance().getUserInfo().getCorpConfigInfo()
					.getAddressBookRange().equals("1")) {
				defaultFilterDataDeptNode = MapApplication.getInstance()
						.getUserInfo().getDeptNode();
			} else {
				defaultFilterDataDeptNode = null;
			}
			filterDataDeptNode = defaultFilterDataDeptNode;

			getAllCorpDeptData();
			mAdapterDataDepts = new ArrayList<CorpDept>();
			generateCorpDeptAdapterData();
			mAdapterCorpDept = new CorpDeptListAdapter(getActivity(),
					mAdapterDataDepts, this);
			mLVDeptList.setAdapter(mAdapterCorpDept);
			mLVDeptList.setOnItemClickListener(this);

			mAllDataCorpContact = new ArrayList<CorpContact>();
			mAdapterDataCorp = new ArrayList<Object>();
			generateCorpContactAdapterData();
			mAdapterCorpContact = new CorpContactListAdapter(getActivity(),
					mAdapterDataCorp, choosedCorpContactIds, choiceMode,
					corpContactCheckChangeListener);
			mLVCorpList.setAdapter(mAdapterCorpContact);
			mLVCorpList.setOnItemClickListener(this);

			loadCorpContacts();
		} else {
			// The customer-only branch builds the customer list and both customer filter lists,
			// but no department tree or colleague adapter. The colleague-only members stay null in
			// this mode.
			curContactFlag = CONTACT_FLAG_CUSTOM;

			mLayoutTabs.setVisibility(View.GONE);
			mLayoutTabLines.setVisibility(View.GONE);

			if (choiceMode == CHOICE_MODE_MULTI) {
				mBtnMultiChoiceConfirm.setVisibility(View.VISIBLE);
				mBtnMultiChoiceConfirm.setOnClickListener(this);
			} else {
				mBtnMultiChoiceConfirm.setVisibility(View.GONE);
			}

			mLVCorpList.setVisibility(View.GONE);
			mLVCusList.setVisibility(View.VISIBLE);

			mLayoutFilterCorp.setVisibility(View.GONE);
			mLayoutFilterCus.setVisibility(View.VISIBLE);
			mTVCusFilterTabArea.setOnClickListener(this);
			mTVCusFilterTabType.setOnClickListener(this);
			mBtnCusFilterSubmit.setOnClickListener(this);

			mETSearch.setHint("搜索客户名称、类型或所在区域");

			mAllDataCusContact = new ArrayList<CusContact>();
			mAdapterDataCus = new ArrayList<Object>();
			generateCusContactAdapterData();
			mAdapterCusContact = new CusContactListAdapter(getActivity(),
					mAdapterDataCus, choosedCusContactIds, choiceMode,
					cusContactCheckChangeListener);
			mLVCusList.setAdapter(mAdapterCusContact);
			mLVCusList.setOnItemClickListener(this);

			filterDataCusTypeIds = new ArrayList<String>();
			filterDataCusAreaIds = new ArrayList<String>();
			mAdapterDataType = new CustomerTypeList();
			mAdapterCusType = new CustomerTypeAdapter(getActivity(),
					mAdapterDataType, cusTypeCheckChangeListener,
					filterDataCusTypeIds);
			mLVCusTypeList.setAdapter(mAdapterCusType);
			mLVCusTypeList.setVisibility(View.VISIBLE);
			mLVCusTypeList.setOnItemClickListener(this);

			mTVCusFilterTabType.setTextColor(getResources().getColor(
					R.color.blue_sky_dark));// 默认第一个tab

			mAllCustomerAreaList = new CustomerAreaList();
			mAdapterDataAreas = new ArrayList<CustomerArea>();
			mAdapterCusArea = new CustomerAreaAdapter(getActivity(),
					mAdapterDataAreas, this);
			mLVCusAreaList.setAdapter(mAdapterCusArea);
			mLVCusAreaList.setVisibility(View.GONE);
			mLVCusAreaList.setOnItemClickListener(this);

			loadCusContacts();

			loadCusAreas(false);
			loadCusTypes(false);
		}

		// Locked closed means a swipe can't open the drawer; onTopRight2Clicked opens and closes
		// it in code.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		mETSearch.setOnEditorActionListener(this);
		mLettersView.setOnTouchingLetterChangedListener(this);

		mTVTopTitle.setText(TextUtils.isEmpty(titleName)?"通讯录":titleName);
		mIVTopRight2.setVisibility(View.VISIBLE);
		mIVTopRight2.setImageResource(R.drawable.screening);
		// In selection modes the filter button is hidden and the top-left icon acts as back (see
		// onTopBackClicked). In normal mode it shows the user's avatar and opens the profile
		// screen.
		if (choiceMode != CHOICE_MODE_NORMAL) {
			mIVTopLeft.setVisibility(View.VISIBLE);
			mIVTopRight2.setVisibility(View.GONE);
		} else {
			// 设置左上角为当前用户头像
			mIVTopLeft.setVisibility(View.VISIBLE);
			// Loads the avatar as a Bitmap so setResource below can wrap it in a circular
			// drawable. The default avatar is the placeholder and is also shown on error.
			Glide.with(ContactListFragment.this)
					.load(NetworkConfig.BASE_FILE_URL
							+ MapApplication.getInstance().getUserInfo()
									.getUserHeadUrl()).asBitmap().centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.mipmap.ic_avatar_boy)
					.error(R.mipmap.ic_avatar_boy)
					.into(new BitmapImageViewTarget(mIVTopLeft) {
						@Override
						protected void setResource(Bitmap resource) {
							// RoundedBitmapDrawable with setCircular(true) clips the
							// center-cropped bitmap to a circle before it is set on the ImageView.
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
									.create(getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							view.setImageDrawable(circularBitmapDrawable);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Which list gets confirmed depends on the active flag, and outside tabbed mode that is
		// fixed by contactType.
		case R.id.contactListFragment_btn_multiChoiceConfirm: {
			// 多选回退
			if (curContactFlag == CONTACT_FLAG_CORP) {
				// Without canZero an empty colleague selection shows a toast and the screen stays
				// open. With canZero it still finishes with RESULT_OK but puts no "corpContacts"
				// extra.
				if (!canZero){
					if (choosedCorpContactIds.size() > 0) {
						Intent intent = new Intent();
						// Full contact records are read back from the database by ID for the
						// current login name, then wrapped in a CorpContactList to travel as a
						// single Intent extra.
						DBManager dbManager = DBManager.getInstance();
						dbManager.openDB();
						List<CorpContact> corpContacts = dbManager
								.getCorpContactByIds(MapApplication.getInstance()
										.getUserInfo().getLoginName(),
										choosedCorpContactIds);
						dbManager.closeDB();
						CorpContactList corpContactList = new CorpContactList();
						corpContactList.getContacts().addAll(corpContacts);
						intent.putExtra("corpContacts", corpContactList);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					} else {
						showShortToast("请选择联系人");
					}
				}else {
					if (choosedCorpContactIds.size() > 0) {
						Intent intent = new Intent();
						DBManager dbManager = DBManager.getInstance();
						dbManager.openDB();
						List<CorpContact> corpContacts = dbManager
								.getCorpContactByIds(MapApplication.getInstance()
										.getUserInfo().getLoginName(),
										choosedCorpContactIds);
						dbManager.closeDB();
						CorpContactList corpContactList = new CorpContactList();
						corpContactList.getContacts().addAll(corpContacts);
						intent.putExtra("corpContacts", corpContactList);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					} else {
						// Empty result: the caller gets RESULT_OK with no "corpContacts" extra, so
						// it has to handle that extra being absent.
						Intent intent = new Intent();
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}
				}


			} else {
				// The customer branch always needs at least one pick; canZero is not read here.
				if (choosedCusContactIds.size() > 0) {
					Intent intent = new Intent();
					DBManager dbManager = DBManager.getInstance();
					dbManager.openDB();
					List<CusContact> cusContacts = dbManager
							.getCusContactByIds(MapApplication.getInstance()
									.getUserInfo().getLoginName(),
									choosedCusContactIds);
					dbManager.closeDB();
					CusContactList cusContactList = new CusContactList();
					cusContactList.getContacts().addAll(cusContacts);
					intent.putExtra("cusContacts", cusContactList);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				} else {
					showShortToast("请选择客户");
				}
			}
			break;
		}
		case R.id.contactListFragment_btn_searchConfirm:// 客户列表筛选条件选择结束
		{
			// The area filter becomes the selected area plus all of its descendants, or nothing if
			// no area is selected. The type filter is already kept up to date by the type checkbox
			// handlers, so it isn't rebuilt here.
			if (mAdapterCusArea.getSelected() != null) {
				filterDataCusAreaIds.clear();
				generateChoosedCusAreaId(mAdapterCusArea.getSelected());
			} else {
				filterDataCusAreaIds.clear();
			}
			// The search box is cleared so the drawer filters decide the result on their own.
			filterDataSearchWord = "";
			mETSearch.setText("");

			mDrawerLayout.closeDrawer(Gravity.RIGHT);

			generateCusContactAdapterData();
			mAdapterCusContact.notifyDataSetChanged();

			break;
		}
		case R.id.contactListFragment_layout_tabCorp:// 选择员工tab
		{
			// Only visibility and the search state change here; the list data stays as last
			// generated until a filter or search rebuilds it.
			if (curContactFlag != CONTACT_FLAG_CORP) {
				curContactFlag = CONTACT_FLAG_CORP;
				mLVCusList.setVisibility(View.GONE);
				mLVCorpList.setVisibility(View.VISIBLE);
				mTVTabLineCorp.setVisibility(View.VISIBLE);
				mTVTabLineCus.setVisibility(View.INVISIBLE);
				mLayoutFilterCus.setVisibility(View.GONE);
				mLayoutFilterCorp.setVisibility(View.VISIBLE);
				mETSearch.setHint("搜索联系人名称或者手机号");
				mETSearch.setText("");
				filterDataSearchWord = "";
			}
			break;
		}
		case R.id.contactListFragment_layout_tabCustomer:// 选择客户tab
		{
			if (curContactFlag != CONTACT_FLAG_CUSTOM) {
				curContactFlag = CONTACT_FLAG_CUSTOM;
				mLVCorpList.setVisibility(View.GONE);
				mLVCusList.setVisibility(View.VISIBLE);
				mTVTabLineCorp.setVisibility(View.INVISIBLE);
				mTVTabLineCus.setVisibility(View.VISIBLE);
				mLayoutFilterCorp.setVisibility(View.GONE);
				mLayoutFilterCus.setVisibility(View.VISIBLE);
				mETSearch.setHint("搜索客户名称、类型或所在区域");
				mETSearch.setText("");
				filterDataSearchWord = "";
			}
			break;
		}
		case R.id.contactListFragment_tv_cusAreaTab: {
			// Acts only when the area list isn't already visible. It swaps the visible drawer page
			// and tab colors, and fetches the areas with a progress dialog if the earlier prefetch
			// never succeeded.
			if (mLVCusAreaList.getVisibility() != View.VISIBLE) {
				mLVCusTypeList.setVisibility(View.GONE);
				mTVCusFilterTabType.setTextColor(getResources().getColor(
						R.color.gray_dark));
				mLVCusAreaList.setVisibility(View.VISIBLE);
				mTVCusFilterTabArea.setTextColor(getResources().getColor(
						R.color.blue_sky_dark));

				if (!isCustomerAreasPreared)
					loadCusAreas(true);
			}
			break;
		}
		case R.id.contactListFragment_tv_cusTypeTab: {
			if (mLVCusTypeList.getVisibility() != View.VISIBLE) {
				mLVCusAreaList.setVisibility(View.GONE);
				mTVCusFilterTabArea.setTextColor(getResources().getColor(
						R.color.gray_dark));
				mLVCusTypeList.setVisibility(View.VISIBLE);
				mTVCusFilterTabType.setTextColor(getResources().getColor(
						R.color.blue_sky_dark));

				if (!isCustomerTypesPreared)
					loadCusTypes(true);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 生成筛选条件区域
	 */
	public void generateChoosedCusAreaId(CustomerArea area) {
		// Depth-first and ignores the expand state. For example, area A with children B and C,
		// where B has child D, adds A, B, D, C in that order.
		filterDataCusAreaIds.add(area.getAreaId());
		if (area.hasChild()) {
			for (CustomerArea child : area.getChildren()) {
				generateChoosedCusAreaId(child);
			}
		}
	}

	/**
	 * 加载企业联系人部门全量数据
	 */
	private void getAllCorpDeptData() {
		// Opens and closes the database around a single query. Rows are limited by the default
		// department node, not by the current filter.
		DBManager dbManager = DBManager.getInstance();
		dbManager.openDB();
		mAllDataCorpDept = dbManager.getAllCorpDepts(MapApplication
				.getInstance().getUserInfo().getLoginName(),
				defaultFilterDataDeptNode);
		dbManager.closeDB();
	}

	/**
	 * 生成部门数据适配器数据
	 */
	private void generateCorpDeptAdapterData() {
		// Rebuilds the flat list from the full tree each time, so expand or collapse only needs a
		// call here followed by notifyDataSetChanged.
		mAdapterDataDepts.clear();

		for (CorpDept dept : mAllDataCorpDept) {
			iterateCorpDept(dept);
		}
	}

	private void iterateCorpDept(CorpDept dept) {
		mAdapterDataDepts.add(dept);

		// A department's children are listed only when its expand value is 1; any other value
		// shows it collapsed.
		if (!dept.isHasChild() || dept.getExpand() != 1)
			return;

		for (CorpDept corpDept : dept.getChildrens()) {
			iterateCorpDept(corpDept);
		}
	}

	/**
	 * 生成企业联系人适配信息
	 */
	private void generateCorpContactAdapterData() {
		// Both lists are cleared and refilled in place, because the adapter holds these same list
		// objects.
		mAllDataCorpContact.clear();
		mAdapterDataCorp.clear();

		DBManager dbManager = DBManager.getInstance();
		dbManager.openDB();
		mAllDataCorpContact.addAll(dbManager.getAllCorpContact(MapApplication
				.getInstance().getUserInfo().getLoginName(),
				filterDataSearchWord, filterDataDeptNode));
		dbManager.closeDB();

		// Adds a one-letter header whenever a contact's short pinyin doesn't start with the
		// current key. Short pinyins "ab", "ac", "bd" give "a", c1, c2, "b", c3. This relies on
		// the query returning rows grouped by initial; otherwise a letter's header repeats.
		String key = "";
		for (CorpContact contact : mAllDataCorpContact) {
			if (TextUtils.isEmpty(key)
					|| !contact.getShortPinyin().startsWith(key)) {
				// Each contact needs a non-empty short pinyin, since substring(0, 1) on an empty
				// string throws StringIndexOutOfBoundsException.
				key = contact.getShortPinyin().substring(0, 1);
				mAdapterDataCorp.add(key);
			}
			mAdapterDataCorp.add(contact);
		}
	}

	/**
	 * 生成客户联系人数据
	 */
	private void generateCusContactAdapterData() {
		// Same header grouping as the colleague list, using getPinyinShort and filtering by search
		// word, type IDs and area IDs.
		mAllDataCusContact.clear();
		mAdapterDataCus.clear();

		DBManager dbManager = DBManager.getInstance();
		dbManager.openDB();
		mAllDataCusContact.addAll(dbManager.getAllCusContact(MapApplication
				.getInstance().getUserInfo().getLoginName(),
				filterDataSearchWord, filterDataCusTypeIds,
				filterDataCusAreaIds));
		dbManager.closeDB();

		String key = "";
		for (CusContact contact : mAllDataCusContact) {
			if (TextUtils.isEmpty(key)
					|| !contact.getPinyinShort().startsWith(key)) {
				key = contact.getPinyinShort().substring(0, 1);
				mAdapterDataCus.add(key);
			}
			mAdapterDataCus.add(contact);
		}
	}

	/**
	 * 生成客户所在区域数据适配器数据
	 */
	public void generateAreaAdapterData() {
		// The full area tree lives in mAllCustomerAreaList; this flattens only the visible part
		// into the list the adapter holds.
		mAdapterDataAreas.clear();
		for (CustomerArea area : mAllCustomerAreaList.getItem()) {
			iterateArea(area);
		}
	}

	/**
	 * 递归转换客户区域数据
	 */
	public void iterateArea(CustomerArea customerArea) {
		mAdapterDataAreas.add(customerArea);

		// Unlike departments, an area's children are listed when its expand value is 0, and
		// onCusAreaExpandIconClick toggles it between 0 and 1.
		if (!customerArea.hasChild() || customerArea.getExpand() != 0)
			return;

		for (CustomerArea area : customerArea.getChildren()) {
			iterateArea(area);
		}
	}

	/**
	 * 加载企业联系人数据
	 */
	private void loadCorpContacts() {
		// Posts the login name plus the newest stored update time, so the server can send only
		// changes.
		final Parameter parameter = new Parameter(getActivity()
				.getApplicationContext());
		Map<String, Object> param = new LinkedHashMap<String, Object>();

		param.put("loginName", MapApplication.getInstance().getUserInfo()
				.getLoginName());

		DBManager dbManager = DBManager.getInstance();
		dbManager.openDB();
		// Read from the database right before the request, so it reflects whatever the last
		// successful sync stored.
		String updateTime = dbManager
				.getLatestCorpContactUpdateTime(MapApplication.getInstance()
						.getUserInfo().getLoginName());
		dbManager.closeDB();
		param.put("updateTime", updateTime);

		parameter.setData(param);

		NetworkUtil.getInstance().post("login_addressBook.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onSuccess(String data) {
						Gson mGson = new GsonBuilder().create();
						// The same JSON text is parsed twice, once into departments and once into
						// contacts.
						final CorpDeptList corpDeptList = mGson.fromJson(data,
								CorpDeptList.class);
						final CorpContactList corpContactList = mGson
								.fromJson(data, CorpContactList.class);

						DBManager dbManager = DBManager.getInstance();
						dbManager.openDB();
						// Department rows are cleared and saved again in full, then the tree is
						// reloaded. Contacts are saved with saveCorpContacts without a clear step.
						dbManager.clearCorpDept(MapApplication.getInstance()
								.getUserInfo().getLoginName());
						dbManager.saveCorpDepts(MapApplication.getInstance()
								.getUserInfo().getLoginName(), corpDeptList
								.getDepts());
						dbManager.saveCorpContacts(MapApplication
								.getInstance().getUserInfo().getLoginName(),
								corpContactList.getContacts());
						dbManager.closeDB();

						// The tree reload, flattening and list rebuild run in this order so both
						// adapters show the newly saved rows.
						getAllCorpDeptData();
						generateCorpDeptAdapterData();
						mAdapterCorpDept.notifyDataSetChanged();

						generateCorpContactAdapterData();
						mAdapterCorpContact.notifyDataSetChanged();
					}

					@Override
					public void onStart() {
						// The start toast shows only when no colleagues are cached yet.
						if (mAllDataCorpContact.size() <= 0)
							showShortToast("开始更新通讯录数据...");
					}

					@Override
					public void onFail(String code, String msg, String tips) {
						// Error code "1000" opens the login conflict dialog; any other failure
						// shows the server message as a toast.
						if ("1000".equals(code))
							showLoginConflictDialog(msg);
						else
							showShortToast(msg);
					}
				});
	}

	/**
	 * 加载客户联系人数据
	 */
	private void loadCusContacts() {
		final Parameter parameter = new Parameter(getActivity()
				.getApplicationContext());
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("loginName", MapApplication.getInstance().getUserInfo()
				.getLoginName());
		DBManager dbManager = DBManager.getInstance();
		dbManager.openDB();
		String updateTime = dbManager
				.getLatestCusContactUpdateTime(MapApplication.getInstance()
						.getUserInfo().getLoginName());
		dbManager.closeDB();
		param.put("updateTime", updateTime);
		parameter.setData(param);

		NetworkUtil.getInstance().post("mobileCustomer_addressBook.do",
				parameter, new NetworkCallBack() {
					@Override
					public void onSuccess(String data) {
						Gson mGson = new GsonBuilder().create();
						final CusContactList cusContactList = mGson.fromJson(
								data, CusContactList.class);

						DBManager dbManager = DBManager.getInstance();
						dbManager.openDB();
						dbManager.saveCusContacts(MapApplication.getInstance()
								.getUserInfo().getLoginName(), cusContactList
								.getContacts());
						dbManager.closeDB();

						generateCusContactAdapterData();
						mAdapterCusContact.notifyDataSetChanged();

						showShortToast("更新客户数据成功");
					}

					@Override
					public void onStart() {
						if (mAllDataCusContact.size() <= 0)
							showShortToast("开始更新客户数据...");
					}

					@Override
					public void onFail(String code, String msg, String tips) {
						if ("1000".equals(code))
							showLoginConflictDialog(msg);
						else
							showShortToast(msg);
					}
				});
	}

	/**
	 * 加载所在区域数据
	 */
	public void loadCusAreas(final boolean showProgress) {
		// showProgress pairs showProgressDialog in onStart with dismissProgressDialog in both
		// onSuccess and onFail, so a dialog opened here is always closed.
		final Parameter parameter = new Parameter(getActivity()
				.getApplicationContext());
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("loginName", MapApplication.getInstance().getUserInfo()
				.getLoginName());
		parameter.setData(param);
		NetworkUtil.getInstance().post("mobileCustomer_getAreaInfo.do",
				parameter, new NetworkCallBack() {
					@Override
					public void onSuccess(String data) {
						if (showProgress)
							dismissProgressDialog();

						Gson mGson = new Gson();
						CustomerAreaList customerAreaList = mGson.fromJson(
								data, CustomerAreaList.class);
						// A null parse leaves the old areas and the flag untouched. Otherwise the
						// contents of the existing CustomerAreaList are replaced, because the
						// adapter's flat list is rebuilt from that object.
						if (customerAreaList != null) {
							isCustomerAreasPreared = true;
							mAllCustomerAreaList.getItem().clear();
							mAllCustomerAreaList.getItem().addAll(
									customerAreaList.getItem());
							generateAreaAdapterData();
							mAdapterCusArea.notifyDataSetChanged();
						}
					}

					@Override
					public void onStart() {
						if (showProgress)
							showProgressDialog("正在获取区域信息...", false);
					}

					@Override
					public void onFail(String code, String msg, String tips) {
						if (showProgress)
							dismissProgressDialog();

						if ("1000".equals(code))
							showLoginConflictDialog(msg);
						else
							showShortToast(msg);
					}
				});
	}

	/**
	 * 加载客户类型数据
	 */
	public void loadCusTypes(final boolean showProgress) {
		// Same request and progress pattern as loadCusAreas, but aimed at the customer type
		// endpoint.
		final Parameter parameter = new Parameter(getActivity()
				.getApplicationContext());
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("loginName", MapApplication.getInstance().getUserInfo()
				.getLoginName());
		parameter.setData(param);
		NetworkUtil.getInstance().post("mobileCustomer_getCusTypeInfo.do",
				parameter, new NetworkCallBack() {
					@Override
					public void onSuccess(String data) {
						if (showProgress)
							dismissProgressDialog();
						Gson mGson = new Gson();
						CustomerTypeList customerTypeList = mGson.fromJson(
								data, CustomerTypeList.class);
						if (customerTypeList != null) {
							isCustomerTypesPreared = true;
							mAdapterDataType.getItem().clear();
							mAdapterDataType.getItem().addAll(
									customerTypeList.getItem());

							// Inserts a synthetic "all" entry at position 0. The type handlers
							// treat position 0 as select-all and keep the id "all" in the filter
							// only when every real type is selected.
							CustomerType customerType = new CustomerType();
							customerType.setCusTypeId("all");
							customerType.setCusTypeName("全选");
							mAdapterDataType.getItem().add(0, customerType);

							// After each successful load every type, "all" included, starts
							// selected.
							filterDataCusTypeIds.clear();
							for (CustomerType type : mAdapterDataType.getItem()) {
								filterDataCusTypeIds.add(type.getCusTypeId());
							}
							mAdapterCusType.notifyDataSetChanged();
						}
					}

					@Override
					public void onStart() {
						if (showProgress)
							showProgressDialog("正在获取客户类型...", false);
					}

					@Override
					public void onFail(String code, String msg, String tips) {
						if (showProgress)
							dismissProgressDialog();

						if ("1000".equals(code))
							showLoginConflictDialog(msg);
						else
							showShortToast(msg);
					}
				});
	}

	@Override
	protected void onTopRight2Clicked() {
		super.onTopRight2Clicked();

		// Toggles the right-hand drawer; it is the only path in this code that opens it, since
		// swipes are locked.
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		else
			mDrawerLayout.openDrawer(Gravity.RIGHT);
	}

	@Override
	protected void onTopBackClicked() {
		super.onTopBackClicked();
		// In normal mode the top-left avatar opens the profile screen for result; in selection
		// modes it leaves without setting a result.
		if (choiceMode == CHOICE_MODE_NORMAL)
			startActivityForResult(new Intent(getContext(),
					MyProfileActivity.class), REQUEST_GOTO_SETTING);
		else
			getActivity().finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.contactListFragment_lv_corpDeptList: {
			// Picking a department clears any search, so the list shows that department's contacts
			// only.
			filterDataSearchWord = "";
			mETSearch.setText("");

			mAdapterCorpDept.changeSelected(position);
			// With no selected department the node becomes "" rather than null, so the default
			// range in defaultFilterDataDeptNode no longer applies to this query.
			filterDataDeptNode = mAdapterCorpDept.getSelected() == null ? ""
					: mAdapterCorpDept.getSelected().getDeptNode();

			generateCorpContactAdapterData();
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			mAdapterCorpContact.notifyDataSetChanged();
			break;
		}
		case R.id.contactListFragment_lv_customerTypeList:
			// Reads the row's checkbox and flips it, so check is the state the user is moving to.
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.itemCustomerType_cb);
			boolean check = !checkBox.isChecked();
			// Position 0 is the "all" row: checking it selects every id including "all", and
			// unchecking it empties the filter.
			if (position == 0) {
				filterDataCusTypeIds.clear();
				if (check) {
					for (CustomerType type : mAdapterDataType.getItem()) {
						filterDataCusTypeIds.add(type.getCusTypeId());
					}
				}
				mAdapterCusType.notifyDataSetChanged();

			} else {
				if (check) {
					filterDataCusTypeIds.add(mAdapterDataType.getItem()
							.get(position).getCusTypeId());

					// With 3 real types the adapter holds 4 items. Checking the third real type
					// makes the filter size 3, which equals 4 - 1, so "all" is added and the "全选"
					// row shows as checked.
					if (filterDataCusTypeIds.size() == mAdapterDataType
							.getItem().size() - 1) {
						filterDataCusTypeIds.add("all");

					}
				} else {
					// Unchecking any real type also removes "all", since the selection is no
					// longer complete.
					filterDataCusTypeIds.remove(mAdapterDataType.getItem()
							.get(position).getCusTypeId());
					if (filterDataCusTypeIds.contains("all")) {
						filterDataCusTypeIds.remove("all");
					}
				}
				mAdapterCusType.notifyDataSetChanged();

			}

			break;
		case R.id.contactListFragment_lv_customerAreaList:
			// Only marks the selected area; the area filter is applied when the confirm button is
			// pressed.
			mAdapterCusArea.changeSelected(position);
			break;
		case R.id.contactListFragment_lv_listViewCorp: {
			// Header rows are String entries and do nothing when clicked.
			if (mAdapterDataCorp.get(position) instanceof String)
				return;

			if (choiceMode == CHOICE_MODE_NORMAL) {
				// Normal mode opens a chat with the contact's chat id, but only while the chat SDK
				// reports a login; otherwise the click does nothing.
				if (EMChat.getInstance().isLoggedIn()) {
					Intent intent = new Intent(getActivity(),
							ChatActivity.class);
					intent.putExtra("userId",
							((CorpContact) mAdapterDataCorp.get(position))
									.getHxId());
					startActivity(intent);
				}
			} else if (choiceMode == CHOICE_MODE_SINGLE) {
				// Single choice returns the clicked contact at once as the "corpContact" extra and
				// closes the screen.
				Intent intent = new Intent();
				intent.putExtra("corpContact",
						(CorpContact) mAdapterDataCorp.get(position));
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} else {
				CheckBox checkBox2 = (CheckBox) view
						.findViewById(R.id.itemCorpContactList_cb_checkBox);
				boolean check2 = !checkBox2.isChecked();
				String contactId = ((CorpContact) mAdapterDataCorp.get(position))
						.getId();
				// A new id is added only while fewer than maxChoiceNum are chosen. With max 3 and
				// 3 chosen, a fourth shows "最多可选3个人". A maxChoiceNum of 0 blocks every pick.
				if (check2 && !choosedCorpContactIds.contains(contactId)) {
					if (choosedCorpContactIds.size() < maxChoiceNum) {
						choosedCorpContactIds.add(contactId);
					} else {
						showShortToast("最多可选" + maxChoiceNum + "个人");
					}
				} else if (!check2 && choosedCorpContactIds.contains(contactId)) {
					choosedCorpContactIds.remove(contactId);
				}
				mAdapterCorpContact.notifyDataSetChanged();
			}
			break;
		}
		case R.id.contactListFragment_lv_listViewCus: {
			// Customer rows follow the colleague pattern: headers are skipped, single choice
			// returns "cusContact", multi choice toggles with the same limit.
			if (mAdapterDataCus.get(position) instanceof String)
				return;

			if (choiceMode == CHOICE_MODE_NORMAL) {
				// 普通模式下点击客户不做处理
			} else if (choiceMode == CHOICE_MODE_SINGLE) {
				Intent intent = new Intent();
				intent.putExtra("cusContact",
						(CusContact) mAdapterDataCus.get(position));
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} else {
				CheckBox checkBox2 = (CheckBox) view
						.findViewById(R.id.itemCusContactList_cb_checkBox);
				boolean check2 = !checkBox2.isChecked();
				String cusId = ((CusContact) mAdapterDataCus.get(position))
						.getCusId();
				// The redraw after the change makes the checkbox match choosedCusContactIds,
				// including when the limit refused the pick.
				if (check2 && !choosedCusContactIds.contains(cusId)) {
					if (choosedCusContactIds.size() < maxChoiceNum)
						choosedCusContactIds.add(cusId);
					else
						showShortToast("最多可选" + maxChoiceNum + "个客户");
				} else if (!check2 && choosedCusContactIds.contains(cusId)) {
					choosedCusContactIds.remove(cusId);
				}
				mAdapterCusContact.notifyDataSetChanged();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 部门侧滑列表扩展收缩按钮监听回调
	 */
	@Override
	public void onCorpDeptExpandIconClick(CorpDept corpDept) {
		// Toggles between 1 (expanded) and 0 on the object inside the full tree, so the next
		// flattening picks it up.
		if (corpDept.getExpand() == 1)
			corpDept.setExpand(0);
		else
			corpDept.setExpand(1);

		generateCorpDeptAdapterData();
		mAdapterCorpDept.notifyDataSetChanged();
	}

	/**
	 * 区域侧滑列表扩展收缩按钮监听回调
	 */
	@Override
	public void onCusAreaExpandIconClick(CustomerArea customerArea) {
		// Area expansion uses 0 for expanded and 1 for collapsed, matching iterateArea.
		if (customerArea.getExpand() == 0)
			customerArea.setExpand(1);
		else
			customerArea.setExpand(0);

		generateAreaAdapterData();
		mAdapterCusArea.notifyDataSetChanged();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// An empty box clears the search word; otherwise surrounding spaces are trimmed before the
		// query.
		if (TextUtils.isEmpty(v.getText()))
			filterDataSearchWord = "";
		else
			filterDataSearchWord = v.getText().toString().trim();

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput with HIDE_NOT_ALWAYS toggles the keyboard rather than only hiding it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		// A colleague search resets the department filter to "" and queries by the search word.
		if (curContactFlag == CONTACT_FLAG_CORP) {
			filterDataDeptNode = "";
			generateCorpContactAdapterData();
			mAdapterCorpContact.notifyDataSetChanged();
		} else {
			// A customer search resets the type filter to every loaded type (left empty if types
			// never loaded) and clears the area filter, so only the word narrows the result.
			filterDataCusTypeIds.clear();
			if (isCustomerTypesPreared)
				for (CustomerType type : mAdapterDataType.getItem()) {
					filterDataCusTypeIds.add(type.getCusTypeId());
				}
			filterDataCusAreaIds.clear();

			generateCusContactAdapterData();
			mAdapterCusArea.notifyDataSetChanged();
			mAdapterCusType.notifyDataSetChanged();
			mAdapterCusContact.notifyDataSetChanged();
		}

		// Returning true consumes the editor action for every action id.
		return true;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Jumps to the header for the touched letter in the visible list. The String header
		// entries make indexOf find the section start; a letter with no header does nothing.
		if (curContactFlag == CONTACT_FLAG_CORP) {
			if (mAdapterDataCorp.contains(s))
				mLVCorpList.setSelection(mAdapterDataCorp.indexOf(s));
		} else {
			if (mAdapterDataCus.contains(s))
				mLVCusList.setSelection(mAdapterDataCus.indexOf(s));
		}
	}

	/**
	 * Used by CustomerTypeAdapter for direct checkbox taps and mirrors the type branch of
	 * onItemClick. The row position comes from the checkbox tag, which must be an Integer.
	 */
	private CompoundButton.OnCheckedChangeListener cusTypeCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int position = (int) buttonView.getTag();

			if (position == 0) {
				filterDataCusTypeIds.clear();
				if (isChecked) {
					for (CustomerType type : mAdapterDataType.getItem()) {
						filterDataCusTypeIds.add(type.getCusTypeId());
					}
				}
				mAdapterCusType.notifyDataSetChanged();

			} else {
				if (isChecked) {
					filterDataCusTypeIds.add(mAdapterDataType.getItem()
							.get(position).getCusTypeId());

					// After the add, the filter holds every real type exactly when its size is the
					// item count minus the "all" row, and then "all" is added and the list is
					// redrawn.
					if (filterDataCusTypeIds.size() == mAdapterDataType
							.getItem().size() - 1) {
						filterDataCusTypeIds.add("all");
						mAdapterCusType.notifyDataSetChanged();
					}
				} else {
					filterDataCusTypeIds.remove(mAdapterDataType.getItem()
							.get(position).getCusTypeId());
					if (filterDataCusTypeIds.contains("all")) {
						filterDataCusTypeIds.remove("all");
						mAdapterCusType.notifyDataSetChanged();
					}
				}
			}

		}
	};
	/**
	 * Handles direct taps on a colleague checkbox with the same limit rule as onItemClick. The tag
	 * must be the adapter position of a CorpContact entry, not a header.
	 */
	private CompoundButton.OnCheckedChangeListener corpContactCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int position = (int) buttonView.getTag();

			boolean check2 = isChecked;
			String id = ((CorpContact) mAdapterDataCorp.get(position)).getId();

			if (check2 && !choosedCorpContactIds.contains(id)) {
				if (choosedCorpContactIds.size() < maxChoiceNum) {
					choosedCorpContactIds.add(id);
				} else {
					showShortToast("最多可选" + maxChoiceNum + "个人");
					// Reverting the checkbox calls this listener again with false. That id was
					// never added, so the second call changes nothing.
					buttonView.setChecked(!isChecked);
				}
			} else if (!check2 && choosedCorpContactIds.contains(id)) {
				choosedCorpContactIds.remove(id);
			}
		}
	};
	/**
	 * Customer checkbox counterpart of corpContactCheckChangeListener, keyed by the customer id in
	 * choosedCusContactIds.
	 */
	private CompoundButton.OnCheckedChangeListener cusContactCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int position = (int) buttonView.getTag();
			boolean check2 = isChecked;
			String id = ((CusContact) mAdapterDataCus.get(position)).getCusId();
			if (check2 && !choosedCusContactIds.contains(id)) {
				if (choosedCusContactIds.size() < maxChoiceNum) {
					choosedCusContactIds.add(id);
				} else {
					showShortToast("最多可选" + maxChoiceNum + "个客户");
					buttonView.setChecked(!isChecked);
				}
			} else if (!check2 && choosedCusContactIds.contains(id)) {
				choosedCusContactIds.remove(id);
			}
		}
	};

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// When run, it fetches with a dialog whichever customer filter page is visible, if that
		// data hasn't loaded yet; the colleague drawer needs no fetch.
		if (curContactFlag == CONTACT_FLAG_CUSTOM) {
			if (mLVCusTypeList.getVisibility() == View.VISIBLE
					&& !isCustomerTypesPreared) {
				loadCusTypes(true);
			} else if (mLVCusAreaList.getVisibility() == View.VISIBLE
					&& !isCustomerAreasPreared) {
				loadCusAreas(true);
			}
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {

	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads the avatar whenever the profile screen returns, whatever the result code, using
		// the same circular crop as onActivityCreated.
		if (requestCode == REQUEST_GOTO_SETTING) {
			Glide.with(ContactListFragment.this)
					.load(NetworkConfig.BASE_FILE_URL
							+ MapApplication.getInstance().getUserInfo()
									.getUserHeadUrl()).asBitmap().centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.mipmap.ic_avatar_boy)
					.error(R.mipmap.ic_avatar_boy)
					.into(new BitmapImageViewTarget(mIVTopLeft) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
									.create(getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							view.setImageDrawable(circularBitmapDrawable);
						}
					});
		}
	}

}
