/*
 * Lets a folder fragment tell its host activity that a file was chosen.
 */
package com.zendetro.a.activitys.choose_file;

public interface ChooseFileFragmentHandler {
    /**
     * 某个文件夹fragment调用，通知activity有文件被选中
     */
    void fileChosen();
}
