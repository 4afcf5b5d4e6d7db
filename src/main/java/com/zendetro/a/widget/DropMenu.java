/*
 * Popup list menu shown below an anchor view. Items are collected with addItem, then show inflates
 * the menu layout, builds a new PopupWindow sized from screen fractions, and binds
 * PopupListAdapter, which reads menuItems directly. A tap reports the item index to
 * OnMenuItemClickListener and then dismisses the popup, and any dismissal is passed on to the
 * optional dismiss listener. dismiss works only after show, because popupWindow is assigned there.
 */
package com.zendetro.a.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.wqzs.R;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DropMenu {

    /**
     * Read live by PopupListAdapter; a row's list position equals its index in this list.
     */
    private List<MenuItem> menuItems = new ArrayList<>();   // 内容
    PopupWindow popupWindow;

    private int xOffset;
    private int yOffset;

    private int width;
    private int height;

    private OnMenuItemClickListener onMenuItemClickListener;
    private PopupWindow.OnDismissListener onDismissListener;

    public void addItem(MenuItem item) {
        menuItems.add(item);
    }

    public void setWidth(int settingW) {
        this.width = settingW;
    }

    public void setHeight(int settingH) {
        this.height = settingH;

    }

    public void setOffset(int x, int y) {
        this.xOffset = x;
        this.yOffset = y;
    }


    /**
     * One menu row; a drawableRes of -1, as set by the one-argument constructor, means no icon.
     */
    public static class MenuItem {
        /**
         * 文字
         */
        public String text;
        /**
         * 左边图标资源
         */
        public int drawableRes;

        public MenuItem(String text, int res) {
            this.text = text;
            drawableRes = res;
        }

        public MenuItem(String text) {
            this(text, -1);
        }
    }


    /**
     * 菜单项点击的是哪个index 从0开始
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        this.onMenuItemClickListener = l;
    }

    public void setOnDissmissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * 在哪个view 的下面 显示popup 菜单
     *
     * @param view
     */
    public void show(View view) {
        Context context = view.getContext();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);


        View contentView = LayoutInflater.from(context).inflate(R.layout.view_drop_menu_ideal, null);

        LimitHeightListView listView = (LimitHeightListView) contentView.findViewById(R.id.listView);
        // List height is capped at 24% of the screen height, cast down to whole pixels; for
        // example, a 1920 px tall screen caps it at 460 px.
        listView.setMaxHeight((int) (screenHeight * 0.24));
        listView.setAdapter(new PopupListAdapter(context));
        // The window is 40% of screen width and 23% of screen height. A new window is made on
        // every show and replaces the previous reference.
        popupWindow = new PopupWindow(contentView, (int) (screenWidth * 0.4), (int) (screenHeight * 0.23));

        // A fully transparent background, so only the inflated layout is visible while the window
        // still has a background drawable.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // The click listener runs before the popup is dismissed, so the dismiss callback always
        // comes after it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onMenuItemClickListener != null)
                    onMenuItemClickListener.onMenuItemClick(position);
                popupWindow.dismiss();
            }
        });
        // The x offset is 0.6 of screen width and the window is 0.4 wide. For a 1080 px screen and
        // an anchor at the left edge, the popup spans 648 to 1080 px and touches the right screen
        // edge.
        popupWindow.showAsDropDown(view, (int) (screenWidth * 0.6), 0);

        // Set after showing, which still covers every later dismissal, whether by a tap, an
        // outside touch or dismiss().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null)
                    onDismissListener.onDismiss();
            }
        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    /**
     * 弹窗中菜单项的 adapter
     */
    class PopupListAdapter extends BaseAdapter {
        private Context context;

        public PopupListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused; the ViewHolder kept in the tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_drop_menu_ideal, parent, false);
                holder = new ViewHolder();
                holder.textMenu = (TextView) convertView.findViewById(R.id.textMenu);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.contentLayout = convertView.findViewById(R.id.content_layout);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            MenuItem item = menuItems.get(position);
            holder.textMenu.setText(item.text);
            // -1 hides the icon and moves the text right by a left margin taken from a dimension
            // resource.
            if (item.drawableRes == -1) {
                holder.img.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.textMenu.getLayoutParams();
                lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_750_20);
                holder.textMenu.setLayoutParams(lp);
            } else {
                holder.img.setVisibility(View.VISIBLE);
                holder.img.setImageResource(item.drawableRes);
            }
            return convertView;
        }

        private class ViewHolder {
            // 整个内容的容器
            View contentLayout;
            // 文字
            TextView textMenu;
            // 图标
            ImageView img;
        }

    }
}
