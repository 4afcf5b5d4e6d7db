/*
 * Holds the network settings of an HTTP client as static fields only, with no methods or instance
 * state. BASE_FILE_URL is resolved once, when the class is initialised, from a system property or
 * else from BASE_IP and BASE_PORT. BASE_ACTION_URL is that value with BASE_PATH appended. The long
 * catalogue of action names are mostly bare relative names ending in ".do", with no leading slash,
 * which fits after BASE_ACTION_URL's trailing slash. Most fields are compile-time constants that
 * the compiler copies into the classes that read them, whereas the two URL fields are computed at
 * run time.
 */
package com.zendetro.a.network;

/**
 * 网络相关配置
 */
public class NetworkConfig {

    // 网络请求配置
    public static final String BASE_IP = "http://www.server.example";
    /**
     * The leading slash joins the path to the host-and-port string, and the trailing slash lets a
     * bare action name follow directly. For example, "login_mobileLogin.do" becomes
     * ".../phoneservice/login_mobileLogin.do".
     */
    public static final String BASE_PATH = "/phoneservice/";
    /**
     * Kept as a string because it is only ever concatenated, after a ":" and BASE_IP. When the
     * system property is set, neither BASE_IP nor BASE_PORT takes part in the URL at all.
     */
    public static final String BASE_PORT = "80";
    // 服务地址是一项设置（系统属性 wqzs.server.url），未设置时为 BASE_IP:BASE_PORT
    public static final String BASE_FILE_URL = System.getProperty("wqzs.server.url", BASE_IP + ":" + BASE_PORT);
    /**
     * Fixed at class initialisation, so setting the property after this class has loaded changes
     * nothing. With the property unset, the value is BASE_IP + ":80" + "/phoneservice/". A
     * property holding scheme, host and port gives that string followed by "/phoneservice/", and a
     * trailing slash in the property would leave two slashes in a row. Unlike the literal
     * constants, this field is read from this class at run time rather than copied into callers.
     */
    public static final String BASE_ACTION_URL = BASE_FILE_URL + BASE_PATH;
    /**
     * Compared as text, so the upper-case spelling is part of the value.
     */
    public static final String DATA_FORMAT_JSON = "JSON";
    /**
     * A string, so the two leading zeros are kept. An int literal written as 001 would be octal
     * and would lose them.
     */
    public static final String ENCRYPT_TYPE_DES = "001";
    /**
     * The three timeouts share the value 30 and carry no unit of their own, so the unit is fixed
     * by whatever call receives them.
     */
    public static final int NETWORK_CONNECT_TIMEOUT = 30;
    /**
     * Kept equal to the connect timeout. Each of the three can be changed on its own because they
     * are separate constants.
     */
    public static final int NETWORK_WRITE_TIMEOUT = 30;
    /**
     * Being compile-time constants, new timeout values only reach other classes once those classes
     * are recompiled.
     */
    public static final int NETWORK_READ_TIMEOUT = 30;
    /**
     * Status codes are strings rather than numbers, so a status parsed as a number must be turned
     * back into text before it can equal "0" or "1000".
     */
    public static final String HTTP_RESPONSE_STATUS_SUCCESS = "0";
    /**
     * A separate code from the success value, so callers can tell this outcome apart from both
     * success and other failures.
     */
    public static final String HTTP_RESPONSE_STATUS_LOGIN_CONFLICT = "1000";

    //登录密码验证
    public static final String ACTION_VERIFY_PASSWORD = "mobileFindPassword_isSimplePassword.do";
    //登录
    public static final String ACTION_DO_LOGIN = "login_mobileLogin.do";
    //获取短信验证码
    public static final String ACTION_GET_SMS_VF_CODE = "mobileFindPassword_getCheckCode.do";
    /**
     * Shares the mobileFindPassword_ prefix with the simple-password check and the SMS check-code
     * actions above, so the three reach the same server module.
     */
    public static final String ACTION_SAVE_NEW_PASSWORD_ON_FORGET = "mobileFindPassword_savePassword.do";
    //获取用户公司的联系人列表
    public static final String ACTION_GET_CORP_CONTACT_LIST = "login_addressBook.do";

