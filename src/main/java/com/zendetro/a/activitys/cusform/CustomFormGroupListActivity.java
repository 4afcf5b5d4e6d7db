/*
 * Lists the repeated groups of one custom-form field, whose data arrives in the intent as "data";
 * CustomGroupViewListAdapter turns it into rows. Tapping a row copies that group's child-view data
 * into a new CustomFormSingleViewDataList. It then opens CustomFormGroupDetailActivity with the
 * field title as its name.
 */
package com.zendetro.a.activitys.cusform;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.CustomGroupViewListAdapter;
import com.zendetro.a.beans.cusform.CustomFormSingleViewData;
import com.zendetro.a.beans.cusform.CustomFormSingleViewDataList;
import com.zendetro.wqzs.R;

public class CustomFormGroupListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;

	private CustomGroupViewListAdapter mAdapter;
	private CustomFormSingleViewData mData;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_custom_form_group_list);
	}

	@Override
	protected void initUI() {
		mListView = (ListView) findViewById(R.id.customFormGroupList_lv_List);
	}

	@Override
	protected void initData() {
		mData = (CustomFormSingleViewData) getIntent().getSerializableExtra("data");
		if(mData == null){
			showShortToast("数据有误");
			finish();
			return;
		}
		
		mTVTopTitle.setText(mData.getTitle());
		mIVTopLeft.setVisibility(View.VISIBLE);
		
		mAdapter = new CustomGroupViewListAdapter(this,mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, CustomFormGroupDetailActivity.class);
		CustomFormSingleViewDataList data = new CustomFormSingleViewDataList();
		// The list position indexes getChildViewsData() directly, so row n must match element n of
		// that list. For example, tapping row 0 copies element 0.
		data.getList().addAll(mData.getChildViewsData().get(position));
		intent.putExtra("data", data);
		intent.putExtra("name", mData.getTitle());
		// Started without "index" and not for a result, so the detail screen shows no delete icon
		// here and nothing is read back.
		startActivity(intent);
	}

}
