/*
 * Shows each shop of a ShopList with its first store picture, a count badge when there are several
 * pictures, and the shop's name, type and address. Depending on the list type fixed at
 * construction, each row also shows either a distance or a sign-in status. Tapping the picture
 * opens PicPreviewActivity with all store pictures packed into a PicFileList extra. Rows are
 * recycled through a tagged ViewHolder, and the list type decides once per inflated row which of
 * the distance and status views is visible.
 */
package com.zendetro.a.adapters;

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

public class ShopListAdapter extends BaseAdapter {

    private Context context;
    private ShopList mData;
    private LayoutInflater inflater;
    /**
     * Only 1 and 2 are handled. The constructor turns 0 into 1, and any other value leaves both
     * the distance and status views as the layout defines them and fills neither.
     */
    private int listType; // 1: 显示距离, 2: 显示签到状态; 0 按 1 处理

    public ShopListAdapter(Context context, ShopList data, int type) {
        this.context = context;
        mData = data;
        listType = type;
        // Example: new ShopListAdapter(ctx, list, 0) behaves exactly like type 1 and shows
        // distances.
        if (listType == 0) {
            listType = 1;
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.getShopList().size();
    }

    @Override
    public Object getItem(int position) {
        return mData.getShopList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder mHolder;
        if (view == null) {
            mHolder = new ViewHolder();
            view = inflater.inflate(R.layout.n_item_shop_list, null);
            mHolder.picture = (ImageView) view.findViewById(R.id.itemShopList_iv_picture);
            mHolder.name = (TextView) view.findViewById(R.id.itemShopList_tv_shopName);
            mHolder.distance = (TextView) view.findViewById(R.id.itemShopList_tv_distance);
            mHolder.status = (TextView) view.findViewById(R.id.itemShopList_tv_signStatus);
            mHolder.picNum = (TextView) view.findViewById(R.id.itemShopList_tv_picNum);
            // Visibility is set only when the row is inflated. This is enough because listType
            // never changes after construction, so recycled rows already show the right view.
            if (listType == 1) {
                mHolder.distance.setVisibility(View.VISIBLE);
                mHolder.status.setVisibility(View.GONE);
            } else if (listType == 2) {
                mHolder.distance.setVisibility(View.GONE);
                mHolder.status.setVisibility(View.VISIBLE);
            }
            mHolder.type = (TextView) view.findViewById(R.id.itemShopList_tv_shopType);
            mHolder.address = (TextView) view.findViewById(R.id.itemShopList_tv_address);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // 门店图片
        if (mData.getShopList().get(position).getPicListStore() != null && mData.getShopList().get(position).getPicListStore().size() > 0) {
            // The badge shows the total picture count: for example, 3 pictures show "3" while only
            // the first is loaded. A single picture hides the badge.
            if (mData.getShopList().get(position).getPicListStore().size() > 1) {
                mHolder.picNum.setVisibility(View.VISIBLE);
                mHolder.picNum.setText(String.valueOf(mData.getShopList().get(position).getPicListStore().size()));
            } else {
                mHolder.picNum.setVisibility(View.GONE);
            }
            String url = NetworkConfig.BASE_FILE_URL + mData.getShopList().get(position).getPicListStore().get(0).getPicUrl();
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.n_ic_img_loading2)
                    .error(R.drawable.n_ic_img_load_failed2)
                    .into(mHolder.picture);
        } else {
            // Loading the no-picture drawable through Glide also replaces any request still
            // pending on this recycled ImageView.
            Glide.with(context)
                    .load(R.drawable.n_ic_img_no_pic2)
                    .into(mHolder.picture);
            mHolder.picNum.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind and captures this position, so a recycled row
        // opens its current shop's pictures. The click checks the picture list again and does
        // nothing for a shop without pictures.
        mHolder.picture.setOnClickListener(v -> {
            if (mData.getShopList().get(position).getPicListStore() != null && mData.getShopList().get(position).getPicListStore().size() > 0) {
                Intent intent = new Intent(context, PicPreviewActivity.class);
                PicFileList list = new PicFileList();
                for (PicFile pf : mData.getShopList().get(position).getPicListStore()) {
                    // Sets type 2 in place on the shop's own PicFile objects before they are sent
                    // to the preview under the "picFiles" key.
                    pf.setPicType(2);
                    list.getPicFiles().add(pf);
                }
                intent.putExtra("picFiles", list);
                context.startActivity(intent);
            }
        });

        // 门店名称
        mHolder.name.setText(mData.getShopList().get(position).getName());

        // 离店距离/签到状态
        if (listType == 1) {
            mHolder.distance.setText(TextUtils.isEmpty(mData.getShopList().get(position).getDistance()) ? "" : mData.getShopList().get(position).getDistance());
        } else if (listType == 2) {
            // Only 0 and 1 are mapped; any other value sets no text or color on the status view.
            switch (mData.getShopList().get(position).getIsSignedIn()) {
                case 0:
                    mHolder.status.setTextColor(context.getResources().getColor(R.color.red));
                    mHolder.status.setText("未签到");
                    break;
                case 1:
                    mHolder.status.setTextColor(context.getResources().getColor(R.color.gray));
                    mHolder.status.setText("已签到");
                    break;
            }
        }

        // 门店类型
        mHolder.type.setText(mData.getShopList().get(position).getType());
        // 门店地址
        mHolder.address.setText(TextUtils.isEmpty(mData.getShopList().get(position).getAddress()) ? "" : mData.getShopList().get(position).getAddress());
        return view;
    }

    private class ViewHolder {
        private ImageView picture;
        private TextView name, distance, status, picNum, type, address;
    }
}
