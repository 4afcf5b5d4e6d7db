package com.zendetro.a.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zendetro.a.database.DBManager;
import com.zendetro.a.easemob.HXActivityContainer;
import com.zendetro.a.easemob.beans.HXUser;
import com.zendetro.a.receiver.ServiceRestartReceiver;
import com.zendetro.a.utils.NotificationUtil;
import com.zendetro.wqzs.util.MapApplication;

import java.util.Collections;
import java.util.List;

/**
 * 守护服务：每分钟向 ServiceRestartReceiver 发一次广播，由它把没在运行的 LocTimingService 和本服务重新启动；
 * 本服务被销毁时也立即发一次。另监听环信新消息：没有聊天页在前台时发出新消息通知。
 */
public class WatchService extends Service {

    private static final long CHECK_INTERVAL_MS = 60 * 1000L;
    private static final int REQUEST_CODE = 3101;

    private final EMEventListener newMessageListener = event -> {
        if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage) {
            return;
        }
        EMMessage message = (EMMessage) event.getData();
        if (HXActivityContainer.getInstance().getActivityNumber() > 0) {
            return;
        }
        DBManager dbManager = DBManager.getInstance();
        dbManager.openDB();
        List<HXUser> users = dbManager.getHXUserByIds(MapApplication.getInstance().getUserInfo().getLoginName(),
                Collections.singletonList(message.getFrom()));
        dbManager.closeDB();
        HXUser user = users.isEmpty() ? new HXUser() : users.get(0);
        if (users.isEmpty()) {
            user.setNick(message.getFrom());
        }
        NotificationUtil.getInstance().sendHXNewChatNotification(this, user, message);
    };

    @Override
    public void onCreate() {
        super.onCreate();
        EMChatManager.getInstance().registerEventListener(newMessageListener);
    }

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
        EMChatManager.getInstance().unregisterEventListener(newMessageListener);
        sendBroadcast(new Intent(this, ServiceRestartReceiver.class));
        super.onDestroy();
    }
}
