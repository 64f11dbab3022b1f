/*
 * Plain holder for a tip's id, note text and button text; getters return fields as stored, nulls
 * included.
 */
package com.melvevan.libs.model;

public class PageTips {

	private int id;
	private String paper_note_content;
	private String button_content;

	public String getButton_content() {
		return button_content;
	}

	public void setButton_content(String button_content) {
		this.button_content = button_content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPaper_note_content() {
		return paper_note_content;
	}

	public void setPaper_note_content(String paper_note_content) {
		this.paper_note_content = paper_note_content;
	}

}
