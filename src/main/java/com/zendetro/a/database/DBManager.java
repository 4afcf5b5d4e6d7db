/*
 * Keeps a per-user local SQLite cache and converts rows to and from bean objects. It covers
 * attendance timing windows, holiday dates, queued location fixes, company departments and
 * contacts, customer contacts, goods prices per operation type, and trip routes with use counts.
 * One process-wide instance owns a DBHelper and a single SQLiteDatabase handle that openDB and
 * closeDB share through a reference count. Most methods use that handle without a null check, so
 * openDB must run before them and the matching closeDB only after. Almost every row is scoped by a
 * _loginName column, and most saves first query by the row's key and then insert a new row or
 * update the existing one. Department reads build a tree by following _parentId recursively, and
 * contact counts and filters match contacts on a _deptNode prefix.
 */
package com.zendetro.a.database;

import com.zendetro.a.network.NetworkConfig;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.zendetro.a.beans.common.LocBean;
import com.zendetro.a.beans.common.LocTimingDetailBean;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.a.beans.contact.CusContact;
import com.zendetro.a.beans.realtimeLocation.Employee;
import com.zendetro.a.beans.shopPatrol.Good;
import com.zendetro.a.easemob.beans.HXUser;
import com.zendetro.a.utils.DebugUtil;
import com.zendetro.a.utils.PinyinUtil;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {

    /**
     * Log tag made of the runtime simple class name plus "-->>"; the location and contact methods
     * pass it to DebugUtil and Log.
     */
    protected final String TAG = getClass().getSimpleName() + "-->>";

    /**
     * Created on the first getInstance call and never replaced afterwards, so every caller shares
     * the same helper, handle and open count.
     */
    private static DBManager instance = null;

    /**
     * The one handle every query and write goes through. It is assigned only when the open count
     * goes from zero to one and closed when the count returns to zero. Until the next first open
     * reassigns it, it keeps referring to the closed handle.
     */
    private SQLiteDatabase mSqLiteDatabase;
    private DBHelper dbHelper;

    /**
     * Number of openDB calls not yet matched by a closeDB; the handle is opened on the 0→1
     * transition and closed on the 1→0 transition.
     */
    private AtomicInteger openCount = new AtomicInteger();

    /**
     * Returns the shared instance, building it (and with it the DBHelper) on first use.
     */
    public static DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    /**
     * The helper is built from the MapApplication singleton, so that object must already exist
     * when getInstance is first called.
     */
    private DBManager() {
        dbHelper = new DBHelper(MapApplication.getInstance());
    }

    /**
     * Nested opens are counted rather than reopening. For example, open, open, close leaves the
     * count at 1 and the handle still open; only the next close actually closes it. Synchronizing
     * keeps the increment and the assignment of the handle together, so two callers cannot both
     * see count 1.
     */
    synchronized public void openDB() {
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            mSqLiteDatabase = dbHelper.getReadableDatabase();
        }
    }

    /**
     * Mirrors openDB: the handle is closed only when the last outstanding open is released, so
     * callers must pair every openDB with exactly one closeDB.
     */
    synchronized public void closeDB() {
        if (openCount.decrementAndGet() == 0) {
            // Closing database
            mSqLiteDatabase.close();
        }
    }

    /******************************** 考勤 ************************************************************************************/
    public void saveLocTimingDetailInfo(String userId, List<LocTimingDetailBean> infoList) {
        // Deleting the user's rows first makes this a full replacement: rows are inserted without
        // any key check, so saving the same list twice would otherwise double every window. An
        // empty list therefore leaves the user with no timing rows, and a null list throws only
        // after the delete has run.
        clearLocTimingDetails(userId);
        for (LocTimingDetailBean to : infoList) {
            ContentValues values = new ContentValues();
            values.put("_loginName", userId);
            values.put("_weekday", to.getWeekday());
            values.put("_startHour", to.getStartHour());
            values.put("_startMin", to.getStartMin());
            values.put("_endHour", to.getEndHour());
            values.put("_endMin", to.getEndMin());
            values.put("_locMin", to.getLocMin());
            values.put("_reportMin", to.getReportMin());
            values.put("_prohibited", to.getProhibited());
            // Each bean becomes one row tagged with userId; _prohibited is stored as given and
            // later acts as the filter in getLocTimingDetails.
            mSqLiteDatabase.insert("TABLE_TIMING", null, values);
        }
    }

    public List<LocTimingDetailBean> getLocTimingDetails(String userId, int weekDay) {
        // Only rows whose _prohibited equals "1" are read, pre-sorted by weekday, then start hour,
        // then start minute, so the list below starts in chronological order within the week.
        Cursor cursor = mSqLiteDatabase.query("TABLE_TIMING",
                null,
                "_loginName=? and _prohibited=?", new String[]{userId, "1"},
                null,
                null,
                "_weekday,_startHour,_startMin");
        // When nothing matches, control falls to the final return and the caller gets null rather
        // than an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            List<LocTimingDetailBean> result = new ArrayList();
            while (cursor.moveToNext()) {
                LocTimingDetailBean to = new LocTimingDetailBean();
                to.setWeekday(cursor.getInt(cursor.getColumnIndex("_weekday")));
                to.setStartHour(cursor.getInt(cursor.getColumnIndex("_startHour")));
                to.setStartMin(cursor.getInt(cursor.getColumnIndex("_startMin")));
                to.setEndHour(cursor.getInt(cursor.getColumnIndex("_endHour")));
                to.setEndMin(cursor.getInt(cursor.getColumnIndex("_endMin")));
                to.setLocMin(cursor.getInt(cursor.getColumnIndex("_locMin")));
                to.setReportMin(cursor.getInt(cursor.getColumnIndex("_reportMin")));
                to.setProhibited(cursor.getInt(cursor.getColumnIndex("_prohibited")));
                result.add(to);
            }
            cursor.close();

            // Rotates the sorted week so it starts at weekDay. Rows on weekDay or later come
            // first, followed by the earlier days, each group keeping the SQL order. Example:
            // stored weekdays 1, 3, 5 with weekDay 4 give 5, 1, 3.
            List<LocTimingDetailBean> sortResult = new ArrayList();
            for (LocTimingDetailBean to : result) {
                if (to.getWeekday() >= weekDay) {
                    sortResult.add(to);
                }
            }
            // Days before weekDay wrap to the end of the list; together with the previous loop
            // every fetched row is placed exactly once.
            for (LocTimingDetailBean to : result) {
                if (to.getWeekday() < weekDay) {
                    sortResult.add(to);
                }
            }
            return sortResult;
        }
        // Null signals "no enabled windows"; getNearestLocTimingDetail depends on this to return
        // null itself.
        return null;
    }

    /**
     * Counts every stored row for the user regardless of _prohibited, so this can return true
     * while getLocTimingDetails still returns null.
     */
    public boolean isLocTimingDetailInfoExist(String userId) {
        Cursor cursor = mSqLiteDatabase.query("TABLE_TIMING",
                null,
                "_loginName=?", new String[]{userId},
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Scans the rotated list from getLocTimingDetails and returns the first entry that passes the
     * test below, or null if there is no list or nothing passes. Because the rotation places
     * weekDay's entries first, same-day windows are examined before any later day.
     */
    public LocTimingDetailBean getNearestLocTimingDetail(String userId, boolean isToday, int weekDay, int hourOfDay, int min) {
        List<LocTimingDetailBean> toList = getLocTimingDetails(userId, weekDay);
        if (toList == null) {
            return null;
        }
        LocTimingDetailBean result = null;
        for (LocTimingDetailBean to : toList) {
            // Because && binds tighter than ||, an entry is accepted if it falls on another
            // weekday, or if isToday is true and its end time is later than hourOfDay:min. Example
            // with weekDay 3 at 14:30 and isToday true: a window ending 14:45 passes (45 > 30),
            // one ending 14:30 or 13:59 fails, and one ending 15:00 passes. With isToday false
            // every same-day entry fails, so the first entry of the next stored day is returned.
            if (to.getWeekday() != weekDay
                    || to.getEndHour() >= hourOfDay
                    && (to.getEndHour() == hourOfDay ? to.getEndMin() > min && isToday : isToday)) {
                result = to;
                break;
            }
        }
        // Writes the chosen entry, or "null", to the error log on every call.
        Log.e("AAAA:", String.valueOf(result));
        return result;
    }

    /**
     * Unlike most methods here, it checks the handle first, so calling it before openDB silently
     * does nothing; saveLocTimingDetailInfo calls it before inserting.
     */
    public void clearLocTimingDetails(String loginName) {
        if (mSqLiteDatabase != null) {
            mSqLiteDatabase.delete("TABLE_TIMING", "_loginName=?", new String[]{loginName});
        }
    }

    public void saveHoliday(String date, String userId) {
        // Looks for an existing (user, date) row so the same holiday is never stored twice; the
        // date is compared as exact text.
        Cursor cursor = mSqLiteDatabase.query("TABLE_HOLIDAYS",
                null,
                "_loginName=? and _value=?", new String[]{userId, date},
                null, null, null);
        // Insert happens only when no match was found; an already stored date is left untouched.
        if (cursor.getCount() <= 0) {
            ContentValues values = new ContentValues();
            values.put("_loginName", userId);
            values.put("_value", date);
            mSqLiteDatabase.insert("TABLE_HOLIDAYS", null, values);
        }
        cursor.close();
    }

    /**
     * Skips everything when the handle is not open or the list is null or empty; otherwise each
     * date goes through saveHoliday's duplicate check, costing one query per date.
     */
    public void saveHolidays(String userId, List<String> dates) {
        if (mSqLiteDatabase == null) {
            return;
        }
        if (dates == null || dates.size() <= 0) {
            return;
        }
        for (String tu : dates) {
            saveHoliday(tu, userId);
        }
    }

    /**
     * Reports membership as an int, 1 when the (user, date) pair is stored and 0 otherwise, using
     * the same exact-text match as saveHoliday.
     */
    public int isHoliday(String userId, String date) {
        Cursor cursor = mSqLiteDatabase.query("TABLE_HOLIDAYS",
                null,
                "_loginName=? and _value=?", new String[]{userId, date},
                null, null, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return 1;
        }
        cursor.close();
        return 0;
    }

    /**
     * Removes every holiday for the user; there is no per-date delete here.
     */
    public void clearHolidays(String loginName) {
        mSqLiteDatabase.delete("TABLE_HOLIDAYS", "_loginName=?", new String[]{loginName});
    }

    public void saveLocation(String loginName, LocBean gb) {
        // Rows are keyed by (loginName, time): a fix with the same time string as a stored one is
        // treated as the same fix.
        Cursor cursor = mSqLiteDatabase.query("TABLE_LOCATIONS",
                null,
                "_loginName=? and _time=?", new String[]{loginName, gb.getTime()},
                null,
                null,
                "_time");
        // For an existing fix only _address is rewritten; coordinates, battery level, type,
        // coordinate type and location code keep the values from the first insert. Example: saving
        // the same time twice with a resolved address replaces only the address.
        if (cursor.getCount() > 0) {
            DebugUtil.LOG_E(TAG, "更新一条定位数据");
            ContentValues values = new ContentValues();
            values.put("_address", gb.getAddress());
            mSqLiteDatabase.update("TABLE_LOCATIONS", values, "_loginName=? and _time=?", new String[]{loginName, gb.getTime()});
        } else {
            DebugUtil.LOG_E(TAG, "插入一条定位数据");
            // A new fix stores every field of the bean, including the time that forms half of the
            // key.
            ContentValues values = new ContentValues();
            values.put("_loginName", loginName);
            values.put("_latitude", gb.getLatitude());
            values.put("_longitude", gb.getLongitude());
            values.put("_address", gb.getAddress());
            values.put("_batteryLevel", gb.getBatteryLevel());
            values.put("_time", gb.getTime());
            values.put("_type", gb.getType());
            values.put("_coorType", gb.getCoorType());
            values.put("_locCode", gb.getLocCode());
            mSqLiteDatabase.insert("TABLE_LOCATIONS", null, values);
        }
        cursor.close();
    }

    /**
     * Saves fixes one by one, so each bean costs a lookup plus an insert or update; a null list
     * throws.
     */
    public void saveLocations(String loginName, List<LocBean> gbList) {
        for (LocBean gb : gbList) {
            saveLocation(loginName, gb);
        }
    }

    /**
     * Reads all of the user's fixes in _time order and then deletes them, so a second call returns
     * an empty list unless new fixes were saved in between. All columns are read as strings,
     * whatever their stored type.
     */
    public List<LocBean> getAllLocations(String loginName) {
        Cursor cursor = mSqLiteDatabase.query("TABLE_LOCATIONS",
                null,
                "_loginName=?", new String[]{loginName},
                null, null, "_time");
        List<LocBean> result = new ArrayList();
        while (cursor.moveToNext()) {
            LocBean gb = new LocBean();
            gb.setLatitude(cursor.getString(cursor.getColumnIndex("_latitude")));
            gb.setLongitude(cursor.getString(cursor.getColumnIndex("_longitude")));
            gb.setAddress(cursor.getString(cursor.getColumnIndex("_address")));
            gb.setBatteryLevel(cursor.getString(cursor.getColumnIndex("_batteryLevel")));
            gb.setType(cursor.getString(cursor.getColumnIndex("_type")));
            gb.setCoorType(cursor.getString(cursor.getColumnIndex("_coorType")));
            gb.setTime(cursor.getString(cursor.getColumnIndex("_time")));
            gb.setLocCode(cursor.getString(cursor.getColumnIndex("_locCode")));
            result.add(gb);
        }
        cursor.close();
        // The delete runs after the rows are copied and the cursor closed, so the returned list is
        // the only remaining copy of these fixes.
        clearLocations(loginName);
        return result;
    }

    /**
     * Used by getAllLocations to drain the table after reading; it can also be called alone to
     * discard the user's queued fixes.
     */
    public void clearLocations(String loginName) {
        mSqLiteDatabase.delete("TABLE_LOCATIONS", "_loginName=?", new String[]{loginName});
    }

    /******************************** 通讯录 ************************************************************************************/
    /**
     * 保存单个部门信息
     *
     * @param loginName
     * @param dept
     */
    public void saveCorpDept(String loginName, CorpDept dept) {
        Cursor cursor = mSqLiteDatabase.query("TABLE_CORP_DEPTS",
                null,
                "_loginName=? and _deptId=?", new String[]{loginName, dept.getDeptId()},
                null, null, null);
        boolean isNew = true;
        if (cursor != null && cursor.getCount() > 0) {
            isNew = false;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        // Key columns go into the values only for a new row; the update reuses them in its WHERE
        // clause instead.
        if (isNew) {
            values.put("_loginName", loginName);
            values.put("_deptId", dept.getDeptId());
        }
        values.put("_deptNode", dept.getDeptNode());
        values.put("_deptName", dept.getDeptName());
        values.put("_parentId", dept.getParentId());
        values.put("_level", dept.getLevel());
        values.put("_updateTime", dept.getUpdateTime());
        values.put("_useFlag", dept.getUseFlag());
        values.put("_order", dept.getOrder());
        if (isNew) {
            mSqLiteDatabase.insert("TABLE_CORP_DEPTS", null, values);
        } else {
            mSqLiteDatabase.update("TABLE_CORP_DEPTS", values,
                    "_loginName=? and _deptId=?", new String[]{loginName, dept.getDeptId()});
        }
    }

    /**
     * 保存多个部门信息
     *
     * @param loginName
     * @param corpDepts
     */
    public void saveCorpDepts(String loginName, List<CorpDept> corpDepts) {
        // An empty login name or an empty list is ignored, so nothing is written under a blank
        // owner.
        if (TextUtils.isEmpty(loginName)) {
            return;
        }
        if (corpDepts == null || corpDepts.size() <= 0) {
            return;
        }
        for (CorpDept td : corpDepts) {
            saveCorpDept(loginName, td);
        }
    }

    /**
     * 清空当前用户的部门表
     *
     * @param loginName
     */
    public void clearCorpDept(String loginName) {
        // Removes every department row for the user, including rows whose _useFlag marks them
        // excluded from reads.
        mSqLiteDatabase.delete("TABLE_CORP_DEPTS", "_loginName=?", new String[]{loginName});
    }

    /**
     * 获取顶级部门
     *
     * @param loginName
     * @return
     */
    public List<CorpDept> getTopLevelCorpDepts(String loginName, String deptId) {
        List<CorpDept> result = new ArrayList<>();
        Cursor cursor = null;
        if (TextUtils.isEmpty(deptId)) {
            cursor = mSqLiteDatabase.query("TABLE_CORP_DEPTS",
                    null,
                    "_loginName =? and _level =? and _useFlag !=? ",
                    new String[]{loginName,
                            String.valueOf(1),
                            String.valueOf(1)},
                    null, null, "_deptNode");
        } else {
            cursor = mSqLiteDatabase.query("TABLE_CORP_DEPTS",
                    null,
                    "_loginName =? and _deptNode =? and _useFlag !=? ",
                    new String[]{loginName,
                            deptId,
                            String.valueOf(1)},
                    null, null, "_deptNode");
        }
        // Each row becomes a CorpDept marked expanded, holding the same six columns that the other
        // department readers copy.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CorpDept to = new CorpDept();
                to.setExpand(1);
                to.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
                to.setDeptNode(cursor.getString(cursor.getColumnIndex("_deptNode")));
                to.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
                to.setLevel(cursor.getInt(cursor.getColumnIndex("_level")));
                to.setParentId(cursor.getString(cursor.getColumnIndex("_parentId")));
                to.setOrder(cursor.getString(cursor.getColumnIndex("_order")));
                result.add(to);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 根据部门id，获取 部门 的直接下级
     *
     * @param loginName
     * @param deptId
     * @return
     */
    public List<CorpDept> getChildCorpDepts(String loginName, String deptId) {
        Cursor cursor = mSqLiteDatabase.query("TABLE_CORP_DEPTS",
                null,
                "_loginName=? and _parentId=? and _useFlag !=? ",
                new String[]{loginName, deptId, String.valueOf(1)},
                null, null, "_order,_deptId desc");
        List<CorpDept> result = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CorpDept to = new CorpDept();
                to.setExpand(1);
                to.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
                to.setDeptNode(cursor.getString(cursor.getColumnIndex("_deptNode")));
                to.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
                to.setLevel(cursor.getInt(cursor.getColumnIndex("_level")));
                to.setParentId(cursor.getString(cursor.getColumnIndex("_parentId")));
                to.setOrder(cursor.getString(cursor.getColumnIndex("_order")));
                result.add(to);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 根据deptId，获取部门信息
     *
     * @param loginName
     * @param deptId
     * @return
     */
    public CorpDept getDeptById(String loginName, String deptId) {
        if (TextUtils.isEmpty(deptId)) {
            return null;
        }
        Cursor cursor = mSqLiteDatabase.query("TABLE_CORP_DEPTS",
                null,
                "_loginName=? and _deptId=? and _useFlag !=? ",
                new String[]{loginName, deptId, String.valueOf(1)},
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            CorpDept to = new CorpDept();
            to.setExpand(1);
            to.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
            to.setDeptNode(cursor.getString(cursor.getColumnIndex("_deptNode")));
            to.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
            to.setLevel(cursor.getInt(cursor.getColumnIndex("_level")));
            to.setParentId(cursor.getString(cursor.getColumnIndex("_parentId")));
            to.setOrder(cursor.getString(cursor.getColumnIndex("_order")));
            return to;
        }
        return null;
    }

    /**
     * 获取所有的部门
     *
     * @param loginName
     * @return
     */
    public List<CorpDept> getAllCorpDepts(String loginName, String deptId) {
        List<CorpDept> result = getTopLevelCorpDepts(loginName, deptId);
        for (CorpDept child : result) {
            iterateCorpDept(loginName, child);
        }
        return result;
    }

    /**
     * Depth-first fill: every department gets hasChild and, when it has children, its child list,
     * and the same is then done for each child. The _parentId links must form a tree; a department
     * that is its own ancestor would recurse without end.
     */
    private void iterateCorpDept(String loginName, CorpDept parent) {
        List<CorpDept> tmpList = getChildCorpDepts(loginName, parent.getDeptId());
        if (tmpList.size() > 0) {
            parent.setHasChild(true);
            parent.setChildrens(tmpList);
            for (CorpDept child : tmpList) {
                iterateCorpDept(loginName, child);
            }
        } else {
            parent.setHasChild(false);
        }
    }

    /**
     * Same filters as getTopLevelCorpDepts but with no ORDER BY and only the first row mapped, so
     * when several level-1 departments exist, SQLite's row order decides which one is returned.
     * Returns null when none match.
     */
    public CorpDept getTopLevelDept(String loginName, String deptId) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(deptId)) {
            cursor = mSqLiteDatabase.query("TABLE_CORP_DEPTS",
                    null,
                    "_loginName =? and _level =? and _useFlag !=? ",
                    new String[]{loginName,
                            String.valueOf(1),
                            String.valueOf(1)},
                    null, null, null);
        } else {
            cursor = mSqLiteDatabase.query("TABLE_CORP_DEPTS",
                    null,
                    "_loginName =? and _deptNode =? and _useFlag !=? ",
                    new String[]{loginName,
                            deptId,
                            String.valueOf(1)},
                    null, null, null);
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            CorpDept to = new CorpDept();
            to.setExpand(1);
            to.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
            to.setDeptNode(cursor.getString(cursor.getColumnIndex("_deptNode")));
            to.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
            to.setLevel(cursor.getInt(cursor.getColumnIndex("_level")));
            to.setParentId(cursor.getString(cursor.getColumnIndex("_parentId")));
            to.setOrder(cursor.getString(cursor.getColumnIndex("_order")));
            cursor.close();
            return to;
        }
        return null;
    }

    /**
     * Returns null, as getTopLevelDept does, when no matching top department is stored.
     */
    public CorpDept getTopDeptWithAllChilds(String loginName, String deptId) {
        // Only a found department is expanded; the null from getTopLevelDept is passed straight
        // back.
        CorpDept topLevelDept = getTopLevelDept(loginName, deptId);
        if (topLevelDept != null) {
            iterateDept(loginName, topLevelDept);
        }
        return topLevelDept;
    }

    /**
     * Same depth-first traversal as iterateCorpDept, with the same requirement that the _parentId
     * links contain no cycle.
     */
    private void iterateDept(String loginName, CorpDept parent) {
        List<CorpDept> tmpList = getChildCorpDepts(loginName, parent.getDeptId());
        if (tmpList.size() > 0) {
            parent.setHasChild(true);
            parent.setChildrens(tmpList);
            for (CorpDept child : tmpList) {
                iterateDept(loginName, child);
            }
        } else {
            parent.setHasChild(false);
        }
    }

    /**
     * A null or empty id list returns null, while ids that match nothing return an empty list. The
     * login name and flag are bound as parameters, but the ids are written into the SQL text as
     * quoted literals.
     */
    public List<CorpDept> getDeptByIds(String loginName, List<String> idList) {
        if (idList == null || idList.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        List<String> paramsList = new ArrayList<>();
        /**
         * 拼装sql语句
         */
        sb.append("select TABLE_CORP_DEPTS.* from ").append("TABLE_CORP_DEPTS where ");
        sb.append("TABLE_CORP_DEPTS._loginName =? and ").append("TABLE_CORP_DEPTS._useFlag !=? ");
        paramsList.add(loginName);
        paramsList.add(String.valueOf(1));
        StringBuilder sb_ = new StringBuilder();
        for (String contactId : idList) {
            // Each id is wrapped in single quotes with any inner quote doubled, so it stays a
            // single SQL string literal. Example: ids a and b'c give 'a','b''c', and a null id
            // becomes the literal 'null'.
            sb_.append("'").append(String.valueOf(contactId).replace("'", "''")).append("'").append(",");
        }
        String contactIds = sb_.toString().trim();
        // Cutting at the last comma drops the trailing separator: "'a','b''c'," becomes
        // "'a','b''c'". The non-empty check above guarantees at least one comma exists.
        sb.append(" and TABLE_CORP_DEPTS._deptId in (" + contactIds.substring(0, contactIds.lastIndexOf(",")) + ")");
        // Ordering matches getChildCorpDepts, so departments fetched by id are listed the same way
        // as a parent's children.
        sb.append(" order by TABLE_CORP_DEPTS._order, TABLE_CORP_DEPTS._deptId desc");
        String sql = sb.toString().trim();
        String[] params = new String[paramsList.size()];
        paramsList.toArray(params);
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, params);
        List<CorpDept> result = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CorpDept to = new CorpDept();
                to.setExpand(1);
                to.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
                to.setDeptNode(cursor.getString(cursor.getColumnIndex("_deptNode")));
                to.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
                to.setLevel(cursor.getInt(cursor.getColumnIndex("_level")));
                to.setParentId(cursor.getString(cursor.getColumnIndex("_parentId")));
                to.setOrder(cursor.getString(cursor.getColumnIndex("_order")));
                result.add(to);
            }
            cursor.close();
        }
        return result;
    }

    /*****************************************************************************
     * 获取部门的直接下级，并统计每个下级部门的联系人数量
     *****************************************************************************/
    public List<CorpDept> getChildDepts(String loginName, String deptId) {
        Cursor cursor = mSqLiteDatabase.query("TABLE_CORP_DEPTS",
                null,
                "_loginName=? and _parentId=? and _useFlag !=? ",
                new String[]{loginName, deptId, String.valueOf(1)},
                null, null, "_order,_deptId desc");
        List<CorpDept> result = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CorpDept to = new CorpDept();
                to.setExpand(1);
                to.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
                to.setDeptNode(cursor.getString(cursor.getColumnIndex("_deptNode")));
                to.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
                to.setLevel(cursor.getInt(cursor.getColumnIndex("_level")));
                to.setParentId(cursor.getString(cursor.getColumnIndex("_parentId")));
                to.setOrder(cursor.getString(cursor.getColumnIndex("_order")));
                // Counts the user's active contacts whose _deptNode begins with this child's
                // _deptNode. Example: node 001002 counts contacts at 001002 and at 001002005. Each
                // child costs one extra count query.
                long cnum = DatabaseUtils.queryNumEntries(mSqLiteDatabase,
                        "TABLE_CORP_CONTACTS",
                        "_loginName=? and _useFlag!=? and _deptNode like ?",
                        new String[]{loginName, String.valueOf(1), to.getDeptNode() + "%"});
                // The long count is narrowed to int for the bean.
                to.setContactNumber((int) cnum);
                result.add(to);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 保存单个企业联系人
     * 会自动生成汉字的拼音；关于拼音处理，请参考PinyinUtil类
     *
     * @param loginName
     * @param contact
     */
    public void saveCorpContact(String loginName, CorpContact contact) {
        Cursor cursor = mSqLiteDatabase.query("TABLE_CORP_CONTACTS",
                new String[]{"_userId"},
                "_loginName=? and _userId=?",
                new String[]{loginName, contact.getId()},
                null, null, null);
        boolean isNew = true;
        if (cursor != null && cursor.getCount() > 0) {
            isNew = false;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        // Key columns are written only for a new row; an update leaves them as they are and
        // matches on them instead.
        if (isNew) {
            values.put("_loginName", loginName);
            values.put("_userId", contact.getId());
        }
        values.put("_deptId", contact.getDeptId());
        values.put("_deptName", contact.getDeptName());
        values.put("_deptNode", contact.getDeptNode());
        values.put("_duty", contact.getDuty());
        values.put("_email", contact.getEmail());
        values.put("_headUrl", contact.getHeadUrl());
        values.put("_hxId", contact.getHxId());
        values.put("_account", contact.getLoginName());
        values.put("_officeNum", contact.getOfficeNum());
        values.put("_phoneNum", contact.getPhoneNum());
        values.put("_sex", contact.getSex());
        values.put("_userName", contact.getName());
        values.put("_userType", contact.getUserType());
        // Both pinyin columns are recomputed from the current name on every save, so ordering by
        // _shortPinyin follows the latest name.
        values.put("_fullPinyin", PinyinUtil.getInstance().getFullPinyin(contact.getName()));
        values.put("_shortPinyin", PinyinUtil.getInstance().getShortPinyin(contact.getName()));
        values.put("_updateTime", contact.getUpdateTime());
        values.put("_useFlag", contact.getUseFlag());
        values.put("_supervisorId", contact.getSupervisor());
        values.put("_supervisor", contact.getSupervisorName());
        values.put("_manager", contact.getDeptManagers());
        values.put("_isshowbook", contact.getIsShowBook());
        if (isNew) {
            mSqLiteDatabase.insert("TABLE_CORP_CONTACTS", null, values);
        } else {
            mSqLiteDatabase.update("TABLE_CORP_CONTACTS", values,
                    "_loginName=? and _userId=?", new String[]{loginName, contact.getId()});
        }
    }

    /**
     * 保存多个企业联系人
     * 会自动生成汉字的拼音；关于拼音处理，请参考PinyinUtil类
     *
     * @param loginName
     * @param cContacts
     */
    public void saveCorpContacts(String loginName, List<CorpContact> cContacts) {
        // Blank owner or empty list is ignored. Each contact's name and supervisor name are logged
        // at error level before it is saved.
        if (TextUtils.isEmpty(loginName)) {
            return;
        }
        if (cContacts == null || cContacts.size() <= 0) {
            return;
        }
        for (CorpContact cc : cContacts) {
            Log.e("", "name:" + cc.getName() + " ||| 直属领导：" + cc.getSupervisorName());
            saveCorpContact(loginName, cc);
        }
    }

    /**
     * 获取联系人中最新修改的时间
     *
     * @param loginName
     * @return
     */
    public String getLatestCorpContactUpdateTime(String loginName) {
        Cursor cursor = mSqLiteDatabase.query("TABLE_CORP_CONTACTS",
                new String[]{"_updateTime"},
                "_loginName=?",
                new String[]{loginName},
                null, null, "_updateTime desc",
                "1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String result = cursor.getString(cursor.getColumnIndex("_updateTime"));
            cursor.close();
            return result;
        }
        cursor.close();
        return "";
    }

    /**
     * 获取所有的联系人
     * 可根据keyword和部门过滤返回内容；只返回_isshowbook为1的联系人
     *
     * @param loginName
     * @param keyword
     * @return
     */
    public List<CorpContact> getAllCorpContact(String loginName, String keyword, String deptid) {
        StringBuilder sb = new StringBuilder();
        List<String> paramsList = new ArrayList<>();
        /**
         * 拼装sql语句
         */
        sb.append("select TABLE_CORP_CONTACTS.* from ").append("TABLE_CORP_CONTACTS where ");
        sb.append("TABLE_CORP_CONTACTS._loginName =? and ").append("TABLE_CORP_CONTACTS._useFlag !=? ");
        paramsList.add(loginName);
        paramsList.add(String.valueOf(1));
        if (!TextUtils.isEmpty(deptid)) {
            // This clause ends right after its placeholder, so the keyword clause is joined as
            // "?and (", which SQLite reads as a placeholder followed by AND.
            sb.append("and TABLE_CORP_CONTACTS._deptNode like ?");
            paramsList.add(deptid + "%");
        }
        if (!TextUtils.isEmpty(keyword)) {
            sb.append("and (TABLE_CORP_CONTACTS._userName like ? OR ");
            sb.append("TABLE_CORP_CONTACTS._phoneNum like ?)");
            // Parameters are added in the same order as their placeholders: loginName, "1", the
            // optional department prefix, then the keyword twice. Reordering the appends would
            // misbind them.
            paramsList.add("%" + keyword + "%");
            paramsList.add("%" + keyword + "%");
        }
        sb.append(" order by TABLE_CORP_CONTACTS._shortPinyin");
        String sql = sb.toString().trim();
        String[] params = new String[paramsList.size()];
        paramsList.toArray(params);
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, params);
        List<CorpContact> result = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CorpContact to = new CorpContact();
                to.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
                to.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
                to.setDeptNode(cursor.getString(cursor.getColumnIndex("_deptNode")));
                to.setDuty(cursor.getString(cursor.getColumnIndex("_duty")));
                to.setEmail(cursor.getString(cursor.getColumnIndex("_email")));
                to.setFullPinyin(cursor.getString(cursor.getColumnIndex("_fullPinyin")));
                to.setHeadUrl(cursor.getString(cursor.getColumnIndex("_headUrl")));
                to.setHxId(cursor.getString(cursor.getColumnIndex("_hxId")));
                to.setId(cursor.getString(cursor.getColumnIndex("_userId")));
                to.setLoginName(cursor.getString(cursor.getColumnIndex("_account")));
                to.setName(cursor.getString(cursor.getColumnIndex("_userName")));
                to.setOfficeNum(cursor.getString(cursor.getColumnIndex("_officeNum")));
                to.setPhoneNum(cursor.getString(cursor.getColumnIndex("_phoneNum")));
                to.setSex(cursor.getString(cursor.getColumnIndex("_sex")));
                to.setShortPinyin(cursor.getString(cursor.getColumnIndex("_shortPinyin")));
                to.setUserType(cursor.getString(cursor.getColumnIndex("_userType")));
                to.setSupervisor(cursor.getString(cursor.getColumnIndex("_supervisorId")));
                to.setSupervisorName(cursor.getString(cursor.getColumnIndex("_supervisor")));
                to.setDeptManagers(cursor.getString(cursor.getColumnIndex("_manager")));
                to.setIsShowBook(cursor.getString(cursor.getColumnIndex("_isshowbook")));
                // The visibility test compares the raw column, so a null or any other value
                // excludes the contact even though its bean was already filled in.
                if ("1".equals(cursor.getString(cursor.getColumnIndex("_isshowbook")))) {
                    result.add(to);
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 根据user id 批量获取企业联系人
     *
     * @param loginName
     * @param ids
     * @return
     */
    public List<CorpContact> getCorpContactByIds(String loginName, List<String> ids) {
        StringBuilder sb = new StringBuilder();
        List<String> paramsList = new ArrayList<>();
        /**
         * 拼装sql语句
         */
        sb.append("select TABLE_CORP_CONTACTS.* from ").append("TABLE_CORP_CONTACTS where ");
        sb.append("TABLE_CORP_CONTACTS._loginName =? and ").append("TABLE_CORP_CONTACTS._useFlag !=? ");
        paramsList.add(loginName);
        paramsList.add(String.valueOf(1));

        if (ids != null && ids.size() > 0) {
            StringBuilder sb_ = new StringBuilder();
            // Single quotes inside each id are doubled before it is embedded, so every id stays
            // one string literal.
            for (String id : ids) {
                sb_.append("'").append(String.valueOf(id).replace("'", "''")).append("'").append(",");
            }
            String userIds = sb_.toString().trim();
            // The trailing comma left by the loop is cut off here; the size check above guarantees
            // the comma exists.
            sb.append(" and TABLE_CORP_CONTACTS._userId in (" + userIds.substring(0, userIds.lastIndexOf(",")) + ")");
        }
        String sql = sb.toString().trim();
        String[] params = new String[paramsList.size()];
        paramsList.toArray(params);
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, params);
        List<CorpContact> result = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CorpContact to = new CorpContact();
                to.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
                to.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
                to.setDeptNode(cursor.getString(cursor.getColumnIndex("_deptNode")));
                to.setDuty(cursor.getString(cursor.getColumnIndex("_duty")));
                to.setEmail(cursor.getString(cursor.getColumnIndex("_email")));
                to.setFullPinyin(cursor.getString(cursor.getColumnIndex("_fullPinyin")));
                to.setHeadUrl(cursor.getString(cursor.getColumnIndex("_headUrl")));
                to.setHxId(cursor.getString(cursor.getColumnIndex("_hxId")));
                to.setId(cursor.getString(cursor.getColumnIndex("_userId")));
                to.setLoginName(cursor.getString(cursor.getColumnIndex("_account")));
                to.setName(cursor.getString(cursor.getColumnIndex("_userName")));
                to.setOfficeNum(cursor.getString(cursor.getColumnIndex("_officeNum")));
                to.setPhoneNum(cursor.getString(cursor.getColumnIndex("_phoneNum")));
                to.setSex(cursor.getString(cursor.getColumnIndex("_sex")));
                to.setShortPinyin(cursor.getString(cursor.getColumnIndex("_shortPinyin")));
                to.setUserType(cursor.getString(cursor.getColumnIndex("_userType")));
                to.setSupervisor(cursor.getString(cursor.getColumnIndex("_supervisorId")));
                to.setSupervisorName(cursor.getString(cursor.getColumnIndex("_supervisor")));
                to.setDeptManagers(cursor.getString(cursor.getColumnIndex("_manager")));
                to.setIsShowBook(cursor.getString(cursor.getColumnIndex("_isshowbook")));
                result.add(to);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 获取所有的环信联系人
     *
     * @param loginName
     * @return
     */
    public List<HXUser> getAllHXUsers(String loginName) {
        StringBuilder sb = new StringBuilder();
        List<String> paramsList = new ArrayList<>();
        /**
         * 拼装sql语句
         */
        sb.append("select TABLE_CORP_CONTACTS.* from ").append("TABLE_CORP_CONTACTS where ");
        sb.append("TABLE_CORP_CONTACTS._loginName =? and ").append("TABLE_CORP_CONTACTS._useFlag !=? ");
        paramsList.add(loginName);
        paramsList.add(String.valueOf(1));
        sb.append(" order by TABLE_CORP_CONTACTS._shortPinyin");
        String sql = sb.toString().trim();
        String[] params = new String[paramsList.size()];
        paramsList.toArray(params);
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, params);
        List<HXUser> result = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                HXUser hu = new HXUser();
                hu.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
                hu.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
                hu.setDeptNode(cursor.getString(cursor.getColumnIndex("_deptNode")));
                hu.setDuty(cursor.getString(cursor.getColumnIndex("_duty")));
                hu.setEmail(cursor.getString(cursor.getColumnIndex("_email")));
                hu.setFullPinyin(cursor.getString(cursor.getColumnIndex("_fullPinyin")));
                hu.setHeadUrl(cursor.getString(cursor.getColumnIndex("_headUrl")));
                hu.setHxId(cursor.getString(cursor.getColumnIndex("_hxId")));
                hu.setId(cursor.getString(cursor.getColumnIndex("_userId")));
                hu.setLoginName(cursor.getString(cursor.getColumnIndex("_account")));
                hu.setName(cursor.getString(cursor.getColumnIndex("_userName")));
                hu.setOfficeNum(cursor.getString(cursor.getColumnIndex("_officeNum")));
                hu.setPhoneNum(cursor.getString(cursor.getColumnIndex("_phoneNum")));
                hu.setSex(cursor.getString(cursor.getColumnIndex("_sex")));
                hu.setShortPinyin(cursor.getString(cursor.getColumnIndex("_shortPinyin")));
                // The nickname repeats _userName and the username repeats _hxId, so both identity
                // fields of the chat user come from the stored contact.
                hu.setNick(cursor.getString(cursor.getColumnIndex("_userName")));
                hu.setUsername(cursor.getString(cursor.getColumnIndex("_hxId")));
                result.add(hu);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 根据环信 id 批量获取企业联系人
     *
     * @param loginName
     * @param ids
     * @return
     */
    public List<HXUser> getHXUserByIds(String loginName, List<String> ids) {
        StringBuilder sb = new StringBuilder();
        List<String> paramsList = new ArrayList<>();
        /**
         * 拼装sql语句
         */
        sb.append("select TABLE_CORP_CONTACTS.* from ").append("TABLE_CORP_CONTACTS where ");
        sb.append("TABLE_CORP_CONTACTS._loginName =? and ").append("TABLE_CORP_CONTACTS._useFlag !=? ");
        paramsList.add(loginName);
        paramsList.add(String.valueOf(1));
        if (ids != null && ids.size() > 0) {
            StringBuilder sb_ = new StringBuilder();
            for (String id : ids) {
                sb_.append("'").append(String.valueOf(id).replace("'", "''")).append("'").append(",");
            }
            String userIds = sb_.toString().trim();
            sb.append(" and TABLE_CORP_CONTACTS._hxId in (" + userIds.substring(0, userIds.lastIndexOf(",")) + ")");
        }
        String sql = sb.toString().trim();
        String[] params = new String[paramsList.size()];
        paramsList.toArray(params);
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, params);
        List<HXUser> result = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                HXUser hu = new HXUser();
                hu.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
                hu.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
                hu.setDeptNode(cursor.getString(cursor.getColumnIndex("_deptNode")));
                hu.setDuty(cursor.getString(cursor.getColumnIndex("_duty")));
                hu.setEmail(cursor.getString(cursor.getColumnIndex("_email")));
                hu.setFullPinyin(cursor.getString(cursor.getColumnIndex("_fullPinyin")));
                hu.setHeadUrl(cursor.getString(cursor.getColumnIndex("_headUrl")));
                hu.setHxId(cursor.getString(cursor.getColumnIndex("_hxId")));
                hu.setId(cursor.getString(cursor.getColumnIndex("_userId")));
                hu.setLoginName(cursor.getString(cursor.getColumnIndex("_account")));
                hu.setName(cursor.getString(cursor.getColumnIndex("_userName")));
                hu.setOfficeNum(cursor.getString(cursor.getColumnIndex("_officeNum")));
                hu.setPhoneNum(cursor.getString(cursor.getColumnIndex("_phoneNum")));
                hu.setSex(cursor.getString(cursor.getColumnIndex("_sex")));
                hu.setShortPinyin(cursor.getString(cursor.getColumnIndex("_shortPinyin")));
                hu.setNick(cursor.getString(cursor.getColumnIndex("_userName")));
                hu.setUsername(cursor.getString(cursor.getColumnIndex("_hxId")));
                result.add(hu);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 根据环信 id 获取企业联系人
     *
     * @param loginName
     * @param hxId
     * @return
     */
    public HXUser getHXUserById(String loginName, String hxId) {
        if (TextUtils.isEmpty(hxId)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        /**
         * 拼装sql语句
         */
        sb.append("select TABLE_CORP_CONTACTS.* from ").append("TABLE_CORP_CONTACTS where ");
        sb.append("TABLE_CORP_CONTACTS._loginName =? and ").append("TABLE_CORP_CONTACTS._useFlag !=? and ");
        sb.append("TABLE_CORP_CONTACTS._hxId =? ");
        String sql = sb.toString().trim();
        String[] params = new String[]{loginName, String.valueOf(1), hxId};
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, params);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            HXUser temp = new HXUser();
            temp.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
            temp.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
            temp.setDeptNode(cursor.getString(cursor.getColumnIndex("_deptNode")));
            temp.setDuty(cursor.getString(cursor.getColumnIndex("_duty")));
            temp.setEmail(cursor.getString(cursor.getColumnIndex("_email")));
            temp.setFullPinyin(cursor.getString(cursor.getColumnIndex("_fullPinyin")));
            temp.setHeadUrl(cursor.getString(cursor.getColumnIndex("_headUrl")));
            temp.setHxId(cursor.getString(cursor.getColumnIndex("_hxId")));
            temp.setId(cursor.getString(cursor.getColumnIndex("_userId")));
            temp.setLoginName(cursor.getString(cursor.getColumnIndex("_account")));
            temp.setName(cursor.getString(cursor.getColumnIndex("_userName")));
            temp.setOfficeNum(cursor.getString(cursor.getColumnIndex("_officeNum")));
            temp.setPhoneNum(cursor.getString(cursor.getColumnIndex("_phoneNum")));
            temp.setSex(cursor.getString(cursor.getColumnIndex("_sex")));
            temp.setShortPinyin(cursor.getString(cursor.getColumnIndex("_shortPinyin")));
            temp.setNick(cursor.getString(cursor.getColumnIndex("_userName")));
            temp.setUsername(cursor.getString(cursor.getColumnIndex("_hxId")));
            cursor.close();
            return temp;
        }
        return null;
    }

    /*****************************************************************************
     * 获取部门下所有的联系人
     *****************************************************************************/
    public List<Employee> getAllEmployeeByDept(String loginName, String deptId) {
        StringBuilder sb = new StringBuilder();
        List<String> paramsList = new ArrayList<>();
        /**
         * 拼装sql语句
         */
        sb.append("select TABLE_CORP_CONTACTS.* from ").append("TABLE_CORP_CONTACTS where ");
        sb.append("TABLE_CORP_CONTACTS._loginName =? and ").append("TABLE_CORP_CONTACTS._useFlag !=? ");
        paramsList.add(loginName);
        paramsList.add(String.valueOf(1));
        if (!TextUtils.isEmpty(deptId)) {
            sb.append("and TABLE_CORP_CONTACTS._deptNode like ?");
            paramsList.add(deptId + "%");
        }
        sb.append(" order by TABLE_CORP_CONTACTS._shortPinyin");
        String sql = sb.toString().trim();
        String[] params = new String[paramsList.size()];
        paramsList.toArray(params);
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, params);

        List<Employee> result = new ArrayList(0);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Employee to = new Employee();
                to.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
                to.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
                to.setFullPinyin(cursor.getString(cursor.getColumnIndex("_fullPinyin")));
                to.setHeadUrl(cursor.getString(cursor.getColumnIndex("_headUrl")));
                to.setHxId(cursor.getString(cursor.getColumnIndex("_hxId")));
                to.setId(cursor.getString(cursor.getColumnIndex("_userId")));
                to.setName(cursor.getString(cursor.getColumnIndex("_userName")));
                // The stored _phoneNum goes into Employee's phoneNumber field.
                to.setPhoneNumber(cursor.getString(cursor.getColumnIndex("_phoneNum")));
                to.setShortPinyin(cursor.getString(cursor.getColumnIndex("_shortPinyin")));
                result.add(to);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 通过部门id批量获取企业联系人，可根据keyword过滤
     *
     * @param loginName
     * @param deptId
     * @return
     */
    public List<CorpContact> getContactByDept(String loginName, String keyword, String deptId) {
        List<CorpContact> contacts = new ArrayList<>();
        if (TextUtils.isEmpty(deptId)) {
            return contacts;
        }
        StringBuilder sb = new StringBuilder();
        List<String> paramsList = new ArrayList<>();
        /**
         * 拼装sql语句
         */
        sb.append("select TABLE_CORP_CONTACTS.* from ").append("TABLE_CORP_CONTACTS where ");
        sb.append("TABLE_CORP_CONTACTS._loginName =? and ").append("TABLE_CORP_CONTACTS._useFlag !=? and ");
        sb.append("TABLE_CORP_CONTACTS._deptId =?");
        paramsList.add(loginName);
        paramsList.add(String.valueOf(1));
        paramsList.add(deptId);
        if (!TextUtils.isEmpty(keyword)) {
            // Appended directly after "_deptId =?" with no space, giving "?and (", which SQLite
            // still splits into a placeholder and AND; the keyword parameters follow deptId in the
            // list to match.
            sb.append("and (TABLE_CORP_CONTACTS._userName like ? OR ");
            sb.append("TABLE_CORP_CONTACTS._phoneNum like ?)");
            paramsList.add("%" + keyword + "%");
            paramsList.add("%" + keyword + "%");
        }
        sb.append(" order by TABLE_CORP_CONTACTS._shortPinyin");
        String sql = sb.toString().trim();
        String[] params = new String[paramsList.size()];
        paramsList.toArray(params);
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, params);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                CorpContact temp = new CorpContact();
                temp.setDeptId(cursor.getString(cursor.getColumnIndex("_deptId")));
                temp.setDeptName(cursor.getString(cursor.getColumnIndex("_deptName")));
                temp.setDeptNode(cursor.getString(cursor.getColumnIndex("_deptNode")));
                temp.setDuty(cursor.getString(cursor.getColumnIndex("_duty")));
                temp.setEmail(cursor.getString(cursor.getColumnIndex("_email")));
                temp.setFullPinyin(cursor.getString(cursor.getColumnIndex("_fullPinyin")));
                temp.setHeadUrl(cursor.getString(cursor.getColumnIndex("_headUrl")));
                temp.setHxId(cursor.getString(cursor.getColumnIndex("_hxId")));
                temp.setId(cursor.getString(cursor.getColumnIndex("_userId")));
                temp.setLoginName(cursor.getString(cursor.getColumnIndex("_account")));
                temp.setName(cursor.getString(cursor.getColumnIndex("_userName")));
                temp.setOfficeNum(cursor.getString(cursor.getColumnIndex("_officeNum")));
                temp.setPhoneNum(cursor.getString(cursor.getColumnIndex("_phoneNum")));
                temp.setSex(cursor.getString(cursor.getColumnIndex("_sex")));
                temp.setShortPinyin(cursor.getString(cursor.getColumnIndex("_shortPinyin")));
                temp.setUserType(cursor.getString(cursor.getColumnIndex("_userType")));
                temp.setSupervisor(cursor.getString(cursor.getColumnIndex("_supervisorId")));
                temp.setSupervisorName(cursor.getString(cursor.getColumnIndex("_supervisor")));
                temp.setDeptManagers(cursor.getString(cursor.getColumnIndex("_manager")));
                // Unlike getAllCorpContact, every matched row is returned regardless of
                // _isshowbook, and that column is not copied into the bean.
                contacts.add(temp);
            }
            cursor.close();
        }

        Log.d(TAG, "getAllContact: result size is " + contacts.size());

        return contacts;
    }

    /*****************************************************************************
     * 客户联系人 sql 操作
     *****************************************************************************/
    /**
     * 保存单个客户联系人
     *
     * @param loginName
     * @param cContact
     */
    public void saveCusContact(String loginName, CusContact cContact) {
        Cursor cursor = mSqLiteDatabase.query("TABLE_CUS_CONTACTS",
                new String[]{"_cusId"},
                "_loginName=? and _cusId=?",
                new String[]{loginName, cContact.getCusId()},
                null, null, null);
        boolean isNew = true;
        if (cursor != null && cursor.getCount() > 0) {
            isNew = false;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        if (isNew) {
            values.put("_loginName", loginName);
            values.put("_cusId", cContact.getCusId());
        }
        values.put("_address", cContact.getAddress());
        values.put("_areaId", cContact.getAreaId());
        values.put("_areaName", cContact.getAreaName());
        values.put("_contactor", cContact.getCusContactorName());
        values.put("_cusName", cContact.getCusName());
        values.put("_phoneNum", cContact.getPhone());
        // Non-empty picture URLs are joined with a comma after each one. Example: a.jpg, an empty
        // entry and b.jpg give "a.jpg,b.jpg,", and no pictures give "". The readers split this
        // string on commas.
        String photoUrl = "";
        if (cContact.getPics() != null && cContact.getPics().size() > 0) {
            for (PicFile temp : cContact.getPics()) {
                if (!TextUtils.isEmpty(temp.getPicUrl())) {
                    photoUrl += temp.getPicUrl() + ",";
                }
            }
        }
        values.put("_photoUrl", photoUrl);
        // Pinyin is derived from the customer name, and getAllCusContact sorts by the short form.
        values.put("_pinyinFull", PinyinUtil.getInstance().getFullPinyin(cContact.getCusName()));
        values.put("_pinyinShort", PinyinUtil.getInstance().getShortPinyin(cContact.getCusName()));
        values.put("_qq", cContact.getQqNum());
        values.put("_typeId", cContact.getCusTypeId());
        values.put("_typeName", cContact.getCusTypeName());
        values.put("_updateTime", cContact.getUpdateTime());
        values.put("_useFlag", cContact.getUseFlag());
        if (isNew) {
            mSqLiteDatabase.insert("TABLE_CUS_CONTACTS", null, values);
        } else {
            mSqLiteDatabase.update("TABLE_CUS_CONTACTS", values,
                    "_loginName=? and _cusId=?", new String[]{loginName, cContact.getCusId()});
        }
    }

    /**
     * 保存多个客户联系人
     *
     * @param loginName
     * @param cContacts
     */
    public void saveCusContacts(String loginName, List<CusContact> cContacts) {
        // Blank owner or empty list is ignored; otherwise each customer costs one lookup plus an
        // insert or update.
        if (TextUtils.isEmpty(loginName)) {
            return;
        }
        if (cContacts == null || cContacts.size() <= 0) {
            return;
        }
        for (CusContact cc : cContacts) {
            saveCusContact(loginName, cc);
        }
    }

    /**
     * 获取客户联系人中最新修改的时间
     *
     * @param loginName
     * @return
     */
    public String getLatestCusContactUpdateTime(String loginName) {
        Cursor cursor = mSqLiteDatabase.query("TABLE_CUS_CONTACTS",
                new String[]{"_updateTime"},
                "_loginName=?",
                new String[]{loginName},
                null, null, "_updateTime desc",
                "1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String result = cursor.getString(cursor.getColumnIndex("_updateTime"));
            cursor.close();
            return result;
        }
        cursor.close();
        return "";
    }

    /**
     * 获取客户联系人表中所有人
     * 且根据keyword、类型id和区域id过滤
     *
     * @param loginName
     * @param keyword
     * @return
     */
    public List<CusContact> getAllCusContact(String loginName, String keyword, List<String> typeIds, List<String> areaIds) {
        StringBuilder sb = new StringBuilder();
        List<String> paramsList = new ArrayList<>();
        /**
         * 拼装sql语句
         */
        sb.append("select TABLE_CUS_CONTACTS.* from ").append("TABLE_CUS_CONTACTS where ");
        // This fragment ends without a space, so each optional clause below starts with " and" to
        // keep the SQL valid.
        sb.append("TABLE_CUS_CONTACTS._loginName =? and ").append("TABLE_CUS_CONTACTS._useFlag !=?");
        paramsList.add(loginName);
        paramsList.add(String.valueOf(1));
        if (typeIds != null && typeIds.size() > 0) {
            StringBuilder sb_ = new StringBuilder();
            for (String typeId : typeIds) {
                // Type ids use the same quote-doubling and trailing-comma trim as the other id
                // lists.
                sb_.append("'").append(String.valueOf(typeId).replace("'", "''")).append("'").append(",");
            }
            String typeIdsTemp = sb_.toString().trim();
            sb.append(" and TABLE_CUS_CONTACTS._typeId in (" + typeIdsTemp.substring(0, typeIdsTemp.lastIndexOf(",")) + ")");
        }
        if (areaIds != null && areaIds.size() > 0) {
            StringBuilder sb_ = new StringBuilder();
            for (String areaId : areaIds) {
                sb_.append("'").append(String.valueOf(areaId).replace("'", "''")).append("'").append(",");
            }
            String areaIdsTemp = sb_.toString().trim();
            sb.append(" and TABLE_CUS_CONTACTS._areaId in (" + areaIdsTemp.substring(0, areaIdsTemp.lastIndexOf(",")) + ")");
        }
        if (!TextUtils.isEmpty(keyword)) {
            sb.append(" and (TABLE_CUS_CONTACTS._cusName like ? or ");
            sb.append("TABLE_CUS_CONTACTS._areaName like ? or ");
            sb.append("TABLE_CUS_CONTACTS._typeName like ? ) ");
            // Three keyword parameters match the three LIKE placeholders, after loginName and "1".
            paramsList.add("%" + keyword + "%");
            paramsList.add("%" + keyword + "%");
            paramsList.add("%" + keyword + "%");
        }
        sb.append(" order by TABLE_CUS_CONTACTS._pinyinShort");
        String sql = sb.toString().trim();
        String[] params = new String[paramsList.size()];
        paramsList.toArray(params);
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, params);
        List<CusContact> result = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CusContact temp = new CusContact();
                temp.setAddress(cursor.getString(cursor.getColumnIndex("_address")));
                temp.setAreaId(cursor.getString(cursor.getColumnIndex("_areaId")));
                temp.setAreaName(cursor.getString(cursor.getColumnIndex("_areaName")));
                temp.setCusContactorName(cursor.getString(cursor.getColumnIndex("_contactor")));
                temp.setCusId(cursor.getString(cursor.getColumnIndex("_cusId")));
                temp.setCusName(cursor.getString(cursor.getColumnIndex("_cusName")));
                temp.setCusTypeId(cursor.getString(cursor.getColumnIndex("_typeId")));
                temp.setCusTypeName(cursor.getString(cursor.getColumnIndex("_typeName")));
                temp.setPhone(cursor.getString(cursor.getColumnIndex("_phoneNum")));
                temp.setQqNum(cursor.getString(cursor.getColumnIndex("_qq")));
                // Rebuilds the picture list from the stored comma-joined string, prefixing each
                // piece with NetworkConfig.BASE_FILE_URL and giving it picture type 2. Example:
                // "a.jpg,b.jpg," gives two entries, BASE_FILE_URL + "a.jpg" and BASE_FILE_URL +
                // "b.jpg", because String.split drops the trailing empty piece.
                String phtotUrl = cursor.getString(cursor.getColumnIndex("_photoUrl"));
                ArrayList<PicFile> pics = new ArrayList<>();
                if (!TextUtils.isEmpty(phtotUrl)) {
                    String[] temp_ = phtotUrl.split(",");
                    for (String path : temp_) {
                        PicFile pt = new PicFile();
                        pt.setPicType(2);
                        pt.setPicUrl(NetworkConfig.BASE_FILE_URL + path);
                        pics.add(pt);
                    }
                }
                temp.setPics(pics);
                temp.setPinyinFull(cursor.getString(cursor.getColumnIndex("_pinyinFull")));
                temp.setPinyinShort(cursor.getString(cursor.getColumnIndex("_pinyinShort")));
                result.add(temp);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 根据客户联系人 id 获取详情
     *
     * @param loginName
     * @param ids
     * @return
     */
    public List<CusContact> getCusContactByIds(String loginName, List<String> ids) {
        StringBuilder sb = new StringBuilder();
        List<String> paramsList = new ArrayList<>();
        /**
         * 拼装sql语句
         */
        sb.append("select TABLE_CUS_CONTACTS.* from ").append("TABLE_CUS_CONTACTS where ");
        sb.append("TABLE_CUS_CONTACTS._loginName =? and ").append("TABLE_CUS_CONTACTS._useFlag !=?");
        paramsList.add(loginName);
        paramsList.add(String.valueOf(1));
        if (ids != null && ids.size() > 0) {
            StringBuilder sb_ = new StringBuilder();
            for (String id : ids) {
                sb_.append("'").append(String.valueOf(id).replace("'", "''")).append("'").append(",");
            }
            String cusIds = sb_.toString().trim();
            sb.append(" and TABLE_CUS_CONTACTS._cusId in (" + cusIds.substring(0, cusIds.lastIndexOf(",")) + ")");
        }
        String sql = sb.toString().trim();
        String[] params = new String[paramsList.size()];
        paramsList.toArray(params);
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, params);
        List<CusContact> result = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CusContact temp = new CusContact();
                temp.setAddress(cursor.getString(cursor.getColumnIndex("_address")));
                temp.setAreaId(cursor.getString(cursor.getColumnIndex("_areaId")));
                temp.setAreaName(cursor.getString(cursor.getColumnIndex("_areaName")));
                temp.setCusContactorName(cursor.getString(cursor.getColumnIndex("_contactor")));
                temp.setCusId(cursor.getString(cursor.getColumnIndex("_cusId")));
                temp.setCusName(cursor.getString(cursor.getColumnIndex("_cusName")));
                temp.setCusTypeId(cursor.getString(cursor.getColumnIndex("_typeId")));
                temp.setCusTypeName(cursor.getString(cursor.getColumnIndex("_typeName")));
                temp.setPhone(cursor.getString(cursor.getColumnIndex("_phoneNum")));
                temp.setQqNum(cursor.getString(cursor.getColumnIndex("_qq")));
                // Same photo-string expansion as in getAllCusContact.
                String phtotUrl = cursor.getString(cursor.getColumnIndex("_photoUrl"));
                ArrayList<PicFile> pics = new ArrayList<>();
                if (!TextUtils.isEmpty(phtotUrl)) {
                    String[] temp_ = phtotUrl.split(",");
                    for (String path : temp_) {
                        PicFile pt = new PicFile();
                        pt.setPicType(2);
                        pt.setPicUrl(NetworkConfig.BASE_FILE_URL + path);
                        pics.add(pt);
                    }
                }
                temp.setPics(pics);
                temp.setPinyinFull(cursor.getString(cursor.getColumnIndex("_pinyinFull")));
                temp.setPinyinShort(cursor.getString(cursor.getColumnIndex("_pinyinShort")));
                result.add(temp);
            }
            cursor.close();
        }
        return result;
    }

    /*****************************************************************************
     * 货物单价 sql 操作
     *****************************************************************************/
    /**
     * 保存单个货物单价
     *
     * @param loginName
     * @param good
     */
    public void saveGoodPrice(String loginName, Good good, int operaFlag) {
        if (TextUtils.isEmpty(loginName)) {
            return;
        }
        if (good == null || TextUtils.isEmpty(good.getId())) {
            return;
        }
        if (operaFlag < 0) {
            return;
        }
        Cursor cursor = mSqLiteDatabase.query("TABLE_GOOD_PRICE",
                new String[]{"ID"},
                "_goodId=? and _loginName=? and _operaType=? ",
                new String[]{good.getId(), loginName, String.valueOf(operaFlag)},
                null, null, null);
        boolean isNew = true;
        if (cursor != null && cursor.getCount() > 0) {
            isNew = false;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        // Key columns are set only for inserts; updates find the row by the same three values.
        if (isNew) {
            values.put("_goodId", good.getId());
            values.put("_loginName", loginName);
            values.put("_operaType", operaFlag);
        }
        // Only the bean's memory price is stored; no other field of Good is kept.
        values.put("_goodPrice", good.getMemoryPrice());
        if (isNew) {
            mSqLiteDatabase.insert("TABLE_GOOD_PRICE", null, values);
        } else {
            mSqLiteDatabase.update("TABLE_GOOD_PRICE", values,
                    "_goodId=? and _loginName=? and _operaType=? ",
                    new String[]{good.getId(), loginName, String.valueOf(operaFlag)});
        }
    }

    /**
     * Checks the owner, list and flag once up front. Each good then goes through saveGoodPrice,
     * which skips a null good or a blank id one by one.
     */
    public void saveGoodPrices(String loginName, List<Good> goodList, int operaFlag) {
        if (TextUtils.isEmpty(loginName)) {
            return;
        }
        if (goodList == null || goodList.size() <= 0) {
            return;
        }
        if (operaFlag < 0) {
            return;
        }
        for (Good temp : goodList) {
            saveGoodPrice(loginName, temp, operaFlag);
        }
    }

    /**
     * Returns the stored price for (goodId, owner, flag), or -1 when none is stored, so a stored
     * price of -1 cannot be told apart from a missing one.
     */
    public double getGoodPrice(String loginName, String goodId, int operaFlag) {
        Cursor cursor = mSqLiteDatabase.query("TABLE_GOOD_PRICE",
                new String[]{"_goodPrice"},
                "_goodId=? and _loginName=? and _operaType=? ",
                new String[]{goodId, loginName, String.valueOf(operaFlag)},
                null, null, null);
        // moveToNext moves from before the first row onto it; only that first row's price is read.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            double result = cursor.getDouble(cursor.getColumnIndex("_goodPrice"));
            cursor.close();
            return result;
        }
        cursor.close();
        return -1;
    }

    /**
     * Counts how often a route was registered. A new (owner, start, end) triple is inserted with
     * count 1, and an existing one is updated to its stored count plus one. Example: stored 3
     * becomes 4.
     */
    public void saveTripRoute(String loginName, String startCity, String endCity) {
        int count = 1;
        boolean isNew = true;
        Cursor cursor = mSqLiteDatabase.query("TABLE_TRIP_REGISTER_ROUTE",
                new String[]{"_count"},
                "_loginName=? and _startCity=? and _endCIty=?",
                new String[]{loginName, startCity, endCity},
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // The loop body runs at most once because of the break: it reads the first row's
            // count, increments it and marks the route as existing.
            while (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("_count"));
                count++;
                isNew = false;
                break;
            }
        }
        cursor.close();
        ContentValues values = new ContentValues();
        if (isNew) {
            values.put("_loginName", loginName);
            values.put("_startCity", startCity);
            // The column is spelled _endCIty here, in the lookup and in the update, and
            // getCommonRoute reads the same name.
            values.put("_endCIty", endCity);
        }
        values.put("_count", count);
        if (isNew) {
            mSqLiteDatabase.insert("TABLE_TRIP_REGISTER_ROUTE", null, values);
        } else {
            mSqLiteDatabase.update("TABLE_TRIP_REGISTER_ROUTE",
                    values, "_loginName=? and _startCity=? and _endCIty=?",
                    new String[]{loginName, startCity, endCity});
        }
    }

    /**
     * Returns up to 17 of the user's routes, most-used first, each formatted as start and end city
     * joined by " - ". The order of routes with equal counts is left to SQLite, and an empty list
     * is returned when none are stored.
     */
    public List<String> getCommonRoute(String loginName) {
        List<String> routeList = new ArrayList();
        Cursor cursor = mSqLiteDatabase.query("TABLE_TRIP_REGISTER_ROUTE",
                null,
                "_loginName=?",
                new String[]{loginName},
                null, null, "_count desc", String.valueOf(17));
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int startIndex = cursor.getColumnIndex("_startCity");
                int endIndex = cursor.getColumnIndex("_endCIty");
                // Example: start Beijing and end Tianjin give "Beijing - Tianjin"; a null city
                // would appear as the text "null".
                String route = cursor.getString(startIndex) + " - " + cursor.getString(endIndex);
                routeList.add(route);
            }
        }
        return routeList;
    }

}
