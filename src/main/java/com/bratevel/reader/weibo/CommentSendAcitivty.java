/*
 * Comment composer for an article. Tapping send first requires a logged-in state and opens the
 * Weibo login screen otherwise. It then checks that the text is not empty and starts a
 * CommentSendThread with a form of article, magazine, device and app fields. CommentSendHandler,
 * created in the constructor, receives the thread's result on the main thread and re-enables the
 * send button. The magazine id, article id and optional reply name come from the launching intent
 * and are kept across recreation through the saved-state bundle.
 */
package com.bratevel.reader.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.HashMap;
import java.util.Map;

public class CommentSendAcitivty extends Activity
    implements android.view.View.OnClickListener
{

    private EditText contentEdit;
    private ImageView backButton;
    Button sendButton;
    TextView statusText;
    private String magId;
    private String articleId;
	/**
	 * When set, the comment is prefilled as a reply to this name.
	 */
	private String replyName;
	public Handler handler;
    
    /**
     * The handler is created at construction, so it is bound to the thread creating the activity
     * and exists before any send thread posts to it.
     */
    public CommentSendAcitivty()
    {
        handler = new CommentSendHandler(this);
    }

    private String getContent()
    {
        return contentEdit.getText().toString().trim();
    }

    public final void showToast(String s)
    {
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Only two view ids are handled. One closes the screen, and the other leaves the switch
     * through break into the send path below.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            return;

        case 2131230844: 
            finish();
            return;

        case 2131230845: 
            break;
        }
        // A status of -1 means logged out. In that case the login screen opens instead of sending,
        // and the user must tap send again after returning.
        if (UserPrefs.getLoginStatus(this) == -1)
        {
            Intent intent = new Intent(this, WeiboLoginActivity.class);
            intent.putExtra("title", "评论");
            startActivity(intent);
            return;
        }
        // The trimmed text is checked, so input made only of spaces counts as empty.
        if (getContent().length() <= 0)
        {
            showToast("请输入评论内容！");
            return;
        } else{
            // sort_id and the app fields are fixed values, while article_id and mag_id may be null
            // if the intent lacked them.
            Map data = new HashMap();
            data.put("article_id", articleId);
            data.put("mag_id", magId);
            data.put("sort_id", "6773");
            data.put("content", getContent());
            data.put("_udid", AppPaths.getDeviceId2(this));
            data.put("from", "android_single");
            data.put("_appname", "sampleapp");
            data.put("post_to_weibo", "0");
            data.put("_version", AppPaths.getVersionCode(this));
            // The send button stays disabled until CommentSendHandler handles the result, so
            // repeated taps cannot start a second thread for the same comment.
            AnimationUtil.startLoading(this);
            contentEdit.clearFocus();
            statusText.setText("发送评论中...");
            statusText.setVisibility(View.VISIBLE);
            sendButton.setEnabled(false);
            (new CommentSendThread(this, data)).start();
            return;
        }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(0x7f030021);
        magId = getIntent().getStringExtra("magId");
        articleId = getIntent().getStringExtra("articleId");
        replyName = getIntent().getStringExtra("name");
        backButton = (ImageView) findViewById(R.id.comment_send_back_button);
        sendButton = (Button) findViewById(R.id.comment_send_button);
        contentEdit = (EditText) findViewById(R.id.comment_content_edit);
        statusText = (TextView) findViewById(R.id.comment_send_status_text);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // On recreation, the saved values replace those read from the intent.
        if (bundle != null)
        {
            magId = bundle.getString("magId");
            articleId = bundle.getString("articleId");
			replyName = bundle.getString("name");
        }
		// A reply prefills the box as 回复@name: and puts the cursor at its end, so typing continues
		// after the prefix.
		if(replyName!=null)
		{
			String content = "回复@" + replyName + ":";
			contentEdit.setText(content);
			contentEdit.setSelection(content.length());
		}
    }

    /**
     * Saves the three ids that onCreate reads back when the activity is recreated.
     */
    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        bundle.putString("magId", magId);
        bundle.putString("articleId", articleId);
		bundle.putString("name", replyName);
    }
}
