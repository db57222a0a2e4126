/*
 * Shows one bitmap through a transformation matrix and lets the user pan it with one finger and
 * pinch-zoom it with two. fitToScreen builds the base matrix from the bitmap size and the screen
 * size stored by setScreenSize, so setScreenSize has to be called before setBitmap. Each gesture
 * starts from savedMatrix, a copy taken at the first touch, and ACTION_MOVE rebuilds imageMatrix
 * from that copy. When a finger lifts, the image is clamped or centred and animated back after a
 * drag, or refitted if it has been shrunk below minScale.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MyImageView extends View
{
	private Bitmap bitmap;
	private Matrix imageMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * Displayed bitmap size, recomputed only when a finger lifts, so a drag uses the size from the
	 * previous release.
	 */
	private float scaledWidth;
	private float scaledHeight;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float[] matrixValues = new float[9];
	private float startSpacing = 1f;
	public final int defaultWidth = 150;
	public final int defaultHeight = 150;
	private int imageWidth;
	private int imageHeight;
	private int screenWidth;
	private int screenHeight;
	private Animation currentAnimation;
    /**
     * Set by a pinch and cleared by fitToScreen; one-finger dragging does nothing until it is
     * true.
     */
    private boolean zoomed = false;
	public GestureDetector gestureDetector;
	View attachedView;
	/**
	 * Smallest scale allowed, which is the scale fitToScreen chose for the current bitmap and
	 * screen.
	 */
	float minScale = 1.0f;
	private TouchMode touchMode = TouchMode.NONE;
	

	public MyImageView(Context context,AttributeSet attrs) {
		super(context,attrs);
		gestureDetector = new GestureDetector(context,new GestureListener(this));

	}
	
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt((x * x) + (y * y));
	}
	
	/**
	 * Keeps the bitmap at its real size and centred when it fits on the screen. Otherwise it
	 * scales the bitmap down by the side that overflows more and centres along the other side. The
	 * cross-multiplied test compares each overflow against its screen side without dividing. For a
	 * 480x800 screen and a 960x1000 image, 480*800 > 200*480, so minScale is 480/960 = 0.5 and the
	 * 500-pixel-high result sits (800 - 500)/2 = 150 from the top.
	 */
	private void fitToScreen() {
		imageMatrix.reset();
		zoomed = false;
		int fitWidth = 0;
		int fitHeight = 0;
		if (imageWidth <= screenWidth && imageHeight <= screenHeight) {
			fitWidth = (screenWidth - imageWidth)/2;
			fitHeight = (screenHeight - imageHeight)/2;
			minScale = 1.0f;
		}else{
			int changeWidth = imageWidth - screenWidth;
			int changeHeight = imageHeight - screenHeight;
			if (changeWidth * screenHeight > changeHeight * screenWidth) {
				minScale = screenWidth * 1.0f/imageWidth;
				fitHeight = (screenHeight-(int)(imageHeight*minScale))/2;	
			}else{
				minScale = screenHeight * 1.0f/imageHeight;
				fitWidth = (screenWidth-(int)(imageWidth*minScale))/2;
			}
		}
		imageMatrix.postScale(minScale, minScale);
		imageMatrix.postTranslate(fitWidth, fitHeight);
	}
	
	public final void setBitmap(Bitmap map){
		if (map!=null) {
			bitmap = map;
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
			fitToScreen();
			postInvalidate();
		}
	}
	
	public final void setScreenSize(Display display){
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}
	
	public final void setAttachedView(View view){
		attachedView = view;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap!=null) {
			canvas.drawBitmap(bitmap, imageMatrix, null);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int transX = 0,transY = 0;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			startSpacing = spacing(event);
			// Below 10 pixels the fingers are too close to give a usable base for the spacing
			// ratio taken during ACTION_MOVE, so zoom mode is not entered.
			if (startSpacing>10f) {
				savedMatrix.set(imageMatrix);
				midPoint.set((event.getX(0)+event.getX(1))/2,(event.getY(0)+event.getY(1))/2);
				touchMode = TouchMode.ZOOM;
			}
			return true;
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = TouchMode.DRAG;
			return true;
		case MotionEvent.ACTION_MOVE:
			imageMatrix.getValues(matrixValues);
			if (touchMode == TouchMode.DRAG&&zoomed) {
				float moveX = 0;
				float moveY = 0;
				// Movement along an axis is allowed only if the image was wider or taller than the
				// screen at the last release.
				if (scaledWidth > screenWidth) {
					moveX = event.getX() - startPoint.x;
				}
				if (scaledHeight > screenHeight) {
					moveY = event.getY() - startPoint.y;
				}
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate(moveX, moveY);
			}else if (touchMode == TouchMode.ZOOM)
			if (event.getPointerCount()>1) {
				float newSpace = spacing(event);
				if (newSpace > 10f) {
					// The scale is relative to the spacing when the second finger touched down and
					// is applied to the saved matrix, so it does not compound across move events.
					// The pivot is the screen centre.
					float scale = newSpace/startSpacing;
					imageMatrix.set(savedMatrix);
					imageMatrix.postScale(scale, scale, screenWidth/2,screenHeight/2);
					zoomed = true;
				}
				
			}break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			imageMatrix.getValues(matrixValues);
			scaledWidth = imageWidth * matrixValues[Matrix.MSCALE_X];
			scaledHeight = imageHeight * matrixValues[Matrix.MSCALE_Y];
			if (matrixValues[Matrix.MSCALE_X]>=minScale) {
				// keep the image inside the screen, or centre it when it is smaller
				if (scaledWidth > screenWidth) {
					if (matrixValues[Matrix.MTRANS_X]>0) {
						transX = (int) matrixValues[Matrix.MTRANS_X];
						matrixValues[Matrix.MTRANS_X] = 0;
					}
					
					// The translation is clamped to between screenWidth - scaledWidth and 0, and
					// transX keeps the signed distance the image is moved back. With scaledWidth
					// 960, a 480-pixel screen and a translation of -600, the limit is -480 and
					// transX is 480 - 600 = -120.
					if (matrixValues[Matrix.MTRANS_X]<-scaledWidth+screenWidth) {
						transX = (int) (Math.abs(-scaledWidth+screenWidth) - Math.abs(matrixValues[Matrix.MTRANS_X]));
						matrixValues[Matrix.MTRANS_X] = -scaledWidth + screenWidth;
					}
					
				}else if (touchMode == TouchMode.ZOOM){
					float transX1 = screenWidth - scaledWidth;
					matrixValues[Matrix.MTRANS_X] = transX1/2;
					transX = (int) matrixValues[Matrix.MTRANS_X];
				}
				if (scaledHeight > screenHeight) {
					if (matrixValues[Matrix.MTRANS_Y]>0) {
						transY = (int) matrixValues[Matrix.MTRANS_Y];
						matrixValues[Matrix.MTRANS_Y] = 0;
					}
					if (matrixValues[Matrix.MTRANS_Y]<-scaledHeight+screenHeight) {
						transY = (int)(Math.abs(-scaledHeight+screenHeight) - Math.abs(matrixValues[Matrix.MTRANS_Y]));
						matrixValues[Matrix.MTRANS_Y] = -scaledHeight + screenHeight;	
					}
				}else if(touchMode == TouchMode.ZOOM){
					float transY1 = screenHeight - scaledHeight;
					matrixValues[Matrix.MTRANS_Y] = transY1/2;
					transY = (int) matrixValues[Matrix.MTRANS_Y];
				}
				imageMatrix.setValues(matrixValues);
				// animate the snap back after a drag
				if (touchMode == TouchMode.DRAG&&(transX!=0||transY!=0)) {
					// The matrix already holds the clamped position, so the animation starts the
					// view offset by the distance removed and slides it to rest over 500 ms.
					TranslateAnimation animation = new TranslateAnimation(transX, 0, transY, 0);
					animation.setDuration(500);
					currentAnimation = animation;
					startAnimation(currentAnimation);
				}
			}else if (matrixValues[Matrix.MSCALE_X]<minScale) {
				// Shrunk below the fit scale, the image goes back to the fitted layout, which also
				// clears zoomed.
				fitToScreen();
			}
			touchMode = TouchMode.NONE;
			currentAnimation = null;
			break;
		// Any other action returns without a redraw.
		default:
			return true;
		}
		postInvalidate();
		return true;
	}
	
}
