/*
 * Pages through the pictures passed as a serialized PicFileList, one preview fragment per picture,
 * opening at the "index" extra and showing a one-based "position/total" prompt. A missing or empty
 * list shows a toast and finishes the activity. Type-2 picture urls are prefixed with the file
 * base url before their fragments are created.
 */
package com.zendetro.a.activitys.common;

import com.zendetro.a.network.NetworkConfig;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.a.fragments.PreviewImageFragment;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewActivity extends BaseActivity {
    private ViewPager mViewPager;
    private PicFileList mPicFiles;
    private int currentIndex;
    private List<PreviewImageFragment> fragmentList;
    private TextView mTVIndexPrompt;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_pic_preview);
    }

    @Override
    protected void initUI() {
        mViewPager = (ViewPager) findViewById(R.id.picPreviewActivity_viewPager);
        mTVIndexPrompt = (TextView) findViewById(R.id.picPreviewActivity_tv_indexPrompt);
    }

    @Override
    protected void initData() {
        mPicFiles = (PicFileList) getIntent().getSerializableExtra("picFiles");
        // Defaults to the first picture when no index is passed.
        currentIndex = getIntent().getIntExtra("index", 0);
        if(mPicFiles != null && mPicFiles.getPicFiles().size() > 0){
            fragmentList = new ArrayList<>();
            for(PicFile picFile : mPicFiles.getPicFiles()){
                // pictures of type 2 carry a server-relative url
                if(picFile.getPicType() == 2) {
                    // The prefix is added only when absent, so an already absolute url is not
                    // prefixed twice; "a/b.jpg" becomes NetworkConfig.BASE_FILE_URL followed by
                    // "a/b.jpg".
                    if(!picFile.getPicUrl().startsWith(NetworkConfig.BASE_FILE_URL)){
                        picFile.setPicUrl(NetworkConfig.BASE_FILE_URL + picFile.getPicUrl());
                    }
                }
                // Fragments are built up front, one per picture in list order, and the adapter
                // hands back these same instances.
                PreviewImageFragment fragment = PreviewImageFragment.newInstance(picFile);
                fragmentList.add(fragment);
            }
            mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
            mViewPager.setCurrentItem(currentIndex);
            // The prompt is one-based: index 0 of five pictures reads "1/5".
            mTVIndexPrompt.setText((currentIndex + 1) + "/" + mPicFiles.getPicFiles().size());

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps currentIndex and the prompt in step with swipes.
                    currentIndex = position;
                    mTVIndexPrompt.setText((currentIndex + 1) + "/" + mPicFiles.getPicFiles().size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            mTVTopTitle.setText("照片查看");
            mIVTopLeft.setVisibility(View.VISIBLE);
        }else {
            showShortToast("数据有误");
            finish();
        }
    }

    public class MyAdapter extends FragmentStatePagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Equals the fragment count, since initData creates exactly one fragment for each
            // picture.
            return mPicFiles.getPicFiles().size();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