    //首页
    //消息管理 -- 通知和公告
    public static final String ACTION_GET_NOTICE_LIST = "companyNotice_getNoticesQuery.do";
    /**
     * The companyNotice_ names cover list, detail, count, comments and status update for notices.
     */
    public static final String ACTION_GET_NOTICE_DETAIL = "companyNotice_findNoticeInfo.do";
    /**
     * Count, comment-list and comment-add actions sit beside the detail action under the same
     * companyNotice_ prefix.
     */
    public static final String ACTION_GET_NOTICE_COUNT = "companyNotice_getNoticeCount.do";
    public static final String ACTION_GET_NOTICE_COMMENT_LIST = "companyNotice_getNoticeCommentList.do";
    public static final String ACTION_SEND_NOTICE_COMMENT = "companyNotice_addComment.do";
    /**
     * Named as a status update, though the value itself is the module's general updateNotice
     * action.
     */
    public static final String ACTION_UPDATE_NOTICE_STATUS = "companyNotice_updateNotice.do";
    //消息管理 -- 系统消息
    public static final String ACTION_GET_SYSNOTICE_LIST = "systemMessage_getNoticesQuery.do";
    /**
     * System messages use their own systemMessage_ prefix, separate from company notices.
     */
    public static final String ACTION_GET_SYSNOTICE_DETAIL = "systemMessage_findNoticeInfo.do";
    /**
     * Unlike the company notice count, this value names a latest-message action rather than a
     * count action.
     */
    public static final String ACTION_GET_SYSNOTICE_COUNT = "systemMessage_getMessageLatest.do";
     //消息管理--任务
    public static final String ACTION_GET_TASK_TODO_LIST = "taskAssign_formlist.do";
    /**
     * All task actions in this group share the taskAssign_ prefix, so a change of module name on
     * the server touches every one of them.
     */
    public static final String ACTION_GET_TASK_DETAIL = "taskAssign_detail.do";
    public static final String ACTION_UPDATE_TASK_TODO = "taskAssign_update.do";
    public static final String ACTION_GET_TASK_TODO_COUNT = "taskAssign_getAssignCount.do";
    public static final String ACTION_SAVE_TODO_PROGRESS_INFO = "taskAssign_saveTaskSchedule.do";
    public static final String ACTION_TRANS_TODO_TASK = "taskAssign_changeAssign.do";
    /**
     * The name is used as it stands. The value is the taskAssign save action, which is distinct
     * from the update actions near it.
     */
    public static final String ACTION_ASSIN_TASK = "taskAssign_saveTask.do";
    public static final String ACTION_GET_ASSIN_TASK_HISTORY = "taskAssign_assignTaskList.do";
    public static final String ACTION_MODIFY_ASSINED_TASK = "taskAssign_updateTask.do";
    public static final String ACTION_GET_TASK_FORM_LIST = "taskAssign_getFormList.do";
    public static final String ACTION_GET_TASK_TYPE = "taskAssign_getTaskType.do";
    /**
     * Fetches the people a task can be passed to, for use with the change-assignment action above.
     */
    public static final String ACTION_GET_TRANS_PERSONS = "taskAssign_getPeople.do";
    public static final String ACTION_UPDATE_TASK_STATUS = "taskAssign_updateState.do";
    /**
     * Lists tasks sent as copies, through the sendTaskList action.
     */
    public static final String ACTION_GET_TASK_COPY = "taskAssign_sendTaskList.do";
    //我的模块
    public static final String ACTION_DELETE_PIC = "fileInfo_deletePhoto.do";
    /**
     * The get and update user-info actions share the mobileBasicUser_ prefix.
     */
    public static final String ACTION_GET_USER_INFO = "mobileBasicUser_getBasicUser.do";
    public static final String ACTION_MODIFY_USER_INFO = "mobileBasicUser_updateBasicUser.do";
    /**
     * Not an action name: it starts with a slash and ends with "?". The slash fits after
     * BASE_FILE_URL, which has no trailing slash, and the "?" leaves room for query parameters.
     */
    public static final String URL_PIC_VF_CODE = "/authimg.gif?";
     //拜访
    public static final String ACTION_GET_VISIT_MAIN_LIST = "record_getVisitRecordsSummation.do";
    public static final String ACTION_GET_VISIT_SUB_LIST = "record_getVisitRecords.do";
    public static final String ACTION_GET_VISIT_THEME = "record_getVisitThemeList.do";
    public static final String ACTION_GET_VISIT_STATUS = "record_queryRecordType.do";
    /**
     * A single operate action, rather than separate add, edit and delete names.
     */
    public static final String ACTION_VISIT_OPERATE_URL = "record_operateVisitRecord.do";
    //上传文件
    public static final String ACTION_UPLOAD_FILE = "fileOperator_upload.do";

