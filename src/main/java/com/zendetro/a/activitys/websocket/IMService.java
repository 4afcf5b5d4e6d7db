package com.zendetro.a.activitys.websocket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.java_websocket.enums.ReadyState;

public class IMService extends Service{
    public IMService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReadyState state = MyWebSocketClient.getInstance(this).getReadyState();
        Log.e("WebSocket", "getReadyState() = " + state);
        if (state.equals(ReadyState.NOT_YET_CONNECTED)) {
            Log.e("WebSocket", "---初始化WebSocket客户端---");
            MyWebSocketClient.getInstance(this).connect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void sendMessage(String str) {
        try {
            Log.e("===", DESUtil.encryption(str));
            MyWebSocketClient.getInstance(this).send(DESUtil.encryption(str));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver imReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("接收到IM广播", intent.getAction());
        }
    };
}
