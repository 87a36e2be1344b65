/*
 * Holds a count string that stays empty until set, as by RequestJsonParser.getTpoNum.
 */
package com.renrazo.model;

public class TpoNumber {
	private String tpoNum = "";

	public String getTpoNum() {
		return tpoNum;
	}

	public void setTpoNum(String tpoNum) {
		this.tpoNum = tpoNum;
	}
}