    //首页
    //获取功能列表
    public static final String ACTION_GET_FUNCTION_LIST = "mobile_funcList.do";
    //获取当前温度和天气
    public static final String ACTION_GET_WEATHER = "mobileGetWeather_getWeather.do";

    //签到
    //获取签到明细
    public static final String ACTION_GET_ATTENDANCE_TAST_INFO = "attendanceDetail_search.do";
    /**
     * The attendance actions share the attendanceDetail_ prefix, which also serves the admin
     * statistics group below.
     */
    public static final String ACTION_GET_ATTENDANCE_DETAIL_NEW = "attendanceDetail_attendDetail.do";
    public static final String ACTION_ATTENDANCE_RECORD_TABLE = "attendanceDetail_attendRecord.do";
    public static final String ACTION_GET_ATTENDANCE_STATUS = "attendanceDetail_getStatus.do";
    public static final String ACTION_SAVE_ATTENDANCE_INFO = "attendanceDetail_save.do";
    /**
     * Backed by the month-report action.
     */
    public static final String ACTION_ATTENDANCE_STATISTICS = "attendanceDetail_getMonthReport.do";
    //公共操作 获取码表
    public static final String ACTION_GET_CODE_BOOKS = "getcodeBooks.do";
    //公共操作 添加考勤申请
    public static final String ACTION_ADD_ATTENDANCE_APPLY = "mobileRetro_retroApplySave.do";

    //考勤管理
    public static final String ACTION_GET_ATTENDANCE_ADMIN_DAY = "attendanceDetail_queryDayStatistics.do";
    /**
     * The day and month admin views each pair a query action with a list action.
     */
    public static final String ACTION_GET_ATTENDANCE_ADMIN_DAY_LIST = "attendanceDetail_listDayStatistics.do";
    public static final String ACTION_GET_ATTENDANCE_ADMIN_MONTH = "attendanceDetail_queryMonthStatistics.do";
    public static final String ACTION_GET_ATTENDANCE_ADMIN_MONTH_LIST = "attendanceDetail_listMonthStatistics.do";
    /**
     * Month apply statistics get a separate list action of their own.
     */
    public static final String ACTION_GET_ATTENDANCE_MONTH_APPLY = "attendanceDetail_listMonthApplyStatistics.do";
    //补签申请相关
    public static final String ACTION_GET_ATTENDANCE_APPLY_LIST = "mobileRetro_retroApplyList.do";
    /**
     * Pairs with the retro list action, under the same mobileRetro_ prefix as the apply-save
     * action.
     */
    public static final String ACTION_GET_ATTENDANCE_APPLY_DETAIL = "mobileRetro_retroApplyDetail.do";
    //请假、加班、外勤、出差，用于获取流程审批节点名称
    public static final String ACTION_GET_APPLY_APPROVALS = "multiApply_getApprovals.do";

    //外勤
    //公共操作 添加外出申请
    public static final String ACTION_ADD_OUT_APPLY = "mobileOut_outApplySave.do";
    //外出查询
    public static final String ACTION_GET_OUT_APPLY_LIST = "mobileOut_outApplyList.do";
    /**
     * Detail counterpart of the out-apply list, under the mobileOut_ prefix.
     */
    public static final String ACTION_GET_OUT_APPLY_DETAIL = "mobileOut_outApplyDetail.do";

    //轨迹
    public static final String ACTION_GET_HISTTORY_TRACK = "mobileHistory_getTraceList.do";

    //自定义表单
    public static final String ACTION_GET_CUSTOM_FORM_VIEW_LIST = "selfform_detaillist.do";
    /**
     * The custom-form actions share the selfform_ prefix. Main and group views map to the
     * storage-list and comb-list actions respectively.
     */
    public static final String ACTION_GET_CUSTOM_FORM_MAIN_VIEW_DETAIL = "selfform_storagelist.do";
    public static final String ACTION_GET_CUSTOM_FORM_GROUP_VIEW_DETAIL = "selfform_comblist.do";
    public static final String ACTION_SUBMIT_CUSTOM_FORM = "selfform_save.do";
    public static final String ACTION_GET_CUSTOM_FORM_HISTORY_LIST = "selfform_userformlist.do";
    /**
     * Shares the selfform_ prefix, so the data-report list is served by the custom-form module.
     */
    public static final String ACTION_GET_DATA_REPORT_LIST = "selfform_formlist.do";

