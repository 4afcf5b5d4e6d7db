/*
 * Pairs an id with a name; the no-argument constructor leaves both null.
 */
package com.zendetro.a.activitys.customer;

public class VisitFilterBean {
	public String id;
	public String name;

	public VisitFilterBean() {
		super();
	}

	public VisitFilterBean(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

}
