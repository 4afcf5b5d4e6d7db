/*
 * Response bean describing one patrol check record. It holds the point's name, code and id, the
 * area, route and department, who patrolled and when, the assignment time and type, attached
 * photos, and plan and user identifiers. All values, times included, are kept as plain strings
 * exactly as set, and nothing is parsed or validated. The class only stores and returns these
 * values; it has no behaviour of its own.
 */
package com.zendetro.a.activitys.patrol_point;

import com.zendetro.a.beans.common.BaseResponseBean;
import com.zendetro.a.beans.common.PicFile;

import java.util.List;

public class PatrolPointRecord extends BaseResponseBean {
    /**
     * 巡更点名称
     */
    private String patrolPointName;

    /**
     * Stored as text; any date format comes from whoever sets it, and this class never parses it.
     */
    private String patrolTime; //巡更时间

    private String patrolPointCode; //巡更点编号

    private String patrolTypeName;  //巡访类型名称

    private String areaName;   //巡更点所在区域

    private String patrolLineName;  //巡更点所属路线名称

    private String deptName;   //部门名称

    private String patrolUser;  //巡更人员

    private String patrolAssignTime;  //巡更分配时间

    private String patrolAssignType;    //巡更分配类型

    private String patrolPointId;  //巡更点ID

    /**
     * Photos attached to this record; null until setPhotoList is called.
     */
    private List<PicFile> photoList;

    private String planNo;  //计划编码

    /**
     * userPlanId and userName have getters and setters like the other fields, but they are
     * declared separately from the patrol fields above.
     */
    private String userPlanId;  //用户计划ID
    private String userName;  //用户名

    public String getUserPlanId() {
        return userPlanId;
    }

    public void setUserPlanId(String userPlanId) {
        this.userPlanId = userPlanId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPatrolPointName() {
        return patrolPointName;
    }

    public void setPatrolPointName(String patrolPointName) {
        this.patrolPointName = patrolPointName;
    }

    public String getPatrolTime() {
        return patrolTime;
    }

    public void setPatrolTime(String patrolTime) {
        this.patrolTime = patrolTime;
    }

    public String getPatrolPointCode() {
        return patrolPointCode;
    }

    public void setPatrolPointCode(String patrolPointCode) {
        this.patrolPointCode = patrolPointCode;
    }

    public String getPatrolTypeName() {
        return patrolTypeName;
    }

    public void setPatrolTypeName(String patrolTypeName) {
        this.patrolTypeName = patrolTypeName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPatrolLineName() {
        return patrolLineName;
    }

    public void setPatrolLineName(String patrolLineName) {
        this.patrolLineName = patrolLineName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPatrolUser() {
        return patrolUser;
    }

    public void setPatrolUser(String patrolUser) {
        this.patrolUser = patrolUser;
    }

    public String getPatrolAssignTime() {
        return patrolAssignTime;
    }

    public void setPatrolAssignTime(String patrolAssignTime) {
        this.patrolAssignTime = patrolAssignTime;
    }

    public String getPatrolAssignType() {
        return patrolAssignType;
    }

    public void setPatrolAssignType(String patrolAssignType) {
        this.patrolAssignType = patrolAssignType;
    }

    /**
     * Returns the stored list reference, so adding or removing photos through it changes this
     * record.
     */
    public List<PicFile> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PicFile> photoList) {
        this.photoList = photoList;
    }

    public String getPatrolPointId() {
        return patrolPointId;
    }

    public void setPatrolPointId(String patrolPointId) {
        this.patrolPointId = patrolPointId;
    }

    /**
     * planNo is a plain string with no format check; an empty or null value is returned as it was
     * set.
     */
    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }
}
