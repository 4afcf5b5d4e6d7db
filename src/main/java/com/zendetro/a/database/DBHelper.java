/*
 * Defines the schema of the app's local database WQZS.db, covering attendance schedules, location
 * samples, holidays, company departments and contacts, customer contacts, cached goods prices and
 * trip routes. Table and column names are exposed as public constants for the code that reads and
 * writes these tables. SQLiteOpenHelper calls onCreate on a fresh install to build every table at
 * the current schema. When the stored version is older, it calls onUpgrade, which runs
 * version-specific steps in sequence. Most tables carry the login name column so that rows are
 * scoped to the account that wrote them.
 */
package com.zendetro.a.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库帮助类
 */
public class DBHelper extends SQLiteOpenHelper {

	/**数据库版本*/
	private static int version = 7;

	/**
	 * The file name of the database that SQLiteOpenHelper opens or creates in the app's database
	 * directory.
	 */
	private static final String DB_NAME = "WQZS.db";

	/**
	 * Used as the login name column in every table except the goods price table, which declares
	 * its own constant with the same text.
	 */
	public static final String COMMON_COLUMN_LOGIN_NAME = "_loginName";

	/**
	 * ---------------------------------------------------------------------------
	 * 有关考勤的表和常量
	 * ---------------------------------------------------------------------------
	 */
	/** 考勤：timing表*/
	public static final String TABLE_LOC_TIMING = "TABLE_TIMING";
	/** 考勤：表格的字段：工作日 */
	public static final String LOC_TIMING_CLUMN_WEEKDAY = "_weekday";
	/** 考勤：表格的字段：上班时间（时）*/
	public static final String LOC_TIMING_CLUMN_STARTHOUR = "_startHour";
	/**  考勤：表格的字段：下班时间（时） */
	public static final String LOC_TIMING_CLUMN_ENDHOUR = "_endHour";
	/**  考勤：表格的字段：上班时间（分） */
	public static final String LOC_TIMING_CLUMN_STARTMIN = "_startMin";
	/**  考勤：表格的字段：下班时间（分） */
	public static final String LOC_TIMING_CLUMN_ENDMIN = "_endMin";
	/**  考勤：表格的字段：间隔时间：定位时间间隔*/
	public static final String LOC_TIMING_CLUMN_LOCMIN = "_locMin";
	/**  考勤：表格的字段：间隔时间：上报时间间隔*/
	public static final String LOC_TIMING_CLUMN_REPORTMIN = "_reportMin";
	/**  考勤：表格的字段：禁用标记*/
	public static final String LOC_TIMING_CLUMN_PROHIBITED = "_prohibited";
	
	/** 考勤：定位采集表 */
	public static final String TABLE_LOCATIONS = "TABLE_LOCATIONS";
	/**  考勤：经度*/
	public static final String LOCATIONS_CLUMN_LONGITUDE = "_longitude";
	/**  考勤：纬度 */
	public static final String LOCATIONS_CLUMN_LATITUDE = "_latitude";
	/**  考勤：地址*/
	public static final String LOCATIONS_CLUMN_ADDRESS = "_address";
	/**  考勤：采集时间*/
	public static final String LOCATIONS_CLUMN_TIME = "_time";
	/**  考勤：采集类型*/
	public static final String LOCATIONS_CLUMN_TYPE = "_type";
	/** 考勤：定位代码 */
	public static final String LOCATIONS_CLUMN_LOC_CODE = "_locCode";
	/** 考勤：坐标类型 */
	public static final String LOCATIONS_CLUMN_COOR_TYPE = "_coorType";
	/** 考勤：电量 */
	public static final String LOCATIONS_CLUMN_BATTERY_LEVEL = "_batteryLevel";
	
