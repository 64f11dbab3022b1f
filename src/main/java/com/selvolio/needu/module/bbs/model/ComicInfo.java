package com.selvolio.needu.module.bbs.model;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Each button's index is its list position plus one. Adding and both removals keep that numbering.
 */
public class ComicInfo implements Serializable {

	private List<ComicVoiceButton> list = new ArrayList<ComicVoiceButton>();

	private int index;

	/**
	 * Gets the list.
	 *
	 * @return the list
	 */
	public List<ComicVoiceButton> getList() {
		return list;
	}

	/**
	 * Gets the button.
	 *
	 * @param index
	 *            the index
	 * @return the button
	 */
	public ComicVoiceButton getButton(int index) {
		return list.get(index);
	}

	/**
	 * Gets the count.
	 *
	 * @return the count
	 */
	public int getCount() {
		return list.size();
	}

	/**
	 * Gets the index.
	 *
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Sets the index.
	 *
	 * @param index
	 *            the new index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Adds the item.
	 *
	 * @param b
	 *            the button
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 */
	public void addItem(ComicVoiceButton b, float x, float y) {
		list.add(b);
		// The index is set after adding, so the first button gets 1 and the second gets 2.
		b.setIndex(getCount());
		b.setXY(x, y);
	}

	/**
	 * Removes the item.
	 *
	 * @param index
	 *            the 1-based index
	 */
	public void removeItem(int index) {
		// index is 1-based: removeItem(1) removes list element 0, and values outside 1..count
		// throw IndexOutOfBoundsException. The remaining buttons are then renumbered from 1.
		list.remove(index - 1);
		for (int i = 0; i < getCount(); i++) {
			ComicVoiceButton b = list.get(i);
			b.setIndex(i + 1);
		}
	}

	/**
	 * Removes the item.
	 *
	 * @param button
	 *            the button
	 */
	public void removeItem(ComicVoiceButton button) {
		for (int i = 0; i < getCount(); i++) {
			// Matches by timestamp, not by reference. Only the first match is hidden and removed;
			// with no match, only the renumbering runs.
			if (getButton(i).getTimestamp() == button.getTimestamp()) {
				ComicVoiceButton b = list.get(i);
				// Hidden before removal, since the list no longer reaches the view afterwards.
				b.getView().setVisibility(View.GONE);
				list.remove(i);
				break;
			}
		}
		for (int i = 0; i < getCount(); i++) {
			ComicVoiceButton b = getButton(i);
			b.setIndex(i + 1);
		}
	}

}
