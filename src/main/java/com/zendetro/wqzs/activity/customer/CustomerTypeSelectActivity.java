package com.zendetro.wqzs.activity.customer;

import android.os.Bundle;
import android.widget.ListView;

import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.logic.customer.CustomerTypeSelectActivityLogic;

/**
 * Customer type detail screen. initUI sets the layout and, through initView, the title, back icon
 * and list view; initActivity then passes this activity to CustomerTypeSelectActivityLogic.
 */
public class CustomerTypeSelectActivity extends GeneralFragmentActivity {
    private static final long serialVersionUID = 1;
    private ListView typeLv;

    @Override // com.zendetro.base.view.GeneralFragmentActivity
    protected void initUI(Bundle instance) {
        setContentView(R.layout.customer_type_select);
        initView();
    }

    private void initView() {
        // 0 is View.VISIBLE.
        this.ivBack.setVisibility(0);
        this.tvTitle.setText("客户类型详细");
        this.typeLv = (ListView) findViewById(R.id.cus_type_content);
    }

    public ListView getTypeLv() {
        return this.typeLv;
    }

    public void setTypeLv(ListView typeLv) {
        this.typeLv = typeLv;
    }

    @Override // com.zendetro.base.view.GeneralFragmentActivity
    protected void initActivity() {
        // Nothing stores the logic object; it receives this activity in its constructor.
        new CustomerTypeSelectActivityLogic(this);
    }
}
