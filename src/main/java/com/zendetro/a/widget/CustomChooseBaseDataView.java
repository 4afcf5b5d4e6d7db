/*
 * A form row that shows a title, a required marker and the name of a chosen customer, employee,
 * shop or goods record. Tapping the row opens the matching picker activity with
 * startActivityForResult and the configurable request code. The view never reads that result
 * itself. The host Activity must catch it in onActivityResult and push the name and id back
 * through setChoosedData and setChooseId. updateViewSettings decides editability, the marker and
 * which picker opens, and init applies its defaults. verify and reset from BaseCustomerVew look
 * only at the chosen name.
 */
package com.zendetro.a.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.a.activitys.common.ContactChooseActivity;
import com.zendetro.a.activitys.shopPatrol.GoodSelectActivity;
import com.zendetro.a.activitys.shopPatrol.SelectShopListActivity;
import com.zendetro.wqzs.R;

/**
 * 自定义控件:选择基础数据
 */
public class CustomChooseBaseDataView extends LinearLayout implements View.OnClickListener, BaseCustomerVew {

    /**
     * Selectors for dataType. onClick chooses the target activity by comparing against these four
     * values, so any other value makes a tap do nothing.
     */
    public static final int DATA_TYPE_CUSTOMER = 1;
    public static final int DATA_TYPE_EMPLOYEE = 2;
    public static final int DATA_TYPE_SHOP = 3;
    public static final int DATA_TYPE_GOODS = 4;

    private TextView mTVTitle, mTVContent;
    private ImageView mIVRequired, mIVGo;

    /**
     * When false, onClick ignores every tap, so no picker can open.
     */
    private boolean editable = true;//是否可编辑
    private boolean required = false;//是否必填

    /**
     * verify checks only this name for null. chooseId is never validated.
     */
    private String choosedData;//选中的数据名称
    private String chooseId;//选中的数据的id
    /**
     * Default 136. The host's onActivityResult must compare against this value, and setRequestCode
     * has to be called before the tap for a different code to take effect.
     */
    private int requestCode = 136;//启动数据详情进行选择的请求码

    //数据类型：客户、员工、店铺、商品
    private int dataType;


    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public CustomChooseBaseDataView(Context context) {
        super(context);
        init();
    }

    public CustomChooseBaseDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("CutPasteId")
    private void init() {
        // The layout is inflated with no parent, so its root layout params are dropped; addView
        // below supplies full width and wrapped height instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.n_view_custom_choose_customer, null);
        mTVTitle = (TextView) view.findViewById(R.id.customChooseCustomerView_tv_title);
        mIVRequired = (ImageView) view.findViewById(R.id.customChooseCustomerView_iv_required);
        mTVContent = (TextView) view.findViewById(R.id.customChooseCustomerView_tv_text);
        // The text and the arrow icon share this listener, and onClick never looks at which view
        // was tapped.
        mTVContent.setOnClickListener(this);
        mIVGo =(ImageView) view.findViewById(R.id.customChooseCustomerView_iv_go);
        mIVGo.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts as editable, not required and customer picker; callers change this afterwards
        // with updateViewSettings.
        updateViewSettings(editable, required, DATA_TYPE_CUSTOMER);

    }

    /**
     * 更新设置
     */
    public void updateViewSettings(boolean editable, boolean required, int dataType) {
        this.editable = editable;
        this.required = required;
        // GONE rather than INVISIBLE, so the marker takes no space when the field is optional.
        if (required) {
            mIVRequired.setVisibility(VISIBLE);
        } else {
            mIVRequired.setVisibility(GONE);
        }
        this.dataType = dataType;

    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Only changes the displayed text and leaves choosedData untouched. A required row filled this
     * way still fails verify.
     */
    public void setText(String text) {
        if (text != null) {
            mTVContent.setText(text);
        }
    }

    /**
     * 设置选中的数据
     */
    public void setChoosedData(String name) {
        // Keeps the stored name and the label in step. Passing null clears both, which is how
        // reset empties the row.
        choosedData = name;
        if (name != null) {
            mTVContent.setText(name);
        } else {
            mTVContent.setText("");
        }
    }

    public String getChoosedData() {
        return choosedData;
    }

    /**
     * Returns exactly what getChoosedData returns, including null.
     */
    public String getChoosedDataString() {
        return choosedData != null ? choosedData : null;
    }

    public String getChooseId() {
        return chooseId;
    }

    /**
     * Stored separately from the name. setChoosedData and reset do not clear it, so callers must
     * update both.
     */
    public void setChooseId(String chooseId) {
        this.chooseId = chooseId;
    }

    public void setHint(String hint) {
        if (hint != null) {
            mTVContent.setHint(hint);
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            mTVTitle.setText(title);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        // Rows that are not editable swallow the tap.
        if (editable) {
            if (dataType == DATA_TYPE_CUSTOMER) {
                // Customer and employee both open the contact chooser and differ only in
                // contactType, 3 versus 2. getContext() must be an Activity for the
                // startActivityForResult cast to succeed.
                Intent intent = new Intent(getContext(), ContactChooseActivity.class);
                intent.putExtra("contactType", 3);
                intent.putExtra("choiceMode", 2);
                ((Activity) getContext()).startActivityForResult(intent, requestCode);
            } else if (dataType == DATA_TYPE_EMPLOYEE) {
                Intent intent = new Intent(getContext(), ContactChooseActivity.class);
                intent.putExtra("contactType", 2);
                intent.putExtra("choiceMode", 2);
                ((Activity) getContext()).startActivityForResult(intent, requestCode);
            } else if (dataType == DATA_TYPE_SHOP){
                Intent intent = new Intent(getContext(), SelectShopListActivity.class);
                // Passes the currently chosen name, which is null if nothing has been chosen yet.
                intent.putExtra("shopName",choosedData);
                ((Activity) getContext()).startActivityForResult(intent, requestCode);
            } else if (dataType == DATA_TYPE_GOODS){
                Intent intent = new Intent(getContext(), GoodSelectActivity.class);
                // The goods picker gets only a fixed "from" marker and no current selection.
                intent.putExtra("from","sheet");
                ((Activity) getContext()).startActivityForResult(intent, requestCode);
            }
        }
    }

    @Override
    public boolean verify() {
        // Only null counts as empty here. For example, setChoosedData("") stores an empty string,
        // which passes verify even though the row shows blank.
        if (this.required) {
            if (getChoosedData() == null) {
                Toast.makeText(getContext(), mTVTitle.getText().toString() + "不能为空", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void reset() {
        // Clears the name and the label but keeps chooseId.
        this.setChoosedData(null);
    }
}
