/*
 * A looping loading indicator built from a row of small dots, in which one filled dot steps to the
 * next position every STEP milliseconds and wraps back to the first. Ticking needs two conditions
 * at once: start() must have been called, and the window must be visible. updateRunning combines
 * those two flags and either posts mTickRunnable on the view's handler or removes it. onMeasure
 * sizes the view to hold mItemCount dots with centres three radii apart. onDraw draws every page
 * circle and its optional stroke, then draws the filled dot at the current item.
 */
package com.uzmap.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.uzmap.uzmodules.agora.openvcall.ResourcesId;

public class CircleLoading extends View {
	
	/**
	 * Delay in milliseconds between steps, used both for the first post in updateRunning and for
	 * each repost in mTickRunnable.
	 */
	static final long STEP = 700;
	
	static final int DEFAULT_RADIUS = ResourcesId.dipToPix(2);
	
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public CircleLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// In the layout editor this returns early, so mRadius stays 0 and mCentered stays false.
		if (isInEditMode()) {
			return;
		}
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(Color.TRANSPARENT);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(Color.TRANSPARENT);
		mPaintStroke.setStrokeWidth(1);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.WHITE);
		// 0 lays the dots out horizontally and 1 vertically, as onMeasure and onDraw read it.
		mOrientation = 0;
		mCentered = true;
		mRadius = DEFAULT_RADIUS;
		mSnap = false;
	}
	
	public CircleLoading(Context context) {
		this(context, null);
	}
	
	public CircleLoading(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing mVisible makes updateRunning remove the pending tick, so the runnable stops
		// reposting itself once the view leaves the window.
		mVisible = false;
		updateRunning();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Any state other than VISIBLE, whether INVISIBLE or GONE, pauses ticking until the window
		// is visible again.
		mVisible = visibility == View.VISIBLE;
		updateRunning();
	}
	
	public void start() {
		// Ticking begins only when the window is also visible. If it is, updateRunning advances
		// one item at once.
		mStarted = true;
		updateRunning();
	}
	
	public void stop() {
		mStarted = false;
		updateRunning();
	}
	
	public void setItemCount(int item) {
		// This only invalidates, so the length measureLong computed for the old count stays in
		// place until a layout is requested for some other reason.
		mItemCount = item;
		invalidate();
	}
	
	public void setCentered(boolean centered) {
		mCentered = centered;
		invalidate();
	}
	
	public boolean isCentered() {
		return mCentered;
	}
	
	public void setPageColor(int pageColor) {
		mPaintPageFill.setColor(pageColor);
		invalidate();
	}
	
	public int getPageColor() {
		return mPaintPageFill.getColor();
	}
	
	public void setFillColor(int fillColor) {
		mPaintFill.setColor(fillColor);
		invalidate();
	}
	
	public int getFillColor() {
		return mPaintFill.getColor();
	}
	
	public void setOrientation(int orientation) {
		// onMeasure depends on orientation, so a valid value triggers requestLayout. Any value
		// other than 0 or 1 throws.
		switch (orientation) {
			case 0:
			case 1:
				mOrientation = orientation;
				requestLayout();
				break;

			default:
				throw new IllegalArgumentException(
						"Orientation must be either HORIZONTAL or VERTICAL.");
		}
	}
	
	public int getOrientation() {
		return mOrientation;
	}
	
	public void setStrokeColor(int strokeColor) {
		mPaintStroke.setColor(strokeColor);
		invalidate();
	}
	
	public int getStrokeColor() {
		return mPaintStroke.getColor();
	}
	
	public void setStrokeWidth(float strokeWidth) {
		mPaintStroke.setStrokeWidth(strokeWidth);
		invalidate();
	}
	
	public float getStrokeWidth() {
		return mPaintStroke.getStrokeWidth();
	}
	
	public void setRadius(float radius) {
		mRadius = radius;
		invalidate();
	}
	
	public float getRadius() {
		return mRadius;
	}
	
	public void setSnap(boolean snap) {
		mSnap = snap;
		invalidate();
	}
	
	public boolean isSnap() {
		return mSnap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With zero items nothing is drawn, not even the filled dot.
		if (mItemCount == 0) {
			return;
		}
		// If the count shrank below the current item, the item is clamped to the last index and
		// this frame is skipped. setCurrentItem invalidates, so the next frame draws the clamped
		// position.
		if (mCurrentPage >= mItemCount) {
			setCurrentItem(mItemCount - 1);
			return;
		}
		// longPageOffset and spaceBetween are reused. In horizontal mode they first hold the width
		// and the top padding.
		float longPageOffset, longPaddingStart, spaceBetween;
		int longPaddingEnd;
		if (mOrientation == 0) {
			longPageOffset = getWidth();
			longPaddingStart = getPaddingLeft();
			longPaddingEnd = getPaddingRight();
			spaceBetween = getPaddingTop();
		} else {
			longPageOffset = getHeight();
			longPaddingStart = getPaddingTop();
			longPaddingEnd = getPaddingBottom();
			spaceBetween = getPaddingLeft();
		}
		
		// Dot centres sit three radii apart. With a radius of 2 px the centres fall at offsets 0,
		// 6 and 12.
		final float threeRadius = mRadius * 3;
		final float shortOffsetPadding = spaceBetween + mRadius;
		
		spaceBetween = threeRadius;
		float longOffset = longPaddingStart + mRadius;
		
		// The dot group is centred along the long axis. For a width of 100, no padding, 3 items
		// and radius 2: longOffset = 2 + 50 - 9 = 43, which puts the centres at 43, 49 and 55.
		if (mCentered) {
			longOffset += ((longPageOffset - longPaddingStart - longPaddingEnd) / 2.0f)
					- ((mItemCount * spaceBetween) / 2.0f);
		}
		// longPageOffset is reused here as the page-circle radius. It shrinks by half the stroke
		// width so the stroke stays inside mRadius.
		longPageOffset = mRadius;
		if (mPaintStroke.getStrokeWidth() > 0) {
			longPageOffset -= mPaintStroke.getStrokeWidth() / 2.0f;
		}
		// Draw the page circles and their strokes
		float dX, dY;
		for (int i = 0; i < mItemCount; i++) {
			dX = longOffset + (i * spaceBetween);
			dY = shortOffsetPadding;
			if (mOrientation != 0) {
				dY = dX;
				dX = shortOffsetPadding;
			}
			// The page fill is skipped when its colour is fully transparent, which is the default
			// set in the constructor.
			if (mPaintPageFill.getAlpha() > 0) {
				canvas.drawCircle(dX, dY, longPageOffset, mPaintPageFill);
			}
			// The stroke is drawn only when a positive stroke width shrank the page radius above.
			if (longPageOffset != mRadius) {
				canvas.drawCircle(dX, dY, mRadius, mPaintStroke);
			}
		}
		// Draw the filled circle according to the current scroll
		longPageOffset = (mSnap ? mSnapPage : mCurrentPage) * spaceBetween;
		if (!mSnap) {
			longPageOffset += mPageOffset * spaceBetween;
		}
		if (mOrientation == 0) {
			dX = longOffset + longPageOffset;
			dY = shortOffsetPadding;
		} else {
			dY = longOffset + longPageOffset;
			dX = shortOffsetPadding;
		}
		canvas.drawCircle(dX, dY, mRadius, mPaintFill);
	}
	
	public void setCurrentItem(int item) {
		mCurrentPage = item;
		mSnapPage = item;
		invalidate();
	}
	
	/**
	 * Each run advances one item and reposts itself. The mRunning check ends the chain once
	 * updateRunning has stopped ticking.
	 */
	final private Runnable mTickRunnable = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				updateItem();
				postDelayed(mTickRunnable, STEP);
			}
		}
	};
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mOrientation == 0) {
			setMeasuredDimension(measureLong(widthMeasureSpec),
					measureShort(heightMeasureSpec));
		} else {
			setMeasuredDimension(measureShort(widthMeasureSpec),
					measureLong(heightMeasureSpec));
		}
	}

	/**
	 * Determines the size of this view along its orientation
	 *
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The size of the view, honoring constraints from measureSpec
	 */
	private int measureLong(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Calculate the length according the views count
			final int count = mItemCount;
			int padding = mOrientation == 0 ? getPaddingLeft() + getPaddingRight()
					: getPaddingTop() + getPaddingBottom();
			// Worked example for 3 items, radius 2 and no padding: 0 + 12 + 4 + 1 = 17 px.
			result = (int) (padding + (count * 2 * mRadius)
					+ (count - 1) * mRadius + 1);
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	private void updateItem() {
		// Advances and wraps around. With 3 items the sequence is 0, 1, 2, 0.
		int page = (mCurrentPage == mItemCount - 1) ? 0 : (mCurrentPage + 1);
		setCurrentItem(page);
	}

	/**
	 * Determines the size of this view across its orientation
	 *
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The size of the view, honoring constraints from measureSpec
	 */
	private int measureShort(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure across the dots
			int padding = mOrientation == 0 ? getPaddingTop() + getPaddingBottom()
					: getPaddingLeft() + getPaddingRight();
			// One dot's diameter plus padding plus one pixel. A radius of 2 with no padding gives
			// 5 px.
			result = (int) (2 * mRadius + padding + 1);
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	private void updateRunning() {
		boolean running = mVisible && mStarted;
		// Work happens only when the combined state changes, so repeated calls cannot post
		// duplicate ticks. Starting advances one item at once and then schedules the next step.
		if (running != mRunning) {
			if (running) {
				updateItem();
				postDelayed(mTickRunnable, STEP);
			} else {
				removeCallbacks(mTickRunnable);
			}
			this.mRunning = running;
		}
	}

	private boolean mStarted, mRunning, mVisible;
	
	/**
	 * Three dots are drawn unless setItemCount says otherwise.
	 */
	private int mItemCount = 3;
	
	private int mCurrentPage;
	private int mSnapPage;
	private float mPageOffset;
	
	private int mOrientation;
	private boolean mCentered;
	private float mRadius;
	private boolean mSnap;
	
}
