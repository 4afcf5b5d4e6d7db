package com.zendetro.a.activitys.blog;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.contact.CorpDept;
import com.zendetro.a.database.DBManager;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Department picker over the company tree stored with the address book (DBManager). "mode" 2:
 * a tap returns that CorpDept under "data"; mode 3: several are ticked and "确定" returns them as
 * an ArrayList&lt;CorpDept&gt; under "data". The expand icon opens or folds a department.
 */
public class DeptListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final int MODE_SINGLE = 2;
    public static final int MODE_MULTI = 3;
    private static final int INDENT_PER_LEVEL = 30;

    private ListView mListView;
    private Button mBtnConfirm;
    private DeptAdapter mAdapter;

    private int mode = MODE_SINGLE;
    private List<CorpDept> mRoots = new ArrayList<>();
    /** The departments shown, in tree order: a department is followed by its open sub-tree. */
    private List<CorpDept> mShown = new ArrayList<>();
    private Set<String> mCheckedIds = new HashSet<>();
    private List<CorpDept> mChecked = new ArrayList<>();
    private int topLevel = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dept_list);
    }

    @Override
    protected void initUI() {
        mTVTopTitle.setText("选择部门");
        mIVTopLeft.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.deptList_lv_depts);
        mBtnConfirm = (Button) findViewById(R.id.deptList_btn_confirm);
        mBtnConfirm.setOnClickListener(v -> confirmMulti());
    }

    @Override
    protected void initData() {
        mode = getIntent().getIntExtra("mode", MODE_SINGLE);
        mBtnConfirm.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        mAdapter = new DeptAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        loadDepts();
    }

    private void loadDepts() {
        showProgressDialog("正在加载部门...", false);
        final String loginName = MapApplication.getInstance().getUserInfo().getLoginName();
        new Thread(() -> {
            DBManager dbManager = DBManager.getInstance();
            dbManager.openDB();
            final List<CorpDept> roots = dbManager.getAllCorpDepts(loginName, "");
            dbManager.closeDB();
            runOnUiThread(() -> {
                dismissProgressDialog();
                mRoots.clear();
                mRoots.addAll(roots);
                if (mRoots.isEmpty()) {
                    showShortToast("暂无部门数据");
                    return;
                }
                topLevel = mRoots.get(0).getLevel();
                // the top departments start open, everything below them folded
                for (CorpDept root : mRoots) {
                    foldAll(root);
                    root.setExpand(1);
                }
                rebuildShown();
            });
        }).start();
    }

    private void foldAll(CorpDept dept) {
        dept.setExpand(0);
        if (dept.getChildrens() != null) {
            for (CorpDept child : dept.getChildrens()) {
                foldAll(child);
            }
        }
    }

    private void rebuildShown() {
        mShown.clear();
        for (CorpDept root : mRoots) {
            addShown(root);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void addShown(CorpDept dept) {
        mShown.add(dept);
        if (dept.isHasChild() && dept.getExpand() == 1 && dept.getChildrens() != null) {
            for (CorpDept child : dept.getChildrens()) {
                addShown(child);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CorpDept dept = mShown.get(position);
        if (mode == MODE_MULTI) {
            if (mCheckedIds.remove(dept.getDeptId())) {
                for (int i = mChecked.size() - 1; i >= 0; i--) {
                    if (mChecked.get(i).getDeptId().equals(dept.getDeptId())) {
                        mChecked.remove(i);
                    }
                }
            } else {
                mCheckedIds.add(dept.getDeptId());
                mChecked.add(dept);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            setResult(RESULT_OK, new Intent().putExtra("data", plainCopy(dept)));
            finish();
        }
    }

    private void confirmMulti() {
        if (mChecked.isEmpty()) {
            showShortToast("请选择部门");
            return;
        }
        ArrayList<CorpDept> result = new ArrayList<>();
        for (CorpDept dept : mChecked) {
            result.add(plainCopy(dept));
        }
        setResult(RESULT_OK, new Intent().putExtra("data", result));
        finish();
    }

    /** The department without its sub-tree, so the result stays small. */
    private static CorpDept plainCopy(CorpDept dept) {
        CorpDept copy = new CorpDept();
        copy.setDeptId(dept.getDeptId());
        copy.setDeptName(dept.getDeptName());
        copy.setDeptNode(dept.getDeptNode());
        copy.setParentId(dept.getParentId());
        copy.setLevel(dept.getLevel());
        copy.setOrder(dept.getOrder());
        copy.setHasChild(dept.isHasChild());
        return copy;
    }

    private class DeptAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShown.size();
        }

        @Override
        public Object getItem(int position) {
            return mShown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(DeptListActivity.this).inflate(R.layout.n_item_dept_choose_list, null);
                holder = new ViewHolder();
                holder.expand = (ImageView) convertView.findViewById(R.id.itemDeptChoose_iv_expand);
                holder.name = (TextView) convertView.findViewById(R.id.itemDeptChoose_tv_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemDeptChoose_cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CorpDept dept = mShown.get(position);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.expand.getLayoutParams();
            lp.leftMargin = Math.max(0, dept.getLevel() - topLevel) * INDENT_PER_LEVEL;
            holder.expand.setLayoutParams(lp);
            if (dept.isHasChild()) {
                holder.expand.setVisibility(View.VISIBLE);
                holder.expand.setImageResource(dept.getExpand() == 1 ? R.drawable.n_ic_tree_opened : R.drawable.n_ic_tree_closed);
                holder.expand.setOnClickListener(v -> {
                    dept.setExpand(dept.getExpand() == 1 ? 0 : 1);
                    rebuildShown();
                });
            } else {
                // keeps the icon's room so names line up
                holder.expand.setVisibility(View.INVISIBLE);
                holder.expand.setOnClickListener(null);
            }
            holder.name.setText(dept.getDeptName());
            holder.checkBox.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(mCheckedIds.contains(dept.getDeptId()));
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView expand;
        TextView name;
        CheckBox checkBox;
    }
}
