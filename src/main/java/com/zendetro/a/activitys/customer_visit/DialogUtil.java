/*
 * Builds three kinds of confirmation dialog: a plain alert with one positive button, and two
 * bottom sheets with one or two action buttons plus a cancel button. Each bottom sheet inflates
 * its layout, wires each button to call the caller's listener (when one is given) and then
 * dismiss, makes the sheet's container transparent, and opens the sheet fully expanded. Callers
 * pass a DialogButtonListener per action, and each listener runs before the sheet is dismissed.
 */
package com.zendetro.a.activitys.customer_visit;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zendetro.wqzs.R;

public class DialogUtil {

    /**
     * The title is optional, and a null or empty title leaves the dialog without a title bar. The
     * single positive button passes the click to listener and then dismisses the dialog, which is
     * AlertDialog's default behaviour.
     */
    public static void showConfirmDialog(Context context, String title, @NonNull String msg,
                                         DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton("确定", listener);
        builder.create().show();
    }


    public static void showBottomConfirmDialog(Context context, String text, final DialogButtonListener listener){
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.bottomsheetdialog_one_button, null);
        dialog.setContentView(view);
        // The inflated view's parent only exists once setContentView has run, so the behaviour
        // lookup and the transparent background must come after the call above.
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
        ((View) view.getParent()).setBackgroundColor(0x00000000);
        ((Button)dialog.findViewById(R.id.dialog_btn_one)).setText(text);
        dialog.findViewById(R.id.dialog_btn_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onButtonClicked();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // Expands the sheet so it opens at full height instead of its peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When the sheet is swiped fully down, the dialog is dismissed and the behaviour's
                // state is set back to collapsed.
                if (newState == BottomSheetBehavior.STATE_HIDDEN){
                    dialog.dismiss();
                    mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        dialog.show();
    }


    public static void showBottomChooseDialog(Context context, String text1, String text2
            , final DialogButtonListener listener1, final DialogButtonListener listener2){
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogStyle);
        dialog.setContentView(R.layout.bottomsheetdialog_two_button);//设置外部View
        View view = LayoutInflater.from(context).inflate(R.layout.bottomsheetdialog_two_button, null);
        ((Button)view.findViewById(R.id.dialog_btn_one)).setText(text1);
        ((Button)view.findViewById(R.id.dialog_btn_two)).setText(text2);

        // Each action button calls its own listener when that listener is non-null, then dismisses
        // the sheet whether or not a listener was given.
        view.findViewById(R.id.dialog_btn_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener1 != null){
                    listener1.onButtonClicked();
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_btn_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null){
                    listener2.onButtonClicked();
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Replaces the layout set above with this inflated view, whose buttons have the listeners.
        // getParent() is non-null only after this call, so the background change and behaviour
        // lookup below depend on it.
        dialog.setContentView(view);
        ((View) view.getParent()).setBackgroundColor(0x00000000);
        dialog.setCanceledOnTouchOutside(true);

        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.show();
    }

    /**
     * Click callback for a bottom-sheet action. It runs before the sheet is dismissed.
     */
    public interface DialogButtonListener{
        void onButtonClicked();
    }

}
