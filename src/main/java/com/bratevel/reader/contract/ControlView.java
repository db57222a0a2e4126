/*
 * Actions a view performs on the user's current text selection.
 */
package com.bratevel.reader.contract;

public interface ControlView {
	void copySelectedText();
	void searchSelection();
	void translateSelection();
	void shareSelection();
	void clearSelection();
}
