/*
 * Holds one topic_number string, as filled in by RequestJsonParser.getTpoData.
 */
package com.renrazo.model;

public class TopicNumber {
	private String topic_number;

	public String getTopic_number() {
		return topic_number;
	}

	public void setTopic_number(String topic_number) {
		this.topic_number = topic_number;
	}
}
