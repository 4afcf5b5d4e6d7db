/*
 * Shows one customer's contacts, fetched from the server, as a list grouped under one-letter
 * headers, with a search box and a letter sidebar for jumping. getContacts posts the user and
 * customer ids, sorts the parsed contacts and calls generateAdapterData, which rebuilds a flat
 * list mixing header strings and contacts, plus a map from each letter to its header position. The
 * adapter renders straight from that shared list. Sidebar touches go through moveToPosition, which
 * can hand the last step of a long jump to the scroll listener through mIndex and move. Results
 * from the add or detail screens trigger a refetch.
 */
package com.zendetro.a.activitys.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.activitys.customer_visit.CallUtil;
import com.zendetro.a.beans.contacts.WorkStationContactList;
import com.zendetro.a.beans.contacts.WorkstationContact;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.LettersView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactsListActivity extends BaseActivity implements LettersView.OnTouchingLetterChangedListener {
    /**
     * Request codes let onActivityResult tell a return from the add screen apart from a return
     * from the detail screen.
     */
    private static final int CONTACTS_ACTIVITY_REQUEST = 0x2001;
    private static final int CONTACTS_ACTIVITY_MODIFY_REQUEST = 0x2002;

    private EditText mETSearch;

    private LettersView lettersView;

    private RecyclerView mRecyclerView;
    private ContactsAdapter mAdapter;
    /**
     * In mode 1 a tapped contact opens its detail screen; in mode 2 the contact is returned to the
     * caller and this screen closes.
     */
    private int currentMode = 1;

    /**
     * Maps a header letter to its index in mAdapterData; it is null until the first build and is
     * cleared and refilled on every rebuild.
     */
    private HashMap<String, Integer> mLettersIndexMap;

    private String customerId = "";// 传递进来的客户ID

    /**
     * Replaced on each successful fetch and sorted there; header grouping in generateAdapterData
     * depends on that order.
     */
    private List<WorkstationContact> mAllContacts = new ArrayList<>();
    /**
     * Holds String headers and WorkstationContact items in display order; the adapter picks the
     * view type with instanceof.
     */
    private List<Object> mAdapterData = new ArrayList<>();

    /**
     * Target position of a jump past the last visible row; it is read only when move is true.
     */
    private int mIndex;
    private boolean move = false;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_contacts_list);
    }

    @Override
    protected void initUI() {
        mETSearch = (EditText) findViewById(R.id.contactsActivity_et_search);
        mETSearch.addTextChangedListener(searchWatcher);

        lettersView = (LettersView) findViewById(R.id.contactsActivity_lettersView);
        lettersView.setOnTouchingLetterChangedListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.contactsActivity_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(new RecyclerViewScrollListener());

        findViewById(R.id.contactsActivity_iv_add).setOnClickListener((v) -> {
            Intent intent = new Intent(ContactsListActivity.this, ContactsAddActivity.class);
            ContactsListActivity.this.startActivityForResult(intent, CONTACTS_ACTIVITY_REQUEST);
        });

        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("客户联系人");
    }

    @Override
    protected void initData() {
        // Only an explicit fromChoose value of 2 selects choose mode; a missing extra or any other
        // value gives mode 1.
        if (getIntent().hasExtra("fromChoose") && getIntent().getIntExtra("fromChoose", 1) == 2)
            currentMode = 2;
        else
            currentMode = 1;
        // Sent unchanged in the request, so a missing extra becomes a null customerId parameter.
        customerId = getIntent().getStringExtra("customerId");
        getContacts();
    }

    private void getContacts() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> map = new LinkedHashMap<>();
        map.put("userId", MapApplication.getInstance().getUserInfo().getUserId());
        map.put("type", "0");
        map.put("customerId", customerId);
        parameter.setData(map);
        NetworkUtil.getInstance().post("mobileContact_getContactList.do", parameter, new NetworkCallBack() {
            @Override
            public void onStart() {
                ContactsListActivity.this.showProgressDialog("正在获取联系人列表", false);
            }

            @Override
            public void onSuccess(String data) {
                ContactsListActivity.this.dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                // The list is rebuilt with an empty search word, so any text already in the search
                // box is not reapplied after a refetch.
                WorkStationContactList wf = gson.fromJson(data, WorkStationContactList.class);
                mAllContacts = wf.getContactBeanList();
                // Collections.sort relies on WorkstationContact's own natural ordering.
                Collections.sort(mAllContacts);
                generateAdapterData("");
            }

            @Override
            public void onFail(String errorCode, String errorInfo, String detailInfo) {
                ContactsListActivity.this.dismissProgressDialog();
                // Error code 1000 opens the login-conflict dialog; every other failure is shown as
                // a short toast.
                if ("1000".equals(errorCode)) {
                    showLoginConflictDialog(errorInfo);
                } else {
                    ContactsListActivity.this.showShortToast(errorInfo);
                }
            }
        });
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // mAdapter is created only after the first build, which also creates the map, so this
        // check keeps the map lookup from running before data exists. Letters with no header in
        // the current filtered list are ignored.
        if (mAdapter != null) {
            if (mLettersIndexMap.get(s) != null)
                moveToPosition(mLettersIndexMap.get(s));
        }
    }

    /**
     * 滑动到指定位置
     */
    public void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // Example: first visible row 3, last 10. A target of 7 is on screen as child 7 - 3 = 4,
        // and scrolling by its top lifts it to the top. A target of 2 or less goes through
        // scrollToPosition. A target of 15 is only scrolled into view by scrollToPosition, so the
        // listener finishes the move.
        int lastItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(n);
            //这里这个变量是用在RecyclerView滚动监听里面的
            mIndex = n;
            move = true;
        }
    }

    private void generateAdapterData(String searchWord) {
        // Locks on the activity so that two rebuilds cannot clear and refill the shared list and
        // map at the same time.
        synchronized (this) {
            if (mLettersIndexMap == null) mLettersIndexMap = new HashMap<>();
            if (mAdapterData == null) mAdapterData = new ArrayList<>();
            mLettersIndexMap.clear();
            mAdapterData.clear();
            // Letter of the header most recently added; an empty value forces a header before the
            // first contact that passes the filter.
            String currWord = "";
            for (WorkstationContact workstationContact : mAllContacts) {
                // A contact passes when the search is empty, when its name or phone is empty, or
                // when the search word is found in its name or phone, starts its short pinyin, or
                // is found in its full pinyin. The pinyin checks upper-case the search, so "zs"
                // matches a short pinyin such as "ZSW".
                if (TextUtils.isEmpty(searchWord) ||
                        (TextUtils.isEmpty(workstationContact.getName()) || TextUtils.isEmpty(workstationContact.getPhoneNum())) ||
                        (workstationContact.getName().contains(searchWord)
                                || workstationContact.getPhoneNum().contains(searchWord)
                                || workstationContact.getShortPinyin().startsWith(searchWord.toUpperCase(Locale.ENGLISH))
                                || workstationContact.getFullPinyin().contains(searchWord.toUpperCase(Locale.ENGLISH)))) {
                    // Example: short pinyins "LS", "LW", "ZS" give ["L", LS, LW, "Z", ZS] and the
                    // map L→0, Z→3. A new header is added whenever a contact no longer starts with
                    // the current letter.
                    if (TextUtils.isEmpty(currWord) || !workstationContact.getShortPinyin().startsWith(currWord)) {
                        // Requires a non-empty short pinyin, since the header is its first
                        // character.
                        currWord = workstationContact.getShortPinyin().substring(0, 1);
                        mAdapterData.add(currWord);
                        // indexOf returns the first header equal to this letter, so if the same
                        // letter heads two separate runs, the map points to the earlier one.
                        mLettersIndexMap.put(currWord, mAdapterData.indexOf(currWord));
                    }
                    mAdapterData.add(workstationContact);
                }
            }
            Log.e(TAG, "generateAdapterData over: mAdapterData size is " + mAdapterData.size());
            // The first build creates and attaches the adapter; later builds reattach it if it was
            // detached, or else redraw the whole list.
            if (mAdapter == null) {
                mAdapter = new ContactsAdapter();
                mRecyclerView.setAdapter(mAdapter);
            } else if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit rebuilds the list from the trimmed text; the null check skips filtering
            // when no list exists.
            if (mAllContacts != null) generateAdapterData(s.toString().trim());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The flag is cleared on the first scroll callback after a far jump, so the correction
            // runs only once.
            if (move) {
                move = false;
                //获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (0 <= n && n < mRecyclerView.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = mRecyclerView.getChildAt(n).getTop();
                    //最后的移动
                    mRecyclerView.scrollBy(0, top);
                }
            }
        }
    }

    private class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Header rows use type 1 and contact rows use type 2; getItemViewType returns only these
         * two values.
         */
        private int VIEW_TYPE_LETTERS = 1;
        private int VIEW_TYPE_CONTACTS = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_CONTACTS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts, parent, false);
                return new ContactsViewHolder(view);
            } else if (viewType == VIEW_TYPE_LETTERS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_letters, parent, false);
                return new LettersViewHolder(view);
            }
            // Not reached, because getItemViewType returns only the two types handled above.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == VIEW_TYPE_CONTACTS) {
                // The contact is captured at bind time for the dial and message buttons, while the
                // row-tap handler looks its item up again by adapter position.
                final WorkstationContact workstationContact = (WorkstationContact) mAdapterData.get(position);
                ContactsViewHolder contactsViewHolder = (ContactsViewHolder) holder;
                contactsViewHolder.name.setText(((WorkstationContact) mAdapterData.get(position)).getName());
                contactsViewHolder.job.setText(((WorkstationContact) mAdapterData.get(position)).getJob());
                contactsViewHolder.address.setText(((WorkstationContact) mAdapterData.get(position)).getCustomerName());
                contactsViewHolder.main.setOnClickListener((v) -> {
                    final Intent intent;
                    switch (currentMode) {
                        case 1:
                            // In detail mode a tap only navigates when the item is a contact with
                            // a non-null id; otherwise it does nothing.
                            if (mAdapterData.get(holder.getAdapterPosition()) instanceof WorkstationContact && ((WorkstationContact) mAdapterData.get(holder.getAdapterPosition())).getId() != null) {
                                intent = new Intent(ContactsListActivity.this, ContactDetailActivity.class);
                                intent.putExtra("contactId", ((WorkstationContact) mAdapterData.get(holder.getAdapterPosition())).getId());
                                ContactsListActivity.this.startActivityForResult(intent, CONTACTS_ACTIVITY_MODIFY_REQUEST);
                            }
                            break;
                        case 2:
                            if (mAdapterData.get(holder.getAdapterPosition()) instanceof WorkstationContact) {
                                intent = new Intent();
                                Bundle bundle = new Bundle();
                                // The picked contact goes back to the caller as a Serializable
                                // extra under the key "contact".
                                bundle.putSerializable("contact", (WorkstationContact) mAdapterData.get(holder.getAdapterPosition()));
                                intent.putExtras(bundle);
                                ContactsListActivity.this.setResult(Activity.RESULT_OK, intent);
                                ContactsListActivity.this.finish();
                            } else
                                showShortToast("联系人信息错误");
                            break;
                    }
                });
                contactsViewHolder.dial.setOnClickListener((v) -> {
                    // The mobile number decides whether a call can be made; the second number is
                    // added to the list without a check.
                    if (workstationContact == null || TextUtils.isEmpty(workstationContact.getPhoneNum())) {
                        ContactsListActivity.this.showShortToast("暂无号码");
                    } else {
                        List<String> phoneList = new ArrayList<>();
                        phoneList.add(workstationContact.getPhoneNum());
                        phoneList.add(workstationContact.getTelephone());
                        CallUtil callUtil = new CallUtil(ContactsListActivity.this, "", "", "", phoneList);
                        callUtil.checkPermissionAndDoCall();
                    }
                });
                contactsViewHolder.message.setOnClickListener((v) -> {
                    // With no contact the URI carries no number, so the messaging app opens
                    // without a recipient.
                    Uri uri = Uri.parse("smsto:" + (workstationContact == null ? "" : workstationContact.getPhoneNum()));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                });
            } else if (getItemViewType(position) == VIEW_TYPE_LETTERS) {
                LettersViewHolder headerViewHolder = (LettersViewHolder) holder;
                // Header rows hold their letter as the String item itself.
                headerViewHolder.letter.setText((String) mAdapterData.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mAdapterData.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (mAdapterData.get(position) instanceof WorkstationContact)
                return VIEW_TYPE_CONTACTS;
            else
                return VIEW_TYPE_LETTERS;
        }

        class LettersViewHolder extends RecyclerView.ViewHolder {
            private AppCompatTextView letter;

            public LettersViewHolder(View itemView) {
                super(itemView);
                letter = (AppCompatTextView) itemView.findViewById(R.id.itemLetters_textView);
            }
        }

        class ContactsViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout main;
            private AppCompatTextView name;
            private AppCompatTextView job;
            private AppCompatTextView address;
            private AppCompatImageView dial;
            private AppCompatImageView message;

            public ContactsViewHolder(View itemView) {
                super(itemView);
                main = (RelativeLayout) itemView.findViewById(R.id.item_contacts_main);
                name = (AppCompatTextView) itemView.findViewById(R.id.item_contacts_tv_name);
                job = (AppCompatTextView) itemView.findViewById(R.id.item_contacts_tv_job);
                address = (AppCompatTextView) itemView.findViewById(R.id.item_contacts_tv_address);
                dial = (AppCompatImageView) itemView.findViewById(R.id.item_contacts_iv_phone);
                message = (AppCompatImageView) itemView.findViewById(R.id.item_contacts_iv_message);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add always refetches, while a return from the detail screen refetches only
        // when it sets the modify extra to true.
        if (resultCode == Activity.RESULT_OK && requestCode == CONTACTS_ACTIVITY_REQUEST) {
            getContacts();
        } else if (resultCode == Activity.RESULT_OK && requestCode == CONTACTS_ACTIVITY_MODIFY_REQUEST) {
            if (data != null && data.getBooleanExtra("modify", false)) {
                getContacts();
            }
        }
    }
}
