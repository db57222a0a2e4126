/*
 * Callback with no arguments; BookbuyHandler calls it once the magazine is bought or already
 * subscribed.
 */
package com.bratevel.reader.view;

public interface OnActionListener {
	public abstract void onAction();
}
