/*
 * Shows one work log entry with its paged comments, and lets the user praise it, comment on it,
 * reply to a comment, delete their own comment or delete the entry. The detail request runs first
 * and on its first success wires up the list and fetches page one of the comments; later detail
 * reloads either refresh just the header row or restart the comment paging. The list data holds
 * the log object at index 0 with comment objects after it, and the network callbacks share the
 * page counter and the loading flag. On leaving, the current log, its position and a needUpdate
 * flag go back to the caller as the activity result.
 */
package com.zendetro.a.activitys.workblog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.adapters.WorkblogCommentListAdapter;
import com.zendetro.a.adapters.WorkblogListAdapter;
import com.zendetro.a.beans.workblog.Workblog;
import com.zendetro.a.beans.workblog.WorkblogComment;
import com.zendetro.a.beans.workblog.WorkblogCommentList;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.widget.EmotionsView;
import com.zendetro.a.widget.XListView.XListView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作日志 详情页
 */
public class WorkblogDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener, EmotionsView.OnEmotionClickListener,
		XListView.IXListViewListener, WorkblogListAdapter.OnWorkblogOperateListener, AdapterView.OnItemLongClickListener {


	/**
	 * Pull-to-refresh reloads the detail and restarts the comments; load-more fetches the next
	 * comment page.
	 */
	private XListView mListView;
	private WorkblogCommentListAdapter mAdapter;
	/**
	 * Mixed list: index 0 is always the Workblog detail and every later entry is a
	 * WorkblogComment, so the casts in the click and delete handlers depend on that order.
	 */
	private List<Object> mData;

	private PopupWindow mPopComment;            // 评论popupwindow
	private EditText mETCommentText;            // 评论输入框
	private ImageView mIVSwitcher;              // 输入框旁图标
	private EmotionsView mEVEmotions;

	private String blogId;
	/**
	 * Index of this entry in the calling screen's list, handed back unchanged in the result; -1
	 * when the caller sent none.
	 */
	private int position;
	/**
	 * Stays null until the first successful detail load; loadDetailInfo uses that null to decide
	 * whether to set up the list.
	 */
	private Workblog mDetailData;

	/**
	 * 1-based comment page; it is reset to 1 on refresh or after posting, and stepped back when a
	 * later page fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	/**
	 * Set when the user taps a comment to reply; an empty value means the next comment goes to the
	 * log itself.
	 */
	private String relateCommentId; // 评论对应的评论的ID

	/**
	 * Raised in onStart of the detail and comment requests and cleared in their callbacks, so
	 * refresh and load-more are ignored while a request is running.
	 */
	private boolean isLoading = false;

	private View contentView;

	/**
	 * Set after a praise, comment or deletion succeeds, telling the calling list through the
	 * result that it must reload.
	 */
	private boolean isPreListNeedUpdate = false;


	@Override
	protected void setContentView() {
		contentView = LayoutInflater.from(this).inflate(R.layout.n_activity_work_blog_detail, null);
		setContentView(contentView);
	}

	@Override
	protected void initUI() {
		mListView = (XListView) findViewById(R.id.workblogDetail_lv_listView);
	}

	@Override
	protected void initData() {
		blogId = getIntent().getStringExtra("blogId");
		position = getIntent().getIntExtra("position", -1);
		// A missing id closes the screen before any adapter or request is created.
		if (TextUtils.isEmpty(blogId)) {
			showShortToast("数据有误");
			finish();
			return;
		}
		mAdapter = new WorkblogCommentListAdapter(this, mData, this);
		mData = new ArrayList<>();
		loadDetailInfo(true, true);
	}

	/**
	 * showProgress controls the blocking dialog; needUpdateComments decides whether comment paging
	 * restarts after the detail arrives.
	 */
	public void loadDetailInfo(final boolean showProgress, final boolean needUpdateComments) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> paramMap = new LinkedHashMap<>();
		paramMap.put("logId", blogId);
		parameter.setData(paramMap);
		NetworkUtil.getInstance().post("workLog_detail.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
				isLoading = true;
				if (showProgress) {
					showProgressDialog("正在获取详情...", false);
				}
			}

			@Override
			public void onSuccess(String result) {
				if (showProgress) {
					dismissProgressDialog();
				}
				isLoading = false;
				Gson gson = new GsonBuilder().create();
				Workblog detail = gson.fromJson(result, Workblog.class);
				if (detail == null) {
					showShortToast("获取详情失败");
					return;
				}
				// First load: the adapter is built only after the detail exists, so row 0 is never
				// empty, and comment loading is chained from here.
				if (mDetailData == null) {
					mDetailData = detail;
					mData.clear();
					mData.add(mDetailData);
					mAdapter = new WorkblogCommentListAdapter(WorkblogDetailActivity.this, mData, WorkblogDetailActivity.this);
					mListView.setAdapter(mAdapter);
					mListView.setPullLoadEnable(true);
					mListView.setPullRefreshEnable(true);
					mListView.setOnItemClickListener(WorkblogDetailActivity.this);
					mListView.setOnItemLongClickListener(WorkblogDetailActivity.this);
					mListView.setXListViewListener(WorkblogDetailActivity.this);
					mIVTopLeft.setVisibility(View.VISIBLE);
					mTVTopTitle.setText("工作日志");
					loadCommentList(showProgress);
				} else {
					// 更新评论总数
					mDetailData = detail;
					// A full reload drops the old comment rows before page 1 is fetched again;
					// otherwise only the header row is swapped so loaded pages stay put.
					if (needUpdateComments) {
						mData.clear();
						mData.add(mDetailData);
					} else {
						mData.set(0, mDetailData);
					}
					mAdapter.notifyDataSetChanged();
					if (needUpdateComments) {
						pageIndex = 1;
						loadCommentList(showProgress);
					}
				}
			}

			@Override
			public void onFail(String errorNo, String strMsg, String rawData) {
				if (showProgress) {
					dismissProgressDialog();
				}
				isLoading = false;
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// On failure a later page steps the counter back so load-more asks for the same
				// page again; a failure on page 1 leaves the header alone.
				if (!needUpdateComments) {
					// A reload of the detail alone leaves the loaded comment pages as they are.
				} else if (pageIndex > 1) {
					pageIndex--;
				} else {
					mData.clear();
					mData.add(mDetailData);
					mAdapter.notifyDataSetChanged();
				}
				// Error code "1000" gets the login-conflict dialog; every other error is shown as
				// a toast.
				if ("1000".equals(errorNo)) {
					showLoginConflictDialog(strMsg);
				} else {
					showShortToast(strMsg);
				}
			}
		});
	}

	/**
	 * Fetches comment page pageIndex of size pageSize for the loaded log; mDetailData must already
	 * be set because its id is sent.
	 */
	private void loadCommentList(final boolean showProgress) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> paramMap = new LinkedHashMap<>();
		paramMap.put("pageNum", String.valueOf(pageIndex));
		paramMap.put("pageSize", String.valueOf(pageSize));
		paramMap.put("logId", mDetailData.getId());
		parameter.setData(paramMap);
		NetworkUtil.getInstance().post("workLog_getWorkLogComment.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
				isLoading = true;
				if (showProgress) {
					showProgressDialog("正在获取评论...", false);
				}
			}

			@Override
			public void onSuccess(String result) {
				if (showProgress) {
					dismissProgressDialog();
				}
				isLoading = false;
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setLastLoadTime();
				Gson gson = new GsonBuilder().create();
				WorkblogCommentList entity = gson.fromJson(result, WorkblogCommentList.class);
				if (entity == null) {
					return;
				}
				// Page 1 replaces every earlier comment row; later pages are appended after the
				// rows already present.
				if (pageIndex == 1) {
					mData.clear();
					mData.add(mDetailData);
				}
				// The comment count in the header row is taken from the server total on each page.
				mDetailData.setCommentCount(entity.getTotalNum());
				mData.addAll(entity.getCommentList());
				mAdapter.notifyDataSetChanged();
				// Load-more is switched off once the adapter count less the header row equals the
				// total; e.g. total 25: page 1 gives 21 rows, 20≠25 so it stays on, page 2 gives
				// 26 rows, 25=25 so it turns off.
				if (mAdapter.getCount() - 1 == entity.getTotalNum()) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
			}

			@Override
			public void onFail(String errorNo, String strMsg, String rawData) {
				if (showProgress) {
					dismissProgressDialog();
				}
				isLoading = false;
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (pageIndex > 1) {
					pageIndex--;
				} else {
					mData.clear();
					mData.add(mDetailData);
					mAdapter.notifyDataSetChanged();
				}
				if ("1000".equals(errorNo)) {
					showLoginConflictDialog(strMsg);
				} else {
					showShortToast(strMsg);
				}
			}
		});
	}

	/**
	 * 点赞
	 */
	@Override
	public void onPrivate(int position) {
		// Sends the opposite of the current praise state: isPraised 1 sends 0 (unpraise), anything
		// else sends 1.
		doPraise(mDetailData.getId(), mDetailData.getIsPraised() == 1 ? 0 : 1);
	}

	/**
	 * 评论
	 */
	@Override
	public void onComment(int position) {
		showCommentPop(null);
	}

	@Override
	public void onHeadClick(int position) {

	}

	@Override
	public void onRefresh() {
		// 下拉刷新日志详情
		if (!isLoading) {
			// The page is reset here so the comment load chained from the detail reload starts
			// from the first page.
			pageIndex = 1;
			loadDetailInfo(false, true);
		} else {
			mListView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// 上拉将加载下一页评论
		if (!isLoading) {
			// The counter moves forward before the request; a failed request moves it back in
			// onFail.
			pageIndex++;
			loadCommentList(false);
		} else {
			mListView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of mData, so position 2 reads mData[1], the first comment;
		// position 1 is the log row and is ignored.
		if (position > 1) { //点击评论
			relateCommentId = ((WorkblogComment)mData.get(position - 1)).getId();
			showCommentPop(((WorkblogComment)mData.get(position - 1)).getUserName());
		}
	}

	/**
	 * 点赞
	 */
	public void doPraise(String workLogId, final int praiseFlag) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> paramMap = new LinkedHashMap<>();
		paramMap.put("logId", workLogId);
		paramMap.put("agreeFlag", String.valueOf(praiseFlag));
		parameter.setData(paramMap);
		NetworkUtil.getInstance().post("workLog_agree.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result) {
				// Row 1 is the log row; its child index is shifted by the first visible position,
				// and null means the row is scrolled off so only the data is updated.
				int firstItemPosition = mListView.getFirstVisiblePosition();
				View praiseRow = mListView.getChildAt(1 - firstItemPosition);
				TextView tvPraise = praiseRow == null ? null : (TextView) praiseRow.findViewById(R.id.itemWorkblogList_tv_praise);

				Animation amPraise = AnimationUtils.loadAnimation(WorkblogDetailActivity.this, R.anim.n_anim_praise);
				if (praiseFlag == 1) {
					mDetailData.setIsPraised(1);
					if (tvPraise != null) {
						tvPraise.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.n_ic_praise_count_on), null, null, null);
					}
				} else {
					mDetailData.setIsPraised(0);
					if (tvPraise != null) {
						tvPraise.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.n_ic_praise_count_off), null, null, null);
					}
				}
				if (tvPraise != null) {
					tvPraise.startAnimation(amPraise);
				}
				// The detail is reloaded without restarting comments so the praise count from the
				// server replaces the local one.
				isPreListNeedUpdate = true;
				loadDetailInfo(false, false);
			}

			@Override
			public void onFail(String errorNo, String strMsg, String rawData) {
				if ("1000".equals(errorNo)) {
					showLoginConflictDialog(strMsg);
				} else {
					showShortToast(strMsg);
				}
			}
		});
	}

	private String reg = "@[^@|^:]{1,}:";

	/**
	 * 打开软键盘
	 */
	public void openSoftInput() {
		if (mETCommentText != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles rather than shows the keyboard, so calling it while the keyboard is up hides
			// it.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 关闭软键盘
	 */
	public void closeSoftInput() {
		if (mETCommentText != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mETCommentText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * who is the name of the comment author being replied to; null or empty opens a plain comment
	 * box.
	 */
	public void showCommentPop(String who) {
		// The popup and its views are built once and reused; later calls only prefill the text and
		// show it again.
		if (mPopComment == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.n_pop_view_workblog_comment_edit, null);
			mETCommentText = (EditText) contentView.findViewById(R.id.popCommentEdit_et_commentText);
			mETCommentText.setOnEditorActionListener(this);
			mETCommentText.setOnClickListener(this);
			mETCommentText.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// 删除键清除只剩"@某人:"的回复前缀
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							// When the trimmed text is only a prefix like "@Li:", one delete press
							// clears it and the reply target together, turning the reply back into
							// a plain comment.
							if (!TextUtils.isEmpty(mETCommentText.getText().toString().trim()) && mETCommentText.getText().toString().trim().matches(reg)) {
								mETCommentText.setText("");
								relateCommentId = "";
								return true;
							}
						}
					}
					return false;
				}
			});
			mIVSwitcher = (ImageView) contentView.findViewById(R.id.popCommentEdit_iv_switcher);
			mIVSwitcher.setOnClickListener(this);
			mEVEmotions = (EmotionsView) contentView.findViewById(R.id.popCommentEdit_view_emotionView);
			mEVEmotions.setOnEmotionClickedListener(this);

			// Focusable popup with input method needed and adjust-resize, so the edit box sits
			// above the keyboard at the bottom of the screen.
			mPopComment = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopComment.setAnimationStyle(android.R.style.Animation_Toast);
			mPopComment.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			mPopComment.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPopComment.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
			mPopComment.setOutsideTouchable(false);
			// Closing the popup in any way drops the reply target and draft and resets the emotion
			// panel, so the next open starts clean.
			mPopComment.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					relateCommentId = "";
					mETCommentText.setText("");
					mEVEmotions.setVisibility(View.GONE);
					mIVSwitcher.setImageResource(R.drawable.n_ic_open_emotion);
				}
			});
		}
		// Replies get the "@name:" prefix with the cursor placed after it.
		if (!TextUtils.isEmpty(who)) {
			mETCommentText.setText("@" + who + ":");
			mETCommentText.setSelection(mETCommentText.getText().length());
		}
		mPopComment.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		openSoftInput();
	}

	@Override
	public void onEmotionClicked(String baseName) {
		// The emotion name is appended to the end of the text, not at the cursor, and the cursor
		// then moves to the end.
		mETCommentText.setText(mETCommentText.getText().toString() + baseName);
		mETCommentText.setSelection(mETCommentText.getText().length());
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's send action is consumed; blank input shows a toast and sends
		// nothing.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			if (TextUtils.isEmpty(mETCommentText.getText().toString().trim())) {
				showShortToast("请输入评论内容");
			} else {
				doComment(mETCommentText.getText().toString().trim());
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.popCommentEdit_iv_switcher:
				// Switches between the emotion panel and the keyboard so only one of them is shown
				// at a time, updating the icon to show what a tap would open.
				if (mEVEmotions.getVisibility() == View.VISIBLE) {
					mEVEmotions.setVisibility(View.GONE);
					openSoftInput();
					mIVSwitcher.setImageResource(R.drawable.n_ic_open_emotion);
				} else {
					mEVEmotions.setVisibility(View.VISIBLE);
					closeSoftInput();
					mIVSwitcher.setImageResource(R.drawable.n_ic_open_soft_input);
				}
				break;
			case R.id.popCommentEdit_et_commentText:
				// Tapping the text box while emotions are open hides the panel so the keyboard can
				// take its place.
				if (mEVEmotions != null && mEVEmotions.getVisibility() == View.VISIBLE) {
					mEVEmotions.setVisibility(View.GONE);
					mIVSwitcher.setImageResource(R.drawable.n_ic_open_emotion);
				}
				break;
		}
	}

	/**
	 * 提交评论
	 */
	public void doComment(final String msg) {

		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> paramMap = new LinkedHashMap<>();
		paramMap.put("logId", mDetailData.getId());

		// For a reply the "@name:" prefix is removed before sending, so "@Li:ok" posts "ok".
		if(!TextUtils.isEmpty(relateCommentId)){
			paramMap.put("content", msg.replaceFirst(reg,""));
		} else {
			paramMap.put("content", msg);
		}
		// An empty commentId marks a comment on the log itself rather than a reply.
		paramMap.put("commentId", TextUtils.isEmpty(relateCommentId) ? "" : relateCommentId);
		parameter.setData(paramMap);
		NetworkUtil.getInstance().post("workLog_comment.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
				showProgressDialog("正在提交数据...", false);
			}

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				if (mPopComment != null && mPopComment.isShowing()) {
					mPopComment.dismiss();
				}
				// The count is bumped locally, then page 1 is reloaded, which sets the count again
				// from the server total.
				int commentCount = mDetailData.getCommentCount() + 1;
				mDetailData.setCommentCount(commentCount);
				pageIndex = 1;
				loadCommentList(true);
				isPreListNeedUpdate = true;
			}

			@Override
			public void onFail(String errorNo, String strMsg, String rawData) {
				dismissProgressDialog();
				if ("1000".equals(errorNo)) {
					showLoginConflictDialog(strMsg);
				} else {
					showShortToast(strMsg);
				}
			}
		});
	}

	@Override
	protected void onTopBackClicked() {
		back("update");
	}

	@Override
	public void onBackPressed() {
		back("update");
	}

	/**
	 * @param operate: delete or update
	 */
	private void back(String operate) {
		// Hands back the current log, its list position, the operation name and the update flag,
		// always with RESULT_OK, then closes.
		Intent intent = new Intent();
		intent.putExtra("data", mDetailData);
		intent.putExtra("position", position);
		intent.putExtra("operate", operate);
		intent.putExtra("needUpdate", isPreListNeedUpdate);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onDelete(final int delType, final int position) {
		showChooseDialog("提示", "确定删除该日志？", "取消", "删除",
				true, true, null, new DialogBtnClickedListener() {
					@Override
					public void onClick(Button btn) {
						// delType is passed on as received from the adapter callback, as a string.
						delBlog(String.valueOf(delType), position);
					}
				});
	}

	public void delBlog(String delType, int position) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> paramMap = new LinkedHashMap<>();
		paramMap.put("delType", delType);
		// Reads the id from mData at the given index, which must be the Workblog at index 0 for
		// the cast to succeed.
		paramMap.put("delId", ((Workblog) mData.get(position)).getId());
		parameter.setData(paramMap);
		NetworkUtil.getInstance().post("workLog_delete.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
				showProgressDialog("正在删除日志...", false);
			}

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				isPreListNeedUpdate = true;
				back("delete");
			}

			@Override
			public void onFail(String errorNo, String strMsg, String rawData) {
				dismissProgressDialog();
				if ("1000".equals(errorNo)) {
					showLoginConflictDialog(strMsg);
				} else {
					showShortToast(strMsg);
				}
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// 是登录用户删除自己的评论
		if (position > 1) {
			// Only comments whose author id equals the signed-in user's id offer deletion; others
			// do nothing on long press.
			if (((WorkblogComment)mData.get(position - 1)).getUserId().equals(MapApplication.getInstance().getUserInfo().getUserId())) {
				showChooseDialog("提示", "确定删除评论?", "取消", "删除",
						true, true, null, new DialogBtnClickedListener() {
							@Override
							public void onClick(Button btn) {
								deleteComment("1", position - 1);
							}
						});
			}
		}
		// Returning false leaves the long press unconsumed, so the list still handles it.
		return false;
	}

	public void deleteComment(String delType, final int position) {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> paramMap = new LinkedHashMap<>();
		paramMap.put("delType", delType);
		// position here is already an mData index, one less than the list position.
		paramMap.put("delId", ((WorkblogComment)mData.get(position)).getId());
		parameter.setData(paramMap);
		NetworkUtil.getInstance().post("workLog_delete.do", parameter, new NetworkCallBack() {
			@Override
			public void onStart() {
				showProgressDialog("正在删除评论...", false);
			}

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				// On success the row is removed locally and the header count drops by one, without
				// reloading from the server.
				mData.remove(position);
				mDetailData.setCommentCount(mDetailData.getCommentCount() - 1);
				mAdapter.notifyDataSetChanged();
				isPreListNeedUpdate = true;
			}

			@Override
			public void onFail(String errorNo, String strMsg, String rawData) {
				dismissProgressDialog();
				if ("1000".equals(errorNo)) {
					showLoginConflictDialog(strMsg);
				} else {
					showShortToast(strMsg);
				}
			}
		});
	}
}
