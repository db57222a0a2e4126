/*
 * Shows a zoomable portrait page. Touches go first to a GestureDetector with VerGestureListener.
 * After that, one finger drags the zoomed page, clamped to its scaled size, and two fingers pinch
 * about their midpoint, held near 5x. When zoomed and idle, the view asks its PageNavigator for a
 * sharper tile of the scaled page using requestRender mode 12. setTiles stores the pixels with the
 * clip they cover and switches onDraw to drawTiles. resetZoom returns to the fitted page and
 * clears the tile state.
 */
package com.bratevel.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;

/**
 * 竖屏模式下可缩放的页面视图.
 */
public class VerShowView extends VerHideView {

	// the following flags indicate touch movement
	public static final int TOUCH_NULL = 0;
	public static final int TOUCH_SINGLE = 1;
	public static final int TOUCH_MULTIPLE = 2;
	/**
	 * drawTiles requests new tiles only at TOUCH_NULL, which a zoomed release restores.
	 */
	public int touchMode = TOUCH_NULL;

	// 最大缩放
	public float maxZoom = 2;
	// save last state
	public Matrix savedMatrix = new Matrix();
	
	public PointF startPoint = new PointF();
	public PointF midPoint = new PointF();
	public float startDistance = 1f;
	
	public float[] matrixValues = new float[9];
	
	public boolean zoomed = false;
	public int drawMode = 0;
	public static final int MODE_ZOOM_IN = 2;
	/**
	 * Page size times matrix scale, recomputed only on a zoomed ACTION_UP. Drag limits and tile
	 * requests use them.
	 */
	public int contentWidth;
	public int contentHeight;
	public int[] tilePixels = null;
	public RectF tileRect = new RectF();
	public PageNavigator pageListener;
	/**
	 * Region of the scaled page last requested; setTiles copies it into tileRect when pixels
	 * arrive.
	 */
	public int clipX;
	public int clipY;
	public int clipWidth;
	public int clipHeight;
	
	public Animation bounceAnimation;
	
	public final int edgeWidth = 150;
	public final int edgeHeight = 150;
	/**
	 * Cleared when a pinch grows past exactly 5x and set again when a pinch starts over a tile.
	 * ACTION_UP then either drops the tile or keeps zoom-in drawing.
	 */
	public boolean allowFlip = true;
	// 拖动时允许超出边界的像素
	public int overscroll = 0;
	// 结合delta完成拖动功能
	public float deltaX = 0, deltaY = 0;
	// 按下时的平移量
	public float savedTransX;
	public float savedTransY;
	
	public GestureDetector gestureDetector;

	public VerShowView(Context context, AttributeSet attr) {
		
		super(context, attr);
		
		this.gestureDetector = new GestureDetector(context, new VerGestureListener(this));
	}

	/**
	 * Determine the distance between the first two fingers.
	 */
	
	public static float getSpacing(MotionEvent event) {
		
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		
		return (float) Math.sqrt(x * x + y * y);
	}


	/**
	 * Calculate the midpoint between the first two fingers.
	 */
	public static void computeMidPoint(PointF result, MotionEvent event) {
		
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		result.set(x / 2, y / 2);
	}
	
	/**
	 * 双击时切换放大和初始状态.
	 */
	static void toggleZoom(VerShowView view) {
		// Zooming in multiplies the matrix by maxZoom around half the page size, e.g. (300, 450)
		// for 600x900, and sets TOUCH_MULTIPLE so the next zoomed release can drop a tile.
		if (view.zoomed) {
			view.resetZoom();
			view.pageListener.reloadPage();
		} else {
			view.zoomed = true;
			view.matrix.postScale(view.maxZoom, view.maxZoom, view.pageWidth / 2, view.pageHeight / 2);
			view.touchMode = TOUCH_MULTIPLE;
		}
	}
	
