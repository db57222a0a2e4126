/*
 * Portrait page container with two stacked views: showView holds the current page and hideView the
 * incoming one during a flip. nextPage and previousPage start paired slide animations, and the
 * listener on hideView's animation changes currentPage and requests the render when the flip ends.
 * The remaining methods pass bitmaps, tiles, size and zoom calls on to showView.
 */
package com.bratevel.reader.pdf;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.bratevel.reader.R;

// 竖屏模式的父视图
public final class VerticalPageLayout extends LinearLayout {
	
	public View rootView;
	public LayoutInflater inflater;
	public PdfReaderActivity activity;
	
	VerShowView showView;
	VerHideView hideView;
	public TranslateAnimation pageAnimation = null;
	
	public int currentPage;

	public VerticalPageLayout(final PdfReaderActivity activity) {
		super(activity);
		
		this.activity = activity;

		inflater = LayoutInflater.from(activity);
		final LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// 把布局文件添加到视图中
		rootView = inflater.inflate(R.layout.layout_vertical_page, null); 
		addView(rootView, params);
		
		showView = (VerShowView)rootView.findViewById(R.id.new_view);
		hideView = (VerHideView)rootView.findViewById(R.id.origin_view);

		showView.setPageListener(activity);
		// hideView is disabled and only made visible while a flip runs.
		hideView.setEnabled(false);
	}
	
	// 下一页
	public final void nextPage() {
		// 记录当前页码
		currentPage = activity.getCurrentPage();
		
		// With 10 pages, index 8 may advance to 9, while index 9 fails the test and shows the
		// last-page toast.
		if(currentPage < activity.getPageCount()-1){
			// A flip starts only when hideView has no animation attached, so a second request is
			// ignored while one is still set.
			if(hideView.getAnimation() == null){
				// 设置隐藏视图的动画
				pageAnimation = AnimationUtil.translateAnimation(activity.getScreenWidth(), 0, 
						activity.getAnimationDuration());
				// Only the hideView animation gets a listener, so the page index changes once per
				// flip.
				pageAnimation.setAnimationListener(new NextPageAnimListener(this));
				hideView.loadBitmap(activity.getPlaceholder(),
						activity.getPageWidth(), activity.getPageHeight());
				hideView.startAnimation(pageAnimation);
				hideView.setVisibility(View.VISIBLE);
		
				// 设置显示视图的动画
				pageAnimation = AnimationUtil.translateAnimation(0, -activity.getScreenWidth(), 
						activity.getAnimationDuration());
				showView.startAnimation(pageAnimation);
				pageAnimation = null;
			}
		}
		else{
			// 最后一页
			AnimationUtil.showToast(activity,"最后一页了");
		}
	}
	
	public final void previousPage() {
		// 记录当前页码
		currentPage = activity.getCurrentPage();
		
		// Index 0 shows the first-page toast; any higher index can go back.
		if(currentPage > 0){
			if(hideView.getAnimation() == null){
				// 设置隐藏视图的动画
				pageAnimation = AnimationUtil.translateAnimation(-activity.getScreenWidth(), 0, 
						activity.getAnimationDuration());
				pageAnimation.setAnimationListener(new PrevPageAnimListener(this));
				hideView.loadBitmap(activity.getPlaceholder(),
						activity.getPageWidth(), activity.getPageHeight());
				hideView.startAnimation(pageAnimation);
				hideView.setVisibility(View.VISIBLE);

				// 设置显示视图的动画
				pageAnimation = AnimationUtil.translateAnimation(0, activity.getScreenWidth(), 
						activity.getAnimationDuration());
				showView.startAnimation(pageAnimation);
				pageAnimation = null;
			}
		}
		else{
			// 第一页
			AnimationUtil.showToast(activity,"第一页了");
		}
	}

	/**
	 * Both views get the same bounds, so the incoming page lays out like the current one.
	 */
	public final void setViewSize(final int maxWidth, final int maxHeight) {
		showView.setViewSize(maxWidth, maxHeight);
		hideView.setViewSize(maxWidth, maxHeight);
	}

	public final void setBitmap(final Bitmap bitmap) {
		showView.setBitmap(bitmap);
	}

	public final void setTiles(int[] pixels) {
		showView.setTiles(pixels);
	}

	public final void refreshPage() {
		showView.loadBitmap(activity.getPlaceholder(),
				activity.getPageWidth(), activity.getPageHeight());
	}

	public final boolean isZoomed() {
		return showView.zoomed;
	}

	public final Bitmap getCurrentBitmap() {
		return showView.getBitmap();
	}

	public final void resetZoom() {
		showView.resetZoom();
	}
}
