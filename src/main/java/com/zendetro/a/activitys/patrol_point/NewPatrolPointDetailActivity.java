/*
 * A detail screen for one patrol point. It reads the "id" extra, posts it for the point's details
 * and parses the reply into a NewPatrolPoint. refreshUi then fills the header, picture strip, edit
 * button and a two-tab pager. The pager's fragments are created on first request and cached in
 * fragmentList by position, so later refreshes reuse them. The info tab receives each new
 * NewPatrolPoint through refreshUI. A RESULT_OK return from either edit request code runs loadData
 * again, which redraws everything.
 */
package com.zendetro.a.activitys.patrol_point;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer.Utils;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.OneLinePicturesList;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新巡更点详情
 */
public class NewPatrolPointDetailActivity extends BaseActivity {

    private static final int ACTIVITY_MODE_EDIT_POINT = 2;

    private static final int REQUEST_CODE_EDIT_CUSINFO = 80;

    /**
     * 编辑P点
     */
    private static final int REQUEST_CODE_EDIT_POINT = 1540;

    /**
     * Besides REQUEST_CODE_EDIT_POINT, this is the other request code whose RESULT_OK return
     * reloads the detail.
     */
    private static final int REQ_EDIT_CUSTOMER = 0x71;

    private Context mContext;

    /**
     * Null until the first successful reply, and replaced on each reload.
     */
    private NewPatrolPoint patrolPoint;

    private String pointId;

    private OneLinePicturesList oneLinePicturesList;

    private RelativeLayout mRlPicList;

    private AppCompatTextView mTVCustomerName;

    private AppCompatTextView mCusTypeAndArea;

    private TextView mTvTopRight;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<String> titles;

    /**
     * Caches the info fragment (index 0) and the record fragment (index 1). DetailPageAdapter
     * fills it on first request, and refreshUi pushes new data into index 0.
     */
    private Fragment[] fragmentList = new Fragment[2];
    private DetailPageAdapter adapter;

