package com.zendetro.a.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.zendetro.a.receiver.ServiceRestartReceiver;

/**
 * 守护服务：每分钟向 ServiceRestartReceiver 发一次广播，由它把没在运行的 LocTimingService 和本服务重新启动；
 * 本服务被销毁时也立即发一次。
 */
public class WatchService extends Service {

    private static final long CHECK_INTERVAL_MS = 60 * 1000L;
    private static final int REQUEST_CODE = 3101;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private PendingIntent restartIntent() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(this, REQUEST_CODE, new Intent(this, ServiceRestartReceiver.class), flags);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + CHECK_INTERVAL_MS,
                CHECK_INTERVAL_MS, restartIntent());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sendBroadcast(new Intent(this, ServiceRestartReceiver.class));
        super.onDestroy();
    }
}
