// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureMimeType: media kinds and the type name of a file.
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {
    public static int ofAll() { return 0; }
    public static int ofImage() { return 1; }
    public static int ofVideo() { return 2; }

    /** "image/jpeg"-style type from the file extension, as the gallery would report it. */
    public static String fileToType(String path) {
        String ext = path == null || path.lastIndexOf('.') < 0 ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": case "gif": case "bmp": case "webp": return "image/" + ext;
            case "mp4": case "3gp": case "avi": case "mkv": case "webm": return "video/" + ext;
            default: return "image/" + (ext.isEmpty() ? "jpeg" : ext);
        }
    }

    private PictureMimeType() { }
}
