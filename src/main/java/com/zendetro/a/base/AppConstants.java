/*
 * Defines the app's shared codes as static constants: blog kinds and origins, order, visit,
 * shop-audit and apply states, check-in modes, file modules and file types, selection modes,
 * custom-form control kinds, argument keys and command-message actions. Callers compare or send
 * these values in place of literals, so changing one changes every place that uses it, not just a
 * label. Most codes are Strings and some are ints, and each must be compared in its own type.
 * Every field is static final except ISFIRST, a mutable flag shared across the process.
 */
package com.zendetro.a.base;

public class AppConstants {
    /**
     * Plain 0/1 int flags for fields that hold a yes/no state as a number.
     */
    public static final int NO = 0;
    public static final int YES = 1;
    /**
     * Blog types start at 1, but the origin codes below start at 0 with ALL as 0. The two sets are
     * not interchangeable: a visit is 3 as a type but 2 as an origin.
     */
    public static final int BLOG_TYPE_ALL = 1;
    public static final int BLOG_TYPE_MINE = 2;
    public static final int BLOG_TYPE_VISIT = 3;
    public static final int BLOG_TYPE_TRIP = 4;

    public static final int BLOG_ORIGIN_ALL = 0;
    public static final int BLOG_ORIGIN_NORMAL = 1;
    public static final int BLOG_ORIGIN_VISIT = 2;
    public static final int BLOG_ORIGIN_TRIP = 3;
    public static final String DB_CITYS_NAME = "pcd.db";
    public static final String YIXING_APP_ID = "YOUR_YIXING_APP_ID";

    //报单状态
    //0:待审核,1:待发货,2:待收货,3:已到货,4:已驳回
    public static final int ORDER_STATUS_WAITING_FOR_AUDIT = 0;
    public static final int ORDER_STATUS_WAITING_FOR_DELIVERY = 1;
    public static final int ORDER_STATUS_WAITING_FOR_RECEIPT = 2;
    public static final int ORDER_STATUS_GOOD_ARRIVALED = 3;
    public static final int ORDER_STATUS_REJECTED = 4;

    //打卡方式
    public static final int PATROL_CHECK_IN_MODE_LOCATION = 0;
    /**
     * Check-in modes run from 0 to 2 with location as 0, so an int field left at its default of 0
     * reads as location check-in.
     */
    public static final int PATROL_CHECK_IN_MODE_NFC = 1;
    public static final int PATROL_CHECK_IN_MODE_BARCODE = 2;

    //附件文件对应模块
    public static final String FILE_MODULE_CUS_DEBUG = "0";
    /**
     * Module codes are Strings, so compare them with equals rather than ==. Their numeric order
     * does not follow declaration order: WORK_LOG "8" is declared after "12".
     */
    public static final String FILE_MODULE_CUS_INFO = "1";
    public static final String FILE_MODULE_ATTENDANCE = "2";
    public static final String FILE_MODULE_PHOTO_UPLOAD = "3";
    public static final String FILE_MODULE_CUS_VISIT = "4";
    public static final String FILE_MODULE_APPLY = "5";
    public static final String FILE_MODULE_USER_HEAD = "7";
    public static final String FILE_MODULE_CUSTOM_FORM = "9";
    public static final String FILE_MODULE_BUSINESSOPPORTUNITY_UPLOAD = "10";
    public static final String FILE_MODULE_PROBLEM_REPORT_UPLOAD = "11";
    public static final String FILE_MODULE_VOICE_UPLOAD = "12";
    public static final String FILE_MODULE_TASK_REPLY_UPLOAD = "11";
    public static final String FILE_MODULE_WORK_LOG = "8";
    public static final String FILE_MODULE_SHOP_UPLOAD = "20";//店铺
    public static final String FILE_MODULE_SHOPDISPLAY_UPLOAD = "21";//陈列品牌
    public static final String FILE_MODULE_COMPETITER_UPLOAD = "22";


    //文件类型:1图片，2原始文件，3视频，5语音，6文件
    public static final String FILE_TYPE_DEBUG = "2";
    /**
     * FILE_TYPE_DEBUG uses code 2, which the comment above lists as the original-file type.
     */
    public static final String FILE_TYPE_PIC = "1";
    public static final String FILE_TYPE_VIDEO = "3";
    public static final String VIDEO_SUFFIX = "/video";

    /**
     * Argument key names. The sender and the receiver must use the same constant for the value to
     * be found under it.
     */
    public static final String ARG_PARAM_ID = "id";
    public static final String ARG_PARAM_DEPT = "dept";
    public static final String ARG_PARAM_IDS = "ids";
    public static final String ARG_PARAM_MODE = "mode";
    public static final String ARG_PARAM_MAX_NUM = "maxNum";
    public static final String FILE_TYPE_VOICE = "5";
    public static final String FILE_TYPE_FILE = "6";
    public static final String FILE_MARKET_SUMMARIZE = "26";
    /**
     * Holds the same "3" as FILE_TYPE_VIDEO, so either constant matches a video file type.
     */
    public static final String VIDEO_TYPE = "3";

    //选择模式
    public static final int MODE_NORMAL = 1;
    /**
     * Selection modes start at 1, so 0 matches none of them.
     */
    public static final int MODE_SINGLE_CHOICE = 2;
    public static final int MODE_MULTI_CHOICE = 3;

    //客户拜访上报
    public static final String VISIT_STATUS_VISITING = "0";//拜访中
    public static final String VISIT_STATUS_NO_VISIT = "1";//未拜访
    public static final String VISIT_STATUS_ARRIVED = "2";//已到达

