package com.zendetro.a.fragments;

import com.zendetro.a.network.NetworkConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.contact.ContactDetailActivity;
import com.zendetro.a.activitys.settings.MyProfileActivity;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpContactList;
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.a.beans.contact.CorpDeptList;
import com.zendetro.a.database.DBManager;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.LettersView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 企业通讯录
 */

public class AllContactsFragment extends BaseFragment implements LettersView.OnTouchingLetterChangedListener {

    /**
     * Request code for the profile page opened from the top-left avatar; onActivityResult reloads
     * the avatar only when this code comes back.
     */
    private static final int REQUEST_GOTO_SETTING = 1936;

    //1普通模式，2单选模式，3多选模式
    private int currentMode = 1;
    /**
     * Created lazily on the first generateAdapterData call, so null means no list has been built
     * yet; onTouchingLetterChanged relies on that.
     */
    private ContactAdapter mAdapter;
    //所有通讯录列表
    private List<CorpContact> mAllContacts = new ArrayList<>();
    //组织架构根节点
    private CorpDept filterDept;
    //组织架构根节点部门编码
    private String filterDataDeptNode;
    /**
     * Passed as the department node filter to getAllCorpDepts in getAllCorpDeptData.
     */
    private String defaultFilterDataDeptNode;

    /**
     * Set in onAttach only when the host context implements ContactSelectHandler; in modes 2 and 3
     * it receives selections and the chosen department.
     */
    private ContactSelectHandler mFragmentHandler;
    private EditText mETSearch;
    private RecyclerView mRecyclerView;

    /**
     * Maps each header letter to its index in mAdapterData; it is cleared and refilled with that
     * list on every rebuild.
     */
    private HashMap<String, Integer> mLettersIndexMap;
    /**
     * Mixed list read by ContactAdapter: index 0 holds the department-row label, then each group
     * is a String header letter followed by its CorpContact items, for example [label, "L",
     * contact, contact, "W", contact].
     */
    private List<Object> mAdapterData;
    //设定的最大选择人数
    private int maxNum = Integer.MAX_VALUE;
    //多选时已经选择和需要保持选中的人员ID List
    private ArrayList<String> selectedIds;
    //组织架构所有数据
    private List<CorpDept> mAllDataCorpDept;


