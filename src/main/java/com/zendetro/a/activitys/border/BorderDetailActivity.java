/*
 * Shows one fence alarm, read from the "border" intent extra, as six read-only rows. initData
 * checks for the extra first and closes the page with a toast when it is absent. Otherwise each
 * CustomEditTextView row gets the same settings, a title, the field value and an empty hint.
 */
package com.zendetro.a.activitys.border;

import android.view.View;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.wqzs.R;

/**
 * 报警详情页
 */
public class BorderDetailActivity extends BaseActivity {

    /**
     * One row per shown Border field: name, department, fence name, alarm type, alarm time and
     * recovery time.
     */
    private CustomEditTextView mTVName;
    private CustomEditTextView mTVDept;
    private CustomEditTextView mTVBorderName;
    private CustomEditTextView mTVAlarmType;
    private CustomEditTextView mTVAlarmTime;
    private CustomEditTextView mTVNormalTime;

    private Border border;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_border_detail);
    }

    @Override
    protected void initUI() {
        mTVName = findViewById(R.id.borderDetailActivity_tv_name);
        mTVDept = findViewById(R.id.borderDetailActivity_tv_dept);
        mTVBorderName = findViewById(R.id.borderDetailActivity_tv_borderName);
        mTVAlarmType = findViewById(R.id.borderDetailActivity_tv_alarmType);
        mTVAlarmTime = findViewById(R.id.borderDetailActivity_tv_alarmTime);
        mTVNormalTime = findViewById(R.id.borderDetailActivity_tv_normalTime);
    }

    @Override
    protected void initData() {
        // finish only schedules the close, so the return is needed to stop filling views on a page
        // with no data.
        if ((getIntent() == null) || (!getIntent().hasExtra("border"))) {
            showShortToast("数据异常");
            finish();
            return;
        }
        mTVTopTitle.setText("越界报警详情");
        mIVTopLeft.setVisibility(View.VISIBLE);

        // A null value under the key still passes the guard, because hasExtra only checks that the
        // key is present. The page then stays open with empty rows.
        border = (Border) getIntent().getSerializableExtra("border");
        if (null != border) {
            mTVName.updateViewSettings(false, false, 1);
            mTVName.setTitle("姓名");
            mTVName.setValue(border.getHolder());
            mTVName.setHint("");

            mTVDept.updateViewSettings(false, false, 1);
            mTVDept.setTitle("部门");
            mTVDept.setValue(border.getDeptName());
            mTVDept.setHint("");

            mTVBorderName.updateViewSettings(false, false, 1);
            mTVBorderName.setTitle("围栏名称");
            mTVBorderName.setValue(border.getRailName());
            mTVBorderName.setHint("");

            mTVAlarmType.updateViewSettings(false, false, 1);
            mTVAlarmType.setTitle("报警类型");
            // Alarm type is derived from alarmStatus. "1" shows the exit text, while "0", null or
            // any other value shows the entry text.
            mTVAlarmType.setValue("1".equals(border.getAlarmStatus()) ? "退出围栏" : "进入围栏");
            mTVAlarmType.setHint("");

            mTVAlarmTime.updateViewSettings(false, false, 1);
            mTVAlarmTime.setTitle("报警时间");
            mTVAlarmTime.setValue(border.getLocDate());
            mTVAlarmTime.setHint("");

            mTVNormalTime.updateViewSettings(false, false, 1);
            mTVNormalTime.setTitle("恢复正常时间");
            mTVNormalTime.setValue(border.getRemoveDate());
            mTVNormalTime.setHint("");
        }
    }

}
