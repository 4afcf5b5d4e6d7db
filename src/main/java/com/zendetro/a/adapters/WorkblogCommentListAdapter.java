/*
 * Feeds a work blog list whose items are mixed. A Workblog item is drawn with the full post
 * layout, and any other item is treated as a WorkblogComment row. Post rows are inflated fresh on
 * every call with no tag, and their praise, comment and delete clicks go to the shared
 * OnWorkblogOperateListener with the item's position. Comment rows reuse views through a
 * ViewHolder tag. Avatars for both kinds come from the file server base URL through Glide and are
 * drawn as circles.
 */
package com.zendetro.a.adapters;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.VoiceFile;
import com.zendetro.a.beans.workblog.Workblog;
import com.zendetro.a.beans.workblog.WorkblogComment;
import com.zendetro.a.utils.DateUtils;
import com.zendetro.a.utils.StringUtil;
import com.zendetro.a.widget.PictureGridViewWith6Items;
import com.zendetro.a.widget.RecordView;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.MapApplication;

import java.util.List;

public class WorkblogCommentListAdapter extends BaseAdapter {
	private Context context;
	
	private LayoutInflater inflater;
	
	private List<Object> data;
	
	/**
	 * Receives the praise, comment and delete clicks from post rows. It may be null, in which case
	 * those clicks do nothing.
	 */
	private WorkblogListAdapter.OnWorkblogOperateListener listener;

	
	public WorkblogCommentListAdapter(Context context, List<Object> data,
			WorkblogListAdapter.OnWorkblogOperateListener listener) {
		super();
		this.context = context;
		this.data = data;
		this.listener = listener;
		
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(data.get(position) instanceof Workblog){
			// Post rows are never tagged, so a recycled post view fails the tag check in the
			// comment branch and is not reused as a comment row.
			convertView = inflater.inflate(R.layout.n_item_work_blog_list, null);
			
			ImageView ivHead = (ImageView) convertView.findViewById(R.id.itemWorkblogList_iv_head);
			TextView tvDelete = (TextView) convertView.findViewById(R.id.itemWorkblogList_tv_delete);
			TextView tvPublisher = (TextView) convertView.findViewById(R.id.itemWorkblogList_tv_publisher);
			TextView tvTime = (TextView) convertView.findViewById(R.id.itemWorkblogList_tv_publishTime);
			TextView tvAddress = (TextView) convertView.findViewById(R.id.itemWorkblogList_tv_address);
			TextView tvRemindOnes = (TextView) convertView.findViewById(R.id.itemWorkblogList_tv_beRemindedOnes);
			TextView tvTextContent = (TextView) convertView.findViewById(R.id.itemWorkblogList_tv_textContent);
			TextView tvPraise = (TextView) convertView.findViewById(R.id.itemWorkblogList_tv_praise);
			TextView tvPraisePersons = (TextView) convertView.findViewById(R.id.itemWorkblogList_tv_praisePersons);
			TextView tvComment = (TextView) convertView.findViewById(R.id.itemWorkblogList_tv_comment);
			PictureGridViewWith6Items gvPictures = (PictureGridViewWith6Items) convertView.findViewById(R.id.itemWorkblogList_view_pictures);
			// Pictures and voice are display-only in this list: the grid hides its title and the
			// voice view cannot record.
			gvPictures.setShowTitle(false);
			RecordView recordView = (RecordView) convertView.findViewById(R.id.itemWorkblogList_view_voices);
			recordView.setCanRecord(false);
			
			// Unlike the person list adapter, no disk cache strategy is set here, so Glide's
			// default applies. The default head drawable shows while loading and on failure.
			Glide.with(context).load(NetworkConfig.BASE_FILE_URL + ((Workblog)(data.get(position))).getPublisherHead()).asBitmap()
			.centerCrop().placeholder(R.drawable.n_ic_head_default).error(R.drawable.n_ic_head_default).into(new BitmapImageViewTarget(ivHead) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
					circularBitmapDrawable.setCircular(true);
					this.getView().setImageDrawable(circularBitmapDrawable);
				}
			});
			
