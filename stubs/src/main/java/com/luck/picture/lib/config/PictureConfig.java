// Stand-in for PictureSelector's com.luck.picture.lib.config.PictureConfig: selection modes and Intent extra names.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_MIME_TYPE = "extra_mime_type";
    public static final String EXTRA_MAX_SELECT_NUM = "extra_max_select_num";
    public static final String EXTRA_SELECTION_MODE = "extra_selection_mode";
    public static final String EXTRA_COMPRESS = "extra_compress";
    public static final String EXTRA_VIDEO_PATH = "video_path";
    /** System property naming the files the stand-in gallery "selects" (separated by File.pathSeparator). */
    public static final String FILES_PROPERTY = "wqzs.picker.files";

    private PictureConfig() { }
}
