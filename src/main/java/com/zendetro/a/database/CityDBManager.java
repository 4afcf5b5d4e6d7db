/*
 * Reads a bundled province, city and district table set from a SQLite file named pcd.db in the
 * app's files directory. A single shared instance holds one database handle, which is opened and
 * closed through a reference count. The three query methods walk the area hierarchy: provinces
 * first, then the cities of a chosen province id, then the districts of a chosen city id. Each
 * query returns rows as BaseAreaBean arrays sorted by the table's index column. Callers must call
 * openDB before querying and pair each openDB with a closeDB.
 */
package com.zendetro.a.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendetro.a.beans.common.BaseAreaBean;
import com.zendetro.a.beans.common.City;
import com.zendetro.a.beans.common.District;
import com.zendetro.a.beans.common.Province;
import com.zendetro.wqzs.util.MapApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CityDBManager {

    /**
     * 原子变量，用于多线程打开数据库
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * Built lazily on the first getInstance call; after that every caller shares this object and
     * its open count.
     */
    private static CityDBManager instance = null;
    private SQLiteDatabase database;

    private CityDBManager() {
    }

    public static CityDBManager getInstance() {
        if (instance == null)
            instance = new CityDBManager();
        return instance;
    }

    /**
     * Only the call that raises the count from 0 to 1 opens the file. Later calls reuse the
     * handle. For example, two callers calling openDB leave the count at 2 with one handle.
     */
    public void openDB() {
        if (openCount.incrementAndGet() == 1) {
            database = SQLiteDatabase.openOrCreateDatabase(MapApplication.getInstance().getFilesDir()
                    + File.separator + "pcd.db", null);
        }
    }

    /**
     * The handle closes only when the count falls back to 0. With two opens and one close, the
     * count is 1 and the database stays open for the other caller.
     */
    public void closeDB() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * Selects every province ordered by index and reads the id, name and type columns by name.
     * When there are no rows, the result is an empty array rather than null.
     */
    public BaseAreaBean[] getAllProvince() {
        Cursor cursor = database.rawQuery("SELECT * FROM \"TABLE_PROVINCE\" ORDER BY \"index\"", null);
        List<BaseAreaBean> ls = new ArrayList<BaseAreaBean>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Province province = new Province();
                province.setId(cursor.getInt(cursor.getColumnIndex("id")));
                province.setName(cursor.getString(cursor.getColumnIndex("name")));
                province.setType(cursor.getString(cursor.getColumnIndex("type")));
                ls.add(province);
            }
            cursor.close();
        }
        return ls.toArray(new BaseAreaBean[ls.size()]);
    }

    /**
     * The province id is bound as a string argument. A province with no cities yields an empty
     * array.
     */
    public BaseAreaBean[] getCityByProvince(int privinceId) {
        Cursor cursor = database.rawQuery("SELECT * FROM \"TABLE_CITY\" where provinceId=? ORDER BY \"index\"",
                new String[]{String.valueOf(privinceId)});
        List<BaseAreaBean> ls = new ArrayList<BaseAreaBean>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                City city = new City();
                city.setId(cursor.getInt(cursor.getColumnIndex("id")));
                city.setName(cursor.getString(cursor.getColumnIndex("name")));
                city.setProvinceId(cursor.getInt(cursor.getColumnIndex("provinceId")));
                ls.add(city);
            }
            cursor.close();
        }
        return ls.toArray(new BaseAreaBean[ls.size()]);
    }

    /**
     * Only the name and cityId columns are copied into each District; its id is left at whatever
     * District sets by default.
     */
    public BaseAreaBean[] getDistrictByCity(int cityId) {
        Cursor cursor = database.rawQuery("SELECT * FROM \"TABLE_DISTRICT\" where cityId=? ORDER BY \"index\"",
                new String[]{String.valueOf(cityId)});
        List<BaseAreaBean> ls = new ArrayList<BaseAreaBean>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                District district = new District();
                district.setName(cursor.getString(cursor.getColumnIndex("name")));
                district.setCityId(cursor.getInt(cursor.getColumnIndex("cityId")));
                ls.add(district);
            }
            cursor.close();
        }
        return ls.toArray(new BaseAreaBean[ls.size()]);
    }
}