			tvPublisher.setText(((Workblog)(data.get(position))).getPublisher());
			tvTime.setText(((Workblog)(data.get(position))).getPublishTime());
			// Location info is a "||"-separated string and only its third field is shown:
			// "x||y||Main St" shows "Main St". Empty info shows a fixed placeholder text instead.
			tvAddress.setText(TextUtils.isEmpty(((Workblog)(data.get(position))).getLocationInfo()) ? "暂无位置信息" : ((Workblog)(data.get(position))).getLocationInfo().split("\\|\\|")[2]);
			if(TextUtils.isEmpty(((Workblog)(data.get(position))).getBeRemindedOnesStr())){
				tvRemindOnes.setVisibility(View.GONE);
			}else {
				tvRemindOnes.setVisibility(View.VISIBLE);
				// A colon is appended after the reminded names, and the view is hidden entirely
				// when that string is empty.
				tvRemindOnes.setText(((Workblog)(data.get(position))).getBeRemindedOnesStr() + ":");
			}
			
			if(TextUtils.isEmpty(((Workblog)(data.get(position))).getContent())){
				tvTextContent.setVisibility(View.GONE);
			}
			else
			{
				tvTextContent.setVisibility(View.VISIBLE);
				tvTextContent.setText(StringUtil.getEmotionSpannableString(((Workblog)(data.get(position))).getContent(), 37));
			}
			
			// The grid is cleared before refilling, so it never keeps pictures from an earlier
			// bind of the same widget.
			gvPictures.reset();
			if(((Workblog)(data.get(position))).getPictures() != null && ((Workblog)(data.get(position))).getPictures().size() > 0){
				gvPictures.setVisibility(View.VISIBLE);
				
				// This rewrites the post's own PicFile objects in place. A relative URL gets the
				// base URL prefix and type 2, and the startsWith check stops a later bind from
				// adding the prefix twice.
				for (PicFile picFile : ((Workblog)(data.get(position))).getPictures()) {
					if (!TextUtils.isEmpty(picFile.getPicUrl())) {
						if (!picFile.getPicUrl().startsWith(NetworkConfig.BASE_FILE_URL)) {
							picFile.setPicType(2);//网络照片
							picFile.setPicUrl(NetworkConfig.BASE_FILE_URL+picFile.getPicUrl());
						}
					}
				}
				
				gvPictures.setPictures(((Workblog)(data.get(position))).getPictures());
			}else {
				gvPictures.setVisibility(View.GONE);
			}
			
			if(TextUtils.isEmpty(((Workblog)(data.get(position))).getVoiceUrl())){
				recordView.setVisibility(View.GONE);
			}else {
				recordView.setVisibility(View.VISIBLE);
				
				// A new VoiceFile of type 2 is built on each bind, holding the full URL and the
				// post's voice length.
				VoiceFile voiceFile = new VoiceFile();
				voiceFile.setVoiceType(2);
				voiceFile.setVoiceUrl(NetworkConfig.BASE_FILE_URL + ((Workblog)(data.get(position))).getVoiceUrl());
				voiceFile.setVoiceTime(((Workblog)(data.get(position))).getVoiceTimeLength());
				recordView.setVoiceFile(voiceFile);
			}
			
			// Praise names show only when the praise user list is non-null and non-empty. The text
			// itself comes from getPraisePersonNames.
			if(((Workblog)(data.get(position))).getPraiseUsers() != null && ((Workblog)(data.get(position))).getPraiseUsers().size() > 0){
				tvPraisePersons.setVisibility(View.VISIBLE);
				tvPraisePersons.setText(((Workblog)(data.get(position))).getPraisePersonNames());
			}else {
				tvPraisePersons.setVisibility(View.GONE);
			}
			
