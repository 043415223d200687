/*
 * Robolectric test that builds and shows the launcher activity and checks that its RecyclerView
 * adapter has one item per entry of the track-title array. It also checks that every title appears
 * in some laid-out row. It then draws the window's decor view into a bitmap and writes it out as a
 * PNG, with native graphics mode selected so the drawing produces real pixels.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the launcher activity as the device would, checks its list and saves a picture of the
 * screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherShowsOneRowPerTrackAndSavesScreen() throws Exception {
		Podcast_1620395492_326d16f8e4 activity = Robolectric.buildActivity(Podcast_1620395492_326d16f8e4.class).setup().visible().get();
		String[] titles = activity.getResources().getStringArray(R.array.Podcast_1620395492_326d16f8e4_track_titles);

		RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
		assertEquals(titles.length, recycler.getAdapter().getItemCount());
		StringBuilder shown = new StringBuilder();
		// Only rows laid out as children are searched, so every title must fit on screen at once
		// for the asserts below to pass.
		for (int i = 0; i < recycler.getChildCount(); i++) {
			collectText(recycler.getChildAt(i), shown);
		}
		for (String title : titles) {
			assertTrue(shown + " lacks " + title, shown.indexOf(title) >= 0);
		}

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The target directory must already exist, because FileOutputStream does not create parent
		// directories.
		try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Walks the view tree depth first, appending each TextView's text on its own line; views that
	 * are neither a TextView nor a ViewGroup add nothing.
	 */
	private static void collectText(View view, StringBuilder into) {
		if (view instanceof TextView) {
			into.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}
}
