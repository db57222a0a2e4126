/*
 * Cover-flow Gallery: with static transformations enabled, each child is drawn through a Camera
 * matrix that turns it about its vertical axis and pushes it back in proportion to its distance
 * from the gallery's centre.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面画廊：两侧的封面绕Y轴旋转并后退
 */
public class GalleryFlow extends Gallery {
	private Camera camera = new Camera();
	private int maxRotationAngle = 50;
	private int maxZoom = -120;

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int rotationAngle = 0;
		if (child.getWidth() > 0) {
			// The angle is the offset from centre in child widths times 50, clamped to ±50; e.g. a
			// child half a width left of centre gets 25 degrees, and its depth becomes 100 - 120 +
			// 25 × 1.5 = 17.5.
			rotationAngle = (int) ((float) (center - childCenter) / child.getWidth() * maxRotationAngle);
		}
		if (Math.abs(rotationAngle) > maxRotationAngle) {
			rotationAngle = rotationAngle < 0 ? -maxRotationAngle : maxRotationAngle;
		}
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		this.camera.save();
		Matrix matrix = t.getMatrix();
		this.camera.translate(0.0f, 0.0f, 100.0f + this.maxZoom + Math.abs(rotationAngle) * 1.5f);
		this.camera.rotateY(rotationAngle);
		this.camera.getMatrix(matrix);
		// Translating by minus half the child's size before and plus half after makes the rotation
		// pivot on the child's centre rather than its top-left corner.
		matrix.preTranslate(-child.getWidth() / 2, -child.getHeight() / 2);
		matrix.postTranslate(child.getWidth() / 2, child.getHeight() / 2);
		this.camera.restore();
		return true;
	}
}
