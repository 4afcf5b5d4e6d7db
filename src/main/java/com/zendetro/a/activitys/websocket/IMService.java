/*
 * Starts the websocket client returned by MyWebSocketClient.getInstance when the service is
 * created, if it has not connected yet, and can send text through it after encoding with
 * Des3.ws_encode.
 */
package com.zendetro.a.activitys.websocket;

import com.zendetro.app.utils.security.Des3;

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
        // Connection is started only in the NOT_YET_CONNECTED state; any other state is logged and
        // left as it is.
        ReadyState state = MyWebSocketClient.getInstance(this).getReadyState();
        Log.e("WebSocket", "getReadyState() = " + state);
        if (state.equals(ReadyState.NOT_YET_CONNECTED)) {
            Log.e("WebSocket", "---初始化WebSocket客户端---");
            MyWebSocketClient.getInstance(this).connect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and can only be started.
        return null;
    }


    private void sendMessage(String str) {
        try {
            Log.e("===", Des3.ws_encode(str));
            // Any exception from encoding or sending is printed and dropped, so callers get no
            // error back.
            MyWebSocketClient.getInstance(this).send(Des3.ws_encode(str));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver imReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the broadcast action is logged; nothing else is done with it.
            Log.e("接收到IM广播", intent.getAction());
        }
    };
}
