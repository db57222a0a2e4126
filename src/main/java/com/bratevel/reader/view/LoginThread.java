/*
 * Worker that posts a login request and reports the result to LoginView's handler. The request is
 * built from the URL-encoded credentials plus device and version fields. Message 0 means there was
 * no response or the reply could not be read. Message 2 carries the server's msg_code when status
 * is "0", and message 1 follows saving the user.
 */
package com.bratevel.reader.view;

import android.os.Message;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.UserPrefs;

public final class LoginThread extends Thread
{
    final LoginView loginView;
	private String password;
	private String username;
    public LoginThread(final LoginView loginView, String username,
			String password)
    
    {
        super();
        this.loginView = loginView;
        // Encoding keeps characters such as & or = in the input from splitting the form body; for
        // example, "a&b" becomes "a%26b".
        this.username = URLEncoder.encode(username);
        this.password = URLEncoder.encode(password);  
    }

    public final void run()
    {
        String credentials = (new StringBuilder("&username=")).append(username).append("&password=").append(password).toString();
        // The fields are appended in a fixed order: credentials, sort_id, hashcode (the device
        // token), udid, then version.
        String withHashcode = (new StringBuilder(String.valueOf(credentials))).append("&sort_id=").append(6773).append("&hashcode=").append(AppPaths.getDeviceToken(loginView.getContext())).toString();
        String withUdid = (new StringBuilder(String.valueOf(withHashcode))).append("&udid=").append(AppPaths.getDeviceId2(loginView.getContext())).toString();
        String response = ApiClient.postLogin((new StringBuilder(String.valueOf(withUdid))).append("&version=").append(AppPaths.getVersionCode(loginView.getContext())).toString());
        // A null response means the request itself failed, which is reported as 0.
        if (response == null)
        {
            loginView.handler.sendEmptyMessage(0);
        }else{
            try
            {
                JSONObject jsonobject = new JSONObject(response);
                String status = jsonobject.get("status").toString();
                // Any status other than "0" counts as success. A reply with no status key makes
                // get throw, and the catch reports that as 0.
                if (status.equals("0"))
                {
                    String msgCode = jsonobject.optString("msg_code");
                    Message message = new Message();
                    message.what = 2;
                    message.obj = msgCode;
                    loginView.handler.sendMessage(message);
                    return;
                }
                String userId = jsonobject.optString("user_id");
                // The username is decoded back to its typed form before saving, while the password
                // is saved in its encoded form.
                UserPrefs.saveUser(loginView.getContext(), userId, URLDecoder.decode(username), password);
                loginView.handler.sendEmptyMessage(1);
                return;
            }
            catch (Exception exception)
            {
                // JSON or field errors end as message 0, the same as having no response.
                exception.printStackTrace();
                loginView.handler.sendEmptyMessage(0);
            }
        }
    }
}
