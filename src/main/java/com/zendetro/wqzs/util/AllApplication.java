package com.zendetro.wqzs.util;

import android.os.Environment;

import com.zendetro.a.network.NetworkConfig;

import java.net.URI;

/**
 * 全局配置：服务地址、文件路径、请求加密方式，以及登录时取得的企业拍照与水印设置
 */
public class AllApplication {

    // 服务地址：取自 NetworkConfig 的服务设置
    public static String IP_DEFAULT = URI.create(NetworkConfig.BASE_FILE_URL).getHost();
    public static String PORT_DEFAULT = String.valueOf(URI.create(NetworkConfig.BASE_FILE_URL).getPort());
    public static String IP = IP_DEFAULT;
    public static String PORT = PORT_DEFAULT;
    public static String URL_IP_PORT = NetworkConfig.BASE_FILE_URL;
    public static String URL = NetworkConfig.BASE_ACTION_URL;

    // 请求格式：加密类型，是否加密
    public static String KEYTYPE = NetworkConfig.ENCRYPT_TYPE_DES;
    public static String ISKEY = "1";

    // 文件路径
    public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/wqzs/";
    public static String FILE_PATH = SDPATH + "file/";
    public static String LOG_PATH = SDPATH + "log/";
    public static String APK_PATH = SDPATH + "photo/";
    public static String DOWNLOAD_PATH = SDPATH + "download/";
    public static String PHOTO_FILENAME = "";
    public static String PHOTO_FILEPATH = "";
    public static String PHOTO_DELETE = "0";
    public static int PHOTO_INDEX_DEFINE = 0;
    public static String log = "";

    // 企业配置，登录后由 corpParam_getCorpParam.do 填充
    public static String photoSizeControl = "";
    public static String watermarkControl = "";
    public static String addressForWm = "";
    public static String customerForWm = "";
    public static String timeForWm = "";
    public static String photoHeight = "";
    public static String corpPhoto = "";
    public static String addressBook = "";
    public static String allPhoto = "";
    public static String appTitle = "";

    // 接口
    // 文件上传（参数在地址中，文件为请求体）
    public static String UPLOAD_PICURL = NetworkConfig.ACTION_UPLOAD_FILE + "?";
    // 旧的 HttpClient 直接提交到该地址，需要完整地址
    public static String APK_AUTO_URL = NetworkConfig.BASE_ACTION_URL + NetworkConfig.ACTION_CHECK_NEW_VERSION;
    public static String NEW_VERSION_URL = NetworkConfig.ACTION_CHECK_NEW_VERSION;
    public static String UPDATE_PERSONAL_MSG_URL = NetworkConfig.ACTION_MODIFY_USER_INFO;
    public static String SAVE_FORGOT_PWD_URL = NetworkConfig.ACTION_SAVE_NEW_PASSWORD_ON_FORGET;
    public static String GET_CAPTCHA_URL = NetworkConfig.ACTION_GET_SMS_VF_CODE;
    public static String FIND_ATTENDLIST_URL = NetworkConfig.ACTION_GET_ATTENDANCE_TAST_INFO;
    public static String GET_AREAINFO_URL = NetworkConfig.ACTION_GET_CUSTOMER_AREAS;
    public static String GET_CUSTYPEINFO_URL = NetworkConfig.ACTION_GET_CUSTOMER_TYPES;
    public static String TRAVEL_IS_URL = NetworkConfig.ACTION_GET_TRAVEL_STATUS;
    public static String TRAVEL_RECORD_URL = NetworkConfig.ACTION_TRIP_REGISTER_ADD;
    public static String TRAVEL_LISTVIEW_URL = "mobileTravel_travelRecordList.do";
    public static String TRAVEL_DETAIL_URL = "mobileTravel_travelRecordDetail.do";
    public static String TRAVEL_END_URL = "mobileTravel_endTravel.do";
    public static String KNOWLEDGE_LISTVIEW_URL = "knowledge_list.do";
    public static String KNOWLEDGE_LISTVIEW_FLORD_URL = "knowledge_folderList.do";
    public static String KNOWLEDGE_DOWNLOAD_URL = "knowledge_download.do";
    public static String REGISTERED_DX_URL = "register_getCheckCode.do";
    public static String REGISTERED_UPLOAD_URL = "register_save.do";
}
