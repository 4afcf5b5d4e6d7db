/*
 * Tracks attachment files kept in one app-wide directory. It reports whether an attachment is
 * absent, downloading or downloaded, downloads it through FileLoader and opens it through
 * FileUtil. Each path is the attachment name under FileUtil.getExtraAttachFileDir and must resolve
 * inside that directory. A shared name list, filled in the download's onStart and emptied in
 * onSuccess or onFail, is what separates downloading from downloaded.
 */
package com.zendetro.a.utils;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zendetro.a.beans.common.Attachment;
import com.zendetro.a.network.FileLoader;
import com.zendetro.a.network.NetworkCallBack;
import com.zendetro.wqzs.util.MapApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 附件下载检测管理类<br>
 * 把整个app的附件文件提出来的核心管理类,ui层只要给出一个附件对象即可调用其内各种方法<br>
 * 使用方法:<br>
 * 1.getAttachStatus()获取附件状态<br>
 * 2.downloadFile()如果是未下载状态,下载文件<br>
 * 3.openFile()如果是已下载状态,打开文件<br>
 * 4.界面要更新下载状态,可自行监听BC_ACTION_ATTACH_DOWNLOAD_SUCCESS这个广播,该广播不区分界面同时广播;<br>
 *
 */
public class AttachmentManager {
	/**
	 * The application context comes from MapApplication in the constructor, so the singleton does
	 * not hold an Activity.
	 */
	private Context context;
	private static AttachmentManager instance;
	/**
	 * 附件状态--未下载
	 */
	public final static int STATUS_NOT_EXIST = 1;
	/**
	 * 附件状态--正在下载
	 */
	public final static int STATUS_DOWNLOADING = 2;
	/**
	 * 附件状态--下载完成
	 */
	public final static int STATUS_DOWNLOAD_OVER = 3;
	/**
	 * 附件下载完成后发送的广播
	 */
	public static final String BC_ACTION_ATTACH_DOWNLOAD_SUCCESS = "noticeAttachDownloadSuccess";
	/**
	 * 附件暂存列表，当有附件正在下载时，把文件名存进去的
	 */
	private List<String> attachNameList = new ArrayList<String>();
	
	private AttachmentManager() {
		context = MapApplication.getInstance().getApplicationContext();
	}
	
	public static AttachmentManager getInstance() {
		if (instance == null) {
			instance = new AttachmentManager();
		}
		return instance;
	}
	
	/**
	 * 获取附件存储状态<br>
	 * @param attach 附件对象
	 * @return 附件状态参数<br>
	 * 返回状态值:
	 * 1.STATUS_NOT_EXIST<br>
	 * 2.STATUS_DOWNLOADING<br>
	 * 3.STATUS_DOWNLOAD_OVER<br>
	 */
	public int getAttachStatus(Attachment attach) {
		// The default is not-existing, and it is also returned when the directory is unavailable
		// or the name resolves outside it.
		int status = STATUS_NOT_EXIST;
		// 检查app的固定附件文件夹并拼出附件绝地路径
		File attachFileDir = FileUtil.getExtraAttachFileDir(context);
		if (attachFileDir == null) {
			return status;
		}
		String attachName = attach.getName();
		File attachFile = new File(attachFileDir, attachName);
		if (!isInsideDir(attachFileDir, attachFile)) {
			return status;
		}
		
		// A missing file or one of length 0 counts as not existing even while its name is listed,
		// since downloadFile creates the file empty before loading. Only a non-empty file can be
		// reported as downloading or finished.
		if (attachFile.exists() && attachFile.length() > 0) {
			if (attachNameList.contains(attach.getName())) {
				status = STATUS_DOWNLOADING;
			 } else {
				status = STATUS_DOWNLOAD_OVER;
			}
		} else {
			status = STATUS_NOT_EXIST;
		}
		return status;
	}
	
	/**
	 * 打开附件<br>
	 * @param filename 附件文件名
	 */
	public void openFile(String filename) {
		File attachFileDir = FileUtil.getExtraAttachFileDir(context);
		File attachFile = new File(attachFileDir, filename);
		// When the directory is null the containment check is skipped, and the file is built from
		// the bare name.
		if (attachFileDir != null && !isInsideDir(attachFileDir, attachFile)) {
			return;
		}
		FileUtil.openFile(context, attachFile);
	}

	/**
	 * 判断文件是否位于指定目录之内
	 * @param dir 目录
	 * @param file 文件
	 * @return 是否位于目录内
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			// Canonical paths resolve .. segments and symbolic links, so a name such as ../x ends
			// up outside dir and fails the check.
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// A separator is appended before startsWith so that a sibling such as attach2 is not
			// taken as inside attach. The directory itself also fails, because its own path lacks
			// the trailing separator.
			return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 下载附件，下载成功失败会有相应的提示，<br>
	 * 但是仍然需要监听{@link #BC_ACTION_ATTACH_DOWNLOAD_SUCCESS}<br>
	 * @param attach 附件对象
	 */
	public void downloadFile(final Attachment attach) {
		// 检查app的固定附件文件夹并拼出附件绝地路径
		File attachFileDir = FileUtil.getExtraAttachFileDir(context);
		if (attachFileDir == null) {
			Toast.makeText(context, "SD\u4e0d\u5b58\u5728,\u65e0\u6cd5\u4e0b\u8f7d\u9644\u4ef6", Toast.LENGTH_SHORT).show();
			return;
		}
		String attachName = attach.getName();
		final File attachFile = new File(attachFileDir, attachName);
		if (!isInsideDir(attachFileDir, attachFile)) {
			Toast.makeText(context, "\u9644\u4ef6\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
			return;
		}
		// 文件存在就删除
		if (attachFile.exists()) {
			// Any older copy is removed and an empty file is created first, so FileLoader writes
			// into a fresh file.
			attachFile.delete();
		}
		try {
			attachFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "\u9644\u4ef6\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
			return;
		}
		
		FileLoader.downloadFile(NetworkConfig.BASE_FILE_URL + attach.getUrl(), attachFile, null, new NetworkCallBack() {
			@Override
			public void onSuccess(String result) {
				// The name leaves the list before the broadcast is sent, so a receiver that calls
				// getAttachStatus sees downloaded.
				attachNameList.remove(attach.getName());
				Intent broadIntent = new Intent(BC_ACTION_ATTACH_DOWNLOAD_SUCCESS);
				broadIntent.putExtra("attachName", attach.getName());
				context.sendBroadcast(broadIntent);
			}

			@Override
			public void onStart() {
				// Listing the name here is what makes getAttachStatus report downloading. List.add
				// allows duplicates, and remove drops only one entry.
				attachNameList.add(attach.getName());
				Toast.makeText(context, "\u5f00\u59cb\u4e0b\u8f7d" + attach.getName(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(String code, String errMsg, String exceptionType) {
				attachNameList.remove(attach.getName());
				Toast.makeText(context, attach.getName() + "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
				// Deleting the file on failure makes the attachment report not-existing again.
				attachFile.delete();
			}
		});
	}
}
