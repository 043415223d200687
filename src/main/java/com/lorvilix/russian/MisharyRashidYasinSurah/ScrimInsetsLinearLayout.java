/*
 * Paints one drawable over the four system-window inset strips of a LinearLayout, after its
 * children are drawn. fitSystemWindows stores the insets and enables drawing only when a scrim
 * exists, and draw then paints top, bottom, left and right strips. The drawable's callback is set
 * only while the view is attached.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout implementation that draws a translucent scrim in the insets area.
 */
public class ScrimInsetsLinearLayout extends LinearLayout {
	private Rect insets;
	private Rect scrimBounds = new Rect();

	private Drawable scrim;
	
	private OnInsetsCallback insetsCallback;
	
	public ScrimInsetsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs, 0);
	}

	public ScrimInsetsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(context, attrs, defStyle);
	}
	
	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		// Reads the FrameLayout variant's styleable, so both layouts share one attribute set;
		// index 0 is the scrim.
		final TypedArray a = context.obtainStyledAttributes(
			attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
		if (a == null)
			return;

		scrim = a.getDrawable(0);
		a.recycle();

		// Drawing stays off until insets arrive through fitSystemWindows.
		setWillNotDraw(true);
	}

	@Override
	public void draw(Canvas canvas) {
		// Children draw first, so the scrim covers them.
		super.draw(canvas);

		int width = getWidth();
		int height = getHeight();
		// Sides run only between the top and bottom insets so corners are not painted twice; e.g.
		// 720x1280 with top 50, bottom 96 gives (0,0,720,50) and (0,1184,720,1280).
		if (insets != null && scrim != null) {
			int saveCount = canvas.save();
			// Offsetting by the scroll position keeps the strips on the visible edges.
			canvas.translate(getScrollX(), getScrollY());

			// Top
			scrimBounds.set(0, 0, width, insets.top);
			scrim.setBounds(scrimBounds);
			scrim.draw(canvas);

			// Bottom
			scrimBounds.set(0, height - insets.bottom, width, height);
			scrim.setBounds(scrimBounds);
			scrim.draw(canvas);

			// Left
			scrimBounds.set(0, insets.top, insets.left, height - insets.bottom);
			scrim.setBounds(scrimBounds);
			scrim.draw(canvas);

			// Right
			scrimBounds.set(width - insets.right, insets.top, width, height - insets.bottom);
			scrim.setBounds(scrimBounds);
			scrim.draw(canvas);

			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		// Copies the insets, enables drawing only with a scrim, then posts a redraw for the next
		// animation frame.
		this.insets = new Rect(insets);
		setWillNotDraw(scrim == null);
		ViewCompat.postInvalidateOnAnimation(this);
		// Super is skipped, so no inset padding is applied here; true reports the insets consumed.
		return true;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Lets an animating scrim invalidate this view; cleared on detach so the drawable drops
		// its reference.
		if (scrim != null)
			scrim.setCallback(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (scrim != null)
			scrim.setCallback(null);
	}
	
	public void setOnInsetsCallback(OnInsetsCallback insetsCallback) {
		this.insetsCallback = insetsCallback;
	}
	
	public static interface OnInsetsCallback {}
}
