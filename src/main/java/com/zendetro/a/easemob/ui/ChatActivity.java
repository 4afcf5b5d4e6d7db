package com.zendetro.a.easemob.ui;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.database.DBManager;
import com.zendetro.a.easemob.HXActivityContainer;
import com.zendetro.a.easemob.beans.HXUser;
import com.zendetro.a.easemob.util.CommonUtils;
import com.zendetro.a.easemob.widget.PasteEditText;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信聊天页。单聊传 "userId"（对方环信 id）；群聊传 "chatType" = CHATTYPE_GROUP 和 "groupId"，
 * 新建的群另传 "isNewGroup" = true。显示会话中的消息（CMD 消息不显示），发送文本消息。
 */
public class ChatActivity extends BaseActivity {

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    private ListView mListView;
    private PasteEditText mETContent;
    private Button mBtnSend;

    private int chatType;
    private String toChatUsername;
    private EMConversation conversation;
    private final List<EMMessage> messages = new ArrayList<>();
    // 环信 id -> 姓名，来自本地企业通讯录
    private final Map<String, String> names = new HashMap<>();
    private MessageAdapter mAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void initUI() {
        mListView = (ListView) findViewById(R.id.chatActivity_lv_messages);
        mETContent = (PasteEditText) findViewById(R.id.chatActivity_et_content);
        mBtnSend = (Button) findViewById(R.id.chatActivity_btn_send);
        mBtnSend.setOnClickListener(this);
        mIVTopLeft.setVisibility(View.VISIBLE);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        toChatUsername = getIntent().getStringExtra(chatType == CHATTYPE_GROUP ? "groupId" : "userId");
        if (TextUtils.isEmpty(toChatUsername)) {
            showShortToast("数据有误");
            finish();
            return;
        }
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);

        List<String> hxIds = new ArrayList<>();
        EMGroup group = null;
        if (chatType == CHATTYPE_GROUP) {
            group = EMGroupManager.getInstance().getGroup(toChatUsername);
            if (group != null) {
                hxIds.addAll(group.getMembers());
            }
        } else {
            hxIds.add(toChatUsername);
        }
        loadNames(hxIds);

        if (chatType == CHATTYPE_GROUP) {
            mTVTopTitle.setText(group == null || TextUtils.isEmpty(group.getGroupName()) ? "群聊" : group.getGroupName());
            if (getIntent().getBooleanExtra("isNewGroup", false)) {
                showShortToast("群组创建成功");
            }
        } else {
            mTVTopTitle.setText(getName(toChatUsername));
        }
        refresh();
    }

    /** 从本地企业通讯录取这些环信 id 的姓名 */
    private void loadNames(List<String> hxIds) {
        if (hxIds.isEmpty()) {
            return;
        }
        DBManager dbManager = DBManager.getInstance();
        dbManager.openDB();
        for (HXUser user : dbManager.getHXUserByIds(MapApplication.getInstance().getUserInfo().getLoginName(), hxIds)) {
            if (!TextUtils.isEmpty(user.getName())) {
                names.put(user.getHxId(), user.getName());
            }
        }
        dbManager.closeDB();
    }

    private String getName(String hxId) {
        return names.containsKey(hxId) ? names.get(hxId) : hxId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        HXActivityContainer.getInstance().add(this);
        if (conversation != null) {
            refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        HXActivityContainer.getInstance().remove(this);
    }

    /** 重新读取会话中的消息并滚动到最后一条 */
    private void refresh() {
        messages.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            if (message.getType() != EMMessage.Type.CMD) {
                messages.add(message);
            }
        }
        mAdapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            mListView.setSelection(messages.size() - 1);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.chatActivity_btn_send) {
            String content = mETContent.getText() == null ? "" : mETContent.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                showShortToast("不能发送空白消息");
                return;
            }
            sendText(content);
        }
    }

    /** 发送成功清空输入框；失败保留输入内容以便重发 */
    private void sendText(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setReceipt(toChatUsername);
        message.addBody(new TextMessageBody(content));
        mBtnSend.setEnabled(false);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    mBtnSend.setEnabled(true);
                    mETContent.setText("");
                    refresh();
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(() -> {
                    mBtnSend.setEnabled(true);
                    showShortToast("发送失败：" + error);
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {

        private class ViewHolder {
            private TextView sender;
            private TextView content;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_hx_chat_message, parent, false);
                holder = new ViewHolder();
                holder.sender = (TextView) convertView.findViewById(R.id.itemHXChatMessage_tv_sender);
                holder.content = (TextView) convertView.findViewById(R.id.itemHXChatMessage_tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EMMessage message = messages.get(position);
            boolean mine = message.direct() == EMMessage.Direct.SEND;
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(message.getMsgTime());
            String sender = mine ? MapApplication.getInstance().getUserInfo().getUserName() : getName(message.getFrom());
            holder.sender.setText((TextUtils.isEmpty(sender) ? "" : sender + "  ") + DateUtils.getTimeStrWithoutSec(time));
            holder.content.setText(CommonUtils.getMessageDigest(message, ChatActivity.this));
            holder.content.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, mine ? R.color.app_main_color : R.color.white));
            holder.content.setTextColor(ContextCompat.getColor(ChatActivity.this, mine ? R.color.white : R.color.gray_dark));
            ((LinearLayout) convertView).setGravity(mine ? Gravity.END : Gravity.START);
            return convertView;
        }
    }
}
