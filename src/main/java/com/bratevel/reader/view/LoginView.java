/*
 * Wraps the inflated login layout in a LinearLayout, checks the typed account and password, and
 * hands the request to a background LoginThread that receives this view. Taps on the login button,
 * and the enter or unspecified editor action on either field, all go through attemptLogin. A tap
 * on the register link is passed to the LoginStatusListener set with setListener, and only when
 * one has been set.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.bratevel.reader.R;
import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.util.AppPaths;

public class LoginView extends LinearLayout implements View.OnClickListener {
	EditText accountEdit;
	EditText passwordEdit;
	Button loginButton;
	TextView statusText;
	private TextView registerText;
	Handler handler = new LoginHandler(LoginView.this);
	ApiClient apiClient;
	LoginStatusListener listener;
	private View contentView;
	
	public LoginView(Context context) {
		super(context);
		initView(context);
	}

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Trims both ends, so a value of only spaces counts as empty, and the space checks in
	 * attemptLogin only catch spaces inside the text.
	 */
	public static String getInputText(EditText input){
		return input.getText().toString().trim();
	}
	
	private void initView(Context context){
		contentView = LayoutInflater.from(context).inflate(R.layout.login, null);
		apiClient = ApiClient.getInstance();
		accountEdit = (EditText) contentView.findViewById(R.id.account);
		passwordEdit = (EditText) contentView.findViewById(R.id.password);
		loginButton = (Button) contentView.findViewById(R.id.login_btn);
		statusText = (TextView) contentView.findViewById(R.id.login_status);
		registerText = (TextView) contentView.findViewById(R.id.register);
		// Replaces the paint's flags with underline plus anti-aliasing, so the register text is
		// drawn underlined like a link.
		registerText.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG|TextPaint.ANTI_ALIAS_FLAG);
		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		// One listener instance serves both fields, and it reads both inputs whichever field fired
		// the action.
		EditorActionListener listener = new EditorActionListener();
		accountEdit.setOnEditorActionListener(listener);
		passwordEdit.setOnEditorActionListener(listener);
		addView(contentView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Checks run in order and stop at the first failure with a short toast: empty account, space
	 * in the account, empty password, space in the password. Only when all of them pass is the
	 * status text set and the login button disabled. The password is MD5-hashed through AppPaths
	 * before it reaches the thread.
	 */
	final void attemptLogin(final String account,final String password){
		if (account.length() == 0) {
			Toast.makeText(getContext(), "账号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (account.indexOf(" ")!= -1) {
			Toast.makeText(getContext(), "账号不能有空格", Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.length() == 0) {
			Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.indexOf(" ")!= -1) {
			Toast.makeText(getContext(), "密码不能有空格", Toast.LENGTH_SHORT).show();
			return;
		}
		statusText.setText("正在登录中...");
		loginButton.setEnabled(false);
		new LoginThread(this,account,AppPaths.md5(password)).start();

	}

	public final void focusAccount() {
		accountEdit.requestFocus();
	}
	
	public final void setListener(LoginStatusListener listener){
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			if (listener!=null) {
				listener.onRegisterRequested();
			}
			break;
		case R.id.login_btn:
			attemptLogin(getInputText(accountEdit),getInputText(passwordEdit));
			break;
		default:
			break;
		}
	}
	
	private class EditorActionListener implements OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME_NULL is what an enter key press reports. Returning true consumes the action; any
			// other action id returns false and gets the default handling.
			if (actionId == EditorInfo.IME_NULL|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
				attemptLogin(getInputText(accountEdit),getInputText(passwordEdit));
				return true;
			}
			return false;
		}
	
	}
}