    /**
     * Mode 1: plain browsing; clicking a contact opens its detail page.
     */
    public static AllContactsFragment newNormalInstance() {
        AllContactsFragment fragment = new AllContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Mode 2: the id is stored only when non-empty, and onCreate turns it into a one-element
     * selectedIds list, or an empty list when absent.
     */
    public static AllContactsFragment newSingleChoiceInstance(String currentUserId) {
        AllContactsFragment fragment = new AllContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 2);
        if (!TextUtils.isEmpty(currentUserId)) {
            bundle.putString("id", currentUserId);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Mode 3: a null id list is left out of the bundle and replaced with an empty list in
     * onCreate; maxNum caps how many ids may be selected.
     */
    public static AllContactsFragment newMultiChoiceInstance(ArrayList<String> selectedIds, int maxNum) {
        AllContactsFragment fragment = new AllContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 3);
        if (selectedIds != null) {
            bundle.putStringArrayList("ids", selectedIds);
        }
        bundle.putInt("maxNum", maxNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Without arguments the fragment stays in mode 1, with selectedIds null and maxNum at
        // Integer.MAX_VALUE.
        if (getArguments() != null) {
            this.currentMode = getArguments().getInt("mode", 1);
            if (currentMode == 2) {
                //单选模式，如果用户ID不为空，则选中该用户
                String currentUserID = getArguments().getString("id");
                selectedIds = new ArrayList<>();
                if (!TextUtils.isEmpty(currentUserID)) {
                    selectedIds.add(currentUserID);
                }
            } else if (currentMode == 3) {
                //多选模式，用户ID List不为空则选中这些ID
                selectedIds = getArguments().getStringArrayList("ids");
                if (selectedIds == null) {
                    selectedIds = new ArrayList<>();
                }
                maxNum = getArguments().getInt("maxNum", Integer.MAX_VALUE);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_contacts, container, false);
        initPublicView(root);

        // The fragment's own title bar shows only in browsing mode; in the choice modes it is
        // hidden.
        if (currentMode == 2 || currentMode == 3) {
            root.findViewById(R.id.allContactsFragment_title).setVisibility(View.GONE);
        } else {
            root.findViewById(R.id.allContactsFragment_title).setVisibility(View.VISIBLE);
        }

        mETSearch = (EditText) root.findViewById(R.id.allContactsFragment_et_search);
        // Every keystroke rebuilds the list from mAllContacts using the trimmed search text.
        mETSearch.addTextChangedListener(searchWatcher);

        LettersView lettersView = (LettersView) root.findViewById(R.id.allContactsFragment_lettersView);
        lettersView.setOnTouchingLetterChangedListener(this);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.allContactsFragment_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollListener());
        return root;
    }


    @Override
    public void onTouchingLetterChanged(String s) {
        // mLettersIndexMap is built in the same pass that creates mAdapter, so the mAdapter check
        // keeps the lookup from running before any data exists; a letter with no contacts maps to
        // null and is ignored.
        if (mAdapter != null && mLettersIndexMap.get(s) != null) {
            moveToPosition(mLettersIndexMap.get(s));
        }

    }

    private int mIndex;
    private boolean move = false;

    /**
     * Scrolls so that list item n ends up at the top of the RecyclerView. Example: with items 10
     * to 20 visible, n = 15 is child 5, and scrolling by that child's top offset lifts it to the
     * top edge. For n = 30, scrollToPosition only brings the item into view at the bottom, so
     * mIndex and move hand the final alignment to RecyclerViewScrollListener.
     */
    public void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            // The child's top is its distance from the RecyclerView's top edge, so scrolling by it
            // puts the item flush at the top.
            mRecyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(n);
            //这里这个变量是用在RecyclerView滚动监听里面的
            mIndex = n;
            // Set last, so that the next onScrolled callback, triggered by the scrollToPosition
            // above, finishes the move.
            move = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The top bar shows the title with the user's avatar as the left button; both right-hand
        // icons are hidden.
        mTVTopTitle.setText("企业通讯录");
        mIVTopRight1.setVisibility(View.GONE);
        mIVTopRight2.setVisibility(View.GONE);
        mIVTopLeft.setVisibility(View.VISIBLE);
        // Loads the current user's avatar from the file server, crops it and draws it as a circle;
        // the default avatar shows while loading and on error.
        Glide
                .with(this)
                .load(NetworkConfig.BASE_FILE_URL + MapApplication.getInstance().getUserInfo().getUserHeadUrl())
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_avatar_boy2)
                .error(R.mipmap.ic_avatar_boy2)
                .into(new BitmapImageViewTarget(mIVTopLeft) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });

