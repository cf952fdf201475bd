/*
 * Single-method callback that receives a bitmap once reading finishes.
 */
package com.sysalin.everday.in;

import android.graphics.Bitmap;

public interface ReadBitMapCallback {

	void ReadBitmapComplete(Bitmap bitmap);

}
