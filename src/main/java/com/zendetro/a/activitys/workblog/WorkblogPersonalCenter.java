package com.zendetro.a.activitys.workblog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.WorkblogListAdapter;
import com.zendetro.a.beans.workblog.Workblog;
import com.zendetro.a.beans.workblog.WorkblogList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One person's work logs (extras publisherId, publisherName, publisherHead). Praise and delete
 * work in place, a log or its comment button opens the detail. Back returns RESULT_OK with
 * "needUpdate" true when anything changed, so the caller reloads its list.
 */
public class WorkblogPersonalCenter extends BaseActivity implements WorkblogListAdapter.OnWorkblogOperateListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private static final int REQUEST_CODE_FOR_WORKBLOG_DETAIL = 145;

    private ImageView mIVHead;
    private TextView mTVName;
    private XListView mListView;

    private WorkblogList mData;
    private WorkblogListAdapter mAdapter;
    private String publisherId;
    private String publisherName;

    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean isLoading = false;
    private boolean needUpdate = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_workblog_personal_center);
    }

    @Override
    protected void initUI() {
        mIVHead = (ImageView) findViewById(R.id.workblogPersonal_iv_head);
        mTVName = (TextView) findViewById(R.id.workblogPersonal_tv_name);
        mListView = (XListView) findViewById(R.id.workblogPersonal_lv_blogList);
        mIVTopLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        publisherId = getIntent().getStringExtra("publisherId");
        publisherName = getIntent().getStringExtra("publisherName");
        String publisherHead = getIntent().getStringExtra("publisherHead");
        if (TextUtils.isEmpty(publisherId)) {
            showShortToast("数据有误");
            finish();
            return;
        }
        mTVTopTitle.setText(TextUtils.isEmpty(publisherName) ? "个人日志" : publisherName + "的日志");
        mTVName.setText(publisherName);
        Glide.with(this).load(NetworkConfig.BASE_FILE_URL + publisherHead).asBitmap().centerCrop()
                .placeholder(R.mipmap.ic_avatar_boy).error(R.mipmap.ic_avatar_boy)
                .into(new BitmapImageViewTarget(mIVHead) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        drawable.setCircular(true);
                        view.setImageDrawable(drawable);
                    }
                });

        mData = new WorkblogList();
        mAdapter = new WorkblogListAdapter(this, mData, this);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setAdapter(mAdapter);
        loadData(true);
    }

    private void loadData(final boolean showProgress) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("pageNum", String.valueOf(pageIndex));
        data.put("pageSize", String.valueOf(pageSize));
        data.put("startTime", "");
        data.put("endTime", "");
        data.put("userId", publisherId);
        data.put("userName", "");
        data.put("keyWords", "");
        parameter.setData(data);
        NetworkUtil.getInstance().post("workLog_list.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                isLoading = true;
                if (showProgress) {
                    showProgressDialog("加载日志列表...", false);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setLastLoadTime();
                WorkblogList parsed = new GsonBuilder().create().fromJson(response, WorkblogList.class);
                if (parsed == null) {
                    return;
                }
                if (pageIndex == 1) {
                    mData.getBlogList().clear();
                }
                mData.getBlogList().addAll(parsed.getBlogList());
                mAdapter.notifyDataSetChanged();
                mListView.setPullLoadEnable(mAdapter.getCount() < parsed.getTotalNum());
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String detail) {
                if (showProgress) {
                    dismissProgressDialog();
                }
                isLoading = false;
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    mData.getBlogList().clear();
                    mAdapter.notifyDataSetChanged();
                }
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the XListView header
        if (position > 0) {
            openDetail(position - 1);
        }
    }

    private void openDetail(int index) {
        Intent intent = new Intent(this, WorkblogDetailActivity.class);
        intent.putExtra("blogId", mData.getBlogList().get(index).getId());
        intent.putExtra("position", index);
        startActivityForResult(intent, REQUEST_CODE_FOR_WORKBLOG_DETAIL);
    }

    @Override
    public void onHeadClick(int position) {
        // already this person's page
    }

    @Override
    public void onPrivate(final int position) {
        final Workblog blog = mData.getBlogList().get(position);
        final int praiseFlag = blog.getIsPraised() == 1 ? 0 : 1;
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("logId", blog.getId());
        data.put("agreeFlag", String.valueOf(praiseFlag));
        parameter.setData(data);
        NetworkUtil.getInstance().post("workLog_agree.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                blog.setIsPraised(praiseFlag);
                blog.setPraiseCount(blog.getPraiseCount() + (praiseFlag == 1 ? 1 : -1));
                mAdapter.notifyDataSetChanged();
                needUpdate = true;
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String detail) {
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    @Override
    public void onComment(int position) {
        // comments are written on the detail screen
        openDetail(position);
    }

    @Override
    public void onDelete(final int delType, final int position) {
        showChooseDialog("提示", "确定删除该日志？", "取消", "删除", true, true, null,
                new DialogBtnClickedListener() {
                    @Override
                    public void onClick(Button button) {
                        delBlog(String.valueOf(delType), position);
                    }
                });
    }

    private void delBlog(String delType, final int position) {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        data.put("delType", delType);
        data.put("delId", mData.getBlogList().get(position).getId());
        parameter.setData(data);
        NetworkUtil.getInstance().post("workLog_delete.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在删除日志...", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                mData.getBlogList().remove(position);
                mAdapter.notifyDataSetChanged();
                needUpdate = true;
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String detail) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_WORKBLOG_DETAIL && resultCode == RESULT_OK && data != null) {
            Workblog blog = (Workblog) data.getSerializableExtra("data");
            int index = data.getIntExtra("position", -1);
            String operate = data.getStringExtra("operate");
            if (blog != null && index >= 0 && index < mData.getBlogList().size()) {
                if ("update".equals(operate)) {
                    mData.getBlogList().get(index).setPraiseCount(blog.getPraiseCount());
                    mData.getBlogList().get(index).setCommentCount(blog.getCommentCount());
                    mData.getBlogList().get(index).setIsPraised(blog.getIsPraised());
                    mAdapter.notifyDataSetChanged();
                } else if ("delete".equals(operate)) {
                    mData.getBlogList().remove(index);
                    mAdapter.notifyDataSetChanged();
                }
            }
            if (data.getBooleanExtra("needUpdate", false) || !TextUtils.isEmpty(operate)) {
                needUpdate = true;
            }
        }
    }

    @Override
    protected void onTopBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("needUpdate", needUpdate));
        finish();
    }
}
