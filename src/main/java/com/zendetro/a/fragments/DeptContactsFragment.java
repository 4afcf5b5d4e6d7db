/*
 * Shows one department's child departments and contacts from the local database in a searchable
 * list. It runs in one of three modes chosen by the factory methods: directory, single choice or
 * multi choice. initData starts two worker threads: one builds the department's ancestor path, the
 * other fills mAllData. Each posts a message to mHandler, which updates the tree label or rebuilds
 * mAdapterData on the handler's thread. Search text and loaded data both feed generateAdapterData.
 * Row clicks, checkbox changes and select-all edit selectedIds and report to the host through
 * ContactSelectHandler.
 */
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
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zendetro.a.activitys.contact.ContactDetailActivity;
import com.zendetro.a.beans.contact.CorpContact;
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.a.database.DBManager;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeptContactsFragment extends BaseFragment {
    private CorpDept dept;// 从参数中获得的部门数据
    private EditText mETSearch;
    private AppCompatTextView mTVDeptTreeName;
    private RecyclerView mRecyclerView;
    private ContactAdapter mAdapter;
    /**
     * Filled by getAllData with child departments first, then contacts, so departments always lead
     * the list.
     */
    private List<Object> mAllData;// 数据库中获取的、用于过滤搜索结果的源数据
    /**
     * Filtered view of mAllData that ContactAdapter reads; it is created once and then cleared and
     * refilled in place, so the adapter keeps reading the same list.
     */
    private List<Object> mAdapterData;// RecyclerView的源数据
    /**
     * Set in onAttach only when the host implements ContactSelectHandler; every selection path and
     * every department click calls it.
     */
    private ContactSelectHandler mFragmentHandler;// 联系人选择回调

    /**
     * Read from the mode argument in onCreate; adapter binding and row clicks branch on this
     * value.
     */
    private int currentMode = 1;// 当前页面模式：1-通讯录;2-单选;3-多选
    /**
     * Stays null in directory mode. In single choice it holds at most the preselected id. In multi
     * choice it is the passed list or a new empty one, changed in place by taps and select-all.
     */
    private ArrayList<String> selectedIds;// 单选、多选模式下，已经选过的id
    /**
     * Checked before each addition in multi choice; the default puts no practical limit on the
     * selection.
     */
    private int maxNum = Integer.MAX_VALUE;// 最多可选联系人数

    // 获取一个部门相关通讯录--通讯录模式
    public static DeptContactsFragment newNormalInstance(CorpDept dept) {
        DeptContactsFragment fragment = new DeptContactsFragment();
        Bundle args = new Bundle();
        // Directory mode needs no selection data, so only the mode and the department are stored.
        args.putInt("mode", 1);
        args.putSerializable("dept", dept);
        fragment.setArguments(args);
        return fragment;
    }

    // 获取一个部门相关通讯录--单选模式 id为已经选中的联系人
    public static DeptContactsFragment newSingleChoiceInstance(CorpDept dept, String id) {
        DeptContactsFragment fragment = new DeptContactsFragment();
        Bundle args = new Bundle();
        args.putInt("mode", 2);
        args.putSerializable("dept", dept);
        // A null or empty id is left out, so onCreate starts with an empty selection.
        if (!TextUtils.isEmpty(id)) {
            args.putString("id", id);
        }
        fragment.setArguments(args);
        return fragment;
    }

    // 获取一个部门相关通讯录--多选模式 ids为已经选中的联系人的id列表
    public static DeptContactsFragment newMultiChoiceInstance(CorpDept dept, ArrayList<String> ids, int maxNum) {
        DeptContactsFragment fragment = new DeptContactsFragment();
        Bundle args = new Bundle();
        args.putInt("mode", 3);
        args.putSerializable("dept", dept);
        // A null list is omitted, and onCreate then creates an empty one instead.
        if (ids != null) {
            args.putStringArrayList("ids", ids);
        }
        args.putInt("maxNum", maxNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);// 设置fragment有menu
        // Without arguments the defaults stay: directory mode, no department and no selection
        // list.
        if (getArguments() != null) {
            currentMode = getArguments().getInt("mode", 1);
            dept = (CorpDept) getArguments().getSerializable("dept");
            // The data queries and the tree label all read the department, so a missing one fails
            // at creation.
            if (dept == null) {
                throw new RuntimeException("部门为空");
            }
            if (currentMode == 2) {
                String checkedId = getArguments().getString("id");
                selectedIds = new ArrayList<>();
                if (!TextUtils.isEmpty(checkedId)) {
                    selectedIds.add(checkedId);
                }
            } else if (currentMode == 3) {
                selectedIds = getArguments().getStringArrayList("ids");
                if (selectedIds == null) {
                    selectedIds = new ArrayList<>();
                }
                maxNum = getArguments().getInt("maxNum", Integer.MAX_VALUE);
            }
        }
    }

    /**
     * 从数据库查询当前部门的所有上级部门，用于显示部门树
     */
    public void updateDeptTreeName() {
        if (dept == null) {
            return;// 若部门为空，则直接跳出
        }
        // Starts with the current department's name; the worker thread prepends the ancestors.
        final StringBuilder builder = new StringBuilder();// 显示的部门树
        builder.append(dept.getDeptName());// 加入当前所属部门的名称

        new Thread() {
            @Override
            public void run() {
                DBManager dbManager = DBManager.getInstance();
                dbManager.openDB();
                String parentId = dept.getParentId();// 父部门id
                if (!TextUtils.isEmpty(parentId)) {
                    // 构造部门树上部分
                    CorpDept tempDept = dbManager.getDeptById(
                            MapApplication.getInstance().getUserInfo().getLoginName(), parentId);
                    // Walks up one parent at a time until a lookup returns null, inserting each
                    // name in front so the path reads root first. For example, C under B under A
                    // gives A>B>C.
                    while (tempDept != null) {
                        // 插入父部门，循环向上寻找父部门的父部门
                        builder.insert(0, tempDept.getDeptName() + ">");
                        tempDept = dbManager.getDeptById(MapApplication.getInstance()
                                .getUserInfo().getLoginName(), tempDept.getParentId());
                    }
                }
                dbManager.closeDB();
                // The finished path goes to mHandler as message 1 so the label is changed on the
                // handler's thread, not on this worker.
                mHandler.sendMessage(mHandler.obtainMessage(1, builder.toString()));
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dept_contacts, container, false);
        mETSearch = (EditText) view.findViewById(R.id.deptContactsFragment_et_search);
        // The watcher is attached before any data exists; it ignores typing until mAllData has
        // been created.
        mETSearch.addTextChangedListener(searchWatcher);
        mTVDeptTreeName = (AppCompatTextView) view.findViewById(R.id.deptContactsFragment_tv_deptTree);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.deptContactsFragment_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only after onCreateView has built the views, since the results go into
        // mTVDeptTreeName and mRecyclerView.
        initData();
    }

    // 数据初始化
    private void initData() {
        // Runs on its own thread, so the two database reads proceed independently and their
        // messages may arrive in either order.
        updateDeptTreeName();// 获取部门树
        // 开启线程获取数据，分别为子部门和联系人的信息
        new Thread() {
            @Override
            public void run() {
                getAllData();
            }
        }.start();
    }

    /**
     * 获取当前部门的所有子部门和联系人
     */
    private synchronized void getAllData() {
        // 初始化数据
        if (mAllData == null) {
            // The method is synchronized on the fragment, the same lock generateAdapterData takes,
            // so the list is never cleared or filled while it is being filtered.
            mAllData = new ArrayList<>();
        }
        mAllData.clear();

        DBManager dbManager = DBManager.getInstance();
        dbManager.openDB();
        // 查询子部门
        List<CorpDept> childDepts = dbManager.getChildDepts(
                MapApplication.getInstance().getUserInfo().getLoginName(),
                dept.getDeptId());
        // Adding departments before contacts puts them at the top of the list.
        mAllData.addAll(childDepts);
        // 查询联系人
        List<CorpContact> contacts = dbManager.getContactByDept(
                MapApplication.getInstance().getUserInfo().getLoginName(),
                null,
                dept.getDeptId());
        mAllData.addAll(contacts);
        dbManager.closeDB();

        // Message 0 makes the handler filter with the current search text, so text typed during
        // loading still applies.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 生成RecyclerView的过滤数据
     *
     * @param searchStr 搜索文字
     */
    private void generateAdapterData(String searchStr) {
        synchronized (this) {
            if (mAdapterData == null) {
                mAdapterData = new ArrayList<>();
            }
            // Cleared and refilled on every call, whether the call comes from the watcher or after
            // a reload.
            mAdapterData.clear();
            for (Object temp : mAllData) {
                // Departments skip the search and are always shown.
                if (temp instanceof CorpDept) {// 为部门
                    mAdapterData.add(temp);
                } else {// 为联系人
                    // An empty term keeps every contact. Otherwise a contact stays if its name or
                    // phone number contains the text as typed, its short pinyin starts with the
                    // upper-cased text, or its full pinyin contains it. For example, typing zs
                    // matches a short pinyin beginning ZS.
                    if (!TextUtils.isEmpty(searchStr)) {
                        // 过滤条件不为空，需要过滤
                        if (!(((CorpContact) temp).getName().contains(searchStr) ||
                                ((CorpContact) temp).getPhoneNum().contains(searchStr) ||
                                ((CorpContact) temp).getShortPinyin().startsWith(searchStr.toUpperCase(Locale.ENGLISH)) ||
                                ((CorpContact) temp).getFullPinyin().contains(searchStr.toUpperCase(Locale.ENGLISH)))) {
                            continue;// 不匹配过滤条件，过滤掉
                        }
                    }
                    mAdapterData.add(temp);
                }
            }
            // The adapter is created only on the first filtered result, because getItemCount reads
            // mAdapterData, which is null until then.
            if (mAdapter == null) {
                // 初始化并设置adapter
                mAdapter = new ContactAdapter();
                mRecyclerView.setAdapter(mAdapter);
            } else {
                // A recreated view has a new RecyclerView with no adapter, so the existing adapter
                // is attached again instead of only being notified.
                if (mRecyclerView.getAdapter() == null) {
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 内部handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 comes from getAllData once the source list is ready.
            if (msg.what == 0) {
                // 通知adapter生成过滤后的数据
                generateAdapterData(mETSearch.getText().toString().trim());
            } else if (msg.what == 1) {
                // 修改部门树，显示上级
                String deptTree = (String) msg.obj;
                // Skipped once the view or context is gone, since the worker may finish after the
                // fragment has left the screen.
                if (mTVDeptTreeName != null && !TextUtils.isEmpty(deptTree) && getContext() != null) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(deptTree);
                    // 查找部门树中'>'的位置
                    int foreColorEnd = deptTree.indexOf(">", 0);
                    for (int foreColorStart = 0; foreColorEnd > 0 && foreColorStart < foreColorEnd; ) {
                        builder.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(
                                        getContext(), R.color.orange)),
                                foreColorStart,
                                foreColorEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 下次执行的开始位置为上次执行的结束位置
                        foreColorStart = foreColorEnd + 1;
                        // 找到下一个'>'
                        foreColorEnd = deptTree.indexOf(">", foreColorStart);
                    }
                    mTVDeptTreeName.setText(builder);
                }
            }
        }
    };

    /**
     * 添加文本修改监听器
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing is ignored until the first load has created mAllData, which the filter loop
            // iterates.
            if (mAllData != null) {
                generateAdapterData(s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * RecyclerView适配器
     */
    private class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row kinds returned by getItemViewType, decided by whether an item is a CorpDept.
         */
        private int VIEW_TYPE_DEPT = 1;// 部门
        private int VIEW_TYPE_CONTACTS = 2;// 联系人

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_DEPT) {
                View deptView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dept_list, parent, false);
                return new DeptViewHolder(deptView);
            } else {
                View contactsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list, parent, false);
                return new ContactViewHolder(contactsView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == VIEW_TYPE_DEPT) {
                // 设置部门名称
                DeptViewHolder deptViewHolder = (DeptViewHolder) holder;
                deptViewHolder.name.setText(((CorpDept) mAdapterData.get(position)).getDeptName());
                deptViewHolder.number.setText(
                        ((CorpDept) mAdapterData.get(position)).getContactNumber() + "人");
            } else {
                // The avatar URL is the file base URL joined to the contact's head path. The
                // bitmap is center-cropped, fully disk-cached and drawn circular, with the default
                // avatar shown while loading and on error.
                final ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
                // 设置头像
                Glide.with(getActivity())
                        .load(NetworkConfig.BASE_FILE_URL + ((CorpContact) mAdapterData.get(position)).getHeadUrl())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ic_avatar)
                        .error(R.mipmap.ic_avatar)
                        .into(new BitmapImageViewTarget(contactViewHolder.avatar) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                if (isAdded()) {// 避免出现Fragment NotAdd的异常
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    view.setImageDrawable(circularBitmapDrawable);
                                }
                            }
                        });
                contactViewHolder.name.setText(((CorpContact) mAdapterData.get(position)).getName());
                // 设置职位
                String duty = ((CorpContact) mAdapterData.get(position)).getDuty();
                // Without a duty only the department name shows; otherwise duty and department are
                // joined by a hyphen.
                if (TextUtils.isEmpty(duty)) {
                    contactViewHolder.duty.setText(((CorpContact) mAdapterData.get(position)).getDeptName());
                } else {
                    contactViewHolder.duty.setText(
                            ((CorpContact) mAdapterData.get(position)).getDuty() + "-" +
                                    ((CorpContact) mAdapterData.get(position)).getDeptName());
                }

                // Directory and single-choice modes hide the checkbox; single choice is handled by
                // the row click.
                if (currentMode == 1) {// 通讯录模式
                    contactViewHolder.checkBox.setVisibility(View.GONE);
                } else if (currentMode == 2) {// 单选模式
                    contactViewHolder.checkBox.setVisibility(View.GONE);
                } else {// 多选模式
                    contactViewHolder.checkBox.setVisibility(View.VISIBLE);
                    // 设置为null避免触发onCheckedChanged回调
                    ((ContactViewHolder) holder).checkBox.setOnCheckedChangeListener(null);
                    // The checked state comes only from selectedIds, so a recycled row never keeps
                    // another contact's tick.
                    if (selectedIds != null && selectedIds.contains(((CorpContact) mAdapterData.get(position)).getId())) {
                        // 勾选已选择的联系人
                        contactViewHolder.checkBox.setChecked(true);
                    } else {
                        contactViewHolder.checkBox.setChecked(false);
                    }
                    contactViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // A tick on a new id is refused when the list is already at
                                // maxNum. notifyItemChanged then rebinds the row, and the rebind
                                // unchecks it because the id is absent.
                                if (!selectedIds.contains(((CorpContact) mAdapterData.get(position)).getId())) {
                                    // 选中，selectedIds集合中未包含此id
                                    if (selectedIds.size() == maxNum) {
                                        // 超过最大值
                                        showShortToast("最多可选" + maxNum + "人");
                                        // 恢复为未勾选的状态
                                        notifyItemChanged(position);
                                    } else {
                                        selectedIds.add(((CorpContact) mAdapterData.get(position)).getId());
                                        mFragmentHandler.onContactAddInMultiChoice(
                                                ((CorpContact) mAdapterData.get(position)).getId()
                                        );
                                    }
                                }
                            } else {
                                // Unticking reports to the host only when the id was actually
                                // selected.
                                if (selectedIds.contains(((CorpContact) mAdapterData.get(position)).getId())) {
                                    // 未选中，selectedIds集合中包含此id
                                    selectedIds.remove(((CorpContact) mAdapterData.get(position)).getId());
                                    mFragmentHandler.onContactReduceInMultiChoice(
                                            ((CorpContact) mAdapterData.get(position)).getId()
                                    );
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a CorpDept is treated as a contact row.
            if (mAdapterData.get(position) instanceof CorpDept) {
                return VIEW_TYPE_DEPT;
            } else {
                return VIEW_TYPE_CONTACTS;
            }
        }

        @Override
        public int getItemCount() {
            return mAdapterData.size();
        }

        class DeptViewHolder extends RecyclerView.ViewHolder {
            private AppCompatTextView name;
            private AppCompatTextView number;

            public DeptViewHolder(View itemView) {
                super(itemView);
                name = (AppCompatTextView) itemView.findViewById(R.id.itemDeptList_tv_deptName);
                number = (AppCompatTextView) itemView.findViewById(R.id.itemDeptList_tv_contactNum);
                itemView.setOnClickListener(v -> {
                    // getAdapterPosition is read at click time, so the item matches the row's
                    // current place even after refiltering. The department is passed to the host.
                    mFragmentHandler.updateContactByDept((CorpDept) mAdapterData.get(getAdapterPosition()));
                });
            }
        }

        class ContactViewHolder extends RecyclerView.ViewHolder {
            private AppCompatImageView avatar;
            private AppCompatTextView name;
            private AppCompatCheckBox checkBox;
            private AppCompatTextView duty;

            public ContactViewHolder(View itemView) {
                super(itemView);
                avatar = (AppCompatImageView) itemView.findViewById(R.id.itemContactList_iv_avatar);
                name = (AppCompatTextView) itemView.findViewById(R.id.itemContactList_tv_name);
                checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.itemContactList_checkBox);
                duty = (AppCompatTextView) itemView.findViewById(R.id.itemContactList_tv_duty);
                itemView.setOnClickListener(view -> {
                    // Directory mode opens the detail screen with the contact as an extra; single
                    // choice reports the id to the host at once.
                    if (currentMode == 1) {// 通讯录模式
                        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
                        intent.putExtra("contact", (CorpContact) mAdapterData.get(getAdapterPosition()));
                        startActivity(intent);
                    } else if (currentMode == 2) {//单选模式
                        // 设置返回结果
                        mFragmentHandler.onContactSelectedInSingleChoiceMode(
                                ((CorpContact) mAdapterData.get(getAdapterPosition())).getId()
                        );
                    } else if (currentMode == 3) {// 多选模式
                        // Toggles the contact: adds it unless the list has reached maxNum,
                        // otherwise removes it. Each change rebinds the row and then notifies the
                        // host.
                        if (!selectedIds.contains(((CorpContact) mAdapterData.get(getAdapterPosition())).getId())) {
                            // 添加联系人 id
                            if (selectedIds.size() == maxNum) {
                                // 超过最大值
                                showShortToast("最多可选" + maxNum + "人");
                            } else {
                                selectedIds.add(((CorpContact) mAdapterData.get(getAdapterPosition())).getId());
                                // 刷新图标
                                notifyItemChanged(getAdapterPosition());

                                mFragmentHandler.onContactAddInMultiChoice(
                                        ((CorpContact) mAdapterData.get(getAdapterPosition())).getId()
                                );
                            }
                        } else {
                            // 移除联系人 id
                            selectedIds.remove(((CorpContact) mAdapterData.get(getAdapterPosition())).getId());
                            // 刷新图标
                            notifyItemChanged(getAdapterPosition());

                            mFragmentHandler.onContactReduceInMultiChoice(
                                    ((CorpContact) mAdapterData.get(getAdapterPosition())).getId()
                            );
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the callback unset.
        if (context instanceof ContactSelectHandler) {
            mFragmentHandler = (ContactSelectHandler) context;
        }
    }

    /**
     * 全选按钮被点击
     */
    public void onSelectAllClicked() {
        // First pass: true only if each visible contact is already selected. Departments are
        // ignored, and a list with no contacts counts as all selected.
        boolean isAllSelected = true;
        for (Object item : mAdapterData) {
            if (item instanceof CorpContact) {
                if (!selectedIds.contains(((CorpContact) item).getId())) {
                    isAllSelected = false;
                    break;
                }
            }
        }
        // 用于取消或添加时通知Activity
        ArrayList<String> tempIds = new ArrayList<>();
        // Only visible rows count, so an active search narrows what select-all covers. This pass
        // removes every visible contact, or adds missing ones until maxNum is reached. For
        // example, with maxNum 3, two ids already chosen and three unselected visible contacts,
        // one is added, the toast shows and the loop stops.
        for (Object item : mAdapterData) {
            if (!(item instanceof CorpContact)) {
                // item为部门，跳过
                continue;
            }
            if (isAllSelected && selectedIds.contains(((CorpContact) item).getId())) {
                // 已经全选，则取消操作
                selectedIds.remove(((CorpContact) item).getId());
                // tempIds collects only ids whose state changed, so the host receives one batched
                // callback.
                tempIds.add(((CorpContact) item).getId());
            } else if (!isAllSelected && !selectedIds.contains(((CorpContact) item).getId())) {
                // 未全选，selectedIds集合中未包含此id,则添加
                if (selectedIds.size() >= maxNum) {
                    // 超过最大值
                    showShortToast("最多可选" + maxNum + "人");
                    break;
                }
                selectedIds.add(((CorpContact) item).getId());
                tempIds.add(((CorpContact) item).getId());
            }
        }
        // Rebinds every row so each checkbox shows the new selection.
        mAdapter.notifyDataSetChanged();
        String[] checkedIds = new String[tempIds.size()];
        tempIds.toArray(checkedIds);
        // The first pass fixes the direction: removals if all were selected, additions otherwise.
        // The array may be empty.
        if (isAllSelected) {
            mFragmentHandler.onContactReduceInMultiChoice(checkedIds);
        } else {
            mFragmentHandler.onContactAddInMultiChoice(checkedIds);
        }
    }
}
