/*
 * Holds app-wide constants for the HTTP service address, the file server's version file, the
 * external storage root and activity request codes, plus two mutable static fields. ConnetHttp
 * builds its request URLs from these values, and OtherUtil uses GPS as a request code.
 */
package com.zendetro.onekeydisclose.util;

import com.zendetro.a.network.NetworkConfig;
import com.zendetro.wqzs.util.AllApplication;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * 应用级静态数据
 *
 */
public class AllkeyApplication extends Application {
    //http访问基本路径和端口
    public static final String SERVICEIP = "http://" + AllApplication.IP_DEFAULT + ":";
    public static final String SERVICEPORT = AllApplication.PORT_DEFAULT;
    //http访问下载服务基本路径和端口
    public static final String APKDOWLOADNURL = NetworkConfig.BASE_FILE_URL;
    //http访问下载服务版本控制文件路径
    public static final String versionapk = NetworkConfig.BASE_FILE_URL + "/apk/yiversion.txt";
    //手机文件存储位置
    public static final String PATH = Environment.getExternalStorageDirectory() + File.separator;// 手机SD卡的路径
    //apk版本控制服务器路径
    public static String versionServletAddress = "";
    public static boolean taskflag = true;
    /**
     * Request codes for startActivityForResult; OtherUtil.startgpsui passes GPS so the caller can
     * recognise the result.
     */
    public static final int INTERNET = 2;
    public static final int GPS = 3;
}
