package com.zendetro.a.activitys.workblog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.OpenRangeDeptListAdapter;
import com.zendetro.a.beans.workblog.OpenRangeDept;
import com.zendetro.a.beans.workblog.OpenRangeDeptList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Open range of a new work log: 1 public, 2 only me, 3 chosen departments. In: "openRangeType"
 * and, for 3, "choosedDeptIds". Out (RESULT_OK): "openRangeType" and, for 3, "choosedDepts"
 * (OpenRangeDeptList). The departments come from workLog_getDepts.do.
 */
public class ChooseOpenRangeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRGType;
    private ListView mLVDepts;

    private OpenRangeDeptList mAllDepts = new OpenRangeDeptList();
    private OpenRangeDeptList mChoosedDepts = new OpenRangeDeptList();
    private OpenRangeDeptListAdapter mAdapter;
    private List<String> preChoosedIds;
    private int openRangeType = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_open_range);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("公开范围");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mRGType = (RadioGroup) findViewById(R.id.chooseOpenRange_rg_type);
        mLVDepts = (ListView) findViewById(R.id.chooseOpenRange_lv_depts);
        Button btnConfirm = (Button) findViewById(R.id.chooseOpenRange_btn_confirm);
        btnConfirm.setOnClickListener(v -> confirm());
    }

    @Override
    protected void initData() {
        openRangeType = getIntent().getIntExtra("openRangeType", 1);
        preChoosedIds = getIntent().getStringArrayListExtra("choosedDeptIds");
        if (preChoosedIds == null) {
            preChoosedIds = new ArrayList<>();
        }
        mAdapter = new OpenRangeDeptListAdapter(this, mAllDepts, mChoosedDepts, this);
        mLVDepts.setAdapter(mAdapter);

        mRGType.check(openRangeType == 2 ? R.id.chooseOpenRange_rb_self
                : openRangeType == 3 ? R.id.chooseOpenRange_rb_depts : R.id.chooseOpenRange_rb_public);
        mRGType.setOnCheckedChangeListener(this);
        showDepts(openRangeType == 3);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        openRangeType = checkedId == R.id.chooseOpenRange_rb_self ? 2
                : checkedId == R.id.chooseOpenRange_rb_depts ? 3 : 1;
        showDepts(openRangeType == 3);
    }

    private void showDepts(boolean show) {
        mLVDepts.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show && mAllDepts.getDepts().isEmpty()) {
            loadDepts();
        }
    }

    private void loadDepts() {
        Parameter parameter = new Parameter(getApplicationContext());
        parameter.setData(new LinkedHashMap<String, String>());
        NetworkUtil.getInstance().post("workLog_getDepts.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取部门列表...", false);
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                OpenRangeDeptList list = new GsonBuilder().create().fromJson(response, OpenRangeDeptList.class);
                if (list == null || list.getDepts().isEmpty()) {
                    showShortToast("暂无可选部门");
                    return;
                }
                mAllDepts.getDepts().clear();
                mAllDepts.getDepts().addAll(list.getDepts());
                int topLevel = Integer.MAX_VALUE;
                mChoosedDepts.getDepts().clear();
                for (OpenRangeDept dept : mAllDepts.getDepts()) {
                    topLevel = Math.min(topLevel, dept.getLevel());
                    if (preChoosedIds.contains(dept.getDeptId())) {
                        mChoosedDepts.getDepts().add(dept);
                    }
                }
                mAdapter.setTopLevel(topLevel);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorCode, String errorMsg, String detail) {
                dismissProgressDialog();
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMsg);
                } else {
                    showShortToast(errorMsg);
                }
            }
        });
    }

    /** A department check box changed; its tag is the row position. */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        OpenRangeDept dept = mAllDepts.getDepts().get((Integer) buttonView.getTag());
        if (isChecked) {
            if (!mChoosedDepts.getDepts().contains(dept)) {
                mChoosedDepts.getDepts().add(dept);
            }
        } else {
            mChoosedDepts.getDepts().remove(dept);
        }
    }

    private void confirm() {
        if (openRangeType == 3 && mChoosedDepts.getDepts().isEmpty()) {
            showShortToast("请选择部门");
            return;
        }
        Intent data = new Intent();
        data.putExtra("openRangeType", openRangeType);
        if (openRangeType == 3) {
            data.putExtra("choosedDepts", mChoosedDepts);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
