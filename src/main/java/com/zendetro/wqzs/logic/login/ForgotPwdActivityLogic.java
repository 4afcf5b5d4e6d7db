/*
 * Drives the forgot-password screen in two steps: first a captcha request for a user name that
 * must be a mobile number, then a submission of that captcha with a new password. Each button
 * handler validates the input, checks connectivity, shows a progress dialog and starts an
 * AsyncTask whose onPostExecute closes the dialog and branches on the response code. The captcha
 * task stores the returned id in the shared field, and the confirm handler will not submit until
 * that id is set, so the captcha step must succeed first. A successful password save shows the
 * server message and finishes the activity.
 */
package com.zendetro.wqzs.logic.login;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.zendetro.base.util.InternetUtil;
import com.zendetro.base.util.ShowDialogUtil;
import com.zendetro.base.util.ShowToast;
import com.zendetro.base.util.SysApplication;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.base.view.GeneralFragmentActivityLogic;
import com.zendetro.wqzs.activity.login.ForgotPwdActivity;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.wqzs.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForgotPwdActivityLogic extends GeneralFragmentActivityLogic {

	private ForgotPwdActivity activity;
	/**
	 * Captcha id from the last successful captcha response; it stays null until then and is sent
	 * back as "id" with the new password.
	 */
	private String id;
	
	public ForgotPwdActivityLogic(GeneralFragmentActivity activity) {

		super(activity);
		// The cast requires the host to be a ForgotPwdActivity, whose getters supply every view
		// used below.
		this.activity = (ForgotPwdActivity) activity;
		
		/**
		 * 获取验证码按钮的点击事件
		 */
		this.activity.getGetCaptchaBtn().setOnClickListener(new GetCaptchaClickListener());
		
		/**
		 * 确定按钮的点击事件
		 */
		this.activity.getConfirmBtn().setOnClickListener(new ConfirmClickListener());
		
	}


	/**
	 * 提交修改新密码请求网络线程
	 * @param id  收到的验证码ID
	 * @param mobileCode  验证码
	 * @param passWord 密码
	 */
	private void saveForgotPwdThread(String id, String mobileCode, String passWord) {
		// Builds the two-element list that each task here expects: index 0 is the request body and
		// index 1 the header map, for which getHeadMap receives an empty user name.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("mobileCode", mobileCode);
		map.put("passWord", passWord);
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		param.add(map);
		param.add(HttpClient.getInstance().getHeadMap("", activity));
		new saveForgotPwdTask().execute(param);
	}
	
	/**
	 * 提交新密码网络请求
	 *
	 */
	class saveForgotPwdTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(
				List<Map<String, Object>>... params) {

			// Runs off the UI thread; params[0] is the list built by saveForgotPwdThread, so
			// get(0) is the body and get(1) the headers.
			String url = PublicUtil.getInstance().getNowUrl(activity,
					AllApplication.SAVE_FORGOT_PWD_URL);
			return HttpClient.getInstance().getHttpClientBlackText(url,
					params[0].get(0), params[0].get(1));
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Runs on the UI thread; the dialog opened by the confirm handler is closed first, so
			// it goes away on every outcome.
			ShowDialogUtil.closeDialog();
			if (null != result) {
				String code1 = (String) result.get("code");
				// Code "0" is success, "1000" goes to the session-timeout handler, and any other
				// code just shows the server message; a null result is reported as a network
				// timeout.
				if ("0".equals(code1)) {
					ShowToast.showbuttonToastShort(activity,
							(String) result.get("message"));
					activity.finish(); // 关闭当前界面
				} else if ("1000".equals(code1)) {
					SysApplication.getInstance().sessionTimeOut(activity,
							(String) result.get("message"));
				} else {
					ShowToast.showbuttonToastShort(activity,
							(String) result.get("message"));
				}
			} else {
				ShowToast.showbuttonToastShort(activity, "网络超时，请检测网络环境");
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 确定按钮的点击事件
	 *
	 */
	class  ConfirmClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String captcha = activity.getCaptchaEt().getText().toString().trim();
			String newPwd = activity.getNewPwdEt().getText().toString().trim();
			String newPwdConfirm = activity.getNewPwdConfirmEt().getText().toString().trim();
			
			// Checks run in order and stop at the first failure, so only one toast appears; an
			// empty id means no captcha request has succeeded yet.
			if(TextUtils.isEmpty(id)){
				ShowToast.showbuttonToastShort(activity, "请点击获取验证码");
			}else if (TextUtils.isEmpty(captcha)) {
				ShowToast.showbuttonToastShort(activity, "验证码不能为空");
			} else if(newPwd.length()<=5||newPwd.length()>16||newPwdConfirm.length()<=5||newPwdConfirm.length()>16){
				ShowToast.showbuttonToastShort(activity, "用户密码应为6-16位长度的数字，字母或字符");
			} else if(!newPwd.equals(newPwdConfirm)){
				ShowToast.showbuttonToastShort(activity, "两次输入的新密码不一致");
			}else {

				// When offline, no request is sent and setNetworkMethod is called instead; when
				// online, the dialog is shown before the task starts and is closed in its
				// onPostExecute.
				if (InternetUtil.getInstance().isConn(activity)) {
					ShowDialogUtil.showDialog(activity, "数据提交中,请稍候...");
					saveForgotPwdThread(id, captcha, newPwd);
				} else {
					InternetUtil.getInstance().setNetworkMethod(activity);
				}
			}
		}
	}
		
	/**
	 * 获取验证码按钮的点击事件
	 *
	 */
	class GetCaptchaClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String userName =activity.getNameEt().getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				ShowToast.showbuttonToastShort(activity, "请先输入用户名");
			} else if (!StringUtil.isMobilePhone(userName)) {
				ShowToast.showbuttonToastShort(activity, "用户名不是正确的手机号码");
			} else {
				if (InternetUtil.getInstance().isConn(activity)) {

					ShowDialogUtil.showDialog(activity, "数据提交中,请稍候...");
					getCaptchaThread(userName);

				} else {
					InternetUtil.getInstance().setNetworkMethod(activity);
				}
			}
		}
	}

	

	/**
	 * 获取验证码请求线程
	 * 
	 * @param loginName
	 *            账号
	 */
	private void getCaptchaThread(String loginName) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginName", loginName);
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		param.add(map);
		param.add(HttpClient.getInstance().getHeadMap("", activity));
		new getCaptchaTask().execute(param);
	}

	/**
	 * 获取验证码网络请求
	 *
	 */
	class getCaptchaTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(
				List<Map<String, Object>>... params) {

			String url = PublicUtil.getInstance().getNowUrl(activity,
					AllApplication.GET_CAPTCHA_URL);
			return HttpClient.getInstance().getHttpClientBlackText(url,
					params[0].get(0), params[0].get(1));
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			ShowDialogUtil.closeDialog();
			if (null != result) {
				String code1 = (String) result.get("code");
				// On success the button gets a retry label and the returned id is stored for
				// ConfirmClickListener; a later successful request overwrites it.
				if ("0".equals(code1)) {
					ShowToast.showbuttonToastShort(activity,
							(String) result.get("message"));
					activity.getGetCaptchaBtn().setText("重新获取");
					id = (String) result.get("id");
				} else if ("1000".equals(code1)) {
					SysApplication.getInstance().sessionTimeOut(activity,
							(String) result.get("message"));
				} else {
					ShowToast.showbuttonToastShort(activity,
							(String) result.get("message"));
					// On any other code the captcha field is cleared, but an id stored by an
					// earlier success is kept.
					activity.getCaptchaEt().setText("");
				}
			} else {
				ShowToast.showbuttonToastShort(activity, "网络超时，请检测网络环境");
			}
			super.onPostExecute(result);
		}

	}

}
