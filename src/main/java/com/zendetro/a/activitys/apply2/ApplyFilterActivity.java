/*
 * Runs a filter screen where the user toggles status and type choices, then hands the picks back
 * to the calling screen as comma-separated code strings. Each tap in onClick flips a flag in the
 * status or type array and swaps the tapped view's background between a grey edge (off) and a blue
 * check (on). Index 0 of each array is an "all" choice that can't be on together with any other
 * index of the same array. initData reads the "from" extra to decide which status rows are shown.
 * On confirm, the flags are turned into code strings, packed into the result Intent with
 * RESULT_OK, and the activity finishes.
 */
package com.zendetro.a.activitys.apply2;

import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;

/**
 * Serves as its own click listener, so every filter view routes through the one onClick switch.
 * setContentView, initUI and initData are BaseActivity hooks. initData relies on initUI having
 * already hidden the second status rows.
 */
public class ApplyFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Accepted values of the "from" Intent extra, compared in initData to pick which status rows
     * stay visible.
     */
    public static final String FROM_APPLY = "fromApply";
    public static final String FROM_APPROVED = "fromApproved";
    public static final String FROM_WAIT_TO_APPROVE = "fromWaitToApprove";

    private AppCompatTextView mTVStatusAll;
    /**
     * The views ending in 2 make up the second set of status rows, shown only in FROM_APPROVED
     * mode. They write into the same status array as the first set, and that set has no view for
     * index 1.
     */
    private AppCompatTextView mTVStatusAll2;
    private AppCompatTextView mTVStatusReady;
    private AppCompatTextView mTVStatusApproving;
    private AppCompatTextView mTVStatusApproving2;
    private AppCompatTextView mTVStatusAccepted;
    private AppCompatTextView mTVStatusAccepted2;
    private AppCompatTextView mTVStatusReject;
    private AppCompatTextView mTVStatusReject2;
    private AppCompatTextView mTVTypeAll;
    private AppCompatTextView mTVTypeLeave;
    private AppCompatTextView mTVTypeOvertime;
    private AppCompatTextView mTVTypeTravel;
    private AppCompatTextView mTVTypeExpenses;
    private AppCompatTextView mTVTypeGeneral;
    private AppCompatTextView mTVTypeOut;
    private AppCompatTextView mTVTypeSupply;
    private AppCompatTextView mTVReset;
    private AppCompatTextView mTVConfirm;

    //0全部
    private boolean[] status = new boolean[5];
    /**
     * Selection flags, all false at start. type index 0 is "all" and indexes 1 to 7 follow the
     * leave, overtime, travel, expenses, general, out and supply views in that order. status index
     * 0 is "all" and 1 to 4 follow ready, approving, accepted and reject.
     */
    private boolean[] type = new boolean[8];
    /**
     * Built only on confirm by appending codes to this initially empty string. An empty value
     * decides whether the next code goes in bare or after a comma.
     */
    private String allApplies = "";
    /**
     * Built the same way as allApplies from the status flags. It stays empty both when "all" is
     * chosen and when nothing is chosen.
     */
    private String allStatus = "";

    @Override
    protected void setContentView() {
        // Inflates the layout that every findViewById call in initUI and initData looks up, so it
        // has to be in place before those run.
        setContentView(R.layout.activity_apply_filter);
    }

    @Override
    protected void initUI() {
        // mTVTopTitle and mIVTopLeft are header views not declared here, so they come from
        // BaseActivity. This sets the header title and shows the left header icon.
        mTVTopTitle.setText("筛选");
        mIVTopLeft.setVisibility(View.VISIBLE);
        // Binds every chip view. These fields are used in onClick, so a missing id here would fail
        // only when that view's case runs.
        mTVStatusAll = findViewById(R.id.applyFilterActivity_tv_status_all);
        mTVStatusAll2 = findViewById(R.id.applyFilterActivity_tv_status_all_2);
        mTVStatusReady = findViewById(R.id.applyFilterActivity_tv_status_ready);
        mTVStatusApproving = findViewById(R.id.applyFilterActivity_tv_status_ing);
        mTVStatusApproving2 = findViewById(R.id.applyFilterActivity_tv_status_ing_2);
        mTVStatusAccepted = findViewById(R.id.applyFilterActivity_tv_status_accepted);
        mTVStatusAccepted2 = findViewById(R.id.applyFilterActivity_tv_status_accepted_2);
        mTVStatusReject = findViewById(R.id.applyFilterActivity_tv_status_reject);
        mTVStatusReject2 = findViewById(R.id.applyFilterActivity_tv_status_reject_2);
        mTVTypeAll = findViewById(R.id.applyFilterActivity_tv_type_all);
        mTVTypeLeave = findViewById(R.id.applyFilterActivity_tv_leave);
        mTVTypeOvertime = findViewById(R.id.applyFilterActivity_tv_overtime);
        mTVTypeTravel = findViewById(R.id.applyFilterActivity_tv_travel);
        mTVTypeExpenses = findViewById(R.id.applyFilterActivity_tv_expenses);
        mTVTypeGeneral = findViewById(R.id.applyFilterActivity_tv_general);
        mTVTypeOut = findViewById(R.id.applyFilterActivity_tv_out);
        mTVTypeSupply = findViewById(R.id.applyFilterActivity_tv_supplyCard);
        mTVReset = findViewById(R.id.applyFilterActivity_tv_reset);
        mTVConfirm = findViewById(R.id.applyFilterActivity_tv_confirm);

        // Routes all chip, reset and confirm taps to this activity's onClick.
        mTVStatusAll.setOnClickListener(this);
        mTVStatusReady.setOnClickListener(this);
        mTVStatusApproving.setOnClickListener(this);
        mTVStatusAccepted.setOnClickListener(this);
        mTVStatusReject.setOnClickListener(this);
        mTVStatusAll2.setOnClickListener(this);
        mTVStatusApproving2.setOnClickListener(this);
        mTVStatusAccepted2.setOnClickListener(this);
        mTVStatusReject2.setOnClickListener(this);
        mTVTypeAll.setOnClickListener(this);
        mTVTypeLeave.setOnClickListener(this);
        mTVTypeOvertime.setOnClickListener(this);
        mTVTypeTravel.setOnClickListener(this);
        mTVTypeExpenses.setOnClickListener(this);
        mTVTypeGeneral.setOnClickListener(this);
        mTVTypeOut.setOnClickListener(this);
        mTVTypeSupply.setOnClickListener(this);
        mTVReset.setOnClickListener(this);
        mTVConfirm.setOnClickListener(this);

        //默认状态 -  和待审核审核过
        findViewById(R.id.applyFilterActivity_tv_status_all_2).setOnClickListener(this);
        findViewById(R.id.applyFilterActivity_tv_status_ing_2).setOnClickListener(this);
        findViewById(R.id.applyFilterActivity_tv_status_accepted_2).setOnClickListener(this);
        findViewById(R.id.applyFilterActivity_tv_status_reject_2).setOnClickListener(this);

        // Hides both second-set status rows by default. Only the FROM_APPROVED branch of initData
        // makes them visible again.
        findViewById(R.id.applyFilterActivity_rl_status1_2).setVisibility(View.GONE);
        findViewById(R.id.applyFilterActivity_rl_status2_2).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The caller's "from" extra picks one of three layouts. A value matching none of the
        // constants leaves the default from initUI: first status rows shown, second ones hidden.
        String fromWhere = getIntent().getStringExtra("from");
        switch (fromWhere) {
            // Keeps the default layout, so the first set of status views, including ready, is
            // available.
            case FROM_APPLY:

                break;
            case FROM_APPROVED:
                // Swaps the status rows: first set hidden, second set shown. Status picks then
                // come only from the views ending in 2, so status[1] can't be set in this mode.
                findViewById(R.id.applyFilterActivity_rl_status1).setVisibility(View.GONE);
                findViewById(R.id.applyFilterActivity_rl_status2).setVisibility(View.GONE);
                findViewById(R.id.applyFilterActivity_rl_status1_2).setVisibility(View.VISIBLE);
                findViewById(R.id.applyFilterActivity_rl_status2_2).setVisibility(View.VISIBLE);
                break;
            case FROM_WAIT_TO_APPROVE:
                // Hides the status heading and the first rows, while initUI already hid the second
                // rows. With no status view to tap, every status flag stays false and allStatus is
                // sent empty.
                findViewById(R.id.applyFilterActivity_tv_status).setVisibility(View.GONE);
                findViewById(R.id.applyFilterActivity_rl_status1).setVisibility(View.GONE);
                findViewById(R.id.applyFilterActivity_rl_status2).setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Passes the tap to BaseActivity's handler before the filter cases, so base-level views
        // handled there keep working.
        super.onClick(v);
        switch (v.getId()) {
            // Tapping "all" when it is on only turns it off and does not re-check anything.
            // Tapping it when off sets it and clears every specific status, which keeps index 0
            // exclusive.
            case R.id.applyFilterActivity_tv_status_all:
                if (status[0]) {
                    //取消
                    status[0] = false;
                    mTVStatusAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    status[0] = true;
                    mTVStatusAll.setBackgroundResource(R.drawable.icon_check_blue);

                    // Starts at 1 so the "all" flag just set is kept. It clears status[1] too,
                    // whose view is also redrawn below.
                    for (int i = 1; i < status.length; i++) {
                        status[i] = false;
                    }
                    mTVStatusReady.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                    mTVStatusApproving.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                    mTVStatusAccepted.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                    mTVStatusReject.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            // Same toggle pattern for each specific status. Turning one on also turns "all" off,
            // while turning one off leaves "all" unchanged. For example, with all on, tapping
            // ready gives status {false, true, false, false, false}. Tapping ready again gives all
            // false with nothing checked.
            case R.id.applyFilterActivity_tv_status_ready:
                if (status[1]) {
                    //取消
                    status[1] = false;
                    mTVStatusReady.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    status[1] = true;
                    mTVStatusReady.setBackgroundResource(R.drawable.icon_check_blue);
                    status[0] = false;
                    mTVStatusAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            case R.id.applyFilterActivity_tv_status_ing:
                if (status[2]) {
                    status[2] = false;
                    mTVStatusApproving.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    status[2] = true;
                    mTVStatusApproving.setBackgroundResource(R.drawable.icon_check_blue);
                    status[0] = false;
                    mTVStatusAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            case R.id.applyFilterActivity_tv_status_accepted:
                if (status[3]) {
                    status[3] = false;
                    mTVStatusAccepted.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    status[3] = true;
                    mTVStatusAccepted.setBackgroundResource(R.drawable.icon_check_blue);
                    status[0] = false;
                    mTVStatusAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            case R.id.applyFilterActivity_tv_status_reject:
                if (status[4]) {
                    status[4] = false;
                    mTVStatusReject.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    status[4] = true;
                    mTVStatusReject.setBackgroundResource(R.drawable.icon_check_blue);
                    status[0] = false;
                    mTVStatusAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            // Second-set "all" works on the shared status array. Its loop still clears status[1],
            // but there is no ready view in this set, so only three backgrounds are redrawn.
            case R.id.applyFilterActivity_tv_status_all_2:
                if (status[0]) {
                    //取消
                    status[0] = false;
                    mTVStatusAll2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    status[0] = true;
                    mTVStatusAll2.setBackgroundResource(R.drawable.icon_check_blue);

                    for (int i = 1; i < status.length; i++) {
                        status[i] = false;
                    }
                    mTVStatusApproving2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                    mTVStatusAccepted2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                    mTVStatusReject2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            // Second-set toggles write the same indexes (2, 3, 4) as their first-set counterparts,
            // and they clear "all" through mTVStatusAll2 instead of mTVStatusAll.
            case R.id.applyFilterActivity_tv_status_ing_2:
                if (status[2]) {
                    status[2] = false;
                    mTVStatusApproving2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    status[2] = true;
                    mTVStatusApproving2.setBackgroundResource(R.drawable.icon_check_blue);
                    status[0] = false;
                    mTVStatusAll2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            case R.id.applyFilterActivity_tv_status_accepted_2:
                if (status[3]) {
                    status[3] = false;
                    mTVStatusAccepted2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    status[3] = true;
                    mTVStatusAccepted2.setBackgroundResource(R.drawable.icon_check_blue);
                    status[0] = false;
                    mTVStatusAll2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            case R.id.applyFilterActivity_tv_status_reject_2:
                if (status[4]) {
                    status[4] = false;
                    mTVStatusReject2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    status[4] = true;
                    mTVStatusReject2.setBackgroundResource(R.drawable.icon_check_blue);
                    status[0] = false;
                    mTVStatusAll2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;

            // Type "all" follows the same rule as status "all". Setting it clears indexes 1 to 7
            // and greys all seven type views. Unsetting it leaves every type off.
            case R.id.applyFilterActivity_tv_type_all:
                if (type[0]) {
                    //取消
                    type[0] = false;
                    mTVTypeAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    type[0] = true;
                    mTVTypeAll.setBackgroundResource(R.drawable.icon_check_blue);

                    for (int i = 1; i < type.length; i++) {
                        type[i] = false;
                    }
                    mTVTypeLeave.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                    mTVTypeOvertime.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                    mTVTypeTravel.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                    mTVTypeExpenses.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                    mTVTypeGeneral.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                    mTVTypeOut.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                    mTVTypeSupply.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            // Each type view toggles its own index. Turning one on clears type[0], so "all" and a
            // specific type are never on together when confirm reads the array.
            case R.id.applyFilterActivity_tv_leave:
                if (type[1]) {
                    type[1] = false;
                    mTVTypeLeave.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    type[1] = true;
                    mTVTypeLeave.setBackgroundResource(R.drawable.icon_check_blue);
                    type[0] = false;
                    mTVTypeAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            case R.id.applyFilterActivity_tv_overtime:
                if (type[2]) {
                    type[2] = false;
                    mTVTypeOvertime.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    type[2] = true;
                    mTVTypeOvertime.setBackgroundResource(R.drawable.icon_check_blue);
                    type[0] = false;
                    mTVTypeAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            case R.id.applyFilterActivity_tv_travel:
                if (type[3]) {
                    type[3] = false;
                    mTVTypeTravel.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    type[3] = true;
                    mTVTypeTravel.setBackgroundResource(R.drawable.icon_check_blue);
                    type[0] = false;
                    mTVTypeAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            case R.id.applyFilterActivity_tv_expenses:
                if (type[4]) {
                    type[4] = false;
                    mTVTypeExpenses.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    type[4] = true;
                    mTVTypeExpenses.setBackgroundResource(R.drawable.icon_check_blue);
                    type[0] = false;
                    mTVTypeAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            case R.id.applyFilterActivity_tv_general:
                if (type[5]) {
                    type[5] = false;
                    mTVTypeGeneral.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    type[5] = true;
                    mTVTypeGeneral.setBackgroundResource(R.drawable.icon_check_blue);
                    type[0] = false;
                    mTVTypeAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            case R.id.applyFilterActivity_tv_out:
                if (type[6]) {
                    type[6] = false;
                    mTVTypeOut.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    type[6] = true;
                    mTVTypeOut.setBackgroundResource(R.drawable.icon_check_blue);
                    type[0] = false;
                    mTVTypeAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            case R.id.applyFilterActivity_tv_supplyCard:
                if (type[7]) {
                    type[7] = false;
                    mTVTypeSupply.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                } else {
                    type[7] = true;
                    mTVTypeSupply.setBackgroundResource(R.drawable.icon_check_blue);
                    type[0] = false;
                    mTVTypeAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                }
                break;
            // Fresh arrays put every flag back to false, and every status and type view in both
            // sets is greyed, hidden ones included. allApplies and allStatus are left alone
            // because they are written only on confirm.
            case R.id.applyFilterActivity_tv_reset:
                status = new boolean[5];
                type = new boolean[8];

                mTVStatusAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVStatusAll2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVStatusReady.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVStatusApproving.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVStatusApproving2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVStatusAccepted.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVStatusAccepted2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVStatusReject.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVStatusReject2.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVTypeAll.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVTypeLeave.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVTypeOvertime.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVTypeTravel.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVTypeExpenses.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVTypeGeneral.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVTypeOut.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                mTVTypeSupply.setBackgroundResource(R.drawable.shape_textview_grey_edge);
                break;
            // Converts the flag arrays into code strings. Each selected index adds its own code,
            // and the order of codes follows the array index, not the numeric code value.
            case R.id.applyFilterActivity_tv_confirm:

                // Index-to-code map for types: 1 to 1, 2 to 5, 3 to 4, 4 to 2, 5 to 3, 6 to 6, 7
                // to 7. For example, with type[2] and type[4] set, i=2 appends "5" to the empty
                // string, giving "5". Then i=4 appends ",2", giving "5,2".
                for (int i = 0; i < type.length; i++) {
                    switch (i) {
                        case 0://全部
                            if (type[i]) {
                                // Replaces the string with the whole list at once. Because type[0]
                                // is never on alongside another type, none of the later cases adds
                                // to it.
                                allApplies = "1,2,3,4,5,6,7";
                            }
                            break;
                        case 1:
                            if (type[i]) {
                                // An empty string means this is the first code, so no leading
                                // comma is added. Every later code is prefixed with a comma.
                                if (TextUtils.isEmpty(allApplies)) {
                                    allApplies += "1";
                                } else {
                                    allApplies += ",1";
                                }
                            }
                            break;
                        case 2:
                            if (type[i]) {
                                if (TextUtils.isEmpty(allApplies)) {
                                    allApplies += "5";
                                } else {
                                    allApplies += ",5";
                                }
                            }
                            break;
                        case 3:
                            if (type[i]) {
                                if (TextUtils.isEmpty(allApplies)) {
                                    allApplies += "4";
                                } else {
                                    allApplies += ",4";
                                }
                            }
                            break;
                        case 4:
                            if (type[i]) {
                                if (TextUtils.isEmpty(allApplies)) {
                                    allApplies += "2";
                                } else {
                                    allApplies += ",2";
                                }
                            }
                            break;
                        case 5:
                            if (type[i]) {
                                if (TextUtils.isEmpty(allApplies)) {
                                    allApplies += "3";
                                } else {
                                    allApplies += ",3";
                                }
                            }
                            break;
                        case 6:
                            if (type[i]) {
                                if (TextUtils.isEmpty(allApplies)) {
                                    allApplies += "6";
                                } else {
                                    allApplies += ",6";
                                }
                            }
                            break;
                        case 7:
                            if (type[i]) {
                                if (TextUtils.isEmpty(allApplies)) {
                                    allApplies += "7";
                                } else {
                                    allApplies += ",7";
                                }
                            }
                            break;
                    }
                }

                // Index-to-code map for statuses: 1 to 0, 2 to 3, 3 to 1, 4 to 2. For example,
                // with status[3] and status[4] set, i=3 gives "1" and i=4 gives "1,2". Only ready
                // yields "0".
                for (int i = 0; i < status.length; i++) {
                    switch (i) {
                        case 0://全部
                            if (status[i]) {
                                // "All" maps to an empty string here, not a list, so the caller
                                // gets the same value as when no status is picked at all.
                                allStatus = "";
                            }
                            break;
                        case 1:
                            if (status[i]) {
                                if(TextUtils.isEmpty(allStatus)){
                                    allStatus += "0";
                                }else{
                                    allStatus += ",0";
                                }
                            }
                            break;
                        case 2:
                            if (status[i]) {
                                if(TextUtils.isEmpty(allStatus)){
                                    allStatus += "3";
                                }else{
                                    allStatus += ",3";
                                }
                            }
                            break;
                        case 3:
                            if (status[i]) {
                                if(TextUtils.isEmpty(allStatus))
                                    allStatus += "1";
                                else{
                                    allStatus += ",1";
                                }
                            }
                            break;
                        case 4:
                            if (status[i]) {
                                if(TextUtils.isEmpty(allStatus))
                                    allStatus += "2";
                                else{
                                    allStatus += ",2";
                                }
                            }
                            break;
                    }
                }

                // A bare Intent used only to carry results back to the activity that started this
                // one.
                Intent intent = new Intent();
                intent.putExtra("allApplies", allApplies);
                intent.putExtra("allStatus", allStatus);

                // Passes along the static approveStatus field read from MyApprovalActivity as its
                // own extra, next to the two filter strings.
                intent.putExtra("approveStatus",MyApprovalActivity.approveStatus);
                // Logs both built strings under the TAG from BaseActivity at error level.
                Log.e(TAG, "allApplies: " + allApplies);
                Log.e(TAG, "allStatus: " + allStatus);

                // The result must be set before finish so the caller sees RESULT_OK with these
                // extras. Once finished, the accumulated strings are not built again.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
