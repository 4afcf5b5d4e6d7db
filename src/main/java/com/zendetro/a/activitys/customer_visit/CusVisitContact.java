package com.zendetro.a.activitys.customer_visit;

import com.zendetro.a.beans.common.BaseResponseBean;

/**
 * A visit contact's details as a response bean; every field is a public string.
 */
public class CusVisitContact extends BaseResponseBean {

	public String contactName;   // 姓名
	public String dept; // 部门
	public String duty; // 职务
	public String telNo; // 固定电话
	public String phoneNo; // 移动电话
	public String mail; // 电子邮件
	
	public String qqNum; // qq号码
	public String weixin; // 微信号
	
}
