/*
 * Describes one operation recorded against a task as Gson reads it, and getActionName turns its
 * numeric type into a Chinese action label for display.
 */
package com.zendetro.a.beans.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 任务操作信息实体类
 */
public class OperateInfo implements Serializable {

	private static final long serialVersionUID = -6087912153778626756L;
	
	/**
	 * 操作类型
	 */
	@SerializedName("operaType")
	private int operateType;
	
	/**
	 * 操作备注/说明
	 */
	@SerializedName("remark")
	private String remark;
	
	/**
	 * 操作时间
	 */
	@SerializedName("time")
	private String operatTime;
	
	
	/**
	 * 操作人
	 */
	@SerializedName("userName")
	private String operator;

	/**
	 * This is the raw code from the JSON key "operaType", and getActionName interprets it.
	 */
	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOperatTime() {
		return operatTime;
	}

	public void setOperatTime(String operatTime) {
		this.operatTime = operatTime;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * Maps codes 1 to 9 and 11 to labels; for example, operateType 4 gives "改派". Any other code,
	 * such as 0 or 10, falls to the default branch and leaves actionName null, so a caller that
	 * shows the label must handle null.
	 */
	public String getActionName(){
		String actionName=null;
		switch (operateType) {
		case 1:
			actionName="新增";
			break;
		case 2:
			actionName="交办";
			break;
		case 3:
			actionName="修改";
			break;
		case 4:
			actionName="改派";
			break;
		case 5:
			actionName="接收";
			break;
		case 6:
			actionName="退回";
			break;
		case 7:
			actionName="完成";
			break;
		case 8:
			actionName="通过";
			break;
		case 9:
			actionName="驳回";
			break;
		case 11:
			actionName="回复";
			break;

		default:
			break;
		}
		return actionName;
	}
	
}