    //获取所有客户列表
    public static final String ACTION_GET_CUSTOMER_LIST = "mobileCustomer_findcusList.do";
    /**
     * This value is also held by the two constants that follow, so all three send the same request
     * and the server cannot tell them apart.
     */
    public static final String ACTION_GET_CUS_CONTACT_LIST = "mobileCustomer_addressBook.do"; //获取客户的联系人
    /**
     * Same value as the customer contact list. Changing one of these three constants does not
     * change the others.
     */
    public static final String ACTION_GET_Accommodation = "mobileCustomer_addressBook.do";
    /**
     * Third constant holding the customer address-book action.
     */
    public static final String ACTION_GET_VEHICLE = "mobileCustomer_addressBook.do";
    /**
     * Uses the vedioOperator_ prefix, which is not the vedioInfo_ prefix of the video list and
     * video-info actions further down.
     */
    public static final String ACTION_VIDEO_UPLOAD = "vedioOperator_upload.do";

    //客户
    public static final String ACTION_DELETE_CUSTOMER = "mobileCustomer_deleteCustomerInfo.do";
    //门店数据保存
    public static final String ACTION_SAVE_ORDERS = "mobileStoreDataManage_saveOrderInfo.do";
    /**
     * The store-data save actions share the mobileStoreDataManage_ prefix with one save name per
     * kind of record.
     */
    public static final String ACTION_SAVE_CANCLE_ORDERS = "mobileStoreDataManage_saveCancelInfo.do";
    public static final String ACTION_SAVE_SALES_VOLUME = "mobileStoreDataManage_saveSaleInfo.do";
    public static final String ACTION_SAVE_STOCK = "mobileStoreDataManage_saveReserveInfo.do";
    /**
     * The shelf-life save uses the overdue-info action.
     */
    public static final String ACTION_SAVE_SHELF_LIFE = "mobileStoreDataManage_saveOverdueInfo.do";
    public static final String ACTION_ADD_CUSTOMER = "mobileCustomer_saveCustomerInfo.do";
    public static final String ACTION_UPDATE_CUSTOMER = "mobileCustomer_updateCustomerInfo.do";
    /**
     * The customer CRUD actions sit under the mobileCustomer_ prefix, as does the delete action
     * above.
     */
    public static final String ACTION_GET_CUSTOMER_DETAIL = "mobileCustomer_findCustomerInfo.do";
    public static final String ACTION_GET_CUSTOMER_TYPES = "mobileCustomer_getCusTypeInfo.do";
    public static final String ACTION_GET_CUSTOMER_AREAS = "mobileCustomer_getAreaInfo.do";
    /**
     * The area actions come in two forms: a plain area info action and a query form of it.
     */
    public static final String ACTION_GET_CUSTOMER_AREA_URL = "mobileCustomer_getAreaInfoQuery.do";
    /**
     * Lacks the ACTION_ prefix but has the same form as the action names, a bare relative name
     * ending in ".do".
     */
    public static final String UPDATE_CUSADDRESS_URL2 = "mobileCustomer_updateCusAddress.do";

    //商家联系人
    public static final String ACTION_GET_CONTACTS_DETAIL = "mobileContact_getContactDetail.do";
    /**
     * The merchant contact actions share the mobileContact_ prefix and cover detail, list, update
     * and save.
     */
    public static final String ACTION_GET_CONTACTS_LIST = "mobileContact_getContactList.do";
    public static final String ACTION_MODIFY_CONTACTS = "mobileContact_update.do";
    /**
     * A plain save action, kept apart from the update action above.
     */
    public static final String ACTION_ADD_CONTACTS = "mobileContact_save.do";

    //巡检//////////////////////////////////////////////////////////////////////////////////////////
    //公共操作, 查询巡检列表
    public static final String ACTION_GET_PATROL_PLAN = "mobilePatrolPlan_queryPatrolUserPlan.do";
    //查询巡检线点
    public static final String ACTION_GET_PATROL_LINE_POINTS = "mobilePatrolPlan_queryPatrolPlanPoint.do";
     //保存定位结果的接口
    public static final String ACTION_UPLOAD_NET_LOC_DATA = "mobileLocation_saveNetLocation.do";
     //保存巡检的信息(保存巡检签到信息)
    public static final String ACTION_PATROL_POINT_SIGN = "mobilePatrolPlan_checkin.do";

