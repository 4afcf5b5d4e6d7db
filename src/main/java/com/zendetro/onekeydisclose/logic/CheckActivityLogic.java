/*
 * Runs a self-check screen that works through a fixed list of device checks, shows each result as
 * a list row and, in repair mode, prompts the user to fix failures. A background thread raises a
 * progress counter by one every 100 ms and posts messages to a handler: what 0 shows the next item
 * name, what 2 runs the next check through checkDisclose, and what 1 shows the summary. Each check
 * ends in addtolist, which appends a row and advances count_list, so the check number, the
 * string-array index and the row position stay in step. Checks 5 and 6 call the server through an
 * AsyncTask; they clear AllkeyApplication.taskflag to stop the worker loop, and onPostExecute sets
 * it again and starts a new thread that resumes from the current progress. After a run, tapping a
 * failed row sets itemclike, and later results rewrite that row (index wz) instead of appending.
 */
package com.zendetro.onekeydisclose.logic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;

import com.zendetro.base.util.ShowToast;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.base.view.GeneralFragmentActivityLogic;
import com.zendetro.onekeydisclose.activity.CheckActivity;
import com.zendetro.onekeydisclose.util.AllkeyApplication;
import com.zendetro.onekeydisclose.util.OtherUtil;
import com.zendetro.wqzs.R;
import com.zendetro.wqzs.util.AllApplication;
import com.zendetro.wqzs.util.HttpClient;
import com.zendetro.wqzs.util.UpdateApk;
import com.zendetro.wqzs.util.VersionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自检逻辑类
 */
public class CheckActivityLogic extends GeneralFragmentActivityLogic {

	/** 进度开始 **/
	private int progress = 0;
	/** 当前显示的检测项目序号 **/
	private int count = 0,

	/** 项目检测数目 **/
	count_list = 0;

	/** 线程调用 ***/
	public volatile Thread thread = null;
	/** 标记：true为自检，false为预检修复 ***/
	private boolean flag = true;

	/** 自检listviewitem点击后判断标记 */
	private boolean itemclike = false;

	/** 获取listviewitem的下标的 **/
	int wz = 0;

	// 检测项目 TextView
	private String[] someDisclose = null;
	// 检测不正常详细项目
	private String[] someDetailedDiscloseError = null;
	// 检测正常详细项目
	private String[] someDetailedDiscloseNormal = null;
	// 项目说明
	private SpannableString msp = null;

	private CheckActivity mainActivity = null;//主activity

	/**
	 * The three string arrays are indexed by the same check number, so the normal and error arrays
	 * must have one entry per check. They are loaded before setTextsd reads someDisclose[0].
	 */
	public CheckActivityLogic(GeneralFragmentActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = (CheckActivity) mainActivity;
		someDisclose = mainActivity.getResources().getStringArray(
				R.array.disclose);
		someDetailedDiscloseError = mainActivity.getResources()
				.getStringArray(R.array.detaileddiscloseerror);
		someDetailedDiscloseNormal = mainActivity.getResources()
				.getStringArray(R.array.detaileddisclosenormal);
		this.mainActivity.getListview().setOnItemClickListener(
				new ListviewOnClickListener());
		this.mainActivity.getCxjc().setOnClickListener(new CxjcOnClickListener());
		this.mainActivity.getYjxf()
				.setOnClickListener(new YjxfOnClickListener());
		this.mainActivity.getBtn_black_key().setOnClickListener(
				new blackOnClickListener());

		// The worker loop only runs while taskflag is true, so it must be set before startThead.
		AllkeyApplication.taskflag = true;// 任务关闭标记
		setTextsd();// 赋值给第一个项目显示
		startThead();
	}

	/**
	 * 服务器连接的检测返回结果，code：0为正常，否则错误
	 */
	public void connetServer(String code) {

		// A code of "0" marks the row as passed. The row is wz after a row tap, otherwise
		// count_list, which is the check that started the request.
		if ("0".equals(code)) {
			if (itemclike)
				addtolist(R.mipmap.check_yes, wz);
			else
				addtolist(R.mipmap.check_yes, count_list);
		} else {
			// During the automatic self-check a failure is only marked, with no toast.
			if (flag && !itemclike) {

			} else {
				ShowToast.showbuttonToastShort(mainActivity, "服务器繁忙，请稍后连接");
			}

			if (itemclike)
				addtolist(R.mipmap.check_no, wz);
			else
				addtolist(R.mipmap.check_no, count_list);

		}

	}

