/*
 * View that draws a horizontal progress bar: a translucent gray rounded track and an orange
 * rounded fill whose length follows currentCount / maxCount. onMeasure stores the size in mWidth
 * and mHeight, and onDraw uses those values for both shapes. setCurrentCount clamps the value and
 * calls invalidate to redraw.
 */
package com.meldelix.basic.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class UpdateProgressView extends View {
	/**
	 * 进度条的最大值
	 */
	private float maxCount;
	/**
	 * 进度条的当前大小
	 */
	private float currentCount;
	/**
	 * 实心画笔
	 */
	private Paint mPaint;

	/**
	 * Set in onMeasure and read by onDraw for both rectangles.
	 */
	private int mWidth;

	private int mHeight;
	public UpdateProgressView(Context context) {
		super(context);
	}
	
	public UpdateProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpdateProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		// A new Paint is made on each draw; setAlpha must follow setColor, because setColor
		// replaces the alpha as well, making the gray track 80 of 255 opaque.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		//画背景
		mPaint.setColor(Color.GRAY);
		mPaint.setAlpha(80);
		// A radius of half the height gives fully rounded ends; the track is inset 20 px from each
		// side.
		int radius = mHeight / 2;
		RectF oval = new RectF( 20, 0, 
				mWidth - 20, mHeight);
		canvas.drawRoundRect(oval, 
				radius, 
				radius, 
				mPaint);
		
		// 画进度条
		float currentPercent =  (currentCount / maxCount);
		// Right edge scales from the left edge at 23: width 400 at 0% gives 23, at 50% 200; at 100%
		// gives 377, 3 px inside the track's edge at 380.
		RectF currentOval = new RectF(23, 3,
				23 + ( (mWidth - 46 ) * currentPercent), mHeight - 3);
		// Setting the color again also resets the alpha, so the fill is drawn opaque over the
		// translucent track.
		mPaint.setColor(Color.parseColor("#FF8000"));
		
		canvas.drawRoundRect(currentOval, 
				radius, 
				radius, 
				mPaint);
		
		
		
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// An UNSPECIFIED width gives 0, so the bar needs a bounded width from its parent.
		if (modeWidth == MeasureSpec.EXACTLY
				|| modeWidth == MeasureSpec.AT_MOST) {
			mWidth = sizeWidth;
		} else {
			mWidth = 0;
		}
		
		// Only an EXACTLY height is taken as given; otherwise the bar is 15 dp tall.
		if (modeHeight == MeasureSpec.AT_MOST
				|| modeHeight == MeasureSpec.UNSPECIFIED) {
			mHeight = dipToPx(15);
		} else {
			mHeight = sizeHeight;
		}
		
		setMeasuredDimension(mWidth, mHeight);
	}
	
	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 */
	private int dipToPx(int dipValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 + 0.5 = 23, and negative
		// values subtract 0.5 so they round away from zero.
		return (int)( dipValue * scale + (dipValue >= 0 ? 0.5f : -0.5f) );
	}
	/**
	 * 设置最大数量
	 */
	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
	}
	/**
	 * 设置当前数量
	 */
	public void setCurrentCount(float currentCount) {
		// Clamps to maxCount so the fill never passes 100%; set the maximum first, because raising
		// it later does not restore a value that was clipped.
		if (currentCount < maxCount) {
			this.currentCount = currentCount;
		}else {
			this.currentCount = maxCount;
		}
		invalidate();
	}
	/**
	 * 获取最大数量
	 */
	public float getMaxCount() {
		return maxCount;
	}
	/**
	 * 获取当前数量
	 */
	public float getCurrentCount() {
		return currentCount;
	}
	
}