    //工作圈
    //获取开放范围的部门列表
    public static final String ACTION_GET_OPEN_RANGE_DEPTS = "workLog_getDepts.do";
    //保存发布的工作动态
    public static final String ACTION_SEND_WORKBLOG = "workLog_save.do";
    //清除动态提示
    public static final String ACTION_CLEAR_WORKBLOG_PROMPTS = "workLog_removeUnreadMessage.do";
    /**
     * Same value as the next constant, so both list requests are identical.
     */
    public static final String ACTION_GET_WORK_BLOG_MAIN_LIST = "workLog_list.do";
    /**
     * Duplicates the main list value, so the two constants reach the same action.
     */
    public static final String ACTION_GET_BLOG_LIST = "workLog_list.do";
    /**
     * The work-circle actions share the workLog_ prefix.
     */
    public static final String ACTION_GET_WORKBLOG_DETAIL = "workLog_detail.do";
    /**
     * This value is also held by ACTION_GET_BLOG_NEW_ABOUT_ME below.
     */
    public static final String ACTION_GET_WORKBLOG_PROMPT_INFO = "workLog_getWorkLogMessages.do";
    /**
     * One delete action covers both posts and comments, so the request must carry something to
     * tell them apart.
     */
    public static final String ACTION_DEL_WORKBLOG_OR_COMMENT = "workLog_delete.do";
    public static final String ACTION_WORK_BLOG_COMMENT = "workLog_comment.do";
    /**
     * One agree action both praises and cancels, so the request must say which.
     */
    public static final String ACTION_PRAISE_OR_CANCLE = "workLog_agree.do";
    //获取动态的评论和赞
    public static final String ACTION_GET_WORKBLOG_AGREE_COMMENT = "workLog_getWorkLogComment.do";
    /**
     * Same value as the agree-and-comment action just above.
     */
    public static final String ACTION_GET_WORK_BLOG_COMMENTS = "workLog_getWorkLogComment.do";
    //提醒我的
    public static final String ACTION_GET_WORKBLOG_REMIND_ME = "workLog_remindList.do";
    //评论我的
    public static final String ACTION_GET_WORKBLOG_COMMENT_ME = "workLog_commentList.do";
    //赞我的
    public static final String ACTION_GET_WORKBLOG_PRAISE = "workLog_praiseList.do";
    //未读评论和赞
    public static final String ACTION_BLOG_GET_UNREAD_NUMBER = "workLog_getAndMeWorkLogMessages.do";
    /**
     * Same value as ACTION_CLEAR_WORKBLOG_PROMPTS, so clearing prompts and removing unread
     * messages send the same request.
     */
    public static final String ACTION_BLOG_REMOVE_UNREAD_MESSAGE = "workLog_removeUnreadMessage.do";
    /**
     * Same value as ACTION_GET_WORKBLOG_PROMPT_INFO.
     */
    public static final String ACTION_GET_BLOG_NEW_ABOUT_ME = "workLog_getWorkLogMessages.do";

    /**
     * The "final static" order is equivalent to "static final". The field is still a compile-time
     * constant.
     */
    public final static String ACTION_BORDER_WARNING_list = "mobileAlarm_alarmList.do";
    
    //获取当前网络信号和基站信息
    public static final String ACTION_GET_CELL_LOCATION_RESULT = "mobileLocation_getLocData.do";
    //根据基站信息请求定位ID
    public static final String ACTION_REQUEST_CELL_LOCATION_ID = "mobileLocation_locationByStation.do";
    //获取定时基站定位设置信息
    public static final String ACTION_GET_LOC_TIMING_SETTINGS = "mobileLocationShcedule_getLocationShcedule.do";
    //保存基站定位信息列表
    public static final String ACTION_UPLOAD_LOC_TIMING_DATA = "mobileLocationShcedule_saveLocationResultBacth.do";
    //获取实时定位人员
    public static final String ACTION_GET_REALTIME_LOCATE_EMPLOYEES = "mobileLocation_findUserByRole.do";


    //出差
    //添加出差申请
    public static final String ACTION_ADD_TRIP_APPLY = "mobileTravel_saveTravel.do";
    //出差查询
    public static final String ACTION_GET_TRIP_APPLY_LIST = "mobileTravel_travelList.do";
    /**
     * The name is used as it stands. The value is the mobileTravel_ detail action paired with the
     * travel list.
     */
    public static final String ACTION_GET_TRIP_APPLY_DETAIL = "mobileTravel_travelDetal.do";
    //登记相关
    public static final String ACTION_GET_TRAVEL_STATUS = "mobileTravel_checkUser.do";
    /**
     * Saves a trip record, under the same mobileTravel_ prefix as the user check action above.
     */
    public static final String ACTION_TRIP_REGISTER_ADD = "mobileTravel_saveTravelRecord.do";

