/*
 * Shows a paged, pull-to-refresh list of work-log posts fetched from "workLog_list.do", and lets
 * the user publish, filter, open, like and delete posts from it. The list state lives in
 * mBlogList, pageIndex and isLoading, which loadData, the scroll listener, onRefresh and the
 * activity results all read and change. A request for pageIndex 1 replaces the list and any higher
 * page appends to it. Results from the detail, personal, about-me, filter and profile screens come
 * back through onActivityResult and update either one row or the whole list. A separate request
 * fills the unread badge shown next to the about-me entry.
 */
package com.zendetro.a.activitys.blog;

import com.zendetro.a.network.NetworkConfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendetro.a.activitys.settings.MyProfileActivity;
import com.zendetro.a.base.AppConstants;
import com.zendetro.a.beans.blog.Blog;
import com.zendetro.a.beans.blog.BlogList;
import com.zendetro.a.beans.blog.BlogNewAboutMeList;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.VoiceFile;
import com.zendetro.a.fragments.BaseFragment;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.a.network.NetworkUtil;
import com.zendetro.a.network.Parameter;
import com.zendetro.a.utils.AppUtil;
import com.zendetro.a.activitys.customer_visit.DialogUtil;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.a.widget.RecorderView;
import com.zendetro.a.activitys.apply2.ShowPicturesView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 工作日志 - 主界面
 */
