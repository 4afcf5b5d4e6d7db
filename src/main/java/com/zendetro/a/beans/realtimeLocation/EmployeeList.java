package com.zendetro.a.beans.realtimeLocation;

import com.google.gson.annotations.SerializedName;
import com.zendetro.a.beans.common.BaseResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 可查看位置/轨迹的员工列表
 */
public class EmployeeList extends BaseResponseBean {

    private static final long serialVersionUID = 1L;

    @SerializedName("item")
    private List<Employee> employees;

    /** Never null: a reply without the list gets an empty one, kept in the field. */
    public List<Employee> getEmployees() {
        if (employees == null) {
            employees = new ArrayList<Employee>();
        }
        return employees;
    }

    public void setEmployees(List<Employee> employees) {
        this.employees = employees;
    }
}
