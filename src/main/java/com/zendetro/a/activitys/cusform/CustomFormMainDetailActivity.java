/*
 * Loads and shows one submitted form record. It requires "formId" and "relId", posts them to
 * "selfform_storagelist.do" and parses the reply as a CustomForm. CusFormViewListCreater turns the
 * form's view data into detail views, which are stacked with gray dividers. Between onResume and
 * onPause it listens for "noticeAttachDownloadSuccess" broadcasts and opens the named attachment
 * through AttachmentManager.
 */
package com.zendetro.a.activitys.cusform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.cusform.CustomForm;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AttachmentManager;
import com.zendetro.a.utils.CusFormViewListCreater;
import com.zendetro.a.widget.BaseCustomerVew;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomFormMainDetailActivity extends BaseActivity {

	private String formId;
	private String relId;
	private String formName;

	private LinearLayout mLayoutViewContainer;

	private List<BaseCustomerVew> views;
	private CustomForm mMainForm;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_custom_form_detail_main);
	}

	@Override
	protected void initUI() {
		mLayoutViewContainer = (LinearLayout) findViewById(R.id.customFormDetailMain_layout_viewContainer);
	}

	@Override
	protected void initData() {
		formId = getIntent().getStringExtra("formId");
		relId = getIntent().getStringExtra("relId");
		formName = getIntent().getStringExtra("formName");

		// Both ids are sent with the request, so a missing one closes the screen before any call
		// is made.
		if(TextUtils.isEmpty(formId) || TextUtils.isEmpty(relId)){
			showShortToast("数据有误");
			finish();
			return;
		}
		
		if(TextUtils.isEmpty(formName)){
			formName = "自定义表单";
		}
		mTVTopTitle.setText(formName);
		mIVTopLeft.setVisibility(View.VISIBLE);
		
		views = new ArrayList<BaseCustomerVew>();
		// The views list must exist before loadData, because the success callback fills it.
		loadData();
	}

	private void loadData() {
		Parameter param = new Parameter(getApplicationContext());
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("formId", formId);
		map.put("relId", relId);

		param.setData(map);

		NetworkUtil.getInstance().post("selfform_storagelist.do", param,
				new NetworkCallBack() {

					@Override
					public void onSuccess(String result) {
						Gson gson = new GsonBuilder().create();
						mMainForm = gson.fromJson(result,CustomForm.class);
						// If the reply cannot be parsed, the dialog is closed and the container
						// stays empty.
						if (mMainForm == null) {
							dismissProgressDialog();
							return;
						}

						
						CusFormViewListCreater creator = new CusFormViewListCreater(CustomFormMainDetailActivity.this);
						List<BaseCustomerVew> listViews = creator.createAllDetailViews(mMainForm.getViewDatas());
						// Views are replaced only when at least one was built; otherwise the
						// screen stays blank.
						if(listViews.size() > 0){
							views.clear();
							views.addAll(listViews);
							updateViews();
						}
						// Reached after the views are added, so the dialog closes once the layout
						// is filled.
						dismissProgressDialog();
					}

					@Override
					public void onStart() {
						showProgressDialog("加载数据中...", false);
					}

					@Override
					public void onFail(String code, String message, String error) {
						dismissProgressDialog();
						if ("1000".equals(code)) {
							showLoginConflictDialog(message);
						} else {
							showShortToast(message);
						}
					}
				});
	}
	
	private void updateViews(){
		for(BaseCustomerVew baseView : views){
			View view = (View)baseView;
			// GONE views get neither a slot nor a divider, and each added view is followed by one
			// divider, including the last.
			if(view.getVisibility() != View.GONE){
				mLayoutViewContainer.addView(view);
				View sv = new View(this);
				sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
				sv.setBackgroundColor(getResources().getColor(R.color.gray));
				mLayoutViewContainer.addView(sv);
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				// The "attachName" extra is handed to openFile as the file to open.
				if (action.equals("noticeAttachDownloadSuccess")) {
					String fileName = intent.getStringExtra("attachName");
					AttachmentManager.getInstance().openFile(fileName);
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("noticeAttachDownloadSuccess");
		// Registering here and unregistering in onPause keeps each registration matched.
		// Broadcasts sent while the screen is paused are not received.
		registerReceiver(receiver, itFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}


}
