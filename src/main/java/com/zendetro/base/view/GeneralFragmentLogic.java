/*
 * Abstract Application subclass whose constructor ignores its fragment and activity arguments.
 */
package com.zendetro.base.view;

import android.app.Activity;
import android.app.Application;

/**
 * 类描述：通用GeneralFragment的业务逻辑类
 */
abstract public class GeneralFragmentLogic extends Application {

    public GeneralFragmentLogic (GeneralFragment generalFragment, Activity activity) {

    }
}
