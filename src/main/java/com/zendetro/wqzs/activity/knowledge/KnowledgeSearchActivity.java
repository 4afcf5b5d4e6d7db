/*
 * Search form for the knowledge base. It holds start and end time fields, one-, three- and
 * six-month shortcuts, a search button, a name field and a total label. initUI sets the layout,
 * title and back icon and finds each view. initActivity then hands this activity to
 * KnowledgeSearchActivityLogic, which reaches the views through the getters.
 */
package com.zendetro.wqzs.activity.knowledge;

import android.os.Bundle;
import android.widget.TextView;

import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.logic.knowledge.KnowledgeSearchActivityLogic;

public class KnowledgeSearchActivity extends GeneralFragmentActivity {
    private static final long serialVersionUID = 1;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private TextView oneMonthTv;
    private TextView threeMonthTv;
    private TextView sixMonthTv;
    private TextView search_btn;
    private TextView nameTv;
    private TextView totalTv;

    @Override // com.zendetro.base.view.GeneralFragmentActivity
    protected void initUI(Bundle bundle) {
        setContentView(R.layout.knowled_search);
        this.tvTitle.setText("搜索");
        // 0 is View.VISIBLE.
        this.ivBack.setVisibility(0);
        this.startTimeTv = (TextView) findViewById(R.id.search_time_start);
        this.endTimeTv = (TextView) findViewById(R.id.search_time_end);
        this.oneMonthTv = (TextView) findViewById(R.id.search_one_month);
        this.threeMonthTv = (TextView) findViewById(R.id.search_three_month);
        this.sixMonthTv = (TextView) findViewById(R.id.search_six_month);
        this.search_btn = (TextView) findViewById(R.id.search_btn);
        this.nameTv = (TextView) findViewById(R.id.name);
        this.totalTv = (TextView) findViewById(R.id.search_total);
    }

    @Override // com.zendetro.base.view.GeneralFragmentActivity
    protected void initActivity() {
        // The logic instance is not stored; it gets this activity through its constructor.
        new KnowledgeSearchActivityLogic(this);
    }

    public TextView getStartTimeTv() {
        return this.startTimeTv;
    }

    /**
     * Setters replace only the field, not the view in the layout, so only code that reads through
     * the getter sees the new view.
     */
    public void setStartTimeTv(TextView startTimeTv) {
        this.startTimeTv = startTimeTv;
    }

    public TextView getEndTimeTv() {
        return this.endTimeTv;
    }

    public void setEndTimeTv(TextView endTimeTv) {
        this.endTimeTv = endTimeTv;
    }

    public TextView getOneMonthTv() {
        return this.oneMonthTv;
    }

    public void setOneMonthTv(TextView oneMonthTv) {
        this.oneMonthTv = oneMonthTv;
    }

    public TextView getThreeMonthTv() {
        return this.threeMonthTv;
    }

    public void setThreeMonthTv(TextView threeMonthTv) {
        this.threeMonthTv = threeMonthTv;
    }

    public TextView getSixMonthTv() {
        return this.sixMonthTv;
    }

    public void setSixMonthTv(TextView sixMonthTv) {
        this.sixMonthTv = sixMonthTv;
    }

    public TextView getSearch_btn() {
        return this.search_btn;
    }

    public void setSearch_btn(TextView search_btn) {
        this.search_btn = search_btn;
    }

    public TextView getTotalTv() {
        return this.totalTv;
    }

    public void setTotalTv(TextView totalTv) {
        this.totalTv = totalTv;
    }

    public TextView getNameTv() {
        return this.nameTv;
    }

    public void setNameTv(TextView nameTv) {
        this.nameTv = nameTv;
    }
}
