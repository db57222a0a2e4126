/*
 * Horizontal-mode page view that shows a whole-page bitmap and, once zoomed, draws a sharper
 * rendered tile for the visible area over it. setBitmap or loadBitmap supply the page, fitToView
 * scales it to the view width, and onTouchEvent pans, pinches and clamps the shared matrix. When a
 * zoom settles, updateClip picks a clip rectangle in zoomed-content pixels and asks pageListener
 * to render it. setTiles stores the returned pixels, and drawTiles paints them and requests a new
 * tile once the visible area leaves it. drawMode2 chooses tile or whole-page drawing in onDraw.
 */
package com.bratevel.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 画图更新元素
 */
public class HorShowView extends VerShowView {

	/** 绘制模式：0 整页，2 分块 */
	private int drawMode2 = 0;
	
	/** 页面是否适合 */
	private boolean pageFit;
	
	/** 全屏全黑背景的范围 */
	private RectF bgRect;
	
	public HorShowView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		gestureDetector = new GestureDetector(context,
				new HorGestureListener(this));
		/** 全屏全黑背景的范围 */
		bgRect = new RectF();
	}

	/** 若已缩放，则恢复原始大小并重新加载页面 */
	private void exitZoom() {
		if (zoomed) {
			resetZoom();
			pageListener.reloadPage();
		}
	}

	/**
	 * The visible area in content coordinates spans |transX| to |transX|+viewWidth-2 and |transY|
	 * to |transY|+viewHeight; nothing is requested while it lies inside the last tile or while the
	 * listener is busy.
	 */
	private void updateClip() {

		if (!tileRect.contains(Math.abs(matrixValues[Matrix.MTRANS_X]),
				Math.abs(matrixValues[Matrix.MTRANS_Y]), viewWidth
						+ Math.abs(matrixValues[Matrix.MTRANS_X]) - 2,
				viewHeight + Math.abs(matrixValues[Matrix.MTRANS_Y])) && !pageListener.isBusy()) {
			
			// Wide content gets a clip 100 px wider and 200 px taller than the view, started 50
			// and 100 px before the visible corner. E.g. content 3000 wide, view 1080x1920, transX
			// -2500 gives clipX 2450, which is then pulled back to 3000-1180=1820.
			if (contentWidth > clipWidth + 100) {
				/** 如果内容宽度超过剪切宽度 */
				clipWidth = viewWidth + 100;
				clipHeight = viewHeight + 200;
				
				clipX = (int) (Math.abs(matrixValues[Matrix.MTRANS_X])) - 50;
				clipY = (int) (Math.abs(matrixValues[Matrix.MTRANS_Y])) - 100;
				
			} else {
				
				clipX = (int) (Math.abs(matrixValues[Matrix.MTRANS_X]));
				clipY = (int) (Math.abs(matrixValues[Matrix.MTRANS_Y])) - 50;
				
			}
			
			// Clamps the far edges, then negatives to 0, then the far edges again, so the clip
			// ends at the content edge.
			if (clipX + clipWidth > contentWidth) {
				/** 裁剪的x遍历轴向的属性值 */
				clipX = contentWidth - clipWidth;
				
			}
			
			if (clipY + clipHeight > contentHeight) {
				/** 裁剪的y遍历轴向的属性值 */
				clipY = contentHeight - clipHeight;
				
			}
			
			/** 裁剪的一个新的起始坐标的x轴在0或负数的规范化问题。 */
			if (clipX < 0) {
				/** 若裁剪x轴为负数则置0 */
				clipX = 0;
				
			}
			
			if (clipY < 0) {
				/** 若裁剪y轴为负数则置0 */
				clipY = 0;
				
			}
			
			if (clipX + clipWidth > contentWidth) {
				/** 裁剪后若x轴超出页面，则置收尾在边缘 */
				clipX = contentWidth - clipWidth;
				
			}

			if (clipY + clipHeight > contentHeight) {
				/** 裁剪后若y轴超出页面，则置收尾在边缘 */
				clipY = contentHeight - clipHeight;
				
			}
			
			pageListener.requestRender(clipX, clipY, contentWidth, contentHeight, clipWidth,
					clipHeight, 17);
			
		}
		
	}
	
	@Override
	public final void fitToView() {
		// Scale is view width over page width: a 900-px page in a 1080-px view gives 1.2 and is
		// scaled, while a ratio up to 1.02 leaves the matrix unscaled even though scale keeps that
		// ratio.
		matrix.reset();
		savedMatrix.reset();
		/** 按视图宽度计算缩放比例 */
		scale = (1.0f * viewWidth) / pageWidth;
		if (scale > 1.02) {
			/** 如果缩放数值比1.02大则进行缩放 */
			matrix.postScale(scale, scale);
			matrix.postTranslate(0, 0);
			
		}

		clipWidth = viewWidth;
		clipHeight = viewHeight + 100;
		
	}

	@Override
	public final void setBitmap(Bitmap bitmap) {
		
		// Page size comes from the bitmap itself, and pageFit makes drawPage use the matrix; a
		// null bitmap keeps the old size and matrix.
		this.bitmap = bitmap;
		pageFit = true;
		
		/** 如果图片不为空 */
		if (bitmap != null) {
			pageWidth = bitmap.getWidth();
			pageHeight = bitmap.getHeight();
			fitToView();
			
		}
		
		postInvalidate();
		
	}

	@Override
	public final void loadBitmap(Bitmap bitmap, int contentWidth, int contentHeight) {
		// Here the page size comes from the given content size, and drawPage draws the bitmap
		// centred and unscaled instead.
		pageFit = false;
		this.bitmap = bitmap;
		pageWidth = contentWidth;
		pageHeight = contentHeight;
		postInvalidate();

	}

	@Override
	public final void drawPage(Canvas canvas) {
		if (pageFit) {
			
			canvas.drawBitmap(bitmap, matrix, null);
			
		} else {
			
			bgRect.left = 0;
			bgRect.top = 0;
			bgRect.right = viewWidth;
			bgRect.bottom = viewHeight;
			
			canvas.drawRect(bgRect, paint);
			
			canvas.drawBitmap(bitmap, (viewWidth - bitmap.getWidth()) / 2,
					(viewHeight - bitmap.getHeight()) / 2, paint);
			
		}

	}

	@Override
	public final void setTiles(int[] pixels) {
		
		// tileRect records the content-pixel rectangle these pixels were rendered for, taken from
		// the current clip; null pixels only clear the tile.
		tilePixels = null;
		
		if (pixels != null) {
			/** 如果不为空 */
			tileRect.left = clipX;
			tileRect.top = clipY;
			tileRect.right = clipWidth + clipX;
			tileRect.bottom = clipHeight + clipY;
			tilePixels = pixels;
			drawMode2 = MODE_ZOOM_IN;
			
		}

		postInvalidate();
		
	}
	
	@Override
	public final void resetZoom() {
		tilePixels = null;
		zoomed = false;
		drawMode2 = 0;
		touchMode = TOUCH_NULL;
		
		bounceAnimation = AnimationUtil.createAnimation(maxZoom, maxZoom);
		startAnimation(bounceAnimation);
		bounceAnimation = null;
		
		fitToView();
		
		clearClip();
		
	}
	
	@Override
	public final void drawTiles(Canvas canvas) {
		
		try {
			
			canvas.drawBitmap(bitmap, matrix, null);
			
			if (tilePixels != null) {
				
				// The tile is drawn unscaled after translating by the matrix offset, since it was
				// rendered at zoomed content size; its row stride is clipWidth.
				matrix.getValues(matrixValues);
				
				canvas.translate(matrixValues[Matrix.MTRANS_X],
						matrixValues[Matrix.MTRANS_Y]);
				
				canvas.drawBitmap(tilePixels, 0, clipWidth, tileRect.left,
						tileRect.top, clipWidth, clipHeight, false, null);
				
				// New tiles are requested only while no touch is in progress; any drawing
				// exception is swallowed.
				if (touchMode == TOUCH_NULL)
					updateClip();
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.drawColor(Color.BLACK);
		
		if (bitmap == null) {
			
			return;
			
		} else {
			
			switch (drawMode2) {
			case MODE_ZOOM_IN:
				drawTiles(canvas);
				break;
			default:
				drawPage(canvas);
				
			}
			
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Events the gesture detector consumes skip the pan and pinch handling below.
		if (gestureDetector.onTouchEvent(event))
			return true;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			savedMatrix.set(matrix);

			/** 获取点坐标并设置为开始点 */
			startPoint.set(event.getX(), event.getY());
			matrix.getValues(matrixValues);

			savedTransX = matrixValues[Matrix.MTRANS_X];
			savedTransY = matrixValues[Matrix.MTRANS_Y];

			touchMode = TOUCH_SINGLE;

			return true;

		case MotionEvent.ACTION_POINTER_DOWN:

			// A pinch starts only with fingers over 10 px apart and no render running. With a tile
			// showing, it reverts to whole-page drawing and breaks so the view redraws; other
			// cases return without invalidating.
			startDistance = getSpacing(event);

			if (startDistance > 10f && !pageListener.isBusy()) {

				savedMatrix.set(matrix);

				computeMidPoint(midPoint, event);

				touchMode = TOUCH_MULTIPLE;

				if (tilePixels != null) {

					drawMode2 = 0;

					allowFlip = true;

					break;

				}

			}

			return true;

		case MotionEvent.ACTION_POINTER_UP:

			matrix.getValues(matrixValues);

			// Caps zoom at 5x: a scale of 6 is multiplied by 5/6 about the pinch midpoint.
			if (matrixValues[Matrix.MSCALE_X] > 5.0f
					|| matrixValues[Matrix.MSCALE_Y] > 5.0f) {

				matrix.postScale(5.0f
						/ matrixValues[Matrix.MSCALE_X], 5.0f
						/ matrixValues[Matrix.MSCALE_X], midPoint.x, midPoint.y);

			}

			// Below 1.2 times the fit scale, the page snaps back to fitted and unzoomed.
			if (matrixValues[Matrix.MSCALE_X] < scale * 1.2f
					|| matrixValues[Matrix.MSCALE_Y] < scale * 1.2f) {

				drawMode2 = 0;

				fitToView();

				zoomed = false;

			}

			postInvalidate();

			return true;

		case MotionEvent.ACTION_UP:

			if (zoomed) {

				matrix.getValues(matrixValues);

				// Clamps translation so the scaled page covers the view: a 900-px page at scale 2
				// is 1800 wide, so in a 1080-px view transX is kept within -720..0.
				contentWidth = (int) (pageWidth * matrixValues[Matrix.MSCALE_X]);
				contentHeight = (int) (pageHeight * matrixValues[Matrix.MSCALE_Y]);

				/** 允许微小差异 */
				if (contentWidth + 1 >= viewWidth) {

					if (matrixValues[Matrix.MTRANS_X] > 0)
						matrixValues[Matrix.MTRANS_X] = 0;

					if (matrixValues[Matrix.MTRANS_X] < -contentWidth
							+ viewWidth)
						matrixValues[Matrix.MTRANS_X] = -contentWidth
								+ viewWidth;

					if (matrixValues[Matrix.MTRANS_Y] > 0)
						matrixValues[Matrix.MTRANS_Y] = 0;

					if (matrixValues[Matrix.MTRANS_Y] < -contentHeight
							+ viewHeight)
						matrixValues[Matrix.MTRANS_Y] = -contentHeight
								+ viewHeight;

					matrix.setValues(matrixValues);

				} else {

					// Content narrower than the view, allowing one pixel of slack, ends the zoom
					// and reloads the page.
					fitToView();
					
					pageListener.reloadPage();

					drawMode2 = 0;

					zoomed = false;

				}

				// After a pinch that began over a tile, the tile and clip are discarded; when
				// allowFlip is false, tile drawing is restored.
				if (allowFlip && touchMode == TOUCH_MULTIPLE) {

					tilePixels = null;

					clearClip();

				} else if (!allowFlip)
					drawMode2 = MODE_ZOOM_IN;

				matrix.getValues(matrixValues);

				touchMode = TOUCH_NULL;

				postInvalidate();

				if (tilePixels == null && zoomed)
					updateClip();

			}

			return true;

		case MotionEvent.ACTION_MOVE:

			matrix.getValues(matrixValues);

			if (touchMode == TOUCH_SINGLE) {

				deltaY = event.getY() - startPoint.y;

				if (zoomed) {

					deltaX = event.getX() - startPoint.x;

					// Limits the drag so the translation stays within overscroll of each content
					// edge; e.g. savedTransX -300 allows deltaX up to 300+overscroll.
					if (deltaX > Math.abs(savedTransX) + overscroll)
						deltaX = Math.abs(savedTransX) + overscroll;

					if (deltaX < -(savedTransX - (-contentWidth + viewWidth))
							- overscroll)
						deltaX = -(savedTransX - (-contentWidth + viewWidth))
								- overscroll;

					if (deltaY > Math.abs(savedTransY) + overscroll)
						deltaY = Math.abs(savedTransY) + overscroll;

					if (deltaY < -(savedTransY - (-contentHeight + viewHeight))
							- overscroll)
						deltaY = -(savedTransY - (-contentHeight + viewHeight))
								- overscroll;

				} else {
					
					// An unzoomed page scrolls only vertically, bounded by the page height at the
					// current scale.
					deltaX = 0;

					if (deltaY > Math.abs(savedTransY) + overscroll)
						deltaY = Math.abs(savedTransY) + overscroll;

					if (deltaY < -(savedTransY - (-pageHeight
							* matrixValues[Matrix.MSCALE_X] + viewHeight))
							- overscroll)
						deltaY = -(savedTransY - (-pageHeight
								* matrixValues[Matrix.MSCALE_X] + viewHeight))
								- overscroll;

				}

				matrix.set(savedMatrix);
				matrix.postTranslate(deltaX, deltaY);

			} else if (touchMode == TOUCH_MULTIPLE) {

				if (event.getPointerCount() > 1) {

					float newDistance = getSpacing(event);

					if (newDistance > 10f) {

						float scaleFactor = (newDistance / startDistance);

						// Pinching outward at exactly 5x clears allowFlip, and above 5.1x further
						// moves are ignored until pointer-up clamps the scale.
						if (matrixValues[Matrix.MSCALE_X] == 5.0f
								&& scaleFactor > 1)
							allowFlip = false;

						if (matrixValues[Matrix.MSCALE_X] > 5.1f)
							return true;

						matrix.set(savedMatrix);
						matrix.postScale(scaleFactor, scaleFactor, midPoint.x,
								midPoint.y);

						zoomed = true;

					}
					
				}

			}

			break;

		default:

			return true;

		}

		postInvalidate();

		return true;

	}
	
}
