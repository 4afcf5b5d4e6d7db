/*
 * Lists a flattened department tree, indenting each row's expand icon by its depth below the first
 * item's level and highlighting one selected department. The icon shows only for departments with
 * children and is drawn open when expand is 1. Clicks on the icon go to the caller's listener, and
 * changeSelected toggles the selection and redraws every row.
 */
package com.zendetro.a.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.wqzs.R;

import java.util.List;

public class CorpDeptListAdapter extends BaseAdapter {
	private CorpDeptExpandIconClickListener listener;
	private List<CorpDept> datas;
	private LayoutInflater inflater;
	private CorpDept selected;
	private Context context;
	private static final int leftOffsetPerLevel = 30;
	/**
	 * Depth baseline taken from the first item: if it is level 2, a level-4 row gets (4 - 2) * 30
	 * = 60 pixels of left margin. An empty list leaves it at 1.
	 */
	private int startLevel =1;
	
	public interface CorpDeptExpandIconClickListener{
		void onCorpDeptExpandIconClick(CorpDept deptItem);
	}
	
	public CorpDeptListAdapter(Context context,List<CorpDept> datas,CorpDeptExpandIconClickListener listener) {
		super();
		this.context = context;
		this.datas = datas;
		this.listener=listener;
		inflater = LayoutInflater.from(context);
		if(datas != null && datas.size() >0){
			startLevel = datas.get(0).getLevel();
		}
	}
	
	/**
	 * A negative position clears the selection; choosing the already selected department again (by
	 * equals) deselects it, and any other position selects that department.
	 */
	public void changeSelected(int position){
		if(position<0){
			selected = null;
		}else{
			if(selected==null){
				selected = datas.get(position);
			}else if(selected.equals(datas.get(position))){
				selected = null;
			}else{
				selected =datas.get(position);
			}
		}
		notifyDataSetChanged();
	}
	
	public CorpDept getSelected(){
		return selected;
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
		return position;
	}
	
	private class ViewHolder{
		public ImageView iv;
		public TextView name;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View v;
		if(convertView==null){
			viewHolder =  new ViewHolder();
			v = inflater.inflate(R.layout.n_item_corp_dept_list, null);
			viewHolder.iv = (ImageView) v.findViewById(R.id.itemCorpDept_iv);
			viewHolder.name = (TextView) v.findViewById(R.id.itemCorpDept_name);
			v.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			v = convertView;
		}
		if(datas.get(position).isHasChild()){
			viewHolder.iv.setVisibility(View.VISIBLE);
			if(datas.get(position).getExpand() == 1)
				viewHolder.iv.setImageResource(R.drawable.n_ic_tree_opened);
			else
				viewHolder.iv.setImageResource(R.drawable.n_ic_tree_closed);
		}else{
			// INVISIBLE rather than GONE keeps the icon's width, so leaf and parent names at the
			// same depth line up.
			viewHolder.iv.setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.iv.getLayoutParams();
		layoutParams.setMargins((datas.get(position).getLevel()-startLevel)* leftOffsetPerLevel, 0, 0, 0);
		viewHolder.iv.setLayoutParams(layoutParams);
		// A new listener is set on each bind so a recycled row reports the department now at its
		// position.
		viewHolder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCorpDeptExpandIconClick(datas.get(position));
			}
		});
		viewHolder.name.setText(datas.get(position).getDeptName());
		// Only the selected row gets the dark background and white text; the else branch resets
		// colours a recycled row may still carry.
		if(selected != null && selected.equals(datas.get(position))){
			v.setBackgroundColor(context.getResources().getColor(R.color.gray_dark));
			viewHolder.name.setTextColor(Color.WHITE);
		}else{
			v.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.darker));
		}
		return v;
	}

}
