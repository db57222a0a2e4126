/*
 * Submits the login form whenever an editor action fires on a LoginView field. It passes the
 * account and password text to attemptLogin and then hides the soft keyboard for the field that
 * fired.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
	EditorActionListener(LoginView loginview) {
		loginView = loginview;
	}
	
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyevent) {
		// No check is made on actionId, so any editor action submits.
		loginView.attemptLogin(LoginView.getInputText(loginView.accountEdit),LoginView.getInputText(loginView.passwordEdit));
		InputMethodManager imm = (InputMethodManager) loginView.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		// Returning false leaves the event unconsumed, so the default editor-action handling still
		// runs.
		return false;
	}

	final LoginView loginView;
}
