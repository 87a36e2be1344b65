/*
 * A plain holder for one course's content fields, set and read through get/set pairs. It adds no
 * behaviour: nothing is checked or converted, so whatever a parser or caller stores is read back
 * unchanged, null included.
 */
package com.renrazo.model;

/**
 * One course's content from show.json: its audio, courseware, video and essay.
 */
public class ContentInfo {
	/**
	 * Each String field stays null until its setter runs, so readers must expect null for any part
	 * the course lacks.
	 */
	private String audioPath;
	private String ppt;
	private String video;
	private String title;
	private String category;
	private String introduce;
	/**
	 * This is the only primitive field, so an id that was never set reads 0 rather than null.
	 */
	private int id;
	private String teachername;
	private String label;
	private String essay;
	private String upload;

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getPpt() {
		return ppt;
	}

	public void setPpt(String ppt) {
		this.ppt = ppt;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getId() {
		return id;
	}

	/**
	 * Any int is stored as given, zero and negatives included.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getEssay() {
		return essay;
	}

	public void setEssay(String essay) {
		this.essay = essay;
	}

	public String getUpload() {
		return upload;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}
}
