/*
 * Shows and submits the goods gathered for one shop-patrol report: orders, sales volume, returns,
 * stock or shelf life. The list content and running total live in the shared GoodContainer
 * singleton, which the list adapter edits and reports back on through onAmountChanged. On submit,
 * each report type asks for confirmation, builds its own JSON-style map from the container's goods
 * and posts it to its endpoint. Orders, sales and returns then save good prices to the local
 * database in SavePriceTask before going back to ShopMainActivity. Stock and shelf life go back
 * straight away.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.shopPatrol.GoodOperateListAdapter;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.shopPatrol.Good;
import com.zendetro.a.beans.shopPatrol.Shop;
import com.zendetro.a.database.DBManager;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.shopPatrol.GoodContainer;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the adapter's amount listener, so every quantity or price change in a row ends up in
 * onAmountChanged.
 */
public class GoodOperateActivity extends BaseActivity implements GoodOperateListAdapter.OnAmountChangedListener
{
	private ListView mListView;
	private TextView mTVAmount;
	private CustomTextFieldView mViewDescription;
	private Button mBtnSubmit;

	/**
	 * Created only when the intent data is valid, so it stays null when initData finishes the
	 * activity early.
	 */
	private GoodOperateListAdapter mAdapter;
	/**
	 * Report type from the "operateType" extra, defaulting to -1; it picks the label, the submit
	 * endpoint and the payload layout.
	 */
	private int shopPatrolOperateType;
	/**
	 * Shop being reported on; its id and area id go into every payload, and it is handed back to
	 * ShopMainActivity after a successful submit.
	 */
	private Shop shop;

	@Override protected void setContentView()
	{
		setContentView(R.layout.n_activity_good_operate);
	}

