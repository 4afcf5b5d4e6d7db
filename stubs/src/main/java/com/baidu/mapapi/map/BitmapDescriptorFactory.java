package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

/** Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not served by any registry). */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return view == null ? null : new BitmapDescriptor(0, view, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(0, null, bitmap);
    }
}
