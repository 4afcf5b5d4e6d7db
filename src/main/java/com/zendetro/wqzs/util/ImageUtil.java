package com.zendetro.wqzs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片读取、缩放、压缩和旋转
 */
public class ImageUtil {

    /** 读取图片文件，失败返回 null */
    public static Bitmap getBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** 读取图片文件并缩放为 width x height */
    public static Bitmap getBitmap(String path, int height, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 按比例缩放到不超过 width x height（保持宽高比），bitmap 为 null 时返回 null */
    public static Bitmap big(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 压缩为不超过 maxSizeKb 的 JPEG：先按体积比例缩小尺寸，再降低质量
     */
    public static ByteArrayOutputStream imageZoom(Bitmap bitmap, double maxSizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double sizeKb = baos.size() / 1024d;
        if (sizeKb > maxSizeKb) {
            double ratio = Math.sqrt(sizeKb / maxSizeKb);
            int w = Math.max(1, (int) (bitmap.getWidth() / ratio));
            int h = Math.max(1, (int) (bitmap.getHeight() / ratio));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            int quality = 90;
            do {
                baos.reset();
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            } while (baos.size() / 1024d > maxSizeKb && quality > 10);
            if (scaled != bitmap) {
                scaled.recycle();
            }
        }
        return baos;
    }

    /** 回收位图 */
    public static void recycleBmp(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** 按 path 图片的 EXIF 方向旋转 bitmap，使其正向显示 */
    public static Bitmap rotaingImageView(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
