package com.zendetro.a.activitys.market;

import java.io.File;
import java.io.Serializable;

/**
 * A local (or already uploaded) file offered for upload. fileName is the name without its
 * extension when built from a File; isChecked is the picker's selection state. Two items are
 * equal when their paths are equal.
 */
public class FileItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private File file;
    private String filePath;
    private String fileName;
    private String fileExt;

    public boolean isChecked;

    public FileItem() {
    }

    public FileItem(File file) {
        this.file = file;
        this.filePath = file.getAbsolutePath();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            this.fileName = name.substring(0, dot);
            this.fileExt = name.substring(dot + 1);
        } else {
            this.fileName = name;
            this.fileExt = "";
        }
    }

    /** The local file; an item built from a path alone gets a File for that path. */
    public File getFile() {
        if (file == null && filePath != null) {
            file = new File(filePath);
        }
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileItem)) {
            return false;
        }
        FileItem other = (FileItem) o;
        return filePath == null ? other.filePath == null : filePath.equals(other.filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }
}
