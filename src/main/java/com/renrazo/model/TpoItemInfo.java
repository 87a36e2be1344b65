/*
 * Holds one course row's six fields with get/set pairs and no other logic. It implements
 * Serializable, and since each field is a String or an int, the whole object can be written to a
 * stream or put in a Bundle.
 */
package com.renrazo.model;

import java.io.Serializable;

/**
 * One course of a question, as select_result lists it and as Collection keeps it.
 */
public class TpoItemInfo implements Serializable {
	private String className;
	private String duration;
	/**
	 * An unset id reads 0.
	 */
	private int id;
	private String picture;
	private String teacherName;
	private String upload;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getUpload() {
		return upload;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}
}
