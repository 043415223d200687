/*
 * Supplies the shared screen lifecycle for subclasses that answer the abstract questions. onCreate
 * has the subclass build its layout, sets up the action bar from isToolbarEnabled and
 * isParentReachable, and posts the delayed ad load to the decor view. onPostCreate then hands the
 * subclass the theme's primary colour. The up arrow and ParentChecker both rely on
 * getParentClassName, which turns the relative names from getParentClassNamesArray into full class
 * names.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Base activity of the list and episode screens. onCreate lets the subclass set its layout, then
 * sets up the action bar: the up arrow shows when the subclass names a parent screen it can reach.
 * Once the subclass has created its views it gets the toolbar colours, and once the screen is
 * shown it may load its ad.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Decides whether an activity can go up to a parent screen. In the material navigation style
	 * the parent is reached through the toolbar's up arrow, and it exists when the activity names
	 * a parent class other than its own.
	 */
	public static class ParentChecker {

		public ParentChecker() {
		}

		boolean check(Activity activity, String navigationStyle) {
			// All three must hold: for example, "material" with an AndromoActivity that names only
			// itself as parent gives false, because getParentClassName returns null.
			return("material".equals(navigationStyle) && (activity instanceof AndromoActivity)
					&& (((AndromoActivity) activity).getParentClassName() != null));
		}
	}

	/**
	 * Posted when the activity is created, so it runs once the first frame has been laid out.
	 */
	private final Runnable delayedAdLoader = new Runnable() {
		@Override
		public void run() {
			onDelayedAdLoad();
		}
	};

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	/**
	 * Class names of the parent screens, relative to the package.
	 */
	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	/**
	 * Called with the toolbar's background and text colours; -1 means no colour.
	 */
	protected abstract void onToolbarSwatchReady(int backgroundColor, int textColor);

	/**
	 * Sets the subclass's layout. onCreate calls it before anything else looks up a view.
	 */
	protected abstract void setContentView();

	/**
	 * The full name of the first parent class that is not this activity's own, or null.
	 */
	private String getParentClassName() {
		// This activity's own class is skipped, so a list that names it first still finds the next
		// entry; an empty array, or one naming only this class, gives null.
		for (String name : getParentClassNamesArray()) {
			// The package name is put in front, so a name "Foo" becomes getPackageName() + ".Foo".
			String className = getPackageName() + "." + name;
			if (!className.equals(getClass().getName())) {
				return(className);
			}
		}
		return(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first, because the action bar set-up below and the subclass's view
		// lookups come after it.
		setContentView();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (isToolbarEnabled()) {
				actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
			} else {
				// With the toolbar disabled the bar is hidden instead, and isParentReachable is
				// not asked.
				actionBar.hide();
			}
		}
		// Posting to the decor view puts the load after the view's first pass on the main thread;
		// onDelayedAdLoad removes this same runnable, so an early direct call cancels it.
		getWindow().getDecorView().post(this.delayedAdLoader);
	}

	/**
	 * The toolbar colours are handed over once the subclass's onCreate has built its views. The
	 * background is the theme's colorPrimary; the text colour is left to the subclass's theme.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		TypedValue value = new TypedValue();
		// The value is accepted only when the attribute resolves, following references, to one of
		// the colour integer types; a drawable or any other value gives -1.
		boolean isColor = getTheme().resolveAttribute(R.attr.colorPrimary, value, true)
				&& (value.type >= TypedValue.TYPE_FIRST_COLOR_INT) && (value.type <= TypedValue.TYPE_LAST_COLOR_INT);
		onToolbarSwatchReady(isColor ? value.data : -1, -1);
	}

	/**
	 * The up arrow opens the parent screen, reusing it when it is already below this one.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String parentClassName = getParentClassName();
		// Only the home item with a parent is handled here; other items, and home without a
		// parent, go to the default handling.
		if ((item.getItemId() == android.R.id.home) && (parentClassName != null)) {
			Intent intent = new Intent();
			intent.setClassName(this, parentClassName);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// finish also drops this screen, so pressing back in the parent does not return to it.
			finish();
			return(true);
		}
		return(super.onOptionsItemSelected(item));
	}

	/**
	 * Ends a subclass's onCreateOptionsMenu after it has inflated its items with the inflater;
	 * the menu is shown when bDisplay is true.
	 */
	protected boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu, boolean bDisplay) {
		// Both must be true, so bDisplay false hides the menu even when the super call would show
		// it; the inflater is not used here.
		return(super.onCreateOptionsMenu(menu) && bDisplay);
	}

	/**
	 * Runs once the screen is shown. Subclasses load their ad and call super, which drops a load
	 * still waiting, so a direct call is not followed by a second one.
	 */
	public void onDelayedAdLoad() {
		getWindow().getDecorView().removeCallbacks(this.delayedAdLoader);
	}

	protected void setToolbarTitle(int stringRes) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(stringRes);
		}
	}
}