    //自定义表单控件类型
    public static final int CUSTOM_FORM_TYPE_EDIT_TEXT = 1;
    /**
     * Control kinds run 1 to 11 with no gaps. Each int picks which input control a custom form
     * field uses.
     */
    public static final int CUSTOM_FORM_TYPE_SINGLE_CHOICE = 2;
    public static final int CUSTOM_FORM_TYPE_MULIT_CHOICE = 3;
    public static final int CUSTOM_FORM_TYPE_BASE_DATA = 4;
    public static final int CUSTOM_FORM_TYPE_DATE_TIME = 5;
    public static final int CUSTOM_FORM_TYPE_LOCATE = 6;
    public static final int CUSTOM_FORM_TYPE_GET_PIC = 7;
    public static final int CUSTOM_FORM_TYPE_VIEW_GROUP = 8;
    public static final int CUSTOM_FORM_TYPE_DROP = 9;
    public static final int CUSTOM_FORM_TYPE_TEXTFIELD = 10;
    public static final int CUSTOM_FORM_TYPE_ATTACH = 11;

    //输入框输入类型 1 文本，2整数，3小数，4电话，5邮箱
    public static final int CUSTOM_FORM_EDIT_TEXT_INPUT_TYPE_TEXT = 1;
    public static final int CUSTOM_FORM_EDIT_TEXT_INPUT_TYPE_INT = 2;
    public static final int CUSTOM_FORM_EDIT_TEXT_INPUT_TYPE_FLOAT = 3;
    public static final int CUSTOM_FORM_EDIT_TEXT_INPUT_TYPE_PHONE = 4;
    public static final int CUSTOM_FORM_EDIT_TEXT_INPUT_TYPE_EMAIL = 5;

    //自定义基础数据类型
    public static final int CUSTOM_FORM_BASE_DATA_TYPE_CUSTOMER = 8;
    /**
     * These base-data codes are 8, 17, 18 and 19, not a range, so treat them as fixed codes and
     * never as indexes.
     */
    public static final int CUSTOM_FORM_BASE_DATA_TYPE_EMPLOYEE = 17;
    public static final int CUSTOM_FORM_BASE_DATA_TYPE_SHOPS = 18;
    public static final int CUSTOM_FORM_BASE_DATA_TYPE_GOODS = 19;

    //时间控件可选的模式
    public static final int CUSTOM_FORM_TIME_PICKER_VIRE_MODE_YMD = 9;
    /**
     * The picker modes 9 to 11 share numbers with the form control kinds DROP, TEXTFIELD and
     * ATTACH, so a value's meaning depends on which field it is read from.
     */
    public static final int CUSTOM_FORM_TIME_PICKER_VIRE_MODE_HMS = 10;
    public static final int CUSTOM_FORM_TIME_PICKER_VIRE_MODE_YMDHMS = 11;

    /**
     * The only non-final field: any code can flip it, and it starts as true again each time the
     * class is loaded in a new process.
     */
    public static boolean ISFIRST = true;
    /**
     * Action strings for command messages about real-time location. The requesting side and the
     * answering side must use the same strings.
     */
    public static final String HX_CMD_MESSAGE_ACTION_LOCATION_REQUEST = "requestRealtimeLocation";
    public static final String HX_CMD_MESSAGE_ACTION_LOCATION_FEEDBACK = "feedbackRealtimeLocation";
    public static final String HX_CMD_MESSAGE_ACTION_LOCATE = "location";


    //申请类型
    public static final String APPLY_TYPE_LEAVE = "1";
    /**
     * Apply types are the Strings "1" to "7", compared as text.
     */
    public static final String APPLY_TYPE_EXPANSE = "2";
    public static final String APPLY_TYPE_COMMON = "3";
    public static final String APPLY_TYPE_TRIP = "4";
    public static final String APPLY_TYPE_OVERTIME = "5";
    public static final String APPLY_TYPE_OUT = "6";
    public static final String APPLY_TYPE_ATTENDANCE = "7";

    //门店审核 0 待审核 1 已通过 2 未通过
    public static final int SHOP_AUDIT_STATUS_WAITING = 0;
    /**
     * Audit states 0 to 2. An int field left at its default of 0 reads as waiting.
     */
    public static final int SHOP_AUDIT_STATUS_PASS = 1;
    public static final int SHOP_AUDIT_STATUS_UNPASS = 2;

    //门店巡检上报页面操作类型
    public static final int SHOP_PATROL_OPERATE_TYPE_ORDER_REPORT = 1;
    /**
     * Operate types cover 1 to 9 once each, but 5 and 6 are declared out of order: ARRIVAL is 6
     * and SHELF_LIFE is 5.
     */
    public static final int SHOP_PATROL_OPERATE_TYPE_SALES_VOLUME_REPORT = 2;
    public static final int SHOP_PATROL_OPERATE_TYPE_CANCEL_ORDERS_REPORT = 3;
    public static final int SHOP_PATROL_OPERATE_TYPE_STOCK_REPORT = 4;
    public static final int SHOP_PATROL_OPERATE_TYPE_ARRIVAL_OF_GOODS_REPORT = 6;
    public static final int SHOP_PATROL_OPERATE_TYPE_SHELF_LIFE_REPORT = 5;
    public static final int SHOP_PATROL_OPERATE_TYPE_DISPLAY_REPORT = 7;
    public static final int SHOP_PATROL_OPERATE_TYPE_COMPETITOR_REPORT = 8;
    public static final int SHOP_PATROL_OPERATE_TYPE_CHECK_STOCK = 9;

    //巡检上报文件上传module

    public static final String FILE_MODULE_PATROL_POINT_ADD = "23";

    /**
     * Patrol module codes 23 and 24 extend the String module series above, alongside 20 to 22 and
     * FILE_MARKET_SUMMARIZE "26".
     */
    public static final String FILE_MODULE_PATROL_SIGN = "24";

}
