/*
 * Shows uploaded photo entries in an XListView, requested page by page from
 * mobilePhoto_photoList.do with optional start and end times. initData loads page 1 with a
 * progress dialog, pull-to-refresh reloads page 1 and pull-to-load-more asks for the next page. A
 * time range chosen in PhotoFilterActivity restarts the list from page 1. The activity's
 * mAdapterData is the same list instance the adapter renders, so the request callbacks change it
 * in place and then notify the adapter, while isLoading keeps requests from overlapping.
 */
package com.zendetro.a.activitys.photosUpload;

import com.zendetro.a.network.NetworkConfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.PictureGridViewWithoutPadding;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewPhotoListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    /**
     * Request code that ties the filter screen's result back to onActivityResult.
     */
    private static final int REQ_SELECT_TIME = 0x10;// 选择时间
    private XListView mListView;
    private PhotoListAdapter mAdapter;
    private boolean isLoading;
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Both times stay empty until a filter is chosen and are sent with every page request.
     */
    private String startTime = "";
    private String endTime = "";
    private List<PhotoList.PhotoUpdateBean> mAdapterData;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_new_photo_list);
    }

    @Override
    protected void initUI() {
        // initData uses mListView, so this must have run before it.
        mListView = (XListView) findViewById(R.id.xlist_view);
    }

    @Override
    protected void initData() {
        mAdapterData = new ArrayList<PhotoList.PhotoUpdateBean>();
        mAdapter = new PhotoListAdapter(mAdapterData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Load-more starts off, and only onSuccess switches it on when more rows remain.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("拍照上传");
        mIVTopRight2.setVisibility(View.VISIBLE);
        mIVTopRight2.setImageResource(R.drawable.ic_filter);
        loadData(true);
    }

    @Override
    protected void onTopRight2Clicked() {
        super.onTopRight2Clicked();
        startActivityForResult(new Intent(this, PhotoFilterActivity.class), REQ_SELECT_TIME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed filter result counts: the new range replaces the old one and the list
        // restarts from page 1, which onSuccess clears before adding the new rows.
        if (requestCode == REQ_SELECT_TIME && resultCode == RESULT_OK) {
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            pageIndex = 1;
            loadData(true);
        }
    }

    private void loadData(final boolean showProgress) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pageNum", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        Log.e("AAAA", "startTime: " + startTime + "endt:" + endTime);
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobilePhoto_photoList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                isLoading = true;
                if (showProgress) {
                    showProgressDialog("正在加载...", false);
                }
            }

            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed only when this request opened it.
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                // Both indicators are stopped, whichever one started the request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();
                Gson gson = new GsonBuilder().create();
                PhotoList photoList = gson.fromJson(response, PhotoList.class);
                // A response that decodes to null leaves the list and paging as they were.
                if (photoList == null) {
                    return;
                }
                if (pageIndex == 1) {
                    mAdapterData.clear();
                }
                mAdapterData.addAll(photoList.getItem());
                mAdapter.notifyDataSetChanged();
                // Load-more stays on only while fewer rows are shown than the total and at least
                // one full page is shown. With pageSize 20 and a total of 45, page 1 gives 20
                // rows, and 20 < 45 and 20 >= 20, so it is on; after page 3 there are 45 rows and
                // it turns off; with a total of 15, a first page of 15 rows turns it off.
                if (mAdapter.getCount() < photoList.getTotalNum() && mAdapter.getCount() >= pageSize) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String detailMessage) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A failed later page rolls pageIndex back so the next pull retries it; a failed
                // first page empties the list instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mAdapterData.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Error code "1000" goes to showLoginConflictDialog; any other failure shows its
                // message as a short toast.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh() {
        // A pull during a running request is not served, and its indicator is stopped at once so
        // it does not stay open.
        if (!isLoading) {
            pageIndex = 1;
            loadData(false);
        } else {
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            pageIndex++;
            loadData(false);
        } else {
            mListView.stopLoadMore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class PhotoListAdapter extends BaseAdapter {

        private List<PhotoList.PhotoUpdateBean> mAdapterData;

        /**
         * Keeps a reference to the caller's list, so rows the activity adds or clears show up
         * after notifyDataSetChanged.
         */
        public PhotoListAdapter(List<PhotoList.PhotoUpdateBean> adapterData) {
            mAdapterData = adapterData;
        }

        @Override
        public int getCount() {
            return mAdapterData == null ? 0 : mAdapterData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row gets a ViewHolder stored as its tag, and a reused row
            // takes its ViewHolder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(NewPhotoListActivity.this, R.layout.photo_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PhotoList.PhotoUpdateBean contentBean = mAdapterData.get(position);
            holder.mTvName.setText(contentBean.getUserName());
            holder.mTvTime.setText(contentBean.getUploadTime());
            // Visibility is set in both branches because a recycled row may still have the remark
            // hidden from an earlier entry.
            if (TextUtils.isEmpty(contentBean.getRemark())) {
                holder.mTvRemark.setVisibility(View.GONE);
            } else {
                holder.mTvRemark.setVisibility(View.VISIBLE);
                holder.mTvRemark.setText(contentBean.getRemark());
            }
            holder.mTvAddress.setText(contentBean.getAddress());
            // 默认头像
            Glide.with(NewPhotoListActivity.this).load(NetworkConfig.BASE_FILE_URL + contentBean.getHeadImgUrl()).asBitmap().centerCrop().placeholder(R.mipmap.ic_avatar_boy2).error(R.mipmap.ic_avatar_boy2).into(new BitmapImageViewTarget(holder.mIvAvatar) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Glide passes in the avatar, loaded from BASE_FILE_URL plus the entry's image
                    // path as a centre-cropped bitmap with the default avatar as placeholder and
                    // error image; it is wrapped here so its corners are rounded by 10 pixels.
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCornerRadius(10);
                    view.setImageDrawable(circularBitmapDrawable);
                }
            });
            // photoUrls is a comma-separated list of paths; each becomes a PicFile of type 2 with
            // the base file URL prepended, so "a.jpg,b.jpg" gives two pictures.
            String[] photoUrl = contentBean.getPhotoUrls().split(",");

            List<PicFile> picFileList = new ArrayList<PicFile>();
            for (int i = 0; i < photoUrl.length; i++) {
                PicFile picFile = new PicFile();
                picFile.setPicUrl(NetworkConfig.BASE_FILE_URL + photoUrl[i]);
                picFile.setPicType(2);
                picFileList.add(picFile);
            }
            holder.mShowPicView.setPictures(picFileList);
            return convertView;
        }
    }

    class ViewHolder {

        public ImageView mIvAvatar;
        public TextView mTvName;
        public TextView mTvTime;
        public TextView mTvRemark;
        public TextView mTvAddress;
        public PictureGridViewWithoutPadding mShowPicView;
        public View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.mIvAvatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
            this.mTvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.mTvTime = (TextView) rootView.findViewById(R.id.tv_time);
            this.mTvRemark = (TextView) rootView.findViewById(R.id.tv_remark);
            this.mShowPicView = (PictureGridViewWithoutPadding) rootView.findViewById(R.id.show_pic_view);
            // Picture titles are turned off once when the holder is built, not on each bind.
            this.mShowPicView.setShowTitle(false);
            this.mTvAddress = (TextView) rootView.findViewById(R.id.tv_address);
        }

    }


    @Override
    protected void onDestroy() {
        // Empties the application-wide collection of read notice ids in MapApplication whenever
        // this screen is destroyed.
        MapApplication.getInstance().getReadNoticeIds().clear();
        super.onDestroy();
    }
}
