/*
 * Shows a paged, pull-to-refresh list of goods of one type and lets the user tick goods into the
 * shared GoodContainer singleton. newInstance packs the arguments, onCreate reads them back, and
 * onActivityCreated builds the adapter and loads page 1. onRefresh, onLoadMore and setKeyword set
 * pageIndex and call loadGoodList, whose callback either replaces the list (page 1) or appends to
 * it. The adapter is handed this fragment, and onCheckedChanged treats each button's tag as an
 * index into the loaded goods. It updates GoodContainer and shows or hides the next button of the
 * host, which must be a GoodSelectActivity because of the casts.
 */
package com.zendetro.a.fragments.shopPatrol;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.shopPatrol.GoodSelectActivity;
import com.zendetro.a.adapters.shopPatrol.GoodSelectListAdapter;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.shopPatrol.Good;
import com.zendetro.a.beans.shopPatrol.GoodList;
import com.zendetro.a.beans.shopPatrol.GoodType;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.a.utils.shopPatrol.GoodContainer;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class GoodListFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView mListView;
    private GoodSelectListAdapter mAdapterGoodList;
    private GoodList mDataGoods;
    /**
     * Set in the request's onStart and cleared in both onSuccess and onFail; onRefresh and
     * onLoadMore check it so they start no request while one is running.
     */
    private boolean isLoading = false;//当前是否正在网络请求
    /**
     * 1-based page sent as pageNum: reset to 1 for a fresh list, raised before a load-more request
     * and lowered again if that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private GoodType goodType;
    private int shopPatrolOperateType;
    private String keyword, shopLevelId;
    private boolean isSingleChoice;

    /**
     * The Bundle keys written here must match the ones onCreate reads back.
     */
    public static GoodListFragment newInstance(GoodType goodType, String keyword, int shopPatrolOperateType, String shopLevelId, boolean isSingleChoice) {
        GoodListFragment f = new GoodListFragment();
        Bundle args = new Bundle();
        args.putSerializable("goodType", goodType);
        args.putString("keyword", keyword);
        args.putInt("operateType", shopPatrolOperateType);
        args.putString("shopLevelId", shopLevelId);
        args.putBoolean("singleChoice", isSingleChoice);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugUtil.LOG_E(TAG, "onCreate");
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        goodType = (GoodType) getArguments().getSerializable("goodType");
        keyword = getArguments().getString("keyword");
        shopPatrolOperateType = getArguments().getInt("operateType");
        shopLevelId = getArguments().getString("shopLevelId");
        isSingleChoice = getArguments().getBoolean("singleChoice");
    }

    /**
     * Acts only when the keyword really changes; equals is called on the stored keyword, so the
     * fragment must have been created with a non-null one. With isLoadData false the new keyword
     * is only stored and is used by the next load.
     */
    public void setKeyword(String keyword, boolean isLoadData, boolean showProgressDialog) {
        if (!this.keyword.equals(keyword)) {
            this.keyword = keyword;
            if (isLoadData) {
                pageIndex = 1;
                loadGoodList(showProgressDialog);
            }
        }
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugUtil.LOG_E(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.n_fragment_good_list, container, false);
        mListView = (XListView) v.findViewById(R.id.goodList_lv_goodList);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugUtil.LOG_E(TAG, "onActivityCreated");
        // The adapter holds this same GoodList, so later changes to its goods list appear after
        // notifyDataSetChanged.
        mDataGoods = new GoodList();
        mAdapterGoodList = new GoodSelectListAdapter(getActivity(), mDataGoods, shopPatrolOperateType, this);
        mListView.setAdapter(mAdapterGoodList);
        mListView.setOnItemClickListener(this);
        // Load-more stays off until the first response shows whether more pages exist.
        mListView.setPullLoadEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        loadGoodList(true);
    }

    /**
     * Does nothing before onActivityCreated, while the adapter is still null; after that it also
     * keeps the next button in step with the container.
     */
    public void myNotifyDatasetChanged() {
        if (mAdapterGoodList != null) {
            mAdapterGoodList.notifyDataSetChanged();
            if (GoodContainer.getInstance().getGoods().size() > 0) {
                ((GoodSelectActivity) getActivity()).setNextBtnVisible(View.VISIBLE);
            } else {
                ((GoodSelectActivity) getActivity()).setNextBtnVisible(View.GONE);
            }
        }
    }

    /**
     * No null check, so this may only be called after onActivityCreated.
     */
    public void updateListView() {
        mAdapterGoodList.notifyDataSetChanged();
    }

    private void loadGoodList(final boolean showProgressDialog) {
        Parameter parameter = new Parameter(getActivity().getApplicationContext());
        HashMap<String, String> data = new LinkedHashMap<>();
        data.put("pageNum", String.valueOf(pageIndex));
        data.put("pageSize", String.valueOf(pageSize));
        data.put("typeId", goodType.getId());
        data.put("level", shopLevelId);
        // A null or empty keyword is sent as an empty productName.
        data.put("productName", TextUtils.isEmpty(keyword) ? "" : keyword);
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileGoodsInfo_getProductInfos.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                isLoading = true;
                if (showProgressDialog) {
                    showProgressDialog("数据加载中...", false);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (showProgressDialog) {
                    dismissProgressDialog();
                }
                isLoading = false;
                // Both spinners are stopped because the callback cannot tell whether a refresh or
                // a load-more started the request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();
                Gson gson = new GsonBuilder().create();
                GoodList temp = gson.fromJson(result, GoodList.class);
                // If Gson yields null, for example for an empty body, the current list is left as
                // it is.
                if (temp == null) {
                    return;
                }
                // Page 1 replaces the list; later pages are appended to it.
                if (pageIndex == 1) {
                    mDataGoods.getGoods().clear();
                }
                mDataGoods.getGoods().addAll(temp.getGoods());
                mAdapterGoodList.notifyDataSetChanged();

                // Example with totalNum 45 and pageSize 20, if the adapter reports one row per
                // good: counts 20 and 40 keep load-more on, and 45 after page 3 turns it off.
                if (mAdapterGoodList.getCount() == temp.getTotalNum()) {
                    mListView.setPullLoadEnable(false);//让删除autoFoot界面，否则底部的autoFoot还在
                } else {
                    mListView.setPullLoadEnable(true);//让出现autoFoot界面
                }
            }

            @Override
            public void onFail(String failCode, String failDetail, String responseString) {
                if (showProgressDialog) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();

                // A failed later page steps pageIndex back so the next load-more asks for the same
                // page again; a failed first page empties the list.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mDataGoods.getGoods().clear();
                    mAdapterGoodList.notifyDataSetChanged();
                }

                // Fail code "1000" opens the login-conflict dialog; any other code shows the fail
                // detail as a toast.
                if ("1000".equals(failCode)) {
                    showLoginConflictDialog(failDetail);
                } else {
                    showShortToast(failDetail);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            pageIndex = 1;
            loadGoodList(false);
        } else {
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            pageIndex = pageIndex + 1;
            loadGoodList(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        // Position 0 is the list header, so goods start at position 1; in the check-stock
        // operation type clicks change nothing.
        if (position <= 0 || shopPatrolOperateType == AppConstants.SHOP_PATROL_OPERATE_TYPE_CHECK_STOCK) {
            return;
        }

        // Finds the row's box by its tag (position - 1, the goods index) and flips it, so the
        // selection change goes through the box's change listener.
        CheckBox tick = (CheckBox) convertView.findViewWithTag(position - 1);
        if (!tick.isChecked()) {
            tick.setChecked(true);
        } else {
            tick.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isSingleChoice) {
            // Index of this good's id in the container's id list, or -1 if it is absent; adding
            // only at -1 keeps duplicates out, and removal uses this index.
            int goodIdIndex = GoodContainer.getInstance().getGoodIds().indexOf(((Good) mDataGoods.getGoods().get((int) buttonView.getTag())).getId());
            if (isChecked) {
                if (goodIdIndex < 0) {
                    GoodContainer.getInstance().addGood((Good) mDataGoods.getGoods().get((int) buttonView.getTag()), shopPatrolOperateType);
                }
            } else {
                if (goodIdIndex >= 0) {
                    GoodContainer.getInstance().removeGood(goodIdIndex);
                }
            }
        } else {
            // Single choice: the container is cleared first so it holds at most one good, and the
            // list is redrawn so other rows lose their tick.
            GoodContainer.getInstance().clear();
            if (isChecked) {
                GoodContainer.getInstance().addGood((Good) mDataGoods.getGoods().get((int) buttonView.getTag()), shopPatrolOperateType);
            } else {
                GoodContainer.getInstance().clear();
            }
            mAdapterGoodList.notifyDataSetChanged();
        }

        // The next button is visible only while at least one good is selected.
        if (GoodContainer.getInstance().getGoods().size() > 0) {
            ((GoodSelectActivity) getActivity()).setNextBtnVisible(View.VISIBLE);
        } else {
            ((GoodSelectActivity) getActivity()).setNextBtnVisible(View.GONE);
        }
    }
}
