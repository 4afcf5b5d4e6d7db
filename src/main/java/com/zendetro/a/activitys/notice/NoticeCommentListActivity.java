/*
 * Shows the paged comments of one notice, whose id arrives in the "noticeId" intent extra, and
 * lets the user post a comment or a reply. loadData posts pageNum, pageSize and noticeId, then
 * merges the parsed page into mAdapterData. Pull-to-refresh resets pageIndex to 1 and load-more
 * advances it, and both are skipped while an earlier request has isLoading set. Tapping a row
 * writes an "@name:" prefix into the input and stores that row's commentId in relateCommentId.
 * sendComment strips the prefix and sends the stored id as the reply target.
 */
package com.zendetro.a.activitys.notice;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.NoticeCommentListAdapter;
import com.zendetro.a.beans.notice.NoticeComment;
import com.zendetro.a.beans.notice.NoticeCommentList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NoticeCommentListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnKeyListener {
	private XListView mListView;
	private String noticeId;
	private List<NoticeComment> mAdapterData;
	private NoticeCommentListAdapter mAdapter;
	private TextView mBtnSubmit;
	private EditText mETComment;
	private LinearLayout mLayoutAddComment;
	/**
	 * Set in each request's onStart and cleared in its onSuccess and onFail, so refresh and
	 * load-more never start a second page request while one is running.
	 */
	private boolean isLoading = false;
	/**
	 * 1-based page number sent as pageNum; page 1 replaces the list contents, later pages append
	 * to them.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * commentId of the row being replied to; null or empty means the next post is a top-level
	 * comment.
	 */
	private String relateCommentId;
	// Matches a bare "@name:" reply prefix
	private String reg = "@[^@|^:]{1,}:";

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.n_activity_notice_comment_list);
	}

	@Override
	protected void initUI() {
		mBtnSubmit = (TextView) findViewById(R.id.noticeCommentList_btn_commentSubmit);
		mBtnSubmit.setOnClickListener(this);

		mETComment = (EditText) findViewById(R.id.noticeCommentList_et_commentContent);
		mETComment.setOnKeyListener(this);

		mLayoutAddComment = (LinearLayout) findViewById(R.id.noticeCommentList_layout_addComment);
		// Hidden until a page loads successfully, so no comment can be typed before the list has
		// arrived.
		mLayoutAddComment.setVisibility(View.INVISIBLE);

		mListView = (XListView) findViewById(R.id.noticeCommentList_lv_noticeListView);
	}

	@Override
	protected void initData() {
		noticeId = getIntent().getStringExtra("noticeId");
		if (TextUtils.isEmpty(noticeId)) {
			showShortToast("数据有误");
			return;
		}
		mAdapterData = new ArrayList<NoticeComment>();
		mAdapter = new NoticeCommentListAdapter(this, mAdapterData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		mIVTopLeft.setVisibility(View.VISIBLE);
		mTVTopTitle.setText("评论列表");
		// Only this first load shows a progress dialog; pull-driven loads rely on the list's own
		// refresh and load-more indicators.
		loadData(true);
	}

	private void loadData(final boolean showProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("pageNum", String.valueOf(pageIndex));
		data.put("pageSize", String.valueOf(pageSize));
		data.put("noticeId", noticeId);
		parameter.setData(data);
		NetworkUtil.getInstance().post("companyNotice_getNoticeCommentList.do",
				parameter, new NetworkCallBack() {

					@Override
					public void onSuccess(String response) {
						if (showProgress) {
							dismissProgressDialog();
						}
						isLoading = false;
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// Both indicators are stopped before parsing, so the list stops spinning
						// even when the response parses to null and the method returns early.
						mListView.setLastLoadTime();
						Gson gson = new GsonBuilder().create();
						NoticeCommentList list = gson.fromJson(response,
								NoticeCommentList.class);
						if (list == null) {
							return;
						}
						if (pageIndex == 1) {
							mAdapterData.clear();
						}
						mAdapterData.addAll(list.getList());
						mAdapter.notifyDataSetChanged();
						// Load-more stays on until the adapter holds as many rows as totalNum
						// reports. With totalNum 45 and pageSize 20, pages 1 and 2 give 40 rows
						// and page 3 brings it to 45, which turns load-more off.
						if (mAdapter.getCount() == list.getTotalNum()) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						mLayoutAddComment.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStart() {
						isLoading = true;
						if (showProgress) {
							showProgressDialog("加载评论列表...", false);
						}
					}

					@Override
					public void onFail(String code, String msg, String details) {
						if (showProgress) {
							dismissProgressDialog();
						}
						isLoading = false;
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// Undoes the increment made by onLoadMore so the next pull retries the
						// same page; a failed first page empties the list instead.
						if (pageIndex > 1) {
							pageIndex--;
						} else {
							mAdapterData.clear();
							mAdapter.notifyDataSetChanged();
						}
						// Code "1000" opens the login-conflict dialog instead of a plain toast.
						if ("1000".equals(code)) {
							showLoginConflictDialog(msg);
						} else {
							showShortToast(msg);
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			pageIndex = 1;
			loadData(false);
		} else {
			// A refresh requested during a running request is dropped, but the header is stopped
			// so it does not stay stuck.
			mListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			pageIndex++;
			loadData(false);
		} else {
			mListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.noticeCommentList_btn_commentSubmit:
			sendComment();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one against mAdapterData: position n is data row n-1, and
		// position 0 is ignored.
		if (position > 0) {
			mETComment.setText("@"
					+ mAdapterData.get(position - 1).getCommentUserName()
							.trim() + ":");
			mETComment.setSelection(mETComment.getText().length());
			relateCommentId = mAdapterData.get(position - 1).getCommentId();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Deleting on a bare reply prefix clears the whole prefix and the reply target
		if (keyCode == KeyEvent.KEYCODE_DEL
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The text is trimmed before matching, so "@Ann: " with a trailing space still counts
			// as a bare prefix. Returning true consumes the key, so the usual one-character delete
			// does not also run.
			if (!TextUtils.isEmpty(mETComment.getText().toString().trim())
					&& mETComment.getText().toString().trim().matches(reg)) {
				mETComment.setText("");
				relateCommentId = "";
				return true;
			}
		}

		return false;
	}

	private void sendComment() {
		String comment = mETComment.getText().toString();
		// Rejects empty text, and text that is only the reply prefix while a reply target is set.
		// Without a target, a typed "@name:" passes and is sent unchanged.
		if (TextUtils.isEmpty(comment)
				|| (comment.matches(reg) && !TextUtils
						.isEmpty(relateCommentId))) {
			showShortToast("请输入评论内容");
			return;
		}
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("noticeId", noticeId);
		data.put("commentId",
				TextUtils.isEmpty(relateCommentId) ? "" : relateCommentId);
		if (!TextUtils.isEmpty(relateCommentId)) {
			// Drops the first "@name:" match from the trimmed text, so "@Ann:thanks" is sent as
			// "thanks" together with that comment's id.
			data.put("comment",
					mETComment.getText().toString().trim()
							.replaceFirst(reg, ""));
		} else {
			data.put("comment", mETComment.getText().toString().trim());
		}
		parameter.setData(data);
		NetworkUtil.getInstance().post("companyNotice_addComment.do", parameter,
				new NetworkCallBack() {

					@Override
					public void onSuccess(String response) {
						dismissProgressDialog();
						mETComment.setText("");
						relateCommentId = "";
						// After a post the list reloads from page 1 so the new comment shows up.
						// relateCommentId is cleared, so a later post in this field is sent as a
						// top-level comment unless a row is tapped again.
						pageIndex = 1;
						loadData(true);
					}

					@Override
					public void onStart() {
						showProgressDialog("提交评论...", false);
					}

					@Override
					public void onFail(String code, String msg, String details) {
						dismissProgressDialog();
						if ("1000".equals(code)) {
							showLoginConflictDialog(msg);
						} else {
							showShortToast(msg);
						}
					}
				});
	}
}
