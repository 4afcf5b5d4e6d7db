/*
 * Lists the other employees so one can be picked for a realtime location lookup. loadEmployees
 * posts a request, parses the reply into mAllEmployees, drops the logged-in user and sorts the
 * rest. generateAdapterData then rebuilds the shared mAdapterData list from the current search
 * text, mixing letter header strings with Employee rows. The search watcher reruns that build on
 * every text change, the letter bar scrolls to a header's row, and tapping an Employee row opens
 * the location screen for it.
 */
package com.zendetro.a.activitys.realtimeLocations;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.RealtimeLocationEmployeeListAdapter;
import com.zendetro.a.beans.realtimeLocation.Employee;
import com.zendetro.a.beans.realtimeLocation.EmployeeList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.LettersView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own list click listener and letter bar listener, both registered in initData.
 */
public class EmployeeListActivity extends BaseActivity implements AdapterView.OnItemClickListener, LettersView.OnTouchingLetterChangedListener {
    private EditText mETSearch;
    private LettersView mLettersView;
    private ListView mListView;

    private EmployeeList mAllEmployees;                // 全部的人员
    private RealtimeLocationEmployeeListAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place, and each refill
     * must be followed by notifyDataSetChanged.
     */
    private List<Object> mAdapterData;                // 每个元素只能是String或者Employee对象

    @Override
    protected void setContentView() {
        setContentView(R.layout.n_activity_choose_employee);
    }

    @Override
    protected void initUI() {
        mETSearch = (EditText) findViewById(R.id.employeeList_et_search);
        mLettersView = (LettersView) findViewById(R.id.employeeList_view_lettersView);
        mListView = (ListView) findViewById(R.id.employeeList_lv_listView);
    }

    @Override
    protected void initData() {
        mETSearch.setHint("搜索联系人名称或者手机号");
        mETSearch.addTextChangedListener(watcher);
        // Created once before the adapter and never replaced, because the adapter keeps this
        // reference.
        mAdapterData = new ArrayList<>();
        mAdapter = new RealtimeLocationEmployeeListAdapter(this, mAdapterData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mLettersView.setOnTouchingLetterChangedListener(this);

        mTVTopTitle.setText("实时位置");
        mIVTopLeft.setVisibility(View.VISIBLE);
        // Loading starts only after the adapter and listeners exist, since its success callback
        // fills the list and notifies the adapter.
        loadEmployees();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke; until the employee list arrives, the build just leaves the
            // list empty.
            generateAdapterData(s.toString());
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 生成适配器数据
     *
     * @param keyword 关键字
     */
    public void generateAdapterData(String keyword) {
        System.out.println(System.currentTimeMillis());
        // Clearing first means a null mAllEmployees yields an empty list rather than stale rows.
        mAdapterData.clear();
        if (mAllEmployees == null) {
            // 人员列表尚未加载成功
            return;
        }
        List<Employee> employees = mAllEmployees.getEmployees();
        String currentHeaderLetter = "";
        for (Employee employee : employees) {
            if (employee.getId().equals(MapApplication.getInstance().getUserInfo().getUserId())) {
                // 对自己不显示
                continue;
            }
            // A row matches when the keyword is empty, appears in the name or phone number, or,
            // uppercased, starts the full or short pinyin; e.g. keyword "zs" matches a short
            // pinyin starting with "ZS".
            if (TextUtils.isEmpty(keyword)
                    || (!TextUtils.isEmpty(employee.getName()) && employee.getName().contains(keyword))
                    || (!TextUtils.isEmpty(employee.getFullPinyin()) && employee.getFullPinyin().startsWith(keyword.toUpperCase()))
                    || (!TextUtils.isEmpty(employee.getShortPinyin()) && employee.getShortPinyin().startsWith(keyword.toUpperCase()))
                    || (!TextUtils.isEmpty(employee.getPhoneNumber()) && employee.getPhoneNumber().contains(keyword))) {
                // A header is added each time the first letter changes. This relies on the list
                // being sorted so each letter forms one run; otherwise a letter could get two
                // headers. An employee without a short pinyin gets no header of its own.
                if (!TextUtils.isEmpty(employee.getShortPinyin()) && (TextUtils.isEmpty(currentHeaderLetter) || !employee.getShortPinyin().startsWith(currentHeaderLetter))) {
                    // 如果当前的首字母为空或者与下一个元素不匹配，说明是第一个
                    currentHeaderLetter = employee.getShortPinyin().substring(0, 1);
                    // The empty check above is needed because every string starts with an empty
                    // string; e.g. sorted short pinyins LS, LW, ZS give the list "L", LS, LW, "Z",
                    // ZS.
                    mAdapterData.add(currentHeaderLetter);
                }
                mAdapterData.add(employee);
            }
        }
        System.out.println(System.currentTimeMillis());
    }

    /**
     * 获取人员
     */
    private void loadEmployees() {
        Parameter params = new Parameter(getApplicationContext());
        Map<String, String> data = new LinkedHashMap<>();
        params.setData(data);
        NetworkUtil.getInstance().post("mobileLocation_findUserByRole.do",
                params, new NetworkCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在加载人员列表...", false);
                    }

                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        Gson gson = new GsonBuilder().create();
                        // An empty reply leaves Gson returning null, which is reported as missing
                        // data.
                        mAllEmployees = gson.fromJson(result, EmployeeList.class);
                        if (mAllEmployees == null) {
                            showShortToast("数据不存在");
                            return;
                        }
                        // 去除当前登录用户
                        Employee itemToRemove = null;
                        for (Employee employee : mAllEmployees.getEmployees()) {
                            if (employee.getId().equals(MapApplication.getInstance().getUserInfo().getUserId())) {
                                itemToRemove = employee;
                                break;
                            }
                        }
                        if (itemToRemove != null) {
                            mAllEmployees.getEmployees().remove(itemToRemove);
                        }
                        // With no one left the adapter is not rebuilt, so the list keeps its
                        // earlier contents.
                        if (mAllEmployees.getEmployees().size() <= 0) {
                            showShortToast("暂无可定为人员");
                            return;
                        }
                        // 对人员列表进行排序
                        Collections.sort(mAllEmployees.getEmployees());
                        // Uses any text typed while loading, so the current filter applies to the
                        // new data.
                        generateAdapterData(mETSearch.getText().toString());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg, String cookie) {
                        dismissProgressDialog();
                        // Error code "1000" gets the login conflict dialog; any other failure
                        // shows its message as a toast.
                        if ("1000".equals(errorCode)) {
                            showLoginConflictDialog(errorMsg);
                        } else {
                            showShortToast(errorMsg);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are Strings and are ignored; only Employee rows open the location screen,
        // with the employee passed as the "employee" extra.
        if (mAdapterData.get(position) instanceof Employee) {
            startActivityForResult(new Intent(EmployeeListActivity.this, GetRealtimeLocationActivity.class).putExtra("employee", (Employee) mAdapterData.get(position)), REQUEST_CODE_GET_REALTIME_LOCATION);
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // A letter can match only a header, since Employee elements never equal a String; e.g. in
        // "L", LS, LW, "Z", ZS the letter "Z" scrolls to row 3.
        if (mAdapterData.contains(s)) {
            mListView.setSelection(mAdapterData.indexOf(s));
        }
    }

    private static final int REQUEST_CODE_GET_REALTIME_LOCATION = 0x22;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return only redraws the rows from the existing data; nothing is reloaded.
        if (requestCode == REQUEST_CODE_GET_REALTIME_LOCATION && resultCode == Activity.RESULT_OK) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
