/*
 * Lets the user pick one colleague from the employee list passed in the launching intent, and
 * returns the choice to the caller through setResult. The employees are sorted first.
 * generateAdapterData then builds one flat list that mixes section-letter Strings with Employee
 * objects, filtered by the search text and rebuilt on every keystroke. Touching a letter in the
 * index scrolls to that section's String, and tapping an Employee row returns it. loadEmployees
 * fetches the list from the server instead, drops the current user, sorts it and rebuilds the rows
 * the same way.
 */
package com.zendetro.a.activitys.locationAndLocus;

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
import com.zendetro.a.adapters.HistoryTrackEmployeeListAdapter;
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

public class ChooseEmployeeActivity extends BaseActivity implements AdapterView.OnItemClickListener, LettersView.OnTouchingLetterChangedListener {
    /**
     * The request code that onActivityResult checks before refreshing the list.
     */
    private static final int REQUEST_CODE_GET_REALTIME_LOCATION = 34;
    private EditText mETSearch;
    private LettersView mLettersView;
    private ListView mListView;
    private HistoryTrackEmployeeListAdapter mAdapter;
    /**
     * Holds String rows (section letters) and Employee rows in display order. onItemClick and
     * onTouchingLetterChanged tell them apart by type and by String equality.
     */
    private List<Object> mAdapterData;
    private EmployeeList mAllEmployees;

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The rows are rebuilt from scratch on every change, using the full current text as
            // the filter.
            generateAdapterData(charSequence.toString());
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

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
        // The "employees" extra is required. Sorting it in place sets the row order, and that
        // order is what lets section headers group by first letter.
        mAllEmployees = (EmployeeList) getIntent().getSerializableExtra("employees");
        Collections.sort(mAllEmployees.getEmployees());
        mETSearch.setHint("搜索联系人名称或者手机号");
        mETSearch.addTextChangedListener(watcher);
        mAdapterData = new ArrayList<>();
        // The rows are built before the adapter is created; with empty search text, every employee
        // except the current user is listed.
        generateAdapterData(mETSearch.getText().toString());
        mAdapter = new HistoryTrackEmployeeListAdapter(this, mAdapterData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mLettersView.setOnTouchingLetterChangedListener(this);
        mTVTopTitle.setText("选择员工");
        mIVTopLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Walks the sorted employees, skips the current user, and keeps an employee only if the filter
     * is empty or one of these matches: name contains the filter, full or short pinyin starts with
     * the upper-cased filter, or phone contains the filter. For example, the filter "zs" matches
     * short pinyin "ZS". A header is added whenever the short pinyin's first letter changes, so
     * "LS", "LW", "ZS" give rows L, LS, LW, Z, ZS.
     */
    public void generateAdapterData(String filter) {
        System.out.println(System.currentTimeMillis());
        // The list is cleared rather than replaced, so the adapter keeps working on the same
        // object.
        mAdapterData.clear();
        //记录当前分段的首字母
        String lastLetter = "";
        for (Employee employee : mAllEmployees.getEmployees()) {
            //跳过自己
            if (employee.getId().equals(MapApplication.getInstance().getUserInfo().getUserId())) {
                continue;
            }
            //如果当前项目和名字不匹配，则不生成
            if (!TextUtils.isEmpty(filter) && (TextUtils.isEmpty(employee.getName()) || !employee.getName().contains(filter)) //项目名字不匹配
                    && (TextUtils.isEmpty(employee.getFullPinyin()) || !employee.getFullPinyin().startsWith(filter.toUpperCase())) //全拼不匹配
                    && (TextUtils.isEmpty(employee.getShortPinyin()) || !employee.getShortPinyin().startsWith(filter.toUpperCase())) //简拼不匹配
                    && (TextUtils.isEmpty(employee.getPhoneNumber()) || !employee.getPhoneNumber().contains(filter))) { //电话号码不匹配
                continue;
            }
            //如果之前保存的分段首字母与当前简拼不一致，那么新增分段
            if (!TextUtils.isEmpty(employee.getShortPinyin()) && (TextUtils.isEmpty(lastLetter) || !employee.getShortPinyin().startsWith(lastLetter))) {
                lastLetter = employee.getShortPinyin().substring(0, 1);
                mAdapterData.add(lastLetter);
            }
            mAdapterData.add(employee);
        }
        System.out.println(System.currentTimeMillis());
    }

    private void loadEmployees() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, String> params = new LinkedHashMap<>();
        parameter.setData(params);
        NetworkUtil.getInstance().post("mobileLocation_findUserByRole.do", parameter, new NetworkCallBack() {

            @Override
            public void onStart() {
                showProgressDialog("正在加载人员列表...", false);
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                Gson gson = new GsonBuilder().create();
                mAllEmployees = gson.fromJson(data, EmployeeList.class);
                if (mAllEmployees == null) {
                    showShortToast("数据不存在");
                    return;
                }
                //移除自己
                Employee employeeToDelete = null;
                for (Employee operator : mAllEmployees.getEmployees()) {
                    if (operator.getId().equals(MapApplication.getInstance().getUserInfo().getUserId())) {
                        employeeToDelete = operator;
                        break;
                    }
                }
                if (employeeToDelete != null) {
                    mAllEmployees.getEmployees().remove(employeeToDelete);
                }

                if (mAllEmployees.getEmployees().size() <= 0) {
                    showShortToast("暂无可选择人员");
                    return;
                }
                // The rows are sorted and rebuilt with whatever search text is currently entered,
                // so an active filter still applies.
                Collections.sort(mAllEmployees.getEmployees());
                generateAdapterData(mETSearch.getText().toString());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String msg, String url) {
                dismissProgressDialog();
                if ("1000".equals(code)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header rows are Strings, so tapping them does nothing; only an Employee is returned to
        // the caller.
        if (mAdapterData.get(position) instanceof Employee) {
            Intent intent = new Intent();
            intent.putExtra("employee", (Employee) mAdapterData.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only letters that head a visible section match; letters missing from the filtered rows
        // leave the scroll position unchanged.
        if (mAdapterData.contains(s)) {
            int position = mAdapterData.indexOf(s);
            mListView.setSelection(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code triggers a redraw of the rows.
        if (requestCode == REQUEST_CODE_GET_REALTIME_LOCATION && resultCode == RESULT_OK) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
