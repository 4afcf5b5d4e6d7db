/*
 * Shows a two-page shop list in a ViewPager, nearby shops on page 0 and patrol-plan shops on page
 * 1, with a right-side drawer that filters the visible page by shop type, shop level and area.
 * initData builds the three filter lists on empty models and starts all three loads without a
 * progress dialog. Each successful load sets a ready flag, and a filter tab click or the drawer
 * opening retries any list that is not ready yet, this time with a dialog. Picked type and level
 * codes live in lists shared with their adapters, while the picked area lives in the area adapter.
 * The confirm button joins these into strings for the visible page's fragment, and switching pages
 * clears the pickers and refills them from that page's stored filter.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.ShopListFragmentsAdatper;
import com.zendetro.a.adapters.shopPatrol.ShopAreaAdapter;
import com.zendetro.a.adapters.shopPatrol.ShopLevelSelectAdapter;
import com.zendetro.a.adapters.shopPatrol.ShopTypeSelectAdapter;
import com.zendetro.a.beans.shopPatrol.ShopArea;
import com.zendetro.a.beans.shopPatrol.ShopAreaList;
import com.zendetro.a.beans.shopPatrol.ShopLevelList;
import com.zendetro.a.beans.shopPatrol.ShopTypeList;
import com.zendetro.a.fragments.shopPatrol.NearbyShopListFragment;
import com.zendetro.a.fragments.shopPatrol.PatrolPlanShopListFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the listener for several sources: the type and level row checkboxes (handed to
 * those adapters), the area expand icon, the drawer, and item clicks on all three filter lists.
 */
