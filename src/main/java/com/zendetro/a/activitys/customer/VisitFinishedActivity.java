/*
 * Shows a summary of a finished visit taken from the VisitInfo passed in the intent, and offers a
 * button to start a new one. initData fills four text views, or closes the screen when the extra
 * is missing; the button goes back to the customer list.
 */
package com.zendetro.a.activitys.customer;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.customer.VisitInfo;
import com.zendetro.wqzs.R;

public class VisitFinishedActivity extends BaseActivity {

    private TextView mTVCusName, mTVStartTime, mTVEndTime, mTVTimeLast;
    private Button mBtnNewVisit;
    private VisitInfo visitInfo;

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_visit_finished);
    }

    @Override
    protected void initUI() {
        mTVCusName = (TextView) findViewById(R.id.visitFinished_tv_cusName);
        mTVStartTime = (TextView) findViewById(R.id.visitFinished_tv_startTime);
        mTVEndTime = (TextView) findViewById(R.id.visitFinished_tv_endTime);
        mTVTimeLast = (TextView) findViewById(R.id.visitFinished_tv_timeLast);
        mBtnNewVisit = (Button) findViewById(R.id.visitFinished_btn_newVisit);
        mBtnNewVisit.setOnClickListener(this);
        mTVTopTitle.setText("拜访结束");
        mIVTopLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The whole VisitInfo arrives as a serializable extra under "visitInfo"; without it there
        // is nothing to show.
        visitInfo = (VisitInfo) getIntent().getSerializableExtra("visitInfo");
        if (visitInfo == null) {
            showShortToast("数据有误");
            finish();
            return;
        }

        mTVCusName.setText(visitInfo.getCusName());
        mTVStartTime.setText(visitInfo.getStartTime());
        mTVEndTime.setText(visitInfo.getEndTime());
        // timeLast is shown as the text it arrives in, unlike VisitDetailActivity, which splits it
        // into day, hour and minute.
        mTVTimeLast.setText(visitInfo.getTimeLast());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The button is matched by reference, not by view id.
        if (v == mBtnNewVisit) {
            // With CLEAR_TOP an existing customer list in the back stack is brought forward and
            // the activities above it are removed; it receives flag 1, and this screen then
            // finishes.
            Intent it = new Intent(VisitFinishedActivity.this,
                    CustomerListActivity.class);
            it.putExtra("flag", 1);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            finish();
        }
    }
}
