package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView class that always returns true for the isFocused method even
 * though the TextView is not the top level view within the Activity.  It ignores
 * onFocusChanged and onWindowFocusChanged when focus is being lost, effectively
 * allowing the TextView to be scrolled via marquee even though it is a child view
 * of the top view. 
 */
public class ScrollingTextView extends TextView 
{
	public ScrollingTextView(Context context) 
	{
		super(context);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() 
	{
		// Always reporting focus keeps the marquee running while another view holds focus.
		return(true);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) 
	{
		// A loss of focus is dropped so the marquee does not stop. Gaining focus is passed
		// through.
		if (focused)
		{
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean focused) 
	{
		// A loss of window focus is dropped for the same reason.
		if (focused)
		{
			super.onWindowFocusChanged(focused);
		}
	}
}