public class PatrolShopMainlListActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, ShopAreaAdapter.ShopAreaExpandIconClickListener,
		DrawerLayout.DrawerListener, AdapterView.OnItemClickListener {
	public static final int LIST_TYPE_NEARBY=1;
	public static final int LIST_TYPE_PLAN=2;
	/*页面索引*/
	public static final int LOCATION_NEAR=0;
	/**
	 * LOCATION_NEAR and LOCATION_PLAN match the page indexes 0 and 1 that initData gives the two
	 * fragments, and onPageSelected compares against them.
	 */
	public static final int LOCATION_PLAN=1;

	private DrawerLayout mDrawerLayout;
	private TextView mTVTabNearby;
	private TextView mTVTabPlan;
	private TextView mTVTabIndicatorNearby;
	private TextView mTVTabIndicatorPlan;

	private TextView mtvTabType;
	private TextView mtvTabLevel;
	private TextView mtvTabArea;
	private ListView mListViewType;
	private ListView mListViewLevel;
	private ListView mListViewArea;

	private Button mbtFilterSubmit;

	private String mActivityTitle;
	/**
	 * Flattened rows of the area tree that the area adapter shows. The adapter holds this same
	 * list object, so it is cleared and refilled, never replaced.
	 */
	private List<ShopArea> mAreas;
	private ShopTypeList mShopTypeList;
	private ShopLevelList mShopLevelList;
	/**
	 * Top-level area tree as fetched from the server; mAreas is rebuilt from it.
	 */
	private ShopAreaList mShopAreaList;
	private ShopTypeSelectAdapter mAdapterShopType;
	private ShopLevelSelectAdapter mAdapterShopLevel;
	private ShopAreaAdapter mAdapterShopArea;
	/**
	 * A flag turns true only after a response parses to a non-null model. While it is false,
	 * clicking that filter tab or opening the drawer on it loads again.
	 */
	private boolean isShopTypeReady=false;
	private boolean isShopLevelReady=false;
	private boolean isShopAreaReady=false;

	/**
	 * Codes of the picked shop types, shared as the same list object with the type adapter;
	 * onCheckedChanged keeps at most one code here.
	 */
	private List<String> choosedShopTypes;
	private List<String> choosedShopLevels;

	public static final int INDEX_TYPE = 0;
	public static final int INDEX_LEVEL = 1;
	private ShopListFragmentsAdatper mAdatperFragment;
	private ViewPager mViewPager;
	private NearbyShopListFragment nearbyShopListFragment;
	private PatrolPlanShopListFragment patrolPlanShopListFragment;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_patrol_shop_main_list);
	}

	@Override
	protected void initUI() {
		mTVTabNearby=(TextView) findViewById(R.id.patrolShopMainList_tv_tabNearby);
		mTVTabNearby.setOnClickListener(this);
		mTVTabPlan=(TextView) findViewById(R.id.patrolShopMainList_tv_tabPlan);
		mTVTabPlan.setOnClickListener(this);
		mTVTabIndicatorNearby=(TextView) findViewById(R.id.patrolShopMainList_tv_tabIndicatorNearby);
		mTVTabIndicatorPlan=(TextView) findViewById(R.id.patrolShopMainList_tv_tabIndicatorPlan);

		mtvTabType=(TextView) findViewById(R.id.patrolShopMainList_tv_cusTypeTab);
		mtvTabLevel=(TextView) findViewById(R.id.patrolShopMainList_tv_cusLevelTab);
		mtvTabArea=(TextView) findViewById(R.id.patrolShopMainList_tv_cusAreaTab);
		mDrawerLayout=(DrawerLayout) findViewById(R.id.patrolShopMainList_drawerLayout);
		mbtFilterSubmit=(Button) findViewById(R.id.patrolShopMainList_btn_searchConfirm);

		mListViewType=(ListView) findViewById(R.id.patrolShopMainList_lv_shopTypeList);
		mListViewLevel=(ListView) findViewById(R.id.patrolShopMainList_lv_shopLevelList);
		mListViewArea=(ListView) findViewById(R.id.patrolShopMainList_lv_shopAreaList);
	}

	@Override
	protected void initData() {
		// The title comes from the "activityTitle" intent extra and falls back to the default text
		// when it is absent or empty.
		mActivityTitle=getIntent().getStringExtra("activityTitle");
		if(TextUtils.isEmpty(mActivityTitle)){
			mActivityTitle="巡店";
		}
		mTVTopTitle.setText(mActivityTitle);
		mIVTopLeft.setVisibility(View.VISIBLE);
		// The second top-right icon toggles the filter drawer through onTopRight2Clicked.
		mIVTopRight2.setVisibility(View.VISIBLE);
		mIVTopRight2.setImageResource(R.drawable.screening);

		mTVTabNearby.setSelected(true);
		mTVTabPlan.setSelected(false);
		mTVTabIndicatorNearby.setVisibility(View.VISIBLE);
		mTVTabIndicatorPlan.setVisibility(View.INVISIBLE);

		choosedShopTypes=new ArrayList<String>();
		mShopTypeList=new ShopTypeList();
		// The adapter gets the same choosedShopTypes list and this activity as its checkbox
		// listener, so picks made in onCheckedChanged show after notifyDataSetChanged.
		mAdapterShopType=new ShopTypeSelectAdapter(PatrolShopMainlListActivity.this, mShopTypeList, PatrolShopMainlListActivity.this,choosedShopTypes);
		mListViewType.setAdapter(mAdapterShopType);
		mListViewType.setVisibility(View.VISIBLE);
		mListViewType.setOnItemClickListener(this);

		choosedShopLevels=new ArrayList<String>();
		mShopLevelList=new ShopLevelList();
		mAdapterShopLevel=new ShopLevelSelectAdapter(this, mShopLevelList, this,choosedShopLevels);
		mListViewLevel.setAdapter(mAdapterShopLevel);
		mListViewLevel.setOnItemClickListener(this);

		mShopAreaList=new ShopAreaList();
		mAreas=new ArrayList<ShopArea>();
		// The area adapter is given the flattened mAreas, not the tree in mShopAreaList.
		mAdapterShopArea=new ShopAreaAdapter(this,mAreas,this);
		mListViewArea.setAdapter(mAdapterShopArea);
		mListViewArea.setOnItemClickListener(this);

		mbtFilterSubmit.setOnClickListener(this);
		mtvTabType.setOnClickListener(this);
		mtvTabLevel.setOnClickListener(this);
		mtvTabArea.setOnClickListener(this);
		mDrawerLayout.setDrawerListener(this);

		// The order in this list must match the page indexes 0 and 1 that onClick, the confirm
		// branch and onPageSelected rely on.
		nearbyShopListFragment=new NearbyShopListFragment();
		patrolPlanShopListFragment=new PatrolPlanShopListFragment();
		List<Fragment> fragments=new ArrayList<Fragment>(2);
		fragments.add(0, nearbyShopListFragment);
		fragments.add(1, patrolPlanShopListFragment);
		mAdatperFragment=new ShopListFragmentsAdatper(getSupportFragmentManager(), fragments);
		mViewPager=(ViewPager) findViewById(R.id.patrolShopMainList_viewPager);
		mViewPager.setAdapter(mAdatperFragment);
		mViewPager.setCurrentItem(0);
		// The page listener resets the filter pickers on every page change and restores that
		// page's saved filter.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The type list is the filter tab shown first, and its label is highlighted to match.
		mListViewType.setVisibility(View.VISIBLE);
		mtvTabType.setTextColor(getResources().getColor(R.color.blue_sky_dark));

		// Startup loads show no dialog. If one fails, its ready flag stays false, so a later tab
		// click or drawer opening retries it with a dialog.
		loadShopType(false);
		loadShopLevels(false);
		loadCustomerAreas(false);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles the click first, then the ids below are checked.
		super.onClick(v);
		switch (v.getId()) {
		// Tapping a tab moves the pager. A real page change also fires onPageSelected, which
		// repeats this styling and resets the filter pickers.
		case R.id.patrolShopMainList_tv_tabNearby:
			mTVTabNearby.setSelected(true);
			mTVTabPlan.setSelected(false);
			mTVTabIndicatorNearby.setVisibility(View.VISIBLE);
			mTVTabIndicatorPlan.setVisibility(View.INVISIBLE);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.patrolShopMainList_tv_tabPlan:
			mTVTabPlan.setSelected(true);
			mTVTabNearby.setSelected(false);
			mTVTabIndicatorPlan.setVisibility(View.VISIBLE);
			mTVTabIndicatorNearby.setVisibility(View.INVISIBLE);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.patrolShopMainList_tv_cusTypeTab:
			// Only acts when the type list is hidden, so tapping the active tab does nothing.
			// Switching hides the other two lists and recolors their labels.
			if(mListViewType.getVisibility()!=View.VISIBLE){
				mListViewType.setVisibility(View.VISIBLE);
				mtvTabType.setTextColor(getResources().getColor(R.color.blue_sky_dark));
				mListViewLevel.setVisibility(View.GONE);
				mtvTabLevel.setTextColor(getResources().getColor(R.color.gray_dark));
				mListViewArea.setVisibility(View.GONE);
				mtvTabArea.setTextColor(getResources().getColor(R.color.gray_dark));
				if(!isShopTypeReady){
					loadShopType(true);
				}
			}
			break;
		case R.id.patrolShopMainList_tv_cusLevelTab:
			if(mListViewLevel.getVisibility()!=View.VISIBLE){
				mListViewArea.setVisibility(View.GONE);
				mtvTabArea.setTextColor(getResources().getColor(R.color.gray_dark));
				mListViewType.setVisibility(View.GONE);
				mtvTabType.setTextColor(getResources().getColor(R.color.gray_dark));
				mListViewLevel.setVisibility(View.VISIBLE);
				mtvTabLevel.setTextColor(getResources().getColor(R.color.blue_sky_dark));
				if(!isShopLevelReady){
					loadShopLevels(true);
				}
			}
			break;
		case R.id.patrolShopMainList_tv_cusAreaTab:
			if(mListViewArea.getVisibility()!=View.VISIBLE){
				mListViewType.setVisibility(View.GONE);
				mtvTabType.setTextColor(getResources().getColor(R.color.gray_dark));
				mListViewLevel.setVisibility(View.GONE);
				mtvTabLevel.setTextColor(getResources().getColor(R.color.gray_dark));
				mListViewArea.setVisibility(View.VISIBLE);
				mtvTabArea.setTextColor(getResources().getColor(R.color.blue_sky_dark));
				if(!isShopAreaReady){
					loadCustomerAreas(true);
				}
			}
			break;
		case R.id.patrolShopMainList_btn_searchConfirm:
			// The drawer closes first, then the picks are read and sent to the visible page.
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			String typeCodes="";
			String levelCodes="";
			String areaId="";
			// areaId stays "" when no area is selected or the selected area has an empty id.
			if(mAdapterShopArea.getSelected()!=null){
				if(TextUtils.isEmpty(mAdapterShopArea.getSelected().getAreaId())){
					areaId="";
				}
				else{
					areaId=mAdapterShopArea.getSelected().getAreaId();
				}
			}
			// With picks ["A","B"] typeCodes becomes "A,B", and with no picks it stays "".
			typeCodes = getChoosedIds(choosedShopTypes);
			levelCodes = getChoosedIds(choosedShopLevels);

			/*按当前页面筛选*/
			if(mViewPager.getCurrentItem()==0){
				((NearbyShopListFragment)mAdatperFragment.getItem(0)).setFilter(typeCodes, levelCodes, areaId);
				((NearbyShopListFragment)mAdatperFragment.getItem(0)).loadData(true);
			}else if(mViewPager.getCurrentItem()==1){
				((PatrolPlanShopListFragment)mAdatperFragment.getItem(1)).setFilter(typeCodes, levelCodes, areaId);
				((PatrolPlanShopListFragment)mAdatperFragment.getItem(1)).loadData(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Joins the values with commas and returns "" for an empty list. Trace ["01","03"]: typeCodes
	 * becomes "01", then "01,03". The emptiness check is on the result, so ["", "x"] gives "x".
	 */
	public String getChoosedIds(List<String> choosedValues){
		String typeCodes="";
		for(String code:choosedValues){
			if(TextUtils.isEmpty(typeCodes)){
				typeCodes=code;
			}
			else{
				typeCodes+=","+code;
			}
		}
		return typeCodes;
	}

	/**
	 * Restores picker state from a fragment filter map with keys "type", "level" and "area". A key
	 * that is missing or empty leaves that picker as it is; onPageSelected clears all pickers
	 * before calling this.
	 */
	public void setFilterViews(HashMap<String, String> filter){
		if(!TextUtils.isEmpty(filter.get("type"))){
			String[] typeIds=filter.get("type").split(",");
			for(int i=0;i<typeIds.length;i++){
				choosedShopTypes.clear();
				choosedShopTypes.add(typeIds[i]);
			}
			mAdapterShopType.notifyDataSetChanged();
		}

		if(!TextUtils.isEmpty(filter.get("level"))){
			String[] lvlIds=filter.get("level").split(",");
			for(int i=0;i<lvlIds.length;i++){
				choosedShopLevels.clear();
				choosedShopLevels.add(lvlIds[i]);
			}
			mAdapterShopLevel.notifyDataSetChanged();
		}

		if(!TextUtils.isEmpty(filter.get("area"))){
			// The area value from the map is looked up by id in the displayed area list. The position
			// found is passed to changeSelected, which gets -1 when nothing matches.
			int index=-1;
			for(int i=0;i<mAreas.size();i++){
				if(filter.get("area").equals(mAreas.get(i).getAreaId())){
					index=i;
					break;
				}
			}
			mAdapterShopArea.changeSelected(index);
		}
	}

	@Override
	protected void onTopRight2Clicked() {
		// The same icon opens the right drawer when closed and closes it when open.
		if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}else{
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * 请求数据,来源[mobileStore_queryStoreType.do]<br>
	 * 客户类型
	 *
	 */
	private void loadShopType(final boolean isShowProgress) {
		// The request body is an empty map, so only what Parameter adds itself is sent.
		Parameter parameter=new Parameter(getApplicationContext());
		parameter.setData(new LinkedHashMap<String, String>());
		NetworkUtil.getInstance().post("mobileStore_queryStoreType.do",
				parameter,
				new NetworkCallBack() {
					@Override
					public void onStart() {
						if(isShowProgress)
							showProgressDialog("数据加载中...", false);
					}

					@Override
					public void onSuccess(String result) {
						if(isShowProgress){
							dismissProgressDialog();
						}
						// A null parse returns early. The dialog is already dismissed, the ready
						// flag stays false, and the old rows remain.
						ShopTypeList model = new GsonBuilder().create().fromJson(result, ShopTypeList.class);
						if(model==null)
							return;
						isShopTypeReady=true;
						// Contents are swapped inside the existing list because the adapter holds
						// mShopTypeList, not the parsed model.
						mShopTypeList.getShopTypeList().clear();
						mShopTypeList.getShopTypeList().addAll(model.getShopTypeList());
						mAdapterShopType.notifyDataSetChanged();
						System.out.println("visible="+mListViewType.getVisibility());
					}

					@Override
					public void onFail(String error_no, String error_msg, String url) {
						if(isShowProgress){
							dismissProgressDialog();
						}
						// Error code "1000" opens the login conflict dialog, and any other failure
						// shows its message as a toast. All three loaders use this rule.
						if("1000".equals(error_no)){
							showLoginConflictDialog(error_msg);
						} else{
							showShortToast(error_msg);
						}
					}

				});
	}

	/**
	 * 请求数据,来源[mobileStore_queryStoreLevel.do]<br>
	 * 客户级别
	 *
	 */
	private void loadShopLevels(final boolean isShowProgress) {
		Parameter parameter=new Parameter(getApplicationContext());
		parameter.setData(new LinkedHashMap<String, String>());
		NetworkUtil.getInstance().post("mobileStore_queryStoreLevel.do",
				parameter,
				new NetworkCallBack() {
					@Override
					public void onStart() {
						if(isShowProgress)
							showProgressDialog("数据加载中...", false);
					}

					@Override
					public void onSuccess(String result) {
						if(isShowProgress){
							dismissProgressDialog();
						}
						// Same flow as loadShopType: dismiss the dialog, skip a null parse, then
						// swap rows inside the list the level adapter holds.
						ShopLevelList model = new GsonBuilder().create().fromJson(result, ShopLevelList.class);
						if(model==null)
							return;
						isShopLevelReady=true;
						mShopLevelList.getShopLevelList().clear();
						mShopLevelList.getShopLevelList().addAll(model.getShopLevelList());
						mAdapterShopLevel.notifyDataSetChanged();
					}

					@Override
					public void onFail(String error_no, String error_msg, String url) {
						if(isShowProgress){
							dismissProgressDialog();
						}
						if("1000".equals(error_no)){
							showLoginConflictDialog(error_msg);
						} else{
							showShortToast(error_msg);
						}
					}

				});
	}

	private void loadCustomerAreas(final boolean showProgress){
		Parameter parameter=new Parameter(getApplicationContext());
		Map<String,String> data=new LinkedHashMap<String,String>();
		// Unlike the type and level requests, the area request sends the current user's loginName
		// taken from the application's user info.
		data.put("loginName",MapApplication.getInstance().getUserInfo().getLoginName());
		parameter.setData(data);
		NetworkUtil.getInstance().post("mobileStore_queryArea.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
				if(showProgress)
					showProgressDialog("正在获取区域信息...", false);
			}
			@Override
			public void onSuccess(String result) {
				if(showProgress)
					dismissProgressDialog();
				ShopAreaList arrResult=new Gson().fromJson(result, ShopAreaList.class);
				if(arrResult==null)
					return;
				isShopAreaReady=true;
				mShopAreaList.getShopAreas().clear();
				mShopAreaList.getShopAreas().addAll(arrResult.getShopAreas());
				// The flattened rows are rebuilt from the new tree before the adapter is told to
				// redraw.
				createAreaAdapterData();
				mAdapterShopArea.notifyDataSetChanged();
			}

			@Override
			public void onFail(String error_no, String error_msg,
							   String urlPath) {
				if(showProgress)
					dismissProgressDialog();
				if("1000".equals(error_no)){
					showLoginConflictDialog(error_msg);
				} else{
					showShortToast(error_msg);
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are routed by which filter list they came from.
		switch (parent.getId()) {
		case R.id.patrolShopMainList_lv_shopTypeList:
			// Tapping a row flips its checkbox. That fires onCheckedChanged through the listener
			// given to the adapter, which updates the picked codes.
			CheckBox cbType=(CheckBox) view.findViewById(R.id.itemShopType_cb);
			if(cbType.isChecked()){
				cbType.setChecked(false);
			}else{
				cbType.setChecked(true);
			}
			break;
		case R.id.patrolShopMainList_lv_shopLevelList:
			CheckBox cbLevel=(CheckBox) view.findViewById(R.id.itemShopLevel_cb);
			if(cbLevel.isChecked()){
				cbLevel.setChecked(false);
			}else{
				cbLevel.setChecked(true);
			}
			break;
		case R.id.patrolShopMainList_lv_shopAreaList:
			// Area picking goes through the adapter's single selection by row position.
			mAdapterShopArea.changeSelected(position);
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds mAreas as a depth-first, parent-before-children walk of the tree. Example: A with
	 * children A1 and A2 and expand 0, then B, gives rows A, A1, A2, B; with A's expand set to 1
	 * the rows are A, B.
	 */
	public void createAreaAdapterData(){
		this.mAreas.clear();
		for(ShopArea area:mShopAreaList.getShopAreas()){
			iterateArea(area);
		}
	}

	public void iterateArea(ShopArea area){
		this.mAreas.add(area);
		if(area.hasChild()){
			// Children are listed only when expand is 0; any other value hides the whole subtree.
			if(area.getExpand()==0) {
				for (ShopArea ar : area.getChildren()) {
					iterateArea(ar);
				}
			}
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// Opening the drawer retries only the list whose tab is visible and has not loaded yet.
		if(mListViewType.getVisibility()==View.VISIBLE&&!isShopTypeReady){
			loadShopType(true);
		}
		if(mListViewLevel.getVisibility()==View.VISIBLE&&!isShopLevelReady){
			loadShopLevels(true);
		}
		if(mListViewArea.getVisibility()==View.VISIBLE&&!isShopAreaReady){
			loadCustomerAreas(true);
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button's tag holds its row position and is unboxed here as an Integer.
		int position=(Integer) buttonView.getTag();
		// The visible list decides which pick list changes. It is cleared before adding, so each
		// list holds at most one code: checking row 2 leaves only row 2's code, and unchecking
		// leaves the list empty.
		if(mListViewType.getVisibility()==View.VISIBLE){
			choosedShopTypes.clear();
			if(isChecked){
				choosedShopTypes.add(mShopTypeList.getShopTypeList().get(position).getCode());
			}
			mAdapterShopType.notifyDataSetChanged();
		}
		else if(mListViewLevel.getVisibility()==View.VISIBLE){
			choosedShopLevels.clear();
			if(isChecked){
				choosedShopLevels.add(mShopLevelList.getShopLevelList().get(position).getCode());
			}
			mAdapterShopLevel.notifyDataSetChanged();
		}
	}

	@Override
	public void onCusAreaExpandIconClick(ShopArea cusArea) {
		// Flips expand between 0 and 1, and any other value becomes 0. The rows are then
		// reflattened so children appear or vanish.
		if(cusArea.getExpand()==0){
			cusArea.setExpand(1);
		}
		else{
			cusArea.setExpand(0);
		}
		createAreaAdapterData();
		mAdapterShopArea.notifyDataSetChanged();
	}

	/**
	 * Empties both pick lists and clears the area selection by passing -1 to changeSelected.
	 */
	public void clearFilter(){
		choosedShopTypes.clear();
		mAdapterShopType.notifyDataSetChanged();
		choosedShopLevels.clear();
		mAdapterShopLevel.notifyDataSetChanged();
		mAdapterShopArea.changeSelected(-1);
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageSelected(int which) {
			choosedShopLevels.clear();
			choosedShopTypes.clear();
			mAdapterShopLevel.notifyDataSetChanged();
			mAdapterShopType.notifyDataSetChanged();
			mAdapterShopArea.changeSelected(-1);
			if(which==LOCATION_NEAR){
				mTVTabNearby.setSelected(true);
				mTVTabPlan.setSelected(false);
				mTVTabIndicatorNearby.setVisibility(View.VISIBLE);
				mTVTabIndicatorPlan.setVisibility(View.INVISIBLE);
				HashMap<String,String> filter=((NearbyShopListFragment)mAdatperFragment.getItem(0)).getFilter();
				setFilterViews(filter);
			}else if(which==LOCATION_PLAN){
				mTVTabPlan.setSelected(true);
				mTVTabNearby.setSelected(false);
				mTVTabIndicatorPlan.setVisibility(View.VISIBLE);
				mTVTabIndicatorNearby.setVisibility(View.INVISIBLE);
				HashMap<String,String> filter=((PatrolPlanShopListFragment)mAdatperFragment.getItem(1)).getFilter();
				setFilterViews(filter);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

}