    /**
     * Worked out again on every refreshUi from the point's current status.
     */
    private boolean canEdit;//是否可以编辑

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_patrol_point_detail);
        mContext = this;
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE); //设置左上角，返回按钮
        mTVTopTitle.setText("巡更点详情");

        // The view with id "number" serves as the top-right text button; it stays invisible until
        // refreshUi decides whether editing is allowed.
        mTvTopRight = (TextView) findViewById(R.id.number);

        mTvTopRight.setVisibility(View.INVISIBLE);//隐藏右上角文字

        oneLinePicturesList = (OneLinePicturesList) findViewById(R.id.newPatrolPointDetailActivity_pl_customer);

        mTVCustomerName = (AppCompatTextView) findViewById(R.id.newPatrolPointDetailActivity_tv_name);

        mCusTypeAndArea = (AppCompatTextView) findViewById(R.id.newPatrolPointDetailActivity_tv_subTitle);

        //---- tab
        titles = new ArrayList<>(2);
        titles.add("详细信息");
        titles.add("巡更记录");
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        //---- tab end

        mRlPicList = (RelativeLayout) findViewById(R.id.rl_piclist);
    }

    @Override
    protected void initData() {
        // The id placed in the extra by the list screen; loadData sends it as patrolPointId.
        pointId=getIntent().getStringExtra("id");
        loadData();
    }

    private void loadData(){
        Parameter params=new Parameter(this);
        Map<String,String> map=new HashMap<>();
        map.put("loginName",MapApplication.getInstance().getUserInfo().getLoginName());
        map.put("patrolPointId",pointId);
        params.setData(map);

        NetworkUtil.getInstance().post("mobilePatrolPoint_getPatrolPointDetail.do", params, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取数据...",false);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // If Gson yields null, for example for an empty body, the screen keeps what it
                // already shows.
                patrolPoint = gson.fromJson(result, NewPatrolPoint.class);
                if (patrolPoint != null) {
                    refreshUi();
                }
            }

            @Override
            public void onFail(String error_code, String error_message, String error_detail) {
                dismissProgressDialog();
                showShortToast(error_message);
            }
        });
    }

    private void refreshUi(){
        // Clears earlier pictures first so a reload after editing does not add them twice.
        oneLinePicturesList.reset();
        mTVCustomerName.setText(patrolPoint.getName());//巡更点名称
        // Builds the subtitle as "type | area"; a null part shows up as the text "null".
        mCusTypeAndArea.setText(patrolPoint.getPatrolTypeName() + " | " + patrolPoint.getAreaName());//巡更点类型与区域

        // A point that has not passed audit (waiting, or not passed) can still be edited by the
        // one who submitted it; the edit screen reloads this detail when it comes back.
        canEdit = !"1".equals(patrolPoint.getStatus());
        mTvTopRight.setText("编辑");
        mTvTopRight.setVisibility(canEdit ? View.VISIBLE : View.INVISIBLE);
        // Example: status "0" or "2" shows the button and sets this listener, while "1" hides it
        // and sets a null listener, so a listener from an earlier load is removed.
        mTvTopRight.setOnClickListener(canEdit ? v -> {
            Intent intent = new Intent(mContext, AddNewPatrolPointActivity.class);
            intent.putExtra("fromDetail", true);
            // The whole object goes as a Serializable extra, and the fromDetail flag is set
            // alongside it.
            intent.putExtra("patrolPoint", patrolPoint);
            startActivityForResult(intent, REQUEST_CODE_EDIT_POINT);
        } : null);

        //巡更点图片
        if (patrolPoint.getPhotoList() != null && patrolPoint.getPhotoList().size() > 0) {
            mRlPicList.setVisibility(View.VISIBLE);
            for (int i = 0; i < patrolPoint.getPhotoList().size(); i++) {
                PicFile picFile = new PicFile();
                // The type is set before the URL so the strip treats each entry as a network
                // image.
                picFile.setPicType(2);//图片为网络url
                picFile.setPicUrl(patrolPoint.getPhotoList().get(i).getPicUrl());
                oneLinePicturesList.addPictures(picFile, 80, 60, 12, 15);
            }
        } else {
            //没有图片,隐藏图片列表
            mRlPicList.setVisibility(View.GONE);
        }

        // A new adapter is built on each refresh, but getItem hands back fragments cached in
        // fragmentList, so existing tabs are reused.
        adapter = new DetailPageAdapter(getSupportFragmentManager(), titles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        //tab 标签设置
        mTabLayout.post(()->{
            try {
                Field mTabStrip = mTabLayout.getClass().getDeclaredField("mTabStrip");
                mTabStrip.setAccessible(true);
                LinearLayout mTabsLinearLayout = (LinearLayout) mTabStrip.get(mTabLayout);
                int dp10 = Utils.dip2px(mContext,10);
                for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                    View tabView = mTabsLinearLayout.getChildAt(i);
                    Field mTextView = tabView.getClass().getDeclaredField("mTextView");
                    mTextView.setAccessible(true);
                    TextView mTextView_obj = (TextView) mTextView.get(tabView);
                    tabView.setPadding(0, 0, 0, 0);
                    // 测量mTextView的宽度，使tab宽度与文字同宽
                    int width = mTextView_obj.getWidth();
                    // A width of 0 means the text has not been laid out yet. measure(0, 0) uses
                    // unspecified specs, so the measured width is the text's natural width.
                    if (width == 0) {
                        mTextView_obj.measure(0, 0);
                        width = mTextView_obj.getMeasuredWidth();
                    }
                    // 设置tab宽度及左右间距
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    // Each tab becomes exactly as wide as its text, plus 10dp on each side.
                    // Example: 56px of text at a density where dp10 is 20px takes 96px in all.
                    params.width = width;
                    params.leftMargin = dp10;
                    params.rightMargin = dp10;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });

        //刷新基本信息列表
        if (fragmentList[0] != null && fragmentList[0] instanceof PatrolPointDetailFragment) {
            ((PatrolPointDetailFragment) fragmentList[0]).refreshUI(patrolPoint);
        }
    }

    class DetailPageAdapter extends FragmentPagerAdapter {
        private List<String> titles;

        public DetailPageAdapter(FragmentManager fm) {
            super(fm);
        }

        public DetailPageAdapter(FragmentManager fm,List<String> titles) {
            super(fm);
            this.titles=titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the fragment only the first time each position is asked for; a position
            // other than 0 or 1 would return null.
            Fragment fragment = fragmentList[position];
            if (fragment == null) {
                switch (position){
                    case 0:
                        fragment = new PatrolPointDetailFragment();
                        fragmentList[position]=fragment;
                        break;
                    case 1:
                        // The record tab is built once from pointId and is not among the fragments
                        // refreshUi updates.
                        fragment=PatrolPointRecordFragment.newInstance(pointId);
                        fragmentList[position]=fragment;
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

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed whenever the adapter is
            // notified.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either edit request code reloads the detail from the server only when it returns
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT_POINT) {
            loadData();
        }
        if (resultCode == RESULT_OK && requestCode == REQ_EDIT_CUSTOMER) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
