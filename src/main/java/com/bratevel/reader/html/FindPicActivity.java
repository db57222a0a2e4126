/*
 * Full-screen image viewer that receives a list of image paths and the current path. It shows
 * thumbnails in a Gallery and the selected picture in a MyImageView, and lets the user save the
 * current image. Every touch is first passed to a GestureDetector driven by PicFlingListener, then
 * dispatched normally. The Gallery click and selection listeners are given the activity itself.
 * The save button copies the picture at currentIndex at the moment of the click.
 */
package com.bratevel.reader.html;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bratevel.reader.R;
import com.bratevel.reader.view.MyImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class FindPicActivity extends Activity implements View.OnClickListener {
	MyImageView picView;
	Gallery gallery;
	private GestureDetector gestureDetector;
	private RelativeLayout toolbarLayout;
	private ImageView backButton;
	private ImageView saveButton;
	private String currentImage;
	ArrayList imageList;
	int currentIndex = -1;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The detector is null until onCreate builds it. It sees each touch before any child view,
		// so flings are detected anywhere on screen.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbt:
			finish();
			break;
		case R.id.savebt:
			try {
				String filePath = (String) this.imageList.get(this.currentIndex);
				File src = new File(filePath);
				FileInputStream in = new FileInputStream(src);
				String sdpath = null;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					sdpath = Environment.getExternalStorageDirectory().toString();
				}
				// The copy goes into a bratevel_pic folder under external storage and keeps the
				// source file name, so saving the same image twice overwrites the earlier copy.
				File destFolder = new File(sdpath+"/bratevel_pic");
				if (destFolder.exists()) { // 目录存在
					// A plain file with the folder's name is removed and replaced by a directory
					// so that the copy can proceed.
					if (destFolder.isFile()) { // 是文件则重建
						destFolder.delete();
						destFolder.mkdirs();
					}
				} else {
					destFolder.mkdirs();
				}
				File saveFile = new File(destFolder, src.getName());
				FileOutputStream out = new FileOutputStream(saveFile);
				int readCount = 0;
				byte[] buffer = new byte[1024];	//1K
				// Copies in 1 KB chunks until the end of the stream, flushing after each chunk.
				while ((readCount = in.read(buffer)) > 0) {
					out.write(buffer, 0, readCount);
					out.flush();
				}
				in.close();
				out.close();
				Toast.makeText(this, "下载图片成功", Toast.LENGTH_SHORT).show();
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "下载图片失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android rejects it once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
		setContentView(R.layout.find_pic);
		this.imageList = this.getIntent().getExtras().getStringArrayList("imgList");
		this.currentImage = this.getIntent().getExtras().getString("currImg");
		// Without a current image path there is nothing to show, so the screen closes at once.
		if(currentImage == null || "".equals(currentImage)) {
			finish();
			return;
		}
		
		this.toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
		this.backButton = (ImageView) findViewById(R.id.backbt);
		this.saveButton = (ImageView) findViewById(R.id.savebt);
		picView = (MyImageView) findViewById(R.id.preview);
		picView.setScreenSize(getWindowManager().getDefaultDisplay());
		picView.setAttachedView(this.toolbarLayout);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ThumbnailAdapter(this, imageList));
		gallery.setOnItemClickListener(new PicItemClickListener(this));
		gallery.setOnItemSelectedListener(new PicItemSelectListener(this));
		gestureDetector = new GestureDetector(this, new PicFlingListener(this));
		// indexOf returns -1 when the current path is not in the list.
		currentIndex = imageList.indexOf(currentImage);
		// 选择当前图片
		gallery.setSelection(currentIndex);
	}
}
