/*
 * Shows a tree of shop areas as a flat list. Each row is indented by its level and shows an open
 * or closed icon when the area has children. Tapping the icon hands the area to the listener given
 * at construction. Expanding or collapsing is left to that listener, which is expected to change
 * the list and refresh the adapter. The adapter also keeps at most one selected area, which it
 * draws with a dark background and white text.
 */
package com.zendetro.a.adapters.shopPatrol;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.a.beans.shopPatrol.ShopArea;
import com.zendetro.wqzs.R;

import java.util.List;

public class ShopAreaAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    /**
     * The shown rows in order, with children already placed after their parent; the adapter reads
     * this list but never changes it.
     */
    private List<ShopArea> mAreas;

    /**
     * Called when a row's expand icon is tapped, with the area of that row.
     */
    private ShopAreaAdapter.ShopAreaExpandIconClickListener listener;

    /**
     * Pixels of left margin per tree level below the top.
     */
    private static final int leftOffsetPerLevel = 30;

    /**
     * Null when nothing is selected; compared to rows with equals.
     */
    private ShopArea selected;

    public interface ShopAreaExpandIconClickListener {
        void onCusAreaExpandIconClick(ShopArea area);
    }

    public ShopAreaAdapter(Context context, List<ShopArea> areas, ShopAreaExpandIconClickListener listener) {
        this.context = context;
        mAreas = areas;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Toggles the selection. A negative position clears it. Tapping the selected area again clears
     * it, and any other position selects that area. For example, calling changeSelected(2) twice
     * leaves nothing selected. The list is then redrawn so the highlight moves.
     */
    public void changeSelected(int position) {
        if (position < 0)
            selected = null;
        else {
            if (selected == null)
                selected = mAreas.get(position);
            else {
                if (selected.equals(mAreas.get(position)))
                    selected = null;
                else
                    selected = mAreas.get(position);
            }
        }
        notifyDataSetChanged();
    }

    public ShopArea getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return mAreas.size();
    }

    @Override
    public Object getItem(int i) {
        return mAreas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder ho;
        if (view == null) {
            ho = new ViewHolder();
            view = inflater.inflate(R.layout.n_item_shop_area_list, null);
            ho.iv = (ImageView) view.findViewById(R.id.itemShopArea_iv);
            ho.name = (TextView) view.findViewById(R.id.itemShopArea_name);
            view.setTag(ho);
        } else
            ho = (ViewHolder) view.getTag();
        // Only areas with children show the icon; leaf rows keep it INVISIBLE rather than GONE, so
        // their names stay lined up with the indented rows.
        if (mAreas.get(position).hasChild()) {
            ho.iv.setVisibility(View.VISIBLE);
            // expand state 0 means the node is opened
            if (mAreas.get(position).getExpand() == 0)
                ho.iv.setImageResource(R.drawable.n_ic_tree_opened);
            else
                ho.iv.setImageResource(R.drawable.n_ic_tree_closed);
        } else
            ho.iv.setVisibility(View.INVISIBLE);
        // The cast requires the icon's parent in the row layout to be a LinearLayout. The margin
        // is (level - 1) * 30, so level 1 gets 0 px and level 3 gets 60 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ho.iv.getLayoutParams();
        layoutParams.setMargins((mAreas.get(position).getLevel() - 1) * leftOffsetPerLevel, 0, 0, 0);
        ho.iv.setLayoutParams(layoutParams);
        // A new listener is set on each bind, so a recycled icon reports the area of its current
        // position and not of the row it first showed.
        ho.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCusAreaExpandIconClick(mAreas.get(position));
            }
        });
        ho.name.setText(mAreas.get(position).getAreaName());
        // Both the background and the text colour are set on every branch, so a recycled row never
        // keeps the highlight of an area it no longer shows.
        if (selected == null || !selected.equals(mAreas.get(position))) {
            view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            ho.name.setTextColor(context.getResources().getColor(R.color.darker));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.gray_dark));
            ho.name.setTextColor(Color.WHITE);
        }
        return view;
    }

    private class ViewHolder {
        public ImageView iv;
        public TextView name;
    }
}
