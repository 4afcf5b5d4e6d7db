/*
 * Gson fills the problem-level list from the response's "item" array, on top of BaseResponseBean's
 * shared response fields, and the getter never hands back null.
 */
package com.zendetro.a.beans.problem;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题等级列表
 */
public class ProblemLevelList extends BaseResponseBean{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("item")
	private List<ProblemLevel> problemLevels;

	/**
	 * When "item" was absent, or the setter passed null, an empty list is created and kept, so
	 * callers can iterate without a null check.
	 */
	public List<ProblemLevel> getProblemLevels() {
		if(problemLevels==null){
			problemLevels = new ArrayList<ProblemLevel>();
		}
		return problemLevels;
	}

	public void setProblemLevels(List<ProblemLevel> problemLevels) {
		this.problemLevels = problemLevels;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
