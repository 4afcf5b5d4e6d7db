/*
 * Gson fills the problem-type list from the response's "item" array, on top of BaseResponseBean's
 * shared response fields, and the getter never hands back null.
 */
package com.zendetro.a.beans.problem;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题类型列表实体类
 */
public class ProblemTypeList extends BaseResponseBean{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("item")
	private List<ProblemType> problemTypes;

	/**
	 * When "item" was absent, or the setter passed null, an empty list is created and stored, so
	 * later calls return that same list.
	 */
	public List<ProblemType> getProblemTypes() {
		if(problemTypes==null){
			problemTypes = new ArrayList<ProblemType>();
		}
		return problemTypes;
	}

	public void setProblemTypes(List<ProblemType> problemTypes) {
		this.problemTypes = problemTypes;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
