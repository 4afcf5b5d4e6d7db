/*
 * A node of an area tree holding level, id, name, parent id, an expanded flag, a has-children flag
 * and the still-unparsed JSON array of its children. Sorting orders nodes by level, lowest first.
 */
package com.zendetro.wqzs.bean.customer;

import java.io.Serializable;

import org.json.JSONArray;

public class CustomerArea implements Comparable<CustomerArea>, Serializable {
	private static final long serialVersionUID = 17856l;
	
	private int level;
	private String areaId;
	private String aeraName;
	private String parentId;
	/**
	 * Defaults to false; the shown parser never changes it.
	 */
	private boolean isExpended = false;
	private boolean hasChildArea = false;
	private Long _id;
	private JSONArray childJson;
	
	public CustomerArea() {}
	
	/**
	 * This constructor leaves childJson null and isExpended false.
	 */
	public CustomerArea(Long _id,int level, String areaId, String aeraName,String parentId,boolean hasChildArea) {
		super();
		this._id = _id;
		this.level = level;
		this.areaId = areaId;
		this.aeraName = aeraName;
		this.parentId = parentId;
		this.hasChildArea=hasChildArea;
	}

	public JSONArray getChildJson() {
		return childJson;
	}

	public void setChildJson(JSONArray childJson) {
		this.childJson = childJson;
	}


	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAeraName() {
		return aeraName;
	}

	public void setAeraName(String aeraName) {
		this.aeraName = aeraName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public boolean isExpended() {
		return isExpended;
	}

	public void setExpended(boolean isExpended) {
		this.isExpended = isExpended;
	}

	public boolean isHasChildArea() {
		return hasChildArea;
	}

	public void setHasChildArea(boolean hasChildArea) {
		this.hasChildArea = hasChildArea;
	}

	@Override
	public int compareTo(CustomerArea another) {
		// Orders by level alone: level 1 against level 3 gives -2, so shallower areas sort first,
		// and areas on the same level compare equal whatever their ids.
		return this.level-another.level;
	}
	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	/**
	 * Returns the same flag as isHasChildArea.
	 */
	public boolean getHasChildArea() {
		return hasChildArea;
	}

}
