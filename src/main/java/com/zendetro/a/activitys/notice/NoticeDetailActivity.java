/*
 * Shows one notice, fetched by its id each time the activity resumes: its HTML goes into a
 * WebView, its comment and attachment counts go into two labels, and the server is then told the
 * notice was read. Tapping the count opens the comment list, the attachment label opens
 * NoticeAttachmentActivity with the attachments, and submit posts a top-level comment and then
 * opens the comment list. A broadcast receiver, registered in onResume and unregistered in
 * onPause, opens a downloaded file when its name matches one of this notice's attachments. mNotice
 * is the shared state: loadData sets it, and the click handler and receiver both treat null as
 * having no attachments.
 */
package com.zendetro.a.activitys.notice;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.beans.common.Attachment;
import com.zendetro.a.beans.common.AttachmentList;
import com.zendetro.a.beans.notice.Notice;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AttachmentManager;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NoticeDetailActivity extends BaseActivity {

	private WebView mWVContent;
	private LinearLayout mLayoutAttaches, mLayoutAddComments;
	private String noticeId;
	/**
	 * Last notice parsed by loadData; null until a load returns a parsable response.
	 */
	private Notice mNotice;
	private TextView mIVAttach;
	
	/**
	 * Shows the comment count and opens NoticeCommentListActivity when tapped.
	 */
	private TextView mTVCommentCount;

	private EditText mETComment;
	private TextView mBtnSubmitComment;

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.n_activity_notice_detail);
	}

	@Override
	protected void initUI() {
		mTVCommentCount = (TextView) findViewById(R.id.noticeDetail_tv_commentCount);
		mTVCommentCount.setOnClickListener(this);
		
		mETComment = (EditText) findViewById(R.id.noticeDetail_et_commentContent);
		mBtnSubmitComment = (TextView) findViewById(R.id.noticeDetail_btn_commentSubmit);
		mBtnSubmitComment.setOnClickListener(this);

		mLayoutAttaches = (LinearLayout) findViewById(R.id.noticeDetail_layout_attaches);
		mLayoutAddComments = (LinearLayout) findViewById(R.id.noticeDetail_layout_addComment);
		mWVContent = (WebView) findViewById(R.id.noticeDetail_wv_content);
		mIVAttach = (TextView) findViewById(R.id.noticeDetail_tv_attach);
		mIVAttach.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		noticeId = getIntent().getStringExtra("noticeId");
		if (TextUtils.isEmpty(noticeId)) {
			showShortToast("数据有误");
			return;
		}
		// The count and the comment bar stay invisible until loadData succeeds and shows them, so
		// neither can be used before a notice is known.
		mLayoutAttaches.setVisibility(View.INVISIBLE);
		mLayoutAddComments.setVisibility(View.INVISIBLE);
		mTVCommentCount.setVisibility(View.INVISIBLE);
		
		mIVTopLeft.setVisibility(View.VISIBLE);
		mTVTopTitle.setText("公告详情");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.noticeDetail_tv_attach:
			// A null notice, a null attachment list and an empty list all end in the "no
			// attachment" toast rather than an empty attachment screen.
			if (mNotice != null && mNotice.getAttaches() != null
					&& mNotice.getAttaches().size() > 0) {
				Intent i = new Intent(this, NoticeAttachmentActivity.class);
				AttachmentList al = new AttachmentList();
				al.setAttachmentList(mNotice.getAttaches());
				// The attachments are wrapped in an AttachmentList so they travel as one intent
				// extra under "attach".
				i.putExtra("attach", al);
				startActivity(i);
			} else {
				showShortToast("没有附件");
			}
			break;
		case R.id.noticeDetail_tv_commentCount:
			Intent j = new Intent(this, NoticeCommentListActivity.class);
			j.putExtra("noticeId", noticeId);
			startActivity(j);
			break;
		case R.id.noticeDetail_btn_commentSubmit:
			sendComment();
			break;
		default:
			break;
		}
	}

	// Opens a downloaded attachment once it belongs to this notice
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			// The broadcast carries only a file name. The loop opens the file only when that name
			// equals one of this notice's attachments, and stops at the first match.
			if (action.equals("noticeAttachDownloadSuccess")) {
				String attachName = intent.getStringExtra("attachName");
				if (mNotice != null && mNotice.getAttaches() != null
						&& mNotice.getAttaches().size() > 0) {
					for (Attachment attach : mNotice.getAttaches()) {
						if (attach.getName().equals(attachName)) {
							AttachmentManager.getInstance().openFile(attachName);
							break;
						}
					}
				}
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in initData refetches the notice on every resume, so the
		// comment count is current after returning from the comment list.
		loadData();

		IntentFilter intentFilter = new IntentFilter(
				"noticeAttachDownloadSuccess");
		// Registered on each resume and unregistered in onPause. The two calls must stay paired,
		// since unregistering a receiver that is not registered throws IllegalArgumentException.
		registerReceiver(receiver, intentFilter);
	}

	private void loadData() {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("noticeId", noticeId);
		parameter.setData(data);
		NetworkUtil.getInstance().post("companyNotice_findNoticeInfo.do",
				parameter, new NetworkCallBack() {

					@Override
					public void onSuccess(String response) {
						dismissProgressDialog();
						Gson gson = new GsonBuilder().create();
						// mNotice is replaced before the null check, so after a failed parse the
						// attachment click and the receiver also see no notice.
						mNotice = gson.fromJson(response, Notice.class);
						if (mNotice == null) {
							showShortToast("数据有误");
							return;
						}
						mTVCommentCount.setText(mNotice.getCommentCount());
						if (mNotice.getAttaches() != null
								&& mNotice.getAttaches().size() > 0) {
							int count = mNotice.getAttaches().size();
							// The label is capped at two digits: 120 attachments show as "99", and
							// none leaves it empty.
							mIVAttach.setText(count > 99 ? "99" : String.valueOf(count));
						} else {
							mIVAttach.setText("");
						}
						
						mWVContent.loadDataWithBaseURL(null,
								mNotice.getHtmlContent(), "text/html", "utf-8",
								null);
						mLayoutAttaches.removeAllViews();
						
						mLayoutAddComments.setVisibility(View.VISIBLE);
						mTVCommentCount.setVisibility(View.VISIBLE);

						// The read report is sent only after the details load, so a failed load
						// never marks the notice read; it is sent again on each resume.
						updateReadStatus();
					}

					@Override
					public void onStart() {
						showProgressDialog("获取公告详情...", false);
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

	private void generateAttachesView(List<Attachment> expAttaches) {
		int textSize = getResources().getDimensionPixelOffset(
				R.dimen.textSize_S);
		int padding = getResources().getDimensionPixelOffset(
				R.dimen.padding_XS);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = getResources().getDimensionPixelOffset(
				R.dimen.margin_XS);
		TextView textView = new TextView(this);
		textView.setLayoutParams(lp);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(getResources().getColor(R.color.darker));
		textView.setText("附件:");
		mLayoutAttaches.addView(textView);
		for (final Attachment attachment : expAttaches) {
			TextView tv = new TextView(this);
			tv.setPadding(padding, padding, padding, padding);
			tv.setLayoutParams(lp);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tv.setTextColor(getResources().getColor(R.color.blue_sky_dark));
			tv.setBackgroundResource(R.drawable.n_transparent_blue_btn);
			tv.setText(attachment.getName());
			tv.setOnClickListener(v -> downLoadOrOpenAttach(attachment));
			mLayoutAttaches.addView(tv);
		}
		mLayoutAttaches.setVisibility(View.VISIBLE);
	}

	private void downLoadOrOpenAttach(Attachment attachment) {
		AttachmentManager.getInstance().downloadFile(attachment);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	/**
	 * Reports the notice as read and records the id through MapApplication only on success.
	 * Failures other than code "1000" are ignored without any message.
	 */
	public void updateReadStatus() {
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("noticeId", noticeId);
		parameter.setData(data);
		NetworkUtil.getInstance().post("companyNotice_updateNotice.do",
				parameter, new NetworkCallBack() {

					@Override
					public void onSuccess(String response) {
						MapApplication.getInstance().saveReadNoticeId(noticeId);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFail(String code, String msg, String details) {
						if ("1000".equals(code)) {
							showLoginConflictDialog(msg);
						}
					}
				});
	}

	private void sendComment() {
		// Trimming first means whitespace-only input is rejected.
		if (TextUtils.isEmpty(mETComment.getText().toString().trim())) {
			showShortToast("请输入评论内容");
			return;
		}
		Parameter parameter = new Parameter(getApplicationContext());
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("noticeId", noticeId);
		data.put("comment", mETComment.getText().toString().trim());
		// This screen always posts a top-level comment with an empty commentId; replies can only
		// be made from the comment list.
		data.put("commentId", "");
		parameter.setData(data);
		NetworkUtil.getInstance().post("companyNotice_addComment.do",
				parameter, new NetworkCallBack() {

					@Override
					public void onSuccess(String response) {
						dismissProgressDialog();
						mETComment.setText("");
						// After posting, the comment list opens so the new comment is visible; the
						// input is cleared first, so it is empty on return.
						Intent i = new Intent(NoticeDetailActivity.this, NoticeCommentListActivity.class);
						i.putExtra("noticeId", noticeId);
						startActivity(i);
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
