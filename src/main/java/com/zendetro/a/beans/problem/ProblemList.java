package com.zendetro.a.beans.problem;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表
 */
public class ProblemList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<Problem> problems;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<Problem> getProblems() {
        if (problems == null) {
            problems = new ArrayList<Problem>();
        }
        return problems;
    }

    public void setProblems(List<Problem> problems) {
        this.problems = problems;
    }
}
