package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the obfuscated support-library name the Scrim layouts call; it hands on to the
 * real {@link ViewCompat}.
 */
public final class r {

	private r() {
	}

	/** Redraws the view on the next animation frame. */
	public static void c(View view) {
		ViewCompat.postInvalidateOnAnimation(view);
	}
}
