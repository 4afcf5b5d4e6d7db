/*
 * Feeds a list that mixes section letter headers, held as plain Strings, with TransPerson rows
 * that show a circular avatar, a name, a department and duty line, and a checkbox. The caller
 * supplies the data list, the list of chosen person ids and the checked-change listener, and the
 * adapter only reads them. Each checkbox therefore shows whatever choosedPersonIds holds when its
 * row is bound. getView picks a layout by the runtime type of each item and reuses only person
 * rows, through their ViewHolder tag.
 */
package com.zendetro.a.adapters;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zendetro.a.beans.task.TransPerson;
import com.zendetro.wqzs.R;

import java.util.List;

public class TaskTodoTransPersonListAdapter extends BaseAdapter {
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Mixed items: any entry that is not a TransPerson is cast to String and shown as a letter
	 * header, so other types would fail that cast.
	 */
	private List<Object> data;
	
	/**
	 * Ids of persons already selected. Every person bind reads it to set the checkbox, and nothing
	 * here changes it.
	 */
	private List<String> choosedPersonIds;
	
	/**
	 * Attached to every person checkbox after its state is set. It receives the checkbox, whose
	 * tag holds the row position.
	 */
	private CompoundButton.OnCheckedChangeListener listener;
	
	
	public TaskTodoTransPersonListAdapter(Context context, List<Object> data,
			List<String> choosedPersonIds, CompoundButton.OnCheckedChangeListener listener) {
		super();
		this.context = context;
		this.data = data;
		this.choosedPersonIds = choosedPersonIds;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(!(data.get(position) instanceof TransPerson)){
			// Header rows are inflated fresh on each call and get no tag. A recycled header view
			// therefore fails the tag check below and is never reused as a person row.
			convertView = inflater.inflate(R.layout.n_item_letters, null);
			TextView tvLetter = (TextView) convertView.findViewById(R.id.itemLetters_tv_letter);
			tvLetter.setText((String)data.get(position));
		}else {
			ViewHolder holder;
			// A convertView is reused only when it carries a ViewHolder tag, and only person rows
			// set one.
			if(convertView != null && convertView.getTag() != null){
				holder = (ViewHolder) convertView.getTag();
			}else {
				convertView = inflater.inflate(R.layout.n_item_trans_person_list, null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.itemTransPersonsList_iv_avatar);
				holder.name = (TextView) convertView.findViewById(R.id.itemTransPersonsList_tv_name);
				holder.duty = (TextView) convertView.findViewById(R.id.itemTransPersonsList_tv_duty);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemTransPersonsList_cb_checkBox);
				
				convertView.setTag(holder);
			}
			
			// The avatar URL is the file server base plus the person's relative photo path, cached
			// on disk in all forms. The default avatar shows while loading and on failure, and
			// setResource wraps the loaded bitmap in a circular drawable.
			Glide.with(context)
			.load(NetworkConfig.BASE_FILE_URL + ((TransPerson)data.get(position)).getPhotoUrl()).asBitmap()
			.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
			.placeholder(R.mipmap.ic_avatar)
			.error(R.mipmap.ic_avatar).into(new BitmapImageViewTarget(holder.avatar) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
					circularBitmapDrawable.setCircular(true);
					this.getView().setImageDrawable(circularBitmapDrawable);
				};

			});
			
			holder.name.setText(((TransPerson)data.get(position)).getName());
			String depName = TextUtils.isEmpty(((TransPerson)data.get(position)).getDeptName()) ? "" : ((TransPerson)data.get(position)).getDeptName();
			String priority = TextUtils.isEmpty(((TransPerson)data.get(position)).getDuty()) ? "" : ((TransPerson)data.get(position)).getDuty();

			// The two parts are joined with " | " only when both are present. Dept "Sales" and
			// duty "Manager" give "Sales | Manager", an empty dept gives "Manager", an empty duty
			// gives "Sales", and both empty give "".
			holder.duty.setText(TextUtils.isEmpty(depName)?(TextUtils.isEmpty(priority)?"":priority):(TextUtils.isEmpty(priority)?depName:depName+" | "+priority));
			// The listener is detached before setChecked, so restoring the state of a recycled row
			// does not fire it as if the user had toggled the box.
			holder.checkBox.setOnCheckedChangeListener(null);
			
			holder.checkBox.setVisibility(View.VISIBLE);
			// One listener serves every checkbox, so the tag carries this row's position for it to
			// read.
			holder.checkBox.setTag(position);
			if(choosedPersonIds.contains(((TransPerson)data.get(position)).getId())){
				holder.checkBox.setChecked(true);
			}else {
				holder.checkBox.setChecked(false);
			}
			
			holder.checkBox.setOnCheckedChangeListener(listener);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView avatar;
		private TextView name;
		private TextView duty;
		private CheckBox checkBox;
	}

}
