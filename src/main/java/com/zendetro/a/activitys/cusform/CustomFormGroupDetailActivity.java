/*
 * Shows a read-only detail screen for one group's list of form entries, which arrives in the
 * intent as "data". CusFormViewListCreater builds one detail view per entry, and the views that
 * are not GONE are stacked with one-pixel gray dividers. When the intent carries an "index" of 0
 * or more, a delete icon appears in the top bar. Tapping it returns that index to the caller with
 * RESULT_OK and closes the screen.
 */
package com.zendetro.a.activitys.cusform;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.cusform.CustomFormSingleViewDataList;
import com.zendetro.a.utils.CusFormViewListCreater;
import com.zendetro.a.widget.BaseCustomerVew;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.List;

public class CustomFormGroupDetailActivity extends BaseActivity {

	private LinearLayout mLayoutViewContainer;

	private List<BaseCustomerVew> views;
	private CustomFormSingleViewDataList mData;
	private String title;
	/**
	 * -1 means the caller gave no "index". In that case the delete icon stays hidden.
	 */
	private int listPosition = -1;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_custom_form_detail_group);
	}

	@Override
	protected void initUI() {
		mLayoutViewContainer = (LinearLayout) findViewById(R.id.customFormDetailGroup_layout_viewContainer);
	}

	@Override
	protected void initData() {
		mData = (CustomFormSingleViewDataList) getIntent().getSerializableExtra("data");
		// Without "data" there is nothing to build. The early return keeps the rest of initData
		// from running against a null list.
		if(mData == null){
			showShortToast("数据有误");
			finish();
			return;
		}

		title = getIntent().getStringExtra("name");
		listPosition = getIntent().getIntExtra("index",-1);
		
		if(TextUtils.isEmpty(title)){
			title = "自定义表单";
		}
		mTVTopTitle.setText(title);
		mIVTopLeft.setVisibility(View.VISIBLE);
		// For example, an index of 3 shows the delete icon, and tapping it sends 3 back.
		if(listPosition >= 0){
			mIVTopRight2.setVisibility(View.VISIBLE);
			mIVTopRight2.setImageResource(R.drawable.delete);
		}
		
		views = new ArrayList<BaseCustomerVew>();
		CusFormViewListCreater creator = new CusFormViewListCreater(this);
		List<BaseCustomerVew> listViews = creator.createAllDetailViews(mData.getList());
		// The views are replaced only when the creator returns at least one view. With an empty
		// result the container stays blank.
		if(listViews.size() > 0){
			views.clear();
			views.addAll(listViews);
			updateViews();
		}
	}

	private void updateViews(){
		for(BaseCustomerVew baseView : views){
			View view = (View)baseView;
			// A GONE view gets neither a slot nor a divider. With three views where the middle one
			// is GONE, the result is view, divider, view, divider.
			if(view.getVisibility() != View.GONE){
				mLayoutViewContainer.addView(view);
				View sv = new View(this);
				sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
				sv.setBackgroundColor(getResources().getColor(R.color.gray));
				mLayoutViewContainer.addView(sv);
			}
		}
	}
	
	@Override
	protected void onTopRight2Clicked() {
		super.onTopRight2Clicked();
		Intent intent = new Intent();
		// Returns the same index that enabled the icon, under the same "index" key it was read
		// from.
		intent.putExtra("index", listPosition);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
