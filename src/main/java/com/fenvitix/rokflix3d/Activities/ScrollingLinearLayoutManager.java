/*
 * A LinearLayoutManager whose smooth scrolls take a time based on an estimated pixel distance to
 * the target. smoothScrollToPosition estimates that distance from the number of positions between
 * the first attached child and the target, multiplied by that child's height. SmoothScroller then
 * turns the distance into a total duration: the base per-pixel speed for short jumps, or the
 * duration passed to the constructor for jumps of 10000 px or more. Each step's time is that total
 * scaled by the step's share of the distance.
 */
package com.fenvitix.rokflix3d.Activities;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollingLinearLayoutManager extends LinearLayoutManager {
    private MotionEvent motionEvent;
    private RecyclerView recyclerView;
    /**
     * Stays 0 unless the four-argument constructor is used, so long jumps with the other
     * constructors get a total duration of 0.
     */
    private int mDuration = 0;

    public ScrollingLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int duration) {
        super(context, orientation, reverseLayout);
        mDuration = duration;
        setSmoothScrollbarEnabled(true);
    }

    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    public void scrollToPosition(int i) {
        super.scrollToPosition(i);
    }

    private class SmoothScroller extends LinearSmoothScroller {

        private final float mDdistanceInPixels;
        private final float mDuration;
        private static final int TARGET_SEEK_SCROLL_DISTANCE_PX = 10000;

        SmoothScroller(Context context, int distanceInPixels, int duration) {
            super(context);
            mDdistanceInPixels = distanceInPixels;
            float millisecondsPerInch = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
            // Short jump example: 600 px times the per-pixel speed from calculateSpeedPerPixel. At
            // 10000 px or more, the passed-in duration is used instead.
            mDuration = distanceInPixels < TARGET_SEEK_SCROLL_DISTANCE_PX ? (int) (Math.abs(distanceInPixels) * millisecondsPerInch) : duration;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Return the calculated time in ms
            return (int) (mDuration * (dx / mDdistanceInPixels));
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Uses the layout manager's own direction vector so the scroller follows its
            // orientation and reverse-layout setting.
            return ScrollingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // The first attached child is the reference for both height and position, so at least one
        // child must be attached. Items are treated as all having that child's height.
        View currentPositionItemView = recyclerView.getChildAt(0);
        int heightOfOneItem = currentPositionItemView.getHeight();
        int visbleViewPosition = recyclerView.getChildPosition(currentPositionItemView);

        // Example: first visible position 2, target 5, height 200 px, giving |(2 − 5) × 200| = 600
        // px.
        int distanceInPixels = Math.abs((visbleViewPosition - position) * heightOfOneItem);
        if (distanceInPixels == 0) {
            // When the target is already the first visible item, its Y offset is used as the
            // distance so a partly scrolled item still animates back into place.
            distanceInPixels = (int) Math.abs(currentPositionItemView.getY());
        }

        SmoothScroller smoothScroller = new SmoothScroller(recyclerView.getContext(), distanceInPixels, mDuration);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
