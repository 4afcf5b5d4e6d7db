/*
 * Checks the CALL_PHONE runtime permission through AndPermission and, once it is granted, dials
 * one of up to two numbers for a customer after the user confirms in a bottom dialog.
 * checkPermissionAndDoCall starts the request, and the result arrives later in permissionListener.
 * That listener sends a single number to doCall and two numbers to chooseAndCall. Before each
 * ACTION_CALL intent starts, the customer name, id, contact and chosen number are written through
 * SpUtils under fixed keys. When the permission is permanently denied, a BaseActivity host shows a
 * dialog that opens this app's system settings page.
 */
package com.zendetro.a.activitys.customer_visit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.widget.Button;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.wqzs.R;
import com.luck.picture.lib.tools.SpUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

/**
 * 拨号权限检测与处理
 */

public class CallUtil {

    /**
     * Used for the permission request, dialogs, resource lookups, SpUtils storage and starting
     * activities; showGetPermissionDialog acts only when it is a BaseActivity.
     */
    private Context mContext;
    private String customerName;
    private String customerId;
    private String linkMan;
    /**
     * Numbers offered for dialing. Only a list of size one or two leads to a call; for any other
     * size onSucceed does nothing.
     */
    private List<String> callNos;

    public CallUtil(Context context, String customerName, String customerId, String linkMan, List<String> callNos) {
        mContext = context;
        this.customerName = customerName;
        this.customerId = customerId;
        this.linkMan = linkMan;
        this.callNos = callNos;
    }

    /**
     * 检查权限,并拨号
     */
    public void checkPermissionAndDoCall() {
        // The result arrives asynchronously after start(). When the system asks for a rationale,
        // AndPermission's stock rationale dialog is shown, and the user's choice there resumes or
        // cancels the pending request.
        AndPermission.with(mContext)
                .requestCode(REQUEST_CODE_CALL)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(mContext, rationale).show();
                    }
                })
                .start();

    }

    private int REQUEST_CODE_CALL_LOG = 112;

    /**
     * Request code for this call flow. Both listener methods compare against it, so a request
     * under another code would neither dial nor choose a message.
     */
    private int REQUEST_CODE_CALL = 113;
    /**
     * 权限监听器
     */
    private PermissionListener permissionListener = new PermissionListener() {
        /**
         * 成功返回
         */
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // Example: ["13800000000"] goes straight to the confirm dialog, while ["13800000000",
            // "0101234"] shows a two-button chooser.
            if (requestCode == REQUEST_CODE_CALL) {
                if (callNos.size() == 1) {
                    doCall(callNos.get(0));
                } else if (callNos.size() == 2) {
                    chooseAndCall(callNos);
                }
            }

        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Set to the call-permission message resource for REQUEST_CODE_CALL, the only code
            // this class requests.
            int getPermissionMsg = 0;

            if (requestCode == REQUEST_CODE_CALL) {
                getPermissionMsg = R.string.call_string;
            }

            // Only a permanent denial ("don't ask again") leads to the settings dialog; an
            // ordinary denial ends the flow without any message.
            if (AndPermission.hasAlwaysDeniedPermission(mContext, deniedPermissions)) {
                showGetPermissionDialog(getPermissionMsg);
            }
        }
    };

    /**
     * 去获取权限
     */
    private void showGetPermissionDialog(int getPermissionMsg) {
        // Other contexts get no dialog, because showMyChooseDialog is defined on BaseActivity.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showMyChooseDialog(mContext.getResources().getString(R.string.warm_tip),
                    mContext.getResources().getString(getPermissionMsg),
                    mContext.getResources().getString(R.string.cancel),
                    mContext.getResources().getString(R.string.permission_setting),
                    true, true, null, new BaseActivity.DialogBtnClickedListener() {
                        @Override
                        public void onClick(Button button) {
                            // The package: URI selects this app's details page in system settings,
                            // where the user can grant the permission by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + mContext.getPackageName());
                            intent.setData(uri);
                            mContext.startActivity(intent);
                        }
                    });
        }
    }

    /**
     * 拨打电话
     */
    private void doCall(final String callNo) {
        // Nothing is dialed until the user confirms. ACTION_CALL places the call directly, which
        // is why CALL_PHONE must be granted first.
        DialogUtil.showBottomConfirmDialog(mContext, "拨打" + callNo, new DialogUtil.DialogButtonListener() {
            @Override
            public void onButtonClicked() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + callNo));
                // The details are saved just before dialing and overwrite the values from any
                // earlier call.
                SpUtils.saveString(mContext, "customerName", customerName);
                SpUtils.saveString(mContext, "customerId", customerId);
                SpUtils.saveString(mContext, "linkMan", linkMan);
                SpUtils.saveString(mContext, "callNo", callNo);
                mContext.startActivity(intent);
            }
        });
    }

    private void chooseAndCall(final List<String> callNos) {
        // The first listener dials callNos[0] and the second dials callNos[1]; each one stores its
        // own number under callNo.
        DialogUtil.showBottomChooseDialog(mContext, "拨打" + callNos.get(0), "拨打" + callNos.get(1), new DialogUtil.DialogButtonListener() {
            @Override
            public void onButtonClicked() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + callNos.get(0)));
                SpUtils.saveString(mContext, "customerName", customerName);
                SpUtils.saveString(mContext, "customerId", customerId);
                SpUtils.saveString(mContext, "linkMan", linkMan);
                SpUtils.saveString(mContext, "callNo", callNos.get(0));
                mContext.startActivity(intent);
            }
        }, new DialogUtil.DialogButtonListener() {
            @Override
            public void onButtonClicked() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + callNos.get(1)));
                SpUtils.saveString(mContext, "customerName", customerName);
                SpUtils.saveString(mContext, "customerId", customerId);
                SpUtils.saveString(mContext, "linkMan", linkMan);
                SpUtils.saveString(mContext, "callNo", callNos.get(1));
                mContext.startActivity(intent);
            }
        });
    }

}
