/*
 * Delivers a loaded bitmap along with its target ImageView and source URL.
 */
package com.sysalin.everday.in;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageCallback {
    void imageLoaded(Bitmap imageDrawable, ImageView imageView,
                     String imageUrl);
}
