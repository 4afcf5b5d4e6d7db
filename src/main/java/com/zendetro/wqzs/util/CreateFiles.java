package com.zendetro.wqzs.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 把网络请求的过程写入日志文件
 */
public class CreateFiles {

    public static synchronized void print(String text) {
        File dir = new File(AllApplication.LOG_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, "http.log"), true)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
