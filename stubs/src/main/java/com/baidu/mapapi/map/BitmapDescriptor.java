package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): remembers where
 * the icon came from (resource id, view or bitmap) and makes the bitmap only when asked for it.
 */
public final class BitmapDescriptor {
    private final int resourceId;
    private final View view;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, View view, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.view = view;
        this.bitmap = bitmap;
    }

    /** The resource id given to {@link BitmapDescriptorFactory#fromResource(int)}, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** The icon as a bitmap; null when it cannot be made (no context given to SDKInitializer, empty view). */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            if (resourceId != 0 && SDKInitializer.getContext() != null) {
                bitmap = BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resourceId);
            } else if (view != null) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int w = view.getMeasuredWidth();
                int h = view.getMeasuredHeight();
                if (w > 0 && h > 0) {
                    view.layout(0, 0, w, h);
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                }
            }
        }
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null && (resourceId != 0 || view != null)) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
