package com.garmenia.views;

/**
 * What a PickDialog reports: a tap or long press on a list entry, its two header buttons, and its
 * cancelling with the back key.
 */
public interface PickDialogListener {

	void onLeftBtnClick();

	void onRightBtnClick();

	void onListItemClick(int position, String value);

	void onListItemLongClick(int position, String value);

	/**
	 * Only a cancel calls this; the buttons and a pick dismiss without it.
	 */
	void onCancel();
}
