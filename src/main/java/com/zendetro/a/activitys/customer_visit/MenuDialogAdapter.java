/*
 * Adapts a list of CustomerArea items to rows that show the area name and mark a single selected
 * row. setSelectedPos and setData store their value and refresh the list, and getView reads
 * selectedPos on every row to pick the selected or normal text colour and background. The
 * background values, along with the divider flag, are set through setters before or between
 * refreshes.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.wqzs.R;
import com.zendetro.wqzs.bean.customer.CustomerArea;

import java.util.List;

public class MenuDialogAdapter extends BaseAdapter {

    private Context mContext;
    private List<CustomerArea> areaDatas;
    /**
     * Zero means not set. In that case getView leaves the row background untouched.
     */
    private int mSelectedBackgroundResource;
    /**
     * Zero means not set. getView replaces zero with R.color.white the first time it draws a row.
     */
    private int mNormalBackgroundResource;
    /**
     * -1 marks no selection, because list positions start at 0.
     */
    private int selectedPos = -1;
    private boolean hasDivider = true ;

    public MenuDialogAdapter(Context context, List<CustomerArea> areaDatas) {
        this.mContext = context;
        this.areaDatas = areaDatas;
    }

    /**
     * 设置选中背景色资源ID
     * @param mSelectedBackgroundResource 选中时背景色资源ID
     */
    public void setSelectedBackgroundResource(int mSelectedBackgroundResource) {
        this.mSelectedBackgroundResource = mSelectedBackgroundResource;
    }

    /**
     * 设置非选中背景色资源ID
     * @param mNormalBackgroundResource 非选中时背景色资源ID
     */
    public void setNormalBackgroundResource(int mNormalBackgroundResource) {
        this.mNormalBackgroundResource = mNormalBackgroundResource;
    }

    /**
     * 设置文字下是否有下划线
     * @param hasDivider true 显示下划线（默认）
     */
    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
    }

    /**
     * 设置选中的位置，并刷新UI
     * @param pos
     */
    public void setSelectedPos(int pos) {
        this.selectedPos = pos ;
        notifyDataSetChanged();
    }

    /**
     * 设置数据，并刷新UI
     * @param mAreaDatas
     */
    public void setData(List<CustomerArea> mAreaDatas){
        this.areaDatas = mAreaDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areaDatas == null ? 0 : areaDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null. Otherwise the position has to be within the list.
        return areaDatas == null ? null : areaDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A recycled row already carries its holder as its tag, so a new holder is created only
        // for a freshly inflated row.
        if (convertView==null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.area_item, null);
            mHolder = new MenuDialogAdapter.ViewHolder(convertView);
            convertView.setTag(mHolder);
        }

        mHolder = (ViewHolder) convertView.getTag();
        // getView is called only for positions below getCount, so the list is non-null here.
        CustomerArea data = areaDatas.get(position);

        mHolder.mItemName.setText(data.getAeraName());

        // Row and text selected states, text colour and background all use the same test. For
        // example, with selectedPos 2 only row 2 shows golden_select text, and rows 0, 1, 3 and so
        // on show text_color_general.
        convertView.setSelected(selectedPos == position);
        mHolder.mItemName.setSelected(selectedPos == position);
        mHolder.mItemName.setTextColor(selectedPos == position ?
                mContext.getResources().getColor(R.color.golden_select)
                : mContext.getResources().getColor(R.color.text_color_general));
        if (mNormalBackgroundResource == 0 ){
            mNormalBackgroundResource = R.color.white;
        }
        // The background changes only after a selected value has been set. Otherwise the layout's
        // own background stays.
        if (mSelectedBackgroundResource != 0 ) {
            mHolder.mAreaItemLayout.setBackgroundColor(selectedPos == position ? mSelectedBackgroundResource : mNormalBackgroundResource);
        }
        // INVISIBLE hides the line but keeps its space, so the row height is the same whether or
        // not a divider is shown.
        mHolder.mDivideLine.setVisibility(hasDivider ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    /**
     * Caches a row's subviews so findViewById runs once per inflated row rather than on each bind.
     */
    class ViewHolder {
        View rootView;
        TextView mItemName;
        ImageView mIvSelected;
        View mDivideLine;
        LinearLayout mAreaItemLayout;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.mItemName = (TextView) rootView.findViewById(R.id.item_name);
            this.mIvSelected = (ImageView) rootView.findViewById(R.id.iv_selected);
            this.mDivideLine = rootView.findViewById(R.id.divide_line);
            this.mAreaItemLayout = (LinearLayout) rootView.findViewById(R.id.area_item_layout);
        }
    }
}
