/*
 * Screen for creating a new expense application: the user picks an expense type, enters an amount
 * and a reason, may attach photos, and must choose at least one approver. The type list comes from
 * the server on first show, or from the saved bundle after recreation, and is fetched again when
 * the empty chooser asks for data. On submit, photos (if any) are uploaded one task each under a
 * shared batch number. Only when every upload in the batch succeeds does doSubmit send the form,
 * and that batch number goes with it. A successful submit returns RESULT_OK to the caller and
 * closes the screen.
 */
package com.zendetro.a.activitys.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.apply2.ChooseApproverView;
import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.beans.apply.ApplySubType;
import com.zendetro.a.beans.apply.ApplySubTypeList;
import com.zendetro.a.beans.apply.ApprovalPerson;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.base.util.SysApplication;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.MapApplication;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 费用申请--新建申请
 */
public class ExpansesApplyAddActivity extends GetPicsActivity implements CustomSingleChoiceView.OnNoAdapterDataListener{
	
	private Button mBtnSave;//保存
	private Button mBtnSubmit;//提交
	private TextView mTvTopRight;
	private TextView mTVApprovalPerson;
	
	private CustomSingleChoiceView<ApplySubType> mViewExpansesType;
	private CustomEditTextView mViewExpansesAmount;
	private CustomTextFieldView mViewApplyMatters;
	/**
	 * 审批人
	 */
	private ApprovalPerson approval;
	/**
	 * Holds the chosen approvers; doSubmit reads its contact list, and onActivityResult passes
	 * picker results back into it.
	 */
	private ChooseApproverView mChooseApproverView;
	/**
	 * 定位控件
	 */
	private MyLocationView mLocationView;
	/**
	 * 照片编号
	 */
	private String fileRandomNo = "";

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_expanese_apply_add);
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		mViewExpansesType = (CustomSingleChoiceView<ApplySubType>) findViewById(R.id.addExpansesApply_view_expansesType);
		mViewExpansesType.updateViewSettings(true, true);
		mViewExpansesType.setTitle("费用类型");
		mViewExpansesType.setOnNoAdapterDataListener(this);
		mViewExpansesAmount = (CustomEditTextView) findViewById(R.id.addExpansesApply_view_expansesAmount);
		mViewExpansesAmount.updateViewSettings(true, true, 5);
		mViewExpansesAmount.setTitle("费用金额");
		mViewApplyMatters = (CustomTextFieldView) findViewById(R.id.addExpansesApply_view_applyMatter);
		mViewApplyMatters.updateViewSettings(true, true, true);
		mViewApplyMatters.setLlRemarkVisiblityVisible();
		mViewApplyMatters.setTitle("申请事由");
		mViewApplyMatters.setMaxCount(255);

		mTVApprovalPerson = (TextView) findViewById(R.id.addExpansesApply_tv_approval);
		mTVApprovalPerson.setOnClickListener(this);
		mBtnSave = (Button) findViewById(R.id.addExpansesApply_btn_save);
		mBtnSave.setOnClickListener(this);
		mBtnSubmit = (Button) findViewById(R.id.addExpansesApply_btn_submit);
		mBtnSubmit.setOnClickListener(this);
		mTVTopTitle.setText("费用申请");
		mIVTopLeft.setVisibility(View.VISIBLE);
		
		mChooseApproverView = (ChooseApproverView) findViewById(R.id.choose_approver);
		mChooseApproverView.setApplyType("4");//设置申请类型
		mChooseApproverView.setCheckContactName("选择审批人");
		mChooseApproverView.setRequired(true);
		
		mLocationView = ((MyLocationView) findViewById(R.id.addExpansesApply_locate));
		
	}

	@Override
	protected void initData() {
		//没有保存的状态时才加载
		if(!hasSavedInstanceInfo){
			// After recreation, initSavedInstanceState has already put the saved type list back,
			// so fetching it again is skipped.
			loadExpansesTypes(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addExpansesApply_btn_submit:
			
			// The checks short-circuit left to right, so only the first invalid field reports its
			// problem on each click.
			if (!mViewExpansesType.verify() || !mViewExpansesAmount.verify() || !mViewApplyMatters.verify() || !mGetPicturesView.verify()){
				break;
			}
			//审批人
			if(!mChooseApproverView.verify()){
				showShortToast("请选择审批人");
				break;
			}
			
			if(mGetPicturesView.getLocalPicList().size() > 0){
				//判断所有照片是否压缩完成
				boolean lIsAllCompressed = mGetPicturesView.isAllCompressed(true);
				// If some photos are not yet compressed, this click does nothing further and the
				// user must tap submit again.
				if(lIsAllCompressed){
					uploadPictures();
				}
			}else{
				// Only this path disables the button. It is re-enabled when the expense types
				// finish loading or when the submit fails.
				mBtnSubmit.setClickable(false);//防止重复提交
				doSubmit();
			}
			
			break;
		}
	}
	
	/**
	 * 加载申请类型
	 */
	public void loadExpansesTypes(final boolean showProgress) {
		// Passing showProgress false (first load) keeps the fetch silent: no dialog, and no toast
		// on failure. The login-conflict dialog for code "1000" is shown either way.
		Parameter p = new Parameter(getApplicationContext());
		LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
		//0表示费用申请类型
		data.put("type", "0");
		p.setData(data);
		NetworkUtil.getInstance().post("getCostType.do", p, new NetworkCallBack() {

			@Override
			public void onSuccess(String result) {
				if(showProgress) dismissProgressDialog();
				// Submit is made clickable again whether the load succeeds or fails.
				mBtnSubmit.setClickable(true);
				ApplySubTypeList dataList = new GsonBuilder().create().fromJson(result, ApplySubTypeList.class);
				// An empty or null result leaves the chooser's current list unchanged.
				if(dataList != null && dataList.getTypes().size() > 0){
					mViewExpansesType.setDataList(dataList.getTypes(), showProgress);
				}
			}

			@Override
			public void onStart() {
				if(showProgress) showProgressDialog("正在获取申请类型...", false);
			}

			@Override
			public void onFail(String resultCode, String message, String result) {
				if(showProgress) dismissProgressDialog();
				mBtnSubmit.setClickable(true);
				if("1000".equals(resultCode)){
					showLoginConflictDialog(message);
				}else if(showProgress) {
					showShortToast(message);
				}
				
			}
		});
	}

	@Override
	public void loadAdapterData(View view) {
		//加载费用类型
		loadExpansesTypes(true);
	}
	
	
	/**
	 * 上传照片到服务器
	 */
    private void uploadPictures() {
    	// Math.random()*900 lies in [0, 900), so the cast gives 0 to 899 and num is 100 to 999.
    	// For example, 0.5 gives 450 + 100 = 550.
    	int num = (int) (Math.random()*900) +100;
    	// Built once per submit click, so every photo below carries the same value. That value is
    	// later sent with the form to link the photos to it.
    	fileRandomNo =  MapApplication.getInstance().getUserInfo().getLoginName()+"_"+PublicUtil.getInstance().showNowLongDateTime()+num;
    	
    	if(mGetPicturesView.getLocalPicList().size()>0){
			ShowDialogUtil.showDialog(this, "正在上传照片...");
		}
    	// Starts one AsyncTask per photo. Each task gets a three-element list: the request fields,
    	// the HTTP header map, and a map holding the compressed file path.
    	for (PicFile picFile : mGetPicturesView.getLocalPicList()) {
    		Map<String, Object> mmap = new HashMap<String, Object>();
    		Map<String, Object> mmap2 = new HashMap<String, Object>();
    		mmap.put("fileName", picFile.getPicName());//文件名称
    		mmap.put("fileRandomNo",fileRandomNo);//图片批次号，同一单据的多张图片此值相同
    		mmap.put("fileType", "5");
			mmap.put("type", "1");
			List<Object> maplist = new ArrayList<Object>();
			maplist.add(mmap);
			maplist.add(HttpClient.getInstance().getHeadMap(MapApplication.getInstance().getUserInfo().getLoginName(),ExpansesApplyAddActivity.this));
			mmap2.put("path", picFile.getPicCompressedPath());
			maplist.add(mmap2);
			new startUpLoadImageTask().execute(new List[]{maplist});
		}
    	
    	
	}
    
	/**
	 * Shared by all upload tasks of a batch. onPostExecute runs on the main thread, so the tasks
	 * update these one at a time.
	 */
	int count = 0;
	boolean uploadFailed = false;
	/**
     * 上传带参数的图片对象
     */
    class startUpLoadImageTask extends AsyncTask<List<Map<String, Object>> , Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
			String url = PublicUtil.getInstance().getNowUrl(ExpansesApplyAddActivity.this, AllApplication.UPLOAD_PICURL);
			 // The three list elements are passed in the order they were added in uploadPictures:
			 // fields, headers, path.
			 Map<String, Object> mapData =HttpClient.getInstance().httpUpLoadPicture(url,params[0].get(0),params[0].get(1),params[0].get(2));
			return mapData;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Counts finished uploads whether each one succeeded or failed. The submit only
			// goes out when none of the uploads in the batch failed.
			count++;
			if (result!=null) {
				// A code of "0" counts as success. "1000" is treated as an expired session and
				// handed to the session-timeout handler. Any other code, or a null result, is
				// reported as an upload failure.
				String code = (String) result.get("code");
				if (!"0".equals(code)) {
					uploadFailed = true;
					if ("1000".equals(code)) {
						SysApplication.getInstance().sessionTimeOut(ExpansesApplyAddActivity.this,(String) result.get("message"));
					}else{
						ShowToast.showbuttonToastLong(ExpansesApplyAddActivity.this,"图片上传失败");
					}
				}
			}else{
				uploadFailed = true;
				ShowToast.showbuttonToastLong(ExpansesApplyAddActivity.this,"图片上传失败");
			}
			// The batch ends when finished tasks equal the number of local photos. For example,
			// with 3 photos, the third callback closes the dialog and decides the outcome.
			if (count==mGetPicturesView.getLocalPicList().size()) {
				ShowDialogUtil.closeDialog();
				// Counters are reset so a later submit click starts a fresh batch.
				count=0;
				ShowDialogUtil.closeDialog();
				if (uploadFailed) {
					// A failed batch sends nothing. Submit was never disabled on the photo path,
					// so the user can retry at once.
					uploadFailed = false;
				} else {
					doSubmit();
				}
			}
			super.onPostExecute(result);
		}
	}
    
    
    /**
     * 提交申请
     */
    private void doSubmit(){
    	Parameter p = new Parameter(getApplicationContext());
		LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
		data.put("cost", mViewExpansesAmount.getValue());
		data.put("applyTime", DateUtils.getNowTimeStr("yyyy-MM-dd HH:mm:ss"));
		// Verification in onClick runs first, so a type has been chosen by this point.
		data.put("applyType", mViewExpansesType.getChoosedData().getTypeCode());
		data.put("applyMatter", mViewApplyMatters.getValue());
		data.put("remark", "");
		data.put("approval", getApprovalString(mChooseApproverView.getContactList()));//选择审批人
		// Links the form to the photos uploaded under this batch number.
		data.put("photoNo", fileRandomNo);//照片批次号
		p.setData(data);
		NetworkUtil.getInstance().post("costApply.do", p, new NetworkCallBack() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				showShortToast("申请提交成功");
				// Tells the caller that a new application was created before the screen closes.
				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void onStart() {
				showProgressDialog("正在提交...", false);
			}

			@Override
			public void onFail(String resultCode, String message, String result) {
				dismissProgressDialog();
				// Re-enables submit so the user can retry after a failed request.
				mBtnSubmit.setClickable(true);
				if("1000".equals(resultCode)){
					showLoginConflictDialog(message);
				}else {
					showShortToast(message);
				}
			}
		});
    	
    }
    /**
     * Joins approver ids with commas and no trailing comma. For example, persons with ids 3 and 7
     * give "3,7".
     */
    private String getApprovalString(List<ApprovalPerson> approvalUserList) {
		StringBuilder sb = new StringBuilder();
		for (ApprovalPerson person : approvalUserList) {
			sb.append(person.getId());
			// A comma is added after every entry except the one at the last index.
			if (approvalUserList.indexOf(person) != approvalUserList.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a successful result for the approver request is forwarded to the chooser; any other
    	// result is ignored here.
    	if(requestCode == mChooseApproverView.requestCodeApprover && resultCode == Activity.RESULT_OK){
    		mChooseApproverView.addApprover(mChooseApproverView.requestCodeApprover, Activity.RESULT_OK, data);
    	}
    }

	@Override
	public void setGetPicturesView() {
		// Hook used by GetPicsActivity to obtain the picture view. It sets mGetPicturesView, which
		// onClick and the upload code rely on.
		mGetPicturesView = (GetPicturesView) findViewById(R.id.addExpansesApply_view_getPictures);
		mGetPicturesView.setTitle("添加照片");
		// The picture source mode comes from the logged-in user's company settings.
		mGetPicturesView.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());
	}
	
	 /**
	   * 保存需要在重建后恢复的数据
	   */
	  @Override
	  public void saveInstanceState(Bundle outState) {
	    super.saveInstanceState(outState);
	    // Empty values are not stored, so on restore a missing key just leaves the field as laid
	    // out.
	    if(!TextUtils.isEmpty(mViewExpansesAmount.getValue())){
	    	outState.putString("amount", mViewExpansesAmount.getValue());
        }
	    if(!TextUtils.isEmpty(mViewApplyMatters.getValue())){
	    	outState.putString("matters", mViewApplyMatters.getValue());
        }
	    // The whole type list is saved, so recreation can skip the network fetch in initData.
	    if(mViewExpansesType.getDataList() != null){
	    	ApplySubTypeList subTypeList = new ApplySubTypeList();
	    	subTypeList.getTypes().addAll(mViewExpansesType.getDataList());
	    	outState.putSerializable("types", subTypeList);
	    }
	    if(mViewExpansesType.getChoosedData() != null){
        	outState.putSerializable("type", mViewExpansesType.getChoosedData());
        }
	    if(approval != null){
        	outState.putSerializable("approval", approval);
        }
	}
	  
	  /**
	   * 当应用被重建初始化数据时调用
	   */
	  @Override
	  public void initSavedInstanceState(Bundle savedInstanceState) {
		  super.initSavedInstanceState(savedInstanceState);
		  if(savedInstanceState != null){
			  // Each key is applied only if it was saved, mirroring saveInstanceState.
			  if(!TextUtils.isEmpty(savedInstanceState.getString("amount"))){
				  mViewExpansesAmount.setValue(savedInstanceState.getString("amount"));
			  }
			  if(!TextUtils.isEmpty(savedInstanceState.getString("matters"))){
				  mViewApplyMatters.setValue(savedInstanceState.getString("matters"));
			  }
			  if(savedInstanceState.getSerializable("approval") != null){
				  approval = (ApprovalPerson) savedInstanceState.getSerializable("approval");
				  mTVApprovalPerson.setText(approval.getName());
			  }
			  if(savedInstanceState.getSerializable("types") != null){
				  ApplySubTypeList dataList = (ApplySubTypeList) savedInstanceState.getSerializable("types");
				  // The list is restored without progress, and before the chosen type is set back.
				  mViewExpansesType.setDataList(dataList.getTypes(), false);
			  }
			  if(savedInstanceState.getSerializable("type") != null){
				  mViewExpansesType.setChoosedData((ApplySubType) savedInstanceState.getSerializable("type"));
			  }
	    }
	  }

	@Override
	protected void onResume() {
		if (mLocationView!=null) {
			// The location view's lifecycle is forwarded before the activity's own callback runs.
			mLocationView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mLocationView!=null) {
			mLocationView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mLocationView!=null) {
			// Releases the location view before the activity itself is destroyed.
			mLocationView.destroy();
		}
		super.onDestroy();
	}

}
