/*
 * Turns a list of knowledge entries into ListView rows, one row per list element. getView fills
 * each row's title, time and value text and picks an icon from the entry's type code. It then
 * calls keycilke to set a click on the row container. Type "9" opens the entry as a folder inside
 * the hosting KnowledgeListViewActivity, and any other type starts KnowledgeSelectActivity with
 * the entry's details.
 */
package com.zendetro.wqzs.activity.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.wqzs.R;
import com.zendetro.wqzs.bean.knowledge.ListKnowledgeViewBean;

import java.util.List;

public class ListViewknowledgeAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;  
	/**
	 * The caller's list is stored by reference. getCount and getView read it directly, so changes
	 * the caller makes show up when the adapter redraws.
	 */
	private List<ListKnowledgeViewBean> list;
	/**
	 * Kept as an Activity because keycilke both starts activities from it and casts it to
	 * KnowledgeListViewActivity.
	 */
	private Activity context;
	public ListViewknowledgeAdapter(Activity context,List<ListKnowledgeViewBean> list){
		this.context=context;
		this.list=list;
		layoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return  list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever entries are added or removed
		// ahead of a row.
		return position;
	}

	
	public static class ViewHolder{
		public TextView title, time,value;
		public ImageView type,image;
		public RelativeLayout ll;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the ListView has no recycled view to offer. A recycled
		// row keeps its old contents until they are overwritten below.
		if (convertView == null){
			convertView = layoutInflater.inflate(R.layout.knowledge_listview_item, null);
		}
		// Views are looked up again on every call, and the holder only groups them for this call.
		final  ViewHolder holder=new ViewHolder();
		holder.ll=(RelativeLayout) convertView.findViewById(R.id.ll);
		holder.title=(TextView) convertView.findViewById(R.id.itemSystemNotice_tv_title);
		holder.time=(TextView) convertView.findViewById(R.id.itemSystemNotice_tv_time);
		holder.value=(TextView) convertView.findViewById(R.id.listview_item_one_value);
		holder.type=(ImageView) convertView.findViewById(R.id.listview_item_one_type);
		holder.image=(ImageView) convertView.findViewById(R.id.image);
		final String type=list.get(position).getType();
		// Type codes "0" through "9" each select one drawable. Any other value, including null,
		// sets no image, so a recycled row keeps the icon it showed before.
		if("0".equals(type)){
			holder.image.setImageResource(R.drawable.compress);
		}
		else if("1".equals(type)){
			holder.image.setImageResource(R.drawable.ppt);
		}
		else if("2".equals(type)){
			holder.image.setImageResource(R.drawable.word);
		}
		else if("3".equals(type)){
			holder.image.setImageResource(R.drawable.pdf);
		}
		else if("4".equals(type)){
			holder.image.setImageResource(R.drawable.vedio);
		}
		else if("5".equals(type)){
			holder.image.setImageResource(R.drawable.music);
		}
		else if("6".equals(type)){
			holder.image.setImageResource(R.drawable.excel);
		}
		else if("7".equals(type)){
			holder.image.setImageResource(R.drawable.image);
		}	
		else if("8".equals(type)){
			holder.image.setImageResource(R.drawable.unknow);
		}
		else if("9".equals(type)){
			holder.image.setImageResource(R.drawable.folder);
		}
		holder.title.setText(list.get(position).getTitle());
		holder.time.setText(list.get(position).getTime());
		holder.value.setText(list.get(position).getValue());
		
		// Runs on every bind and replaces the listener left from the row's previous position.
		keycilke(holder.ll,position,type);
		
		
		return convertView;
	}
	
	
	/**
	 * Position and type are captured at bind time, and the click reads the entry from the list
	 * again at that position.
	 */
	private void keycilke(RelativeLayout ll,final int position,final String type){
		ll.setOnClickListener(e->{
			// This branch needs context to be a KnowledgeListViewActivity, or the cast throws when
			// the row is clicked.
			if("9".equals(type)){
				//进入文件夹
				((KnowledgeListViewActivity)context).flordlist(list.get(position).getId(),list.get(position).getTitle());
			}
			else{
				//文件查看下载
			    Bundle bundle=null;
	    		bundle = new Bundle();
	    		Intent selectclassIntent = new Intent(context,KnowledgeSelectActivity.class);
	    		// These are the keys KnowledgeSelectActivity receives. filesize carries the
	    		// entry's value field, and tag is always "select".
	    		bundle.putString("id",list.get(position).getId());
	    		bundle.putString("filename",list.get(position).getTitle());
	    		bundle.putString("filetype",list.get(position).getType());
	    		bundle.putString("filepath",list.get(position).getPath());
	    		bundle.putString("filesize",list.get(position).getValue());
	    		bundle.putString("filetime",list.get(position).getTime());
	    		bundle.putString("tag","select");
	    		selectclassIntent.putExtras(bundle);
	    		context.startActivity(selectclassIntent);
			}
		});
	}

}