	/**
	 * 获取版本信息的检测返回结果，versionInfo：对应的版本号
	 */
	public void getversoin(String versionInfo) {

		// 判断当前版本号与版本信息相同否？
		if (VersionUtil.getVerName(mainActivity).equals(versionInfo)) {
			// A failed request leaves versionInfo as "", which never matches the installed version
			// name, so the row is marked failed.
			if (itemclike)
				addtolist(R.mipmap.check_yes, wz);
			else
				addtolist(R.mipmap.check_yes, count_list);
		} else {
			// In this branch the versions differ, so the toast asks the user to update. It is
			// shown only in repair mode or after a row tap.
			if (!flag | itemclike) {
				if (VersionUtil.getVerName(mainActivity).equals(versionInfo)) {
					ShowToast.showbuttonToastShort(mainActivity, "服务器繁忙，请稍后连接");

				} else
					ShowToast.showbuttonToastShort(mainActivity,
							"请更新到最新版本，不然会影响到某些功能的使用");
			}

			if (itemclike)
				addtolist(R.mipmap.check_no, wz);
			else
				addtolist(R.mipmap.check_no, count_list);

		}
	}

	/**
	 * 自检点击检测触发检测数据
	 */
	public void checkDisclose() {
		// In self-check mode each case records a result without toasts or settings screens. In
		// repair mode the same index goes to repairlist, which adds those prompts.
		if (flag) {

			switch (count_list) {
			case 0:
				if (OtherUtil.getInstance().isConn(mainActivity)) {
					addtolist(R.mipmap.check_yes, count_list);
				} else {
					addtolist(R.mipmap.check_no, count_list);
				}
				break;
			case 1:
				if (OtherUtil.getInstance().isOnline(mainActivity)) {
					addtolist(R.mipmap.check_yes, count_list);
				} else {
					addtolist(R.mipmap.check_no, count_list);
				}
				break;

			case 2:
				if (OtherUtil.getInstance().ExistSDCard()) {
					addtolist(R.mipmap.check_yes, count_list);
				} else {
					addtolist(R.mipmap.check_no, count_list);
				}
				break;
			case 3:
				if (OtherUtil.getInstance().SDFreeSize()) {
					addtolist(R.mipmap.check_yes, count_list);
				} else {
					addtolist(R.mipmap.check_no, count_list);
				}
				break;

			case 4:
				if (OtherUtil.getInstance().islocationManager(mainActivity)) {
					addtolist(R.mipmap.check_yes, count_list);
				} else {
					addtolist(R.mipmap.check_no, count_list);
				}
				break;
			case 5:
				// Cases 5 and 6 add no row here. The row is added later by connetServer or
				// getversoin when the request returns, while the worker thread is paused.
				startTaskver(0);
				break;
			case 6:
				startTaskver(1);
				break;
			case 7:// 获取本机标识
				String imei = OtherUtil.getInstance().getIMSI(mainActivity);
				// The literal-first equals and the non-short-circuit & handle a null identifier
				// without throwing, so null or "" both mark the row as failed.
				if (!"".equals(imei) & imei != null) {
					addtolist(R.mipmap.check_yes, count_list);
				} else {
					addtolist(R.mipmap.check_no, count_list);
				}
				break;
			case 8:// 清除缓存文件
				setSDcard();
				break;
			}

		} else
			repairlist(count_list);
	}

