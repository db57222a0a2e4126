/*
 * Receives LoginThread's results on the main thread. Code 0 shows a request-failure text, code 2
 * shows the server's message code, and code 1 notifies the listener and clears the form.
 */
package com.bratevel.reader.view;

import android.os.Handler;
import android.os.Message;

final class LoginHandler extends Handler
{
    final LoginView loginView;

    LoginHandler(LoginView loginview)
    {
        super();
        loginView = loginview;
    }

    public final void handleMessage(Message message)
    {
        // Re-enabled for every message, including unknown codes, so the button works again after
        // any outcome.
        loginView.loginButton.setEnabled(true);
        switch (message.what)
        {
            default:
                return;

            case 0:
                loginView.statusText.setText("登录请求失败");
                return;

            case 2:
                String error = (String)message.obj;
                loginView.statusText.setText(error);
                return;

            case 1:
                break;
        }
        // Only code 1 reaches this point. The listener is optional, and the fields are cleared so
        // the entered credentials do not remain on screen.
        if (loginView.listener != null)
            loginView.listener.onLoginSuccess();
        loginView.accountEdit.setText("");
        loginView.passwordEdit.setText("");
        loginView.statusText.setText("");
    }
}
