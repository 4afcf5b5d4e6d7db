/*
 * Builds and posts Android status-bar notifications, mainly for incoming chat messages.
 * sendHXNewChatNotification builds a ticker from the sender's nick plus a phrase chosen by message
 * type, and builds an intent that opens MainActivity. It gives each sender a lasting notification
 * id taken from a rising counter, then hands everything to showSimpleNotification, which posts
 * through NotificationManager. The sender-to-id map is shared state that cancelAllHXNotifications
 * later walks to remove those notifications. The map and counter live in the lazily created
 * singleton, so ids last only as long as the process.
 */
package com.zendetro.a.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;
import com.zendetro.a.activitys.MainActivity;
import com.zendetro.a.easemob.beans.HXUser;
import com.zendetro.a.easemob.util.CommonUtils;
import com.zendetro.wqzs.R;

import java.util.Collection;
import java.util.HashMap;

public class NotificationUtil {
	/**
	 * Shared instance returned by getInstance, so every caller sees the same sender-to-id map and
	 * counter.
	 */
	public static NotificationUtil instance;
	/**
	 * 环信通知消息处理
	 */
	// 用来记录通知Id,用来判断下次的通知Id，每个发送人分配一个自增的通知Id
	private int hxNotifyStartId = 101;
	// key--表示发送通知人的Id，value--表示通知Id
	private HashMap<String, Integer> hxNotifyIds = new HashMap<String, Integer>();
	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static NotificationUtil getInstance() {
		if (instance == null) {
			instance = new NotificationUtil();
		}
		return instance;
	}

	private NotificationUtil() {
	}

	/**
	 * 显示简单通知
	 * 
	 * @param context
	 * @param notificationId
	 *            通知id --不同的通知需要用不同的id来区分
	 * @param smallIcon
	 *            通知图标
	 * @param ticker
	 *            通知内容
	 * @param title
	 *            通知标题
	 * @param content
	 *            通知的简介
	 * @param contentIntent
	 *            通知的响应意图
	 */
	public void showSimpleNotification(Context context, int notificationId,
			int smallIcon, String ticker, String title, String content,
			PendingIntent contentIntent) {
		NotificationManager notifyManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建通知
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		// When contentIntent is null, the empty-intent PendingIntent from getDefalutIntent is used
		// instead; auto-cancel removes the notification once it is tapped.
		builder.setTicker(ticker).setSmallIcon(smallIcon)
				.setContentTitle(title).setContentText(content)
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentIntent(null == contentIntent ? getDefalutIntent(context,
                        Notification.FLAG_AUTO_CANCEL) : contentIntent);
		Notification n = builder.build();
		// Posting with an id that is already showing replaces that notification, so repeated
		// messages from one sender update a single entry instead of stacking.
		notifyManager.notify(notificationId, n);
	}

	/**
	 * 获取默认的Intent
	 * 
	 * @param context
	 * @param flag
	 *            intent的标签
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public PendingIntent getDefalutIntent(Context context, int flag) {
		// Uses request code 1 and an empty Intent; both callers in this class pass
		// Notification.FLAG_AUTO_CANCEL as the flags value.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
				new Intent(), flag);
		return pendingIntent;
	}

    /**
     * 获取pendingIntent
     * @param context
     * @param requestCode
     * @param intent
     * @return
     */
	public PendingIntent getPendingIntent(Context context, int requestCode,
                                         Intent intent) {
        // A null intent falls back to the shared default PendingIntent.
        if (null == intent) {
            return getDefalutIntent(context,
                    Notification.FLAG_AUTO_CANCEL);
        }
        // PendingIntents with different request codes stay distinct, so passing each sender's
        // notification id here keeps one sender's intent from overwriting another's.
        return PendingIntent.getActivity(context, requestCode, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

	/**
	 * Indices 0 to 5 are chosen by message type in sendHXNewChatNotification, in switch order.
	 */
	protected final static String[] msgs = { "发来一条消息", "发来一张图片", "发来一段语音",
			"发来位置信息", "发来一个视频", "发来一个文件", "%1个联系人发来%2条消息" };// 新消息提示


	/**
	 * 发送环信聊天新消息通知
	 *
	 * @param context
	 * @param user
	 *            发送通知的人
	 * @param chatMsg
	 *            发送的消息
	 */
	public void sendHXNewChatNotification(Context context, HXUser user,
                                          EMMessage chatMsg) {

		// The ticker starts as nick plus a space; for a message type not listed in the switch,
		// nothing is appended and that trailing space remains.
		String ticker = user.getNick() + " ";
		String title = user.getNick();
		String content =CommonUtils.getMessageDigest(chatMsg, context);
		switch (chatMsg.getType()) {
		case TXT:
			ticker += msgs[0];
			break;
		case IMAGE:
			ticker += msgs[1];
			break;
		case VOICE:
			ticker += msgs[2];
			break;
		case LOCATION:
			ticker += msgs[3];
			break;
		case VIDEO:
			ticker += msgs[4];
			break;
		case FILE:
			ticker += msgs[5];
			break;
		}
		Intent notifyIntent = new Intent(context, MainActivity.class);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The extra is passed to MainActivity under the key "tabInex" with value 1.
		notifyIntent.putExtra("tabInex", 1);
		// 更新消息的id记录
		if(!hxNotifyIds.containsKey(chatMsg.getFrom())){
			// A sender's first message takes the current counter value (101, then 102, ...), and
			// later messages from that sender reuse it.
			hxNotifyIds.put(chatMsg.getFrom(), hxNotifyStartId);
			hxNotifyStartId++;
		}
		// The same per-sender number serves as both the notification id and the PendingIntent
		// request code.
		showSimpleNotification(context, hxNotifyIds.get(chatMsg.getFrom()),
				R.drawable.app, ticker, title, content, getPendingIntent(
						context, hxNotifyIds.get(chatMsg.getFrom()),
						notifyIntent));

	}
	
	public void sendHXGroupChangedNotification(){
		
	}

	/**
	 * 取消已有通知
	 * @param context
	 */
	public void cancelAllHXNotifications(Context context){
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The map is never cleared here, so every id ever assigned is cancelled again on each call
		// and senders keep their ids afterwards.
		Collection<Integer> values = hxNotifyIds.values();
		for(Integer value:values){
			manager.cancel(value);
		}
	}
}
