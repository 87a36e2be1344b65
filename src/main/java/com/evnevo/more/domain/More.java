/*
 * Holds one entry of the recommended-apps list as five String fields with plain get/set pairs.
 * Each field starts null, and each setter stores its argument unchecked, null included, so code
 * that reads an entry must handle missing values.
 */
package com.evnevo.more.domain;

/**
 * 推荐应用列表中的一项（more_apps 接口的 data 元素）
 */
public class More {
	private String name;
	private String download;
	private String picture;
	private String introduction;
	private String upload;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getUpload() {
		return upload;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}
}
