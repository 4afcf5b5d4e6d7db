/*
 * Edits an existing shop passed in the launching Intent and saves it back to the server. initUI
 * fills the form widgets from the Shop, and initData rebuilds the related-contact list, preloads
 * the type and level options and fixes the two picture batch numbers. On submit, the fields are
 * validated in a fixed order, then a chain runs: store picture upload, display picture upload, and
 * the final save, with each step starting only after every upload in its batch succeeds. Picker
 * results arrive through onActivityResult and update shared fields (shopLocation, areaId,
 * choosedContacts) that submitData later reads, while onDelete collects removed server pictures
 * for the same save.
 */
package com.zendetro.a.activitys.shopPatrol;

import com.zendetro.a.network.NetworkConfig;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.common.ChooseCenterFromMapActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.beans.shopPatrol.Shop;
import com.zendetro.a.beans.shopPatrol.ShopLevel;
import com.zendetro.a.beans.shopPatrol.ShopLevelList;
import com.zendetro.a.beans.shopPatrol.ShopType;
import com.zendetro.a.beans.shopPatrol.ShopTypeList;
import com.zendetro.a.fragments.CheckAndSelectContactActivity;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.customer.CustomerAreaSelectActivity;
import com.zendetro.wqzs.util.MapApplication;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Also serves as the listener that the choice views call when they have no options loaded yet
 * (loadAdapterData), and as the listener the picture views call when a picture is deleted
 * (onDelete).
 */
public class UpdateShopActivity extends BaseActivity implements CustomSingleChoiceView.OnNoAdapterDataListener, GetPicturesView.OnNetPicDeleteListener {
	/**
	 * Each request code is distinct so onActivityResult can tell the pickers apart; the four
	 * picture codes are handed to the two picture views and compared against their getters when
	 * results return.
	 */
	public final static int REQUEST_CODE_CHOOSE_SHOP_LOCATION=102;
	public final static int REQUEST_CODE_CHOOSE_SHOP_AREA=103;
	public final static int REQUEST_CODE_GET_PICS_FROM_CAMERA_STORE=113;
	public final static int REQUEST_CODE_GET_PICS_FROME_GALLERY_STORE=114;
	public final static int REQUEST_CODE_GET_PICS_FROM_CAMERA_DISPLAY=115;
	public final static int REQUEST_CODE_GET_PICS_FROME_GALLERY_DISPLAY=116;
	public final static int REQUEST_CODE_CHOOSE_SHOP_RELATIVE=117;

	private CustomEditTextView mViewShopName;
	private CustomSingleChoiceView<ShopType> mViewShopType;
	private CustomSingleChoiceView<ShopLevel> mViewShopLevel;
	private TextView mTVShopArea;
	private TextView mTVShopLocation;
	private TextView mTVShopRelative;
	private CustomEditTextView mViewShopContactor;
	private CustomEditTextView mViewShopTel;
	private GetPicturesView mGetPicturesViewStore;
	private GetPicturesView mGetPicturesViewDisplay;

	private ShopTypeList mShopTypeList;
	private ShopLevelList mShopLevelList;
	/**
	 * Related contacts, sent as cusRelativeId on save; when rebuilt in initData they carry only
	 * ids, and after the contact picker returns they are replaced by its full selection.
	 */
	private List<CorpContact> choosedContacts;

