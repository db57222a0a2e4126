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
        this.username = URLEncoder.encode(username);
        this.password = URLEncoder.encode(password);  
    }

    public final void run()
    {
        String s = (new StringBuilder("&username=")).append(username).append("&password=").append(password).toString();
        String s1 = (new StringBuilder(String.valueOf(s))).append("&sort_id=").append(6773).append("&hashcode=").append(AppPaths.getDeviceToken(loginView.getContext())).toString();
        String s2 = (new StringBuilder(String.valueOf(s1))).append("&udid=").append(AppPaths.getDeviceId2(loginView.getContext())).toString();
        String response = ApiClient.postLogin((new StringBuilder(String.valueOf(s2))).append("&version=").append(AppPaths.getVersionCode(loginView.getContext())).toString());
        if (response == null)
        {
            loginView.handler.sendEmptyMessage(0);
        }else{
            try
            {
                JSONObject jsonobject = new JSONObject(response);
                String s3 = jsonobject.get("status").toString();
                if (s3.equals("0"))
                {
                    String s5 = jsonobject.optString("msg_code");
                    Message message1 = new Message();
                    message1.what = 2;
                    message1.obj = s5;
                    loginView.handler.sendMessage(message1);
                    return;
                }
                String s4 = jsonobject.optString("user_id");
                UserPrefs.saveUser(loginView.getContext(), s4, URLDecoder.decode(username), password);
                loginView.handler.sendEmptyMessage(1);
                return;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                loginView.handler.sendEmptyMessage(0);
            }
        }
    }
}
