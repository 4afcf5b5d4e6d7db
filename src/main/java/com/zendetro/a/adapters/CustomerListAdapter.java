/*
 * Binds a list of Customer objects into rows showing name, visit count, last visit time, address,
 * distance and a first-picture thumbnail. getView reuses rows through a ViewHolder kept in the
 * row's tag. A customer may have no stored address but have coordinates. In that case each bind
 * starts a Baidu reverse geocode, and the reply is written into the address view only if that view
 * is still tagged with the same customer. The resolved text is not saved back to the customer, so
 * later binds look it up again. Tapping the thumbnail opens PicPreviewActivity with all of that
 * customer's pictures.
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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.zendetro.a.activitys.common.PicPreviewActivity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.PicFileList;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.wqzs.R;

import java.util.List;

/**
 * 客户列表适配器
 */
public class CustomerListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the count and rows follow whatever the caller puts in this
     * list.
     */
    private List<Customer> datas;
    /**
     * Used beyond inflation, for Glide loads and for starting the preview activity from a click.
     */
    private Context context;
    private LayoutInflater inflater;

    public CustomerListAdapter(Context context, List<Customer> datas) {
        this.context = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On a new row the views are found once and cached in the holder. On a recycled row the
        // holder comes back from the tag, so every view set below must be reset for each position.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.n_item_customer_list, null);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.itemCustomerList_tv_name);
            holder.visitCount = (TextView) convertView.findViewById(R.id.itemCustomerList_tv_visitCount);
            holder.visitTime = (TextView) convertView.findViewById(R.id.itemCustomerList_tv_visitTime);
            holder.address = (TextView) convertView.findViewById(R.id.itemCustomerList_tv_address);
            holder.distance = (TextView) convertView.findViewById(R.id.itemCustomerList_tv_distance);
            holder.picNum = (TextView) convertView.findViewById(R.id.itemCustomerList_tv_picNum);
            holder.picture = (ImageView) convertView.findViewById(R.id.itemCustomerList_iv_pictures);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(datas.get(position).getCusName());
        // An empty or "0" count shows the no-visit text. Any other string is shown as given, so
        // "3" becomes "拜访3次".
        if (TextUtils.isEmpty(datas.get(position).getVisitCount()) || "0".equals(datas.get(position).getVisitCount())) {
            holder.visitCount.setText("无拜访");
        } else {
            holder.visitCount.setText("拜访" + datas.get(position).getVisitCount() + "次");
        }

        holder.visitTime.setText(TextUtils.isEmpty(datas.get(position).getVisitTimeShow()) ? "" : datas.get(position).getVisitTimeShow());

        // 地址进行逆地址解析
        holder.address.setTag(datas.get(position));
        // A stored address wins. Otherwise both latitude and longitude must be non-empty to
        // attempt a lookup, and they are parsed with Double.parseDouble, which throws on text that
        // is not a number. While the lookup runs, a reused row keeps the address text it showed
        // before.
        if (TextUtils.isEmpty(datas.get(position).getLocAddress())) {
            // 未进行解析
            if (!TextUtils.isEmpty(datas.get(position).getLatitude()) && !TextUtils.isEmpty(datas.get(position).getLongitude())) {
                //有经纬度信息
                final LatLng locLatLng = new LatLng(Double.parseDouble(datas.get(position).getLatitude()), Double.parseDouble(datas.get(position).getLongitude()));
                // Each lookup gets its own GeoCoder, which is released in the reply callback.
                final GeoCoder mSearch = GeoCoder.newInstance();

                // The holder is captured, not the row, so a reply only writes if the view still
                // belongs to the customer that started the lookup.
                final ViewHolder viewHolder = holder;
                final Customer customer = datas.get(position);
                mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

                        }
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        // Destroyed before the staleness check, so a reply for a row that has
                        // since been reused still frees its coder.
                        mSearch.destroy();
                        if (viewHolder.address.getTag() != customer) {
                            return;
                        }
                        // A null or failed result shows the no-location text rather than leaving
                        // the old address.
                        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                            String address = result.getAddress();
                            viewHolder.address.setText(address);
                        } else {
                            viewHolder.address.setText("暂无位置信息");
                        }
                    }
                });
                // The call returns at once; the text arrives later through the listener above.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(locLatLng));
            } else {
                holder.address.setText("暂无位置信息");
            }
        } else {
            // 已解析
            holder.address.setText(datas.get(position).getLocAddress());
        }

        holder.distance.setText(datas.get(position).getDistanceMsg());
        // With at least one picture, the first is loaded from the file base URL plus its relative
        // path, and the count badge appears only for two or more, e.g. three pictures shows "3".
        // With none, the badge is hidden and a fixed no-picture image is set.
        if (datas.get(position).getPictures() != null && datas.get(position).getPictures().size() > 0) {
            Glide.with(context).load(NetworkConfig.BASE_FILE_URL + datas.get(position).getPictures().get(0).getPicUrl())
                    .placeholder(R.drawable.n_ic_img_loading2)
                    .error(R.drawable.n_ic_img_load_failed2)
                    .into(holder.picture);
            if (datas.get(position).getPictures().size() > 1) {
                holder.picNum.setVisibility(View.VISIBLE);
                holder.picNum.setText(String.valueOf(datas.get(position).getPictures().size()));
            } else {
                holder.picNum.setVisibility(View.GONE);
            }
        } else {
            holder.picNum.setVisibility(View.GONE);
            holder.picture.setImageResource(R.drawable.n_ic_img_no_pic2);
        }

        // A new listener is set on every bind so it captures this position. It reads datas at
        // click time, so the list must still hold a customer there.
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas.get(position).getPictures() != null && datas.get(position).getPictures().size() > 0) {
                    Intent intent = new Intent(context, PicPreviewActivity.class);
                    PicFileList picFileList = new PicFileList();
                    // Each PicFile is marked with type 2 in place, changing the customer's own
                    // objects, before being added to the list sent as the "picFiles" extra.
                    for (PicFile picFile : datas.get(position).getPictures()) {
                        picFile.setPicType(2);
                        picFileList.getPicFiles().add(picFile);
                    }
                    intent.putExtra("picFiles", picFileList);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the child views found once per inflated row.
     */
    private class ViewHolder {
        private TextView name, visitCount, visitTime, address, distance, picNum;
        private ImageView picture;
    }
}
