// Stand-in for PictureSelector's com.luck.picture.lib.PictureSelectionModel: the option chain; forResult starts PictureSelectorActivity.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final int mimeType;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean compress;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    // Display-only options of the real gallery: accepted, nothing to show here.
    public PictureSelectionModel theme(int themeStyleId) { return this; }
    public PictureSelectionModel imageSpanCount(int count) { return this; }
    public PictureSelectionModel isCamera(boolean enable) { return this; }
    public PictureSelectionModel compressMode(int mode) { return this; }
    public PictureSelectionModel glideOverride(int width, int height) { return this; }

    public PictureSelectionModel maxSelectNum(int max) { maxSelectNum = max; return this; }
    public PictureSelectionModel selectionMode(int mode) { selectionMode = mode; return this; }
    public PictureSelectionModel compress(boolean enable) { compress = enable; return this; }

    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.activity, PictureSelectorActivity.class)
                .putExtra(PictureConfig.EXTRA_MIME_TYPE, mimeType)
                .putExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, maxSelectNum)
                .putExtra(PictureConfig.EXTRA_SELECTION_MODE, selectionMode)
                .putExtra(PictureConfig.EXTRA_COMPRESS, compress);
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
