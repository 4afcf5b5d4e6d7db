package com.zendetro.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

/**
 * 类描述：通用对话框。onCreate 时先 initDialog（设置布局、查找控件），再 initDialogLogic（绑定业务逻辑）。
 */
abstract public class GeneralDialog extends Dialog implements Serializable {

    private static final long serialVersionUID = 1L;

    public GeneralDialog(Context context) {
        super(context);
    }

    public GeneralDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 功能描述：重载后用于初始化界面控件
     */
    abstract public void initDialog(Bundle savedInstanceState);

    /**
     * 功能描述：重载后用于初始化业务逻辑
     */
    abstract public void initDialogLogic();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog(savedInstanceState);
        initDialogLogic();
    }
}