	/**
	 * 动态获取缓存文件大小
	 */
	private void setSDcard() {
		// Sums four cache directories in megabytes. On the automatic path the result is judged
		// against 50 MB; after a row tap the user is asked to confirm deletion instead.
		final String logpath = AllApplication.LOG_PATH, photopath = AllApplication.SDPATH, filepath1 = AllApplication.DOWNLOAD_PATH, filepath2 = AllApplication.FILE_PATH;

		double size = getDirSize(new File(logpath))
				+ getDirSize(new File(photopath))
				+ getDirSize(new File(filepath1))
				+ getDirSize(new File(filepath2));
		if (itemclike) {

			// 自定义提示框
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setCancelable(false);
			builder.setTitle("提示")
					.setMessage("是否清除缓存文件?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										// All four paths are deleted before the row is marked
										// passed. An exception skips the mark and leaves the row
										// failed.
										deletefile(logpath);
										deletefile(photopath);
										deletefile(filepath1);
										deletefile(filepath2);

										addtolist(R.mipmap.check_yes, wz);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).setNegativeButton("取消", null).show();

		} else {
			// For example, 30.5 MB in total passes and 50.0 MB or more fails.
			if (size < 50)
				addtolist(R.mipmap.check_yes, count_list);
			else
				addtolist(R.mipmap.check_no, count_list);
		}
	}

	/**
	 * 计算文件大小
	 */
	public static double getDirSize(File file) {
		// 判断文件是否存在
		if (file.exists()) {
			// 如果是目录则递归计算其内容的总大小
			if (file.isDirectory()) {
				// Walks the directory tree recursively, adding up the sizes of its files.
				double size = 0;
				File[] children = file.listFiles();
				for (File f : children)
					size += getDirSize(f);
				return size;
			} else {// 如果是文件则直接返回其大小,以“兆”为单位
				// Bytes are converted to megabytes, so 5,242,880 bytes gives 5.0.
				double size = (double) file.length() / 1024 / 1024;
				return size;
			}
		} else {
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
			// A missing path adds nothing to the total.
			return 0.0;
		}
	}

