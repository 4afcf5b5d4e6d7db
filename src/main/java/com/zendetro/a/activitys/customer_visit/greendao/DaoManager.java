/*
 * Gives one shared handle to the customer_area.db database and wraps the CUSTOMER_AREA operations
 * used elsewhere: bulk insert, delete all, lookup by parent id and the highest level. getInstance
 * builds the DaoMaster and DaoSession once, and every operation then goes through
 * getCustomerAreaDao, which first clears the session's identity scope so each query reads rows
 * from the database rather than cached objects.
 */
package com.zendetro.a.activitys.customer_visit.greendao;

import android.content.Context;
import android.util.Log;

import com.zendetro.wqzs.bean.customer.CustomerArea;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Database management
 */
public class DaoManager {

    public static final String DB_NAME = "customer_area.db";

    private static DaoManager mInstance = null;

    private Context mContext;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    public DaoManager(Context mContext) {
        this.mContext = mContext.getApplicationContext();
        if (mDaoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
            // Opens or creates the database file here, on the calling thread.
            mDaoMaster = new DaoMaster(helper.getWritableDatabase());
        }

        if (mDaoSession == null) {
            mDaoSession = mDaoMaster.newSession();
        }
    }

    public static DaoManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DaoManager.class) {
                // Checking again inside the lock means two threads arriving together create only
                // one instance.
                if (mInstance == null) {
                    mInstance = new DaoManager(context);
                }
            }
        }

        return mInstance;
    }

    public CustomerAreaDao getCustomerAreaDao() {
        // Because the identity scope is cleared on every call, objects returned earlier are not
        // the ones greenDAO hands back later for the same _id.
        mDaoSession.clear();
        return mDaoSession.getCustomerAreaDao();
    }


    public void clear() {
        getCustomerAreaDao().deleteAll();
    }

    /**
     * 插入多条客户区域
     *
     * @param customerAreas
     */
    public void insertCustomerAreas(List<CustomerArea> customerAreas) {
        // An empty list returns before any transaction is opened; a null list throws here.
        if (customerAreas.isEmpty())
            return;
        // insertInTx writes all rows in one transaction, so either all are inserted or none.
        getCustomerAreaDao().insertInTx(customerAreas);
        Log.e("PPP:", "插入多条区域：");
    }

    /**
     * 根据父区域id获取所属父区域的所有子区域
     *
     * @param parentId
     * @return List<CustomerArea>
     */
    public List<CustomerArea> queryCustomerAreas(String parentId) {
        QueryBuilder<CustomerArea> queryBuilder = getCustomerAreaDao().queryBuilder();
        queryBuilder.where(CustomerAreaDao.Properties.ParentId.eq(parentId));
        return queryBuilder.list();
    }

    /**
     * 获取客户数据表中定义的最大区域级别
     */
    public int getMaxLevel() {
        QueryBuilder<CustomerArea> queryBuilder = getCustomerAreaDao().queryBuilder();
        // Sorting ascending makes the last element the highest level, e.g. levels 1, 1, 2, 3 give
        // 3; an empty table gives 0.
        queryBuilder.orderAsc(CustomerAreaDao.Properties.Level);
        List<CustomerArea> list = queryBuilder.list();
        if (list == null || list.isEmpty()) {
            return 0;
        }
        CustomerArea customerArea = list.get(list.size() - 1);
        return customerArea.getLevel();
    }

}