        Log.e(TAG, "onActivityCreated: "+MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getAddressBookRange());
        // The refresh starts here, after onCreateView, because the later rebuild uses
        // mRecyclerView and mETSearch.
        loadCorpContacts();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            generateAdapterData(mETSearch.getText().toString().trim());
        }
    };

    /**
     * 从通讯录数据库获取当前登录用户单位的所有联系人
     */
    private synchronized void getAllContacts() {
        Log.d(TAG, "getAllContacts");
        if (mAllContacts == null) {
            mAllContacts = new ArrayList<>();
        }
        // The list is refilled in place rather than replaced, so generateAdapterData always
        // iterates the same list object.
        mAllContacts.clear();
        DBManager dbManager = DBManager.getInstance();
        dbManager.openDB();
        // filterDept, set in showStoredContacts, limits the query to that department's node; when
        // it is null, a null node is passed.
        mAllContacts.addAll(dbManager.getAllCorpContact(
                MapApplication.getInstance().getUserInfo().getLoginName(),
                null, filterDept == null ? null : filterDept.getDeptNode()));
        dbManager.closeDB();
        // List building and adapter updates are left to mHandler instead of running on this worker
        // thread.
        mHandler.sendEmptyMessage(0);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            // The search text is trimmed, so text made only of spaces shows the full list.
            if (mAllContacts != null) {
                generateAdapterData(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 处理数据用于显示给Adapter
     */
    private void generateAdapterData(String searchContent) {
        // Locks on the fragment, which is the same monitor as the synchronized getAllContacts, so
        // a rebuild cannot run while the contact list is being refilled.
        synchronized (this) {
            Log.d(TAG, "generateAdapterData");
            if (mLettersIndexMap == null) {
                mLettersIndexMap = new HashMap<>();
            }
            if (mAdapterData == null) {
                mAdapterData = new ArrayList<>();
            }
            mLettersIndexMap.clear();
            mAdapterData.clear();
            // Position 0 is always the department row; getItemViewType treats index 0 that way
            // whatever this string holds.
            mAdapterData.add("按组织架构查询");
            //上一个被添加进去的字母
            String lastFirstChar = "";
            for (CorpContact contact : mAllContacts) {
                if (!TextUtils.isEmpty(searchContent)) {
                    // A contact is kept if its name or phone number contains the text, if its
                    // short pinyin starts with the upper-cased text, or if its full pinyin
                    // contains it. Example: typing "zs" keeps a contact whose short pinyin starts
                    // with "ZS".
                    if (!contact.getName().contains(searchContent)
                            && !contact.getPhoneNum().contains(searchContent)
                            && !contact.getShortPinyin().startsWith(searchContent.toUpperCase(Locale.ENGLISH))
                            && !contact.getFullPinyin().contains(searchContent.toUpperCase(Locale.ENGLISH))) {
                        continue;
                    }
                }

                //之前加进去的字母和现在加进去的不同
                if (TextUtils.isEmpty(lastFirstChar) || !contact.getShortPinyin().startsWith(lastFirstChar)) {
                    lastFirstChar = contact.getShortPinyin().substring(0, 1);
                    mAdapterData.add(lastFirstChar);
                    // indexOf returns the first equal String, which for a new header is the entry
                    // just added whenever no earlier header has the same letter.
                    mLettersIndexMap.put(lastFirstChar, mAdapterData.indexOf(lastFirstChar));
                }

                mAdapterData.add(contact);
            }

            Log.d(TAG, "generateAdapterData over: mAdapterData size is " + mAdapterData.size());

            // On the first build the adapter is created and attached. Later builds re-attach it if
            // the RecyclerView has none, or else redraw everything with notifyDataSetChanged.
            if (mAdapter == null) {
                mAdapter = new ContactAdapter();
                mRecyclerView.setAdapter(mAdapter);
            } else {
                if (mRecyclerView.getAdapter() == null) {
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 从服务器拉取更新之后的联系人列表
     */
    private void loadCorpContacts() {

        // The request carries the login name and the newest update time among the locally stored
        // contacts of this user.
        Parameter parameter = new Parameter(getActivity().getApplicationContext());

        Map<String, String> map = new LinkedHashMap<>();
        map.put("loginName", MapApplication.getInstance().getUserInfo().getLoginName());

        DBManager dbManager = DBManager.getInstance();
        dbManager.openDB();
        String latestContactUpdateTime = dbManager.getLatestCorpContactUpdateTime(
                MapApplication.getInstance().getUserInfo().getLoginName());
        dbManager.closeDB();
        map.put("updateTime", latestContactUpdateTime);

        parameter.setData(map);

        NetworkUtil.getInstance().post("login_addressBook.do", parameter, new NetworkCallBack() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new GsonBuilder().create();
                // The same response body is parsed twice, once for the department list and once
                // for the contact list.
                CorpDeptList deptList = gson.fromJson(response, CorpDeptList.class);
                CorpContactList contactList = gson.fromJson(response, CorpContactList.class);

                DBManager dbManager2 = DBManager.getInstance();
                dbManager2.openDB();
                // Stored departments for this login are cleared and rewritten in full, while the
                // contacts are saved without clearing first.
                dbManager2.clearCorpDept(MapApplication.getInstance().getUserInfo().getLoginName());
                dbManager2.saveCorpDepts(
                        MapApplication.getInstance().getUserInfo().getLoginName(), deptList.getDepts()
                );

                dbManager2.saveCorpContacts(
                        MapApplication.getInstance().getUserInfo().getLoginName(), contactList.getContacts()
                );
                dbManager2.closeDB();

                // After saving, the list is rebuilt from the database rather than straight from
                // the response.
                showStoredContacts();

                showShortToast("通讯录数据更新成功");

            }

            @Override
            public void onStart() {
                // The start notice appears only when no contacts are shown yet.
                if (mAllContacts.size() <= 0) {
                    showShortToast("开始更新通讯录数据...");
                }
            }

            @Override
            public void onFail(String resultCode, String resultData, String url) {
                // Result code "1000" opens the login-conflict dialog; any other failure shows the
                // returned message as a toast.
                if ("1000".equals(resultCode))
                    showLoginConflictDialog(resultData);
                else
                    showShortToast(resultData);
                // Shows the contacts already stored locally when the download fails, within the
                // same address book range as after a download.
                showStoredContacts();
            }
        });

    }

    /**
     * 按通讯录范围取顶级部门，再在后台读出本地存储的联系人
     */
    private void showStoredContacts() {
        // Stays null unless the address book range is "1", in which case the top department is
        // looked up from the user's own department node.
        String topDeptNode = null;

        if (MapApplication.getInstance().getUserInfo().getCorpConfigInfo().getAddressBookRange().equals("1")) {
            topDeptNode = MapApplication.getInstance().getUserInfo().getDeptNode();
        }

        DBManager dbManager2 = DBManager.getInstance();
        dbManager2.openDB();
        filterDept = dbManager2.getTopLevelDept(MapApplication.getInstance().getUserInfo().getLoginName(), topDeptNode);
        dbManager2.closeDB();
        // The contact read runs on a new thread and reports back through mHandler; filterDept is
        // already set by now, so the read applies it.
        new Thread() {
            @Override
            public void run() {
                getAllContacts();
            }
        }.start();
    }

    /**
     * 获取组织结构数据源
     */
    private void getAllCorpDeptData() {
        // Loads every stored department for this login, filtered by defaultFilterDataDeptNode,
        // into mAllDataCorpDept.
        DBManager dbManager = DBManager.getInstance();
        dbManager.openDB();
        mAllDataCorpDept = dbManager.getAllCorpDepts(MapApplication.getInstance().getUserInfo().getLoginName(), defaultFilterDataDeptNode);
        dbManager.closeDB();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement ContactSelectHandler, mFragmentHandler stays null.
        if (context instanceof ContactSelectHandler) {
            mFragmentHandler = (ContactSelectHandler) context;
        }
    }

    /**
     * 点击左上角的头像按钮进入个人资料页面
     */
    @Override
    protected void onTopBackClicked() {
        // The top-left button is the avatar, so it opens the profile page instead of going back.
        super.onTopBackClicked();
        Intent intentToMyProfile = new Intent(getContext(), MyProfileActivity.class);
        startActivityForResult(intentToMyProfile, REQUEST_GOTO_SETTING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode is not checked, so the avatar is fetched again after every return from
        // the profile page.
        if (requestCode == REQUEST_GOTO_SETTING) {
            //重设头像
            Glide
                    .with(this)
                    .load(NetworkConfig.BASE_FILE_URL + MapApplication.getInstance().getUserInfo().getUserHeadUrl())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_avatar_boy2)
                    .error(R.mipmap.ic_avatar_boy2)
                    .into(new BitmapImageViewTarget(mIVTopLeft) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            view.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }


    /**
     * Renders mAdapterData with three view types: the department row at position 0, letter
     * headers, and contact rows.
     */
    private class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int VIEW_TYPE_LETTERS = 0x01;
        private int VIEW_TYPE_CONTACTS = 0x02;
        private int VIEW_TYPE_DEPT = 0x03;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Any type other than contact or letter is inflated as the department row.
            if (viewType == VIEW_TYPE_CONTACTS) {
                View itemContactList = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list, parent, false);
                return new ContactViewHolder(itemContactList);
            } else if (viewType == VIEW_TYPE_LETTERS) {
                View itemTitle = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_letters, parent, false);
                return new LettersViewHolder(itemTitle);
            } else {
                View itemDepts = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_by_dept, parent, false);
                return new DeptViewHolder(itemDepts);
            }

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == VIEW_TYPE_CONTACTS) {
                // Contact avatars are drawn with 12-pixel rounded corners instead of the circle
                // used for the user's own avatar.
                Glide
                        .with(getActivity())
                        .load(NetworkConfig.BASE_FILE_URL + ((CorpContact) mAdapterData.get(position)).getHeadUrl())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ic_avatar_default)
                        .error(R.mipmap.ic_avatar_default)
                        .into(new BitmapImageViewTarget(((ContactViewHolder) holder).avatar) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(12.0f);
                                view.setImageDrawable(circularBitmapDrawable);
                            }
                        });

                ((ContactViewHolder) holder).name.setText(((CorpContact) mAdapterData.get(position)).getName());

                // Shows "duty-department" when the contact has a duty, for example
                // "Manager-Sales", and only the department name when it does not.
                if (TextUtils.isEmpty(((CorpContact) mAdapterData.get(position)).getDuty())) {
                    ((ContactViewHolder) holder).duty.setText(((CorpContact) mAdapterData.get(position)).getDeptName());
                } else {
                    ((ContactViewHolder) holder).duty.setText(((CorpContact) mAdapterData.get(position)).getDuty() + "-" + ((CorpContact) mAdapterData.get(position)).getDeptName());
                }
                // The checkbox is shown only in multi-choice mode; in the other modes a click on
                // the row does the work.
                if (currentMode == 1) {
                    ((ContactViewHolder) holder).checkBox.setVisibility(View.GONE);
                } else if (currentMode == 2) {
                    ((ContactViewHolder) holder).checkBox.setVisibility(View.GONE);
                } else {
                    ((ContactViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
                    ((ContactViewHolder) holder).checkBox.setOnCheckedChangeListener(null);
                    if (selectedIds != null) {
                        if (selectedIds.contains(((CorpContact) mAdapterData.get(position)).getId())) {
                            ((ContactViewHolder) holder).checkBox.setChecked(true);
                        } else {
                            ((ContactViewHolder) holder).checkBox.setChecked(false);
                        }
                    } else {
                        ((ContactViewHolder) holder).checkBox.setChecked(false);
                    }
                    final ContactAdapter adapter = this;
                    ((ContactViewHolder) holder).checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            if (!selectedIds.contains(((CorpContact) mAdapterData.get(position)).getId())) {
                                // When the cap is reached the id is not added. The toast names the
                                // limit, and rebinding the row sets its checkbox back to
                                // unchecked. Example: with maxNum 3 and three ids chosen, a fourth
                                // tick is undone.
                                if (selectedIds.size() == maxNum) {
                                    showShortToast("最多可选" + maxNum + "人");
                                    adapter.notifyItemChanged(position);
                                } else {
                                    selectedIds.add(((CorpContact) mAdapterData.get(position)).getId());
                                    mFragmentHandler.onContactAddInMultiChoice(((CorpContact) mAdapterData.get(position)).getId());
                                }
                            }
                        } else {
                            if (selectedIds.contains(((CorpContact) mAdapterData.get(position)).getId())) {
                                // Removal is by value, because the id is a String, and the host is
                                // told only when the id was actually selected.
                                selectedIds.remove(((CorpContact) mAdapterData.get(position)).getId());
                                mFragmentHandler.onContactReduceInMultiChoice(((CorpContact) mAdapterData.get(position)).getId());
                            }
                        }
                    });
                }
            } else if (getItemViewType(position) == VIEW_TYPE_LETTERS) {
                ((LettersViewHolder) holder).letter.setText((String) mAdapterData.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mAdapterData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the department row; CorpContact entries are contacts, and every other
            // entry is a header letter String.
            if (position == 0) {
                return VIEW_TYPE_DEPT;
            }
            if (mAdapterData.get(position) instanceof CorpContact) {
                return VIEW_TYPE_CONTACTS;
            } else {
                return VIEW_TYPE_LETTERS;
            }
        }

        class LettersViewHolder extends RecyclerView.ViewHolder {
            private AppCompatTextView letter;

            public LettersViewHolder(View itemView) {
                super(itemView);
                letter = (AppCompatTextView) itemView.findViewById(R.id.itemLetters_textView);

            }
        }

        class ContactViewHolder extends RecyclerView.ViewHolder {
            private AppCompatImageView avatar;
            private AppCompatTextView name;
            private AppCompatTextView duty;
            private AppCompatCheckBox checkBox;

            public ContactViewHolder(View itemView) {
                super(itemView);
                avatar = (AppCompatImageView) itemView.findViewById(R.id.itemContactList_iv_avatar);
                name = (AppCompatTextView) itemView.findViewById(R.id.itemContactList_tv_name);
                checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.itemContactList_checkBox);
                duty = (AppCompatTextView) itemView.findViewById(R.id.itemContactList_tv_duty);
                // The clicked entry is read through getAdapterPosition at click time, so the row
                // maps to the current list even after a rebuild.
                itemView.setOnClickListener(v -> {
                    if (currentMode == 1) {
                        Intent intentToContactDetail = new Intent(getActivity(), ContactDetailActivity.class);
                        intentToContactDetail.putExtra("contact", (CorpContact) mAdapterData.get((this).getAdapterPosition()));
                        getActivity().startActivity(intentToContactDetail);
                    } else if (currentMode == 2) {
                        mFragmentHandler.onContactSelectedInSingleChoiceMode(((CorpContact) mAdapterData.get((this).getAdapterPosition())).getId());
                    } else if (currentMode == 3) {
                        // In multi-choice mode a row click toggles the id just as the checkbox
                        // does, under the same cap. notifyItemChanged rebinds the row so that its
                        // checkbox matches selectedIds.
                        if (!selectedIds.contains(((CorpContact) mAdapterData.get(getAdapterPosition())).getId())) {
                            if (selectedIds.size() == maxNum) {
                                showShortToast("最多可选" + maxNum + "人");
                            } else {
                                selectedIds.add(((CorpContact) mAdapterData.get((this).getAdapterPosition())).getId());
                                ContactAdapter.this.notifyItemChanged(getAdapterPosition());
                                mFragmentHandler.onContactAddInMultiChoice(((CorpContact) mAdapterData.get((this).getAdapterPosition())).getId());
                            }
                        } else {
                            selectedIds.remove(((CorpContact) mAdapterData.get((this).getAdapterPosition())).getId());
                            ContactAdapter.this.notifyItemChanged(getAdapterPosition());
                            mFragmentHandler.onContactReduceInMultiChoice(((CorpContact) mAdapterData.get((this).getAdapterPosition())).getId());
                        }

                    }
                });
            }
        }

        class DeptViewHolder extends RecyclerView.ViewHolder {

            public DeptViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(v -> {
                    // filterDept stays null until a stored department is found, so before that
                    // the department row shows a notice.
                    if (filterDept == null) {
                        showShortToast("暂无组织架构");
                    } else {
                        // Browsing mode opens CheckAndSelectContactActivity with the mode and the
                        // top department; in the choice modes the department goes to the host
                        // instead.
                        if (currentMode == 1) {
                            Intent intent = new Intent(getActivity(), CheckAndSelectContactActivity.class);
                            intent.putExtra("mode", currentMode);
                            intent.putExtra("dept", filterDept);
                            startActivity(intent);
                        } else {
                            mFragmentHandler.updateContactByDept(filterDept);
                        }
                    }
                });
            }
        }

    }

    /**
     * 滚动时候置顶处理
     */
    class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Finishes the move that moveToPosition started when the target lay below the screen:
         * after scrollToPosition shows the item, this scroll lifts it to the top. The move flag is
         * cleared first, so the scrollBy below does not trigger it again.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (move) {
                move = false;
                //获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The target may still lie outside the attached children, and in that case no
                // further scroll is made.
                if (0 <= n && n < mRecyclerView.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = mRecyclerView.getChildAt(n).getTop();
                    //最后的移动
                    mRecyclerView.scrollBy(0, top);
                }
            }
        }
    }
}
