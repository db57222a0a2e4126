/*
 * Shows an app-update dialog listing the current and new version, the download size in megabytes
 * and the release notes, and lets the user download and then install the new package. A download
 * runs as a DownloadTask2 given this dialog's UpdateHandler, which writes the status text and
 * switches to the finished layout. Three layouts swap in place: the default prompt, the progress
 * view with its frame animation, and the finished view with the install button. The package is
 * saved in the app data directory under the last path segment of the download URL.
 */
package com.bratevel.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.reader.R;
import com.bratevel.reader.download2.DownloadTask2;
import com.bratevel.reader.model.ProgressInfo;
import com.bratevel.reader.util.AppPaths;

import java.io.File;
import java.text.DecimalFormat;

public final class UpdateDialog implements View.OnClickListener {
    /**
     * Local target of the download, and the file later handed to the installer.
     */
    private String apkPath;
    private Button cancelButton, downloadButton, installButton;
    private String downloadUrl;
    private View dialogView;
    /**
     * Expected size in bytes, used to tell a complete earlier download from a partial one.
     */
    private Long fileSize;
    private Handler handler = new UpdateHandler(this);
    private ImageView loadingImage;
    /**
     * Package-visible so StopAnimationOnCancel can stop it.
     */
    AnimationDrawable loadingAnimation;
    private LinearLayout defaultLayout, progressLayout, finishedLayout;
    /**
     * Package-visible so UpdateHandler can write progress and errors into it.
     */
    TextView statusText;
    private TextView infoText;
    private String updateInfo;
    private Context context;
    private Dialog dialog;
    
    public UpdateDialog(Context context, ProgressInfo progressInfo) {
        this.context = context;
        String currentVersion = AppPaths.getVersionName(context);
        String newVersion = progressInfo.getVersionName();
        String sizeStr = progressInfo.getFileSize() + "";
        // Two decimal places: 5242880 bytes / 1048576 gives "5.00".
        DecimalFormat decimalFormat = new DecimalFormat("########0.00");
        this.updateInfo = "当前版本：" + currentVersion + "\n\n最新版本："
                + newVersion + "\n\n文件大小：" + decimalFormat.format(Double.parseDouble(sizeStr) / 1048576D) + " M \n\n" + progressInfo.getUpdateContent();
        downloadUrl = progressInfo.getDownloadUrl();
        fileSize = progressInfo.getFileSize();
        // The file name is everything after the last slash: a URL ending in "/files/reader.apk"
        // gives the data directory plus "/reader.apk".
        apkPath = AppPaths.getAppDataDir() + "/" + downloadUrl.substring(1 + downloadUrl.lastIndexOf("/"));
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        downloadButton = (Button) dialogView.findViewById(R.id.download);
        cancelButton = (Button) dialogView.findViewById(R.id.cancel);
        installButton = (Button) dialogView.findViewById(R.id.install);
        defaultLayout = (LinearLayout) dialogView.findViewById(R.id.layoutDefault);
        progressLayout = (LinearLayout) dialogView.findViewById(R.id.layoutLoading);
        finishedLayout = (LinearLayout) dialogView.findViewById(R.id.layoutSuccess);
        loadingImage = (ImageView) dialogView.findViewById(R.id.loading_image);
        statusText = (TextView) dialogView.findViewById(R.id.txt_status);
        infoText = (TextView) dialogView.findViewById(R.id.updateInfo);
        loadingImage.setBackgroundResource(R.drawable.loading);
        // The drawable is set as background first so getBackground returns it as an
        // AnimationDrawable; it is started only on the download click.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        infoText.setText(updateInfo);
        dialog = createDialog(dialogView);
        installButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        dialog.setOnCancelListener(new StopAnimationOnCancel(this));
    }
    
    /**
     * Builds a title-less dialog with a transparent window background so only the inflated layout
     * is visible; the window feature is requested before setContentView, as Android requires.
     */
    private Dialog createDialog(View dialogView) {
        Dialog dialog = new Dialog(dialogView.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setContentView(dialogView);
        return dialog;
    }
    
    /**
     * Hides the prompt and progress layouts and shows the finished one; called by UpdateHandler
     * and when a complete file already exists.
     */
    final void showFinished() {
    	this.progressLayout.setVisibility(View.GONE);
    	this.defaultLayout.setVisibility(View.GONE);
    	this.finishedLayout.setVisibility(View.VISIBLE);
    }
    
    public final void show() {
        dialog.show();
    }
    
    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.download:
                progressLayout.setVisibility(View.VISIBLE);
                defaultLayout.setVisibility(View.GONE);
                loadingAnimation.start();
                File file = new File(apkPath);
                // A file counts as complete only if it exists and its length equals fileSize; a
                // file of any other length is deleted and downloaded again.
                if (!file.exists() || file.length() != fileSize) {
                	if (file.exists())
                		file.delete();
                	
                	statusText.setText("准备下载");
                    DownloadTask2 downloadTask = new DownloadTask2(downloadUrl, apkPath, handler);
                    downloadTask.start();
                } else {
                	// With the complete file already present, the download is skipped and the
                	// install layout is shown directly.
                	infoText.setText("已存在最新版应用");
                    showFinished();
                }
                
                break;
            case R.id.cancel:
                if (dialog != null && dialog.isShowing()) {
                	dialog.dismiss();
                	dialog = null;
                }
                break;
            case R.id.install:
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The APK is passed as a file URI with the package-archive MIME type so the system
                // installer opens it.
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                context.startActivity(intent);
                break;
        }
    }

}
