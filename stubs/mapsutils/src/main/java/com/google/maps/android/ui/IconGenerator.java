// Stand-in for android-maps-utils, written for the stand-in Google Maps in stubs/googlemaps (the real
// library needs the real map renderer): clusters items by distance at the current zoom and puts
// their markers on the map.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Draws a marker icon: a content view (by default a text view) over a background. The text of
 * makeIcon(text) goes to the content's text view with id "amu_text", or to the content itself when
 * that is a TextView.
 */
public class IconGenerator {
    private final Context context;
    private final FrameLayout container;
    private View contentView;
    private TextView textView;

    public IconGenerator(Context context) {
        this.context = context;
        this.container = new FrameLayout(context);
        TextView text = new TextView(context);
        setContentView(text);
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        container.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.contentView = contentView;
        int textId = context.getResources().getIdentifier("amu_text", "id", context.getPackageName());
        View found = textId != 0 ? contentView.findViewById(textId) : null;
        if (found instanceof TextView) textView = (TextView) found;
        else textView = contentView instanceof TextView ? (TextView) contentView : null;
    }

    public void setBackground(Drawable background) {
        container.setBackground(background);
    }

    public void setTextAppearance(int resid) {
        if (textView != null) textView.setTextAppearance(resid);
    }

    public Bitmap makeIcon(CharSequence text) {
        if (textView != null) textView.setText(text);
        return makeIcon();
    }

    private Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
