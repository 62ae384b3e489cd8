/*
 * Pairs a view with an int id; width and height are read from the view on each call, so they
 * reflect its latest layout rather than its size at construction.
 */
package com.bribevan.custom_views.swipereveallayout;

import android.view.View;

public class SwipeViewEntry {

    private int layoutId;
    private View view;

    public SwipeViewEntry(View view, int layoutId) {
        this.view = view;
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public int getViewHeight() {
        return view.getHeight();
    }

    public View getView() {
        return this.view;
    }

    public int getViewWidth() {
        return view.getWidth();
    }
}
