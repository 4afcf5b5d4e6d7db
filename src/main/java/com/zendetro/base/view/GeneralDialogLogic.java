package com.zendetro.base.view;

import android.app.Application;
import android.content.Context;

/**
 * 类描述：通用对话框的业务逻辑类
 */
abstract public class GeneralDialogLogic extends Application
{
    //-----------------------------------------------------------------------------
    /**
     * 类功能描述：通用对话框的业务逻辑类的构造函数
     * 
     * @param generalDialog
     * @param context
     */
    public GeneralDialogLogic(GeneralDialog generalDialog, Context context)
    {
    }
}
