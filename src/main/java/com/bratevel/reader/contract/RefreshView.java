/*
 * Lets refreshing code ask the view to show its login prompt.
 */
package com.bratevel.reader.contract;

public interface RefreshView {
	void showLogin();
}
