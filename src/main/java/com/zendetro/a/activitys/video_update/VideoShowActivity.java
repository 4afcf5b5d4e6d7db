/*
 * Shows one video entry passed from the list screen, and lets each of its clips be downloaded to
 * the app cache folder and then played. initUI configures the shared OkDownload instance and
 * restores its saved records before initData builds the adapter, so bind can find tasks from
 * earlier runs by video URL. Each holder either reattaches to an existing task or creates and
 * saves a new one, and its DesListener redraws the row as progress arrives. Each bind overwrites
 * the activity field task, so every row's click handlers capture their own copy.
 */
package com.zendetro.a.activitys.video_update;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendetro.a.activitys.common.BaseActivity;
import com.zendetro.a.utils.FileUtil;
import com.zendetro.a.widget.CirclePercentView;
import com.zendetro.wqzs.R;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoShowActivity extends BaseActivity {

	private TextView mTvTitle;
	private TextView mTvTime;
	private RecyclerView recyclerView;
	private Context mContext;
	private VideoShowAdapter adapter;
	/**
	 * Holds whichever task the most recent bind handled; it is shared by all rows.
	 */
	private DownloadTask task;
	private TextView mTvAddress;

	@Override
	protected void setContentView() {
		mContext=this;
		setContentView(R.layout.activity_video_show);
	}

	@Override
	protected void initUI() {
		mIVTopLeft.setVisibility(View.VISIBLE);
		mTVTopTitle.setText("视频详情");

		mTvTitle = (TextView) findViewById(R.id.tv_video_title);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		mTvAddress = findViewById(R.id.tv_address);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		recyclerView.setLayoutManager(layoutManager);


		// The folder is set before any task is created, so downloads land in the cache folder
		// where bind looks for existing files.
		OkDownload.getInstance().setFolder(FileUtil.getCacheDir(mContext).getAbsolutePath());
		// Sets the core size of the download thread pool to 3.
		OkDownload.getInstance().getThreadPool().setCorePoolSize(3);
		// Reloads the saved download records so that hasTask in bind can see tasks saved during
		// earlier runs.
		OkDownload.restore(DownloadManager.getInstance().getAll());

	}

	@Override
	protected void initData() {
		// Reads the VideoInfo that the list screen put under "videoBean".
		VideoInfo serializable = (VideoInfo) getIntent().getSerializableExtra("videoBean");
		mTvTitle.setText(serializable.getTitle());
		mTvTime.setText(serializable.getUpdateTime());
		mTvAddress.setText(serializable.getAddress());

		List<VideoBean> mData=serializable.getList();

		// The cast requires getList to return an ArrayList at runtime; any other List type throws
		// ClassCastException here.
		adapter = new VideoShowAdapter(mContext, (ArrayList<VideoBean>) mData);
		recyclerView.setAdapter(adapter);

	}

	public class VideoShowAdapter extends BaseRecyclerAdapter<VideoBean, VideoShowHolder> {

		VideoShowAdapter(Context context, ArrayList<VideoBean> mData) {
			super(context, mData);
		}

		@Override
		public VideoShowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflating against the parent without attaching gives the row the RecyclerView's
			// layout params.
			View view = inflater.inflate(R.layout.video_show_item, parent, false);
			VideoShowHolder holder = new VideoShowHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(VideoShowHolder holder, int position) {
			VideoBean videoBean = mDatas.get(position);
			holder.bind(videoBean);

		}
	}

	class VideoShowHolder extends RecyclerView.ViewHolder {

		ImageView mIvThumb;
		CirclePercentView mCirclePercentView;
		LinearLayout mLlPercent;
		ImageView mIvPlay;
		TextView mTvDuration;
		ImageView mIvDownload;
		VideoBean videoBean;

		VideoShowHolder(View itemView) {
			super(itemView);
			mIvThumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
			mCirclePercentView = (CirclePercentView) itemView.findViewById(R.id.circle_percent_view);
			mLlPercent = (LinearLayout) itemView.findViewById(R.id.ll_percent);
			mIvPlay = (ImageView) itemView.findViewById(R.id.iv_play);
			mTvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
			mIvDownload = (ImageView) itemView.findViewById(R.id.iv_download);
		}

		/**
		 * Runs on every bind of a recycled holder; videoBean is updated first so that DesListener
		 * filters progress against the row now shown.
		 */
		public void bind(VideoBean bean) {
			videoBean = bean;
			// task is a field of the activity shared by every holder: a row without a task of its own clears it
			task = null;
			if (OkDownload.getInstance().hasTask(bean.getVideoUrl())) {
				task = OkDownload.getInstance().getTask(bean.getVideoUrl())
						.register(new DesListener("DesListener"));
			}
			// The saved file is named by the last path segment of the video URL, e.g.
			// "/a/b/clip.mp4" gives "clip.mp4" in the cache folder; the stored progress is shown
			// when that file exists or the task is still waiting or loading.
			if (task != null && (task.progress.status == Progress.WAITING || task.progress.status == Progress.LOADING
					|| new File(FileUtil.getCacheDir(mContext).getAbsolutePath(), bean.getVideoUrl().substring(bean.getVideoUrl().lastIndexOf("/")+1)).exists())) {
				// For a reused task, the row reflects its stored status and fraction.
				refreshUi(task.progress);
			} else {
				// The download URL is the file base plus "/video" plus the video URL; that video
				// URL is also the task tag used by hasTask, getTask and the listener's filter.
				GetRequest<File> request = OkGo.get(NetworkConfig.BASE_FILE_URL + "/video" + bean.getVideoUrl());
				// save() stores the task record so the restore in initUI can find it later; the
				// bean travels along as extra1.
				task = OkDownload.request(bean.getVideoUrl(), request)
						.extra1(bean)
						.save()
						.register(new DesListener("DesListener"));
				// Resets the new task's fields so it starts as NONE with zero size, fraction and
				// speed, and the views below match refreshUi's NONE case.
				task.progress.fraction = 0;
				task.progress.status = Progress.NONE;
				task.progress.currentSize = 0;
				task.progress.fraction = 0;
				task.progress.speed = 0;
				mLlPercent.setVisibility(View.INVISIBLE);
				mIvDownload.setVisibility(View.VISIBLE);
				mIvPlay.setVisibility(View.INVISIBLE);
			}
			//task为所有条目共用，点击时需使用本条目绑定时的任务
			final DownloadTask boundTask = task;

			// The thumbnail path uses the same base plus "/video" prefix as the download URL.
			displayImage(bean.getImgPath(), mIvThumb);
			mTvDuration.setText(bean.getVideoDuration());
			mIvDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the task captured at bind time, not the shared field, which a later
					// bind may have changed.
					boundTask.start();
				}
			});
			mIvPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PictureVideoPlayActivity.class);
					// The play button becomes visible only in refreshUi's FINISH case, so this
					// path comes from a task that reported FINISH.
					intent.putExtra("video_path", boundTask.progress.filePath);
					mContext.startActivity(intent);
				}
			});
		}

		private void refreshUi(Progress progress) {
			//这里不能偷懒，必须初始化所有参数
			switch (progress.status) {
				case Progress.NONE:
					mLlPercent.setVisibility(View.INVISIBLE);
					mIvDownload.setVisibility(View.VISIBLE);
					mIvPlay.setVisibility(View.INVISIBLE);
					break;
				case Progress.LOADING:
					mLlPercent.setVisibility(View.VISIBLE);
					mIvDownload.setVisibility(View.GONE);
					mIvPlay.setVisibility(View.INVISIBLE);
					break;
				case Progress.FINISH:
					mLlPercent.setVisibility(View.INVISIBLE);
					mIvDownload.setVisibility(View.GONE);
					mIvPlay.setVisibility(View.VISIBLE);
					break;
				case Progress.PAUSE:
				case Progress.ERROR:
					mLlPercent.setVisibility(View.INVISIBLE);
					mIvDownload.setVisibility(View.VISIBLE);
					mIvPlay.setVisibility(View.INVISIBLE);
					break;
				case Progress.WAITING:
					mLlPercent.setVisibility(View.VISIBLE);
					mIvDownload.setVisibility(View.GONE);
					mIvPlay.setVisibility(View.INVISIBLE);
					break;
			}
			// fraction runs from 0 to 1 and is scaled and truncated, e.g. 0.376 becomes 37
			// percent.
			mCirclePercentView.setPercent((int) (progress.fraction * 100));
		}

		private void displayImage(String path, ImageView view){
			// default_image is shown while the thumbnail loads and also when loading fails.
			Glide.with(mContext).load(NetworkConfig.BASE_FILE_URL + "/video"+path).asBitmap().placeholder(R.drawable.default_image).error(R.drawable.default_image).into(view);
		}

		class DesListener extends DownloadListener {

			DesListener(String tag) {
				super(tag);
			}

			@Override
			public void onProgress(Progress progress) {
				// Because holders are recycled, progress for a URL that is no longer bound to this
				// row is ignored.
				if (!progress.tag.equals(videoBean.getVideoUrl())) return;
				VideoShowHolder.this.refreshUi(progress);
			}

			@Override
			public void onError(Progress progress) {
				// Errors are only logged here; the row changes only through onProgress.
				Throwable throwable = progress.exception;
				if (throwable != null) throwable.printStackTrace();
			}

			@Override
			public void onFinish(File file, Progress progress) {

			}

			@Override
			public void onRemove(Progress progress) {

			}

			@Override
			public void onStart(Progress progress) {

			}
		}

	}

}
