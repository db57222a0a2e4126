/*
 * Settings and feedback panel: it inflates its layout, bolds the section titles and handles two
 * buttons. Check update shows a reused loading dialog and starts an UpdateChecker that reports to
 * updateHandler. Feedback checks the email and text, builds a query string with the device id and
 * version, disables the send button and hands the query to AboutLoadThread.
 */
package com.bratevel.reader.view;

import android.app.Dialog;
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

import java.net.URLEncoder;

import com.bratevel.reader.R;
import com.bratevel.reader.download2.UpdateChecker;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.DialogUtils;

public class AboutView extends LinearLayout implements View.OnClickListener {
	private View contentView; // 内容视图
	private Button checkUpdateButton; // 检查更新
	EditText emailInput, contentInput; // 反馈邮箱和内容
	Button submitButton;	// 发送意见
	Dialog loadingDialog;
	private TextView titleText, emailLabel, versionText, feedbackLabel, copyrightText;

	public AboutView(Context context) {
		super(context);
		initViews(context);
	}

	public AboutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, then added below with fill-parent size so it fills this
		// layout.
		contentView = inflater.inflate(R.layout.about_view_in, null);
		// 界面
		checkUpdateButton = (Button) contentView.findViewById(R.id.btn_checkupdate);
		emailInput = (EditText) contentView.findViewById(R.id.txt_email);
		contentInput = (EditText) contentView.findViewById(R.id.txt_feedback);
		submitButton = (Button) contentView.findViewById(R.id.btn_feedback);
		titleText = (TextView) contentView.findViewById(R.id.tv_title_set);
		emailLabel = (TextView) contentView.findViewById(R.id.tv_title_email);
		versionText = (TextView) contentView.findViewById(R.id.tv_title_set_version);
		feedbackLabel = (TextView) contentView.findViewById(R.id.tv_title_feedback);
		copyrightText = (TextView) contentView.findViewById(R.id.tv_title_copyright);
		titleText.getPaint().setFakeBoldText(true);
		emailLabel.getPaint().setFakeBoldText(true);
		versionText.getPaint().setFakeBoldText(true);
		feedbackLabel.getPaint().setFakeBoldText(true);
		copyrightText.getPaint().setFakeBoldText(true);
		addView(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 设置
		checkUpdateButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_checkupdate:
			// The dialog is built on the first check and reused, and it is shown only if not
			// already visible, so repeated taps don't stack dialogs.
			if (loadingDialog == null) {
				loadingDialog = DialogUtils.createMessageDialog(getContext(), "检查版本中...", true);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			new UpdateChecker(getContext(), updateHandler).start();
			break;
		case R.id.btn_feedback:
			// 发送意见反馈
			final String email = emailInput.getText().toString();
			final String content = contentInput.getText().toString();
			// trim is used only to reject blank input; the untrimmed text is what gets sent.
			if (email.trim().equals("")) {
				Toast.makeText(getContext(), "Email不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (content.trim().equals("")) {
				Toast.makeText(getContext(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The one-argument URLEncoder.encode uses the platform's default charset for the email
			// and the content.
			final String queryUrl = new StringBuilder("&udid=").append(AppPaths.getDeviceId2(getContext()))
					.append("&version=").append(AppPaths.getVersionCode(getContext())).append("&sort_id=6773&email=")
					.append(URLEncoder.encode(email)).append("&content=").append(URLEncoder.encode(content)).toString();
			// Disabled before the thread starts so further taps can't queue another send; this
			// class never turns it back on.
			submitButton.setEnabled(false);
			new AboutLoadThread(this, queryUrl).start();
			break;
		}
	}

	/**
	 * 检查更新
	 * 
	 */
	Handler updateHandler = new AboutHandler(this);
}
