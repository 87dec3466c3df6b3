package com.garmenia.luoduoduo.bean;

import java.io.Serializable;

/**
 * One selectable text of a multiple-choice list (ActSkilledExperience,
 * LiveMoveGenreAdapter): its number, its text and whether it is ticked.
 */
public class SimpleDate implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Write-only here; Java serialization still carries it.
	 */
	private int id;
	private String text;
	/**
	 * False until set, so a new entry starts unticked.
	 */
	private boolean selected;

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
