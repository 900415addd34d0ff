/*
 * Lets the drawer take over a gesture from its children only when the finger has moved past the
 * system touch slop and mostly sideways, meaning more than four times as far in x as in y. Taps
 * and smaller moves go to the normal DrawerLayout interception. An IllegalArgumentException thrown
 * by the base class while intercepting or handling touches is caught and reported as false.
 */
package com.welvenix.android.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomDrawerLayout extends DrawerLayout {

    //当前滑动的最后一个X位置
    private float mLastMotionX;
    //当前滑动的最后一个Y位置
    private float mLastMotionY;
    //滑动距离常量
    private int mTouchSlop;

    public CustomDrawerLayout(Context context) {
        this(context, null);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Density-scaled slop, compared in squared form in onInterceptTouchEvent so no square root
        // is needed.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the down event stores the start point, so every later move is measured
                    // from where the finger landed, not from the previous move.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int xDiff = (int) Math.abs(x - mLastMotionX);
                    int yDiff = (int) Math.abs(y - mLastMotionY);

                    //如果滑动距离符合要求
                    boolean beyond = xDiff * xDiff + yDiff * yDiff > mTouchSlop * mTouchSlop;
                    // With a slop of 8, a move of (6, 5) gives 36 + 25 = 61, which is not over 64,
                    // so the event falls through to super.
                    if (beyond) {
                        // Over the slop, (20, 4) intercepts because 20 > 16, while (20, 6) returns
                        // false because 20 is not over 24; neither case asks the base class.
                        if (xDiff > 4 * yDiff) {
                            return true;
                        }
                        return false;
                    }
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }
}