    //请假
	public static final String ACTION_ADD_LEAVE_APPLY = "askLeaveApply.do";
    //请假查询
	public static final String ACTION_GET_LEAVE_APPLY_LIST = "askLeaveApplyList.do";
	/**
	 * The leave actions carry no module prefix with an underscore, unlike most others here.
	 */
	public static final String ACTION_GET_LEAVE_APPLY_DETAIL = "getAskLeaveApply.do";

	//加班
	//添加加班申请
	public static final String ACTION_ADD_OVERTIME_APPLY = "mobileOverTime_addOverTime.do";
	//加班查询
    public static final String ACTION_GET_OVERTIME_APPLY_LIST = "mobileOverTime_OverTimeList.do";
	/**
	 * Overtime detail, under the mobileOverTime_ prefix like the add and list actions.
	 */
	public static final String ACTION_GET_OVERTIME_APPLY_DETAIL = "mobileOverTime_overTimeDetail.do";

    //审批
    public static final String ACTION_GET_ALL_APPLY = "multiApply_myApplyList.do";
    /**
     * A flat name with no module prefix. Its value names a cost-type action.
     */
    public static final String ACTION_GET_APPLY_SUB_TYPES = "getCostType.do";
    //添加通用申请
    public static final String ACTION_ADD_COMMON_APPLY = "commonApply.do";
    //添加费用申请
    public static final String ACTION_ADD_EXPANSES_APPLY = "costApply.do";
    //通用申请查询
    public static final String ACTION_GET_COMMON_APPLY_LIST = "commonApplyList.do";
    /**
     * The common and cost apply actions are flat names, each pairing a list with a get action.
     */
    public static final String ACTION_GET_COMMON_APPLY_DETAIL = "getCommonApply.do";
    //费用查询
	public static final String ACTION_GET_EXPANSES_APPLY_LIST = "costApplyList.do";
	/**
	 * Detail counterpart of the cost-apply list.
	 */
	public static final String ACTION_GET_EXPANSES_APPLY_DETAIL = "getCostApply.do";


    //审批查询
    public static final String ACTION_APPROVE_PASS = "multiApply_approve.do";
    /**
     * Approve and reject are separate multiApply_ actions.
     */
    public static final String ACTION_APPROVE_DISPASS = "multiApply_reject.do";
    /**
     * Counts pending approvals through the multiApply_ module.
     */
    public static final String ACTION_GET_APPROVAL_COUNT = "multiApply_getMultiApplyCount.do";
	/**
	 * Delete is also a multiApply_ action, so it sits beside approve and reject.
	 */
	public static final String ACTION_DELETE_APPLY = "multiApply_deleteApply.do";
	//获取审批列表
	public static final String ACTION_GET_APPROVAL_LIST = "multiApply_applyList.do";

    //首页轮播标语
    public static final String ACTION_BANNER_URL = "mobileAppScroll_queryList.do";

    //公共操作 获取企业配置信息
    public static final String ACTION_GET_CORP_CONFIG_INFO = "corpParam_getCorpParam.do";
	//公共操作 获取报告反馈的类型
    public static final String ACTION_GET_PROBLEM_TYPE_LIST = "questionReport_typeList.do";
    //获取问题反馈列表
    public static final String ACTION_GET_PROBLEM_LIST = "questionReport_list.do";
    //提交问题反馈
    public static final String ACTION_PROBLEM_REPORT_UPLOAD = "questionReport_save.do";
    //上传图片
    public static final String ACTION_PHOTO_UPLOAD = "fileInfo_upload.do";
    //获取问题反馈详情
    public static String ACTION_GET_PROBLEM_REPORT_DETAIL = "questionReport_detail.do";
    //检查app版本更新
    public static final String ACTION_CHECK_NEW_VERSION = "mobileAutoUpdate.do";
    //上传手机统计信息
    public static String ACTION_PHONESTATE_COUNT = "newVersionIntroduced_savePhoneStatistics.do";
	//获取撤点信息列表
	public static final String ACTION_GET_CANCELINFO_LIST = "mobileStoreDataManage_getCancelInfos.do";
	//获取保质期信息列表
	public static final String ACTION_GET_BIGDATE_LIST = "mobileStoreDataManage_getOverdueInfos.do";

	//获取视频信息列表
	public static final String ACTION_VIDEO_LIST = "vedioInfo_getVideoInfos.do";
	//提交视频信息
	public static final String ACTION_VIDEO_INFO = "vedioInfo_upload.do";

