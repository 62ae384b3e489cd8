// Stand-in for PhotoView 2.3.0 (com.github.chrisbanes.photoview), which no registry serves: the image
// view the photo screen shows a picture in; the app calls only what ImageView offers.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
