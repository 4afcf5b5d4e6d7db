/*
 * Handles taps on a grid of photo or video entries, and taps on a button. A "photo" entry or a
 * button tap starts capture or picking. Any other non-empty path is passed to showVdieo when the
 * tag is "video" and otherwise shown in a dialog scaled to the screen. startphoto turns the tag
 * into the camera, the gallery, a video chooser or a camera/gallery chooser. Each launch goes
 * through the activity's startActivityForResult with request code 1 for the camera, 2 for the
 * gallery, 3 for video capture and 4 for video picking. The item index and, for camera shots, the
 * generated file name and path are shared through AllApplication static fields.
 */
package com.zendetro.wqzs.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zendetro.base.util.ShowToast;
import com.zendetro.base.view.GeneralDialog;
import com.zendetro.wqzs.R;

import java.io.File;

/**
 * @describe描述:选择相片触发类
 *
 */
public class GalleryOnItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Activity activity;
	private String tag = "";
	/**
	 * Stays -1 when built with the two-argument constructor, and is copied to
	 * AllApplication.PHOTO_INDEX_DEFINE on every item click.
	 */
	private int index = -1;

	public GalleryOnItemClickListener(Activity activity, String tag) {
		super();
		this.activity = activity;
		this.tag = tag;
	}

	public GalleryOnItemClickListener(Activity activity, String tag, int index) {
		super();
		this.activity = activity;
		this.tag = tag;
		this.index = index;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String path = (String) parent.getItemAtPosition(position);
		// Set before any branch, so even a tap that opens nothing still updates the shared index.
		AllApplication.PHOTO_INDEX_DEFINE = index;
		// In "detail" mode the "photo" placeholder is blanked, so the tap reaches the empty-path
		// check and does nothing.
		if ("detail".equals(tag) && "photo".equals(path)) {
			path = "";
		}
		if ("photo".equals(path)) {
			// Capture and picking need mounted external storage; without it only a toast is shown.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				ShowToast.showbuttonToastShort(activity, "内存不够");
			} else {
				startphoto(tag);
			}
		} else {
			if (!TextUtils.isEmpty(path)) {
				if ("video".equals(tag)) {
					showVdieo(path);
				} else {
					showImage(path);
				}
			}
		}
	}

	/**
	 * 查看图片
	 *
	 * @param path
	 */
	private void showImage(String path) {
		ImageDispalyDialog dialog = new ImageDispalyDialog(activity,R.style.MyDialog, path);
		dialog.show();
	}

	class ImageDispalyDialog extends GeneralDialog {
		private static final long serialVersionUID = 1L;
		private String path = "";
		private ImageView image_dispay;

		public ImageDispalyDialog(Activity activity, int theme, String path) {
			super(activity, theme);
			this.path = path;
		}

		@Override
		public void initDialog(Bundle savedInstanceState) {
			setContentView(R.layout.imagedispay);
			Display dis = PublicUtil.getInstance().getDisplay(GalleryOnItemClickListener.this.activity);
			image_dispay = (ImageView) findViewById(R.id.image_dispay);
			if (!"".equals(path) && path != null) {
				Bitmap bmp = ImageUtil.getBitmap(path);
				// The file is loaded and then scaled to the display width and height before it is
				// shown; an empty or null path leaves the image view blank.
				bmp = ImageUtil.big(bmp, dis.getWidth(), dis.getHeight());
				image_dispay.setImageBitmap(bmp);
			}
		}

		@Override
		public void initDialogLogic() {

		}
	}

	/**
	 * 查看视频
	 *
	 * @param path
	 */
	private void showVdieo(String path) {
	}

	/**
	 * 根据标记选择拍照、相册或视频
	 *
	 * @param tag
	 */
	protected void startphoto(String tag) {
		// A suffix after the first underscore overrides the tag: "x_2" opens the camera, "x_3" the
		// gallery and "x_4" the video chooser, while "x_9" falls back to "x", which then reaches
		// the allPhoto check.
		String [] str = tag.split("_");
		if (str.length > 1) {
			if ("2".equals(str[1])) {
				tag = "attendance";
			} else if ("3".equals(str[1])) {
				tag = "xiangce";
			} else if ("4".equals(str[1])) {
				tag = "video";
			} else {
				tag = str[0];
			}
		}
		if ("attendance".equals(tag)) {
			startCamera();

		} else if ("xiangce".equals(tag)) {
			startPicture();
		} else if ("video".equals(tag)) {
			startVdieo();
		} else {
			// For any other tag, allPhoto "2" opens the camera directly; otherwise the user picks
			// between camera and gallery.
			if ("2".equals(AllApplication.allPhoto)) {
				startCamera();
			} else {
				setstartphoto();
			}
		}
	}

	@SuppressLint("InlinedApi")
	private void startVdieo() {
		String[] names = { "拍摄视频", "选择视频", };
		new AlertDialog.Builder(activity).setTitle("提示")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
							mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.9);
							mIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
							// Limits the clip to 10 seconds and 1024 * 1024 = 1,048,576 bytes; the
							// result comes back under request code 3.
							mIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024);
							activity.startActivityForResult(mIntent, 3);
							break;
						case 1:

							Intent intent = new Intent(Intent.ACTION_PICK,
									android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
							activity.startActivityForResult(intent, 4);
							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * 设置拍摄照片来源于相册还是拍照
	 */
	private void setstartphoto() {
		String[] names = { "拍摄照片", "选择相册", };
		new AlertDialog.Builder(activity).setTitle("提示")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							startCamera();
							break;
						case 1:
							startPicture();
							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * 启动相册
	 */
	private void startPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * 启动相机
	 */
	private void startCamera() {
		// The name and path are kept in static fields so they outlive this call, and the camera is
		// told to write its image to that file under APK_PATH.
		AllApplication.PHOTO_DELETE = "0";
		// 系统设置的调用系统摄影的方法
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 获取随机名称
		AllApplication.PHOTO_FILENAME = getFileName();
		// getFileName has already created APK_PATH and SDPATH, so the output file's directory
		// exists before the camera is launched.
		AllApplication.PHOTO_FILEPATH = AllApplication.APK_PATH
				+ AllApplication.PHOTO_FILENAME;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				AllApplication.APK_PATH, AllApplication.PHOTO_FILENAME)));
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * 获取照片名称
	 *
	 * @return
	 */
	private String getFileName() {
		String name = PublicUtil.getInstance().readPreferences(activity, "用户名");
		// Only the part of the stored user name before the first "&" is used, and num runs from
		// 100 to 999. So "abc&1" gives "abc_" plus the showNowLongDateTime value plus, for
		// example, "457.jpg".
		String userName = name.split("&")[0];
		Integer num;
		num = (int) (Math.random() * 900) + 100;
		String picName = userName + "_"
				+ PublicUtil.getInstance().showNowLongDateTime() + num + ".jpg";
		mkdirsDirFile(AllApplication.APK_PATH);
		mkdirsDirFile(AllApplication.SDPATH);
		return picName;
	}

	/**
	 * 新建照片存放文件夹
	 *
	 * @param path
	 */
	private void mkdirsDirFile(String path) {
		File dirFile = new File(path);
		// mkdirs also creates missing parent directories; an existing directory is left alone.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
	}

	@Override
	public void onClick(View v) {
		// Same storage check as onItemClick, but a button tap always goes straight to startphoto
		// with this listener's tag.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ShowToast.showbuttonToastShort(activity, "内存不够");
		} else {
			startphoto(tag);
		}
	}

}
