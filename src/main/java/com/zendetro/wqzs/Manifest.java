/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.zendetro.wqzs;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zendetro.wqzs.permission.JPUSH_MESSAGE";
    }
}
