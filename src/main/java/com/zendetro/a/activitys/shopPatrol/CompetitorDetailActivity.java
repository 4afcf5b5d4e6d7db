/*
 * Shows one competitor report, received as the Serializable "detail" extra, in read-only fields.
 * Its picture URLs are made absolute with the file base URL, and the picture section is shown only
 * when at least one picture exists.
 */
package com.zendetro.a.activitys.shopPatrol;

import com.zendetro.a.network.NetworkConfig;

import android.view.View;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.shopPatrol.Competitor;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

/**
 * 竞品详情
 */
public class CompetitorDetailActivity extends BaseActivity{

	private CustomEditTextView mViewGoodName;
	private CustomEditTextView mViewReportTime;
	private CustomTextFieldView mViewDescription;
	private PictureGridView mPictureGridView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_competitor_detail);
	}

	@Override
	protected void initUI() {
		mViewGoodName = (CustomEditTextView) findViewById(R.id.competGoodDetail_cetv_name);
		mViewReportTime = (CustomEditTextView) findViewById(R.id.competGoodDetail_cetv_time);
		mViewDescription = (CustomTextFieldView) findViewById(R.id.competGoodDetail_cetv_description);
		mPictureGridView = (PictureGridView) findViewById(R.id.competGoodDetail_pgv_pictures);

		// The first field shows the shop name from getShopName, whatever its field name says.
		mViewGoodName.setTitle("门店名称");
		mViewReportTime.setTitle("上报时间");
		mViewDescription.setTitle("竞品描述");
		mPictureGridView.setTitle("竞品照片");

		mViewGoodName.updateViewSettings(false, false, 1);
		mViewReportTime.updateViewSettings(false, false, 1);
		mViewDescription.updateViewSettings(false, false, false);
	}

	@Override
	protected void initData() {
		mTVTopTitle.setText("竞品详情");
		mIVTopLeft.setVisibility(View.VISIBLE);

		// The "detail" extra is put there by CompetitorListActivity; without it d is null and the
		// next line throws a NullPointerException.
		Competitor d = (Competitor) getIntent().getSerializableExtra("detail");
		mViewGoodName.setValue(d.getShopName());
		mViewReportTime.setValue(d.getCreateTime());
		mViewDescription.setValue(d.getDecription());
		if (d.getPicFiles() != null && d.getPicFiles().size() > 0) {
			for (int i = 0; i < d.getPicFiles().size(); i ++) {
				// Each picture object is changed in place: its type is set to 2 and its relative
				// path is prefixed with BASE_FILE_URL before the grid receives the list.
				d.getPicFiles().get(i).setPicType(2);
				d.getPicFiles().get(i).setPicUrl(NetworkConfig.BASE_FILE_URL+d.getPicFiles().get(i).getPicUrl());
			}
			// The picture container is made visible only in this branch, so a report with no
			// pictures shows no picture section here.
			findViewById(R.id.competGoodDetail_ll_pictures).setVisibility(View.VISIBLE);
			mPictureGridView.setPictures(d.getPicFiles());
		}
	}
}
