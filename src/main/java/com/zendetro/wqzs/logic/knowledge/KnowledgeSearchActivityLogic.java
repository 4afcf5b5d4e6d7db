/*
 * Runs the search-condition screen for knowledge records, reading and writing all of its views
 * through the cast activity. The constructor fills the start and end fields with the current
 * date-time and attaches the click listeners. The date fields open a date-wheel dialog. The 1, 3
 * and 6 month and total shortcuts rewrite the range and mark which shortcut is chosen. The search
 * button packs the start, end and name text into a result Intent with RESULT_OK and closes the
 * screen, so the caller receives them as extras.
 */
package com.zendetro.wqzs.logic.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.base.view.GeneralFragmentActivityLogic;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.activity.knowledge.KnowledgeSearchActivity;
import com.zendetro.wqzs.util.PublicUtil;
import com.zendetro.wqzs.util.TimeUtil;

public class KnowledgeSearchActivityLogic extends GeneralFragmentActivityLogic {

    /**
     * The activity this logic drives; every listener below reads and writes its views through this
     * reference.
     */
    private KnowledgeSearchActivity knowledgeSearchActivity;

    public KnowledgeSearchActivityLogic(GeneralFragmentActivity context) {
        super(context);

        // The cast only succeeds when the context passed in is a KnowledgeSearchActivity; any
        // other GeneralFragmentActivity throws ClassCastException here.
        knowledgeSearchActivity = ((KnowledgeSearchActivity) context);

        knowledgeSearchActivity.getStartTimeTv().setText(PublicUtil.getInstance().showDateTime());
        knowledgeSearchActivity.getEndTimeTv().setText(PublicUtil.getInstance().showDateTime());

        // One listener class serves both date fields and the search button by switching on the
        // view id, so these views must carry the ids search_time_start, search_time_end and
        // search_btn, or a click falls to the default branch and does nothing.
        knowledgeSearchActivity.getStartTimeTv().setOnClickListener(new searchOnClickListener());
        knowledgeSearchActivity.getEndTimeTv().setOnClickListener(new searchOnClickListener());
        knowledgeSearchActivity.getSearch_btn().setOnClickListener(new searchOnClickListener());

        knowledgeSearchActivity.getOneMonthTv().setOnClickListener(new OneMonthClickListener());
        knowledgeSearchActivity.getThreeMonthTv().setOnClickListener(new ThreeMonthClickListener());
        knowledgeSearchActivity.getSixMonthTv().setOnClickListener(new SixMonthClickListener());
        knowledgeSearchActivity.getTotalTv().setOnClickListener(new TotalClickListener());
    }

    /**
     * 全部、1,3,6个月条件选择时改变按钮颜色
     *
     * @param month 选择查询条件，0为全部，1\3\6个月
     */
    private void setMonthSelectTvColor(int month) {
        // Leaves exactly one shortcut selected for 0, 1, 3 or 6 and clears all four for any other
        // value; for example 3 selects only the three-month view, while 2 clears every shortcut.
        switch (month) {
            case 0:
                knowledgeSearchActivity.getTotalTv().setSelected(true);
                knowledgeSearchActivity.getOneMonthTv().setSelected(false);
                knowledgeSearchActivity.getThreeMonthTv().setSelected(false);
                knowledgeSearchActivity.getSixMonthTv().setSelected(false);
                break;
            case 1:
                knowledgeSearchActivity.getTotalTv().setSelected(false);
                knowledgeSearchActivity.getOneMonthTv().setSelected(true);
                knowledgeSearchActivity.getThreeMonthTv().setSelected(false);
                knowledgeSearchActivity.getSixMonthTv().setSelected(false);
                break;
            case 3:
                knowledgeSearchActivity.getTotalTv().setSelected(false);
                knowledgeSearchActivity.getOneMonthTv().setSelected(false);
                knowledgeSearchActivity.getThreeMonthTv().setSelected(true);
                knowledgeSearchActivity.getSixMonthTv().setSelected(false);
                break;
            case 6:
                knowledgeSearchActivity.getTotalTv().setSelected(false);
                knowledgeSearchActivity.getOneMonthTv().setSelected(false);
                knowledgeSearchActivity.getThreeMonthTv().setSelected(false);
                knowledgeSearchActivity.getSixMonthTv().setSelected(true);
                break;
            default:
                knowledgeSearchActivity.getTotalTv().setSelected(false);
                knowledgeSearchActivity.getOneMonthTv().setSelected(false);
                knowledgeSearchActivity.getThreeMonthTv().setSelected(false);
                knowledgeSearchActivity.getSixMonthTv().setSelected(false);
                break;
        }
    }

    class searchOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_time_start:
                    // Hands the start-time view and the activity to the shared day-level
                    // date-wheel dialog helper.
                    ShowDialogUtil.getdatePickWheelToDayDialog(
                            knowledgeSearchActivity.getStartTimeTv(),
                            knowledgeSearchActivity);
                    break;
                case R.id.search_time_end:
                    ShowDialogUtil.getdatePickWheelToDayDialog(
                            knowledgeSearchActivity.getEndTimeTv(),
                            knowledgeSearchActivity);
                    break;
                case R.id.search_btn:
                    // Values are taken exactly as displayed and not checked here, so start may be
                    // later than end; after the total shortcut both are empty strings.
                    String startTime = knowledgeSearchActivity.getStartTimeTv().getText().toString();
                    String endTime = knowledgeSearchActivity.getEndTimeTv().getText().toString();
                    String name = knowledgeSearchActivity.getNameTv().getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("name", name);
                    // The result must be set before finish(), because the result is delivered to
                    // the caller when the activity finishes.
                    knowledgeSearchActivity.setResult(Activity.RESULT_OK, intent);
                    knowledgeSearchActivity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    class OneMonthClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Marks the one-month shortcut, then sets the start to the date one month back and the
            // end to the current date; the three- and six-month listeners follow the same steps.
            setMonthSelectTvColor(1);
            knowledgeSearchActivity.getStartTimeTv().setText(TimeUtil
                    .getLastOneMonthDateString());
            knowledgeSearchActivity.getEndTimeTv().setText(TimeUtil
                    .getCurrentDateString());
        }
    }

    class ThreeMonthClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            setMonthSelectTvColor(3);
            knowledgeSearchActivity.getStartTimeTv().setText(TimeUtil
                    .getLastThreeMonthDateString());
            knowledgeSearchActivity.getEndTimeTv().setText(TimeUtil
                    .getCurrentDateString());
        }
    }

    class SixMonthClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            setMonthSelectTvColor(6);
            knowledgeSearchActivity.getStartTimeTv().setText(TimeUtil
                    .getLastSixMonthDateString());
            knowledgeSearchActivity.getEndTimeTv().setText(TimeUtil
                    .getCurrentDateString());
        }
    }

    class TotalClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Selecting total empties both date fields, so a following search returns empty start
            // and end extras.
            setMonthSelectTvColor(0);
            knowledgeSearchActivity.getStartTimeTv().setText("");
            knowledgeSearchActivity.getEndTimeTv().setText("");
        }
    }
}