	@Override protected void initUI()
	{
		mListView = findViewById(R.id.goodOperate_lv_goodList);

		mTVAmount = findViewById(R.id.goodOperate_tv_amount);

		mViewDescription = findViewById(R.id.goodOperate_view_description);
		// Hidden by default and shown only for the return report, where its text becomes the
		// "reason" field.
		mViewDescription.setVisibility(View.GONE);

		mBtnSubmit = findViewById(R.id.goodOperate_btn_submit);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override protected void initData()
	{
		String title = getIntent().getStringExtra("activityTitle");

		mTVTopTitle.setText(title);
		mIVTopLeft.setVisibility(View.VISIBLE);

		// A missing extra gives -1, and any value of zero or less counts as invalid, as does a
		// missing shop.
		shopPatrolOperateType = getIntent().getIntExtra("operateType", -1);
		shop = (Shop)getIntent().getSerializableExtra("shop");
		// Both checks must pass before the adapter is built; otherwise the else branch toasts and
		// finishes without touching the list.
		if(!(shopPatrolOperateType <= 0 || shop == null))
		{
			switch(shopPatrolOperateType)
			{
			case AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT:
				// The label is the prefix, the container total and the suffix joined together, so
				// a total of 12.5 shows as prefix + "12.5" + suffix.
				mTVAmount.setText("订单总额:"+ GoodContainer.getInstance().getAmount() +"元");
				break;
			case AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT:
				mTVAmount.setText("销售总额:"+ GoodContainer.getInstance().getAmount() +"元");
				break;
			case AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT:
				mTVAmount.setText("退货总额:"+ GoodContainer.getInstance().getAmount() +"元");

				mViewDescription.setVisibility(View.VISIBLE);
				// The field's settings (flags, a 255-character limit and a title) are set before
				// any input, so verify() on submit checks against them.
				mViewDescription.updateViewSettings(true, true, true);
				mViewDescription.setMaxCount(255);
				mViewDescription.setTitle("退货原因");
				break;
			case AppConstants.SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT:
			// Stock and shelf-life reports carry no money total, so the amount label is hidden and
			// onAmountChanged leaves it alone.
			case AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT:
				mTVAmount.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			// Passing this as the listener ties adapter edits to onAmountChanged.
			mAdapter = new GoodOperateListAdapter(this, shopPatrolOperateType, this);
			mListView.setAdapter(mAdapter);
		}
		else
		{
			showShortToast("数据有误");
			finish();
		}
	}

	/**
	 * Called by the adapter after the goods change; it redraws the total the same way initData
	 * does and only lets the user submit when at least one good is in the container.
	 */
	@Override public void onAmountChanged()
	{
		switch(shopPatrolOperateType)
		{
		case AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT:
			mTVAmount.setText("订单总额:"+ GoodContainer.getInstance().getAmount() +"元");
			break;
		case AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT:
			mTVAmount.setText("销售总额:"+ GoodContainer.getInstance().getAmount() +"元");
			break;
		case AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT:
			mTVAmount.setText("退货总额:"+ GoodContainer.getInstance().getAmount() +"元");
			break;
		default:
			break;
		}

		if(GoodContainer.getInstance().getGoods().size() > 0)
		{
			mBtnSubmit.setVisibility(View.VISIBLE);
		}
		else
		{
			mBtnSubmit.setVisibility(View.GONE);
		}
	}

	@Override public void onClick(View v)
	{
		// The base class handles its own views, such as the top bar, before the submit button
		// check.
		super.onClick(v);

		if(v.getId() == R.id.goodOperate_btn_submit)
		{
			switch(shopPatrolOperateType)
			{
			case AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT:
				showChooseDialog("提示", "确定提交当前订单数据?", "取消", "提交", true, true, null, new DialogBtnClickedListener() {
					@Override public void onClick(Button button)
					{
						submitOrders();
					}
				});
				break;
			case AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT:
				showChooseDialog("提示", "确定提交当前销量数据?", "取消", "提交", true, true, null, new DialogBtnClickedListener() {
					@Override public void onClick(Button button)
					{
						submitSalesVolume();
					}
				});
				break;
			case AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT:
				// For returns, the reason field must pass its own verify() before the confirm
				// dialog opens; if it fails, nothing else happens.
				if(!mViewDescription.verify())
				{
					return;
				}
				showChooseDialog("提示", "确定提交当前退货数据?", "取消", "提交", true, true, null, new DialogBtnClickedListener() {
					@Override public void onClick(Button button)
					{
						submitCancelOrders();
					}
				});
				break;
			case AppConstants.SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT:
				showChooseDialog("提示", "确定提交当前库存数据?", "取消", "提交", true, true, null, new DialogBtnClickedListener() {
					@Override public void onClick(Button button)
					{
						submitStock();
					}
				});
				break;
			case AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT:
				// A null result lets the confirm dialog open; any other value is a product id,
				// which goes into the toast asking for that product's production date.
				String productId = GoodContainer.getInstance().isAllShelfLifeAvailable();
				if(productId == null)
				{
					showChooseDialog("提示", "确定提交当前大日期数据?", "取消", "提交", true, true, null, new DialogBtnClickedListener() {
						@Override public void onClick(Button button)
						{
							submitShelfLife();
						}
					});
				}
				else
				{
					showShortToast("请选择"+ productId +"的生产日期");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts an order report: store and area ids, the container total and quantity, and one item
	 * per good holding id, quantity, stored price and line amount, all as strings.
	 */
	public void submitOrders()
	{
		Parameter params = new Parameter(getApplicationContext());
		// LinkedHashMap keeps the top-level keys in the order they are put.
		HashMap<String, Object> data = new LinkedHashMap<>();
		data.put("storeId", shop.getId());
		data.put("areaId", shop.getAreaId());
		data.put("orderAmount", String.valueOf(GoodContainer.getInstance().getAmount()));
		data.put("ordertNum", String.valueOf(GoodContainer.getInstance().getAllQuantity()));
		List<Map<String, String>> items = new ArrayList<>();
		for(Good good: GoodContainer.getInstance().getGoods())
		{
			Map<String, String> item = new HashMap<>();
			item.put("productId", good.getId());
			item.put("goodsNum", String.valueOf(good.getQuantity()));
			item.put("shipmentPrice", String.valueOf(good.getMemoryPrice()));
			item.put("productAmount", String.valueOf(good.getAmount()));
			items.add(item);
		}
		data.put("item", items);
		params.setData(data);

		NetworkUtil.getInstance().post("mobileStoreDataManage_saveOrderInfo.do", params, new NetworkCallBack() {
			@Override public void onSuccess(String data)
			{
				dismissProgressDialog();
				showShortToast("订单提交成功");

				// The price save and the return to ShopMainActivity happen only after the server
				// accepts the submit; a failure leaves the user here with the goods unchanged.
				new SavePriceTask().execute();
			}

			@Override public void onStart()
			{
				showProgressDialog("正在提交订单...", false);
			}

			@Override public void onFail(String errorCode, String message, String data)
			{
				dismissProgressDialog();

				// Error code "1000" gets its own dialog; every other failure just shows the server
				// message.
				if("1000".equals(errorCode))
				{
					showLoginConflictDialog(message);
				}
				else
				{
					showShortToast(message);
				}
			}
		});
	}

	/**
	 * Same payload layout as submitOrders, but the totals go under sale keys and the post goes to
	 * the sales endpoint; success also runs SavePriceTask.
	 */
	public void submitSalesVolume()
	{
		Parameter params = new Parameter(getApplicationContext());
		HashMap<String, Object> data = new LinkedHashMap<>();
		data.put("storeId", shop.getId());
		data.put("areaId", shop.getAreaId());
		data.put("saleAmount", String.valueOf(GoodContainer.getInstance().getAmount()));
		data.put("saleNum", String.valueOf(GoodContainer.getInstance().getAllQuantity()));
		List<Map<String, String>> items = new ArrayList<>();
		for(Good good: GoodContainer.getInstance().getGoods())
		{
			Map<String, String> item = new HashMap<>();
			item.put("productId", good.getId());
			item.put("goodsNum", String.valueOf(good.getQuantity()));
			item.put("shipmentPrice", String.valueOf(good.getMemoryPrice()));
			item.put("productAmount", String.valueOf(good.getAmount()));
			items.add(item);
		}
		data.put("item", items);
		params.setData(data);

		NetworkUtil.getInstance().post("mobileStoreDataManage_saveSaleInfo.do", params, new NetworkCallBack() {
			@Override public void onSuccess(String data)
			{
				dismissProgressDialog();
				showShortToast("销量信息提交成功");

				new SavePriceTask().execute();
			}

			@Override public void onStart()
			{
				showProgressDialog("正在提交销量信息...", false);
			}

			@Override public void onFail(String errorCode, String message, String data)
			{
				dismissProgressDialog();

				if("1000".equals(errorCode))
				{
					showLoginConflictDialog(message);
				}
				else
				{
					showShortToast(message);
				}
			}
		});
	}

	/**
	 * Same as submitOrders plus the "reason" text from the description field, which the click
	 * handler has already checked with verify().
	 */
	public void submitCancelOrders()
	{
		Parameter params = new Parameter(getApplicationContext());
		HashMap<String, Object> data = new LinkedHashMap<>();
		data.put("storeId", shop.getId());
		data.put("areaId", shop.getAreaId());
		data.put("cancelAmount", String.valueOf(GoodContainer.getInstance().getAmount()));
		data.put("cancelNum", String.valueOf(GoodContainer.getInstance().getAllQuantity()));
		data.put("reason", mViewDescription.getValue());
		List<Map<String, String>> items = new ArrayList<>();
		for(Good good: GoodContainer.getInstance().getGoods())
		{
			Map<String, String> item = new HashMap<>();
			item.put("productId", good.getId());
			item.put("goodsNum", String.valueOf(good.getQuantity()));
			item.put("shipmentPrice", String.valueOf(good.getMemoryPrice()));
			item.put("productAmount", String.valueOf(good.getAmount()));
			items.add(item);
		}
		data.put("item", items);
		params.setData(data);

		NetworkUtil.getInstance().post("mobileStoreDataManage_saveCancelInfo.do", params, new NetworkCallBack() {
			@Override public void onSuccess(String data)
			{
				dismissProgressDialog();
				showShortToast("退货信息提交成功");

				new SavePriceTask().execute();
			}

			@Override public void onStart()
			{
				showProgressDialog("正在提交退货信息...", false);
			}

			@Override public void onFail(String errorCode, String message, String data)
			{
				dismissProgressDialog();

				if("1000".equals(errorCode))
				{
					showLoginConflictDialog(message);
				}
				else
				{
					showShortToast(message);
				}
			}
		});
	}

	/**
	 * Posts stock counts: there are no header totals, and store and area ids are copied into every
	 * item next to the product id and quantity. Success goes back to ShopMainActivity without
	 * saving prices.
	 */
	public void submitStock()
	{
		Parameter params = new Parameter(getApplicationContext());
		HashMap<String, Object> data = new LinkedHashMap<>();
		List<Map<String, String>> items = new ArrayList<>();
		for(Good good: GoodContainer.getInstance().getGoods())
		{
			Map<String, String> item = new HashMap<>();
			item.put("storeId", shop.getId());
			item.put("areaId", shop.getAreaId());
			item.put("productId", good.getId());
			item.put("goodsNum", String.valueOf(good.getQuantity()));
			items.add(item);
		}
		data.put("item", items);
		params.setData(data);

		NetworkUtil.getInstance().post("mobileStoreDataManage_saveReserveInfo.do", params, new NetworkCallBack() {
			@Override public void onSuccess(String data)
			{
				dismissProgressDialog();
				showShortToast("库存信息提交成功");

				Intent intent = new Intent(GoodOperateActivity.this, ShopMainActivity.class);
				intent.putExtra("shop", shop);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			@Override public void onStart()
			{
				showProgressDialog("正在提交库存信息...", false);
			}

			@Override public void onFail(String errorCode, String message, String data)
			{
				dismissProgressDialog();

				if("1000".equals(errorCode))
				{
					showLoginConflictDialog(message);
				}
				else
				{
					showShortToast(message);
				}
			}
		});
	}

	/**
	 * Like submitStock, but each item also carries the good's production date as a string under
	 * "overdueDate".
	 */
	public void submitShelfLife()
	{
		Parameter params = new Parameter(getApplicationContext());
		HashMap<String, Object> data = new LinkedHashMap<>();
		List<Map<String, String>> items = new ArrayList<>();
		for(Good good: GoodContainer.getInstance().getGoods())
		{
			Map<String, String> item = new HashMap<>();
			item.put("storeId", shop.getId());
			item.put("areaId", shop.getAreaId());
			item.put("productId", good.getId());
			item.put("goodsNum", String.valueOf(good.getQuantity()));
			// String.valueOf turns whatever getProductionDate returns into text, so a null date
			// becomes the text "null".
			item.put("overdueDate", String.valueOf(good.getProductionDate()));
			items.add(item);
		}
		data.put("item", items);
		params.setData(data);

		NetworkUtil.getInstance().post("mobileStoreDataManage_saveOverdueInfo.do", params, new NetworkCallBack() {
			@Override public void onSuccess(String data)
			{
				dismissProgressDialog();
				showShortToast("大日期信息提交成功");

				Intent intent = new Intent(GoodOperateActivity.this, ShopMainActivity.class);
				intent.putExtra("shop", shop);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			@Override public void onStart()
			{
				showProgressDialog("正在提交大日期信息...", false);
			}

			@Override public void onFail(String errorCode, String message, String data)
			{
				dismissProgressDialog();

				if("1000".equals(errorCode))
				{
					showLoginConflictDialog(message);
				}
				else
				{
					showShortToast(message);
				}
			}
		});
	}

	/**
	 * Runs after a successful order, sales or return submit: it shows a progress dialog, saves the
	 * submitted goods' prices off the UI thread, then returns to the shop screen.
	 */
	public class SavePriceTask extends AsyncTask<Void, Void, Void>
	{
		@Override protected void onPreExecute()
		{
			showProgressDialog("正在更新信息...", false);
		}

		@Override protected void onPostExecute(Void aVoid)
		{
			dismissProgressDialog();

			// FLAG_ACTIVITY_CLEAR_TOP brings an existing ShopMainActivity in the task back to the
			// front and closes the activities above it, this one included.
			Intent intent = new Intent(GoodOperateActivity.this, ShopMainActivity.class);
			intent.putExtra("shop", shop);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		@Override protected Void doInBackground(Void... params)
		{
			DBManager dbManager = DBManager.getInstance();
			// The database is opened and closed around the single save, so every run of this task
			// pairs its own open with its own close.
			dbManager.openDB();
			// The prices are saved under the logged-in user's name and the report type, which is
			// read again from the intent with the same -1 default as initData.
			dbManager.saveGoodPrices(MapApplication.getInstance().getUserInfo().getLoginName(), GoodContainer.getInstance().getGoods(),
									 getIntent().getIntExtra("operateType", -1));
			dbManager.closeDB();
			return null;
		}
	}

	/**
	 * Both the top-bar back button and the system back key end here, so the caller gets RESULT_OK
	 * even when nothing was submitted.
	 */
	private void back()
	{
		setResult(RESULT_OK);
		finish();
	}

	@Override protected void onTopBackClicked()
	{
		back();
	}

	@Override public void onBackPressed()
	{
		back();
	}
}
