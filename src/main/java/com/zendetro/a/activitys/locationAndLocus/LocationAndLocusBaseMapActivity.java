/*
 * Serves as an abstract map activity base that fetches the selectable employee list from the
 * server, removes the signed-in user from it, and offers a bottom popup of up to five frequently
 * chosen employees. A per-employee usage count is kept in one of two SharedPreferences files,
 * selected by the type value. On success, loadEmployees starts a worker thread that runs
 * generateCommonEmployee, then shows the popup on the UI thread. Either a popup tap or a result
 * from ChooseEmployeeActivity ends in the subclass's onEmployeeChoosed. generateCommonEmployee
 * reads mAllEmployees, so it depends on loadEmployees having parsed a list first.
 */
package com.zendetro.a.activitys.locationAndLocus;

import com.zendetro.a.network.NetworkConfig;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.realtimeLocation.Employee;
import com.zendetro.a.beans.realtimeLocation.EmployeeList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LocationAndLocusBaseMapActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the ChooseEmployeeActivity result.
     */
    private static final int REQUEST_CODE_CHOOSE_EMPLOYEE = 0x21;

    /**
     * Two separate preference files keep location and locus counts independent, so choosing
     * someone in one mode does not rank them in the other.
     */
    private static final String SP_NAME_LOCATION = "commonEmployeesLocation";
    private static final String SP_NAME_LOCUS = "commonEmployeesLocus";

    /**
     * Any type other than TYPE_LOCATION falls through to the locus preference file in both save
     * and generate.
     */
    protected static final int TYPE_LOCATION = 1;
    protected static final int TYPE_LOCUS = 2;

    /**
     * Implemented by subclasses and invoked on the UI thread, either from a popup row click or
     * from a returned chooser result.
     */
    protected abstract void onEmployeeChoosed(Employee employee);

    private PopupWindow mPopCommonEmployees;// 常用员工弹窗
    /**
     * Holds at most five entries sorted by descending count; it is replaced on each
     * generateCommonEmployee call and read by showCommonEmployees.
     */
    private List<Employee> mCommonEmployeeList;
    /**
     * Server list with the signed-in user removed; handed whole to the chooser and used to refresh
     * head image URLs.
     */
    private EmployeeList mAllEmployees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Posts an empty data map; the progress dialog opened in onStart stays up until the history
     * list is built and the popup shown.
     */
    protected void loadEmployees(final int type) {
        Parameter param = new Parameter(getApplicationContext());
        Map<String, Object> data = new LinkedHashMap<>();
        param.setData(data);
        NetworkUtil.getInstance().post("mobileLocation_findUserByRole.do", param, new NetworkCallBack() {
            @Override
            public void onStart() {
                showProgressDialog("正在加载数据...", false);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new GsonBuilder().create();
                mAllEmployees = gson.fromJson(response, EmployeeList.class);
                // A null parse result dismisses the progress dialog here, because otherwise
                // dismissal only happens after the history thread finishes.
                if (mAllEmployees == null) {
                    dismissProgressDialog();
                    return;
                }
                Employee de = null;
                // Removes the entry whose id equals the current user id, so the user never appears
                // in the chooser.
                for (Employee e : mAllEmployees.getEmployees()) {
                    if (e.getId().equals(MapApplication.getInstance().getUserInfo().getUserId())) {
                        de = e;
                        break;
                    }
                }
                if (de != null)
                    mAllEmployees.getEmployees().remove(de);

                // Preferences are read off the UI thread, and dismissal and popup creation are
                // posted back with runOnUiThread because they touch views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        generateCommonEmployee(type);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                showCommonEmployees(type);
                            }
                        });
                    }
                }).start();

            }

            @Override
            public void onFail(String failCode, String msg, String detail) {
                dismissProgressDialog();
                // Fail code "1000" opens the login-conflict dialog; every other failure only shows
                // the server message as a toast.
                if ("1000".equals(failCode)) {
                    showLoginConflictDialog(msg);
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * 选择员工
     */
    protected void chooseEmployee() {
        // Stops with a toast before the chooser opens when nothing was loaded or the filtered list
        // is empty.
        if (mAllEmployees == null || mAllEmployees.getEmployees().size() == 0) {
            showShortToast("暂无可选择员工");
            return;
        }
        Intent intent = new Intent(this, ChooseEmployeeActivity.class);
        intent.putExtra("employees", mAllEmployees);
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_EMPLOYEE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_CHOOSE_EMPLOYEE == requestCode && Activity.RESULT_OK == resultCode) {
            // Only a RESULT_OK answer carrying a non-null "employee" extra reaches
            // onEmployeeChoosed.
            Employee employee = (Employee) data.getSerializableExtra("employee");
            if (employee != null) onEmployeeChoosed(employee);
        }
    }

    /**
     * 记录员工到手机
     */
    protected void saveCommonEmployee(int type, Employee employee) {
        SharedPreferences sp;
        if (type == TYPE_LOCATION) {
            sp = getSharedPreferences(SP_NAME_LOCATION, MODE_PRIVATE);
        } else {
            sp = getSharedPreferences(SP_NAME_LOCUS, MODE_PRIVATE);
        }
        // A stored value must split into exactly five fields for its count to carry over; for
        // example, a stored "3$..." gives count 4. A malformed value, or a name containing "$",
        // restarts the count at 1.
        int count = 1;
        String value = sp.getString(employee.getId(), null);
        if (value != null) {
            // The -1 limit keeps trailing empty fields, so an empty last field still yields five
            // parts.
            String[] datas = value.split("\\$", -1);
            if (datas != null && datas.length == 5) {
                count += Integer.valueOf(datas[0]);
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        // Stores count, name, phone, head URL and hxId joined by "$", the layout
        // generateCommonEmployee parses; a null field is written as the text "null" by string
        // concatenation.
        editor.putString(employee.getId(), count + "$" + employee.getName() + "$" + employee.getPhoneNumber() + "$" + employee.getHeadUrl() + "$" + employee.getHxId());
        // commit writes synchronously, so the new count is on disk before the method returns.
        editor.commit();
    }

    /**
     * 生成常用员工列表
     */
    protected void generateCommonEmployee(int type) {
        mCommonEmployeeList = new ArrayList<>();
        SharedPreferences sp;
        if (type == TYPE_LOCATION) {
            sp = getSharedPreferences(SP_NAME_LOCATION, MODE_PRIVATE);
        } else {
            sp = getSharedPreferences(SP_NAME_LOCUS, MODE_PRIVATE);
        }
        // Each key is an employee id, and each value is expected to be a String in the five-field
        // format written by saveCommonEmployee.
        Map<String, ?> all = sp.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Employee employee = new Employee();
            employee.setId(entry.getKey());

            String value = (String) entry.getValue();
            String[] datas = value.split("\\$", -1);
            employee.setCount(Integer.parseInt(datas[0]));
            employee.setName(datas[1]);
            employee.setPhoneNumber(datas[2]);
            employee.setHeadUrl(datas[3]);
            employee.setHxId(datas[4]);
            mCommonEmployeeList.add(employee);
        }
        // Orders by descending count; for example, counts 2, 7 and 4 become 7, 4, 2.
        Collections.sort(mCommonEmployeeList, new Comparator<Employee>() {
            @Override
            public int compare(Employee o1, Employee o2) {
                return o2.getCount() - o1.getCount();
            }
        });
        if (mCommonEmployeeList.size() > 5) {
            // Keeps only the five most-used entries.
            mCommonEmployeeList = mCommonEmployeeList.subList(0, 5);
        }
        // Overwrites each stored head URL with the one from the current server list; history
        // entries absent from that list keep their stored URL.
        if (mCommonEmployeeList.size() > 0) {
            int total = mCommonEmployeeList.size();
            int count = 0;
            for (Employee e : mAllEmployees.getEmployees()) {
                for (Employee e1 : mCommonEmployeeList) {
                    if (e.getId().equals(e1.getId())) {
                        e1.setHeadUrl(e.getHeadUrl());
                        count++;
                        break;
                    }
                }
                // Ends the scan early once every history entry has been matched.
                if (total == count) {
                    break;
                }
            }
        }
    }

    /**
     * 显示常用员工
     */
    public void showCommonEmployees(int type) {
        // With no history, no popup is shown at all.
        if (mCommonEmployeeList.size() == 0) {
            return;
        }
        // Dismisses any popup still open so only one is displayed at a time.
        if (mPopCommonEmployees != null) {
            mPopCommonEmployees.dismiss();
            mPopCommonEmployees = null;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.n_pop_common_employees, null);
        TextView tvTitle = view.findViewById(R.id.popCommonEmployee_tv_title);
        tvTitle.setText(type == TYPE_LOCATION ? "历史定位记录" : "历史查询记录");

        LinearLayout ll = view.findViewById(R.id.popCommonEmployee_layoutContainer);
        // The number of slots comes from the layout's children; unused slots are set INVISIBLE, so
        // they still take their space.
        for (int i = 0; i < ll.getChildCount(); i++) {
            LinearLayout childAt = (LinearLayout) ll.getChildAt(i);
            if (i < mCommonEmployeeList.size()) {
                // 显示员工
                final Employee employee = mCommonEmployeeList.get(i);
                childAt.setVisibility(View.VISIBLE);
                ImageView iv = (ImageView) childAt.getChildAt(0);
                // An empty head URL skips Glide, leaving the freshly inflated image view's layout
                // default.
                if (!TextUtils.isEmpty(mCommonEmployeeList.get(i).getHeadUrl())) {
                    Glide.with(this).load(NetworkConfig.BASE_FILE_URL + mCommonEmployeeList.get(i).getHeadUrl()).into(iv);
                }
                TextView tv = (TextView) childAt.getChildAt(1);
                tv.setText(mCommonEmployeeList.get(i).getName());
                childAt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEmployeeChoosed(employee);
                        // Dismissal runs after the callback, through the field that holds the
                        // popup built below.
                        mPopCommonEmployees.dismiss();
                    }
                });
            } else {
                // 隐藏员工
                childAt.setVisibility(View.INVISIBLE);
            }
        }
        // The popup is full width, wraps its content height, and takes focus.
        mPopCommonEmployees = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopCommonEmployees.setAnimationStyle(android.R.style.Animation_InputMethod);
        // The theme-aware getDrawable overload is only available from Lollipop, so older releases
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopCommonEmployees.setBackgroundDrawable(getResources().getDrawable(R.color.white, null));
        } else {
            mPopCommonEmployees.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        }
        mPopCommonEmployees.setOutsideTouchable(false);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // Anchors the popup to the decor view's first child, which is cast to LinearLayout.
        LinearLayout content = (LinearLayout) decorView.getChildAt(0);
        mPopCommonEmployees.showAtLocation(content, Gravity.BOTTOM, 0, 0);
    }
}
