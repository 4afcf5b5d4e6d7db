/*
 * Lets the user pick one approver from a list loaded from the server and returns that person to
 * the calling screen. initData reads the applyType and applyId extras and calls loadData, which
 * posts them to multiApply_getApprovals.do. On success the people are sorted, and
 * generateAdapterData flattens them into mAdapterData, a list that mixes one-letter String headers
 * with ApprovalPerson rows. The letter bar and item taps both read that same list: a touched
 * letter scrolls to its header, and a tapped person row is sent back with RESULT_OK.
 */
package com.zendetro.a.activitys.apply;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.ApplyApprovalPersonListAdapter;
import com.zendetro.a.beans.apply.ApprovalPerson;
import com.zendetro.a.beans.apply.ApprovalPersonList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.LettersView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择审批人员
 */
public class ChooseApprovalPersonActivity extends BaseActivity implements LettersView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener{

	public final static int REQUEST_CODE_CHOOSE_APPROVAL = 0x33;
	
	private ListView mLVPersonList;
	private LettersView mLettersView;
	private ApplyApprovalPersonListAdapter mAdapter;
	private ApprovalPersonList mAllPersons;
	/**
	 * The adapter receives this list once in initData, so every refresh clears and refills this
	 * same object before notifyDataSetChanged. String entries are section headers and
	 * ApprovalPerson entries are rows.
	 */
	private List<Object> mAdapterData;
	
	private String applyType,applyId;
	
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.n_activity_choose_approval_person);
	}

	@Override
	protected void initUI() {
		mLVPersonList = (ListView)findViewById(R.id.chooseApprovalPerson_lv_list);
		mLettersView = (LettersView)findViewById(R.id.chooseApprovalPerson_view_lettersView);
	}

	@Override
	protected void initData() {
		mAllPersons = new ApprovalPersonList();
		mAdapterData = new ArrayList<Object>();
		mAdapter = new ApplyApprovalPersonListAdapter(this, mAdapterData);
		mLVPersonList.setAdapter(mAdapter);
		mLVPersonList.setOnItemClickListener(this);
		mLettersView.setOnTouchingLetterChangedListener(this);
		
		mIVTopLeft.setVisibility(View.VISIBLE);
		mTVTopTitle.setText("选择审批人员");

		applyType = getIntent().getStringExtra("applyType");
		applyId = getIntent().getStringExtra("applyId");
		if (TextUtils.isEmpty(applyType)) {
			showShortToast("数据有误");
			finish();
		}
		// A missing applyId is sent as an empty string rather than null.
		if(TextUtils.isEmpty(applyId)){
			applyId = "";
		}
		
		loadData();
	}
	
	/**
	 * 生成分配于ListView的数据（以字母和人员对象混合）
	 */
	private void generateAdapterData() {
		mAdapterData.clear();
		String lastLetter = "";
		for (ApprovalPerson person : mAllPersons.getPersons()) {
			// A header is added before the first person and again whenever the first character of
			// the short pinyin changes, so each person's short pinyin must be non-empty. For short
			// pinyin LW, WZ, WL in that order, the list becomes "L", LW, "W", WZ, WL.
			if(TextUtils.isEmpty(lastLetter) || !lastLetter.equals(person.getShortPinyin().substring(0, 1))){
				lastLetter = person.getShortPinyin().substring(0, 1);
				mAdapterData.add(lastLetter);
			}
			mAdapterData.add(person);
		}
	}
	
	private void loadData(){
		Parameter mParameter = new Parameter(getApplicationContext());

		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("applyId", applyId);
		data.put("applyType", applyType);
		mParameter.setData(data);

		NetworkUtil.getInstance().post("multiApply_getApprovals.do", mParameter, new NetworkCallBack() {

			@Override
			public void onSuccess(String returnJson) {
				dismissProgressDialog();
				ApprovalPersonList lists = new GsonBuilder().create().fromJson(returnJson, ApprovalPersonList.class);
				// The contents are replaced in place and sorted by ApprovalPerson's natural
				// ordering before the headers are built. Headers are only emitted when the leading
				// letter changes between neighbours.
				mAllPersons.getPersons().clear();
				mAllPersons.getPersons().addAll(lists.getPersons());
				Collections.sort(mAllPersons.getPersons());
				
				generateAdapterData();
				
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
				showProgressDialog("正在加载人员列表", false);
			}

			@Override
			public void onFail(String code, String info, String body) {
				dismissProgressDialog();
				// Code "1000" shows the login conflict dialog instead of a toast.
				if("1000".equals(code)){
					showLoginConflictDialog(info);
					return;
				}
				showShortToast(info);
			}
		});

	}

	/**
	 * 字母索引触摸监听
	 */
	@Override
	public void onTouchingLetterChanged(String s) {
		// Headers are the only String entries, so indexOf finds the header's position. With "L",
		// LW, "W", WZ, touching W selects position 2; a letter that has no people does nothing.
		if(mAdapterData.contains(s)){
			mLVPersonList.setSelection(mAdapterData.indexOf(s));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows are ignored. A person row ends the screen with that person in the "approval"
		// extra.
		if (!(mAdapterData.get(position) instanceof String)) {
			ApprovalPerson person = (ApprovalPerson) mAdapterData.get(position);
			Intent intent = new Intent();
			intent.putExtra("approval", person);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
