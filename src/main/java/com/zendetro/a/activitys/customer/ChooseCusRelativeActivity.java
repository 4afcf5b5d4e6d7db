/*
 * Screen for choosing customer relatives from a person list, with a letter index strip and a
 * confirm button. initData creates the person container, the list fed to the adapter and the list
 * of chosen ids. It gives them to the adapter, wires the list, letter strip and button listeners
 * to this activity, sets the title bar and then calls loadData. generateAdapterData turns
 * mAllPersons into the adapter's mixed rows of letter headers and persons.
 */
package com.zendetro.a.activitys.customer;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.TaskTodoTransPersonListAdapter;
import com.zendetro.a.beans.task.TransPerson;
import com.zendetro.a.beans.task.TransPersonList;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.LettersView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChooseCusRelativeActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener,
        LettersView.OnTouchingLetterChangedListener,
        AdapterView.OnItemClickListener {

    private ListView mLVPersonList;
    private LettersView mLettersView;

    private TaskTodoTransPersonListAdapter mAdapter;
    private Button mBtnConfirm;

    private TransPersonList mAllPersons;
    /**
     * Holds two kinds of rows: String first-letter headers and TransPerson entries, in display
     * order.
     */
    private List<Object> mAdapterData;

    /**
     * Ids of the chosen persons, given to the adapter together with this activity as its
     * checked-change listener.
     */
    private List<String> choosedPersonIds;

    /**
     * 当前布局
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_cus_relative);
    }

    /**
     * 初始化UI
     */
    @Override
    protected void initUI() {
        mLVPersonList = (ListView) findViewById(R.id.chooseCusRelative_lv_list);
        mLettersView = (LettersView) findViewById(R.id.chooseCusRelative_view_lettersView);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        mAllPersons = new TransPersonList();

        mAdapterData = new ArrayList<>();

        choosedPersonIds = new ArrayList<>();

        // The adapter gets the same list objects the activity fills later, so generateAdapterData
        // writes straight into the adapter's data.
        mAdapter = new TaskTodoTransPersonListAdapter(this, mAdapterData, choosedPersonIds, this);
        mLVPersonList.setAdapter(mAdapter);
        mLVPersonList.setOnItemClickListener(this);

        mLettersView.setOnTouchingLetterChangedListener(this);

        mBtnConfirm = (Button) findViewById(R.id.chooseCusRelative_btn_confirm);
        // Confirm clicks are sent to this activity's onClick handling.
        mBtnConfirm.setOnClickListener(this);

        mIVTopLeft.setVisibility(View.VISIBLE);
        mTVTopTitle.setText("选择客户关联人");

        loadData();
    }

    /**
     * 生成列表数据
     */
    private void generateAdapterData() {
        // Clearing first lets the list be rebuilt from scratch each time without duplicate rows.
        mAdapterData.clear();

        // An empty marker forces a header before the first person.
        String pinyin = "";
        for (TransPerson p : mAllPersons.getPersons()) {
            // A header is added only when the first letter differs from the previous person's, so
            // persons must already be grouped by initial. For short pinyin "ab", "ac", "bd" the
            // rows become "a", p1, p2, "b", p3. A null or empty short pinyin makes substring
            // throw.
            if (TextUtils.isEmpty(pinyin) || !pinyin.equals(p.getShortPinyin().substring(0, 1))) {
                pinyin = p.getShortPinyin().substring(0, 1);
                mAdapterData.add(pinyin);
            }

            mAdapterData.add(p);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        Parameter parameter = new Parameter(getApplicationContext());
        Map<String, Object> map = new LinkedHashMap<>();
        parameter.setData(map);
    }

    /**
     * 选择参与人的监听器回调
     *
     * @param view
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
    }

    /**
     * 首字母选择回调接口
     *
     * @param str
     */
    @Override
    public void onTouchingLetterChanged(String str) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
