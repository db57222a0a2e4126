/*
 * Weibo post composer with a 120-character budget. The text box is prefilled with a string
 * resource plus the article title, and a live counter shows how many characters remain. The send
 * button checks login, length and emptiness before WeiboSendThread posts the form with an optional
 * image. A third button toggles between opening WeiboLoginActivity and logging out by saving
 * status -1. WeiboSendHandler reports results back on the main thread. The send thread also reads
 * uploadFiles directly from this activity.
 */
package com.bratevel.reader.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.reader.R;
import com.bratevel.reader.pdf.AnimationUtil;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.UserPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WeiboSendActivity extends Activity
    implements TextWatcher, android.view.View.OnClickListener
{

    private Button logoutButton;
    private EditText contentEdit;
    private TextView countText;
    /**
     * The send check measures the trimmed text against this limit, while the counter measures the
     * raw text.
     */
    private final int maxLength = 120;
    private ImageView backButton;
    private String imagePath;
    Button sendButton;
    TextView statusText;
    private String articleId;
    private String magId;
    /**
     * Stays null when no image path was supplied. Otherwise it is filled just before the send
     * thread starts, and that thread reads it.
     */
    Map uploadFiles;
    private String title;
    public Handler handler;

    public WeiboSendActivity()
    {
        uploadFiles = null;
        handler = new WeiboSendHandler(this);
    }

    private String getContent()
    {
        return contentEdit.getText().toString().trim();
    }

    /**
     * Example: a 10-character prefix, a space and a 20-character title give 31 characters, so the
     * counter shows 89 and the cursor goes to the end.
     */
    private void setDefaultText(String title)
    {
        String text = getString(0x7f060000) + " " + title;
        contentEdit.setText(text);
        int remaining = maxLength - text.length();
        contentEdit.setSelection(text.length());
        countText.setText(String.valueOf(remaining));
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    /**
     * Three view ids are handled: close, send, and the login/logout toggle, which leaves the
     * switch through break.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            return;

        case 2131230848: 
            finish();
            return;

        case 2131230849: 
            // A logged-out user is sent to login instead, and must tap send again after returning.
            if (UserPrefs.getLoginStatus(this) == -1)
            {
                startLogin();
                return;
            }
            // Length is checked before emptiness. For example, 125 trimmed characters give 120 −
            // 125 = −5, so the send is refused with a toast.
            if (maxLength - getContent().length() < 0)
            {
                showToast("字数超出限制！");
                return;
            } 
            if (getContent().length() <= 0)
            {
                showToast("请输入评论内容！");
                return;
            } else{
                Map  data = new HashMap();
                data.put("article_id", articleId);
                data.put("mag_id", magId);
                data.put("_udid", AppPaths.getDeviceId2(this));
                data.put("from", "android_single");
                data.put("_appname", "sampleapp");
                data.put("_version", AppPaths.getVersionCode(this));
                data.put("uploadText", getContent());
                // An image is attached only when a path was supplied, under the key files. The
                // file's existence is not checked here.
                if (imagePath != null)
                {
                    uploadFiles = new HashMap();
                    File file = new File(imagePath);
                    uploadFiles.put("files", file);
                }
                AnimationUtil.startLoading(this);
                contentEdit.clearFocus();
                statusText.setText("发送weibo中...");
                statusText.setVisibility(View.VISIBLE);
                // Stays disabled until WeiboSendHandler handles the outcome, so each accepted tap
                // starts at most one send thread.
                sendButton.setEnabled(false);
                (new WeiboSendThread(this, data)).start();
                return;
            }

        case 2131230850: 
            break;
        }
        // When logged out, the toggle opens login. When logged in, it saves status -1 and relabels
        // itself. onResume fixes the label after returning from login.
        if (UserPrefs.getLoginStatus(this) == -1)
        {
            startLogin();
            return;
        } else{
            showToast("注销成功！");
            UserPrefs.saveLoginStatus(this, -1);
            logoutButton.setText("登录");
            return;
        }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(0x7f030022);
        backButton = (ImageView)findViewById(R.id.back_button);
        sendButton = (Button)findViewById(R.id.send_button);
        logoutButton = (Button)findViewById(R.id.logout_button);
        contentEdit = (EditText)findViewById(R.id.content_edit);
        countText = (TextView)findViewById(R.id.text_count);
        statusText = (TextView)findViewById(R.id.weibo_send_status_text);
        imagePath = getIntent().getStringExtra("imagePath");
        articleId = getIntent().getStringExtra("articleId");
        magId = getIntent().getStringExtra("magId");
        title = getIntent().getStringExtra("title");
        // On recreation, the bundle's values replace the intent's, and setDefaultText rebuilds the
        // box and counter from the saved text.
        if (bundle != null)
        {
            imagePath = bundle.getString("imagePath");
            articleId = bundle.getString("articleId");
            magId = bundle.getString("magId");
            title = bundle.getString("title");
            setDefaultText(bundle.getString("edit"));
        } else
        {
            setDefaultText(title);
        }
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(this);
    }

    /**
     * Relabels the toggle every time the screen returns, for example after WeiboLoginActivity has
     * saved status 1.
     */
    protected void onResume()
    {
        super.onResume();
        if (UserPrefs.getLoginStatus(this) == -1)
        {
            logoutButton.setText("登录");
            return;
        } else
        {
            logoutButton.setText("注销");
            return;
        }
    }

    /**
     * The trimmed text is stored under the key edit, which onCreate passes to setDefaultText.
     */
    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        bundle.putString("imagePath", imagePath);
        bundle.putString("edit", getContent());
        bundle.putString("articleId", articleId);
        bundle.putString("magId", magId);
    }

    /**
     * The counter uses the untrimmed length. It turns red at 0 or fewer remaining, so exactly 120
     * characters shows 0 in red while sending is still allowed.
     */
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        int remaining = maxLength - text.length();
        if (remaining > 0)
            countText.setTextColor(-8355712);
        else
            countText.setTextColor(Color.RED);
        countText.setText(String.valueOf(remaining));
    }

    /**
     * Called both from this screen and by WeiboSendHandler when the server reports the session as
     * logged out.
     */
    public final void startLogin()
    {
        Intent intent = new Intent(this, WeiboLoginActivity.class);
        intent.putExtra("title", "发送微博");
        startActivity(intent);
    }

    public final void showToast(String s)
    {
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
