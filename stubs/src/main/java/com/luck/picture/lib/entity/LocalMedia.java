// Stand-in for PictureSelector's com.luck.picture.lib.entity.LocalMedia: one selected file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private boolean compressed;
    private int mimeType;
    private String pictureType;

    public LocalMedia(String path, int mimeType, String pictureType) {
        this.path = path;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() { return path; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
    public int getMimeType() { return mimeType; }
    public String getPictureType() { return pictureType; }

    @Override
    public String toString() { return "LocalMedia{" + path + (compressed ? " -> " + compressPath : "") + "}"; }
}
