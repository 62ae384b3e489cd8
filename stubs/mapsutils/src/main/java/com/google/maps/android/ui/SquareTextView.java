// Stand-in for android-maps-utils, written for the stand-in Google Maps in stubs/googlemaps (the real
// library needs the real map renderer): clusters items by distance at the current zoom and puts
// their markers on the map.
package com.google.maps.android.ui;

import android.content.Context;
import android.widget.TextView;

/** A TextView measured as a square of its larger side. */
public class SquareTextView extends TextView {
    public SquareTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }
}
