/*
 * Runs a one-to-one chat screen. The launching intent supplies the peer's id, name and avatar.
 * Typed text is wrapped with both users' details into an IMessagePair, turned into JSON with Gson,
 * passed through Des3.ws_encode and sent over MyWebSocketClient. Incoming messages arrive as local
 * broadcasts with action "receive_im", and both sent and received messages are appended to one
 * messageList that IMAdapter renders. A global layout listener on the decor view keeps the input
 * bar above the soft keyboard, and the receiver is registered in initUI and unregistered in
 * onDestroy.
 */
package com.zendetro.a.activitys.websocket;

import com.zendetro.a.network.NetworkConfig;

import com.zendetro.app.utils.security.Des3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.websocket.bean.IMessage;
import com.zendetro.a.activitys.websocket.bean.IMessagePair;
import com.zendetro.a.widget.EmotionsView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.List;

public class IMChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the send path, the broadcast receiver and IMAdapter. It is only ever appended to,
     * so adapter positions stay stable and the item count is its size.
     */
    private List<IMessage> messageList = new ArrayList<>();

    private RecyclerView recyclerView;
    private RelativeLayout mRLInput;
    private RelativeLayout mRLEdit;
    private AppCompatEditText mETInput;
    private AppCompatTextView mTVSend;
    private AppCompatImageView mIVEmotion;
    private EmotionsView emotionView;
    private LinearLayout mLLInput;
    private PopupWindow mPopComment;
    private IMAdapter adapter;

    /**
     * Peer details read from the launching intent in initData; they fill the recipient half of
     * every outgoing pair.
     */
    private String id;
    private String name;
    private String avatar;
    /**
     * Set right after the receiver is registered, so onDestroy only unregisters a receiver that
     * initUI actually registered.
     */
    private boolean isIMReceiveRegistered;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_imchat);
    }

    @Override
    protected void initUI() {
        recyclerView = (RecyclerView) findViewById(R.id.imChatActivity_recyclerView);
        mRLInput = (RelativeLayout) findViewById(R.id.imChatActivity_rl_input);
        mRLEdit = (RelativeLayout) findViewById(R.id.imChatActivity_rl_edit);
        mETInput = (AppCompatEditText) findViewById(R.id.imChatActivity_et_input);
        mTVSend = (AppCompatTextView) findViewById(R.id.imChatActivity_tv_send);
        mIVEmotion = (AppCompatImageView) findViewById(R.id.imChatActivity_iv_emotion);
        emotionView = (EmotionsView) findViewById(R.id.imChatActivity_emotion);
        mLLInput = (LinearLayout) findViewById(R.id.imChatActivity_ll_input);

        // The send view is the only view that initUI hooks up to onClick.
        mTVSend.setOnClickListener(this);

        View decorView = getWindow().getDecorView();
        View inputView = mLLInput;

        // Every layout pass of the window reruns the listener, including passes caused by the
        // keyboard opening or closing, so the input bar keeps tracking the visible area.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(decorView, inputView));

        IntentFilter filter = new IntentFilter();
        filter.addAction("receive_im");
        // Local broadcasts stay inside this app's process. Registering here and unregistering in
        // onDestroy ties delivery to this activity's lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(imReceiver, filter);
        isIMReceiveRegistered = true;

        adapter = new IMAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs on the main thread for each "receive_im" broadcast and expects the "message" extra to
     * hold a serialized IMessage. It notifies a full data change rather than an insert, so every
     * visible row is rebound.
     */
    private BroadcastReceiver imReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("IMChatActivity接收到IM广播", intent.getAction());
            IMessage message = (IMessage) intent.getSerializableExtra("message");
            messageList.add(message);
            if (adapter == null) {
                adapter = new IMAdapter();
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Places inputView using the visible window frame. heightDifference is the decor height minus
     * the visible bottom, and it is zero while the keyboard is hidden. Example: decor height 1920,
     * visible bottom 1100, input height 120 and status bar 60 give a difference of 820 and y =
     * 1100 - 120 - 60 = 920. Once the keyboard is hidden, y = 1920 - 120 - 60 = 1740.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(View decorView, View inputView) {
        return () -> {
            Rect r = new Rect();

            //获取当前界面可视部分
            decorView.getWindowVisibleDisplayFrame(r);
            int statusBarHeight = 0;
            // The status bar height comes from the platform dimension resource. If no such
            // resource is found, the id is 0 and no offset is subtracted.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            //获取屏幕的高度
            int screenHeight = decorView.getHeight();
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            int heightDifference = screenHeight - r.bottom;


            // Any nonzero difference is treated as an open keyboard. The bar is moved unless its
            // bottom padding already equals that difference.
            if (heightDifference != 0) {
                //将输入框设置在键盘上方
                if (inputView.getPaddingBottom() != heightDifference) {
                    inputView.setY(r.bottom - inputView.getHeight() - statusBarHeight);
                }
            } else {
                //键盘隐藏
                inputView.setY(screenHeight - inputView.getHeight() - statusBarHeight);
            }
        };
    }

    @Override
    protected void initData() {
        // Extras expected from the caller are a title for the top bar plus the peer's id, name and
        // avatar; a missing extra yields null.
        String title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");

        // mTVTopTitle and mIVTopLeft are fields inherited from BaseActivity.
        mTVTopTitle.setText(title);
        mIVTopLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; this switch then handles the chat views by
        // id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imChatActivity_et_input:
                Log.e(TAG, "onClick: blogDetailActivity_et_input");
                // The emotion panel is hidden before the field takes focus, so the panel and
                // keyboard are not shown together.
                if (emotionView.getVisibility() == View.VISIBLE)
                    emotionView.setVisibility(View.GONE);
                mETInput.requestFocus();
                break;
            case R.id.imChatActivity_tv_send:
                // Blank or whitespace-only input is ignored. The trimmed text is what gets sent
                // and what is shown.
                if (!TextUtils.isEmpty(mETInput.getText().toString().trim())) {
                    IMessagePair pair = new IMessagePair();
                    IMessage mine = new IMessage();
                    IMessage friend = new IMessage();

                    mine.setContent(mETInput.getText().toString().trim());
                    // The sender half is filled from the logged-in user held by MapApplication,
                    // and setMine(true) marks it as this user's own message.
                    mine.setUsername(MapApplication.getInstance().getUserInfo().getUserName());
                    mine.setAvatar(MapApplication.getInstance().getUserInfo().getUserHeadUrl());
                    mine.setId(MapApplication.getInstance().getUserInfo().getUserId());
                    mine.setMine(true);

                    friend.setUsername(name);
                    friend.setAvatar(avatar);
                    friend.setId(id);
                    // The recipient half carries the peer fields from the intent and the type
                    // "friend".
                    friend.setType("friend");

                    pair.setMine(mine);
                    pair.setTo(friend);

                    // The pair becomes JSON, is encoded with Des3.ws_encode and is sent as one
                    // message. The field is cleared and the message appended locally only after
                    // send returns without throwing. On failure the typed text stays in place and
                    // a toast is shown.
                    Gson gson = new GsonBuilder().create();
                    String message = gson.toJson(pair);
                    Log.e("发送聊天内容 ", message);
                    try {
                        MyWebSocketClient.getInstance(this).send(Des3.ws_encode(message));
                        mETInput.setText("");
                        messageList.add(mine);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imChatActivity_iv_emotion:
                // The emotion icon toggles between the emotion panel and the keyboard. Showing the
                // panel closes the keyboard first, and hiding the panel reopens the keyboard.
                if (emotionView.getVisibility() == View.VISIBLE) {
                    emotionView.setVisibility(View.GONE);
                    openSoftInput();
                } else {
                    closeSoftInput();
                    emotionView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 打开软键盘
     */
    public void openSoftInput() {
        // The null check skips the call when initUI has not yet bound mRLInput.
        if (mRLInput != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state rather than forcing it open.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 关闭软键盘
     */
    public void closeSoftInput() {
        if (mRLInput != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding uses mRLInput's window token, which identifies this activity's window to the
            // input method service.
            imm.hideSoftInputFromWindow(mRLInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onTopBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back presses, from the system or from the top-bar button via onTopBackClicked, only
        // finish the activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initUI, so no more broadcasts reach this activity after
        // it is destroyed.
        if (isIMReceiveRegistered && imReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(imReceiver);
        }
    }

    /**
     * Every row inflates the same item_chat layout, which holds both a left and a right bubble.
     * Binding shows one side and hides the other, and each branch sets both visibilities so
     * recycled rows never keep a stale side.
     */
    private class IMAdapter extends RecyclerView.Adapter<IMAdapter.IMViewHolder> {
        @NonNull
        @Override
        public IMViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(IMChatActivity.this).inflate(R.layout.item_chat, parent, false);
            IMViewHolder viewHolder = new IMViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull IMViewHolder holder, int position) {
            // Ownership is decided by comparing the message id with the logged-in user id, not by
            // the mine flag. Any message carrying the user's id, including one that arrives by
            // broadcast, renders on the right.
            if (messageList.get(position).getId().equals(MapApplication.getInstance().getUserInfo().getUserId())) {
                holder.mRLLeft.setVisibility(View.GONE);
                holder.mRLRight.setVisibility(View.VISIBLE);
                // The avatar path is appended to NetworkConfig.BASE_FILE_URL. Glide caches both
                // the original and the transformed image on disk and falls back to the default
                // avatar on error.
                Glide.with(IMChatActivity.this).load(NetworkConfig.BASE_FILE_URL + messageList.get(position).getAvatar())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.ic_avatar_default)
                        .into(new BitmapImageViewTarget(holder.mIVRightAvatar) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // The bitmap is wrapped in a drawable with corner radius 12 before
                                // it is shown. Here view is the ImageView passed to the target's
                                // constructor.
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(12);
                                view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                holder.mTVChatRight.setText(messageList.get(position).getContent());
            } else {
                holder.mRLLeft.setVisibility(View.VISIBLE);
                holder.mRLRight.setVisibility(View.GONE);
                Glide.with(IMChatActivity.this).load(NetworkConfig.BASE_FILE_URL + messageList.get(position).getAvatar())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.ic_avatar_default)
                        .into(new BitmapImageViewTarget(holder.mIVLeftAvatar) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(12);
                                view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                holder.mTVChatLeft.setText(messageList.get(position).getContent());
            }
        }

        @Override
        public int getItemCount() {
            // The count reads messageList directly, so every append must be followed by a notify
            // call for the list to redraw.
            return messageList.size();
        }

        class IMViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout mRLLeft;
            private RelativeLayout mRLRight;
            private RelativeLayout mRLLeftContent;
            private RelativeLayout mRLRightContent;
            private ImageView mIVLeftAvatar;
            private ImageView mIVRightAvatar;
            private TextView mTVChatLeft;
            private TextView mTVChatRight;

            /**
             * Each view is looked up once per holder, so binding does not search the view tree.
             * The two content layouts are bound here but not used in onBindViewHolder.
             */
            public IMViewHolder(View itemView) {
                super(itemView);
                mRLLeft = (RelativeLayout) itemView.findViewById(R.id.item_chat_left);
                mRLRight = (RelativeLayout) itemView.findViewById(R.id.item_chat_right);
                mRLLeftContent = (RelativeLayout) itemView.findViewById(R.id.itemChat_left_rl_content);
                mRLRightContent = (RelativeLayout) itemView.findViewById(R.id.itemChat_right_rl_content);
                mIVLeftAvatar = (ImageView) itemView.findViewById(R.id.itemChat_left_avatar);
                mIVRightAvatar = (ImageView) itemView.findViewById(R.id.itemChat_right_avatar);
                mTVChatLeft = (TextView) itemView.findViewById(R.id.itemChat_left_tv_chat);
                mTVChatRight = (TextView) itemView.findViewById(R.id.itemChat_right_tv_chat);
            }
        }
    }
}
