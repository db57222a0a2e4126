/*
 * Fits a portrait page to the view width and draws it either through the fitted matrix or centred
 * over a white page-shaped rectangle.
 */
package com.bratevel.reader.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 竖屏模式下的页面适配视图.
 */
public class VerHideView extends SampleView {

	private RectF pageRect = new RectF();
	
	public VerHideView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}
	
	/**
	 * 竖屏模式下适配手机方向.
	 */
	public void fitToView() {
		matrix.reset();
		// A 600x900 page in a 480x800 view gives scale 0.8, scaled height 720 and offsetY 40.
		// Scales from 0.97 to 1.1 are skipped, but offsetY still uses the scaled height.
		scale = (float) viewWidth / pageWidth;
		offsetY = (viewHeight - (int)(pageHeight * scale)) / 2;
		// 比例接近1时不缩放
		if (scale > 1.1 || scale < 0.97) {
			matrix.postScale(scale, scale);
			matrix.postTranslate(0, offsetY);
		}
		else {
			matrix.postTranslate(0, offsetY);
		}
	}

	/**
	 * 绘制页面.
	 * 
	 * @param canvas
	 */
	public void drawPage(Canvas canvas) {

		// 绘制前页
		if (fitted) {
			canvas.drawBitmap(bitmap, matrix, null);
		} 
		else {
			// Paints the white rectangle at fit scale, then draws the bitmap unscaled in the view
			// centre.
			scale = (float) viewWidth / pageWidth;
			pageRect.left = 0;
			pageRect.top = (viewHeight - pageHeight * scale) / 2;
			pageRect.right = viewWidth;
			pageRect.bottom = pageRect.top + pageHeight * scale;
			canvas.drawRect(pageRect, paint);
			canvas.drawBitmap(bitmap, (viewWidth - bitmap.getWidth()) / 2,
					(viewHeight - bitmap.getHeight()) / 2, paint);
		}
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		if (bitmap != null) {
			drawPage(canvas);
		}
	}
}