	/** 考勤：节假日 */
	public static final String TABLE_HOLIDAYS = "TABLE_HOLIDAYS";
	/** 考勤：节假日的值*/
	public static final String HOLIDAYS_CLUMN_VALUE = "_value";
	
	
	/**
	 * ---------------------------------------------------------------------------
	 * 有关企业内部通讯录的表和常量
	 * ---------------------------------------------------------------------------
	 */
	/** 企业通讯录（组织架构）*/
	public static final String TABLE_CORP_DEPTS = "TABLE_CORP_DEPTS";
	/** 企业通讯录（组织架构）的字段：部门id */
	public static final String CORP_DEPT_CLUMN_DEPT_ID = "_deptId";
	/** 企业通讯录（组织架构）的字段：部门编码 */
	public static final String CORP_DEPT_CLUMN_DEPT_NODE = "_deptNode";
	/** 企业通讯录（组织架构）的字段：部门名称 */
	public static final String CORP_DEPT_CLUMN_DEPT_NAME = "_deptName";
	/** 企业通讯录（组织架构）的字段：父部门id*/
	public static final String CORP_DEPT_CLUMN_PARENT_ID = "_parentId";
	/** 企业通讯录（组织架构）的字段：部门层级 */
	public static final String CORP_DEPT_CLUMN_DEPT_LEVEL = "_level";
	/** 企业通讯录（组织架构）的字段：数据更新时间 */
	public static final String CORP_DEPT_CLUMN_UPDATE_TIME = "_updateTime";
	/** 企业通讯录（组织架构）的字段：同级别部门按order字段排序*/
	public static final String CORP_DEPT_CLUMN_ORDER = "_order";
	/** 企业通讯录（组织架构）的字段：标记是否启用或删除 */
	public static final String CORP_DEPT_CLUMN_USE_FLAG = "_useFlag";
	
	/** 企业通讯录（人员）*/
	public static final String TABLE_CORP_CONTACTS = "TABLE_CORP_CONTACTS";
	/**
	 * These contact columns live in TABLE_CORP_CONTACTS. Several share their text with department
	 * columns, such as _deptId, but belong to a different table.
	 */
	public static final String CORP_CONTACT_CLUMN_USER_ID = "_userId";
	public static final String CORP_CONTACT_CLUMN_USER_NAME = "_userName";
	public static final String CORP_CONTACT_CLUMN_DEPT_ID = "_deptId";
	public static final String CORP_CONTACT_CLUMN_DEPT_NAME = "_deptName";
	public static final String CORP_CONTACT_CLUMN_DEPT_NODE = "_deptNode";
	public static final String CORP_CONTACT_CLUMN_DUTY = "_duty";
	public static final String CORP_CONTACT_CLUMN_EMAIL = "_email";
	public static final String CORP_CONTACT_CLUMN_HXID = "_hxId";
	public static final String CORP_CONTACT_CLUMN_HEAD_URL = "_headUrl";
	public static final String CORP_CONTACT_CLUMN_ACCOUNT = "_account";
	public static final String CORP_CONTACT_CLUMN_OFFICE_NUM = "_officeNum";
	public static final String CORP_CONTACT_CLUMN_PHONE_NUM = "_phoneNum";
	public static final String CORP_CONTACT_CLUMN_SEX = "_sex";
	public static final String CORP_CONTACT_CLUMN_USER_TYPE = "_userType";
	public static final String CORP_CONTACT_CLUMN_PINYIN_FULL = "_fullPinyin";
	public static final String CORP_CONTACT_CLUMN_PINYIN_SHORT = "_shortPinyin";
	public static final String CORP_CONTACT_CLUMN_UPDATE_TIME = "_updateTime";
	public static final String CORP_CONTACT_CLUMN_USE_FLAG = "_useFlag";
	/**
	 * The supervisor and manager columns exist in the create statement and are also added by the
	 * version 7 step of onUpgrade.
	 */
	public static final String CORP_CONTACT_CLUMN_SUPERVISOR_ID = "_supervisorId";
	public static final String CORP_CONTACT_CLUMN_SUPERVISOR_NAME = "_supervisor";
	public static final String CORP_CONTACT_CLUMN_MANAGER = "_manager";
	
	
	/** 是否同时展示到通讯录*/
	public static final String CORP_DEPT_CLUMN_ISSHOWBOOK = "_isshowbook";

