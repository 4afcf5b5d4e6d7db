/*
 * Terms-of-service screen: initUI shows the static text tk in the tk view under a fixed title with
 * the back button visible. getFromAssets is a helper that reads a file from the app's assets into
 * one string.
 */
package com.zendetro.wqzs.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ForRegisteredTextActivity extends GeneralFragmentActivity{

	private static final long serialVersionUID = 1L;
	/**
	 * Public and static, so any code that assigns it before initUI runs changes the text shown.
	 */
	public static String tk="外勤助手账户协议" ;
	private TextView tkTv;
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.register_tk_view);
		tvTitle.setText("外勤助手服务条款");
		ivBack.setVisibility(View.VISIBLE);
		tkTv= (TextView) findViewById(R.id.tk);
		tkTv.setText(tk);
	}
	
	//获取 assets 下的文件内容
	public String getFromAssets(String fileName){ 
	       // Lines are joined with no separator, so line breaks in the asset are lost. On any
	       // exception, the text read so far is returned, and it may be empty.
	       String result="";
		   try { 
            	InputStreamReader inputReader =new InputStreamReader(getResources().getAssets().open(fileName));
                BufferedReader bufReader = new BufferedReader(inputReader); 
                String line=""; 
                while((line = bufReader.readLine()) != null){
                	result += line;
                }
            } catch (Exception e) {
            	e.printStackTrace(); 
            }
		   return result;
			
	 }
	@Override
	protected void initActivity() {
	}
   
}
