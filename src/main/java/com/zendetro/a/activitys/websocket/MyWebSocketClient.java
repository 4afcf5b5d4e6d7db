package com.zendetro.a.activitys.websocket;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.zendetro.a.activitys.websocket.bean.IMessage;
import com.zendetro.app.utils.security.Des3;
import com.zendetro.wqzs.util.MapApplication;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The one IM connection of the app. Frames are DES-encrypted JSON (Des3.ws_encode / ws_decode);
 * each incoming chat message goes out as the local broadcast "receive_im" with the IMessage in "message"
 * (IMChatActivity listens for it).
 */
public class MyWebSocketClient extends WebSocketClient {

    /** The IM server next to the online-user list IMListActivity reads (websocket/getOnLineUser.do). */
    private static final String WS_URL = NetworkConfig.BASE_FILE_URL.replaceFirst("^http", "ws") + "/wqzs2/websocket/";
    public static final String ACTION_RECEIVE_IM = "receive_im";

    private static MyWebSocketClient mInstance;

    private final Context mContext;

    private MyWebSocketClient(Context context, URI serverUri) {
        super(serverUri);
        mContext = context.getApplicationContext();
    }

    /**
     * The server tells users apart by the id at the end of the address, so the client is made once
     * for the signed-in user.
     */
    public static synchronized MyWebSocketClient getInstance(Context context) {
        if (mInstance == null) {
            String userId = MapApplication.getInstance().getUserInfo() == null ? ""
                    : MapApplication.getInstance().getUserInfo().getUserId();
            mInstance = new MyWebSocketClient(context, URI.create(WS_URL + userId));
        }
        return mInstance;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("WebSocket", "onOpen: " + handshakedata.getHttpStatus());
    }

    @Override
    public void onMessage(String message) {
        Log.e("WebSocket", "onMessage: " + message);
        String json;
        try {
            json = Des3.ws_decode(message);
        } catch (Exception e) {
            // not encrypted (e.g. server notices): read as it is
            json = message;
        }
        try {
            IMessage iMessage = new Gson().fromJson(json, IMessage.class);
            if (iMessage != null) {
                Intent intent = new Intent(ACTION_RECEIVE_IM);
                intent.putExtra("message", iMessage);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        } catch (Exception e) {
            Log.e("WebSocket", "unreadable message: " + json);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("WebSocket", "onClose: " + code + " " + reason + " remote=" + remote);
        // a closed client can't connect again: the next getInstance makes a new one
        synchronized (MyWebSocketClient.class) {
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }

    @Override
    public void onError(Exception ex) {
        Log.e("WebSocket", "onError: " + ex);
    }
}
