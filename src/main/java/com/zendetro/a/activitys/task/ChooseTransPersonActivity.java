/*
 * Shows a server-loaded list of persons grouped under first-letter headers, lets the user tick
 * several, and returns the ticked ones to the calling activity. initData wires the adapter to the
 * shared row and selection lists and then calls loadData. On success, loadData refills and sorts
 * mAllPersons, rebuilds the rows and refreshes the list. Checkbox changes and row taps both edit
 * the same selection id list, and touching a side letter scrolls to its header row. Confirm copies
 * the selected persons into the result intent under "transPerson" with RESULT_OK and finishes, or
 * shows a toast if nothing is selected.
 */
package com.zendetro.a.activitys.task;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.TaskTodoTransPersonListAdapter;
import com.zendetro.a.beans.task.TransPerson;
import com.zendetro.a.beans.task.TransPersonList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.LettersView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class ChooseTransPersonActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener,
		LettersView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {

	private ListView mLVPersonList;

	private TransPersonList mAllPersons;

	/**
	 * Mixed rows: String header letters and TransPerson entries. Adapter positions index straight
	 * into this list.
	 */
	private List<Object> mAdapterData;
	/**
	 * Selected person ids, shared with the adapter. The add and remove checks below keep each id
	 * at most once.
	 */
	private List<String> choosedPersonIds;

	private LettersView mLettersView;

	private Button mBtnConfirm;

	private TaskTodoTransPersonListAdapter mAdapter;

	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_choose_trans_person);
	}

	@Override
	protected void initUI() {
		mLVPersonList = (ListView) findViewById(R.id.chooseTransPerson_lv_list);
		mLettersView = (LettersView) findViewById(R.id.chooseTransPerson_view_lettersView);
	}

	@Override
	protected void initData() {
		mAllPersons = new TransPersonList();
		mAdapterData = new ArrayList<>();
		choosedPersonIds = new ArrayList<>();
		// The adapter holds these same list instances, so they are changed in place and then
		// notifyDataSetChanged is called.
		mAdapter = new TaskTodoTransPersonListAdapter(this, mAdapterData,
				choosedPersonIds, this);
		mLVPersonList.setAdapter(mAdapter);
		mLVPersonList.setOnItemClickListener(this);
		mLettersView
				.setOnTouchingLetterChangedListener(ChooseTransPersonActivity.this);
		mBtnConfirm = (Button) findViewById(R.id.chooseTransPerson_btn_confirm);
		mBtnConfirm.setOnClickListener(this);

		mIVTopLeft.setVisibility(View.VISIBLE);
		mTVTopTitle.setText("选择人员");
		loadData();
	}

	// Builds the list rows: a first-letter header string before each group of persons
	private void generateAdapterData() {
		mAdapterData.clear();

		// Last header emitted. A new header is added only when the first letter changes, so a
		// letter gets one header only if its persons are adjacent. For example, short pinyins
		// "lw", "zs", "zl" give rows "l", lw, "z", zs, zl.
		String teamNum = "";
		for (TransPerson p : mAllPersons.getPersons()) {
			if (TextUtils.isEmpty(teamNum)
					|| !teamNum.equals(p.getShortPinyin().substring(0, 1))) {
				teamNum = p.getShortPinyin().substring(0, 1);
				mAdapterData.add(teamNum);
			}
			mAdapterData.add(p);
		}
	}

	private void loadData() {

		Parameter params = new Parameter(getApplicationContext());
		LinkedHashMap<String, String> data = new LinkedHashMap<>();
		params.setData(data);
		NetworkUtil.getInstance().post("taskAssign_getPeople.do", params,
				new NetworkCallBack() {

					@Override
					public void onSuccess(String response) {
						dismissProgressDialog();
						Gson gson = new GsonBuilder().create();
						TransPersonList transPersonList = gson.fromJson(response,
								TransPersonList.class);
						if (transPersonList == null) {
							showShortToast("暂无人员数据");
						} else {
							// The list is refilled in place, so mAllPersons keeps its reference.
							mAllPersons.getPersons().clear();
							mAllPersons.getPersons().addAll(
									transPersonList.getPersons());
							// The sort runs before generateAdapterData, so header grouping follows
							// this order.
							Collections.sort(mAllPersons.getPersons());

							generateAdapterData();
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onStart() {
						showProgressDialog("正在加载人员列表", false);
					}

					@Override
					public void onFail(String code, String message, String detail) {
						dismissProgressDialog();
						// Code "1000" opens the login conflict dialog; any other failure only
						// shows the message.
						if ("1000".equals(code))
							showLoginConflictDialog(message);
						else
							showShortToast(message);
					}
				});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.chooseTransPerson_btn_confirm) {
			
			if(choosedPersonIds.size() > 0){
				TransPersonList tpl = new TransPersonList();
				// Walks all persons rather than the ids, so the result keeps the sorted list
				// order.
				for (TransPerson p : mAllPersons.getPersons()) {
					if (choosedPersonIds.contains(p.getId()))
						tpl.getPersons().add(p);
				}
				Intent intent = new Intent();
				intent.putExtra("transPerson", tpl);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				showShortToast("请选择转派人员");
			}
			
		}
	}
	@Override
	public void onTouchingLetterChanged(String s) {
		// Matches only a header row equal to s; a letter with no persons is ignored.
		if (mAdapterData.contains(s)) {
			mLVPersonList.setSelection(mAdapterData.indexOf(s));
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Expects the tag to be the row's position in mAdapterData; unboxing fails if it is not an
		// Integer.
		int position = (int) buttonView.getTag();
		String personId = ((TransPerson) mAdapterData.get(position)).getId();
		if (isChecked) {
			if (!choosedPersonIds.contains(personId))
				choosedPersonIds.add(personId);
		} else {
			if (choosedPersonIds.contains(personId))
				choosedPersonIds.remove(personId);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows do not toggle.
		if (mAdapterData.get(position) instanceof String) {
			return;
		}

		CheckBox cb = (CheckBox) view
				.findViewById(R.id.itemTransPersonsList_cb_checkBox);
		// Only the id list is changed here; the refresh at the end redraws the checkbox from it.
		boolean check = !cb.isChecked();

		String personId = ((TransPerson) mAdapterData.get(position)).getId();
		if (check) {
			if (!choosedPersonIds.contains(personId))
				choosedPersonIds.add(personId);
		} else {
			// remove(Object) removes by id value, not by index.
			if (choosedPersonIds.contains(personId))
				choosedPersonIds.remove(personId);
		}
		mAdapter.notifyDataSetChanged();

	}
}
