/*
 * Callback that MessageDialog calls after a confirm click has already dismissed it.
 */
package com.bratevel.reader.view;

public interface DialogAction {

	public abstract void onConfirm();
}
