/*
 * Shows a titled row with a selected value and lets the user pick one item of type T from a list
 * in a dialog. Taps on the value text or the arrow go to onClick. When the view is editable,
 * onClick hands a missing list to OnNoAdapterDataListener, shows a toast, or opens
 * showChooseDialog. Choosing a row stores the item through setChoosedData, which displays its
 * toString, and passes it to OnDataChoosedListener. verify checks the required flag against the
 * chosen item, and reset clears it.
 */
package com.zendetro.a.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.wqzs.R;

import java.util.List;

public class CustomSingleChoiceView<T> extends LinearLayout implements View.OnClickListener, BaseCustomerVew {

    /**
     * Read on each click; false makes taps do nothing.
     */
    private boolean editable = true;
    private boolean required = false;

    /**
     * Stays null until setDataList is called; onClick treats null as not yet loaded.
     */
    private List<T> mData;

    private ImageView mIVRequired;
    private ImageView mIVGo;

    private TextView mTVTitle;
    private TextView mTVContent;

    /**
     * The selected item; getChoosedData, verify and the displayed text all follow it.
     */
    private T choosedData;

    private OnNoAdapterDataListener noAdapterDataListener;
    private OnDataChoosedListener dataChoosedListener;

    public CustomSingleChoiceView(Context context) {
        super(context);
        init();
    }

    public CustomSingleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.n_view_custom_single_choice, null);
        mTVTitle = (TextView) view.findViewById(R.id.customSingleChoiceView_tv_title);
        mIVRequired = (ImageView) view.findViewById(R.id.customSingleChoiceView_iv_required);
        mTVContent = (TextView) view.findViewById(R.id.customSingleChoiceView_tv_text);
        mTVContent.setOnClickListener(this);
        mIVGo = (ImageView) view.findViewById(R.id.customSingleChoiceView_iv_go);
        mIVGo.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Applies the defaults, which hides the required marker.
        updateViewSettings(editable, required);
    }

    /**
     * 更新view状态：是否可编辑、是否必须
     * @param editable 是否可编辑
     * @param required 是否必填
     */
    public void updateViewSettings(boolean editable, boolean required) {
        // Only the marker changes here; editable takes effect at the next tap.
        this.editable = editable;
        this.required = required;
        if (required) {
            mIVRequired.setVisibility(VISIBLE);
        } else {
            mIVRequired.setVisibility(GONE);
        }
    }

    /**
     * 设置选定文字
     * @param content 选定文字
     */
    public void setText(String content) {
        // Changes only the displayed text; choosedData stays as it was, so getChoosedData and
        // verify do not see this value.
        if (content != null) {
            mTVContent.setText(content);
        }
    }

    /**
     * 代理类
     * 当没有数据时，交给外部处理
     * @param noAdapterDataListener 代理类
     */
    public void setOnNoAdapterDataListener(OnNoAdapterDataListener noAdapterDataListener) {
        this.noAdapterDataListener = noAdapterDataListener;
    }

    /**
     * 设置数据选中监听
     * @param dataChoosedListener 选择监听
     */
    public void setOnDataChoosedListener(OnDataChoosedListener dataChoosedListener) {
        this.dataChoosedListener = dataChoosedListener;
    }

    /**
     * 设置选择的数据
     * @param choosedData 所选数据
     */
    public void setChoosedData(T choosedData) {
        this.choosedData = choosedData;
        // Null clears the text, letting any hint show.
        if (this.choosedData != null) {
            mTVContent.setText(this.choosedData.toString());
        } else {
            mTVContent.setText("");
        }
    }

    /**
     * 设置选择列表
     * @param mData 选择列表
     * @param autoShowChooseDialog 自动显示选择框
     */
    public void setDataList(List<T> mData, boolean autoShowChooseDialog) {
        // The list is kept by reference and read again when the dialog opens and when a row is
        // tapped.
        this.mData = mData;
        if (autoShowChooseDialog) {
            showChooseDialog();
        }
    }

    /**
     * 获取选择列表
     */
    public List<T> getDataList() {
        return mData;
    }

    public void showChooseDialog() {
        // An empty list shows a toast instead of an empty dialog.
        if (mData.size() == 0) {
            Toast.makeText(getContext(), "暂无可选择数据", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new dialog and adapter are built on every call.
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.n_dialog_list);
        final ListView listView = (ListView) dialog.findViewById(R.id.listDialog_lv_list);
        DialogSingleChoiceListAdapter adapter = new DialogSingleChoiceListAdapter(getContext(), mData);
        listView.setAdapter(adapter);
        final CustomSingleChoiceView<T> outer = this;
        // The tapped position indexes mData at tap time, the same list the adapter draws its rows
        // from.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            outer.setChoosedData(outer.mData.get(position));
            if (dataChoosedListener != null) {
                dataChoosedListener.onDataChoosed(outer, outer.mData.get(position));
            }
            dialog.dismiss();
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
     * 获取所选数据
     * @return 所选数据
     */
    public T getChoosedData() {
        return choosedData;
    }

    @Override
    public void onClick(View view) {
        if (editable) {
            // With no list yet, a registered listener receives this view so it can supply data,
            // for example through setDataList with autoShowChooseDialog true; without a listener,
            // a toast is shown.
            if (mData == null && noAdapterDataListener != null) {
                noAdapterDataListener.loadAdapterData(this);
            } else if (mData == null) {
                Toast.makeText(getContext(), "暂无可选择数据", Toast.LENGTH_SHORT).show();
            } else {
                showChooseDialog();
            }
        }
    }

    /**
     * 验证填写数据的正确性
     * @return 验证的结果
     */
    @Override
    public boolean verify() {
        // A required field with nothing chosen shows the title followed by the not-empty message,
        // and fails.
        if (required && getChoosedData() == null) {
            Toast.makeText(getContext(), mTVTitle.getText().toString() + "不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void reset() {
        setChoosedData(null);
    }

    public interface OnNoAdapterDataListener {
        void loadAdapterData(View view);
    }

    public interface OnDataChoosedListener {
        void onDataChoosed(View view, Object data);
    }

    /**
     * Lists each item by its toString, one row per position.
     */
    public class DialogSingleChoiceListAdapter extends BaseAdapter {

        private List<? extends Object> data;
        private LayoutInflater inflater;

        public DialogSingleChoiceListAdapter(Context context, List<? extends Object> data) {
            this.data = data;
            this.inflater = LayoutInflater.from(context);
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
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row only when none is recycled; a recycled row carries its ViewHolder as
            // its tag, so the view lookup is skipped.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.n_item_list_dialog, null);
                viewHolder.text = (TextView) convertView.findViewById(R.id.itemDialogList_tv_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.text.setText(data.get(position).toString());
            return convertView;
        }
    }

    /**
     * Caches a row's text view between getView calls.
     */
    class ViewHolder {
        private TextView text;
    }
}
