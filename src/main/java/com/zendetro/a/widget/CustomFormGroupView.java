/*
 * A form row for a group of detail records, holding a CustomFormSingleViewData whose child list
 * holds one list of fields per record. The label shows the record count, or stays empty so the
 * hint shows. A tap in edit mode opens the group editor for a result, passing formId and the data.
 * A tap in detail mode opens the read-only list activity. setData and setFormId must both be
 * called before a tap does anything except show an error toast. setChildList replaces the records
 * in place, and reset uses it to empty them.
 */
package com.zendetro.a.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.a.activitys.cusform.CustomFormEditGroupActivity;
import com.zendetro.a.activitys.cusform.CustomFormGroupListActivity;
import com.zendetro.a.beans.cusform.CustomFormSingleViewData;
import com.zendetro.wqzs.R;

import java.util.List;

/**
 * 表单单控件：明细数据
 */

public class CustomFormGroupView extends LinearLayout implements View.OnClickListener, BaseCustomerVew {

    /**
     * The only valid modes. setMode turns any other value into MODE_EDIT.
     */
    public static final int MODE_EDIT = 1;
    public static final int MODE_DETAIL = 2;

    private TextView mTVTitle;
    private TextView mTVContent;
    private ImageView mIVRequired;
    private ImageView mIVGo;


    /**
     * Must be non-empty, together with non-null data, for a tap to open either activity.
     */
    private String formId;//表单子data的id

    private boolean editable = true;//是否可编辑
    private boolean required = false;//是否必填
    /**
     * Set only through setData, which ignores null. setChildList and reset then edit this object's
     * child list in place.
     */
    private CustomFormSingleViewData data;//提交数据的data

    //表单编辑或查看数据
    private int mode;

    /**
     * Default 153. It is used only in edit mode, because detail mode opens its activity without
     * expecting a result.
     */
    private int requestCode = 153;//启动开始并提交表单的请求码

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public CustomFormGroupView(Context context) {
        super(context);
        init();
    }

    public CustomFormGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("CutPasteId")
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.n_view_custom_form_group, null);
        mTVTitle = (TextView) view.findViewById(R.id.customFormGroupView_tv_title);
        mIVRequired = (ImageView) view.findViewById(R.id.customFormGroupView_iv_required);
        mTVContent = (TextView) view.findViewById(R.id.customFormGroupView_tv_text);
        mTVContent.setOnClickListener(this);
        mIVGo = (ImageView) view.findViewById(R.id.customFormGroupView_iv_go);
        mIVGo.setOnClickListener(this);
        // New rows start in edit mode until setMode changes it.
        mode = MODE_EDIT;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateViewSettings(editable, required);
    }

    /**
     * 更改查看数据或编辑数据的查看
     */
    public void setMode(int mode) {
        // For example, setMode(0) stores 0 and is then corrected to MODE_EDIT.
        this.mode = mode;
        if (this.mode != MODE_DETAIL && this.mode != MODE_EDIT) {
            this.mode = MODE_EDIT;
        }

    }

    /**
     * 更新设置
     */
    public void updateViewSettings(boolean editable, boolean required) {
        this.editable = editable;
        this.required = required;
        if (required) {
            mIVRequired.setVisibility(VISIBLE);
        } else {
            mIVRequired.setVisibility(GONE);
        }
    }

    public void setData(CustomFormSingleViewData data) {
        if (data != null) {
            this.data = data;
            // The label comes from the child count. 0 children leave it empty so the hint shows,
            // and 3 children show "3条记录".
            mTVContent.setText(data.getChildViewsData().size() == 0 ? "" : (data.getChildViewsData().size() + "条记录"));
        }
    }

    public void setChildList(List<List<CustomFormSingleViewData>> childList) {
        // Needs setData to have been called with non-null data first, since data is used before
        // childList is checked. reset checks data for exactly this reason.
        data.getChildViewsData().clear();
        if (childList != null) {
            // Copies the entries into the existing list held by data rather than replacing it, and
            // then refreshes the count label.
            data.getChildViewsData().addAll(childList);
            mTVContent.setText(data.getChildViewsData().size() == 0 ? "" : (data.getChildViewsData().size() + "条记录"));
        } else {
            mTVContent.setText("");
        }
    }

    public CustomFormSingleViewData getData() {
        return data;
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

    @Override
    public void onClick(View v) {
        if (editable) {
            // Both data and formId are required in either mode. An empty formId shows the error
            // toast even in detail mode.
            if (data != null && !TextUtils.isEmpty(formId)) {
                if (mode == MODE_EDIT) {
                    Intent intent = new Intent(getContext(), CustomFormEditGroupActivity.class);
                    intent.putExtra("formId", formId);
                    intent.putExtra("viewData", data);
                    ((Activity) getContext()).startActivityForResult(intent, requestCode);
                } else {
                    // Detail mode uses plain startActivity, so no result returns and requestCode
                    // is not used.
                    Intent intent = new Intent(getContext(), CustomFormGroupListActivity.class);
                    intent.putExtra("data", data);
                    ((Activity) getContext()).startActivity(intent);
                }
            } else {
                Toast.makeText(getContext(), "数据有误", Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public boolean verify() {
        if (this.required) {
            // A required group fails when no data is set or the data has zero records.
            if (data == null || data.getChildViewsData().size() == 0) {
                Toast.makeText(getContext(), mTVTitle.getText().toString() + "不能为空", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    @Override
    public void reset() {
        // Without data there is nothing to clear. With data, it empties the records and blanks the
        // label.
        if (data != null) {
            this.setChildList(null);
        }
    }
}
