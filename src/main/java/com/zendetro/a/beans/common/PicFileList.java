/*
 * Wraps a list of PicFile so it can be passed as one Serializable object. getPicFiles creates and
 * keeps an empty ArrayList when none was set, so it never returns null.
 */
package com.zendetro.a.beans.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PicFileList implements Serializable {

    private static final long serialVersionUID = 8531840810449687440L;

    public PicFileList() {
    }

    private List<PicFile> picFiles;

    public List<PicFile> getPicFiles() {
        if (picFiles == null) {
            picFiles = new ArrayList<PicFile>();
        }
        return picFiles;
    }

    public void setPicFiles(List<PicFile> picFiles) {
        this.picFiles = picFiles;
    }
}
