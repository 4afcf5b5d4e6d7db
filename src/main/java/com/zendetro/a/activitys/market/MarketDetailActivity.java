/*
 * Shows one market activity fetched by its id: a header with name, time span, person in charge and
 * status, plus three tabbed pages for follow-ups, details and materials. getData posts the id,
 * parses the reply into a MarketDetailBean and calls refreshUi, which fills the header, builds or
 * refreshes the pager and hands the bean to the details page. The person in charge can change the
 * status through a single-choice dialog (submitChangeData, then getData again) or open a popup
 * leading to summary, file upload and edit screens, whose results trigger reloads. changed records
 * any edit so that finish returns RESULT_OK.
 */
package com.zendetro.a.activitys.market;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.wqzs.R;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketDetailActivity extends BaseActivity {
    private TextView mDetailName;
    private TextView mDetailTime;
    private TextView mDetailFuzeren;
    private TextView mDetailStatus;
    private ImageView mIvModify;
    private RelativeLayout mTitleBar;
    private TabLayout mTabLayout;
    private View mDarkHover;
    private ViewPager mViewPager;
    private String activityId;

    /**
     * Cache of the three pager fragments by tab position, filled lazily by
     * DetailPageAdapter.getItem so the activity can call refresh on the details page (index 1) and
     * the materials page (index 2).
     */
    private Fragment[] fragmentList = new Fragment[]{
            null, null, null
    };

    private Dialog dialog;
    private DetailPageAdapter adapter;
    private DetailItem item;

    /**
     * Status choices shown in the dialog; each entry's position is its id minus one, which
     * showChooseDialog relies on to preselect the current status.
     */
    private List<MarketTypeBean> statusList;
    private MarketDetailBean marketDetailBean;
    private LinearLayout mLlstatusChange;
    private ImageView mIvRight;

    private List<SummaryItem> summaryItem;
    private List<String> titles;
    /**
     * Request codes for the screens started from the popup; they must differ from each other and
     * from REQ_MARKET_MODIFY because onActivityResult routes only on this value.
     */
    private int REQ_ADD_SUMMARIZE = 0x30;
    private int REQ_ADD_SUMMARIZE_MODIFY = 0x31;
    private int REQ_FILE_UPLOAD = 0x32;
    /**
     * Id of the status picked in the dialog, sent by submitChangeData.
     */
    private String activitiesStatus = "";
    /**
     * Set after a successful status change or edit; finish then reports RESULT_OK to the caller.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_market_detail);
    }

    @Override
    protected void initUI() {
        mTitleBar = (RelativeLayout) findViewById(R.id.title_tar);
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("市场活动详情");
        mDetailName = (TextView) findViewById(R.id.detail_name);
        mDetailTime = (TextView) findViewById(R.id.detail_time);
        mDetailFuzeren = (TextView) findViewById(R.id.detail_fuzeren);
        mDetailStatus = (TextView) findViewById(R.id.detail_status);
        mIvModify = (ImageView) findViewById(R.id.iv_modify);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mDarkHover = findViewById(R.id.darkHover);
        mLlstatusChange = (LinearLayout) findViewById(R.id.ll_status_change);
        mIvRight = (ImageView) findViewById(R.id.arrow_right);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // A limit of 3 with only three pages keeps every page alive, so the fragments cached in
        // fragmentList stay attached while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        // Tabs take their labels from the adapter's getPageTitle, which reads titles.
        mTabLayout.setupWithViewPager(mViewPager);
        titles = new ArrayList<>();
        titles.add("活动跟进");
        titles.add("详细信息");
        titles.add("活动资料");

        statusList = new ArrayList<>();
        statusList.add(new MarketTypeBean("1", "已计划"));
        statusList.add(new MarketTypeBean("2", "进行中"));
        statusList.add(new MarketTypeBean("3", "已完成"));
        statusList.add(new MarketTypeBean("4", "中止"));
    }

    @Override
    protected void initData() {
        // The id arrives as an intent extra and is reused by every request and passed to the
        // follow-up and materials fragments.
        activityId = getIntent().getStringExtra("activityId");
        getData();
    }

    /**
     * Loads the activity detail; runs at start and again after a successful status change or a
     * returning summary or edit screen. The progress dialog opened in onStart is dismissed on both
     * success and failure.
     */
    public void getData() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("activityId", activityId);
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileMarket_marketActivityDetail.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                marketDetailBean = gson.fromJson(result, MarketDetailBean.class);
                // Only the first entry is used, so the reply must hold at least one item.
                item = marketDetailBean.getItem().get(0);
                summaryItem = marketDetailBean.getSummaryItem();
                refreshUi();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取数据...", false);
            }

            @Override
            public void onFail(String code, String message, String allMessage) {
                dismissProgressDialog();
                // Code 1000 gets the login conflict dialog; every other failure shows the server
                // message as a toast.
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }
        });
    }

    /**
     * Fills the header from item and sets up or refreshes the pager; runs after each successful
     * load.
     */
    private void refreshUi() {
        mDetailName.setText(item.getName());
        // Each time string is cut to its first 16 characters and joined with "~", so both must be
        // at least that long.
        mDetailTime.setText(item.getStartTimeStr().substring(0, 16) + "~" + item.getEndTimeStr().substring(0, 16));
        mDetailFuzeren.setText(item.getChargeUserName());
        mDetailStatus.setText(item.getActivitiesStatusStr());
        // Only the person in charge (flag "1") sees the popup button, the arrow and the edit icon,
        // and only then are the status-change click listeners attached. INVISIBLE keeps the hidden
        // icons' layout space.
        if ("1".equals(item.getIsChargeUser())) {
            mIVTopRight2.setVisibility(View.VISIBLE);
            mIVTopRight2.setImageResource(R.drawable.icon_1);
            mIvRight.setVisibility(View.VISIBLE);
            mIvModify.setVisibility(View.VISIBLE);
            mLlstatusChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChooseDialog();
                }
            });
            mIvModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChooseDialog();
                }
            });
        } else {
            mIVTopRight2.setVisibility(View.GONE);
            mIvRight.setVisibility(View.INVISIBLE);
            mIvModify.setVisibility(View.INVISIBLE);
        }
        // The adapter is made once; later loads only notify it, so the cached fragments are reused
        // rather than recreated.
        if (adapter == null) {
            adapter = new DetailPageAdapter(getSupportFragmentManager(), titles);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        ((DetailInfoFragment)fragmentList[1]).refresh(marketDetailBean);
    }

    /**
     * Builds a fresh untitled dialog listing statusList each time it opens.
     */
    public void showChooseDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(this, R.layout.n_dialog_list, null);
        DialogSingleChoiceListAdapter adapter;
        dialog.setContentView(dialogView);
        ListView listView = (ListView) dialogView.findViewById(R.id.listDialog_lv_list);
        adapter = new DialogSingleChoiceListAdapter(this, statusList);
        listView.setAdapter(adapter);
        // Marks the current status by converting it to an int and subtracting one: status "3"
        // gives index 2, the "已完成" entry.
        if (item != null) {
            ((MarketTypeBean) adapter.getItem(NumberUtil.stringToInt(item.getActivitiesStatus()) - 1)).setChecked(true);
        }
        adapter.notifyDataSetChanged();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Single-choice list for the status dialog; rows cast items to MarketTypeBean to read their
     * checked flag, so data must hold MarketTypeBean items.
     */
    public class DialogSingleChoiceListAdapter extends BaseAdapter {
        private List<? extends Object> data;
        private LayoutInflater inflater;

        public DialogSingleChoiceListAdapter(Context context, List<? extends Object> data) {
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder stored as the view's tag, so findViewById
            // runs only for newly inflated rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_dialog2, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.itemDialogList_tv_text);
                holder.ivDuiHao = (ImageView) convertView.findViewById(R.id.iv_duihao);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The bean's toString supplies the label; the checked row is drawn in gray with its
            // tick shown, the others in dark gray with the tick hidden.
            holder.text.setText(data.get(position).toString());
            holder.text.setTextColor(((MarketTypeBean) data.get(position)).isChecked() ? getResources().getColor(R.color.gray) : getResources().getColor(R.color.gray_dark));
            ((ImageView) holder.ivDuiHao).setVisibility(((MarketTypeBean) data.get(position)).isChecked() ? View.VISIBLE : View.INVISIBLE);
            // Tapping the current status does nothing. Tapping another row clears every check in
            // statusList, closes the dialog and submits that row's id; the new check shows only
            // when the dialog is reopened after getData has reloaded.
            convertView.setOnClickListener(v -> {
                if (!((MarketTypeBean) data.get(position)).isChecked()) {
                    for (int i = 0; i < statusList.size(); i++) {
                        statusList.get(i).setChecked(false);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    activitiesStatus = ((MarketTypeBean) data.get(position)).getId();
                    submitChangeData();
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView ivDuiHao;
            TextView text;
        }

        ViewHolder holder;
    }

    /**
     * Serves the three tab pages; getItem runs only when the fragment manager lacks a page, and
     * each fragment it creates is also stored in fragmentList.
     */
    class DetailPageAdapter extends FragmentPagerAdapter {
        private List<String> titles;

        DetailPageAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragmentList[position];
            // Positions outside 0–2 return null; getCount keeps positions within titles, which has
            // three entries.
            if (fragment == null) {
                switch (position) {
                    case 0:
                        // The follow-up and materials pages load by activity id themselves, while
                        // the details page receives its data later through refresh.
                        fragment = DetailFollowFragment.newInstance(activityId);
                        fragmentList[position] = fragment;
                        break;
                    case 1:
                        fragment = DetailInfoFragment.newInstance();
                        fragmentList[position] = fragment;
                        break;
                    case 2:
                        fragment = DetailDataFragment.newInstance(activityId);
                        fragmentList[position] = fragment;
                        break;
                    default:
                        break;
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Posts the chosen status for this activity. On success it reloads everything via getData and
     * sets changed; failures are handled the same way as in getData.
     */
    private void submitChangeData() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("activityId", activityId);
        data.put("activitiesStatus", activitiesStatus);
        parameter.setData(data);
        NetworkUtil.getInstance().post("mobileMarket_updateActivitiesStatus.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                showShortToast("修改活动状态成功");
                getData();
                changed = true;
            }

            @Override
            public void onStart() {
                showProgressDialog("正在修改活动状态...", false);
            }

            @Override
            public void onFail(String code, String message, String allMessage) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(message);
                } else {
                    showShortToast(message);
                }
            }
        });
    }

    /**
     * The top-right icon is shown only to the person in charge and opens the actions popup.
     */
    @Override
    protected void onTopRight2Clicked() {
        showPopWindow();
    }

    private void showPopWindow() {
        // The dim overlay is shown now and hidden again by the dismiss listener set at the end.
        mDarkHover.setVisibility(View.VISIBLE);

        int screenWidth = com.luck.picture.lib.tools.ScreenUtils.getScreenWidth(this);
        int screenHeight = com.luck.picture.lib.tools.ScreenUtils.getScreenHeight(this);
        // Popup size is a fraction of the screen: on 1080 by 1920 pixels it is 432 by 422 (1920 ×
        // 0.22 = 422.4, truncated by the int cast).
        final PopupWindow window = new PopupWindow((int) (screenWidth * 0.4), (int) (screenHeight * 0.22));
        // A transparent background, together with outside-touchable and focusable, lets a tap
        // outside or the back key dismiss the popup.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        View pop_view = View.inflate(this, R.layout.pop_detail, null);
        LinearLayout ll_hdzj = (LinearLayout) pop_view.findViewById(R.id.ll_hdzj);
        LinearLayout ll_zlsc = (LinearLayout) pop_view.findViewById(R.id.ll_zlsc);
        LinearLayout ll_bj = (LinearLayout) pop_view.findViewById(R.id.ll_bj);

        window.setContentView(pop_view);
        ll_hdzj.setOnClickListener(v -> {
            window.dismiss();
            // Without an existing summary this opens the add screen; otherwise the first summary
            // goes to the modify screen. Both read item's id, so a load must have finished first.
            if (summaryItem == null || summaryItem.size() <= 0) {
                Intent intent = new Intent(MarketDetailActivity.this, SummarizeActivity.class);
                intent.putExtra("activityId", item.getId());
                startActivityForResult(intent, REQ_ADD_SUMMARIZE);
            } else {
                Intent intent = new Intent(MarketDetailActivity.this, SummarizeModifyActivity.class);
                intent.putExtra("summarizeItem", summaryItem.get(0));
                intent.putExtra("activityId", item.getId());
                startActivityForResult(intent, REQ_ADD_SUMMARIZE_MODIFY);
            }

        });
        // The upload screen's result refreshes only the materials page.
        ll_zlsc.setOnClickListener(v -> {
            window.dismiss();
            Intent intent = new Intent(MarketDetailActivity.this, MarketDataActivity.class);
            intent.putExtra("activityId", activityId);
            startActivityForResult(intent, REQ_FILE_UPLOAD);
        });
        ll_bj.setOnClickListener(v -> {
            window.dismiss();

            // Passes the whole detail item to the edit screen.
            Intent intent = new Intent(MarketDetailActivity.this, NewMarketModifyActivity.class);
            intent.putExtra("detailItem", item);
            intent.putExtra("activityId", item.getId());
            startActivityForResult(intent, REQ_MARKET_MODIFY);
        });


        // Anchored below the title bar and shifted right by 57% of the screen width, 615 pixels on
        // a 1080-wide screen.
        window.showAsDropDown(mTitleBar, (int) (0.57 * screenWidth), 0);
        window.setOnDismissListener(() -> mDarkHover.setVisibility(View.GONE));
    }

    /**
     * Request code for the edit screen.
     */
    private static final int REQ_MARKET_MODIFY = 96;
    /**
     * Only RESULT_OK returns act. Adding or modifying a summary reloads the page and a file upload
     * refreshes the materials fragment. An edit sets changed and either closes this screen, when
     * the returned data carries changeFuZeRen true, or reloads; that branch reads the returned
     * Intent, so the edit screen must send one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_ADD_SUMMARIZE && resultCode == RESULT_OK) {
            getData();
        }
        if (requestCode == REQ_ADD_SUMMARIZE_MODIFY && resultCode == RESULT_OK) {
            getData();
        }
        if (requestCode == REQ_FILE_UPLOAD && resultCode == RESULT_OK) {
            ((DetailDataFragment) fragmentList[2]).refresh();
        }
        if (requestCode == REQ_MARKET_MODIFY && resultCode == RESULT_OK) {
            changed = true;
            if (data.getBooleanExtra("changeFuZeRen", false)) {
                finish();
            } else {
                getData();
            }
        }
    }

    /**
     * Reports RESULT_OK to the caller only when something changed here; setResult must run before
     * super.finish for the result to be delivered.
     */
    @Override
    public void finish() {
        if (changed) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * When the request with code 2417 returns on API 23 and up, camera permission is checked and
     * requested again with code 2456 if still missing; no other request code is handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2417) {
            Log.e("=====", "进入文件权限回调");
            if (Build.VERSION.SDK_INT >= 23) {
                //检查拍照权限是否被授权 PackageManager.PERMISSION_GRANTED表示已授权
                int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    Log.e("====", "无拍照权限 " + checkCallPhonePermission);
                    ActivityCompat.requestPermissions(MarketDetailActivity.this, new String[]{Manifest.permission.CAMERA}, 2456);
                    return;
                } else {
                    Log.e("====", "有拍照权限 " + checkCallPhonePermission);
                }
            }
        }
    }
}
