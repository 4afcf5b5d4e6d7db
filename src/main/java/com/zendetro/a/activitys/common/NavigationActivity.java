/*
 * Empty activity: sets no layout and leaves every setup hook blank.
 */
package com.zendetro.a.activitys.common;

public class NavigationActivity extends BaseActivity {
    @Override
    protected void setContentView() {

    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {

    }
}