    //拍照相关
    public static final String ACTION_GET_PHOTO_LIST = "mobilePhoto_photoList.do";
    /**
     * The photo list value is also held by ACTION_GET_PIC_LIST below.
     */
    public static final String ACTION_GET_PHOTO_DETAIL = "mobilePhoto_photoView.do";
    /**
     * Saves QR code info through the mobileConsult_ prefix, not the mobilePhoto_ one.
     */
    public static final String ACTION_UPLOAD_QR_CODE = "mobileConsult_saveTwoDimensionCodeInfo.do";
    /**
     * Same value as ACTION_GET_PHOTO_LIST, so the two constants send the same request.
     */
    public static final String ACTION_GET_PIC_LIST = "mobilePhoto_photoList.do";

    //商机信息
    public static final String ACTION_GET_BUSINESS_OPPORTUNITY_LIST = "businessManager_queryBusinessManagerList.do";
    /**
     * The business opportunity actions share the businessManager_ prefix.
     */
    public static final String ACTION_SEND_BUSINESS_OPPORTUNITY_FOLLOW_UP_INFO = "businessManager_saveBusinessManagerSchedule.do";
    public static final String ACTION_GET_BUSINESS_OPPORTUNITY_DETAIL = "businessManager_queryBusinessManagerInfo.do";
    /**
     * The update uses the save action, not a separate update action.
     */
    public static final String ACTION_UPDATE_BUSINESS_OPPORTUNITY_INFO = "businessManager_saveBusinessManager.do";
    //上传作弊记录列表
    public static final String ACTION_UPLOAD_CHEATING_LIST = "mobileGetWeather_saveXndwInfo.do";
    //首页公告获取背景图片
    public static final String ACTION_GET_CORP_IMG = "imageGroup_getBackgroundImage.do";
    //订单部门
    public static final String ACTION_GET_STOCK_LIST = "mobileStoreDataManage_getReserveInfos.do";
    /**
     * The stock, sale and order lists are get actions under mobileStoreDataManage_.
     */
    public static final String ACTION_GET_SALE_LIST = "mobileStoreDataManage_getSaleInfos.do";
    public static final String ACTION_GET_ORDER_LIST = "mobileStoreDataManage_getOrderInfos.do";
    /**
     * The only update action in this group. The others read lists.
     */
    public static final String ACTION_UPDATE_ORDER_INFO = "mobileStoreDataManage_updateOrderInfo.do";

    //铺货部门的三个模块  门店 陈列列表，竞品列表，活动规划

    //查询商品类型
    public static final String ACTION_GET_GOOD_TYPE_LIST = "mobileGoodsInfo_getGoodsType.do";
    //所有模块的公共调用，查询产品列表
    public static final String ACTION_GET_GOOD_LIST = "mobileGoodsInfo_getProductInfos.do";

    //巡店评估模块获取列表的数据
    public static final String ACTION_GET_DISPLAY_LIST = "mobileStoreDataManage_getShowCaseInfos.do";
    /**
     * Lists competing-product info next to the display list, under the same prefix.
     */
    public static final String ACTION_GET_CONMPETITOR_LIST = "mobileStoreDataManage_getCompetingInfos.do";

    //门店的三个模块提交数据
    //添加陈列
    public static final String ACTION_ADD_DISPLAY = "mobileStoreDataManage_saveShowCaseInfo.do";
    //添加竞品
    public static final String ACTION_ADD_COMPETITOR = "mobileStoreDataManage_saveCompetingInfo.do";
    //添加活动规划
    public static final String ACTION_ADD_SHOP_PLAN = "mobileStore_executedPlan.do";

    //门店
    public static final String ACTION_ADD_SHOP = "mobileStore_saveStore.do";
    /**
     * The shop actions share the mobileStore_ prefix. The nearby-shop list uses the plain store
     * list action.
     */
    public static final String ACTION_GET_NEARBY_SHOP_LIST = "mobileStore_storeList.do";
    public static final String ACTION_GET_SHOP_AREAS = "mobileStore_queryArea.do";
    public static final String ACTION_GET_SHOP_LEVELS = "mobileStore_queryStoreLevel.do";
    public static final String ACTION_GET_SHOP_PLANS = "mobileStore_queryStorePlan.do";
    /**
     * Areas, levels, plans and types each have their own query action.
     */
    public static final String ACTION_GET_SHOP_TYPES = "mobileStore_queryStoreType.do";

