/*
 * Binds a mixed list of contact users and letter headers to list rows. Each HXUser gets an avatar,
 * a name and a department/duty line, plus controls chosen by the choice mode; any other element is
 * drawn as a letter header. The data list and the selected-id list are the caller's own objects,
 * and ChooseHXUserActivity keeps changing them, so every bind reads their current contents. In
 * multi mode, checkbox changes go to the caller's listener, which finds the row through the
 * position stored in the checkbox tag.
 */
package com.zendetro.a.easemob.adapter;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zendetro.a.easemob.beans.HXUser;
import com.zendetro.a.easemob.ui.ChooseHXUserActivity;
import com.zendetro.wqzs.R;

import java.util.List;

public class HXUserListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Elements are either HXUser rows or String headers; getView casts anything that is not an
     * HXUser to String.
     */
    private List<Object> data;
    private int choiceMode;
    /**
     * Read only here to decide each checkbox's state; the caller adds and removes ids.
     */
    private List<String> choosedCorpContactIds;
    /**
     * Attached only to checkboxes in multi mode, after their state has been set.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    private class ViewHolder {
        private ImageView head;
        private TextView name;
        private TextView duty;
        private ImageView dial;
        private ImageView sms;
        private CheckBox checkBox;
    }

    public HXUserListAdapter(Context context, List<Object> data,
                             List<String> choosedCorpContactIds, int choiceMode, CompoundButton.OnCheckedChangeListener listener) {
        this.context = context;
        this.data = data;
        this.choosedCorpContactIds = choosedCorpContactIds;
        this.choiceMode = choiceMode;
        this.listener = listener;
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
        // Uses the position as the id, so ids are not stable when the list is rebuilt.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (data.get(position) instanceof HXUser) {
            final ViewHolder holder;
            // Header rows are inflated without a tag, so a recycled header view has a null tag and
            // is re-inflated here instead of being cast to a ViewHolder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.n_item_corp_contact_list, null);
                holder = new ViewHolder();
                holder.head = (ImageView) convertView
                        .findViewById(R.id.itemCorpContactList_iv_head);
                holder.name = (TextView) convertView
                        .findViewById(R.id.itemCorpContactList_tv_name);
                holder.duty = (TextView) convertView
                        .findViewById(R.id.itemCorpContactList_tv_duty);
                holder.dial = (ImageView) convertView
                        .findViewById(R.id.itemCorpContactList_iv_dial);
                holder.sms = (ImageView) convertView
                        .findViewById(R.id.itemCorpContactList_iv_sms);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.itemCorpContactList_cb_checkBox);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = NetworkConfig.BASE_FILE_URL + ((HXUser) data.get(position))
                    .getHeadUrl();

            // Shows the default avatar while the image loads and if it fails, and center-crops the
            // result before it is rounded.
            Glide.with(context).load(url).asBitmap().centerCrop().error(R.mipmap.ic_avatar)
                    .placeholder(R.mipmap.ic_avatar).into(new BitmapImageViewTarget(holder.head) {
                // Wraps the loaded bitmap in a circular drawable so the avatar shows as a circle;
                // the holder is captured so the callback updates this row's ImageView.
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);

                    holder.head.setImageDrawable(circularBitmapDrawable);
                }
            });

            holder.name.setText(((HXUser) data.get(position)).getName());

            String deptName = TextUtils.isEmpty(((HXUser) data.get(position)).getDeptName()) ?
                    "" : ((HXUser) data.get(position)).getDeptName();
            String duty = TextUtils.isEmpty(((HXUser) data.get(position)).getDuty()) ?
                    "" : ((HXUser) data.get(position)).getDuty();

            // Joins whatever is present: dept "Sales" with duty "Manager" gives "Sales | Manager",
            // dept only gives "Sales", duty only gives "Manager", and neither gives an empty line.
            holder.duty.setText(TextUtils.isEmpty(deptName) ? (TextUtils.isEmpty(duty) ? "" : duty)
                    : (TextUtils.isEmpty(duty) ? deptName : (deptName + " | " + duty)));

            // Detaching first means the setChecked calls below, made on a recycled checkbox,
            // cannot fire the caller's listener and change the selection list.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (choiceMode == ChooseHXUserActivity.CHOICE_MODE_MULTI) {
                holder.dial.setVisibility(View.GONE);
                holder.sms.setVisibility(View.GONE);

                holder.checkBox.setVisibility(View.VISIBLE);

                // Stores the row position so the shared listener can find this row's HXUser in the
                // caller's list.
                holder.checkBox.setTag(position);
                // The checked state comes from the id list on every bind, not from the recycled
                // view, so selections survive scrolling and filtering.
                if (choosedCorpContactIds
                        .contains(((HXUser) data.get(position)).getHxId())) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setOnCheckedChangeListener(listener);
            } else if (choiceMode == ChooseHXUserActivity.CHOICE_MODE_SINGLE) {
                holder.dial.setVisibility(View.GONE);
                holder.sms.setVisibility(View.GONE);

                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.dial.setVisibility(View.VISIBLE);
                holder.dial.setOnClickListener((view) -> {
                    // The phone number is read when the button is clicked; an empty number shows a
                    // toast instead of starting anything.
                    if (TextUtils.isEmpty(((HXUser) data.get(position)).getPhoneNum())) {
                        Toast.makeText(context, "该联系人暂无号码", Toast.LENGTH_SHORT).show();
                    } else {
                        Uri uri = Uri.parse("tel:" + ((HXUser) data.get(position)).getPhoneNum());
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        context.startActivity(intent);
                    }
                });

                holder.sms.setVisibility(View.VISIBLE);
                holder.sms.setOnClickListener((view) -> {
                    if (TextUtils.isEmpty(((HXUser) data.get(position)).getPhoneNum())) {
                        Toast.makeText(context, "该联系人暂无号码", Toast.LENGTH_SHORT).show();
                    } else {
                        // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to this
                        // number.
                        Uri uri = Uri.parse("smsto:" + ((HXUser) data.get(position)).getPhoneNum());
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        context.startActivity(intent);
                    }
                });

                holder.checkBox.setVisibility(View.GONE);
            }
        } else {
            // Header views are always inflated fresh and never tagged, so the user branch never
            // reuses them as rows.
            convertView = inflater.inflate(R.layout.n_item_letters, null);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.itemLetters_tv_letter);
            tvTitle.setText((String) data.get(position));
        }
        return convertView;
    }

}
