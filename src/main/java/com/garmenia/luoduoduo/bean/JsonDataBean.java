/*
 * Carries a response as three strings, error, result and data, exposed through accessors whose
 * names differ from the fields they touch.
 */
package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

public class JsonDataBean implements Serializable {
	private String error;
	private String result;
	private String data;
	
	/**
	 * getStatus and setStatus read and write the field error, and getInfo and setInfo below use
	 * result.
	 */
	public String getStatus() {
		return error;
	}
	public void setStatus(String status) {
		this.error = status;
	}
	public String getInfo() {
		return result;
	}
	public void setInfo(String info) {
		this.result = info;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	
}