    //巡检点详情和巡检记录
    public static final String ACTION_GET_PATROL_POINT_DETAIL = "mobilePatrolPoint_getPatrolPointDetail.do";
    /**
     * The patrol point detail and record actions share the mobilePatrolPoint_ prefix.
     */
    public static final String ACTION_GET_PATROL_POINT_RECORD = "mobilePatrolPoint_getPatrolRecordList.do";
    /**
     * Record detail pairs with the record list above.
     */
    public static final String ACTION_GET_PATROL_POINT_RECORD_DETAIL = "mobilePatrolPoint_getPatrolRecordDetail.do";
    //门店巡店和巡检点签到
    public static final String ACTION_SHOP_SIGN_IN = "mobileStore_executedPlan.do";

    //巡检点所有操作
    public static final String ACTION_GET_PATROL_POINT_TYPE = "mobilePatrolPoint_getPatrolType.do";
    /**
     * Same value as ACTION_ADD_NEW_PATROL_POINT below, so both send the same save request.
     */
    public static final String ACTION_ADD_PATROL_POINT = "mobilePatrolPoint_savePatrolPlace.do";

    //巡检点待审核
    public static final String ACTION_GET_AUDIT_PATROL_POINT = "mobilePatrolPoint_getPatrolPointListForWaitP.do";
    //巡检点驳回修改
    public static final String ACTION_EDIT_PATROL_POINT = "mobilePatrolPoint_updatePatrolPlace.do";
    //获取所有巡检点
    public static final String ACTION_GET_ALL_PATROL_POINTS = "mobilePatrolPoint_getPatrolPointList.do";
    //获取巡检新的巡检点类型
    public static final String ACTION_GET_PATROL_POINT_TYPE_NEW = "mobilePatrolPoint_getPatrolType.do";
    //获取巡检的地区和巡检的线
    public static final String ACTION_GET_PATROL_POINT_AREA_NEW = "mobilePatrolPoint_getPatrolArea.do";
    /**
     * The line lookup pairs with the area lookup above, under the same prefix.
     */
    public static final String ACTION_GET_PATROL_POINT_LINE_NEW = "mobilePatrolPoint_getPatrolLine.do";
    //添加新的巡检点
    public static final String ACTION_ADD_NEW_PATROL_POINT = "mobilePatrolPoint_savePatrolPlace.do";
    
    //市场管理
    //市场类型
    public static final String ACTION_MARKET_GET_TYPE = "mobileMarket_getMarketType.do";
    //市场列表
    public static final String ACTION_MARKET_LIST = "mobileMarket_marketActivityList.do";
    //市场详情
    public static final String ACTION_MARKET_DETAIL = "mobileMarket_marketActivityDetail.do";
    //市场流程跟进列表
    public static final String ACTION_MARKET_FILE_AND_FOLLOW = "mobileMarket_followFileList.do";
    //市场新增
    public static final String ACTION_MARKET_NEW = "mobileMarket_save.do";
    //市场新增修改
    public static final String ACTION_MARKET_NEW_MODIFY = "mobileMarket_update.do";
    //状态修改
    public static final String ACTION_MARKET_STATUS_MODIFY = "mobileMarket_updateActivitiesStatus.do";
    //市场跟进文件上传
    public static final String ACTION_MARKET_FILE_PIC_UPLOAD = "mobileMarket_followFileUpload.do";
    //市场总结
    public static final String ACTION_MARKET_SUMMARIZE = "mobileMarket_summarySave.do";
    //市场总结修改
    public static final String ACTION_MARKET_SUMMARIZE_MODIFY = "mobileMarket_summaryUpdate.do";

    //常见问题列表
    public static String ACTION_COMMON_PROBLEM_LIST = "mobileConsult_findFAQList.do";
    //提交观点，功能请求和问题
    public static String ACTION_CONSULT_SUBMIT = "mobileConsult_save.do";
    //获取咨询列表
    public static String ACTION_CONSULT_LIST = "mobileConsult_findConsultList.do";
    //获取咨询详情
    public static String ACTION_CONSULT_DETAIL = "mobileConsult_findConsultInfo.do";
    //提交意见反馈
    public static String ACTION_IDEA_FEEDBACK = "mobileAdvice_save.do";
    //上报功能使用统计
    public static final String ACTION_FEEDBACK_FUNC_REQUEST = "mobile_funcUseStatistics.do";
    //Web Socket 在线用户
    public static final String ACTION_WEBSOCKET_list = "websocket/getOnLineUser.do";

}
