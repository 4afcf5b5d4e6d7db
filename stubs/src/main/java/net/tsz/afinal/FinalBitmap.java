// Stand-in for afinal's net.tsz.afinal.FinalBitmap: display loads through Glide 3.7.0; a memory cache keeps what was shown.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public class FinalBitmap {
    private static FinalBitmap instance;
    /** ImageView -> the uri being loaded into it. */
    private static final Map<ImageView, Object> loading = new WeakHashMap<>();

    private final Context context;
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) { return value.getByteCount(); }
    };

    private FinalBitmap(Context context) { this.context = context.getApplicationContext(); }

    public static synchronized FinalBitmap create(Context context) {
        if (instance == null) instance = new FinalBitmap(context);
        return instance;
    }

    /** As afinal: false only while the same data is already being loaded into this view. */
    public static boolean checkImageTask(Object data, ImageView imageView) {
        synchronized (loading) {
            Object current = loading.get(imageView);
            return current == null || !current.equals(data);
        }
    }

    /** A copy of the bitmap last shown for uri, or null. */
    public Bitmap getBitmapFromCache(String uri) { return uri == null ? null : memory.get(uri); }

    public void display(final ImageView imageView, final String uri) {
        synchronized (loading) { loading.put(imageView, uri); }
        Glide.with(context).load(uri).asBitmap().into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                super.onResourceReady(resource, animation);
                // Glide may reuse its bitmap once the view lets go of it, so the cache keeps a copy.
                Bitmap copy = resource.copy(resource.getConfig() != null ? resource.getConfig() : Bitmap.Config.ARGB_8888, false);
                if (copy != null && uri != null) memory.put(uri, copy);
                done();
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                done();
            }

            private void done() {
                synchronized (loading) { if (Objects.equals(uri, loading.get(imageView))) loading.remove(imageView); }
            }
        });
    }
}
