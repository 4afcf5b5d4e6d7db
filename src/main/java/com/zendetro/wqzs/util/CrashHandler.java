/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the previous
 * handler. On a crash it writes a log file to external storage, with app and device information
 * first and then the stack traces. It then queues an upload of that file and either forwards the
 * crash to the previous handler or, when there is none, waits and kills the process. It is a
 * singleton, and init must run with a context before any crash, because file naming and the upload
 * read the stored user name through mContext. The static logFile links the writing step to the
 * upload step.
 */
package com.zendetro.wqzs.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zendetro.base.util.ShowDialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 * 
 * 需要在Application中注册，为了要在程序启动器就监控整个程序。
 * 
 *  
 *          ①获取程序的版本号、机型信息 
 *          ②上载程序出错的时间、日志等 
 *
 */
@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/** CrashHandler实例 */
	private static CrashHandler INSTANCE;
	/** 程序的Context对象 */
	private Context mContext;
	/** 错误报告文件对象 */
	public static File logFile;

	/** 是否将错误日志传到服务器重开关 */
	private static final boolean isUploadError = true;

	/** 使用Map来保存设备的信息 */
	private final Map<String,String> infos = new HashMap<String,String>();
	
	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}
	
	/** 获取CrashHandler实例 ,单例模式 */
	public static synchronized CrashHandler getInstance() {
		// Lazy creation under the class lock, so concurrent callers get the same instance.
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}
	
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		// Saved before replacement so a crash can still be passed on to the previous handler.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
     * 当UncaughtException发生时会转入该函数来处理
     */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException always returns false. When a previous handler exists, this branch is
		// always taken and every crash is passed on to that handler.
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// Only reached when no previous handler was saved; the 10-second pause lets the queued
			// upload run before the process is killed.
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				
			}
			android.os.Process.killProcess(android.os.Process.myPid());  
	        System.exit(0);  
		}
	}
	
	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return 异常为空或已记录后均返回false.
	 */
	private boolean handleException(Throwable ex) {
        // A null throwable skips both logging and upload.
        if (ex == null ) {
            return false;
        }
        
        // 打印崩溃信息
        ex.printStackTrace();
        
        //创建日志文件并写入日志信息
        createLogFileAndWriteLog(ex);
        
        //开启线程发送log日志到服务器
        startUpLoadImageThread();
        
        return false;
        
    }
	
	/**
	 * 创建日志文件并写入日志信息
	 * @param ex
	 */
	private void createLogFileAndWriteLog(Throwable ex) {
		// Without mounted external storage nothing is written and logFile is not reassigned, so
		// the upload sends a file only if one was set earlier.
		if (!Environment.getExternalStorageState().equals(
        		Environment.MEDIA_MOUNTED)) {
            return ;
        }
		
		String userName = PublicUtil.getInstance().readPreferences(mContext, "用户名");
		// The name is the stored user name, an underscore, the value of showNowLongDateTime and
		// ".log".
		String fileName = userName + "_" + PublicUtil.getInstance().showNowLongDateTime() + ".log"; 
		
		//创建文件路径并创建文件中
		File file = new File(AllApplication.LOG_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		logFile = new File(file, fileName);
		// If a file with this name already exists, nothing is written to it, but the upload step
		// still sends it.
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
				//创建文件后，写入设备信息以及崩溃信息
				saveDeviceInfo(logFile);
				saveCrashInfo(ex, logFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 获取设备信息
	 * @param mLogFile
	 */
	private void saveDeviceInfo(File mLogFile) {
		//保存APP信息
		infos.put("versionName", VersionUtil.getVerName(mContext));
		infos.put("versionCode", VersionUtil.getVerCode(mContext));
		
		//保存设备信息
		// 反射机制
		Field[] fields = Build.class.getDeclaredFields();
		// 迭代Build的字段key-value 此处的信息主要是为了在服务器端手机各种版本手机报错的原因
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Static fields are read with a null receiver; a null value or a failed access
				// throws and that field is skipped.
				infos.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
			}
		}
		
		//写入文件中
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// TIME holds epoch milliseconds and is rewritten as yyyyMMddHHmmss; other entries are
			// written as is, one key=value per CRLF line, in HashMap order.
			if (key.equals("TIME")) {
				sb.append(key + "=" + formatter.format(new Date(
						Long.valueOf("" + value))) + "\r\n");
			} else {
				sb.append(key + "=" + value + "\r\n");
			}
		}
		writeToLogFile(sb.toString(), mLogFile);
	}
	
	/**
	 * 保存错误信息到相应的日志文件中
	 * 
	 * @param ex
	 * @param mLogFile
	 */
	private void saveCrashInfo(Throwable ex, File mLogFile) {

		StringBuffer sb = new StringBuffer();
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// Each nested cause's trace is printed into the same writer after the main one.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		writeToLogFile(sb.toString(), mLogFile);
	}
	
	/**
	 * 写到log日志中
	 * @param info
	 * @param mlogFile
	 */
	private void writeToLogFile(String info, File mlogFile) {
		try {
			// Opened in append mode, so the crash trace follows the device information in the same
			// file; write failures are ignored.
			FileOutputStream fos = new FileOutputStream(mlogFile, true);
			fos.write(info.getBytes());
			fos.close();
		} catch (Exception e) {

		}
	}
	
	/**
	 * 开启线程发送log日志到服务器
	 */
	public void startUpLoadImageThread() {
		if (isUploadError) {
			// Uploads only when a log file was assigned and exists as a regular file.
			if (logFile != null && logFile.exists() && logFile.isFile()) {
				//请求参数
				Map<String,Object> map = new HashMap<String, Object>();
				Map<String, Object> dataMap = new HashMap<String, Object>();
				String username = PublicUtil.getInstance().readPreferences(mContext, "用户名");
				// Math.random() lies in [0,1), so the cast gives 0 to 899 and suiji ranges from
				// 100 to 999.
				int suiji = (int) (Math.random() * 900.0) + 100;
				String fileRandomNo = username + "_" + PublicUtil.getInstance().showNowLongDateTime() + suiji;
				map.put("fileName", logFile.getName());
				map.put("fileRandomNo", fileRandomNo);
				map.put("fileType", "0");
				map.put("type", "2");
				//请求列表
				List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
				// Order matters: index 0 is the parameters, index 1 the header map and index 2 the
				// map holding the file path, read in that order by the task.
				list.add(map);
				list.add(HttpClient.getInstance().getHeadMap(username, mContext));
				dataMap.put("path", logFile.getAbsolutePath());
				list.add(dataMap);
				
				new startUpLoadImageTask().execute(list);
			}
		}
	}
	
	class startUpLoadImageTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {
		String fileRandomNo = "";
		@Override
		protected Map<String, Object> doInBackground(List<Map<String, Object>>... list) {
			fileRandomNo = (String)list[0].get(0).get("fileRandomNo");
			String url = PublicUtil.getInstance().getNowUrl(mContext, AllApplication.UPLOAD_PICURL);
			return HttpClient.getInstance().httpUpLoadPicture(url, list[0].get(0), list[0].get(1), list[0].get(2));
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			ShowDialogUtil.closeDialog();
			if (result != null) {
				Object code = result.get("code");
				// Only the String "0" equals "0" here; success is just logged, and failure
				// produces no output.
				if ("0".equals(code)) {
					Log.e("log", "log上传成功");
				}
			}
			super.onPostExecute(result);
		}
	}
}
