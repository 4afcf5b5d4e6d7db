package com.zendetro.base.view;

import android.app.Application;

/**
 * 类描述：通用GeneralFragmentActivity的业务逻辑类
 */
abstract  public class GeneralFragmentActivityLogic extends Application {

    /**
     * 类功能描述：通用Activity的业务逻辑类的构造函数
     * 
     * @param generalFragmentActivity
     */
    public GeneralFragmentActivityLogic (GeneralFragmentActivity generalFragmentActivity) {
    }
}
