/*
 * Loads the current user's online friends from the server, lets the user search and tick friends,
 * and returns the ticked ids to the calling screen. getList posts an encoded user id with OkHttp,
 * parses the JSON with Gson and replaces friendList, then posts to handler, which rebuilds the
 * rows on the UI thread. generateAdapterData flattens friendList into mAdapterData, where String
 * letter headers are interleaved with IMFriend rows, and records each header's position in
 * mLettersIndexMap. Row clicks and checkboxes edit selectedIds. The letter sidebar jumps to a
 * header through moveToPosition and the scroll listener.
 */
package com.zendetro.a.activitys.websocket;

import com.zendetro.a.network.NetworkConfig;

import com.zendetro.app.utils.security.Des3;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.websocket.bean.IMFriend;
import com.zendetro.a.activitys.websocket.bean.IMFriendBean;
import com.zendetro.a.widget.LettersView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IMListActivity extends BaseActivity implements LettersView.OnTouchingLetterChangedListener{
    private RecyclerView recyclerView;//列表

    private LettersView lettersView;
    private EditText mETSearch;
    private TextView mTVNumber;
    private Button mBtnConfirm;
    private IMListAdapter adapter;

    /**
     * Form value that is encoded and sent as "para"; it reads the user id once, when the activity
     * object is constructed.
     */
    String reqStr = "uid="+MapApplication.getInstance().getUserInfo().getUserId();
    RequestBody requestBody;

    Request request;

    {
        // This block runs during construction after reqStr is set, because field initializers and
        // instance blocks run in textual order; it builds the one request that getList sends.
        try {
            requestBody = new FormBody.Builder().add("para", Des3.ws_encode(reqStr)).build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        request = new Request.Builder()
                .url(NetworkConfig.BASE_FILE_URL + "/wqzs2/websocket/getOnLineUser.do").post(requestBody).build();
    }

    OkHttpClient okHttpClient = new OkHttpClient();
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    /**
     * Replaced as a whole by onResponse and kept in server order, which the header grouping in
     * generateAdapterData depends on.
     */
    private List<IMFriend> friendList = new ArrayList<>();
    /**
     * Maps a header letter to its row index in mAdapterData; it is cleared and refilled on every
     * rebuild and read by onTouchingLetterChanged.
     */
    private HashMap<String, Integer> mLettersIndexMap;
    /**
     * Selection is stored by id, not by position, so it survives the row rebuilds done by search;
     * it is returned as the "id" extra.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();//已经选中的id列表
    /**
     * Holds String headers and IMFriend rows together; the adapter picks the view type and binding
     * from each element's class.
     */
    private List<Object> mAdapterData = new ArrayList<>();
    private int mIndex;//RecyclerView滑动坐标
    /**
     * Selection cap checked by the adapter; with the default MAX_VALUE, that check is not reached
     * in practice.
     */
    private int maxNum = Integer.MAX_VALUE;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_imlist);
    }

    @Override
    protected void initUI() {
        mIVTopLeft.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.imListActivity_list);
        lettersView = findViewById(R.id.imListActivity_lettersView);
        mETSearch = findViewById(R.id.imListActivity_et_search);
        mTVNumber = findViewById(R.id.imListActivity_tv_chosen);
        mBtnConfirm = findViewById(R.id.imListActivity_btn_choose);
    }

    @Override
    protected void initData() {
        adapter = new IMListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        lettersView.setOnTouchingLetterChangedListener(this);
        recyclerView.addOnScrollListener(new RecyclerViewScrollListener());
        mETSearch.addTextChangedListener(searchWatcher);

        // The result is set only when at least one id is chosen; with none, the click does nothing
        // and the screen stays open.
        mBtnConfirm.setOnClickListener(view -> {
            if (selectedIds.size() > 0) {
                Intent intent = new Intent().putExtra("id", selectedIds);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The fetch is started last so the adapter and listeners exist when the handler rebuilds
        // the rows.
        getList();
    }

    /**
     * 获取好友列表
     */
    private void getList() {
        // A new client with 30 second read, connect and write timeouts is built on each call and
        // replaces the field.
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        okHttpClient = clientBuilder.build();
        // OkHttp runs these callbacks on a worker thread, so the UI update is posted through
        // handler instead of being done here.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A non-success status only closes the body and logs; friendList and the rows stay
                // as they were.
                if (!response.isSuccessful()) {
                    Log.e(TAG, "onResponse: " + response.code());
                    response.close();
                    return;
                }
                String msg = response.body().string();
                Gson gson = new GsonBuilder().create();
                Log.e(TAG, "onResponse: " + msg);
                IMFriendBean bean;
                try {
                    bean = gson.fromJson(msg, IMFriendBean.class);
                } catch (JsonParseException e) {
                    Log.e(TAG, "onResponse: " + e.getMessage());
                    return;
                }
                // Only the first group's list is used; if any level is null or empty, nothing is
                // rebuilt.
                if (bean != null && bean.getData() != null && bean.getData().getFriend() != null && bean.getData().getFriend().size() > 0) {
                    if (bean.getData().getFriend().get(0).getList() != null) {
                        friendList = bean.getData().getFriend().get(0).getList();
                        Log.e("获取好友个数 ", friendList.size() + "");
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            generateAdapterData("");
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (friendList != null) {
                // Each edit rebuilds from friendList with the trimmed text; an emptied box gives
                // an empty string, which shows all friends.
                generateAdapterData(charSequence.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };


    private class IMListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int VIEW_TYPE_LETTERS = 1;
        private int VIEW_TYPE_CONTACTS = 2;

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // getItemViewType returns VIEW_TYPE_CONTACTS for IMFriend rows, and any other value
            // gets a letter header layout.
            if (i == VIEW_TYPE_CONTACTS) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact_list, viewGroup, false);
                return new ContactViewHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_letters, viewGroup, false);
                return new LettersViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (getItemViewType(i) == VIEW_TYPE_CONTACTS) {
                ContactViewHolder holder = (ContactViewHolder) viewHolder;
                // The avatar path is appended to the file base URL; the default icon shows while
                // loading and on failure.
                Glide.with(IMListActivity.this)
                        .load(NetworkConfig.BASE_FILE_URL + ((IMFriend) mAdapterData.get(i)).getAvatar())
                        .asBitmap().centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ic_avatar_default)
                        .error(R.mipmap.ic_avatar_default)
                        .into(new BitmapImageViewTarget(holder.avatar) { //圆角
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Wraps the loaded bitmap to round its corners with a 12 pixel
                                // radius before it is shown.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(12);
                                view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                holder.name.setText(((IMFriend) mAdapterData.get(i)).getUsername());
                holder.checkBox.setVisibility(View.VISIBLE);
                // With no listener attached, the setChecked below only shows the state from
                // selectedIds and cannot add or remove ids.
                holder.checkBox.setOnCheckedChangeListener(null);//取消上次绑定的监听器，避免冲突
                if (selectedIds != null && selectedIds.contains(((IMFriend) mAdapterData.get(i)).getId())) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                // Position i is captured when the row is bound and is used for every later toggle
                // of this checkbox.
                holder.checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (b && !selectedIds.contains(((IMFriend) mAdapterData.get(i)).getId())) {
                        // At the cap the id is not added; notifyItemChanged rebinds the row, and
                        // because the id is missing the box is shown unchecked again.
                        if (selectedIds.size() == maxNum) {
                            showShortToast("最多可选" + maxNum + "人");
                            IMListAdapter.this.notifyItemChanged(i);
                        } else {
                            selectedIds.add(((IMFriend) mAdapterData.get(i)).getId());
                        }
                    } else if (!b && selectedIds.contains(((IMFriend) mAdapterData.get(i)).getId())) {
                        selectedIds.remove(((IMFriend) mAdapterData.get(i)).getId());
                    }
                    // The count label is refreshed after every toggle, including one that was
                    // refused.
                    mTVNumber.setText(String.valueOf(selectedIds.size()));
                });
            } else if (getItemViewType(i) == VIEW_TYPE_LETTERS) {
                LettersViewHolder holder = (LettersViewHolder) viewHolder;
                holder.letter.setText((String) mAdapterData.get(i));
            }
        }

        @Override
        public int getItemCount() {
            return mAdapterData.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (mAdapterData.get(position) instanceof IMFriend) {
                return VIEW_TYPE_CONTACTS;
            }
            return VIEW_TYPE_LETTERS;
        }

        class LettersViewHolder extends RecyclerView.ViewHolder {
            private AppCompatTextView letter;

            public LettersViewHolder(View itemView) {
                super(itemView);
                letter = itemView.findViewById(R.id.itemLetters_textView);
            }
        }

        class ContactViewHolder extends RecyclerView.ViewHolder {
            private AppCompatImageView avatar;
            private AppCompatTextView name;
            private AppCompatCheckBox checkBox;
            private AppCompatTextView duty;

            public ContactViewHolder(View view) {
                super(view);
                avatar = view.findViewById(R.id.itemContactList_iv_avatar);
                name = view.findViewById(R.id.itemContactList_tv_name);
                checkBox = view.findViewById(R.id.itemContactList_checkBox);
                duty = view.findViewById(R.id.itemContactList_tv_duty);
                // A row tap toggles the same selection as the checkbox, using the holder's current
                // adapter position; notifyItemChanged rebinds the row so the box follows
                // selectedIds.
                view.setOnClickListener(view1 -> {
                    if (!selectedIds.contains(((IMFriend) mAdapterData.get(getAdapterPosition())).getId())) {
                        if (selectedIds.size() == maxNum) {
                            showShortToast("最多可选" + maxNum + "人");
                        } else {
                            selectedIds.add(((IMFriend) mAdapterData.get(getAdapterPosition())).getId());
                            IMListAdapter.this.notifyItemChanged(getAdapterPosition());
                        }
                    } else {
                        selectedIds.remove(((IMFriend) mAdapterData.get(getAdapterPosition())).getId());
                        IMListAdapter.this.notifyItemChanged(getAdapterPosition());
                    }
                    mTVNumber.setText(String.valueOf(selectedIds.size()));
                });
            }
        }
    }

    /**
     * Rebuilds the visible rows from friendList, filtered by searchStr, then refreshes the
     * RecyclerView; the lock on the activity keeps rebuilds from overlapping.
     */
    private void generateAdapterData(String searchStr) {
        synchronized (this) {
            Log.e("===", "generateAdapterData");
            if (mLettersIndexMap == null) {
                mLettersIndexMap = new HashMap<>();
            }
            if (mAdapterData == null) {
                mAdapterData = new ArrayList<>();
            }
            mLettersIndexMap.clear();
            mAdapterData.clear();
            String nowStr;
            String preStr = "";
            for (IMFriend baseBean : friendList) {
                // A friend is kept if the search is empty, the username contains it, the short
                // pinyin starts with it in upper case, or the full pinyin contains it in upper
                // case; for example, "zs" matches the short pinyin "ZSAN".
                if (!TextUtils.isEmpty(searchStr) && !baseBean.getUsername().contains(searchStr) && !baseBean.getShortPinyin().startsWith(searchStr.toUpperCase(Locale.ENGLISH)) && !baseBean.getFullPinyin().contains(searchStr.toUpperCase(Locale.ENGLISH))) {
                    continue;
                }
                // A header is added each time the short pinyin stops starting with the current
                // letter; for example, "ZS", "ZL", "LM" give ["Z", ZS, ZL, "L", LM], with Z mapped
                // to 0 and L to 3.
                if (TextUtils.isEmpty(preStr) || !baseBean.getShortPinyin().startsWith(preStr)) {
                    preStr = nowStr = baseBean.getShortPinyin().substring(0, 1);
                    mAdapterData.add(nowStr);
                    // indexOf finds the first equal string, so if a letter appears again later it
                    // still maps to its earliest header.
                    mLettersIndexMap.put(preStr, mAdapterData.indexOf(nowStr));
                }
                mAdapterData.add(baseBean);
            }
            Log.e("最终列表内的个数", mAdapterData.size() + "");
            // If the adapter or its attachment is missing, it is set up again; otherwise a full
            // notify redraws the new rows.
            if (adapter == null) {
                adapter = new IMListAdapter();
                recyclerView.setAdapter(adapter);
            } else if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // Touches that come before the first rebuild are ignored.
        if (adapter == null || mLettersIndexMap == null) {
            return;
        }
        if (mLettersIndexMap.get(letter) != null) {
            moveToPosition(mLettersIndexMap.get(letter));
        }
    }

    private boolean move;

    /**
     * Scrolls so that row n ends up at the top of the list, using the approach that fits where n
     * lies compared with the visible range.
     */
    public void moveToPosition(int n) {
        int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int movePosition = n - firstItem;
        // If the target is at or above the first visible row, scrollToPosition already places it
        // at the top.
        if (n <= firstItem) {
            recyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // getChildAt counts only the rows on screen, so with first 10 and n 13 the child index
            // is 3, and its top offset is scrolled away.
            int top = recyclerView.getChildAt(movePosition).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            // For a target below the screen, scrollToPosition only brings it into view at the
            // bottom, so the rest of the move is left to the scroll listener.
            recyclerView.scrollToPosition(n);
            // 记住要滚动的位置
            mIndex = n;
            // Tells RecyclerViewScrollListener to finish one pending move to mIndex.
            move = true;
        }
    }

    class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The flag is cleared first so the adjustment runs once and its own scrollBy does not
            // start another.
            if (move) {
                move = false;
                // 获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The bounds check skips the adjustment when the target is not among the current
                // on-screen children.
                if (0 <= n && n < recyclerView.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = recyclerView.getChildAt(n).getTop();
                    //最后的移动
                    recyclerView.scrollBy(0, top);
                }
            }
        }
    }
}
