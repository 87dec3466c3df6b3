/*
 * Holds the five personal fields of a nanny's detail as plain strings, each with a getter and
 * setter; nothing is checked or converted, so age stays text and every field is null until its
 * setter runs.
 */
package com.garmenia.luoduoduo.ui.yuesao;

/**
 * The "basic" object of a nanny's detail (YuesaoDetail): name, age, education, census
 * (native place) and address.
 */
public class Basic {

	private String name;
	private String age;
	private String education;
	private String census;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getCensus() {
		return census;
	}

	public void setCensus(String census) {
		this.census = census;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
