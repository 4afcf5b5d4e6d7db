/*
 * initUI checks the "date" extra and finishes with a toast when it is missing or empty. Otherwise
 * it sets the header and builds both fragments. initData then fills the parallel title and
 * fragment lists and attaches a pager adapter that reads both lists by position. The fragments
 * come from initUI, so initData must run after it.
 */
package com.zendetro.a.activitys.attendance;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the day and month statistics as two tabs. Both fragments are created for the date
 * passed in the "date" extra.
 */
public class AttendanceAdminStatActivity extends BaseActivity {

    private List<String> title = new ArrayList<>(); // 导航条标题
    private List<Fragment> fragmentList = new ArrayList<>(); // Fragment集合

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private AttendanceAdminDayFragment attendanceAdminDayFragment;
    private AttendanceAdminMonthFragment attendanceAdminMonthFragment;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_attendance_admin_stat);
    }

    @Override
    protected void initUI() {
        // A null intent or an empty date shows a prompt and finishes the screen without creating
        // the fragments.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("date"))) {
            showShortToast("请选择日期");
            finish();
        } else {
            mTVTopTitle.setText("考勤统计");
            mIVTopLeft.setVisibility(View.VISIBLE);

            mTabLayout = (TabLayout) findViewById(R.id.attendanceAdminStatActivity_tabLayout);
            mViewPager = (ViewPager) findViewById(R.id.attendanceAdminStatActivity_viewPager);
            // A limit of 2 keeps both pages alive, so switching tabs does not rebuild either
            // fragment.
            mViewPager.setOffscreenPageLimit(2);

            // The fragments receive the date passed in the "date" extra.
            String date = getIntent().getStringExtra("date");

            attendanceAdminDayFragment = AttendanceAdminDayFragment.newInstance(date);
            attendanceAdminMonthFragment = AttendanceAdminMonthFragment.newInstance(date);

        }
    }

    @Override
    protected void initData() {

        // The title and fragmentList entries must stay in the same order: index 0 is the day tab
        // and index 1 the month tab, since getPageTitle and getItem share the position.
        title.add("日统计");
        title.add("月统计");

        fragmentList.add(attendanceAdminDayFragment);
        fragmentList.add(attendanceAdminMonthFragment);
        AttendanceAdminStatPagerAdapter attendanceAdminStatPagerAdapter =
                new AttendanceAdminStatPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(attendanceAdminStatPagerAdapter);
        // Builds one tab per page, using the adapter's getPageTitle for the labels, and keeps tab
        // selection and swiping in sync.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Serves the activity's two prebuilt fragments. getCount is the size of fragmentList, which is
     * 2 here.
     */
    class AttendanceAdminStatPagerAdapter extends FragmentPagerAdapter {

        public AttendanceAdminStatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in initUI rather than creating a new fragment on each
            // call.
            return fragmentList.get(position);
        }


        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }
    }
}
