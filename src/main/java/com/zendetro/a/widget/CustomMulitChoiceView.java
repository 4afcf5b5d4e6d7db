/*
 * A generic form row that lets the user pick several items of type T from a dialog list, showing
 * each item by toString. The selection lives in choosedData, and the dialog's check boxes add to
 * it and remove from it directly. Each change rewrites the row's label as the chosen items joined
 * by commas, so there is no confirm step. setDataList supplies the items and clears any previous
 * selection. If no list has been supplied when the row is tapped, a registered
 * OnNoAdapterDataListener is asked to load one. The listener can then call setDataList with
 * isShowDialog true to open the dialog. verify requires at least one chosen item, and reset clears
 * the selection.
 */
package com.zendetro.a.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义多项选择单控件
 */
public class CustomMulitChoiceView<T> extends LinearLayout implements View.OnClickListener, BaseCustomerVew {

    /**
     * Reuses the single-choice row layout and its ids.
     */
    private TextView mTVTitle, mTVContent;
    private ImageView mIVRequired, mIVGo;

    //对话框数据列表
    private List<T> mData;
    //私有数据选中列表
    private List<T> choosedData;
    //是否可编辑
    private boolean editable = true;
    //是否必填
    private boolean required = false;
    //外部接口：OnNoAdapterDataListener
    private OnNoAdapterDataListener listener;


    public CustomMulitChoiceView(Context context) {
        super(context);
        init();
    }

    public CustomMulitChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("CutPasteId")
    private void init() {
        // Inflated with no parent, so addView below decides the size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.n_view_custom_single_choice, null);
        mTVTitle = (TextView) view.findViewById(R.id.customSingleChoiceView_tv_title);
        mIVRequired = (ImageView) view.findViewById(R.id.customSingleChoiceView_iv_required);
        mTVContent = (TextView) view.findViewById(R.id.customSingleChoiceView_tv_text);
        mTVContent.setOnClickListener(this);
        mIVGo = (ImageView) view.findViewById(R.id.customSingleChoiceView_iv_go);
        mIVGo.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Defaults to editable and not required.
        updateViewSettings(true, false);
        // Created here, so the adapter and reset can use it until setChoosedData replaces it.
        choosedData = new ArrayList<>();
    }

    /**
     * 更新设置
     *
     * @param editable 设置是否可编辑
     * @param required 设置是否必填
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

    public void setText(String text) {
        if (text != null) {
            mTVContent.setText(text);
        }
    }

    public void setOnNoAdapterDataListener(OnNoAdapterDataListener listener) {
        this.listener = listener;
    }

    /**
     * 外部调用接口：设置对话框数据列表，设置结束后直接点击控件自动显示对话框
     *
     * @param data 对话框列表数据集合
     */
    public void setDataList(List<T> data, boolean isShowDialog) {
        // A null list makes the next tap ask the listener. An empty list makes the dialog show a
        // "no data" toast instead.
        this.mData = data;
        // Any earlier selection and its label are dropped, because they may refer to items that
        // are not in the new list.
        if (choosedData != null) {
            choosedData.clear();
            mTVContent.setText("");
        }
        if (isShowDialog) {
            showChooseDialog();
        }
    }

    /**
     * 显示选择对话框
     */
    public void showChooseDialog() {
        // Needs mData to be non-null. onClick checks for null before calling this.
        if (mData.size() == 0) {
            Toast.makeText(getContext(), "暂无可选择数据", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new dialog is built on each call. Earlier choices reappear because getView reads its
        // check states from choosedData.
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.n_dialog_list);
        ListView listView = (ListView) dialog.findViewById(R.id.listDialog_lv_list);
        listView.setAdapter(new DialogMultiChoiceListAdapter(getContext(), mData));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggling the box fires the check listener set in getView, so tapping a row and
                // tapping its box update the selection the same way.
                CheckBox box = (CheckBox) view.findViewById(R.id.itemDialogList_cb_checkBox);
                box.setChecked(!box.isChecked());
            }
        });
        Button mBtnConfirm = (Button) dialog.findViewById(R.id.listDialog_btn_confirm);
        // The confirm button is hidden and does nothing. The user closes the dialog by touching
        // outside it or by going back.
        mBtnConfirm.setVisibility(View.GONE);
        mBtnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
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

    /**
     * 设置选中数据列表
     *
     * @param list 选中数据列表
     */
    public void setChoosedData(List<T> list) {
        // Replaces the list reference without updating the label, so callers need setText to show
        // it. The list must allow add and remove, since the adapter edits it in place, and it must
        // not be null for reset.
        choosedData = list;
    }

    public List<T> getChoosedData() {
        return choosedData;
    }

    @Override
    public void onClick(View v) {
        if (editable) {
            // No list loaded yet. The listener gets this view so it can fill it, and without a
            // listener the user only sees a toast.
            if (mData == null) {
                if (listener != null) {
                    listener.loadAdapterData(CustomMulitChoiceView.this);
                } else {
                    Toast.makeText(getContext(), "暂无可选择数据", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            showChooseDialog();
        }
    }


    @Override
    public boolean verify() {
        if (this.required) {
            if (getChoosedData() == null || getChoosedData().size() == 0) {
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
        // Assumes choosedData is not null, which holds unless setChoosedData(null) was called.
        choosedData.clear();
        mTVContent.setText("");
    }

    /**
     * Called from onClick when no item list has been set yet.
     */
    public interface OnNoAdapterDataListener {
        void loadAdapterData(View view);
    }

    /**
     * Caches a row's views in its tag, so recycled rows skip the findViewById calls.
     */
    class ViewHolder {
        TextView text;
        CheckBox checkBox;
    }

    /**
     * An inner class, so it reads and edits the outer view's choosedData and label directly.
     */
    public class DialogMultiChoiceListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<T> data;

        public DialogMultiChoiceListAdapter(Context context, List<T> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since items carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when there is no recycled row to reuse. Otherwise it takes the cached
            // holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.n_item_list_dialog, null);
                holder.text = (TextView) convertView.findViewById(R.id.itemDialogList_tv_text);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemDialogList_cb_checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(data.get(position).toString());
            holder.checkBox.setVisibility(View.VISIBLE);
            // The old listener is removed first. Otherwise setChecked on a recycled row would fire
            // the previous position's listener and add or remove the wrong item.
            holder.checkBox.setOnCheckedChangeListener(null);
            // The check state comes from choosedData using equals via contains, so equal items
            // show as checked.
            holder.checkBox.setChecked(choosedData != null && choosedData.contains(data.get(position)));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The contains checks keep the list free of duplicates, even if the same state
                    // change is reported twice.
                    if (isChecked && !choosedData.contains(data.get(position))) {
                        choosedData.add(data.get(position));
                    } else if (!isChecked && choosedData.contains(data.get(position))) {
                        choosedData.remove(data.get(position));
                    }
                    // Rebuilds the label from the whole selection in choice order. For example,
                    // choosing A then B gives "A,B,", and the trailing comma is removed to give
                    // "A,B". An empty selection gives "", so the hint shows again.
                    StringBuilder builder = new StringBuilder();
                    for (Object choosedDatum : choosedData) {
                        builder.append(choosedDatum.toString());
                        builder.append(",");
                    }
                    if (!TextUtils.isEmpty(builder.toString())) {
                        builder.deleteCharAt(builder.lastIndexOf(","));
                    }
                    mTVContent.setText(builder.toString());
                }
            });
            return convertView;
        }
    }


}
