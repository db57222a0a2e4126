/*
 * Callback that RegisterHandler calls after a registration succeeds and the form has been cleared.
 */
package com.bratevel.reader.view;

public interface RegisterListener {
	public void onComplete();
}
