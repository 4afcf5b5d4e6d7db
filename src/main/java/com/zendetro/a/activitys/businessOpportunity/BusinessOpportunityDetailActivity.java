/*
 * Shows one business opportunity, identified by the businessId intent extra, and lets the user add
 * follow-up notes to it. initData checks the id and calls loadData, which posts a query, parses
 * the JSON reply with Gson and hands the result to updateView. updateView fills read-only fields,
 * the picture grid and a list of follow-up entries. Typing a note and pressing the keyboard's send
 * action posts it through sendNewFollowUpInfo; on success the input is cleared and loadData runs
 * again so the new entry appears.
 */
package com.zendetro.a.activitys.businessOpportunity;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.businessOpportunity.BusinessFollowUpInfo;
import com.zendetro.a.beans.businessOpportunity.BusinessOpportunity;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 商机详情
 */
public class BusinessOpportunityDetailActivity extends BaseActivity implements TextView.OnEditorActionListener{

	/**
	 * Display-only fields, each set up in initUI with false, false, 1 and an empty hint.
	 */
	private CustomEditTextView mViewDate, mViewCustomName, mViewContactor, mViewDuty, mViewPhone, mViewEmail, mViewAmount;
	private CustomTextFieldView mViewDescription;
	private PictureGridView mViewPictures;
	private LinearLayout mLayoutFollowUpInfos;
	private EditText mETFollowInfo;
	