	/**
	 * Stays null unless the Shop has both coordinates or the map picker returns a location; submit
	 * refuses null or non-positive coordinates.
	 */
	private WQLocation shopLocation;
	private String areaId;
	private Shop shop;
	/**
	 * Read with default false; in initData true means reuse the batch numbers stored on the Shop,
	 * and false means generate fresh ones.
	 */
	private boolean isNewShop;
	/**
	 * Batch numbers sent as fileRandomNo with every upload and as photoNo/photoNoDisplay on save,
	 * so uploaded files and the shop record share the same key.
	 */
	private String picRandomNoStore;
	private String picRandomNoDisplay;
	private int count;
	/**
	 * Successful upload counters for the current batch; each upload method resets its counter to 0
	 * before starting.
	 */
	private int countStore;
	private int countDisplay;
	/**
	 * Created lazily by onDelete, so null means nothing was deleted and submitData then sends an
	 * empty fileId.
	 */
	private List<String> deletePicIds;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_add_new_shop);
	}

	@Override
	protected void initUI() {
		// Every widget below dereferences shop, so the activity needs the "shop" extra; launching
		// without it throws a NullPointerException here.
		shop = (Shop) getIntent().getSerializableExtra("shop");
		isNewShop = getIntent().getBooleanExtra("isNewShop", false);

		mViewShopName = (CustomEditTextView) findViewById(R.id.addNewShop_view_shopName);
		mViewShopName.setTitle("门店名称");
		mViewShopName.updateViewSettings(true, true, 1, false);
		mViewShopName.setHint("请输入");
		mViewShopName.setValue(shop.getName());

		mViewShopType = (CustomSingleChoiceView) findViewById(R.id.addNewShop_view_shopType);
		mViewShopType.setTitle("门店类型");
		mViewShopType.updateViewSettings(true, true);
		mViewShopType.setOnNoAdapterDataListener(this);
		// A ShopType built from the shop's stored id and name makes the choice view show the
		// current type before the options list loads; submitData sends its code unless the user
		// picks another.
		ShopType shopType = new ShopType();
		shopType.setCode(shop.getTypeId());
		shopType.setName(shop.getType());
		mViewShopType.setChoosedData(shopType);

		mViewShopLevel = (CustomSingleChoiceView) findViewById(R.id.addNewShop_view_shopLevel);
		mViewShopLevel.setTitle("门店等级");
		mViewShopLevel.updateViewSettings(true, true);
		mViewShopLevel.setOnNoAdapterDataListener(this);
		ShopLevel shopLevel = new ShopLevel();
		shopLevel.setCode(shop.getLevelId());
		shopLevel.setName(shop.getLevel());
		mViewShopLevel.setChoosedData(shopLevel);

		mTVShopArea = (TextView) findViewById(R.id.addNewShop_tv_shopArea);
		mTVShopArea.setOnClickListener(this);
		mTVShopArea.setText(shop.getAreaName());
		areaId = shop.getAreaId();

		mTVShopLocation = (TextView) findViewById(R.id.addNewShop_tv_shopLocation);
		mTVShopLocation.setOnClickListener(this);
		// A location is built only when both coordinate strings are non-empty; Double.valueOf
		// throws on non-numeric text. Without an address the label falls back to the coordinates,
		// e.g. "31.2" and "121.4" give "31.2-121.4".
		if (!TextUtils.isEmpty(shop.getLatitude()) && !TextUtils.isEmpty(shop.getLongitude())) {
			shopLocation = new WQLocation();
			shopLocation.setLatitude(Double.valueOf(shop.getLatitude()));
			shopLocation.setLongitude(Double.valueOf(shop.getLongitude()));
			if (TextUtils.isEmpty(shop.getAddress())) {
				shopLocation.setAddress(shop.getLatitude() + "-" + shop.getLongitude());
			} else {
				shopLocation.setAddress(shop.getAddress());
			}
			mTVShopLocation.setText(shopLocation.getAddress());
		}

		mViewShopContactor = (CustomEditTextView) findViewById(R.id.addNewShop_view_shopContactor);
		mViewShopContactor.setTitle("联  系  人");
		mViewShopContactor.updateViewSettings(true, true, 1, false);
		mViewShopContactor.setValue(shop.getContactor());

		mViewShopTel = (CustomEditTextView) findViewById(R.id.addNewShop_view_shopTel);
		mViewShopTel.setTitle("联系电话");
		mViewShopTel.updateViewSettings(true, true, 2, false);
		mViewShopTel.setValue(shop.getContactNum());

		mTVShopRelative = (TextView) findViewById(R.id.addNewShop_tv_shopRelative);
		mTVShopRelative.setOnClickListener(this);


		mGetPicturesViewStore = (GetPicturesView) findViewById(R.id.addNewShop_view_getStorePictures);
		mGetPicturesViewStore.setTitle("门店照片");
		mGetPicturesViewStore.setRequestCodeFromCamera(REQUEST_CODE_GET_PICS_FROM_CAMERA_STORE);
		mGetPicturesViewStore.setRequestCodeFromGallery(REQUEST_CODE_GET_PICS_FROME_GALLERY_STORE);
		// Both picture views take the same picture resource mode from the corp config of the
		// logged-in user.
		mGetPicturesViewStore.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());

		mGetPicturesViewDisplay = (GetPicturesView) findViewById(R.id.addNewShop_view_getDisplayPictures);
		mGetPicturesViewDisplay.setTitle("陈列照片");
		mGetPicturesViewDisplay.setRequestCodeFromCamera(REQUEST_CODE_GET_PICS_FROM_CAMERA_DISPLAY);
		mGetPicturesViewDisplay.setRequestCodeFromGallery(REQUEST_CODE_GET_PICS_FROME_GALLERY_DISPLAY);
		mGetPicturesViewDisplay.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());
		// Limits the display view to a single picture, while the store view keeps its default
		// limit.
		mGetPicturesViewDisplay.setMaxPicNum(1);

		List<PicFile> picList = new ArrayList<PicFile>();
		List<PicFile> picListDisplay = new ArrayList<PicFile>();
		// Server pictures are marked with picType 2 and get NetworkConfig.BASE_FILE_URL prepended
		// to their stored URL; this changes the PicFile objects held by shop itself, not copies.
		for (PicFile picFile : shop.getPicListStore()) {
			picFile.setPicType(2);
			picFile.setPicUrl(NetworkConfig.BASE_FILE_URL+picFile.getPicUrl());
			picList.add(picFile);
		}
		for (PicFile picFile : shop.getPicListDisplay()) {
			picFile.setPicType(2);
			picFile.setPicUrl(NetworkConfig.BASE_FILE_URL+picFile.getPicUrl());
			picListDisplay.add(picFile);
		}
		mGetPicturesViewStore.setServicePic(picList);
		// Delete submit is off by default and turned on only when launched with isFromApproval; in
		// both cases deletions are reported to onDelete.
		mGetPicturesViewStore.setDeleteSubmit(false);
		mGetPicturesViewStore.setOnNetPicDeleteListener(this);
		mGetPicturesViewDisplay.setServicePic(picListDisplay);
		mGetPicturesViewDisplay.setDeleteSubmit(false);
		mGetPicturesViewDisplay.setOnNetPicDeleteListener(this);

		if (getIntent().getBooleanExtra("isFromApproval", false)) {
			mGetPicturesViewStore.setDeleteSubmit(true);
			mGetPicturesViewDisplay.setDeleteSubmit(true);
		}

		findViewById(R.id.addNewShop_btn_submit).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The null check keeps a list that already exists, so contacts are appended to it rather
		// than replacing it.
		if (choosedContacts == null) {
			choosedContacts = new ArrayList<CorpContact>();
		}

		mTVShopRelative.setText(shop.getCusRelativeName());
		String ids = shop.getCusRelativeId();
		String names = shop.getCusRelativeName();
		// Ids and names are parallel comma-separated lists; contacts are rebuilt only when both
		// are non-empty and the counts match. For example, "a,b" with "X,Y" gives two contacts
		// with ids a and b, while a count mismatch leaves the list empty even though the label
		// still shows the names.
		if (!TextUtils.isEmpty(ids) && !TextUtils.isEmpty(names)) {
			String[] id = ids.split(",");
			String[] name = names.split(",");
			if (id.length == name.length) {
				for (int i = 0; i < id.length; i++) {
					CorpContact contact = new CorpContact();
					contact.setId(id[i]);
					choosedContacts.add(contact);
				}
			}
		}

		mTVTopTitle.setText("修改门店");
		mIVTopLeft.setVisibility(View.VISIBLE);
		mShopLevelList = new ShopLevelList();
		mShopTypeList = new ShopTypeList();
		// Options are preloaded quietly, with no progress and no dialog, so a later tap can open
		// the list at once; loadAdapterData fetches again if this load left the list empty.
		loadShopLevels(false, false);
		loadShopType(false, false);

		if (isNewShop) {
			picRandomNoStore = shop.getRandomPicNoStore();
			picRandomNoDisplay = shop.getRandomPicNoDisplay();
		} else {
			// The suffix is int(Math.random()*900)+100, which is always in the range 100..999; the
			// number is loginName, "_", showNowLongDateTime(), then that suffix. For example,
			// login "demo" gives "demo_" followed by the timestamp and a value such as 537.
			int i1 = (int) (Math.random() * (999 - 100 + 1)) + 100;
			picRandomNoStore = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + PublicUtil.getInstance().showNowLongDateTime() + i1;
			int i2 = (int) (Math.random() * (999 - 100 + 1)) + 100;
			picRandomNoDisplay = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + PublicUtil.getInstance().showNowLongDateTime() + i2;
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.addNewShop_tv_shopLocation:
				Intent intent = new Intent(this, ChooseCenterFromMapActivity.class);
				intent.putExtra("activityName", "门店位置");
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_SHOP_LOCATION);
				break;
			case R.id.addNewShop_btn_submit:
				// Checks run in screen order, and the first one that fails stops the submit; each
				// verify call returns false to stop it.
				if (!mViewShopName.verify()) {
					return;
				}
				if (TextUtils.isEmpty(mTVShopArea.getText().toString())) {
					showShortToast("请选择门店区域");
					return;
				}
				if (!mViewShopType.verify()) {
					return;
				}
				if (!mViewShopLevel.verify()) {
					return;
				}
				// Zero or negative latitude or longitude counts as unset, so a default zero
				// coordinate is rejected, and so is any southern or western value.
				if (shopLocation == null || shopLocation.getLatitude() <= 0 || shopLocation.getLongitude() <= 0) {
					showShortToast("请选择门店位置");
					return;
				}
				if (!mViewShopContactor.verify()) {
					return;
				}
				if (!mViewShopTel.verify()) {
					return;
				}
				if (!mGetPicturesViewStore.verify()) {
					return;
				}
				if (!mGetPicturesViewDisplay.verify()) {
					return;
				}
				// Only local pictures are uploaded; server pictures are left alone. Store pictures
				// go first and chain to display pictures if both exist. With only display pictures
				// that upload runs alone, and with neither the save is sent directly. Each batch
				// must be fully compressed before its upload starts.
				if (mGetPicturesViewStore.getLocalPicList().size() > 0) {
					if (!mGetPicturesViewStore.isAllCompressed(true)) {
						return;
					}
					if (mGetPicturesViewDisplay.getLocalPicList().size() > 0) {
						if (!mGetPicturesViewDisplay.isAllCompressed(true)) {
							return;
						}
						uploadStorePics(true);
					} else {
						uploadStorePics(false);
					}
				} else {
					if (mGetPicturesViewDisplay.getLocalPicList().size() > 0) {
						if (!mGetPicturesViewDisplay.isAllCompressed(true)) {
							return;
						}
						uploadDisplayPics();
					} else {
						submitData();
					}
				}
				break;
			case R.id.addNewShop_tv_shopArea:
				Intent intent2 = new Intent(this, CustomerAreaSelectActivity.class);
				// Tells the area picker which server action to query; its result comes back under
				// REQUEST_CODE_CHOOSE_SHOP_AREA.
				intent2.putExtra("action", "mobileStore_queryArea.do");
				startActivityForResult(intent2, REQUEST_CODE_CHOOSE_SHOP_AREA);
				break;
			case R.id.addNewShop_tv_shopRelative:
				// The ids already chosen are passed so the picker can show them as chosen; the
				// value 3 is passed through unchanged as the mode.
				ArrayList<String> ids1 = new ArrayList<String>();
				for (CorpContact contactor : choosedContacts) {
					ids1.add(contactor.getId());
				}
				Intent intentContactor = new Intent(this, CheckAndSelectContactActivity.class);
				intentContactor.putExtra("mode", 3);
				intentContactor.putExtra("ids", ids1);
				startActivityForResult(intentContactor, REQUEST_CODE_CHOOSE_SHOP_RELATIVE);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CHOOSE_SHOP_LOCATION && resultCode == RESULT_OK) {
			// If the map picker returns no location, shopLocation becomes null and the label keeps
			// its old text, so the next submit asks for a location again.
			shopLocation = (WQLocation) data.getSerializableExtra("choosedLocation");
			if (shopLocation != null) {
				mTVShopLocation.setText(shopLocation.getAddress());
			}
		} else if (requestCode == REQUEST_CODE_CHOOSE_SHOP_AREA && resultCode == RESULT_OK) {
			mTVShopArea.setText(data.getStringExtra("customerAreaName"));
			areaId = data.getStringExtra("customerAreaId");
		} else if (resultCode == RESULT_OK && (requestCode == mGetPicturesViewStore.getRequestCodeFromCamera() || requestCode == mGetPicturesViewStore.getRequestCodeFromGallery())) {
			if (mGetPicturesViewStore == null) return;
			mGetPicturesViewStore.addPicture(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK && (requestCode == mGetPicturesViewDisplay.getRequestCodeFromCamera() || requestCode == mGetPicturesViewDisplay.getRequestCodeFromGallery())) {
			if (mGetPicturesViewDisplay == null) return;
			mGetPicturesViewDisplay.addPicture(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_SHOP_RELATIVE) {
			// A missing result is treated as an empty selection, which clears the contacts. Names
			// are joined with commas and the trailing comma removed, e.g. "A","B" gives "A,B";
			// this label text is later sent as cusRelativeName.
			CorpContactList choosedData = (CorpContactList) data.getSerializableExtra("data");
			if (choosedData == null) {
				choosedData = new CorpContactList();
			}
			choosedContacts.clear();
			choosedContacts.addAll(choosedData.getContacts());
			StringBuilder sb = new StringBuilder();
			for (CorpContact contactor : choosedContacts) {
				sb.append(contactor.getName());
				sb.append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			mTVShopRelative.setText(sb.toString());
		}
	}

	/**
	 * Fills the batch number if it is empty, then starts one upload per local store picture, all
	 * at once. Each success increments countStore, and when it reaches the list size the chain
	 * moves on to display pictures or to the save. Any failure dismisses the dialog and leaves the
	 * count short, so the chain stops until the user submits again, which resets the counter and
	 * re-uploads every local picture.
	 */
	public void uploadStorePics(final boolean hasDisplayPics) {
		if (TextUtils.isEmpty(picRandomNoStore)) {
			int i = (int) (Math.random() * (999 - 100 + 1)) + 100;
			picRandomNoStore = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + PublicUtil.getInstance().showNowLongDateTime() + i;
		}
		countStore = 0;
		showProgressDialog("正在上传门店照片...", false);
		for (int i = 0; i < mGetPicturesViewStore.getLocalPicList().size(); i++) {
			Parameter parameter = new Parameter(getApplicationContext());
			LinkedHashMap<String, String> data = new LinkedHashMap<>();
			final PicFile file = mGetPicturesViewStore.getLocalPicList().get(i);
			data.put("fileName", file.getPicName());
			data.put("fileRandomNo", picRandomNoStore);
			// Both values are fixed for every upload; the existing note marks type 1 as the value
			// for pictures.
			data.put("fileType", "20");
			data.put("type", "1");//图片时：参数值为1
			parameter.setData(data);
			FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, file.getPicCompressedPath(), new NetworkCallBack() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String result) {
					countStore += 1;
					// The count is compared against the list size at callback time, so the local
					// list must not change while uploads are running.
					if (countStore == mGetPicturesViewStore.getLocalPicList().size()) {
						dismissProgressDialog();
						if (hasDisplayPics) {
							uploadDisplayPics();
						} else {
							submitData();
						}
					}
				}

				@Override
				public void onFail(String errorCode, String errorMsg, String exception) {
					dismissProgressDialog();
					if ("1000".equals(errorCode)) {
						showLoginConflictDialog(errorMsg);
					} else {
						showShortToast("门店图片上传失败");
					}
				}
			});
		}
	}

	/**
	 * Works like uploadStorePics but for the display batch, and always ends by calling submitData
	 * once every display upload has succeeded.
	 */
	public void uploadDisplayPics() {
		if (TextUtils.isEmpty(picRandomNoDisplay)) {
			int i = (int) (Math.random() * (999 - 100 + 1)) + 100;
			picRandomNoDisplay = MapApplication.getInstance().getUserInfo().getLoginName() + "_" + PublicUtil.getInstance().showNowLongDateTime() + i;
		}
		countDisplay = 0;
		showProgressDialog("正在上传陈列照片...", false);
		for (int i = 0; i < mGetPicturesViewDisplay.getLocalPicList().size(); i++) {
			Parameter parameter = new Parameter(getApplicationContext());
			LinkedHashMap<String, String> data = new LinkedHashMap<>();
			final PicFile file = mGetPicturesViewDisplay.getLocalPicList().get(i);
			data.put("fileName", file.getPicName());
			data.put("fileRandomNo", picRandomNoDisplay);
			data.put("fileType", "20");
			data.put("type", "1");//图片时：参数值为1
			parameter.setData(data);
			FileLoader.uploadFileByAction("fileOperator_upload.do", parameter, file.getPicCompressedPath(), new NetworkCallBack() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String result) {
					countDisplay += 1;
					if (countDisplay == mGetPicturesViewDisplay.getLocalPicList().size()) {
						dismissProgressDialog();
						submitData();
					}
				}

				@Override
				public void onFail(String errorCode, String errorMsg, String exception) {
					dismissProgressDialog();
					if ("1000".equals(errorCode)) {
						showLoginConflictDialog(errorMsg);
					} else {
						showShortToast("陈列图片上传失败");
					}
				}
			});
		}
	}

	/**
	 * isShowProgress shows and hides a progress dialog around the request, and isShowDialog is
	 * passed to setDataList so the choice dialog opens after loading when a user tap triggered the
	 * call. A null parse returns without changes. Otherwise the contents of mShopTypeList are
	 * replaced in place, so initData must create mShopTypeList before this runs.
	 */
	private void loadShopType(final boolean isShowProgress, final boolean isShowDialog) {
		Parameter parameter = new Parameter(getApplicationContext());
		parameter.setData(new LinkedHashMap<String, String>());

		NetworkUtil.getInstance().post("mobileStore_queryStoreType.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
				if (isShowProgress){
					showProgressDialog("数据加载中...", false);
				}
			}

			@Override
			public void onSuccess(String result) {
				if (isShowProgress) {
					dismissProgressDialog();
				}
				Gson gson = new GsonBuilder().create();
				ShopTypeList list = gson.fromJson(result, ShopTypeList.class);
				if (list == null) {
					return;
				}
				mShopTypeList.getShopTypeList().clear();
				mShopTypeList.getShopTypeList().addAll(list.getShopTypeList());
				mViewShopType.setDataList(mShopTypeList.getShopTypeList(), isShowDialog);
			}

			@Override
			public void onFail(String errorCode, String errorMsg, String exception) {
				if (isShowProgress) {
					dismissProgressDialog();
				}
				if ("1000".equals(errorCode)) {
					showLoginConflictDialog(errorMsg);
				} else {
					showShortToast(errorMsg);
				}
			}
		});
	}

	/**
	 * Works like loadShopType for shop levels, filling mShopLevelList and the level choice view
	 * with the same flag handling.
	 */
	private void loadShopLevels(final boolean isShowProgress, final boolean isShowDialog) {
		Parameter parameter = new Parameter(getApplicationContext());
		parameter.setData(new LinkedHashMap<String, String>());

		NetworkUtil.getInstance().post("mobileStore_queryStoreLevel.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
				if (isShowProgress){
					showProgressDialog("数据加载中...", false);
				}
			}

			@Override
			public void onSuccess(String result) {
				if (isShowProgress) {
					dismissProgressDialog();
				}
				Gson gson = new GsonBuilder().create();
				ShopLevelList list = gson.fromJson(result, ShopLevelList.class);
				if (list == null) {
					return;
				}
				mShopLevelList.getShopLevelList().clear();
				mShopLevelList.getShopLevelList().addAll(list.getShopLevelList());
				mViewShopLevel.setDataList(mShopLevelList.getShopLevelList(), isShowDialog);
			}

			@Override
			public void onFail(String errorCode, String errorMsg, String exception) {
				if (isShowProgress) {
					dismissProgressDialog();
				}
				if ("1000".equals(errorCode)) {
					showLoginConflictDialog(errorMsg);
				} else {
					showShortToast(errorMsg);
				}
			}
		});
	}

	@Override
	public void loadAdapterData(View view) {
		switch (view.getId()) {
			case R.id.addNewShop_view_shopType:
				if (mShopTypeList.getShopTypeList().size() > 0) {
					mViewShopType.showChooseDialog();
				} else {
					loadShopType(true, true);
				}
				break;
			case R.id.addNewShop_view_shopLevel:
				if (mShopLevelList.getShopLevelList().size() > 0) {
					mViewShopLevel.showChooseDialog();
				} else {
					loadShopLevels(true, true);
				}
				break;
		}
	}

	/**
	 * Relies on the submit checks: shopLocation and both choices must be non-null. Deleted ids are
	 * joined with commas, e.g. ["p1","p2"] gives "p1,p2", and no deletions give "".
	 */
	private void submitData() {
		String deletePicId = "";
		if (deletePicIds != null) {
			for (int i = 0; i < deletePicIds.size(); i++) {
				if (i == 0) {
					deletePicId = deletePicIds.get(i);
				} else {
					deletePicId += "," + deletePicIds.get(i);
				}
			}
		}
		Parameter parameter = new Parameter(getApplicationContext());
		LinkedHashMap<String, String> data = new LinkedHashMap<>();
		data.put("id", shop.getId());
		data.put("storeName", mViewShopName.getValue());
		data.put("type", mViewShopType.getChoosedData().getCode());
		data.put("storeLevel", mViewShopLevel.getChoosedData().getCode());
		data.put("latitude", String.valueOf(shopLocation.getLatitude()));
		data.put("longitude", String.valueOf(shopLocation.getLongitude()));
		data.put("areaId", areaId);
		data.put("contactName", mViewShopContactor.getValue());
		data.put("contactPhone", mViewShopTel.getValue());
		data.put("address", shopLocation.getAddress());
		data.put("photoNo", TextUtils.isEmpty(picRandomNoStore) ? "" : picRandomNoStore);
		data.put("photoNoDisplay", TextUtils.isEmpty(picRandomNoDisplay) ? "" : picRandomNoDisplay);
		data.put("fileId", deletePicId);
		// status is passed straight through from the launching Intent extra.
		data.put("status", getIntent().getStringExtra("status"));
		StringBuilder sb = new StringBuilder();
		for (CorpContact contactor : choosedContacts) {
			sb.append(contactor.getId());
			sb.append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		data.put("cusRelativeId", sb.toString());
		data.put("cusRelativeName", mTVShopRelative.getText().toString().trim());
		parameter.setData(data);
		NetworkUtil.getInstance().post("mobileStore_saveStore.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
				showProgressDialog("正在提交内容...", false);
			}

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				showShortToast("门店修改成功！");
				// RESULT_OK tells the launching screen the save succeeded before this screen
				// closes.
				setResult(RESULT_OK);
				UpdateShopActivity.this.finish();
			}

			@Override
			public void onFail(String errorCode, String errorMsg, String exception) {
				dismissProgressDialog();
				if ("1000".equals(errorCode)) {
					showLoginConflictDialog(errorMsg);
				} else {
					showShortToast(errorMsg);
				}

			}
		});
	}


	@Override
	public void onDelete(String picId, boolean isNetPic) {
		if (deletePicIds == null) {
			deletePicIds = new ArrayList<String>();
		}
		deletePicIds.add(picId);
		System.out.println("删掉："+picId);
	}
}
