/*
 * Applies RegisterThread results to RegisterView on the handler's thread. Codes 0 and 4 write an
 * error into the status text. Code 3 clears the inputs, shows a success toast and notifies the
 * optional RegisterListener.
 */
package com.bratevel.reader.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class RegisterHandler extends Handler {
	final RegisterView registerView;
	
	RegisterHandler(RegisterView registerview) {
		super();
		registerView = registerview;
	}
	
	public final void handleMessage(Message message) {
		// The button is re-enabled for every message, including unknown codes.
		registerView.registerButton.setEnabled(true);
		switch (message.what) {
		case 0: 
			registerView.statusText.setText("网络不给力");
			break;
		case 3:
			registerView.clearInputs();
			Toast.makeText(registerView.getContext(), "注册成功", Toast.LENGTH_SHORT).show();
			if (registerView.listener != null) {
				registerView.listener.onComplete();
			}
			break;
		case 4: 
			// Code 4 needs a non-null obj, and RegisterThread supplies a string on both of its
			// code-4 paths.
			registerView.statusText.setText("注册失败" + message.obj.toString());
			break;
		}
	}
}
