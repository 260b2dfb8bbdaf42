/*
 * Draws an open 160-degree arc and spins it one full turn per second while startAnim is running.
 * The angle field is the only state shared between the animator and onDraw.
 */
package com.dalterio.sdkbase.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Describe： 加载动画，一段旋转的笑脸弧线
 */
public class LoadingSmile extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private float mAngle = 0;
	private ValueAnimator mAnimator;

	public LoadingSmile(Context context) {
		super(context);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Stroke width scales with the view: a 100-pixel view gets a 10-pixel stroke and an arc
		// rect from 10 to 90, so the half of the stroke outside the path stays inside the view.
		float stroke = getWidth() / 10f;
		mPaint.setStrokeWidth(stroke);
		mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(mRect, mAngle, 160, false, mPaint);
	}

	/** 开始旋转 */
	public void startAnim() {
		// Cancelling any running animator first keeps two animators from driving the angle at once
		// when startAnim is called twice.
		stopAnim();
		mAnimator = ValueAnimator.ofFloat(0, 360);
		mAnimator.setDuration(1000);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	/** 停止旋转 */
	public void stopAnim() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}
}
