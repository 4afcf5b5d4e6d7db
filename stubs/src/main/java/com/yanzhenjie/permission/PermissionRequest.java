// Stand-in for AndPermission's request builder (com.yanzhenjie.permission.Request in the SDK): checks with ContextCompat,
// asks through PermissionActivity, and calls PermissionListener.onSucceed when all are granted, onFailed otherwise.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest implements Rationale {
    private final Context context;
    private int requestCode;
    private String[] permissions = new String[0];
    private PermissionListener listener;
    private RationaleListener rationaleListener;
    private List<String> denied = new ArrayList<>();

    PermissionRequest(Context context) { this.context = context; }

    public PermissionRequest requestCode(int requestCode) { this.requestCode = requestCode; return this; }
    public PermissionRequest permission(String... permissions) { this.permissions = permissions; return this; }
    public PermissionRequest callback(PermissionListener listener) { this.listener = listener; return this; }
    public PermissionRequest rationale(RationaleListener listener) { this.rationaleListener = listener; return this; }

    public void start() {
        denied = new ArrayList<>();
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        if (denied.isEmpty()) { deliver(new ArrayList<>()); return; }
        boolean showRationale = false;
        if (context instanceof Activity)
            for (String p : denied) showRationale |= ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, p);
        if (showRationale && rationaleListener != null) rationaleListener.showRequestPermissionRationale(requestCode, this);
        else resume();
    }

    /** Asks the system for the denied permissions through PermissionActivity. */
    @Override
    public void resume() {
        Intent intent = PermissionActivity.intentFor(context, denied.toArray(new String[0]), this);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void cancel() { deliver(denied); }

    /** From PermissionActivity: the permissions still denied after the system dialog. */
    void deliver(List<String> stillDenied) {
        if (listener == null) return;
        if (stillDenied.isEmpty()) listener.onSucceed(requestCode, Arrays.asList(permissions));
        else listener.onFailed(requestCode, stillDenied);
    }
}
