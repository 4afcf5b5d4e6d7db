/*
 * Lists shops awaiting or past audit. Each row shows a picture, a count badge for store pictures,
 * the name, type, address and an audit-status label. The first store picture is loaded with Glide.
 * When a shop has no store pictures, its own picture is loaded if it has one, and otherwise a
 * no-picture image is shown. Tapping the picture opens PicPreviewActivity with all of the shop's
 * store pictures. Rows are bound through a ViewHolder kept in the view's tag.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendetro.a.activitys.common.PicPreviewActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.a.beans.shopPatrol.Shop;
import com.zendetro.a.beans.shopPatrol.ShopList;
import com.zendetro.wqzs.R;

public class ShopAuditListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Read on every bind and click, so the data shown is whatever the list holds at that moment.
	 */
	private ShopList mList;
	
	
    public ShopAuditListAdapter(Context context,ShopList list){
    	this.mContext = context;
    	this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.getShopList().size();
    }

    @Override
    public Object getItem(int position) {
        return mList.getShopList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On first use the row is inflated and its six views are looked up and kept in the tag for
        // reuse.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.n_item_audit_shop_list,null);
            holder = new ViewHolder();
            holder.picture = (ImageView) convertView.findViewById(R.id.itemAuditShopList_iv_picture);
            holder.name = (TextView) convertView.findViewById(R.id.itemAuditShopList_tv_shopName);
            holder.status = (TextView) convertView.findViewById(R.id.itemAuditShopList_tv_status);
            holder.type = (TextView) convertView.findViewById(R.id.itemAuditShopList_tv_shopType);
            holder.address = (TextView) convertView.findViewById(R.id.itemAuditShopList_tv_address);
            holder.picNum = (TextView) convertView.findViewById(R.id.itemAuditShopList_tv_picNum);
            convertView.setTag(holder);
        }else{
            holder =  (ViewHolder) convertView.getTag();
        }
        // A shop with at least one store picture shows the first of them. The count badge appears
        // only when there are two or more, so three pictures show "3" and a single picture shows
        // no badge.
        if(mList.getShopList().get(position).getPicListStore() != null && mList.getShopList().get(position).getPicListStore().size()>0) {
            if(mList.getShopList().get(position).getPicListStore().size()>1) {
                holder.picNum.setVisibility(View.VISIBLE);
                holder.picNum.setText(String.valueOf(mList.getShopList().get(position).getPicListStore().size()));
            }
            else
                holder.picNum.setVisibility(View.GONE);
            // Glide joins the server's file base URL with the picture's relative path. The loading
            // and failed drawables fill the view until the image arrives or the load fails.
            Glide.with(mContext).load(NetworkConfig.BASE_FILE_URL+mList.getShopList().get(position).getPicListStore().get(0).getPicUrl()).placeholder(R.drawable.n_ic_img_loading2).error(R.drawable.n_ic_img_load_failed2).into(holder.picture);
        }else{
            // Clearing the Glide request on the view stops an earlier load, started for a shop
            // this recycled row showed before, from replacing the no-picture image.
            Glide.clear(holder.picture);
            holder.picture.setImageResource(R.drawable.n_ic_img_no_pic2);
            holder.picNum.setVisibility(View.GONE);
        }
        // The listener reads the list when it is tapped, not when it is bound, so it uses
        // whichever shop is at that position then. A shop with no store pictures opens nothing.
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mList.getShopList().get(position).getPicListStore() != null && mList.getShopList().get(position).getPicListStore().size()>0){
                    Intent intent = new Intent(mContext,PicPreviewActivity.class);
                    PicFileList list = new PicFileList();
                    // Each store picture is given pic type 2 before it is added, and this changes
                    // the PicFile objects held by the shop as well as those sent.
                    for(PicFile file:mList.getShopList().get(position).getPicListStore()){
                        file.setPicType(2);
                        list.getPicFiles().add(file);
                    }
                    // The list is passed as an intent extra, so PicFileList must be a type an
                    // intent can carry.
                    intent.putExtra("picFiles",list);
                    mContext.startActivity(intent);
                }

            }
        });
        // Status -1, or any code not listed here, shows no status text.
        switch (mList.getShopList().get(position).getApprtovalStatusCode()){
            // default sits with case -1 on purpose, so unknown codes clear the label too.
            default:
            case -1:
                // The colour is not reset here, so the label keeps the colour it last had, but
                // with no text nothing shows.
                holder.status.setText("");
                break;
            case AppConstants.SHOP_AUDIT_STATUS_WAITING://待审核
                holder.status.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.status.setText("待审核");
                break;
            case AppConstants.SHOP_AUDIT_STATUS_PASS://已通过
                holder.status.setTextColor(mContext.getResources().getColor(R.color.blue_sky_dark));
                holder.status.setText("已通过");
                break;
            case AppConstants.SHOP_AUDIT_STATUS_UNPASS://已驳回
                holder.status.setTextColor(mContext.getResources().getColor(R.color.gray));
                holder.status.setText("已驳回");
                break;
        }

        // The shop picture is loaded only when there are no store pictures and the shop has its own picture.
        if((mList.getShopList().get(position).getPicListStore() == null || mList.getShopList().get(position).getPicListStore().size()==0) && !TextUtils.isEmpty(mList.getShopList().get(position).getPicture()))
            Glide.with(mContext).load(NetworkConfig.BASE_FILE_URL+mList.getShopList().get(position).getPicture()).placeholder(R.drawable.n_ic_img_loading2).error(R.drawable.n_ic_img_load_failed2).into(holder.picture);
        // Set on every bind so recycled rows never keep another shop's name, type or address.
        holder.name.setText(mList.getShopList().get(position).getName());
        holder.type.setText(mList.getShopList().get(position).getType());
        // An empty address, as TextUtils sees it, is shown as empty text.
        holder.address.setText(TextUtils.isEmpty(mList.getShopList().get(position).getAddress())?"":mList.getShopList().get(position).getAddress());
        return convertView;
    }

    private class ViewHolder{
        private ImageView picture;
        private TextView name;
        private TextView status;
        private TextView type;
        private TextView address;
        private TextView picNum;
    }
}