			// An isPraised value of exactly 1 shows the "on" praise icon, and any other value
			// shows the "off" icon.
			if(((Workblog)(data.get(position))).getIsPraised() == 1){
				tvPraise.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.n_ic_praise_count_on), null, null, null);
			}else {
				tvPraise.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.n_ic_praise_count_off), null, null, null);
			}
			
			// Delete is shown only when the publisher id equals the logged-in user's id from
			// MapApplication. getPublisherId is called on directly, so it must be non-null.
			if(((Workblog)(data.get(position))).getPublisherId().equals(MapApplication.getInstance().getUserInfo().getUserId())){
				tvDelete.setVisibility(View.VISIBLE);
			}else {
				tvDelete.setVisibility(View.GONE);
			}
			
			tvPraise.setOnClickListener(new PrivateClick(position));
			tvComment.setOnClickListener(new CommentClick(position));
			// The post's delete click passes type 0 together with its position to onDelete.
			tvDelete.setOnClickListener(new DelClick(0, position));
		}
		else
		{
			ViewHolder holder;
			// Reuse needs a tag because a recycled post view, which carries none, may arrive here
			// as convertView.
			if(convertView != null && convertView.getTag() != null){
				holder = (ViewHolder) convertView.getTag();
			}else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.n_item_workblog_comment_list, null);
				holder.head = (ImageView) convertView.findViewById(R.id.itemWorkblogCommentList_iv_head);
				holder.name = (TextView) convertView.findViewById(R.id.itemWorkblogCommentList_tv_userName);
				holder.replay = (TextView) convertView.findViewById(R.id.itemWorkblogCommentList_tv_replay);
				holder.relateName = (TextView) convertView.findViewById(R.id.itemWorkblogCommentList_tv_relateUserName);
				holder.time = (TextView) convertView.findViewById(R.id.itemWorkblogCommentList_tv_time);
				holder.content = (TextView) convertView.findViewById(R.id.itemWorkblogCommentList_tv_content);
				
				convertView.setTag(holder);
			}
			
			holder.name.setText(((WorkblogComment)(data.get(position))).getUserName());
			// The comment time is shown relative to now through DateUtils.getDisplayTimeBeforeNow,
			// not as the raw value.
			holder.time.setText(DateUtils.getDisplayTimeBeforeNow(((WorkblogComment)(data.get(position))).getTime()));
			// Emotion markup in the content becomes a spannable. The last argument, 30 here and 37
			// for the post text, is passed straight to StringUtil.getEmotionSpannableString.
			holder.content.setText(StringUtil.getEmotionSpannableString(((WorkblogComment)(data.get(position))).getContent(), 30));
			
			Glide.with(context).load(NetworkConfig.BASE_FILE_URL + ((WorkblogComment)(data.get(position))).getHeadUrl()).asBitmap()
			.centerCrop().placeholder(R.drawable.n_ic_head_default).error(R.drawable.n_ic_head_default).into(new BitmapImageViewTarget(holder.head) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
					circularBitmapDrawable.setCircular(true);
					this.getView().setImageDrawable(circularBitmapDrawable);
				}
			});
			
			// The reply marker and the related user's name are shown together only when the
			// comment names a related user. Otherwise both are hidden, since a recycled row may
			// have shown them.
			if(TextUtils.isEmpty(((WorkblogComment)(data.get(position))).getRelateUserName())){
				holder.replay.setVisibility(View.GONE);
				holder.relateName.setVisibility(View.GONE);
			}else {
				holder.replay.setVisibility(View.VISIBLE);
				holder.relateName.setVisibility(View.VISIBLE);
				holder.relateName.setText(((WorkblogComment)(data.get(position))).getRelateUserName());
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView head;
		private TextView name;
		private TextView replay;
		private TextView relateName;
		private TextView time;
		private TextView content;
	}
	
	/**
	 * Click handlers capture the position at bind time and forward it to the listener. That
	 * position indexes data, which holds posts and comments alike.
	 */
	public class PrivateClick implements View.OnClickListener {
		private int position;

		public PrivateClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			if(listener != null){
				listener.onPrivate(position);
			}
		}
	}
	
	public class CommentClick implements View.OnClickListener {
		private int position;

		public CommentClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			if(listener != null){
				listener.onComment(position);
			}
		}
	}
	
	/**
	 * Carries a delete type alongside the position, so onDelete receives both values as they were
	 * given at bind time.
	 */
	public class DelClick implements View.OnClickListener {
		private int delType;
		private int position;

		public DelClick(int delType, int position) {
			this.delType = delType;
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			if(listener != null){
				listener.onDelete(delType, position);
			}
		}
	}
}
