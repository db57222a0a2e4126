/*
 * Runs once on its own thread to ask the server whether a newer build exists, and reports the
 * answer to the caller's Handler. run signs a query with an MD5 key, fetches the response text and
 * parses it into a ProgressInfo. It sends what=8 with that object when the remote version is newer
 * and the identifiers match. Otherwise it sends 9, or 0 if parsing throws.
 */
package com.bratevel.reader.download2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bratevel.reader.model.ProgressInfo;
import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.util.AppPaths;

import org.json.JSONObject;

public final class UpdateChecker extends Thread {
    private int currentVersion;
    private Context context;
    private Handler handler;
    private String signKey;
    private final String secret;
    private final String oemId;
    private final String appId;

    public UpdateChecker(Context context, Handler handler) {
        this.secret = "YOUR_SECRET_KEY";
        this.oemId = "6773000";
        this.appId = "0";
        this.currentVersion = -1;
        this.signKey = "";
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The literal joins the appId, secret and oemId values in that order, so editing those
        // fields alone does not change the key.
        this.signKey = AppPaths.md5("0YOUR_SECRET_KEY6773000");
        
        this.currentVersion = AppPaths.getVersionCode(this.context);
        String query = "&_oemid=6773000" + "&_appid=0" + "&_version=" + this.currentVersion 
                + "&_key=" + this.signKey;
        String jsonResult = ApiClient.buildBaseUrl(query);
        // Null, empty and the text "null" all count as no answer and are reported with the same
        // code 9 as an up-to-date app.
        if (jsonResult == null || jsonResult.equals("") || jsonResult.equals("null")) {
            handler.sendEmptyMessage(9);
            return;
        }
        try {
            JSONObject jobj = new JSONObject(jsonResult);
            ProgressInfo result = new ProgressInfo();
            result.setVersion(Integer.valueOf(jobj.optInt("version")));
            result.setLatestVersion(Integer.valueOf(jobj.optInt("latestversion")));
            result.setVersionName(jobj.optString("version_name"));
            result.setOemId(jobj.optString("oemid"));
            result.setAppId(jobj.optString("appid"));
            result.setDownloadUrl(jobj.optString("downurl"));
            result.setUpdateContent(jobj.optString("updatecontent"));
            result.setFileSize(Long.valueOf(jobj.optLong("size")));
            // An update is refused unless the local version is strictly lower than result.getLatestVersion() and
            // both result.getOemId() and result.getAppId() equal the expected identifier strings. For example,
            // local 12 against remote 12 sends 9.
            if (this.currentVersion >= result.getLatestVersion().intValue()  
                    || !("6773000".equals(result.getOemId()) && "0".equals(result.getAppId()))) {  
                handler.sendEmptyMessage(9);
                return;
            }
            Message msg = new Message();
            msg.what = 8;
            msg.obj = result;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }
    }
}
