/*
 * Delayed check posted after a long-press release. It shows the popup at the stored release y
 * while text is being selected; otherwise it ends the selection and resets the long-press flag.
 */
package com.bratevel.reader.html;

/**
 * 长按菜单任务
 */
final class SelectionPopupTask implements Runnable {
	final SelectableWebView view;

	SelectionPopupTask(SelectableWebView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		boolean targetSelecting = view.isSelectingText();
		if (targetSelecting) {
			view.showSelectionPopup((int) view.upY);
		} else {
			view.clearSelection();
		}
	}
}
