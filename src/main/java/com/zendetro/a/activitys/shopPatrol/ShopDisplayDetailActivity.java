/*
 * Shows one saved display report read-only. The ShopDisplay passed in the "detail" extra fills the
 * shop name, report time, address and description fields, and its photos go into a picture grid.
 */
package com.zendetro.a.activitys.shopPatrol;

import com.zendetro.a.network.NetworkConfig;

import android.view.View;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.shopPatrol.ShopDisplay;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

public class ShopDisplayDetailActivity extends BaseActivity {

	private CustomEditTextView mViewShopName;
	private CustomEditTextView mViewReportTime;
	private CustomEditTextView mViewReportAddress;
	private CustomTextFieldView mViewDescription;
	private PictureGridView mPictureGridView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_shop_display_detail);
	}

	@Override
	protected void initUI() {
		mViewShopName = (CustomEditTextView) findViewById(R.id.furnishingDetail_cetv_name);
		mViewReportTime = (CustomEditTextView) findViewById(R.id.furnishingDetail_cetv_time);
		mViewReportAddress = (CustomEditTextView) findViewById(R.id.furnishingDetail_cetv_address);
		mViewDescription = (CustomTextFieldView) findViewById(R.id.furnishingDetail_cetv_description);
		mPictureGridView = (PictureGridView) findViewById(R.id.furnishingDetail_pgv_pictures);

		mViewShopName.setTitle("店面名称");
		mViewReportTime.setTitle("上报时间");
		mViewReportAddress.setTitle("上报地点");
		mViewDescription.setTitle("陈列描述");
		mPictureGridView.setTitle("陈列照片");

		mViewShopName.updateViewSettings(false, false, 1);
		mViewReportTime.updateViewSettings(false, false, 1);
		mViewDescription.updateViewSettings(false, false, false);
	}

	@Override
	protected void initData() {
		mTVTopTitle.setText("陈列详情");
		mIVTopLeft.setVisibility(View.VISIBLE);

		// Requires the "detail" extra set by the list screen; the item's getters are called on it
		// directly.
		ShopDisplay item = (ShopDisplay) getIntent().getSerializableExtra(
				"detail");

		mViewShopName.setValue(item.getShopName());
		mViewReportTime.setValue(item.getCreateTime());
		mViewDescription.setValue(item.getDecription());
		mViewReportAddress.setValue(item.getAddress());
		// Each picture's relative path is prefixed with NetworkConfig.BASE_FILE_URL and its type
		// is set to 2, which changes the passed objects in place. The picture section stays hidden
		// unless at least one picture exists.
		if (item.getPicFiles() != null && item.getPicFiles().size() > 0) {
			for (int j = 0; j < item.getPicFiles().size(); j++) {
				item.getPicFiles().get(j)
						.setPicType(2);
				item.getPicFiles()
						.get(j)
						.setPicUrl(
								NetworkConfig.BASE_FILE_URL
										+ item.getPicFiles().get(j).getPicUrl());
			}
			findViewById(R.id.furnishingDetail_ll_pictures).setVisibility(
					View.VISIBLE);
			mPictureGridView.setPictures(item.getPicFiles());
		}
	}

}
