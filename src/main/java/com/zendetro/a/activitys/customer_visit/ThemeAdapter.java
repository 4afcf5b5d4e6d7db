/*
 * Shows ThemeBean names in a list and marks one chosen row with a check icon and blue text.
 * setSelectedPosition stores the index and refreshes, and getView compares each row's position
 * against it. Recycled rows keep their ThemeHolder in the view tag.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.wqzs.R;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {
    List<ThemeBean> themeDatas;
    Context mContext;
    /**
     * -1 means no theme is checked.
     */
    int selectedPosition = -1;

    public ThemeAdapter(List<ThemeBean> keyValues, Context mContext) {
        this.themeDatas = keyValues;
        this.mContext = mContext;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return themeDatas == null ? 0 : themeDatas.size();
    }

    /**
     * Always returns null and getItemId always returns 0, so callers look up the chosen theme by
     * position in their own list.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeHolder mHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.theme_item, null);
            mHolder = new ThemeHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ThemeHolder) convertView.getTag();
        }
        ThemeBean theme = themeDatas.get(position);
        mHolder.mTvName.setText(theme.name);
        // For example, with selectedPosition 1, row 1 shows the check icon and blue text. Every
        // other row hides the icon with GONE and uses the general text colour.
        if (selectedPosition == position) {
            mHolder.mIvCheck.setVisibility(View.VISIBLE);
            mHolder.mTvName.setTextColor(mContext.getResources().getColor(R.color.text_color_blue));
        } else {
            mHolder.mIvCheck.setVisibility(View.GONE);
            mHolder.mTvName.setTextColor(mContext.getResources().getColor(R.color.text_color_general));
        }

        return convertView;
    }

    public class ThemeHolder {
        View rootView;
        ImageView mIvCheck;
        TextView mTvName;

        ThemeHolder(View rootView) {
            this.rootView = rootView;
            this.mIvCheck = (ImageView) rootView.findViewById(R.id.iv_check);
            this.mTvName = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }

}
