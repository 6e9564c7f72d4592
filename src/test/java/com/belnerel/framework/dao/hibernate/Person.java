/*
 * Mutable entity bean with a Long id that stays null until something sets it, plus a name and an
 * age. The no-arg constructor is kept for the mapping framework to instantiate.
 */
package com.belnerel.framework.dao.hibernate;

/**
 * The caller's entity that the DAO tests map.
 */
public class Person {

	private Long id;

	private String name;

	private int age;

	public Person() {
	}

	public Person(String name, int age) {
		this.name = name;
		this.age = age;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
