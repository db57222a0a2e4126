/*
 * Turns pages in landscape with two stacked views from include_horizontal_page: showView holds the
 * current page and hideView slides in over it carrying the placeholder. A flip animates both views
 * together, but only hideView's animation carries a NextPageListener or PrevPageListener. Its end
 * callback moves pageIndex, asks PdfReaderActivity to render and hides hideView again. Bitmaps,
 * tiles and zoom calls go to showView alone.
 */
package com.bratevel.reader.pdf;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.bratevel.reader.R;

/*
*左右切换图片
 */
public final class PageFlipLayout extends LinearLayout {

	private LayoutInflater inflater;
	private View contentView;
	HorHideView hideView;
	HorShowView showView;
	
	PdfReaderActivity activity;
	
	/**
	 * Shared with the flip listeners: each flip reloads it from activity.getCurrentPage(), and the
	 * listener then moves it by one.
	 */
	int pageIndex;
	
	private TranslateAnimation slideAnimation = null;
	
	/**
	 * @param activity 当前ReaderActivity.
	 */
	public PageFlipLayout(PdfReaderActivity activity) {
		
		super(activity);
		
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		contentView = inflater.inflate(R.layout.include_horizontal_page, null);
		this.addView(contentView, params);
		
		showView = (HorShowView) contentView.findViewById(R.id.show_pager);
		hideView = (HorHideView) contentView.findViewById(R.id.hide_pager);
		
		// In this class hideView is only ever loaded with the placeholder. showView reports its
		// touches to the activity as its PageNavigator.
		hideView.setEnabled(false);
		showView.setPageListener(this.activity);
	}
	
	/**
	 * 显示下一页
	 */
	public final void showNextPage() {
		
		pageIndex = activity.getCurrentPage();
		// Flips forward only below the last index: with 10 pages, index 9 shows the toast instead.
		if (pageIndex < activity.getPageCount() - 1) {
			
			// 动画未完毕前一直返回,开始动画
			if (hideView.getAnimation() == null) {
				
				// While hideView still has an animation set, the call does nothing, so flips
				// cannot stack. The two animations use mirrored offsets (screenWidth to 0 for
				// hideView, 0 to -screenWidth for showView) and the same duration.
				slideAnimation = AnimationUtil.createTranslateAnimation(activity.getScreenWidth(), 0,
						activity.getAnimationDuration());
				// 高层动左到右,最后结束回调时高层不显示
				slideAnimation.setAnimationListener(new NextPageListener(this));
				hideView.loadBitmap(activity.getPlaceholder(),
						activity.getPageWidth(), activity.getPageHeight());
				hideView.startAnimation(slideAnimation);
				hideView.setVisibility(View.VISIBLE);
				slideAnimation = AnimationUtil.createTranslateAnimation(0, -activity.getScreenWidth(), activity.getAnimationDuration());
				showView.startAnimation(slideAnimation);
				slideAnimation = null;
			}
		} else {
			activity.showToast("最后一页了");
		}
	}
	
	public final void setViewSize(int maxWidth, int maxHeight) {
		
		showView.setViewSize(maxWidth, maxHeight);
		hideView.setViewSize(maxWidth, maxHeight);
	}
	
	
	public final void setBitmap(Bitmap newBp) {

		showView.setBitmap(newBp);
	}
	
	
	public final void setTiles(int[] pixels) {
		
		showView.setTiles(pixels);
	}
	
	/**
	 * 显示上一页.
	 */
	public final void showPreviousPage() {
		
		pageIndex = activity.getCurrentPage();
		// Mirrors showNextPage: allowed only above index 0, with the offsets negated.
		if (pageIndex > 0) {
			
			// set up slide animation
			if (hideView.getAnimation() == null) {
				
				slideAnimation = AnimationUtil.createTranslateAnimation(-activity.getScreenWidth(), 0,
						activity.getAnimationDuration());
				slideAnimation.setAnimationListener(new PrevPageListener(this));
				hideView.loadBitmap(activity.getPlaceholder(),
						activity.getPageWidth(), activity.getPageHeight());
				hideView.startAnimation(slideAnimation);
				hideView.setVisibility(View.VISIBLE);
				slideAnimation = AnimationUtil.createTranslateAnimation(0, activity.getScreenWidth(), activity.getAnimationDuration());
				showView.startAnimation(slideAnimation);
				slideAnimation = null;
			}
		} else {
			activity.showToast("第一页了");
		}
	}
	
	public final boolean isZoomed() {
		// Reads showView's zoomed field; hideView is not consulted.
		return showView.zoomed;
	}
	
	public final Bitmap getBitmap() {
		return showView.getBitmap();
	}
	
	public final void resetZoom() {
		showView.resetZoom();
	}
}
