// Stand-in for AndPermission's com.yanzhenjie.permission.AndPermission, on the platform's own permission check/request.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class AndPermission {
    public static PermissionRequest with(Context context) { return new PermissionRequest(context); }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    /** True when a denied permission may not be asked again (the system shows no rationale for it). */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (!(context instanceof Activity)) return false;
        for (String p : deniedPermissions)
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, p)) return true;
        return false;
    }

    /** A dialog whose buttons resume or cancel the pending request. */
    public static AlertDialog.Builder rationaleDialog(Context context, final Rationale rationale) {
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("友好提醒")
                .setMessage("您已拒绝过我们申请授权，请您同意授权，否则功能无法正常使用！")
                .setPositiveButton("好，给你", (d, w) -> rationale.resume())
                .setNegativeButton("我拒绝", (d, w) -> rationale.cancel());
    }
}
