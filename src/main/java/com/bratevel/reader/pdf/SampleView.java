/*
 * Holds the page bitmap, its drawing matrix and a white paint, plus the page and view sizes that
 * subclasses use to fit and zoom. loadBitmap stores a bitmap with explicit sizes and clears
 * fitted, so VerHideView draws it centred rather than through the matrix.
 */
package com.bratevel.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示页面位图的基础视图.
 */
public class SampleView extends View {

	// 位图数据
	public Bitmap bitmap;
	// 注意 坐标系转变
	public Matrix matrix = new Matrix();
	public Paint paint = new Paint();
	
	public int pageWidth; // 该页实际宽度
	public int pageHeight; // 该页实际高度
	public int viewWidth;
	public int viewHeight;
	
	public int offsetY;
	public boolean fitted;
	
	public float scale;
	
	public SampleView(Context context, AttributeSet attr) {
		
		super(context, attr);
		
		paint.setColor(Color.WHITE);
	}
	
	
	public void setViewSize(int maxWidth, int maxHeight) {
		viewWidth = maxWidth;
		viewHeight = maxHeight;
	}
	
	
	public void loadBitmap(Bitmap newBp, int newWidth, int newHeight) {
		
		fitted = false;
		bitmap = newBp;
		pageWidth = newWidth;
		pageHeight = newHeight;
		postInvalidate();
	}
	
	
	public final Bitmap getBitmap() {
		return bitmap;
	}
}
