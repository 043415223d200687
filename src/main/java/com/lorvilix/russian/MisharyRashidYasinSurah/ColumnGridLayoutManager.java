package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that adapts the number of columns to the width
 * of its RecyclerView on tablets.
 *
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /** Weak reference to the RecyclerView this layout manager is attached to.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    /** Current span count.
     */
    protected int spanCount;

    /** Initialise a new instance of Column Grid Layout Manager.
     */
    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /** Calculates the number of columns there should be in the specified RecyclerView.
     */
    protected final int computeSpanCount(int spanCount) {
        // Retrieve the RecyclerView instance bound to this layout manager
        RecyclerView recyclerView = recyclerViewRef.get();
        // When detached, the span count given is kept unchanged.
        if (recyclerView == null)
            return spanCount;

        // If the recyclerview has no width yet, then wait until it does
        if (recyclerView.getWidth() == 0) {
            // Before the first layout the width is 0. The listener runs this again once the view
            // is measured.
            ViewTreeObserver observer = recyclerView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
            return spanCount;
        }

        // Determine if we are on a tablet or a phone
        Context context = recyclerView.getContext();
        if (ScreenUtils.isTablet(context)) {
            // Calculate a new span count depending on the optimal column width from the screen width

            // Calculate the minimum difference in width
            int optimalColumnWidth = ScreenUtils.getScreenWidth(context) / spanCount;
            int gridWidth = recyclerView.getWidth();
            int bestSpanCount = spanCount;
            int bestDiff = Integer.MAX_VALUE;
            int minDiffDiff = Integer.MAX_VALUE;
            // Tries spanCount up to spanCount+8. The result is never fewer columns than given.
            for(int i = 0; i < 9; i++) {
                int newWidth = gridWidth / (spanCount + i);
                int widthDiff = Math.abs(newWidth - optimalColumnWidth);

                if (widthDiff < bestDiff) {
                    bestDiff = widthDiff;
                    bestSpanCount = spanCount + i;
                }
                else {
                    // Stops as soon as the difference grows again, so the first local minimum
                    // wins.
                    if (widthDiff > minDiffDiff)
                        return bestSpanCount;
                }
                minDiffDiff = widthDiff;
            }

            return bestSpanCount;
        }
        else {
            // Keep the given span count on phones
            recyclerView.getWidth();

            return spanCount;
        }
    }

    /** Method called by the framework when the view in which the layoutmanager is used gets displayed
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // Held weakly, so this manager does not keep the view alive. The span count is recomputed
        // on each attach.
        super.onAttachedToWindow(view);
        // Save a reference to the recyclerview
        recyclerViewRef = new WeakReference<RecyclerView>(view);

        // Adjust the spancount
        setSpanCount(computeSpanCount(spanCount));
    }

    /** Method called by the framework when the view in which the layoutmanager is used gets removed
     */
    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    /** Register the new span count.
     */
    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Kept as the starting point for the next computeSpanCount. The optimal width is then the
        // screen width divided by the last result.
        this.spanCount = spanCount;
    }

    /** Inner class implements the listener for retrieving the RecyclerView width
     */
    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /** RecyclerView to be measured and for which the span count will be modified.*/
        private RecyclerView recyclerView;

        /**
         * Instantiate a new instance of ColumnGridLayoutManager.SpanCountLayoutListener,
         */
        public SpanCountLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        @SuppressWarnings("deprecation")
        public final void onGlobalLayout() {
            // Remove ourself
            RecyclerView view = this.recyclerView;
            // removeOnGlobalLayoutListener exists only from API 16; older versions need the
            // deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Re-set the spancount with an updated recyclerview width
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // The listener is removed first, so the relayout from setSpanCount does not run it
            // again. If the width is still 0, a new listener is registered.
            gridLayoutManager.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