	/**数据库各行标记，新增，更新，删除*/
	public static final int USE_FLAG_INSERT = 0;
	/**
	 * Together with USE_FLAG_INSERT = 0, these are the values held in the _useFlag columns: 1
	 * marks a deleted row and 2 an updated one.
	 */
	public static final int USE_FLAG_DEL = 1;
	public static final int USE_FLAG_UPDATE = 2;
	
	/**
	 * ---------------------------------------------------------------------------
	 * 有关客户通讯录的表和常量
	 * ---------------------------------------------------------------------------
	 */
	public static final String TABLE_CUS_CONTACTS = "TABLE_CUS_CONTACTS";
	/** 客户id */
	public static final String CUS_CONTACT_CLUMN_CUS_ID = "_cusId";
	/** 客户名称 */
	public static final String CUS_CONTACT_CLUMN_CUS_NAME = "_cusName";
	/**  客户全拼 */
	public static final String CUS_CONTACT_CLUMN_PINYIN_FULL = "_pinyinFull";
	/**  客户简拼*/
	public static final String CUS_CONTACT_CLUMN_PINYIN_SHORT = "_pinyinShort";
	/**  客户地址*/
	public static final String CUS_CONTACT_CLUMN_ADDRESS = "_address";
	/**  客户联系人姓名*/
	public static final String CUS_CONTACT_CLUMN_CONTACTOR = "_contactor";
	/**  联系人电话号码*/
	public static final String CUS_CONTACT_CLUMN_PHONE_NUM = "_phoneNum";
	/**  客户类型id*/
	public static final String CUS_CONTACT_CLUMN_TYPE_ID = "_typeId";
	/**  客户类型名称 */
	public static final String CUS_CONTACT_CLUMN_TYPE_NAME = "_typeName";
	/**  客户区域id*/
	public static final String CUS_CONTACT_CLUMN_AREA_ID = "_areaId";
	/**  客户区域名称*/
	public static final String CUS_CONTACT_CLUMN_AREA_NAME = "_areaName";
	/**  客户QQ */
	public static final String CUS_CONTACT_CLUMN_QQ = "_qq";
	/**  客户照片地址 */
	public static final String CUS_CONTACT_CLUMN_PHOTO_URL = "_photoUrl";
	/** 数据更新时间 */
	public static final String CUS_CONTACT_CLUMN_UPDATE_TIME = "_updateTime";
	/** 数据使用标记 */
	public static final String CUS_CONTACT_CLUMN_USE_FLAG = "_useFlag";
	
	/**
	 * ---------------------------------------------------------------------------
	 * 商品价格缓存
	 * ---------------------------------------------------------------------------
	 */
	public static final String TABLE_GOOD_PRICE = "TABLE_GOOD_PRICE";
	/** 商品价格：商品id */
	public static final String GOOD_PRICE_CLUMN_GOOD_ID = "_goodId";
	/** 商品价格：数据所属的登录账号 */
	public static final String GOOD_PRICE_CLUMN_LOGIN_NAME = "_loginName";
	/** 商品价格：商品最新价格 */
	public static final String GOOD_PRICE_CLUMN_GOOD_PRICE = "_goodPrice";
	/** 商品价格：操作类型 */
	public static final String GOOD_PRICE_CLUMN_OPERA_TYPE = "_operaType";
	
