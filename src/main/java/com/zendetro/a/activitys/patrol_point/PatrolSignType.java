package com.zendetro.a.activitys.patrol_point;

import com.zendetro.a.activitys.patrol.CheckBean;

/**
 * Sign-in mode rebuilt from a stored patrol point when it is edited. It is a CheckBean because the
 * submit code casts whatever the sign-type view holds to CheckBean.
 */
public class PatrolSignType extends CheckBean {


    private static final long serialVersionUID = 1L;

    public PatrolSignType() {
        super();
    }
}
