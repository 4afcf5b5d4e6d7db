/*
 * Manages one shared spinner ProgressDialog through static methods: show creates or reuses it,
 * setMessage updates it, and dismiss closes and forgets it. The text helpers walk a dialog's view
 * tree to restyle every TextView; the overloads without a Dialog argument act on the shared
 * dialog.
 */
package com.zendetro.onekeydisclose.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 描述:ProgressDialog封装的工具，方便管理和监控
 */
public class ProgressDialogUtil {

    /**
     * The only dialog this class tracks; null means none is showing, and it holds a reference to
     * the Context it was built with.
     */
    private static ProgressDialog progressDialog;

    public static void show(Context context, String msg, boolean
            cancelable) {
        if (progressDialog != null) {
            //判断我们传进来的上下文是否跟我们的下文相同
            //不同就释放掉
            Context oldcontext = progressDialog.getContext();
            // A different context gets a fresh dialog; the same context reuses the existing one
            // and only updates its message and flags.
            if (!oldcontext.equals(context)) {
                dismiss();
                progressDialog = new ProgressDialog(context);
            }
        } else
            progressDialog = new ProgressDialog(context);

        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        //设置风格为圆形进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public static void show(Context context, int resId, boolean cancelable) {
        // A null context is silently ignored and no dialog appears.
        if (context != null)
            show(context, context.getString(resId), cancelable);
    }

    public static void setMessage(String msg) {
        if (progressDialog != null)
            progressDialog.setMessage(msg);

    }

    public static void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next show build a new dialog.
            progressDialog = null;
        }
    }

    // 递归遍历所有的封装好的ProgressDialog一般是一个线性布局，我们要
    // 从上开始一个一个遍历，直到查找到TextView的控件，我们再去设置大小
    // 和颜色
    private static void setDialogText(View v, float size, Integer colore) {
        // Depth-first: groups are searched recursively, so TextViews at any depth are reached.
        if (v instanceof ViewGroup) {
            ViewGroup d = (ViewGroup) v;
            int number = d.getChildCount();
            for (int i = 0; i < number; i++) {
                setDialogText(d.getChildAt(i), size, colore);
            }
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // A negative size or null colour means leave that attribute unchanged.
            if (size >= 0)
                tv.setTextSize(size);
            if (colore != null)
                tv.setTextColor(colore);
        }
    }

    public static void setDiloagTextSize(Dialog dialog, float size) {
        if (dialog == null)
            throw new NullPointerException("setDiloagTextSize Dialog is null");
        setDialogText(dialog.getWindow().getDecorView(), size, null);
    }

    /**
     * Throws NullPointerException when no shared dialog is showing.
     */
    public static void setDiloagTextSize(float size) {
        setDiloagTextSize(progressDialog, size);
    }

    public static void setDiloagTextColor(Dialog dialog, int colore) {
        if (dialog == null)
            throw new NullPointerException("setDiloagTextColor Dialog is null");
        setDialogText(dialog.getWindow().getDecorView(), -1, colore);
    }

    public static void setDiloagTextColor(int colore) {
        // Unlike the other overloads there is no null check, so with no dialog shown this fails on
        // getWindow.
        setDialogText(progressDialog.getWindow().getDecorView(), -1, colore);
    }

    public static void setDiloagText(Dialog dialog, float size, int colore) {
        if (dialog == null)
            throw new NullPointerException("setDiloagText Dialog is null");
        setDialogText(dialog.getWindow().getDecorView(), size, colore);
    }

    public static void setDiloagText(float size, int colore) {
        setDiloagText(progressDialog, size, colore);
    }

}
