/*
 * Area picker screen. initUI sets the layout and title, shows the back icon and finds the list
 * view; initActivity then hands this activity to CustomerAreaSelectActivityLogic.
 */
package com.zendetro.wqzs.activity.customer;

import android.os.Bundle;
import android.widget.ListView;

import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.logic.customer.CustomerAreaSelectActivityLogic;

public class CustomerAreaSelectActivity extends GeneralFragmentActivity {
    private static final long serialVersionUID = 1;
    private ListView areaLv;

    @Override // com.zendetro.base.view.GeneralFragmentActivity
    protected void initUI(Bundle instance) {
        setContentView(R.layout.customer_area_list);
        this.tvTitle.setText("选择区域");
        // 0 is View.VISIBLE.
        this.ivBack.setVisibility(0);
        this.areaLv = (ListView) findViewById(R.id.customer_area_list);
    }

    @Override // com.zendetro.base.view.GeneralFragmentActivity
    protected void initActivity() {
        // The logic object is not kept here; it gets this activity through its constructor.
        new CustomerAreaSelectActivityLogic(this);
    }

    public ListView getAreaLv() {
        return this.areaLv;
    }

    public void setAreaLv(ListView areaLv) {
        this.areaLv = areaLv;
    }
}