	// 更改滚动到边时更新的区域
	private void updateClip() {
		
		// 过滤掉用户正在看的内容，需要放大的区域才去加载
		if (!tileRect.contains(Math.abs(matrixValues[Matrix.MTRANS_X]), Math.abs(matrixValues[Matrix.MTRANS_Y]),
				viewWidth + Math.abs(matrixValues[Matrix.MTRANS_X]), viewHeight + Math.abs(matrixValues[Matrix.MTRANS_Y])) && !pageListener.isBusy()) {
			
			// Reached when the visible window, in scaled-page pixels, is not inside the last tile
			// and no render is pending. After clearClip the tile rectangle is empty, so a request
			// goes out. The clip shrinks to the content when the content is smaller.
			if (contentWidth < clipWidth || contentHeight < clipHeight) {	
				clipWidth = contentWidth;
				clipHeight = contentHeight;
			}
			else {
				clipWidth = viewWidth + 400;
				clipHeight = viewHeight + 100;
			}

			// The 200 and 50 margins are half the extra clip size, which centres the view in the
			// clip before it is clamped into the content. View 480x800, content 1200x1800 and
			// translation (-600, -300) give an 880x900 clip at (400, 250), moved to x 320 because
			// 400+880 exceeds 1200.
			clipX = (int) Math.abs(matrixValues[Matrix.MTRANS_X]) - 200;
			clipY = (int) Math.abs(matrixValues[Matrix.MTRANS_Y]) - 50;
			clipX = clipX < 0 ? 0 : clipX;
			clipY = clipY < 0 ? 0 : clipY;
			
			clipX = clipX + clipWidth > contentWidth ? contentWidth - clipWidth
					: clipX; // >
			clipY = clipY + clipHeight > contentHeight ? contentHeight
					- clipHeight : clipY;
			
			// 获取缩放后的位图
			pageListener.requestRender(clipX, clipY, contentWidth,
					contentHeight, clipWidth, clipHeight, 12);
		}
	}
	
	@Override
	public final void setViewSize(int maxWidth, int maxHeight) {
		viewWidth = maxWidth;
		viewHeight = maxHeight;

		// 加载比屏幕更大的区域
		clipWidth = viewWidth + 400;
		clipHeight = viewHeight + 100;
	}
	
	public void setBitmap(Bitmap newBp) {
		
		// fitted is set even for null; a null bitmap keeps the old sizes.
		bitmap = newBp;
		fitted = true;
		if (newBp != null) {
			pageWidth = newBp.getWidth();
			pageHeight = newBp.getHeight();
			fitToView();
		}
		
		postInvalidate();
	}
	
	
	public final void setPageListener(PageNavigator pageListener) {
		this.pageListener = pageListener;
	}
	
	public void setTiles(int[] pixels) {
		
		// Null pixels only clear the tile and leave drawMode as it is. Non-null pixels are bound
		// to the current clip, so they must answer the last updateClip request.
		tilePixels = null;
		
		if (pixels != null) {
			
			tileRect.left = clipX;
			tileRect.top = clipY;
			tileRect.right = clipWidth + clipX;
			tileRect.bottom = clipHeight + clipY;

			tilePixels = pixels;
			
			drawMode = MODE_ZOOM_IN;
		}
		
		postInvalidate();
	}
	
	/**
	 * 恢复初始状态.
	 */
	public void resetZoom() {
		
		// clearClip at the end empties tileRect, so the next zoom requests a fresh tile.
		tilePixels = null;
		zoomed = false;
		drawMode = 0;
		touchMode = TOUCH_NULL;
		bounceAnimation = AnimationUtil.createScaleAnimation(maxZoom, maxZoom);
		startAnimation(bounceAnimation);
		bounceAnimation = null;
		fitToView();
		clearClip();
	}
	

