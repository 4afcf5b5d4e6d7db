/*
 * Shows a paged, pull-to-refresh list of videos fetched from the server, and opens a detail screen
 * for a tapped row. initData runs the first load with a progress dialog. Refresh and load-more
 * change pageIndex and reload without one, and the network callback merges each page into datas,
 * which the inner adapter renders. isLoading is set in onStart and cleared on success or failure,
 * and while it is set, refresh and load-more do not start a second request. A failed page rolls
 * pageIndex back so that the same page is asked for again.
 */
package com.zendetro.a.activitys.video_update;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.NumberUtil;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

    private XListView mXlistView;
    private VideoListAdapter mAdapter;
    /**
     * Backing list for the adapter: page 1 replaces its contents and later pages append to them.
     */
    private List<VideoInfo> datas;
    /**
     * Sent as pageNum and counted from one; refresh resets it to 1, load-more raises it, and a
     * failed page lowers it again.
     */
    private int pageIndex = 1;//请求索引
    private int pageSize = 10;
    /**
     * True from the callback's onStart until its onSuccess or onFail.
     */
    private boolean isLoading;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_video_list);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("视频列表");
        mIVTopRight2.setVisibility(View.GONE);
        mXlistView = findViewById(R.id.listview);

        datas = new ArrayList<>();
        mAdapter = new VideoListAdapter();
        mXlistView.setAdapter(mAdapter);
        // Load-more starts enabled; after each page it is recomputed against the server's
        // totalNum.
        mXlistView.setPullLoadEnable(true);
        mXlistView.setPullRefreshEnable(true);

        mXlistView.setOnItemClickListener(this);
        mXlistView.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        // Only this first load shows the blocking progress dialog; refresh and load-more rely on
        // the list's own indicators.
        loadData(true);
    }

    @Override
    public void onRefresh() {
        // While a request is pending, the gesture is ended at once instead of queuing another
        // request.
        if(!isLoading) {
            pageIndex = 1;
            loadData(false);
        }else{
            mXlistView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if(!isLoading) {
            // The page number is raised before the request; onFail and a JSON error undo it.
            pageIndex++;
            loadData(false);
        }else{
            mXlistView.stopLoadMore();
        }
    }

    private void loadData(final boolean showProgress) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageNum", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        parameter.setData(params);
        // The callback runs onStart and then onSuccess or onFail; the string handed to onSuccess
        // is parsed below as the JSON response body.
        NetworkUtil.getInstance().post("vedioInfo_getVideoInfos.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String responseCode) {
                isLoading = false;
                if (showProgress)
                    dismissProgressDialog();
                mXlistView.stopRefresh();
                mXlistView.stopLoadMore();
                mXlistView.setLastLoadTime();
                try {
                    Gson gson = new GsonBuilder().create();
                    JSONObject object = new JSONObject(responseCode);
                    String totalNum = object.optString("totalNum");
                    JSONArray jsonArray = object.optJSONArray("item");
                    // A response without an "item" array leaves the list and the pagination state
                    // unchanged.
                    if (jsonArray != null) {
                        List<VideoInfo> infos = gson.fromJson(jsonArray.toString(), new TypeToken<List<VideoInfo>>() {
                        }.getType());
                        if (infos == null) return;
                        // Page 1 comes from the first load or a refresh, so the old rows are
                        // dropped before adding; any later page appends.
                        if (pageIndex == 1) {
                            datas.clear();
                        }
                        datas.addAll(infos);
                        mAdapter.notifyDataSetChanged();
                        // Load-more turns off once every row is shown, e.g. with totalNum "23" and
                        // pageSize 10, page 3 brings the count to 23 and disables it.
                        if (mAdapter.getCount() == NumberUtil.stringToInt(totalNum)) {
                            mXlistView.setPullLoadEnable(false);
                        } else {
                            mXlistView.setPullLoadEnable(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is handled like a failed request; isLoading and the
                    // dialog were already cleared above.
                    mXlistView.stopRefresh();
                    mXlistView.stopLoadMore();
                    if (pageIndex > 1) {//下拉刷新pageIndex都是1
                        pageIndex--;
                    } else {
                        datas.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onStart() {
                isLoading = true;
                if (showProgress) {
                    showProgressDialog("正在获取视频列表...", false);
                }
            }

            @Override
            public void onFail(String errorCode, String errorDesp, String exception) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mXlistView.stopRefresh();
                mXlistView.stopLoadMore();
                // Example: load-more moved the index from 2 to 3, so a failure sets it back to 2
                // and the next load-more asks for page 3 again; a failed page 1 empties the list.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    datas.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // Error code "1000" opens the login-conflict dialog; any other error shows
                // errorDesp as a toast.
                if("1000".equals(errorCode)){
                    showLoginConflictDialog(errorDesp);
                }else {
                    showShortToast(errorDesp);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,VideoShowActivity.class);
        //XListView带有头部，位置需减1
        if (datas.get(position - 1) != null){
            // The VideoShowActivity screen reads this VideoInfo back with getSerializableExtra
            // under the same "videoBean" key.
            intent.putExtra("videoBean",datas.get(position - 1));
            startActivity(intent);
        }else {
            showShortToast("数据有误！");
        }

    }

    /**
     * Reads datas directly, so every change to that list must be followed by notifyDataSetChanged.
     */
    private class VideoListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled, and the ViewHolder kept in the tag saves repeating
            // findViewById for each row.
            if(convertView == null){
                convertView = View.inflate(VideoListActivity.this,R.layout.video_list_item,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            VideoInfo videoInfo = datas.get(position);
            holder.mTime.setText(videoInfo.getUpdateTime());
            holder.mTitle.setText(videoInfo.getTitle());
            return convertView;
        }
    }

    class ViewHolder{
        public View rootView;
        public TextView mTitle;
        public TextView mTime;

        public ViewHolder(View rootView){
            this.rootView = rootView;
            this.mTitle = rootView.findViewById(R.id.title);
            this.mTime = rootView.findViewById(R.id.time);
        }
    }
}