	/**
	 * ---------------------------------------------------------------------------
	 * 有关出差登记起始地默认值
	 * ---------------------------------------------------------------------------
	 */
	/** 出差登记：起始地记录 */
	public static final String TABLE_TRIP_REGISTER_ROUTE = "TABLE_TRIP_REGISTER_ROUTE";
	/** 出差登记：出发地 */
	public static final String TRIP_REGISTER_ROUTE_CLUMN_START_CITY = "_startCity";
	/** 出差登记：目的地 */
	public static final String TRIP_REGISTER_ROUTE_CLUMN_END_CITY = "_endCIty";
	/** 出差登记：该出差记录使用的次数 */
	public static final String TRIP_REGISTER_ROUTE_CLUMN_COUNT = "_count";
	
	
	/**
	 * Passes the current version, 7, so SQLiteOpenHelper chooses between onCreate and onUpgrade by
	 * comparing it with the version stored in the file.
	 */
	public DBHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	/**
	 * Builds all eight tables at the latest layout, so a fresh install never passes through
	 * onUpgrade. Any column added to onUpgrade must also appear here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Holds one row per weekday with start and end hour and minute, the location and report
		// intervals in minutes, and a disabled flag.
		db.execSQL("CREATE TABLE " + TABLE_LOC_TIMING + "(ID INTEGER PRIMERY KEY,"
				+ COMMON_COLUMN_LOGIN_NAME + " TEXT,"
				+ LOC_TIMING_CLUMN_WEEKDAY + " INTEGER,"
				+ LOC_TIMING_CLUMN_STARTHOUR + " INTEGER,"
				+ LOC_TIMING_CLUMN_ENDHOUR + " INTEGER,"
				+ LOC_TIMING_CLUMN_STARTMIN + " INTEGER,"
				+ LOC_TIMING_CLUMN_ENDMIN + " INTEGER,"
				+ LOC_TIMING_CLUMN_LOCMIN + " INTEGER,"
				+ LOC_TIMING_CLUMN_REPORTMIN + " INTEGER,"
				+ LOC_TIMING_CLUMN_PROHIBITED + " INTEGER)");
		// Coordinates, time and battery level are all stored as TEXT, so readers parse them back
		// into numbers.
		db.execSQL("CREATE TABLE " + TABLE_LOCATIONS + "(ID INTEGER PRIMERY KEY,"
				+ COMMON_COLUMN_LOGIN_NAME + " TEXT,"
				+ LOCATIONS_CLUMN_LATITUDE + " TEXT,"
				+ LOCATIONS_CLUMN_LONGITUDE + " TEXT,"
				+ LOCATIONS_CLUMN_ADDRESS + " TEXT,"
				+ LOCATIONS_CLUMN_TIME + " TEXT,"
				+ LOCATIONS_CLUMN_LOC_CODE + " TEXT,"
				+ LOCATIONS_CLUMN_TYPE + " TEXT,"
				+ LOCATIONS_CLUMN_COOR_TYPE + " TEXT,"
				+ LOCATIONS_CLUMN_BATTERY_LEVEL + " TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_HOLIDAYS + "(ID INTEGER PRIMERY KEY,"
				+ COMMON_COLUMN_LOGIN_NAME + " TEXT,"
				+ HOLIDAYS_CLUMN_VALUE + " TEXT)");
		// This column order must match the one recreated in onUpgrade's version 3 step, because
		// that step copies rows with select * by position.
		db.execSQL("CREATE TABLE " + TABLE_CORP_DEPTS + "(ID INTEGER PRIMERY KEY,"
				+ COMMON_COLUMN_LOGIN_NAME + " TEXT,"
				+ CORP_DEPT_CLUMN_DEPT_ID + " INTEGER,"
				+ CORP_DEPT_CLUMN_DEPT_NODE + " TEXT,"
				+ CORP_DEPT_CLUMN_DEPT_NAME + " TEXT,"
				+ CORP_DEPT_CLUMN_PARENT_ID + " TEXT,"
				+ CORP_DEPT_CLUMN_DEPT_LEVEL + " INTEGER,"
				+ CORP_DEPT_CLUMN_UPDATE_TIME + " TEXT,"
				+ CORP_DEPT_CLUMN_ORDER + " INTEGER,"
				+ CORP_DEPT_CLUMN_USE_FLAG + " INTEGER)");
		// Already includes _isshowbook and the three supervisor columns that onUpgrade adds to
		// older databases.
		db.execSQL("CREATE TABLE " + TABLE_CORP_CONTACTS + "(ID INTEGER PRIMERY KEY,"
				+ COMMON_COLUMN_LOGIN_NAME + " TEXT,"
				+ CORP_CONTACT_CLUMN_USER_ID + " TEXT,"
				+ CORP_CONTACT_CLUMN_USER_NAME + " TEXT,"
				+ CORP_CONTACT_CLUMN_DEPT_ID + " TEXT,"
				+ CORP_CONTACT_CLUMN_DEPT_NAME + " TEXT,"
				+ CORP_CONTACT_CLUMN_DEPT_NODE + " TEXT,"
				+ CORP_CONTACT_CLUMN_DUTY + " TEXT,"
				+ CORP_CONTACT_CLUMN_EMAIL + " TEXT,"
				+ CORP_CONTACT_CLUMN_HXID + " TEXT,"
				+ CORP_CONTACT_CLUMN_HEAD_URL + " TEXT,"
				+ CORP_CONTACT_CLUMN_ACCOUNT + " TEXT,"
				+ CORP_CONTACT_CLUMN_OFFICE_NUM + " TEXT,"
				+ CORP_CONTACT_CLUMN_PHONE_NUM + " TEXT,"
				+ CORP_CONTACT_CLUMN_SEX + " TEXT,"
				+ CORP_CONTACT_CLUMN_USER_TYPE + " TEXT,"
				+ CORP_CONTACT_CLUMN_PINYIN_FULL + " TEXT,"
				+ CORP_CONTACT_CLUMN_PINYIN_SHORT + " TEXT,"
				+ CORP_CONTACT_CLUMN_UPDATE_TIME + " TEXT,"
				+ CORP_CONTACT_CLUMN_SUPERVISOR_ID + " TEXT,"
				+ CORP_CONTACT_CLUMN_SUPERVISOR_NAME + " TEXT,"
				+ CORP_CONTACT_CLUMN_MANAGER + " TEXT,"
				+ CORP_DEPT_CLUMN_ISSHOWBOOK + " TEXT,"
				+ CORP_CONTACT_CLUMN_USE_FLAG + " INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_CUS_CONTACTS + "(ID INTEGER PRIMERY KEY,"
				+ COMMON_COLUMN_LOGIN_NAME + " TEXT,"
				+ CUS_CONTACT_CLUMN_CUS_ID + " TEXT,"
				+ CUS_CONTACT_CLUMN_CUS_NAME + " TEXT,"
				+ CUS_CONTACT_CLUMN_PINYIN_FULL + " TEXT,"
				+ CUS_CONTACT_CLUMN_PINYIN_SHORT + " TEXT,"
				+ CUS_CONTACT_CLUMN_ADDRESS + " TEXT,"
				+ CUS_CONTACT_CLUMN_CONTACTOR + " TEXT,"
				+ CUS_CONTACT_CLUMN_PHONE_NUM + " TEXT,"
				+ CUS_CONTACT_CLUMN_TYPE_ID + " TEXT,"
				+ CUS_CONTACT_CLUMN_TYPE_NAME + " TEXT,"
				+ CUS_CONTACT_CLUMN_AREA_ID + " TEXT,"
				+ CUS_CONTACT_CLUMN_AREA_NAME + " TEXT,"
				+ CUS_CONTACT_CLUMN_QQ + " TEXT,"
				+ CUS_CONTACT_CLUMN_PHOTO_URL + " TEXT,"
				+ CUS_CONTACT_CLUMN_UPDATE_TIME + " TEXT,"
				+ CUS_CONTACT_CLUMN_USE_FLAG + " INTEGER)");
		// Has no COMMON_COLUMN_LOGIN_NAME entry. Its own login name column carries the same
		// "_loginName" text, and the price is stored as REAL.
		db.execSQL("CREATE TABLE " + TABLE_GOOD_PRICE + "(ID INTEGER PRIMERY KEY,"
				+ GOOD_PRICE_CLUMN_GOOD_ID + " TEXT,"
				+ GOOD_PRICE_CLUMN_LOGIN_NAME + " TEXT,"
				+ GOOD_PRICE_CLUMN_GOOD_PRICE + " REAL,"
				+ GOOD_PRICE_CLUMN_OPERA_TYPE + " INTEGER)");
		// The count column records how many times a start and end city pair has been used.
		db.execSQL("CREATE TABLE " + TABLE_TRIP_REGISTER_ROUTE + "(ID INTEGER PRIMERY KEY,"
				+ COMMON_COLUMN_LOGIN_NAME + " TEXT,"
				+ TRIP_REGISTER_ROUTE_CLUMN_START_CITY + " TEXT,"
				+ TRIP_REGISTER_ROUTE_CLUMN_END_CITY + " TEXT,"
				+ TRIP_REGISTER_ROUTE_CLUMN_COUNT + " INTEGER)");
	}

	/**
	 * The steps run top to bottom and each one can feed the next. For example, upgrading from 2 to
	 * 7 creates the route table, rebuilds the department table, adds _isshowbook and adds the
	 * three supervisor columns. Upgrading from 6 to 7 runs only the last step.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Writes both versions to logcat at error level under the tag "==".
		Log.e("==", "onUpgrade: oldVersion:"+oldVersion+"|||newVersion:"+newVersion);
		// 数据库表更新兼容版本
		if(oldVersion == 2){
			// Version 2 databases lack the trip route table, so it is created with the same
			// definition as in onCreate.
			db.execSQL("CREATE TABLE " + TABLE_TRIP_REGISTER_ROUTE + "(ID INTEGER PRIMERY KEY,"
					+ COMMON_COLUMN_LOGIN_NAME + " TEXT,"
					+ TRIP_REGISTER_ROUTE_CLUMN_START_CITY + " TEXT,"
					+ TRIP_REGISTER_ROUTE_CLUMN_END_CITY + " TEXT,"
					+ TRIP_REGISTER_ROUTE_CLUMN_COUNT + " INTEGER)");
			// Setting oldVersion to 3 lets the next step run in the same call, so a version 2
			// database also gets the department rebuild.
			oldVersion = 3;
		}
		// Rebuilds the department table by rename, create, copy and drop. The copy uses select *
		// and maps columns by position, so the old table must have the same column count as the
		// new one or the insert fails. oldVersion stays 3 afterwards, which still satisfies the
		// check below.
		if(oldVersion == 3){
			// 旧表重命名
			db.execSQL("ALTER TABLE "+DBHelper.TABLE_CORP_DEPTS+" RENAME TO tempDept");
			// 新建
			db.execSQL("CREATE TABLE " + TABLE_CORP_DEPTS + "(ID INTEGER PRIMERY KEY,"
					+ COMMON_COLUMN_LOGIN_NAME + " TEXT,"
					+ CORP_DEPT_CLUMN_DEPT_ID + " INTEGER,"
					+ CORP_DEPT_CLUMN_DEPT_NODE + " TEXT,"
					+ CORP_DEPT_CLUMN_DEPT_NAME + " TEXT,"
					+ CORP_DEPT_CLUMN_PARENT_ID + " TEXT,"
					+ CORP_DEPT_CLUMN_DEPT_LEVEL + " INTEGER,"
					+ CORP_DEPT_CLUMN_UPDATE_TIME + " TEXT,"
					+ CORP_DEPT_CLUMN_ORDER + " INTEGER,"
					+ CORP_DEPT_CLUMN_USE_FLAG + " INTEGER)");
			// 旧表数据迁移到新表中
			db.execSQL("INSERT INTO "+DBHelper.TABLE_CORP_DEPTS+" select * from tempDept");
			// 删除旧表
			db.execSQL("DROP TABLE tempDept");
		}
		// _isshowbook is added for any database older than version 5 when the target is 5 or
		// later. The three supervisor columns are added when the target is 7.
		if(oldVersion < 5 && newVersion >= 5){//增加是否同时展示联系人
			// For example, oldVersion 4 and newVersion 7 add _isshowbook here before the
			// supervisor columns are added.
			db.execSQL("alter table TABLE_CORP_CONTACTS add column _isshowbook TEXT");
		}
		// This step tests only the target version, so it runs for every upgrade that ends at 7,
		// whatever the starting version.
		if(newVersion == 7){
			db.execSQL("alter table TABLE_CORP_CONTACTS add column _supervisorId TEXT");
			db.execSQL("alter table TABLE_CORP_CONTACTS add column _supervisor TEXT");
			db.execSQL("alter table TABLE_CORP_CONTACTS add column _manager TEXT");
		}
	}

	/**
	 * Delegates to SQLiteOpenHelper's default, which throws an SQLiteException. Installing over a
	 * newer database therefore fails to open it.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
	}
}
