/*
 * Turns camera shots and gallery picks into compressed copies under AllApplication.SDPATH,
 * downloads images into the app cache directory, and reads cached images back as bitmaps for views
 * or a full-screen dialog. Camera results come from the shared statics
 * AllApplication.PHOTO_FILEPATH and PHOTO_FILENAME. Gallery and video results come from a
 * MediaStore query through readPath. Either kind then goes to changeImageMatrix or
 * changeUserImageMatrix, and getReList swaps the path into the caller's LinkedList. Cached images
 * are keyed by filename + ".jpg" in getCacheDir(): downLoadBitmap writes them and the getDrable
 * and getUserImageDrable methods read them back.
 */
package com.zendetro.wqzs.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.zendetro.base.view.GeneralDialog;
import com.zendetro.wqzs.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PhotoUtil {

	/**
	 * Created on the first getInstance call. The class holds no other state, so every caller
	 * shares one helper.
	 */
	private static PhotoUtil instance;
	private PhotoUtil(){}
	/**
	 * The outer null check skips the lock once the instance exists. The inner check stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static PhotoUtil getInstance() {
		if (instance == null) {
			synchronized (PhotoUtil.class) {
				if (instance == null) {
					instance = new PhotoUtil();
				}
			}
		}
		return instance;
	}
	/**
	 * 获取照相后的路径
	 * 
	 * @param context
	 */

	public LinkedList<String> getCameraPath(Context context,
			LinkedList<String> actionpath) {
		// 获取fileurl路径
		String filepath = AllApplication.PHOTO_FILEPATH;
		// 获取默认存储filename路径
		String fileName = AllApplication.PHOTO_FILENAME;
		// 照相返回图片保存
		String filepathurl = "";

		// When no file exists at the camera path, filepathurl stays empty and the list is left as
		// it was.
		File file = new File(filepath);
		if (file.exists()) {
			// 压缩照片
			filepathurl = changeImageMatrix(filepath, fileName, context);

			// The shared static now points at the compressed copy, because the raw capture is
			// deleted on the next line.
			AllApplication.PHOTO_FILEPATH = filepathurl;

			// This must run after changeImageMatrix, which reads the raw file.
			file.delete();

		}
		// 照片路径保存
		actionpath = getReList(actionpath, filepathurl);

		return actionpath;
	}

	/**
	 * Returns [normal path, thumbnail path] from changeUserImageMatrix, or null when the capture
	 * file is missing. Unlike the LinkedList overload, it leaves PHOTO_FILEPATH unchanged.
	 */
	public List<String> getCameraPath(Context context) {
		// 获取fileurl路径
		String filepath = AllApplication.PHOTO_FILEPATH;
		// 获取默认存储filename路径
		String fileName = AllApplication.PHOTO_FILENAME;
		List<String> rList = null;
		File file = new File(filepath);
		if (file.exists()) {
			// 压缩照片
			rList = changeUserImageMatrix(filepath, fileName, context);
			file.delete();

		}

		return rList;
	}

	/**
	 * Every writer in this class builds its output path as SDPATH + name, so the directory has to
	 * exist before a FileOutputStream is opened there.
	 */
	private void mkdirsDirFile() {
		File file = new File(AllApplication.SDPATH);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Expects a placeholder as the last element and replaces it with the path followed by the
	 * "photo" marker, e.g. ["a","+"] with "/sd/x.jpg" becomes ["a","/sd/x.jpg","photo"]. An empty
	 * list throws NoSuchElementException from removeLast when the file exists.
	 */
	public LinkedList<String> getReList(LinkedList<String> actionpath,
			String filepath) {
		File file = new File(filepath);
		// 如果拍摄获取的照片存在
		if (file.exists()) {
			// 替换最后一项
			actionpath.removeLast();
			// 添加照片路径
			actionpath.addLast(filepath);
			// 添加标记
			actionpath.addLast("photo");
		}
		return actionpath;
	}

	/**
	 * Drops a trailing "photo" marker, then appends the path, e.g. ["x.jpg","photo"] with "y.jpg"
	 * becomes ["x.jpg","y.jpg"]. An empty list throws IndexOutOfBoundsException from get(-1).
	 */
	public LinkedList<String> removeLast(LinkedList<String> actionpath,
			String filepath) {
		// 如果已经存在的list中最后一项为"photo",替换当前照片
		if ("photo".equals((actionpath.get(actionpath.size() - 1)))) {

			actionpath.removeLast();
		}
		actionpath.addLast(filepath);

		return actionpath;
	}

	/**
	 * 获取相册照片路径
	 * 
	 * @param data
	 * @return
	 */
	public LinkedList<String> getPicturePath(Intent data, Context context,
			LinkedList<String> actionpath) {
		// 压缩照片文件名
		String phototrail = PublicUtil.getInstance().readPreferences(context, "用户名");
		// Math.random() is in [0,1), so the value is in [100,1000) and truncates to a three-digit
		// 100..999, e.g. 0.5 gives 550. The name is user + "_" + timestamp + those digits +
		// ".jpg".
		int random = (int) (Math.random() * 900 + 100);
		String phototrails = PublicUtil.getInstance().showNowLongDateTime();
		String filenamecompress = phototrail + "_" + phototrails + "" + random
				+ ".jpg";

		// Content URI of the picked image. readPath resolves it to a file path through the DATA
		// column.
		Uri selectedImageUrl = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(selectedImageUrl,
				proj, null, null, null);
		// A missing cursor, row or column leaves picturepath empty, and getReList then adds
		// nothing.
		String picturepath = readPath(cursor, proj[0]); // 图片文件路径
		// 照片压缩
		picturepath = refilename(picturepath, filenamecompress, context);
		// The compressed copy's path, not the original gallery file, replaces the placeholder.
		actionpath = getReList(actionpath, picturepath);
		return actionpath;
	}

	/**
	 * 游标第一行中该列的文件路径，并关闭游标；没有游标、记录或该列时为 ""
	 */
	private String readPath(Cursor cursor, String column) {
		String path = "";
		if (cursor != null) {
			try {
				// getColumnIndex returns -1 for an absent column, hence the check below. The
				// finally block closes the cursor on every path, including exceptions.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(column);
					if (columnIndex >= 0) {
						path = cursor.getString(columnIndex);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Same lookup as getPicturePath but with no compression, so the list receives the original
	 * media file path. It uses the Images DATA column name.
	 */
	public LinkedList<String> getVideoPath(Intent data, Context context,
			LinkedList<String> actionpath) {

		Uri selectedImageUrl = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(selectedImageUrl,
				proj, null, null, null);
		String picturepath = readPath(cursor, proj[0]); // 图片文件路径
		actionpath = getReList(actionpath, picturepath);
		return actionpath;
	}
	/**
	 * 获取相机录像保存路径
	 */
	public LinkedList<String> getVdieoPath(Intent data, Context context, LinkedList<String> actionpath) {
        String picturepath = "";
		/*
		 * 录像路径处理
		 */
        Uri selectedImageUrl = data.getData();  //获取录像路径
        // With no URI in the result, the list is returned untouched.
        if(selectedImageUrl == null){
        	return actionpath;
        }
        String[] proj = { MediaStore.Video.Media.DATA };
	    Cursor cursor = context.getContentResolver().query(selectedImageUrl,
				proj, null, null, null);
	    
	    // Column 0 is the only projected column, Video.Media.DATA.
	    if (cursor != null && cursor.moveToFirst()) {  
		    picturepath = cursor.getString(0);
		 }
	    
	    // getReList appends the "photo" marker here too, even though the path is a video.
	    actionpath = getReList(actionpath, picturepath);
	    
		return actionpath;
	}
	/**
	 * Same naming and lookup as the LinkedList overload, but returns [normal path, thumbnail path]
	 * from changeUserImageMatrix, or null when no path was resolved.
	 */
	public List<String> getPicturePath(Intent data, Context context) {
		// 压缩照片文件名
		String phototrail = PublicUtil.getInstance().readPreferences(context, "用户名");
		int random = (int) (Math.random() * 900 + 100);
		String phototrails = PublicUtil.getInstance().showNowLongDateTime();
		String filenamecompress = phototrail + "_" + phototrails + "" + random
				+ ".jpg";

		Uri selectedImageUrl = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(selectedImageUrl,
				proj, null, null, null);
		String picturepath = readPath(cursor, proj[0]); // 图片文件路径
		// 照片压缩
		List<String> rList = refileUserImageName(picturepath, filenamecompress,
				context);

		return rList;
	}

	/**
	 * Makes sure SDPATH exists, then writes the normal image and the thumbnail there under the
	 * given name.
	 */
	public List<String> refileUserImageName(String filepath, String filename,
			Context context) {
		// 设置上传目录
		mkdirsDirFile();
		// 拷贝到默认目录
		return changeUserImageMatrix(filepath, filename, context);

	}

	/**
	 * Makes sure SDPATH exists, then writes one compressed copy there and returns its path, or ""
	 * for an empty source path.
	 */
	public String refilename(String filepath, String filename, Context context) {

		// 设置上传目录
		mkdirsDirFile();

		// 拷贝到默认目录
		return changeImageMatrix(filepath, filename, context);

	}

	/**
	 * Copies in 5 KB chunks. Failures are printed and swallowed, so the caller gets no signal that
	 * the copy failed.
	 */
	public void copyFile(String oldPath, String newPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			// 创建源文件
			File locfile = new File(oldPath);
			// 创建目标文件
			File copfile = new File(newPath);
			// 创建数据流
			in = new BufferedInputStream(new FileInputStream(locfile));
			out = new BufferedOutputStream(new FileOutputStream(copfile));
			// 拷贝
			byte[] buffer = new byte[1024 * 5];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			// 刷新流，把输出流中的数据写到文件中去
			out.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * Decodes the source at reduced size, scales it through ImageUtil.imageZoom and writes the
	 * resulting bytes to SDPATH + filename. An empty or null path gives "".
	 */
	public String changeImageMatrix(String path, String filename,
			Context context) {

		if (path == null || "".equals(path)) {
			return "";
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds flag is switched back off below, so decodeFile returns real pixels.
		// inSampleSize 2 halves each side, e.g. 4000x3000 decodes as 2000x1500.
		options.inJustDecodeBounds = true;
		options.inSampleSize = 2;
		options.inJustDecodeBounds = false;

		// 允许位图共享输入数据，而不是完整拷贝
		options.inInputShareable = true;
		// 内存不足时允许系统回收位图
		options.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		// 设置输出图片大小
		int lebelReSize = 300;
		// photoHeight "1" gives 300, "2" gives 500 and "3" gives 800. Any other value, or null,
		// keeps the default 300.
		if ("1".equals(AllApplication.photoHeight)) {
			lebelReSize = 300;
		} else if ("2".equals(AllApplication.photoHeight)) {
			lebelReSize = 500;
		} else if ("3".equals(AllApplication.photoHeight)) {
			lebelReSize = 800;
		}

		ByteArrayOutputStream baos = ImageUtil.imageZoom(bitmap, lebelReSize);

		String filePath = AllApplication.SDPATH + filename;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The path is returned even when writing failed, because exceptions are only printed.
		return filePath;
	}

	/**
	 * Decodes at full size, zooms with 500, re-decodes the zoomed bytes and rotates them using the
	 * original file's JPEG data. It then saves the result as a JPEG at quality 100 and returns
	 * SDPATH + filenames.
	 */
	public String changeUserNormalImageMatrix(String path, String filenames,
			Context context) {

		if (path == null || "".equals(path)) {
			return "";
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;

		// 允许位图共享输入数据，而不是完整拷贝
		options.inInputShareable = true;
		// 内存不足时允许系统回收位图
		options.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		// 设置输出图片大小
		int lebelReSize = 500;
		
		ByteArrayOutputStream baos = ImageUtil
				.imageZoom(bitmap, lebelReSize);
		// The source bitmap is recycled only after imageZoom has produced its bytes.
		ImageUtil.recycleBmp(bitmap);

		// The zoomed bytes are turned back into a Bitmap, because rotaingImageView works on
		// bitmaps.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				baos.toByteArray());
		Bitmap bitmap1 = BitmapFactory.decodeStream(inputStream, null,
				null);
		//读取图片jpg信息，旋转正确显示图片
		Bitmap rotaingBitmap = ImageUtil.rotaingImageView(path, bitmap1);
		String filePath = AllApplication.SDPATH + filenames;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			// flush and close run only when compress reports success. The finally block still
			// closes the stream in either case.
			if(rotaingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
				fos.flush();
				fos.close();
			}
			ImageUtil.recycleBmp(rotaingBitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}
	/**
	 * Writes the normal image first, then a thumbnail named by inserting "_thumb" before every
	 * ".jpg", e.g. "a1.jpg" becomes "a1_thumb.jpg". Returns them in that order, or null for an
	 * empty path.
	 */
	@SuppressLint("NewApi")
	public List<String> changeUserImageMatrix(String path, String filename,
			Context context) {

		if (path == null || "".equals(path)) {
			return null;
		}
		
		List<String> rList = new ArrayList<String>();
		
		String normalPath = changeUserNormalImageMatrix(path, filename, context);

		rList.add(normalPath);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;

		// 允许位图共享输入数据，而不是完整拷贝
		options.inInputShareable = true;
		// 内存不足时允许系统回收位图
		options.inPurgeable = true;
		// Decoded again from the source at full size, independently of the bitmap
		// changeUserNormalImageMatrix already recycled.
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		// The target size equals the source size, so the thumbnail keeps full dimensions.
		// OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle bitmap, so bitmap must not be used
		// after this call.
		Bitmap thumb_bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight(),
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		String fileNameThumb = filename.replace(".jpg", "_thumb.jpg");
		String thumbFile = createThumbFile(path, fileNameThumb, thumb_bitmap);
		
		rList.add(thumbFile);
		
		return rList;
	}
	
	/**
	 * Rotates the bitmap from the JPEG data at path and writes it at quality 100 to SDPATH +
	 * fileNameThumb. Returns that path even if writing failed.
	 */
	public String createThumbFile(String path, String fileNameThumb, Bitmap thumb_bitmap) {
		// 读取图片jpg信息，旋转正确显示图片
		Bitmap rotaingBitmap = ImageUtil.rotaingImageView(path, thumb_bitmap);
		
		String filePath = AllApplication.SDPATH + fileNameThumb;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			if(rotaingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
				fos.flush();
				fos.close();
			}
			ImageUtil.recycleBmp(rotaingBitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}
	/**
	 * Blocking HTTP GET with a 5 s connect timeout that saves the body to cacheDir/filename.jpg,
	 * the same key the getDrable readers use. Android forbids network I/O on the main thread, so
	 * callers need a worker thread.
	 */
	public void downLoadBitmap(Context context, String imgurl, String filename) {

		URL picurl;
		String cachePath = "";
		InputStream in = null;
		FileOutputStream fos = null;
		try {

			picurl = new URL(imgurl);

			HttpURLConnection connection = (HttpURLConnection) picurl.openConnection();

			connection.setConnectTimeout(5000);
			// 设置请求方式GET
			connection.setRequestMethod("GET");

			connection.setDoInput(true);// 允许输入流

			int lenght = 0;
			byte[] buffer = new byte[1024 * 1024 * 1];
			// 默认存储路径
			cachePath = context.getCacheDir() + "/";
			// 文件名
			cachePath += filename + ".jpg";
			// 文件
			File file = new File(cachePath);
			// Only status 200 writes the file. Any other status leaves the cache untouched.
			if (connection.getResponseCode() == 200) {
				in = connection.getInputStream();
				fos = new FileOutputStream(file);
				// 读取文件
				while ((lenght = in.read(buffer)) != -1) {
					// 数据写入文件
					fos.write(buffer, 0, lenght);
				}
			}

		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {

				if (in != null) {
					in.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}
	/**
	 * Like the overload above, but after saving it decodes the file through
	 * ImageUtil.getBitmap(cachePath, 72, 72) and sends it as msg.obj. No message is sent on a
	 * non-200 status or an exception.
	 */
	public void downLoadBitmap(Context context, String imgurl, String filename,
			Handler handler) {

		URL picurl;
		String cachePath = "";
		InputStream in = null;
		OutputStream fos = null;
		try {

			picurl = new URL(imgurl);

			HttpURLConnection connection = (HttpURLConnection) picurl
					.openConnection();

			connection.setConnectTimeout(5000);
			// 设置请求方式GET
			connection.setRequestMethod("GET");

			connection.setDoInput(true);// 允许输入流

			int lenght = 0;
			byte[] buffer = new byte[1024 * 1024 * 1];
			// 默认存储路径
			cachePath = context.getCacheDir() + "/";
			// 文件名
			cachePath += filename + ".jpg";
			if (connection.getResponseCode() == 200) {
				in = connection.getInputStream();
				fos = new FileOutputStream(cachePath);

				// 读取文件
				while ((lenght = in.read(buffer)) != -1) {
					// 数据写入文件
					fos.write(buffer, 0, lenght);
				}

				Bitmap bitmap = ImageUtil.getBitmap(cachePath, 72, 72);
				Message msg = Message.obtain();
				msg.obj = bitmap;
				// The message is delivered on the handler's thread, where the receiver can put the
				// bitmap in a view.
				handler.sendMessage(msg);
			}

		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {

				if (in != null) {
					in.close();
				}
				if (fos != null) {
					fos.close();

				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}
	/**
	 * Reads cacheDir/filename.jpg. An ImageView gets it as its image drawable, and any other view
	 * gets it as its background. Returns the bitmap, or null when no file exists.
	 */
	@SuppressLint("NewApi")
	public Bitmap getDrable(Context context,View layout,String filename) {

		Drawable d = null;

		String cachePath = "";
		Bitmap bitmap = null;
		FileInputStream in = null;
		// 获取缓存路径
		cachePath = context.getCacheDir() + "/";
		// 获取文件名
		cachePath += filename + ".jpg";
		try {

			File catchePic = new File(cachePath);

			if (catchePic.exists()) {
				in = new FileInputStream(cachePath);
				bitmap = BitmapFactory.decodeStream(in);

				d = new BitmapDrawable(bitmap);

			}
			// An ImageView is always updated, even when d is null, which clears its image. Other
			// views are changed only when a drawable was loaded.
			if (d != null&&!(layout instanceof ImageView)) {
				layout.setBackground(d);
			} else if (layout instanceof ImageView) {
				((ImageView) layout).setImageDrawable(d);

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;

	}
	/**
	 * Shows the cached file sized through ImageUtil.getBitmap(path, bitmapheight, bitmapwidth), or
	 * the default avatar when no file exists. The return value is null in the avatar case.
	 */
	@SuppressLint("NewApi")
	public Bitmap getDrable(Context context,ImageView layout,String filename,int bitmapheight,int bitmapwidth) {

		Drawable d = null;

		String cachePath = "";
		Bitmap bitmap = null;
		// 获取缓存路径
		cachePath = context.getCacheDir() + "/";
		// 获取文件名
		cachePath += filename + ".jpg";

		File catchePic = new File(cachePath);

		if (catchePic.exists()) {
			//读取来自图像文件的位图。这里引入的是压缩后的固定标准位图
			bitmap = ImageUtil.getBitmap(cachePath, bitmapheight, bitmapwidth);
			//将位图转换成Drawable
			d = new BitmapDrawable(bitmap);
		} else { // 当图片还不存在的时候，先显示默认图片
			d = context.getResources().getDrawable(R.drawable.ic_defaut_user_avatar);
		}
		layout.setImageDrawable(d);

		return bitmap;

	}
	
	/**
	 * Returns the cached bitmap for filename, or null when cacheDir/filename.jpg does not exist.
	 */
	@SuppressLint("NewApi")
	public Bitmap getUserImageDrable(Context context,String filename) {

		String cachePath = "";
		Bitmap bitmap = null;

		// 获取缓存路径
		cachePath = context.getCacheDir() + "/";
		// 获取文件名
		cachePath += filename + ".jpg";

		File catchePic = new File(cachePath);

		if (catchePic.exists()) {
			//读取来自图像文件的位图。这里引入的是压缩后的固定标准位图
			bitmap = ImageUtil.getBitmap(cachePath);
		} 
		
		return bitmap;
	}
	
	/**
	 * Same lookup as getUserImageDrable: the cached bitmap, or null without a file.
	 */
	@SuppressLint("NewApi")
	public Bitmap getDrable(Context context, String filename) {

		String cachePath = "";
		Bitmap bitmap = null;

		// 获取缓存路径
		cachePath = context.getCacheDir() + "/";
		// 获取文件名
		cachePath += filename + ".jpg";

		File catchePic = new File(cachePath);
		if (catchePic.exists()) {
			//读取来自图像文件的位图。这里引入的是压缩后的固定标准位图
			bitmap = ImageUtil.getBitmap(cachePath);
		}
		return bitmap;
	}
	/**
	 * 图片全屏显示
	 */
	class ImageDispalyDialog extends GeneralDialog {
		private static final long serialVersionUID = 1L;

		private Activity activity;
		
		private ImageView image_dispay;

		private Bitmap bitmap;
		
		public ImageDispalyDialog(Activity context, int theme,
				Bitmap bitmap) {
			super(context, theme);
			activity = context;
			this.bitmap = bitmap;
		}

		/**
		 * Inflates the dialog layout, then scales the given bitmap to the screen's width and
		 * height through ImageUtil.big before showing it.
		 */
		@Override
		public void initDialog(Bundle savedInstanceState) {
			
			setContentView(R.layout.imagedispay);
			Display display = PublicUtil.getInstance().getDisplay(activity);
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			image_dispay = (ImageView)findViewById(R.id.image_dispay);
			Bitmap resizeBitmap = ImageUtil.big(bitmap, screenWidth, screenHeight); 
			image_dispay.setImageBitmap(resizeBitmap);
			
		}

		@Override
		public void initDialogLogic() {
			
		}
		
	}
	
	/**
	 * A null bitmap shows nothing, so callers can pass a cache miss straight in.
	 */
	public void showImage(Bitmap bitmap, Activity context) {
		if(bitmap != null){
			new ImageDispalyDialog(context,R.style.MyDialog,bitmap).show();
		}
	}

	/**
	 * Shows the dialog only when FinalBitmap.checkImageTask returns true. On a miss in
	 * FinalBitmap's cache, b is null and showImage does nothing.
	 */
	public void showImage(String path, ImageView view, Activity activity) {
		if (FinalBitmap.checkImageTask(path, view)) {
			FinalBitmap fb = FinalBitmap.create(activity);
			Bitmap b = fb.getBitmapFromCache(path);
			showImage(b, activity);
		}
	}

	/**
	 * An empty or null user name returns at once. Otherwise the dialog opens only if
	 * cacheDir/userName.jpg exists.
	 */
	public void showDownLoadImage(String userName, final Activity activity) {
		if (TextUtils.isEmpty(userName))
			return;

		Bitmap d = getUserImageDrable(activity, userName);

		showImage(d, activity);
	}

}
