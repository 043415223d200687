/*
 * Checks two layout widgets under Robolectric: ColumnGridLayoutManager's span count on tablet and
 * phone screens, and ScrimInsetsFrameLayout painting its insetForeground only over the window
 * inset bands. Each screen is chosen through qualifiers before its activity is built, and the
 * scrim test renders into a real bitmap so pixels can be read.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rules of the layout widgets offered to the app's layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/** Lays out a grid twice as wide as the screen under the given configuration. */
	private static int spanCountOfWideGrid(String qualifiers) {
		// Qualifiers must be set before buildActivity so the activity and ScreenUtils see that
		// screen.
		RuntimeEnvironment.setQualifiers(qualifiers);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
		RecyclerView grid = new RecyclerView(activity);
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
		grid.setLayoutManager(manager);
		// The grid gets twice the screen width; idling the looper runs the layout pass in which
		// the manager settles its span count.
		activity.setContentView(grid, new ViewGroup.LayoutParams(2 * ScreenUtils.getScreenWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT));
		shadowOf(Looper.getMainLooper()).idle();
		return(manager.getSpanCount());
	}

	@Test
	public void tabletsFitColumnsToTheScreenWidthAndPhonesKeepTheGivenCount() {
		// Two columns per screen width: a grid two screens wide gets four columns on a tablet.
		assertEquals(4, spanCountOfWideGrid("sw720dp-w1280dp-h800dp-xlarge-land-mdpi"));
		// The phone keeps the count 2 passed to the constructor even though the grid is wider than
		// the screen.
		assertEquals(2, spanCountOfWideGrid("sw360dp-w360dp-h640dp-normal-port-mdpi"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scrimCoversTheInsetBandsOnly() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScrimInsetsFrameLayout layout = new ScrimInsetsFrameLayout(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.insetForeground, "#ffff0000").build());
		int exactly100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
		layout.measure(exactly100, exactly100);
		layout.layout(0, 0, 100, 100);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		layout.draw(new Canvas(bitmap));
		// With no insets applied yet, nothing is painted.
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 5));

		// Insets: left 10, top 20, right 0, bottom 30.
		layout.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(10, 20, 0, 30)).build());
		layout.draw(new Canvas(bitmap));
		// On the 100x100 view the top band is rows 0 to 19, the bottom band rows 70 to 99 (100 -
		// 30), and the left band columns 0 to 9; a right inset of 0 leaves column 99 clear, and
		// row 20, row 69 and column 10 are the first uncovered pixels.
		assertEquals(Color.RED, bitmap.getPixel(50, 19));
		assertEquals(Color.RED, bitmap.getPixel(50, 70));
		assertEquals(Color.RED, bitmap.getPixel(9, 50));
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 20));
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 69));
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(10, 50));
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(99, 50));
	}
}