	public void drawTiles(Canvas canvas) {
		
		try {
			canvas.drawBitmap(bitmap, matrix, null); // 正常大小绘制
			if (tilePixels != null) { // 按比例和显示区域绘制
				matrix.getValues(matrixValues);
				// 平移到页面当前偏移
				canvas.translate(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]);
				// The canvas moves by the matrix translation so the tile lines up with the zoomed
				// bitmap; clipWidth is the row stride of tilePixels.
				canvas.drawBitmap(tilePixels, 0, clipWidth, tileRect.left,
						tileRect.top, clipWidth, clipHeight, false, null);
				
				if (touchMode == TOUCH_NULL) { // 没操作时滚动到边刷新
					updateClip();
				}
			}
		} catch (Exception e) {
		}
	}

	public final void clearClip() {

		clipX = clipY = 0;
		tileRect.left = tileRect.top = tileRect.right = tileRect.bottom = 0;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		if (bitmap != null) {
			switch(drawMode) {
			 case MODE_ZOOM_IN:
				 drawTiles(canvas);
				 break;
			 default:
				 drawPage(canvas);
				 break;
			}
		}
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {

    	if (gestureDetector.onTouchEvent(event))
            return true;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN:
        	
        	// Moves are applied to this saved state each time rather than accumulated.
        	savedMatrix.set(matrix);
        	startPoint.set(event.getX(), event.getY());
        	
        	//get matrix
			matrix.getValues(matrixValues);
			//save the value
			savedTransX = matrixValues[Matrix.MTRANS_X];
			savedTransY = matrixValues[Matrix.MTRANS_Y];
        	
        	touchMode = TOUCH_SINGLE;
        	return true;
        	
        case MotionEvent.ACTION_POINTER_DOWN:
	    	startDistance = getSpacing(event);
	        // A pinch with fingers closer than 10 pixels, or one that starts while a render is
	        // pending, is ignored. Over a tile, drawing falls back to drawPage, and the case
	        // breaks to the final postInvalidate.
	        if (startDistance > 10f && !pageListener.isBusy()) {
	        	 
	        	savedMatrix.set(matrix);
	        	
	        	computeMidPoint(midPoint, event); // 获取两指的中点坐标
	        	touchMode = TOUCH_MULTIPLE;
	        	
	        	if (tilePixels != null) {
	        		drawMode = 0;
	        		allowFlip = true;
	        		break;
	        	}
	        }
	        return true;
	        
        case MotionEvent.ACTION_UP:
        	
        	if (zoomed) {
            	//get matrix
    			matrix.getValues(matrixValues);
    			
    			// When the page is taller than the view, the translation is clamped into [view -
    			// content, 0] per axis; content 1200 wide in a 480 view keeps transX in [-720, 0].
    			// Otherwise the page is refitted.
    			contentWidth = (int) (pageWidth * matrixValues[Matrix.MSCALE_X]);
    			contentHeight = (int) (pageHeight * matrixValues[Matrix.MSCALE_Y]);
            	if (contentHeight > viewHeight) { // exist offset
            		// offset of left closed
            		if (matrixValues[Matrix.MTRANS_X] > 0) {
            			matrixValues[Matrix.MTRANS_X] = 0;
            		}
            		// offset of right closed
            		if (matrixValues[Matrix.MTRANS_X] < -contentWidth + viewWidth) {
            			matrixValues[Matrix.MTRANS_X] = -contentWidth + viewWidth;
            		}
            		// offset of top closed
            		if (matrixValues[Matrix.MTRANS_Y] > 0) {
            			matrixValues[Matrix.MTRANS_Y] = 0;
            		}
            		// offset of bottom closed
            		if (matrixValues[Matrix.MTRANS_Y] < -contentHeight + viewHeight) {
            			matrixValues[Matrix.MTRANS_Y] = -contentHeight + viewHeight;
            		}
            		
            		matrix.setValues(matrixValues);
            	}
            	else { // 恢复初始位置
            		fitToView();
            		pageListener.reloadPage();
            		
            		drawMode = 0;
            		zoomed = false;
            	}
            	
            	if (allowFlip && touchMode == TOUCH_MULTIPLE) {
            		tilePixels = null;
            		clearClip();
            	}
            	else if(!allowFlip) {
            		drawMode = MODE_ZOOM_IN;
            	}
            	
            	// Read again after setValues or fitToView, since updateClip uses matrixValues.
            	matrix.getValues(matrixValues);

            	touchMode = TOUCH_NULL;
            	postInvalidate();
            	
                if (tilePixels == null && (zoomed)) {
                	
                	// 初始位置松手
                	updateClip();
                }
        	}
        	return true;

        case MotionEvent.ACTION_MOVE:
        	
			matrix.getValues(matrixValues);
			
        	if (touchMode == TOUCH_SINGLE) { // 只允许拖动到的界限
        		if (zoomed) { // 放大后界线
	        		// For a non-positive saved translation, the new one stays within [viewWidth -
	        		// contentWidth - overscroll, overscroll]. With savedTransX -300 and content
	        		// 1200 in a 480 view, deltaX runs from -420 to 300.
	        		deltaX = event.getX() - startPoint.x;
	        		deltaY = event.getY() - startPoint.y;
	        		
	        		// 右下角,左右边界
	        		if (deltaX > Math.abs(savedTransX) + overscroll) {
	        			deltaX = Math.abs(savedTransX) + overscroll;
	        		} 
	        		// 总体拖动,上边界
	        		if (deltaY > Math.abs(savedTransY) + overscroll) {
	        			deltaY = Math.abs(savedTransY) + overscroll;
	        		}
	        		// 左上角左右边界
	        		if (deltaX < -(savedTransX - (-contentWidth + viewWidth)) - overscroll) {
	        			deltaX = -(savedTransX - (-contentWidth + viewWidth))- overscroll;
	        		}
	        		// 总体拖动,下边界
	        		if (deltaY < -(savedTransY - (-contentHeight + viewHeight)) - overscroll) {
	        			deltaY = -(savedTransY - (-contentHeight + viewHeight))- overscroll;
	        		}
	        		
	        		
	        		matrix.set(savedMatrix);
	        		matrix.postTranslate(deltaX, deltaY);
        		}
        	}	
        	else if (touchMode == TOUCH_MULTIPLE && event.getPointerCount() > 1) {

                float newDist = getSpacing(event);
                if (newDist > 10f) {
                	
                	// Fingers 200 apart at the start and 300 now give 1.5, applied to the saved
                	// matrix around the midpoint.
                	float tScale = newDist / startDistance;
                	
                	if (matrixValues[Matrix.MSCALE_X] == 5.0f && tScale > 1.0f) {
                		allowFlip = false;
                	}
                	
                	// 超过最大缩放时停止再放大
                	if (matrixValues[Matrix.MSCALE_X] > 5.1f) {
                		return true;
                	}
                	
                	matrix.set(savedMatrix);
                	matrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                	
            		zoomed = true;
                }
        	}
        	break;
        	
        // 抬起一指时限制缩放范围
        case MotionEvent.ACTION_POINTER_UP:
            
        	matrix.getValues(matrixValues);
        	// Scale X 6 gets factor 5/6, ending at 5. If either scale read before that is under
        	// 1.2 times the fit scale (0.96 for 0.8), the page is refitted.
        	if (matrixValues[Matrix.MSCALE_X] > 5f || matrixValues[Matrix.MSCALE_Y] > 5f) { // 最大5倍
                matrix.postScale(5f/ matrixValues[Matrix.MSCALE_X], 5f/ matrixValues[Matrix.MSCALE_X], midPoint.x, midPoint.y);
            }
        	
        	// 缩放到一定程度关闭图片显示
        	if (matrixValues[Matrix.MSCALE_X] < scale * 1.2f || matrixValues[Matrix.MSCALE_Y] < scale * 1.2f) {
        		drawMode = 0;
        		fitToView();
            	zoomed = false;
        	}
        	
            postInvalidate();
       	    return true;
       	    
        default:
        	return true;
        }

    	// Reached only from ACTION_MOVE and from a pinch starting over a tile.
    	postInvalidate();
    	
        return true;
    }
}
