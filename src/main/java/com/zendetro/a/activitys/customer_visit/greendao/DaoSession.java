/*
 * Holds the CUSTOMER_AREA DAO for one session: it clones the DaoConfig from the shared map, gives
 * the clone an identity scope of the requested type, and registers the DAO so the session can
 * route CustomerArea entities to it. clear drops the entities cached in that scope.
 */
package com.zendetro.a.activitys.customer_visit.greendao;

import com.zendetro.wqzs.bean.customer.CustomerArea;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig customerAreaDaoConfig;

    private final CustomerAreaDao customerAreaDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone, not the shared map entry, gets the identity scope below, so sessions built
        // from the same map keep separate caches.
        customerAreaDaoConfig = daoConfigMap.get(CustomerAreaDao.class).clone();
        customerAreaDaoConfig.initIdentityScope(type);

        customerAreaDao = new CustomerAreaDao(customerAreaDaoConfig, this);

        // Registering lets the session's generic insert, load and delete calls find this DAO from
        // the CustomerArea class.
        registerDao(CustomerArea.class, customerAreaDao);
    }

    public void clear() {
        customerAreaDaoConfig.clearIdentityScope();
    }

    public CustomerAreaDao getCustomerAreaDao() {
        return customerAreaDao;
    }

}
