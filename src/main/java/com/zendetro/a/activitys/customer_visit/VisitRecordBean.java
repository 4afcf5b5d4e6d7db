/*
 * Serializable holder for one visit record that Gson fills from JSON. All fields except id keep
 * their JSON key names, and each has a plain getter and setter.
 */
package com.zendetro.a.activitys.customer_visit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VisitRecordBean implements Serializable{
	/**
	 * The JSON key recordId lands here, so getId and setId read and write the server's record id.
	 */
	@SerializedName("recordId")
	private String id;
	private String tcode;
	private String tname;
	private String insertdate;
	private String visitKind;
	private String visitType;
	private String visitplanId;

	public String getVisitplanId() {
		return visitplanId;
	}

	public void setVisitplanId(String visitplanId) {
		this.visitplanId = visitplanId;
	}

	public String getVisitType() {
		return visitType;
	}

	public void setVisitType(String visitType) {
		this.visitType = visitType;
	}

	public String getTcode() {
		return tcode;
	}

	public void setTcode(String tcode) {
		this.tcode = tcode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getInsertdate() {
		return insertdate;
	}

	public void setInsertdate(String insertdate) {
		this.insertdate = insertdate;
	}

	public String getVisitKind() {
		return visitKind;
	}

	public void setVisitKind(String visitKind) {
		this.visitKind = visitKind;
	}
}
