/*
 * Shows a pickable list of goods from a GoodList. Each row's checkbox mirrors whether the good's
 * id is in the id set of the container from GoodContainer.getInstance(). User toggles go to the
 * listener supplied by the caller, with the checkbox tagged by row position so the caller can find
 * the good. The operate type decides which price and stock fields appear. In the stock-check type
 * the checkbox is hidden and no selection is bound. Each row loads its picture with Glide from
 * NetworkConfig.BASE_FILE_URL plus the good's relative path, and tapping it opens
 * PicPreviewActivity with that single image.
 */
package com.zendetro.a.adapters.shopPatrol;

import com.zendetro.a.base.AppConstants;
import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendetro.a.activitys.common.PicPreviewActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.a.beans.shopPatrol.Good;
import com.zendetro.a.beans.shopPatrol.GoodList;
import com.zendetro.a.utils.shopPatrol.GoodContainer;
import com.zendetro.wqzs.R;

public class GoodSelectListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Goods available for selection; the selection itself lives in the container, not here.
     */
    private GoodList data;
    private GoodContainer container;
    private int shopPatrolOperateType;
    /**
     * Receives checkbox changes; the button's tag holds the row position, not the Good.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    public GoodSelectListAdapter(Context context, GoodList data, int shopPatrolOperateType, CompoundButton.OnCheckedChangeListener listener) {
        this.context = context;
        this.data = data;
        setShopPatrolOperateType(shopPatrolOperateType);
        this.listener = listener;
        container = GoodContainer.getInstance();
    }

    @Override
    public int getCount() {
        return data.getGoods().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getGoods().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoler holer;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.n_item_good_select_list, null);
            holer = new ViewHoler();
            holer.name = (TextView) convertView.findViewById(R.id.itemGoodSelectList_tv_name);
            holer.spec = (TextView) convertView.findViewById(R.id.itemGoodSelectList_tv_spec);
            holer.priceTitle = (TextView) convertView.findViewById(R.id.itemGoodSelectList_tv_priceTitle);
            holer.price = (TextView) convertView.findViewById(R.id.itemGoodSelectList_tv_price);
            holer.stockTitle = (TextView) convertView.findViewById(R.id.itemGoodSelectList_tv_stockTitle);
            holer.stock = (TextView) convertView.findViewById(R.id.itemGoodSelectList_tv_stock);
            holer.select = (CheckBox) convertView.findViewById(R.id.itemGoodSelectList_cb_select);
            holer.pic = (ImageView) convertView.findViewById(R.id.itemGoodSelectList_iv_pic);
            convertView.setTag(holer);
        } else {
            holer = (ViewHoler) convertView.getTag();
        }

        holer.name.setText(data.getGoods().get(position).getName());
        holer.spec.setText(data.getGoods().get(position).getSpec());
        // Order report shows out price and stock, sales shows retail price only, cancel and stock
        // reports show out price only, shelf life hides price and stock, and stock check shows
        // stock only. Types not listed keep the layout's defaults.
        switch (shopPatrolOperateType) {
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT:
                holer.price.setText(data.getGoods().get(position).getOutPrice() + " 元");
                // Stock and unit are joined without a space, so a stock of 12 with unit "kg" shows
                // as "12kg".
                holer.stock.setText(data.getGoods().get(position).getStock() + data.getGoods().get(position).getUnit());

                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT:
                holer.price.setText(data.getGoods().get(position).getRetailPrice() + "元");
                holer.stockTitle.setVisibility(View.GONE);
                holer.stock.setVisibility(View.GONE);
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT:
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT:
                holer.price.setText(data.getGoods().get(position).getOutPrice() + " 元");
                holer.stockTitle.setVisibility(View.GONE);
                holer.stock.setVisibility(View.GONE);
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT:
                holer.priceTitle.setVisibility(View.GONE);
                holer.price.setVisibility(View.GONE);
                holer.stockTitle.setVisibility(View.GONE);
                holer.stock.setVisibility(View.GONE);
                break;
            case AppConstants.SHOP_PATROL_OPERATE_TYPE_CHECK_STOCK:
                holer.priceTitle.setVisibility(View.GONE);
                holer.price.setVisibility(View.GONE);
                holer.select.setVisibility(View.GONE);
                holer.stock.setText(data.getGoods().get(position).getStock() + data.getGoods().get(position).getUnit());
                break;
        }

        if (shopPatrolOperateType != AppConstants.SHOP_PATROL_OPERATE_TYPE_CHECK_STOCK) {
            // The position tag lets the shared listener tell which row changed.
            holer.select.setTag(position);
            // Detached before setChecked, so reflecting the container's state on a recycled row
            // does not reach the caller as a user toggle.
            holer.select.setOnCheckedChangeListener(null);
            if (container.getGoodIds().contains(data.getGoods().get(position).getId())) {
                holer.select.setChecked(true);
            } else {
                holer.select.setChecked(false);
            }
            if (listener != null) holer.select.setOnCheckedChangeListener(listener);
        }

        // 设置图片
        Glide.with(context).load(NetworkConfig.BASE_FILE_URL + data.getGoods().get(position).getPicUrl()).
                placeholder(R.drawable.n_ic_img_loading1).error(R.drawable.n_ic_img_load_failed1).into(holer.pic);
        // Rows with an empty picture path open nothing. Otherwise a one-entry PicFileList with the
        // full URL and picture type 2 is passed under "picFiles".
        holer.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(data.getGoods().get(position).getPicUrl())) {
                    return;
                }
                Intent intent = new Intent(context, PicPreviewActivity.class);
                PicFileList fileList = new PicFileList();
                PicFile file = new PicFile();
                file.setPicUrl(NetworkConfig.BASE_FILE_URL + data.getGoods().get(position).getPicUrl());
                file.setPicType(2);
                fileList.getPicFiles().add(file);
                intent.putExtra("picFiles", fileList);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHoler {
        private TextView name;
        private TextView spec;
        private TextView priceTitle;
        private TextView price;
        private TextView stockTitle;
        private TextView stock;
        private CheckBox select;
        private ImageView pic;
    }

    public int getShopPatrolOperateType() {
        return shopPatrolOperateType;
    }

    /**
     * Takes effect on the next getView, so rows already drawn change only when the list is
     * redrawn.
     */
    public void setShopPatrolOperateType(int shopPatrolOperateType) {
        this.shopPatrolOperateType = shopPatrolOperateType;
    }
}
