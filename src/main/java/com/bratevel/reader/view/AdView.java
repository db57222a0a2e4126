/*
 * Ad overlay shown in a popup window: it inflates a layout with a top layer and an animated bottom
 * layer, wires the close image and the click area to separate listener classes, and fills the
 * AdScrollLayout with one ImageView per ad. Each image comes from a file in the ad list directory
 * when that file decodes. Otherwise a placeholder is shown and the BitmapCache is asked to fetch
 * the image. The popup passed to setPopupWindow is kept in a package-visible field.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bratevel.reader.R;
import com.bratevel.reader.imagecache.BitmapCache;
import com.bratevel.reader.model.BookDetail;
import com.bratevel.reader.util.AppPaths;

import java.io.File;
import java.util.ArrayList;

/**
 * 广告浮层
 * 
 */
public class AdView extends LinearLayout {
	private View rootView;
	private LinearLayout topLayer, bottomLayer; // 上下两层, 下层做动画
	private ImageView closeImage; // 关掉广告
	private View clickArea;
	AdScrollLayout adScroller;	// 滚动广告
	PopupWindow popupWindow;
	private BitmapCache imageLoader;
	private Handler handler = new AdHandler(this);

	public AdView(Context context) {
		super(context);
		initViews(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		// 初始化视图
		final LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.ad_view_in, null);
		topLayer = (LinearLayout) rootView.findViewById(R.id.ad_top);
		bottomLayer = (LinearLayout) rootView.findViewById(R.id.ad_bottom);
		adScroller = (AdScrollLayout) rootView.findViewById(R.id.ad_scroller); // 广告滑动
		clickArea = rootView.findViewById(R.id.ad_click);
		closeImage = (ImageView) rootView.findViewById(R.id.ad_close);
		// 设置到父视图
		addView(rootView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 关闭按钮
		closeImage.setOnTouchListener(new AdTouchListener(this));
		// 点广告
		clickArea.setOnClickListener(new AdClickListener(this));
		// 广告图片加载
		imageLoader = new BitmapCache();
	}

	/**
	 * 浮层显示动画
	 */
	public final void showWithAnimation() {
		// Both layers animate together: the top fades in while the bottom plays ad_in.
		final Animation topAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
		topLayer.startAnimation(topAnimation);
		final Animation bottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ad_in);
		bottomLayer.startAnimation(bottomAnimation);
	}

	public final void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	/**
	 * 广告画面
	 *            下载路径img_url为图片名
	 */
	public final void showAds(ArrayList ads) {
		// Old ad views are removed first, so each call replaces the set rather than adding to it.
		adScroller.removeAllViews();
		// 增加新的广告条
		String adListDir = AppPaths.getAdListDir();
		File dir = new File(adListDir);
		// Makes sure the ad directory exists before file paths inside it are read or handed to the
		// loader.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Unchecked cast: any element that is not a BookDetail throws ClassCastException here.
		for (BookDetail bookInfo : (ArrayList<BookDetail>) ads) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String imgFilename = new StringBuilder(String.valueOf(AppPaths.getAdListDir())).append("/").append(bookInfo.getImageName())
					.toString();
			// decodeFile yields null when the file is absent or is not an image, and that null
			// selects the fetch branch.
			Bitmap bitmap = BitmapFactory.decodeFile(imgFilename);
			imageView.setTag(bookInfo.getImageUrl());
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				// 首次显示或者没有下载成功, 缺省显示随便图片, 进行图片请求
				imageView.setImageResource(R.drawable.img_four_line_item_bg);
				// The loader gets the image URL, the local file path and a callback, and whatever
				// bitmap it returns replaces the placeholder.
				bitmap = imageLoader.load(bookInfo.getImageUrl(), imgFilename, new AdImageCallback(this));
				imageView.setImageBitmap(bitmap);
			}
			imageView.setOnClickListener(new AdItemClickListener(this, bookInfo));
			adScroller.addView(imageView);
		}
	}

	/**
	 * 浮层消失动画
	 */
	public final void hideWithAnimation() {
		final Animation bottomAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ad_out);
		// Only the bottom layer animates out, and the listener is attached to that animation.
		bottomAnimation.setAnimationListener(new AdAnimationListener(this)); // 动画监听
		bottomLayer.startAnimation(bottomAnimation);
	}
}
