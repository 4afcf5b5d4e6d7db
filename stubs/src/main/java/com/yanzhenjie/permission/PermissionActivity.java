// Stand-in for AndPermission's invisible com.yanzhenjie.permission.PermissionActivity: asks the system for the permissions
// of one PermissionRequest and hands the answer back to it.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionActivity extends Activity {
    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_ID = "requestId";
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Map<Integer, PermissionRequest> PENDING = new ConcurrentHashMap<>();

    static Intent intentFor(Context context, String[] permissions, PermissionRequest request) {
        int id = NEXT_ID.incrementAndGet();
        PENDING.put(id, request);
        return new Intent(context, PermissionActivity.class).putExtra(KEY_PERMISSIONS, permissions).putExtra(KEY_ID, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (savedInstanceState == null) {
            if (permissions == null || permissions.length == 0) { answer(new ArrayList<>()); return; }
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        String[] asked = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (grantResults.length == 0 && asked != null) { // the request was interrupted: nothing granted
            for (String p : asked) denied.add(p);
        } else {
            for (int i = 0; i < permissions.length; i++)
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        answer(denied);
    }

    private void answer(List<String> denied) {
        finish();
        PermissionRequest request = PENDING.remove(getIntent().getIntExtra(KEY_ID, 0));
        if (request != null) request.deliver(denied);
    }
}
