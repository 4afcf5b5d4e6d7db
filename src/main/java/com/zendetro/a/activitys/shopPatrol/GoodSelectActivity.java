/*
 * Lets the user pick goods for a shop-patrol operation. It fetches goods types from the server
 * into the left-hand list and shows one GoodListFragment per type in a shared container; it can
 * also find a single good from a scanned barcode. Picked goods are held in the GoodContainer
 * singleton, which the barcode dialog, onActivityResult and the next-step button all read or
 * write, and which onDestroy clears. The next-step button either opens GoodOperateActivity for the
 * chosen goods or, when a "from" extra was given, returns the goods to the caller as the activity
 * result. initData must run before any fragment change, since it builds the adapter, the fragment
 * map and the shop.
 */
package com.zendetro.a.activitys.shopPatrol;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.common.CodeScanActivity;
import com.zendetro.a.adapters.shopPatrol.GoodTypeListAdapter;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.shopPatrol.Good;
import com.zendetro.a.beans.shopPatrol.GoodList;
import com.zendetro.a.beans.shopPatrol.GoodType;
import com.zendetro.a.beans.shopPatrol.GoodTypeList;
import com.zendetro.a.beans.shopPatrol.Shop;
import com.zendetro.a.fragments.shopPatrol.GoodListFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.shopPatrol.GoodContainer;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registered as the listener for type-list item clicks and for the search field's editor action;
 * clicks on the scan icon and the next button arrive through the overridden onClick.
 */
