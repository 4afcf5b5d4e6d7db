/*
 * Company registration screen. initUI inflates register_add_view, sets the title, shows the back
 * button, and binds the form fields, the ty checkbox and the two clickable text views to fields.
 * initActivity hands the activity to ForRegisteredActivityLogic, and the getters and setters give
 * outside code access to the bound views. The fields stay null until initUI has run, so any reads
 * must come after it.
 */
package com.zendetro.wqzs.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.logic.login.ForRegisteredActivityLogic;

public class ForRegisteredActivity extends GeneralFragmentActivity{
	
	private static final long serialVersionUID = 1L;
	private TextView enterpriseTv;
	private TextView accountTv;
	private TextView userNameTv;
	private TextView emailTv;
	private TextView phoneNoTv;
	private TextView dcodeTv;
	private TextView tkTv;
	/**
	 * Bound to view id ty and exposed through getTy, so other code can read its checked state.
	 */
	private CheckBox ty;
	private TextView register_add_btnBt;
	private TextView ljhqBt;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.register_add_view);
		tvTitle.setText("企业注册");
		ivBack.setVisibility(View.VISIBLE);
		ty = (CheckBox) findViewById(R.id.ty);
		enterpriseTv= (TextView) findViewById(R.id.enterprise);
		accountTv= (TextView) findViewById(R.id.account);
		userNameTv= (TextView) findViewById(R.id.userName);
		emailTv= (TextView) findViewById(R.id.email);
		phoneNoTv= (TextView) findViewById(R.id.phoneNo);
		dcodeTv= (TextView) findViewById(R.id.dcode);
		// Both actions are plain TextViews rather than Buttons, so click handling must be attached
		// to them from outside this class.
		register_add_btnBt= (TextView) findViewById(R.id.register_add_btn);
		ljhqBt= (TextView) findViewById(R.id.ljhq);
		tkTv= (TextView) findViewById(R.id.tk);
	}

	@Override
	protected void initActivity() {
		// The new logic object is not kept in any field of this activity.
		new ForRegisteredActivityLogic(this);
	}

	public TextView getEnterpriseTv() {
		return enterpriseTv;
	}

	/**
	 * This and the other setters only swap the stored reference. They neither add the view to the
	 * layout nor change what is on screen.
	 */
	public void setEnterpriseTv(TextView enterpriseTv) {
		this.enterpriseTv = enterpriseTv;
	}

	public TextView getAccountTv() {
		return accountTv;
	}

	public void setAccountTv(TextView accountTv) {
		this.accountTv = accountTv;
	}

	public TextView getUserNameTv() {
		return userNameTv;
	}

	public void setUserNameTv(TextView userNameTv) {
		this.userNameTv = userNameTv;
	}

	public TextView getEmailTv() {
		return emailTv;
	}

	public void setEmailTv(TextView emailTv) {
		this.emailTv = emailTv;
	}

	public TextView getPhoneNoTv() {
		return phoneNoTv;
	}

	public void setPhoneNoTv(TextView phoneNoTv) {
		this.phoneNoTv = phoneNoTv;
	}

	public TextView getDcodeTv() {
		return dcodeTv;
	}

	public void setDcodeTv(TextView dcodeTv) {
		this.dcodeTv = dcodeTv;
	}

	public TextView getRegister_add_btnBt() {
		return register_add_btnBt;
	}

	public void setRegister_add_btnBt(TextView register_add_btnBt) {
		this.register_add_btnBt = register_add_btnBt;
	}

	public TextView getLjhqBt() {
		return ljhqBt;
	}

	public void setLjhqBt(TextView ljhqBt) {
		this.ljhqBt = ljhqBt;
	}

	public TextView getTkTv() {
		return tkTv;
	}

	public void setTkTv(TextView tkTv) {
		this.tkTv = tkTv;
	}

	public CheckBox getTy() {
		return ty;
	}

	public void setTy(CheckBox ty) {
		this.ty = ty;
	}
	
}
