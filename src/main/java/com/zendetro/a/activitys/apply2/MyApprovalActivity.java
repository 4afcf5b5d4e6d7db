/*
 * Shows two tabs, "待我审批" and "我已审批", each backed by its own fragment in a ViewPager linked to a
 * TabLayout. The filter icon opens ApplyFilterActivity with a from tag and request code chosen by
 * the selected tab. onActivityResult writes the chosen type and status into public static fields,
 * sets stop to true, and asks the matching fragment to reload. Being static, these fields outlive
 * this instance, so initUI resets them each time the screen is built.
 */
package com.zendetro.a.activitys.apply2;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class MyApprovalActivity extends BaseActivity {
    /**
     * One request code per tab, so onActivityResult knows which fragment to reload.
     */
    private static final int waitToApproveRequestCode = 98;
    private static final int approvedRequestCode = 99;
    /**
     * Set to true whenever a filter result is accepted, and reset to false in initUI.
     */
    public static boolean stop = false;
    /**
     * allApprovals and allStatus take the filter screen's "allApplies" and "allStatus" extras;
     * within this class the time fields and approveStatus are only reset.
     */
    public static String allApprovals = "";
    public static String allStatus = "";
    public static String startApprovalTime = "";
    public static String endApprovalTime = "";
    public static String approveStatus = "";
    private TabLayout mTLApproval;
    private ViewPager viewPager;
    private List<String> tabTitle = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Created eagerly so onActivityResult always has a target; instantiateItem swaps in the
     * fragments the pager actually attaches.
     */
    private WaitToApproveFragment waitToApproveFragment = new WaitToApproveFragment();
    private ApprovedFragment approvedFragment = new ApprovedFragment();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_approval);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("我的审批");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.ic_filter);
        mTLApproval = findViewById(R.id.myApprovalActivity_tl_approval);
        viewPager = findViewById(R.id.myApprovalActivity_vp_approval);
        // All filter fields are reset here so that no earlier filter is carried over.
        stop = false;
        allApprovals = "";
        allStatus = "";
        startApprovalTime = "";
        endApprovalTime = "";
        approveStatus = "";

    }

    @Override
    protected void initData() {
        // Titles and fragments are added in the same order, so tab 0 is the waiting list and tab 1
        // the approved list, which is the order onTopRight2Clicked relies on.
        tabTitle.add("待我审批");
        tabTitle.add("我已审批");
        mFragmentList.add(waitToApproveFragment);
        mFragmentList.add(approvedFragment);
        ApprovalPagerAdapter adapter = new ApprovalPagerAdapter(getSupportFragmentManager(), tabTitle, mFragmentList);
        viewPager.setAdapter(adapter);
        // setupWithViewPager takes the tab labels from getPageTitle.
        mTLApproval.setupWithViewPager(viewPager);
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        Intent intent = new Intent(this, ApplyFilterActivity.class);
        // With no tab selected the position is -1, and neither branch opens the filter.
        if (mTLApproval.getSelectedTabPosition() == 0) {
            intent.putExtra("from", "fromWaitToApprove");
            startActivityForResult(intent, waitToApproveRequestCode);
        } else if (mTLApproval.getSelectedTabPosition() == 1) {
            intent.putExtra("from", "fromApproved");
            startActivityForResult(intent, approvedRequestCode);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == waitToApproveRequestCode && resultCode == RESULT_OK && data != null) {
            allApprovals = data.getStringExtra("allApplies");
            allStatus = data.getStringExtra("allStatus");
            stop = true;
            waitToApproveFragment.getApprovalList(true, true);
        } else if (requestCode == approvedRequestCode && resultCode == RESULT_OK && data != null) {
            allApprovals = data.getStringExtra("allApplies");
            allStatus = data.getStringExtra("allStatus");
            stop = true;
            approvedFragment.getApprovedList(true, true);
        }
    }


    // 分页适配器
    class ApprovalPagerAdapter extends FragmentPagerAdapter {

        /**
         * Both lists are the activity's own instances.
         */
        private List<String> title;
        private List<Fragment> fragment;

        public ApprovalPagerAdapter(FragmentManager fm,
                                    List<String> title,
                                    List<Fragment> fragment) {
            super(fm);
            this.title = title;
            this.fragment = fragment;
        }

        //获取指定位置的fragment
        @Override
        public Fragment getItem(int position) {
            return fragment.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns a fragment the FragmentManager already holds when there
            // is one. Updating the fields here keeps onActivityResult calling the fragment on
            // screen.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            if (f instanceof WaitToApproveFragment) {
                waitToApproveFragment = (WaitToApproveFragment) f;
            } else if (f instanceof ApprovedFragment) {
                approvedFragment = (ApprovedFragment) f;
            }
            return f;
        }

        //相当于listview的getcount，获取所有子项的数量
        @Override
        public int getCount() {
            return fragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }
    }
}
