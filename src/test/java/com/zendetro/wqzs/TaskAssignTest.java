package com.zendetro.wqzs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetro.a.activitys.task.ChooseTransPersonActivity;
import com.zendetro.a.activitys.task.NewTaskToDoDetailActivity;
import com.zendetro.a.activitys.task.TaskAssignAddActivity;
import com.zendetro.a.activitys.task.TaskAssignHistoryActivity;
import com.zendetro.a.activitys.task.TaskAssignModifyActivity;
import com.zendetro.a.activitys.task.TaskReceivedActivity;
import com.zendetro.a.activitys.task.TaskToDoListActivity;
import com.zendetro.a.activitys.task.TaskToDoReplyActivity;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomTextFieldView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tasks: A assigns to B copying 陈静, B works them, A reviews (tiles 任务交办 and 待办任务). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TaskAssignTest {

    private static final String A = "13800000001", A_PW = "Field#2024a", B = "13900000002", B_PW = "Route@5566b",
            C = "13300000006", C_PW = "Desk#2024f";

    @Test
    public void assignWorkAndReview() throws Exception {
        Activity main = AppScreen.signedIn(A, A_PW);
        assign(main, "巡检门店");
        Activity history = assign(main, "回访客户");
        AppScreen.waitFor(() -> AppScreen.read(history).contains("回访客户"));
        assertTrue(AppScreen.read(history).contains("巡检门店"));

        main = AppScreen.signedIn(B, B_PW);
        Activity home = main;
        AppScreen.waitFor(() -> "2".equals(badge(home, "待办任务")));
        assertEquals("2", badge(home, "待办任务"));
        Activity todo = tile(main, "待办任务", TaskToDoListActivity.class);
        ListView list = todo.findViewById(R.id.taskToDoList_lv_info);
        AppScreen.waitFor(() -> AppScreen.read(todo).contains("回访客户"));
        assertTrue(AppScreen.read(todo).contains("巡检门店"));

        // accept 巡检门店, report progress and finish it
        tap(list, "巡检门店");
        Activity detail = next(NewTaskToDoDetailActivity.class);
        AppScreen.waitFor(() -> AppScreen.read(detail).contains("张伟"));
        detail.findViewById(R.id.newTaskToDoDetail_btn_accept).performClick();
        Activity received = next(TaskReceivedActivity.class);
        assertTrue(ShadowToast.showedToast("已接收任务"));
        AppScreen.waitFor(() -> AppScreen.read(received).contains("详细信息"));
        assertTrue(AppScreen.read(received), AppScreen.read(received).contains("清单.txt")); // A's attachment
        received.findViewById(R.id.tv_info).performClick();
        Dialog progress = dialogWith(R.id.dialogAddTaskProgress_tv_progressInfo);
        ((CustomTextFieldView) progress.findViewById(R.id.dialogAddTaskProgress_tv_progressInfo)).getEditText().setText("已到店一半");
        progress.findViewById(R.id.dialogAddTaskProgress_btn_confirm).performClick();
        Activity reloaded = next(TaskReceivedActivity.class);
        AppScreen.waitFor(() -> AppScreen.read(reloaded).contains("详细信息"));
        reloaded.findViewById(R.id.taskDetailBaseInfoFragment_btn_reply).performClick();
        Activity reply = next(TaskToDoReplyActivity.class);
        ((CustomTextFieldView) reply.findViewById(R.id.taskToDoReply_view_content)).getEditText().setText("门店已全部巡检");
        reply.findViewById(R.id.taskToDoReply_btn_submit).performClick();
        AppScreen.waitFor(reply::isFinishing);

        // hand 回访客户 on to 陈静
        tap(list, "回访客户");
        Activity other = next(NewTaskToDoDetailActivity.class);
        AppScreen.waitFor(() -> AppScreen.read(other).contains("张伟"));
        other.findViewById(R.id.newTaskToDoDetail_btn_transfer).performClick();
        choosePerson(other, "陈静");
        AppScreen.waitFor(() -> ShadowToast.showedToast("任务已转交"));

        // C: both tasks in the copy list, 回访客户 now in the to-do list too
        Activity cTodo = tile(AppScreen.signedIn(C, C_PW), "待办任务", TaskToDoListActivity.class);
        View cTasks = cTodo.findViewById(R.id.taskToDoList_lv_info);
        AppScreen.waitFor(() -> text(cTasks).contains("回访客户"));
        assertTrue(text(cTasks), !text(cTasks).contains("巡检门店"));
        cTodo.findViewById(R.id.taskToDoActivity_tv_copy).performClick();
        View copied = cTodo.findViewById(R.id.taskCopyList_lv_info);
        AppScreen.waitFor(() -> text(copied).contains("巡检门店") && text(copied).contains("回访客户"));
        assertTrue(text(copied), text(copied).contains("巡检门店") && text(copied).contains("回访客户"));

        // A: history shows the finished task and the new executor; A passes the one and edits the other
        main = AppScreen.signedIn(A, A_PW);
        Activity add = tile(main, "任务交办", TaskAssignAddActivity.class);
        add.findViewById(R.id.tv_info).performClick();
        Activity mine = next(TaskAssignHistoryActivity.class);
        ListView tasks = mine.findViewById(R.id.taskAssignHistory_lv_info);
        AppScreen.waitFor(() -> AppScreen.read(mine).contains("申请完成"));
        String text = AppScreen.read(mine);
        assertTrue(text, text.contains("陈静"));
        tap(tasks, "巡检门店");
        Activity review = next(TaskReceivedActivity.class);
        AppScreen.waitFor(() -> AppScreen.read(review).contains("已到店一半"));
        ((android.support.design.widget.TabLayout) review.findViewById(R.id.taskReceivedActivity_tab_layout)).getTabAt(2).select();
        String records = text(review.findViewById(R.id.fragmentTaskRecord_list));
        assertTrue(records, records.contains("新增\n张伟\n") && records.contains("接收\n李娜\n") && records.contains("完成\n李娜\n"));
        review.findViewById(R.id.taskDetailBaseInfoFragment_btn_approve).performClick();
        Dialog approval = dialogWith(R.id.dialogTaskAssignApproval_rg_status);
        approval.findViewById(R.id.dialogTaskAssignApproval_rb_statusPass).performClick();
        approval.findViewById(R.id.dialogTaskAssignApproval_btn_confirm).performClick();
        AppScreen.waitFor(() -> "4".equals(task("巡检门店").get("statusCode")));

        tap(tasks, "回访客户");
        Activity edit = next(TaskAssignModifyActivity.class);
        AppScreen.waitFor(() -> AppScreen.read(edit).contains("回访客户"));
        pickDeadline(edit, 2027, 1, 25);
        System.setProperty("wqzs.location", "30.2741,120.1551,杭州市中山路88号");
        edit.findViewById(R.id.taskAssignEdit_tv_taskLocation).performClick();
        Activity map = next(com.zendetro.a.activitys.common.ChooseCenterFromMapActivity.class);
        AppScreen.waitFor(() -> AppScreen.read(map).contains("中山路"));
        map.findViewById(R.id.chooseCenterFromMap_btn_confirm).performClick();
        answer(edit, map);
        System.clearProperty("wqzs.location");
        edit.findViewById(R.id.taskAssignEdit_bt_submit).performClick();
        AppScreen.waitFor(() -> String.valueOf(task("回访客户").get("deadLine")).startsWith("2027-01-25"));
        assertEquals("陈静", task("回访客户").get("executor"));
    }

    @Test
    public void taskWithoutNameOrExecutorIsRefused() throws Exception {
        int before = stubserver.StubServer.records("task").size();
        Activity add = tile(AppScreen.signedIn(A, A_PW), "任务交办", TaskAssignAddActivity.class);
        add.findViewById(R.id.taskAssignEdit_bt_submit).performClick();
        assertEquals("任务名称不能为空", ShadowToast.getTextOfLatestToast());
        ((CustomEditTextView) add.findViewById(R.id.taskAssignEdit_view_taskName)).getEditText().setText("无人任务");
        pickType(add, "临时任务");
        pickDeadline(add, 2027, 1, 20);
        add.findViewById(R.id.taskAssignEdit_bt_submit).performClick();
        assertEquals("请选择执行员工", ShadowToast.getTextOfLatestToast());
        AppScreen.idle();
        assertEquals(before, stubserver.StubServer.records("task").size());
    }

    /** Fills the add screen for B, copying 陈静; returns the history it opens after saving. */
    private static Activity assign(Activity main, String name) throws Exception {
        Activity add = tile(main, "任务交办", TaskAssignAddActivity.class);
        ((CustomEditTextView) add.findViewById(R.id.taskAssignEdit_view_taskName)).getEditText().setText(name);
        pickType(add, "日常任务");
        pickDeadline(add, 2027, 1, 20);
        add.findViewById(R.id.taskAssignEdit_tv_employees).performClick();
        choosePerson(add, "李娜");
        add.findViewById(R.id.taskAssignEdit_tv_copyTo).performClick();
        Activity copy = next(com.zendetro.a.activitys.common.ContactChooseActivity.class);
        tap(copy.findViewById(R.id.contactListFragment_lv_listViewCorp), "陈静");
        copy.findViewById(R.id.contactListFragment_btn_multiChoiceConfirm).performClick();
        answer(add, copy);
        File file = new File(add.getCacheDir(), "清单.txt");
        Files.write(file.toPath(), "门店清单".getBytes("UTF-8"));
        add.findViewById(R.id.taskAssignEdit_tv_addAttachment).performClick();
        shadowOf(add).getNextStartedActivity(); // the document picker
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        add.findViewById(R.id.taskAssignEdit_bt_submit).performClick();
        Activity history = next(TaskAssignHistoryActivity.class);
        assertTrue(ShadowToast.showedToast("任务交办成功"));
        return history;
    }

    /** The showing dialog that holds the view. */
    private static Dialog dialogWith(int id) throws Exception {
        Dialog[] found = new Dialog[1];
        AppScreen.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** The number shown on the home tile of that title. */
    private static String badge(Activity main, String title) {
        ViewGroup grid = main.findViewById(R.id.workstationMainFragment_recyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            TextView number = tile.findViewById(R.id.itemFunction_tv_number);
            if (title.contentEquals(((TextView) tile.findViewById(R.id.itemFunction_tv_title)).getText()) && number.isShown())
                return number.getText().toString();
        }
        return null;
    }

    private static Map<String, Object> task(String name) {
        for (Map<String, Object> t : stubserver.StubServer.records("task")) if (name.equals(t.get("name"))) {
            t.put("statusCode", String.valueOf(t.get("statusCode")).replace(".0", ""));
            return t;
        }
        throw new AssertionError("no task " + name);
    }

    private static void pickType(Activity add, String type) throws Exception {
        add.findViewById(R.id.taskAssignEdit_view_taskType).findViewById(R.id.customSingleChoiceView_tv_text).performClick();
        AppScreen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listDialog_lv_list) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.listDialog_lv_list), type);
    }

    private static void pickDeadline(Activity screen, int year, int month, int day) throws Exception {
        screen.findViewById(R.id.taskAssignEdit_view_deadLine).findViewById(R.id.customTimePickView_tv_text).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.TimePickerDialog);
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreen.idle();
    }

    /** Opens the person picker's result: ticks the person, confirms, and hands the result back. */
    private static void choosePerson(Activity from, String person) throws Exception {
        Activity people = next(ChooseTransPersonActivity.class);
        tap(people.findViewById(R.id.chooseTransPerson_lv_list), person);
        people.findViewById(R.id.chooseTransPerson_btn_confirm).performClick();
        answer(from, people);
    }

    private static void answer(Activity from, Activity picker) {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the list row showing the text. */
    private static void tap(ListView lv, String text) throws Exception {
        AppScreen.waitFor(() -> row(lv, text) >= 0);
        int i = row(lv, text);
        if (i < 0) throw new AssertionError("no row " + text);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    private static int row(ListView lv, String text) {
        if (lv.getAdapter() == null) return -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item != null && (item.toString().equals(text) || text(lv.getAdapter().getView(i, null, lv)).contains(text))) return i;
        }
        return -1;
    }

    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The next started screen of that class (earlier started intents of other screens are skipped). */
    static Activity next(Class<? extends Activity> cls) throws Exception {
        android.content.Intent[] hit = new android.content.Intent[1];
        AppScreen.waitFor(() -> {
            android.content.Intent i;
            while (hit[0] == null && (i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) hit[0] = i;
            return hit[0] != null;
        });
        if (hit[0] == null) throw new AssertionError("not started: " + cls.getSimpleName());
        return org.robolectric.Robolectric.buildActivity(cls, hit[0]).setup().get();
    }

    /** Taps the home tile of that title and returns the screen of that class it starts. */
    static Activity tile(Activity main, String title, Class<? extends Activity> cls) throws Exception {
        android.support.v7.widget.RecyclerView grid = main.findViewById(R.id.workstationMainFragment_recyclerView);
        AppScreen.waitFor(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (title.contentEquals(((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.itemFunction_tv_title)).getText()))
                grid.getChildAt(i).findViewById(R.id.itemFunction_main).performClick();
        return next(cls);
    }
}