	// 删除文件和文件夹及内容
	public boolean deletefile(String delpath) throws Exception {
		try {

			// A path that is not a directory, including one that does not exist, is passed
			// straight to delete. A directory is emptied depth first and then removed.
			File file = new File(delpath);
			// 当且仅当此抽象路径名表示的文件存在且 是一个目录时，返回 true
			if (!file.isDirectory()) {
				file.delete();
			} else if (file.isDirectory()) {
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++) {
					File delfile = new File(delpath + "/" + filelist[i]);
					if (!delfile.isDirectory()) {
						delfile.delete();
					} else if (delfile.isDirectory()) {
						deletefile(delpath + "/" + filelist[i]);
					}
				}
				System.out.println(file.getAbsolutePath() + "删除成功");
				// The directory itself is removed only after its contents, because a non-empty
				// directory cannot be deleted.
				file.delete();
			}

		} catch (FileNotFoundException e) {
			System.out.println("deletefile() Exception:" + e.getMessage());
		}
		// Returns true whatever the individual delete calls returned.
		return true;
	}

	/**
	 * 网络数据服务调用线程
	 */

	public void startTaskver(int id) {
		// Clearing the flag makes the worker loop exit at its next check, so no new messages
		// arrive while the request is pending.
		AllkeyApplication.taskflag = false;
		Map<String, Object> map = null;
		map = new HashMap<String, Object>();
		// The id is sent as a string and read back in doInBackground to choose the handler: 0 for
		// connetServer, 1 for getversoin.
		map.put("id", id + "");
		map.put("mobileType", "1");

		List<Map<String, Object>> task = new ArrayList<Map<String, Object>>();
		task.add(map);
		// The list order matters: doInBackground reads index 0 as the parameters and index 1 as
		// the headers.
		task.add(HttpClient.getInstance().getHeadMap("", mainActivity));

		new startTask().execute(task);
	}

	/**
	 * 点击预检修复对应的item进行检测
	 */
	public void repairlist(int wz) {
		// This mirrors checkDisclose but shows toasts on failure. For no network (0) and location
		// (4) it also stops the worker loop and opens a settings screen.
		switch (wz) {
		case 0:
			if (OtherUtil.getInstance().isConn(mainActivity)) {
				addtolist(R.mipmap.check_yes, wz);
			} else {
				// Stopping the loop here keeps progress from advancing while the user is in the
				// network settings.
				AllkeyApplication.taskflag = false;
				addtolist(R.mipmap.check_no, wz);
				OtherUtil.getInstance().setNetworkMethod(mainActivity,
						2, this);
			}
			break;
		case 1:
			if (OtherUtil.getInstance().isOnline(mainActivity)) {
				addtolist(R.mipmap.check_yes, wz);
			} else {
				ShowToast.showbuttonToastShort(mainActivity, "网络不给力，请检测网络连接");
				addtolist(R.mipmap.check_no, wz);
			}
			break;
		case 2:
			if (OtherUtil.getInstance().ExistSDCard()) {
				addtolist(R.mipmap.check_yes, wz);
			} else {
				ShowToast.showbuttonToastShort(mainActivity, "SD卡被拔出，请检测SD卡");
				addtolist(R.mipmap.check_no, wz);
			}
			break;

		case 3:
			if (OtherUtil.getInstance().SDFreeSize()) {
				addtolist(R.mipmap.check_yes, wz);
			} else {
				ShowToast.showbuttonToastShort(mainActivity, "SD卡容量不足200M，请清理空间");
				addtolist(R.mipmap.check_no, wz);
			}
			break;
		case 4:
			if (OtherUtil.getInstance().islocationManager(mainActivity)) {
				addtolist(R.mipmap.check_yes, wz);
			} else {
				AllkeyApplication.taskflag = false;
				addtolist(R.mipmap.check_no, wz);
				OtherUtil.getInstance().startgpsui(mainActivity);
			}
			break;
		case 5:
			startTaskver(0);
			break;
		case 6:
			startTaskver(1);
			break;
		case 7:// 获取本机标识
			String imei = OtherUtil.getInstance().getIMSI(mainActivity);
			if (!"".equals(imei) & imei != null) {
				addtolist(R.mipmap.check_yes, wz);
			} else {
				ShowToast.showbuttonToastShort(mainActivity, "无法获取本机的IMEI号，请与客服联系");
				addtolist(R.mipmap.check_no, wz);
			}
			break;
		case 8:// 清除缓存文件
			setSDcard();
			break;
		default:
			break;
		}
	}

	/**
	 * 填充listview条目状态
	 */
	public void addtolist(int icon, int cout) {
		// When appending, cout must equal the current list size, because rows are positional. "sm"
		// is the one-based number, so check 0 shows as "1".
		Map<String, Object> map = new HashMap<String, Object>();
		if (!itemclike) {
			map.put("sm", String.valueOf(cout + 1));
			map.put("wtbj", OtherUtil.getInstance().Drawablebitmap(mainActivity, icon));
			if (icon == R.mipmap.check_yes) {
				map.put("xmmc", someDetailedDiscloseNormal[cout]);
				map.put("flag", "0");
			} else {
				map.put("xmmc", someDetailedDiscloseError[cout]);
				map.put("flag", "1");
			}

		} else {
			// After a row tap the existing row is updated in place, so no row is added and
			// count_list stays the same.
			mainActivity.getList().get(cout).put("wtbj", OtherUtil.getInstance().Drawablebitmap(mainActivity, icon));
			if (icon == R.mipmap.check_yes) {
				mainActivity.getList().get(cout).put("xmmc", someDetailedDiscloseNormal[cout]);
				mainActivity.getList().get(cout).put("flag", "0");
			} else {
				mainActivity.getList().get(cout).put("xmmc", someDetailedDiscloseError[cout]);
				mainActivity.getList().get(cout).put("flag", "1");

			}
		}

		if (!itemclike) {
			mainActivity.getList().add(map);
		}
		mainActivity.getAdapter().notifyDataSetChanged();
		// Advancing count_list here is what moves the next message 2 on to the next check.
		if (!itemclike)
			count_list += 1;

	}

	/**
	 * 
	 * 重置listview 条目
	 */
	public void restAdpter() {
		// Marks the most recently added row (count_list - 1) as passed, or the tapped row. On the
		// appending path it needs at least one row, or the index is -1.
		if (!itemclike)
			mainActivity.getList()
					.get(count_list - 1)
					.put("wtbj",
							OtherUtil.getInstance().Drawablebitmap(mainActivity,
									R.mipmap.check_yes));

		else
			mainActivity.getList()
					.get(wz)
					.put("wtbj",
							OtherUtil.getInstance().Drawablebitmap(mainActivity,
									R.mipmap.check_yes));
		if (!itemclike) {
			mainActivity.getList().get(count_list - 1).put("flag", "0");
			mainActivity.getList().get(count_list - 1)
					.put("xmmc", someDetailedDiscloseNormal[count_list - 1]);
		} else {
			mainActivity.getList().get(wz).put("flag", "0");
			mainActivity.getList().get(wz)
					.put("xmmc", someDetailedDiscloseNormal[wz]);

		}

		mainActivity.getAdapter().notifyDataSetChanged();
	}

	/**
	 * 用于自检，显示完成状态与加粗的项目说明
	 */
	public void XforJc(String tcheck_item, String nowcheck_xm) {
		// The whole description is made bold, then the label and the description are shown.
		msp = new SpannableString(nowcheck_xm);
		msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
				nowcheck_xm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mainActivity.getNowcheck_xm().setText("");
		mainActivity.getNowcheck().setText(tcheck_item);
		mainActivity.getXmsm().setVisibility(View.VISIBLE);
		mainActivity.getXmsm().setText(msp);
	}

	/**
	 * 数据初始化线程
	 */
	public void startThead() {
		// The loop stops on its own check when progress passes 100, when taskflag is cleared, or
		// when thread points to a newer Thread. Only the newest thread keeps running.
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				int int_length = someDisclose.length;
				for (; progress <= 100 && AllkeyApplication.taskflag
						&& thread == Thread.currentThread();) {
					progress += 1;
					// With nine checks, 100 / 9 = 11, so messages go out at progress 11, 22, ...,
					// 99, one per check.
					if (progress % (100 / int_length) == 0)
						if (count <= int_length)
							senMsg(0);// 用于传递项目字段
					listlb();
					mainActivity.getmRoundProgressBar().setProgress(progress);// 进度条显示
					mainActivity.getProgressBar().setMax(100);
					mainActivity.getProgressBar().setProgress(progress);
					endRun();
					try {
						// At one step per 100 ms, a full run from 0 takes about ten seconds, plus
						// any time paused for requests.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		});
		thread.start();
	}

	/**
	 * 返回更新条目状态值
	 */
	public void listlb() {
		// Uses the same step as the label message, and it is sent after message 0 in the same
		// tick. The handler therefore shows an item's name before running its check.
		int int_length = someDetailedDiscloseError.length;
		if (progress % (100 / int_length) == 0)
			if (count_list <= int_length)
				senMsg(2);
	}

	/**
	 * 检测结束
	 */
	public void endRun() {
		// Fires once, on the tick that reaches exactly 100. The next tick raises progress to 101
		// and the loop ends.
		if (100 == progress)
			senMsg(1);
	}

	/**
	 * Messages go to the handler so that the work runs on the thread it is bound to, not on the
	 * worker thread.
	 */
	public void senMsg(int what) {
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * 声明handler
	 */

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// count runs one behind the label set by setTextsd. The first message shows item 0
				// again and then moves count on to 1.
				mainActivity.getNowcheck_xm().setText(someDisclose[count]);// 填充某个项目
				count += 1;
				break;
			case 1:
				setViewGoneOrVisib(0);// 控制布局界面
				// Counts rows whose flag is "1" (failed) to build the summary. In repair mode only
				// the number of checks is reported.
				if (flag) {// 标记是否为自检还是预检修复修复完成
					int int_count = 0;
					for (int i = 0; i < mainActivity.getList().size(); i++) {
						if ("1".equals(mainActivity.getList().get(i)
								.get("flag")))
							int_count += 1;
					}
					String str_intcount = String.valueOf(int_count);
					String xmsm = "共检测"
							+ String.valueOf(someDetailedDiscloseError.length)
							+ "项，发现" + str_intcount + "项问题";
					XforJc("检测完成", xmsm);
				} else {
					String xxmsm = "共修复"
							+ String.valueOf(someDetailedDiscloseError.length)
							+ "项";
					XforJc("修复完成", xxmsm);
				}
				break;

			case 2:
				// 用于listview 条目名称返回值状态
				checkDisclose();

				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * 重置视图布局界面（开始状态）
	 */
	public void setViewGone() {
		// Hides the description shown by XforJc.
		mainActivity.getXmsm().setVisibility(View.GONE);
	}

	/**
	 * 控制启动时自检、预检修复变更的文字按钮可见性
	 * 
	 * @param i
	 *            0：可见 8：不可见
	 */
	public void setViewGoneOrVisib(int i) {
		// Callers pass View.VISIBLE (0) or View.GONE (8).
		mainActivity.getJcxf().setVisibility(i);
	}

	/**
	 * 重置项目显示文字
	 * 
	 */
	public void setTextsd() {
		// Shows the name at the current count; after a reset this is the first check.
		mainActivity.getNowcheck_xm().setText(someDisclose[count]);
	}

	/**
	 * 重置list条目集合内容
	 */
	public void restlist() {
		// An empty or null list is left as it is.
		if (mainActivity.getList() != null
				&& mainActivity.getList().size() != 0) {
			mainActivity.getList().clear();
		}
	}

	/**
	 * 
	 * bt_onclike 重置项目检测 初始化
	 */
	public void bt_onclike(String text) {
		// Resets every counter before starting a new thread. A thread that is still running sees
		// that it has been replaced and stops at its next tick.
		restlist();
		// 重置listview条目集合
		itemclike = false;
		// taskflag is not reset here. If a request is still pending, the new thread exits at once
		// and onPostExecute starts another.
		count_list = 0;
		count = 0;
		progress = 0;
		setViewGone();// 重置视图布局界面（开始状态）
		setViewGoneOrVisib(View.GONE);

		setTextsd();
		startThead();
		mainActivity.getNowcheck().setText(text);
	}

	/****************************
	 * Listview item 事件******************************START
	 * */
	public class ListviewOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// wz is updated on every tap, even when the tap is ignored.
			wz = position;
			// Only failed rows react, and only after the run has reached 100. itemclike stays true
			// until the next bt_onclike.
			if ("1".equals(mainActivity.getList().get(position).get("flag"))
					& 100 <= progress) {// 在检测完成后才可单条点击预检修复
				itemclike = true;
				repairlist(position);
			}
		}
	}

	/** listview事件end ******************************END */

	/** 修复检测值赋值 ******************************START */
	// 自检
	class CxjcOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Self-check mode: results are recorded without prompts and the summary counts the
			// failures.
			flag = true;
			bt_onclike("正在检测：");
		}
	}

	// 预检修复
	class YjxfOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Repair mode: checkDisclose sends each check to repairlist, which adds toasts and
			// settings screens.
			flag = false;
			bt_onclike("正在修复：");

		}
	}

	/** 修复检测值赋值 ******************************END */

	/**
	 * 返回键监听
	 */
	class blackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mainActivity.finish();
		}

	}

	/** 网络调用线程 ******************START */
	class startTask extends AsyncTask<List<Map<String, Object>>, Integer, Map<String, Object>> {
		/**
		 * Holds the request id between doInBackground and onPostExecute.
		 */
		int id = 0;

		@Override
		protected Map<String, Object> doInBackground(List<Map<String, Object>>... lists) {
			id = Integer.valueOf((String) lists[0].get(0).get("id"));

			// Posts the parameter map and the header map to the update URL and returns the parsed
			// response, or null.
			return HttpClient.getInstance().getHttpClientBlackText(AllApplication.APK_AUTO_URL, lists[0].get(0),
					lists[0].get(1));

		}

		@Override
		protected void onPostExecute(Map<String, Object> map) {
			// Only a response with code "0" fills these. On a null or non-zero response both stay
			// "", so both callbacks treat it as a failure.
			String code = "", versionInfo = "";
			if (map != null) {
				if ("0".equals(map.get("code"))) {
					versionInfo = (String) map.get("versionInfo");
					code = (String) map.get("code");
					// A successful response is also passed on to UpdateApk with the "update" mode.
					new UpdateApk(mainActivity).getVersion(map, "update");
				}
			}
			// The worker is restarted before the result is recorded. The new thread's first tick
			// sleeps 100 ms, so the row is normally added first.
			AllkeyApplication.taskflag = true;
			startThead();

			// Unknown ids record nothing, and that check gets no row.
			switch (id) {
			case 0:
				connetServer(code);
				break;
			case 1:
				getversoin(versionInfo);
				break;
			}
			super.onPostExecute(map);
		}

	}
	/** 网络调用线程 ****END */
}
