/*
 * Collects username, password, confirmation and email from the inflated register layout and
 * validates them when the register button is tapped. If every check passes, it starts a
 * RegisterThread with this view, the trimmed username, the trimmed password as typed and the
 * email. clearInputs empties every field and the status text.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.reader.R;
import com.bratevel.reader.net.ApiClient;

public class RegisterView extends LinearLayout implements View.OnClickListener {
	EditText usernameEdit;
	EditText passwordEdit;
	EditText confirmPasswordEdit;
	EditText emailEdit;
	Button registerButton;
	TextView statusText;
	Handler handler = new RegisterHandler(RegisterView.this);
	ApiClient apiClient;
	RegisterListener listener;
	private View contentView;
	
	public RegisterView(Context context) {
		super(context);
		initView(context);
	}

	public RegisterView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Drops leading and trailing spaces, so the checks below see the inner text only.
	 */
	private static String getInputText(EditText edit){
		return  edit.getText().toString().trim();
	}

	private void initView(Context context){
		apiClient = ApiClient.getInstance();
		contentView = LayoutInflater.from(context).inflate(R.layout.register, null);
        usernameEdit = (EditText) contentView.findViewById(R.id.username);
        passwordEdit = (EditText)contentView.findViewById(R.id.password);
        confirmPasswordEdit = (EditText) contentView.findViewById(R.id.confirm_password);
        emailEdit = (EditText) contentView.findViewById(R.id.email);
        registerButton = (Button) contentView.findViewById(R.id.register_btn);
        statusText = (TextView) contentView.findViewById(R.id.register_status);
		registerButton.setOnClickListener(this);
		addView(contentView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}
	
	final void clearInputs(){
		statusText.setText("");
		usernameEdit.setText("");
		passwordEdit.setText("");
		confirmPasswordEdit.setText("");
		emailEdit.setText("");
	}
	
	public final void setListener(RegisterListener listener){
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			final String username = getInputText(usernameEdit);
			final String password = getInputText(passwordEdit);
			String password2 = getInputText(confirmPasswordEdit);
			String email = getInputText(emailEdit);
			// Checks stop at the first failure with a toast, in this order: empty username, inner
			// space, length outside 3 to 12, a character from the list below, empty password,
			// password shorter than 6, mismatched confirmation, and an email with no @.
			if (username.length()==0) {
				Toast.makeText(getContext(), "账号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (username.indexOf(" ")!=-1) {
				Toast.makeText(getContext(), "账号不能有空格", Toast.LENGTH_SHORT).show();
				return;
			}
			if (username.length()<3||username.length()>12) {
				Toast.makeText(getContext(), "账号必须在3~12字符之间", Toast.LENGTH_SHORT).show();
				return;
			}
			// Each character of this string is tested on its own with indexOf. Its spaces cannot
			// match any more, because the space check above has already returned.
			char[] ca = "!@#$%^&*()+- {} [] | \\ \" ';:,.<>?/ ~ `".toCharArray();
			for (int i = 0; i < ca.length; i++) {
				char illegal = ca[i];
				if (username.indexOf(String.valueOf(illegal))!=-1) {
					Toast.makeText(getContext(), "账号不能含有非法字符", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (password.length()==0) {
				Toast.makeText(getContext(),"密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Length is counted after trimming, so spaces around the password do not count toward
			// the six.
			if (password.length()<6) {
				Toast.makeText(getContext(), "密码长度不能少于6个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!password.equals(password2)) {
				Toast.makeText(getContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				// Only the confirmation field is cleared, so the user retypes just that one.
				confirmPasswordEdit.setText("");
				return;
			}
			// The only email check is that an @ appears somewhere, so an empty field fails here.
			if (email.indexOf("@")==-1) {
				Toast.makeText(getContext(), "您输入的Email格式不对", Toast.LENGTH_SHORT).show();
				return;
			}
			statusText.setText("注册中...");
			// The button is disabled while the request runs, and it is the only path into this
			// code, so repeated taps cannot start another thread.
			registerButton.setEnabled(false);
			new RegisterThread(this,username,password,email).start();
			break;

		default:
			break;
		}
	}
	
	
}