public class GoodSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private EditText mETSearch;
    private ListView mLVGoodType;
    private Button mBtnNextStep;
    /**
     * The fragment now shown in the container. It is null until the first changeFragment call,
     * which is how that call knows to add a fragment without hiding one.
     */
    private GoodListFragment currentFragment;
    private GoodTypeList mDataGoodTypes;
    private GoodTypeListAdapter mAdapterGoodTypeList;
    /**
     * Caches one fragment per goods-type id, so switching back to a type shows the existing
     * fragment instead of building a new one. The same key lets barcode confirms and deletions
     * refresh the right list.
     */
    private HashMap<String, GoodListFragment> fragmentsMap;
    /**
     * Operate type from the "operateType" extra, or -1 when absent. It picks the dialog rows and
     * the top-right destination, and it is passed to each fragment and to GoodContainer.addGood.
     */
    private int shopPatrolOperateType;
    private String activityTitle;
    /**
     * A non-empty value puts the screen in picker mode: the selection is cleared on each type
     * switch, and next step returns the goods to the caller instead of opening
     * GoodOperateActivity.
     */
    private String from;
    private Shop shop;
    private ImageView mIVScanBarCode;

    /**
     * Distinct request codes let onActivityResult tell the operate screen's result apart from the
     * scanner's.
     */
    private static final int REQUEST_CODE_GOOD_OPERATE = 0x22;
    private static final int REQUEST_CODE_SCAN_BARCODE = 0x23;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_good_select);
    }

    @Override
    protected void initUI() {
        mETSearch = (EditText) findViewById(R.id.goodSelect_et_search);
        mETSearch.setOnEditorActionListener(this);
        mIVScanBarCode = (ImageView) findViewById(R.id.goodSelect_iv_scanBarCode);
        mIVScanBarCode.setOnClickListener(this);
        mLVGoodType = (ListView) findViewById(R.id.goodSelect_lv_goodTypeList);
        mBtnNextStep = (Button) findViewById(R.id.goodSelect_btn_nextStep);
        mBtnNextStep.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A start without a positive operate type is still accepted when "from" is non-empty; the
        // screen closes only when both are missing.
        from = this.getIntent().getStringExtra("from");
        shopPatrolOperateType = this.getIntent().getIntExtra("operateType", -1);
        shop = (Shop) this.getIntent().getSerializableExtra("shop");
        if (shopPatrolOperateType <= 0 && TextUtils.isEmpty(from)) {
            showShortToast("数据有误");
            this.finish();
            return;
        }
        // A blank Shop is used when none is passed, so the later getLevelId calls for fragments
        // and barcode lookups do not hit null.
        if (shop == null) {
            shop = new Shop();
        }
        activityTitle = this.getIntent().getStringExtra("activityTitle");
        mTVTopTitle.setText(activityTitle);
        mIVTopLeft.setVisibility(View.VISIBLE);
        // The top-right entry is shown for every operate type except CHECK_STOCK;
        // onTopRight2Clicked routes it by type.
        if (shopPatrolOperateType != AppConstants.SHOP_PATROL_OPERATE_TYPE_CHECK_STOCK) {
            mIVTopRight2.setVisibility(View.VISIBLE);
        }
        // The next-step button stays hidden until setNextBtnVisible makes it visible, as the
        // barcode dialog does after a confirm.
        mBtnNextStep.setVisibility(View.GONE);
        mDataGoodTypes = new GoodTypeList();
        mAdapterGoodTypeList = new GoodTypeListAdapter(this, mDataGoodTypes);
        mLVGoodType.setAdapter(mAdapterGoodTypeList);
        mLVGoodType.setOnItemClickListener(this);
        fragmentsMap = new HashMap<>();
        loadGoodTypes();
    }

    /**
     * Posts the login name and appends the returned types to the list the adapter already holds,
     * so the adapter sees them without being rebuilt. On a non-empty result the first type is
     * selected and its fragment is shown. It is called once, from initData; a second call would
     * append the same types again.
     */
    private void loadGoodTypes() {
        Parameter parameter = new Parameter(getApplicationContext());
        HashMap map = new LinkedHashMap<>();
        map.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobileGoodsInfo_getGoodsType.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                GoodTypeList tempList = new GsonBuilder().create().fromJson(response, GoodTypeList.class);
                // A null parse result leaves the type list empty, and no fragment is shown.
                if (tempList == null) {
                    return;
                }
                mDataGoodTypes.getGoodTypes().addAll(tempList.getGoodTypes());

                if (mDataGoodTypes.getGoodTypes().size() > 0) {
                    mAdapterGoodTypeList.setSelectedPosition(0);
                    mAdapterGoodTypeList.notifyDataSetChanged();
                    changeFragment(0);
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取商品类型...", false);
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String httpErrorMsg) {
                dismissProgressDialog();
                // Error code "1000" goes to the login-conflict dialog; any other failure shows
                // errorMsg as a toast.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }

    /**
     * Shows the fragment for the type at position, keyed by that type's id. New fragments get the
     * untrimmed search text, the operate type, the shop level and whether "from" is set. Example:
     * with types A and B, the load adds A; tapping B hides A and adds a new B; tapping A again
     * hides B, shows the cached A and re-applies the current keyword with setKeyword.
     */
    public void changeFragment(int position) {
        String tag = mDataGoodTypes.getGoodTypes().get(position).getId();
        GoodListFragment fragment = fragmentsMap.get(tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (currentFragment == null) {
            fragment = GoodListFragment.newInstance(mDataGoodTypes.getGoodTypes().get(position), mETSearch.getText().toString(),
                    shopPatrolOperateType, shop.getLevelId(), !TextUtils.isEmpty(from));
            ft.add(R.id.goodSelect_lv_goodListFragment, fragment);
            fragmentsMap.put(tag, fragment);
        } else if (fragment == null) {
            fragment = GoodListFragment.newInstance(mDataGoodTypes.getGoodTypes().get(position), mETSearch.getText().toString(),
                    shopPatrolOperateType, shop.getLevelId(), !TextUtils.isEmpty(from));
            ft.hide(currentFragment);
            ft.add(R.id.goodSelect_lv_goodListFragment, fragment);
            fragmentsMap.put(tag, fragment);
        } else {
            ft.hide(currentFragment);
            ft.show(fragment);
            fragment.setKeyword(mETSearch.getText().toString(), true, true);
        }
        ft.commit();
        // previousFragment separates a real type switch from a tap on the type already shown. On
        // the first call it is null, so picker mode also clears the selection on the first load.
        GoodListFragment previousFragment = currentFragment;
        currentFragment = fragment;

        // from 不为空时，清空已选商品并刷新所有商品列表
        if (!TextUtils.isEmpty(from) && previousFragment != fragment) {
            GoodContainer.getInstance().clear();
            for (Map.Entry<String, GoodListFragment> entry : fragmentsMap.entrySet()) {
                entry.getValue().myNotifyDatasetChanged();
            }
        }
    }

    /**
     * After GoodOperateActivity returns OK, only the types whose goods were deleted there are
     * refreshed. That list is then emptied so those types are not refreshed again next time. The
     * button is hidden when nothing is left selected; otherwise its visibility is left as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GOOD_OPERATE && resultCode == RESULT_OK) {
            // 刷新有商品被删除的类型对应的列表
            for (int i = 0; i < GoodContainer.getInstance().getDeleteTypes().size(); i++) {
                GoodListFragment fragment = fragmentsMap.get(GoodContainer.getInstance().getDeleteTypes().get(i));
                if (fragment != null) {
                    fragment.updateListView();
                }
            }
            GoodContainer.getInstance().getDeleteTypes().clear();
            // 已选商品为空时隐藏下一步按钮
            if (GoodContainer.getInstance().getGoods().size() == 0) {
                mBtnNextStep.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_CODE_SCAN_BARCODE && resultCode == RESULT_OK) {
            // The scanner's result arrives under "codeResult"; an empty code starts no lookup.
            String barcode = data.getStringExtra("codeResult");
            if (!TextUtils.isEmpty(barcode)) {
                getGoodByBarCode(barcode);
            }
        }
    }

    /**
     * Looks up goods by barcode at the shop's level and shows only the first match in a dialog. An
     * empty result shows a toast, and a null parse does nothing.
     */
    public void getGoodByBarCode(final String barcode) {
        Parameter parameter = new Parameter(getApplicationContext());
        HashMap map = new LinkedHashMap<>();
        map.put("barcode", barcode);
        map.put("level", shop.getLevelId());
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobileGoodsInfo_getProductInfos.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                GoodList tempList = new GsonBuilder().create().fromJson(response, GoodList.class);
                if (tempList == null) {
                    return;
                }
                if (tempList.getGoods().size() > 0) {
                    showBarcodeResultDialog(tempList.getGoods().get(0));
                } else {
                    showShortToast("暂无该商品信息");
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("数据加载中...", false);
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String httpErrorMsg) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }

    /**
     * Builds a dialog for one good, with rows that depend on the operate type. The order, sales,
     * cancel-order and stock types show the price and ask for confirmation. Shelf-life hides both
     * price and stock. CHECK_STOCK shows only stock and a single dismiss button. Any other type
     * keeps the layout's default views. Stock is the stock value joined directly to the unit, so a
     * stock of 30 with unit "box" shows "30box".
     */
    private void showBarcodeResultDialog(final Good good) {
        Dialog dialog = new Dialog(GoodSelectActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.n_dialog_good_by_barcode);
        ((TextView) dialog.findViewById(R.id.dialogGoodByBarcode_tv_title)).setText("商品信息");
        ((TextView) dialog.findViewById(R.id.dialogGoodByBarcode_tv_goodName)).setText(good.getName());
        ((TextView) dialog.findViewById(R.id.dialogGoodByBarcode_tv_spec)).setText(good.getSpec());
        TextView priceTitle = dialog.findViewById(R.id.dialogGoodByBarcode_tv_priceTitle);
        TextView price = dialog.findViewById(R.id.dialogGoodByBarcode_tv_price);
        TextView stockTitle = dialog.findViewById(R.id.dialogGoodByBarcode_tv_stockTitle);
        TextView stock = dialog.findViewById(R.id.dialogGoodByBarcode_tv_stock);
        TextView prompt = dialog.findViewById(R.id.dialogGoodByBarcode_tv_prompt);
        Button btnCancel = dialog.findViewById(R.id.dialogGoodByBarcode_btn_cancel);
        Button btnConfirm = dialog.findViewById(R.id.dialogGoodByBarcode_btn_confirm);
        switch (shopPatrolOperateType) {
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT:
                price.setText(good.getOutPrice() + " 元");
                stock.setText(good.getStock() + good.getUnit());
                prompt.setText("是否加入订单?");
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT:
                price.setText(good.getOutPrice() + " 元");
                stockTitle.setVisibility(View.GONE);
                stock.setVisibility(View.GONE);
                prompt.setText("是否上报销量?");
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT:
                price.setText(good.getOutPrice() + " 元");
                stockTitle.setVisibility(View.GONE);
                stock.setVisibility(View.GONE);
                prompt.setText("是否取消商品订单?");
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT:
                price.setText(good.getOutPrice() + " 元");
                stockTitle.setVisibility(View.GONE);
                stock.setVisibility(View.GONE);
                prompt.setText("是否上报库存?");
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT:
                priceTitle.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
                stockTitle.setVisibility(View.GONE);
                stock.setVisibility(View.GONE);
                prompt.setText("是否上报大日期?");
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_CHECK_STOCK:
                priceTitle.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
                prompt.setVisibility(View.GONE);
                stock.setText(good.getStock() + good.getUnit());
                btnCancel.setText("知道了");
                btnConfirm.setVisibility(View.GONE);
                break;
        }
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        // Confirming stores the good in GoodContainer with the operate type and refreshes the
        // fragment for the good's typeId, which matches the type-id keys in fragmentsMap. It then
        // sets the next button's visibility from the container size.
        btnConfirm.setOnClickListener(v -> {
            GoodContainer.getInstance().addGood(good, shopPatrolOperateType);
            GoodListFragment fragment = fragmentsMap.get(good.getTypeId());
            if (fragment != null) {
                fragment.updateListView();
            }
            if (GoodContainer.getInstance().getGoods().size() > 0) {
                setNextBtnVisible(View.VISIBLE);
            } else {
                setNextBtnVisible(View.GONE);
            }
            dialog.dismiss();
        });
        // Tapping outside closes the dialog as Cancel does, without adding the good.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Marks the tapped type as selected in the adapter before switching fragments. Tapping the
     * type already shown still goes through changeFragment, which re-applies the keyword to the
     * cached fragment.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mLVGoodType.setSelection(position);
        mAdapterGoodTypeList.setSelectedPosition(position);
        mAdapterGoodTypeList.notifyDataSetChanged();
        changeFragment(position);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // With goods selected, normal mode opens GoodOperateActivity with the same extras and
            // waits for its result, while picker mode returns the container's list under "goods"
            // and closes. With nothing selected, only a toast is shown.
            case R.id.goodSelect_btn_nextStep:
                if (GoodContainer.getInstance().getGoods().size() > 0) {
                    if (TextUtils.isEmpty(from)) {
                        Intent in = new Intent(GoodSelectActivity.this, GoodOperateActivity.class);
                        in.putExtra("operateType", shopPatrolOperateType);
                        in.putExtra("shop", shop);
                        in.putExtra("activityTitle", activityTitle);
                        startActivityForResult(in, REQUEST_CODE_GOOD_OPERATE);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goods", (Serializable) GoodContainer.getInstance().getGoods());
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    showShortToast("请选择商品");
                }
                break;
            case R.id.goodSelect_iv_scanBarCode:
                Intent intent = new Intent(GoodSelectActivity.this, CodeScanActivity.class);
                intent.putExtra("scanType", 3);
                startActivityForResult(intent, REQUEST_CODE_SCAN_BARCODE);
                break;
        }
    }

    /**
     * Order and cancel-order types open OrderListStatusActivity, stock and shelf-life types open
     * GoodListActivity, and any other type opens OrderListActivity. Each receives the shop and the
     * operate type.
     */
    @Override
    protected void onTopRight2Clicked() {
        Intent intent = new Intent();
        switch (shopPatrolOperateType) {
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT:
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT:
                intent.setClass(GoodSelectActivity.this, OrderListStatusActivity.class);
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT:
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT:
                intent.setClass(GoodSelectActivity.this, GoodListActivity.class);
                break;
            default:
                intent.setClass(GoodSelectActivity.this, OrderListActivity.class);
                break;
        }
        intent.putExtra("shop", shop);
        intent.putExtra("operateType", shopPatrolOperateType);
        startActivity(intent);
    }

    /**
     * Reacts only to the keyboard's search action, returning true so it is consumed; other actions
     * return false. A blank query shows a toast. Otherwise the trimmed text goes to the fragment
     * on screen, and the soft keyboard is toggled with HIDE_NOT_ALWAYS.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(mETSearch.getText().toString().trim())) {
                showShortToast("请输入搜索内容");
            } else {
                if (currentFragment != null) {
                    currentFragment.setKeyword(mETSearch.getText().toString().trim(), true, true);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return true;
        }
        return false;
    }

    /**
     * Clearing the shared GoodContainer here keeps this screen's selections from carrying over to
     * the next use of the container.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoodContainer.getInstance().clear();
    }

    /**
     * Public setter for the next-step button's visibility; the barcode dialog calls it after a
     * confirm.
     */
    public void setNextBtnVisible(int visibility) {
        mBtnNextStep.setVisibility(visibility);
    }

}
