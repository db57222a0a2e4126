/*
 * Page view that draws its bitmap through the transform matrix when fitted; otherwise it fills a
 * view-sized rectangle with paint and draws the bitmap centred and unscaled on top.
 */
package com.bratevel.reader.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 画图更新元素
 */
public class HorHideView extends SampleView {

	/** 全屏全黑背景的范围 */
	private RectF rect = new RectF();
	
	public HorHideView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/** 如果没有图片则返回 */
		if (bitmap == null)
			return;
		
		if (fitted) {
			
			/** 如果适合，则绘制 */
			canvas.drawBitmap(bitmap, matrix, null);
			
		} else {
			
			/** 如果不适合，置平之后显示 */
			rect.left = 0;
			rect.top = 0;
			rect.right = viewWidth;
			rect.bottom = viewHeight;
			
			canvas.drawRect(rect, paint);
			
			// Centring example: an 800-px-wide bitmap in a 1080-px-wide view is drawn from x=140.
			canvas.drawBitmap(bitmap, (viewWidth - bitmap.getWidth()) / 2,
					(viewHeight - bitmap.getHeight()) / 2, paint);
			
		}
		
	}

}
