/*
 * Lets the user choose one audit-status filter from four options and hands the choice back to the
 * calling screen as an activity result. Each option click highlights its view through resetView
 * and stores a matching code in filterType. Reset clears both the highlight and the code. Confirm
 * puts the current code into an Intent extra named "type", sets RESULT_OK and finishes.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

public class ToAuditFilterActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatTextView mTvAll;
    private AppCompatTextView mTvToAudit;
    private AppCompatTextView mTvPass;
    private AppCompatTextView mTvReject;
    private AppCompatTextView mTvReset;
    private AppCompatTextView mTvConfirm;
    /**
     * Holds "0", "1" or "2" for a single status, or an empty string for all or after reset. It
     * stays null until some option or reset is clicked, so confirming first sends null.
     */
    private String filterType;


    /**
     * The array slot of each option is the index onClick passes to resetView: 0 all, 1 to audit, 2
     * pass, 3 reject. Reordering these assignments changes which view gets highlighted.
     */
    private TextView[] views = new TextView[4];
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_to_audit_filter);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("筛选");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mTvAll = (AppCompatTextView) findViewById(R.id.tv_all);
        mTvToAudit = (AppCompatTextView) findViewById(R.id.tv_to_audit);
        mTvPass = (AppCompatTextView) findViewById(R.id.tv_pass);
        mTvReject = (AppCompatTextView) findViewById(R.id.tv_reject);
        mTvReset = (AppCompatTextView) findViewById(R.id.tv_reset);
        mTvConfirm = (AppCompatTextView) findViewById(R.id.tv_confirm);

        views[0] = mTvAll;
        views[1] = mTvToAudit;
        views[2] = mTvPass;
        views[3] = mTvReject;
        mTvAll.setOnClickListener(this);
        mTvToAudit.setOnClickListener(this);
        mTvPass.setOnClickListener(this);
        mTvReject.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_pass:
                resetView(2);
                filterType = "1";
                break;
            case R.id.tv_to_audit:
                resetView(1);
                filterType = "0";
                break;
            case R.id.tv_reject:
                resetView(3);
                filterType = "2";
                break;
            case R.id.tv_all:
                resetView(0);
                filterType = "";
                break;
            case R.id.tv_reset:
                // -1 matches no index, so all four options get the grey border.
                resetView(-1);
                filterType = "";
                break;
            // Only this branch sets a result; earlier clicks just update filterType and the
            // highlight.
            case R.id.tv_confirm:
                intent = new Intent();
                intent.putExtra("type", filterType);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    // Highlights the option at the given index; -1 clears every highlight.
    private void resetView(int index) {
        // For example, index 2 gives the pass option the checked background and the other three
        // the grey edge.
        for (int i = 0; i < views.length; i ++) {
            if (i == index) {
                views[i].setBackgroundResource(R.drawable.icon_checked_time);
            } else {
                views[i].setBackgroundResource(R.drawable.shape_textview_grey_edge);
            }
        }
    }
}
