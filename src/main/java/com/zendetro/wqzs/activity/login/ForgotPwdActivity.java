/*
 * Password reset screen. initUI inflates forgot_pwd and hands off to initView, which sets the
 * title, shows the back button, and binds the login name, captcha and two new-password inputs. It
 * also binds the captcha-request and confirm buttons and the two layouts with ids new_pwd_llyt and
 * new_pwd_confirm_llyt. initActivity passes the activity to ForgotPwdActivityLogic, and the
 * getters expose the bound views. Fields remain null until initUI has run.
 */
package com.zendetro.wqzs.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.logic.login.ForgotPwdActivityLogic;

public class ForgotPwdActivity extends GeneralFragmentActivity{
	
	private static final long serialVersionUID = 1L;
	private EditText nameEt;
	private EditText newPwdEt;
	private EditText newPwdConfirmEt;
	private Button confirmBtn;
	/**
	 * Bound to ids new_pwd_llyt and new_pwd_confirm_llyt and exposed separately from the password
	 * inputs.
	 */
	private LinearLayout newPwdLlyt;
	private LinearLayout newPwdConfirmLlyt;
	private EditText captchaEt;
	private Button getCaptchaBtn;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.forgot_pwd);
		// setContentView has to come first, because findViewById in initView finds none of these
		// ids before a layout is set.
		initView();
	}

	private void initView() {
		tvTitle.setText("重置密码");
		ivBack.setVisibility(View.VISIBLE);
		nameEt = (EditText) findViewById(R.id.login_name);
		captchaEt = (EditText) findViewById(R.id.code);
		newPwdEt = (EditText) findViewById(R.id.new_pwd);
		newPwdConfirmEt = (EditText) findViewById(R.id.new_pwd_confirm);
		getCaptchaBtn = (Button) findViewById(R.id.get_code);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		newPwdLlyt = (LinearLayout) findViewById(R.id.new_pwd_llyt);
		newPwdConfirmLlyt = (LinearLayout) findViewById(R.id.new_pwd_confirm_llyt);
	}

	@Override
	protected void initActivity() {
		// The created logic object is not kept in any field here.
		new ForgotPwdActivityLogic(this);
	}

	public EditText getNameEt() {
		return nameEt;
	}

	/**
	 * Like every setter below, this only replaces the stored reference and leaves the on-screen
	 * layout unchanged.
	 */
	public void setNameEt(EditText nameEt) {
		this.nameEt = nameEt;
	}

	public EditText getNewPwdEt() {
		return newPwdEt;
	}

	public void setNewPwdEt(EditText newPwdEt) {
		this.newPwdEt = newPwdEt;
	}

	public EditText getNewPwdConfirmEt() {
		return newPwdConfirmEt;
	}

	public void setNewPwdConfirmEt(EditText newPwdConfirmEt) {
		this.newPwdConfirmEt = newPwdConfirmEt;
	}

	public Button getConfirmBtn() {
		return confirmBtn;
	}

	public void setConfirmBtn(Button confirmBtn) {
		this.confirmBtn = confirmBtn;
	}

	public LinearLayout getNewPwdLlyt() {
		return newPwdLlyt;
	}

	public void setNewPwdLlyt(LinearLayout newPwdLlyt) {
		this.newPwdLlyt = newPwdLlyt;
	}

	public LinearLayout getNewPwdConfirmLlyt() {
		return newPwdConfirmLlyt;
	}

	public void setNewPwdConfirmLlyt(LinearLayout newPwdConfirmLlyt) {
		this.newPwdConfirmLlyt = newPwdConfirmLlyt;
	}

	public EditText getCaptchaEt() {
		return captchaEt;
	}

	public void setCaptchaEt(EditText captchaEt) {
		this.captchaEt = captchaEt;
	}

	public Button getGetCaptchaBtn() {
		return getCaptchaBtn;
	}

	public void setGetCaptchaBtn(Button getCaptchaBtn) {
		this.getCaptchaBtn = getCaptchaBtn;
	}
	
}