public class BlogMainFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Bundle keys shared by newInstance, onCreate, onSaveInstanceState and onActivityCreated, so
	 * arguments and saved state are read back with the same keys.
	 */
	private static final String ARG_BLOG_TYPE = "blogType";
	private static final String ARG_BLOG_USER_ID = "userId";
	private static final String ARG_BLOG_FROM_PERSONAL = "fromPersonal";

	/**
	 * Unlike the other request codes, this one is handled in onActivityResult without checking the
	 * result code, so the avatar reloads however the profile screen closes.
	 */
	private static final int REQUEST_GOTO_SETTING = 1936;// 进入个人资料

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private FloatingActionButton mBtnPublish;
	private RelativeLayout mRLToolbar;
	private BlogAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;

	private int blogType;// 工作日志类型
	private String userId;// 用户ID
	private boolean fromPersonal;// 是否来自个人日志列表
	private ImageView avatar;

	/**
	 * Holds the combined rows from every page loaded so far plus the server's total count; the
	 * adapter reads it directly, so it must exist before the first bind, which is why onCreate
	 * creates it.
	 */
	private BlogList mBlogList;// 工作日志列表
	/**
	 * Next page to request, 1-based. Callers set it to 1 before a full reload, and loadMore
	 * increments it before an append.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private String startTime = "";
	private String endTime = "";
	private String deptIds = "";
	private int blogOrigin;// 日志来源

	/**
	 * Set in onStart and cleared in onSuccess or onFail of loadData, so onRefresh and loadMore
	 * never start a second list request while one is running.
	 */
	private boolean isLoading = false;// 数据加载中标记

	private final int REQUEST_CODE_CREATE = 17;// 请求码 - 新建工作日志
	private final int REQUEST_CODE_DETAIL = 18;// 请求码 - 查看工作日志详情
	private final int REQUEST_CODE_PERSONAL = 19;// 请求码 - 查看个人工作日志列表
	private final int REQUEST_CODE_ABOUT_ME = 20;// 请求码 - 查看与我相关工作日志列表
	private final int REQUEST_CODE_FILTER = 21;// 请求码 - 筛选条件

	/**
	 * Set by a row's play listener so that onPause and setUserVisibleHint(false) can stop
	 * whichever voice clip is playing.
	 */
	private RecorderView currentPlay;// 当前正在播放的语音

	private TextView mTVTitle;
	private TextView mTVUnRead;
	private RelativeLayout mRLAboutMe;
	private TextView title;

	public BlogMainFragment() {
		// Required empty public constructor
	}

	/**
	 * Arguments set here survive re-creation. onCreate reads them back, using BLOG_TYPE_ALL when
	 * no type was stored.
	 */
	public static BlogMainFragment newInstance(int blogType, String userId,
			boolean fromPersonal) {
		BlogMainFragment fragment = new BlogMainFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_BLOG_TYPE, blogType);
		args.putString(ARG_BLOG_USER_ID, userId);
		args.putBoolean(ARG_BLOG_FROM_PERSONAL, fromPersonal);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Without arguments the fields keep their Java defaults until onActivityCreated picks a
		// type.
		if (getArguments() != null) {
			blogType = getArguments().getInt(ARG_BLOG_TYPE, AppConstants.BLOG_TYPE_ALL);
			userId = getArguments().getString(ARG_BLOG_USER_ID);
			fromPersonal = getArguments().getBoolean(ARG_BLOG_FROM_PERSONAL);
		}
		mBlogList = new BlogList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_blog_main,
				container, false);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.blogMainFragment_swipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mRecyclerView = (RecyclerView) view
				.findViewById(R.id.blogMainFragment_recyclerView);
		// The scroll listener triggers loadMore when the last row becomes visible. It depends on
		// mLayoutManager and mAdapter, which are assigned next and in onActivityCreated.
		mRecyclerView.addOnScrollListener(new OnScrollListener());
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);

		mBtnPublish = (FloatingActionButton) view
				.findViewById(R.id.blogMainFragment_floatingActionButton);
		// A successful publish comes back as REQUEST_CODE_CREATE with RESULT_OK and reloads page
		// 1.
		mBtnPublish.setOnClickListener(v -> startActivityForResult(
				new Intent(getActivity(), PublishBlogActivity.class),
				REQUEST_CODE_CREATE));
		mRLToolbar = (RelativeLayout) view
				.findViewById(R.id.blogMainFragment_toolbar);

		avatar = (ImageView) view.findViewById(R.id.btn_back);
		avatar.setVisibility(View.VISIBLE);
		// Loads the signed-in user's avatar into the toolbar image and replaces Glide's bitmap
		// with a circular drawable. The same request runs again when the profile screen returns.
		Glide.with(this).load(
				NetworkConfig.BASE_FILE_URL + MapApplication.getInstance().getUserInfo().getUserHeadUrl())
				.asBitmap().centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.mipmap.ic_avatar_boy2)
				.error(R.mipmap.ic_avatar_boy2).into(new BitmapImageViewTarget(avatar) {
			@Override
			protected void setResource(Bitmap resource) {
				RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
				drawable.setCircular(true);
				view.setImageDrawable(drawable);
			}
		});
		// The toolbar's back-button view is reused as an avatar that opens the profile screen.
		avatar.setOnClickListener(v->{
			startActivityForResult(new Intent(getContext(), MyProfileActivity.class),REQUEST_GOTO_SETTING);
		});
		title = (TextView) view.findViewById(R.id.tv_title);
		title.setVisibility(View.GONE);
		mTVUnRead = (TextView) view.findViewById(R.id.blogMainFragment_tv_unRead);
		mTVTitle = (TextView) view.findViewById(R.id.blogMainFragment_title);
		// The title, about-me and filter views all route to this fragment's onClick, which
		// switches on the view id.
		mTVTitle.setOnClickListener(this);
		view.findViewById(R.id.blogMainFragment_aboutMe).setOnClickListener(this);
		view.findViewById(R.id.blogMainFragment_filter).setOnClickListener(this);
		// When embedded in a personal log list, publishing and the toolbar, with its range switch,
		// about-me and filter entries, are hidden.
		if (fromPersonal) {
			mBtnPublish.setVisibility(View.GONE);
			mRLToolbar.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Saved state takes priority over arguments. With neither saved state nor arguments the
		// type falls back to all posts, and userId keeps whatever value it already has.
		if (savedInstanceState != null && savedInstanceState.containsKey(ARG_BLOG_TYPE)) {
			blogType = savedInstanceState.getInt(ARG_BLOG_TYPE, AppConstants.BLOG_TYPE_ALL);
			userId = savedInstanceState.getString(ARG_BLOG_USER_ID);
			fromPersonal = savedInstanceState.getBoolean(ARG_BLOG_FROM_PERSONAL);
		} else if (getArguments() == null) {
			// 默认值：全部分享
			blogType = AppConstants.BLOG_TYPE_ALL;
		}
		mAdapter = new BlogAdapter();
		mRecyclerView.setAdapter(mAdapter);

		// The adapter must be set before loadData, because onSuccess calls
		// mAdapter.notifyDataSetChanged. The unread-badge request runs independently.
		loadData(true);
		doGetNewBlogAboutMe();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.blogMainFragment_title:
				View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_blog_range, null);
				final Dialog pwMyPopWindow = new Dialog(getContext(), R.style.BaseDialog);
				pwMyPopWindow.setContentView(view, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				TextView allText = (TextView) view.findViewById(R.id.dialogBlogRange_tv_all);
				TextView myText = (TextView) view.findViewById(R.id.dialogBlogRange_tv_my);
				// Highlights the current range in the main colour and greys the other. Any other
				// type leaves both at the layout's colours.
				if (blogType == AppConstants.BLOG_TYPE_ALL) {
					allText.setTextColor(ContextCompat.getColor(getContext(),
							R.color.app_main_color));
					myText.setTextColor(ContextCompat.getColor(getContext(),
							R.color.content_important_666));
				} else if (blogType == AppConstants.BLOG_TYPE_MINE) {
					myText.setTextColor(ContextCompat.getColor(getContext(),
							R.color.app_main_color));
					allText.setTextColor(ContextCompat.getColor(getContext(),
							R.color.content_important_666));
				}

				// Choosing the range that is already active only closes the dialog. A new range
				// sets blogType first, because updateByType2 reads the field to decide userId.
				allText.setOnClickListener(v1 -> {
					if (blogType == AppConstants.BLOG_TYPE_ALL) {
						pwMyPopWindow.dismiss();
					} else {
						blogType = AppConstants.BLOG_TYPE_ALL;
						mTVTitle.setText("全部分享");
						pwMyPopWindow.dismiss();
						updateByType2(blogType);
					}
				});
				myText.setOnClickListener(v1 -> {
					if (blogType == AppConstants.BLOG_TYPE_MINE) {
						pwMyPopWindow.dismiss();
					} else {
						blogType = AppConstants.BLOG_TYPE_MINE;
						mTVTitle.setText("我的分享");
						pwMyPopWindow.dismiss();
						updateByType2(blogType);
					}
				});

			// 控制弹窗显示位置：紧贴标题栏下方
			android.view.Window window = pwMyPopWindow.getWindow();
			// Moves the dialog up from its default position to just under the title bar. The
			// offset is half the screen height, less the toolbar height, the status bar and 80 px.
			DisplayMetrics display = getResources().getDisplayMetrics();
			int screenWidth = display.widthPixels;
			int screenHeight = display.heightPixels;
			WindowManager.LayoutParams params = window.getAttributes();
			int statusBarHeight = 0;
			// The status bar height comes from the platform dimen resource and stays 0 if that
			// resource is not found.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}
			params.x = 0;
			// Example: screen 1920 px, toolbar 144 px, status bar 72 px gives -960 + 144 + 72 + 80
			// = -664.
			params.y = 0-screenHeight/2+mRLToolbar.getHeight()+statusBarHeight+80;
			// Pushes the changed layout params to the dialog's window before it is shown.
			pwMyPopWindow.onWindowAttributesChanged(params);
			pwMyPopWindow.setCanceledOnTouchOutside(true);
			pwMyPopWindow.show();
				break;
			case R.id.blogMainFragment_aboutMe:
				startActivityForResult(new Intent(getActivity(), BlogAboutMeActivity.class),
						REQUEST_CODE_ABOUT_ME);
				break;
			case R.id.blogMainFragment_filter:
				startActivityForResult(new Intent(getActivity(), BlogFilterActivity.class),
						REQUEST_CODE_FILTER);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any voice clip from this list when the fragment leaves the foreground.
		if (currentPlay != null) {
			currentPlay.stopPlay();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Inside a pager, becoming invisible stops playback just as onPause does.
		if (!isVisibleToUser) {
			if (currentPlay != null) {
				currentPlay.stopPlay();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the type, user id and embedding flag are saved. Filters and the page index are not,
		// so a re-created fragment reloads page 1 without filters.
		outState.putInt(ARG_BLOG_TYPE, blogType);
		outState.putString(ARG_BLOG_USER_ID, userId);
		outState.putBoolean(ARG_BLOG_FROM_PERSONAL, fromPersonal);
	}

	private class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog_list,
					parent, false);
			return new BlogAdapter.ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(BlogAdapter.ViewHolder holder, int position) {
			// Each row's publisher avatar gets 12 px rounded corners instead of a circle.
			Glide.with(getActivity()).load(
					NetworkConfig.BASE_FILE_URL + mBlogList.getList().get(position).getPublisherAvatar())
					.asBitmap().centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.mipmap.ic_avatar_default)
					.error(R.mipmap.ic_avatar_default).into(new BitmapImageViewTarget(holder.avatar) {
				@Override
				protected void setResource(Bitmap resource) {
					// Glide can deliver after the fragment detaches, and getResources needs an
					// attached fragment, so the drawable is set only while getActivity is
					// non-null.
					if (null != getActivity()) {
						RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
						drawable.setCornerRadius(12);
						view.setImageDrawable(drawable);
					}
				}
			});
			holder.name.setText(mBlogList.getList().get(position).getPublisherName());
			holder.time.setText(mBlogList.getList().get(position).getPublishTime());
			// Location info is three parts joined by "||". Empty means no location, and any other
			// count of parts shows an unknown-address label.
			if (TextUtils.isEmpty(mBlogList.getList().get(position).getLocationInfo())) {
				holder.location.setText("暂无位置信息");
			} else {
				// The regex escapes each pipe so the split is on the literal "||". For example,
				// "x||y||label" becomes three parts, and only "label" is displayed.
				final String[] locationInfoArray = mBlogList.getList().get(position).getLocationInfo()
						.split("\\|\\|");
				// The whole three-part array is passed to the map screen, not just the label. Rows
				// without exactly three parts keep any click listener a recycled holder already
				// had.
				if (locationInfoArray.length == 3) {
					holder.location.setText(locationInfoArray[2]);
					holder.location.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), BlogLocationActivity.class);
							intent.putExtra("location", locationInfoArray);
							startActivity(intent);
						}
					});
				} else {
					holder.location.setText("未知地址");
				}
			}
			// 文字内容，带@内容
			holder.textContent
					.setText(StringUtil
							.getBlogTextContentSpannable(
									mBlogList.getList().get(position).getTextContent(),
									mBlogList.getList().get(position).getBeRemindOnesStr(),
									AppUtil.dip2px(getContext(), 20)));
			// 图片
			holder.showPicturesView.reset();
			// reset is called before deciding visibility, so a recycled holder never shows the
			// previous row's pictures.
			if (mBlogList.getList().get(position).getPicFiles() == null
					|| mBlogList.getList().get(position).getPicFiles().size() == 0) {
				holder.showPicturesView.setVisibility(View.GONE);
			} else {
				holder.showPicturesView.setVisibility(View.VISIBLE);
				for (PicFile picFile : mBlogList.getList().get(position).getPicFiles()) {
					// Prefixes relative URLs with the file host and stores the result in the model
					// itself. The startsWith check keeps later rebinds from adding the prefix
					// twice.
					if (!TextUtils.isEmpty(picFile.getPicUrl())
							&& !picFile.getPicUrl().startsWith(NetworkConfig.BASE_FILE_URL)) {
						picFile.setPicType(2);
						picFile.setPicUrl(NetworkConfig.BASE_FILE_URL + picFile.getPicUrl());
					}
				}
				holder.showPicturesView
						.setPictures(mBlogList.getList().get(position).getPicFiles());
			}
			// 语音
			if (TextUtils.isEmpty(mBlogList.getList().get(position).getVoiceUrl())) {
				holder.recorderView.setVisibility(View.GONE);
			} else {
				holder.recorderView.setVisibility(View.VISIBLE);
				// A fresh VoiceFile is built on each bind from the row's relative voice URL and
				// length.
				VoiceFile voiceFile = new VoiceFile();
				voiceFile.setVoiceType(2);
				voiceFile.setVoiceUrl(NetworkConfig.BASE_FILE_URL
						+ mBlogList.getList().get(position).getVoiceUrl());
				voiceFile.setVoiceTime(mBlogList.getList().get(position).getVoiceLength());
				holder.recorderView.setVoiceFile(voiceFile);
				// Records the holder's view as currentPlay when playback starts, so lifecycle
				// callbacks can stop it.
				holder.recorderView.setOnVoicePlayListener(new RecorderView.OnVoicePlayListener() {
					@Override
					public void onPlay() {
						currentPlay = holder.recorderView;
					}
				});
			}

			// The counts are shown as plain numbers, and doPraise and the detail result keep them
			// in step without reloading the list.
			holder.praiseNum.setText(String.valueOf(mBlogList.getList().get(position)
					.getNumberOfPraise()));// 点赞人数
			holder.commentNum.setText(String.valueOf(mBlogList.getList().get(position)
					.getNumberOfComments()));

			// 点赞图标
			if (mBlogList.getList().get(position).getPraised() == 1) {
				// Only a praised value of 1 shows the selected icon; 0 and any other value show
				// the default icon.
				holder.praiseIcon.setImageResource(R.mipmap.ic_praise_selected);
			} else {
				holder.praiseIcon.setImageResource(R.mipmap.ic_praise_default);
			}

			// 删除按钮，仅发布者本人可见
			if (mBlogList.getList().get(position).getPublisherId()
					.equals(MapApplication.getInstance().getUserInfo().getUserId())) {
				// The delete action appears only when the publisher id equals the signed-in user's
				// id.
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			// The count comes straight from mBlogList, so it is 0 before the first page arrives.
			return mBlogList.getList().size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			private AppCompatImageView avatar;
			private AppCompatTextView name;
			private AppCompatTextView origin;
			private AppCompatTextView textContent;
			private AppCompatTextView location;
			private AppCompatTextView time;
			private AppCompatTextView delete;
			private AppCompatTextView praiseNum;
			private AppCompatTextView commentNum;
			private AppCompatImageView praiseIcon;
			private AppCompatImageView commentIcon;
			private ShowPicturesView showPicturesView;
			private RecorderView recorderView;

			public ViewHolder(View itemView) {
				super(itemView);
				name = (AppCompatTextView) itemView
						.findViewById(R.id.itemBlogList_tv_name);
				origin = (AppCompatTextView) itemView
						.findViewById(R.id.itemBlogList_tv_origin);
				textContent = (AppCompatTextView) itemView
						.findViewById(R.id.itemBlogList_tv_textContent);
				location = (AppCompatTextView) itemView
						.findViewById(R.id.itemBlogList_tv_location);
				time = (AppCompatTextView) itemView
						.findViewById(R.id.itemBlogList_tv_time);
				delete = (AppCompatTextView) itemView
						.findViewById(R.id.itemBlogList_tv_delete);
				praiseNum = (AppCompatTextView) itemView
						.findViewById(R.id.itemBlogList_tv_praiseNum);
				commentNum = (AppCompatTextView) itemView
						.findViewById(R.id.itemBlogList_tv_commentNum);
				avatar = (AppCompatImageView) itemView
						.findViewById(R.id.itemBlogList_iv_avatar);
				praiseIcon = (AppCompatImageView) itemView
						.findViewById(R.id.itemBlogList_iv_praise);
				commentIcon = (AppCompatImageView) itemView
						.findViewById(R.id.itemBlogList_iv_comment);
				showPicturesView = (ShowPicturesView) itemView
						.findViewById(R.id.itemBlogList_view_pictures);
				recorderView = (RecorderView) itemView
						.findViewById(R.id.itemBlogList_view_voice);
				recorderView.setMode(1);// 工作日志语音，模式为仅播放
				// Click handlers are attached once per holder and read getAdapterPosition at click
				// time, so they act on the row the holder currently shows.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), BlogDetailActivity.class);
						intent.putExtra("blogId", mBlogList.getList()
								.get(getAdapterPosition()).getId());
						intent.putExtra("index", getAdapterPosition());
						startActivityForResult(intent, REQUEST_CODE_DETAIL);
					}
				});
				// No personal list opens from inside PersonalBlogActivity. Elsewhere it opens with
				// the publisher's id and name, and returns through REQUEST_CODE_PERSONAL.
				avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!(getActivity() instanceof PersonalBlogActivity)) {
							Intent intent = new Intent(getActivity(), PersonalBlogActivity.class);
							intent.putExtra("blogOriginType", 1);
							intent.putExtra("userId", mBlogList.getList().get(getAdapterPosition())
									.getPublisherId());
							intent.putExtra("name", mBlogList.getList().get(getAdapterPosition())
									.getPublisherName());
							startActivityForResult(intent, REQUEST_CODE_PERSONAL);
						}
					}
				});
				// After confirmation, deleteBlog gets the position and id read when the confirm
				// button is pressed.
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.showBottomConfirmDialog(getActivity(), "删除",
								new DialogUtil.DialogButtonListener() {
									@Override
									public void onButtonClicked() {
										deleteBlog(getAdapterPosition(),
												mBlogList.getList().get(getAdapterPosition()).getId());
									}
								});
					}
				});
				// The current praised flag decides whether doPraise likes or unlikes the post, and
				// the index lets the success callback update just that row.
				praiseIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int praised = mBlogList.getList().get(getAdapterPosition()).getPraised();
						int index = getAdapterPosition();
						doPraise(mBlogList.getList().get(getAdapterPosition()).getId(), praised,
								index);
					}
				});
			}
		}
	}

	private class OnScrollListener extends RecyclerView.OnScrollListener {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Paging fires when the last visible row is the last loaded row. Example: 10 rows
			// loaded, so positions 0–9, the last visible is 9, and 9 + 1 == 10.
			if ((mLayoutManager.findLastVisibleItemPosition() + 1) == mAdapter.getItemCount()) {
				// No more pages are asked for once the loaded count reaches the server total.
				// Example: 25 total and 10 loaded calls loadMore, which requests page 2.
				if (mAdapter.getItemCount() < mBlogList.getTotalNum()) {
					loadMore();
				}
			}
		}
	}

	/**
	 * 获取页面标题
	 */
	public String getTitleText() {
		String title;
		// Maps each known type to a string resource, and any unknown type to the all-posts title.
		switch (blogType) {
			case AppConstants.BLOG_TYPE_ALL:
				title = getString(R.string.blogType_all);
				break;
			case AppConstants.BLOG_TYPE_MINE:
				title = getString(R.string.blogType_mine);
				break;
			case AppConstants.BLOG_TYPE_VISIT:
				title = getString(R.string.blogType_visit);
				break;
			case AppConstants.BLOG_TYPE_TRIP:
				title = getString(R.string.blogType_trip);
				break;
			default:
				title = getString(R.string.blogType_all);
				break;
		}
		return title;
	}

	/**
	 * 更新页面数据
	 *
	 * @param blogType 工作日志分类
	 */
	public void updateByType(int blogType) {
		// Reloads only when the type really changes. The mine type filters by the signed-in user's
		// id, and every other type clears the user filter.
		if (this.blogType != blogType) {
			this.blogType = blogType;
			pageIndex = 1;
			if (this.blogType == AppConstants.BLOG_TYPE_MINE) {
				userId = MapApplication.getInstance().getUserInfo()
						.getUserId();
			} else {
				userId = null;
			}
			loadData(true);
		}
	}
	/**
	 * Unlike updateByType, this neither stores the type nor compares it, and it always reloads;
	 * the parameter is unused. The caller must set blogType first, as the range dialog does.
	 */
	public void updateByType2(int blogType){
		pageIndex = 1;
		if (this.blogType == AppConstants.BLOG_TYPE_MINE) {
			userId = MapApplication.getInstance().getUserInfo()
					.getUserId();
		} else {
			userId = null;
		}
		loadData(true);
	}

	/**
	 * 获取数据
	 */
	public void loadData(boolean isShowLoading) {
		// All and mine share the same origin and differ only by the userId parameter. An unknown
		// type leaves blogOrigin at its previous value.
		switch (blogType) {
			case AppConstants.BLOG_TYPE_ALL:// 全部分享
			case AppConstants.BLOG_TYPE_MINE:// 我的分享
				blogOrigin = AppConstants.BLOG_ORIGIN_ALL;
				break;
			case AppConstants.BLOG_TYPE_VISIT:// 走访日志
				blogOrigin = AppConstants.BLOG_ORIGIN_VISIT;
				break;
			case AppConstants.BLOG_TYPE_TRIP:// 出差日志
				blogOrigin = AppConstants.BLOG_ORIGIN_TRIP;
				break;
			default:
				break;
		}

		//NOTE 创建参数
		Parameter parameter = new Parameter(getActivity()
				.getApplicationContext());
		// Null or empty filters are sent as "", and pageSize 10 with pageIndex selects the page.
		Map<String, String> data = new LinkedHashMap<>();
		data.put("pageSize", String.valueOf(pageSize));
		data.put("pageNum", String.valueOf(pageIndex));
		data.put("startTime", TextUtils.isEmpty(startTime) ? "" : startTime);
		data.put("endTime", TextUtils.isEmpty(endTime) ? "" : endTime);
		data.put("keyWords", "");
		data.put("from", String.valueOf(blogOrigin));
		data.put("userId", TextUtils.isEmpty(userId) ? "" : userId);
		data.put("deptIds", TextUtils.isEmpty(deptIds) ? "" : deptIds);
		parameter.setData(data);

		//NOTE 发送请求
		NetworkUtil.getInstance().post("workLog_list.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onStart() {
						// Pull-to-refresh already shows its own spinner, so onRefresh and loadMore
						// pass false. The post delays setRefreshing until the layout can handle
						// it.
						if (isShowLoading) {
							mSwipeRefreshLayout.post(new Runnable() {
								@Override
								public void run() {
									mSwipeRefreshLayout.setRefreshing(true);
								}
							});
						}
						isLoading = true;
					}

					@Override
					public void onSuccess(String result) {
						// The spinner and the loading flag are cleared before parsing, so a parse
						// that yields null still leaves the list usable.
						mSwipeRefreshLayout.setRefreshing(false);
						isLoading = false;
						Gson gson = new GsonBuilder().create();
						BlogList response = gson.fromJson(result, BlogList.class);
						if (response != null) {
							mBlogList.setTotalNum(response.getTotalNum());
							// Page 1 replaces the list and later pages append to it. The total is
							// updated either way, which decides whether the scroll listener keeps
							// paging.
							if (pageIndex == 1) {
								mBlogList.getList().clear();
							}
							mBlogList.getList().addAll(response.getList());
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFail(String errorCode, String errorMessage, String originResult) {
						// Error code "1000" goes to showLoginConflictDialog, and every other
						// failure shows a short toast.
						if ("1000".equals(errorCode)) {
							showLoginConflictDialog(errorMessage);
						} else {
							showShortToast(errorMessage);
						}
						mSwipeRefreshLayout.setRefreshing(false);
						// Undoes the increment from loadMore so the next scroll asks for the same
						// page again. For example, a failed page 3 returns pageIndex to 2.
						if (pageIndex > 1) {
							pageIndex--;
						}
						isLoading = false;
					}
				});
	}

	/**
	 * 删除工作日志
	 *
	 * @param index  位置
	 * @param id 工作日志ID
	 */
	private void deleteBlog(final int index, final String id) {
		//NOTE 创建参数
		Parameter parameter = new Parameter(getContext());
		Map<String, String> data = new LinkedHashMap<>();
		data.put("delType", "0");// 0：删除单条工作日志
		data.put("delId", id);
		parameter.setData(data);

		//NOTE 发送请求
		NetworkUtil.getInstance().post("workLog_delete.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onStart() {
						showProgressDialog("正在删除", false);
					}

					@Override
					public void onSuccess(String result) {
						dismissProgressDialog();
						// After a delete the whole list reloads from page 1 instead of removing
						// one row, so positions and the total stay consistent with the server.
						pageIndex = 1;
						loadData(true);
						// When embedded in a personal list, the host activity is flagged so it can
						// report the change when it closes.
						if (fromPersonal) {
							((PersonalBlogActivity) getActivity()).setNeedRefresh(true);
						}
					}

					@Override
					public void onFail(String errorCode, String errorMessage, String originResult) {
						dismissProgressDialog();
						if ("1000".equals(errorCode)) {
							showLoginConflictDialog(errorMessage);
						} else {
							showShortToast(errorMessage);
						}
					}
				});
	}

	/**
	 * 点赞/取消点赞
	 */
	private void doPraise(String blogId, int praise, final int index) {
		final int praiseFlag;// 0取消 1、点赞
		// Turns the current state into the opposite request: 0 becomes a like (1), and 1 becomes
		// an unlike (0). Any other value shows a failure toast and sends nothing.
		switch (praise) {
			case 0:// 原本没点赞，要点赞
				praiseFlag = 1;
				break;
			case 1:// 原本已点赞，要取消
				praiseFlag = 0;
				break;
			default:// 都不是，数据有错，不处理
				showShortToast("点赞失败");
				return;
		}

		//NOTE 创建参数
		Parameter parameter = new Parameter(getContext());
		Map<String, String> data = new LinkedHashMap<>();
		data.put("logId", blogId);
		data.put("agreeFlag", praiseFlag + "");// 0取消 1、点赞
		parameter.setData(data);

		//NOTE 发送请求
		NetworkUtil.getInstance().post("workLog_agree.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String result) {
						// Adjusts the count locally rather than reloading. Example: 4 likes and
						// praise 0 stores praised 1 and a count of 5, while praise 1 stores
						// praised 0 and 3.
						int praiseNum =
								mBlogList.getList().get(index).getNumberOfPraise();
						mBlogList.getList().get(index).setPraised(praiseFlag);
						if (praise == 0) {
							praiseNum++;
							showShortToast("点赞成功");
						} else {
							praiseNum--;
							showShortToast("已取消");
						}
						mBlogList.getList().get(index).setNumberOfPraise(praiseNum);
						// Rebinds only the changed row, so the icon and count update without
						// resetting the scroll position.
						mAdapter.notifyItemChanged(index);
						if (fromPersonal) {
							((PersonalBlogActivity) getActivity()).setNeedRefresh(true);
						}
					}

					@Override
					public void onFail(String errorCode, String errorMessage, String originResult) {
						if ("1000".equals(errorCode)) {
							showLoginConflictDialog(errorMessage);
						} else {
							showShortToast(errorMessage);
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		// A refresh during a running request is dropped and its spinner cleared; otherwise page 1
		// is reloaded.
		if (!isLoading) {
			pageIndex = 1;
			loadData(false);
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	public void loadMore() {
		// Ignored while a request is running, so fast scrolling cannot skip pages by incrementing
		// twice.
		if (!isLoading) {
			pageIndex++;
			loadData(false);
		}
	}

	/**
	 * 获取与我相关的新日志数量，只显示数量
	 */
	private void doGetNewBlogAboutMe() {
		//NOTE 创建参数
		Parameter parameter = new Parameter(getActivity().getApplicationContext());
		Map<String, String> data = new LinkedHashMap<>();
		// The request asks for message type 1, and only the size of the returned list is used.
		data.put("type", "1");
		parameter.setData(data);

		//NOTE 发送请求
		NetworkUtil.getInstance().post("workLog_getWorkLogMessages.do", parameter,
				new NetworkCallBack() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String result) {
						Gson gson = new GsonBuilder().create();
						BlogNewAboutMeList response = gson.fromJson(result,
								BlogNewAboutMeList.class);
						if (response == null) {
							response = new BlogNewAboutMeList();
						}
						// A null response or list counts as 0, which hides the badge.
						int count = response.getList() == null ? 0 : response.getList().size();
						// The badge hides at 0, shows the exact count from 1 to 99, and shows "99"
						// for anything larger. For example, 150 displays "99".
						if (count <= 0) {
							mTVUnRead.setVisibility(View.GONE);
						} else if (count <= 99) {
							mTVUnRead.setVisibility(View.VISIBLE);
							mTVUnRead.setText(String.valueOf(count));
						} else {
							mTVUnRead.setVisibility(View.VISIBLE);
							mTVUnRead.setText("99");
						}
					}

					@Override
					public void onFail(String errorCode, String errorMessage, String originResult) {
						if ("1000".equals(errorCode)) {
							showLoginConflictDialog(errorMessage);
						} else {
							showShortToast(errorMessage);
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new post may belong at the top, so the list reloads from page 1 with the spinner.
		if (REQUEST_CODE_CREATE == requestCode && resultCode == Activity.RESULT_OK) {// 成功发布工作日志
			pageIndex = 1;
			loadData(true);
		} else if (REQUEST_CODE_DETAIL == requestCode && resultCode == Activity.RESULT_OK) {// 查看工作日志详情
			if (fromPersonal) {
				((PersonalBlogActivity) getActivity()).setNeedRefresh(true);
			}
			// The detail screen returns the row index under the "data" key. A missing index gives
			// -1, and the row is then left as it is.
			int index = data.getIntExtra("data", -1);// data拿到了传入的index
			if (index >= 0) {
				if (data.getBooleanExtra("isDelete", false)) {// 是否删除
					pageIndex = 1;
					loadData(true);
				} else {// 更新点赞数、评论数与点赞状态
					// 点赞状态
					int praised = data.getIntExtra("praised", -1);
					// A praised value of -1 means the detail screen sent no state, so the row's
					// current flag is kept.
					if (praised >= 0) {
						mBlogList.getList().get(index).setPraised(praised);
					}
					// 点赞数
					int numberOfPraise = data.getIntExtra("numberOfPraise", 0);
					// 评论数量
					int numberOfComment = data.getIntExtra("numberOfComment", 0);
					// The counts default to 0 when their extras are missing, and they overwrite
					// the row's values either way.
					mBlogList.getList().get(index).setNumberOfPraise(numberOfPraise);
					mBlogList.getList().get(index).setNumberOfComments(numberOfComment);
					mAdapter.notifyItemChanged(index);
				}
			}

		} else if (REQUEST_CODE_PERSONAL == requestCode && resultCode == Activity.RESULT_OK) {// 查看个人工作日志列表
			// The personal list reports its own edits through "needRefresh", and only then is the
			// main list reloaded.
			if (data.getBooleanExtra("needRefresh", false)) {
				pageIndex = 1;
				loadData(true);
			}
		} else if (REQUEST_CODE_ABOUT_ME == requestCode && resultCode == Activity.RESULT_OK) {// 查看与我相关工作日志列表
			// The unread badge is refreshed every time the about-me screen returns OK, since
			// viewing it may have changed the count.
			doGetNewBlogAboutMe();
			if (data.getBooleanExtra("needRefresh", false)) {
				pageIndex = 1;
				loadData(true);
			}
		} else if (requestCode == REQUEST_GOTO_SETTING) {// 从个人资料返回，刷新头像
			// Reloads the toolbar avatar from the current user info so a changed profile picture
			// appears at once.
			Glide.with(this).load(
					NetworkConfig.BASE_FILE_URL + MapApplication.getInstance().getUserInfo().getUserHeadUrl())
					.asBitmap().centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.mipmap.ic_avatar_boy2)
					.error(R.mipmap.ic_avatar_boy2).into(new BitmapImageViewTarget(avatar) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
					drawable.setCircular(true);
					view.setImageDrawable(drawable);
				}
			});

		} else if (requestCode == REQUEST_CODE_FILTER && resultCode == Activity.RESULT_OK) {
			// Any of these extras may come back null, and loadData turns null or empty into "".
			// The new filters apply from page 1.
			startTime = data.getStringExtra("startTime");
			endTime = data.getStringExtra("endTime");
			deptIds = data.getStringExtra("deptIds");
			pageIndex = 1;
			loadData(true);
		}
	}
}
