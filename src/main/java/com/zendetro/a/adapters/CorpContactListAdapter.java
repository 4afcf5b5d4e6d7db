/*
 * Backs a list that mixes letter headers with corporate contacts. Items that are not CorpContact
 * are cast to String and shown in a new header row, while contact rows are recycled through a
 * tagged holder. Choice mode 3 shows a checkbox tied to the chosen-id list and the caller's
 * listener, and 2 hides both the checkbox and the contact icons. Any other mode shows dial and SMS
 * icons that hand the number to the system apps. Avatars load through Glide and are drawn as
 * circles.
 */
package com.zendetro.a.adapters;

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
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.wqzs.R;

import java.util.List;

public class CorpContactListAdapter extends BaseAdapter{
	private Context context;
	private List<Object> data;
	private LayoutInflater inflater;
	/**
	 * Compared with 3 (checkbox selection) and 2 (plain rows); every other value gives rows with
	 * dial and SMS icons.
	 */
	private int choiceMode;
	private CompoundButton.OnCheckedChangeListener listener;
	/**
	 * Ids of contacts drawn checked in mode 3; the list is read on every bind, so changes its
	 * owner makes show once rows are redrawn.
	 */
	private List<String> choosedCorpContactIds;
	

	public CorpContactListAdapter(Context context,List<Object> data,List<String> choosedCorpContactIds,int multiChoiceMode,CompoundButton.OnCheckedChangeListener listener) {
		super();
		this.context = context;
		this.data = data;
		this.choosedCorpContactIds = choosedCorpContactIds;
		this.choiceMode=multiChoiceMode;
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
		private TextView duty;
		private ImageView dial;
		private ImageView sms;
		private CheckBox checkBox;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v;
		if(!(data.get(position) instanceof CorpContact)){
			v = inflater.inflate(R.layout.n_item_letters, null);
			TextView letterTv = (TextView) v.findViewById(R.id.itemLetters_tv_letter);
			letterTv.setText((String) data.get(position));
		}else{
			// Header rows are never tagged, so a recycled header view fails this check and a new
			// contact row is inflated instead of misusing it.
			if(convertView==null || convertView.getTag()==null){
				v = inflater.inflate(R.layout.n_item_corp_contact_list, null);
				holder = new ViewHolder();
				holder.head = (ImageView) v.findViewById(R.id.itemCorpContactList_iv_head);
				holder.name = (TextView) v.findViewById(R.id.itemCorpContactList_tv_name);
				holder.duty = (TextView) v.findViewById(R.id.itemCorpContactList_tv_duty);
				holder.dial = (ImageView) v.findViewById(R.id.itemCorpContactList_iv_dial);
				holder.sms = (ImageView) v.findViewById(R.id.itemCorpContactList_iv_sms);
				holder.checkBox = (CheckBox) v.findViewById(R.id.itemCorpContactList_cb_checkBox);
				v.setTag(holder);
			}else{
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			
			// The avatar URL is the base file URL with the contact's head path appended; the
			// default avatar shows while loading and when loading fails.
			Glide.with(context).load(NetworkConfig.BASE_FILE_URL+((CorpContact) data.get(position)).getHeadUrl())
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
			holder.name.setText(((CorpContact) data.get(position)).getName());
			String deptName = TextUtils.isEmpty(((CorpContact) data.get(position)).getDeptName())?"":((CorpContact) data.get(position)).getDeptName();
			String duty = TextUtils.isEmpty(((CorpContact) data.get(position)).getDuty())?"":((CorpContact) data.get(position)).getDuty();
			// Joins department and duty: "Sales" and "Manager" give "Sales | Manager", only one of
			// them gives that one alone, and neither gives an empty line. The two lines above
			// first turn null into an empty string.
			holder.duty.setText(TextUtils.isEmpty(deptName) ? (TextUtils.isEmpty(duty) ? "" : duty) : (TextUtils.isEmpty(duty) ? deptName : deptName + " | "+duty));
			
			//设置checkbox相关信息
			holder.checkBox.setOnCheckedChangeListener(null);
			//如果为多选模式
			if(choiceMode == 3){
				//将电话和短信图标隐藏
				holder.dial.setVisibility(View.GONE);
				holder.sms.setVisibility(View.GONE);
				
				//显示选择框
				holder.checkBox.setVisibility(View.VISIBLE);
				//给checkbox设置tag
				holder.checkBox.setTag(position);
				//设置选中状态
				if(choosedCorpContactIds.contains(((CorpContact) data.get(position)).getId())){
					// The checkbox listener was cleared before this branch, so setting the state
					// of a recycled row does not report a change to the caller. It is attached
					// again only afterwards, and the position tag lets a shared listener tell
					// which row changed.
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
				holder.sms.setVisibility(View.VISIBLE);
				
				// "0" marks a contact hidden from the book: the icons switch to their alternate
				// drawables and get empty click handlers, which replace handlers a recycled row
				// kept.
				if("0".equals(((CorpContact) data.get(position)).getIsShowBook())){
					//该联系人已经被隐藏,电话和短信图标不响应点击
					holder.dial.setImageResource(R.drawable.n_ic_contact_phone_2);
					holder.dial.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//什么都不做
						}
					});
					holder.sms.setImageResource(R.drawable.n_ic_contact_sms_2);
					holder.sms.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//什么都不做
						}
					});
				}else{
					holder.dial.setImageResource(R.drawable.n_ic_contact_phone);
					//监听拨出电话事件
					holder.dial.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The contact is read again at click time through the captured
							// position; with no number a toast is shown and nothing is launched.
							if(TextUtils.isEmpty(((CorpContact) data.get(position)).getPhoneNum()))
								Toast.makeText(context, "该联系人暂无号码", Toast.LENGTH_SHORT).show();
							else{
								//监听拨号事件调用系统自带的拨号程序
								Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+((CorpContact) data.get(position)).getPhoneNum()));
								// ACTION_DIAL only opens the dialer with the number filled in; the
								// user still places the call.
								context.startActivity(intent);
							}
						}
					});
					
					holder.sms.setImageResource(R.drawable.n_ic_contact_sms);
					//监听发送短信事件
					holder.sms.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(TextUtils.isEmpty(((CorpContact) data.get(position)).getPhoneNum()))
								Toast.makeText(context, "该联系人暂无号码", Toast.LENGTH_SHORT).show();
							else{
								//监听发送短信事件调用系统自带的短信程序
								Uri uri = Uri.parse("smsto:"+((CorpContact) data.get(position)).getPhoneNum());    
								// ACTION_SENDTO with an smsto: URI opens a messaging app addressed
								// to the number.
								Intent intent = new Intent(Intent.ACTION_SENDTO, uri);    
								context.startActivity(intent);    
							}
						}
					});
				}
				//隐藏选择框
				holder.checkBox.setVisibility(View.GONE);
				//不为其绑定任何事件
			}
		}
		return v;
	}

}