	/**
	 * Read once from the intent in initData and used by both the query and the follow-up post.
	 */
	private String busOppId;
	/**
	 * Replaced on each successful loadData.
	 */
	private BusinessOpportunity busOppInfo;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_business_opportunity_detail);
	}

	@Override
	protected void initUI() {
		mViewDate = (CustomEditTextView) findViewById(R.id.businessOpportunityDetail_view_date);
		mViewDate.updateViewSettings(false, false, 1);
		mViewDate.setHint("");
		mViewDate.setTitle("上报日期");
		
		mViewCustomName = (CustomEditTextView) findViewById(R.id.businessOpportunityDetail_view_customName);
		mViewCustomName.updateViewSettings(false, false, 1);
		mViewCustomName.setHint("");
		mViewCustomName.setTitle("客户名称");
		
		mViewAmount = (CustomEditTextView) findViewById(R.id.businessOpportunityDetail_view_amount);
		mViewAmount.updateViewSettings(false, false, 1);
		mViewAmount.setHint("");
		mViewAmount.setTitle("商机金额");
		
		mViewContactor = (CustomEditTextView) findViewById(R.id.businessOpportunityDetail_view_cusContactor);
		mViewContactor.updateViewSettings(false, false, 1);
		mViewContactor.setHint("");
		mViewContactor.setTitle("联  系  人");
		
		mViewDuty = (CustomEditTextView) findViewById(R.id.businessOpportunityDetail_view_duty);
		mViewDuty.updateViewSettings(false, false, 1);
		mViewDuty.setHint("");
		mViewDuty.setTitle("工作职务");
		
		mViewPhone = (CustomEditTextView) findViewById(R.id.businessOpportunityDetail_view_phone);
		mViewPhone.updateViewSettings(false, false, 1);
		mViewPhone.setHint("");
		mViewPhone.setTitle("联系电话");
		
		mViewEmail = (CustomEditTextView) findViewById(R.id.businessOpportunityDetail_view_email);
		mViewEmail.updateViewSettings(false, false, 1);
		mViewEmail.setHint("");
		mViewEmail.setTitle("邮箱地址");
		
		mViewDescription = (CustomTextFieldView) findViewById(R.id.businessOpportunityDetail_view_description);
		mViewDescription.updateViewSettings(false, false, false);
		mViewDescription.setHint("");
		mViewDescription.setTitle("商机描述");
		
		mViewPictures = (PictureGridView) findViewById(R.id.businessOpportunityDetail_view_pictures);
		mViewPictures.setTitle("商机照片");
		
		mLayoutFollowUpInfos = (LinearLayout) findViewById(R.id.businessOpportunityDetail_layout_followUpInfos);
		
		mETFollowInfo = (EditText) findViewById(R.id.businessOpportunityDetail_et_newFollowUpInfo);
		// This activity handles the editor action itself, in onEditorAction.
		mETFollowInfo.setOnEditorActionListener(this);
	}
	
	@Override
	protected void initData() {
		mIVTopLeft.setVisibility(View.VISIBLE);
		mTVTopTitle.setText("商机详情");
		
		busOppId = getIntent().getStringExtra("businessId");
		// An absent or empty id ends the activity before any request is made.
		if(TextUtils.isEmpty(busOppId)){
			showShortToast("数据有误");
			finish();
			return;
		}
		
		loadData();
	}
	
	private void loadData(){
		Parameter mParameter = new Parameter(getApplicationContext());
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("businessManagerId", busOppId);
		mParameter.setData(data);
		
		NetworkUtil.getInstance().post("businessManager_queryBusinessManagerInfo.do", mParameter, new NetworkCallBack() {
			
			@Override
			public void onSuccess(String string) {
				dismissProgressDialog();

				Gson gson = new GsonBuilder().create();
				// Each load parses a new object, so the URL prefix in updateView is applied once
				// to each parsed picture.
				busOppInfo = gson.fromJson(string, BusinessOpportunity.class);
				// If parsing yields null, the fields keep whatever was shown before.
				if(busOppInfo != null){
					updateView(busOppInfo);
				}
				
			}
			
			@Override
			public void onStart() {
				showProgressDialog("正在获取商机详情...", false);			
			}
			
			@Override
			public void onFail(String error_no, String error_msg, String op) {
				dismissProgressDialog();
				
				// "1000" signals a login conflict and opens its dialog; any other failure shows
				// the message as a toast.
				if("1000".equals(error_no)){
					showLoginConflictDialog(error_msg);
				} else {
					showShortToast(error_msg);
				}					
			}
		});
	}
	
	/**
	 * Fills every field from the parsed object. It runs after each successful load, so the
	 * follow-up list is cleared before entries are added.
	 */
	public void updateView(BusinessOpportunity busOppInfo){
		mViewDate.setValue(busOppInfo.getReportTime());
		mViewAmount.setValue(busOppInfo.getAmount());
		mViewContactor.setValue(busOppInfo.getContactor());
		mViewCustomName.setValue(busOppInfo.getCusName());
		mViewDescription.setValue(busOppInfo.getDescription());
		mViewDuty.setValue(busOppInfo.getDuty());
		mViewEmail.setValue(busOppInfo.getEmail());
		mViewPhone.setValue(busOppInfo.getPhone());
		
		if(busOppInfo.getPictures() != null && busOppInfo.getPictures().size() > 0){
			// picture paths are relative to the server address
			for(PicFile picFile : busOppInfo.getPictures()){picFile.setPicUrl(NetworkConfig.BASE_FILE_URL + picFile.getPicUrl());}
			
			mViewPictures.setPictures(busOppInfo.getPictures());
		} else {
			// With no pictures the grid is hidden.
			mViewPictures.setVisibility(View.GONE);
		}
		
		// Without this, reloading after a new note would append the whole list again below the old
		// one.
		mLayoutFollowUpInfos.removeAllViews();
		// Expects the parsed object to carry a follow-up list, which may be empty; an empty list
		// hides the section.
		if(busOppInfo.getFollowUpInfos().size() > 0){
			mLayoutFollowUpInfos.setVisibility(View.VISIBLE);
			
			for(int i=0; i<busOppInfo.getFollowUpInfos().size(); i++){
				// Only the final entry is flagged as last; for example, with three entries,
				// indexes 0 and 1 pass false and index 2 passes true.
				mLayoutFollowUpInfos.addView(getFollowInfoView(busOppInfo.getFollowUpInfos().get(i), i == busOppInfo.getFollowUpInfos().size() - 1));
			}
		} else {
			mLayoutFollowUpInfos.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates one follow-up row and fills in the reporter, time and content. The connecting line
	 * is hidden for the last row so the timeline ends there.
	 */
	public View getFollowInfoView(BusinessFollowUpInfo followUpInfo, boolean isLastOne){
		View mView = LayoutInflater.from(this).inflate(R.layout.n_item_business_opportunity_follow_info, null);
		ImageView mIVDot = (ImageView) mView.findViewById(R.id.itemBusOppFollowInfo_iv_dot);
		TextView mTVReportorName = (TextView) mView.findViewById(R.id.itemBusOppFollowInfo_tv_reportorName);
		TextView mTVFollowTime = (TextView) mView.findViewById(R.id.itemBusOppFollowInfo_tv_time);
		TextView mTVFollowContent = (TextView) mView.findViewById(R.id.itemBusOppFollowInfo_tv_content);
		LinearLayout mLayout = (LinearLayout) mView.findViewById(R.id.itemBusOppFollowInfo_layout_line);
		
		if(isLastOne){
			mLayout.setVisibility(View.GONE);
		} else { 
			mLayout.setVisibility(View.VISIBLE);
		}
		mTVReportorName.setText(followUpInfo.getReportor());
		mTVFollowTime.setText(followUpInfo.getTime());
		mTVFollowContent.setText(followUpInfo.getContent());
		
		return mView;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the send action is handled. Returning true consumes it, while false lets other
		// actions take their default behaviour.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			// Text made only of whitespace counts as empty and is not sent; the trimmed text is
			// what gets posted.
			if(TextUtils.isEmpty(v.getText().toString().trim())){
				showShortToast("请输入商机跟进情况信息");
			} else {
				sendNewFollowUpInfo(v.getText().toString().trim());
				//关闭软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        // toggleSoftInput with HIDE_NOT_ALWAYS hides the keyboard that was opened for
		        // typing.
		        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Posts one note under busOppId. The id key here is "businessId", unlike the
	 * "businessManagerId" used by the query.
	 */
	public void sendNewFollowUpInfo(String followInfo){
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("businessId", busOppId);
		data.put("remarks", followInfo);
		parameter.setData(data);

		NetworkUtil.getInstance().post("businessManager_saveBusinessManagerSchedule.do",
				parameter, new NetworkCallBack() {

					@Override
					public void onSuccess(String string) {
						dismissProgressDialog();
						// Clearing the input and reloading makes the new note appear in the list;
						// loadData opens its own progress dialog.
						mETFollowInfo.setText("");
						
						loadData();
					}

					@Override
					public void onStart() {
						showProgressDialog("正在提交数据...", false);
					}

					@Override
					public void onFail(String error_no, String error_msg,
							String op) {
						dismissProgressDialog();
						if("1000".equals(error_no)){
							showLoginConflictDialog(error_msg);
							return;
						} else {
							showShortToast(error_msg);
						}		
					}
				});
	}
}
