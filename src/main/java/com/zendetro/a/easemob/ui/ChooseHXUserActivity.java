/*
 * Shows the contact list and, depending on the launch extras, lets the user browse, pick one
 * contact, or pick several. initData reads the extras and wires the adapter to this activity's own
 * data and selection lists. It then submits a refresh that loads users from the local database and
 * builds a list grouped by pinyin initial, and it asks the server for contacts changed since the
 * latest stored time. The server response is saved on a background thread and triggers another
 * refresh. Searching re-filters the cached users on the same single-thread executor. Confirming a
 * multi-choice selection either opens a one-to-one or new group chat or returns the chosen ids to
 * the caller.
 */
package com.zendetro.a.easemob.ui;

import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.beans.contact.CorpDeptList;
import com.zendetro.a.database.DBManager;
import com.zendetro.a.easemob.HXActivityContainer;
import com.zendetro.a.easemob.adapter.HXUserListAdapter;
import com.zendetro.a.easemob.beans.HXUser;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.LettersView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChooseHXUserActivity extends BaseActivity implements AdapterView
        .OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        LettersView.OnTouchingLetterChangedListener {

    /**
     * Values for the "choiceMode" extra; the adapter compares against the same constants to choose
     * row controls.
     */
    public static final int CHOICE_MODE_NORMAL = 1;
    public static final int CHOICE_MODE_SINGLE = 2;
    public static final int CHOICE_MODE_MULTI = 3;

    private static  final int WHAT_LOAD_SERVE_CONTATCS_SUCCESS= 1;
    private static final int WHAT_REFRESH_SUCCESS = 2;

    private EditText mETSearch;
    private ListView mListView;
    private LettersView mLettersView;
    private LinearLayout mLLBottom;
    private AppCompatTextView mTVSelectedCount;
    private AppCompatButton mBtnMultiChoiceConfirm;

    private List<Object> mAdapterData;
    private List<HXUser> mAllHXUsers;
    private HXUserListAdapter mAdapter;
    /**
     * One worker thread runs refreshes in the order they were submitted, and each posts its result
     * to the UI thread in that same order, so the latest search text is the one left on screen.
     */
    private final ExecutorService mRefreshExecutor = Executors.newSingleThreadExecutor();

    private int choiceMode;
    private int maxChoiceNum;
    private int needResult;
    /**
     * The same list object is handed to the adapter, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<String> choosedHXUserHxIds;

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Each text change re-filters the cached users without reading the database again.
            refresh(false, false, charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void setContentView() {
        // Registers in the shared container when the layout is set; onPause unregisters it.
        HXActivityContainer.getInstance().add(this);
        setContentView(R.layout.n_activity_hx_contact_list);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HXActivityContainer.getInstance().remove(this);
    }

    @Override
    protected void onDestroy() {
        // After shutdown, refresh returns early, so a late text change or a save callback does not
        // submit work to a stopped executor, which would be rejected.
        mRefreshExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void initUI() {
        mETSearch = (EditText) findViewById(R.id.hxContactList_et_search);
        mListView = (ListView) findViewById(R.id.hxContactList_lv_listView);
        mLettersView = (LettersView) findViewById(R.id.hxContactList_view_lettersView);
        mLLBottom = (LinearLayout) findViewById(R.id.hxContactList_ll_selectInfo);
        mTVSelectedCount = (AppCompatTextView) findViewById(R.id.hxContactList_tv_selectedNum);
        mBtnMultiChoiceConfirm = (AppCompatButton) findViewById(R.id.hxContactList_btn_multiChoiceConfirm);
    }

    @Override
    protected void initData() {
        choiceMode = getIntent().getIntExtra("choiceMode", CHOICE_MODE_NORMAL);
        // With no extra given, the limit is Integer.MAX_VALUE, so the size check in the selection
        // handlers never refuses an add.
        maxChoiceNum = getIntent().getIntExtra("maxChoiceNum", Integer.MAX_VALUE);
        // 0 means confirming opens a chat; any other value returns the chosen ids to the caller.
        needResult = getIntent().getIntExtra("needResult", 0);
        choosedHXUserHxIds = getIntent()
                .getStringArrayListExtra("choosedContactHxIds");
        // Starts empty when the caller passed no preselected ids; otherwise the given list is kept
        // and its size is shown.
        if (choosedHXUserHxIds == null) {
            choosedHXUserHxIds = new ArrayList<>();
            mTVSelectedCount.setText("已选择:0人");
        } else {
            mTVSelectedCount.setText("已选择:" + choosedHXUserHxIds.size() + "人");
        }

        // The selected-count bar and confirm button are shown only in multi mode.
        if (choiceMode == CHOICE_MODE_MULTI) {
            mBtnMultiChoiceConfirm.setVisibility(View.VISIBLE);
            mLLBottom.setVisibility(View.VISIBLE);
            mBtnMultiChoiceConfirm.setOnClickListener(this);
        } else {
            mLLBottom.setVisibility(View.GONE);
        }
        mETSearch.setHint("搜索联系人名称或者手机号");
        mETSearch.addTextChangedListener(watcher);

        mAdapterData = new ArrayList<>();
        mAdapter = new HXUserListAdapter(this, mAdapterData,
                choosedHXUserHxIds, choiceMode, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mLettersView.setOnTouchingLetterChangedListener(this);
        mBtnMultiChoiceConfirm.setOnClickListener(this);

        mTVTopTitle.setText("联系人");
        mIVTopLeft.setVisibility(View.VISIBLE);

        // The first submitted task loads users from the database (refreshAllUsers true); the
        // server request then fetches updates, whose save triggers a second reload.
        refresh(true, true, mETSearch.getText().toString());
        loadCorpContacts();
    }

    /**
     * Replaces the cached user list with every user stored under the logged-in login name; it runs
     * on the refresh executor thread.
     */
    public void generateAllHXUsers() {
        if (mAllHXUsers == null) {
            mAllHXUsers = new ArrayList<>();
        }
        mAllHXUsers.clear();

        DBManager dbManager = DBManager.getInstance();
        dbManager.openDB();
        mAllHXUsers.addAll(dbManager.getAllHXUsers(
                MapApplication.getInstance().getUserInfo().getLoginName()));
        dbManager.closeDB();
    }

    /**
     * Builds rows from the cached users, which must already be loaded; the executor runs the
     * initial refresh(true, ...) from initData before any later search task. The logged-in user is
     * skipped, and a user is kept when the search is empty or the name or phone number contains
     * it. A header holding the first character of the short pinyin is added whenever a user does
     * not start with the previous header. For example, pinyins "ls", "lw", "zs" give ["l", ls, lw,
     * "z", zs]; users that are not ordered by pinyin would produce repeated headers.
     */
    public List<Object> generateAdapterData(String searchStr) {
        System.out.println(System.currentTimeMillis());
        List<Object> newData = new ArrayList<>();
        String lastLetter = "";
        for (HXUser hxUser : mAllHXUsers) {
            if (hxUser.getId().equals(MapApplication.getInstance().getUserInfo().getUserId())) {
                continue;
            }
            if (TextUtils.isEmpty(searchStr) ||
                    (!TextUtils.isEmpty(hxUser.getName()) && hxUser.getName().contains(searchStr)) ||
                    (!TextUtils.isEmpty(hxUser.getPhoneNum()) && hxUser.getPhoneNum().contains(searchStr))) {
                if (TextUtils.isEmpty(lastLetter) || !hxUser.getShortPinyin().startsWith
                        (lastLetter)) {
                    lastLetter = hxUser.getShortPinyin().substring(0,1);
                    newData.add(lastLetter);
                }
                newData.add(hxUser);
            }
        }
        System.out.println(System.currentTimeMillis());
        return newData;
    }

    /**
     * Either reloads from the database and then filters, or filters the current cache only, always
     * off the UI thread.
     */
    private void refresh(final boolean refreshAllUsers, final boolean refreshList, final String searchStr) {
        if (mRefreshExecutor.isShutdown()) {
            return;
        }
        mRefreshExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (refreshAllUsers) {
                    generateAllHXUsers();
                }

                final List<Object> newData = generateAdapterData(searchStr);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is swapped on the UI thread because the adapter reads this same
                        // list object while drawing.
                        mAdapterData.clear();
                        mAdapterData.addAll(newData);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Writes on a new thread so database work stays off the UI thread. Departments are cleared and
     * rewritten as a whole, while contacts are saved without clearing, adding to the stored set.
     * Afterwards a refresh is posted that reloads from the database and keeps the current search
     * text.
     */
    private void saveCorpContacts(final CorpDeptList depts, final CorpContactList contacts) {
        Thread saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                DBManager dbManager = DBManager.getInstance();
                dbManager.openDB();
                if (depts != null) {
                    dbManager.clearCorpDept(MapApplication.getInstance().getUserInfo().getLoginName());
                    dbManager.saveCorpDepts(MapApplication.getInstance().getUserInfo().getLoginName(), depts.getDepts());
                }
                if (contacts != null) {
                    dbManager.saveCorpContacts(MapApplication.getInstance().getUserInfo().getLoginName(), contacts.getContacts());
                }
                dbManager.closeDB();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh(true, false, mETSearch.getText().toString());
                    }
                });

            }
        });
        saveThread.start();
    }

    /**
     * Reads the latest stored update time synchronously, then posts it with the login name so the
     * server can return only newer records.
     */
    private void loadCorpContacts() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());

        DBManager dbManager = DBManager.getInstance();
        dbManager.openDB();
        String time = dbManager.getLatestCorpContactUpdateTime(MapApplication.getInstance().getUserInfo().getLoginName());
        dbManager.closeDB();

        data.put("updateTime", time);

        parameter.setData(data);

        NetworkUtil.getInstance().post("login_addressBook.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new GsonBuilder().create();

                // The same response text is parsed twice, once into the department list and once
                // into the contact list.
                CorpDeptList corpDeptList = gson.fromJson(result, CorpDeptList.class);

                CorpContactList contactList = gson.fromJson(result,
                        CorpContactList.class);

                saveCorpContacts(corpDeptList, contactList);
            }

            @Override
            public void onFail(String errorCode, String errorMessage, String detailMessage) {
                // Error code "1000" opens the login-conflict dialog; any other failure shows its
                // message as a toast.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorMessage);
                } else {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.hxContactList_btn_multiChoiceConfirm:
                // An empty selection only shows a toast. When needResult is 0 and the chat service
                // is logged in, one id opens a direct chat and two or more create a group.
                // Otherwise the ids are returned as a String array under "choosedUsers".
                if (choosedHXUserHxIds.size() > 0) {
                    if (needResult == 0) {
                        if (!EMChat.getInstance().isLoggedIn()) {
                            showShortToast("环信未登录...");
                            return;
                        }
                        if (choosedHXUserHxIds.size() == 1) {
                            startChat();
                        } else {
                            startGroupChat();
                        }
                    } else {
                        String[] results = new String[choosedHXUserHxIds.size()];
                        choosedHXUserHxIds.toArray(results);

                        Intent intent = new Intent();
                        intent.putExtra("choosedUsers", results);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    showShortToast("请选择联系人");
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        //adapter数据为String代表这是字母组，点击字母组不需要任何操作
        if (mAdapterData.get(position) instanceof String) {
            return;
        }

        switch (choiceMode) {
            case CHOICE_MODE_NORMAL:
                break;
            case CHOICE_MODE_SINGLE:
                // Returns the tapped user under "corpContact" and closes the screen.
                Intent intent = new Intent();
                intent.putExtra("corpContact", (HXUser) mAdapterData.get(position));
                setResult(RESULT_OK, intent);
                finish();
                break;
            case CHOICE_MODE_MULTI:
            default:

                // The wanted state is the opposite of the checkbox's current state, so a row tap
                // toggles the selection. Only the id list is changed here, and the rebind after
                // notifyDataSetChanged sets the checkbox from it with the listener detached, so
                // the id is not added twice.
                boolean checkedTag = !((CheckBox) view.findViewById(R.id
                        .itemCorpContactList_cb_checkBox)).isChecked();
                String hxId = ((HXUser) mAdapterData.get(position)).getHxId();

                if (checkedTag && !choosedHXUserHxIds.contains(hxId)) {
                    // At the limit, for example max 3 with 3 chosen, the add is refused with a
                    // toast and the rebind leaves the row unchecked.
                    if (choosedHXUserHxIds.size() < maxChoiceNum) {
                        choosedHXUserHxIds.add(hxId);
                        mTVSelectedCount.setText("已选择:" + choosedHXUserHxIds.size() + "人");
                    } else {
                        showShortToast("最多可选" + maxChoiceNum + "个人");
                    }
                } else if (!checkedTag && choosedHXUserHxIds.contains(hxId)) {
                    choosedHXUserHxIds.remove(hxId);
                    mTVSelectedCount.setText("已选择:" + choosedHXUserHxIds.size() + "人");
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checkedTag) {
        // The tag is the row position set by the adapter, which attaches this listener only in
        // multi mode.
        int tag = (int) compoundButton.getTag();
        String hxId = ((HXUser) mAdapterData.get(tag)).getHxId();

        if (checkedTag && !choosedHXUserHxIds.contains(hxId)) {
            if (choosedHXUserHxIds.size() < maxChoiceNum) {
                choosedHXUserHxIds.add(hxId);
                mTVSelectedCount.setText("已选择:" + choosedHXUserHxIds.size() + "人");
            } else {
                showShortToast("最多可选" + maxChoiceNum + "个人");
                // Reverting calls this method again with false; that id is not in the list, so
                // neither branch matches and nothing changes.
                compoundButton.setChecked(!checkedTag);
            }
        } else if (!checkedTag && choosedHXUserHxIds.contains(hxId)) {
            choosedHXUserHxIds.remove(hxId);
            mTVSelectedCount.setText("已选择:" + choosedHXUserHxIds.size() + "人");
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Jumps to the header row for the touched letter; a letter with no header in the current
        // filtered list is ignored.
        if (mAdapterData.contains(s)) {
            mListView.setSelection(mAdapterData.indexOf(s));
        }
    }

    public void startChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        // Used only when exactly one id is selected.
        intent.putExtra("userId", choosedHXUserHxIds.get(0));
        startActivity(intent);
        finish();
    }

    /**
     * Creates the group on a new thread because the call blocks and may throw. On success the new
     * group id is passed to ChatActivity and this screen closes; on failure the progress dialog is
     * dismissed and a toast is shown, leaving the selection unchanged.
     */
    public void startGroupChat() {
        showProgressDialog("正在创建群组...", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] members = new String[choosedHXUserHxIds.size()];
                choosedHXUserHxIds.toArray(members);
                try {
                    final EMGroup group = EMGroupManager.getInstance()
                            .createPrivateGroup("新建群组", "", members, false, 200);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            Intent intent = new Intent(ChooseHXUserActivity.this, ChatActivity
                                    .class);
                            intent.putExtra("chatType", 2);
                            intent.putExtra("isNewGroup", true);
                            intent.putExtra("groupId", group.getGroupId());
                            startActivity(intent);
                            finish();
                        }
                    });
                } catch (EaseMobException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            showShortToast("创建群组失败");
                        }
                    });
                }

            }
        }).start();
    }

}
