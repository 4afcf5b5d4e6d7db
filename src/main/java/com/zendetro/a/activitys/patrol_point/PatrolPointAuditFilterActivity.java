/*
 * Filter screen for audit status with four toggles: all, ready, passed and not passed. Choosing
 * "all" clears the other three, and choosing any of the other three clears "all". Each choice is
 * kept in a boolean and shown by swapping the view's background. Confirm turns the flags into a
 * comma-separated string of status codes and returns it as the "status" extra with RESULT_OK.
 * Reset only clears the choices and keeps the screen open.
 */
package com.zendetro.a.activitys.patrol_point;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

public class PatrolPointAuditFilterActivity extends BaseActivity {

    private TextView mTVAll;
    private TextView mTVReady;
    private TextView mTVPass;
    private TextView mTVNotPass;
    private Button reset;
    private Button confirm;

    /**
     * Selection flags; each one matches its view's background, and initStatus sets all four to
     * false.
     */
    private boolean all;
    private boolean ready;
    private boolean pass;
    private boolean notPass;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patrol_point_audit_filter);
    }

    @Override
    protected void initUI() {
        mTVAll = findViewById(R.id.auditFilterActivity_tv_all);
        mTVReady = findViewById(R.id.auditFilterActivity_tv_ready);
        mTVPass = findViewById(R.id.auditFilterActivity_tv_passed);
        mTVNotPass = findViewById(R.id.auditFilterActivity_tv_not_passed);
        mTVTopTitle.setText("筛选");
        mIVTopLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        initStatus();
        // Selecting "all" first runs initStatus to clear the three single statuses; tapping it
        // again only clears itself.
        mTVAll.setOnClickListener(v -> {
            if (all) {
                mTVAll.setBackground(getResources().getDrawable(R.drawable.time_unselect));
            } else {
                initStatus();
                mTVAll.setBackground(getResources().getDrawable(R.drawable.icon_checked_time));
            }
            all = !all;
        });
        mTVReady.setOnClickListener(v -> {
            if (ready) {
                mTVReady.setBackground(getResources().getDrawable(R.drawable.time_unselect));
            } else {
                // Selecting a single status clears "all" but keeps any other single statuses
                // already chosen.
                mTVAll.setBackground(getResources().getDrawable(R.drawable.time_unselect));
                all = false;
                mTVReady.setBackground(getResources().getDrawable(R.drawable.icon_checked_time));
            }
            ready = !ready;
        });
        mTVPass.setOnClickListener(v -> {
            if (pass) {
                mTVPass.setBackground(getResources().getDrawable(R.drawable.time_unselect));
            } else {
                mTVAll.setBackground(getResources().getDrawable(R.drawable.time_unselect));
                all = false;
                mTVPass.setBackground(getResources().getDrawable(R.drawable.icon_checked_time));
            }
            pass = !pass;
        });
        mTVNotPass.setOnClickListener(v -> {
            if (notPass) {
                mTVNotPass.setBackground(getResources().getDrawable(R.drawable.time_unselect));
            } else {
                mTVAll.setBackground(getResources().getDrawable(R.drawable.time_unselect));
                all = false;
                mTVNotPass.setBackground(getResources().getDrawable(R.drawable.icon_checked_time));
            }
            notPass = !notPass;
        });
        findViewById(R.id.button_reset).setOnClickListener(v -> initStatus());
        // Example: with ready and notPass chosen the result is "0,2"; with nothing chosen it is an
        // empty string, which is still returned with RESULT_OK.
        findViewById(R.id.button_confirm).setOnClickListener(v -> {
            String status = "";
            if (all) {
                status += "0,1,2";
            } else {
                if (ready) {
                    status += "0";
                }
                if (pass) {
                    // A comma is added only when a code is already in the string, so the result
                    // never starts with a comma.
                    if (TextUtils.isEmpty(status)) {
                        status = status + "1";
                    } else {
                        status = status + ",1";
                    }
                }
                if (notPass) {
                    if (TextUtils.isEmpty(status)) {
                        status = status + "2";
                    } else {
                        status = status + ",2";
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("status", status);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Used both at start-up and by the reset button, so the backgrounds and flags stay in step.
     */
    private void initStatus() {
        mTVAll.setBackground(getResources().getDrawable(R.drawable.time_unselect));
        mTVReady.setBackground(getResources().getDrawable(R.drawable.time_unselect));
        mTVPass.setBackground(getResources().getDrawable(R.drawable.time_unselect));
        mTVNotPass.setBackground(getResources().getDrawable(R.drawable.time_unselect));
        all = false;
        ready = false;
        pass = false;
        notPass = false;
    }

}
