/*
 * Bean filled from member rows: id and name match their columns directly, while userName is set
 * from user_name only when column-name conversion is on.
 */
package com.belnerel.framework.dao.jdbc;

/**
 * The caller's bean that rows of the member table fill.
 */
public class Member {

	private int id;

	private String name;

	private String userName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
