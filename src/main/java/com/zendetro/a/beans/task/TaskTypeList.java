/*
 * Wraps the task types that Gson reads from the "item" array. There is no setter, so the list is
 * filled by Gson or by adding to the list the getter returns.
 */
package com.zendetro.a.beans.task;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务类型列表实体
 */
public class TaskTypeList extends BaseResponseBean {
	private static final long serialVersionUID = 7342588091187272827L;
	
	@SerializedName("item")
	private List<TaskType> list;

	/**
	 * A missing "item" key leaves the field null, so an empty list is created and kept here.
	 */
	public List<TaskType> getList() {
		if(list==null){
			list = new ArrayList<TaskType>();
		}
		return list;
	}

	
}
