/*
 * Collects a business opportunity report and posts it to the server: a customer chosen from the
 * customer list, a description, an amount, optional contact fields and optional pictures.
 * Submitting first checks that a customer is chosen and that the description and amount pass their
 * own checks. With pictures, one upload task is started per picture, and every task is tagged with
 * a shared random number. When the last task reports back and none failed, the record is posted
 * with that number so the server can link the pictures. Without pictures the record is posted
 * directly, and a successful post clears the form.
 */
package com.zendetro.a.activitys.businessOpportunity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendetro.a.activitys.common.GetPicsActivity;
import com.zendetro.a.activitys.customer.CustomerListActivity;
import com.zendetro.a.beans.customer.Customer;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.GetPicturesView;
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
 * 商机上报
 */
public class BusinessOpportunityAddActivity extends GetPicsActivity {
	
	private TextView mTVCustomerName;
	private CustomTextFieldView mViewDescription;
	private CustomEditTextView mViewContact, mViewDuty, mViewPhone, mViewMail, mViewAmount;
	
	/**
	 * Set only from the customer list result or from saved state, and cleared after a successful
	 * post; submission stops while it is null.
	 */
	private Customer choosedCustomer;
	/**
	 * Counts finished picture uploads, whether they succeeded or failed, so that the last callback
	 * knows it must decide whether the record is posted. It is reset to zero in uploadPics and
	 * after the last callback.
	 */
	private int picIndex;
	/**
	 * Shared tag sent with every picture and then as photoNo with the record. It is built fresh
	 * for each picture batch in uploadPics.
	 */
	private String picRandomNo;
	/**
	 * Set by any failed picture callback and checked once, after all callbacks, to decide whether
	 * uploadData runs.
	 */
	private boolean uploadFailed;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_business_opportunity_add);
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		mTVCustomerName = (TextView) findViewById(R.id.addBusinessOpportunity_tv_customer_name);
		mViewDescription = (CustomTextFieldView) findViewById(R.id.addBusinessOpportunity_view_description);
		mViewAmount = (CustomEditTextView) findViewById(R.id.addBusinessOpportunity_view_amount);
		mViewContact = (CustomEditTextView) findViewById(R.id.addBusinessOpportunity_view_contact);
		mViewDuty = (CustomEditTextView) findViewById(R.id.addBusinessOpportunity_view_position);
		mViewPhone = (CustomEditTextView) findViewById(R.id.addBusinessOpportunity_view_phone);
		mViewMail = (CustomEditTextView) findViewById(R.id.addBusinessOpportunity_view_mail);
		
		findViewById(R.id.addBusinessOpportunity_btn_submit).setOnClickListener(this);
	}
	
	@Override
	public void setGetPicturesView() {
		mGetPicturesView = (GetPicturesView) findViewById(R.id.addBusinessOpportunity_view_getPictures);
		mGetPicturesView.setTitle("商机照片");
		
		// The picture mode comes from the logged-in user's company configuration.
		mGetPicturesView.setPictureResourceMode(MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getPicResourceCode());
		
	}
	
	@Override
	protected void initData() {
		mTVTopTitle.setText("商机上报");
		mIVTopLeft.setVisibility(View.VISIBLE);
		
		mTVCustomerName.setOnClickListener(this);
		
		mViewDescription.setTitle("商机描述");
		mViewDescription.updateViewSettings(true, true, true);
		mViewAmount.updateViewSettings(true, true, 5);
		mViewAmount.setTitle("商机金额");
		
		mViewContact.updateViewSettings(true, false, 1);
		mViewContact.setTitle("联系人");
		mViewDuty.updateViewSettings(true, false, 1);
		mViewDuty.setTitle("公司职务");
		mViewPhone.updateViewSettings(true, false, 2);
		mViewPhone.setTitle("联系电话");
		mViewMail.updateViewSettings(true, false, 3);
		mViewMail.setTitle("工作邮箱");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.addBusinessOpportunity_btn_submit:
			// Checked first because uploadData reads choosedCustomer.getCusId() without a null
			// check.
			if(choosedCustomer == null){
				showShortToast("请选择客户！");
				return;
			}
			
			// Java's && short-circuits, so when the description fails its check the amount is not
			// checked.
			if(mViewDescription.verify() && mViewAmount.verify()){
				if(mGetPicturesView.getLocalPicList().size() > 0){
					uploadPics();
				} else {
					// After a successful post, onSuccess leaves the previous batch's tag in this
					// field, so it must be reset here.
					picRandomNo = null;
					uploadData();
				}
			}
			break;
			
			
		case R.id.addBusinessOpportunity_tv_customer_name:
			// Opens the customer list in choose mode; request code 103 must match the check in
			// onActivityResult.
			Intent intent = new Intent(this,CustomerListActivity.class);
			intent.putExtra("isChooseMode", true);
			intent.putExtra("flag", 0);
			startActivityForResult(intent, 103);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick returns a result other than RESULT_OK, which leaves any earlier choice
		// in place.
		if(requestCode == 103 && resultCode == RESULT_OK){
			choosedCustomer = (Customer) data.getSerializableExtra("customer");
			mTVCustomerName.setText(choosedCustomer.getCusName());
		}
	}
	
	/**上传图片*/
	public void uploadPics() {
		String loginName = MapApplication.getInstance().getUserInfo().getLoginName();
		int picNum = mGetPicturesView.getLocalPicList().size();
		
		// Math.random() lies in [0,1), so rand runs from 100 to 999 and always adds three digits;
		// for example, 0.5 gives 550.
		int rand = (int) (Math.random() * 900 + 100);
		// The tag is the login name, an underscore, a 14-digit timestamp and the three digits. Two
		// batches from one user in the same second therefore differ only by rand.
		picRandomNo = loginName + "_"+ DateUtils.getNowTimeStr("yyyyMMddHHmmss") + rand;
		
		picIndex = 0;
		uploadFailed = false;
		// The dialog stays up until the last picture callback dismisses it.
		showProgressDialog("正在上传图片...", false);
		// Each picture gets its own task. The list order is parameter map, header map, file map,
		// which doInBackground reads by index 0, 1 and 2.
		for (int i = 0; i < picNum; i++) {
			Map<String, Object> param = new HashMap<>();
			Map<String, Object> fileMap = new HashMap<>();
			
			param.put("fileName", mGetPicturesView.getLocalPicList().get(i).getPicName());
			param.put("fileRandomNo", picRandomNo);
			param.put("fileType", "10");
			param.put("type", "1");
			
			List<Map<String, Object>> dataList = new ArrayList<>();
			dataList.add(param);
			dataList.add(HttpClient.getInstance().getHeadMap(loginName, this));
			fileMap.put("path", mGetPicturesView.getLocalPicList().get(i).getPicCompressedPath());
			dataList.add(fileMap);
			
			startUpLoadImageTask startUpLoadImageTask = new startUpLoadImageTask();
			startUpLoadImageTask.execute(dataList);
		}
	}
	
	/**
	 * Runs one picture upload off the main thread. onPostExecute runs on the main thread, so
	 * picIndex and uploadFailed are only changed there.
	 */
	class startUpLoadImageTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {

		@SuppressWarnings("unchecked")
		@Override
		protected Map<String, Object> doInBackground(List<Map<String, Object>>... params) {
			// The upload address is resolved for each task through PublicUtil with the upload
			// picture key.
			String nowUrl = PublicUtil.getInstance().getNowUrl(BusinessOpportunityAddActivity.this, AllApplication.UPLOAD_PICURL);
			return HttpClient.getInstance().httpUpLoadPicture(nowUrl, params[0].get(0), params[0].get(1), params[0].get(2));
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				// A code of "0" counts as success. Any other code, including a missing one, marks
				// the batch failed and shows the server's message.
				String code = (String) result.get("code");
				String message = (String) result.get("message");
				// A failed picture still counts as done, but the record is then not submitted.
				if (!"0".equals(code)) {
					uploadFailed = true;
					showShortToast(message);
				}
			} else {
				uploadFailed = true;
				showShortToast("图片上传失败");
			}
			
			picIndex++;
			int picNum = mGetPicturesView.getLocalPicList().size();
			// Example: with three pictures, the third callback brings picIndex to 3, which equals
			// picNum, so the dialog closes and, if no failure was seen, the record is posted. The
			// count is read again from the view here, not stored.
			if (picIndex == picNum) {
				picIndex = 0;
				dismissProgressDialog();
				if (!uploadFailed) {
					uploadData();
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Builds the record from the form and posts it. It is reached only after onClick's checks,
	 * either directly or from the last picture callback.
	 */
	private void uploadData(){
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("customerId", choosedCustomer.getCusId());
		data.put("businessDesc", mViewDescription.getValue());
		data.put("amount", mViewAmount.getValue());
		// Optional fields: a null or empty value is sent as an empty string.
		data.put("linkman", TextUtils.isEmpty(mViewContact.getValue()) ? "" : mViewContact.getValue());
		data.put("linkPost", TextUtils.isEmpty(mViewDuty.getValue()) ? "" : mViewDuty.getValue());
		data.put("linkPhoteNo", TextUtils.isEmpty(mViewPhone.getValue()) ? "" : mViewPhone.getValue());
		data.put("linkEmail", TextUtils.isEmpty(mViewMail.getValue()) ? "" : mViewMail.getValue());
		// Without pictures this is null, because onClick clears it before a submission that has
		// no pictures.
		data.put("photoNo", picRandomNo);
		parameter.setData(data);

		// onStart shows this request's own dialog; onSuccess and onFail both dismiss it.
		NetworkUtil.getInstance().post("businessManager_saveBusinessManager.do",
				parameter, new NetworkCallBack() {

					@Override
					public void onSuccess(String string) {
						dismissProgressDialog();
						// The form is reset, including the customer, so a repeated tap on submit
						// is stopped by the customer check instead of sending the same record
						// again.
						showShortToast("商机上报成功！");
						
						//清空数据
						choosedCustomer = null;
						mTVCustomerName.setText("");
						mViewAmount.setValue("");
						mViewContact.setValue("");
						mViewDescription.setValue("");
						mViewMail.setValue("");
						mViewPhone.setValue("");
						mViewDuty.setValue("");
						
						// Clears the chosen pictures so the next submission starts with an empty
						// list.
						mGetPicturesView.reset();
					}

					@Override
					public void onStart() {
						showProgressDialog("正在上报...", false);
					}

					@Override
					public void onFail(String error_no, String error_msg,
							String op) {
						dismissProgressDialog();
						// Error number "1000" opens the login conflict dialog instead of a toast.
						if("1000".equals(error_no)){
							showLoginConflictDialog(error_msg);
							return;
						} else {
							showShortToast(error_msg);
						}		
					}
				});
	}
	
	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		
		if (choosedCustomer != null) {
			outState.putSerializable("customer", choosedCustomer);
        }
		if (!TextUtils.isEmpty(mViewDescription.getValue())) {
			outState.putString("description", mViewDescription.getValue());
        }
		if (!TextUtils.isEmpty(mViewAmount.getValue())) {
			outState.putString("amount", mViewAmount.getValue());
        }
		if (!TextUtils.isEmpty(mViewContact.getValue())) {
			outState.putString("contact", mViewContact.getValue());
        }
		if (!TextUtils.isEmpty(mViewDuty.getValue())) {
			outState.putString("duty", mViewDuty.getValue());
        }
		if (!TextUtils.isEmpty(mViewPhone.getValue())) {
			outState.putString("phone", mViewPhone.getValue());
        }
		if (!TextUtils.isEmpty(mViewMail.getValue())) {
			outState.putString("email", mViewMail.getValue());
        }
	}
	
	@Override
	public void initSavedInstanceState(Bundle savedInstanceState) {
		super.initSavedInstanceState(savedInstanceState);
		
		if (savedInstanceState.getSerializable("customer") != null) {
			choosedCustomer = (Customer) savedInstanceState.getSerializable("customer");
			mTVCustomerName.setText(choosedCustomer.getCusName());
        }
		if (!TextUtils.isEmpty(savedInstanceState.getString("description"))) {
			mViewDescription.setValue(savedInstanceState.getString("description"));
        }
		if (!TextUtils.isEmpty(savedInstanceState.getString("amount"))) {
			mViewAmount.setValue(savedInstanceState.getString("amount"));
        }
		if (!TextUtils.isEmpty(savedInstanceState.getString("contact"))) {
			mViewContact.setValue(savedInstanceState.getString("contact"));
        }
		if (!TextUtils.isEmpty(savedInstanceState.getString("duty"))) {
			mViewDuty.setValue(savedInstanceState.getString("duty"));
        }
		if (!TextUtils.isEmpty(savedInstanceState.getString("phone"))) {
			mViewPhone.setValue(savedInstanceState.getString("phone"));
        }
		if (!TextUtils.isEmpty(savedInstanceState.getString("email"))) {
			mViewMail.setValue(savedInstanceState.getString("email"));
        }
	}
}
