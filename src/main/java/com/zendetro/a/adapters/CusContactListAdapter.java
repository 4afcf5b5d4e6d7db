/*
 * Backs a list that mixes letter headers with customer contacts. Items that are not CusContact are
 * cast to String and shown in a new header row, while customer rows are recycled through a tagged
 * holder. Choice mode 3 shows a checkbox whose state comes from the chosen customer-id list, and 2
 * shows neither the checkbox nor the contact icons. Other values show dial and SMS icons that hand
 * the phone number to the system apps. The avatar is the customer's first picture drawn as a
 * circle, or the default avatar when there is none.
 */
package com.zendetro.a.adapters;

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
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.contact.CusContact;
import com.zendetro.wqzs.R;

import java.util.List;

public class CusContactListAdapter extends BaseAdapter {
	private Context context;
	private List<Object> data;
	private LayoutInflater inflater;
	private int choiceMode;
	private CompoundButton.OnCheckedChangeListener listener;
	/**
	 * Customer ids drawn checked in mode 3, compared against each customer's id on every bind.
	 */
	private List<String> choosedCusContactIds;
	
	public CusContactListAdapter(Context context,List<Object> data,List<String> choosedCusContactIds, int choiceMode,CompoundButton.OnCheckedChangeListener listener) {
		super();
		this.context = context;
		this.data = data;
		this.choosedCusContactIds = choosedCusContactIds;
		this.choiceMode=choiceMode;
		this.listener = listener;
		this.inflater=LayoutInflater.from(context);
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
		return position;
	}
	
	private class ViewHolder{
		private ImageView head;
		private TextView name;
		private TextView contactor;
		private ImageView dial;
		private ImageView sms;
		private CheckBox checkBox;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v;
		if(!(data.get(position) instanceof CusContact)){
			v = inflater.inflate(R.layout.n_item_letters, null);
			TextView letterTv = (TextView) v.findViewById(R.id.itemLetters_tv_letter);
			letterTv.setText((String) data.get(position));
		}else{
			// Header rows carry no tag, so a recycled header fails this check and a new customer
			// row is inflated.
			if(convertView==null || convertView.getTag()==null){
				v = inflater.inflate(R.layout.n_item_cus_contact_list, null);
				holder = new ViewHolder();
				holder.head = (ImageView) v.findViewById(R.id.itemCusContactList_iv_head);
				holder.name = (TextView) v.findViewById(R.id.itemCusContactList_tv_name);
				holder.contactor = (TextView) v.findViewById(R.id.itemCusContactList_tv_contactor);
				holder.dial = (ImageView) v.findViewById(R.id.itemCusContactList_iv_dial);
				holder.sms = (ImageView) v.findViewById(R.id.itemCusContactList_iv_sms);
				holder.checkBox = (CheckBox) v.findViewById(R.id.itemCusContactList_cb_checkBox);
				v.setTag(holder);
			}else{
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			
			//有图片时展示第一张作为头像
			if(((CusContact) data.get(position)).getPics().size()>0){
				// The first picture's URL is used as given, with no base prefix added; the default
				// avatar shows while it loads and if it fails.
				Glide.with(context).load(((PicFile) ((CusContact) data.get(position)).getPics().get(0)).getPicUrl())
				.asBitmap()
				.centerCrop()
				.placeholder(R.mipmap.ic_avatar_boy)
	            .error(R.mipmap.ic_avatar_boy)
	            .into(new BitmapImageViewTarget(holder.head) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable = 
								RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						view.setImageDrawable(circularBitmapDrawable);
					}
				});
			}else{
				// Clearing cancels any load still pending for the contact this recycled row showed
				// before, so it cannot later replace the default avatar set next.
				Glide.clear(holder.head);
				holder.head.setImageResource(R.mipmap.ic_avatar_boy);
			}
			
			holder.name.setText(((CusContact) data.get(position)).getCusName());
			// With a contact person present the line reads 联系人: followed by the name; without one
			// it is empty.
			holder.contactor.setText(TextUtils.isEmpty(((CusContact) data.get(position)).getCusContactorName()) ? "" : "联系人:"+((CusContact) data.get(position)).getCusContactorName());
			
			//设置checkbox相关信息
			holder.checkBox.setOnCheckedChangeListener(null);
			if(choiceMode == 3){
				//将电话和短信图标隐藏
				holder.dial.setVisibility(View.GONE);
				holder.sms.setVisibility(View.GONE);
				//显示选择框
				holder.checkBox.setVisibility(View.VISIBLE);
				//给checkbox设置tag
				holder.checkBox.setTag(position);
				//设置选中状态
				if(choosedCusContactIds.contains(((CusContact) data.get(position)).getCusId())){
					// The listener was cleared before this branch, so setting the state of a
					// recycled row does not call the caller's listener. It is attached again right
					// after, and the position tag lets a shared listener find the row.
					holder.checkBox.setChecked(true);
				}else{
					holder.checkBox.setChecked(false);
				}
				//为复选框的点击事件设置监听
				holder.checkBox.setOnCheckedChangeListener(listener);
			}else if(choiceMode == 2){
				//将电话和短信图标隐藏
				holder.dial.setVisibility(View.GONE);
				holder.sms.setVisibility(View.GONE);
				
				//隐藏选择框
				holder.checkBox.setVisibility(View.GONE);
				//不为其绑定任何事件
			}
			else{
				//将电话和短信图标显示
				holder.dial.setVisibility(View.VISIBLE);
				holder.dial.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The customer is read again at click time through the captured position;
						// with no phone a toast is shown and no app is launched.
						if(TextUtils.isEmpty(((CusContact) data.get(position)).getPhone()))
							Toast.makeText(context, "该联系人暂无号码", Toast.LENGTH_SHORT).show();
						else{
							//监听拨号事件调用系统自带的拨号程序
							Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+((CusContact) data.get(position)).getPhone()));
							// ACTION_DIAL opens the dialer with the number filled in, without
							// placing the call.
							context.startActivity(intent);
						}
					}
				});
				
				holder.sms.setVisibility(View.VISIBLE);
				//监听发送短信事件
				holder.sms.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(((CusContact) data.get(position)).getPhone()))
							Toast.makeText(context, "该联系人暂无号码", Toast.LENGTH_SHORT).show();
						else{
							//监听发送短信事件调用系统自带的短信程序
							Uri uri = Uri.parse("smsto:"+((CusContact) data.get(position)).getPhone());    
							// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to
							// that phone.
							Intent intent = new Intent(Intent.ACTION_SENDTO, uri);    
							context.startActivity(intent);    
						}
					}
				});
				
				//隐藏选择框
				holder.checkBox.setVisibility(View.GONE);
			}
		}
		return v;
	}

}
