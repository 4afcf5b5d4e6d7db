/*
 * Shows a read-only detail screen for one reported problem. initData reads a Problem passed in the
 * launching intent, sets a title and settings on each field widget, and posts that problem's id to
 * the server. The success callback replaces the problem with the parsed response and fills the
 * views. A null parse result or any network failure closes the screen. Pictures, location and the
 * operation history appear only when the response carries them, and the location widget receives
 * the activity's resume, pause and destroy events.
 */
package com.zendetro.a.activitys.problem;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.problem.Problem;
import com.zendetro.a.beans.problem.ProblemOperateInfo;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkConfig;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题上报详情页.
 */
public class ProblemDetailActivity extends BaseActivity {

    private CustomEditTextView mcetLevel;
    private CustomEditTextView mcetTitle;
    private CustomEditTextView mcetType;
    private CustomTextFieldView mFieldDes;
    private PictureGridView mPictureGridView;
    private MyLocationView mLocationView;
    private LinearLayout mLLOperateHistory;

    /**
     * Holds the intent-supplied problem until the detail request succeeds, then the server's
     * version; only its id is read before that.
     */
    private Problem problem;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_problem_detail);
    }

    @Override
    protected void initUI() {
        mcetLevel = (CustomEditTextView) findViewById(R.id.problemDetail_view_level);
        mcetTitle = (CustomEditTextView) findViewById(R.id.problemDetail_view_title);
        mcetType = (CustomEditTextView) findViewById(R.id.problemDetail_view_type);
        mFieldDes = (CustomTextFieldView) findViewById(R.id.problemDetail_view_description);
        mPictureGridView = (PictureGridView) findViewById(R.id.problemDetail_view_pictures);
        mLocationView = (MyLocationView) findViewById(R.id.problemDetail_view_location);
    }

    @Override
    protected void initData() {
        mTVTopTitle.setText("问题上报详情");
        mIVTopLeft.setVisibility(View.VISIBLE);

        // The launching intent must carry a Problem under "detail", because loadProblemDetail
        // reads its id right after this.
        problem = (Problem) getIntent().getSerializableExtra("detail");

        mcetTitle.setTitle("问题名称");
        mcetTitle.updateViewSettings(false, false, 1);
        mcetLevel.setTitle("问题等级");
        mcetLevel.updateViewSettings(false, false, 1);
        mcetType.setTitle("问题类型");
        mcetType.updateViewSettings(false, false, 1);
        mFieldDes.setTitle("问题描述");
        mFieldDes.updateViewSettings(false, false, false);
        mPictureGridView.setTitle("问题图片");
        mLocationView.setTitle("上报位置");
        mLocationView.setToMapViewVisible(false);
        mLLOperateHistory = (LinearLayout) findViewById(R.id.problemDetail_ll_operateHistory);
        // Stays hidden unless the response brings at least one operation record.
        mLLOperateHistory.setVisibility(View.GONE);

        // Runs after every widget is configured, so the callback can fill them directly.
        loadProblemDetail();
    }

    private void loadProblemDetail() {
        Parameter parameter = new Parameter(getApplicationContext());
        // Request body holds just the single "questionId" key.
        Map data = new LinkedHashMap<>();
        data.put("questionId", problem.getId());
        parameter.setData(data);
        NetworkUtil.getInstance().post(NetworkConfig.ACTION_GET_PROBLEM_REPORT_DETAIL, parameter, new NetworkCallBack() {

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // Overwrites the intent copy; if Gson yields null, for example on an empty
                // response, the user gets a toast and the screen closes.
                problem = gson.fromJson(response, Problem.class);
                if (problem != null) {
                    updateViewsByData();
                } else {
                    showShortToast("数据有误");
                    finish();
                }
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取问题详情...", false);
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String failCause) {
                dismissProgressDialog();
                // Error code "1000" opens the login-conflict dialog with the server's message;
                // other codes show the message as a toast.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    showShortToast(errorMessage);
                }
                // Every failure path ends the activity, whatever the error code.
                finish();
            }

        });
    }

    private void updateViewsByData() {
        mcetTitle.setValue(problem.getTitle());
        mcetLevel.setValue(problem.getLevel());
        mcetType.setValue(problem.getType());
        mFieldDes.setValue(problem.getDescription());

        /* 显示问题图片 */
        if (!TextUtils.isEmpty(problem.getPhotos())) {
            findViewById(R.id.problemDetail_ll_pictures).setVisibility(View.VISIBLE);
            List<PicFile> pictures = new ArrayList<>();
            // Photos arrive as one comma-separated string of relative paths; "a.jpg,b.jpg" yields
            // two PicFile entries, BASE_FILE_URL + "a.jpg" and BASE_FILE_URL + "b.jpg".
            String[] photoPaths = problem.getPhotos().split(",");
            for (int i = 0; i < photoPaths.length; i++) {
                PicFile picFile = new PicFile();
                picFile.setPicType(2);
                picFile.setPicUrl(NetworkConfig.BASE_FILE_URL + photoPaths[i]);
                pictures.add(picFile);
            }
            mPictureGridView.setPictures(pictures);
        }

        /* 显示问题位置 */
        if (!TextUtils.isEmpty(problem.getLatitude()) && !TextUtils.isEmpty(problem.getLongitude())) {
            WQLocation wqLocation = new WQLocation();
            wqLocation.setAddress(problem.getAddress());
            wqLocation.setLatitude(Double.valueOf(problem.getLatitude()));
            wqLocation.setLongitude(Double.valueOf(problem.getLongitude()));
            mLocationView.setCurrentLocation(wqLocation);
        }

        /* 显示操作记录 */
        if (problem.getOperateInfos() != null && problem.getOperateInfos().size() > 0) {
            mLLOperateHistory.setVisibility(View.VISIBLE);
            // Deletes every child after index 0, so the fixed first child stays and a repeated
            // call does not duplicate old records.
            while (mLLOperateHistory.getChildCount() > 1) { // 保留第一项
                mLLOperateHistory.removeViewAt(1);
            }
            // Divider is full width and one pixel high, inset by margin_M on both sides; this one
            // params object is shared by all dividers.
            LinearLayout.LayoutParams lp_divider = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int padding = getResources().getDimensionPixelOffset(R.dimen.margin_M);
            lp_divider.setMargins(padding, 0, padding, 0);
            for (int i = 0; i < problem.getOperateInfos().size(); i++) {
                mLLOperateHistory.addView(generateOperateItemView((ProblemOperateInfo) problem.getOperateInfos().get(i)));
                // Dividers go only between records: three records add item, divider, item,
                // divider, item, five views after the kept first child.
                if (i < (problem.getOperateInfos().size() - 1)) {
                    View vDivider = new View(this);
                    vDivider.setLayoutParams(lp_divider);
                    vDivider.setBackgroundColor(getResources().getColor(R.color.gray));
                    mLLOperateHistory.addView(vDivider);
                }
            }
        } else {
            mLLOperateHistory.setVisibility(View.GONE);
        }
    }

    /**
     * 生成操作记录项.
     */
    public View generateOperateItemView(ProblemOperateInfo problemOperateInfo) {
        // Inflated without a parent, so the item's root layout attributes are not applied and
        // addView gives it the container's default params.
        View vItem = LayoutInflater.from(this).inflate(R.layout.n_item_problem_operate_info, null);
        TextView tvOperator = (TextView) vItem.findViewById(R.id.itemProblemOperate_tv_operator);
        TextView tvAction = (TextView) vItem.findViewById(R.id.itemProblemOperate_tv_action);
        TextView tvTime = (TextView) vItem.findViewById(R.id.itemProblemOperate_tv_time);
        tvOperator.setText(problemOperateInfo.getOperatorName());
        tvAction.setText(problemOperateInfo.getStatusStr());
        tvTime.setText(problemOperateInfo.getOperateTime());
        return vItem;
    }

    // ================= 重写生命周期 ===================

    @Override
    protected void onResume() {
        if (mLocationView != null) {
            // The map view is resumed before the base class's onResume runs.
            mLocationView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mLocationView != null) {
            // The map view is paused before the base class's onPause runs.
            mLocationView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location view after the base class's teardown; unlike onResume and onPause
        // there is no null check here.
        mLocationView.destroy();
    }

}
